/*
 * The speed item "8X" must set iSpeed to 8; mode 0 enables the time slider and disables the
 * event-step buttons, and mode 1 reverses that and shows the by-event message.
 */
package Playback.UI;

import static Playback.UI.PlaybackTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Choose play mode and speed. */
class ModeAndSpeedTest {

    @Test
    void speedAndModeSetTheReplayAndTheControls() throws Exception {
        PlaybackUI ui = start();
        playbackToolBarPanel bar = ui.iplaybackToolbarPanel;
        onEdt(() -> bar.playSpeedCmbBox.setSelectedItem("8X"));
        assertEquals(8, ui.iSpeed);

        // Each change runs through invokeAndWait, so the asserts below see the controls as the
        // change left them.
        onEdt(() -> bar.playModeCmbBox.setSelectedIndex(0));
        assertTrue(ui.timeSlider.isEnabled());
        assertFalse(bar.jlblNextEvnet.isEnabled());

        onEdt(() -> bar.playModeCmbBox.setSelectedIndex(1));
        assertFalse(ui.timeSlider.isEnabled());
        assertTrue(bar.jlblNextEvnet.isEnabled() && bar.jlblPreviousEvent.isEnabled());
        assertEquals(ui.StringTable[75][13], ui.PlayMessage.getText());
    }
}
