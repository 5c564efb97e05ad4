package com.peldara.net.MXview.utility;

import java.awt.Color;

/**
 * Colours of the five traffic load levels, the same as the legend images colorblue, colorlightblue,
 * colorgreen, coloryellow and colorred.
 */
public class TrafficLinkColor {
	/**
	 * These values must match the legend images; a change here without the images makes the map
	 * and the legend disagree.
	 */
	public static final Color Level1Color = new Color(0, 0, 255);
	public static final Color Level2Color = new Color(0, 176, 240);
	public static final Color Level3Color = new Color(0, 176, 80);
	public static final Color Level4Color = new Color(255, 192, 0);
	public static final Color Level5Color = new Color(255, 0, 0);
}
