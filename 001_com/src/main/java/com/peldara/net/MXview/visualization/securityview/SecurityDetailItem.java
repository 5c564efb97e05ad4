/*
 * Holds one security setting as a name and an integer value, which defaults to zero.
 */
package com.peldara.net.MXview.visualization.securityview;

public class SecurityDetailItem {
	static final int RESULT_NOT_SUPPORT=0;
	static final int RESULT_ASSIGNED=1;
	static final int RESULT_NOT_ASSIGNED=2;
	static final int RESULT_FAIL=-1;
	public String SettingItem;
	public int SettingValue;
	
	public SecurityDetailItem()
	{
		SettingItem="";
		SettingValue=0; 
	}
}
