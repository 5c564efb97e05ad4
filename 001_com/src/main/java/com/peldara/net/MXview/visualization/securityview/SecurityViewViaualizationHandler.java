/*
 * Draws security results on the device view; set a color scheme first, then visualize, and restore
 * to undo.
 */
package com.peldara.net.MXview.visualization.securityview;

import java.awt.Color;
import java.util.Hashtable;

public interface SecurityViewViaualizationHandler {

	
	public void setSecurityViewColor( Color SecurityLevel2Color, Color SecurityLevel1Color, Color BaselineColor , Color openColor);

	public void setSecurityViewColor( Color PassColor, Color NotPassColor);
	
	public void visualizeSecurityView(Hashtable SecurityViewInfoHashtable, String Filter);
	
	public void restoreView();

	
	
}
