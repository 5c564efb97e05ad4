package com.peldara.net.MXview.data;

/**
 * PoE reading of one port: Port_Consumption in W (-1 = not available), Port_Voltage in V,
 * Port_Current in mA, and the id of the link attached to the port.
 */
public class POEStatus {
    /**
     * Every reading starts at 0, so a port that was never read reports zeros.
     */
    public int Port_index = 0;
    public int Link_id = 0;
    public int Port_Consumption = 0;
    public int Port_Voltage = 0;
    public int Port_Current = 0;

    public POEStatus() {
    }
}
