package UI;

/**
 * Network settings of one device as ConfigDialog reads them (ip_get) and sends them
 * (moxa_cmd network_set). IPFlag is the index of the address mode as text: "0" manual, "1" DHCP,
 * "2" BOOTP. A field stays null until the server's reply sets it.
 */
public class DeviceIPInfo {
    public String Device_ID;
    public String Device_IP;
    public String Netmask;
    public String Gateway;
    public String DNS1;
    public String DNS2;
    /**
     * This is text, not a number, so compare it with "0", "1" or "2".
     */
    public String IPFlag;
}
