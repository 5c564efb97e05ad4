/*
 * Paints every cell of a table column with this one check box, recoloured for the row's selection
 * state and ticked from the cell's value.
 */
package Event;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws the acknowledge column of the event tables as a centred check box.
 */
public class CheckBoxRenderer extends JCheckBox implements TableCellRenderer {

	public CheckBoxRenderer() {
		setHorizontalAlignment(JCheckBox.CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		} else {
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}
		// A null value stays unticked; otherwise the value's text decides, so Boolean.TRUE or
		// "true" in any letter case ticks the box and anything else clears it.
		setSelected(value != null && Boolean.valueOf(value.toString()));
		return this;
	}
}
