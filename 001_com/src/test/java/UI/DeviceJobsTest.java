/*
 * Drives device jobs of the desktop client from start to finish. Each test opens a dialog or calls
 * the MxViewUI method a menu would, works its Swing controls on the event dispatch thread, then
 * checks both the client's device table and the server's replies to its query actions. The client
 * and its frame are started once and shared by all tests, so several tests put a changed device
 * back on the server at their end, and others add a fresh device by address instead of touching
 * the shared ones. Modal message boxes are handled by clicking the triggering button without
 * waiting and then answering the pane that appears.
 */
package UI;

import static UI.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jidesoft.field.IPTextField;
import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.device.menu.AssignDeviceModelDialog;
import com.peldara.net.MXview.dialogbox.DeviceLocator;
import com.peldara.net.MXview.portInfo.PortInformationDialog;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Device jobs of the main client against the stand-in server: each is started the way
 * its menu handler starts it (the dialog or the MxViewUI worker, for the device selected in the
 * tree), driven through the dialog's own controls, and checked in the client and on the server.
 */
class DeviceJobsTest {
    /**
     * One client for the whole class: devices added or changed by one test stay visible to the
     * tests after it, so lookups go by id or address rather than by position.
     */
    private static MxViewUI ui;
    /**
     * Owner frame passed to every dialog the tests construct themselves.
     */
    private static Frame frame;

    /**
     * Static because JUnit calls BeforeAll methods without an instance under its default
     * lifecycle; the client logs in and opens its stream only once.
     */
    @BeforeAll
    static void startClient() throws Exception {
        ui = ClientTestSupport.start();
        frame = ClientTestSupport.frame();
    }

    /** What the test before changed on the server has reached this client. */
    @BeforeEach
    void settleTheStream() {
        // Without this, an update caused by the previous test could change the device table while
        // this test reads it.
        settle();
    }

    // ---- add a device by IP

    @Test
    void c16_addDeviceByIpPutsItOnTheMap() throws Exception {
        // The dialog is given the map position (260, 180); the assertion below expects the new
        // device at exactly these coordinates.
        AddIndividualDeviceDlg dlg = onEdt(() -> new AddIndividualDeviceDlg(frame, false, new Point(260, 180)));
        // Address and click happen in one event-thread task, so the click handler sees the typed
        // address.
        onEdt(() -> {
            ((IPTextField) field(dlg, "IPTextField")).setText("10.0.1.99");
            button(dlg, ui.StringTable[29][4]).doClick();
            return null;
        });
        // The device reaches the table only when the server's event arrives, hence the wait before
        // the lookup.
        waitFor(() -> ui.httpClt.DevicesTable.getDeviceDataByIPAddress("10.0.1.99") != null);
        MXviewDeviceData added = ui.httpClt.DevicesTable.getDeviceDataByIPAddress("10.0.1.99");
        assertEquals(new Point(260, 180), new Point(added.x, added.y));
        // After a successful add the dialog disposes itself.
        assertFalse(dlg.isDisplayable());
        // the SNMP settings of the form (the global defaults) are the device's now
        assertTrue(server("device?action=parameters_get&device_id=" + added.DeviceId).contains("<GetCommunity>public<"));
    }

    @Test
    void c16_addressCheckStopsAnIncompleteAddress() throws Exception {
        // No map position is given, because this add is expected to be refused.
        AddIndividualDeviceDlg dlg = onEdt(() -> new AddIndividualDeviceDlg(frame, false, null));
        // "10.0.1" has only three octets, so the address check must reject it.
        onEdt(() -> { ((IPTextField) field(dlg, "IPTextField")).setText("10.0.1"); return null; });
        // The click is queued rather than run inline, so that the modal message it opens can be
        // answered from this thread.
        later(button(dlg, ui.StringTable[29][4]));
        assertEquals(ui.StringTable[16][23], answer(JOptionPane.OK_OPTION));
        // After the refusal the dialog stays open for a corrected address, so it is disposed by
        // hand below.
        assertTrue(dlg.isDisplayable());
        onEdt(() -> { dlg.dispose(); return null; });
    }

    // ---- delete devices

    @Test
    void c20_deleteDevicesRemovesThemFromMapAndServer() throws Exception {
        // A fresh device is deleted, so the devices other tests rely on (ids 1 to 8) stay in
        // place.
        String id = addOnServer("10.0.1.98");
        Vector<String> ids = new Vector<String>();
        ids.add(id);
        // DeleteDevice takes a vector of ids; the table entry disappears only later, through the
        // stream, hence the wait.
        assertTrue(ui.DeleteDevice(ids));
        waitFor(() -> ui.httpClt.DevicesTable.get(id) == null);
        // The server's reply for an id that no longer exists carries no Device_Id element.
        assertFalse(server("device?action=device_get&id=" + id).contains("<Device_Id>"));
    }

    // ---- view / edit one device's properties (parameters, SNMP, polling IP)

    @Test
    void c21_propertiesShowAndSetTheDeviceParameters() throws Exception {
        // The constructor loads device 3's parameters, so the table can be read right away.
        DevicePropertiesDialog dlg = onEdt(() -> new DevicePropertiesDialog(frame, false, "3"));
        JTable parameters = (JTable) field(dlg, "_DeviceParametersTable");
        // Row 0, column 1 holds the first parameter, which the server reports as icmp_interval, as
        // the check on the written value 45 shows.
        assertEquals("30", parameters.getValueAt(0, 1).toString());
        assertEquals("mxadmin", ((JTextField) field(dlg, "jtxtUserName")).getText());
        // Setting the cell through the model sends the value at once; no apply button is pressed
        // for table edits.
        onEdt(() -> { parameters.getModel().setValueAt("45", 0, 1); return null; });
        assertTrue(server("device?action=parameters_get&device_id=3").contains("<icmp_interval>45<"));
        // the router can be polled on a second address
        DevicePropertiesDialog router = onEdt(() -> new DevicePropertiesDialog(frame, false, "1"));
        onEdt(() -> {
            ((JComboBox<?>) field(router, "PollingIPComboBox")).setSelectedItem("192.168.10.1");
            ((AbstractButton) field(router, "ApplyPollingIPConfigButton")).doClick();
            return null;
        });
        // The polling address becomes the device's IP address in the client's table once the
        // change comes back from the server.
        waitFor(() -> "192.168.10.1".equals(ui.httpClt.DevicesTable.get("1").getIpAddr()));
        ui.httpClt.ChangePollingIP("1", "10.0.1.1");
        onEdt(() -> { dlg.dispose(); router.dispose(); return null; });
    }

    @Test
    void c21_intervalOutsideItsRangeIsRefused() throws Exception {
        DevicePropertiesDialog dlg = onEdt(() -> new DevicePropertiesDialog(frame, false, "2"));
        TableModel parameters = ((JTable) field(dlg, "_DeviceParametersTable")).getModel();
        // Queued with invokeLater because the value 9 is below the range of 10 to 600 named in the
        // expected message, and the refusal is a modal box.
        SwingUtilities.invokeLater(() -> parameters.setValueAt("9", 0, 1));
        assertEquals(ui.StringTable[67][15] + " 10 " + ui.StringTable[67][21] + " 600", answer(JOptionPane.OK_OPTION));
        // The cell keeps its old value 30 and nothing is sent, as the server still reports 30.
        assertEquals("30", parameters.getValueAt(0, 1).toString());
        assertTrue(server("device?action=parameters_get&device_id=2").contains("<icmp_interval>30<"));
        onEdt(() -> { dlg.dispose(); return null; });
    }

    @Test
    void c21_newUserNameOfTheDevicesOwnAccountIsApplied() throws Exception {
        DevicePropertiesDialog dlg = onEdt(() -> new DevicePropertiesDialog(frame, false, "1"));
        AbstractButton apply = (AbstractButton) field(dlg, "ApplyDeviceConfigButton");
        // type fires key events around the text change, because Apply is enabled by the field's
        // key listener, which a plain setText would not reach.
        onEdt(() -> { type((JTextField) field(dlg, "AccessUserName"), "operator"); return null; });
        assertTrue(apply.isEnabled());
        onEdt(() -> { apply.doClick(); return null; });
        assertTrue(server("device?action=parameters_get&device_id=1").contains("<AccessUsername>operator<"));
        // Puts device 1's original account back on the server for later tests.
        server("device?action=update_account&id=1&mode=1&uid=admin&password=router1");
        onEdt(() -> { dlg.dispose(); return null; });
    }

    // ---- change a device's icon

    @Test
    void c22_newIconIsUploadedAndServed() throws Exception {
        // A blank 40 x 30 image stays well inside the width and file size limits checked in the
        // next test.
        File png = File.createTempFile("icon", ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        ChangeDeviceIconDlg dlg = onEdt(() -> new ChangeDeviceIconDlg(frame, false, "4"));
        // choose clicks Browse and approves the temporary file in the chooser it opens.
        choose((AbstractButton) field(dlg, "BrowseButton"), png);
        later((AbstractButton) field(dlg, "ChangeButton"));
        answer(JOptionPane.NO_OPTION); // only this device, not all of its model
        // A confirmation message follows the scope question and is answered with OK.
        assertEquals(ui.StringTable[70][12], answer(JOptionPane.OK_OPTION));
        // Device 3 keeps its icon, so the wait ends once device 4's icon URL differs from it.
        waitFor(() -> !ui.httpClt.DevicesTable.get("4").ImageURL.equals(ui.httpClt.DevicesTable.get("3").ImageURL));
        // The image served at the new URL must equal the uploaded file byte for byte.
        byte[] served = bytes(ui.HashCode, ui.httpClt.DevicesTable.get("4").ImageURL);
        assertArrayEquals(Files.readAllBytes(png.toPath()), served);
    }

    @Test
    void c22_iconSizeLimitsAreChecked() throws Exception {
        File wide = File.createTempFile("wide", ".png");
        // 151 pixels is one more than the width of the 150 x 120 image below that is said to fit.
        ImageIO.write(new BufferedImage(151, 20, BufferedImage.TYPE_INT_RGB), "png", wide);
        ChangeDeviceIconDlg dlg = onEdt(() -> new ChangeDeviceIconDlg(frame, false, "4"));
        later((AbstractButton) field(dlg, "BrowseButton"));
        // The width is checked as soon as the file is chosen, before Change is pressed.
        approve(wide);
        assertEquals(ui.StringTable[70][14], answer(JOptionPane.OK_OPTION));
        // The refused file is not kept, so NewImageFile stays null.
        assertNull(field(dlg, "NewImageFile"));
        // 150 x 120 fits, but more than 30 KB does not
        File big = File.createTempFile("big", ".png");
        BufferedImage noise = new BufferedImage(150, 120, BufferedImage.TYPE_INT_RGB);
        // Seed 1 gives the same pixels on every run; random colours hardly compress, so 150 x 120
        // = 18000 pixels give a PNG above 30 KB, which the assertion confirms before the file is
        // used.
        java.util.Random r = new java.util.Random(1);
        for (int x = 0; x < 150; x++)
            for (int y = 0; y < 120; y++)
                noise.setRGB(x, y, r.nextInt());
        ImageIO.write(noise, "png", big);
        assertTrue(big.length() > 30 * 1024);
        choose((AbstractButton) field(dlg, "BrowseButton"), big);
        later((AbstractButton) field(dlg, "ChangeButton"));
        // Unlike the width, the file size is refused only when Change is clicked.
        assertEquals(ui.StringTable[70][9], answer(JOptionPane.OK_OPTION));
        onEdt(() -> { dlg.dispose(); return null; });
    }

    // ---- properties of all devices

    @Test
    void c23_allDevicePropertiesListEveryDevice() throws Exception {
        AllDevicePropertiesDialog dlg = onEdt(() -> new AllDevicePropertiesDialog(frame, false));
        TableModel model = dlg.PropertiesModel;
        // One row per device in the client's table.
        assertEquals(ui.httpClt.DevicesTable.size(), model.getRowCount());
        int row = 0;
        // Column 0 holds the IP address; this finds the row of device 10.0.1.2.
        while (!"10.0.1.2".equals(model.getValueAt(row, 0)))
            row++;
        // The sysName column is searched for by name, starting at column 5.
        int sysName = 5;
        while (!"sysName".equals(model.getColumnName(sysName)))
            sysName++;
        assertEquals("core-sw", model.getValueAt(row, sysName));
        onEdt(() -> { dlg.dispose(); return null; });
    }

    // ---- SNMP, IP and trap settings

    @Test
    void c24_configurationIsSetOnTheDeviceAndReadBack() throws Exception {
        // select makes device 2 the tree's selection; createConfigDialog, like the menu handler,
        // works on that selection.
        select("2");
        onEdt(() -> { ui.createConfigDialog(); return null; });
        // window finds the ConfigDialog the call above opened.
        ConfigDialog dlg = window(ConfigDialog.class);
        assertEquals("core-sw", ((JTextField) field(dlg, "jNameTxtFiled")).getText());
        onEdt(() -> {
            // type is used so the dialog's key listeners register the changes.
            type((JTextField) field(dlg, "jLocationTxtField"), "Rack 9");
            type((JTextField) field(dlg, "txtDstIP1"), "10.0.1.200");
            ((IPTextField) field(dlg, "iPTextNetMask")).setText("255.255.0.0");
            return null;
        });
        // Queued because OK opens a modal prompt for the device account.
        later((AbstractButton) field(dlg, "jbtnOK"));
        // the device account is asked for before the network settings change
        JOptionPane account = pane();
        // The prompt's text field gets the user name and the pane's value is set to OK, which
        // closes it like a click.
        onEdt(() -> {
            find(account, JTextField.class).setText("admin");
            account.setValue(JOptionPane.OK_OPTION);
            return null;
        });
        // The dialog closes itself once the settings have been sent.
        waitFor(() -> !dlg.isDisplayable());
        assertTrue(server("device?action=snmpinfo_get&device_id=2").contains("<Location>Rack 9<"));
        String ip = server("device?action=ip_get&device_id=2");
        // The reply is passed as the failure message, so a failing check shows what the server
        // returned.
        assertTrue(ip.contains("<Netmask>255.255.0.0<"), ip);
        String trap = server("device?action=trap_get&device_id=2");
        assertTrue(trap.contains("<Trap_IP2>10.0.1.200<"), trap);
        // The client learns the new location only through the stream, hence the wait.
        waitFor(() -> "Rack 9".equals(ui.httpClt.DevicesTable.get("2").getLocation()));
        // Puts device 2's original location back on the server.
        server("device?action=snmpinfo_set&device_id=2&location=Server%20room&name=core-sw&contact=&pwd=");
    }

    // ---- refresh one device

    @Test
    void c25_refreshReadsTheDeviceAgain() throws Exception {
        select("8");
        // The change is made on the server directly, so the client does not take part in it.
        server("device?action=snmpinfo_set&device_id=8&location=Line%201,%20panel&name=line-sw&contact=&pwd=");
        // the update of the selected device is handled on the stream's thread: not at the same time
        settle();
        // RefreshDevice reads the selected device again and reports in the message line.
        onEdt(() -> { ui.RefreshDevice(); return null; });
        assertEquals(ui.StringTable[99][25], ui.MessageLabel.getText());
        // The client still reports the device's name, line-sw, after the refresh.
        assertEquals("line-sw", ui.httpClt.DevicesTable.get("8").getSysName());
    }

    // ---- web console and telnet: the program the desktop starts

    @Test
    void c26_c27_consolesReportAProgramThatCannotStart() throws Exception {
        // A device at a loopback address is added so the consoles target this machine.
        String id = addOnServer("127.0.0.2");
        select(id);
        onEdt(() -> {
            // The message line is cleared first, so any text read afterwards comes from this call.
            ui.MessageLabel.setText("");
            ui.TriggerTelnet("127.0.0.2", id);
            return null;
        });
        // no terminal on a test machine: the command is named in the message line
        String telnet = ui.MessageLabel.getText();
        // Either nothing was reported, because the program started, or the message names the
        // command with host and port 23.
        assertTrue(telnet.isEmpty() || telnet.contains("telnet 127.0.0.2 23"), telnet);
        onEdt(() -> {
            ui.MessageLabel.setText("");
            ui.TriggerWebConsole("127.0.0.2", id);
            return null;
        });
        String web = ui.MessageLabel.getText();
        // The web console is checked the same way, with the address on port 80.
        assertTrue(web.isEmpty() || web.contains("http://127.0.0.2:80"), web);
    }

    // ---- ping and save the output

    @Test
    void c28_pingRunsAndItsOutputIsSaved() throws Exception {
        // A loopback device, so the machine's ping gets answers.
        String id = addOnServer("127.0.0.1");
        select(id);
        // The dialog pings the selected device; it is built on the event thread and then looked up
        // as an open window.
        onEdt(() -> new PingDeviceDlg(frame, false, ui));
        PingDeviceDlg dlg = window(PingDeviceDlg.class);
        // The title ends with the target address.
        assertTrue(dlg.getTitle().endsWith("127.0.0.1"));
        AbstractButton export = (AbstractButton) field(dlg, "ExportButton");
        // the run ends by itself where the machine's ping stops or fails, else with Stop
        Thread.sleep(1500);
        if (!export.isEnabled())
            onEdt(() -> { ((AbstractButton) field(dlg, "SwitchButton")).doClick(); return null; });
        waitFor(export::isEnabled);
        File saved = File.createTempFile("ping", ".txt");
        choose(export, saved);
        assertEquals(ui.StringTable[68][4], answer(JOptionPane.OK_OPTION));
        String text = ((javax.swing.JTextArea) field(dlg, "PingRecordTextArea")).getText();
        // The saved file is UTF-8 with a leading byte order mark, U+FEFF, followed by exactly the
        // text area's content.
        assertEquals("\uFEFF" + text, new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
        assertFalse(text.isEmpty());
        onEdt(() -> { ((AbstractButton) field(dlg, "CloseButton")).doClick(); return null; });
    }

    // ---- move a device to another group

    @Test
    void c29_deviceMovesToTheOtherGroup() throws Exception {
        // The dialog is opened by address; the wait below finds that device under id 6.
        DeviceChangeGroupDlg dlg = onEdt(() -> new DeviceChangeGroupDlg(frame, false, "10.0.1.31"));
        onEdt(() -> {
            dlg.GroupComboBox.setSelectedItem("Line 1");
            dlg.OKButton.doClick();
            return null;
        });
        waitFor(() -> "3".equals(ui.httpClt.DevicesTable.get("6").Device_Group));
        assertFalse(dlg.isDisplayable());
        assertTrue(server("device?action=device_get&id=6").contains("<Device_Group>3<"));
        // Moves device 6 back into group 2 for later tests.
        server("device?action=group_change&ip=10.0.1.31&group_id=2");
    }

    // ---- assign a device model

    @Test
    void c30_assignedModelIsTheDevicesNow() throws Exception {
        AssignDeviceModelDialog dlg = onEdt(() -> new AssignDeviceModelDialog(frame, false, "7"));
        onEdt(() -> {
            // The model list is found by its type, and the item is chosen by its text, since its
            // index depends on the server's model list.
            JComboBox<?> models = find(dlg, JComboBox.class);
            for (int i = 0; i < models.getItemCount(); i++)
                if (models.getItemAt(i).toString().equals("PSW-205"))
                    models.setSelectedIndex(i);
            return null;
        });
        // Queued because Assign ends with a modal confirmation.
        later((AbstractButton) field(dlg, "AssignButton"));
        assertEquals(ui.StringTable[79][6], answer(JOptionPane.OK_OPTION));
        waitFor(() -> "PSW-205".equals(ui.httpClt.DevicesTable.get("7").getModelName()));
        // Gives device 7 its former model back on the server.
        server("device?action=assign_model&device_id=7&model=SNMP%20Device");
    }

    // ---- port information: rename and disable ports

    @Test
    void c31_portsAreRenamedAndDisabled() throws Exception {
        // Built on the event thread for device 8, then found as an open window.
        onEdt(() -> new PortInformationDialog(frame, false, "8"));
        PortInformationDialog dlg = window(PortInformationDialog.class);
        onEdt(() -> {
            // PortNameTextField and PortEnableBox are arrays of controls; entry 4 of the check
            // boxes is the port the server reports with Index 5.
            JTextField name = ((JTextField[]) field(dlg, "PortNameTextField"))[0];
            type(name, "to press");
            ((JCheckBox[]) field(dlg, "PortEnableBox"))[4].doClick();
            return null;
        });
        later((AbstractButton) field(dlg, "SetButton"));
        // Set sends the names and states, then confirms with a modal message.
        assertEquals(ui.StringTable[77][4], answer(JOptionPane.OK_OPTION));
        String ports = server("device?action=port_info_get&device_id=8");
        assertTrue(ports.contains("<Name>to press</Name>"));
        assertTrue(ports.contains("<Index>5</Index><Index_Desc>Port 5</Index_Desc><Enable>0</Enable>"));
        onEdt(() -> { dlg.dispose(); return null; });
    }

    // ---- panel view

    @Test
    void c32_panelShowsOneBoxPerPort() throws Exception {
        select("8");
        // show_Device_Panel opens the panel of the selected device.
        onEdt(() -> { ui.show_Device_Panel(); return null; });
        JDialog panel = titled(ui.StringTable[99][4] + " 10.0.1.51");
        // Component 1 of the content pane holds one box per port: five for device 8.
        assertEquals(5, ((Container) panel.getContentPane().getComponent(1)).getComponentCount());
        onEdt(() -> { panel.dispose(); return null; });
    }

    // ---- VPN details

    @Test
    void c33_vpnTunnelsOfTheRouterAreListed() throws Exception {
        onEdt(() -> { ui.showVPNdetailDlg("1"); return null; });
        // The title uses device 1's current address, which the properties test set back to
        // 10.0.1.1.
        JDialog vpn = titled(ui.StringTable[99][5] + " " + ui.httpClt.DevicesTable.get("1").getIpAddr());
        JTable table = find(vpn, JTable.class);
        assertEquals(2, table.getRowCount());
        // Column 6 of the second tunnel holds its state.
        assertEquals("connecting", table.getValueAt(1, 6));
        onEdt(() -> { vpn.dispose(); return null; });
    }

    // ---- locate a device

    @Test
    void c34_locatorSelectsTheDeviceOnItsMap() throws Exception {
        onEdt(() -> { ui.createSubcomponent("1"); return null; }); // the detail panel shows another device
        // The locator searches for a device by the MAC address typed below.
        DeviceLocator dlg = onEdt(() -> new DeviceLocator(frame, false));
        onEdt(() -> {
            JTextField search = find(dlg, JTextField.class);
            search.setText("02:00:00:00:01:12");
            // postActionEvent runs the field's action listeners as pressing Enter would.
            search.postActionEvent();
            return null;
        });
        MXviewDeviceData sw = ui.httpClt.DevicesTable.get("4");
        // Device 4 has that MAC: its node is selected in group 1's topology view, whose tab "Plant
        // A" becomes the selected one.
        assertTrue(ui.httpClt.GroupTable.get("1").getTopologyView().getSelection().isSelected(sw.getDeviceNode()));
        assertEquals("Plant A", ui.topologyTabb.getTitleAt(ui.topologyTabb.getSelectedIndex()));
        // The detail tree now shows the located device instead of device 1, and the locator has
        // closed.
        assertEquals(sw.getIpAddr(), ui.root.getUserObject());
        assertFalse(dlg.isDisplayable());
    }

    // ---- attach a PDF document and open it

    @Test
    void c35_documentIsUploadedForTheDevice() throws Exception {
        File pdf = File.createTempFile("manual", ".pdf");
        // A minimal PDF header and end marker; the bytes downloaded below are compared with them.
        Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes("ISO-8859-1"));
        select("3");
        onEdt(() -> {
            // Queued from inside the event-thread task, so the task returns before the dialog is
            // shown and window can find it.
            SwingUtilities.invokeLater(() -> ui.CreateSetDocDialog(true));
            return null;
        });
        SetDocDialog dlg = window(SetDocDialog.class);
        onEdt(() -> { ((JTextField) field(dlg, "jTxtDocFile")).setText(pdf.getPath()); return null; });
        later((AbstractButton) field(dlg, "jbtnSetDoc"));
        assertEquals(ui.StringTable[99][15], answer(JOptionPane.OK_OPTION));
        // bytes downloads the document with the client's HashCode.
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), bytes(ui.HashCode, "/goform/device?action=doc_get&device_id=3"));
        // a device without a document says so
        select("5");
        // Queued because a device without a document gets a modal message.
        SwingUtilities.invokeLater(() -> ui.GetDocument());
        assertEquals(ui.StringTable[99][13], answer(JOptionPane.OK_OPTION));
    }

    // ---- upgrade firmware

    @Test
    void c36_firmwareIsInstalledWithTheDeviceAccount() throws Exception {
        File rom = File.createTempFile("firmware", ".rom");
        // The file starts with a "V1.9" line; after the upgrade the server reports that as the
        // firmwareVersion.
        Files.write(rom.toPath(), "V1.9\nimage".getBytes("ISO-8859-1"));
        select("3");
        onEdt(() -> { ui.CreateUpgradeDialog(); return null; });
        UpgradeFirmDlg dlg = window(UpgradeFirmDlg.class);
        onEdt(() -> {
            ((JTextField) field(dlg, "firmwarefileTxt")).setText(rom.getPath());
            ((JTextField) field(dlg, "jTextFieldUserName")).setText("admin");
            return null;
        });
        later((AbstractButton) field(dlg, "jbtnUpgrade"));
        assertEquals(ui.StringTable[99][21], answer(JOptionPane.OK_OPTION));
        assertTrue(server("device?action=device_get&id=3").contains("<Name>firmwareVersion</Name><Status>V1.9<"));
        // The menu item at index 5 is enabled again once the upgrade has finished.
        waitFor(() -> ui.menu1item[5].isEnabled());
    }

    @Test
    void c35_c36_onlyPdfDocumentsAndRomFirmwareAreSent() throws Exception {
        select("3");
        SwingUtilities.invokeLater(() -> ui.CreateSetDocDialog(true));
        SetDocDialog doc = window(SetDocDialog.class);
        onEdt(() -> { ((JTextField) field(doc, "jTxtDocFile")).setText("/tmp/notes.txt"); return null; });
        later((AbstractButton) field(doc, "jbtnSetDoc"));
        // A .txt file is refused before anything is sent.
        assertEquals(ui.StringTable[63][1], answer(JOptionPane.OK_OPTION));
        onEdt(() -> { doc.dispose(); ui.CreateUpgradeDialog(); return null; });
        UpgradeFirmDlg fw = window(UpgradeFirmDlg.class);
        onEdt(() -> {
            ((JTextField) field(fw, "firmwarefileTxt")).setText("/tmp/image.bin");
            ((JTextField) field(fw, "jTextFieldUserName")).setText("admin");
            return null;
        });
        later((AbstractButton) field(fw, "jbtnUpgrade"));
        // A .bin file is likewise refused for firmware.
        assertEquals(ui.StringTable[63][3], answer(JOptionPane.OK_OPTION));
        onEdt(() -> { fw.dispose(); return null; });
    }

    // ---- export / import the configuration file

    @Test
    void c37_configurationFileIsExportedAndImported() throws Exception {
        select("2");
        File exported = File.createTempFile("cfg", ".ini");
        // CreateExpotDialg(true) exports, false imports; each opens a file chooser that approve
        // answers.
        SwingUtilities.invokeLater(() -> ui.CreateExpotDialg(true));
        approve(exported);
        // The finished export is reported in the message line.
        waitFor(() -> ui.StringTable[99][17].equals(ui.MessageLabel.getText()));
        assertTrue(exported.length() > 0);
        File changed = File.createTempFile("cfg", ".ini");
        Files.write(changed.toPath(), "[System]\nname=imported\n".getBytes("ISO-8859-1"));
        SwingUtilities.invokeLater(() -> ui.CreateExpotDialg(false));
        approve(changed);
        waitFor(() -> ui.StringTable[99][19].equals(ui.MessageLabel.getText()));
        // The server's export of device 2 now carries the imported name line.
        assertTrue(server("config_center?action=export&device_id=2").contains("name=imported"));
    }

    // =========================================================================================

    /** Adds a device on the server (as another client) and waits for it in this client; its id. */
    private static String addOnServer(String ip) throws Exception {
        // The server answers the add with a reply containing "ok"; the device is placed in group 0
        // as an ICMP device.
        assertTrue(server("device?action=add&ip=" + ip + "&model=ICMP%20Device&group_id=0").contains("ok"));
        waitFor(() -> ui.httpClt.DevicesTable.getDeviceDataByIPAddress(ip) != null);
        // settle after the wait, so the rest of the add's updates are in before the caller goes
        // on.
        settle();
        return ui.httpClt.DevicesTable.getDeviceDataByIPAddress(ip).DeviceId;
    }

    /** Types text into a field: its key listeners see a key typed and released. */
    private static void type(JTextField f, String text) {
        // A KEY_TYPED event must carry VK_UNDEFINED as its key code; the character 'a' serves only
        // to fill the event.
        KeyEvent typed = new KeyEvent(f, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'a');
        KeyEvent released = new KeyEvent(f, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a');
        // The listeners are called directly, so they run at once on this thread instead of through
        // the event queue.
        for (java.awt.event.KeyListener l : f.getKeyListeners())
            l.keyTyped(typed);
        // The text is set between the two events, so keyReleased handlers read the final text.
        f.setText(text);
        for (java.awt.event.KeyListener l : f.getKeyListeners())
            l.keyReleased(released);
    }

    /** Clicks a browse button and picks the file in the file chooser it opens. */
    private static void choose(AbstractButton browse, File f) throws Exception {
        // Browse is queued because its file chooser is modal and approve has to answer it from
        // this thread.
        later(browse);
        approve(f);
    }
}
