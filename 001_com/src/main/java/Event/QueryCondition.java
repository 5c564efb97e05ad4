/*
 * Holds event query filter values as strings, each starting empty rather than null.
 */
package Event;

public class QueryCondition {
	public String GroupID = "";
	public String DeviceIP = "";
	public String Severity = "";
	public String Source = "";
	public String Sub_Source = "";
	public String Ack = "";
	public String StartTime = "";
	public String EndTime = "";
}
