/*
 * One device's VLAN entries in an untyped Vector, with its IP, name and location.
 */
package RaldeVel;

import java.util.Vector;

public class VLANTableData {
    public String DeviceIP;
    public String DeviceName;
    public String Location;
    public Vector VLANData = new Vector();
    
    public void VLANTableData()
	{
	}
}
