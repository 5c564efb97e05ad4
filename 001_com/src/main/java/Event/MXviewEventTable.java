package Event;

import UI.MxViewUI;

import com.jidesoft.grid.SortableTable;
import com.peldara.net.MXview.comm.eventListener.EventAckTriggerListener;
import com.peldara.net.MXview.comm.packet.EventAckUnit;
import com.peldara.net.MXview.ui.cookie.cookieManager;
import com.peldara.net.MXview.ui.eventListener.EventDashBoardEventListener;
import com.peldara.net.MXview.ui.eventListener.EventTableColumnPropertyChangeListener;

import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.table.TableColumn;

/**
 * MXviewEventTable.java
 * 
 * class MXviewEventTable extends SortableTable
 * customize the event table UI
 * 
 */
public class MXviewEventTable extends SortableTable implements EventAckTriggerListener {
	/**
	 * Gives access to the localized string table and the default font.
	 */
	MxViewUI MainUI;

	public static final int EVENT_ACK_COLUMN_INDEX = 0;
	public static final int EVENT_ID_COLUMN_INDEX = 1;
	public static final int EVENT_SOURCE_COLUMN_INDEX = 2;
	public static final int EVENT_IP_COLUMN_INDEX = 3;
	
	public static final int EVENT_ALIAS_COLUMN_INDEX = 4;
	public static final int EVENT_SEVERITY_COLUMN_INDEX = 5;
	public static final int EVENT_DESCRIPTION_COLUMN_INDEX = 6;

	private EventTableModel pMyModel;
	EventDashBoardEventListener iEventDashBoardEventListener;
	boolean bInitFlag = false;
	boolean bCookieInitFlag = true;
	int cookieTotal = 0;
	int[] cookieBuf;

	/********************************************************************
	 * Constructor name : MXviewEventTable Purpose : construct of
	 * MXviewEventTable class. Parameters : EventTableModel
	 ********************************************************************/
	public MXviewEventTable(EventTableModel EventModel) {
		// The width ratios come from saved cookies, one per column, as percentages of the table
		// width.
		super(EventModel);
		cookieManager iCookieManager = cookieManager.getInstance();

		pMyModel = EventModel;
		cookieBuf = new int[pMyModel.getColumnCount()];

		for (int i = 0; i < pMyModel.getColumnCount(); i++) {
			try {
				String tmpStr = iCookieManager.getCookie("EVENT_DASHBOARD_WIDTH" + i);
				// A missing or non-numeric cookie disables the saved ratios for all columns.
				cookieBuf[i] = Integer.parseInt(tmpStr);
				cookieTotal += cookieBuf[i];
			} catch (NumberFormatException NFE) {
				// NumberFormatException
				bCookieInitFlag = false;
			}
		}

		if (bCookieInitFlag) {
			// Saved ratios are applied only when they sum to 93..100. For example,
			// 5+5+15+15+15+10+35 = 100 is applied, while a sum of 90 keeps the model's ratios.
			if (cookieTotal <= 100 && cookieTotal > 92) {
				for (int i = 0; i < pMyModel.getColumnCount(); i++) {
					pMyModel.setEventTableColumnWidthRatio(i, cookieBuf[i]);
				}
			}
		}

		MainUI = MxViewUI.getInstance();
		// The table width may still be 0 here, in which case this call does nothing. The resize
		// listener then retries once the table has a size.
		adjustEachColumn();
		setHighlightRenderer();

		// listen to the resize event
		iEventDashBoardEventListener = new EventDashBoardEventListener(this);
		addComponentListener(iEventDashBoardEventListener);
	}

	/********************************************************************
	 * Function name : getColumnClass 
	 * Purpose : override the method to return the specified data type.
	 * 			 Set the acknowledge column to Boolean data type.
	 * Parameters : int (column index of the table)
	 ********************************************************************/
	public Class<?> getColumnClass(int column) {
		// Column 0 is Boolean so it edits as a checkbox, and column 1 is Integer so it sorts
		// numerically.
		if (column == 0)
			return Boolean.class;
		else if (column == 1)
			return Integer.class;
		else
			return String.class;
	}

	/********************************************************************
	 * Function name : saveLastColumnWidth 
	 * Purpose : save the column size when user resize one column. Parameters :
	 * TableColumn (the resized column)
	 ********************************************************************/
	public void saveLastColumnWidth(TableColumn iColumn) {
		int TableWidth;
		String ColumnName;
		TableColumn tColumn;

		// Converts a column width into a whole percentage of the table width. For example, 250 px
		// of 1000 px gives 25.
		TableWidth = this.getWidth();

		for (int i = 0; i < pMyModel.getColumnCount(); i++) {
			// find the last changed column width
			ColumnName = pMyModel.getEventTableColumnName(i);
			tColumn = this.getColumn(ColumnName);

			if (iColumn == tColumn) {
				// calculate the ratio of this column
				if (tColumn.getWidth() != 0 && TableWidth != 0) {
					pMyModel.setEventTableColumnWidthRatio(i, (int) (tColumn.getWidth() * 100.0 / TableWidth));
					cookieManager iCookieManager = cookieManager.getInstance();
					iCookieManager.setCookie("EVENT_DASHBOARD_WIDTH" + i,
							Integer.toString((int) (tColumn.getWidth() * 100.0 / TableWidth)));
				}
			}
		}
	}

	public int getColumnWidthRatio(int itemNo) {
		return pMyModel.getEventTableColumnWidthRatio(itemNo);
	}

	/********************************************************************
	 * Function name : adjustEachColumn 
	 * Purpose : adjust all the columns in the table when user stretch the panel.
	 * 			 Parameters : none
	 ********************************************************************/
	public final void adjustEachColumn() {
		String ColumnName;
		TableColumn tColumn;
		int TableWidth; // get the current table width
		double columnWidth;

		TableWidth = this.getWidth();

		if (TableWidth != 0) {
			for (int i = 0; i < pMyModel.getColumnCount(); i++) {
				// set the column width from its ratio
				ColumnName = pMyModel.getEventTableColumnName(i);
				// For example, 1200 px × 15% gives a preferred width of 180 px, truncated to an
				// int.
				columnWidth = (double) TableWidth * pMyModel.getEventTableColumnWidthRatio(i) / 100.0;
				tColumn = this.getColumn(ColumnName);
				if (tColumn != null) {
					// set Acknowledge cell to checkbox in the first column
					if (ColumnName.equals(MainUI.StringTable[11][1])) {
						JCheckBox ackBox = new JCheckBox();
						ackBox.setHorizontalAlignment(JCheckBox.CENTER);
						tColumn.setCellEditor(new DefaultCellEditor(ackBox));
						tColumn.setCellRenderer(new CheckBoxRenderer());
						tColumn.setPreferredWidth((int) columnWidth);
					} else
						tColumn.setPreferredWidth((int) columnWidth);
				}
			}
		}

		// The first layout with a real width removes the resize listener and attaches a width
		// listener to each column. bInitFlag makes this happen only once.
		if (TableWidth != 0) {
			if (!bInitFlag) {
				removeComponentListener(iEventDashBoardEventListener);
				bInitFlag = true;

				for (int i = 0; i < pMyModel.getColumnCount(); i++) {
					// listen to width changes of each column
					ColumnName = pMyModel.getEventTableColumnName(i);
					tColumn = this.getColumn(ColumnName);
					tColumn.addPropertyChangeListener(new EventTableColumnPropertyChangeListener(this, tColumn));
				}
			}
		}
	}

	/********************************************************************
	 * Function name : setHighlightRenderer 
	 * Purpose : set all columns to specified color (event severity) 
	 * Parameters : none
	 ********************************************************************/
	private void setHighlightRenderer() {
		int IndexOfSeverity;
		for (int i = 0; i < getColumnCount(); i++) {
			if (getColumnName(i).equals(MainUI.StringTable[11][4])) {
				IndexOfSeverity = i;
				for (int c = 0; c < getColumnCount(); c++) {
					if (!getColumnName(c).equals(MainUI.StringTable[11][1])) {
						getColumn(getColumnName(c)).setCellRenderer(
								new HighlightRenderer(MainUI.StringTable, IndexOfSeverity,
										MainUI.DefaultFont));
					}
				}
				break;
			}
		}
	}

	/********************************************************************
	 * Function name : EventAckProcess 
	 * Purpose : catch the event acknowledge message and change event acknowledge status.
	 * Parameters : Vector 
	 ********************************************************************/
	public void EventAckProcess( Vector<EventAckUnit> vEventAckUnitList)
	{
		// A null list is ignored.
		if( vEventAckUnitList != null)
		{
			EventTableModel.UpdateEventsAckStatus( vEventAckUnitList,  pMyModel, this);
		}
	}
}
