/*
 * Swing preference panel that loads the SNMP settings held in MainUI.httpClt.SnmpConfig into form
 * fields, keeps each field enabled or disabled to match the chosen SNMP version and security
 * level, checks V3 password and key lengths, and sends the form back through
 * MainUI.httpClt.SetSnmpConfig. The constructor must run initComponents before Initialization,
 * because Initialization writes into the widgets that initComponents creates. Initialization and
 * the two combo-box listeners apply the same enable rules. V1 and V2c enable only the community
 * fields. V3 enables the user-security fields, and within V3 the security level decides the
 * password, auth type and key fields. Key listeners cap the community fields at 30 UTF-8 bytes and
 * the password and key at 30 characters.
 */
package PreferenceDialog;

import UI.MxViewUI;

import com.peldara.net.MXview.utility.stringClipper;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.UnsupportedEncodingException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class SNMPConfigurationPanel extends PreferencePanel {

    /**
     * Shared application object from MxViewUI.getInstance(). It supplies the SNMP settings, the
     * HTTP client used to save them, the default font and the StringTable that holds every label
     * and message.
     */
    private MxViewUI MainUI;
    /**
     * Written into a text field whenever a stored value is the two-character string of two double
     * quotes, so that stored form shows as an empty field.
     */
    private String BlankStr="";
    // Variables declaration - do not modify
    private JLabel jLabelEncryptionType;
    private JPasswordField jTxtEnKey;
    private JTextField jTxtEncryptionType;
    private JComboBox jcmbAuthType;
    private JComboBox jcmbSecurity;
    private JComboBox jcmbSnmpVersion;
    private JLabel jlblAuthType;
    private JLabel jlblEncryptionKey;
    private JLabel jlblReadCommunity;
    private JLabel jlblSecurity;
    private JLabel jlblUserName;
    private JLabel jlblV3Password;
    private JLabel jlblVersion;
    private JLabel jlblWriteCommunity;
    private JTextField jtxtReadCommunity;
    private JTextField jtxtUserName;
    private JPasswordField jtxtV3Password;
    private JTextField jtxtWriteCommunity;
    // End of variables declaration


	public SNMPConfigurationPanel(){
		// This must be assigned before initComponents, which reads MainUI.DefaultFont and
		// MainUI.StringTable for every widget.
		this.MainUI=MxViewUI.getInstance();
        initComponents();
		// This runs after initComponents, so the combo-box listeners are already attached when
		// Initialization changes the selections.
		Initialization();
		setVisible(true);
	}
	private void Initialization(){
		//set snmp content arrcoding web
		if (MainUI.httpClt.SnmpConfig.Vsersion!=null){
			// Each stored code maps to the combo index one below it: "1" to V1 (0), "2" to V2c
			// (1), "3" to V3 (2). Any other text, or null, leaves the default index 0 (V1).
			// Changing the selection here fires jcmbSnmpVersionItemStateChanged.
			if (MainUI.httpClt.SnmpConfig.Vsersion.equalsIgnoreCase("1"))
				jcmbSnmpVersion.setSelectedIndex(0);
			else if(MainUI.httpClt.SnmpConfig.Vsersion.equalsIgnoreCase("2"))
				jcmbSnmpVersion.setSelectedIndex(1);
			else if(MainUI.httpClt.SnmpConfig.Vsersion.equalsIgnoreCase("3"))
				jcmbSnmpVersion.setSelectedIndex(2);
		}
		if (MainUI.httpClt.SnmpConfig.User!=null){
            // The stored value is compared against the literal two-quote string, not against an
            // empty string. A value of "" (two quote characters) is shown as blank, and anything
            // else is copied as is.
            if(MainUI.httpClt.SnmpConfig.User.equalsIgnoreCase("\"\""))
                jtxtUserName.setText(BlankStr);
            else
	 			jtxtUserName.setText(MainUI.httpClt.SnmpConfig.User);
		}
		if (MainUI.httpClt.SnmpConfig.GetCommunity!=null){
            if(MainUI.httpClt.SnmpConfig.GetCommunity.equalsIgnoreCase("\"\""))
                jtxtReadCommunity.setText(BlankStr);
            else
	 			jtxtReadCommunity.setText(MainUI.httpClt.SnmpConfig.GetCommunity);
		}
		if (MainUI.httpClt.SnmpConfig.SetCommunity!=null){
            if(MainUI.httpClt.SnmpConfig.SetCommunity.equalsIgnoreCase("\"\""))
                jtxtWriteCommunity.setText(BlankStr);
            else
	 			jtxtWriteCommunity.setText(MainUI.httpClt.SnmpConfig.SetCommunity);
		}
		if (MainUI.httpClt.SnmpConfig.Security_Level!=null){
			// Same mapping as the version: "1" gives NoAuth, "2" gives AuthNoPriv and "3" gives
			// AuthPriv. This is set after the version, so any listener run triggered by the
			// version change saw the old security index. The block at the end of this method
			// recomputes the states from the final values.
			if (MainUI.httpClt.SnmpConfig.Security_Level.equalsIgnoreCase("1"))
				jcmbSecurity.setSelectedIndex(0);
			else if(MainUI.httpClt.SnmpConfig.Security_Level.equalsIgnoreCase("2"))
				jcmbSecurity.setSelectedIndex(1);
			else if(MainUI.httpClt.SnmpConfig.Security_Level.equalsIgnoreCase("3"))
				jcmbSecurity.setSelectedIndex(2);
		}
		if (MainUI.httpClt.SnmpConfig.Auth_Type!=null){
			// Only "1" (MD5) and "2" (SHA) are recognised. Any other value keeps index 0.
			if (MainUI.httpClt.SnmpConfig.Auth_Type.equalsIgnoreCase("1"))
				jcmbAuthType.setSelectedIndex(0);
			else if(MainUI.httpClt.SnmpConfig.Auth_Type.equalsIgnoreCase("2"))
				jcmbAuthType.setSelectedIndex(1);
		}
		if (MainUI.httpClt.SnmpConfig.EncrptKey!=null){
            if(!MainUI.httpClt.SnmpConfig.EncrptKey.equalsIgnoreCase("\"\"")){
                jTxtEnKey.setText(MainUI.httpClt.SnmpConfig.EncrptKey);
            }
            else{
                jTxtEnKey.setText(BlankStr);
				jTxtEnKey.setEnabled(false);

			}
			
		}
		if (MainUI.httpClt.SnmpConfig.Password!=null){
            if(MainUI.httpClt.SnmpConfig.Password.equalsIgnoreCase("\"\""))
                jtxtV3Password.setText(BlankStr);
            else
                jtxtV3Password.setText(MainUI.httpClt.SnmpConfig.Password);
		}
		// set jtxt and combox status
		if (jcmbSnmpVersion.getSelectedIndex()==0 || jcmbSnmpVersion.getSelectedIndex()==1){
			jlblReadCommunity.setEnabled(true);
			jlblWriteCommunity.setEnabled(true);
			jtxtReadCommunity.setEnabled(true);
			jtxtWriteCommunity.setEnabled(true);
			jlblSecurity.setEnabled(false);
			jcmbSecurity.setEnabled(false);
			jlblAuthType.setEnabled(false);
			jcmbAuthType.setEnabled(false);
			jlblV3Password.setEnabled(false);
			jtxtV3Password.setEnabled(false);
			jlblEncryptionKey.setEnabled(false);
			jTxtEnKey.setEnabled(false);
			jLabelEncryptionType.setEnabled(false);
			jTxtEncryptionType.setEnabled(false);

		}
		else if (jcmbSnmpVersion.getSelectedIndex()==2){
			jlblReadCommunity.setEnabled(false);
			jlblWriteCommunity.setEnabled(false);
			jtxtReadCommunity.setEnabled(false);
			jtxtWriteCommunity.setEnabled(false);
			jlblSecurity.setEnabled(true);
			jcmbSecurity.setEnabled(true);
			jlblAuthType.setEnabled(true);
			jcmbAuthType.setEnabled(true);
			jlblV3Password.setEnabled(true);
			jtxtV3Password.setEnabled(true);
			jLabelEncryptionType.setEnabled(true);
			// The encryption type field stays disabled even under V3. Only its label follows the
			// version.
			jTxtEncryptionType.setEnabled(false);
			jlblEncryptionKey.setEnabled(true);
			jTxtEnKey.setEnabled(true);

			// For example, with V3 and AuthNoPriv (index 1), the password and auth type are
			// enabled and the key stays disabled.
			switch(jcmbSecurity.getSelectedIndex()){
			case 0:
				jtxtV3Password.setEnabled(false);
				jcmbAuthType.setEnabled(false);
				jTxtEnKey.setEnabled(false);
				break;
			case 1:
				jtxtV3Password.setEnabled(true);
				jcmbAuthType.setEnabled(true);
				jTxtEnKey.setEnabled(false);
				break;
			case 2:
				jtxtV3Password.setEnabled(true);
				jcmbAuthType.setEnabled(true);
				jTxtEnKey.setEnabled(true);
				break;
			}
		}
	}
	@Override
	public String getPanelTitle(){
		// The panel title is row 36, column 0 of the shared string table.
		return MainUI.StringTable[36][0];
	}
	@Override
	public boolean DoCheck(){
        // This applies only to V3 with AuthNoPriv or AuthPriv. A password shorter than 8
        // characters shows message [53][8] and blocks the change. Example: V3, AuthNoPriv,
        // password "abc" (3 characters) fails here.
        if(jtxtV3Password.getText().length()<8 && (jcmbSnmpVersion.getSelectedIndex())==2 && (jcmbSecurity.getSelectedIndex()==1 || jcmbSecurity.getSelectedIndex()==2)){
            JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[53][8]);
			return false;
        }
        // For V3 AuthPriv, both the key and the password need at least 8 characters. Example: a
        // 10-character password with a 5-character key passes the first check and fails here with
        // message [53][3].
        if(jcmbSnmpVersion.getSelectedIndex()==2 && jcmbSecurity.getSelectedIndex()==2 && (jTxtEnKey.getText().length()<8 || jtxtV3Password.getText().length()<8)){
            JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[53][3]);
			return false;
        }
        if(jtxtV3Password.getText().length()==0 && jTxtEnKey.getText().length()>0 && jcmbSnmpVersion.getSelectedIndex()==2 && jcmbSecurity.getSelectedIndex()==2){
            JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[57][5]);
			return false;
		}
		// All other combinations pass, including V1 and V2c with any community text, and NoAuth
		// with an empty password.
		return true;
	}
	@Override
	public boolean DoPreferenceUpdate(){
        // The same three checks as DoCheck are repeated, so nothing is sent when this method is
        // called on its own with invalid input.
        if(jtxtV3Password.getText().length()<8 && (jcmbSnmpVersion.getSelectedIndex())==2 && (jcmbSecurity.getSelectedIndex()==1 || jcmbSecurity.getSelectedIndex()==2)){
            JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[53][8]);
			return false;
        }
        if(jcmbSnmpVersion.getSelectedIndex()==2 && jcmbSecurity.getSelectedIndex()==2 && (jTxtEnKey.getText().length()<8 || jtxtV3Password.getText().length()<8)){
            JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[53][3]);
			return false;
        }
        if(jtxtV3Password.getText().length()==0 && jTxtEnKey.getText().length()>0 && jcmbSnmpVersion.getSelectedIndex()==2 && jcmbSecurity.getSelectedIndex()==2){
            JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[57][5]);
			return false;
		}
		// This fixed value is passed as the last argument. The encryption type the user sees is
		// the read-only "DES" field, which is never read back.
		String Priv_Proto="1";
		// Each index is turned back into the stored one-based code: for example, V2c at index 1
		// becomes "2", and AuthPriv at index 2 becomes "3". Every field is sent whatever the
		// version, including disabled ones such as the community strings under V3.
		MainUI.httpClt.SetSnmpConfig(jcmbSnmpVersion.getSelectedIndex()+1+"",jtxtReadCommunity.getText(),jtxtWriteCommunity.getText(),jcmbSecurity.getSelectedIndex()+1+"",
								jcmbAuthType.getSelectedIndex()+1+"",jtxtUserName.getText(),jtxtV3Password.getText(),jTxtEnKey.getText(),Priv_Proto);
		return false;
	}
    // //<editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jlblVersion = new JLabel();
        jcmbSnmpVersion = new JComboBox<>();
        jlblUserName = new JLabel();
        jtxtUserName = new JTextField();
        jlblReadCommunity = new JLabel();
        jtxtReadCommunity = new JTextField();
        jlblWriteCommunity = new JLabel();
        jtxtWriteCommunity = new JTextField();
        jlblSecurity = new JLabel();
        jcmbSecurity = new JComboBox<>();
        jlblAuthType = new JLabel();
        jcmbAuthType = new JComboBox<>();
        jlblV3Password = new JLabel();
        jtxtV3Password = new JPasswordField();
        jLabelEncryptionType = new JLabel();
        jTxtEncryptionType = new JTextField();
        jlblEncryptionKey = new JLabel();
        jTxtEnKey = new JPasswordField();

        // Every widget uses MainUI.DefaultFont, and every label takes its text from
        // MainUI.StringTable. The combo entries and the "DES" text are fixed strings.
        jlblVersion.setFont(MainUI.DefaultFont);
        jlblVersion.setText(MainUI.StringTable[16][20]);

        jcmbSnmpVersion.setFont(MainUI.DefaultFont);
        // The order of these entries sets the index codes that Initialization and
        // DoPreferenceUpdate rely on: index + 1 is the stored version code.
        jcmbSnmpVersion.setModel(new DefaultComboBoxModel<>(new String[]{"V1", "V2c", "V3"}));
        // Fires on selection changes, both from the user and from setSelectedIndex in
        // Initialization.
        jcmbSnmpVersion.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                jcmbSnmpVersionItemStateChanged(evt);
            }
        });

        jlblUserName.setFont(MainUI.DefaultFont);
        jlblUserName.setText(MainUI.StringTable[36][4]);

        jtxtUserName.setFont(MainUI.DefaultFont);

        jlblReadCommunity.setFont(MainUI.DefaultFont);
        jlblReadCommunity.setText(MainUI.StringTable[16][21]);

        jtxtReadCommunity.setFont(MainUI.DefaultFont);
        // Clips on key release, after the typed character is already in the field, so the text can
        // briefly go over the limit.
        jtxtReadCommunity.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                jtxtReadCommunityKeyReleased(evt);
            }
        });

        jlblWriteCommunity.setFont(MainUI.DefaultFont);
        jlblWriteCommunity.setText(MainUI.StringTable[16][22]);

        jtxtWriteCommunity.setFont(MainUI.DefaultFont);
        jtxtWriteCommunity.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                jtxtWriteCommunityKeyReleased(evt);
            }
        });

        jlblSecurity.setFont(MainUI.DefaultFont);
        jlblSecurity.setText(MainUI.StringTable[16][18]);

        jcmbSecurity.setFont(MainUI.DefaultFont);
        // Index + 1 gives the stored security level code. The V3 length checks in DoCheck test for
        // indices 1 and 2.
        jcmbSecurity.setModel(new DefaultComboBoxModel<>(new String[]{"NoAuth", "AuthNoPriv", "AuthPriv"}));
        jcmbSecurity.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                jcmbSecurityItemStateChanged(evt);
            }
        });

        jlblAuthType.setFont(MainUI.DefaultFont);
        jlblAuthType.setText(MainUI.StringTable[16][19]);

        jcmbAuthType.setFont(MainUI.DefaultFont);
        // Index + 1 gives the stored auth type code, so MD5 is "1" and SHA is "2".
        jcmbAuthType.setModel(new DefaultComboBoxModel<>(new String[]{"MD5", "SHA"}));

        jlblV3Password.setFont(MainUI.DefaultFont);
        jlblV3Password.setText(MainUI.StringTable[16][17]);

        jtxtV3Password.setFont(MainUI.DefaultFont);
        jtxtV3Password.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                jtxtV3PasswordKeyReleased(evt);
            }
        });

        jLabelEncryptionType.setFont(MainUI.DefaultFont);
        jLabelEncryptionType.setText(MainUI.StringTable[36][11]);

        // Read-only display, and it is never read when settings are saved.
        jTxtEncryptionType.setEditable(false);
        jTxtEncryptionType.setFont(MainUI.DefaultFont);
        jTxtEncryptionType.setText("DES");

        jlblEncryptionKey.setFont(MainUI.DefaultFont);
        jlblEncryptionKey.setText(MainUI.StringTable[36][9]);

        jTxtEnKey.setFont(MainUI.DefaultFont);
        jTxtEnKey.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                jTxtEnKeyKeyReleased(evt);
            }
        });

        // Two columns: labels in a leading column at least 119 pixels wide, indented 47 pixels,
        // then the inputs. Rows are stacked top to bottom with 18-pixel gaps.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(47, 47, 47)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jlblEncryptionKey, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 119, Short.MAX_VALUE)
                    .addComponent(jLabelEncryptionType, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 119, Short.MAX_VALUE)
                    .addComponent(jlblV3Password, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 119, Short.MAX_VALUE)
                    .addComponent(jlblAuthType, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 119, Short.MAX_VALUE)
                    .addComponent(jlblSecurity, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 119, Short.MAX_VALUE)
                    .addComponent(jlblWriteCommunity, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 119, Short.MAX_VALUE)
                    .addComponent(jlblReadCommunity, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 119, Short.MAX_VALUE)
                    .addComponent(jlblUserName, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 119, Short.MAX_VALUE)
                    .addComponent(jlblVersion, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 119, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jcmbSnmpVersion, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addComponent(jTxtEnKey, GroupLayout.Alignment.LEADING, 0, 1, Short.MAX_VALUE)
                        .addComponent(jtxtV3Password, GroupLayout.Alignment.LEADING, 0, 0, Short.MAX_VALUE)
                        .addComponent(jTxtEncryptionType, GroupLayout.Alignment.LEADING)
                        .addComponent(jcmbAuthType, GroupLayout.Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jcmbSecurity, GroupLayout.Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jtxtReadCommunity, GroupLayout.Alignment.LEADING)
                        .addComponent(jtxtUserName, GroupLayout.Alignment.LEADING)
                        .addComponent(jtxtWriteCommunity, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 186, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(238, Short.MAX_VALUE))
        );
        // Rows run in this order: version, user name, read community, write community, security,
        // auth type, password, encryption type, key. The version and password rows are
        // centre-aligned, and the others align on the text baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(37, 37, 37)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jlblVersion)
                    .addComponent(jcmbSnmpVersion))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jlblUserName)
                    .addComponent(jtxtUserName, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jlblReadCommunity)
                    .addComponent(jtxtReadCommunity, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jlblWriteCommunity)
                    .addComponent(jtxtWriteCommunity, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jlblSecurity)
                    .addComponent(jcmbSecurity, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jlblAuthType)
                    .addComponent(jcmbAuthType, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jlblV3Password)
                    .addComponent(jtxtV3Password, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelEncryptionType)
                    .addComponent(jTxtEncryptionType, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jlblEncryptionKey)
                    .addComponent(jTxtEnKey, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(208, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

	/**
	 * Version rule: V1 or V2c enables only the community fields. Anything else (V3) disables them,
	 * enables the V3 fields, and then narrows them by security level using the same switch as
	 * jcmbSecurityItemStateChanged.
	 */
	private void jcmbSnmpVersionItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_jcmbSnmpVersionItemStateChanged
		// Swing sends item events for both the deselected and the selected item. This method reads
		// the current selection rather than the event, so running it twice gives the same result.
		if (jcmbSnmpVersion.getSelectedIndex()==0 || jcmbSnmpVersion.getSelectedIndex()==1){
			jlblReadCommunity.setEnabled(true);
			jlblWriteCommunity.setEnabled(true);
			jtxtReadCommunity.setEnabled(true);
			jtxtWriteCommunity.setEnabled(true);
			jlblSecurity.setEnabled(false);
			jcmbSecurity.setEnabled(false);
			jlblAuthType.setEnabled(false);
			jcmbAuthType.setEnabled(false);
			jlblV3Password.setEnabled(false);
			jtxtV3Password.setEnabled(false);
			jlblEncryptionKey.setEnabled(false);
			jTxtEnKey.setEnabled(false);
			jLabelEncryptionType.setEnabled(false);
			jTxtEncryptionType.setEnabled(false);

		}
		else{
			jlblReadCommunity.setEnabled(false);
			jlblWriteCommunity.setEnabled(false);
			jtxtReadCommunity.setEnabled(false);
			jtxtWriteCommunity.setEnabled(false);
			jlblSecurity.setEnabled(true);

			jcmbSecurity.setEnabled(true);
			jlblAuthType.setEnabled(true);
			jcmbAuthType.setEnabled(true);
			jlblV3Password.setEnabled(true);
			jtxtV3Password.setEnabled(true);
			jLabelEncryptionType.setEnabled(true);
			jTxtEncryptionType.setEnabled(false);
			jlblEncryptionKey.setEnabled(true);
			jTxtEnKey.setEnabled(true);

			// Example: switching to V3 while AuthPriv (index 2) is selected leaves the password,
			// auth type and key all enabled.
			switch(jcmbSecurity.getSelectedIndex()){
			case 0:
				jtxtV3Password.setEnabled(false);
				jcmbAuthType.setEnabled(false);
				jTxtEnKey.setEnabled(false);
				break;
			case 1:
				jtxtV3Password.setEnabled(true);
				jcmbAuthType.setEnabled(true);
				jTxtEnKey.setEnabled(false);
				break;
			case 2:
				jtxtV3Password.setEnabled(true);
				jcmbAuthType.setEnabled(true);
				jTxtEnKey.setEnabled(true);
				break;
			}
		}
	}//GEN-LAST:event_jcmbSnmpVersionItemStateChanged

	/**
	 * This changes only the three security-dependent inputs, not the labels, and does not check
	 * the version. Changing the security combo while V1 or V2c is chosen would still enable these
	 * inputs. That combo is disabled in those versions, though, so the user cannot change it.
	 */
	private void jcmbSecurityItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_jcmbSecurityItemStateChanged
		// NoAuth disables all three inputs, AuthNoPriv enables the password and auth type, and
		// AuthPriv also enables the key.
		switch(jcmbSecurity.getSelectedIndex()){
		case 0:
			jtxtV3Password.setEnabled(false);
			jcmbAuthType.setEnabled(false);
			jTxtEnKey.setEnabled(false);
			break;
		case 1:
			jtxtV3Password.setEnabled(true);
			jcmbAuthType.setEnabled(true);
			jTxtEnKey.setEnabled(false);
			break;
		case 2:
			jtxtV3Password.setEnabled(true);
			jcmbAuthType.setEnabled(true);
			jTxtEnKey.setEnabled(true);
			break;
		}
	}//GEN-LAST:event_jcmbSecurityItemStateChanged

    private void jtxtReadCommunityKeyReleased(KeyEvent evt) {//GEN-FIRST:event_jtxtReadCommunityKeyReleased
        try {
            // The limit is counted in UTF-8 bytes, not characters. For example, twelve 3-byte
            // characters make 36 bytes and get clipped. The cut point comes from
            // stringClipper.getCharIndex for the 30-byte limit.
            if(jtxtReadCommunity.getText().getBytes("UTF-8").length>30)
                jtxtReadCommunity.setText(jtxtReadCommunity.getText().substring(0, stringClipper.getCharIndex(jtxtReadCommunity.getText(), 30)));
        } catch (UnsupportedEncodingException UEE) {
            // UTF-8 is a charset every Java platform must support, so this catch exists only
            // because getBytes(String) declares the checked exception.
            System.out.println(UEE);
        }
    }//GEN-LAST:event_jtxtReadCommunityKeyReleased

    private void jtxtWriteCommunityKeyReleased(KeyEvent evt) {//GEN-FIRST:event_jtxtWriteCommunityKeyReleased
        try {
            // Same 30-byte UTF-8 limit and clipping as the read community field.
            if(jtxtWriteCommunity.getText().getBytes("UTF-8").length>30)
                jtxtWriteCommunity.setText(jtxtWriteCommunity.getText().substring(0, stringClipper.getCharIndex(jtxtWriteCommunity.getText(), 30)));
        } catch (UnsupportedEncodingException UEE) {
            System.out.println(UEE);
        }
    }//GEN-LAST:event_jtxtWriteCommunityKeyReleased

    private void jtxtV3PasswordKeyReleased(KeyEvent evt) {//GEN-FIRST:event_jtxtV3PasswordKeyReleased
        // The password is limited by character count, not bytes. The first 30 characters from
        // getPassword are kept. Example: a 32-character entry becomes its first 30 characters.
        if(jtxtV3Password.getText().length()>30)
            jtxtV3Password.setText(new String(jtxtV3Password.getPassword(), 0, 30));
    }//GEN-LAST:event_jtxtV3PasswordKeyReleased

    private void jTxtEnKeyKeyReleased(KeyEvent evt) {//GEN-FIRST:event_jTxtEnKeyKeyReleased
        // Same 30-character cap as the password field. Keys still need at least 8 characters to
        // pass the AuthPriv check.
        if(jTxtEnKey.getText().length()>30)
            jTxtEnKey.setText(new String(jTxtEnKey.getPassword(), 0, 30));
    }//GEN-LAST:event_jTxtEnKeyKeyReleased
}
