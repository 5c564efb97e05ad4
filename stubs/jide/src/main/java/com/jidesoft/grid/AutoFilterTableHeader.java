// Stand-in for JIDE's grid library: AutoFilterTableHeader, a table header with a filter drop-down per column.
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Header whose filterable columns show a small arrow at their right edge. Clicking the arrow
 * lists "(All)" and the column's distinct values; picking a value shows only the rows having it.
 * Clicks elsewhere on the header keep their usual meaning (sorting, resizing).
 * Enabling the filter first puts the model from createFilterableTableModel under the table's
 * model: below the SortableTableModel of a SortableTable, or in place of a plain table's model.
 */
public class AutoFilterTableHeader extends JTableHeader {

    private static final int ARROW_WIDTH = 14;
    private static final String ALL = "(All)";

    private boolean autoFilterEnabled;
    private IFilterableTableModel filterModel;
    private boolean arrowPressed;

    public AutoFilterTableHeader(JTable table) {
        super(table.getColumnModel());
        setTable(table);
        setDefaultRenderer(new ArrowRenderer(getDefaultRenderer()));
    }

    /** Makes the filter model put under the table's model; override to customise it. */
    protected IFilterableTableModel createFilterableTableModel(TableModel model) {
        return new FilterableTableModel(model);
    }

    public void setAutoFilterEnabled(boolean enabled) {
        autoFilterEnabled = enabled;
        if (enabled && filterModel == null && getTable() != null) {
            JTable table = getTable();
            TableModel model = table.getModel();
            if (model instanceof SortableTableModel) {
                SortableTableModel sortable = (SortableTableModel) model;
                filterModel = createFilterableTableModel(sortable.getActualModel());
                sortable.setActualModel(filterModel);
            } else {
                filterModel = createFilterableTableModel(model);
                table.setModel(filterModel);
            }
        } else if (!enabled && filterModel != null) {
            filterModel.clearFilters();
        }
        repaint();
    }

    public boolean isAutoFilterEnabled() {
        return autoFilterEnabled;
    }

    /** The filter model in use, or null before the filter was first enabled. */
    public IFilterableTableModel getFilterableTableModel() {
        return filterModel;
    }

    private boolean hasArrow(int viewColumn) {
        return autoFilterEnabled && filterModel != null && getTable() != null && viewColumn >= 0
                && filterModel.isColumnFilterable(getTable().convertColumnIndexToModel(viewColumn));
    }

    /** The view column whose arrow is under p, or -1. */
    private int arrowColumnAt(Point p) {
        int col = columnAtPoint(p);
        if (!hasArrow(col)) {
            return -1;
        }
        Rectangle r = getHeaderRect(col);
        return p.x >= r.x + r.width - ARROW_WIDTH && p.x < r.x + r.width - 2 ? col : -1;
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        int id = e.getID();
        if (id == MouseEvent.MOUSE_PRESSED) {
            // a press on an arrow opens the list; its release and click must not sort the column
            int col = SwingUtilities.isLeftMouseButton(e) ? arrowColumnAt(e.getPoint()) : -1;
            arrowPressed = col >= 0;
            if (arrowPressed) {
                showFilterPopup(col);
                return;
            }
        }
        if (arrowPressed && (id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED)) {
            return;
        }
        super.processMouseEvent(e);
    }

    /** Lists "(All)" and the column's values under its header cell; a click applies the choice. */
    private void showFilterPopup(int viewColumn) {
        final int column = getTable().convertColumnIndexToModel(viewColumn);
        final java.util.List<Object> values = new java.util.ArrayList<Object>();
        values.add(null);
        for (Object value : filterModel.getPossibleValues(column)) {
            if (value != null) {
                values.add(value);
            }
        }
        Object[] labels = new Object[values.size()];
        labels[0] = ALL;
        for (int i = 1; i < labels.length; i++) {
            labels[i] = values.get(i).toString();
        }
        final JList<Object> list = new JList<Object>(labels);
        list.setFont(getFont());
        list.setSelectedIndex(Math.max(0, values.indexOf(filterModel.getColumnFilter(column))));
        final JPopupMenu popup = new JPopupMenu();
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                int index = list.locationToIndex(e.getPoint());
                if (index >= 0) {
                    popup.setVisible(false);
                    filterModel.setColumnFilter(column, values.get(index));
                    repaint();
                }
            }
        });
        list.setVisibleRowCount(Math.min(labels.length, 15));
        Rectangle r = getHeaderRect(viewColumn);
        JScrollPane scroll = new JScrollPane(list);
        scroll.setBorder(null);
        scroll.setPreferredSize(new Dimension(Math.max(r.width, list.getPreferredScrollableViewportSize().width + 20),
                list.getPreferredScrollableViewportSize().height + 4));
        popup.setLayout(new BorderLayout());
        popup.add(scroll, BorderLayout.CENTER);
        popup.show(this, r.x, r.y + r.height);
    }

    /** Draws the base header cell with an arrow on its right when the column can be filtered. */
    private class ArrowRenderer implements TableCellRenderer {
        private final TableCellRenderer base;
        private final JPanel panel = new JPanel(new BorderLayout());
        private final JLabel arrow = new JLabel();

        ArrowRenderer(TableCellRenderer base) {
            this.base = base;
            panel.setOpaque(false);
            arrow.setPreferredSize(new Dimension(ARROW_WIDTH, 1));
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            Component c = base.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (!hasArrow(column)) {
                return c;
            }
            boolean filtered = filterModel.getColumnFilter(table.convertColumnIndexToModel(column)) != null;
            arrow.setIcon(new ArrowIcon(filtered ? Color.BLUE : Color.DARK_GRAY));
            panel.removeAll();
            panel.add(c, BorderLayout.CENTER);
            panel.add(arrow, BorderLayout.EAST);
            return panel;
        }
    }

    private static class ArrowIcon implements Icon {
        private final Color color;

        ArrowIcon(Color color) {
            this.color = color;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(color);
            g.fillPolygon(new int[] {x + 2, x + 10, x + 6}, new int[] {y + 3, y + 3, y + 8}, 3);
        }

        public int getIconWidth() {
            return 12;
        }

        public int getIconHeight() {
            return 10;
        }
    }
}
