package com.peldara.net.MXview.report;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer of the availability report grid. The grid's columns are IP, alias, from, to,
 * average, worst and days: the three numeric columns are right-aligned and the others centred,
 * as in the PDF export, and every cell uses the table's font.
 */
public class availabilityRenderer extends DefaultTableCellRenderer {

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setFont(table.getFont());
		// Uses the model index, so alignment follows the data even after the user drags columns
		// around.
		int modelColumn = table.convertColumnIndexToModel(column);
		// Model columns 4 to 6 are average, worst and days.
		if (modelColumn >= 4) {
			setHorizontalAlignment(SwingConstants.RIGHT);
		} else {
			setHorizontalAlignment(SwingConstants.CENTER);
		}
		return this;
	}
}
