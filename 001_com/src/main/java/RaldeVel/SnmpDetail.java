package RaldeVel;

/**
 * SNMP settings of one device (DeviceID set) or the global defaults (DeviceID empty), all as
 * the text exchanged with the server: Vsersion "1"/"2"/"3", Security_Level "1".."3", Auth_Type
 * "1" MD5 / "2" SHA.
 */
public class SnmpDetail {
	public String DeviceID = "";
	/**
	 * With "3" the User, Password, EncrptKey and Priv_Proto fields apply; with "1"/"2" the
	 * communities do.
	 */
	public String Vsersion = "";
	public String GetCommunity = "";
	public String SetCommunity = "";
	public String Security_Level = "";
	public String Auth_Type = "";
	public String User = "";
	public String Password = "";
	public String EncrptKey = "";
	public String Priv_Proto = "";
}
