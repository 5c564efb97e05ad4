// Stand-in for JIDE's grid library: TableUtils, fitting row heights to the rendered cells.
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JTable;

public class TableUtils {

    private TableUtils() {
    }

    /** Sets each row's height to the tallest preferred height of its rendered cells. */
    public static void autoResizeAllRows(JTable table) {
        int columns = table.getColumnCount();
        for (int row = 0; row < table.getRowCount(); row++) {
            int height = 0;
            for (int col = 0; col < columns; col++) {
                Component c = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
                // a wrapping renderer (text area) reports its height for the column's width
                c.setSize(table.getColumnModel().getColumn(col).getWidth(), Short.MAX_VALUE);
                height = Math.max(height, c.getPreferredSize().height);
            }
            height += table.getRowMargin();
            if (height > 0 && height != table.getRowHeight(row)) {
                table.setRowHeight(row, height);
            }
        }
    }
}
