package com.peldara.net.MXview.visualization.vlan;

/**
 * One port of a device in the VLAN being shown: access or trunk port, and its PVID ("0" unknown).
 * A port starts as "extra" (not on any link); showing the links clears that for the linked ones.
 */
public class VLANInfoPortObject {
	public String portIndex = "";
	public boolean accessPort = false;
	public String portVid = "0";
	/**
	 * True until the links are shown; a port still true after that is on no link.
	 */
	private boolean extraAdded = true;

	public void setextraAdded(boolean added) {
		extraAdded = added;
	}

	public boolean isextraAdded() {
		return extraAdded;
	}
}
