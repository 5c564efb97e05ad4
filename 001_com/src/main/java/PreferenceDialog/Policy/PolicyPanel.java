/*
 * A Swing preference panel that shows and edits the account password policy and the login-failure
 * lockout settings. The constructor builds and lays out the widgets. It then replaces their
 * English defaults with texts from row 53 of the UI string table and loads the current values from
 * HttpClient's SecurityConfig. DoCheck tests the three numeric fields against fixed ranges and
 * reports a failure in an error dialog. DoPreferenceUpdate sends all eight settings as one
 * "system"/"security_set" CGI request. Two enable checkboxes switch their dependent controls on or
 * off, through setPasswordCheckBoxes and setLockoutBoxes, once at load time and again on each
 * click.
 */
package PreferenceDialog.Policy;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewGETConnection;

import PreferenceDialog.PreferencePanel;

import UI.HttpClient;
import UI.MxViewUI;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.text.AbstractDocument;

/**
 * The PreferencePanel hooks overridden here are DoCheck for validation and DoPreferenceUpdate for
 * sending the settings.
 */
public class PolicyPanel extends PreferencePanel{

/**
 * The shared MxViewUI instance, read for every StringTable text this panel shows.
 */
private MxViewUI MainUI = MxViewUI.getInstance();
private JLabel jLabelAccountLockOut;
private JLabel jLabelAccountPasswordPolicy;
private JLabel jLabelLockoutTime;
private JLabel jLabelMinimumLength;
private JLabel jLabelRetryThreshold;
/**
 * jLabel3, jLabel7 and jLabel8 hold the range hints "(4-16)", "(1-10)" and "(1-60)".
 * Initialization does not overwrite them, so they stay in English and must match the bounds
 * checked in DoCheck and SetSecurityConfig.
 */
private JLabel jLabel3;
private JLabel jLabel7;
private JLabel jLabel8;
private JCheckBox jCheckBoxDigit;
private JCheckBox jCheckBoxEnableLockout;
private JCheckBox jCheckBoxEnablePasswordCheck;
private JCheckBox jCheckBoxMixedCaseLetters;
private JCheckBox jCheckBoxSpecialChar;
private JTextField jTextFieldLockout;
private JTextField jTextFieldMinLength;
private JTextField jTextFieldRetryThreshold;
private JSeparator jSeparator1;
private JSeparator jSeparator2;
	
	/**
	 * initComponents must run before Initialization, because Initialization dereferences every
	 * widget that initComponents creates.
	 */
	public PolicyPanel() {
		initComponents();
		Initialization();
		setVisible(true);
		
	}
	
	/**
	 * The string-table texts at [53][25] to [53][34] replace the defaults set in initComponents,
	 * and the SecurityConfig values replace the "4", "3" and "1" field defaults. The document
	 * filters are installed only after those setText calls. The enable-state helpers run last, so
	 * the disabled controls match the loaded checkbox selections.
	 */
	private void Initialization(){
		HttpClient httpClt = HttpClient.getInstance();
		jLabelAccountPasswordPolicy.setText(MainUI.StringTable[53][25]);
		jLabelMinimumLength.setText(MainUI.StringTable[53][26]);
		jCheckBoxEnablePasswordCheck.setText(MainUI.StringTable[53][27]);
		jCheckBoxDigit.setText(MainUI.StringTable[53][28]);
		jCheckBoxMixedCaseLetters.setText(MainUI.StringTable[53][29]);
		jCheckBoxSpecialChar.setText(MainUI.StringTable[53][30]);
		jLabelAccountLockOut.setText(MainUI.StringTable[53][31]);
		jCheckBoxEnableLockout.setText(MainUI.StringTable[53][32]);
		jLabelRetryThreshold.setText(MainUI.StringTable[53][33]);
		jLabelLockoutTime.setText(MainUI.StringTable[53][34]);

		// Integer fields of SecurityConfig become field text, and boolean fields become checkbox
		// selections.
		jTextFieldMinLength.setText(Integer.toString(httpClt.SecurityConfig.MinimumPasswordLength));
		jCheckBoxEnablePasswordCheck.setSelected(httpClt.SecurityConfig.EnablePasswordStrengthCheck);
		jCheckBoxDigit.setSelected(httpClt.SecurityConfig.Digits);
		jCheckBoxMixedCaseLetters.setSelected(httpClt.SecurityConfig.Mixed);
		jCheckBoxSpecialChar.setSelected(httpClt.SecurityConfig.SpecialChar);
		jCheckBoxEnableLockout.setSelected(httpClt.SecurityConfig.EnableLockout);
		jTextFieldRetryThreshold.setText(Integer.toString(httpClt.SecurityConfig.RetryFailure));
		jTextFieldLockout.setText(Integer.toString(httpClt.SecurityConfig.LockoutTime));

		// Each numeric field gets its own FieldListener instance as its DocumentFilter, so later
		// edits pass through it.
		AbstractDocument d = (AbstractDocument)jTextFieldMinLength.getDocument();
		d.setDocumentFilter(new FieldListener());
		d = (AbstractDocument)jTextFieldRetryThreshold.getDocument();
		d.setDocumentFilter(new FieldListener());
		d = (AbstractDocument)jTextFieldLockout.getDocument();
		d.setDocumentFilter(new FieldListener());
		
		setPasswordCheckBoxes();
		setLockoutBoxes();
	}
	
	/**
	 * The title is string-table entry [53][24], the one just before the texts used for the
	 * widgets.
	 */
	public String getPanelTitle(){
		return MainUI.StringTable[53][24];
	}
	


	

	@Override
	public boolean DoCheck(){
		boolean ret = true;
		String MinLen = jTextFieldMinLength.getText();
		String Retry = jTextFieldRetryThreshold.getText();
		String Lock = jTextFieldLockout.getText();
		try{
			if(Integer.parseInt(MinLen) < 4 || Integer.parseInt(MinLen) > 16) ret = false;
			if(Integer.parseInt(Retry) < 1 || Integer.parseInt(Retry) > 10) ret = false;
			if(Integer.parseInt(Lock) < 1 || Integer.parseInt(Lock) > 60) ret = false;		
		}catch(NumberFormatException e){
			ret = false;
		}
		// A single dialog covers every failure: message [53][38], title [53][37].
		if(ret == false){
			JOptionPane.showMessageDialog(MxViewUI.getInstance(),MainUI.StringTable[53][38],MainUI.StringTable[53][37],JOptionPane.ERROR_MESSAGE);  
		}
		return ret;	
	}
	
	@Override
	public boolean DoPreferenceUpdate(){
		SetSecurityConfig();
		return false;
	}
	
	/**
	 * Creates each widget with English defaults and arranges them with GroupLayout. In the Font
	 * calls, style 1 is Font.BOLD, used for the two section headers, and 0 is Font.PLAIN. Only the
	 * two enable checkboxes get action listeners.
	 */
	private void initComponents() {
		jLabelAccountPasswordPolicy = new JLabel();
		jSeparator1 = new JSeparator();
		jLabelMinimumLength = new JLabel();
		jTextFieldMinLength = new JTextField();
		jLabel3 = new JLabel();
		jCheckBoxEnablePasswordCheck = new JCheckBox();
		jCheckBoxDigit = new JCheckBox();
		jCheckBoxMixedCaseLetters = new JCheckBox();
		jCheckBoxSpecialChar = new JCheckBox();
		jLabelAccountLockOut = new JLabel();
		jSeparator2 = new JSeparator();
		jCheckBoxEnableLockout = new JCheckBox();
		jLabelRetryThreshold = new JLabel();
		jLabelLockoutTime = new JLabel();
		jTextFieldRetryThreshold = new JTextField();
		jLabel7 = new JLabel();
		jTextFieldLockout = new JTextField();
		jLabel8 = new JLabel();

		jLabelAccountPasswordPolicy.setFont(new Font("Dialog", 1, 12));
		jLabelAccountPasswordPolicy.setText("Account Password Policy");

		jLabelMinimumLength.setFont(new Font("Dialog", 0, 12));
		jLabelMinimumLength.setText("Minimum length");

		jTextFieldMinLength.setText("4");

		jLabel3.setFont(new Font("Dialog", 0, 12));
		jLabel3.setText("(4-16)");

		jCheckBoxEnablePasswordCheck.setFont(new Font("Dialog", 0, 12));
		jCheckBoxEnablePasswordCheck.setText("Enable password complexity strength check");
		// Clicking the strength-check box re-evaluates which of the three rule checkboxes are
		// enabled.
		jCheckBoxEnablePasswordCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jCheckBoxEnablePasswordCheckActionPerformed(evt);
			}
		});
		
		jCheckBoxDigit.setFont(new Font("Dialog", 0, 12));
		jCheckBoxDigit.setText("At least one digit (0~9)");

		jCheckBoxMixedCaseLetters.setFont(new Font("Dialog", 0, 12));
		jCheckBoxMixedCaseLetters.setText("Mixed upper and lower case letters (A~Z, a~z)");

		jCheckBoxSpecialChar.setFont(new Font("Dialog", 0, 12));
		jCheckBoxSpecialChar.setText("At least one special character (~!@#$%^&*-_|;:,.<>[]{}())");

		jLabelAccountLockOut.setFont(new Font("Dialog", 1, 12));
		jLabelAccountLockOut.setText("Account Login Failure Lockout");

		jCheckBoxEnableLockout.setFont(new Font("Dialog", 0, 12));
		jCheckBoxEnableLockout.setText("Enable");
		jCheckBoxEnableLockout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jCheckBoxEnableLockoutActionPerformed(evt);
			}
		});

		jLabelRetryThreshold.setFont(new Font("Dialog", 0, 12));
		jLabelRetryThreshold.setText("Retry failure threshold");

		jLabelLockoutTime.setFont(new Font("Dialog", 0, 12));
		jLabelLockoutTime.setText("Lockout time (min)");

		jTextFieldRetryThreshold.setFont(new Font("Dialog", 0, 12));
		jTextFieldRetryThreshold.setText("3");

		jLabel7.setFont(new Font("Dialog", 0, 12));
		jLabel7.setText("(1-10)");

		jTextFieldLockout.setFont(new Font("Dialog", 0, 12));
		jTextFieldLockout.setText("1");

		jLabel8.setFont(new Font("Dialog", 0, 12));
		jLabel8.setText("(1-60)");

		// Horizontally, everything starts 46 pixels from the left. Each section header is followed
		// by a separator that fills the rest of the row, and the dependent controls sit 21 pixels
		// further in than their enable checkbox.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGap(46, 46, 46)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
					.addGroup(layout.createSequentialGroup()
						.addComponent(jLabelAccountLockOut)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(jSeparator2))
					.addGroup(layout.createSequentialGroup()
						.addComponent(jLabelAccountPasswordPolicy)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(jSeparator1))
					.addGroup(layout.createSequentialGroup()
						.addGap(10, 10, 10)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(jCheckBoxEnableLockout)
								.addGroup(layout.createSequentialGroup()
									.addGap(21, 21, 21)
									.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(jLabelRetryThreshold)
										.addComponent(jLabelLockoutTime))
									.addGap(35, 35, 35)
									.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
										.addComponent(jTextFieldRetryThreshold)
										.addComponent(jTextFieldLockout, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE))
									.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
									.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(jLabel7)
										.addComponent(jLabel8))))
							.addComponent(jCheckBoxEnablePasswordCheck)
							.addComponent(jLabelMinimumLength)
							.addGroup(layout.createSequentialGroup()
								.addGap(21, 21, 21)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
									.addGroup(layout.createSequentialGroup()
										.addComponent(jTextFieldMinLength, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(jLabel3))
									.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(jCheckBoxDigit)
										.addComponent(jCheckBoxMixedCaseLetters)
										.addComponent(jCheckBoxSpecialChar)))))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 148, Short.MAX_VALUE)))
				.addContainerGap(116, Short.MAX_VALUE))
		);
		// Gives the minimum-length and retry fields the same width. The lockout and minimum-length
		// fields also ask for a preferred width of 128.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jTextFieldMinLength, jTextFieldRetryThreshold});
		// Vertically, the password section (header, length row, strength checkbox, three rule
		// checkboxes) comes first. A 28-pixel gap then separates it from the lockout section
		// (header, enable checkbox, retry row, lockout-time row).
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGap(33, 33, 33)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(jLabelAccountPasswordPolicy)
					.addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabelMinimumLength)
					.addComponent(jTextFieldMinLength, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel3))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(jCheckBoxEnablePasswordCheck)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jCheckBoxDigit)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jCheckBoxMixedCaseLetters)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jCheckBoxSpecialChar)
				.addGap(28, 28, 28)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(jLabelAccountLockOut)
					.addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(jCheckBoxEnableLockout)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabelRetryThreshold)
					.addComponent(jTextFieldRetryThreshold, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel7))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabelLockoutTime)
					.addComponent(jTextFieldLockout, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel8))
				.addGap(81, 81, 81))
		);
	}

	/**
	 * Builds a CGI request with type "system", action "security_set" and timeout 10000. It repeats
	 * the DoCheck ranges, so an unparsable or out-of-range field returns false before anything is
	 * sent.
	 */
	private boolean SetSecurityConfig(){
		MXviewGETConnection  Connection = new MXviewGETConnection();
		MXviewCGIVars CGIvars = new MXviewCGIVars();
		CGIvars.setCGIType("system");
		CGIvars.setCGIaction("security_set");
		CGIvars.setTimeout(10000);
		int MinimumPasswordLength;
		try{	
			// Min length 4 to 16. For example, "3" or "x" returns false here.
			MinimumPasswordLength = Integer.parseInt(jTextFieldMinLength.getText());
			if (MinimumPasswordLength < 4 || MinimumPasswordLength >16) return false;
		}catch(NumberFormatException NFE){ 
			return false;
		}
		
		// Checkbox states go out as 1 or 0. For example, strength check on, digits on and mixed
		// off encode as 1, 1, 0. The rule checkboxes are sent as selected even when disabled.
		int EnablePasswordStrengthCheck = (jCheckBoxEnablePasswordCheck.isSelected()) ? 1 : 0;
		int Digits = (jCheckBoxDigit.isSelected()) ? 1 : 0;
		int Mixed = (jCheckBoxMixedCaseLetters.isSelected()) ? 1 : 0;
		int SpecialChar = (jCheckBoxSpecialChar.isSelected()) ? 1 : 0;
		int EnableLockout = (jCheckBoxEnableLockout.isSelected()) ? 1 : 0;
		int RetryFailure;
		try{	
			// Retry threshold 1 to 10, checked even when lockout is off.
			RetryFailure = Integer.parseInt(jTextFieldRetryThreshold.getText());
			if (RetryFailure <1 || RetryFailure > 10) return false;
		}catch(NumberFormatException NFE){ 
			return false;
		}
		int LockoutTime;
		try{	
			// Lockout time 1 to 60; the label shows the unit as minutes.
			LockoutTime = Integer.parseInt(jTextFieldLockout.getText());
			if (LockoutTime < 1 || LockoutTime > 60) return false;
		}catch(NumberFormatException NFE){ 
			return false;
		}	
		// These parameter names form the request contract and must stay exactly as written.
		CGIvars.addCGIvars("MinimumPasswordLength", MinimumPasswordLength);
		CGIvars.addCGIvars("EnablePasswordStrengthCheck",EnablePasswordStrengthCheck);
		CGIvars.addCGIvars("Digits", Digits);
		CGIvars.addCGIvars("Mixed", Mixed);
		CGIvars.addCGIvars("SpecialChar", SpecialChar);
		CGIvars.addCGIvars("EnableLockout", EnableLockout);
		CGIvars.addCGIvars("RetryFailure", RetryFailure);
		CGIvars.addCGIvars("LockoutTime", LockoutTime);
		
		
		// Returns whatever getSuccessResponse reports for this request.
		return Connection.getSuccessResponse(CGIvars);

			
	}
	
	/**
	 * The three rule checkboxes are enabled only while the strength check is selected. Disabling
	 * them leaves their selection unchanged.
	 */
	private void setPasswordCheckBoxes(){
		if(jCheckBoxEnablePasswordCheck.isSelected()){
			jCheckBoxDigit.setEnabled(true);
			jCheckBoxMixedCaseLetters.setEnabled(true);
			jCheckBoxSpecialChar.setEnabled(true);
		}else{
			jCheckBoxDigit.setEnabled(false);
			jCheckBoxMixedCaseLetters.setEnabled(false);
			jCheckBoxSpecialChar.setEnabled(false);
		}
	}

	/**
	 * The retry and lockout-time fields are enabled only while lockout is selected. Their text is
	 * still validated and sent when disabled.
	 */
	private void setLockoutBoxes(){
		if(jCheckBoxEnableLockout.isSelected()){
			jTextFieldLockout.setEnabled(true);
			jTextFieldRetryThreshold.setEnabled(true);
		}else{
			jTextFieldLockout.setEnabled(false);
			jTextFieldRetryThreshold.setEnabled(false);
		}
	}

	/**
	 * Called from the listener on the strength-check box that initComponents adds.
	 */
	private void jCheckBoxEnablePasswordCheckActionPerformed(ActionEvent evt) {                                                    
	    setPasswordCheckBoxes();
	}                                                   

	/**
	 * Called from the listener on the lockout-enable box that initComponents adds.
	 */
	private void jCheckBoxEnableLockoutActionPerformed(ActionEvent evt) {                                                   
	    setLockoutBoxes();
	}                                                  
	
}
