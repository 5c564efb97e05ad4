/*
 * Holds an index, a from/to level range (0 to 0 when created) and the color shown for that range.
 */
package com.peldara.net.MXview.visualization.trafficload;

import java.awt.Color;

public class TrafficLoadSetting {

	public int Index;
	public int levelFrom;
	public int levelTo;
	public Color TrafficLoadColor;
	
	public TrafficLoadSetting()
	{
		levelFrom=0;
		levelTo=0;
	}
}
