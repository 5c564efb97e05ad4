/*
 * Syslog on/off flag, server IP and port, all kept as strings.
 */
package RaldeVel;

public class SyslogConfig {
    public String Enabled;
    public String ServerIP;
    public String Port;
	
    public void SyslogConfig()
	{
	}
}
