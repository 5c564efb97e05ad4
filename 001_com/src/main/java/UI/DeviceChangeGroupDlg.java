/*
 * Lets the user move one device, identified by its IP address, to another group. The constructor
 * fills the combo from the client's group table and preselects the device's current group.
 * OKButtonActionPerformed maps the chosen name back to a group and sends a group_change request
 * carrying the device's IP and that group's id. Only a successful response closes the dialog;
 * otherwise a message is shown and the dialog stays open.
 */
package UI;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewGETConnection;

import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.data.MXviewGroupData;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Moves one device (by its IP address) to another group: the group combo lists every group with
 * the device's current group selected; OK asks the server, which then sends the device's update
 * that moves it to the other group's map. The dialog closes when the server accepted.
 */
public class DeviceChangeGroupDlg extends JDialog {
    private final MxViewUI MainUI;
    private final String DeviceIP;
    final JComboBox<String> GroupComboBox = new JComboBox<String>();
    final JButton OKButton;

    public DeviceChangeGroupDlg(Frame parent, boolean modal, String DeviceIP) {
        super(parent, modal);
        MainUI = MxViewUI.getInstance();
        this.DeviceIP = DeviceIP;
        setTitle(MainUI.StringTable[3][23]);

        // Only group names go into the combo; OK later finds the group again by name through
        // getGroupDatabyName.
        Enumeration GroupKeys = MainUI.httpClt.GroupTable.keys();
        while (GroupKeys.hasMoreElements()) {
            MXviewGroupData GroupData = MainUI.httpClt.GroupTable.get(GroupKeys.nextElement().toString());
            // Keys that map to no group are skipped.
            if (GroupData != null)
                GroupComboBox.addItem(GroupData.Group_Name);
        }
        MXviewDeviceData DeviceData = MainUI.httpClt.DevicesTable.getDeviceDataByIPAddress(DeviceIP);
        // The preselection happens only when the device is known and its group exists in the
        // table; otherwise the combo keeps the first name added, which a Swing combo selects by
        // default.
        if (DeviceData != null && MainUI.httpClt.GroupTable.get(DeviceData.Device_Group) != null)
            GroupComboBox.setSelectedItem(MainUI.httpClt.GroupTable.get(DeviceData.Device_Group).Group_Name);

        JLabel IPLabel = new JLabel(MainUI.StringTable[11][48]);
        JLabel IPValueLabel = new JLabel(DeviceIP);
        JLabel GroupLabel = new JLabel(MainUI.StringTable[11][50]);
        IPLabel.setFont(MainUI.DefaultFont);
        IPValueLabel.setFont(MainUI.DefaultFont);
        GroupLabel.setFont(MainUI.DefaultFont);
        GroupComboBox.setFont(MainUI.DefaultFont);
        JPanel FieldPanel = new JPanel(new GridLayout(2, 2, 8, 8));
        FieldPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 4, 12));
        FieldPanel.add(IPLabel);
        FieldPanel.add(IPValueLabel);
        FieldPanel.add(GroupLabel);
        FieldPanel.add(GroupComboBox);

        OKButton = new JButton(MainUI.StringTable[18][5]);
        JButton CancelButton = new JButton(MainUI.StringTable[18][6]);
        OKButton.setFont(MainUI.DefaultFont);
        CancelButton.setFont(MainUI.DefaultFont);
        OKButton.addActionListener(e -> OKButtonActionPerformed());
        CancelButton.addActionListener(e -> dispose());
        JPanel ButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        ButtonPanel.add(OKButton);
        ButtonPanel.add(CancelButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(FieldPanel, BorderLayout.CENTER);
        getContentPane().add(ButtonPanel, BorderLayout.SOUTH);
        pack();
        setFocusable(true);
        addKeyListener(new DialogKeyAdapter(this));
    }

    private void OKButtonActionPerformed() {
        // An empty combo gives a null selection, and OK then does nothing.
        MXviewGroupData GroupData = GroupComboBox.getSelectedItem() == null ? null
                : MainUI.httpClt.GroupTable.getGroupDatabyName(GroupComboBox.getSelectedItem().toString());
        if (GroupData == null)
            return;
        // The server is told the target group by its id, not by the name shown in the combo.
        MXviewCGIVars CGIvars = new MXviewCGIVars("device", "group_change", 10000);
        CGIvars.addCGIvars("ip", DeviceIP);
        CGIvars.addCGIvars("group_id", GroupData.Group_ID);
        // The request runs on the event thread, so the dialog waits for the server's answer before
        // it closes or warns.
        if (new MXviewGETConnection().getSuccessResponse(CGIvars))
            dispose();
        else
            JOptionPane.showMessageDialog(this, MainUI.StringTable[99][0]);
    }
}
