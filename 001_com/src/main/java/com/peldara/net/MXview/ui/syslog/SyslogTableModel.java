/*
 * Table model for syslog rows with five fixed text columns whose headers come from row 11 of the
 * main UI's string table, plus the per-column width ratios that SyslogEventTable reads. Names and
 * ratios are static, so all instances share them, and each new instance rewrites the headers.
 * setupColumns must run after construction so the underlying DefaultTableModel gains its columns.
 * Row add and remove are synchronized on the model, and no cell can be edited.
 */
package com.peldara.net.MXview.ui.syslog;

import UI.MxViewUI;

import javax.swing.table.DefaultTableModel;

public class SyslogTableModel extends DefaultTableModel {

    private static MxViewUI MainUI;
    private static final int columnLen = 5;
    private static String[] strColumnNameTable = new String[columnLen];
    /**
     * Percentages of table width in column order; the defaults sum to 100, and any change applies
     * to every instance.
     */
    private static int[] defaultColumnWidthRatio
            = {15, 15, 10, 10, 50};

    final static int TABLE_COLUMN_TIMESTAMP = 0;
    final static int TABLE_COLUMN_IP = 1;
    final static int TABLE_COLUMN_SEVERITY = 2;
    final static int TABLE_COLUMN_FACILITY = 3;
    final static int TABLE_COLUMN_MESSAGE = 4;

    public SyslogTableModel() {
        MainUI = MxViewUI.getInstance();
        strColumnNameTable[0] = MainUI.StringTable[11][25];
        strColumnNameTable[1] = MainUI.StringTable[11][26];
        strColumnNameTable[2] = MainUI.StringTable[11][27];
        strColumnNameTable[3] = MainUI.StringTable[11][28];
        strColumnNameTable[4] = MainUI.StringTable[11][29];
    }

    /**
     * Each call appends five more columns to the underlying model, while getColumnCount still
     * reports five.
     */
    public void setupColumns() {
        for (int i = 0; i < columnLen; i++) {
            addColumn(strColumnNameTable[i]);
        }
    }

    public int getEventTableColumnCount() {
        return columnLen;
    }

    public String getSyslogTableColumnName(int itemNo) {
        if (itemNo >= 0 && itemNo < columnLen) {
            return strColumnNameTable[itemNo];
        }

        return null;
    }

    /**
     * An index outside 0 to 4 gets a ratio of 0 here, a null name from the getter above, and is
     * ignored by the setter below.
     */
    public int getSyslogTableColumnWidthRatio(int itemNo) {
        if (itemNo >= 0 && itemNo < columnLen) {
            return defaultColumnWidthRatio[itemNo];
        }

        return 0;
    }

    public void setSyslogTableColumnWidthRatio(int itemNo, int Ratio) {
        if (itemNo >= 0 && itemNo < columnLen) {
            defaultColumnWidthRatio[itemNo] = Ratio;
        } else {
            return;
        }
    }

    @Override
    public void addRow(Object[] rowData) {
        synchronized(this) {
            super.addRow(rowData);
        }
    }

    @Override
    public void removeRow(int row) {
        synchronized(this) {
            super.removeRow(row);
        }
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return String.class;
    }

    @Override
    public int getColumnCount() {
        // The count comes from the name table, not from the columns DefaultTableModel holds.
        return strColumnNameTable.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        // There is no range check here: an index outside 0 to 4 throws
        // ArrayIndexOutOfBoundsException.
        return strColumnNameTable[columnIndex];
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
