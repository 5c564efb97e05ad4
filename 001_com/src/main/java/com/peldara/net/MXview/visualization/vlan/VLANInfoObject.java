package com.peldara.net.MXview.visualization.vlan;

import java.util.Vector;

/**
 * VLAN data of one device for the VLAN being shown: manage marks a device that is in the VLAN,
 * portVector its ports in the VLAN.
 */
public class VLANInfoObject {
	public String device_id = "";
	public boolean manage = false;
	/**
	 * Starts empty rather than null, so a device with no ports in the VLAN has an empty vector.
	 */
	public Vector<VLANInfoPortObject> portVector = new Vector<VLANInfoPortObject>();
}
