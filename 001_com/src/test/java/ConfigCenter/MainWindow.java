package ConfigCenter;

import UI.MxViewUI;

import com.peldara.net.MXview.launcher;
import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.StaticFiles;
import com.peldara.stub.server.StubServer;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The stand-in server in this JVM on a free port of 127.0.0.1 and the client's main window logged
 * in to it as admin (started once for all tests). Message boxes are answered Yes/OK and their
 * texts kept in Messages.
 */
final class MainWindow {
    static launcher Frame;
    static MxViewUI UI;
    static final List<String> Messages = Collections.synchronizedList(new ArrayList<>());

    private MainWindow() {
    }

    static synchronized MxViewUI start() throws Exception {
        if (UI != null) {
            return UI;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 50);
        server.createContext("/", new StubServer(new ServerState(), new StaticFiles(System.getProperty("user.dir"))));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        Frame = new launcher("127.0.0.1", String.valueOf(server.getAddress().getPort()), "http://", "admin", "admin", "MXview");
        UI = MxViewUI.getInstance();
        Thread answer = new Thread(() -> {
            List<JOptionPane> seen = new ArrayList<>();
            while (true) {
                for (Window w : Window.getWindows()) {
                    JOptionPane pane = w.isShowing() && w instanceof JDialog ? find(w, JOptionPane.class) : null;
                    // answered on the event thread after the dialog's own "shown" handling, which
                    // resets the value; seen on two rounds to be sure it has run
                    if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE && !seen.contains(pane)) {
                        seen.add(pane);
                    } else if (pane != null && seen.remove(pane) && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                        Messages.add(String.valueOf(pane.getMessage()));
                        SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.YES_OPTION));
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        answer.setDaemon(true);
        answer.start();
        return UI;
    }

    static <T> T find(Container c, Class<T> type) {
        for (Component x : c.getComponents()) {
            if (type.isInstance(x)) {
                return type.cast(x);
            }
            if (x instanceof Container) {
                T t = find((Container) x, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** A private field of a dialog (its controls). */
    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /** The showing window of that class, waiting for it. */
    static <T extends Window> T window(Class<T> type) throws Exception {
        List<T> found = new ArrayList<>();
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    found.add(type.cast(w));
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(100);
        }
    }

    /** Waits until the batch progress dialog has finished and returns its status column. */
    static List<String> finishedBatch() throws Exception {
        BatchProgressDlg progress = window(BatchProgressDlg.class);
        javax.swing.JButton close = field(progress, "CloseButton");
        waitFor(close::isEnabled);
        List<String> status = new ArrayList<>();
        for (int i = 0; i < progress.DeviceModel.getRowCount(); i++) {
            status.add(progress.DeviceModel.getValueAt(i, 0) + " " + progress.DeviceModel.getValueAt(i, 1));
        }
        progress.dispose();
        return status;
    }
}
