package com.peldara.net.MXview.visualization;

/**
 * Told by a map visualisation dialog (VLAN, IGMP, traffic load, security view) when it closes, so
 * the owner (the topology toolbar) can enable its buttons again.
 */
public interface ControlDialogCallback {

	/**
	 * Called after the dialog has closed; VLANControlDialog calls it at most once.
	 */
	public void DialogClosedCallback();
}
