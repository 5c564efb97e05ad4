package UI;

import static UI.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import RaldeVel.UIBasicParameters;

import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.opcserver.CustomOPCDialog;
import com.peldara.net.MXview.opcserver.OPCServerDlg;
import com.peldara.net.MXview.virtualdemo.VIRTUALDEMO_STATUS;
import com.peldara.net.MXview.virtualdemo.VirtualDemoHandler;
import com.peldara.net.MXview.virtualdemo.VirtualDemoOutputSaxHandler;
import com.peldara.net.MXview.wizard.nsnap.WelcomePanel;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Jobs from the main window's menus against the stand-in server: the MIB browser, OID
 * import manager and trap tool started as programs of their own, the snapshot wizard and the
 * virtual demo as far as their absent programs, the OPC server and custom OPC tags, licence,
 * About and Open Map. Needs a display (xvfb-run).
 */
class ToolJobsTest {
    private static MxViewUI ui;
    /** the project folder, where the stand-in server takes the tool jars from */
    private static final Path PROJECT = Paths.get("..").toAbsolutePath().normalize();

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream originalOut;
    private PrintStream originalErr;

    @BeforeAll
    static void startClient() throws Exception {
        ui = ClientTestSupport.start();
    }

    /** The client prints what it starts and the started program's output: kept for the checks. */
    @BeforeEach
    void captureOutput() {
        originalOut = System.out;
        originalErr = System.err;
        System.setOut(tee(originalOut));
        System.setErr(tee(originalErr));
    }

    private PrintStream tee(PrintStream original) {
        return new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                synchronized (out) {
                    out.write(b);
                }
                original.write(b);
            }
        }, true);
    }

    @AfterEach
    void restoreOutput() {
        System.setOut(originalOut);
        System.setErr(originalErr);
        ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                SwingUtilities.invokeLater(w::dispose);
            }
        }
    }

    private String output() {
        synchronized (out) {
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    // ----------------------------------------------------------------------------------------
    // Programs of their own, downloaded from the server

    @Test
    void mibBrowserOpensWithTheSelectedDevicesSnmpSettings() throws Exception {
        // device 3 (10.0.1.11) has SNMP v3 settings on the server
        select("3");
        menu(ui.StringTable[3][26]);

        // the line the client logs (secrets masked) and, when the build has made the jar, the
        // browser itself with the arguments MainBrowser reads
        ClientTestSupport.waitFor(() -> output().contains("MibBrowser.jar[English.txt] [10.0.1.11] [3] [***] [***] [mxadmin] [***] [3] [2] [***]"));
        if (Files.isRegularFile(PROJECT.resolve("003_browser/target/MibBrowser.jar"))) {
            ProcessHandle browser = child("MibBrowser.jar");
            // the communities, password and key go on its standard input, not in its arguments
            assertEquals(Arrays.asList("-jar", tempDir() + "MibBrowser.jar", "English.txt", "10.0.1.11", "3", "-",
                    "-", "mxadmin", "-", "3", "2", "-"), arguments(browser));
            Thread.sleep(1500);
            assertTrue(browser.isAlive(), output());
        }
    }

    @Test
    void oidImportManagerOpensWithTheClientsSession() throws Exception {
        menu(ui.StringTable[3][27]);
        ClientTestSupport.waitFor(() -> output().contains("OIDImportManager.jar http:// 127.0.0.1 " + ClientTestSupport.Port + " *** English.txt"));
        ProcessHandle tool = child("OIDImportManager.jar");
        assertEquals(Arrays.asList("-jar", tempDir() + "OIDImportManager.jar", "http://", "127.0.0.1",
                String.valueOf(ClientTestSupport.Port), UIBasicParameters.HashCode, "English.txt"), arguments(tool));
        // the server accepted the session it was handed (the tool's output, which the client logs):
        // then its window opens, and it runs until that is closed
        ClientTestSupport.waitFor(() -> output().contains("session accepted by http://127.0.0.1:" + ClientTestSupport.Port));
        Thread.sleep(1500);
        assertTrue(tool.isAlive(), output());
        // while it is open a second click starts no second one
        menu(ui.StringTable[3][27]);
        Thread.sleep(1000);
        assertEquals(1, ProcessHandle.current().descendants().filter(h -> arguments(h).contains(tempDir() + "OIDImportManager.jar")).count());
    }

    @Test
    void trapToolStartsLoggedInToTheSameServer() throws Exception {
        menu(ui.StringTable[3][28]);
        ClientTestSupport.waitFor(() -> output().contains("NorleLia.jar http:// 127.0.0.1 " + ClientTestSupport.Port + " *** English.txt"));
        if (Files.isRegularFile(PROJECT.resolve("004_norlelia/target/NorleLia.jar"))) {
            ProcessHandle tool = child("NorleLia.jar");
            List<String> args = arguments(tool);
            assertEquals(Arrays.asList("-jar", tempDir() + "NorleLia.jar", "http://", "127.0.0.1",
                    String.valueOf(ClientTestSupport.Port), UIBasicParameters.HashCode, "English.txt"), args);
            // the session it uses is this client's, open on the server
            assertEquals("admin", ClientTestSupport.State.sessionUser(args.get(5)));
            Thread.sleep(1500);
            assertTrue(tool.isAlive(), output());
            // while it is open a second click starts no second one
            menu(ui.StringTable[3][28]);
            Thread.sleep(1000);
            assertEquals(1, ProcessHandle.current().descendants().filter(h -> arguments(h).contains(tempDir() + "NorleLia.jar")).count());
        }
    }

    // ----------------------------------------------------------------------------------------
    // Followed to their absent programs

    @Test
    void snapshotWizardNeedsTheSnapshotTool() throws Exception {
        // no N_snap_Path here: the menu says the tool is not installed
        menu(ui.StringTable[6][8]);
        closeMessage(ui.StringTable[84][10]);

        // the wizard's first step, all devices: they are selected and handed over, then the tool
        // cannot be started
        // the clipboard is used on the event thread only, where the client uses it (the JDK's X11
        // clipboard can deadlock when two threads use it for the first time together)
        Clipboard clipboard = onEdt(() -> Toolkit.getDefaultToolkit().getSystemClipboard());
        SwingUtilities.invokeAndWait(() -> clipboard.setContents(new StringSelection("before"), null));
        WelcomePanel[] panel = new WelcomePanel[1];
        SwingUtilities.invokeAndWait(() -> panel[0] = new WelcomePanel("/nonexistent/N-snap"));
        find(panel[0], JRadioButton.class, b -> b.getText().equals(ui.StringTable[84][8])).setSelected(true);
        AtomicBoolean done = new AtomicBoolean();
        SwingUtilities.invokeLater(() -> done.set(panel[0].doNext()));
        closeMessage(ui.StringTable[56][7]);
        ClientTestSupport.waitFor(done::get);
        assertTrue(output().contains("-jar N-snap.exe wizard English.txt"));
        String copied = onEdt(() -> (String) clipboard.getData(DataFlavor.stringFlavor));
        assertFalse(copied.isEmpty() || copied.equals("before"));
        assertTrue(ui.UIM.getSelectedDeviceId().isEmpty());
    }

    @Test
    void virtualDemoIsNotStartedWithoutItsJar() throws Exception {
        menu(ui.StringTable[6][9]);
        ClientTestSupport.waitFor(() -> output().contains("VirtualDemo.jar"));

        VirtualDemoHandler handler = new VirtualDemoHandler();
        assertFalse(handler.showVirtualDemo());
        assertFalse(handler.isVirtualDemoShown());
        assertEquals(VIRTUALDEMO_STATUS.NONE, handler.getVirtualDemoStatus());
    }

    @Test
    void virtualDemoStatusStreamIsFollowed() throws Exception {
        VirtualDemoOutputSaxHandler handler = new VirtualDemoOutputSaxHandler();
        List<VIRTUALDEMO_STATUS> seen = new ArrayList<>();
        handler.addListener(seen::add);
        String stream = "<OUTPUT><INFORM><STATUS><SCANIP/></STATUS><ASSIGNIP><IP>10.9.0.1</IP><IP>10.9.0.2</IP></ASSIGNIP>"
                + "<STATUS><INITINTERFACE/></STATUS></INFORM><INFORM><SHOWVIRTUALDEMO></SHOWVIRTUALDEMO></INFORM>"
                + "<IP>10.9.0.3</IP><INFORM><STATUS><SHUTDOWN/></STATUS></INFORM></OUTPUT>";
        SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(stream.getBytes(StandardCharsets.UTF_8)), handler);
        // an IP outside ASSIGNIP is not taken
        assertEquals(Arrays.asList("10.9.0.1", "10.9.0.2"), handler.getUsedIPList());
        assertEquals(Arrays.asList(VIRTUALDEMO_STATUS.SCAN_IP, VIRTUALDEMO_STATUS.INIT_INTERFACE, VIRTUALDEMO_STATUS.SHUTDOWN), seen);
        assertTrue(handler.isVirtualDemoShown());
        assertSame(handler.getIdleState(), handler.getParserState());
    }

    @Test
    void virtualDemoNetworkIsRemovedWhenTheDemoEnds() throws Exception {
        // the demo's group and an event of one of its devices, as the wizard and the demo leave them
        assertTrue(ui.httpClt.AddNewGroupRequest(VirtualDemoHandler.DEFAULT_VIRTUALDEMO_GROUP_NAME, "demo", "0", new Point(300, 300)));
        ClientTestSupport.waitFor(() -> ui.httpClt.GroupTable.getGroupDatabyName(VirtualDemoHandler.DEFAULT_VIRTUALDEMO_GROUP_NAME) != null);
        Map<String, String> demoEvent;
        Map<String, String> otherEvent;
        synchronized (ClientTestSupport.State) {
            demoEvent = ClientTestSupport.State.addEvent("0", "10.9.0.1", 268501000L, 1, "", "Cold start");
            otherEvent = ClientTestSupport.State.addEvent("0", "10.9.1.1", 268501000L, 1, "", "Cold start");
        }
        VirtualDemoHandler handler = new VirtualDemoHandler();
        handler.showVirtualDemo();
        handler.getUsedIPList().add("10.9.0.1");
        handler.recordDemoScanRange(new com.peldara.net.MXview.data.ScanRange(true, "10.9.0.1", "10.9.0.1", "Virtual Network",
                VirtualDemoHandler.DEFAULT_VIRTUALDEMO_GROUP_NAME));

        // the demo reports its shutdown: the user agrees to remove its network
        new Thread(() -> handler.onStatusChanged(VIRTUALDEMO_STATUS.SHUTDOWN)).start();
        JOptionPane confirm = optionPane(ui.StringTable[87][3]);
        SwingUtilities.invokeAndWait(() -> confirm.setValue(JOptionPane.YES_OPTION));
        ClientTestSupport.waitFor(() -> ui.httpClt.GroupTable.getGroupDatabyName(VirtualDemoHandler.DEFAULT_VIRTUALDEMO_GROUP_NAME) == null);
        ClientTestSupport.waitFor(() -> {
            synchronized (ClientTestSupport.State) {
                return !demoEvent.get("Ack_Time").isEmpty();
            }
        });
        synchronized (ClientTestSupport.State) {
            assertTrue(otherEvent.get("Ack_Time").isEmpty());
        }
    }

    // ----------------------------------------------------------------------------------------
    // OPC

    @Test
    void opcServerIsSwitchedOnOnTheServer() throws Exception {
        menu(ui.StringTable[6][1]);
        OPCServerDlg dialog = window(OPCServerDlg.class);
        JCheckBox enable = find(dialog, JCheckBox.class, b -> true);
        assertFalse(enable.isSelected());
        SwingUtilities.invokeAndWait(() -> {
            enable.setSelected(true);
            button(dialog, ui.StringTable[82][7]).doClick();
        });
        ClientTestSupport.waitFor(() -> !dialog.isDisplayable());

        menu(ui.StringTable[6][1]);
        OPCServerDlg again = window(OPCServerDlg.class);
        assertTrue(find(again, JCheckBox.class, b -> true).isSelected());
        SwingUtilities.invokeAndWait(() -> button(again, ui.StringTable[82][8]).doClick());
    }

    @Test
    void customOpcTagIsDefinedForDevices() throws Exception {
        menu(ui.StringTable[6][7]);
        CustomOPCDialog dialog = window(CustomOPCDialog.class);
        JTable table = find(dialog, JTable.class, t -> true);
        // the server's tag, with its two devices
        assertEquals("ModelName", table.getModel().getValueAt(0, 1));
        assertEquals(Arrays.asList(1, 2), table.getModel().getValueAt(0, 3));

        // a new rule (what the property chooser adds), devices 3 and 4 registered for it (what the
        // device chooser hands back), then OK
        PreferenceDialog.CustomOPCPanel panel = find(dialog, PreferenceDialog.CustomOPCPanel.class, p -> true);
        SwingUtilities.invokeAndWait(() -> {
            panel.addRule("serialNumber");
            table.setRowSelectionInterval(1, 1);
            panel.addDevicesToSelectedRules(new ArrayList<>(Arrays.asList(3, 4)));
            button(dialog, ui.StringTable[82][7]).doClick();
        });
        ClientTestSupport.waitFor(() -> !dialog.isDisplayable());

        menu(ui.StringTable[6][7]);
        CustomOPCDialog again = window(CustomOPCDialog.class);
        JTable reread = find(again, JTable.class, t -> true);
        assertEquals("serialNumber", reread.getModel().getValueAt(1, 1));
        assertEquals(Arrays.asList(3, 4), reread.getModel().getValueAt(1, 3));
        assertTrue((Integer) reread.getModel().getValueAt(1, 2) > 1);
        SwingUtilities.invokeAndWait(() -> button(again, ui.StringTable[82][8]).doClick());
    }

    @Test
    void customOpcTagsOverTheDeviceLimitAreNotSaved() throws Exception {
        menu(ui.StringTable[6][7]);
        CustomOPCDialog dialog = window(CustomOPCDialog.class);
        JTable table = find(dialog, JTable.class, t -> true);
        PreferenceDialog.CustomOPCPanel panel = find(dialog, PreferenceDialog.CustomOPCPanel.class, p -> true);
        // one registration more than the 1024 the panel allows (with the server's two)
        List<Integer> devices = new ArrayList<>();
        for (int i = 0; i < 1023; i++) {
            devices.add(1);
        }
        SwingUtilities.invokeAndWait(() -> {
            panel.addRule("Alias");
            table.setRowSelectionInterval(table.getRowCount() - 1, table.getRowCount() - 1);
            panel.addDevicesToSelectedRules(devices);
            button(dialog, ui.StringTable[82][7]).doClick();
        });
        closeMessage(ui.StringTable[83][9]);
        // nothing was sent and the dialog stays for a correction
        assertTrue(dialog.isDisplayable());
        SwingUtilities.invokeAndWait(() -> button(dialog, ui.StringTable[82][8]).doClick());
        menu(ui.StringTable[6][7]);
        CustomOPCDialog again = window(CustomOPCDialog.class);
        JTable reread = find(again, JTable.class, t -> true);
        for (int row = 0; row < reread.getRowCount(); row++) {
            assertFalse("Alias".equals(reread.getModel().getValueAt(row, 1)));
        }
    }

    // ----------------------------------------------------------------------------------------

    @Test
    void licenceUsageIsShown() throws Exception {
        menu(ui.StringTable[10][2]);
        JLicenseDlg dialog = window(JLicenseDlg.class);
        int used;
        synchronized (ClientTestSupport.State) {
            used = ClientTestSupport.State.devices.rows().size();
        }
        find(dialog, JLabel.class, l -> l.getText().equals(ui.StringTable[52][2] + " : " + used + " / 50"));
        JTable table = find(dialog, JTable.class, t -> true);
        assertEquals(1, table.getRowCount());
        assertEquals("50", table.getValueAt(0, 1));
        assertEquals(ui.StringTable[81][8], table.getValueAt(0, 3));
    }

    @Test
    void aboutShowsTheServersVersion() throws Exception {
        menu(ui.StringTable[10][3]);
        AboutDlg dialog = window(AboutDlg.class);
        assertEquals(ui.StringTable[10][3], dialog.getTitle());
        find(dialog, JLabel.class, l -> l.getText().equals(ui.StringTable[81][2] + " : 1.0"));
        SwingUtilities.invokeAndWait(() -> button(dialog, ui.StringTable[52][1]).doClick());
        assertFalse(dialog.isDisplayable());
    }

    @Test
    void openMapOpensTheChosenMapsTab() throws Exception {
        MXviewGroupData plantA = ui.httpClt.GroupTable.get("1");
        menu(ui.StringTable[1][1]);
        JOptionPane pane = optionPane(ui.StringTable[81][10]);
        SwingUtilities.invokeAndWait(() -> {
            pane.setInputValue(plantA.Group_Name);
            pane.setValue(JOptionPane.OK_OPTION);
        });
        ClientTestSupport.waitFor(() -> ui.topologyTabb.getSelectedComponent() == plantA.getTopologyView());
        assertEquals(plantA.Group_Name, ui.topologyTabb.getTitleAt(ui.topologyTabb.getSelectedIndex()));
    }

    // ----------------------------------------------------------------------------------------

    private static String tempDir() {
        String dir = System.getProperty("java.io.tmpdir");
        return dir.endsWith("/") ? dir : dir + "/";
    }
}
