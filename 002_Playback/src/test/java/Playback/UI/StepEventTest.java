/*
 * Checks stepping through recorded events one at a time. The test sets the play mode to index 1
 * and the current event to 3. A click on next must then show event 4, and a click on previous must
 * show event 3 again. Each check waits first, because the replay updates the list and the map
 * asynchronously.
 */
package Playback.UI;

import static Playback.UI.PlaybackTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Step to the next and the previous event. */
class StepEventTest {

    @Test
    void nextAndPreviousShowTheMapAtThoseEvents() throws Exception {
        PlaybackUI ui = start();
        onEdt(() -> {
            ui.iplaybackToolbarPanel.playModeCmbBox.setSelectedIndex(1);
            ui.PlaybackData.SetPlaybackEventID(3);
        });
        click(ui.iplaybackToolbarPanel.jlblNextEvnet);
        // event 4 (08:11:02): device 7 stopped answering
        waitFor(() -> ui.RecentEventmodel.getRowCount() == 4 && ui.httpClt.DevicesTable.get("7") != null);
        assertEquals(4, ui.RecentEventmodel.getValueAt(0, 1));
        assertEquals(2, ui.httpClt.DevicesTable.get("7").Severity);
        assertEquals(4, ui.PlaybackData.GetPlaybackEventID());
        assertEquals(ui.StringTable[75][13] + ": 4", ui.PlayMessage.getText());

        click(ui.iplaybackToolbarPanel.jlblPreviousEvent);
        waitFor(() -> ui.RecentEventmodel.getRowCount() == 3 && ui.httpClt.DevicesTable.get("7") != null);
        // Stepping back puts device 7 back at severity 0, its state at event 3.
        assertEquals(0, ui.httpClt.DevicesTable.get("7").Severity);
        assertEquals(3, ui.PlaybackData.GetPlaybackEventID());
    }
}
