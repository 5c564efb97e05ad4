/*
 * Drives the batch export dialog through its private controls on a client logged in by
 * MainWindow.start, whose message boxes are answered on their own and kept in MainWindow.Messages.
 * The first test sets the folder, adds every device, exports, and uses finishedBatch to wait for
 * the progress dialog before checking one status line and one file per device. The second leaves
 * the folder empty and expects a message and no showing progress dialog.
 */
package ConfigCenter;

import static UI.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import UI.MxViewUI;

import com.peldara.net.MXview.data.MXviewDeviceData;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Export the configurations of all devices into a folder. */
class BatchExportConfigDlgTest {
    /**
     * JUnit gives each test an empty folder, so the files counted after the export are only the
     * ones it wrote.
     */
    @TempDir
    Path dir;

    @Test
    void exportWritesOneFilePerDevice() throws Exception {
        MxViewUI ui = MainWindow.start();
        BatchExportConfigDlg dlg = new BatchExportConfigDlg(frame(), false);
        ((JTextField) field(dlg, "FolderTextField")).setText(dir.toString());
        ((JButton) field(dlg, "AddAllButton")).doClick();
        ((JButton) field(dlg, "ExportButton")).doClick();
        List<String> status = MainWindow.finishedBatch();
        // finishedBatch gives one "ip status" line per row of the progress table, so equal sizes
        // mean one row for each device in DevicesTable.
        assertEquals(ui.httpClt.DevicesTable.size(), status.size());
        for (Object o : ui.httpClt.DevicesTable.values()) {
            String ip = ((MXviewDeviceData) o).getIpAddr();
            assertTrue(status.contains(ip + " " + ui.StringTable[74][22]), status.toString());
            // Each file is named after the device's IP address with ".ini", and its text holds an
            // "IP=" line with that address.
            assertTrue(Files.readString(dir.resolve(ip + ".ini")).contains("IP=" + ip));
        }
        try (var files = Files.list(dir)) {
            assertEquals(ui.httpClt.DevicesTable.size(), files.count());
        }
        dlg.dispose();
    }

    @Test
    void exportNeedsAFolder() throws Exception {
        MxViewUI ui = MainWindow.start();
        MainWindow.Messages.clear();
        BatchExportConfigDlg dlg = new BatchExportConfigDlg(frame(), false);
        ((JButton) field(dlg, "AddAllButton")).doClick();
        ((JButton) field(dlg, "ExportButton")).doClick();
        // Messages was cleared before the dialog was built, so only messages from this export are
        // checked.
        assertTrue(MainWindow.Messages.contains(ui.StringTable[74][34]));
        for (Window w : Window.getWindows()) {
            // The test expects the missing folder to stop the export before any progress dialog
            // shows.
            assertFalse(w instanceof BatchProgressDlg && w.isShowing());
        }
        dlg.dispose();
    }
}
