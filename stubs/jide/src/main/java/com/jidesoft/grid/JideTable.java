// Stand-in for JIDE's grid library: JideTable, a JTable with auto-fit columns, resizable and auto-sized rows.
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * JTable plus: a renderer for every cell that has no column renderer; double-click on a header
 * column border fits that column to its content (setColumnAutoResizable); rows that fit their
 * content after each model change (setRowAutoResizes); rows resized by dragging their bottom
 * border (setRowResizable).
 * No field has an initializer: JTable's constructor calls overridden methods before they run.
 */
public class JideTable extends JTable {

    private TableCellRenderer defaultCellRenderer;
    private boolean columnAutoResizable;
    private boolean rowAutoResizes;
    private boolean rowResizable;
    private boolean rowResizePending;
    private MouseAdapter columnFitter;
    private RowResizer rowResizer;

    public JideTable() {
        super();
    }

    public JideTable(TableModel model) {
        super(model);
    }

    /** Renderer used for every cell whose column has no renderer of its own. */
    public void setDefaultCellRenderer(TableCellRenderer renderer) {
        defaultCellRenderer = renderer;
        repaint();
    }

    public TableCellRenderer getDefaultCellRenderer() {
        return defaultCellRenderer;
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        TableColumn tc = getColumnModel().getColumn(column);
        if (tc.getCellRenderer() == null && defaultCellRenderer != null) {
            return defaultCellRenderer;
        }
        return super.getCellRenderer(row, column);
    }

    /** With true, a double-click on the right border of a header cell fits the column. */
    public void setColumnAutoResizable(boolean autoResizable) {
        columnAutoResizable = autoResizable;
        installColumnFitter(getTableHeader());
    }

    public boolean isColumnAutoResizable() {
        return columnAutoResizable;
    }

    @Override
    public void setTableHeader(JTableHeader header) {
        JTableHeader old = getTableHeader();
        if (old != null && columnFitter != null) {
            old.removeMouseListener(columnFitter);
        }
        super.setTableHeader(header);
        if (columnAutoResizable) {
            installColumnFitter(header);
        }
    }

    private void installColumnFitter(JTableHeader header) {
        if (header == null) {
            return;
        }
        if (columnFitter == null) {
            columnFitter = new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (!columnAutoResizable || e.getClickCount() != 2 || !SwingUtilities.isLeftMouseButton(e)) {
                        return;
                    }
                    JTableHeader h = (JTableHeader) e.getSource();
                    Point p = e.getPoint();
                    int col = h.columnAtPoint(new Point(p.x - 3, p.y));
                    if (col >= 0 && Math.abs(h.getHeaderRect(col).x + h.getHeaderRect(col).width - p.x) <= 3) {
                        fitColumn(col);
                    }
                }
            };
        }
        header.removeMouseListener(columnFitter);
        header.addMouseListener(columnFitter);
    }

    /** Sets the view column's width to the widest of its header and cells. */
    void fitColumn(int viewColumn) {
        TableColumn tc = getColumnModel().getColumn(viewColumn);
        int width = 0;
        JTableHeader header = getTableHeader();
        if (header != null) {
            TableCellRenderer hr = tc.getHeaderRenderer() != null ? tc.getHeaderRenderer() : header.getDefaultRenderer();
            width = hr.getTableCellRendererComponent(this, tc.getHeaderValue(), false, false, -1, viewColumn)
                    .getPreferredSize().width;
        }
        for (int row = 0; row < getRowCount(); row++) {
            Component c = prepareRenderer(getCellRenderer(row, viewColumn), row, viewColumn);
            width = Math.max(width, c.getPreferredSize().width);
        }
        width += getIntercellSpacing().width + 2;
        tc.setPreferredWidth(width);
        tc.setWidth(width);
        doLayout();
        repaint();
    }

    /** With true, rows are fitted to their content (TableUtils.autoResizeAllRows) after model changes. */
    public void setRowAutoResizes(boolean autoResizes) {
        rowAutoResizes = autoResizes;
        if (autoResizes) {
            scheduleRowResize();
        }
    }

    public boolean isRowAutoResizes() {
        return rowAutoResizes;
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);
        if (rowAutoResizes) {
            scheduleRowResize();
        }
    }

    private void scheduleRowResize() {
        if (rowResizePending) {
            return;
        }
        rowResizePending = true;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                rowResizePending = false;
                TableUtils.autoResizeAllRows(JideTable.this);
            }
        });
    }

    /** With true, the user can drag the bottom border of a row to change its height. */
    public void setRowResizable(boolean resizable) {
        rowResizable = resizable;
        if (resizable && rowResizer == null) {
            rowResizer = new RowResizer();
            addMouseListener(rowResizer);
            addMouseMotionListener(rowResizer);
        }
    }

    public boolean isRowResizable() {
        return rowResizable;
    }

    private class RowResizer extends MouseInputAdapter {
        private int row = -1;
        private int startY;
        private int startHeight;
        private Cursor saved;

        /** Row whose bottom border is within 3 pixels of y, or -1. */
        private int borderRow(Point p) {
            int r = rowAtPoint(new Point(p.x, p.y - 3));
            if (r < 0) {
                return -1;
            }
            java.awt.Rectangle rect = getCellRect(r, 0, true);
            return Math.abs(rect.y + rect.height - p.y) <= 3 ? r : -1;
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            if (!rowResizable) {
                return;
            }
            boolean onBorder = borderRow(e.getPoint()) >= 0;
            if (onBorder && saved == null) {
                saved = getCursor();
                setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
            } else if (!onBorder && saved != null) {
                setCursor(saved);
                saved = null;
            }
        }

        @Override
        public void mousePressed(MouseEvent e) {
            row = rowResizable ? borderRow(e.getPoint()) : -1;
            if (row >= 0) {
                startY = e.getY();
                startHeight = getRowHeight(row);
                e.consume();
            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (row >= 0) {
                setRowHeight(row, Math.max(8, startHeight + e.getY() - startY));
                e.consume();
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            row = -1;
        }
    }
}
