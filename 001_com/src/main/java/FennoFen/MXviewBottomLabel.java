package FennoFen;

import UI.MxViewUI;

import javax.swing.DefaultComboBoxModel;

/**
 * MXviewBottomLabel.java
 * 
 * class of MXviewBottomLabel
 * the second line of the device label under the icon, shown after the IP address
 * 
 */
public class MXviewBottomLabel {

	/**
	 * Labels are read once, when the class loads, so MxViewUI must already hold its string table
	 * by then.
	 */
	private static MxViewUI MainUI = MxViewUI.getInstance();

	/**
	 * These take the table's text once, when the class loads. A later change of language does not
	 * update them.
	 */
	public static final String BOTTOM_LABEL_NONE = MainUI.StringTable[69][8];
	public static final String BOTTOM_LABEL_LOCATION = MainUI.StringTable[69][4];
	public static final String BOTTOM_LABEL_ALIAS = MainUI.StringTable[69][7];
	public static final String BOTTOM_LABEL_MODEL = MainUI.StringTable[69][5];
	public static final String BOTTOM_LABEL_MAC = MainUI.StringTable[69][6];

	/********************************************************************
	* Function name  : createBottomLabelComboBoxModel
	* Purpose:
	* construct the bottom label combo box model; the index of an item is the
	* PreferenceConfig.BottomLabelStyle DeviceHashTable draws (0 IP only, 1 location,
	* 2 alias, 3 model, 4 MAC)
	* Parameters : none
	********************************************************************/
	public static DefaultComboBoxModel createBottomLabelComboBoxModel()
	{
	    // The order must match the BottomLabelStyle numbers listed above. Moving an item changes
	    // which label a stored style shows.
	    return new DefaultComboBoxModel<Object>( new String[]{BOTTOM_LABEL_NONE,
																BOTTOM_LABEL_LOCATION,
																BOTTOM_LABEL_ALIAS,
																BOTTOM_LABEL_MODEL,
																BOTTOM_LABEL_MAC});
	}
}
