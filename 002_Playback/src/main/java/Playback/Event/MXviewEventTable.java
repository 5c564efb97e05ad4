/*
 * Builds the playback event table over an EventTableModel, whose stored column widths are
 * percentages of the table width. saveLastColumnWidth writes these ratios back and
 * adjustEachColumn applies them. The constructor also gives every column except the ack column its
 * own HighlightRenderer and makes rows resizable. The first adjustEachColumn call in the
 * constructor does nothing, because a new component has width 0. The component listener is created
 * after it, and adjustEachColumn removes that listener once it sees a non-zero width.
 */
package Playback.Event;

import Event.CheckBoxRenderer;
import Playback.UI.PlaybackUI;

import com.jidesoft.grid.SortableTable;
import com.peldara.net.MXview.playback.ui.eventListener.EventDashBoardEventListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.table.TableColumn;

public class MXviewEventTable extends SortableTable {

    PlaybackUI MainUI;
    /**
     * Model column positions. getColumnClass returns Boolean for the ack position, so it shows as
     * a checkbox, and Integer for the id position, so ids compare as numbers.
     */
    public static final int EVENT_ACK_COLUMN_INDEX = 0;
    public static final int EVENT_ID_COLUMN_INDEX = 1;
    public static final int EVENT_SOURCE_COLUMN_INDEX = 2;
    public static final int EVENT_IP_COLUMN_INDEX = 3;
    public static final int EVENT_SEVERITY_COLUMN_INDEX = 4;
    private EventTableModel pMyModel;
    EventDashBoardEventListener iEventDashBoardEventListener;

    public MXviewEventTable(EventTableModel EventModel) {
        super(EventModel);
        pMyModel = EventModel;
        MainUI = PlaybackUI.getInstance();
        adjustEachColumn();
        setHighlightRenderer();
        setRowAutoResizes(true);
        setRowResizable(true);
		iEventDashBoardEventListener = new EventDashBoardEventListener(this);
		addComponentListener(iEventDashBoardEventListener);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        if (column == EVENT_ACK_COLUMN_INDEX) {
            return Boolean.class;
        } else if (column == EVENT_ID_COLUMN_INDEX) {
            return Integer.class;
        } else {
            return String.class;
        }
    }
    
    /**
     * Stores each width as a whole percent of the table width, truncated: 150 px in a 1000 px
     * table stores 15. Columns of width 0, or a table of width 0, are skipped, so their previous
     * ratios stay.
     */
    public void saveLastColumnWidth(){
        int TableWidth = this.getWidth();  //table width
        String ColumnName;
        for (int i = 0; i < pMyModel.getColumnCount(); i++) {
            ColumnName = pMyModel.getEventTableColumnName(i);
	    TableColumn tColumn = getColumn(ColumnName);
            if(tColumn.getWidth() == 0 || TableWidth == 0)
               continue ;
	    pMyModel.setEventTableColumnWidthRatio(i, (int)(tColumn.getWidth() *100.0 / TableWidth));
       }                            
    }
    
    public int getColumnWidthRatio(int itemNo){
        return pMyModel.getEventTableColumnWidthRatio(itemNo);
    }

    /**
     * Applies the stored ratios: with a table width of 1000 and a ratio of 15, the preferred width
     * becomes 150. While the width is 0, nothing is changed. The ack column, found by header text
     * [11][1], also gets a centred checkbox editor and a CheckBoxRenderer.
     */
    public final void adjustEachColumn() {
        int TableWidth = this.getWidth();  //table width
        double columnWidth;
        String ColumnName;
        if(TableWidth != 0)
        {
           for (int i = 0; i < pMyModel.getColumnCount(); i++) {
               ColumnName = pMyModel.getEventTableColumnName(i);
               columnWidth = (double) TableWidth * pMyModel.getEventTableColumnWidthRatio(i) /100.0;
               TableColumn tColumn = getColumn(ColumnName);
               if(tColumn != null)
               {
		 if(ColumnName.equals(MainUI.StringTable[11][1])){                
		    JCheckBox ackBox = new JCheckBox();
		    ackBox.setHorizontalAlignment(JCheckBox.CENTER);
		    tColumn.setCellEditor(new DefaultCellEditor(ackBox));
		    tColumn.setCellRenderer(new CheckBoxRenderer());
		    tColumn.setPreferredWidth((int)columnWidth);
		 }else{
		    tColumn.setPreferredWidth((int)columnWidth);
		 }
              } 
           }
        }

        // Once the table has a real width, the resize listener is no longer needed
        if(TableWidth != 0)
        {
           this.removeComponentListener(iEventDashBoardEventListener);
        }
    }
    
    /**
     * Sets up the ack column with fixed widths, preferred 50 and maximum 120, rather than from a
     * stored ratio.
     */
    private void setAckColumn() {
        TableColumn ackColumn = getColumn(MainUI.StringTable[11][1]);
        if (ackColumn != null) {
            JCheckBox ackBox = new JCheckBox();
            ackBox.setHorizontalAlignment(JCheckBox.CENTER);
            ackColumn.setCellEditor(new DefaultCellEditor(ackBox));
            ackColumn.setCellRenderer(new CheckBoxRenderer());
            ackColumn.setMaxWidth(120);
            ackColumn.setPreferredWidth(50);

        }
    }

    /**
     * Renderers are installed only if a header equal to [11][4] exists. Once that first match is
     * found, every other column except the ack column gets a renderer, and the outer loop stops.
     */
    private void setHighlightRenderer() {
        int IndexOfSeverity;
        for (int i = 0; i < this.getColumnCount(); i++) {
            if (this.getColumnName(i).equals(MainUI.StringTable[11][4])) {
                IndexOfSeverity = i;
                int IndexOfDescription = -1;
                for (int c = 0; c < this.getColumnCount(); c++) {
                    if (!this.getColumnName(c).equals(MainUI.StringTable[11][1])) {
                        if (this.getColumnName(c).equals(MainUI.StringTable[11][5])) {
                            IndexOfDescription = c;
                          
                        }
						// Each column gets its own HighlightRenderer instance, so the label reused
						// inside a renderer is shared only within that column.
						this.getColumn(this.getColumnName(c)).setCellRenderer(new HighlightRenderer(MainUI.StringTable));
                    }
                }
                break;
            }
        }
    }

}
