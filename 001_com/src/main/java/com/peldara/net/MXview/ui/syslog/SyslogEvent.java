/*
 * Holds one syslog record's text fields, plus static paging counters that every instance shares.
 */
package com.peldara.net.MXview.ui.syslog;

public class SyslogEvent {
    public String TimeStamp;
    public String IP;
    public String Severity;
    public String Facility;
    public String Message;

    // paging state
    public static int PageNum;
    public static int Operation;
    public static int Total;
}
