/*
 * Keeps three structures in step: StoredAccounts as the last snapshot from the server, the table
 * rows with each row's code at the same index in Privileges, and NewPasswords for passwords typed
 * but not yet sent. The constructor builds the widgets, then Initialization loads the snapshot and
 * fills the rows. Add, Modify and Delete touch only the local structures. DoCheck vets the edited
 * list, and DoPreferenceUpdate compares the rows with the snapshot, posts one request per
 * difference, then empties everything and reloads.
 */
package PreferenceDialog.UserManagement;

import PreferenceDialog.PreferencePanel;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewGETConnection;
import QualeDor.MXviewPOSTConnection;

import UI.MxViewUI;

import XMLParser.MXview_XML_Parser;
import XMLParser.XMLItem;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import org.xml.sax.InputSource;

/**
 * Preference page for the user accounts of the server (the names and passwords the login
 * checks, and their privilege: 1 administrator, 2 read-only). Add, Modify and Delete change the
 * list on the page; the Preferences dialog's OK sends the differences to the server
 * (account?action=user_add / user_set / user_delete), which also applies the password policy.
 * Only an administrator can change accounts.
 */
public class UserManagementPanel extends PreferencePanel {
    /**
     * Codes sent as the privilege parameter and kept in Privileges; PrivilegeText shows any code
     * other than "1" as read-only.
     */
    private static final String ADMINISTRATOR = "1";
    private static final String READ_ONLY = "2";

    private final MxViewUI MainUI = MxViewUI.getInstance();
    /** the accounts as the server has them: name -> privilege */
    private final Map<String, String> StoredAccounts = new LinkedHashMap<String, String>();
    /** new passwords typed on this page, by account name */
    private final Map<String, String> NewPasswords = new LinkedHashMap<String, String>();
    /** rows: name, privilege text; the privilege code of row i is Privileges.get(i) */
    private DefaultTableModel AccountModel;
    private final Vector<String> Privileges = new Vector<String>();

    /**
     * No row sorter is set, so the selected row index is used directly in AccountModel and
     * Privileges; sorting or filtering the view would break that match.
     */
    private JTable AccountTable;
    private JTextField NameField;
    private JPasswordField PasswordField;
    private JComboBox PrivilegeComboBox;
    private JButton AddButton;
    private JButton ModifyButton;
    private JButton DeleteButton;

    public UserManagementPanel() {
        // The widgets come first, because Initialization fills AccountModel and enables the
        // buttons that initComponents creates.
        initComponents();
        Initialization();
        setVisible(true);
    }

    private void Initialization() {
        LoadAccounts();
        for (Map.Entry<String, String> Account : StoredAccounts.entrySet()) {
            AddRow(Account.getKey(), Account.getValue());
        }
        // Read-only users still see the list and can select rows; only the three buttons are off.
        boolean Administrator = MainUI.Privilege == 1;
        AddButton.setEnabled(Administrator);
        ModifyButton.setEnabled(Administrator);
        DeleteButton.setEnabled(Administrator);
    }

    /** Reads the account list (user_get: per account Name, Privilege) into StoredAccounts. */
    private void LoadAccounts() {
        // Cleared first, so a reload after an update drops accounts the server no longer has.
        StoredAccounts.clear();
        MXviewCGIVars CGIvars = new MXviewCGIVars("account", "user_get", 10000);
        String Response = new MXviewGETConnection().getContentResponse(CGIvars);
        // On a failed request the snapshot, and with it the table, stays empty; DoCheck then
        // refuses OK because no administrator row exists.
        if (Response == null) {
            return;
        }
        String[] TagArray = {"Name", "Privilege"};
        String Name = null;
        // Values pair by order: each Privilege attaches to the most recent Name, one that comes
        // before any Name is skipped, and a repeated name overwrites its code while keeping its
        // first place in the LinkedHashMap.
        for (XMLItem item : new MXview_XML_Parser(TagArray, new InputSource(new StringReader(Response))).doParse()) {
            if (item.getTagName().equals("Name")) {
                Name = item.getValue();
            } else if (Name != null) {
                StoredAccounts.put(Name, item.getValue());
            }
        }
    }

    private void AddRow(String Name, String Privilege) {
        // The row and its code are appended together, so row i and Privileges.get(i) stay matched.
        AccountModel.addRow(new Object[] {Name, PrivilegeText(Privilege)});
        Privileges.add(Privilege);
    }

    private String PrivilegeText(String Privilege) {
        return ADMINISTRATOR.equals(Privilege) ? MainUI.StringTable[38][25] : MainUI.StringTable[38][26];
    }

    private String SelectedPrivilege() {
        // Index 0 is the administrator entry as built in initComponents; 1, or no selection, gives
        // read-only.
        return PrivilegeComboBox.getSelectedIndex() == 0 ? ADMINISTRATOR : READ_ONLY;
    }

    private int RowOf(String Name) {
        // Exact, case-sensitive match on the name column; -1 means absent, as used by the
        // duplicate check in Add and when finding deleted accounts.
        for (int i = 0; i < AccountModel.getRowCount(); i++) {
            if (AccountModel.getValueAt(i, 0).equals(Name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String getPanelTitle() {
        return MainUI.StringTable[38][5];
    }

    /** At least one administrator must remain, or nobody could manage the server. */
    @Override
    public boolean DoCheck() {
        // Checks the edited list, not the server: deleting the last administrator row, or
        // modifying it to read-only, leaves no "1" in Privileges and stops OK here.
        if (!Privileges.contains(ADMINISTRATOR)) {
            JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[38][28], MainUI.StringTable[53][37],
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Sends the differences to the stored accounts: new accounts, then changed ones (those that
     * become administrators first, so an administrator always remains), then deleted ones. The
     * page then shows what the server holds.
     */
    @Override
    public boolean DoPreferenceUpdate() {
        // &= does not short-circuit, so every request is still sent after one fails; a single
        // message reports any failure.
        boolean Success = true;
        Vector<String> Changed = new Vector<String>();
        // Example: stored {a:1, b:2} and rows a(2), b(1) and a new c(2). c goes out as user_add; a
        // is appended to Changed and b, which becomes administrator, is put in front, so b is sent
        // before a.
        for (int i = 0; i < AccountModel.getRowCount(); i++) {
            String Name = (String) AccountModel.getValueAt(i, 0);
            String Privilege = Privileges.get(i);
            if (!StoredAccounts.containsKey(Name)) {
                // Add always stores a password for a new row, so pwd is sent with user_add.
                Success &= SendAccount("user_add", Name, NewPasswords.get(Name), Privilege);
            } else if (!Privilege.equals(StoredAccounts.get(Name)) || NewPasswords.containsKey(Name)) {
                if (ADMINISTRATOR.equals(Privilege)) {
                    Changed.add(0, Name);
                } else {
                    Changed.add(Name);
                }
            }
        }
        for (String Name : Changed) {
            // Changed holds names, so the row is looked up again for its current code.
            Success &= SendAccount("user_set", Name, NewPasswords.get(Name), Privileges.get(RowOf(Name)));
        }
        // Stored names with no row were deleted on the page. A name that was deleted and then
        // added again keeps a row, so it goes out as user_set with the new password instead.
        for (String Name : StoredAccounts.keySet()) {
            if (RowOf(Name) < 0) {
                Success &= SendAccount("user_delete", Name, null, null);
            }
        }
        if (!Success) {
            JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[38][29], MainUI.StringTable[53][37],
                    JOptionPane.ERROR_MESSAGE);
        }
        // Pending passwords, rows and codes are emptied before Initialization reloads, or every
        // account would appear twice.
        NewPasswords.clear();
        AccountModel.setRowCount(0);
        Privileges.clear();
        Initialization();
        return false;
    }

    private boolean SendAccount(String Action, String Name, String Password, String Privilege) {
        MXviewCGIVars CGIvars = new MXviewCGIVars("account", Action, 10000);
        CGIvars.addCGIvars("uid", encode(Name));
        // A null argument leaves its parameter out, so user_delete sends only uid and user_set
        // without a typed password sends no pwd.
        if (Password != null) {
            CGIvars.addCGIvars("pwd", encode(Password));
        }
        if (Privilege != null) {
            CGIvars.addCGIvars("privilege", Privilege);
        }
        return new MXviewPOSTConnection().getSuccessResponse(CGIvars);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support, so this fallback is not reached
            // in practice.
            return s;
        }
    }

    /** A new account needs a name not yet in the list and a password. */
    private void AddButtonActionPerformed(ActionEvent evt) {
        // The name is trimmed but the password is not, so spaces in a password count.
        String Name = NameField.getText().trim();
        String Password = new String(PasswordField.getPassword());
        // The duplicate check goes through RowOf, so it is case-sensitive: "Admin" and "admin" are
        // different accounts here.
        if (Name.isEmpty() || Password.isEmpty() || RowOf(Name) >= 0) {
            JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[38][27], MainUI.StringTable[53][37],
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        AddRow(Name, SelectedPrivilege());
        NewPasswords.put(Name, Password);
        PasswordField.setText("");
    }

    /** The selected account gets the chosen privilege, and the password when one is typed. */
    private void ModifyButtonActionPerformed(ActionEvent evt) {
        int Row = AccountTable.getSelectedRow();
        if (Row < 0) {
            return;
        }
        String Name = (String) AccountModel.getValueAt(Row, 0);
        // NameField is not read, so Modify cannot rename an account: the selected row keeps its
        // name, and only its code and password change.
        Privileges.set(Row, SelectedPrivilege());
        AccountModel.setValueAt(PrivilegeText(SelectedPrivilege()), Row, 1);
        String Password = new String(PasswordField.getPassword());
        // An empty password field leaves any earlier entry in NewPasswords as it is.
        if (!Password.isEmpty()) {
            NewPasswords.put(Name, Password);
        }
        PasswordField.setText("");
    }

    private void DeleteButtonActionPerformed(ActionEvent evt) {
        int Row = AccountTable.getSelectedRow();
        if (Row < 0) {
            return;
        }
        // The pending password goes with the row; the row and its code are removed at the same
        // index to keep them matched.
        NewPasswords.remove(AccountModel.getValueAt(Row, 0));
        AccountModel.removeRow(Row);
        Privileges.remove(Row);
    }

    /** A selected account fills the name and privilege fields. */
    private void AccountTableSelectionChanged() {
        int Row = AccountTable.getSelectedRow();
        // After a row is removed the selection can be empty (-1); the fields then keep their text.
        if (Row >= 0) {
            NameField.setText((String) AccountModel.getValueAt(Row, 0));
            PrivilegeComboBox.setSelectedIndex(ADMINISTRATOR.equals(Privileges.get(Row)) ? 0 : 1);
            PasswordField.setText("");
        }
    }

    private void initComponents() {
        AccountModel = new DefaultTableModel(new Object[] {MainUI.StringTable[38][23], MainUI.StringTable[38][24]}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                // No cell can be edited, so every change goes through the buttons and Privileges
                // stays in step.
                return false;
            }
        };
        AccountTable = new JTable(AccountModel);
        AccountTable.setFont(MainUI.DefaultFont);
        AccountTable.getTableHeader().setFont(MainUI.DefaultFont);
        AccountTable.getTableHeader().setReorderingAllowed(false);
        AccountTable.setRowHeight(20);
        AccountTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        AccountTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                AccountTableSelectionChanged();
            }
        });

        NameField = new JTextField(16);
        NameField.setFont(MainUI.DefaultFont);
        PasswordField = new JPasswordField(16);
        PasswordField.setFont(MainUI.DefaultFont);
        // The entry order is a rule: index 0 must stay administrator for SelectedPrivilege and
        // AccountTableSelectionChanged.
        PrivilegeComboBox = new JComboBox(new DefaultComboBoxModel(new String[] {MainUI.StringTable[38][25],
                MainUI.StringTable[38][26]}));
        PrivilegeComboBox.setFont(MainUI.DefaultFont);

        JPanel FieldPanel = new JPanel(new GridLayout(3, 2, 8, 6));
        String[] Labels = {MainUI.StringTable[16][15], MainUI.StringTable[16][16], MainUI.StringTable[38][24]};
        javax.swing.JComponent[] Fields = {NameField, PasswordField, PrivilegeComboBox};
        for (int i = 0; i < Labels.length; i++) {
            JLabel Label = new JLabel(Labels[i]);
            Label.setFont(MainUI.DefaultFont);
            FieldPanel.add(Label);
            FieldPanel.add(Fields[i]);
        }

        AddButton = new JButton(MainUI.StringTable[32][9]);
        ModifyButton = new JButton(MainUI.StringTable[32][13]);
        DeleteButton = new JButton(MainUI.StringTable[32][10]);
        JPanel ButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (JButton Button : new JButton[] {AddButton, ModifyButton, DeleteButton}) {
            Button.setFont(MainUI.DefaultFont);
            ButtonPanel.add(Button);
        }
        AddButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                AddButtonActionPerformed(evt);
            }
        });
        ModifyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ModifyButtonActionPerformed(evt);
            }
        });
        DeleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                DeleteButtonActionPerformed(evt);
            }
        });

        JPanel EditPanel = new JPanel(new BorderLayout());
        EditPanel.add(FieldPanel, BorderLayout.CENTER);
        EditPanel.add(ButtonPanel, BorderLayout.SOUTH);

        setLayout(new BorderLayout(0, 10));
        setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        setPreferredSize(new java.awt.Dimension(600, 580));
        add(new JScrollPane(AccountTable), BorderLayout.CENTER);
        add(EditPanel, BorderLayout.SOUTH);
    }
}
