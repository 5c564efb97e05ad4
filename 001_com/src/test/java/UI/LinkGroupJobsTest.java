package UI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import UI.control.UISelectionManager;

import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.data.MXviewLinkData;
import com.peldara.net.MXview.node.device.GeneralNodePort;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Link and group jobs (C44-C47, C49-C52) of the main window against the stand-in server, driven
 * through the window's parts as a user would (map selection, main menu, group popup of the tree,
 * Delete key, the dialogs they open); what the server sends back reaches the maps and tree through
 * the trigger stream. Changes
 * "by another client" are requests of a second session straight to the server.
 */
class LinkGroupJobsTest {
    private static MxViewUI ui;
    private static NetworkView rootView;
    private static String otherHash;

    @BeforeAll
    static void startClient() throws Exception {
        ui = ClientTestSupport.start();
        rootView = (NetworkView) ui.httpClt.GroupTable.get("0").getTopologyView();
        String reply = other("account?action=login&uid=viewer&pwd=viewer");
        int h = reply.indexOf("Hash=");
        otherHash = reply.substring(h + 5, reply.indexOf(';', h));
    }

    /** Takes back what the jobs left on the server (and so in this client), for the tests after these. */
    @AfterAll
    static void removeWhatTheJobsAdded() throws Exception {
        MXviewLinkData added = link("1", "2", "5");
        if (added != null) {
            other("link?action=delete&id=" + added.linkid);
        }
        other("link?action=label_set&id=1&use_custom=0&from_label=&to_label=");
        for (String name : new String[] {"Line 9", "Line 11"}) {
            MXviewGroupData g = ui.httpClt.GroupTable.getGroupDatabyName(name);
            if (g != null) {
                other("group?action=delete&id=" + g.Group_ID);
            }
        }
        ClientTestSupport.waitFor(() -> link("1", "2", "5") == null && !ui.httpClt.LinkTable.get("1").useCustomLabel
                && ui.httpClt.GroupTable.getGroupDatabyName("Line 9") == null
                && ui.httpClt.GroupTable.getGroupDatabyName("Line 11") == null);
    }

    // ---- C44 add a link

    @Test
    void c44_addLinkBetweenTheTwoSelectedDevices() throws Exception {
        onEdt(() -> {
            ui.topologyTabb.setSelectedComponent(rootView);
            rootView.getSelection().clearSelection();
            rootView.getSelection().selectObject(ui.httpClt.DevicesTable.get("1").getDeviceNode());
            rootView.getSelection().extendSelection(ui.httpClt.DevicesTable.get("2").getDeviceNode());
            return null;
        });
        menu(ui.StringTable[2][3]); // Edit > Add Link
        AddLinkDlg dialog = window(AddLinkDlg.class);
        List<JTextField> ports = all(dialog, JTextField.class);
        onEdt(() -> {
            ports.get(0).setText("5");
            ports.get(1).setText("6");
            return null;
        });
        press(button(dialog, ui.StringTable[18][5]));
        // the server's link update draws it on the root map
        ClientTestSupport.waitFor(() -> link("1", "2", "5") != null && link("1", "2", "5").getLinkNode() != null
                && link("1", "2", "5").getLinkNode().getDocument() == rootView.getDocument());
        assertEquals("6", link("1", "2", "5").linktoPort);
        ClientTestSupport.waitFor(() -> !dialog.isShowing());
    }

    @Test
    void c44_drawingFromAGroupNodeOpensNoLinkDialog() throws Exception {
        // link 2 joins the group nodes of Plant A and Plant B; only two device ends make a link
        MXviewLinkData groupLink = ui.httpClt.LinkTable.get("2");
        MXviewLinkData deviceLink = ui.httpClt.LinkTable.get("1");
        SwingUtilities.invokeLater(() -> rootView.newLink(groupLink.getLinkNode().getFromPort(),
                deviceLink.getLinkNode().getToPort()));
        onEdt(() -> null);
        assertNull(showing(AddLinkDlg.class));
    }

    // ---- C45 delete a link

    @Test
    void c45_deleteKeyRemovesALinkAnotherClientAdded() throws Exception {
        assertTrue(other("link?action=add&from_ip=10.0.1.1&to_ip=10.0.1.2&from_port=8&to_port=8").contains("ok"));
        ClientTestSupport.waitFor(() -> link("1", "2", "8") != null && link("1", "2", "8").getLinkNode() != null);
        MXviewLinkData added = link("1", "2", "8");
        onEdt(() -> {
            ui.topologyTabb.setSelectedComponent(rootView);
            rootView.getSelection().selectObject(added.getLinkNode());
            return null;
        });
        SwingUtilities.invokeLater(() -> pressDelete());
        JOptionPane confirm = pane(ui.StringTable[51][10]);
        onEdt(() -> {
            button(confirm, UIManager.getString("OptionPane.okButtonText")).doClick();
            return null;
        });
        ClientTestSupport.waitFor(() -> ui.httpClt.LinkTable.get(added.linkid) == null
                && added.getLinkNode().getDocument() == null);
        synchronized (ClientTestSupport.State) {
            assertNull(ClientTestSupport.State.links.find("Link_Id", added.linkid));
        }
    }

    @Test
    void c45_deleteKeyOfAReadOnlyUserDeletesNothing() throws Exception {
        MXviewLinkData link = ui.httpClt.LinkTable.get("1");
        int privilege = ui.Privilege;
        ui.Privilege = 2;
        try {
            onEdt(() -> {
                ui.topologyTabb.setSelectedComponent(rootView);
                rootView.getSelection().selectObject(link.getLinkNode());
                pressDelete();
                return null;
            });
        } finally {
            ui.Privilege = privilege;
        }
        assertNull(paneShowing(ui.StringTable[51][10]));
        assertSame(link, ui.httpClt.LinkTable.get("1"));
    }

    // ---- C46 link thresholds

    @Test
    void c46_thresholdsSetInTheDialogAreKeptForThatLink() throws Exception {
        selectOnRootMap(ui.httpClt.LinkTable.get("1").getLinkNode());
        menu(ui.StringTable[58][2]); // Link > Link Threshold Settings
        ThresholdDlg dialog = window(ThresholdDlg.class);
        onEdt(() -> {
            all(dialog, JCheckBox.class).get(0).doClick(); // bandwidth over
            all(dialog, JTextField.class).get(0).setText("80");
            all(dialog, JComboBox.class).get(2).setSelectedIndex(2); // critical
            return null;
        });
        press(button(dialog, ui.StringTable[18][5]));
        ClientTestSupport.waitFor(() -> !dialog.isShowing());
        ui.httpClt.LinkThresholdData.BandwidthRaising_SeverityThreshold = "";
        ui.httpClt.GetThresholdByLink("1");
        assertEquals("80", ui.httpClt.LinkThresholdData.BandwidthRaising_SeverityThreshold);
        assertEquals("2", ui.httpClt.LinkThresholdData.BandwidthRaising_Severity);
        ui.httpClt.GetThresholdByLink("2");
        assertEquals("0", ui.httpClt.LinkThresholdData.BandwidthRaising_SeverityThreshold);
    }

    // ---- C47 link port labels

    @Test
    void c47_customPortLabelsAreShownAtTheLinkEnds() throws Exception {
        LinkPortDescriptionDialog dialog = openLabelDialog();
        onEdt(() -> {
            ((JCheckBox) field(dialog, "useCustomLabelCheckbox")).setSelected(true);
            ((JTextField) field(dialog, "fromPortLabelTextField")).setText("uplink A");
            ((JTextField) field(dialog, "toPortLabelTextfield")).setText("core 1");
            return null;
        });
        press(button(dialog, ui.StringTable[97][3]));
        MXviewLinkData link = ui.httpClt.LinkTable.get("1");
        ClientTestSupport.waitFor(() -> "uplink A".equals(label(link, true)) && "core 1".equals(label(link, false)));
        assertTrue(link.useCustomLabel);
        ClientTestSupport.waitFor(() -> !dialog.isShowing());
    }

    @Test
    void c47_aLabelOver32CharactersIsRefusedBeforeSending() throws Exception {
        LinkPortDescriptionDialog dialog = openLabelDialog();
        String before;
        synchronized (ClientTestSupport.State) {
            before = String.valueOf(ClientTestSupport.State.links.find("Link_Id", "1").get("Link_FromPort_Label"));
        }
        SwingUtilities.invokeLater(() -> {
            ((JTextField) field(dialog, "fromPortLabelTextField")).setText("x".repeat(33));
            button(dialog, ui.StringTable[97][3]).doClick();
        });
        JOptionPane message = pane(ui.StringTable[97][6]);
        onEdt(() -> {
            button(message, UIManager.getString("OptionPane.okButtonText")).doClick();
            return null;
        });
        onEdt(() -> null);
        assertTrue(dialog.isShowing());
        synchronized (ClientTestSupport.State) {
            assertEquals(before, String.valueOf(ClientTestSupport.State.links.find("Link_Id", "1").get("Link_FromPort_Label")));
        }
        onEdt(() -> {
            dialog.dispose();
            return null;
        });
    }

    // ---- C49-C51 groups from the group popup of the tree

    @Test
    void c49_addGroupFromTheGroupPopupAddsItToTreeAndMap() throws Exception {
        MXviewGroupData root = ui.httpClt.GroupTable.get("0");
        popup(root, ui.StringTable[29][4]);
        Group_CreateModifyDialog dialog = window(Group_CreateModifyDialog.class);
        onEdt(() -> {
            all(dialog, JTextField.class).get(0).setText("Line 9");
            all(dialog, JTextField.class).get(1).setText("Packing line");
            return null;
        });
        press(button(dialog, ui.StringTable[71][2]));
        ClientTestSupport.waitFor(() -> ui.httpClt.GroupTable.getGroupDatabyName("Line 9") != null
                && ui.httpClt.GroupTable.getGroupDatabyName("Line 9").getGroupTreeNode().getParent() == root.getGroupTreeNode());
        MXviewGroupData added = ui.httpClt.GroupTable.getGroupDatabyName("Line 9");
        assertEquals("0", added.parentID);
        assertEquals("Packing line", added.Group_Descr);
        assertSame(rootView.getDocument(), added.getGroupNode().getDocument());
    }

    @Test
    void c50_modifyGroupRenamesItInTreeAndMap() throws Exception {
        MXviewGroupData group = groupAddedElsewhere("Line 10");
        popup(group, ui.StringTable[71][3]);
        Group_CreateModifyDialog dialog = window(Group_CreateModifyDialog.class);
        assertEquals("Line 10", all(dialog, JTextField.class).get(0).getText());
        onEdt(() -> {
            all(dialog, JTextField.class).get(0).setText("Line 11");
            return null;
        });
        press(button(dialog, ui.StringTable[18][5]));
        ClientTestSupport.waitFor(() -> "Line 11".equals(group.Group_Name)
                && "Line 11".equals(group.getGroupTreeNode().getUserObject())
                && "Line 11".equals(group.getGroupNode().getTopLabel().getText()));
    }

    @Test
    void c51_deleteGroupFromThePopupRemovesItEverywhere() throws Exception {
        MXviewGroupData group = groupAddedElsewhere("Line 13");
        popup(group, ui.StringTable[71][4]);
        ClientTestSupport.waitFor(() -> ui.httpClt.GroupTable.get(group.Group_ID) == null
                && group.getGroupTreeNode().getParent() == null && group.getGroupNode().getDocument() == null);
    }

    @Test
    void c51_aGroupThatStillHoldsDevicesIsKeptAndTheRefusalShown() throws Exception {
        onEdt(() -> {
            ui.setMessageLabel("");
            ui.remove_group("1");
            return null;
        });
        assertEquals(ui.StringTable[98][13], ui.MessageLabel.getText());
        assertNotNull(ui.httpClt.GroupTable.get("1"));
    }

    // ---- C52 group dialog

    @Test
    void c52_groupDialogFollowsTheServerAndDeletesTheSelectedGroup() throws Exception {
        menu(ui.StringTable[1][5]); // File > Group
        GroupDialog dialog = window(GroupDialog.class);
        JList<?> list = all(dialog, JList.class).get(0);
        assertTrue(items(list).contains("    Plant A"));
        MXviewGroupData group = groupAddedElsewhere("Line 12");
        ClientTestSupport.waitFor(() -> items(list).contains("    Line 12"));
        onEdt(() -> {
            list.setSelectedIndex(items(list).indexOf("    Line 12"));
            return null;
        });
        press(button(dialog, ui.StringTable[71][4]));
        ClientTestSupport.waitFor(() -> !items(list).contains("    Line 12"));
        assertNull(ui.httpClt.GroupTable.get(group.Group_ID));
        onEdt(() -> {
            dialog.dispose();
            return null;
        });
    }

    // ---- helpers

    private static MXviewLinkData link(String from, String to, String fromPort) {
        for (Object k : ui.httpClt.LinkTable.keySet().toArray()) {
            MXviewLinkData l = ui.httpClt.LinkTable.get(k.toString());
            if (l != null && from.equals(l.linkFromDev) && to.equals(l.linkToDev) && fromPort.equals(l.linkfromPort)) {
                return l;
            }
        }
        return null;
    }

    private static String label(MXviewLinkData link, boolean from) {
        GeneralNodePort port = (GeneralNodePort) (from ? link.getLinkNode().getFromPort() : link.getLinkNode().getToPort());
        return port.getLabel() == null ? null : port.getLabel().getText();
    }

    private static MXviewGroupData groupAddedElsewhere(String name) throws Exception {
        assertTrue(other("group?action=add&name=" + name.replace(" ", "+") + "&descr=test&parent_id=0").contains("ok"));
        ClientTestSupport.waitFor(() -> ui.httpClt.GroupTable.getGroupDatabyName(name) != null
                && ui.httpClt.GroupTable.getGroupDatabyName(name).getGroupTreeNode().getParent() != null);
        return ui.httpClt.GroupTable.getGroupDatabyName(name);
    }

    /** Right click on the group in the device tree, then the popup item. */
    private static void popup(MXviewGroupData group, String item) throws Exception {
        onEdt(() -> {
            ui.Devicelisttree.clearSelection();
            TreePath path = new TreePath(group.getGroupTreeNode().getPath());
            ui.Devicelisttree.scrollPathToVisible(path);
            Rectangle r = ui.Devicelisttree.getPathBounds(path);
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                ui.Devicelisttree.dispatchEvent(new MouseEvent(ui.Devicelisttree, id, System.currentTimeMillis(),
                        InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + r.height / 2, 1, id == MouseEvent.MOUSE_RELEASED,
                        MouseEvent.BUTTON3));
            }
            return null;
        });
        assertTrue(ui.getGroupTreeNodePopupMenu().isVisible());
        assertEquals(group.Group_ID, UISelectionManager.getInstance().getLastSelectedGroupId());
        JMenuItem menuItem = null;
        for (Component c : ui.getGroupTreeNodePopupMenu().getComponents()) {
            if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText())) {
                menuItem = (JMenuItem) c;
            }
        }
        SwingUtilities.invokeLater(menuItem::doClick);
    }

    private static LinkPortDescriptionDialog openLabelDialog() throws Exception {
        selectOnRootMap(ui.httpClt.LinkTable.get("1").getLinkNode());
        menu(ui.StringTable[97][5]); // Link > Link Port Labels
        return window(LinkPortDescriptionDialog.class);
    }

    /** Selects one object on the root map, as a click on it does. */
    private static void selectOnRootMap(com.nwoods.jgo.JGoObject obj) throws Exception {
        onEdt(() -> {
            ui.topologyTabb.setSelectedComponent(rootView);
            rootView.getSelection().selectObject(obj);
            UISelectionManager.getInstance().refreshSelectionData(null, UISelectionManager.SELECTION_TOPOLOGY);
            return null;
        });
    }

    /** Chooses a main menu item: its handler gets the item's command, as a click does. */
    private static void menu(String text) {
        JMenuItem item = null;
        for (Object o : ui.MenuItemList) {
            if (((JMenuItem) o).getText().equals(text)) {
                item = (JMenuItem) o;
            }
        }
        assertTrue(item != null && item.getActionListeners().length > 0, "no menu item with a handler: " + text);
        JMenuItem found = item;
        SwingUtilities.invokeLater(() -> {
            for (ActionListener l : found.getActionListeners()) {
                l.actionPerformed(new ActionEvent(found, ActionEvent.ACTION_PERFORMED, found.getActionCommand()));
            }
        });
    }

    /** A click that may end in a message box: not waited for, so a failure cannot block the test. */
    private static void press(AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    private static void pressDelete() {
        KeyEvent e = new KeyEvent(rootView, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_DELETE,
                KeyEvent.CHAR_UNDEFINED);
        for (KeyListener l : rootView.getKeyListeners()) {
            l.keyPressed(e);
        }
    }

    private static <T extends Window> T showing(Class<T> type) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && type.isInstance(w)) {
                return type.cast(w);
            }
        }
        return null;
    }

    private static JOptionPane paneShowing(String message) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w instanceof Container) {
                for (JOptionPane p : all((Container) w, JOptionPane.class)) {
                    if (message.equals(p.getMessage())) {
                        return p;
                    }
                }
            }
        }
        return null;
    }

    private static <T extends Window> T window(Class<T> type) {
        ClientTestSupport.waitFor(() -> showing(type) != null);
        return showing(type);
    }

    private static JOptionPane pane(String message) {
        ClientTestSupport.waitFor(() -> paneShowing(message) != null);
        return paneShowing(message);
    }

    private static <T> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    private static AbstractButton button(Container c, String text) {
        for (AbstractButton b : all(c, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static List<Object> items(JList<?> list) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            out.add(list.getModel().getElementAt(i));
        }
        return out;
    }

    private static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static <T> T onEdt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    /** A request of another client (the viewer's session) straight to the server. */
    private static String other(String request) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ClientTestSupport.Port + "/goform/" + request)
                .openConnection();
        if (otherHash != null) {
            c.setRequestProperty("Cookie", "Hash=" + otherHash);
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        } finally {
            c.disconnect();
        }
    }
}
