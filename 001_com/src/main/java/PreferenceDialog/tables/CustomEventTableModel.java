/*
 * Builds a ten-column Swing table model for custom event rows: an active flag, six text columns, a
 * device list and an event id. The constructor adds the headers in the same order as the index
 * constants, so getColumnClass and isCellEditable can switch on those constants. JTable uses the
 * Boolean class of column 0 to draw it as a checkbox, and column 8 holds a List. Every cell
 * accepts edits except the event name and description.
 */
package PreferenceDialog.tables;

import UI.MxViewUI;

import java.util.List;

import javax.swing.table.DefaultTableModel;

public class CustomEventTableModel extends DefaultTableModel{

	/**
	 * Shared UI singleton whose string table supplies the header text; the headers are read once
	 * when this class loads, so later changes to that table do not reach them.
	 */
	private static MxViewUI MainUI = MxViewUI.getInstance();
	
	//Column name
	public static final String TABLE_COLUMN_ACTIVE = MainUI.StringTable[82][1];
	public static final String TABLE_COLUMN_EVENT_NAME = MainUI.StringTable[82][2];
	public static final String TABLE_COLUMN_THRESHOLD_TYPE = MainUI.StringTable[82][3];
	public static final String TABLE_COLUMN_THRESHOLD = MainUI.StringTable[82][4];
	public static final String TABLE_COLUMN_SEVERITY = MainUI.StringTable[82][5];
	public static final String TABLE_COLUMN_DESCRIPTION = MainUI.StringTable[82][16];
	public static final String TABLE_COLUMN_RECOVERY_DESCRIPTION = MainUI.StringTable[82][20];
	public static final String TABLE_COLUMN_DURATION_TO_TRIGGER = MainUI.StringTable[82][25];
	
	/**
	 * These two headers are plain literals, not taken from the string table.
	 */
	public static final String TABLE_COLUMN_DEVLIST = "devlist";
	public static final String TABLE_COLUMN_EVENTID ="eventid";
	
	//Column index
	public static final int TABLE_COLUMN_INDEX_ACTIVE = 0;
	public static final int TABLE_COLUMN_INDEX_EVENT_NAME = 1;
	public static final int TABLE_COLUMN_INDEX_THRESHOLD_TYPE = 2;
	public static final int TABLE_COLUMN_INDEX_THRESHOLD = 3;
	public static final int TABLE_COLUMN_INDEX_SEVERITY = 4;
	public static final int TABLE_COLUMN_INDEX_DESCRIPTION = 5;
	public static final int TABLE_COLUMN_INDEX_RECOVERY_DESCRIPTION = 6;
	public static final int TABLE_COLUMN_INDEX_DURATION_TO_TRIGGER = 7;
	public static final int TABLE_COLUMN_INDEX_DEVLIST = 8;
	public static final int TABLE_COLUMN_INDEX_EVENTID = 9;
	
	/**
	 * Adds all ten headers in index order; the model starts with zero rows.
	 */
	public CustomEventTableModel()
	{
		addColumn(TABLE_COLUMN_ACTIVE);
		addColumn(TABLE_COLUMN_EVENT_NAME);
		addColumn(TABLE_COLUMN_THRESHOLD_TYPE);
		addColumn(TABLE_COLUMN_THRESHOLD);
		addColumn(TABLE_COLUMN_SEVERITY);
		addColumn(TABLE_COLUMN_DESCRIPTION);
		addColumn(TABLE_COLUMN_RECOVERY_DESCRIPTION);
		addColumn(TABLE_COLUMN_DURATION_TO_TRIGGER);
		addColumn(TABLE_COLUMN_DEVLIST);
		addColumn(TABLE_COLUMN_EVENTID);
	}
	
	/**
	 * JTable picks its renderer and editor from this class: Boolean gives a checkbox and List
	 * marks the device list column. Any index outside 0 to 9 falls back to Object.
	 */
	@Override
	public Class getColumnClass(int column){
		switch (column) {
        case TABLE_COLUMN_INDEX_ACTIVE:
            return Boolean.class;
        case TABLE_COLUMN_INDEX_EVENT_NAME:
            return String.class;
        case TABLE_COLUMN_INDEX_THRESHOLD_TYPE:
            return String.class;
        case TABLE_COLUMN_INDEX_THRESHOLD:
            return String.class;
        case TABLE_COLUMN_INDEX_SEVERITY:
            return String.class;          
        case TABLE_COLUMN_INDEX_DESCRIPTION:
            return String.class;
        case TABLE_COLUMN_INDEX_RECOVERY_DESCRIPTION:
            return String.class;
        case TABLE_COLUMN_INDEX_DURATION_TO_TRIGGER:
            return String.class;
        case TABLE_COLUMN_INDEX_DEVLIST:
            return List.class;
        case TABLE_COLUMN_INDEX_EVENTID:
            return String.class;                
        default:
            return Object.class;
		}
	}
	
	/**
	 * The row argument is ignored, so the rule is the same on every row: for example, column 0
	 * (active) and column 3 (threshold) return true, while columns 1 and 5 return false.
	 */
	@Override
	public boolean isCellEditable(int row, int column){
		//Event name and description are not editable
		return (column != TABLE_COLUMN_INDEX_EVENT_NAME && column != TABLE_COLUMN_INDEX_DESCRIPTION) ;
	}
}
