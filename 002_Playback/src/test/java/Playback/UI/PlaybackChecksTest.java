/*
 * Checks the guards around starting and ending a replay and around playback times read by
 * LiveUpdateParser. Three cases are covered: play by event with no event chosen, a replay that
 * runs out of recorded data, and times that either move the toolbar clock or are ignored. Each
 * test begins from start() and waits on the state of the controls, not on fixed delays.
 */
package Playback.UI;

import static Playback.UI.PlaybackTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Playback.XMLParser.LiveUpdateParser;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.time.LocalDate;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

/** The checks the playback paths make. */
class PlaybackChecksTest {

    @Test
    void playByEventWithoutAnEventWarnsAndStaysStopped() throws Exception {
        PlaybackUI ui = start();
        onEdt(() -> {
            // Index 1 with event ID 0 is the case that the test name describes, so the press must
            // bring up the warning text held at StringTable[75][18].
            ui.iplaybackToolbarPanel.playModeCmbBox.setSelectedIndex(1);
            ui.PlaybackData.SetPlaybackEventID(0);
        });
        press(ui.iplaybackToolbarPanel.jlblPlayEvent);
        JDialog warning = window(JDialog.class);
        JOptionPane pane = find(warning.getContentPane(), JOptionPane.class);
        assertEquals(ui.StringTable[75][18], pane.getMessage());
        onEdt(() -> warning.dispose());
        JImageLabelButton play = ui.iplaybackToolbarPanel.jlblPlayEvent;
        waitFor(() -> play.GetPlayButtonStatus() == play.PlayBtnStop);
        assertFalse(ui.bisPlaying);
        // No topology tab was opened, so the refused start built no view.
        assertEquals(0, ui.topologyTabb.getTabCount());
        // the release leaves it stopped: next and previous stay usable, and the next press warns again
        Runnable release = () -> mouse(play, MouseEvent.MOUSE_RELEASED, new Point(5, 5), MouseEvent.BUTTON1, 1, false);
        // The release must not start anything either; afterwards both event-stepping buttons are
        // still enabled.
        onEdt(release);
        assertTrue(ui.iplaybackToolbarPanel.jlblNextEvnet.isEnabled() && ui.iplaybackToolbarPanel.jlblPreviousEvent.isEnabled());
        press(play);
        JDialog again = window(JDialog.class);
        assertEquals(ui.StringTable[75][18], find(again.getContentPane(), JOptionPane.class).getMessage());
        onEdt(() -> again.dispose());
        waitFor(() -> play.GetPlayButtonStatus() == play.PlayBtnStop);
        // The second press also gets its release, leaving the button as it was found.
        onEdt(release);
    }

    @Test
    void theEndOfTheReplayPutsThePlayButtonBack() throws Exception {
        PlaybackUI ui = start();
        // nothing was recorded after tomorrow: the replay ends after the state of then
        String tomorrow = LocalDate.now().plusDays(1).toString();
        onEdt(() -> {
            ui.iplaybackToolbarPanel.playModeCmbBox.setSelectedIndex(0);
            ui.strSelectedDate = tomorrow;
        });
        click(ui.iplaybackToolbarPanel.jlblPlayEvent);
        JImageLabelButton play = ui.iplaybackToolbarPanel.jlblPlayEvent;
        // the stream's end is handled on the consumer thread
        waitFor(() -> ui.httpClt.DevicesTable.size() == 8 && play.GetPlayButtonStatus() == play.PlayBtnStop && !ui.bisPlaying
                && ui.iplaybackToolbarPanel.playModeCmbBox.isEnabled() && ui.timeSlider.isEnabled());
        // The calendar button uses the same status values and must also read stop.
        assertEquals(ui.iplaybackToolbarPanel.jlblCalendar.PlayBtnStop, ui.iplaybackToolbarPanel.jlblCalendar.GetPlayButtonStatus());
    }

    @Test
    void playbackTimesBefore1973LeaveTheClock() throws Exception {
        PlaybackUI ui = start();
        String clock = ui.iplaybackToolbarPanel.timeLabel.getText();
        // A 1970 time falls before the cut-off in the test name, so the label keeps its earlier
        // text.
        new LiveUpdateParser().doParse(new InputSource(new StringReader(
                "<Playback_Data><Playback_Time>1970-01-01 00:00:10</Playback_Time></Playback_Data>")));
        assertEquals(clock, ui.iplaybackToolbarPanel.timeLabel.getText());
        // A later time replaces the label text, and its hour field is copied into strHour.
        new LiveUpdateParser().doParse(new InputSource(new StringReader(
                "<Playback_Data><Playback_Time>2024-05-01 07:05:09</Playback_Time></Playback_Data>")));
        assertEquals("2024-05-01 07:05:09", ui.iplaybackToolbarPanel.timeLabel.getText());
        assertEquals("07", ui.strHour);
    }

    @Test
    void anIndentedPlaybackTimeSetsTheClock() throws Exception {
        PlaybackUI ui = start();
        // Newlines and indentation around the element must not keep the parser from reading the
        // time.
        new LiveUpdateParser().doParse(new InputSource(new StringReader(
                "<Playback_Data>\n  <Playback_Time>2024-05-02 09:15:00</Playback_Time>\n  </Playback_Data>")));
        assertEquals("2024-05-02 09:15:00", ui.iplaybackToolbarPanel.timeLabel.getText());
    }
}
