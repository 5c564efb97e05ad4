package com.peldara.net.MXview.visualization.igmp;

import java.awt.Color;
import java.util.Hashtable;

/**
 * Colours the map for one multicast group; restoreView puts the normal view back.
 */
public interface IGMPVisualizationHandler {

	/**
	 * @param IGMPInfoHashtable device id -> IGMPInfoObject of the devices in the group
	 */
	public void visualizeIGMP(Hashtable IGMPInfoHashtable, Color QuerierColor, Color MemberColor);

	/**
	 * Colours set by visualizeIGMP stay on the map until this runs.
	 */
	public void restoreView();
}
