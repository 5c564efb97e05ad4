/*
 * Describes one discovery range by its first and last IP as strings.
 */
package RaldeVel;

public class DiscoveryDetail {
    public String ID;
    public String Active;
    public String FirstIp;
    public String LastIp;
    public String Name;
    public String ViewID;
	public String GroupID;
    
    public void DiscoveryDetail()
	{
	}
}
