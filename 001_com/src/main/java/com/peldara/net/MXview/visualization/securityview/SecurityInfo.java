/*
 * Holds one device's security result: its id, series, IP address, level string and setting list.
 * The visualizer looks devices up by IP address and matches device_security_level against the STR_
 * constants.
 */
package com.peldara.net.MXview.visualization.securityview;

import java.util.Vector;

public class SecurityInfo {
	String device_id;
	String Series="";
	String IPAddress;
	/**
	 * Must equal one of the STR_ constants to get a color; the empty default counts as unknown.
	 */
	String device_security_level;
	public static final int SECURITY_ALL = 0;
	public static final int SECURITY_IEC62443_L2 = 1;
	public static final int SECURITY_IEC62443_L1 = 2;
	public static final int SECURITY_BASELINE = 3;
	public static final int SECURITY_OPEN = 4;
	public static final int SECURITY_UNKNOWN = 5;
	/**
	 * The pass/fail codes reuse values from the level codes, so code from the two groups must not
	 * be compared together.
	 */
	public static final int SECURITY_NOTPASS=2;
	public static final int SECURITY_PASS = 1;
	public static final String STR_ALL ="ALL";
	public static final String STR_PROFILE_GENERAL_BASELINE ="STR_GENERAL_BASELINE";
	public static final String STR_IEC62443_4_2_L1 ="STR_IEC_62443_4_2_L1";
	public static final String STR_IEC62443_4_2_L2 = "STR_IEC_62443_4_2_L2";
	public static final String STR_OPEN = "STR_OPEN"; 
	public static final String STR_FAIL= "STR_FAIL";
	public static final String STR_SECURITY_PASS="STR_PASS";
	public static final String STR_SECURITY_NOTPASS="STR_NOT_PASS";
	Vector<SecurityDetailItem> SecuritySetting;
	
	public SecurityInfo()
	{
		device_id="";
		IPAddress="";
		device_security_level="";
		SecuritySetting=new Vector<SecurityDetailItem>();
	}
}
