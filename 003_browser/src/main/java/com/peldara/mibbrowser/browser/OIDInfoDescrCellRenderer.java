/*
 * Renders a table cell as a word-wrapped text area and makes the row tall enough for the wrapped
 * text.
 */
package com.peldara.mibbrowser.browser;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

/** Shows a value of the OID information wrapped over as many lines as it needs. */
public class OIDInfoDescrCellRenderer extends JTextArea implements TableCellRenderer {

    public OIDInfoDescrCellRenderer() {
        setLineWrap(true);
        setWrapStyleWord(true);
        setFont(MainBrowser.DefaultFont);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // Indentation after each line break is removed, e.g. "a\n    b" is shown as "a\nb", so
        // continuation lines start at the left edge.
        setText(value == null ? "" : value.toString().replaceAll("\n[ \t]+", "\n"));
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        // With the width fixed to the column's and the height unbounded, getPreferredSize gives
        // the height the wrapped text needs. The row is resized only when that height differs.
        setSize(table.getColumnModel().getColumn(column).getWidth(), Short.MAX_VALUE);
        int height = Math.max(getPreferredSize().height, table.getRowHeight());
        if (table.getRowHeight(row) != height) {
            MainBrowser.getInstance().setOIDTableRowHeight(row, height);
        }
        return this;
    }
}
