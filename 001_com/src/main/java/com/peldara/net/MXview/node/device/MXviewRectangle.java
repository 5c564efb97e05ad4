package com.peldara.net.MXview.node.device;

import com.peldara.net.MXview.node.MXviewNode;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoPen;
import com.nwoods.jgo.JGoRectangle;
import com.nwoods.jgo.JGoView;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Coloured frame around the icon of a node: yellow for a warning, red for a critical state, or
 * the colour a visualisation gives the node. It is a child of the node (MXviewNode.setBorder),
 * so it moves with it; it is never picked on its own.
 */
public class MXviewRectangle extends JGoRectangle {

	/**
	 * Gap of 3 between the icon and the frame on every side.
	 */
	private static final int MARGIN = 3;
	private static final int BORDER_WIDTH = 3;
	private boolean ShowExclamation = false;

	public MXviewRectangle() {
		super();
		setSelectable(false);
		setResizable(false);
		setDraggable(false);
	}

	/**
	 * Sizes the frame to the node's icon (the node itself when it has none) and colours it.
	 * 
	 * @param showExclamation also draw a "!" at the top right corner of the frame
	 */
	public void initialize(MXviewNode node, java.awt.Color color, boolean showExclamation) {
		JGoObject Icon = node.getIcon();
		Rectangle r = (Icon != null) ? Icon.getBoundingRect() : node.getBoundingRect();
		// The frame grows by MARGIN on each side. A 32x32 icon at (100,50) gives a 38x38 frame at
		// (97,47).
		setBoundingRect(new Point(r.x - MARGIN, r.y - MARGIN), new Dimension(r.width + 2 * MARGIN, r.height + 2 * MARGIN));
		setPen(JGoPen.make(JGoPen.SOLID, BORDER_WIDTH, color));
		ShowExclamation = showExclamation;
	}

	public boolean isShowExclamation() {
		return ShowExclamation;
	}

	@Override
	public void paint(Graphics2D g, JGoView view) {
		super.paint(g, view);
		// No "!" is drawn without a pen colour to draw it in.
		if (ShowExclamation && getPen() != null && getPen().getColor() != null) {
			g.setColor(getPen().getColor());
			g.setFont(new Font("Dialog", Font.BOLD, 14));
			// The "!" sits 8 in from the right edge, with its baseline 14 below the top, inside
			// the frame.
			g.drawString("!", getLeft() + getWidth() - 8, getTop() + 14);
		}
	}
}
