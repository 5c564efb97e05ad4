/*
 * Holds a device's polling intervals, unreachable thresholds, access credentials and SNMP settings
 * in public fields read and written directly. AccessPasswordMode takes one of the two constants
 * below.
 */
package RaldeVel;

public class DeviceParametersData
{

	public static final int DEVICE_PASSWORD_GLOBAL = 0;
	public static final int DEVICE_PASSWORD_CUSTOMIZE = 1;

	public int icmp_interval;
	public int snmp_interval;
	public int icmp_unreachable_threshold;
	public int snmp_unreachable_threshold;
	public int AccessPasswordMode;
	public String AccessUsername;
	public String AccessPassword;
	public String Vsersion;
	public String GetCommunity;
	public String SetCommunity;
	public String Security_Level;
	public String Auth_Type;
	public String User;
	public String Password;
	public String EncrptKey;

	/**
	 * Sets the intervals and thresholds to 0, these strings to empty and the access mode to
	 * DEVICE_PASSWORD_GLOBAL.
	 */
	public void InitParameters()
	{
		icmp_interval = 0;
		snmp_interval = 0;
		icmp_unreachable_threshold = 0;
		snmp_unreachable_threshold = 0;
		Vsersion = "";
		GetCommunity = "";
		SetCommunity = "";
		Security_Level = "";
		Auth_Type = "";
		User = "";
		Password = "";
		EncrptKey = "";
		
		AccessPasswordMode = DeviceParametersData.DEVICE_PASSWORD_GLOBAL;
		AccessPassword = "";
	}
}
