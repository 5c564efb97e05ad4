package com.peldara.net.MXview.data;

/**
 * One IPsec tunnel of a device, filled from the device's ipsecStatus* components.
 */
public class VPN_Status {
    /**
     * Fields start empty, not null, so an unset field still reads as text.
     */
    public String ipsecConnectionName = "";
    public String ipsecLocSubnet = "";
    public String ipsecLocGateway = "";
    public String ipsecRemGateway = "";
    public String ipsecRemSubnet = "";
    public String ipsecPhase1 = "";
    public String ipsecPhase2 = "";

    public VPN_Status() {
    }
}
