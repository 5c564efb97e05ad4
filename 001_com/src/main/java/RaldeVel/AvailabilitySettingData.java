package RaldeVel;

/**
 * Global availability threshold, as text: Availability in hundredths of a percent (e.g. "9500"),
 * the event Severity, and Enabled "0"/"1".
 */
public class AvailabilitySettingData {
	/**
	 * "9500" means 95.00 %.
	 */
	public String Availability = "";
	public String Severity = "";
	/**
	 * Off unless the server sends "1".
	 */
	public String Enabled = "0";
}
