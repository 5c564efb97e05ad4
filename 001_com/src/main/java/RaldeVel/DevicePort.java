/*
 * Per-device telnet, SSH, HTTP and HTTPS ports with enable flags, defaulting to off and 0.
 */
package RaldeVel;

public class DevicePort
{
	public boolean TelnetPortEnable = false;
	public boolean SshPortEnable = false;
	public boolean HttpPortEnable = false;
	public boolean HttpsPortEnable = false;
	
	public int TelnetPort = 0;
	public int SshPort = 0;
	public int HttpPort = 0;
	public int HttpsPort = 0;
}
