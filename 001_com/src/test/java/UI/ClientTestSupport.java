package UI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import UI.control.UISelectionManager;

import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.StaticFiles;
import com.peldara.stub.server.StubServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Starts the stand-in server on a free port of 127.0.0.1 and the client through its launcher
 * (log in as admin, main window, trigger stream) once per test JVM: the client is a set of
 * singletons. The rest works the client as a user does (on the event thread) and reads the
 * server as another client does. Needs a display (xvfb-run).
 */
public final class ClientTestSupport {
    /**
     * Null until the first start; start() uses that to set up only once.
     */
    public static ServerState State;
    /** the stand-in server's port (a test that starts its own server sets it) */
    public static int Port;

    /** the settle marks the trigger chain has handled */
    private static final Set<String> Settled = ConcurrentHashMap.newKeySet();
    /**
     * Each settle() takes a new number, so its mark has never been handled before.
     */
    private static final AtomicInteger Marks = new AtomicInteger();

    private ClientTestSupport() {
    }

    public static synchronized MxViewUI start() throws Exception {
        if (State == null) {
            // the client keeps its layout (open maps, selected device) in <home>/MXviewClient.properties
            // and restores it at start: a home of its own, so no other run's layout is taken over
            Files.createDirectories(Paths.get("target"));
            // Set before the launcher runs, because the client reads the layout at start.
            System.setProperty("user.home", Files.createTempDirectory(Paths.get("target"), "client-home").toString());
            State = new ServerState();
            // the project folder (tests run in 001_com): the tool jars are served from its build
            Port = StubServer.start(State, new StaticFiles(".."), 0).getAddress().getPort();
            com.peldara.net.MXview.launcher.main(
                    new String[] {"127.0.0.1", String.valueOf(Port), "http", "admin", "admin", "Monitor"});
            // the launcher shows its frame once init() and start() are done; then the trigger stream opens
            waitFor(() -> frame() != null && State.triggerClientCount() > 0);
            // Added once; every position the chain handles, settle marks included, lands in
            // Settled.
            TriggerMessageConsumer.getInstance().addDevicePositionUpdateListener(units -> units.forEach(u -> Settled.add(u.device_id)));
        }
        return MxViewUI.getInstance();
    }

    /**
     * Waits until the client has handled every message the server pushed so far: the trigger
     * chain changes tables, tree and maps on its own thread, so a test that works on what a server
     * change touches waits for it first. A position of no device goes through the stream after
     * them; the chain reads the stream in order.
     */
    public static void settle() {
        String mark = "settle-" + Marks.incrementAndGet();
        // Sent to every trigger client; the mark counts as handled only once this client's chain
        // has seen it.
        State.broadcast("<Device_Position><Device_Id>" + mark + "</Device_Id></Device_Position>");
        waitFor("the trigger stream handled", () -> Settled.contains(mark));
    }

    public static Frame frame() {
        for (Frame f : Frame.getFrames()) {
            // Only a showing frame titled MXview; null until the main window shows.
            if (f.isShowing() && "MXview".equals(f.getTitle())) {
                return f;
            }
        }
        return null;
    }

    public static void waitFor(BooleanSupplier condition) {
        waitFor("condition", condition);
    }

    /**
     * Waits for the condition. Tables and trees the trigger chain changes on its own thread can
     * throw while they are read: that counts as "not yet".
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // 20 s in all, tried every 50 ms.
        long end = System.currentTimeMillis() + 20000;
        RuntimeException last = null;
        while (System.currentTimeMillis() < end) {
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException e) {
                last = e;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        // The last exception, if any, is kept as the cause of the failure.
        fail(what + " not met in time", last);
    }

    /** Runs the task on the event thread and returns its result (or throws what it threw). */
    public static <T> T onEdt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Throwable e) {
                error.set(e);
            }
        });
        // An Exception is rethrown as it is; anything else caught is an Error.
        if (error.get() instanceof Exception) {
            throw (Exception) error.get();
        }
        if (error.get() != null) {
            throw (Error) error.get();
        }
        return result.get();
    }

    /** Returns once the event thread has run what was queued before. */
    public static void flush() {
        try {
            // An empty task: once it has run, everything queued before it has run.
            SwingUtilities.invokeAndWait(() -> { });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // ---- the main window

    /** Selects the devices in the device tree, as clicks there do (once the stream's updates are in). */
    public static void select(String... ids) throws Exception {
        // Settled first, so tree nodes for devices the server just added exist.
        settle();
        MxViewUI ui = MxViewUI.getInstance();
        onEdt(() -> {
            TreePath[] paths = new TreePath[ids.length];
            for (int i = 0; i < ids.length; i++) {
                // An id missing from DevicesTable fails here with a NullPointerException.
                paths[i] = new TreePath(ui.httpClt.DevicesTable.get(ids[i]).getDeviceTreeNode().getPath());
            }
            ui.Devicelisttree.setSelectionPaths(paths);
            // Passes the selection to the selection manager as a tree click does; the check below
            // reads it back.
            ui.UIM.refreshSelectionData(ui.Devicelisttree, UISelectionManager.SELECTION_TREE);
            return null;
        });
        // Compared as sets: the order of the ids does not matter.
        assertEquals(new HashSet<>(Arrays.asList(ids)), new HashSet<>(ui.UIM.getSelectedDeviceId()));
    }

    /** Chooses a main menu item: its handler gets the item's command later on the event thread, as a click does. */
    public static void menu(String text) {
        JMenuItem item = null;
        for (Object o : MxViewUI.getInstance().MenuItemList) {
            // No break: if two items share the text, the last one wins.
            if (((JMenuItem) o).getText().equals(text)) {
                item = (JMenuItem) o;
            }
        }
        assertTrue(item != null && item.getActionListeners().length > 0, "no menu item with a handler: " + text);
        JMenuItem found = item;
        // The handler may open a modal dialog; run later so the test is not blocked.
        SwingUtilities.invokeLater(() -> {
            for (ActionListener l : found.getActionListeners()) {
                l.actionPerformed(new ActionEvent(found, ActionEvent.ACTION_PERFORMED, found.getActionCommand()));
            }
        });
    }

    /** Clicks later on the event thread (the click may open a modal dialog). */
    public static void later(AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    // ---- windows and their parts

    /** The showing window of the type, or null. */
    public static <T extends Window> T showing(Class<T> type) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing()) {
                return type.cast(w);
            }
        }
        return null;
    }

    /** The showing window of the type, once it appears. */
    public static <T extends Window> T window(Class<T> type) {
        waitFor("a " + type.getSimpleName(), () -> showing(type) != null);
        // what the showing queued (a dialog may fill itself then) has run
        flush();
        return showing(type);
    }

    /** The showing dialog with the title, once it appears. */
    public static JDialog titled(String title) {
        Predicate<JDialog> titled = d -> d.isShowing() && title.equals(d.getTitle());
        waitFor("dialog " + title, () -> findOrNull(null, JDialog.class, titled) != null);
        return findOrNull(null, JDialog.class, titled);
    }

    /** The first component of the type inside the container, or null. */
    public static <T> T find(Container c, Class<T> type) {
        return findOrNull(c, type, x -> true);
    }

    /** The first component of the type inside the container that passes the test, once there is one. */
    public static <T> T find(Container c, Class<T> type, Predicate<T> test) {
        waitFor("a " + type.getSimpleName(), () -> findOrNull(c, type, test) != null);
        return findOrNull(c, type, test);
    }

    /** The first component of the type inside the container (null: in any window) that passes the test, or null. */
    public static <T> T findOrNull(Container c, Class<T> type, Predicate<T> test) {
        // Depth first, in the order the windows or components are listed; the first match wins.
        for (Component child : c == null ? Window.getWindows() : c.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T t = findOrNull((Container) child, type, test);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Every component of the type inside the container, in order. */
    public static <T> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A match is searched inside too, so nested matches are all listed.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    /** The button with the text inside the container, once it is there. */
    public static AbstractButton button(Container c, String text) {
        return find(c, AbstractButton.class, b -> text.equals(b.getText()));
    }

    /** A private field (the generated forms keep their controls private), of the class or a superclass. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) {
        // Walks up from the runtime class, so a field of the subclass shadows one of the same name
        // above.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    // ---- message boxes and file choosers

    /** The option pane of the message or question dialog that is open or opens next. */
    public static JOptionPane pane() {
        return optionPane(p -> true);
    }

    /** The option pane with that message, once it shows. */
    public static JOptionPane optionPane(String message) {
        return optionPane(p -> message.equals(p.getMessage()));
    }

    /** The showing option pane with that message, or null. */
    public static JOptionPane messageShowing(String message) {
        return optionPaneOrNull(p -> message.equals(p.getMessage()));
    }

    private static JOptionPane optionPaneOrNull(Predicate<JOptionPane> test) {
        // Only panes inside a showing dialog count; a closed dialog can still be listed.
        JDialog open = findOrNull(null, JDialog.class, d -> d.isShowing() && findOrNull(d, JOptionPane.class, test) != null);
        return open == null ? null : findOrNull(open, JOptionPane.class, test);
    }

    /**
     * The dialog of an option pane sets the pane's value back to "none" when it handles its
     * "shown" event, which drops an answer given before. Once the event thread has run one task
     * after the dialog began to show, that event comes before whatever the test queues next.
     */
    private static JOptionPane optionPane(Predicate<JOptionPane> test) {
        waitFor("a message", () -> optionPaneOrNull(test) != null);
        JOptionPane pane = optionPaneOrNull(test);
        flush();
        return pane;
    }

    /** Answers the next message or question dialog; its message. */
    public static String answer(int option) throws Exception {
        JOptionPane p = pane();
        return onEdt(() -> {
            String message = String.valueOf(p.getMessage());
            // Set on the event thread, after the dialog's "shown" handling (see optionPane).
            p.setValue(option);
            return message;
        });
    }

    /** Waits for the message and closes it as OK; what the OK press does after it has run on return. */
    public static void closeMessage(String message) throws Exception {
        JOptionPane pane = optionPane(message);
        // OK closes the dialog; the flush then lets what the close queued run.
        SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
        flush();
    }

    /** Picks the file in the file chooser that is open or opens next. */
    public static void approve(File f) throws Exception {
        JFileChooser chooser = chooser();
        onEdt(() -> {
            chooser.setSelectedFile(f);
            chooser.approveSelection();
            return null;
        });
    }

    /** The file chooser that is open or opens next. */
    public static JFileChooser chooser() {
        // find without a test does not wait: a dialog with no chooser is just skipped.
        Predicate<JDialog> open = d -> d.isShowing() && find(d, JFileChooser.class) != null;
        waitFor("a file chooser", () -> findOrNull(null, JDialog.class, open) != null);
        return find(findOrNull(null, JDialog.class, open), JFileChooser.class);
    }

    // ---- the server, as another client reads it

    /** A request to the server with the session's hash (none: no cookie); the reply. */
    public static String get(String hash, String request) {
        // Always under /goform/; the reply is read as UTF-8.
        return new String(bytes(hash, "/goform/" + request), StandardCharsets.UTF_8);
    }

    /** A request of this client's session, straight to the server; the reply. */
    public static String server(String request) {
        return get(MxViewUI.getInstance().HashCode, request);
    }

    public static byte[] bytes(String hash, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Port + path).openConnection();
            // null sends no cookie, so the request belongs to no session.
            if (hash != null) {
                c.setRequestProperty("Cookie", "Hash=" + hash);
            }
            // getInputStream throws on an error status; that leaves as UncheckedIOException.
            try (InputStream in = c.getInputStream()) {
                return in.readAllBytes();
            } finally {
                c.disconnect();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A session of its own (another client's), read from the login reply as the launcher does. */
    public static String login(String uid, String pwd) {
        String reply = get(null, "account?action=login&uid=" + uid + "&pwd=" + pwd);
        int h = reply.indexOf("Hash=");
        // From after "Hash=" (5 characters) to the next ';': "Hash=ab12;" gives "ab12".
        return reply.substring(h + 5, reply.indexOf(';', h));
    }

    /** The program this JVM started with that jar. */
    public static ProcessHandle child(String jar) {
        // An array so the lambda can set it.
        ProcessHandle[] found = new ProcessHandle[1];
        waitFor(() -> {
            Optional<ProcessHandle> p = ProcessHandle.current().descendants()
                    .filter(h -> arguments(h).stream().anyMatch(a -> a.endsWith(jar))).findFirst();
            p.ifPresent(h -> found[0] = h);
            return p.isPresent();
        });
        return found[0];
    }

    public static List<String> arguments(ProcessHandle p) {
        // Arguments the system does not report give an empty list.
        return Arrays.asList(p.info().arguments().orElse(new String[0]));
    }
}
