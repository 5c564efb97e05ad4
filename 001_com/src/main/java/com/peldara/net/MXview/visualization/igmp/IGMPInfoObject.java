package com.peldara.net.MXview.visualization.igmp;

import java.util.Vector;

/**
 * IGMP data of one device for the chosen group. A device is the querier until the reply gives it a
 * querier port (the port towards the querier) or says its querier function is off.
 */
public class IGMPInfoObject {
	public String device_id = "";
	public String querier_port = "";
	/**
	 * Starts true; it becomes false only when the reply gives a querier port or reports the
	 * querier function as off.
	 */
	public boolean querier = true;
	public Vector<IGMPInfoPortObject> MemberPortVector = new Vector<IGMPInfoPortObject>();
}
