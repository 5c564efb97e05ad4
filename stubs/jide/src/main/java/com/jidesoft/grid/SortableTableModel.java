// Stand-in for JIDE's grid library: SortableTableModel, the model a SortableTable shows, holding its sort state.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultRowSorter;
import javax.swing.RowSorter;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Wraps the user's model for a SortableTable. Cell access passes straight through; the order
 * comes from the table's row sorter, so a row of this model (for getActualRowAt) is a row as the
 * table shows it. Events of the actual model are forwarded unchanged.
 */
public class SortableTableModel extends AbstractTableModel implements TableModelWrapper, TableModelListener {

    private TableModel actualModel;
    private RowSorter<? extends TableModel> sorter;

    public SortableTableModel(TableModel model) {
        actualModel = model;
        model.addTableModelListener(this);
    }

    public TableModel getActualModel() {
        return actualModel;
    }

    /** Puts another model (e.g. a filter over the old one) under this one. */
    public void setActualModel(TableModel model) {
        actualModel.removeTableModelListener(this);
        actualModel = model;
        model.addTableModelListener(this);
        fireTableDataChanged();
    }

    void setRowSorter(RowSorter<? extends TableModel> sorter) {
        this.sorter = sorter;
    }

    void detach() {
        actualModel.removeTableModelListener(this);
    }

    public int getActualRowAt(int row) {
        if (row < 0) {
            return -1;
        }
        if (sorter == null) {
            return row < getRowCount() ? row : -1;
        }
        return row < sorter.getViewRowCount() ? sorter.convertRowIndexToModel(row) : -1;
    }

    /** The active sort keys, primary first. */
    public List<RowSorter.SortKey> getSortingColumns() {
        if (sorter == null) {
            return Collections.emptyList();
        }
        return new ArrayList<RowSorter.SortKey>(sorter.getSortKeys());
    }

    /** How many columns may take part in the sort at once. */
    public int getMaximumSortColumns() {
        if (sorter instanceof DefaultRowSorter) {
            return ((DefaultRowSorter<?, ?>) sorter).getMaxSortKeys();
        }
        return sorter == null ? 0 : 1;
    }

    public void tableChanged(TableModelEvent e) {
        fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
    }

    public int getRowCount() {
        return actualModel.getRowCount();
    }

    public int getColumnCount() {
        return actualModel.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return actualModel.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return actualModel.getColumnClass(column);
    }

    /**
     * In this stub, cells pass straight through in the actual model's order and a Swing row sorter
     * orders the view; JIDE's SortableTableModel sorts and maps rows itself.
     */
    public Object getValueAt(int row, int column) {
        return actualModel.getValueAt(row, column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return actualModel.isCellEditable(row, column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        actualModel.setValueAt(value, row, column);
    }
}
