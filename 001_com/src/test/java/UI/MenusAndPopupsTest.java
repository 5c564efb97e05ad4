/*
 * Drives the running client through its menu bar and popup menus with synthetic mouse events, and
 * checks that each chosen item opens the expected window. One client is started in startClient and
 * shared by all tests. The tests find items by action command with the recursive items walk. They
 * select map objects with click, or tree rows with rightClickRow, so that the right items become
 * enabled or the right popup opens. Each item then goes to pick, which hides the enclosing popups,
 * clicks the item later on the event thread, and polls until a new window of the given simple
 * class name shows.
 */
package UI;

import static UI.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.node.MXviewLink;
import com.peldara.net.MXview.ui.eventListener.MenuActionListener;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The menu bar and the popups as MxViewUI builds them: every command MenuActionListener compares is
 * carried by exactly one menu-bar item, and an item of each menu and of each popup (device, link,
 * group, map background, device tree, device properties) reaches its job, picked with the mouse
 * where a user would. Needs a display (xvfb-run).
 */
class MenusAndPopupsTest {
    /**
     * Shared by every test and started once, so a selection or window left over by one test is
     * still there for the next.
     */
    private static MxViewUI ui;
    private static NetworkView rootView;

    @BeforeAll
    static void startClient() throws Exception {
        ui = ClientTestSupport.start();
        // The topology view of group "0"; click sends every map click to it, so the points passed
        // to click are document coordinates of this view.
        rootView = (NetworkView) ui.httpClt.GroupTable.get("0").getTopologyView();
    }

    @Test
    void everyCommandOfTheMenuHandlerIsCarriedByExactlyOneMenuBarItem() throws Exception {
        // the commands the handler compares, read from its source
        Set<String> commands = new LinkedHashSet<>();
        // Each match captures the two indices of a StringTable lookup on a line that also calls
        // getActionCommand(); the lazy [^\n]*? stops a match from spanning lines. The path is
        // relative, so the test must run from the module directory.
        Matcher m = Pattern.compile("getActionCommand\\(\\)[^\\n]*?StringTable\\[(\\d+)\\]\\[(\\d+)\\]").matcher(new String(
                Files.readAllBytes(Paths.get("src/main/java/com/peldara/net/MXview/ui/eventListener/MenuActionListener.java")),
                "UTF-8"));
        while (m.find()) {
            // The set drops repeated texts, so a command compared in several branches counts once.
            commands.add(ui.StringTable[Integer.parseInt(m.group(1))][Integer.parseInt(m.group(2))]);
        }
        // Also fails when the handler's source gains or loses a compared command, not only when
        // the menu is wrong.
        assertEquals(68, commands.size(), "68 distinct command texts");
        List<JMenuItem> items = onEdt(() -> items(((JFrame) ClientTestSupport.frame()).getJMenuBar()));
        for (String command : commands) {
            List<JMenuItem> carriers = new ArrayList<>();
            for (JMenuItem i : items) {
                // Matched ignoring case so an item differing only in case still counts as a
                // carrier; the exact check below then fails it with the command as message.
                if (i.getActionCommand().equalsIgnoreCase(command)) {
                    carriers.add(i);
                }
            }
            assertEquals(1, carriers.size(), command);
            assertEquals(command, carriers.get(0).getActionCommand());
            // The carrier must have the handler attached, not just the right text.
            assertTrue(Arrays.stream(carriers.get(0).getActionListeners()).anyMatch(l -> l instanceof MenuActionListener), command);
        }
    }

    @Test
    void anItemOfEachMenuReachesItsJob() throws Exception {
        String[][] st = ui.StringTable;
        pick(menuItem(st[0][7]), "PreferencesDlg");
        pick(menuItem(st[4][3]), "VLANDlg");
        pick(menuItem(st[3][15]), "FirmwareVersionDialog");
        pick(menuItem(st[5][3]), "QueryDialog");
        pick(menuItem(st[6][5]), "ConfigCenter_ConfigMainDlg");
        pick(menuItem(st[78][0]), "InventoryReportDlg");
        pick(menuItem(st[10][3]), "AboutDlg");
        // a device chosen on the map enables Edit, Configuration and Document
        MXviewDeviceData sw = ui.httpClt.DevicesTable.get("2");
        // A left click at the centre of device "2"'s bounding box selects it; the items picked
        // next must be enabled, so losing the selection fails them.
        click(centre(sw.getDeviceNode().getBoundingRect()), false);
        pick(menuItem(st[3][23]), "DeviceChangeGroupDlg");
        pick(menuItem(st[3][1]), "DevicePropertiesDialog");
        pick(menuItem(st[3][6]), "SetDocDialog");
        // a link chosen on the map enables Link
        click(onLink(link("1")), false);
        pick(menuItem(st[97][5]), "LinkPortDescriptionDialog");
    }

    @Test
    void popupsOnTheMapAndTheTreesReachTheirJobs() throws Exception {
        String[][] st = ui.StringTable;
        MXviewDeviceData sw = ui.httpClt.DevicesTable.get("2");
        // A right click on the same device; click sets the popup-trigger flag only on the release
        // event.
        click(centre(sw.getDeviceNode().getBoundingRect()), true);
        pick(popupItem(ui.getDeviceNodePopupMenu(), st[4][5]), "AllEventsDlg");

        click(onLink(link("1")), true);
        pick(popupItem(ui.getLinkPopupMenu(), st[58][2]), "ThresholdDlg");

        MXviewGroupData plantA = ui.httpClt.GroupTable.get("1");
        click(centre(plantA.getGroupNode().getBoundingRect()), true);
        pick(popupItem(ui.getGroupTreeNodePopupMenu(), st[71][3]), "Group_CreateModifyDialog");

        // This document point must fall on empty background, since the view popup is asserted
        // next.
        click(new Point(800, 60), true);
        pick(popupItem(ui.getViewPopupMenu(), st[71][11]), "Group_CreateModifyDialog");

        // the device tree: a device's popup; then a property of that device in the details tree
        rightClickRow(ui.Devicelisttree, new TreePath(sw.getDeviceTreeNode().getPath()));
        pick(popupItem(ui.getDeviceNodePopupMenu(), st[3][1]), "DevicePropertiesDialog");
        // The device's details tree is the JTree under the content pane whose model is
        // ui.subtreeModel.
        JTree details = onEdt(() -> findOrNull(ui.getContentPane(), JTree.class, t -> t.getModel() == ui.subtreeModel));
        // Read before the popup: the first property's row text, which must contain " : " for the
        // name extraction below.
        String property = onEdt(() -> ui.root.getChildAt(0).toString());
        rightClickRow(details, new TreePath(new Object[] {ui.root, ui.root.getChildAt(0)}));
        // The properties popup is taken as whichever JPopupMenu is showing, not through a getter
        // on ui.
        JPopupMenu propertiesPopup = onEdt(() -> findOrNull(null, JPopupMenu.class, p -> p.isShowing()));
        // Left open (close is false) so its rule table can be read; it is disposed at the end.
        Window dialog = pick(popupItem(propertiesPopup, st[85][0]), "CustomEventDialog", false);
        // the property's name became a new rule
        JTable rules = onEdt(() -> find(dialog, JTable.class));
        // For "Name : value" this gives "Name"; without " : " indexOf returns -1 and substring
        // throws StringIndexOutOfBoundsException.
        String name = property.substring(0, property.indexOf(" : "));
        // The new rule is expected in the table's last row, with its name in column 1.
        assertEquals(name, onEdt(() -> rules.getValueAt(rules.getRowCount() - 1, 1)));
        onEdt(() -> { dialog.dispose(); return null; });
    }

    // =========================================================================================

    private static MXviewLink link(String id) {
        // Throws NullPointerException if LinkTable has no entry for the id.
        return ui.httpClt.LinkTable.get(id).getLinkNode();
    }

    /** A point on the first segment of the link's stroke. */
    private static Point onLink(MXviewLink link) throws Exception {
        return onEdt(() -> {
            // Midpoint of the first two points, which lies on a straight first segment; e.g.
            // (100,40) and (300,80) give (200,60). The link needs at least two points.
            Point a = link.getPoint(0);
            Point b = link.getPoint(1);
            return new Point((a.x + b.x) / 2, (a.y + b.y) / 2);
        });
    }

    private static Point centre(Rectangle r) {
        return new Point(r.x + r.width / 2, r.y + r.height / 2);
    }

    /** Presses and releases the left (or right) button at a document point of the root map. */
    private static void click(Point doc, boolean right) throws Exception {
        onEdt(() -> {
            // The root view's tab is selected first so that its canvas is showing and receives the
            // events.
            ui.topologyTabb.setSelectedComponent(rootView);
            Component canvas = rootView.getComponent(0);
            // Converted to view coordinates so that the view's scaling or scrolling does not shift
            // the click.
            Point p = rootView.docToViewCoords(doc);
            int down = right ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
            int button = right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), down, p.x, p.y,
                    1, false, button));
            // The release carries the popup-trigger flag for a right click, so a handler that
            // checks for the trigger on release opens the popup.
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                    right ? InputEvent.BUTTON3_MASK : InputEvent.BUTTON1_MASK, p.x, p.y, 1, right, button));
            return null;
        });
    }

    private static void rightClickRow(JTree tree, TreePath path) throws Exception {
        onEdt(() -> {
            tree.scrollPathToVisible(path);
            Rectangle r = tree.getPathBounds(path);
            // Press and then release at 5 px into the row, mid-height; only the release is marked
            // as popup trigger.
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
                        r.x + 5, r.y + r.height / 2, 1, id == MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON3));
            }
            return null;
        });
    }

    private static JMenuItem menuItem(String command) throws Exception {
        // Looked up afresh on the event thread each time, so enablement reflects the current
        // selection.
        return onEdt(() -> item(items(((JFrame) ClientTestSupport.frame()).getJMenuBar()), command));
    }

    private static JMenuItem popupItem(JPopupMenu popup, String command) throws Exception {
        return onEdt(() -> {
            // The popup must already be open from the preceding right click.
            assertTrue(popup.isVisible(), "popup open for " + command);
            return item(items(popup), command);
        });
    }

    private static JMenuItem item(List<JMenuItem> items, String command) {
        for (JMenuItem i : items) {
            // The first exact match wins, and it must be enabled, otherwise the test fails instead
            // of clicking a disabled item.
            if (command.equals(i.getActionCommand())) {
                assertTrue(i.isEnabled(), command + " enabled");
                return i;
            }
        }
        throw new AssertionError("no item " + command);
    }

    /**
     * Depth-first walk that collects leaf items; a JMenu is also a JMenuItem but only opens a
     * submenu, so it is descended into and not collected.
     */
    private static List<JMenuItem> items(MenuElement e) {
        List<JMenuItem> all = new ArrayList<>();
        for (MenuElement sub : e.getSubElements()) {
            if (sub instanceof JMenuItem && !(sub instanceof JMenu)) {
                all.add((JMenuItem) sub);
            }
            all.addAll(items(sub));
        }
        return all;
    }

    private static void pick(JMenuItem item, String windowClass) throws Exception {
        pick(item, windowClass, true);
    }

    /** Picks the item as a user does and waits for the window of its job, which is closed again. */
    private static Window pick(JMenuItem item, String windowClass, boolean close) throws Exception {
        // Windows present before the click are recorded, so only a newly shown window counts.
        Set<Window> before = new LinkedHashSet<>(Arrays.asList(Window.getWindows()));
        // invokeLater rather than invokeAndWait: a modal dialog opened by the job would block
        // doClick, and with it this thread, until closed.
        SwingUtilities.invokeLater(() -> {
            // a chosen item closes its menu or popup (and a submenu's parent popup) first
            for (Component c = item; c != null; c = c instanceof JPopupMenu ? ((JPopupMenu) c).getInvoker() : c.getParent()) {
                if (c instanceof JPopupMenu) {
                    c.setVisible(false);
                }
            }
            item.doClick();
        });
        AtomicReference<Window> opened = new AtomicReference<>();
        // Succeeds on the first showing window that was not there before and whose simple class
        // name matches.
        ClientTestSupport.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && !before.contains(w) && w.getClass().getSimpleName().equals(windowClass)) {
                    opened.set(w);
                    return true;
                }
            }
            return false;
        });
        if (close) {
            // Disposing the window also ends a modal loop, which lets the queued doClick return.
            onEdt(() -> { opened.get().dispose(); return null; });
        }
        return opened.get();
    }
}
