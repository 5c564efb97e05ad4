/*
 * Drives the playback window through one play-and-stop cycle: a replay started by time must lock
 * the mode box, the time slider and the calendar while the clock runs on, and a second click on
 * play must unlock them and freeze the clock.
 */
package Playback.UI;

import static Playback.UI.PlaybackTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Window;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Play and stop the replay. */
class PlayStopTest {

    @Test
    void playLocksTheControlsAndRunsTheClockStopReleasesThem() throws Exception {
        PlaybackUI ui = start();
        playByTime(ui, "08", "10", "30", 4);
        JImageLabelButton play = ui.iplaybackToolbarPanel.jlblPlayEvent;
        waitFor(() -> play.GetPlayButtonStatus() == play.PlayBtnPlaying && !ui.iplaybackToolbarPanel.playModeCmbBox.isEnabled()
                && !ui.timeSlider.isEnabled() && ui.httpClt.DevicesTable.size() > 0);
        // The label holds "yyyy-MM-dd HH:mm:ss" text, so string order is time order, and passing
        // 08:10:30 shows that the clock moves.
        waitFor(() -> ui.iplaybackToolbarPanel.timeLabel.getText().compareTo("2024-05-01 08:10:30") > 0);
        // the calendar is locked while playing
        click(ui.iplaybackToolbarPanel.jlblCalendar);
        // The fixed second gives a dialog that did open time to show before the check.
        Thread.sleep(1000);
        assertFalse(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof PlaybackByTimeDlg && w.isShowing()));

        click(play);
        waitFor(() -> play.GetPlayButtonStatus() == play.PlayBtnStop && ui.iplaybackToolbarPanel.playModeCmbBox.isEnabled()
                && ui.timeSlider.isEnabled() && !ui.bisPlaying);
        String stoppedAt = ui.iplaybackToolbarPanel.timeLabel.getText();
        // An unchanged label after 1.5 seconds shows that no update arrives once stopped.
        Thread.sleep(1500);
        assertEquals(stoppedAt, ui.iplaybackToolbarPanel.timeLabel.getText());
    }
}
