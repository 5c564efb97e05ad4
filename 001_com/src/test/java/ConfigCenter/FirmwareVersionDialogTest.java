/*
 * Opens FirmwareVersionDialog and reads a device's version by IP with version(). The first test
 * starts BatchUpgradeFirmwareDlg from Upgrade, writes a small firmware file, upgrades one device,
 * waits for the batch to finish and presses Refresh to see the new version. The second test lowers
 * the shared client's Privilege, checks that Upgrade is disabled, and puts the old value back.
 */
package ConfigCenter;

import static UI.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import UI.MxViewUI;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The firmware versions of all devices; a batch upgrade changes the version shown. */
class FirmwareVersionDialogTest {
    @TempDir
    Path dir;

    /**
     * This scans the rows for a column 0 value equal to the IP and returns column 3 as text. It
     * returns null when no row matches, which makes the calling assertEquals fail with null shown.
     */
    static String version(FirmwareVersionDialog dlg, String ip) throws Exception {
        JTable table = field(dlg, "FirmwareVersionsTable");
        for (int i = 0; i < table.getRowCount(); i++) {
            if (ip.equals(table.getValueAt(i, 0))) {
                return table.getValueAt(i, 3).toString();
            }
        }
        return null;
    }

    @Test
    void batchUpgradeChangesTheVersion() throws Exception {
        MxViewUI ui = MainWindow.start();
        FirmwareVersionDialog dlg = new FirmwareVersionDialog(frame(), false, ui);
        dlg.setVisible(true);
        // The table has one row for each device the client knows.
        assertEquals(ui.httpClt.DevicesTable.size(), ((JTable) field(dlg, "FirmwareVersionsTable")).getRowCount());
        assertEquals("V1.2", version(dlg, "10.0.1.51"));

        ((JButton) field(dlg, "UpgradeButton")).doClick();
        BatchUpgradeFirmwareDlg upgrade = window(BatchUpgradeFirmwareDlg.class);
        Path rom = dir.resolve("psw205.rom");
        // The file's first line is V1.3, and the test expects that version to appear for the
        // device after the upgrade.
        Files.writeString(rom, "V1.3\nfirmware image\n");
        ((JTextField) field(upgrade, "FileTextField")).setText(rom.toString());
        JTable devices = field(upgrade, "DeviceTable");
        assertEquals("10.0.1.51", devices.getValueAt(7, 0));
        devices.setRowSelectionInterval(7, 7);
        ((JButton) field(upgrade, "AddButton")).doClick();
        ((JButton) field(upgrade, "UpgradeButton")).doClick();
        assertEquals(List.of("10.0.1.51 " + ui.StringTable[74][22]), MainWindow.finishedBatch());

        ((JButton) field(dlg, "RefreshButton")).doClick();
        assertEquals("V1.3", version(dlg, "10.0.1.51"));
        dlg.dispose();
    }

    @Test
    void onlyAnAdministratorMayUpgrade() throws Exception {
        MxViewUI ui = MainWindow.start();
        // Privilege belongs to the client singleton that all tests share, so the old value is
        // restored in finally whatever happens.
        int privilege = ui.Privilege;
        try {
            ui.Privilege = 2;
            // The dialog is built after Privilege is set to 2, because the test expects Upgrade to
            // be disabled as soon as the dialog is made.
            FirmwareVersionDialog dlg = new FirmwareVersionDialog(frame(), false, ui);
            assertFalse(((JButton) field(dlg, "UpgradeButton")).isEnabled());
            dlg.dispose();
        } finally {
            ui.Privilege = privilege;
        }
    }
}
