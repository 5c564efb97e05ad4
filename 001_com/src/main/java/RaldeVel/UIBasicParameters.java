package RaldeVel;

import UI.MxViewUI;

import java.awt.Font;

/**
 * Connection and session values shared before and after the main window exists. The launchers
 * fill ServerAddr, PortNumber, Protocol and HashCode before logging in; MxViewUI copies the same
 * values into its fields of the same names and sets StringTable, DefaultFont and MainUI, so both
 * places always hold one value each.
 */
public class UIBasicParameters {
	/**
	 * These start null; a URL built before the launcher fills them contains the text "null".
	 */
	public static String ServerAddr;
	public static String PortNumber;
	/** "http://" or "https://" (the launchers append "://"). */
	public static String Protocol;
	/** Session hash from the login reply, sent as the "Hash" cookie. */
	public static String HashCode;
	/**
	 * These three stay null until MxViewUI sets them.
	 */
	public static String[][] StringTable;
	public static Font DefaultFont;
	public static MxViewUI MainUI;
}
