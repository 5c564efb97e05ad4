/*
 * Opens the recorded-events dialog, picks event 2 and confirms it, checks that the mode switched
 * to by event with the id in the message, then plays and checks that the replay starts at that
 * event's time.
 */
package Playback.UI;

import static Playback.UI.PlaybackTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

/** Pick the event to replay from the list of recorded events. */
class PickEventTest {

    @Test
    void thePickedEventIsWherePlaybackByEventStarts() throws Exception {
        PlaybackUI ui = start();
        onEdt(() -> ui.iplaybackToolbarPanel.playModeCmbBox.setSelectedIndex(0));
        click(ui.iplaybackToolbarPanel.jlblAllEvent);
        JDialog dlg = window(JDialog.class);
        JTable events = find(dlg.getContentPane(), JTable.class);
        assertTrue(events.getRowCount() >= 5);
        onEdt(() -> {
            for (int r = 0; r < events.getRowCount(); r++) {
                // getValueAt returns an Object, so equals with an Integer finds the row of id 2.
                if (Integer.valueOf(2).equals(events.getValueAt(r, 0))) {
                    events.setRowSelectionInterval(r, r);
                }
            }
            // OK is found by the look and feel's own button text, so the search does not rest on
            // the program's language strings.
            button(dlg.getContentPane(), UIManager.getString("OptionPane.okButtonText")).doClick();
        });
        waitFor(() -> !dlg.isShowing());
        assertEquals(2, ui.PlaybackData.GetPlaybackEventID());
        assertEquals(1, ui.iplaybackToolbarPanel.playModeCmbBox.getSelectedIndex());
        assertEquals(ui.StringTable[75][13] + ": 2", ui.PlayMessage.getText());

        // play by event starts at that event
        click(ui.iplaybackToolbarPanel.jlblPlayEvent);
        waitFor(() -> ui.RecentEventmodel.getRowCount() == 2 && ui.httpClt.DevicesTable.size() > 0);
        assertEquals("2024-05-01 08:05:12", ui.iplaybackToolbarPanel.timeLabel.getText());
        // Stops the replay so the next test finds it idle.
        stop(ui);
    }
}
