// Stand-in for JIDE's grid library: TableModelWrapperUtils, mapping rows through sort and filter wrappers.
package com.jidesoft.grid;

import java.util.Arrays;

import javax.swing.table.TableModel;

public class TableModelWrapperUtils {

    private TableModelWrapperUtils() {
    }

    /**
     * Follows a row of the given model down through every TableModelWrapper to the row of the
     * innermost (user's) model. For a SortableTableModel the row is the row as the table shows it.
     * Returns -1 if the row maps to nothing.
     */
    public static int getActualRowAt(TableModel model, int row) {
        while (row >= 0 && model instanceof TableModelWrapper) {
            TableModelWrapper wrapper = (TableModelWrapper) model;
            row = wrapper.getActualRowAt(row);
            model = wrapper.getActualModel();
        }
        return row;
    }

    /** getActualRowAt for each row; with sort the result is in ascending order. */
    public static int[] getActualRowsAt(TableModel model, int[] rows, boolean sort) {
        int[] actual = new int[rows.length];
        for (int i = 0; i < rows.length; i++) {
            actual[i] = getActualRowAt(model, rows[i]);
        }
        if (sort) {
            Arrays.sort(actual);
        }
        return actual;
    }
}
