package Playback.UI;

import static Playback.UI.PlaybackTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The map, the event list and the clock follow the recording. */
class WatchReplayTest {

    @Test
    void recordedChangesAppearAsTheirTimePasses() throws Exception {
        PlaybackUI ui = start();
        // Replay starts at 08:10:36, a few seconds before device 5's change at 08:10:40.
        playByTime(ui, "08", "10", "36", 2);
        // the state of 08:10:36: device 5 still answers, two events so far
        waitFor(() -> ui.httpClt.DevicesTable.get("5") != null && ui.RecentEventmodel.getRowCount() == 2);
        assertEquals(0, ui.httpClt.DevicesTable.get("5").Severity);
        // A device at severity 0 has no border; the border appears with severity 2.
        assertNull(ui.httpClt.DevicesTable.get("5").getDeviceNode().getBorder());

        // 08:10:40: device 5 stops answering; its event comes on top of the list
        waitFor(() -> ui.httpClt.DevicesTable.get("5").Severity == 2 && ui.RecentEventmodel.getRowCount() == 3);
        assertEquals(3, ui.RecentEventmodel.getValueAt(0, 1));
        assertNotNull(ui.httpClt.DevicesTable.get("5").getDeviceNode().getBorder());
        // A string comparison orders these times correctly because the "yyyy-MM-dd HH:mm:ss"
        // fields are fixed width.
        assertTrue(ui.iplaybackToolbarPanel.timeLabel.getText().compareTo("2024-05-01 08:10:40") >= 0);
        stop(ui);
    }
}
