/*
 * Drives the main client's discovery and device-exchange jobs end to end against a server on the
 * loopback port, mostly opening each job as a user would (menu, map popup or dialog button),
 * filling dialog fields looked up by name on the event thread, and answering the option panes that
 * follow. Results are checked in the client's tables (devices, links, scan ranges) and in the
 * server's replies. The client and its frame are started once and shared, and tests run in
 * method-name order, so server state one test leaves behind (ranges, links, passwords, trap
 * settings) is what the next starts from. Helpers at the end trigger popup items, pick a device in
 * the search dialog, answer the account prompt and poll the client's device and link tables.
 */
package UI;

import static UI.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jidesoft.field.IPTextField;
import com.jidesoft.grid.SortableTable;
import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.data.MXviewLinkData;
import com.peldara.net.MXview.ui.component.ScrollableMessageDialobox;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Discovery and device exchange jobs of the main client against the stand-in
 * server, each started from the main window's menu or map popup as a user starts it and driven
 * through its dialogs. The wizard (c17) scans the server's preset range, so it runs first.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class DiscoveryJobsTest {
    /**
     * Client started once in startClient and used by the tests and helpers below.
     */
    private static MxViewUI ui;
    /**
     * Parent for the dialogs some tests build directly instead of opening them from a menu, such
     * as the range dialog and the IP settings dialog.
     */
    private static Frame frame;

    /**
     * Runs once before all tests; it must be static because the class keeps JUnit's default
     * per-method instance lifecycle.
     */
    @BeforeAll
    static void startClient() throws Exception {
        ui = ClientTestSupport.start();
        frame = ClientTestSupport.frame();
    }

    /** What the test before changed on the server has reached this client. */
    @BeforeEach
    void settleTheStream() {
        settle();
    }

    // ---- first-time wizard: group, SNMP, scan, topology, trap server

    @Test
    void c17_wizardScansDrawsTheLinksAndSetsTheTrapServer() throws Exception {
        // The wizard's Next button is the same component on every page, so one reference drives
        // the whole walk; click waits for the click on the event thread, while later is used where
        // the click brings up a pane the test answers next.
        menu(ui.StringTable[1][0]);
        WizardDlg wizard = window(WizardDlg.class);
        AbstractButton next = wizard.jbtnNext;
        click(next); // group page
        click(next); // SNMP page
        click(next); // SNMP saved, the scan ranges of the server
        // After the SNMP page, the scan list holds the server's preset range; row 0, column 1 is
        // its first address.
        assertEquals("10.0.2.1", ui.ScanNetworkModel.getValueAt(0, 1));
        later(next); // scan
        // The scan ends with a question whose text is checked; Yes lets the topology be drawn.
        assertEquals(ui.StringTable[56][3], answer(JOptionPane.YES_OPTION)); // draw the topology
        // Next is on again, and the topology step's closing text is shown
        waitFor(() -> next.isEnabled() && ui.StringTable[60][0].equals(wizard.jlblScanCompleteMsg.getText()));
        // device() polls until the address is in the client's table, so these checks also wait for
        // the scan results to arrive.
        for (String ip : new String[] {"10.0.2.1", "10.0.2.2", "10.0.2.3"})
            assertEquals("1", device(ip).Device_Group);
        // link() matches the two device IDs in either direction, so the drawn link is found
        // whichever end it starts from.
        assertNotNull(link(device("10.0.2.1").DeviceId, device("10.0.2.2").DeviceId));
        assertNotNull(device("10.0.2.2").getDeviceNode().getDocument());

        click(next); // trap server page
        // The fields are looked up by their names in the dialog class, so renaming those fields in
        // the wizard breaks these lookups.
        onEdt(() -> {
            ((IPTextField) field(wizard, "TrapServeriP1")).setText("10.0.9.9");
            ((JTextField) field(wizard, "jTxtCommunity")).setText("traps");
            // onEdt takes a value-returning lambda, hence the null.
            return null;
        });
        later(next);
        assertEquals(ui.StringTable[57][1], answer(JOptionPane.OK_OPTION));
        // the progress pane ends with the line of "Over"; then Next is on again
        waitFor(() -> next.isEnabled() && progressText(wizard).contains("\n" + ui.StringTable[68][6] + "\n"));
        String progress = progressText(wizard);
        assertTrue(progress.contains("10.0.1.11\t" + ui.StringTable[68][6]), progress);
        assertTrue(progress.contains("10.0.1.21\t" + ui.StringTable[68][8]), progress);
        // The server itself must now hold the new first trap address for device 3, not only the
        // wizard's page.
        assertTrue(server("device?action=trap_get&device_id=3").contains("<Trap_IP1>10.0.9.9<"));
        // One click reaches the final page, the next finishes the wizard.
        click(next); // final page
        click(next);
        // Not displayable means the wizard was disposed, not merely hidden.
        assertFalse(wizard.isDisplayable());
    }

    // ---- scan ranges for devices and watch the progress

    @Test
    void c18_scanOfANewRangePutsItsDevicesOnTheMap() throws Exception {
        menu(ui.StringTable[4][2]);
        JDialog scan = titled(ui.StringTable[4][2]);
        // Unticking every existing range (column 0) keeps the scan to the range added below.
        onEdt(() -> {
            for (int i = 0; i < ui.ScanNetworkModel.getRowCount(); i++)
                ui.ScanNetworkModel.setValueAt(false, i, 0);
            return null;
        });
        // [46][0] is the add button; the range dialog it opens is waited for by window().
        later(button(scan, ui.StringTable[46][0]));
        NewScanRangDlg range = window(NewScanRangDlg.class);
        onEdt(() -> {
            ((IPTextField) field(range, "iPTxtFirstIP")).setText("10.0.3.1");
            ((IPTextField) field(range, "iPTextFieldLastIP")).setText("10.0.3.10");
            ((JTextField) field(range, "jtxtName")).setText("Hall C");
            ((JComboBox<?>) field(range, "ViewRange")).setSelectedItem("Plant B");
            ((AbstractButton) field(range, "jbtnOK")).doClick();
            return null;
        });
        // Two rows means the new range was appended after the one preset range; column 4 holds the
        // view chosen for it.
        waitFor(() -> ui.ScanNetworkModel.getRowCount() == 2);
        assertEquals("Plant B", ui.ScanNetworkModel.getValueAt(1, 4));

        // [46][3] starts the scan of the ticked ranges and opens the progress dialog.
        later(button(scan, ui.StringTable[46][3]));
        DiscoveryProgressBarDlg progress = window(DiscoveryProgressBarDlg.class);
        // The progress dialog's OK is waited on before the percentage is read, so the check runs
        // once the scan has finished.
        waitFor(() -> progress.jbtnOk.isEnabled());
        assertEquals(100, progress.jProgressBarPercentage.getValue());
        assertEquals("2", device("10.0.3.1").Device_Group);
        assertEquals("2", device("10.0.3.2").Device_Group);
        // Device lines are appended as devices are reported; waiting for the closing text [65][2]
        // makes sure every line is there before counting.
        waitFor(() -> progress.DeviceDescriptionArea.getText().endsWith(ui.StringTable[65][2]));
        String found = progress.DeviceDescriptionArea.getText();
        // each device once, as it was found
        assertEquals(found.indexOf("10.0.3.1 (PSW-G4012)"), found.lastIndexOf("10.0.3.1 (PSW-G4012)"));
        assertTrue(found.contains("10.0.3.2 (SNMP Device)"));
        assertTrue(server("discovery?action=get").contains("<Name>Hall C</Name>"));
        onEdt(() -> { progress.jbtnOk.doClick(); return null; });
    }

    @Test
    void c18_rangeChecksRefuseWrongRanges() throws Exception {
        // Loads the server's scan ranges into the client and rebuilds the scan list on a throwaway
        // panel, so the dialog's overlap check has the stored 10.0.2 range to compare with.
        ui.httpClt.StartConnection("http://127.0.0.1:" + ClientTestSupport.Port + "/goform/discovery?action=get",
                HttpClient.CONNECTION_TYPE_DISCOVERY, true);
        onEdt(() -> { ui.createScanNetworklist(new JPanel()); return null; });
        Vector<RaldeVel.NetworkScanRageDetail> added = new Vector<RaldeVel.NetworkScanRageDetail>();
        // Built on the event thread with an empty vector for accepted ranges, then shown through
        // invokeLater because the dialog is modal (second argument true) and would block the test
        // thread.
        NewScanRangDlg range = onEdt(() -> new NewScanRangDlg(frame, true, added));
        SwingUtilities.invokeLater(() -> range.setVisible(true));
        // Each case is first IP, last IP, name and expected message: last below first, a range
        // crossing the first octet (10 to 11), overlap with the stored 10.0.2 range, an empty
        // name, then an empty first or last address.
        String[][] cases = {{"10.0.5.9", "10.0.5.1", "x", ui.StringTable[57][3]},
                {"10.0.0.0", "11.0.0.0", "x", ui.StringTable[57][14]},
                {"10.0.2.15", "10.0.2.30", "x", ui.StringTable[57][15]},
                {"10.0.6.1", "10.0.6.9", "", ui.StringTable[57][11]},
                {"", "10.0.6.9", "x", ui.StringTable[16][23]},
                {"10.0.6.1", "", "x", ui.StringTable[16][23]}};
        // The dialog stays open after each refusal, so the same dialog is refilled for the next
        // case.
        for (String[] c : cases) {
            onEdt(() -> {
                ((IPTextField) field(range, "iPTxtFirstIP")).setText(c[0]);
                ((IPTextField) field(range, "iPTextFieldLastIP")).setText(c[1]);
                ((JTextField) field(range, "jtxtName")).setText(c[2]);
                return null;
            });
            later((AbstractButton) field(range, "jbtnOK"));
            assertEquals(c[3], answer(JOptionPane.OK_OPTION));
        }
        // several ranges at once: 10.0.1.1-254 is free, 10.0.2.1-254 overlaps the stored range
        onEdt(() -> {
            ((JTabbedPane) field(range, "MainTabbedPane")).setSelectedIndex(1);
            ((JTextField) field(range, "multiNameField")).setText("x");
            String[][] octets = {{"multiIPField1", "10"}, {"multiIPField2", "0"}, {"multiIPField3", "1"},
                    {"multiIPField4", "1"}, {"multiEndIPField3", "2"}, {"multiEndIPField4", "254"}};
            for (String[] o : octets)
                ((JTextField) field(range, o[0])).setText(o[1]);
            return null;
        });
        later((AbstractButton) field(range, "jbtnOK"));
        assertEquals(ui.StringTable[57][15], answer(JOptionPane.OK_OPTION));
        // the chosen octet's end left empty
        onEdt(() -> {
            ((JTextField) field(range, "multiEndIPField3")).setText("");
            return null;
        });
        later((AbstractButton) field(range, "jbtnOK"));
        assertEquals(ui.StringTable[16][23], answer(JOptionPane.OK_OPTION));
        // Across every refusal, nothing was added to the vector and the dialog is still open.
        assertTrue(added.isEmpty());
        assertTrue(range.isDisplayable());
        onEdt(() -> { range.dispose(); return null; });
    }

    // ---- auto topology from the map popup

    @Test
    void c19_autoTopologyDrawsTheLinkTheDevicesReport() throws Exception {
        // Removing link 3 on the server and waiting until the client has no 3-4 link leaves only
        // the auto topology run to bring it back.
        assertTrue(ui.httpClt.DeleteLinkToServer("3")); // 10.0.1.11 - 10.0.1.12, reported by the devices
        waitFor(() -> link("3", "4") == null);
        // popup() calls the item's listeners directly, so the popup menu never has to be shown.
        popup(ui.getViewPopupMenu(), ui.StringTable[13][2]);
        AutoTopologyDlg dlg = window(AutoTopologyDlg.class);
        onEdt(() -> {
            dlg.MapCombo.setSelectedItem("Plant A");
            dlg.StartButton.doClick();
            return null;
        });
        // The link is found again by device IDs 3 and 4 once the run reports it.
        waitFor(() -> link("3", "4") != null);
        // the status bar is written after the run's flag and menu item are reset
        waitFor(() -> !ui.bAutoTopology && ui.AutoTopologyMenuitem.isEnabled()
                && ui.MessageLabel.getText().startsWith("Auto topology finished"));
        assertNotNull(link("3", "4").getLinkNode().getDocument());
    }

    // ---- copy / paste and import of devices

    @Test
    void c38_copiedDevicesArePastedBack() throws Exception {
        // Gives device 8 its own SNMP communities first, so the paste can be checked for carrying
        // line1 over to the new copy.
        assertTrue(server("device?action=snmp_set&device_id=8&snmp_version=2&snmp_get_community=line1&snmp_set_community=line1w"
                + "&snmp_user=&snmp_pwd=&snmp_security_level=1&snmp_auth_type=0&snmp_encrypt_key=&snmp_priv_proto=0").contains("ok"));
        select("3", "8");
        menu(ui.StringTable[3][31]); // copy
        // The copy writes text to the system clipboard; polling for any text waits for it.
        waitFor(() -> clipboard().length() > 0);
        Vector<String> gone = new Vector<String>();
        gone.add("8");
        assertTrue(ui.DeleteDevice(gone));
        waitFor(() -> ui.httpClt.DevicesTable.getDeviceDataByIPAddress("10.0.1.51") == null);

        // Tab 0 receives the paste, so the pasted device must join that tab's group.
        onEdt(() -> { ui.topologyTabb.setSelectedIndex(0); return null; });
        menu(ui.StringTable[3][32]); // paste
        ScrollableMessageDialobox failed = window(ScrollableMessageDialobox.class);
        assertEquals(ui.StringTable[72][12], failed.getTitle());
        assertEquals("10.0.1.11", ((javax.swing.JList<?>) field(failed, "Lines")).getModel().getElementAt(0));
        onEdt(() -> { failed.dispose(); return null; });
        MXviewDeviceData pasted = device("10.0.1.51");
        assertEquals(ui.httpClt.GroupTable.getGroupDatabyName(ui.topologyTabb.getTitleAt(0)).Group_ID, pasted.Device_Group);
        // The community set on the original device must be on the pasted one.
        assertTrue(server("device?action=parameters_get&device_id=" + pasted.DeviceId).contains("<GetCommunity>line1<"));
    }

    @Test
    void c38_importTakesOnlyADeviceList() throws Exception {
        // Writes a serialized String array encoded as Base64 to a file; the import must refuse it
        // with [72][2], leaving the device count and the server's list unchanged.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(buffer)) {
            out.writeObject(new String[] {"10.0.7.1"});
        }
        File file = File.createTempFile("devices", ".txt");
        Files.write(file.toPath(), Base64.getEncoder().encode(buffer.toByteArray()));
        int before = ui.httpClt.DevicesTable.size();
        menu(ui.StringTable[1][8]);
        approve(file);
        assertEquals(ui.StringTable[72][2], answer(JOptionPane.OK_OPTION));
        assertEquals(before, ui.httpClt.DevicesTable.size());
        assertFalse(server("device?action=device&group=0").contains("10.0.7.1"));
    }

    // ---- QR codes of the selected devices

    @Test
    void c39_qrCodesAreWrittenForTheSelectedDevices() throws Exception {
        File dir = Files.createTempDirectory("qr").toFile();
        // Devices 1 and 2 are added to the selection of group 0's view after clearing it; that tab
        // is selected first so the menu job works on this view.
        MXviewGroupData root = ui.httpClt.GroupTable.get("0");
        onEdt(() -> {
            ui.topologyTabb.setSelectedComponent(root.getTopologyView());
            root.getTopologyView().getSelection().clearSelection();
            root.getTopologyView().getSelection().extendSelection(ui.httpClt.DevicesTable.get("1").getDeviceNode());
            root.getTopologyView().getSelection().extendSelection(ui.httpClt.DevicesTable.get("2").getDeviceNode());
            return null;
        });
        menu(ui.StringTable[3][33]);
        approve(dir);
        assertEquals(ui.StringTable[3][35], answer(JOptionPane.OK_OPTION));
        // Each selected device gets a PNG named after its address; device 2's image is read back
        // here.
        BufferedImage image = ImageIO.read(new File(dir, "10.0.1.2.png"));
        int w = image.getWidth(), h = image.getHeight();
        // The pixels are passed as an ARGB int array with a row stride of w, as RGBLuminanceSource
        // expects; ZXing then decodes the QR text.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, image.getRGB(0, 0, w, h, null, 0, w))))).getText();
        // The decoded text must end with M0C followed by device 2's MAC.
        assertTrue(text.endsWith("M0C" + ui.httpClt.DevicesTable.get("2").getMacAddr()));
        // The CSV must hold device 1's address and device 2's image name as quoted fields.
        String csv = new String(Files.readAllBytes(new File(dir, "MXVIEW_QRCODE.csv").toPath()), "UTF-8");
        assertTrue(csv.contains("\"10.0.1.1\",") && csv.contains("\"10.0.1.2.png\""));
    }

    // ---- devices of the local network: IP settings and password

    @Test
    void c40_searchFindsTheDeviceAndItsIpIsSet() throws Exception {
        // openSearch selects the row whose MAC matches before the configure button is pressed.
        MOXA_IP_ConfigDlg search = openSearch("02:00:00:00:7f:fd");
        later((AbstractButton) field(search, "IPConfigureButton"));
        IPConfigDialog config = window(IPConfigDialog.class);
        onEdt(() -> {
            ((IPTextField) field(config, "iPTextIPAddr")).setText("10.0.2.50");
            ((IPTextField) field(config, "iPTextGateway")).setText("10.0.2.254");
            return null;
        });
        later((AbstractButton) field(config, "jbtnOK"));
        // The OK click asks for an account; account() fills admin/admin and confirms before the
        // result message is answered.
        account("admin", "admin");
        assertEquals(ui.StringTable[31][9] + "!!", answer(JOptionPane.OK_OPTION));
        waitFor(() -> !config.isDisplayable());
        String lan = server("moxa_cmd?action=discovery");
        // The server's local discovery list must show the device with the new address and gateway
        // and the netmask.
        assertTrue(lan.contains("<IP>10.0.2.50</IP><Model>PSW-205</Model><MAC>02:00:00:00:7f:fd</MAC><Netmask>255.255.255.0</Netmask><Gateway>10.0.2.254<"));
        closeSearch(search);
    }

    @Test
    void c40_addressCheckStopsAnIncompleteAddress() throws Exception {
        // A hand-built device object is enough for the dialog; the address typed below has only
        // three octets.
        MoxaDevice device = new MoxaDevice();
        device.IP = "10.0.2.1";
        device.MacAddr = "02:00:00:00:02:01";
        IPConfigDialog config = onEdt(() -> new IPConfigDialog(frame, false, device));
        onEdt(() -> { ((IPTextField) field(config, "iPTextIPAddr")).setText("10.0.2"); return null; });
        later((AbstractButton) field(config, "jbtnOK"));
        account("admin", "admin");
        assertEquals(ui.StringTable[16][23], answer(JOptionPane.OK_OPTION));
        assertTrue(config.isDisplayable());
        // The refused change leaves the device's old address on the server.
        assertTrue(server("moxa_cmd?action=discovery").contains("<IP>10.0.2.1</IP>"));
        onEdt(() -> { config.dispose(); return null; });
    }

    @Test
    void c41_passwordOfTheDeviceIsChanged() throws Exception {
        MOXA_IP_ConfigDlg search = openSearch("02:00:00:00:02:02");
        later((AbstractButton) field(search, "ChangePassButton"));
        ChangePwdDlg change = window(ChangePwdDlg.class);
        onEdt(() -> {
            ((JTextField) field(change, "jTextFieldUserName")).setText("admin");
            ((JTextField) field(change, "jtxtOldPwd")).setText("admin");
            ((JTextField) field(change, "jtxtNewPwd")).setText("secret1");
            ((JTextField) field(change, "jTxtConPwd")).setText("secret2");
            return null;
        });
        later((AbstractButton) field(change, "jbtnOK"));
        assertEquals(ui.StringTable[30][6], answer(JOptionPane.OK_OPTION)); // the two new ones differ
        onEdt(() -> { ((JTextField) field(change, "jTxtConPwd")).setText("secret1"); return null; });
        later((AbstractButton) field(change, "jbtnOK"));
        assertEquals(ui.StringTable[30][4], answer(JOptionPane.OK_OPTION));
        waitFor(() -> !change.isDisplayable());
        // the device takes the new password now, not the old one
        assertTrue(server("moxa_cmd?action=change_pwd&mac=02:00:00:00:02:02&uid=admin&old_pwd=admin&new_pwd=x").contains("fail"));
        // Changing back to admin succeeds only with the new password, and sets the password back
        // to admin.
        assertTrue(server("moxa_cmd?action=change_pwd&mac=02:00:00:00:02:02&uid=admin&old_pwd=secret1&new_pwd=admin").contains("ok"));
        closeSearch(search);
    }

    // ---- trap receiver of all devices

    @Test
    void c42_trapServerIsSetOnAllDevices() throws Exception {
        menu(ui.StringTable[4][7]);
        SetAllTrapServerDlg set = window(SetAllTrapServerDlg.class);
        onEdt(() -> {
            ((JComboBox<?>) field(set, "jcmbServerNo")).setSelectedIndex(1);
            ((IPTextField) field(set, "TrapServeriP1")).setText("10.0.9.8");
            ((JTextField) field(set, "jTxtCommunity")).setText("second");
            return null;
        });
        later((AbstractButton) field(set, "jbtnOK"));
        ConfirmDlg confirm = window(ConfirmDlg.class);
        // The first OK starts setting every device; the second, after the results are in, closes
        // the dialog.
        onEdt(() -> { confirm.jbtnOK.doClick(); return null; });
        // Waits until OK is enabled again and the last result line ends with the success text
        // [68][6].
        waitFor(() -> confirm.jbtnOK.isEnabled() && confirm.ResultArea.getText().endsWith(ui.StringTable[68][6] + "\n"));
        assertTrue(confirm.ResultArea.getText().contains("10.0.1.1\t" + ui.StringTable[68][6]));
        onEdt(() -> { confirm.jbtnOK.doClick(); return null; });
        assertFalse(confirm.isDisplayable());
        String trap = server("device?action=trap_get&device_id=1");
        assertTrue(trap.contains("<Trap_IP2>10.0.9.8<") && trap.contains("<Trap_Community2>second<"));
        // The server's own trap server entry with index 1 is set as well.
        assertTrue(server("system?action=trap_server_get&index=1").contains("<ServerIP>10.0.9.8<"));
    }

    // ---- Wi-Fi AP client map: a page of the server, shown by MXviewBrowser.jar (not here)

    @Test
    void c43_clientMapPageIsServedButItsBrowserIsAbsent() throws Exception {
        select("3");
        menu(ui.StringTable[3][38]);
        // the browser jar is started from the Windows install folder, which this machine lacks
        closeMessage(ui.StringTable[3][39]);
        // The page is fetched straight from the server with the client's HashCode; only an html
        // tag is checked.
        String page = new String(bytes(null, "/wifi/ap_client_map.html?HASHCODE=" + ui.HashCode + "&LANGUAGE=English.txt"), "UTF-8");
        assertTrue(page.contains("<html>"));
    }

    // =========================================================================================

    private static void popup(javax.swing.JPopupMenu menu, String command) {
        // Matches menu items by their text and fails the test if none matches.
        for (Component c : menu.getComponents())
            if (c instanceof JMenuItem && command.equals(((JMenuItem) c).getText())) {
                run((JMenuItem) c);
                return;
            }
        throw new AssertionError("no popup item " + command);
    }

    /**
     * Calls every action listener of the item with an ACTION_PERFORMED event whose command is the
     * item's text, as a click would; invokeLater leaves the test thread free while a dialog the
     * item opens is shown.
     */
    private static void run(JMenuItem item) {
        SwingUtilities.invokeLater(() -> {
            for (ActionListener l : item.getActionListeners())
                l.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getText()));
        });
    }

    /** Tools > device search; waits for its list and selects the device with that MAC. */
    private static MOXA_IP_ConfigDlg openSearch(String mac) throws Exception {
        menu(ui.StringTable[6][4]);
        MOXA_IP_ConfigDlg search = window(MOXA_IP_ConfigDlg.class);
        // The table field can still be empty when the dialog first shows, so the lookup is retried
        // until it yields a value; a failing lookup counts as not ready yet.
        waitFor(() -> {
            try {
                return field(search, "MoxaDevicesTable") != null;
            } catch (Exception e) {
                return false;
            }
        });
        SortableTable table = (SortableTable) field(search, "MoxaDevicesTable");
        onEdt(() -> {
            // Column 2 holds the MAC; if several rows match the last stays selected, and if none
            // does the assertion below fails.
            for (int r = 0; r < table.getRowCount(); r++)
                if (mac.equals(table.getValueAt(r, 2)))
                    table.setRowSelectionInterval(r, r);
            return null;
        });
        assertTrue(table.getSelectedRow() >= 0);
        return search;
    }

    private static void closeSearch(MOXA_IP_ConfigDlg search) throws Exception {
        onEdt(() -> { ((AbstractButton) field(search, "CloseButton")).doClick(); return null; });
        assertFalse(search.isDisplayable());
    }

    /** Answers the user / password question of the IP settings. */
    private static void account(String user, String password) throws Exception {
        // The pane's message is an array of labels and fields: index 1 is the user field and index
        // 3 the password field; setting the value to OK_OPTION closes the pane as if OK were
        // pressed.
        JOptionPane p = pane();
        onEdt(() -> {
            Object[] fields = (Object[]) p.getMessage();
            ((JTextField) fields[1]).setText(user);
            ((JTextField) fields[3]).setText(password);
            p.setValue(JOptionPane.OK_OPTION);
            return null;
        });
    }

    private static String progressText(WizardDlg wizard) {
        try {
            // The progress pane may not exist yet and a lookup can fail while pages change; both
            // give empty text so waitFor keeps polling.
            Object pane = field(wizard, "ProgressScrollPane");
            return pane == null ? "" : ((JTextPane) field(pane, "ProgressTextPane")).getText().replace("\r", "");
        } catch (Exception e) {
            return "";
        }
    }

    private static MXviewDeviceData device(String ip) {
        // Returns only after the address appears in the client's device table.
        waitFor(() -> ui.httpClt.DevicesTable.getDeviceDataByIPAddress(ip) != null);
        return ui.httpClt.DevicesTable.getDeviceDataByIPAddress(ip);
    }

    /** The link between the two devices (either way), or null. */
    private static MXviewLinkData link(String a, String b) {
        // Iterates a key snapshot because the client's table can change while tests poll; a key
        // removed in between gives null from get and is skipped.
        for (Object key : ui.httpClt.LinkTable.keySet().toArray()) {
            MXviewLinkData l = ui.httpClt.LinkTable.get(key.toString());
            if (l != null && ((a.equals(l.linkFromDev) && b.equals(l.linkToDev)) || (b.equals(l.linkFromDev) && a.equals(l.linkToDev))))
                return l;
        }
        return null;
    }

    /**
     * The clipboard's text, read on the event thread where the client writes it: the JDK's X11
     * clipboard can deadlock when two threads use it for the first time together.
     */
    private static String clipboard() {
        try {
            // Any read failure, such as no text on the clipboard, yields an empty string so the
            // caller's poll goes on.
            return onEdt(() -> String.valueOf(java.awt.Toolkit.getDefaultToolkit().getSystemClipboard()
                    .getData(java.awt.datatransfer.DataFlavor.stringFlavor)));
        } catch (Exception e) {
            return "";
        }
    }

    private static void click(AbstractButton b) throws Exception {
        // Waits until doClick has run on the event thread.
        onEdt(() -> { b.doClick(); return null; });
    }
}
