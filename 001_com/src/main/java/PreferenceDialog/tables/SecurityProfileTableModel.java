package PreferenceDialog.tables;

import UI.MxViewUI;

import javax.swing.table.DefaultTableModel;

/**
 * Table model of one series tab of the security view's custom profile: whether the setting item
 * is checked, its translated name, and the raw item and series keys (the view hides the last two
 * by their header names; SecurityViewPanel reads them by model index 2 and 3).
 */
public class SecurityProfileTableModel extends DefaultTableModel {

	/**
	 * Static, so MxViewUI.getInstance() must already hold a loaded StringTable when this class is
	 * first touched.
	 */
	private static MxViewUI MainUI = MxViewUI.getInstance();

	//Column name
	public static final String TABLE_COLUMN_ENABLED = MainUI.StringTable[54][25];
	public static final String TABLE_COLUMN_ITEM = MainUI.StringTable[38][20];
	public static final String TABLE_COLUMN_ITEM_KEY = "Checked Item Key";
	public static final String TABLE_COLUMN_SERIES_KEY = "Series Key";

	//Column index
	public static final int TABLE_COLUMN_INDEX_ENABLED = 0;

	/**
	 * The addColumn order fixes the model indexes: 0 check box, 1 translated name, 2 item key, 3
	 * series key. Reordering these calls moves the keys away from index 2 and 3.
	 */
	public SecurityProfileTableModel()
	{
		addColumn(TABLE_COLUMN_ENABLED);
		addColumn(TABLE_COLUMN_ITEM);
		addColumn(TABLE_COLUMN_ITEM_KEY);
		addColumn(TABLE_COLUMN_SERIES_KEY);
	}

	@Override
	public Class getColumnClass(int column){
		// Reporting Boolean for column 0 makes JTable draw and edit it as a check box. Every other
		// column is plain text.
		return column == TABLE_COLUMN_INDEX_ENABLED ? Boolean.class : String.class;
	}

	@Override
	public boolean isCellEditable(int row, int column){
		// Only the check box changes; the names and keys are fixed once a row is added.
		return column == TABLE_COLUMN_INDEX_ENABLED;
	}
}
