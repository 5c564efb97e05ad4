package com.peldara.net.MXview.visualization.igmp;

/**
 * A member port of a device in the chosen multicast group.
 */
public class IGMPInfoPortObject {
	/**
	 * The port index as text, as the reply gives it; empty until set.
	 */
	public String portIndex = "";
}
