/*
 * Event totals per severity kept as strings, each starting at "0".
 */
package RaldeVel;

public class EventCountInfo
{
    public String CriticalCount = "0";
    public String WarningCount = "0";
    public String InfoCount = "0";
    public String SystemCount = "0";
    
    public void EventCountInfo()
    {
    }
}
