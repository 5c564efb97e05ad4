/*
 * Builds a four-column, read-only Swing table model for property rows: an active flag, a property
 * name, a numeric ID and a device list. The headers are added in the order of the index constants
 * that getColumnClass switches on.
 */
package PreferenceDialog.tables;

import UI.MxViewUI;

import java.util.List;

import javax.swing.table.DefaultTableModel;

public class CustomOPCTableModel extends DefaultTableModel{

	/**
	 * Header text for the first two columns is read from this singleton's string table once, when
	 * the class loads.
	 */
	static MxViewUI MainUI = MxViewUI.getInstance();
	
	//Column name
	public static final String TABLE_COLUMN_ACTIVE = MainUI.StringTable[83][1];
	public static final String TABLE_COLUMN_PROPERTY_NAME = MainUI.StringTable[83][2];
	public static final String TABLE_COLUMN_ID ="ID";
	
	public static final String TABLE_COLUMN_DEVLIST = "devlist";
	
	//Column index
	public static final int TABLE_COLUMN_INDEX_ACTIVE = 0;
	public static final int TABLE_COLUMN_INDEX_PROPERTY_NAME = 1;
	public static final int TABLE_COLUMN_INDEX_ID = 2;
	public static final int TABLE_COLUMN_INDEX_DEVLIST = 3;
	
	public CustomOPCTableModel()
	{
		addColumn(TABLE_COLUMN_ACTIVE);
		addColumn(TABLE_COLUMN_PROPERTY_NAME);
		addColumn(TABLE_COLUMN_ID);
		addColumn(TABLE_COLUMN_DEVLIST);
	}
	
	@Override
	public Class getColumnClass(int column){
		switch (column) {
        case TABLE_COLUMN_INDEX_ACTIVE:
            return Boolean.class;
        case TABLE_COLUMN_INDEX_PROPERTY_NAME:
            return String.class;
        // Declared as Integer, so JTable renders this column as a number rather than as text.
        case TABLE_COLUMN_INDEX_ID:
            return Integer.class;
        case TABLE_COLUMN_INDEX_DEVLIST:
            return List.class;                 
        default:
            return Object.class;
		}
	}	
	
	/**
	 * Returns false for every cell, including the Boolean column, so the checkbox shows its state
	 * but cannot be toggled in the table.
	 */
	@Override
	public boolean isCellEditable(int row, int column){
		return false;	
	}
}
