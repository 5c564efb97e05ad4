/*
 * Holds one interface's status, description, speed, PoE power figures and SFP readings, all as
 * strings.
 */
package RaldeVel;

public class InterfaceProperty
{
	public String ifIndex = "";
	public String ifOperStatus = "";
	public String ifDescr = "";
	public String ifType = "";
	public String ifSpeed = "";
	public String portDesc = "";
	public String portEnable = "";
	public String portSpeed = ""; // speed duplex
	public String portName = "";
	public String PortConsumption;
	public String PortVoltage;
	public String PortCurrent;
	public String PortPowerOutputMode;
	public String PortLegacyPdDetect;
	public String PortClass;

	public String sfpPort;
	public String sfpTemp;
	public String sfpVoltage;
	public String sfpTxPower;
	public String sfpRxPower;

	/**
	 * Sets the PoE and SFP fields to empty; with the initializers above, every field of a new
	 * object is an empty string, never null.
	 */
	public InterfaceProperty()
	{
		portSpeed = "";
		PortConsumption = "";
		PortVoltage = "";
		PortCurrent = "";
		PortClass = "";
		PortLegacyPdDetect = "";
		PortPowerOutputMode = "";

		sfpPort = "";
		sfpRxPower = "";
		sfpTemp = "";
		sfpTxPower = "";
		sfpVoltage = "";
	}

}
