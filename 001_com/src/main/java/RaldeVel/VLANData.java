/*
 * One VLAN's ID with its access, trunk and join port lists as strings.
 */
package RaldeVel;

public class VLANData {
    public String VID;
    public String AccessPorts;
    public String TrunkPorts;
    public String JoinPorts;
    public String MagVLan;
    
    public void VLANData()
	{
	}
}
