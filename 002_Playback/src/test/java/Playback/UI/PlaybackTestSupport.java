package Playback.UI;

import static org.junit.jupiter.api.Assertions.fail;

import com.nwoods.jgo.JGoObject;
import com.peldara.net.MXview.view.MXviewNetworkView;
import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.StaticFiles;
import com.peldara.stub.server.StubServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Starts the stand-in server and the playback program once per test JVM (the program is a set of
 * singletons), and works the window the way the mouse does: presses go to the program's own
 * handlers on the event thread.
 */
final class PlaybackTestSupport {
    static ServerState State;
    static int Port;

    private PlaybackTestSupport() {
    }

    static synchronized PlaybackUI start() throws Exception {
        // Only the first call starts things. Later tests reuse the server and the window, because
        // the program is made of singletons.
        if (State == null) {
            State = new ServerState();
            // Port 0 lets the system pick a free port, and the real one is read back.
            Port = StubServer.start(State, new StaticFiles("."), 0).getAddress().getPort();
            // The launch arguments are the server address and port, the protocol, then the login,
            // so the session belongs to "admin".
            launcher.main(new String[] {"127.0.0.1", String.valueOf(Port), "http", "admin", "admin", "Monitor"});
        }
        // Also waits for the toolbar, since the frame can be showing before the toolbar is built.
        waitFor(() -> frame() != null && PlaybackUI.getInstance().iplaybackToolbarPanel != null);
        PlaybackUI ui = PlaybackUI.getInstance();
        // Every test starts with no replay running, whatever the previous test left.
        stop(ui);
        return ui;
    }

    /** The program's window once it is shown. */
    static Frame frame() {
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && "MXview Playback".equals(f.getTitle())) {
                return f;
            }
        }
        return null;
    }

    static void waitFor(BooleanSupplier condition) {
        // Fails after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            final boolean[] ok = new boolean[1];
            // The condition is read on the event thread, so Swing state is not read while that
            // thread changes it.
            onEdt(() -> ok[0] = condition.getAsBoolean());
            if (ok[0]) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the waiting, and fail then reports it.
                break;
            }
        }
        fail("condition not met in time");
    }

    static void onEdt(Runnable r) {
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Press and release, queued on the event thread (a modal dialog it opens does not block the test). */
    static void click(Component c) {
        SwingUtilities.invokeLater(() -> {
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
        });
    }

    /** A mouse event on the component, handled at once (call on the event thread). */
    static void mouse(Component c, int id, Point p, int button, int clicks, boolean popupTrigger) {
        int mask = button == MouseEvent.BUTTON1 ? MouseEvent.BUTTON1_DOWN_MASK : MouseEvent.BUTTON3_DOWN_MASK;
        // Release and click carry no button mask because the button is up by then.
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED ? 0 : mask,
                p.x, p.y, clicks, popupTrigger, button));
    }

    /** Left click on the map at a point of the view. */
    static void clickMap(Component canvas, Point p, int clicks) {
        mouse(canvas, MouseEvent.MOUSE_PRESSED, p, MouseEvent.BUTTON1, clicks, false);
        mouse(canvas, MouseEvent.MOUSE_RELEASED, p, MouseEvent.BUTTON1, clicks, false);
        // CLICKED follows press and release, as AWT sends it. With clicks set to 2 it makes the
        // double click.
        mouse(canvas, MouseEvent.MOUSE_CLICKED, p, MouseEvent.BUTTON1, clicks, false);
    }

    /** Plays by time from 08:10:36 until the map is there, then stops; returns the root map. */
    static MXviewNetworkView showRootMap(PlaybackUI ui) {
        playByTime(ui, "08", "10", "36", 0);
        waitFor(() -> ui.topologyTabb.getTabCount() == 1 && ui.httpClt.DevicesTable.size() == 7);
        stop(ui);
        return ui.httpClt.GroupTable.get("0").getTopologyView();
    }

    /** The view point at the centre of a map object. */
    static Point center(MXviewNetworkView view, JGoObject obj) {
        Rectangle r = obj.getBoundingRect();
        // The bounding box is in document coordinates. View coordinates depend on the scale and
        // the scroll position.
        return view.docToViewCoords(new Point(r.x + r.width / 2, r.y + r.height / 2));
    }

    /**
     * Press only, queued on the event thread: when the press opens a modal dialog, the release
     * goes to the dialog, not to the blocked window.
     */
    static void press(Component c) {
        SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                MouseEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1)));
    }

    /** A shown window of the type, once it appears. */
    static <T extends Window> T window(Class<T> type) {
        final Object[] found = new Object[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    found[0] = w;
                    return true;
                }
            }
            return false;
        });
        // waitFor fails if no window appears, so found[0] is set whenever this line is reached.
        return type.cast(found[0]);
    }

    /** The first component of the type inside the container, or null. */
    static <T extends Component> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                // Search is depth-first, in component order.
                return type.cast(child);
            }
            if (child instanceof Container) {
                T t = find((Container) child, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The button with the text inside the container, or null. */
    static JButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof JButton && text.equals(((JButton) child).getText())) {
                return (JButton) child;
            }
            if (child instanceof Container) {
                JButton b = button((Container) child, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Stops a running replay with the play button, as the user does. */
    static void stop(PlaybackUI ui) {
        JImageLabelButton play = ui.iplaybackToolbarPanel.jlblPlayEvent;
        final boolean[] playing = new boolean[1];
        // The button status is read on the event thread.
        onEdt(() -> playing[0] = play.GetPlayButtonStatus() == play.PlayBtnPlaying);
        if (playing[0]) {
            click(play);
            // Waits until the button shows stop again.
            waitFor(() -> play.GetPlayButtonStatus() == play.PlayBtnStop);
        }
    }

    /** Plays from the given time of 2024-05-01 by time, at the speed of the given combo position. */
    static void playByTime(PlaybackUI ui, String hour, String min, String sec, int speedIndex) {
        onEdt(() -> {
            ui.iplaybackToolbarPanel.playModeCmbBox.setSelectedIndex(0);
            // The speed is set before the click so the play request is sent with it.
            ui.iplaybackToolbarPanel.playSpeedCmbBox.setSelectedIndex(speedIndex);
            // All tests replay this date.
            ui.strSelectedDate = "2024-05-01";
            ui.strHour = hour;
            ui.strMin = min;
            ui.strSec = sec;
        });
        click(ui.iplaybackToolbarPanel.jlblPlayEvent);
    }
}
