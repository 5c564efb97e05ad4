/*
 * Edits the message shown at login and the one shown after a failed login, plus two checkboxes
 * that control whether login-fail records and the default-password notice are shown. The
 * constructor builds the widgets, then Initialization fills them from HttpClient.SecurityConfig
 * and only afterwards starts listening, so loading the stored values does not count as an edit.
 * Text edits and checkbox clicks set bChanged. DoCheck limits each message to 240 characters, and
 * DoPreferenceUpdate sends the settings through HttpClient only when bChanged is set.
 */
package PreferenceDialog.Policy;

import PreferenceDialog.PreferencePanel;

import UI.HttpClient;
import UI.MxViewUI;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The panel is its own DocumentListener, so both text areas report edits to the same three
 * callbacks below.
 */
public class LoginMessagePanel extends PreferencePanel implements DocumentListener {
    /**
     * Used to look up StringTable entries for labels, checkbox texts and dialog texts.
     */
    private MxViewUI MainUI = null;
    /**
     * Stays false until Initialization has loaded the stored texts; the document callbacks ignore
     * events while it is false.
     */
    private boolean InitialFinished = false;
    /**
     * Set by any text edit or checkbox click after loading. DoPreferenceUpdate sends nothing while
     * it is false, and no shown code clears it again.
     */
    private boolean bChanged = false;
    
    /** Creates new form LoginMessagePanel */
    public LoginMessagePanel() {
        // Fetched first because Initialization reads StringTable through it.
        MainUI = MxViewUI.getInstance();
        // Creates the widgets that Initialization then fills; calling Initialization first would
        // dereference null fields.
        initComponents();
        Initialization();
        setVisible(true);
    }
    
    private void Initialization() {
        HttpClient httpClt = HttpClient.getInstance();
        
        // Replaces the fixed English texts set in initComponents with StringTable entries.
        jLabel_LoginMessage.setText(MainUI.StringTable[53][42]);
        jLabel_FailedMessage.setText(MainUI.StringTable[53][43]);
        suppressDefaultPasswordNotificationCheckbox.setText(MainUI.StringTable[53][80]);
        suppressLoginFailRecordsCheckbox.setText(MainUI.StringTable[53][79]);
        
        // These setText calls notify no listener, because the document listeners are attached only
        // a few lines below.
        jTextArea_LoginMessage.setText(httpClt.SecurityConfig.LoginMessage);
        jTextArea_FailedMessage.setText(httpClt.SecurityConfig.FailedMessage);
        // checkboxes show the inverse of the "suppress" flags
        suppressLoginFailRecordsCheckbox.setSelected(!httpClt.SecurityConfig.suppressLoginFail);
        suppressDefaultPasswordNotificationCheckbox.setSelected(!httpClt.SecurityConfig.suppressDefaultPassword);
        // Attached only after the texts are loaded, so that loading is not seen as a user edit.
        jTextArea_LoginMessage.getDocument().addDocumentListener(this);
        jTextArea_FailedMessage.getDocument().addDocumentListener(this);
        
        // From here on, any insert, removal or attribute change in either text area sets bChanged.
        InitialFinished = true;
    }
    
    public String getPanelTitle() {
        return MainUI.StringTable[53][41];
    }
    
    /**
     * Rejects the form if either message is longer than 240 characters: a 240-character message
     * passes, while a 241-character one shows the warning and returns false. Empty messages pass.
     */
    public boolean DoCheck() {
        if(jTextArea_LoginMessage.getText().length() > 240 || jTextArea_FailedMessage.getText().length() > 240) {
            JOptionPane.showMessageDialog(null,
                    MainUI.StringTable[53][44],
                    MainUI.StringTable[53][46],
                    JOptionPane.WARNING_MESSAGE);
            return false;
        }
            
        return true;
    }
    
    /**
     * Sends the login messages and the two flags as three separate calls. A failed call shows a
     * warning but does not stop the calls after it. The method returns false on every path,
     * whether or not anything was sent.
     */
    public boolean DoPreferenceUpdate() {
        if(bChanged) {
            // set Login/Failed Messag to server
            boolean ret;
            HttpClient httpClt = HttpClient.getInstance();
            // Both messages travel in one call, so editing only one of them still resends the
            // other, unchanged text.
            ret = httpClt.SetLoginMessage(jTextArea_LoginMessage.getText(), jTextArea_FailedMessage.getText());
            if(!ret) {
                JOptionPane.showMessageDialog(null,
                                    MainUI.StringTable[53][45],
                                    MainUI.StringTable[53][46],
                                    JOptionPane.WARNING_MESSAGE);
            }
            // The server flag is the inverse of the box: a checked box sends false, and an
            // unchecked one sends true.
            ret = httpClt.SetSuppressLoginFail(!suppressLoginFailRecordsCheckbox.isSelected());
            if(!ret) {
                JOptionPane.showMessageDialog(null,
                                    MainUI.StringTable[53][45],
                                    MainUI.StringTable[53][46],
                                    JOptionPane.WARNING_MESSAGE);
            }
            // The default-password flag uses the same inversion as the login-fail flag above.
            ret = httpClt.SetSuppressDefaultPassword(!suppressDefaultPasswordNotificationCheckbox.isSelected());
            if(!ret) {
                JOptionPane.showMessageDialog(null,
                                    MainUI.StringTable[53][45],
                                    MainUI.StringTable[53][46],
                                    JOptionPane.WARNING_MESSAGE);
            }
        }
        
        return false;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jLabel_LoginMessage = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea_LoginMessage = new javax.swing.JTextArea();
        jLabel_FailedMessage = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTextArea_FailedMessage = new javax.swing.JTextArea();
        suppressLoginFailRecordsCheckbox = new javax.swing.JCheckBox();
        suppressDefaultPasswordNotificationCheckbox = new javax.swing.JCheckBox();

        // Font style 1 is bold and 0 is plain, matching java.awt.Font.BOLD and PLAIN.
        jLabel_LoginMessage.setFont(new java.awt.Font("Dialog", 1, 12));
        // Placeholder text; Initialization overwrites every label and checkbox text from
        // StringTable.
        jLabel_LoginMessage.setText("Login Message");

        jTextArea_LoginMessage.setColumns(20);
        jTextArea_LoginMessage.setFont(new java.awt.Font("Dialog", 0, 12));
        jTextArea_LoginMessage.setRows(5);
        jTextArea_LoginMessage.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                jTextArea_LoginMessagePropertyChange(evt);
            }
        });

        jScrollPane1.setViewportView(jTextArea_LoginMessage);

        jLabel_FailedMessage.setFont(new java.awt.Font("Dialog", 1, 12));
        jLabel_FailedMessage.setText("Login Authentication Failure Message");

        jTextArea_FailedMessage.setColumns(20);
        jTextArea_FailedMessage.setFont(new java.awt.Font("Dialog", 0, 12));
        jTextArea_FailedMessage.setRows(5);
        jScrollPane2.setViewportView(jTextArea_FailedMessage);

        suppressLoginFailRecordsCheckbox.setFont(new java.awt.Font("Dialog", 0, 12));
        suppressLoginFailRecordsCheckbox.setText("Suppress Displaying Login Fail Records");
        suppressLoginFailRecordsCheckbox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                suppressLoginFailRecordsCheckboxActionPerformed(evt);
            }
        });

        suppressDefaultPasswordNotificationCheckbox.setFont(new java.awt.Font("Dialog", 0, 12));
        suppressDefaultPasswordNotificationCheckbox.setText("Suppress Displaying Default Password Notification");
        suppressDefaultPasswordNotificationCheckbox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                suppressDefaultPasswordNotificationCheckboxActionPerformed(evt);
            }
        });

        // Lays out one left column indented by 46. The two text areas sit in scroll panes fixed at
        // 460 wide and 143 tall, each under its label, and the two checkboxes go below them.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(46, 46, 46)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(suppressDefaultPasswordNotificationCheckbox)
                    .addComponent(suppressLoginFailRecordsCheckbox)
                    .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 460, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel_FailedMessage)
                    .addComponent(jLabel_LoginMessage)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 460, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(160, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(33, 33, 33)
                .addComponent(jLabel_LoginMessage)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jLabel_FailedMessage)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(suppressLoginFailRecordsCheckbox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(suppressDefaultPasswordNotificationCheckbox)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }//GEN-END:initComponents
    
    private void jTextArea_LoginMessagePropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_jTextArea_LoginMessagePropertyChange
    }//GEN-LAST:event_jTextArea_LoginMessagePropertyChange
    
    /**
     * Any click marks the panel as changed, even one that returns the box to its loaded state.
     */
    private void suppressLoginFailRecordsCheckboxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_suppressLoginFailRecordsCheckboxActionPerformed
        bChanged = true;
    }//GEN-LAST:event_suppressLoginFailRecordsCheckboxActionPerformed

    private void suppressDefaultPasswordNotificationCheckboxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_suppressDefaultPasswordNotificationCheckboxActionPerformed
        bChanged = true;
    }//GEN-LAST:event_suppressDefaultPasswordNotificationCheckboxActionPerformed
    
    
    /**
     * All three document callbacks work the same way: before InitialFinished is true they do
     * nothing, and afterwards every event sets bChanged.
     */
    public void insertUpdate(DocumentEvent e) {
        if(InitialFinished) {
            bChanged = true;
        }
    }
    
    public void removeUpdate(DocumentEvent e) {
        if(InitialFinished) {
            bChanged = true;
        }
    }
    
    public void changedUpdate(DocumentEvent e) {
        if(InitialFinished) {
            bChanged = true;
        }
    }
    
    
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel_FailedMessage;
    /**
     * Every widget field is assigned only in initComponents, so each one is null until the
     * constructor has called it.
     */
    private javax.swing.JLabel jLabel_LoginMessage;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTextArea jTextArea_FailedMessage;
    private javax.swing.JTextArea jTextArea_LoginMessage;
    private javax.swing.JCheckBox suppressDefaultPasswordNotificationCheckbox;
    private javax.swing.JCheckBox suppressLoginFailRecordsCheckbox;
    // End of variables declaration//GEN-END:variables
    
}
