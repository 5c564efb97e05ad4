package Playback.UI;

import static Playback.UI.PlaybackTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Seek with the time slider; playing then starts from there. */
class SeekTest {

    @Test
    void draggingTheSliderMovesTheReplayTime() throws Exception {
        PlaybackUI ui = start();
        playByTime(ui, "08", "10", "36", 0);
        // Waits for the replay to fill the map, so the empty map asserted after the seek shows the
        // seek cleared it.
        waitFor(() -> ui.httpClt.DevicesTable.size() > 0);
        stop(ui);

        onEdt(() -> {
            ui.timeSlider.setValueIsAdjusting(true);
            // The slider counts minutes of the day, so 10 * 60 + 15 = 615 is 10:15. The value is
            // set between adjusting on and off, as one drag would set it.
            ui.timeSlider.setValue(10 * 60 + 15);
            ui.timeSlider.setValueIsAdjusting(false);
        });
        assertEquals("2024-05-01 10:15:00", ui.iplaybackToolbarPanel.timeLabel.getText());
        // the map waits for the replay of the new time
        assertEquals(0, ui.httpClt.DevicesTable.size());

        // playing starts there: the state of 10:15, device 8 (added at 08:15) included
        click(ui.iplaybackToolbarPanel.jlblPlayEvent);
        waitFor(() -> ui.httpClt.DevicesTable.get("8") != null);
        assertTrue(ui.iplaybackToolbarPanel.timeLabel.getText().startsWith("2024-05-01 10:15:"));
        stop(ui);
    }

    @Test
    void draggingTheSliderWhilePlayingReplaysFromTheDraggedTime() throws Exception {
        PlaybackUI ui = start();
        playByTime(ui, "08", "12", "00", 0);
        // The later-than-08:12:00 check proves the clock is running before the drag starts.
        waitFor(() -> ui.iplaybackToolbarPanel.timeLabel.getText().startsWith("2024-05-01 08:12:")
                && ui.iplaybackToolbarPanel.timeLabel.getText().compareTo("2024-05-01 08:12:00") > 0);

        // the changes a drag of the thumb makes, one event each: press, a value per move, release
        // (made on the slider itself: its mouse handler ignores a locked slider, and playing locks it)
        onEdt(() -> ui.timeSlider.setValueIsAdjusting(true));
        // 491 down to 485 is 08:11 back to 08:05: seven values, each a separate setValue call.
        for (int minute = 8 * 60 + 11; minute >= 8 * 60 + 5; minute--) {
            final int value = minute;
            onEdt(() -> ui.timeSlider.setValue(value));
        }
        onEdt(() -> ui.timeSlider.setValueIsAdjusting(false));

        // the replay runs on from 08:05, and no stream of an earlier step takes the clock back
        waitFor(() -> ui.iplaybackToolbarPanel.timeLabel.getText().startsWith("2024-05-01 08:05:")
                && ui.iplaybackToolbarPanel.timeLabel.getText().compareTo("2024-05-01 08:05:02") > 0);
        // Gives the stream of an earlier value time to arrive and move the clock back. The clock
        // must still read 08:05 afterwards.
        Thread.sleep(2000);
        String clock = ui.iplaybackToolbarPanel.timeLabel.getText();
        assertTrue(clock.startsWith("2024-05-01 08:05:"), clock);
        stop(ui);
    }
}
