/*
 * Holds user display preferences: language, icon and line sizes, topology colors, alias choices,
 * display modes and PoE status visibility.
 */
package RaldeVel;

import UI.MxViewUI;

import java.awt.Color;

public class PreferenceData {
    public String lang;
    public String Version;
    public String icon_size;
    public String line_size;
    public String real_image;
    public Color cBackgroundColor;
    public Color cPOELinkColor;
    public Color cSpanningTree;
    public Color cTurboRing;
    public Color cTurboRing2;
    public Color cTurboChain;
    public Color cLinkUp;
    public Color cLinkDown;
    public Color cHSR;
	public Color cPRPLanA;
	public Color cPRPLanB;
	public int BackgroundDiscoveryEnabled;
	public int BottomLabelStyle;
	public int alias1;
	public int alias2;
	public int DiskSpace;
	public int TreeDisplayMode = 0;
	public int TopologyDisplayMode = 1;
	
	public int poeStatus = MxViewUI.POE_STATUS_SHOW;
	
	/**
	 * True only when poeStatus equals POE_STATUS_SHOW; any other value, not just POE_STATUS_HIDE,
	 * reads as hidden.
	 */
	public boolean showPoEStatus() {
		if (poeStatus == MxViewUI.POE_STATUS_SHOW)
			return true;
		else
			return false;
	}
	/**
	 * Stores the flag as one of the two POE_STATUS constants, so poeStatus stays within them after
	 * this call.
	 */
	public void setPoEStatus(boolean isShown) {
		if (isShown)
			poeStatus =  MxViewUI.POE_STATUS_SHOW;
		else
			poeStatus = MxViewUI.POE_STATUS_HIDE;
	}
}
