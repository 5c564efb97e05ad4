/*
 * Holds a device limit and a used device count, both as strings.
 */
package RaldeVel;

public class AllLicenseData {
    public String TalDevicesLimit;
    public String DevicesUsed;
	
}
