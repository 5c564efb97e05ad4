/*
 * Starts a server and the full client in this JVM, then checks the main window's jobs one by one
 * in a fixed order. The @Order numbers matter because every test shares one server, one client and
 * one window, and later tests start from the device positions, links and tabs that earlier ones
 * left. The client reaches the server through a relay. The test thread drives the window through
 * EDT jobs, mouse events and the client's workers. Results are checked in the window, in the
 * client's tables, and in the server's replies to a separate viewer session. The last test closes
 * the window and reads the layout it wrote to the temporary home directory.
 */
package UI;

import static UI.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewGETConnection;

import RaldeVel.UIBasicParameters;

import com.peldara.net.MXview.comm.client.TriggerConnection;
import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.data.MXviewLinkData;
import com.peldara.net.MXview.launcher;
import com.peldara.net.MXview.node.MXviewNode;
import com.peldara.stub.server.StubServer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Jobs of the main window, run as a user would: the stand-in server is started on a free
 * port, the client is started by the launcher (log in, main window), then each job is driven through
 * the window's own parts (tree, map view, menus' workers) and checked in the window and on the
 * server. The client talks to the server through a small relay, which the reconnect job cuts.
 * Needs a display (xvfb-run) and a JVM of its own (the main window is a singleton).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainWindowJobsTest {
    /**
     * Port the server listens on. The relay forwards to it, and direct requests from other
     * sessions use it too.
     */
    private static int serverPort;
    /**
     * The client's only path to the server. Cutting it drops the client's connections while the
     * server keeps running.
     */
    private static Relay relay;
    /**
     * Temporary directory set as user.home. Closing the window writes the client's properties file
     * here, and c06 reads it.
     */
    private static Path home;
    private static launcher frame;
    private static MxViewUI ui;
    private static NetworkView rootView;
    /**
     * Second session, logged in as viewer. Its requests play the other client, and deviceField
     * reads the server's data through it.
     */
    private static String viewerHash;

    @BeforeAll
    static void startServerAndLauncher() throws Exception {
        // The OS picks a free port, and the socket is closed right away so the server can bind
        // that port.
        try (ServerSocket s = new ServerSocket(0)) {
            serverPort = s.getLocalPort();
        }
        StubServer.main(new String[] {Integer.toString(serverPort)});
        // the other clients' requests go straight to the server
        ClientTestSupport.Port = serverPort;
        // the server's main sets headless mode; this JVM also shows the client
        System.setProperty("java.awt.headless", "false");
        // The relay listens on a port of its own. The launcher gets that port, so every request
        // the client makes passes through it.
        relay = new Relay(serverPort);
        home = Files.createTempDirectory("client-home");
        // Set before the launcher is built, so the client's stored layout goes to the temporary
        // directory.
        System.setProperty("user.home", home.toString());
        // The launcher is built on the EDT and the test waits for it. It logs in as admin with
        // host, relay port and protocol prefix, then opens the main window.
        SwingUtilities.invokeAndWait(() -> frame = new launcher("127.0.0.1", Integer.toString(relay.port), "http://",
                "admin", "admin", "Monitor"));
        ui = MxViewUI.getInstance();
        // The map of group "0". Tests compare documents with it to tell that a node is drawn on
        // the root map.
        rootView = (NetworkView) ui.httpClt.GroupTable.get("0").getTopologyView();
        viewerHash = login("viewer", "viewer");
    }

    // ---- log in and open the main window

    @Test
    @Order(1)
    void c01_loginOpensTheMainWindow() {
        assertTrue(frame.isVisible());
        assertEquals("MXview", frame.getTitle());
        assertEquals("File", frame.getJMenuBar().getMenu(0).getText());
        assertNotNull(ui.HashCode);
        assertEquals(ui.HashCode, UIBasicParameters.HashCode);
        // The same table object, not a copy: reference equality.
        assertTrue(ui.StringTable == UIBasicParameters.StringTable);
        assertEquals(1, ui.Privilege);
        assertTrue(ui.getContentPane().isShowing());
    }

    @Test
    @Order(2)
    void c01_wrongPasswordAndNoServerAreRefused() throws Exception {
        // A login request sent with the wrong password.
        MXviewCGIVars vars = new MXviewCGIVars("account", "login", 5000);
        vars.addCGIvars("uid", "admin");
        vars.addCGIvars("pwd", "wrong");
        // the launcher shows "Failed to login." for a reply with "fail" or no reply
        assertTrue(new MXviewGETConnection().getContentResponse(vars).contains("fail"));
        // a session the server does not know: its check (TriggerUpdateThread) gets no "ok", and a
        // link read refused for it changes nothing
        MXviewCGIVars validate = new MXviewCGIVars("account", "validate", 3000);
        MXviewLinkData link = ui.httpClt.LinkTable.get("1");
        String hash = UIBasicParameters.HashCode;
        String speed = link.linkSpeed;
        // The client's session is swapped for one the server does not know. The finally block puts
        // both the session and the link speed back.
        UIBasicParameters.HashCode = "0123456789abcdef";
        try {
            assertFalse(new MXviewGETConnection().getContentResponse(validate).contains("ok"));
            // A marker value. If the refused read were applied, it would overwrite this.
            link.linkSpeed = "not read";
            // The request goes straight to the server, not through the relay.
            ui.httpClt.StartConnection("http://127.0.0.1:" + serverPort + "/goform/link?action=get&group=0",
                    HttpClient.CONNECTION_TYPE_LINK, true);
            assertEquals("not read", link.linkSpeed);
        } finally {
            UIBasicParameters.HashCode = hash;
            link.linkSpeed = speed;
        }
        String port = UIBasicParameters.PortNumber;
        // Opening and closing a ServerSocket yields a port with nothing listening. A request there
        // gets no reply, and getContentResponse returns null.
        try (ServerSocket closed = new ServerSocket(0)) {
            UIBasicParameters.PortNumber = Integer.toString(closed.getLocalPort());
        }
        try {
            assertNull(new MXviewGETConnection().getContentResponse(vars));
        } finally {
            UIBasicParameters.PortNumber = port;
        }
    }

    // ---- maps, devices, links, tree

    @Test
    @Order(3)
    void c02_mapsTreeDevicesAndLinksOfTheServer() throws Exception {
        MXviewGroupData root = ui.httpClt.GroupTable.get("0");
        // The tab, the overview and the tree model are read on the EDT, which owns them.
        onEdt(() -> {
            assertEquals("Root", ui.topologyTabb.getTitleAt(0));
            assertTrue(ui.topologyTabb.getComponentAt(0) == rootView);
            assertTrue(ui.TopologyOverview.getObserved() == rootView);
            assertTrue(ui.DevicetreeModel.getRoot() == root.getGroupTreeNode());
            return null;
        });
        assertTrue(ui.httpClt == HttpClient.getInstance());
        MXviewGroupData plantA = ui.httpClt.GroupTable.get("1");
        assertEquals("Plant A", plantA.Group_Name);
        // Plant A's severity as the server's data gives it.
        assertEquals(2, plantA.Group_Severity);
        assertTrue(plantA.getGroupNode().getDocument() == rootView.getDocument());
        assertTrue(plantA.getGroupTreeNode().getParent() == root.getGroupTreeNode());
        MXviewDeviceData router = ui.httpClt.DevicesTable.get("1");
        assertEquals("10.0.1.1", router.getIpAddr());
        assertTrue(router.getDeviceNode().getDocument() == rootView.getDocument());
        assertTrue(router.getDeviceTreeNode().getParent() == root.getGroupTreeNode());
        MXviewLinkData link = ui.httpClt.LinkTable.get("1");
        assertTrue(link.getLinkNode().getDocument() == rootView.getDocument());
        // The link's ends hang on the two device nodes, so the link is drawn between devices 1 and
        // 2.
        assertTrue(link.getLinkNode().getFromPort().getParent() == router.getDeviceNode());
        assertTrue(link.getLinkNode().getToPort().getParent() == ui.httpClt.DevicesTable.get("2").getDeviceNode());
        // The label shows "used / limit" from the client's licence data.
        assertTrue(ui.licenseLabel.getText().contains(ui.httpClt.clsAllLicense.DevicesUsed + " / "
                + ui.httpClt.clsAllLicense.TalDevicesLimit));
    }

    // ---- live updates through the trigger stream

    @Test
    @Order(4)
    void c03_deviceAddedElsewhereAppearsOnMapTreeAndLicence() throws Exception {
        // The count before the add. The new device must raise it by exactly one.
        int used = ui.licenseLabel.getDevicesUsed();
        // The other client adds a device under group 0, so it must appear at the root of both the
        // map and the tree.
        assertTrue(get(viewerHash, "device?action=add&ip=10.0.9.9&model=PSW-508&group_id=0").contains("ok"));
        waitFor("new device on the root map", () -> {
            MXviewDeviceData d = ui.httpClt.DevicesTable.getDeviceDataByIPAddress("10.0.9.9");
            return d != null && d.getDeviceNode().getDocument() == rootView.getDocument()
                    && d.getDeviceTreeNode().getParent() == ui.httpClt.GroupTable.get("0").getGroupTreeNode();
        });
        waitFor("licence count", () -> ui.licenseLabel.getDevicesUsed() == used + 1);
    }

    // ---- find a device from the tree

    @Test
    @Order(5)
    void c07_clickInTheTreeSelectsTheDeviceOnTheMapAndShowsItsDetails() throws Exception {
        MXviewDeviceData sw = ui.httpClt.DevicesTable.get("2");
        // A single left press at the middle of the device's row, the way a click in the tree
        // starts.
        onEdt(() -> {
            TreePath path = new TreePath(sw.getDeviceTreeNode().getPath());
            ui.Devicelisttree.scrollPathToVisible(path);
            Rectangle r = ui.Devicelisttree.getPathBounds(path);
            ui.Devicelisttree.dispatchEvent(new MouseEvent(ui.Devicelisttree, MouseEvent.MOUSE_PRESSED,
                    System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, r.x + 5, r.y + r.height / 2, 1, false,
                    MouseEvent.BUTTON1));
            return null;
        });
        // A second EDT job runs only after the first has finished, so the tree's listeners have
        // already acted when these checks run.
        onEdt(() -> {
            assertTrue(rootView.getSelection().isSelected(sw.getDeviceNode()));
            // The details tree's root shows the selected device's IP, and it has child rows.
            assertEquals(sw.getIpAddr(), ui.root.getUserObject());
            assertTrue(ui.root.getChildCount() > 0);
            return null;
        });
    }

    // ---- zoom and pan

    @Test
    @Order(6)
    void c08_wheelZoomsAndDragModePansTheMap() throws Exception {
        onEdt(() -> {
            rootView.setScale(1.0);
            rootView.setViewPosition(0, 0);
            // One wheel notch toward the user (rotation -1) at (100, 100). Starting from scale
            // 1.0, the expected result is 1.1.
            rootView.dispatchEvent(new MouseWheelEvent(rootView, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0,
                    100, 100, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
            assertEquals(1.1, rootView.getScale(), 0.001);
            // zoomed in, the map is larger than the view both ways
            rootView.setScale(2.0);
            rootView.setViewPosition(0, 0);
            // Mode 1 makes a left drag pan the view. It is reset to 0 in finally, so later tests'
            // drags move nodes again.
            MxViewUI.TOPOLOGY_HANDLE_MODE = 1;
            try {
                // Press at (400, 400), move to (360, 370), release. That is 40 pixels left and 30
                // pixels up in view coordinates.
                rootView.doMouseDown(InputEvent.BUTTON1_MASK, new Point(400, 400), new Point(400, 400));
                rootView.doMouseMove(InputEvent.BUTTON1_MASK, new Point(400, 400), new Point(400, 400));
                rootView.doMouseMove(InputEvent.BUTTON1_MASK, new Point(360, 370), new Point(360, 370));
                rootView.doMouseUp(InputEvent.BUTTON1_MASK, new Point(360, 370), new Point(360, 370));
            } finally {
                MxViewUI.TOPOLOGY_HANDLE_MODE = 0;
            }
            // the content follows the hand: dragging left/up by 40/30 pixels at scale 2 moves the
            // view right/down by 20/15 document units
            assertEquals(new Point(20, 15), rootView.getViewPosition());
            // Scale and position go back to 1.0 and the origin, for the drag and layout tests
            // after this one.
            rootView.setScale(1.0);
            rootView.setViewPosition(0, 0);
            return null;
        });
    }

    // ---- move a device: saved on the server, and moved by another client

    @Test
    @Order(7)
    void c09_draggedDeviceIsSavedAndAMoveElsewhereIsShownHere() throws Exception {
        MXviewNode node = ui.httpClt.DevicesTable.get("2").getDeviceNode();
        Point start = node.getLocation();
        // Drags device 2 by 60 to the right and 40 down.
        drag(node, 60, 40);
        Point moved = node.getLocation();
        assertEquals(new Point(start.x + 60, start.y + 40), moved);
        // The new coordinates must reach the server, read back as another client would read them.
        waitFor("position saved on the server", () -> deviceField("2", "Device_Coord_X").equals("" + moved.x)
                && deviceField("2", "Device_Coord_Y").equals("" + moved.y));

        MXviewNode router = ui.httpClt.DevicesTable.get("1").getDeviceNode();
        // coord_set takes "id,x,y;" entries. This moves device 1 to (333, 222).
        assertTrue(get(viewerHash, "device?action=coord_set&coords=1,333,222;").contains("ok"));
        waitFor("move from the other client", () -> router.getLocation().equals(new Point(333, 222)));
        // the device's data, what later saves send, follows too
        MXviewDeviceData data = ui.httpClt.DevicesTable.get("1");
        // The device's data fields must follow the move, not only its node.
        assertEquals(new Point(333, 222), new Point(data.x, data.y));
    }

    // ---- align

    @Test
    @Order(8)
    void c10_alignTopLinesUpTheSelectedDevicesAndSavesThem() throws Exception {
        MXviewNode n1 = ui.httpClt.DevicesTable.get("1").getDeviceNode();
        MXviewNode n2 = ui.httpClt.DevicesTable.get("2").getDeviceNode();
        onEdt(() -> {
            // Both devices are selected before aligning.
            rootView.selectObject(n1);
            rootView.getSelection().extendSelection(n2);
            rootView.alignSelectedNodestoTop();
            return null;
        });
        assertEquals(n1.getTop(), n2.getTop());
        // After the assertion both tops are equal, so the minimum is simply that shared top. The
        // server must store it as each device's Y.
        String top = "" + Math.min(n1.getTop(), n2.getTop());
        waitFor("aligned positions on the server", () -> deviceField("1", "Device_Coord_Y").equals(top)
                && deviceField("2", "Device_Coord_Y").equals(top));
    }

    // ---- rename a device in the tree

    @Test
    @Order(9)
    void c15_aliasTypedInTheTreeIsStoredOnTheServer() throws Exception {
        MXviewDeviceData sw = ui.httpClt.DevicesTable.get("2");
        onEdt(() -> {
            TreePath path = new TreePath(sw.getDeviceTreeNode().getPath());
            ui.Devicelisttree.setSelectionPath(path);
            // The tree is made editable first, so startEditingAtPath opens the editor.
            ui.Devicelisttree.setEditable(true);
            ui.Devicelisttree.startEditingAtPath(path);
            // find returns the editor's text field inside the tree.
            JTextField field = find(ui.Devicelisttree, JTextField.class);
            field.setText("Core switch 7");
            // stopEditing commits the typed text, which starts the alias save.
            ui.Devicelisttree.stopEditing();
            return null;
        });
        // stored as typed by the user: "<alias>" (the reply shows it escaped)
        waitFor("alias on the server", () -> deviceField("2", "Device_Alias").contains("Core switch 7"));
        assertEquals("Core switch 7", sw.getAlias());
    }

    // ---- save the topology

    @Test
    @Order(10)
    void c12_saveTopologyReportsTheServersAnswer() throws Exception {
        // The message label shows the save text followed by the server's answer: "ok" for group
        // "0", "fail" for "99".
        ui.httpClt.SendTopologySaveInformationToServer(true, "0");
        assertEquals(ui.StringTable[2][9] + " : ok", ui.MessageLabel.getText());
        ui.httpClt.SendTopologySaveInformationToServer(true, "99");
        assertEquals(ui.StringTable[2][9] + " : fail", ui.MessageLabel.getText());
    }

    // ---- background image

    @Test
    @Order(11)
    void c13_backgroundImageIsUploadedAndRemoved() throws Exception {
        File picture = File.createTempFile("background", ".png");
        // A 30 by 20 PNG written to a temporary file and uploaded.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", picture);
        ui.httpClt.UploadFileToServer(null, picture.getAbsolutePath(), null, 3, 0, 0);
        // The server must return exactly the uploaded bytes for group 0's background.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), bytes(viewerHash, "/goform/group?action=background_get&id=0"));
        assertTrue(ui.httpClt.DeleteBackgroundImage("0"));
        // Once deleted, the server's background request answers "fail".
        assertTrue(get(viewerHash, "group?action=background_get&id=0").contains("fail"));
    }

    // ---- export the map as a JPG

    @Test
    @Order(12)
    void c14_wholeMapIsWrittenAsJpeg() throws Exception {
        File out = File.createTempFile("topology", ".jpg");
        Dimension size = onEdt(() -> {
            // A JPEGView over the root map's document, scrolled to the origin and sized to the
            // whole document, so render writes the full map.
            JPEGView view = new JPEGView(rootView.getDocument());
            view.setViewPosition(0, 0);
            view.setViewSize(view.getDocument().getDocumentSize());
            try (OutputStream os = new FileOutputStream(out)) {
                view.render(os);
            }
            return view.getDocument().getDocumentSize();
        });
        // The image read back must have the document's size in pixels.
        BufferedImage image = ImageIO.read(out);
        assertNotNull(image);
        assertEquals(size.width, image.getWidth());
        assertEquals(size.height, image.getHeight());
    }

    // ---- auto layout

    @Test
    @Order(13)
    void c11_autoLayoutRearrangesTheMapAndSavesThePositions() throws Exception {
        MXviewNode router = ui.httpClt.DevicesTable.get("1").getDeviceNode();
        // Device 1's position before the layout, compared with its position after.
        Point before = router.getLocation();
        onEdt(() -> {
            ui.AutoLayoutTopology();
            return null;
        });
        Point after = router.getLocation();
        assertNotEquals(before, after);
        // The positions the layout chose must be saved on the server.
        waitFor("laid-out positions on the server", () -> deviceField("1", "Device_Coord_X").equals("" + after.x)
                && deviceField("1", "Device_Coord_Y").equals("" + after.y));
    }

    @Test
    @Order(14)
    void c11_autoLayoutPassesOverALinkFromADeviceToItself() throws Exception {
        // A link from device 1 to itself, ports 3 to 4. The layout must still complete and save
        // with it on the map.
        assertTrue(get(viewerHash, "link?action=add&from_ip=10.0.1.1&to_ip=10.0.1.1&from_port=3&to_port=4").contains("ok"));
        AtomicReference<MXviewLinkData> loop = new AtomicReference<>();
        waitFor("loop link on the root map", () -> {
            // The loop link's id is chosen by the server, so it is found by its two ends being
            // device 1 and by its node lying on the root map.
            for (Object o : ui.httpClt.LinkTable.values()) {
                MXviewLinkData l = (MXviewLinkData) o;
                if ("1".equals(l.linkFromDev) && "1".equals(l.linkToDev) && l.getLinkNode() != null
                        && l.getLinkNode().getDocument() == rootView.getDocument()) {
                    loop.set(l);
                }
            }
            return loop.get() != null;
        });
        MXviewNode router = ui.httpClt.DevicesTable.get("1").getDeviceNode();
        onEdt(() -> {
            ui.AutoLayoutTopology();
            return null;
        });
        Point after = router.getLocation();
        // Reaching the server shows the layout finished and saved despite the loop.
        waitFor("laid-out positions on the server", () -> deviceField("1", "Device_Coord_X").equals("" + after.x)
                && deviceField("1", "Device_Coord_Y").equals("" + after.y));

        String id = loop.get().linkid;
        // The loop link is removed again, so it is gone before the next test.
        assertTrue(get(viewerHash, "link?action=delete&id=" + id).contains("ok"));
        waitFor("loop link removed", () -> !ui.httpClt.LinkTable.containsKey(id));
    }

    // ---- reconnect after a lost connection

    @Test
    @Order(15)
    void c04_lostStreamIsReopenedAfterTheSessionCheck() throws Exception {
        AtomicReference<Window> notice = new AtomicReference<>();
        // Closes every socket the relay holds. The relay keeps listening, so the client can
        // connect again.
        relay.cutAll();
        // Waits for the client's ReconnectTriggerDlg to show, and then for it to be disposed.
        waitFor("reconnect notice", () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof thread.ReconnectTriggerDlg && w.isShowing()) {
                    notice.set(w);
                }
            }
            return notice.get() != null;
        });
        waitFor("notice closed", () -> !notice.get().isDisplayable());
        MXviewNode sw = ui.httpClt.DevicesTable.get("2").getDeviceNode();
        // updates arrive again through the new stream
        long end = System.currentTimeMillis() + 20000;
        // The move is sent every 500 ms, for up to 20 s, until it shows. One request could be sent
        // before the new stream is open and never be seen.
        while (!sw.getLocation().equals(new Point(444, 111)) && System.currentTimeMillis() < end) {
            get(viewerHash, "device?action=coord_set&coords=2,444,111;");
            Thread.sleep(500);
        }
        assertEquals(new Point(444, 111), sw.getLocation());
    }

    @Test
    @Order(16)
    void c04_streamWithAWrongSessionEndsAtOnce() throws Exception {
        // Goes straight to the server with session "0000". start must return within 10 s and leave
        // no message.
        TriggerConnection c = new TriggerConnection("http://127.0.0.1:" + serverPort + "/goform/trigger", "0000");
        long t = System.currentTimeMillis();
        c.start();
        assertTrue(System.currentTimeMillis() - t < 10000);
        assertNull(c.getTriggerMessage());
    }

    // ---- exit with the layout remembered

    @Test
    @Order(17)
    void c06_closingTheWindowStoresTabsZoomAndDividers() throws Exception {
        MXviewGroupData plantA = ui.httpClt.GroupTable.get("1");
        onEdt(() -> {
            ui.topologyTabb.setSelectedComponent(rootView);
            // A double click on Plant A's group node opens its map as a second tab, which gives
            // tabCount "2".
            rootView.selectObject(plantA.getGroupNode());
            rootView.doMouseDblClick(InputEvent.BUTTON1_MASK, plantA.getGroupNode().getLocation(),
                    plantA.getGroupNode().getLocation());
            // Scale 1.5 and divider 300 are set so they can be found in the stored file.
            plantA.getTopologyView().setScale(1.5);
            ui.MainSplit.setDividerLocation(300);
            // windowClosing is called on each listener directly, which runs the close without a
            // real close event.
            for (WindowListener l : frame.getWindowListeners()) {
                l.windowClosing(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            }
            return null;
        });
        // AppletDestroy set to true shows the close sequence ran.
        assertTrue(ui.AppletDestroy);
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(home.resolve("MXviewClient.properties").toFile())) {
            p.load(in);
        }
        // The entries are numbered by tab: "OpenGroupID1" and "dZoomSize1" belong to the second
        // tab.
        assertEquals("2", p.getProperty("tabCount"));
        assertEquals("1", p.getProperty("OpenGroupID1"));
        assertEquals("1.5", p.getProperty("dZoomSize1"));
        assertEquals("1", p.getProperty("SelectedGroupID"));
        assertEquals("300", p.getProperty("MSPLocation"));
    }

    // =========================================================================================

    /** Drags a node by (dx, dy) with the mouse, through the view's drawing surface. */
    private static void drag(MXviewNode node, int dx, int dy) throws Exception {
        onEdt(() -> {
            // The root tab is selected first, so the canvas receives the events.
            ui.topologyTabb.setSelectedComponent(rootView);
            // The view's first child is the drawing surface that takes the mouse events.
            Component canvas = rootView.getComponent(0);
            Rectangle b = node.getIcon().getBoundingRect();
            // The press lands 3 units inside the icon's lower left corner, converted from document
            // to view coordinates.
            Point from = rootView.docToViewCoords(new Point(b.x + 3, b.y + b.height - 3));
            mouse(canvas, MouseEvent.MOUSE_PRESSED, from.x, from.y);
            // Four drag steps at quarters of the offset, using integer division. For dx = 60 they
            // are 15, 30, 45 and 60.
            for (int i = 1; i <= 4; i++) {
                mouse(canvas, MouseEvent.MOUSE_DRAGGED, from.x + dx * i / 4, from.y + dy * i / 4);
            }
            mouse(canvas, MouseEvent.MOUSE_RELEASED, from.x + dx, from.y + dy);
            return null;
        });
    }

    private static void mouse(Component c, int id, int x, int y) {
        // The release carries no button-down modifier, because the button is up by then. Every
        // event is a single click of button 1.
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
                id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
    }

    /** Value of one field of a device as the server has it (device_get, as another client reads it). */
    private static String deviceField(String id, String tag) {
        try {
            // Asks the server for the device as the viewer session.
            String reply = get(viewerHash, "device?action=device_get&id=" + id);
            int s = reply.indexOf("<" + tag + ">");
            // s + tag.length() + 2 skips "<", the tag and ">". For
            // "<Device_Coord_X>120</Device_Coord_X>", it returns "120". If the tag is missing or
            // the request throws, it returns "".
            return s < 0 ? "" : reply.substring(s + tag.length() + 2, reply.indexOf("</" + tag + ">", s));
        } catch (Exception e) {
            return "";
        }
    }

    /** TCP relay between the client and the server; cutAll drops every open connection. */
    private static class Relay {
        /**
         * Loopback port the client connects to.
         */
        final int port;
        /**
         * The accept thread adds sockets while cutAll iterates from the test thread, so a
         * copy-on-write list is used.
         */
        private final List<Socket> open = new CopyOnWriteArrayList<>();

        Relay(int target) throws Exception {
            // Accepts only on the loopback address, with a backlog of 50.
            ServerSocket listener = new ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
            port = listener.getLocalPort();
            // For each accepted client, it opens a new connection to the server and starts one
            // pump per direction. The loop ends when accept throws.
            Thread t = new Thread(() -> {
                while (true) {
                    try {
                        Socket client = listener.accept();
                        Socket server = new Socket("127.0.0.1", target);
                        open.add(client);
                        open.add(server);
                        pump(client, server);
                        pump(server, client);
                    } catch (Exception e) {
                        return;
                    }
                }
            }, "relay");
            // Daemon threads do not keep the JVM alive after the tests.
            t.setDaemon(true);
            t.start();
        }

        private void pump(Socket from, Socket to) {
            Thread t = new Thread(() -> {
                // Copies bytes until end of stream, flushing each chunk so streamed trigger
                // messages pass on without delay.
                try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) >= 0) {
                        out.write(buf, 0, n);
                        out.flush();
                    }
                } catch (Exception e) {
                    // connection closed
                } finally {
                    // When either direction ends, both sockets are closed, so the pump in the
                    // other direction stops too.
                    close(from);
                    close(to);
                }
            }, "relay pump");
            t.setDaemon(true);
            t.start();
        }

        void cutAll() {
            // Closing the sockets makes each pump's read or write throw, and every pump ends.
            for (Socket s : open) {
                close(s);
            }
            open.clear();
        }

        private static void close(Socket s) {
            try {
                // Exceptions from close are ignored, because the socket may already have been
                // closed by the other pump.
                s.close();
            } catch (Exception e) {
                // already closed
            }
        }
    }
}
