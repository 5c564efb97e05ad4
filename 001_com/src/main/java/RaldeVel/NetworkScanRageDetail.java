/*
 * One named scan range between two IPs, with a group and an active flag.
 */
package RaldeVel;

public class NetworkScanRageDetail {
    public boolean bActive;
	public String GroupName;
	public String FirstIP;
	public String LastIP;
	public String Name;
	
	public void NetworkScanRageDetail()
	{
	}
}
