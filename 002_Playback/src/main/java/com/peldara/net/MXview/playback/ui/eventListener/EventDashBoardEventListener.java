package com.peldara.net.MXview.playback.ui.eventListener;

import Playback.Event.MXviewEventTable;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Sizes the columns of the playback event table once the table has a width: the table cannot do
 * it in its constructor (width 0) and removes this listener after the first real sizing.
 */
public class EventDashBoardEventListener extends ComponentAdapter {

    private MXviewEventTable EventTable;

    public EventDashBoardEventListener(MXviewEventTable table) {
        EventTable = table;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        // Runs on every change of size while the listener is attached.
        EventTable.adjustEachColumn();
    }

    @Override
    public void componentShown(ComponentEvent e) {
        // Showing the table also sizes the columns, not only a change of size.
        EventTable.adjustEachColumn();
    }
}
