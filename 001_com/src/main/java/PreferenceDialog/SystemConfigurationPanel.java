/*
 * Shows and applies server-side system settings: background discovery on or off, a disk space
 * threshold in MB, the syslog server port and its on/off state, and playback on or off. On
 * construction, initComponents builds the widgets and Initialization then fills them from the
 * shared MainUI.httpClt.PreferenceConfig and from two "system" CGI GET requests whose XML replies
 * are parsed for tags. DoCheck only limits field lengths, and DoPreferenceUpdate sends changes
 * back through httpClt setters and further CGI actions. The cached fields Playback_Status,
 * SyslogServerPort and SyslogServerEnabled hold the last values known from the server, so
 * comparing them with the widgets decides what gets sent.
 */
package PreferenceDialog;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewGETConnection;

import UI.MxViewUI;

import XMLParser.MXview_XML_Parser;
import XMLParser.XMLItem;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.xml.sax.InputSource;

public class SystemConfigurationPanel extends PreferencePanel{
	private  MxViewUI MainUI;
	/**
	 * Stays false while Initialization sets the combo programmatically, so the item events that
	 * setSelectedIndex fires are not taken as user edits.
	 */
	private boolean InitialFinished = false;
	/**
	 * Set only by user edits after initialization; DoPreferenceUpdate sends the discovery setting
	 * only when this is true.
	 */
	private boolean bBackgroundDiscoveryChanged = false;
	/**
	 * Playback state as the server last reported or was switched to; it matches the combo index, 0
	 * for the first item and 1 for the second.
	 */
	private int Playback_Status = 0;
	/**
	 * Port and enabled flag last read from the server, with 514 and disabled as the fallback; they
	 * are compared with the widgets to detect edits.
	 */
	private int SyslogServerPort = 514;
	private boolean SyslogServerEnabled = false;
	
    private JComboBox BackgroundDiscoveryComboBox;
    private JLabel BackgroundDiscoveryLabel;
    private JLabel DiskSpaceLabel;
    private JTextField DiskSpaceTextField;
    private JComboBox PlaybackComboBox;
    private JLabel PlaybackLabel;
    private JScrollPane PlaybackScrollPane;
    private JTextArea PlaybackTextArea;
    private JLabel UnitDiskSpaceLabel;
    private JLabel jLabelSyslogServerPort;
    private JTextField jTextFieldSyslogServerPort;
    private JCheckBox jCheckBoxSyslogServerEnabled;

	/**
	 * Widgets must exist before Initialization writes into them, so initComponents has to run
	 * first.
	 */
	public SystemConfigurationPanel() {
		MainUI = MxViewUI.getInstance();
		initComponents();		
		Initialization();
		setVisible(true);		
	}
	
	private void Initialization(){
		// Any value other than 0 or 1 leaves the combo on the first item, which
		// DefaultComboBoxModel selects when it is built from a non-empty array.
		if(MainUI.httpClt.PreferenceConfig.BackgroundDiscoveryEnabled == 0){
			BackgroundDiscoveryComboBox.setSelectedIndex(0);
		}
		else if(MainUI.httpClt.PreferenceConfig.BackgroundDiscoveryEnabled == 1){
			BackgroundDiscoveryComboBox.setSelectedIndex(1);
		}
		DiskSpaceTextField.setText(String.valueOf(MainUI.httpClt.PreferenceConfig.DiskSpace));
		
		// The status is used directly as the combo index, so it must be 0 or 1 to fit the two-item
		// model.
		Playback_Status = getPlaybackStatus();
		PlaybackComboBox.setSelectedIndex(Playback_Status);

		// Called for its side effect of filling SyslogServerPort and SyslogServerEnabled; the
		// returned value is not used.
		getSyslogServerStatus();
		try{
		jTextFieldSyslogServerPort.setText(Integer.toString(SyslogServerPort));
		jCheckBoxSyslogServerEnabled.setSelected(SyslogServerEnabled);
		}
		catch(NumberFormatException NFE){
			jTextFieldSyslogServerPort.setText("514");
			jCheckBoxSyslogServerEnabled.setSelected(false);
			SyslogServerEnabled = false;
			SyslogServerPort = 514;
		}
		// From here on, background discovery combo changes count as user edits.
		InitialFinished = true;
	}
	
	/**
	 * Asks the server for the playback state with a "playback_status" request and returns the
	 * integer in its Status tag, or 0 when the reply contains "fail".
	 */
	private int getPlaybackStatus(){
		int status = 0;
		MXviewGETConnection Connection = new MXviewGETConnection();
		MXviewCGIVars CGIVars = new MXviewCGIVars();
		CGIVars.setCGIType("system");
		CGIVars.setCGIaction("playback_status");
		CGIVars.setTimeout(10000);

		String ResponseStr = Connection.getContentResponse(CGIVars);
		// Any reply containing the substring "fail" is treated as an error, which leaves status at
		// 0.
		if(ResponseStr.contains("fail") == false){
			StringReader strReader = new StringReader(ResponseStr);
			InputSource XMLsource = new InputSource(strReader);
			String TagArray[] = {"Status"};			
	        MXview_XML_Parser MXviewXMLParser = new MXview_XML_Parser(TagArray, XMLsource);
	        Vector StatusList = MXviewXMLParser.doParse();	
			// If several Status items are returned, the last one parsed wins.
			for(int i=0;i<StatusList.size();i++){
				XMLItem item = (XMLItem)StatusList.elementAt(i);
				if(item.getTagName().equals("Status"))
					status = Integer.parseInt(item.getValue());
			}
		}
		
		return status;
	}
	
	/**
	 * Reads the syslog settings with "syslog_server_get" and stores them in the cached fields. The
	 * returned status stays 0, and the real results are the fields.
	 */
	private int getSyslogServerStatus(){
		int status = 0;
		MXviewGETConnection Connection = new MXviewGETConnection();
		MXviewCGIVars CGIVars = new MXviewCGIVars();
		CGIVars.setCGIType("system");
		CGIVars.setCGIaction("syslog_server_get");
		CGIVars.setTimeout(10000);

		String ResponseStr = Connection.getContentResponse(CGIVars);
		// On a reply containing "fail" the cached fields keep whatever they held before this call.
		if(ResponseStr.contains("fail") == false){
			StringReader strReader = new StringReader(ResponseStr);
			InputSource XMLsource = new InputSource(strReader);
			String TagArray[] = {"Enable", "Port"};			
	        MXview_XML_Parser MXviewXMLParser = new MXview_XML_Parser(TagArray, XMLsource);
	        Vector StatusList = MXviewXMLParser.doParse();	
	        try{
	        for(int i=0;i<StatusList.size();i++){
				XMLItem item = (XMLItem)StatusList.elementAt(i);
				// Enable of 0 means disabled, and any other integer means enabled.
				if(item.getTagName().equals("Enable"))
					if(Integer.parseInt(item.getValue())==0)SyslogServerEnabled = false;
					else SyslogServerEnabled = true;
				if(item.getTagName().equals("Port")){
					SyslogServerPort = Integer.parseInt(item.getValue());
					// Ports outside 1..65534 fall back to 514; for example 0, 65535 and 70000 all
					// become 514.
					if(SyslogServerPort <= 0 || SyslogServerPort >= 65535)SyslogServerPort = 514;
				}
			}
	        }
	        catch(java.lang.NumberFormatException nfe){
	        	SyslogServerPort = 514;
				SyslogServerEnabled = false;
	        }
		}
		return status;
	}
	
	/**
	 * Title text comes from the localized string table.
	 */
	public  String getPanelTitle(){
		return (MainUI.StringTable[38][10] );
	}	
	
	/**
	 * Checks only length, not digits. The limits of 10 and 5 characters match the truncation done
	 * by the key handlers.
	 */
	public boolean DoCheck(){
		if(DiskSpaceTextField.getText().length()>10)return false;
		if(jTextFieldSyslogServerPort.getText().length()>5)return false;
		return true;
	}
	
	
    /**
     * Applies the edits in a fixed order: discovery, disk threshold, playback, then syslog,
     * followed by a fresh read of the syslog state.
     */
    public boolean DoPreferenceUpdate(){
    	if(bBackgroundDiscoveryChanged){
    		// The selected index is sent as is, 0 for the first item and 1 for the second.
    		MainUI.httpClt.SetBackgroundDiscovery(BackgroundDiscoveryComboBox.getSelectedIndex());
    	}
    	int disk_space;
    	// Empty or non-numeric text sends 0; a 10-digit value such as 9999999999 exceeds int range
    	// and also becomes 0.
    	try{
    		disk_space = Integer.parseInt(DiskSpaceTextField.getText());
    	}catch(Exception ie){
    		disk_space = 0;
    	}
    	// The threshold is sent on every update, even if it is unchanged.
    	MainUI.httpClt.SetDiskSpaceThreshold(disk_space);
    	if(Playback_Status != PlaybackComboBox.getSelectedIndex()){
    		// The cache is updated before the call because Switch_Playback_Status reads
    		// Playback_Status to choose stop or start.
    		Playback_Status = PlaybackComboBox.getSelectedIndex();
    		Switch_Playback_Status();
    	}
    	
    	// The port is compared as text, so "0514" against a cached 514 counts as a change and
    	// triggers a set.
    	if((SyslogServerEnabled != jCheckBoxSyslogServerEnabled.isSelected())||(!Integer.toString(SyslogServerPort).equals(jTextFieldSyslogServerPort.getText()))){
    		if(Set_Syslog_Server()){
    			// The cache is updated only after the server accepted both the set and any
    			// restart.
    			SyslogServerPort = Integer.parseInt(jTextFieldSyslogServerPort.getText());
    			SyslogServerEnabled = jCheckBoxSyslogServerEnabled.isSelected();
    		}
    		else{
    			// On failure the message is shown and the widgets revert to the cached values.
    			JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[47][21],"",	JOptionPane.ERROR_MESSAGE);
    			jTextFieldSyslogServerPort.setText(Integer.toString(SyslogServerPort));
    			jCheckBoxSyslogServerEnabled.setSelected(SyslogServerEnabled);
    		}
    	}

    	// Re-reads the server state so the widgets show what the server actually holds after the
    	// update.
    	getSyslogServerStatus();
    	try{
    		jTextFieldSyslogServerPort.setText(Integer.toString(SyslogServerPort));
    		jCheckBoxSyslogServerEnabled.setSelected(SyslogServerEnabled);
    		}
    		catch(NumberFormatException NFE){
    			jTextFieldSyslogServerPort.setText("514");
    			jCheckBoxSyslogServerEnabled.setSelected(false);
    			SyslogServerEnabled = false;
    			SyslogServerPort = 514;
    		}
    	// Every path returns false.
    	return false;
    }
    
    // Stops the syslog server, applies the new settings, then restarts it if it should be running
    private boolean Set_Syslog_Server(){
    	// ret1 tracks the set request and ret2 tracks the restart; ret2 counts as true when no
    	// restart is needed.
    	boolean ret1 = false, ret2 = false;
    	MXviewGETConnection Connection = new MXviewGETConnection();
		MXviewCGIVars CGIVars = new MXviewCGIVars();
		CGIVars.setCGIType("system");
		CGIVars.setCGIaction("syslog_server_stop");
		CGIVars.setTimeout(10000);
		// The stop reply is not checked; the set and start replies decide the result.
		Connection.getSuccessResponse(CGIVars);

		Connection = new MXviewGETConnection();
		CGIVars = new MXviewCGIVars();
		CGIVars.setCGIType("system");
		CGIVars.setCGIaction("syslog_server_set");
		// The enable parameter is "1" or "0" from the checkbox state.
		if(jCheckBoxSyslogServerEnabled.isSelected())CGIVars.addCGIvars("enable", "1");
		else CGIVars.addCGIvars("enable", "0");
    	try {
			// The port text is URL-encoded as UTF-8; if encoding throws, "0" is sent instead.
			CGIVars.addCGIvars("port", URLEncoder.encode(jTextFieldSyslogServerPort.getText(), "UTF-8"));
		} catch (Exception ex) {
			CGIVars.addCGIvars("port", "0");
		}
    	CGIVars.setTimeout(10000);
		ret1 = Connection.getSuccessResponse(CGIVars);
    	
		// Restarts when the set succeeded with the checkbox ticked, or when the set failed but the
		// server was enabled before the stop. For example, a successful set with the box unticked
		// leaves it stopped and ret2 true.
		if((ret1 && jCheckBoxSyslogServerEnabled.isSelected())||(ret1 == false && SyslogServerEnabled )){
			Connection = new MXviewGETConnection();
			CGIVars = new MXviewCGIVars();
			CGIVars.setCGIType("system");
			CGIVars.setCGIaction("syslog_server_start");
			CGIVars.setTimeout(10000);
			ret2 = Connection.getSuccessResponse(CGIVars);
		}
		else ret2 = true;
		
		// Returns true only if the set succeeded and the restart, when one was needed, also
		// succeeded.
		return ret1 & ret2;
    }
    
    /**
     * Sends "playback_stop" when Playback_Status is 0 and "playback_start" otherwise, and shows an
     * error dialog if the server refuses.
     */
    private void Switch_Playback_Status(){
    	MXviewGETConnection Connection = new MXviewGETConnection();
		MXviewCGIVars CGIVars = new MXviewCGIVars();
		if(Playback_Status == 0){
			CGIVars.setCGIType("system");
			CGIVars.setCGIaction("playback_stop");
			CGIVars.setTimeout(10000);
		}
		else{
			CGIVars.setCGIType("system");
			CGIVars.setCGIaction("playback_start");
			CGIVars.setTimeout(10000);
		}
		
		if(Connection.getSuccessResponse(CGIVars) == false){
			JOptionPane.showMessageDialog(MxViewUI.getInstance(),"Unable to switch status of playback","",	JOptionPane.ERROR_MESSAGE);
		}
		
		// The main window's playback icon is refreshed whether the switch succeeded or not.
		MainUI.judgePlaybackRecordingIcon();
    }
    
    
 /**
  * Creates every widget, sets fonts and localized labels, wires the listeners and lays out the
  * rows.
  */
 @SuppressWarnings("unchecked")
private void initComponents() {

        BackgroundDiscoveryLabel = new JLabel();
        BackgroundDiscoveryComboBox = new JComboBox();
        DiskSpaceTextField = new JTextField();
        DiskSpaceLabel = new JLabel();
        UnitDiskSpaceLabel = new JLabel();
        PlaybackLabel = new JLabel();
        PlaybackComboBox = new JComboBox();
        PlaybackScrollPane = new JScrollPane();
        PlaybackTextArea = new JTextArea();
        jLabelSyslogServerPort = new JLabel();
        jTextFieldSyslogServerPort = new JTextField();
        jCheckBoxSyslogServerEnabled = new JCheckBox();

        BackgroundDiscoveryLabel.setFont(MainUI.DefaultFont);
        BackgroundDiscoveryLabel.setText(MainUI.StringTable[54][24]);

        BackgroundDiscoveryComboBox.setFont(MainUI.DefaultFont);
        // Item order fixes the meaning of the index, 0 for the first string and 1 for the second;
        // the playback combo uses the same two strings.
        BackgroundDiscoveryComboBox.setModel(new DefaultComboBoxModel(new String[] { MainUI.StringTable[54][26], MainUI.StringTable[54][25] }));
        BackgroundDiscoveryComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                BackgroundDiscoveryComboBoxItemStateChanged(evt);
            }
        });

        DiskSpaceTextField.setFont(new java.awt.Font("Arial", 0, 12));
        DiskSpaceTextField.setHorizontalAlignment(JTextField.RIGHT);
        // Truncation runs on key release, so the field never keeps more than 10 characters after
        // typing.
        DiskSpaceTextField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                DiskSpaceTextFieldKeyReleased(evt);
            }
        });

        DiskSpaceLabel.setFont(MainUI.DefaultFont);
        DiskSpaceLabel.setText(MainUI.StringTable[47][16]);

        UnitDiskSpaceLabel.setFont(MainUI.DefaultFont);
        // The threshold unit is MB, followed by a localized note in parentheses.
        UnitDiskSpaceLabel.setText("MB  (" + MainUI.StringTable[54][18] + ")");

        PlaybackLabel.setFont(MainUI.DefaultFont);
        PlaybackLabel.setText(MainUI.StringTable[58][7]);

        PlaybackComboBox.setFont(MainUI.DefaultFont);
        PlaybackComboBox.setModel(new DefaultComboBoxModel(new String[] { MainUI.StringTable[54][26], MainUI.StringTable[54][25] }));

        // With no border on either the scroll pane or the text area, the playback explanation
        // reads as plain text under the combo.
        PlaybackScrollPane.setBorder(null);

        PlaybackTextArea.setBackground(new Color(224, 223, 227));
        PlaybackTextArea.setColumns(20);
        PlaybackTextArea.setFont(MainUI.DefaultFont);
        PlaybackTextArea.setLineWrap(true);
        PlaybackTextArea.setRows(5);
        // The two localized explanation lines are joined with CRLF and word-wrapped in a five-row
        // area.
        PlaybackTextArea.setText(MainUI.StringTable[58][8] + "\r\n" + MainUI.StringTable[58][9]);
        PlaybackTextArea.setWrapStyleWord(true);
        PlaybackTextArea.setBorder(null);
        PlaybackScrollPane.setViewportView(PlaybackTextArea);

        jLabelSyslogServerPort.setFont(MainUI.DefaultFont);
        jLabelSyslogServerPort.setText(MainUI.StringTable[47][19]);

        jTextFieldSyslogServerPort.setFont(new java.awt.Font("Arial", 0, 12));
        jTextFieldSyslogServerPort.setHorizontalAlignment(JTextField.RIGHT);
        // Shows 514 until Initialization replaces it with the server value.
        jTextFieldSyslogServerPort.setText("514");
        jTextFieldSyslogServerPort.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                jTextFieldSyslogServerPortFocusLost(evt);
            }
        });
        jTextFieldSyslogServerPort.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                jTextFieldSyslogServerPortKeyReleased(evt);
            }
        });

        jCheckBoxSyslogServerEnabled.setFont(new java.awt.Font("Dialog", 0, 12));
        jCheckBoxSyslogServerEnabled.setText(MainUI.StringTable[47][20]);

        // Horizontally there are three columns: labels, input widgets, and the unit label or
        // checkbox, with the playback text spanning the full 521-pixel width below.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(47, 47, 47)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(PlaybackScrollPane, GroupLayout.PREFERRED_SIZE, 521, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(BackgroundDiscoveryLabel)
                                .addComponent(jLabelSyslogServerPort, GroupLayout.DEFAULT_SIZE, 128, Short.MAX_VALUE)
                                .addComponent(DiskSpaceLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addComponent(PlaybackLabel, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE))
                        .addGap(18, 18, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(PlaybackComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(DiskSpaceTextField, GroupLayout.Alignment.TRAILING)
                            .addComponent(BackgroundDiscoveryComboBox, GroupLayout.Alignment.TRAILING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jTextFieldSyslogServerPort, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE))
                        .addGap(10, 10, 10)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(UnitDiskSpaceLabel, GroupLayout.PREFERRED_SIZE, 235, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jCheckBoxSyslogServerEnabled))))
                .addContainerGap(32, Short.MAX_VALUE))
        );
        // Rows from top to bottom: background discovery, disk space, syslog port with checkbox,
        // playback combo, then the explanation text.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(42, 42, 42)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(BackgroundDiscoveryLabel)
                    .addComponent(BackgroundDiscoveryComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(DiskSpaceLabel)
                    .addComponent(DiskSpaceTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(UnitDiskSpaceLabel))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelSyslogServerPort)
                    .addComponent(jTextFieldSyslogServerPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCheckBoxSyslogServerEnabled))
                .addGap(32, 32, 32)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(PlaybackLabel)
                    .addComponent(PlaybackComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(PlaybackScrollPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(272, Short.MAX_VALUE))
        );
    }                        

    private void BackgroundDiscoveryComboBoxItemStateChanged(ItemEvent evt) {                                                             
    	// Item events fire on both deselect and select; either one marks a change once init is
    	// done, and the flag stays set even if the user returns to the original choice.
    	if(InitialFinished)bBackgroundDiscoveryChanged = true;
	}                                                            

    private void DiskSpaceTextFieldKeyReleased(KeyEvent evt) {   
    	// Keeps the first 10 characters; for example, a 12-character entry is cut back to 10.
    	if(DiskSpaceTextField.getText().length() > 10)DiskSpaceTextField.setText(DiskSpaceTextField.getText().substring(0,10));
	}                                                           

    private void jTextFieldSyslogServerPortKeyReleased(KeyEvent evt) {                                                       
    	// Five characters are enough for any port up to 65535.
    	if(jTextFieldSyslogServerPort.getText().length() > 5)jTextFieldSyslogServerPort.setText(jTextFieldSyslogServerPort.getText().substring(0,5));
	}                                                      

    private void jTextFieldSyslogServerPortFocusLost(FocusEvent evt) {                                                     
    		
	}                                                    


}
