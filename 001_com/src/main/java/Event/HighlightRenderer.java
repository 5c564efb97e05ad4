/*
 * Colors event table cells by their row's severity and acknowledged state. Each call finds the
 * severity and description columns by matching header names against the string table. It then
 * takes a base cell from a DefaultTableCellRenderer and sets its colors: blue on white when
 * selected, otherwise a severity color that the acknowledged flag overrides. Description cells
 * come back as a new wrapping text area with the same colors and the stored font.
 */
package Event;

import FennoFen.MXviewSeverity;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * HighlightRenderer.java
 * 
 * class HighlightRenderer
 * Replace the table cell renderer with customized cell renderer
 * 
 */
public class HighlightRenderer extends JTextArea implements TableCellRenderer {

	/**
	 * Localized string table; the lookups below read rows 11 and 43, so it needs at least 44 rows.
	 */
	String[][] stable;
	protected TableCellRenderer renderer;
	protected Color Highlight_Critical;
	protected Color Highlight_Information;
	protected Color Highlight_Warning;
	protected Color Already_Ack_Color;
	int SeverityColumn;
	int DescriptionColumn;
	
	Font font;
	
	
	/**
	 * constructor
	 */	
	public HighlightRenderer(String[][] StringTable,int sColumn,Font defaultFont) {
		stable = StringTable;
		SeverityColumn = sColumn;
		font = defaultFont;
		renderer = new DefaultTableCellRenderer();
		
		Highlight_Critical = MXviewSeverity.EVENT_SEVERITY_CRITICAL_COLOR;
		Highlight_Information = MXviewSeverity.EVENT_SEVERITY_INFO_COLOR;
		Highlight_Warning = MXviewSeverity.EVENT_SEVERITY_WARNNING_COLOR;
		Already_Ack_Color = MXviewSeverity.EVENT_ALREADY_ACK_COLOR;
		
	}
	
	/**
	 * render the event table cell with the severity highlight
	 */	
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		if (renderer == null)
			renderer = new DefaultTableCellRenderer();
		
		// Reset to 6 on each call, so this index is used when no header matches; SeverityColumn
		// instead keeps its constructor or last found value.
		DescriptionColumn = 6;	// fix the description column index
		
		for (int i = 0; i < table.getColumnCount(); i++)
		{
			if (table.getColumnName(i).equals(stable[11][4]))	// find it's index
				SeverityColumn = i;
			if (table.getColumnName(i).equals(stable[11][5]))	// find it's index
				DescriptionColumn = i;
		}
		
		Component comp;

		if (column != DescriptionColumn)	// if the cell is not the waring/event description cell then use default.

			comp = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		else
			comp = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		if (isSelected) {
			comp.setBackground(Color.BLUE);
			comp.setForeground(Color.WHITE);
		} else {
			// Severity text is matched against row 43 entries 2, 0 and 1 in that order; text
			// matching none gets the table's own background.
			if (String.valueOf(table.getValueAt(row, SeverityColumn)).compareTo(stable[43][2]) == 0) {
				comp.setBackground(Highlight_Critical);
				comp.setForeground(Color.BLACK);

			} else if (String.valueOf(table.getValueAt(row, SeverityColumn)).compareTo(stable[43][0]) == 0) {
				comp.setBackground(Highlight_Information);
				comp.setForeground(Color.BLACK);

			} else if (String.valueOf(table.getValueAt(row, SeverityColumn)).compareTo(stable[43][1]) == 0) {
				comp.setBackground(Highlight_Warning);
				comp.setForeground(Color.BLACK);

			} else {
				comp.setBackground(table.getBackground());
				comp.setForeground(Color.BLACK);
			}
			
			// Reads the acknowledged flag from model column 0 through the converted row, so a
			// sorted view still reads the right event; only "true", ignoring case, counts.
			if (Boolean.valueOf(String.valueOf(table.getModel().getValueAt(table.convertRowIndexToModel(row), 0)))) // The event has been acked
			{
				comp.setBackground(Already_Ack_Color);
				comp.setForeground(Color.BLACK);
			}
			
		}

		if (column == DescriptionColumn) {
			// A new text area lets the description wrap; the value must be a String or the cast
			// throws.
			JTextArea txtArea = new JTextArea((String)value);
			txtArea.setFont(font);
			txtArea.setLineWrap(true);
			txtArea.setBackground(comp.getBackground());
			txtArea.setForeground(comp.getForeground());
							
			return (txtArea);
		}
		
		return (comp);
	}

}
