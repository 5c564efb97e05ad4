package FennoFen;

import UI.MxViewUI;

import javax.swing.DefaultComboBoxModel;

/**
 * MXviewAliasLabel.java
 * 
 * class of MXviewAliasLabel
 * system alias labels and its types
 * 
 */
public class MXviewAliasLabel {

	/**
	 * Labels are read once, when the class loads, so MxViewUI must already hold its string table
	 * by then.
	 */
	private static MxViewUI MainUI = MxViewUI.getInstance();
	
	// alias types:
	public static final String ALIAS_TYPE_IP = MainUI.StringTable[69][2];
	public static final String ALIAS_TYPE_MAC = MainUI.StringTable[69][6];
	public static final String ALIAS_TYPE_MODEL = MainUI.StringTable[69][5];
	public static final String ALIAS_TYPE_LOCATION = MainUI.StringTable[69][4];
	public static final String ALIAS_TYPE_SYSNAME = MainUI.StringTable[69][11];
	
	// alias type index
	public static final int ALIAS_TYPE_IP_INDEX = 0;
	public static final int ALIAS_TYPE_MAC_INDEX = 1;
	public static final int ALIAS_TYPE_MODEL_INDEX = 2;
	public static final int ALIAS_TYPE_LOCATION_INDEX = 3;
	public static final int ALIAS_TYPE_SYSNAME_INDEX = 4;
	
	/********************************************************************
	* Function name  : createAliasComboBoxModel
	* Purpose:
	* construct the alias type combo box model
	* Parameters : none
	********************************************************************/	
	public static DefaultComboBoxModel createAliasComboBoxModel()
	{
	    // The order must match the *_INDEX constants above.
	    return new DefaultComboBoxModel<Object>( new String[]{ALIAS_TYPE_IP, 
																ALIAS_TYPE_MAC,
																ALIAS_TYPE_MODEL,
																ALIAS_TYPE_LOCATION,
																ALIAS_TYPE_SYSNAME});
	}



}
