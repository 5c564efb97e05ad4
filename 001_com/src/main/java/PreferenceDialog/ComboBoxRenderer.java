package PreferenceDialog;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a table cell as a combo box of the given items with the cell's value selected; pairs with
 * ComboBoxEditor.
 */
public class ComboBoxRenderer extends JComboBox implements TableCellRenderer {

	public ComboBoxRenderer(Object[] items) {
		super(items);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		} else {
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}
		// Uses the table's font so the box matches the other cells.
		setFont(table.getFont());
		// The box is not editable, so a value outside the items leaves the previous selection in
		// place.
		setSelectedItem(value);
		return this;
	}
}
