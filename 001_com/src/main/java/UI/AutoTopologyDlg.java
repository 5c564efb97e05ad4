/*
 * Builds the auto topology form: a description, a map combo and a keep-links checkbox that starts
 * selected. The combo's first entry stands for every map and the group names follow it, sorted.
 * Start turns the choice into a scope and group id, disposes the dialog and only then calls
 * MxViewUI.AutoTopology. Group names are read from httpClt.GroupTable once, when the dialog is
 * built, so a map added while it is open does not appear.
 */
package UI;

import com.peldara.net.MXview.data.MXviewGroupData;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Auto topology: which map's links the server learns from what the devices report about their
 * neighbours (every map, or one), and whether links no device reports stay. Start hands this to
 * MxViewUI.AutoTopology and closes; the progress is shown by AutoTopologyProgressDlg, the links
 * appear on the maps as the server finds them.
 */
public class AutoTopologyDlg extends JDialog {
    private final MxViewUI MainUI = MxViewUI.getInstance();
    final JComboBox<String> MapCombo = new JComboBox<String>();
    final JCheckBox KeepLinksCheckBox = new JCheckBox();
    final JButton StartButton = new JButton();
    final JButton CancelButton = new JButton();

    public AutoTopologyDlg(Frame owner, boolean modal) {
        super(owner, modal);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JLabel Description = new JLabel("<html>" + MainUI.StringTable[46][9] + "</html>");
        JLabel MapLabel = new JLabel(MainUI.StringTable[46][5]);
        // Index 0 is the all-maps entry; StartButtonActionPerformed treats any index above 0 as a
        // single map.
        MapCombo.addItem(MainUI.StringTable[46][6]);
        Vector<String> Names = new Vector<String>();
        Enumeration<String> Keys = MainUI.httpClt.GroupTable.keys();
        while (Keys.hasMoreElements()) {
            MXviewGroupData GroupData = MainUI.httpClt.GroupTable.get(Keys.nextElement());
            // A key with no group data is skipped rather than adding a null name.
            if (GroupData != null)
                Names.add(GroupData.Group_Name);
        }
        // Natural String order is case-sensitive, so names starting with an upper-case letter come
        // before those starting with a lower-case one.
        Collections.sort(Names);
        for (String Name : Names)
            MapCombo.addItem(Name);
        KeepLinksCheckBox.setText(MainUI.StringTable[46][7]);
        // Checked by default, so links that no device reports are kept unless the user clears it.
        KeepLinksCheckBox.setSelected(true);
        StartButton.setText(MainUI.StringTable[46][8]);
        CancelButton.setText(MainUI.StringTable[18][6]);
        for (javax.swing.JComponent c : new javax.swing.JComponent[] { Description, MapLabel, MapCombo, KeepLinksCheckBox,
                StartButton, CancelButton })
            c.setFont(MainUI.DefaultFont);

        StartButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                StartButtonActionPerformed();
            }
        });
        CancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        JPanel MapPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        MapPanel.add(MapLabel);
        MapPanel.add(MapCombo);
        JPanel Options = new JPanel(new GridLayout(0, 1, 4, 4));
        Options.add(MapPanel);
        Options.add(KeepLinksCheckBox);
        JPanel Buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        Buttons.add(StartButton);
        Buttons.add(CancelButton);
        JPanel Content = new JPanel(new BorderLayout(8, 8));
        Content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        Content.add(Description, BorderLayout.NORTH);
        Content.add(Options, BorderLayout.CENTER);
        Content.add(Buttons, BorderLayout.SOUTH);
        setContentPane(Content);
        pack();

        setFocusable(true);
        addKeyListener(new DialogKeyAdapter(this));
    }

    /** Every map (scope 2) or the chosen one (scope 1, its group id). */
    private void StartButtonActionPerformed() {
        // These defaults mean every map; they stay when the all-maps entry is chosen or when no
        // group matches the chosen name.
        int Scope = 2;
        int GroupID = 0;
        if (MapCombo.getSelectedIndex() > 0) {
            // The group is looked up by the name shown in the combo, since the combo holds only
            // names, not ids.
            MXviewGroupData GroupData = MainUI.httpClt.GroupTable.getGroupDatabyName(MapCombo.getSelectedItem().toString());
            if (GroupData != null) {
                Scope = 1;
                // Group_ID is held as text and parsed here, so "12" gives group 12 with scope 1.
                GroupID = Integer.parseInt(GroupData.Group_ID);
            }
        }
        // Disposed before the call so the form is already closed while AutoTopology starts; this
        // dialog always passes false as the last argument.
        dispose();
        MainUI.AutoTopology(Scope, KeepLinksCheckBox.isSelected(), GroupID, false);
    }
}
