// Stand-in for JIDE's grid library: SortableTable, a table sorted by clicking its headers.
package com.jidesoft.grid;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * A JideTable whose model is always a SortableTableModel wrapping the model given to it, and
 * whose rows are ordered by a row sorter: clicking a header sorts by that column, clicking again
 * reverses it. Values are compared by the table's column class (getColumnClass may be
 * overridden), so an Integer column sorts by number.
 */
public class SortableTable extends JideTable {

    // no initializers: JTable's constructor calls setModel before they would run
    private boolean notSortable;

    public SortableTable() {
        super();
    }

    public SortableTable(TableModel model) {
        super(model);
    }

    /** Wraps the model in a SortableTableModel (unless it is one) and sorts it with a new row sorter. */
    @Override
    public void setModel(TableModel model) {
        TableModel old = getModel();
        SortableTableModel wrapper = model instanceof SortableTableModel
                ? (SortableTableModel) model : new SortableTableModel(model);
        super.setModel(wrapper);
        if (old instanceof SortableTableModel && old != wrapper) {
            ((SortableTableModel) old).detach();
        }
        installSorter();
    }

    private void installSorter() {
        SortableTableModel model = (SortableTableModel) getModel();
        if (notSortable) {
            setRowSorter(null);
            model.setRowSorter(null);
            return;
        }
        TableRowSorter<TableModel> sorter = new ColumnClassSorter(model);
        sorter.setSortsOnUpdates(true);
        setRowSorter(sorter);
        model.setRowSorter(sorter);
    }

    public void setSortable(boolean sortable) {
        if (sortable == !notSortable) {
            return;
        }
        notSortable = !sortable;
        installSorter();
    }

    public boolean isSortable() {
        return !notSortable;
    }

    /**
     * Sorts by the model column. With reset the other sort columns are dropped; otherwise the
     * column is added after them as a further sort key.
     */
    public void sortColumn(int column, boolean reset, boolean ascending) {
        RowSorter<? extends TableModel> sorter = getRowSorter();
        if (sorter == null || column < 0 || column >= getModel().getColumnCount()) {
            return;
        }
        List<RowSorter.SortKey> keys = new ArrayList<RowSorter.SortKey>();
        if (!reset) {
            for (RowSorter.SortKey key : sorter.getSortKeys()) {
                if (key.getColumn() != column) {
                    keys.add(key);
                }
            }
        }
        keys.add(new RowSorter.SortKey(column, ascending ? SortOrder.ASCENDING : SortOrder.DESCENDING));
        sorter.setSortKeys(keys);
    }

    /** Sorts ascending by the model column with that name; nothing happens if there is none. */
    public void sortColumn(String columnName, boolean reset) {
        TableModel model = getModel();
        for (int c = 0; c < model.getColumnCount(); c++) {
            if (model.getColumnName(c).equals(columnName)) {
                sortColumn(c, reset, true);
                return;
            }
        }
    }

    /** Back to the model's own order. */
    public void unsort() {
        RowSorter<? extends TableModel> sorter = getRowSorter();
        if (sorter != null) {
            sorter.setSortKeys(null);
        }
    }

    /** The row of the user's model (below the sort and any filter) shown at the view row; -1 if none. */
    public int getActualRowAt(int row) {
        return TableModelWrapperUtils.getActualRowAt(getModel(), row);
    }

    /** Compares values by the table's class for the column rather than the model's. */
    private class ColumnClassSorter extends TableRowSorter<TableModel> {
        ColumnClassSorter(TableModel model) {
            super(model);
        }

        @Override
        public Comparator<?> getComparator(int column) {
            int viewColumn = convertColumnIndexToView(column);
            final Class<?> type = viewColumn >= 0 ? getColumnClass(viewColumn) : getModel().getColumnClass(column);
            final Collator collator = Collator.getInstance();
            return new Comparator<Object>() {
                @SuppressWarnings({"unchecked", "rawtypes"})
                public int compare(Object a, Object b) {
                    if (a == null || b == null) {
                        return a == null ? (b == null ? 0 : -1) : 1;
                    }
                    if (type != String.class && type.isInstance(a) && a instanceof Comparable && a.getClass() == b.getClass()) {
                        return ((Comparable) a).compareTo(b);
                    }
                    if (Number.class.isAssignableFrom(type)) {
                        try {
                            return Double.compare(Double.parseDouble(a.toString().trim()),
                                    Double.parseDouble(b.toString().trim()));
                        } catch (NumberFormatException e) {
                            // not numbers after all: compare as text
                        }
                    }
                    return collator.compare(a.toString(), b.toString());
                }
            };
        }

        @Override
        protected boolean useToString(int column) {
            return false;
        }
    }
}
