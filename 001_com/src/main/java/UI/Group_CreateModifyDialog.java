/*
 * Edits a group's name and description and sends them to the server, either as a new group or as a
 * change to an existing one. The constructor fills both fields only in modify mode, that is when
 * the id is not "-1" and the group is in the client's table. OKActionPerformed checks the input,
 * then calls AddNewGroupRequest or ModifyGroupRequest, and closes the dialog only when the call
 * succeeds.
 */
package UI;

import com.peldara.net.MXview.data.MXviewGroupData;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.UnsupportedEncodingException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Name and description of a topology group. Group id "-1" creates a group under the parent group,
 * placed at the given point of the parent's map (null = the client places it); any other id
 * modifies that group. The new or changed group reaches every client as a group update.
 */
public class Group_CreateModifyDialog extends JDialog {
    private MxViewUI MainUI = MxViewUI.getInstance();
    private String GroupID;
    private String ParentGroupID;
    /**
     * Position on the parent's map for a new group; only the create request uses it.
     */
    private Point DocPoint;
    private JTextField GroupNameField = new JTextField(24);
    private JTextField GroupDescrField = new JTextField(24);

    public Group_CreateModifyDialog(Frame owner, boolean modal, Object unused, String groupId, String parentGroupId, Point docPoint) {
        super(owner, modal);
        GroupID = groupId;
        ParentGroupID = parentGroupId;
        DocPoint = docPoint;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setFocusable(true);
        addKeyListener(new DialogKeyAdapter(this));

        // In modify mode an id missing from the table leaves both fields empty, and OK then
        // refuses to send until they are filled.
        if (!isCreateMode()) {
            MXviewGroupData GroupData = MainUI.httpClt.GroupTable.get(GroupID);
            if (GroupData != null) {
                GroupNameField.setText(GroupData.Group_Name);
                GroupDescrField.setText(GroupData.Group_Descr);
            }
        }

        JPanel Panel = new JPanel(new GridBagLayout());
        Panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(4, 4, 4, 4);
        c.anchor = GridBagConstraints.WEST;
        AddRow(Panel, c, 0, MainUI.StringTable[71][6], GroupNameField);
        AddRow(Panel, c, 1, MainUI.StringTable[71][7], GroupDescrField);

        // The OK label follows the mode: the create text when creating, the general OK text
        // otherwise.
        JButton OK = new JButton(isCreateMode() ? MainUI.StringTable[71][2] : MainUI.StringTable[18][5]);
        JButton Cancel = new JButton(MainUI.StringTable[18][6]);
        OK.setFont(MainUI.DefaultFont);
        Cancel.setFont(MainUI.DefaultFont);
        OK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OKActionPerformed();
            }
        });
        Cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel Buttons = new JPanel();
        Buttons.add(OK);
        Buttons.add(Cancel);
        // The button row spans both columns of row 2, below the two field rows that AddRow placed.
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.CENTER;
        Panel.add(Buttons, c);
        getContentPane().add(Panel);
        // Pressing Enter in either field triggers OK.
        getRootPane().setDefaultButton(OK);
        pack();
    }

    private boolean isCreateMode() {
        return "-1".equals(GroupID);
    }

    /**
     * AddRow changes gridx and gridy on the shared constraints, so each call sets its own row, and
     * the caller must reset the position before adding anything else.
     */
    private void AddRow(JPanel Panel, GridBagConstraints c, int Row, String Text, JTextField Field) {
        JLabel Label = new JLabel(Text);
        Label.setFont(MainUI.DefaultFont);
        Field.setFont(MainUI.DefaultFont);
        c.gridy = Row;
        c.gridx = 0;
        Panel.add(Label, c);
        c.gridx = 1;
        Panel.add(Field, c);
    }

    /**
     * Name and description must be given, the name under 64 and the description under 128 bytes
     * of UTF-8 (the rules of the wizard's group page); a name the server refuses (another group has
     * it) keeps the dialog open.
     */
    private void OKActionPerformed() {
        String Name = GroupNameField.getText();
        String Descr = GroupDescrField.getText();
        // The checks run in order, and the first failure shows its warning and returns: empty
        // name, empty description, name length, then description length.
        if (Name.length() == 0) {
            JOptionPane.showMessageDialog(this, MainUI.StringTable[71][9], MainUI.StringTable[71][8], JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (Descr.length() == 0) {
            JOptionPane.showMessageDialog(this, MainUI.StringTable[71][10], MainUI.StringTable[71][8], JOptionPane.WARNING_MESSAGE);
            return;
        }
        try {
            // The limits count UTF-8 bytes, not characters: 22 CJK characters take 66 bytes and
            // are refused, while 63 ASCII characters pass.
            if (Name.getBytes("UTF-8").length >= 64) {
                JOptionPane.showMessageDialog(this, MainUI.StringTable[71][21], MainUI.StringTable[71][8], JOptionPane.WARNING_MESSAGE);
                return;
            } else if (Descr.getBytes("UTF-8").length >= 128) {
                JOptionPane.showMessageDialog(this, MainUI.StringTable[71][22], MainUI.StringTable[71][8], JOptionPane.WARNING_MESSAGE);
                return;
            }
        } catch (UnsupportedEncodingException UEE) {
            // Every Java platform supports UTF-8, so this branch does not run in practice.
            System.out.println(UEE);
        }
        boolean Success;
        // The request runs on the event thread, and its boolean result decides whether the dialog
        // closes or shows a warning.
        if (isCreateMode())
            Success = MainUI.httpClt.AddNewGroupRequest(Name, Descr, ParentGroupID, DocPoint);
        else
            Success = MainUI.httpClt.ModifyGroupRequest(GroupID, Name, Descr);
        if (Success)
            dispose();
        else
            JOptionPane.showMessageDialog(this, MainUI.StringTable[71][15], MainUI.StringTable[71][8], JOptionPane.WARNING_MESSAGE);
    }
}
