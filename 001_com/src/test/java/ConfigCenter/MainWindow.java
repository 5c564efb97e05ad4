package ConfigCenter;

import UI.ClientTestSupport;
import UI.MxViewUI;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The client's main window logged in to the stand-in server (ClientTestSupport, started once for
 * all tests). Message boxes are answered Yes/OK and their texts kept in Messages.
 */
final class MainWindow {
    /**
     * Filled by the Answer thread, read and cleared by the tests.
     */
    static final List<String> Messages = Collections.synchronizedList(new ArrayList<>());
    private static Thread Answer;

    private MainWindow() {
    }

    static synchronized MxViewUI start() throws Exception {
        MxViewUI ui = ClientTestSupport.start();
        // One answering thread for all tests; a later start only returns the client.
        if (Answer != null) {
            return ui;
        }
        Answer = new Thread(() -> {
            // Panes seen on one round and not yet answered.
            List<JOptionPane> seen = new ArrayList<>();
            while (true) {
                for (Window w : Window.getWindows()) {
                    JOptionPane pane = w.isShowing() && w instanceof JDialog ? ClientTestSupport.find(w, JOptionPane.class) : null;
                    // answered on the event thread after the dialog's own "shown" handling, which
                    // resets the value; seen on two rounds to be sure it has run
                    if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE && !seen.contains(pane)) {
                        seen.add(pane);
                    } else if (pane != null && seen.remove(pane) && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                        // Kept before answering, so a test that waits for the dialog to close
                        // finds the text already there.
                        Messages.add(String.valueOf(pane.getMessage()));
                        // Yes also serves plain messages: YES_OPTION and OK_OPTION are the same
                        // value.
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
        // Daemon: the loop only ends on an interrupt, so it must not keep the JVM alive.
        Answer.setDaemon(true);
        Answer.start();
        return ui;
    }

    /** Waits until the batch progress dialog has finished and returns its status column. */
    static List<String> finishedBatch() throws Exception {
        BatchProgressDlg progress = ClientTestSupport.window(BatchProgressDlg.class);
        javax.swing.JButton close = ClientTestSupport.field(progress, "CloseButton");
        // Close turns on once the batch is done.
        ClientTestSupport.waitFor(close::isEnabled);
        List<String> status = new ArrayList<>();
        for (int i = 0; i < progress.DeviceModel.getRowCount(); i++) {
            status.add(progress.DeviceModel.getValueAt(i, 0) + " " + progress.DeviceModel.getValueAt(i, 1));
        }
        progress.dispose();
        return status;
    }
}
