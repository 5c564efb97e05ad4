/*
 * Replays to the root map, selects the router device with a left click and opens its popup with a
 * right press and release, then runs the popup's first item and checks the properties dialog it
 * opens.
 */
package Playback.UI;

import static Playback.UI.PlaybackTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldara.net.MXview.view.MXviewNetworkView;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.Test;

/** A device's popup on the replayed map opens its properties (as they were then). */
class DevicePopupTest {

    @Test
    void devicePopupShowsTheDevicesProperties() throws Exception {
        PlaybackUI ui = start();
        MXviewNetworkView view = showRootMap(ui);
        Component canvas = view.getComponent(0);
        final JPopupMenu[] popup = new JPopupMenu[1];
        onEdt(() -> {
            // Device "1" is the router; the centre of its node's bounding box, in view
            // coordinates, is where every mouse event of this task goes.
            Point router = center(view, ui.httpClt.DevicesTable.get("1").getDeviceNode());
            clickMap(canvas, router, 1);
            mouse(canvas, MouseEvent.MOUSE_PRESSED, router, MouseEvent.BUTTON3, 1, true);
            mouse(canvas, MouseEvent.MOUSE_RELEASED, router, MouseEvent.BUTTON3, 1, false);
            // While a popup is showing, the menu selection path starts with it, so reading the
            // path in the same event-thread task picks up the menu the right press opened.
            popup[0] = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
        });
        assertEquals("10.0.1.1", ui.strSeletedIP);
        assertTrue(popup[0].isVisible());
        assertEquals(ui.StringTable[3][1], ((JMenuItem) popup[0].getComponent(0)).getText());
        assertEquals(ui.StringTable[3][2], ((JMenuItem) popup[0].getComponent(1)).getText());

        onEdt(() -> {
            // The popup is hidden before the item's action runs, as a menu choice would do.
            popup[0].setVisible(false);
            ((JMenuItem) popup[0].getComponent(0)).doClick();
        });
        JDialog properties = window(JDialog.class);
        assertEquals("Core router", properties.getTitle());
        JTable table = find(properties.getContentPane(), JTable.class);
        assertEquals("10.0.1.1", table.getValueAt(0, 1));
        assertEquals("core-rt", table.getValueAt(4, 1));
    }
}
