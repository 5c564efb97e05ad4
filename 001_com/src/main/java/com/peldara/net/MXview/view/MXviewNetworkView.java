package com.peldara.net.MXview.view;

import com.nwoods.jgo.JGoView;

import java.awt.Point;

/**
 * Base of the topology views of the client and of the playback: one view per group, shown as a
 * tab. initialize(groupId) binds the view to its group.
 */
public abstract class MXviewNetworkView extends JGoView {

	/** document point of the last right click on empty space of the map */
	protected Point docPoint = new Point();

	public MXviewNetworkView() {
		super();
	}

	public abstract void initialize(String GroupID);

	public Point getDocPoint() {
		// Returns the field itself, not a copy; a caller that changes it changes the view's point.
		return docPoint;
	}
}
