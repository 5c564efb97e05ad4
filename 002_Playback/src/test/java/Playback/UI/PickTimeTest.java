/*
 * Sets a date and time in the calendar dialog and checks that it becomes the date, the hour,
 * minute and second fields, the time label and the slider position.
 */
package Playback.UI;

import static Playback.UI.PlaybackTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.SimpleDateFormat;

import javax.swing.JSpinner;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

/** Pick the date and time to replay. */
class PickTimeTest {

    @Test
    void theChosenTimeBecomesThePlaybackTime() throws Exception {
        PlaybackUI ui = start();
        click(ui.iplaybackToolbarPanel.jlblCalendar);
        PlaybackByTimeDlg dlg = window(PlaybackByTimeDlg.class);
        onEdt(() -> {
            try {
                // parse throws a checked exception, which a Runnable cannot pass on, so it is
                // wrapped.
                find(dlg.getContentPane(), JSpinner.class).setValue(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-05-01 08:10:38"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            button(dlg.getContentPane(), UIManager.getString("OptionPane.okButtonText")).doClick();
        });
        waitFor(() -> !dlg.isShowing() && ui.iplaybackToolbarPanel.playModeCmbBox.getSelectedIndex() == 0);
        assertEquals("2024-05-01", ui.strSelectedDate);
        assertEquals("08:10:38", ui.strHour + ":" + ui.strMin + ":" + ui.strSec);
        assertEquals("2024-05-01 08:10:38", ui.iplaybackToolbarPanel.timeLabel.getText());
        // The slider counts minutes of the day and drops the seconds: 08:10:38 gives 8 × 60 + 10 =
        // 490.
        assertEquals(8 * 60 + 10, ui.timeSlider.getValue());
    }
}
