/*
 * Holds a license key, device limit, activation time and mode code.
 */
package RaldeVel;

public class LicenseData {
    public String LicenseKey;
    public String DevicesLimit;
    public String ActiveTime;
	public int LicenseMode;
}
