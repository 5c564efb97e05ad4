package RaldeVel;

/**
 * Event severities and thresholds of one link (or the global ones), numbers as text.
 */
public class LinkThresholdDetail {
	/**
	 * Every field starts as empty text, and Integer.parseInt("") throws, so check for empty before
	 * parsing.
	 */
	public String LinkUp_Severity = "";
	public String LinkDown_Severity = "";
	public String BandwidthRaising_Severity = "";
	public String BandwidthRaising_SeverityThreshold = "";
	public String BandwidthFalling_Severity = "";
	public String BandwidthFalling_SeverityTheshold = "";
	public String PacketError_Severity = "";
	public String PacketError_SeverityThreshold = "";
}
