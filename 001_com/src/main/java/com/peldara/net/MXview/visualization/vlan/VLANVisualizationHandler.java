package com.peldara.net.MXview.visualization.vlan;

import java.awt.Color;
import java.util.Hashtable;

/**
 * Colours the map for one VLAN; restoreView puts the normal view back.
 */
public interface VLANVisualizationHandler {

	/**
	 * @param VLANInfoHashtable device id -> VLANInfoObject of the devices that have the VLAN
	 */
	public void visualizeVLAN(String TargetVID, Hashtable VLANInfoHashtable, Color AccessVLANColor, Color TrunkVLANColor);

	/**
	 * Undoes the colouring that visualizeVLAN put on the map.
	 */
	public void restoreView();
}
