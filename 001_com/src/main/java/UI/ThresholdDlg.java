/*
 * Edits the alarm settings of one link in a dialog and sends them back to the server. Values are
 * read from and written to the shared MainUI.httpClt.LinkThresholdData object, which must already
 * hold this link's data when the constructor runs, because Initialization copies it into the
 * widgets before pack. Each of the three threshold rows pairs a checkbox with a percent field that
 * is enabled only while the box is ticked, plus a severity box whose selected index is the stored
 * value. OK validates the three fields, writes every widget back into the shared object and calls
 * SetEventThreshold with LinkID; only a successful call closes the dialog.
 */
package UI;

import RaldeVel.LinkThresholdDetail;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Alarm thresholds of one link: the severity of the link-up and link-down events and of the
 * bandwidth-over, bandwidth-under and packet-error events with their thresholds in percent (a
 * threshold of 0 = not checked). The caller has loaded the link's values into
 * httpClt.LinkThresholdData (GetThresholdByLink); OK sends them back for the link.
 */
public class ThresholdDlg extends JDialog {
    private MxViewUI MainUI;
    /**
     * Used only on OK, as the argument of SetEventThreshold that names the link the values belong
     * to.
     */
    private String LinkID;
    private JComboBox LinkUpSeverityComboBox = new JComboBox();
    private JComboBox LinkDownSeverityComboBox = new JComboBox();
    private JCheckBox BandwidthOverCheckBox = new JCheckBox();
    private JTextField BandwidthOverField = new JTextField(6);
    private JComboBox BandwidthOverSeverityComboBox = new JComboBox();
    private JCheckBox BandwidthUnderCheckBox = new JCheckBox();
    private JTextField BandwidthUnderField = new JTextField(6);
    private JComboBox BandwidthUnderSeverityComboBox = new JComboBox();
    private JCheckBox PacketErrorCheckBox = new JCheckBox();
    private JTextField PacketErrorField = new JTextField(6);
    private JComboBox PacketErrorSeverityComboBox = new JComboBox();

    public ThresholdDlg(Frame owner, boolean modal, MxViewUI mainUI, String linkId) {
        super(owner, modal);
        MainUI = mainUI;
        LinkID = linkId;
        setFocusable(true);
        addKeyListener(new DialogKeyAdapter(this));

        JPanel Panel = new JPanel(new GridBagLayout());
        Panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The two link-state rows pass no field, so AddRow leaves column 1 empty and their
        // severity boxes still land in column 2, under those of the threshold rows.
        AddRow(Panel, 0, new JLabel(MainUI.StringTable[42][1]), null, LinkUpSeverityComboBox);
        AddRow(Panel, 1, new JLabel(MainUI.StringTable[42][2]), null, LinkDownSeverityComboBox);
        BandwidthOverCheckBox.setText(MainUI.StringTable[35][6] + " " + MainUI.StringTable[47][4] + " (%)");
        AddRow(Panel, 2, BandwidthOverCheckBox, BandwidthOverField, BandwidthOverSeverityComboBox);
        BandwidthUnderCheckBox.setText(MainUI.StringTable[35][6] + " " + MainUI.StringTable[47][5] + " (%)");
        AddRow(Panel, 3, BandwidthUnderCheckBox, BandwidthUnderField, BandwidthUnderSeverityComboBox);
        PacketErrorCheckBox.setText(MainUI.StringTable[35][7] + " " + MainUI.StringTable[47][4] + " (%)");
        AddRow(Panel, 4, PacketErrorCheckBox, PacketErrorField, PacketErrorSeverityComboBox);
        // Only user clicks reach these listeners, because setSelected fires no action event;
        // Initialization therefore sets each field's enabled state and text itself.
        LinkCheckBox(BandwidthOverCheckBox, BandwidthOverField);
        LinkCheckBox(BandwidthUnderCheckBox, BandwidthUnderField);
        LinkCheckBox(PacketErrorCheckBox, PacketErrorField);

        JButton OK = new JButton(MainUI.StringTable[18][5]);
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
        GridBagConstraints c = new GridBagConstraints();
        // Row 5 sits just below the five rows added above; spanning the three columns with the
        // default centre anchor centres the buttons under the table.
        c.gridy = 5;
        c.gridwidth = 3;
        Panel.add(Buttons, c);
        getContentPane().add(Panel);
        // Pressing Enter in the dialog triggers OK through the root pane's default button.
        getRootPane().setDefaultButton(OK);
        // Runs after every row exists, because it selects indexes in the models that AddRow
        // installs.
        Initialization();
        pack();
    }

    private void AddRow(JPanel Panel, int Row, JComponent Label, JTextField Field, JComboBox Severity) {
        // index 0..2 of every severity box = information, warning, critical (the stored value)
        Severity.setModel(new DefaultComboBoxModel(new String[] {
                MainUI.StringTable[43][0], MainUI.StringTable[43][1], MainUI.StringTable[43][2] }));
        // One constraints object is reused across the row, and gridx is set only for non-null
        // columns, so a null field leaves a gap at column 1 instead of shifting the severity box
        // left.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(4, 4, 4, 4);
        c.anchor = GridBagConstraints.WEST;
        c.gridy = Row;
        JComponent[] Columns = { Label, Field, Severity };
        for (int i = 0; i < Columns.length; i++) {
            if (Columns[i] != null) {
                c.gridx = i;
                Columns[i].setFont(MainUI.DefaultFont);
                Panel.add(Columns[i], c);
            }
        }
    }

    /** A threshold can be typed only while its box is ticked; unticking it sets 0 (= not checked). */
    private void LinkCheckBox(final JCheckBox Box, final JTextField Field) {
        Box.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Ticking enables the field but keeps its text, which is 0 if the box was unticked
                // before; OK never looks at the box, so an unticked row is sent as 0.
                Field.setEnabled(Box.isSelected());
                if (!Box.isSelected())
                    Field.setText("0");
            }
        });
    }

    /**
     * Shows the loaded values; a threshold above 0 ticks its box. Values that are not numbers
     * (nothing loaded) show as severity information and threshold 0.
     */
    private void Initialization() {
        LinkThresholdDetail Data = MainUI.httpClt.LinkThresholdData;
        SetSeverity(LinkUpSeverityComboBox, Data.LinkUp_Severity);
        SetSeverity(LinkDownSeverityComboBox, Data.LinkDown_Severity);
        SetThreshold(BandwidthOverCheckBox, BandwidthOverField, BandwidthOverSeverityComboBox,
                Data.BandwidthRaising_SeverityThreshold, Data.BandwidthRaising_Severity);
        SetThreshold(BandwidthUnderCheckBox, BandwidthUnderField, BandwidthUnderSeverityComboBox,
                Data.BandwidthFalling_SeverityTheshold, Data.BandwidthFalling_Severity);
        SetThreshold(PacketErrorCheckBox, PacketErrorField, PacketErrorSeverityComboBox,
                Data.PacketError_SeverityThreshold, Data.PacketError_Severity);
    }

    /**
     * Accepts the indexes 0 to 2 of the three-entry model; null, a non-number or an index such as
     * 5 throws in the parse or in setSelectedIndex and falls back to index 0, while "-1" is
     * accepted by Swing and leaves nothing selected.
     */
    private void SetSeverity(JComboBox Box, String Value) {
        try {
            Box.setSelectedIndex(Integer.parseInt(Value.trim()));
        } catch (Exception ex) {
            Box.setSelectedIndex(0);
        }
    }

    private void SetThreshold(JCheckBox Box, JTextField Field, JComboBox Severity, String Threshold, String Level) {
        double Value;
        try {
            // Parsed as a double so that decimal percents count: "12.5" ticks the box and shows
            // 12.5, while "0", "-3", an empty string or null all leave it unticked and showing 0.
            Value = Double.parseDouble(Threshold.trim());
        } catch (Exception ex) {
            Value = 0;
        }
        Box.setSelected(Value > 0);
        Field.setEnabled(Value > 0);
        // The trimmed text is shown rather than the parsed double, so "20" stays 20 and not 20.0;
        // when Value is 0 or less, Threshold is not touched again, so a null threshold does not
        // fail here.
        Field.setText(Value > 0 ? Threshold.trim() : "0");
        SetSeverity(Severity, Level);
    }

    /**
     * The thresholds must be numbers, and two active bandwidth thresholds must differ (the same
     * rules as the global thresholds of the preferences); the dialog closes once the server has them.
     */
    private void OKActionPerformed() {
        double Over, Under;
        try {
            // All three fields must parse even when unticked; an unticked field holds 0 from
            // LinkCheckBox or SetThreshold and therefore passes.
            Over = Double.parseDouble(BandwidthOverField.getText().trim());
            Under = Double.parseDouble(BandwidthUnderField.getText().trim());
            // The packet-error value is parsed only to reject non-numbers; its text is stored as
            // typed further down.
            Double.parseDouble(PacketErrorField.getText().trim());
        } catch (NumberFormatException NFE) {
            JOptionPane.showMessageDialog(this, MainUI.StringTable[53][7]);
            return;
        }
        // Values compare as doubles, so 50 and 50.0 are refused together, while 0 on either side
        // means that check is off and skips the test.
        if (Over != 0 && Under != 0 && Over == Under) {
            JOptionPane.showMessageDialog(this, MainUI.StringTable[57][4]);
            return;
        }
        // Writes into the same shared object that Initialization read from, so after a failed save
        // it holds the edited values rather than the loaded ones.
        LinkThresholdDetail Data = MainUI.httpClt.LinkThresholdData;
        // Each severity is stored as its selected index in text; for example, the second entry is
        // stored as "1".
        Data.LinkUp_Severity = LinkUpSeverityComboBox.getSelectedIndex() + "";
        Data.LinkDown_Severity = LinkDownSeverityComboBox.getSelectedIndex() + "";
        Data.BandwidthRaising_Severity = BandwidthOverSeverityComboBox.getSelectedIndex() + "";
        // Thresholds go out as the trimmed field text, not the parsed number, so "10.0" stays
        // 10.0.
        Data.BandwidthRaising_SeverityThreshold = BandwidthOverField.getText().trim();
        Data.BandwidthFalling_Severity = BandwidthUnderSeverityComboBox.getSelectedIndex() + "";
        Data.BandwidthFalling_SeverityTheshold = BandwidthUnderField.getText().trim();
        Data.PacketError_Severity = PacketErrorSeverityComboBox.getSelectedIndex() + "";
        Data.PacketError_SeverityThreshold = PacketErrorField.getText().trim();
        if (MainUI.httpClt.SetEventThreshold(LinkID)) {
            dispose();
        } else {
            // On failure the dialog stays open with the user's input, so OK can be pressed again.
            JOptionPane.showMessageDialog(this, MainUI.StringTable[95][0], getTitle(), JOptionPane.WARNING_MESSAGE);
        }
    }
}
