/*
 * Logs out through the banner's first component and checks that the server dropped the session and
 * that the program asked to exit with status 0.
 */
package Playback.UI;

import static Playback.UI.PlaybackTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import RaldeVel.UIBasicParameters;

import java.security.Permission;

import org.junit.jupiter.api.Test;

/** Log out: the server ends the session and the program exits. */
class LogoutTest {

    @Test
    @SuppressWarnings("removal")
    void logoutEndsTheSessionAndExits() throws Exception {
        PlaybackUI ui = start();
        String hash = UIBasicParameters.HashCode;
        assertNotNull(State.sessionUser(hash));
        final int[] exitStatus = {-1};
        // The manager grants every permission and only turns System.exit into a recorded status
        // and a SecurityException, so the shared test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            click(find(frame(), BannerPanel.class).getComponent(0));
            // exitStatus starts at -1, so this wait ends only once an exit with status 0 is
            // attempted.
            waitFor(() -> exitStatus[0] == 0);
        } finally {
            System.setSecurityManager(null);
        }
        assertNull(State.sessionUser(hash));
        assertEquals(0, exitStatus[0]);
    }
}
