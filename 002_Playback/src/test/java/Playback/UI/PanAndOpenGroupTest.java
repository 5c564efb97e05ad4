/*
 * Drags on a zoomed-in map and checks that the view scrolled, then fits the map and double-clicks
 * group "1" to open its map in a second tab, selected and titled "Plant A".
 */
package Playback.UI;

import static Playback.UI.PlaybackTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldara.net.MXview.view.MXviewNetworkView;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

/** Pan the map with the hand, and open a group's map by double-clicking the group. */
class PanAndOpenGroupTest {

    @Test
    void dragPansTheMapAndDoubleClickOpensTheGroup() throws Exception {
        PlaybackUI ui = start();
        MXviewNetworkView view = showRootMap(ui);
        Component canvas = view.getComponent(0);
        // zoomed in, the map is larger than the view
        onEdt(() -> view.setScale(1.9));
        Point before = view.getViewPosition();
        onEdt(() -> {
            // The hand moves up 70 pixels, from y 300 to 230, so the view must scroll down the
            // map, giving a larger view y.
            mouse(canvas, MouseEvent.MOUSE_PRESSED, new Point(700, 300), MouseEvent.BUTTON1, 1, false);
            mouse(canvas, MouseEvent.MOUSE_DRAGGED, new Point(700, 280), MouseEvent.BUTTON1, 1, false);
            mouse(canvas, MouseEvent.MOUSE_DRAGGED, new Point(700, 230), MouseEvent.BUTTON1, 1, false);
            mouse(canvas, MouseEvent.MOUSE_RELEASED, new Point(700, 230), MouseEvent.BUTTON1, 1, false);
        });
        assertTrue(view.getViewPosition().y > before.y);

        onEdt(() -> {
            ui.ZoomFit();
            // Fitting and resetting the scroll before center() keeps the computed view point on
            // the group node.
            view.setViewPosition(0, 0);
            Point plantA = center(view, ui.httpClt.GroupTable.get("1").getGroupNode());
            clickMap(canvas, plantA, 1);
            clickMap(canvas, plantA, 2);
        });
        // Polled, since the second tab may appear only after the click task has ended.
        waitFor(() -> ui.topologyTabb.getTabCount() == 2);
        assertEquals("Plant A", ui.topologyTabb.getTitleAt(ui.topologyTabb.getSelectedIndex()));
        assertEquals(ui.httpClt.GroupTable.get("1").getTopologyView(), ui.topologyTabb.getSelectedComponent());
    }
}
