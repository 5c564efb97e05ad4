package com.peldara.net.MXview.node.device;

import com.peldara.net.MXview.node.MXviewLink;
import com.nwoods.jgo.JGoBrush;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoPen;
import com.nwoods.jgo.JGoPort;

import java.awt.Dimension;
import java.util.Vector;

/**
 * Node of the general display style (PreferenceConfig.TopologyDisplayMode 1): like the iconic
 * node, plus one GeneralNodePort per link on the left or right edge of the icon, each with the
 * label of the device port the link uses. Links leave the ports sideways
 * (MXviewGeneralLabeledLink routes them orthogonally).
 */
public class MXviewGeneralNode extends MXviewIconicNode {

	/**
	 * The port is centred on the icon edge, so half of each 6 by 6 port lies outside the icon.
	 */
	private static final Dimension SidePortSize = new Dimension(6, 6);
	/**
	 * Insertion order here is the top-to-bottom order of the ports on each side.
	 */
	private final Vector<GeneralNodePort> SidePorts = new Vector<GeneralNodePort>();

	public MXviewGeneralNode() {
		super();
	}

	/**
	 * A new port for one link.
	 * 
	 * @param side PORT_LEFTSIDE or PORT_RIGHTSIDE
	 */
	@Override
	public JGoPort addPort(int side) {
		GeneralNodePort Port = new GeneralNodePort();
		Port.setStyle(0);
		Port.setPen(JGoPen.red);
		Port.setBrush(JGoBrush.red);
		Port.setSize(SidePortSize);
		Port.setSelectable(false);
		Port.setDraggable(false);
		// Side ports cannot start or end a link drawn by the user, and cannot be picked or moved.
		Port.setValidSource(false);
		Port.setValidDestination(false);
		insertPort(Port, side);
		return Port;
	}

	@Override
	public void insertPort(JGoPort port, int side) {
		// Only GeneralNodePorts are accepted, each only once. Anything else is ignored without
		// notice.
		if (!(port instanceof GeneralNodePort) || SidePorts.contains(port))
			return;
		GeneralNodePort Port = (GeneralNodePort) port;
		Port.setSide(side);
		int Spot = (side == PORT_LEFTSIDE) ? JGoObject.LeftCenter : JGoObject.RightCenter;
		// Links leave and enter on the port's own side, so they meet the edge the port sits on.
		Port.setFromSpot(Spot);
		Port.setToSpot(Spot);
		SidePorts.add(Port);
		addObjectAtTail(Port);
		// Every insert re-spreads all side ports of the node.
		layoutChildren(null);
	}

	@Override
	public void removePort(JGoPort port) {
		if (port instanceof GeneralNodePort && SidePorts.remove(port)) {
			((GeneralNodePort) port).setLabel(null);
			removeObject(port);
			layoutChildren(null);
		}
	}

	@Override
	public void removeAllPorts() {
		// Loops over a copy. No relayout follows, since no side ports remain to spread.
		for (GeneralNodePort Port : new Vector<GeneralNodePort>(SidePorts)) {
			Port.setLabel(null);
			removeObject(Port);
		}
		SidePorts.clear();
	}

	/**
	 * The links of the side ports and of the centre port.
	 */
	@Override
	public Vector<MXviewLink> getAllLinks() {
		Vector<MXviewLink> v = super.getAllLinks();
		for (GeneralNodePort Port : SidePorts) {
			for (JGoListPosition pos = Port.getFirstLinkPos(); pos != null; pos = Port.getNextLinkPos(pos)) {
				// The double cast takes the port's link as an MXviewLink, so every link on a side
				// port must be one. Any other kind throws ClassCastException.
				v.add((MXviewLink) (Object) Port.getLinkAtPos(pos));
			}
		}
		return v;
	}

	/**
	 * Spreads the ports of each side evenly along that edge of the icon.
	 */
	@Override
	public void layoutChildren(JGoObject childchanged) {
		super.layoutChildren(childchanged);
		JGoObject Icon = getIcon();
		// Guards a call made before this class's fields are initialised, as from the superclass
		// constructor.
		if (Icon == null || SidePorts == null)
			return;
		int Left = 0, Right = 0;
		for (GeneralNodePort Port : SidePorts) {
			if (Port.getSide() == PORT_LEFTSIDE)
				Left++;
			else
				Right++;
		}
		int l = 0, r = 0;
		for (GeneralNodePort Port : SidePorts) {
			boolean onLeft = Port.getSide() == PORT_LEFTSIDE;
			int Index = onLeft ? ++l : ++r;
			int Count = onLeft ? Left : Right;
			// Ports split the edge into Count + 1 equal gaps. Three ports on a 60-high icon sit
			// 15, 30 and 45 below its top.
			int y = Icon.getTop() + Icon.getHeight() * Index / (Count + 1);
			int x = onLeft ? Icon.getLeft() : Icon.getLeft() + Icon.getWidth();
			Port.setSpotLocation(JGoObject.Center, x, y);
			Port.positionLabel();
		}
	}
}
