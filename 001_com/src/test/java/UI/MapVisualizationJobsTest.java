/*
 * Drives one shared client through its Swing components. Private fields are read by name with
 * ClientTestSupport.field, and open dialogs are found with window. Each test clicks a toolbar
 * button or menu item on the event thread, then waits until the dialog has loaded its data. It
 * then checks node border colours and link pen colours read from httpClt's DevicesTable and
 * LinkTable. Since ui and toolbar are shared by every test, each test closes its dialog and checks
 * that the map colours are reset. Exports go to a per-test temporary folder, with the file chooser
 * and message answered through approve and answer.
 */
package UI;

import static UI.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldara.net.MXview.data.MXviewLinkData;
import com.peldara.net.MXview.node.MXviewNode;
import com.peldara.net.MXview.utility.TrafficLinkColor;
import com.peldara.net.MXview.visualization.igmp.IGMPControlDialog;
import com.peldara.net.MXview.visualization.securityview.SecurityViewDlg;
import com.peldara.net.MXview.visualization.securityview.Security_SettingItems_Translation;
import com.peldara.net.MXview.visualization.trafficload.TrafficLoadDialog;
import com.peldara.net.MXview.visualization.vlan.VLANControlDialog;

import java.awt.Color;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The map visualisations, run from the main window against the stand-in server: the
 * topology toolbar's VLAN, IGMP, traffic load and security view buttons and the VLAN table menu
 * item, each checked on the map (device borders, link pens) or in its tables and export file.
 * The Root map (devices 1 and 2, link 1) is the one shown.
 */
class MapVisualizationJobsTest {
    /**
     * Shared by every test and set once in startClient, so any map state a test leaves behind is
     * seen by the next one.
     */
    private static MxViewUI ui;
    /**
     * Looked up once; every toolbar button below is read from it by field name.
     */
    private static TopologyToolbarPanel toolbar;

    /**
     * JUnit gives each test a fresh folder, so export files from one test never meet another's.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void startClient() throws Exception {
        ui = ClientTestSupport.start();
        // The toolbar is not there at once after start, so this polls until find returns it before
        // the lookup on the next line.
        ClientTestSupport.waitFor(() -> find(ClientTestSupport.frame(), TopologyToolbarPanel.class) != null);
        toolbar = find(ClientTestSupport.frame(), TopologyToolbarPanel.class);
        // Tab 0 is made the shown map; the colour checks on devices 1 and 2 and link 1 depend on
        // it.
        SwingUtilities.invokeAndWait(() -> ui.topologyTabb.setSelectedIndex(0));
    }

    /** A failed test leaves no dialog open for the next one. */
    @AfterEach
    void closeDialogs() throws Exception {
        // Window.getWindows also returns disposed windows, so isShowing limits the cleanup to
        // dialogs still on screen.
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                close(w);
            }
        }
    }

    @Test
    void vlanColoursTheDevicesAndLinksOfTheChosenVlan() throws Exception {
        // click blocks until the button's listeners have run, so the dialog exists when window
        // looks for it.
        click(field(toolbar, "VlanButton"));
        VLANControlDialog dlg = window(VLANControlDialog.class);
        JButton apply = field(dlg, "ApplyButton");
        // The dialog loads its data in the background; Apply turning enabled marks the load as
        // done, so the combo items read next are complete.
        ClientTestSupport.waitFor(apply::isEnabled);
        JComboBox<?> vlans = field(dlg, "VLANComboBox");
        assertEquals(List.of("1", "10", "20"), items(vlans));
        // another visualisation cannot start meanwhile
        assertFalse(ClientTestSupport.<JButton>field(toolbar, "IGMPButton").isEnabled());

        SwingUtilities.invokeAndWait(() -> vlans.setSelectedItem("10"));
        click(apply);
        // Alpha 150 makes this colour translucent; Color.equals compares alpha too, so an opaque
        // colour with the same RGB would not match.
        Color access = new Color(0, 150, 120, 150);
        assertEquals(access, border("2"));
        assertNull(ui.httpClt.DevicesTable.get("1").getDeviceNode().getBorder());
        // device 1 is not in VLAN 10 and port 1 of device 2 not either: link 1 stays as it was
        assertFalse(access.equals(pen("1")));

        SwingUtilities.invokeAndWait(() -> vlans.setSelectedItem("1"));
        click(apply);
        assertEquals(access, border("1"));
        assertEquals(access, pen("1"));

        // Closing is expected to clear the borders and re-enable the other toolbar buttons, as the
        // next two lines check.
        close(dlg);
        assertNull(ui.httpClt.DevicesTable.get("2").getDeviceNode().getBorder());
        assertTrue(ClientTestSupport.<JButton>field(toolbar, "IGMPButton").isEnabled());
    }

    @Test
    void vlanTableListsAndExportsTheVlansOfAllDevices() throws Exception {
        // menu finds the item by its localised text, so the label comes from StringTable rather
        // than a literal.
        menu(ui.StringTable[4][3]);
        VLANDlg dlg = window(VLANDlg.class);
        JTable tagged = field(dlg, "jideTable11Q");
        JTable portBased = field(dlg, "jideTablePortBase");
        assertEquals(10, tagged.getRowCount());
        assertEquals(List.of("10.0.1.1", "PRT-810", "Server room", "1", "2,3", "1", ui.StringTable[11][69]), row(tagged, 0));
        assertEquals(List.of("10.0.1.51", "PSW-205", "Line 1, panel", "2", "3"), row(portBased, 1));

        Path csv = dir.resolve("vlans.csv");
        // invokeLater is used because the click opens a modal file chooser, which would keep
        // invokeAndWait from returning; approve then picks the file from the test thread.
        SwingUtilities.invokeLater(() -> ClientTestSupport.<JButton>field(dlg, "jbtnExportCSV").doClick());
        approve(csv.toFile());
        // answer presses OK on the message dialog and returns its text, which here must be the
        // success message.
        assertEquals(ui.StringTable[51][15], answer(JOptionPane.OK_OPTION));
        List<String> lines = Files.readAllLines(csv, StandardCharsets.UTF_8);
        assertEquals("\uFEFF1Q VLAN table", lines.get(0));
        // The row is compared as whole text rather than split on commas, since the location text
        // itself holds a comma.
        assertEquals("10.0.1.11,PSW-508,Hall A, cabinet 1,10,\"3,4\",\"1,2\"," + ui.StringTable[11][70], lines.get(7));
        // Passing lines.toString as the message prints the whole file if the row is absent.
        assertTrue(lines.contains("10.0.1.51,PSW-205,Line 1, panel,1,\"1,2\""), lines.toString());
        close(dlg);
    }

    @Test
    void igmpShowsTheQuerierAndTheMembersOfAGroup() throws Exception {
        click(field(toolbar, "IGMPButton"));
        IGMPControlDialog dlg = window(IGMPControlDialog.class);
        JButton apply = field(dlg, "ApplyButton");
        ClientTestSupport.waitFor(apply::isEnabled);
        JComboBox<?> vlans = field(dlg, "VLANComboBox");
        JComboBox<?> groups = field(dlg, "MultiIPComboBox");
        assertEquals(List.of("1", "10"), items(vlans));
        // No group is chosen by the test; the first multicast group is expected to be preselected.
        assertEquals("239.1.1.1", groups.getSelectedItem());

        click(apply);
        // device 2 is the querier, device 1 a member reaching it through port 1
        assertEquals(Color.ORANGE, border("2"));
        assertEquals("Querier", ui.httpClt.DevicesTable.get("2").getDeviceNode().getTopLabel().getText());
        // Opaque, unlike the translucent VLAN access colour.
        Color member = new Color(0, 150, 120);
        assertEquals(member, border("1"));
        assertEquals(member, pen("1"));

        close(dlg);
        assertNull(ui.httpClt.DevicesTable.get("2").getDeviceNode().getBorder());
    }

    @Test
    void trafficLoadColoursTheLinksByLoadAndRefreshes() throws Exception {
        click(field(toolbar, "TrafficLoadBtn"));
        TrafficLoadDialog dlg = window(TrafficLoadDialog.class);
        // This is the live link object, so the background load writes its bandwidth fields in
        // place.
        MXviewLinkData link = ui.httpClt.LinkTable.get("1");
        // the first load comes without a click; link 1 carries traffic at any hour of the data
        ClientTestSupport.waitFor(() -> link.Input_Bandwidth > 0 && band(link).equals(pen("1")));
        assertFalse(ClientTestSupport.<JButton>field(toolbar, "SecurityViewBtn").isEnabled());

        // Zeroing the input makes the refresh observable: the wait below ends only when a new load
        // has written a positive value again.
        link.Input_Bandwidth = 0;
        JButton refresh = field(dlg, "jBtnRefresh");
        click(refresh);
        ClientTestSupport.waitFor(() -> link.Input_Bandwidth > 0 && refresh.isEnabled());
        assertEquals(band(link), pen("1"));

        close(dlg);
        // After closing, the link pen returns to black, the map's plain link colour.
        assertEquals(Color.BLACK, pen("1"));
        assertTrue(ClientTestSupport.<JButton>field(toolbar, "SecurityViewBtn").isEnabled());
    }

    @Test
    void securityViewScansTheMapsDevicesAndExportsTheResult() throws Exception {
        SecurityViewDlg dlg = openSecurityView();
        JTable ips = field(dlg, "jTableIPList");
        assertEquals(List.of("10.0.1.1"), row(ips, 0));
        assertEquals(List.of("10.0.1.2"), row(ips, 1));
        // With the built-in colour profile, device 1 scans as high level and device 2 as medium.
        assertEquals(ui.httpClt.SecurityViewProfileColorData.high_level_color, border("1"));
        assertEquals(ui.httpClt.SecurityViewProfileColorData.medium_level_color, border("2"));
        JTable result = field(dlg, "jTableSecurityResult");
        // The result table fills after the IP list, so it is waited on separately.
        ClientTestSupport.waitFor(() -> result.getRowCount() == 6);
        assertEquals("Password policy", result.getValueAt(0, 0));
        assertEquals("Set", result.getValueAt(0, 1));
        // an item the server's names do not hold is shown as it is
        assertEquals("NEW_ITEM", new Security_SettingItems_Translation(ui).traslateSettingItemToDifferentLang("NEW_ITEM"));

        Path csv = dir.resolve("security.csv");
        SwingUtilities.invokeLater(() -> ClientTestSupport.<JButton>field(dlg, "jBtnExport").doClick());
        approve(csv.toFile());
        assertEquals(ui.StringTable[94][1], answer(JOptionPane.OK_OPTION));
        List<String> lines = Files.readAllLines(csv, StandardCharsets.UTF_8);
        // The header line is the byte order mark followed by three StringTable headings.
        assertEquals("\uFEFF" + ui.StringTable[92][1] + "," + ui.StringTable[92][2] + "," + ui.StringTable[92][3], lines.get(0));
        assertTrue(lines.contains("\"10.0.1.2\",\"SNMPv3 only\",\"Not set\","), lines.toString());
        // The exact line count means an extra or missing row fails the test.
        assertEquals(13, lines.size());
        close(dlg);
        assertNull(ui.httpClt.DevicesTable.get("1").getDeviceNode().getBorder());
    }

    @Test
    void securityViewFilterKeepsTheDevicesOfOneLevel() throws Exception {
        SecurityViewDlg dlg = openSecurityView();
        JComboBox<?> filter = field(dlg, "jComboBoxProfileFilter");
        // built-in profile: All, Level 2, Level 1, ...
        SwingUtilities.invokeAndWait(() -> filter.setSelectedIndex(2));
        JTable ips = field(dlg, "jTableIPList");
        assertEquals(1, ips.getRowCount());
        assertEquals("10.0.1.2", ips.getValueAt(0, 0));
        // filtered-out devices keep a white frame
        assertEquals(Color.WHITE, border("1"));
        close(dlg);
    }

    @Test
    void securityViewListsTheMapsDevicesWhileTheScanRuns() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ((NetworkView) ui.topologyTabb.getComponentAt(0)).getSelection().clearSelection();
            UI.control.UISelectionManager.getInstance().clearSelectedDevices();
        });
        // read in the click's own turn, before the scan's result can come in
        int listed = onEdt(() -> {
            ClientTestSupport.<JButton>field(toolbar, "SecurityViewBtn").doClick();
            // securityDlg is the toolbar's own reference to the dialog it just opened.
            SecurityViewDlg opened = field(toolbar, "securityDlg");
            return ClientTestSupport.<JTable>field(opened, "jTableIPList").getRowCount();
        });
        assertEquals(2, listed);
        SecurityViewDlg dlg = window(SecurityViewDlg.class);
        JButton scan = field(dlg, "jBtnScan");
        // Waits for the same end state openSecurityView waits for: the scan is done and device 1
        // has a border.
        ClientTestSupport.waitFor(() -> scan.isEnabled() && border("1") != null);
        close(dlg);
    }

    @Test
    void securityExportCancelledReportsNoFile() throws Exception {
        SecurityViewDlg dlg = openSecurityView();
        SwingUtilities.invokeLater(() -> ClientTestSupport.<JButton>field(dlg, "jBtnExport").doClick());
        // chooser waits for the file chooser that the export click opens.
        JFileChooser chooser = chooser();
        // Cancelling closes the chooser with no file; the dialog then shows the message compared
        // below.
        SwingUtilities.invokeLater(chooser::cancelSelection);
        assertEquals(ui.StringTable[94][7], answer(JOptionPane.OK_OPTION));
        close(dlg);
    }

    // ---- helpers

    private SecurityViewDlg openSecurityView() throws Exception {
        // Both the view's selection and the selection manager are cleared, so the dialog starts
        // with no devices selected.
        SwingUtilities.invokeAndWait(() -> {
            ((NetworkView) ui.topologyTabb.getComponentAt(0)).getSelection().clearSelection();
            UI.control.UISelectionManager.getInstance().clearSelectedDevices();
        });
        click(field(toolbar, "SecurityViewBtn"));
        SecurityViewDlg dlg = window(SecurityViewDlg.class);
        JButton scan = field(dlg, "jBtnScan");
        JTable ips = field(dlg, "jTableIPList");
        // the scan starts by itself; the buttons come back when it is done
        ClientTestSupport.waitFor(() -> scan.isEnabled() && ips.getRowCount() == 2
                && ui.httpClt.DevicesTable.get("1").getDeviceNode().getBorder() != null);
        return dlg;
    }

    /** The band colour of the link's load (the default levels: 0-20 ... 81-100). */
    private static Color band(MXviewLinkData link) {
        // Takes the larger direction as the load; Output_Bandwith is the field's name as declared.
        int load = Math.max(link.Input_Bandwidth, link.Output_Bandwith);
        Color[] c = {TrafficLinkColor.Level1Color, TrafficLinkColor.Level2Color, TrafficLinkColor.Level3Color,
            TrafficLinkColor.Level4Color, TrafficLinkColor.Level5Color};
        // Each band spans 20: load 20 gives 19/20 = 0, Level1; 21 gives 1, Level2; 100 gives 99/20
        // = 4, Level5. Load 0 gives -1/20, which Java truncates to 0.
        return c[Math.max(0, (load - 1) / 20)];
    }

    private static Color border(String deviceId) {
        MXviewNode node = ui.httpClt.DevicesTable.get(deviceId).getDeviceNode();
        // Returns null rather than throwing when the device has no border, which means it is not
        // highlighted.
        return node.getBorder() == null ? null : node.getBorder().getPen().getColor();
    }

    private static Color pen(String linkId) {
        return ui.httpClt.LinkTable.get(linkId).getLinkNode().getPen().getColor();
    }

    private static void click(AbstractButton b) throws Exception {
        // invokeAndWait returns only after the click's listeners have run on the event thread.
        SwingUtilities.invokeAndWait(b::doClick);
    }

    private static void close(Window w) throws Exception {
        // Disposing on the event thread keeps the window's teardown on the thread that owns Swing
        // state.
        SwingUtilities.invokeAndWait(w::dispose);
        // This empty task runs after anything dispose queued, so checks made after close see the
        // reset colours and buttons.
        SwingUtilities.invokeAndWait(() -> { });
    }

    private static List<Object> items(JComboBox<?> box) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < box.getItemCount(); i++) {
            // toString lets the list compare equal to plain strings, whatever type the items are.
            out.add(box.getItemAt(i).toString());
        }
        return out;
    }

    private static List<Object> row(JTable t, int row) {
        List<Object> out = new ArrayList<>();
        for (int c = 0; c < t.getColumnCount(); c++) {
            // Values are read in the table's view column order, which the expected lists follow.
            out.add(t.getValueAt(row, c));
        }
        return out;
    }
}
