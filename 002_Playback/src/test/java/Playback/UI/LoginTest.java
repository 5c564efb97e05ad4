package Playback.UI;

import static Playback.UI.PlaybackTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import RaldeVel.UIBasicParameters;

import org.junit.jupiter.api.Test;

/** Log in and open the playback window; and the launch check of the server address. */
class LoginTest {

    @Test
    void loginOpensThePlaybackWindow() throws Exception {
        PlaybackUI ui = start();
        // The session stored under the program's HashCode belongs to the user given at launch in
        // start().
        assertEquals("admin", State.sessionUser(UIBasicParameters.HashCode));
        assertEquals(1, ui.Privilege);
        assertTrue(frame().isAncestorOf(ui.iplaybackToolbarPanel));
        // texts come from the server's language file
        assertEquals(ui.StringTable[75][6], ui.iplaybackToolbarPanel.playModeCmbBox.getSelectedItem());
        // Without this check, the assertEquals above would also pass on two empty texts.
        assertFalse(ui.StringTable[75][6].isEmpty());
    }

    @Test
    void onlyDottedIPv4AddressesAreAccepted() {
        assertTrue(launcher.isValidIPAddr("127.0.0.1"));
        // 256 is outside the 0 to 255 range of an octet, and host names are not resolved.
        assertFalse(launcher.isValidIPAddr("127.0.0.256"));
        assertFalse(launcher.isValidIPAddr("localhost"));
    }
}
