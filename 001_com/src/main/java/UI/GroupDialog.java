/*
 * Shows the group hierarchy as an indented list, built by walking the group table down from group
 * "0", with the chosen group's name and description beside it. Buttons create, modify or delete a
 * group, or close the dialog. GroupIDs runs parallel to the list model, so a list index maps to a
 * group id, and both are cleared and refilled together on every refresh. Create and modify open
 * Group_CreateModifyDialog, and delete asks the main window to remove the group. The dialog
 * refreshes on any change to the main window's device tree model and stops listening when it is
 * closed.
 */
package UI;

import com.peldara.net.MXview.data.MXviewGroupData;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * The groups of the network in one list (sub-groups indented under their parent) with the
 * description of the selected one: create a group under the selected group (the root when none is
 * selected), modify or delete the selected group. The list follows the group updates of the
 * server, which reload the device tree.
 */
public class GroupDialog extends JDialog {
    private MxViewUI MainUI = MxViewUI.getInstance();
    /**
     * Holds only the strings shown in the list; the id at the same index is in GroupIDs.
     */
    private DefaultListModel GroupListModel = new DefaultListModel();
    private JList GroupList = new JList(GroupListModel);
    /** Group ids in the order of the list. */
    private Vector<String> GroupIDs = new Vector<String>();
    private JTextArea GroupInfoTextArea = new JTextArea(5, 20);
    private TreeModelListener TreeListener;

    public GroupDialog(Frame owner, boolean modal) {
        super(owner, modal);
        setFocusable(true);
        addKeyListener(new DialogKeyAdapter(this));

        GroupList.setFont(MainUI.DefaultFont);
        GroupList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        GroupList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                ShowGroupInfo();
            }
        });
        JScrollPane ListScroll = new JScrollPane(GroupList);
        ListScroll.setBorder(BorderFactory.createTitledBorder(MainUI.StringTable[11][54]));
        ListScroll.setPreferredSize(new Dimension(260, 280));
        GroupInfoTextArea.setFont(MainUI.DefaultFont);
        GroupInfoTextArea.setEditable(false);
        GroupInfoTextArea.setLineWrap(true);
        GroupInfoTextArea.setWrapStyleWord(true);

        JPanel Buttons = new JPanel(new GridLayout(0, 1, 4, 4));
        AddButton(Buttons, MainUI.StringTable[71][2], new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String Parent = getSelectedGroupID();
                // Create passes id "-1" with the selected group as parent, or "0" when nothing is
                // selected, so by default a new group goes under the root.
                OpenCreateModifyDialog("-1", Parent == null ? "0" : Parent, MainUI.StringTable[71][11]);
            }
        });
        AddButton(Buttons, MainUI.StringTable[71][3], new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MXviewGroupData GroupData = getSelectedGroup();
                if (GroupData != null)
                    OpenCreateModifyDialog(GroupData.Group_ID, GroupData.parentID, MainUI.StringTable[71][12]);
            }
        });
        AddButton(Buttons, MainUI.StringTable[71][4], new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final String GroupID = getSelectedGroupID();
                // Nothing is removed without a selection; the list then changes only through the
                // tree listener.
                if (GroupID != null)
                    MainUI.remove_group(GroupID);
            }
        });
        AddButton(Buttons, MainUI.StringTable[71][5], new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel East = new JPanel(new BorderLayout(0, 8));
        East.add(new JScrollPane(GroupInfoTextArea), BorderLayout.CENTER);
        East.add(Buttons, BorderLayout.SOUTH);

        JPanel Panel = new JPanel(new BorderLayout(8, 0));
        Panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        Panel.add(ListScroll, BorderLayout.CENTER);
        Panel.add(East, BorderLayout.EAST);
        getContentPane().add(Panel);

        // every group added, renamed or removed by the server reloads the device tree
        TreeListener = new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) {
                // Each event posts a refresh instead of rebuilding at once, so the rebuild runs on
                // the event thread after the current event has been handled.
                RefreshLater();
            }

            public void treeNodesInserted(TreeModelEvent e) {
                RefreshLater();
            }

            public void treeNodesRemoved(TreeModelEvent e) {
                RefreshLater();
            }

            public void treeStructureChanged(TreeModelEvent e) {
                RefreshLater();
            }
        };
        // The listener is added to a model shared with the main window, so it must be removed
        // again; windowClosed does this, and it fires once the dialog is disposed.
        MainUI.DevicetreeModel.addTreeModelListener(TreeListener);
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                MainUI.DevicetreeModel.removeTreeModelListener(TreeListener);
            }
        });
        RefreshGroupList();
        pack();
    }

    private void AddButton(JPanel Panel, String Text, ActionListener Listener) {
        JButton Button = new JButton(Text);
        Button.setFont(MainUI.DefaultFont);
        Button.addActionListener(Listener);
        Panel.add(Button);
    }

    private void OpenCreateModifyDialog(String GroupID, String ParentID, String Title) {
        // The dialog opens modal on this dialog's owner frame; the null map point lets the client
        // place a new group.
        Group_CreateModifyDialog Dialog = new Group_CreateModifyDialog((Frame) getOwner(), true, null, GroupID, ParentID, null);
        Dialog.setResizable(false);
        Image iconfImg = MainUI.getIconImg();
        Dialog.setIconImage(iconfImg);
        Dialog.setTitle(Title);
        Dialog.setLocationRelativeTo(this);
        Dialog.setVisible(true);
    }

    private String getSelectedGroupID() {
        int i = GroupList.getSelectedIndex();
        // -1, meaning no selection, and any index past the end of GroupIDs both give null.
        return i < 0 || i >= GroupIDs.size() ? null : GroupIDs.get(i);
    }

    private MXviewGroupData getSelectedGroup() {
        String GroupID = getSelectedGroupID();
        // The group is looked up afresh each time, so the text shows the table's current name and
        // description, or nothing if the group is gone.
        return GroupID == null ? null : MainUI.httpClt.GroupTable.get(GroupID);
    }

    private void ShowGroupInfo() {
        MXviewGroupData GroupData = getSelectedGroup();
        if (GroupData == null)
            GroupInfoTextArea.setText("");
        else
            GroupInfoTextArea.setText(MainUI.StringTable[71][6] + " :\n  " + GroupData.Group_Name + "\n\n"
                    + MainUI.StringTable[71][7] + " :\n  " + GroupData.Group_Descr);
    }

    private void RefreshLater() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                RefreshGroupList();
            }
        });
    }

    /**
     * Rebuilds the list from the group table, keeping the selected group selected while it exists.
     */
    void RefreshGroupList() {
        // The selected id is read before clear, because clearing the model also drops the
        // selection.
        String Selected = getSelectedGroupID();
        GroupListModel.clear();
        GroupIDs.clear();
        AddGroupAndChildren("0", 0);
        int i = Selected == null ? -1 : GroupIDs.indexOf(Selected);
        // When the selected group no longer exists, the list is left without a selection and
        // ShowGroupInfo empties the text area.
        if (i >= 0)
            GroupList.setSelectedIndex(i);
        ShowGroupInfo();
    }

    private void AddGroupAndChildren(String GroupID, int Depth) {
        MXviewGroupData GroupData = MainUI.httpClt.GroupTable.get(GroupID);
        // A missing id ends that branch, so if group "0" is not in the table the list stays empty.
        if (GroupData == null)
            return;
        StringBuilder Text = new StringBuilder();
        // Each level adds four spaces: a child of the root at depth 1 shows as four spaces plus
        // its name, and its own child as eight spaces plus its name.
        for (int i = 0; i < Depth; i++)
            Text.append("    ");
        GroupListModel.addElement(Text.append(GroupData.Group_Name).toString());
        GroupIDs.add(GroupID);
        Vector<MXviewGroupData> Children = new Vector<MXviewGroupData>();
        for (Enumeration e = MainUI.httpClt.GroupTable.keys(); e.hasMoreElements();) {
            MXviewGroupData Child = MainUI.httpClt.GroupTable.get(e.nextElement().toString());
            // A group that lists itself as its own parent is skipped, so the recursion never calls
            // itself with the same id.
            if (Child != null && GroupID.equals(Child.parentID) && !Child.Group_ID.equals(GroupID))
                Children.add(Child);
        }
        // Siblings are sorted by name without regard to case, so the list order does not depend on
        // the key order of the group table.
        Collections.sort(Children, new Comparator<MXviewGroupData>() {
            public int compare(MXviewGroupData a, MXviewGroupData b) {
                return a.Group_Name.compareToIgnoreCase(b.Group_Name);
            }
        });
        for (MXviewGroupData Child : Children)
            AddGroupAndChildren(Child.Group_ID, Depth + 1);
    }
}
