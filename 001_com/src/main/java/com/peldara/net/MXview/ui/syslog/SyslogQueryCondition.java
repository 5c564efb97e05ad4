/*
 * Filter values for a syslog query; each starts as an empty string rather than null.
 */
package com.peldara.net.MXview.ui.syslog;

public class SyslogQueryCondition {
    public String Source_IP = "";
    public String Facility  = "";
    public String Severity  = "";
    public String Severity_Type  = "";
    public String Message = "";
    public String StartTime = "";
    public String EndTime = "";
}
