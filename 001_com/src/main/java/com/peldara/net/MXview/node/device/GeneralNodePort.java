package com.peldara.net.MXview.node.device;

import com.peldara.net.MXview.node.MXviewNode;
import com.nwoods.jgo.JGoArea;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoPort;

/**
 * Port of a node in the general display style: each link has its own port, which carries the
 * label naming the device port the link uses (GeneralNodePortLabel). The label is kept in the
 * port's node, so it moves with the node (MXviewGeneralNode places ports and labels).
 */
public class GeneralNodePort extends JGoPort {

	/**
	 * Belongs to this port but is held as a child of the port's node, not of the port.
	 */
	private GeneralNodePortLabel Label = null;
	/** MXviewNode.PORT_LEFTSIDE or PORT_RIGHTSIDE: the edge of the icon the port sits on */
	private int Side = MXviewNode.PORT_RIGHTSIDE;

	public GeneralNodePort() {
		super();
	}

	public int getSide() {
		return Side;
	}

	public void setSide(int side) {
		Side = side;
	}

	public GeneralNodePortLabel getLabel() {
		return Label;
	}

	/**
	 * Replaces the port's label; null removes it.
	 */
	public void setLabel(GeneralNodePortLabel label) {
		// The old label is removed from whatever area holds it before the new one is stored, so a
		// replaced label never stays on the map.
		if (Label != null && Label.getParent() != null) {
			Label.getParent().removeObject(Label);
		}
		Label = label;
		if (Label != null) {
			JGoArea Node = getParent();
			// A port that is not yet in a node keeps the label without showing it. A label already
			// in the node is not added twice.
			if (Node != null && Label.getParent() != Node) {
				Node.addObjectAtTail(Label);
			}
			positionLabel();
		}
	}

	/**
	 * Puts the label just inside the icon, beside the port, so the node keeps its size.
	 */
	public void positionLabel() {
		if (Label != null) {
			// A left port puts the label to its right and a right port to its left: both point
			// inward, over the icon.
			if (Side == MXviewNode.PORT_LEFTSIDE)
				Label.setSpotLocation(JGoObject.LeftCenter, this, JGoObject.RightCenter);
			else
				Label.setSpotLocation(JGoObject.RightCenter, this, JGoObject.LeftCenter);
		}
	}
}
