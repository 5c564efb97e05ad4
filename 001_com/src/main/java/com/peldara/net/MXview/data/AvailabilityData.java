package com.peldara.net.MXview.data;

/**
 * One row of the availability report. Device_id and the report values come from the server;
 * Device_IP and Device_Alias are filled in by the report dialog.
 */
public class AvailabilityData {
    /**
     * Strings start as "" so an unfilled column shows empty rather than null.
     */
    public String Device_id = "";
    public String Device_IP = "";
    public String Device_Alias = "";
    public String StartDate = "";
    public String EndDate = "";
    public String Availability_Average = "";
    public String Availability_Worst = "";
    public String Days = "";
    /**
     * Starts true; nothing in this class changes it.
     */
    public boolean isInGroup = true;
}
