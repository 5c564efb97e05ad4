/*
 * Wraps the standard text cell renderer so that each table using it draws its cells in the
 * client's configured font instead of the table's own.
 */
package PreferenceDialog;

import UI.MxViewUI;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer in the client's default font, left-aligned unless an alignment is given.
 */
public class FontTableRenderer extends DefaultTableCellRenderer {

	public FontTableRenderer() {
		this(SwingConstants.LEFT);
	}

	public FontTableRenderer(int horizontalAlignment) {
		setHorizontalAlignment(horizontalAlignment);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// The font is replaced only when the UI singleton and its default font both exist;
		// otherwise the table font set by the superclass stays.
		if (MxViewUI.getInstance() != null && MxViewUI.getInstance().DefaultFont != null)
			c.setFont(MxViewUI.getInstance().DefaultFont);
		return c;
	}
}
