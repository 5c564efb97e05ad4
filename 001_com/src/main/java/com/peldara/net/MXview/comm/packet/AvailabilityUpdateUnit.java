package com.peldara.net.MXview.comm.packet;

/**
 * Availability of one device pushed by the server (percent values as text).
 */
public class AvailabilityUpdateUnit {
    /**
     * Both fields start null and hold text; parse them before doing arithmetic.
     */
    public String Device_id;
    public String Availability;
}
