/*
 * Edits and keeps the SNMP version and credentials for the agent, and builds SNMPOperation objects
 * from them. The settings live in string fields holding the command-line codes. showSettings
 * copies them into the widgets whenever the dialog opens or setParameters runs, and only OK copies
 * the widgets back, so Cancel drops any edits. createOperation reads the agent address and target
 * OID from the main window each time, and refuses to build an operation when the address cannot be
 * resolved or the v3 credentials fall short. Labels come from row 3 of the language table and are
 * reread by ReloadCompText.
 */
package com.peldara.mibbrowser.snmp;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.snmp4j.smi.Address;

import com.peldara.mibbrowser.browser.MainBrowser;
import com.peldara.mibbrowser.languages.LanguageManager;

/**
 * The SNMP version and credentials used for the agent, and the factory of the operations that use
 * them. Versions, security levels and authentication types are kept as the codes of the command
 * line: version "1", "2" (v2c) or "3"; security level "1" noAuthNoPriv, "2" authNoPriv, "3"
 * authPriv; authentication "1" MD5, "2" SHA.
 */
public class SNMPVersionDialog extends JDialog {

    /**
     * An entry's index plus one is its version code; the chosen name also becomes the SNMP button
     * text on OK.
     */
    private static final String[] VERSIONS = {"SNMP v1", "SNMP v2c", "SNMP v3"};
    /**
     * Index plus one is the security level code.
     */
    private static final String[] SECURITY_LEVELS = {"noAuthNoPriv", "authNoPriv", "authPriv"};
    /**
     * Index plus one is the authentication code.
     */
    private static final String[] AUTH_TYPES = {"MD5", "SHA"};

    private final MainBrowser owner;

    /**
     * Defaults until OK or setParameters: v1 with communities "public" and "private", noAuthNoPriv
     * and MD5.
     */
    private String version = "1";
    private String readCommunity = "public";
    private String writeCommunity = "private";
    private String userName = "";
    private String password = "";
    private String securityLevel = "1";
    private String authType = "1";
    private String encryptKey = "";

    private final JLabel VersionLabel = new JLabel();
    private final JLabel ReadCommunityLabel = new JLabel();
    private final JLabel WriteCommunityLabel = new JLabel();
    private final JLabel UserNameLabel = new JLabel();
    private final JLabel PasswordLabel = new JLabel();
    private final JLabel SecurityLevelLabel = new JLabel();
    private final JLabel AuthTypeLabel = new JLabel();
    private final JLabel EncryptKeyLabel = new JLabel();
    private final JComboBox<String> VersionComboBox = new JComboBox<String>(VERSIONS);
    private final JTextField ReadCommunityTextField = new JTextField(16);
    private final JTextField WriteCommunityTextField = new JTextField(16);
    private final JTextField UserNameTextField = new JTextField(16);
    private final JPasswordField PasswordField = new JPasswordField(16);
    private final JComboBox<String> SecurityLevelComboBox = new JComboBox<String>(SECURITY_LEVELS);
    private final JComboBox<String> AuthTypeComboBox = new JComboBox<String>(AUTH_TYPES);
    private final JPasswordField EncryptKeyField = new JPasswordField(16);
    private final JButton OKButton = new JButton();
    private final JButton CancelButton = new JButton();

    public SNMPVersionDialog(MainBrowser owner, boolean modal) {
        super(owner, modal);
        this.owner = owner;
        initComponents();
        // Texts are set before showSettings; ReloadCompText ends with pack, sizing the dialog to
        // the labels.
        ReloadCompText();
        showSettings();
    }

    private void initComponents() {
        // Zero rows means any number of rows in two columns, so each label sits left of the field
        // added after it.
        JPanel form = new JPanel(new GridLayout(0, 2, 6, 4));
        form.setBorder(BorderFactory.createEmptyBorder(10, 10, 6, 10));
        form.add(VersionLabel);
        form.add(VersionComboBox);
        form.add(ReadCommunityLabel);
        form.add(ReadCommunityTextField);
        form.add(WriteCommunityLabel);
        form.add(WriteCommunityTextField);
        form.add(UserNameLabel);
        form.add(UserNameTextField);
        form.add(PasswordLabel);
        form.add(PasswordField);
        form.add(SecurityLevelLabel);
        form.add(SecurityLevelComboBox);
        form.add(AuthTypeLabel);
        form.add(AuthTypeComboBox);
        form.add(EncryptKeyLabel);
        form.add(EncryptKeyField);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(OKButton);
        buttons.add(CancelButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);

        // Changing the version or level enables and disables fields at once, before OK.
        VersionComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                updateEnabled();
            }
        });
        SecurityLevelComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                updateEnabled();
            }
        });
        OKButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                OKButtonActionPerformed();
            }
        });
        CancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Only hides: the stored settings keep their values, and the next opening shows
                // them again.
                setVisible(false);
            }
        });
        setResizable(false);
    }

    public void ReloadCompText() {
        setTitle(LanguageManager.StringTable[3][0]);
        VersionLabel.setText(LanguageManager.StringTable[3][1]);
        ReadCommunityLabel.setText(LanguageManager.StringTable[3][2]);
        WriteCommunityLabel.setText(LanguageManager.StringTable[3][3]);
        UserNameLabel.setText(LanguageManager.StringTable[3][4]);
        PasswordLabel.setText(LanguageManager.StringTable[3][5]);
        SecurityLevelLabel.setText(LanguageManager.StringTable[3][6]);
        AuthTypeLabel.setText(LanguageManager.StringTable[3][7]);
        EncryptKeyLabel.setText(LanguageManager.StringTable[3][8]);
        OKButton.setText(LanguageManager.StringTable[3][9]);
        CancelButton.setText(LanguageManager.StringTable[3][10]);
        // Packs again because a new language can change label widths.
        pack();
    }

    /** Opening the dialog shows the settings in use; Cancel leaves them unchanged. */
    @Override
    public void setVisible(boolean visible) {
        // Reloading on open throws away anything typed and then cancelled.
        if (visible) {
            showSettings();
        }
        super.setVisible(visible);
    }

    /**
     * Sets the values given on the command line; "N/A" marks a value the caller does not have.
     */
    public void setParameters(String version, String readCommunity, String writeCommunity, String userName,
            String password, String securityLevel, String authType, String encryptKey) {
        // The codes are stored unchecked. An unknown code shows as the first entry via code, and
        // SNMPOperation maps it the same way: "5" as a version means v1.
        this.version = version;
        this.readCommunity = given(readCommunity);
        this.writeCommunity = given(writeCommunity);
        this.userName = given(userName);
        this.password = given(password);
        this.securityLevel = securityLevel;
        this.authType = authType;
        this.encryptKey = given(encryptKey);
        showSettings();
    }

    private static String given(String value) {
        // Null or "N/A" becomes an empty string, so later length checks never meet null.
        return value == null || "N/A".equals(value) ? "" : value;
    }

    /**
     * An operation on the agent and OID of the main window with these settings, or null (after
     * telling the user) when the agent address or the SNMPv3 credentials are not usable.
     */
    public SNMPOperation createOperation() {
        Address address = SNMPOperation.agentAddress(owner.getAgentIP());
        String problem = null;
        if (address == null) {
            problem = LanguageManager.StringTable[3][22];
        } else if ("3".equals(version) && (userName.isEmpty()
                || (!"1".equals(securityLevel) && password.length() < 8)
                || ("3".equals(securityLevel) && encryptKey.length() < 8))) {
            // v3 needs a user name, a password of at least 8 characters above noAuthNoPriv, and
            // for authPriv an encryption key of at least 8. Example: authNoPriv with a 6-character
            // password is refused.
            problem = LanguageManager.StringTable[3][23];
        }
        if (problem != null) {
            // The message is [3][21] followed by the reason, with the title from row 4.
            JOptionPane.showMessageDialog(owner, LanguageManager.StringTable[3][21] + problem,
                    LanguageManager.StringTable[4][4], JOptionPane.ERROR_MESSAGE);
            return null;
        }
        // The operation copies the settings as they are now; later changes in the dialog do not
        // reach it.
        return new SNMPOperation(owner, address, owner.getTargetOID(), version, readCommunity, writeCommunity,
                userName, password, securityLevel, authType, encryptKey);
    }

    private void showSettings() {
        // Code minus one is the index; an invalid code selects the first entry.
        VersionComboBox.setSelectedIndex(code(version, 3) - 1);
        ReadCommunityTextField.setText(readCommunity);
        WriteCommunityTextField.setText(writeCommunity);
        UserNameTextField.setText(userName);
        PasswordField.setText(password);
        SecurityLevelComboBox.setSelectedIndex(code(securityLevel, 3) - 1);
        AuthTypeComboBox.setSelectedIndex(code(authType, 2) - 1);
        EncryptKeyField.setText(encryptKey);
        // Runs last so the enabled state matches the combo boxes just set.
        updateEnabled();
    }

    /**
     * Example: "4" with max 3 gives 1, and "x" gives 1.
     */
    private static int code(String value, int max) {
        try {
            int n = Integer.parseInt(value);
            return n >= 1 && n <= max ? n : 1;
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private void updateEnabled() {
        // Index 2 is SNMP v3.
        boolean v3 = VersionComboBox.getSelectedIndex() == 2;
        int level = SecurityLevelComboBox.getSelectedIndex();
        ReadCommunityTextField.setEnabled(!v3);
        WriteCommunityTextField.setEnabled(!v3);
        UserNameTextField.setEnabled(v3);
        SecurityLevelComboBox.setEnabled(v3);
        // Index 1 (authNoPriv) and up needs a password and hash; only index 2 (authPriv) needs an
        // encryption key.
        PasswordField.setEnabled(v3 && level >= 1);
        AuthTypeComboBox.setEnabled(v3 && level >= 1);
        EncryptKeyField.setEnabled(v3 && level == 2);
    }

    private void OKButtonActionPerformed() {
        int v = VersionComboBox.getSelectedIndex();
        // Indexes 0, 1 and 2 become "1", "2" and "3".
        version = v == 2 ? "3" : String.valueOf(v + 1);
        readCommunity = ReadCommunityTextField.getText();
        writeCommunity = WriteCommunityTextField.getText();
        // Only the user name is trimmed; communities and passwords are stored as typed.
        userName = UserNameTextField.getText().trim();
        // Disabled fields are read too, so v3 values typed earlier survive while v1 or v2c is
        // chosen.
        password = new String(PasswordField.getPassword());
        securityLevel = String.valueOf(SecurityLevelComboBox.getSelectedIndex() + 1);
        authType = String.valueOf(AuthTypeComboBox.getSelectedIndex() + 1);
        encryptKey = new String(EncryptKeyField.getPassword());
        owner.setTextofSNMPButton(VERSIONS[v]);
        setVisible(false);
    }
}
