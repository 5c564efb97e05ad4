// Stand-in for JIDE's grid library: FilterableTableModel, a model wrapper that filters rows by column values.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Wraps a model and shows only the rows that pass every column filter. Any change of the
 * wrapped model or of a filter recomputes the visible rows.
 */
public class FilterableTableModel extends AbstractTableModel implements IFilterableTableModel, TableModelListener {

    private final TableModel actualModel;
    private final Map<Integer, Object> filters = new HashMap<Integer, Object>();
    private int[] rows = new int[0];

    public FilterableTableModel(TableModel model) {
        this.actualModel = model;
        model.addTableModelListener(this);
        computeRows();
    }

    public TableModel getActualModel() {
        return actualModel;
    }

    public int getActualRowAt(int row) {
        return row >= 0 && row < rows.length ? rows[row] : -1;
    }

    public boolean isColumnFilterable(int column) {
        return true;
    }

    /**
     * A filter here passes a row only when the cell equals the value (Objects.equals), and each
     * change refilters at once; JIDE's own FilterableTableModel takes Filter objects through
     * addFilter and refilters only when refresh is called.
     */
    public void setColumnFilter(int column, Object value) {
        if (value == null) {
            filters.remove(column);
        } else {
            filters.put(column, value);
        }
        computeRows();
        fireTableDataChanged();
    }

    public Object getColumnFilter(int column) {
        return filters.get(column);
    }

    public void clearFilters() {
        filters.clear();
        computeRows();
        fireTableDataChanged();
    }

    public List<Object> getPossibleValues(int column) {
        Set<Object> values = new LinkedHashSet<Object>();
        for (int r = 0; r < actualModel.getRowCount(); r++) {
            values.add(actualModel.getValueAt(r, column));
        }
        List<Object> list = new ArrayList<Object>(values);
        Collections.sort(list, new Comparator<Object>() {
            public int compare(Object a, Object b) {
                return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
            }
        });
        return list;
    }

    private void computeRows() {
        int n = actualModel.getRowCount();
        int[] kept = new int[n];
        int count = 0;
        for (int r = 0; r < n; r++) {
            boolean pass = true;
            for (Map.Entry<Integer, Object> f : filters.entrySet()) {
                if (f.getKey() >= actualModel.getColumnCount()
                        || !Objects.equals(f.getValue(), actualModel.getValueAt(r, f.getKey()))) {
                    pass = false;
                    break;
                }
            }
            if (pass) {
                kept[count++] = r;
            }
        }
        int[] result = new int[count];
        System.arraycopy(kept, 0, result, 0, count);
        rows = result;
    }

    public void tableChanged(TableModelEvent e) {
        computeRows();
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            fireTableStructureChanged();
        } else {
            fireTableDataChanged();
        }
    }

    public int getRowCount() {
        return rows.length;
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

    public Object getValueAt(int row, int column) {
        return actualModel.getValueAt(rows[row], column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return actualModel.isCellEditable(rows[row], column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        actualModel.setValueAt(value, rows[row], column);
    }
}
