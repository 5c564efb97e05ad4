/*
 * Builds a small dialog that loads the devices' tag-based VLAN tables on a background thread and
 * fills the VLAN combo box with their ids. Apply turns the chosen VLAN into a table with one
 * VLANInfoObject per known device that holds it, listing its access and trunk ports. That table
 * goes, with the two chosen colours, to the visualisation handler. Closing the dialog restores the
 * normal view through the same handler and calls the owner back once. Each colour button paints
 * its colour and changes it through a colour chooser.
 */
package com.peldara.net.MXview.visualization.vlan;

import RaldeVel.VLANData;
import RaldeVel.VLANTableData;

import UI.HttpClient;
import UI.MxViewUI;

import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.ui.component.MXviewProgressBar;
import com.peldara.net.MXview.visualization.ControlDialogCallback;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.util.Hashtable;
import java.util.TreeSet;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Colours the map by one VLAN: reads the tag-based VLAN table of the devices, offers its VLAN ids,
 * and on Apply shows the devices in the chosen VLAN and their access and trunk ports. Closing the
 * dialog restores the normal view and tells the owner.
 */
public class VLANControlDialog extends JDialog {

    /**
     * Owner to notify on close; it is set to null after the call.
     */
    private ControlDialogCallback callback = null;
    private MxViewUI MainUI = MxViewUI.getInstance();

    /**
     * Colours passed to the handler on Apply; the colour buttons paint them and let the user
     * replace them.
     */
    private Color AccessColor = new Color(0, 150, 120);
    private Color TrunkColor = Color.ORANGE;

    /**
     * Device id -> VLANInfoObject for the chosen VLAN, rebuilt by buildVLANInfo on each Apply and
     * handed to the handler.
     */
    private Hashtable VLANInfoHashtable = new Hashtable();
    /**
     * Colours the map on Apply and puts the normal view back on close.
     */
    private VLANVisualizationHandler VisualHandler = new ColorVLANVisualizationHandler();

    public VLANControlDialog(Frame parent, ControlDialogCallback CallbackComp, JComponent LocationBaseComp, boolean modal) {
        super(parent, modal);
        callback = CallbackComp;
        initComponents();

        setTitle(MainUI.StringTable[50][3]);
        // Apply waits for the VLAN list.
        ApplyButton.setEnabled(false);

        // The dialog's right edge meets the left edge of LocationBaseComp, and its top is 5 pixels
        // below that component's bottom. getWidth comes from the pack in initComponents, so
        // initComponents must run first, and getLocationOnScreen needs LocationBaseComp to be
        // showing.
        this.setLocation(
                LocationBaseComp.getLocationOnScreen().x - this.getWidth(),
                LocationBaseComp.getLocationOnScreen().y + LocationBaseComp.getHeight() + 5);

        // Loads the list off the event thread; the combo box and Apply are updated afterwards
        // through invokeLater.
        new Thread(new Runnable() {
            public void run() {
                loadVLANList();
            }
        }).start();
    }

    /**
     * Reads the tag-based VLAN table (the same request as the VLAN table dialog) and fills the VLAN
     * combo box with its VLAN ids in numeric order.
     */
    private void loadVLANList() {
        // The VLAN tables are read from MainUI.httpClt.MyVLAList after this call returns;
        // buildVLANInfo later reads the same list.
        MainUI.httpClt.StartConnection(MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber
                + "/goform/vlan?action=vlan_tag_based_get", HttpClient.CONNECTION_TYPE_VLAN_TAG_BASED, false);
        // The TreeSet drops ids repeated across devices and orders them as numbers: "10", "2" and
        // "10" give 2, 10.
        final TreeSet<Integer> VIDs = new TreeSet<Integer>();
        for (Object o : MainUI.httpClt.MyVLAList) {
            for (Object v : ((VLANTableData) o).VLANData) {
                try {
                    // An id that is not a number after trimming is logged and left out of the
                    // combo.
                    VIDs.add(Integer.valueOf(((VLANData) v).VID.trim()));
                } catch (NumberFormatException e) {
                    System.out.println("VLAN: not a VLAN id: " + ((VLANData) v).VID);
                }
            }
        }
        // Swing components are touched only on the event thread; VIDs is no longer changed after
        // this point.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (Integer VID : VIDs) {
                    VLANComboBox.addItem(VID.toString());
                }
                // The progress bar is hidden and the dialog shrunk by 20 pixels. Apply is enabled
                // only now, once the combo holds the ids.
                VLANProgressBar.setVisible(false);
                setSize(getWidth(), getHeight() - 20);
                ApplyButton.setEnabled(true);
            }
        });
    }

    /**
     * device id -> VLANInfoObject of every known device that has the VLAN: its access ports (PVID =
     * the VLAN) and trunk ports (PVID not in the table: "0").
     */
    private void buildVLANInfo(String TargetVID) {
        // Cleared on each call, so no entry of a previously chosen VLAN is handed on.
        VLANInfoHashtable.clear();
        for (Object o : MainUI.httpClt.MyVLAList) {
            VLANTableData TableData = (VLANTableData) o;
            MXviewDeviceData DeviceData = MainUI.httpClt.DevicesTable.getDeviceDataByIPAddress(TableData.DeviceIP);
            // Tables whose device IP is not in the device table are skipped.
            if (DeviceData == null)
                continue;
            for (Object v : TableData.VLANData) {
                VLANData Data = (VLANData) v;
                // Only entries whose trimmed VID equals the chosen id, compared as text, are used.
                if (!Data.VID.trim().equals(TargetVID))
                    continue;
                VLANInfoObject infoObject = new VLANInfoObject();
                infoObject.device_id = DeviceData.DeviceId;
                infoObject.manage = true;
                // Access ports get the VLAN id as their PVID; trunk ports get "0".
                addPorts(infoObject, Data.AccessPorts, true, TargetVID);
                addPorts(infoObject, Data.TrunkPorts, false, "0");
                // Keyed by device id, so a second matching entry for the same device replaces the
                // first.
                VLANInfoHashtable.put(infoObject.device_id, infoObject);
            }
        }
    }

    /** Ports are listed as "1,2,5". */
    private void addPorts(VLANInfoObject infoObject, String Ports, boolean Access, String PVID) {
        // A null list adds nothing. Each port is trimmed (" 2" becomes "2"), and empty items such
        // as the middle of "1,,3" or a trailing comma are skipped.
        if (Ports == null)
            return;
        for (String Port : Ports.split(",")) {
            if (Port.trim().isEmpty())
                continue;
            VLANInfoPortObject portObject = new VLANInfoPortObject();
            portObject.portIndex = Port.trim();
            portObject.accessPort = Access;
            portObject.portVid = PVID;
            infoObject.portVector.add(portObject);
        }
    }

    /**
     * Creates and lays out the components, then packs the dialog. That gives it the size the
     * constructor uses to place it.
     */
    private void initComponents() {

        VLANBasePanel = new JPanel();
        VLANLabel = new JLabel();
        VLANComboBox = new JComboBox();
        AccessColorLabel = new JLabel();
        TrunkColorLabel = new JLabel();
        // The colour is filled before super.paintComponent; with setContentAreaFilled(false) it
        // stays visible under the border.
        AccessColorButton = new JButton() {
            @Override
            public void paintComponent(Graphics g) {
                g.setColor(AccessColor);
                g.fillRect(0, 0, this.getSize().width, this.getSize().height);
                super.paintComponent(g);
            }
        };
        TrunkColorButton = new JButton() {
            @Override
            public void paintComponent(Graphics g) {
                g.setColor(TrunkColor);
                g.fillRect(0, 0, this.getSize().width, this.getSize().height);
                super.paintComponent(g);
            }
        };
        ApplyButton = new JButton();
        Separator = new JSeparator();
        VLANProgressBar = new MXviewProgressBar();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        // With DISPOSE_ON_CLOSE, the close box disposes the dialog and windowClosed follows, so
        // the view is restored once the dialog is gone.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        VLANLabel.setFont(new java.awt.Font("Dialog", 1, 12));
        VLANLabel.setText(MainUI.StringTable[11][76]);
        VLANComboBox.setFont(MainUI.DefaultFont);

        AccessColorLabel.setFont(new java.awt.Font("Dialog", 1, 12));
        AccessColorLabel.setText(MainUI.StringTable[51][4]);
        TrunkColorLabel.setFont(new java.awt.Font("Dialog", 1, 12));
        TrunkColorLabel.setText(MainUI.StringTable[51][5]);

        AccessColorButton.setText(" ");
        AccessColorButton.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        AccessColorButton.setContentAreaFilled(false);
        AccessColorButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // A cancelled chooser returns null and keeps the old colour. A new colour takes
                // effect from the next Apply.
                Color newColor = JColorChooser.showDialog(VLANControlDialog.this, "", AccessColor);
                if (newColor != null) {
                    AccessColor = newColor;
                    AccessColorButton.repaint();
                }
            }
        });

        TrunkColorButton.setText(" ");
        TrunkColorButton.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        TrunkColorButton.setContentAreaFilled(false);
        TrunkColorButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Color newColor = JColorChooser.showDialog(VLANControlDialog.this, "", TrunkColor);
                if (newColor != null) {
                    TrunkColor = newColor;
                    TrunkColorButton.repaint();
                }
            }
        });

        ApplyButton.setFont(MainUI.DefaultFont);
        ApplyButton.setText(MainUI.StringTable[11][47]);
        ApplyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ApplyButtonActionPerformed(evt);
            }
        });

        // Runs while the VLAN list loads, until loadVLANList hides it.
        VLANProgressBar.setIndeterminate(true);

        GroupLayout BaseLayout = new GroupLayout(VLANBasePanel);
        VLANBasePanel.setLayout(BaseLayout);
        BaseLayout.setHorizontalGroup(
            BaseLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(VLANLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(VLANComboBox, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(AccessColorLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(AccessColorButton, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(TrunkColorLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(TrunkColorButton, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(ApplyButton, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        BaseLayout.setVerticalGroup(
            BaseLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(BaseLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(VLANLabel)
                    .addComponent(VLANComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(AccessColorLabel)
                    .addComponent(AccessColorButton)
                    .addComponent(TrunkColorLabel)
                    .addComponent(TrunkColorButton)
                    .addComponent(ApplyButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Apply and the two colour buttons are kept at one height.
        BaseLayout.linkSize(SwingConstants.VERTICAL, new Component[] {ApplyButton, AccessColorButton, TrunkColorButton});

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(Separator)
            .addComponent(VLANBasePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(VLANProgressBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // The panel, separator and progress bar are stacked top to bottom, so hiding the bar at
        // the end frees the bottom strip.
        layout.setVerticalGroup(
            layout.createSequentialGroup()
                .addComponent(VLANBasePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(Separator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(VLANProgressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );

        pack();
    }

    private void ApplyButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Nothing is selected while the combo is empty, and Apply then does nothing.
        Object VID = VLANComboBox.getSelectedItem();
        if (VID == null)
            return;
        // The info table is rebuilt for the chosen id before the handler reads it.
        buildVLANInfo(VID.toString());
        VisualHandler.visualizeVLAN(VID.toString(), VLANInfoHashtable, AccessColor, TrunkColor);
    }

    private void formWindowClosed(java.awt.event.WindowEvent evt) {
        // Runs whether or not Apply was ever used.
        VisualHandler.restoreView();
        // cleared after use, so the owner is told once
        if (callback != null) {
            callback.DialogClosedCallback();
            callback = null;
        }
    }

    /**
     * Created in initComponents. The event-thread task of loadVLANList later touches VLANComboBox,
     * VLANProgressBar and ApplyButton.
     */
    private JButton AccessColorButton;
    private JLabel AccessColorLabel;
    private JButton ApplyButton;
    private JSeparator Separator;
    private JButton TrunkColorButton;
    private JLabel TrunkColorLabel;
    private JPanel VLANBasePanel;
    private JComboBox VLANComboBox;
    private JLabel VLANLabel;
    private JProgressBar VLANProgressBar;
}
