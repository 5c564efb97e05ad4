package Playback.Event;

import Playback.UI.PlaybackUI;

import javax.swing.table.DefaultTableModel;

/**
 * Rows of the replayed event list. The columns are those of the main client's event table (ack,
 * id, source, IP, alias, severity, description, time); the width of each column is kept as a
 * percentage of the table width. Replayed events are history, so no cell is editable.
 */
public class EventTableModel extends DefaultTableModel {

    private final static int columnLen = 8;
    private String[] strColumnNameTable = new String[columnLen];
    /**
     * The ratios add up to 100 (3+4+10+10+10+8+40+15), so each one is a percentage of the table
     * width.
     */
    private int[] defaultColumnWidthRatio = new int[]{3, 4, 10, 10, 10, 8, 40, 15};

    public EventTableModel() {
        PlaybackUI MainUI = PlaybackUI.getInstance();
        strColumnNameTable[0] = MainUI.StringTable[11][1];
        strColumnNameTable[1] = MainUI.StringTable[11][2];
        strColumnNameTable[2] = MainUI.StringTable[11][13];
        strColumnNameTable[3] = MainUI.StringTable[11][3];
        // The alias column takes entry 24; the other headings come from entries 1 to 6 and 13.
        strColumnNameTable[4] = MainUI.StringTable[11][24];
        strColumnNameTable[5] = MainUI.StringTable[11][4];
        strColumnNameTable[6] = MainUI.StringTable[11][5];
        strColumnNameTable[7] = MainUI.StringTable[11][6];
        // Model column i is strColumnNameTable[i], so the row arrays must follow this order.
        for (int i = 0; i < columnLen; i++)
            addColumn(strColumnNameTable[i]);
    }

    /**
     * Returns null for an index outside 0 to columnLen - 1.
     */
    public String getEventTableColumnName(int itemNo) {
        if (itemNo >= 0 && itemNo < columnLen)
            return strColumnNameTable[itemNo];
        return null;
    }

    public int getEventTableColumnWidthRatio(int itemNo) {
        if (itemNo >= 0 && itemNo < columnLen)
            return defaultColumnWidthRatio[itemNo];
        return 0;
    }

    /**
     * An index outside the columns is ignored, and the other ratios are not adjusted to keep the
     * total at 100.
     */
    public void setEventTableColumnWidthRatio(int itemNo, int Ratio) {
        if (itemNo >= 0 && itemNo < columnLen)
            defaultColumnWidthRatio[itemNo] = Ratio;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // A Boolean column is drawn as a check box by JTable.
        if (column == 0)
            return Boolean.class;
        if (column == 1)
            return Integer.class;
        return String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
