/*
 * Starts StubServer on port 0 with one session opened for "admin", then launches the tool through
 * NorleLia.main and drives its windows the way a user would. Every read of Swing state runs
 * through onEdt, and every wait through waitFor, which polls on the event thread for up to 20 s.
 * click queues each press with invokeLater, so a modal dialog it opens does not block the test
 * thread. All tests share one tool window and one server state, so a trap imported or changed in
 * one test stays that way for the others.
 */
package norlelia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.StaticFiles;
import com.peldara.stub.server.StubServer;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The tool's jobs as a user does them: the stand-in server on a free port, the tool
 * started through its main with a session of that server, buttons pressed on the event thread.
 * Needs a display (xvfb-run).
 */
class NorleLiaJobsTest {
    /**
     * This is set once in start, and rows() reads the first table inside it.
     */
    static NorleLia Tool;

    @BeforeAll
    static void start() throws Exception {
        ServerState state = new ServerState();
        // Port 0 lets the system pick a free port, which is read back from getAddress and passed
        // to main.
        HttpServer server = StubServer.start(state, new StaticFiles("."), 0);
        String hash = state.openSession("admin");
        NorleLia.main(new String[] {"http://", "127.0.0.1", String.valueOf(server.getAddress().getPort()), hash, "English.txt"});
        // The window may appear later on the event thread, so the test polls until getInstance is
        // showing.
        Tool = waitFor(() -> NorleLia.getInstance().isShowing() ? NorleLia.getInstance() : null);
    }

    @Test
    void t01_startShowsTheToolWindow() {
        assertEquals("Trap Manager", Tool.getTitle());
        assertTrue(button(Tool, "Import from MIB...").isShowing());
    }

    @Test
    void t02_listsTheTrapsTheServerKnows() {
        // contains matches the start of the row, so the description cell that follows it does not
        // affect the result.
        assertTrue(rows().contains("prtPowerFail 1.3.6.1.4.1.50000.0.1 1.3.6.1.4.1.50000"));
    }

    @Test
    void t03_importsTheTrapsOfAMibFileOnce() {
        TrapImportDialog dialog = parseTestMib();
        click(button(dialog, "Import"));
        assertEquals("The selected traps were imported.", answerMessage());
        assertTrue(rows().contains("testPowerDown 1.3.6.1.4.1.99999.0.3 1.3.6.1.4.1.99999"));
        assertTrue(rows().contains("testLinkChange 1.3.6.1.4.1.99999.0.1 1.3.6.1.4.1.99999"));

        dialog = parseTestMib();
        click(button(dialog, "Import"));
        // The second import of the same file answers with one message per trap already known, and
        // each box is read and closed before the next.
        assertEquals("\"testPowerDown\" is already known to the server.", answerMessage());
        assertEquals("\"testLinkChange\" is already known to the server.", answerMessage());
        // The import dialog stays open after the messages, so Cancel closes it.
        click(button(dialog, "Cancel"));
    }

    @Test
    void t04_showsTheDetailsOfAParsedTrap() {
        TrapImportDialog dialog = parseTestMib();
        TrapItemPanel row = waitFor(() -> {
            for (TrapItemPanel p : all(dialog, TrapItemPanel.class)) {
                if (p.getOidName().equals("testLinkChange")) {
                    return p;
                }
            }
            return null;
        });
        click(button(row, "..."));
        TrapItemInfoDialog info = window(TrapItemInfoDialog.class);
        // all() lists the fields in the order the dialog's layout added them: name, OID,
        // enterprise.
        List<JTextField> fields = all(info, JTextField.class);
        assertEquals("1.3.6.1.4.1.99999.0.1", fields.get(1).getText());
        assertEquals("1.3.6.1.4.1.99999", fields.get(2).getText());
        assertTrue(all(info, JTextArea.class).get(0).getText().startsWith("testLinkChange NOTIFICATION-TYPE"));
        click(button(info, "Close"));
        click(button(dialog, "Cancel"));
    }

    @Test
    void t05_changesTheDescriptionOfAKnownTrap() {
        onEdt(() -> {
            JTable table = all(Tool, JTable.class).get(0);
            for (int i = 0; i < table.getRowCount(); i++) {
                if (table.getValueAt(i, 0).equals("pswPortLinkDown")) {
                    // setRowSelectionInterval replaces the selection, so if several rows had this
                    // name the last one would stay selected.
                    table.setRowSelectionInterval(i, i);
                }
            }
        });
        click(button(Tool, "Modify..."));
        TrapModifyDialog dialog = window(TrapModifyDialog.class);
        onEdt(() -> {
            JTextArea descr = all(dialog, JTextArea.class).get(0);
            descr.setText("Port 3 lost its link.");
            // setText alone fires no key event, so a KEY_RELEASED is sent as if a key were typed,
            // for any key listener on the area.
            descr.dispatchEvent(new KeyEvent(descr, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_PERIOD, '.'));
        });
        click(button(dialog, "Modify"));
        assertEquals("The description was modified.", answerMessage());
        // The list may refresh after the message box, so the test polls until the new description
        // shows; after 20 s waitFor fails the test.
        waitFor(() -> rows().contains("pswPortLinkDown 1.3.6.1.4.1.50000.1.0.2 1.3.6.1.4.1.50000.1 Port 3 lost its link.") ? "" : null);
    }

    // ---- driving the windows

    /** Opens the import dialog, picks the test MIB in the file chooser and parses it. */
    private static TrapImportDialog parseTestMib() {
        click(button(Tool, "Import from MIB..."));
        TrapImportDialog dialog = window(TrapImportDialog.class);
        click(button(dialog, "Load MIB"));
        JFileChooser chooser = waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && !all(w, JFileChooser.class).isEmpty()) {
                    return all(w, JFileChooser.class).get(0);
                }
            }
            return null;
        });
        File mib = new File(NorleLiaJobsTest.class.getResource("/TEST-TRAP-MIB.mib").getFile());
        onEdt(() -> {
            chooser.setSelectedFile(mib);
            chooser.approveSelection();
        });
        click(button(dialog, "Parse"));
        // The test MIB holds two traps, so any other number of rows times out.
        waitFor(() -> all(dialog, TrapItemPanel.class).size() == 2 ? "" : null);
        return dialog;
    }

    /** The text of the message box that comes up next, which is then closed with OK. */
    private static String answerMessage() {
        JOptionPane pane = waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && !all(w, JOptionPane.class).isEmpty()) {
                    return all(w, JOptionPane.class).get(0);
                }
            }
            return null;
        });
        String[] text = new String[1];
        onEdt(() -> {
            text[0] = String.valueOf(pane.getMessage());
            // Setting the value closes the box that showMessageDialog opened, as pressing OK
            // would.
            pane.setValue(JOptionPane.OK_OPTION);
        });
        // Waiting until the box is gone keeps the next answerMessage from finding the same pane
        // again.
        waitFor(() -> pane.isShowing() ? null : "");
        return text[0];
    }

    /** The trap list as shown: one "name oid enterprise description" line per row. */
    private static String rows() {
        StringBuilder sb = new StringBuilder();
        onEdt(() -> {
            JTable table = all(Tool, JTable.class).get(0);
            for (int i = 0; i < table.getRowCount(); i++) {
                for (int j = 0; j < table.getColumnCount(); j++) {
                    // Cells are joined with a space, and a newline follows the last cell of each
                    // row.
                    sb.append(table.getValueAt(i, j)).append(j < table.getColumnCount() - 1 ? " " : "\n");
                }
            }
        });
        return sb.toString();
    }

    /** Queued on the event thread, so a modal dialog it opens does not hold the test. */
    private static void click(AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    private static AbstractButton button(Container c, String text) {
        // Only a showing button whose text matches exactly counts; the first one in all()'s order
        // wins.
        return waitFor(() -> {
            for (AbstractButton b : all(c, AbstractButton.class)) {
                if (text.equals(b.getText()) && b.isShowing()) {
                    return b;
                }
            }
            return null;
        });
    }

    private static <T extends Window> T window(Class<T> type) {
        return waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            return null;
        });
    }

    /**
     * Walks depth-first, each parent before its children, so components nested in scroll panes and
     * panels are found; c itself is not included.
     */
    private static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                out.add(type.cast(child));
            }
            if (child instanceof Container) {
                out.addAll(all((Container) child, type));
            }
        }
        return out;
    }

    /** The first non-null answer of the supplier, asked on the event thread, within 20 s. */
    private static <T> T waitFor(Supplier<T> s) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // The lambda cannot assign a local variable, so the answer is passed back through a
            // one-element array.
            Object[] v = new Object[1];
            onEdt(() -> v[0] = s.get());
            if (v[0] != null) {
                @SuppressWarnings("unchecked")
                T t = (T) v[0];
                return t;
            }
            try {
                // Between tries it sleeps 50 ms, which allows up to about 400 tries within 20 s.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        // fail throws, so the return below is only there for the compiler.
        fail("not shown in time");
        return null;
    }

    private static void onEdt(Runnable r) {
        // invokeAndWait throws an Error when called on the event thread, so a nested call runs r
        // directly.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            // This wraps the InvocationTargetException or InterruptedException of invokeAndWait,
            // so an assertion failing inside r reaches the test as its cause.
            throw new RuntimeException(e);
        }
    }
}
