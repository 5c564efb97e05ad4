package com.peldara.net.MXview.comm.packet;

/**
 * Licence usage pushed by the server: devices in use and the device limit, as text.
 */
public class LicenseUpdateUnit {
    /**
     * Text order differs from number order ("9" > "10"), so parse before comparing.
     */
    public String DevicesUsed;
    public String TalDevicesLimit;
}
