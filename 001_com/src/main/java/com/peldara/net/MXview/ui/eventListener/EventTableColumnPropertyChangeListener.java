package com.peldara.net.MXview.ui.eventListener;

import Event.MXviewEventTable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.TableColumn;

/**
 * Width listener of one event table column: a new width is stored as the column's ratio (and
 * cookie) by the table.
 */
public class EventTableColumnPropertyChangeListener implements PropertyChangeListener {
	private MXviewEventTable Table;
	private TableColumn Column;

	public EventTableColumnPropertyChangeListener(MXviewEventTable table, TableColumn column) {
		Table = table;
		Column = column;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// A TableColumn also fires other property changes, such as "preferredWidth" and
		// "headerValue"; only a change of "width" is stored.
		if ("width".equals(evt.getPropertyName())) {
			Table.saveLastColumnWidth(Column);
		}
	}
}
