/*
 * Runs JobListDlg through a whole job life cycle. Add opens the modal JobSchedulingDlg, which is
 * filled and saved on the event thread, and the list grows by one. Selections made with and
 * without the adjusting flag update the detail labels. Show Log writes log.txt to the temporary
 * folder. Delete brings the list back to its first size, and View with nothing selected opens
 * nothing. The helpers jobs() and click() read the list and select in it as a mouse does.
 */
package ConfigCenter;

import static UI.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import UI.MxViewUI;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Add a scheduled job, see it listed with its log, delete it. */
class JobListDlgTest {

    /**
     * Each entry's text is taken with toString in model order.
     */
    static List<String> jobs(JList list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            names.add(list.getModel().getElementAt(i).toString());
        }
        return names;
    }

    /**
     * The selection is made while the list is adjusting and then adjusting ends. This is how a
     * mouse click reaches the listeners, so a listener that checks the adjusting flag sees both
     * events.
     */
    static void click(JList list, int index) {
        list.setValueIsAdjusting(true);
        list.setSelectedIndex(index);
        list.setValueIsAdjusting(false);
    }

    @Test
    void addListShowLogAndDelete() throws Exception {
        MxViewUI ui = MainWindow.start();
        MainWindow.Messages.clear();
        JobListDlg dlg = new JobListDlg(frame(), false);
        dlg.setVisible(true);
        JList list = field(dlg, "JobList");
        assertTrue(jobs(list).contains("Nightly configuration export"), jobs(list).toString());
        int count = list.getModel().getSize();

        // Add opens the modal scheduling dialog
        JButton add = field(dlg, "AddButton");
        // A direct doClick would not return until the modal dialog closed, so the click is queued
        // and window waits for the dialog instead.
        SwingUtilities.invokeLater(add::doClick);
        JobSchedulingDlg job = window(JobSchedulingDlg.class);
        // Checked exceptions cannot leave the Runnable, so they are wrapped. invokeAndWait then
        // throws its InvocationTargetException to the test.
        SwingUtilities.invokeAndWait(() -> {
            try {
                ((JTextField) field(job, "NameTextField")).setText("Export Plant B");
                // Row 5 of the job's device list is selected the way a click selects it.
                click(field(job, "DeviceList"), 5);
                ((JButton) field(job, "SaveButton")).doClick();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Save closes the dialog. waitFor polls for up to 20 s.
        waitFor(() -> !job.isShowing());
        assertTrue(MainWindow.Messages.contains(ui.StringTable[73][24]), MainWindow.Messages.toString());
        assertEquals(count + 1, list.getModel().getSize());
        // a selection by keyboard fires no adjusting event
        list.setSelectedIndex(jobs(list).indexOf("Nightly configuration export"));
        assertEquals("Nightly configuration export", ((JLabel) field(dlg, "JobNameLabel")).getText());
        // The new job's position is looked up by name, so the test does not depend on where it was
        // added in the list.
        int index = jobs(list).indexOf("Export Plant B");
        click(list, index);
        assertEquals(ui.StringTable[73][9], ((JLabel) field(dlg, "JobActionLabel")).getText());

        // the log is downloaded into the temporary folder (the viewer, notepad.exe, is Windows only)
        File log = new File(System.getProperty("java.io.tmpdir"), "log.txt");
        // The old log is deleted first, so reading it afterwards shows that this click wrote it.
        log.delete();
        ((JButton) field(dlg, "ShowLogButton")).doClick();
        assertTrue(Files.readString(log.toPath()).contains("Job added by admin"));

        ((JButton) field(dlg, "DeleteButton")).doClick();
        // Delete's confirmation is answered Yes. This table entry must be among the messages, and
        // the job must then be gone from the reloaded list.
        assertTrue(MainWindow.Messages.contains(ui.StringTable[73][34]), MainWindow.Messages.toString());
        assertFalse(jobs(list).contains("Export Plant B"));
        assertEquals(count, list.getModel().getSize());
        // the reload leaves nothing selected: View does nothing
        ((JButton) field(dlg, "ViewDetailButton")).doClick();
        // showing checks only once, with no wait, so this passes only if no scheduling dialog is
        // showing after the click.
        assertNull(showing(JobSchedulingDlg.class));
        dlg.dispose();
    }
}
