/*
 * A search field with Find and Close buttons. Pressing Enter in the field or clicking Find runs
 * FindButtonActionPerformed, which asks FindDevice to scan MainUI.httpClt.DevicesTable for a
 * match. On a hit, the device's map node goes to NetworkView.showSpecifiedNodeInView. Its tree
 * node is then selected if it has one, MainUI.createSubcomponent gets the device ID, and the
 * dialog disposes itself. On a miss, a message box appears and the dialog stays open. All captions
 * come from MainUI.StringTable.
 */
package com.peldara.net.MXview.dialogbox;

import UI.DialogKeyAdapter;
import UI.MxViewUI;
import UI.NetworkView;

import com.peldara.net.MXview.data.MXviewDeviceData;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

/**
 * Locates a device on the maps: the user types its IP address, MAC address, system name or alias;
 * Find opens the map of the device's group, scrolls to the device and selects it there and in the
 * device tree, then closes. The caller shows the dialog.
 */
public class DeviceLocator extends JDialog {
    /**
     * The shared UI singleton supplies the strings, the font, the device table and the device tree
     * used throughout the dialog.
     */
    private final MxViewUI MainUI;
    private final JTextField SearchTextField = new JTextField(24);

    public DeviceLocator(Frame parent, boolean modal) {
        super(parent, modal);
        MainUI = MxViewUI.getInstance();
        setTitle(MainUI.StringTable[3][30]);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JLabel SearchLabel = new JLabel(MainUI.StringTable[99][1]);
        SearchLabel.setFont(MainUI.DefaultFont);
        SearchTextField.setFont(MainUI.DefaultFont);
        // A JTextField fires its action listeners on Enter, so typing a value and pressing Enter
        // searches just like clicking Find.
        SearchTextField.addActionListener(e -> FindButtonActionPerformed());
        JPanel SearchPanel = new JPanel(new BorderLayout(0, 6));
        SearchPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 4, 12));
        SearchPanel.add(SearchLabel, BorderLayout.NORTH);
        SearchPanel.add(SearchTextField, BorderLayout.CENTER);

        JButton FindButton = new JButton(MainUI.StringTable[99][2]);
        JButton CloseButton = new JButton(MainUI.StringTable[67][14]);
        FindButton.setFont(MainUI.DefaultFont);
        CloseButton.setFont(MainUI.DefaultFont);
        FindButton.addActionListener(e -> FindButtonActionPerformed());
        CloseButton.addActionListener(e -> dispose());
        JPanel ButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        ButtonPanel.add(FindButton);
        ButtonPanel.add(CloseButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(SearchPanel, BorderLayout.CENTER);
        getContentPane().add(ButtonPanel, BorderLayout.SOUTH);
        pack();
        // The dialog itself takes focus so that the key listener added next receives key events.
        setFocusable(true);
        addKeyListener(new DialogKeyAdapter(this));
    }

    /**
     * The first device whose IP address or MAC address, system name or alias (the last three
     * ignoring case) equals the text, or null.
     */
    private MXviewDeviceData FindDevice(String Text) {
        // Trimming lets a value pasted with surrounding spaces still match. A blank text returns
        // null at once, which the caller reports as "not found".
        Text = Text.trim();
        if (Text.isEmpty())
            return null;
        // Devices are visited in the table's key enumeration order, and the first match wins. If
        // two devices share an alias or system name, only one of them is ever found.
        Enumeration Keys = MainUI.httpClt.DevicesTable.keys();
        while (Keys.hasMoreElements()) {
            MXviewDeviceData DeviceData = MainUI.httpClt.DevicesTable.get(Keys.nextElement().toString());
            // Only the IP comparison is exact; for example "SWITCH-A" matches a system name
            // "switch-a". A null alias or name simply fails equalsIgnoreCase, so it never matches.
            if (Text.equals(DeviceData.getIpAddr()) || Text.equalsIgnoreCase(DeviceData.getMacAddr())
                    || Text.equalsIgnoreCase(DeviceData.getSysName()) || Text.equalsIgnoreCase(DeviceData.getAlias()))
                return DeviceData;
        }
        return null;
    }

    private void FindButtonActionPerformed() {
        MXviewDeviceData DeviceData = FindDevice(SearchTextField.getText());
        // The dialog stays open after the message, so the user can correct the text and search
        // again.
        if (DeviceData == null) {
            JOptionPane.showMessageDialog(this, MainUI.StringTable[99][3]);
            return;
        }
        NetworkView.showSpecifiedNodeInView(DeviceData.getDeviceNode());
        // A device without a tree node is still shown on the map; only the tree selection is
        // skipped.
        if (DeviceData.getDeviceTreeNode() != null) {
            TreePath Path = new TreePath(DeviceData.getDeviceTreeNode().getPath());
            MainUI.Devicelisttree.setSelectionPath(Path);
            // The path is selected first and then scrolled into view, so the selected row is
            // visible even in a collapsed or long tree.
            MainUI.Devicelisttree.scrollPathToVisible(Path);
        }
        MainUI.createSubcomponent(DeviceData.DeviceId);
        // The dialog closes only after a successful find.
        dispose();
    }
}
