/*
 * Runs the link and group jobs of the client window end to end, and checks each result in the
 * client's tables, its maps and tree, or the server's own state. All tests share one client (ui),
 * its root map and a second viewer session. Each test starts only after the trigger stream has
 * caught up with the test before it. Changes made through the client's dialogs and popups come
 * back from the server through that stream. Changes made through other() reach the client only
 * that way. The tests run in no fixed order, so each one makes its own data, and the class-level
 * cleanup removes what the jobs leave behind so later test classes see the starting data again.
 */
package UI;

import static UI.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import UI.control.UISelectionManager;

import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.data.MXviewLinkData;
import com.peldara.net.MXview.node.device.GeneralNodePort;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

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
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Link and group jobs of the main window against the stand-in server, driven
 * through the window's parts as a user would (map selection, main menu, group popup of the tree,
 * Delete key, the dialogs they open); what the server sends back reaches the maps and tree through
 * the trigger stream. Changes
 * "by another client" are requests of a second session straight to the server.
 */
class LinkGroupJobsTest {
    /**
     * The one client window, from ClientTestSupport.start(). Tests read its tables from the test
     * thread and touch its components inside onEdt.
     */
    private static MxViewUI ui;
    /**
     * Map of group "0". Tests compare a node's document with this view's document to tell that the
     * node is drawn on the root map.
     */
    private static NetworkView rootView;
    /**
     * Session of a second login as viewer. Requests sent with it look like another client's, so
     * their effect reaches this client only through the trigger stream.
     */
    private static String otherHash;

    @BeforeAll
    static void startClient() throws Exception {
        // Started once for the whole class, so every test sees what the earlier ones left on the
        // server and in the client.
        ui = ClientTestSupport.start();
        rootView = (NetworkView) ui.httpClt.GroupTable.get("0").getTopologyView();
        // This second session is separate from the admin session of ui, which the dialogs use.
        otherHash = login("viewer", "viewer");
    }

    /** What the test before changed on the server has reached this client. */
    @BeforeEach
    void settleTheStream() {
        // Without this wait, updates from the previous test could still be arriving and change
        // tables this test is reading.
        settle();
    }

    /** Takes back what the jobs left on the server (and so in this client), for the tests after these. */
    @AfterAll
    static void removeWhatTheJobsAdded() throws Exception {
        // The link c44 adds is found by its ends and from-port, because the server picks its id.
        // It is null if c44 did not run or did not add it.
        MXviewLinkData added = link("1", "2", "5");
        if (added != null) {
            other("link?action=delete&id=" + added.linkid);
        }
        // Clears the custom port labels that c47 set on link 1, with empty label texts.
        other("link?action=label_set&id=1&use_custom=0&from_label=&to_label=");
        for (String name : new String[] {"Line 9", "Line 11"}) {
            MXviewGroupData g = ui.httpClt.GroupTable.getGroupDatabyName(name);
            if (g != null) {
                other("group?action=delete&id=" + g.Group_ID);
            }
        }
        // Polls until the client shows every cleanup step, so the next test class starts from the
        // same tables as this one did.
        ClientTestSupport.waitFor(() -> link("1", "2", "5") == null && !ui.httpClt.LinkTable.get("1").useCustomLabel
                && ui.httpClt.GroupTable.getGroupDatabyName("Line 9") == null
                && ui.httpClt.GroupTable.getGroupDatabyName("Line 11") == null);
    }

    // ---- add a link

    @Test
    void c44_addLinkBetweenTheTwoSelectedDevices() throws Exception {
        // Clears the selection, then selects device 1 and extends the selection to device 2. The
        // test then expects a link with device 1 as its from end and device 2 as its to end.
        onEdt(() -> {
            ui.topologyTabb.setSelectedComponent(rootView);
            rootView.getSelection().clearSelection();
            rootView.getSelection().selectObject(ui.httpClt.DevicesTable.get("1").getDeviceNode());
            rootView.getSelection().extendSelection(ui.httpClt.DevicesTable.get("2").getDeviceNode());
            return null;
        });
        menu(ui.StringTable[2][3]); // Edit > Add Link
        // Returns the AddLinkDlg that the menu item opened.
        AddLinkDlg dialog = window(AddLinkDlg.class);
        // The first text field gets the from-port and the second the to-port. Below, the new link
        // is found by from-port "5", and its to-port is checked as "6".
        List<JTextField> ports = all(dialog, JTextField.class);
        onEdt(() -> {
            ports.get(0).setText("5");
            ports.get(1).setText("6");
            return null;
        });
        // The button is pressed without this thread waiting on it. The result is checked by
        // polling the tables, because it arrives only with the server's link update.
        later(button(dialog, ui.StringTable[18][5]));
        // the server's link update draws it on the root map
        ClientTestSupport.waitFor(() -> link("1", "2", "5") != null && link("1", "2", "5").getLinkNode() != null
                && link("1", "2", "5").getLinkNode().getDocument() == rootView.getDocument());
        assertEquals("6", link("1", "2", "5").linktoPort);
        // The dialog closes only after its request went through, so it is checked last.
        ClientTestSupport.waitFor(() -> !dialog.isShowing());
    }

    @Test
    void c44_drawingFromAGroupNodeOpensNoLinkDialog() throws Exception {
        // link 2 joins the group nodes of Plant A and Plant B; only two device ends make a link
        MXviewLinkData groupLink = ui.httpClt.LinkTable.get("2");
        // Link 1 joins two devices, so its to-port is a device end. The other end of the attempted
        // link is a group node's port.
        MXviewLinkData deviceLink = ui.httpClt.LinkTable.get("1");
        // newLink is queued on the EDT rather than run inside onEdt. If it opened a modal dialog,
        // the test thread would not be blocked waiting for it.
        SwingUtilities.invokeLater(() -> rootView.newLink(groupLink.getLinkNode().getFromPort(),
                deviceLink.getLinkNode().getToPort()));
        // The EDT runs queued jobs in order, so once this empty job returns, any dialog that
        // newLink opened would already be showing.
        onEdt(() -> null);
        assertNull(showing(AddLinkDlg.class));
    }

    // ---- delete a link

    @Test
    void c45_deleteKeyRemovesALinkAnotherClientAdded() throws Exception {
        // Adds link 1 to 2 on port 8 as another client. The distinct port keeps it apart from link
        // 1 and from the port-5 link of c44.
        assertTrue(other("link?action=add&from_ip=10.0.1.1&to_ip=10.0.1.2&from_port=8&to_port=8").contains("ok"));
        // Waits for the link's node as well as its data, since it must be on the map to be
        // selected.
        ClientTestSupport.waitFor(() -> link("1", "2", "8") != null && link("1", "2", "8").getLinkNode() != null);
        MXviewLinkData added = link("1", "2", "8");
        onEdt(() -> {
            ui.topologyTabb.setSelectedComponent(rootView);
            rootView.getSelection().selectObject(added.getLinkNode());
            return null;
        });
        // Queued, because the confirmation is a modal option pane and would block the EDT job that
        // raised it. optionPane then waits for that pane on this thread.
        SwingUtilities.invokeLater(() -> pressDelete());
        JOptionPane confirm = optionPane(ui.StringTable[51][10]);
        onEdt(() -> {
            // The OK text is taken from UIManager, so it matches the label the look and feel gives
            // the pane's button.
            button(confirm, UIManager.getString("OptionPane.okButtonText")).doClick();
            return null;
        });
        // The deletion must show in both places: the entry is gone from LinkTable and the node is
        // detached from its document.
        ClientTestSupport.waitFor(() -> ui.httpClt.LinkTable.get(added.linkid) == null
                && added.getLinkNode().getDocument() == null);
        // The server updates State from its own threads, so reads of it hold the same lock.
        synchronized (ClientTestSupport.State) {
            assertNull(ClientTestSupport.State.links.find("Link_Id", added.linkid));
        }
    }

    @Test
    void c45_deleteKeyOfAReadOnlyUserDeletesNothing() throws Exception {
        MXviewLinkData link = ui.httpClt.LinkTable.get("1");
        // The current privilege is saved and restored in finally, so a failing assertion cannot
        // leave the shared client at privilege 2 for the tests after it.
        int privilege = ui.Privilege;
        ui.Privilege = 2;
        try {
            // pressDelete runs inside this EDT job rather than being queued, because no modal
            // confirmation is expected that could block it.
            onEdt(() -> {
                ui.topologyTabb.setSelectedComponent(rootView);
                rootView.getSelection().selectObject(link.getLinkNode());
                pressDelete();
                return null;
            });
        } finally {
            ui.Privilege = privilege;
        }
        // No message with the delete confirmation's text may be showing.
        assertNull(messageShowing(ui.StringTable[51][10]));
        // assertSame requires the very same data object under id "1", so the link was neither
        // removed nor replaced by an update.
        assertSame(link, ui.httpClt.LinkTable.get("1"));
    }

    // ---- link thresholds

    @Test
    void c46_thresholdsSetInTheDialogAreKeptForThatLink() throws Exception {
        // selectOnRootMap also refreshes the selection manager, so the Link menu acts on link 1.
        selectOnRootMap(ui.httpClt.LinkTable.get("1").getLinkNode());
        menu(ui.StringTable[58][2]); // Link > Link Threshold Settings
        ThresholdDlg dialog = window(ThresholdDlg.class);
        onEdt(() -> {
            all(dialog, JCheckBox.class).get(0).doClick(); // bandwidth over
            all(dialog, JTextField.class).get(0).setText("80");
            all(dialog, JComboBox.class).get(2).setSelectedIndex(2); // critical
            return null;
        });
        later(button(dialog, ui.StringTable[18][5]));
        ClientTestSupport.waitFor(() -> !dialog.isShowing());
        // The cached value is cleared before the re-read. The assertion then proves
        // GetThresholdByLink fetched "80" from the server, rather than the value being left over
        // from the dialog.
        ui.httpClt.LinkThresholdData.BandwidthRaising_SeverityThreshold = "";
        ui.httpClt.GetThresholdByLink("1");
        assertEquals("80", ui.httpClt.LinkThresholdData.BandwidthRaising_SeverityThreshold);
        assertEquals("2", ui.httpClt.LinkThresholdData.BandwidthRaising_Severity);
        // Link 2 still reads "0", so the thresholds set in the dialog were stored for link 1 only.
        ui.httpClt.GetThresholdByLink("2");
        assertEquals("0", ui.httpClt.LinkThresholdData.BandwidthRaising_SeverityThreshold);
    }

    // ---- link port labels

    @Test
    void c47_customPortLabelsAreShownAtTheLinkEnds() throws Exception {
        // The dialog's check box and two text fields are reached through field() by their names,
        // not by position.
        LinkPortDescriptionDialog dialog = openLabelDialog();
        onEdt(() -> {
            ((JCheckBox) field(dialog, "useCustomLabelCheckbox")).setSelected(true);
            ((JTextField) field(dialog, "fromPortLabelTextField")).setText("uplink A");
            ((JTextField) field(dialog, "toPortLabelTextfield")).setText("core 1");
            return null;
        });
        later(button(dialog, ui.StringTable[97][3]));
        MXviewLinkData link = ui.httpClt.LinkTable.get("1");
        // label() reads the text shown at each end of the link on the map. It waits until both
        // ends show the new labels.
        ClientTestSupport.waitFor(() -> "uplink A".equals(label(link, true)) && "core 1".equals(label(link, false)));
        assertTrue(link.useCustomLabel);
        ClientTestSupport.waitFor(() -> !dialog.isShowing());
    }

    @Test
    void c47_aLabelOver32CharactersIsRefusedBeforeSending() throws Exception {
        LinkPortDescriptionDialog dialog = openLabelDialog();
        String before;
        synchronized (ClientTestSupport.State) {
            // The server's stored from-label is read before the attempt, under the same lock the
            // server uses, to compare after the refusal.
            before = String.valueOf(ClientTestSupport.State.links.find("Link_Id", "1").get("Link_FromPort_Label"));
        }
        // Queued, because the refusal is a modal message that would block an EDT job waiting on
        // it.
        SwingUtilities.invokeLater(() -> {
            ((JTextField) field(dialog, "fromPortLabelTextField")).setText("x".repeat(33));
            button(dialog, ui.StringTable[97][3]).doClick();
        });
        JOptionPane message = optionPane(ui.StringTable[97][6]);
        onEdt(() -> {
            button(message, UIManager.getString("OptionPane.okButtonText")).doClick();
            return null;
        });
        // Lets the EDT finish whatever followed closing the message, before the dialog's state is
        // checked.
        onEdt(() -> null);
        assertTrue(dialog.isShowing());
        synchronized (ClientTestSupport.State) {
            // The stored label is unchanged, so nothing was sent to the server.
            assertEquals(before, String.valueOf(ClientTestSupport.State.links.find("Link_Id", "1").get("Link_FromPort_Label")));
        }
        onEdt(() -> {
            // The refusal leaves the dialog open. It is disposed here so a later
            // window(LinkPortDescriptionDialog.class) does not pick up this one.
            dialog.dispose();
            return null;
        });
    }

    // ---- groups from the group popup of the tree

    @Test
    void c49_addGroupFromTheGroupPopupAddsItToTreeAndMap() throws Exception {
        MXviewGroupData root = ui.httpClt.GroupTable.get("0");
        // Opens the root group's popup and queues a click on the item with that text.
        popup(root, ui.StringTable[29][4]);
        Group_CreateModifyDialog dialog = window(Group_CreateModifyDialog.class);
        onEdt(() -> {
            // The first field takes the name and the second the description, as the assertions on
            // Group_Name and Group_Descr below confirm.
            all(dialog, JTextField.class).get(0).setText("Line 9");
            all(dialog, JTextField.class).get(1).setText("Packing line");
            return null;
        });
        later(button(dialog, ui.StringTable[71][2]));
        // The new group must be in the table and its tree node attached under the root's tree
        // node.
        ClientTestSupport.waitFor(() -> ui.httpClt.GroupTable.getGroupDatabyName("Line 9") != null
                && ui.httpClt.GroupTable.getGroupDatabyName("Line 9").getGroupTreeNode().getParent() == root.getGroupTreeNode());
        MXviewGroupData added = ui.httpClt.GroupTable.getGroupDatabyName("Line 9");
        assertEquals("0", added.parentID);
        assertEquals("Packing line", added.Group_Descr);
        // Its group node sits on the root map, because its parent is group "0".
        assertSame(rootView.getDocument(), added.getGroupNode().getDocument());
    }

    @Test
    void c50_modifyGroupRenamesItInTreeAndMap() throws Exception {
        // The group is made by the other client, so the modify dialog must show a group this
        // client learned of only from the stream.
        MXviewGroupData group = groupAddedElsewhere("Line 10");
        popup(group, ui.StringTable[71][3]);
        Group_CreateModifyDialog dialog = window(Group_CreateModifyDialog.class);
        // The dialog opens with the group's current name in its first field.
        assertEquals("Line 10", all(dialog, JTextField.class).get(0).getText());
        onEdt(() -> {
            all(dialog, JTextField.class).get(0).setText("Line 11");
            return null;
        });
        later(button(dialog, ui.StringTable[18][5]));
        // The new name must reach three places: the group's data, the tree node's user object and
        // the label on top of the map node.
        ClientTestSupport.waitFor(() -> "Line 11".equals(group.Group_Name)
                && "Line 11".equals(group.getGroupTreeNode().getUserObject())
                && "Line 11".equals(group.getGroupNode().getTopLabel().getText()));
    }

    @Test
    void c50_renamingTheRootGroupIsAppliedAndLaterUpdatesStillArrive() throws Exception {
        MXviewGroupData root = ui.httpClt.GroupTable.get("0");
        assertTrue(other("group?action=modify&id=0&name=Whole+site&descr=renamed").contains("ok"));
        // The group node's tooltip shows the description, so the wait ends when "renamed" arrives.
        ClientTestSupport.waitFor(() -> "renamed".equals(root.getGroupNode().getToolTipText()));
        assertEquals("Whole site", root.getGroupTreeNode().getUserObject());
        // After a rename that came from the server, OldGroupName is left as the empty string.
        assertEquals("", root.OldGroupName);
        // back to the name and description of the data, which the next update brings in too
        assertTrue(other("group?action=modify&id=0&name=Root&descr=Whole+network").contains("ok"));
        // Waits for both the description and the name, so this test's own updates are finished
        // before the next test runs.
        ClientTestSupport.waitFor(() -> "Whole network".equals(root.getGroupNode().getToolTipText())
                && "Root".equals(root.getGroupTreeNode().getUserObject()));
    }

    @Test
    void c51_deleteGroupFromThePopupRemovesItEverywhere() throws Exception {
        MXviewGroupData group = groupAddedElsewhere("Line 13");
        // No confirmation is awaited after the popup's delete item. The group must leave the
        // table, the tree and its map document.
        popup(group, ui.StringTable[71][4]);
        ClientTestSupport.waitFor(() -> ui.httpClt.GroupTable.get(group.Group_ID) == null
                && group.getGroupTreeNode().getParent() == null && group.getGroupNode().getDocument() == null);
    }

    @Test
    void c51_aGroupThatStillHoldsDevicesIsKeptAndTheRefusalShown() throws Exception {
        onEdt(() -> {
            // The message label is cleared first, so the assertion sees only the text that
            // remove_group set.
            ui.setMessageLabel("");
            // Called directly on the EDT with group "1" (Plant A), which still holds devices.
            ui.remove_group("1");
            return null;
        });
        assertEquals(ui.StringTable[98][13], ui.MessageLabel.getText());
        // The group stays in the table after the refusal.
        assertNotNull(ui.httpClt.GroupTable.get("1"));
    }

    // ---- group dialog

    @Test
    void c52_groupDialogFollowsTheServerAndDeletesTheSelectedGroup() throws Exception {
        menu(ui.StringTable[1][5]); // File > Group
        GroupDialog dialog = window(GroupDialog.class);
        JList<?> list = all(dialog, JList.class).get(0);
        // The dialog's list shows group names indented by four spaces, so the items are matched
        // with that prefix.
        assertTrue(items(list).contains("    Plant A"));
        MXviewGroupData group = groupAddedElsewhere("Line 12");
        // The open dialog's list picks up a group added by another client, without being reopened.
        ClientTestSupport.waitFor(() -> items(list).contains("    Line 12"));
        onEdt(() -> {
            list.setSelectedIndex(items(list).indexOf("    Line 12"));
            return null;
        });
        // Deletes the selected group. The check below waits for the list to drop it, then for the
        // table.
        later(button(dialog, ui.StringTable[71][4]));
        ClientTestSupport.waitFor(() -> !items(list).contains("    Line 12"));
        assertNull(ui.httpClt.GroupTable.get(group.Group_ID));
        // The dialog stays open after the delete, so the test closes it.
        onEdt(() -> {
            dialog.dispose();
            return null;
        });
    }

    // ---- helpers

    private static MXviewLinkData link(String from, String to, String fromPort) {
        // Iterates a snapshot of the keys, because the trigger stream can change the table while
        // tests poll it. A key removed in between gives null from get, which is skipped.
        for (Object k : ui.httpClt.LinkTable.keySet().toArray()) {
            MXviewLinkData l = ui.httpClt.LinkTable.get(k.toString());
            // Both ends and the from-port must match. This keeps the port-5 and port-8 links apart
            // from link 1 between the same devices. It returns the first match, or null if there
            // is none.
            if (l != null && from.equals(l.linkFromDev) && to.equals(l.linkToDev) && fromPort.equals(l.linkfromPort)) {
                return l;
            }
        }
        return null;
    }

    private static String label(MXviewLinkData link, boolean from) {
        // Takes the from or to port of the link's node and returns its label's text, or null if
        // the port has no label.
        GeneralNodePort port = (GeneralNodePort) (from ? link.getLinkNode().getFromPort() : link.getLinkNode().getToPort());
        return port.getLabel() == null ? null : port.getLabel().getText();
    }

    private static MXviewGroupData groupAddedElsewhere(String name) throws Exception {
        assertTrue(other("group?action=add&name=" + name.replace(" ", "+") + "&descr=test&parent_id=0").contains("ok"));
        // Waiting for the tree node to have a parent makes sure the group is in the tree, so
        // popup() can find its row.
        ClientTestSupport.waitFor(() -> ui.httpClt.GroupTable.getGroupDatabyName(name) != null
                && ui.httpClt.GroupTable.getGroupDatabyName(name).getGroupTreeNode().getParent() != null);
        return ui.httpClt.GroupTable.getGroupDatabyName(name);
    }

    /** Right click on the group in the device tree, then the popup item. */
    private static void popup(MXviewGroupData group, String item) throws Exception {
        onEdt(() -> {
            // Clears the tree's selection, so the right click is what selects the group.
            ui.Devicelisttree.clearSelection();
            TreePath path = new TreePath(group.getGroupTreeNode().getPath());
            ui.Devicelisttree.scrollPathToVisible(path);
            Rectangle r = ui.Devicelisttree.getPathBounds(path);
            // Sends a press and a release with button 3, at x + 5 and the row's vertical middle.
            // Only the release is marked as the popup trigger.
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                ui.Devicelisttree.dispatchEvent(new MouseEvent(ui.Devicelisttree, id, System.currentTimeMillis(),
                        InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + r.height / 2, 1, id == MouseEvent.MOUSE_RELEASED,
                        MouseEvent.BUTTON3));
            }
            return null;
        });
        // The popup must be open, and the selection manager must hold this group's id, which the
        // popup items act on.
        assertTrue(ui.getGroupTreeNodePopupMenu().isVisible());
        assertEquals(group.Group_ID, UISelectionManager.getInstance().getLastSelectedGroupId());
        JMenuItem menuItem = null;
        // Looks the item up by its text among the popup's components.
        for (Component c : ui.getGroupTreeNodePopupMenu().getComponents()) {
            if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText())) {
                menuItem = (JMenuItem) c;
            }
        }
        // Queued, because the item may open a modal dialog that must not block this thread.
        SwingUtilities.invokeLater(menuItem::doClick);
    }

    private static LinkPortDescriptionDialog openLabelDialog() throws Exception {
        selectOnRootMap(ui.httpClt.LinkTable.get("1").getLinkNode());
        // Link 1 is selected first, so the labels dialog opens for link 1.
        menu(ui.StringTable[97][5]); // Link > Link ClientTestSupport.Port Labels
        return window(LinkPortDescriptionDialog.class);
    }

    /** Selects one object on the root map, as a click on it does. */
    private static void selectOnRootMap(com.nwoods.jgo.JGoObject obj) throws Exception {
        onEdt(() -> {
            ui.topologyTabb.setSelectedComponent(rootView);
            rootView.getSelection().selectObject(obj);
            // Updates the selection manager the way a click on the map would, so menu items act on
            // this object.
            UISelectionManager.getInstance().refreshSelectionData(null, UISelectionManager.SELECTION_TOPOLOGY);
            return null;
        });
    }

    private static void pressDelete() {
        // A Delete key press with no modifiers and no key character.
        KeyEvent e = new KeyEvent(rootView, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_DELETE,
                KeyEvent.CHAR_UNDEFINED);
        // Each key listener of the view is called directly. The key reaches the view without the
        // view holding keyboard focus, and without going through the event queue.
        for (KeyListener l : rootView.getKeyListeners()) {
            l.keyPressed(e);
        }
    }

    private static List<Object> items(JList<?> list) {
        // Copies the model's elements in order, so tests can use contains and indexOf on a plain
        // list.
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            out.add(list.getModel().getElementAt(i));
        }
        return out;
    }

    /** A request of another client (the viewer's session) straight to the server. */
    private static String other(String request) {
        // Sent with the viewer's session rather than the admin session of ui.
        return get(otherHash, request);
    }
}
