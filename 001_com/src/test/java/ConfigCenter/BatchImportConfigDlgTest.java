/*
 * Imports one local file into a single device through BatchImportConfigDlg, which is given the
 * ConfigCenter_ConfigMainDlg it works with. It then checks the main dialog's list of stored files
 * for that device and downloads the stored copy to compare it with the source text. The second
 * test leaves the source path empty and expects exactly one message.
 */
package ConfigCenter;

import static UI.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import UI.MxViewUI;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Import a local configuration file into a device; the device's stored files then list it. */
class BatchImportConfigDlgTest {
    @TempDir
    Path dir;

    @Test
    void importedFileIsListedForTheDevice() throws Exception {
        MxViewUI ui = MainWindow.start();
        Path file = dir.resolve("cabinet.ini");
        // The whole text is compared after the round trip, so the CRLF line ends and the
        // punctuation of this line must come back unchanged.
        Files.writeString(file, "[System]\r\nLocation=Hall A, cabinet 2 (imported)\r\n");
        ConfigCenter_ConfigMainDlg main = new ConfigCenter_ConfigMainDlg(frame(), false);
        BatchImportConfigDlg dlg = new BatchImportConfigDlg(frame(), false, main);
        ((JTextField) field(dlg, "FilepathTextField")).setText(file.toString());
        JList targets = field(dlg, "DeviceList");
        // The element text is checked before index 3 is used, so a change in the device order
        // fails here and not later in a less clear way.
        assertEquals("10.0.1.12 -- PSW-508", targets.getModel().getElementAt(3).toString());
        targets.setSelectedIndex(3);
        ((JButton) field(dlg, "AddButton")).doClick();
        ((JButton) field(dlg, "ImportButton")).doClick();
        // Only one device was added, so the progress table has exactly one row.
        assertEquals(List.of("10.0.1.12 " + ui.StringTable[74][22]), MainWindow.finishedBatch());

        JList devices = field(main, "DeviceList");
        devices.setSelectedIndex(3);
        JTable table = field(main, "ConfigTable");
        // Selecting the device fills ConfigTable, and files() from ConfigCenterMainDlgTest reads
        // its first column. The import is listed as config.ini, not under the local name
        // cabinet.ini.
        List<String> stored = ConfigCenterMainDlgTest.files(table);
        assertTrue(stored.contains("config.ini"), stored.toString());
        Path back = dir.resolve("back.ini");
        // DownloadConfigFile takes the device, the stored name and a local path, and returns true
        // once the file is saved there.
        assertTrue(main.DownloadConfigFile("4", "config.ini", back.toString()));
        assertEquals(Files.readString(file), Files.readString(back));
        main.dispose();
    }

    @Test
    void importNeedsASourceFile() throws Exception {
        MxViewUI ui = MainWindow.start();
        MainWindow.Messages.clear();
        ConfigCenter_ConfigMainDlg main = new ConfigCenter_ConfigMainDlg(frame(), false);
        BatchImportConfigDlg dlg = new BatchImportConfigDlg(frame(), false, main);
        ((JButton) field(dlg, "AddAllButton")).doClick();
        ((JButton) field(dlg, "ImportButton")).doClick();
        // This compares the whole list, so the missing path must give this one message and no
        // other.
        assertEquals(List.of(ui.StringTable[74][30]), MainWindow.Messages);
        dlg.dispose();
        main.dispose();
    }
}
