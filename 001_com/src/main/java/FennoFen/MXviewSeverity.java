package FennoFen;

import java.awt.Color;

/**
 * MXviewSeverity.java
 * 
 * row colours of the event tables by event severity, and of events already acknowledged
 * 
 */
public class MXviewSeverity {

	/**
	 * Each is a light tint, every channel 150 or more, so dark row text stays legible.
	 */
	public static final Color EVENT_SEVERITY_CRITICAL_COLOR = new Color(255, 160, 160);
	public static final Color EVENT_SEVERITY_WARNNING_COLOR = new Color(255, 240, 150);
	public static final Color EVENT_SEVERITY_INFO_COLOR = new Color(200, 235, 255);
	public static final Color EVENT_ALREADY_ACK_COLOR = new Color(225, 225, 225);
}
