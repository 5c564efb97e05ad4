/*
 * Global console port defaults, set to the standard telnet, SSH, HTTP and HTTPS ports.
 */
package RaldeVel;

public class GlobalDevicePort {
	public int webConsoleProtocol = 0;
	public int telnet = 23;
	public int ssh = 22;
	public int http = 80;
	public int https = 443;
}
