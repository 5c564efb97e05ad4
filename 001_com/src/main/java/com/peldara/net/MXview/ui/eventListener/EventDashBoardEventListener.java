package com.peldara.net.MXview.ui.eventListener;

import Event.MXviewEventTable;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Resize listener of the event dashboard table: the column widths are set from their ratios once
 * the table has a width (the table then removes this listener).
 */
public class EventDashBoardEventListener extends ComponentAdapter {
	private MXviewEventTable Table;

	public EventDashBoardEventListener(MXviewEventTable table) {
		// Every resize event comes here; the table, not this listener, decides when the column
		// widths are applied.
		Table = table;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		Table.adjustEachColumn();
	}
}
