/*
 * Works ConfigCenter_ConfigMainDlg as a user does. The first test picks the first device, reads
 * its stored files from ConfigTable, downloads an existing file and a missing one, and deletes a
 * file. The second test presses Compare, which opens FileCompareDlg, picks a device and a file on
 * each side, and then checks the separate tool process the client starts with the two downloaded
 * files. files() reads the file names and is also used by the import test. After each test every
 * process this JVM started is ended.
 */
package ConfigCenter;

import static UI.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import UI.MxViewUI;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Browse the configurations stored for a device, download one, delete one, compare two. */
class ConfigCenterMainDlgTest {
    @TempDir
    Path dir;

    /** The comparison tool the client started (a program of its own) ends with the test. */
    @AfterEach
    void endTools() {
        // This asks each descendant process to end, so the tool started by the compare test does
        // not keep running after the test.
        ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
    }

    /**
     * Column 0 of the table holds the file names, one per row in table order.
     */
    static List<String> files(JTable table) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < table.getRowCount(); i++) {
            names.add(table.getValueAt(i, 0).toString());
        }
        return names;
    }

    @Test
    void browseDownloadAndDelete() throws Exception {
        MxViewUI ui = MainWindow.start();
        MainWindow.Messages.clear();
        ConfigCenter_ConfigMainDlg dlg = new ConfigCenter_ConfigMainDlg(frame(), false);
        dlg.setVisible(true);
        JList devices = field(dlg, "DeviceList");
        JTable table = field(dlg, "ConfigTable");
        assertEquals("10.0.1.1 -- PRT-810", devices.getModel().getElementAt(0).toString());
        devices.setSelectedIndex(0);
        List<String> before = files(table);
        // The position in the list is also the row in the table, and it is used for both the time
        // cell and the selection below.
        int row = before.indexOf("before-upgrade.ini");
        assertTrue(row >= 0, before.toString());
        assertEquals("2025-02-10 09:15:02", table.getValueAt(row, 2));

        Path saved = dir.resolve("saved.ini");
        // A true result comes with the file written at the local path, and its text is checked
        // next.
        assertTrue(dlg.DownloadConfigFile("1", "before-upgrade.ini", saved.toString()));
        assertTrue(Files.readString(saved).contains("Static=10.0.2.0/24 via 10.0.1.254"));
        // the server's error page is not saved as a configuration
        assertFalse(dlg.DownloadConfigFile("1", "no-such-file.ini", dir.resolve("x.ini").toString()));
        // A failed download leaves nothing at the target path.
        assertFalse(Files.exists(dir.resolve("x.ini")));

        // a mouse click selects while adjusting: that enables Delete
        table.getSelectionModel().setValueIsAdjusting(true);
        table.setRowSelectionInterval(row, row);
        table.getSelectionModel().setValueIsAdjusting(false);
        JButton delete = field(dlg, "DeleteButton");
        assertTrue(delete.isEnabled());
        delete.doClick();
        // The delete's question is answered Yes by MainWindow's thread. This table entry must be
        // among the messages shown during the delete.
        assertTrue(MainWindow.Messages.contains(ui.StringTable[74][44]));
        assertFalse(files(table).contains("before-upgrade.ini"));
        // The reloaded table has exactly one row fewer, so only the chosen file was removed.
        assertEquals(before.size() - 1, files(table).size());
        dlg.dispose();
    }

    @Test
    void compareOpensTheComparisonToolWithTheTwoFiles() throws Exception {
        MxViewUI ui = MainWindow.start();
        MainWindow.Messages.clear();
        ConfigCenter_ConfigMainDlg dlg = new ConfigCenter_ConfigMainDlg(frame(), false);
        dlg.setVisible(true);
        // Compare fetches the comparison tool from the server and opens the (modal) file choice
        later(field(dlg, "CompareButton"));
        // window waits for the dialog to show and then lets the event thread finish what the
        // showing queued, so both sides' lists are filled before the test reads them.
        FileCompareDlg compare = window(FileCompareDlg.class);
        // two files stored for 10.0.1.11 (device 3)
        onEdt(() -> {
            for (FileCompareDlg.FileSide side : compare.Sides) {
                ListModel devices = side.DeviceList.getModel();
                for (int i = 0; i < devices.getSize(); i++) {
                    if (devices.getElementAt(i).toString().startsWith("10.0.1.11 ")) {
                        side.DeviceList.setSelectedIndex(i);
                    }
                }
            }
            // The files are selected after the device choice has filled each side's file list.
            // false means the list is not scrolled to the entry.
            compare.Sides[0].FileList.setSelectedValue("10.0.1.11_20250106_020000.ini", false);
            compare.Sides[1].FileList.setSelectedValue("hall-a-template.ini", false);
            return null;
        });
        // button waits for the button with this text inside the compare dialog, and later clicks
        // it through the event queue so that a click that blocks does not block the test.
        later(button(compare, ui.StringTable[74][46]));

        // the tool runs with the two files downloaded beside it, and its window stays open
        String temp = System.getProperty("java.io.tmpdir");
        // The tool jar and the two files are expected in the temporary folder, with the names
        // given the prefixes compare1_ and compare2_.
        Path first = Paths.get(temp, "compare1_10.0.1.11_20250106_020000.ini");
        Path second = Paths.get(temp, "compare2_hall-a-template.ini");
        ProcessHandle tool = child("FileCompare.jar");
        // arguments lists what follows the program itself, so the list starts with "-jar".
        assertEquals(Arrays.asList("-jar", Paths.get(temp, "FileCompare.jar").toString(), first.toString(), second.toString()),
                arguments(tool));
        assertTrue(Files.readString(first).contains("Location=Hall A, cabinet 1"));
        assertTrue(Files.readString(second).contains("Port8=disabled"));
        // After 1.5 s the tool must still run, and no message with this table entry may have been
        // shown.
        Thread.sleep(1500);
        assertTrue(tool.isAlive());
        assertFalse(MainWindow.Messages.contains(ui.StringTable[74][53]), MainWindow.Messages.toString());
        compare.dispose();
        dlg.dispose();
    }
}
