/*
 * Builds the SET form for the owner's target OID and sends the request through an operation
 * created by the version dialog. The type combo starts at the base syntax name that the MIB gives
 * for that OID, with Integer32 mapped to INTEGER. It stays at its first entry when the OID has no
 * object type or the name is not in SET_TYPES. OK sends the OID, type and value as typed. A
 * rejected value keeps the dialog open and shows an error box.
 */
package com.peldara.mibbrowser.browser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.peldara.mibbrowser.languages.LanguageManager;
import com.peldara.mibbrowser.snmp.SNMPOperation;
import com.peldara.mibbrowser.snmp.SNMPVersionDialog;

import net.percederberg.mibble.MibValueSymbol;
import net.percederberg.mibble.browser.MibNode;
import net.percederberg.mibble.snmp.SnmpObjectType;

/**
 * Asks for the value to write to the OID of the main window (the selected node) and sends the
 * SNMP SET with the current version settings. The type starts as the syntax the MIB gives.
 */
public class SNMPSetDialog extends JDialog {

    private final MainBrowser owner;
    private final SNMPVersionDialog versionDialog;
    private final JTextField OIDTextField = new JTextField(24);
    private final JComboBox<String> TypeComboBox = new JComboBox<String>(SNMPOperation.SET_TYPES);
    private final JTextField ValueTextField = new JTextField(24);
    private final JButton OKButton = new JButton();
    private final JButton CancelButton = new JButton();

    public SNMPSetDialog(MainBrowser owner, boolean modal, MibNode node, SNMPVersionDialog versionDialog) {
        super(owner, modal);
        this.owner = owner;
        this.versionDialog = versionDialog;
        // The node is used only for the title here and must not be null; the OID comes from the
        // owner, not from the node.
        setTitle(LanguageManager.StringTable[3][11] + " - " + node.getName());

        // The OID field stays editable, so the OID sent can differ from the one that chose the
        // initial type.
        String oid = owner.getTargetOID();
        OIDTextField.setText(oid);
        MibValueSymbol symbol = owner.getOIDinfo(oid);
        if (symbol != null && symbol.getType() instanceof SnmpObjectType) {
            String base = ((SnmpObjectType) symbol.getType()).getSyntax().getName();
            // A MIB syntax of Integer32 preselects the INTEGER entry; other base names are matched
            // as they stand.
            if ("Integer32".equals(base)) {
                base = "INTEGER";
            }
            if (Arrays.asList(SNMPOperation.SET_TYPES).contains(base)) {
                TypeComboBox.setSelectedItem(base);
            }
        }

        // Zero rows and two columns puts each label beside its field, one pair per row.
        JPanel form = new JPanel(new GridLayout(0, 2, 6, 4));
        form.setBorder(BorderFactory.createEmptyBorder(10, 10, 6, 10));
        form.add(new JLabel(LanguageManager.StringTable[2][1]));
        form.add(OIDTextField);
        form.add(new JLabel(LanguageManager.StringTable[3][12]));
        form.add(TypeComboBox);
        form.add(new JLabel(LanguageManager.StringTable[3][13]));
        form.add(ValueTextField);
        OKButton.setText(LanguageManager.StringTable[3][9]);
        OKButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                OKButtonActionPerformed();
            }
        });
        CancelButton.setText(LanguageManager.StringTable[3][10]);
        CancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(OKButton);
        buttons.add(CancelButton);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Pressing Enter in any field triggers OK.
        getRootPane().setDefaultButton(OKButton);
        pack();
    }

    private void OKButtonActionPerformed() {
        SNMPOperation operation = versionDialog.createOperation();
        // When no operation can be created, the method returns without a message and the dialog
        // stays open.
        if (operation == null) {
            return;
        }
        try {
            operation.set(OIDTextField.getText(), (String) TypeComboBox.getSelectedItem(), ValueTextField.getText());
            dispose();
        } catch (IllegalArgumentException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), LanguageManager.StringTable[4][4], JOptionPane.ERROR_MESSAGE);
        }
    }
}
