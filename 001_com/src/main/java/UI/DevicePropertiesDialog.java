/*
 * Shows and edits one device in a dialog with four tabs: a read-only table of component statuses,
 * editable polling parameters, SNMP credentials, and alias, access password and polling IP
 * settings. The constructor looks the device up in MainUI.httpClt.DevicesTable and asks the server
 * for its parameters. It then fills each tab from the shared MainUI.httpClt.DeviceParameters
 * object, so that request has to come before the Initialize methods. Edits go back through httpClt
 * calls (SetDeviceParameters, SetDeviceSNMPConfig, ChangePollingIP) or through the device data
 * object, and the buttons that send changes are enabled only when MainUI.bEditorMode is set. The
 * InitializeFinished flag keeps events fired while the form is being filled from enabling Apply
 * buttons or marking the access password as changed.
 */
package UI;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewGETConnection;

import RaldeVel.SnmpDetail;

import XMLParser.MXview_XML_Parser;
import XMLParser.XMLItem;

import com.jidesoft.grid.SortableTable;
import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.utility.StringChecker;
import com.peldara.net.MXview.utility.stringClipper;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

import org.xml.sax.InputSource;

/**
 * The device properties dialog.
 *
 */
public class DevicePropertiesDialog extends JDialog
{
    /**
     * Creates new form DevicePropertiesDialog
     * @param parent the parent frame.
     * @param modal determine whether or not to use a modal dialog.
     * @param DeviceID the ID of the device.
     */
    public DevicePropertiesDialog(java.awt.Frame parent, boolean modal, String DeviceID)
    {
        super(parent, modal);
        
        // MainUI has to be assigned before initComponents runs, because building every widget
        // reads MainUI.StringTable and MainUI.DefaultFont.
        MainUI = MxViewUI.getInstance();
        this.DeviceID = DeviceID;

        // Creates and lays out every widget. The Initialize methods below only fill and enable
        // these widgets, so this call must come first.
        initComponents();
        
        // An unknown ID gives null here. The tabs created by initComponents then stay empty, and
        // only the editor-mode button state, the finished flag and the key listener are set below.
        DeviceData = MainUI.httpClt.DevicesTable.get(DeviceID);
        
        if (DeviceData != null)
        {
         InitializeDeviceProperties();     
            
           //---Update Device Detail information
            MainUI.httpClt.StartConnection(MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber +
                "/goform/device?action=parameters_get&device_id=" + DeviceID, 
                HttpClient.CONNECTION_TYPE_DEVICE_PARAMETERS,false);
            
            // InitializeDeviceParameters, InitializeDeviceSNMPSettings and
            // InitializeDeviceConfigurations all read MainUI.httpClt.DeviceParameters, which is
            // why the parameters_get request for this DeviceID is issued just before them.
            InitializeDeviceParameters();
            
            InitializeDeviceSNMPSettings();
            
            InitializeDeviceConfigurations();  
        }  
        
        // The icon can be changed only in editor mode. The check is made once here, so switching
        // modes later does not change this button while the dialog is open.
        if (MainUI.bEditorMode)
            ChangeIconButton.setEnabled(true);
        else
            ChangeIconButton.setEnabled(false);
        
        // Set last, so that item events fired while the combo boxes and the check box were being
        // filled are ignored by every handler that tests this flag.
        this.InitializeFinished = true;
        
        this.setFocusable(true);
        // The dialog is made focusable so that it can receive the key events handed to the
        // DialogKeyAdapter.
        this.addKeyListener(new DialogKeyAdapter(this));
    }
    
    
    /**
     * Builds the first tab: a read-only sortable table with one row per entry of
     * DeviceData.DeviceComponentList, showing its Name and Status. An empty list leaves only the
     * two column headers.
     */
    private void InitializeDeviceProperties()
    {
        // Every cell reports itself not editable, so this table can only be viewed and sorted.
        _DevicePropertiesModel = new DefaultTableModel(){
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        
        // Both column headers come from string table row 15, the first for the component name and
        // the second for its status.
        _DevicePropertiesModel.addColumn(MainUI.StringTable[15][1]);
        _DevicePropertiesModel.addColumn(MainUI.StringTable[15][2]);   
        
        for (int i=0 ; i<DeviceData.DeviceComponentList.size() ; i++)
        {
            _DevicePropertiesModel.addRow(new Object[] {DeviceData.DeviceComponentList.get(i).Name,
            DeviceData.DeviceComponentList.get(i).Status});
        }
        
        // Wrapping the model in a SortableTable lets the user sort by either column, and the table
        // is then placed inside the first tab's scroll pane.
        _DevicePropertiesTable = new SortableTable(_DevicePropertiesModel);
        
        _DevicePropertiesTable.getTableHeader().setFont(MainUI.DefaultFont);
        _DevicePropertiesTable.setColumnAutoResizable(true);
        
        PropertiesScrollPane.setViewportView(_DevicePropertiesTable);
    }
    
   /**
    * Builds the parameters tab: the IP, model and MAC labels and a two-column table with four
    * rows. Each accepted edit of a value cell is checked against its row's range and then sent to
    * the server with all four values.
    */
   private void InitializeDeviceParameters()
   {
       if( MainUI.bEditorMode )
       {
           DefaultButton.setEnabled(true);
       }
       else
       {
           DefaultButton.setEnabled(false);
       }
       
       // Anonymous model that checks each edit and pushes it to the server. Rows 0 to 3 must stay
       // in the order added below, because fireTableCellUpdated reads them by index.
       _DeviceParametersModel = new DefaultTableModel()
       {
                @Override
                public boolean isCellEditable(int row, int column)
                {
                    // Only the value column (1) can be edited, and only in editor mode. Because
                    // the mode is read on every call, the label column can never be edited.
                    if( MainUI.bEditorMode )
                    {
                        if(column == 1)
                        {
                            return true;
                        }
                        else
                        {
                             return false;
                        }
                    }
                    else
                    {
                        return false;
                    }
                }
                
            // Parses the typed text as an int and picks the allowed range by comparing the row's
            // label with four string table entries. An accepted value goes straight into
            // dataVector and is then announced through the overriding fireTableCellUpdated, which
            // sends it. For example, typing 45 in the row labelled StringTable[67][13] fails
            // 60..600: a message shows and the cell keeps its old value.
            @Override
	    public void setValueAt(Object aValue, int row, int column) {
                
                        try
                        {
                            // Empty text, letters or numbers beyond the int range throw
                            // NumberFormatException here. The catch below handles it and the cell
                            // stays as it was.
                            int newValue = Integer.parseInt((String)aValue);
                            
                            // Check if key-in value is valid.
                            if(
                                    this.getValueAt( row, 0 ).toString().equals( MainUI.StringTable[67][12] )
                              )
                            {      
                                // Both bounds are inclusive: 10 and 600 are accepted, while 9 and
                                // 601 bring up the range message.
                                if( newValue >= 10 && newValue <= 600 )
                                {
                                    // The value is written into the model's dataVector directly
                                    // instead of through super.setValueAt. The overridden
                                    // fireTableCellUpdated is then called, so every accepted edit
                                    // refreshes the cell and also sends all four parameters.
                                    Vector rowVector = (Vector) dataVector.elementAt(row);
                                    rowVector.setElementAt(aValue, column);                      
                                    fireTableCellUpdated(row, column);
                                }
                                else
                                {
                                    // Message: <range prefix> <min> <range word> <max>
                                    MxViewUI get = MxViewUI.getInstance();
                                    String message  = MainUI.StringTable[67][15] + ' ' 
                                                    + 10                                               + ' '
                                                    + MainUI.StringTable[67][21] + ' '
                                                    + 600;
                                    
                                    // The message box is parented to the main window returned by
                                    // MxViewUI.getInstance(), not to this dialog.
                                    JOptionPane.showMessageDialog(get, message);
                                }
                                
                            }
                            else if(
                                    this.getValueAt( row, 0 ).toString().equals( MainUI.StringTable[67][13] )
                                )
                            {
                                // The second row allows 60 to 600 inclusive, so for example 59 is
                                // refused while 60 is stored and sent.
                                if( newValue >= 60 && newValue <= 600 )
                                {
                                    Vector rowVector = (Vector) dataVector.elementAt(row);
                                    rowVector.setElementAt(aValue, column);
                                    fireTableCellUpdated(row, column);
                                }
                                else
                                {
                                    MxViewUI get = MxViewUI.getInstance();
                                    String message  = MainUI.StringTable[67][15] + ' ' 
                                                    + 60                                               + ' '
                                                    + MainUI.StringTable[67][21] + ' '
                                                    + 600;
                                    
                                    JOptionPane.showMessageDialog(get, message);
                                }
                            }
                            else if(
                                    this.getValueAt( row, 0 ).toString().equals( MainUI.StringTable[67][24] )
                                )
                            {
                                // The third row allows 1 to 9999 inclusive, so 0 and 10000 are
                                // refused.
                                if( newValue >= 1 && newValue <= 9999 )
                                {
                                    Vector rowVector = (Vector) dataVector.elementAt(row);
                                    rowVector.setElementAt(aValue, column);
                                    fireTableCellUpdated(row, column);
                                }
                                else
                                {
                                    MxViewUI get = MxViewUI.getInstance();
                                    String message =  MainUI.StringTable[67][15] + ' '
                                                    + 1                                                  + ' '
                                                    + MainUI.StringTable[67][21] + ' '
                                                    + 9999;
                                                             
                                    JOptionPane.showMessageDialog(get, message );
                                }
                            }
                            else if(
                                    this.getValueAt( row, 0 ).toString().equals( MainUI.StringTable[67][25] )
                                )
                            {
                                // The fourth row uses the same 1 to 9999 inclusive range as the
                                // third.
                                if( newValue >= 1 && newValue <= 9999 )
                                {
                                    Vector rowVector = (Vector) dataVector.elementAt(row);
                                    rowVector.setElementAt(aValue, column);
                                    fireTableCellUpdated(row, column);
                                }
                                else
                                {
                                    MxViewUI get = MxViewUI.getInstance();
                                    String message = MainUI.StringTable[67][15] + ' '
                                                   + 1                                                  + ' '
                                                   + MainUI.StringTable[67][21] + ' '
                                                   + 9999;
                                    
                                    JOptionPane.showMessageDialog(get, message );
                                }
                            }
                            else
                            {
                                // A row whose label matches none of the four entries keeps its old
                                // value. Only a console line records the attempt.
                                System.out.println("Unknown Item");
                            }
                        }
                        catch(Exception v)
                        {
                            v.printStackTrace();
                        }
	    }
	    // Every caller of fireTableCellUpdated on this model, not only setValueAt, sends the full
	    // set of four values. Rows inserted or removed with addRow or removeRow fire other events,
	    // so filling the table sends nothing.
	    public void fireTableCellUpdated(int row, int column)
	    {
                // The view is notified first, with an event limited to the one changed cell, so
                // the new value shows even if reading or sending below fails.
                fireTableChanged(new TableModelEvent(this, row, row, column));
             
                // Values are read through toString, so both the objects first put in from
                // DeviceParameters and the Strings written by edits can be parsed. A value that is
                // not an int string throws, and the exception reaches the caller.
                final int new_icmp_interval = Integer.parseInt(
                                        getValueAt( 0, 1 ).toString());
	        final int new_snmp_interval = Integer.parseInt( 
                                        getValueAt( 1, 1 ).toString());
        	final int new_icmp_threshold = Integer.parseInt(
                                       getValueAt( 2, 1 ).toString());
                final int new_snmp_threshold = Integer.parseInt(
                                       getValueAt( 3, 1 ).toString());
             
                // send the modified parameters to the server
                if( MainUI.httpClt.SetDeviceParameters( DeviceID,
                    new_icmp_interval, new_snmp_interval, 
                      new_icmp_threshold,  new_snmp_threshold) )
                {

                }
	    }
        };
        
        // The parameter table is a plain JTable without sorting, which keeps rows 0 to 3 in the
        // order fireTableCellUpdated expects.
        _DeviceParametersTable = new JTable(_DeviceParametersModel);
        
        
        // Each label joins a caption from string table row 67 with the device's own IP, model name
        // or MAC taken from DeviceData.
        IPLabel.setText(MainUI.StringTable[67][0] + ": " + DeviceData.getIpAddr());
        ModelNameLabel.setText(MainUI.StringTable[67][1] + ": " + DeviceData.getModelName());
        MACLabel.setText(MainUI.StringTable[67][2] + ": " + DeviceData.getMacAddr());

        // Column 0 holds the row label that setValueAt matches against, and column 1 holds the
        // editable value.
        _DeviceParametersModel.addColumn(MainUI.StringTable[67][6]);
        _DeviceParametersModel.addColumn(MainUI.StringTable[67][7]);
        
        // The rows are, in order, icmp_interval, snmp_interval, icmp_unreachable_threshold and
        // snmp_unreachable_threshold. This is the same order that fireTableCellUpdated and
        // DefaultButtonActionPerformed read back by row index.
        _DeviceParametersModel.addRow(new Object[] {  MainUI.StringTable[67][12],
                                                           MainUI.httpClt.DeviceParameters.icmp_interval });
       
        _DeviceParametersModel.addRow(new Object[] {  MainUI.StringTable[67][13],
                                                           MainUI.httpClt.DeviceParameters.snmp_interval });
        
        _DeviceParametersModel.addRow(new Object[] {  MainUI.StringTable[67][24],
                                                           MainUI.httpClt.DeviceParameters.icmp_unreachable_threshold });
       
        _DeviceParametersModel.addRow(new Object[] {  MainUI.StringTable[67][25],
                                                           MainUI.httpClt.DeviceParameters.snmp_unreachable_threshold });
        
        _DeviceParametersTable.getTableHeader().setFont(MainUI.DefaultFont);
        
        SettingScrollPane.setViewportView(_DeviceParametersTable);
        
        // Repaints and revalidates so that the rows added after the table was placed in its scroll
        // pane are shown.
        _DeviceParametersTable.repaint();
        _DeviceParametersTable.validate();
        
   }
   /**
    * Copies the SNMP settings from DeviceParameters into the SNMP tab and then enables or disables
    * each field to match the selected version and security level. The rules are the same as in the
    * two combo handlers.
    */
   private void InitializeDeviceSNMPSettings()
   {
       // Sending SNMP settings is possible only in editor mode. The fields stay editable either
       // way, but nothing can be sent without the button.
       if( MainUI.bEditorMode )
       {
           SetSNMPButton.setEnabled( true );        
           
       }
       else
       {
           SetSNMPButton.setEnabled( false );
       }
       // A value of "" (two quote characters) from the server means an empty field.
            if (MainUI.httpClt.DeviceParameters.Vsersion != null)
            {
                // The server values "1", "2" and "3" map to indexes 0, 1 and 2 (V1, V2c, V3). A
                // null or any other value leaves the combo on its first entry, V1. Changing the
                // index fires jcmbSnmpVersionItemStateChanged.
                if (MainUI.httpClt.DeviceParameters.Vsersion.equalsIgnoreCase("1"))
                {
                    jcmbSnmpVersion.setSelectedIndex(0);
                }
                else if(MainUI.httpClt.DeviceParameters.Vsersion.equalsIgnoreCase("2"))
                {
                    jcmbSnmpVersion.setSelectedIndex(1);
                }
                else if(MainUI.httpClt.DeviceParameters.Vsersion.equalsIgnoreCase("3"))
                {
                    jcmbSnmpVersion.setSelectedIndex(2);
                }
            }
            if (MainUI.httpClt.DeviceParameters.User != null)
            {
                if (MainUI.httpClt.DeviceParameters.User.equalsIgnoreCase("\"\""))
                    jtxtUserName.setText(BlankStr);
                else
                    jtxtUserName.setText(MainUI.httpClt.DeviceParameters.User);
            }     

            if (MainUI.httpClt.DeviceParameters.GetCommunity != null)
            {
                if (MainUI.httpClt.DeviceParameters.GetCommunity.equalsIgnoreCase("\"\""))
                    jtxtReadCommunity.setText(BlankStr);
                else
                    jtxtReadCommunity.setText(MainUI.httpClt.DeviceParameters.GetCommunity);               
            }

            if (MainUI.httpClt.DeviceParameters.SetCommunity != null)
            {
                if (MainUI.httpClt.DeviceParameters.SetCommunity.equalsIgnoreCase("\"\""))
                    jtxtWriteCommunity.setText(BlankStr);
                else
                    jtxtWriteCommunity.setText(MainUI.httpClt.DeviceParameters.SetCommunity);             
            }

            // Security level "1", "2" and "3" select NoAuth, AuthNoPriv and AuthPriv. A change of
            // index runs jcmbSecurityItemStateChanged, which does not look at the version; the
            // block below then settles the final state.
            if (MainUI.httpClt.DeviceParameters.Security_Level != null){
                if (MainUI.httpClt.DeviceParameters.Security_Level.equalsIgnoreCase("1"))
                    jcmbSecurity.setSelectedIndex(0);
                else if(MainUI.httpClt.DeviceParameters.Security_Level.equalsIgnoreCase("2"))
                    jcmbSecurity.setSelectedIndex(1);
                else if(MainUI.httpClt.DeviceParameters.Security_Level.equalsIgnoreCase("3"))
                    jcmbSecurity.setSelectedIndex(2);
            }

            // Auth type "1" selects MD5 and "2" selects SHA. Other values leave the first entry,
            // MD5, selected.
            if (MainUI.httpClt.DeviceParameters.Auth_Type != null)
            {
                if (MainUI.httpClt.DeviceParameters.Auth_Type.equalsIgnoreCase("1"))
                    jcmbAuthType.setSelectedIndex(0);
                else if(MainUI.httpClt.DeviceParameters.Auth_Type.equalsIgnoreCase("2"))
                    jcmbAuthType.setSelectedIndex(1);
            }
            
            // A blank key is shown as empty and the field is disabled. The version block below
            // then decides the field's enabled state again, using the version and the security
            // level.
            if( MainUI.httpClt.DeviceParameters.EncrptKey!= null )
            { 
                if (  !MainUI.httpClt.DeviceParameters.EncrptKey.equalsIgnoreCase("\"\"") )
                {
                    jTxtEnKey.setText( MainUI.httpClt.DeviceParameters.EncrptKey);
                }
                else
                {
                    jTxtEnKey.setText( BlankStr);
                    jTxtEnKey.setEnabled( false );
                }
            }

            if( MainUI.httpClt.DeviceParameters.Password != null)
            {   
                if (MainUI.httpClt.DeviceParameters.Password.equalsIgnoreCase("\"\""))
                    jtxtV3Password.setText(BlankStr);
                else
                    jtxtV3Password.setText(MainUI.httpClt.DeviceParameters.Password);
            }

            // This block repeats the rules of jcmbSnmpVersionItemStateChanged because
            // setSelectedIndex fires no item event when the index does not change. For example, a
            // V1 device keeps index 0 and that handler never runs.
            if( ( jcmbSnmpVersion.getSelectedIndex() == 0 ) || 
                  ( jcmbSnmpVersion.getSelectedIndex() == 1 ) ) 
            {
                jlblReadCommunity.setEnabled(true);
                jlblWriteCommunity.setEnabled(true);
                jtxtReadCommunity.setEnabled(true);
                jtxtWriteCommunity.setEnabled(true);

                // For V1 and V2c, only the community fields are in use, so every V3-only label and
                // field is disabled.
                jlblSecurity.setEnabled(false);
                jcmbSecurity.setEnabled(false);
                jlblAuthType.setEnabled(false);
                jcmbAuthType.setEnabled(false);
                jlblV3Password.setEnabled(false);
                jtxtV3Password.setEnabled(false);
                jlblEncryptionKey.setEnabled(false);
                jTxtEnKey.setEnabled(false);
                jLabelEncryptionType.setEnabled( false );
                jTxtEncryptionType.setEnabled( false );

            }
            else if( jcmbSnmpVersion.getSelectedIndex() == 2  )  
            {
                // For V3 the communities are disabled and the V3 widgets are enabled. The switch
                // below then narrows them down by security level.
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
                
                jLabelEncryptionType.setEnabled( true );
                // The encryption type field stays disabled in every branch. It is a fixed,
                // non-editable display of "DES".
                jTxtEncryptionType.setEnabled( false );
                
                jlblEncryptionKey.setEnabled(true); 
                jTxtEnKey.setEnabled(true);

                // Index 0 (NoAuth) disables the password, auth type and key. Index 1 (AuthNoPriv)
                // enables password and auth type but not the key. Index 2 (AuthPriv) enables all
                // three.
                switch (jcmbSecurity.getSelectedIndex())
                {
                    case 0:
                    jtxtV3Password.setEnabled(false);
                    jcmbAuthType.setEnabled(false);
                    jTxtEnKey.setEnabled (false);
                    break;
                    case 1:
                    jtxtV3Password.setEnabled(true);
                    jcmbAuthType.setEnabled(true);
                    jTxtEnKey.setEnabled (false);

                    break;
                    case 2:
                    jtxtV3Password.setEnabled(true);
                    jcmbAuthType.setEnabled(true);
                    jTxtEnKey.setEnabled (true);
                    break;
               }
           }
          
   }
   
    /**
     * Fills the configuration tab: the alias, the list of polling IPs from a separate server
     * request, and the access password mode and credentials. Both Apply buttons start disabled and
     * are enabled only by later user events.
     */
    private void InitializeDeviceConfigurations()
    {   
        ApplyDeviceConfigButton.setEnabled(false);
		ApplyPollingIPConfigButton.setEnabled(false);
        
       DeviceAliasTextField.setText(DeviceData.getAlias());
       // Moving the caret to the start keeps the beginning of a long alias visible instead of its
       // end.
       DeviceAliasTextField.setCaretPosition(0);  //show the beginning of the alias


       // Builds a GET request of type "device" with action "polling_ip_get" for this DeviceID,
       // with a timeout value of 10000 passed to CGIvars.
       MXviewGETConnection Connection = new MXviewGETConnection();
       MXviewCGIVars CGIvars = new MXviewCGIVars();
       CGIvars.setCGIType("device");
       CGIvars.setCGIaction("polling_ip_get");
       CGIvars.setTimeout(10000);
       CGIvars.addCGIvars("device_id",this.DeviceID);
       // The response body is parsed as XML, and only elements whose tag is "IP" are collected.
       StringReader strReader = new StringReader(Connection.getContentResponse(CGIvars));
	   String TagArray[] = {"IP"};
       InputSource XMLSource = new InputSource(strReader);
	   MXview_XML_Parser CoreParser = new MXview_XML_Parser( TagArray , XMLSource);
   	   Vector<XMLItem> XMLParseResult = CoreParser.doParse();
	   // Each IP is appended in response order. The first addItem into the empty combo also
	   // selects that entry and fires an item event, which PollingIPComboBoxItemStateChanged
	   // ignores because InitializeFinished is still false.
	   for(int i = 0; i < XMLParseResult.size(); i++)
	   {
		   XMLItem item = XMLParseResult.elementAt(i);
		   if(item.getTagName().equals("IP"))
			   this.PollingIPComboBox.addItem(item.getValue());
		}

		// With zero or one address there is nothing to choose, so the combo is disabled. A single
		// address stays shown as the selected entry.
		if(this.PollingIPComboBox.getItemCount() <= 1)
        {
        	this.PollingIPComboBox.setEnabled(false);
        }
		else
		{
			// Selects the device's current address. For a non-editable combo, an address that is
			// not in the list leaves the first entry selected, and the item event this may fire is
			// ignored while setup is running.
			this.PollingIPComboBox.setSelectedItem(DeviceData.getIpAddr());

		}

       // Mode 0 means the global access password is used. Ticking the box fires
       // GlobalAccessPasswordCheckBoxItemStateChanged, which clears and disables both credential
       // fields. Because setup is still running, it does not set DoChangeAccessPassword.
       if( MainUI.httpClt.DeviceParameters.AccessPasswordMode==0 )
       {
           GlobalAccessPasswordCheckBox.setSelected(true);
           AccessPasswordField.setEnabled(false);
		   
		   // InitializeFinished is still false at this point, so this makes the user name field
		   // non-editable. Unticking the check box later makes it editable again.
		   AccessUserName.setEditable(InitializeFinished);
       }
       else
       {
           // Any mode other than 0 shows the device's own user name and password. The box is
           // already unticked, so no item event fires here.
           GlobalAccessPasswordCheckBox.setSelected(false);
		   AccessUserName.setText(MainUI.httpClt.DeviceParameters.AccessUsername);
           AccessPasswordField.setText(MainUI.httpClt.DeviceParameters.AccessPassword);
       }

    }
    
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        // All widgets are created first, because the layouts built below refer to many of them at
        // once.
        DevicePropertiesTabbedPane = new JTabbedPane();
        PropertiesScrollPane = new JScrollPane();
        DeviceParametersPanel = new JPanel();
        IPLabel = new JLabel();
        ModelNameLabel = new JLabel();
        MACLabel = new JLabel();
        SettingScrollPane = new JScrollPane();
        DefaultButton = new JButton();
        SetSNMPBasePanel = new JPanel();
        jlblVersion = new JLabel();
        jlblUserName = new JLabel();
        jcmbSnmpVersion = new JComboBox<>();
        SetSNMPButton = new JButton();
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
        jLabelEncryptionType = new JLabel();
        jTxtEncryptionType = new JTextField();
        jtxtV3Password = new JPasswordField();
        jlblEncryptionKey = new JLabel();
        jTxtEnKey = new JPasswordField();
        DeviceConfigPanel = new JPanel();
        DeviceAliasLabel = new JLabel();
        DeviceAliasTextField = new JTextField();
        PollingIPLabel = new JLabel();
        PollingIPComboBox = new JComboBox<>();
        AccessPasswordLabel = new JLabel();
        AccessPasswordField = new JPasswordField();
        ApplyDeviceConfigButton = new JButton();
        GlobalAccessPasswordCheckBox = new JCheckBox();
        AccessUserName = new JTextField();
        AccessUserNameLabel = new JLabel();
        ApplyPollingIPConfigButton = new JButton();
        BottomPanel = new JPanel();
        CloseButton = new JButton();
        ChangeIconButton = new JButton();

        // Closing the window disposes the dialog, the same as pressing CloseButton.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);


        PropertiesScrollPane.setFont(MainUI.DefaultFont);

        // The first tab holds only the scroll pane. InitializeDeviceProperties later puts the
        // component table into its viewport.
        DevicePropertiesTabbedPane.addTab(MainUI.StringTable[67][10], PropertiesScrollPane);

        DeviceParametersPanel.setFont(MainUI.DefaultFont);
        // Font style 0 is Font.PLAIN, so these labels use a plain 11-point Dialog font instead of
        // MainUI.DefaultFont.
        IPLabel.setFont(new java.awt.Font("Dialog", 0, 11));

        ModelNameLabel.setFont(new java.awt.Font("Dialog", 0, 11));

        MACLabel.setFont(new java.awt.Font("Dialog", 0, 11));

        SettingScrollPane.setFont(MainUI.DefaultFont);
        DefaultButton.setFont(new java.awt.Font("Dialog", 0, 11));
        DefaultButton.setText(MainUI.StringTable[67][5]);
        DefaultButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                DefaultButtonActionPerformed(evt);
            }
        });

        // In these GroupLayout calls, -1 is GroupLayout.DEFAULT_SIZE and -2 is PREFERRED_SIZE. So
        // (SettingScrollPane, -2, 347, -2) fixes the table width at 347, while DefaultButton can
        // grow up to Short.MAX_VALUE.
        GroupLayout DeviceParametersPanelLayout = new GroupLayout(DeviceParametersPanel);
        DeviceParametersPanel.setLayout(DeviceParametersPanelLayout);
        DeviceParametersPanelLayout.setHorizontalGroup(
            DeviceParametersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(DeviceParametersPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(DeviceParametersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(DeviceParametersPanelLayout.createSequentialGroup()
                        .addComponent(SettingScrollPane, -2, 347, -2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(DefaultButton, -1, 109, Short.MAX_VALUE))
                    .addGroup(DeviceParametersPanelLayout.createSequentialGroup()
                        .addComponent(IPLabel, -2, 135, -2)
                        .addGap(10, 10, 10)
                        .addComponent(ModelNameLabel, -2, 142, -2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(MACLabel, -2, 147, -2)))
                .addContainerGap())
        );
        // Vertically, the three device labels share one row above the table. The table's scroll
        // pane takes the remaining height, starting from 398.
        DeviceParametersPanelLayout.setVerticalGroup(
            DeviceParametersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, DeviceParametersPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(DeviceParametersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(MACLabel, -1, -1, Short.MAX_VALUE)
                    .addComponent(ModelNameLabel, -1, -1, Short.MAX_VALUE)
                    .addComponent(IPLabel, -1, 22, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(DeviceParametersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(SettingScrollPane, -1, 398, Short.MAX_VALUE)
                    .addComponent(DefaultButton))
                .addContainerGap())
        );
        // The second tab holds the parameters panel with its labels, table and Default button.
        DevicePropertiesTabbedPane.addTab(MainUI.StringTable[67][11], DeviceParametersPanel);

        SetSNMPBasePanel.setFont(MainUI.DefaultFont);
        jlblVersion.setFont(MainUI.DefaultFont);
        jlblVersion.setText(MainUI.StringTable[16][20]);

        jlblUserName.setFont(MainUI.DefaultFont);
        jlblUserName.setText(MainUI.StringTable[36][4]);

        jcmbSnmpVersion.setFont(MainUI.DefaultFont);
        // The order V1, V2c, V3 is what the index checks 0, 1 and 2 rely on.
        // SetSNMPButtonActionPerformed also relies on it when it sends the index plus one as the
        // version.
        jcmbSnmpVersion.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "V1", "V2c", "V3" }));
        jcmbSnmpVersion.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jcmbSnmpVersionItemStateChanged(evt);
            }
        });

        SetSNMPButton.setFont(MainUI.DefaultFont);
        SetSNMPButton.setText(MainUI.StringTable[3][6]);
        SetSNMPButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                SetSNMPButtonActionPerformed(evt);
            }
        });

        jtxtUserName.setFont(MainUI.DefaultFont);
        jlblReadCommunity.setFont(MainUI.DefaultFont);
        jlblReadCommunity.setText(MainUI.StringTable[16][21]);

        jtxtReadCommunity.setFont(MainUI.DefaultFont);
        // On each key release the read community is clipped to a UTF-8 byte limit by
        // jtxtReadCommunityKeyReleased.
        jtxtReadCommunity.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jtxtReadCommunityKeyReleased(evt);
            }
        });

        jlblWriteCommunity.setFont(MainUI.DefaultFont);
        jlblWriteCommunity.setText(MainUI.StringTable[16][22]);

        jtxtWriteCommunity.setFont(MainUI.DefaultFont);
        jtxtWriteCommunity.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jtxtWriteCommunityKeyReleased(evt);
            }
        });

        jlblSecurity.setFont(MainUI.DefaultFont);
        jlblSecurity.setText(MainUI.StringTable[16][18]);

        jcmbSecurity.setFont(MainUI.DefaultFont);
        // SetSNMPButtonActionPerformed maps these entries back to levels by their text. Renaming
        // an entry would therefore change which level is sent.
        jcmbSecurity.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "NoAuth", "AuthNoPriv", "AuthPriv" }));
        jcmbSecurity.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jcmbSecurityItemStateChanged(evt);
            }
        });

        jlblAuthType.setFont(MainUI.DefaultFont);
        jlblAuthType.setText(MainUI.StringTable[16][19]);

        jcmbAuthType.setFont(MainUI.DefaultFont);
        // The text "MD5" or "SHA" is turned back into auth type "1" or "2" when sending, so the
        // entry names must stay as they are.
        jcmbAuthType.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "MD5", "SHA" }));

        jlblV3Password.setFont(MainUI.DefaultFont);
        jlblV3Password.setText(MainUI.StringTable[16][17]);

        jLabelEncryptionType.setFont( MainUI.DefaultFont);
        jLabelEncryptionType.setText( MainUI.StringTable[36][11]);

        // The encryption type is a fixed "DES" label that the user cannot edit. Nothing in the
        // shown methods reads it back.
        jTxtEncryptionType.setEditable( false );
        jTxtEncryptionType.setFont(MainUI.DefaultFont);
        jTxtEncryptionType.setText( "DES" );

        jtxtV3Password.setFont(MainUI.DefaultFont);
        jtxtV3Password.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jtxtV3PasswordKeyReleased(evt);
            }
        });

        jlblEncryptionKey.setFont(MainUI.DefaultFont);
        jlblEncryptionKey.setText(MainUI.StringTable[36][9]);

        jTxtEnKey.setFont(MainUI.DefaultFont);
        jTxtEnKey.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jTxtEnKeyKeyReleased(evt);
            }
        });

        // The SNMP tab puts the labels in a left column, at least 119 wide, and the fields in a
        // right column. The version combo and the send button share the top row, 112 apart.
        GroupLayout SetSNMPBasePanelLayout = new GroupLayout(SetSNMPBasePanel);
        SetSNMPBasePanel.setLayout(SetSNMPBasePanelLayout);
        SetSNMPBasePanelLayout.setHorizontalGroup(
            SetSNMPBasePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(SetSNMPBasePanelLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(SetSNMPBasePanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jlblEncryptionKey, GroupLayout.Alignment.LEADING, -1, 119, Short.MAX_VALUE)
                    .addComponent(jLabelEncryptionType, GroupLayout.Alignment.LEADING, -1, 119, Short.MAX_VALUE)
                    .addComponent(jlblV3Password, GroupLayout.Alignment.LEADING, -1, 119, Short.MAX_VALUE)
                    .addComponent(jlblAuthType, GroupLayout.Alignment.LEADING, -1, 119, Short.MAX_VALUE)
                    .addComponent(jlblSecurity, GroupLayout.Alignment.LEADING, -1, 119, Short.MAX_VALUE)
                    .addComponent(jlblWriteCommunity, GroupLayout.Alignment.LEADING, -1, 119, Short.MAX_VALUE)
                    .addComponent(jlblReadCommunity, GroupLayout.Alignment.LEADING, -1, 119, Short.MAX_VALUE)
                    .addComponent(jlblUserName, GroupLayout.Alignment.LEADING, -1, 119, Short.MAX_VALUE)
                    .addComponent(jlblVersion, GroupLayout.Alignment.LEADING, -1, 119, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(SetSNMPBasePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(SetSNMPBasePanelLayout.createSequentialGroup()
                        .addComponent(jcmbSnmpVersion, -2, 91, -2)
                        .addGap(112, 112, 112)
                        .addComponent(SetSNMPButton, -2, 120, -2))
                    .addGroup(SetSNMPBasePanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addComponent(jTxtEnKey, GroupLayout.Alignment.LEADING, 0, 1, Short.MAX_VALUE)
                        .addComponent(jtxtV3Password, GroupLayout.Alignment.LEADING, 0, 0, Short.MAX_VALUE)
                        .addComponent(jTxtEncryptionType, GroupLayout.Alignment.LEADING)
                        .addComponent(jcmbAuthType, GroupLayout.Alignment.LEADING, 0, -1, Short.MAX_VALUE)
                        .addComponent(jcmbSecurity, GroupLayout.Alignment.LEADING, 0, -1, Short.MAX_VALUE)
                        .addComponent(jtxtReadCommunity, GroupLayout.Alignment.LEADING)
                        .addComponent(jtxtUserName, GroupLayout.Alignment.LEADING, -1, 174, Short.MAX_VALUE)
                        .addComponent(jtxtWriteCommunity, GroupLayout.Alignment.LEADING)))
                .addContainerGap())
        );
        // Each label and field pair sits on its own row, with 18-pixel gaps between rows and a
        // 36-pixel top margin.
        SetSNMPBasePanelLayout.setVerticalGroup(
            SetSNMPBasePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(SetSNMPBasePanelLayout.createSequentialGroup()
                .addGap(36, 36, 36)
                .addGroup(SetSNMPBasePanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jlblVersion)
                    .addComponent(jcmbSnmpVersion, -1, 29, Short.MAX_VALUE)
                    .addComponent(SetSNMPButton))
                .addGap(18, 18, 18)
                .addGroup(SetSNMPBasePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jlblUserName)
                    .addComponent(jtxtUserName, -2, -1, -2))
                .addGap(18, 18, 18)
                .addGroup(SetSNMPBasePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jlblReadCommunity)
                    .addComponent(jtxtReadCommunity, -2, -1, -2))
                .addGap(18, 18, 18)
                .addGroup(SetSNMPBasePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jlblWriteCommunity)
                    .addComponent(jtxtWriteCommunity, -2, -1, -2))
                .addGap(18, 18, 18)
                .addGroup(SetSNMPBasePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jlblSecurity)
                    .addComponent(jcmbSecurity, -2, -1, -2))
                .addGap(18, 18, 18)
                .addGroup(SetSNMPBasePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jlblAuthType)
                    .addComponent(jcmbAuthType, -2, -1, -2))
                .addGap(18, 18, 18)
                .addGroup(SetSNMPBasePanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jlblV3Password)
                    .addComponent(jtxtV3Password, -2, -1, -2))
                .addGap(18, 18, 18)
                .addGroup(SetSNMPBasePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelEncryptionType)
                    .addComponent(jTxtEncryptionType, -2, -1, -2))
                .addGap(18, 18, 18)
                .addGroup(SetSNMPBasePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jlblEncryptionKey)
                    .addComponent(jTxtEnKey, -2, -1, -2))
                .addGap(69, 69, 69))
        );
        // The third tab holds the SNMP settings panel.
        DevicePropertiesTabbedPane.addTab(MainUI.StringTable[25][3], SetSNMPBasePanel);

        DeviceConfigPanel.setFont(MainUI.DefaultFont);
        DeviceAliasLabel.setFont(MainUI.DefaultFont);
        DeviceAliasLabel.setText(MainUI.StringTable[69][7]);

        DeviceAliasTextField.setFont(MainUI.DefaultFont);
        // The alias field listens for key releases, which clip it to 128 UTF-8 bytes and enable
        // Apply, and for typed keys.
        DeviceAliasTextField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                DeviceAliasTextFieldKeyReleased(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                DeviceAliasTextFieldKeyTyped(evt);
            }
        });

        PollingIPLabel.setFont(MainUI.DefaultFont);
        PollingIPLabel.setText(MainUI.StringTable[67][20]);

        PollingIPComboBox.setFont(MainUI.DefaultFont);
        // A change of polling IP enables its Apply button once setup has finished in editor mode.
        PollingIPComboBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                PollingIPComboBoxItemStateChanged(evt);
            }
        });

        AccessPasswordLabel.setFont(MainUI.DefaultFont);
        AccessPasswordLabel.setText(MainUI.StringTable[67][19]);

        AccessPasswordField.setFont(MainUI.DefaultFont);
        // The password field handlers mark the access password as changed and limit it to 16
        // characters.
        AccessPasswordField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                AccessPasswordFieldKeyReleased(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                AccessPasswordFieldKeyTyped(evt);
            }
        });

        ApplyDeviceConfigButton.setFont(MainUI.DefaultFont);
        ApplyDeviceConfigButton.setText(MainUI.StringTable[3][6]);
        ApplyDeviceConfigButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ApplyDeviceConfigButtonActionPerformed(evt);
            }
        });

        GlobalAccessPasswordCheckBox.setFont(MainUI.DefaultFont);
        GlobalAccessPasswordCheckBox.setText(MainUI.StringTable[67][18]);
        // Toggling the global password box clears or enables the per-device credentials and marks
        // them as changed.
        GlobalAccessPasswordCheckBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                GlobalAccessPasswordCheckBoxItemStateChanged(evt);
            }
        });

        // The user name handlers refuse characters past 16 or those rejected by StringChecker, and
        // cut pasted text back to 16.
        AccessUserName.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                AccessUserNameKeyReleased(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                AccessUserNameKeyTyped(evt);
            }
        });

        AccessUserNameLabel.setFont(MainUI.DefaultFont);
        AccessUserNameLabel.setText(MainUI.StringTable[67][27]);

        ApplyPollingIPConfigButton.setFont(MainUI.DefaultFont);
        ApplyPollingIPConfigButton.setText(MainUI.StringTable[3][6]);
        ApplyPollingIPConfigButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ApplyPollingIPConfigButtonActionPerformed(evt);
            }
        });

        // The configuration tab stacks the alias row, the global box, the credentials and their
        // Apply button, then the polling IP row and its own Apply button. Both buttons are fixed
        // at 120 wide.
        GroupLayout DeviceConfigPanelLayout = new GroupLayout(DeviceConfigPanel);
        DeviceConfigPanel.setLayout(DeviceConfigPanelLayout);
        DeviceConfigPanelLayout.setHorizontalGroup(
            DeviceConfigPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, DeviceConfigPanelLayout.createSequentialGroup()
                .addGroup(DeviceConfigPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(DeviceConfigPanelLayout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(ApplyPollingIPConfigButton, -2, 120, -2))
                    .addGroup(DeviceConfigPanelLayout.createSequentialGroup()
                        .addContainerGap(-1, Short.MAX_VALUE)
                        .addComponent(ApplyDeviceConfigButton, -2, 120, -2))
                    .addGroup(DeviceConfigPanelLayout.createSequentialGroup()
                        .addGap(28, 28, 28)
                        .addGroup(DeviceConfigPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(DeviceConfigPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                .addComponent(PollingIPLabel, -1, -1, Short.MAX_VALUE)
                                .addComponent(DeviceAliasLabel, GroupLayout.Alignment.LEADING, -2, 134, -2))
                            .addComponent(AccessPasswordLabel, -2, 134, -2)
                            .addComponent(AccessUserNameLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(DeviceConfigPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(DeviceAliasTextField)
                            .addComponent(GlobalAccessPasswordCheckBox, -1, 273, Short.MAX_VALUE)
                            .addComponent(PollingIPComboBox, 0, -1, Short.MAX_VALUE)
                            .addComponent(AccessUserName)
                            .addComponent(AccessPasswordField))))
                .addGap(37, 37, 37))
        );
        DeviceConfigPanelLayout.setVerticalGroup(
            DeviceConfigPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(DeviceConfigPanelLayout.createSequentialGroup()
                .addGap(45, 45, 45)
                .addGroup(DeviceConfigPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(DeviceAliasLabel)
                    .addComponent(DeviceAliasTextField, -2, -1, -2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(GlobalAccessPasswordCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(DeviceConfigPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(DeviceConfigPanelLayout.createSequentialGroup()
                        .addComponent(AccessUserName, -2, -1, -2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(DeviceConfigPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                            .addComponent(AccessPasswordLabel)
                            .addComponent(AccessPasswordField, -2, -1, -2)))
                    .addComponent(AccessUserNameLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(ApplyDeviceConfigButton)
                .addGap(26, 26, 26)
                .addGroup(DeviceConfigPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(PollingIPLabel)
                    .addComponent(PollingIPComboBox, -2, -1, -2))
                .addGap(18, 18, 18)
                .addComponent(ApplyPollingIPConfigButton)
                .addContainerGap(176, Short.MAX_VALUE))
        );
        // Axis 1 is SwingConstants.VERTICAL, so the user name and password fields are given the
        // same height.
        DeviceConfigPanelLayout.linkSize(1, new java.awt.Component[] {AccessPasswordField, AccessUserName});

        // The fourth tab holds the device configuration panel.
        DevicePropertiesTabbedPane.addTab(MainUI.StringTable[38][4], DeviceConfigPanel);

        CloseButton.setFont(new java.awt.Font("Dialog", 0, 11));
        CloseButton.setText(MainUI.StringTable[67][14]);
        CloseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                CloseButtonActionPerformed(evt);
            }
        });

        ChangeIconButton.setFont(new java.awt.Font("Dialog", 0, 11));
        ChangeIconButton.setText(MainUI.StringTable[70][0]);
        ChangeIconButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ChangeIconButtonActionPerformed(evt);
            }
        });

        // The bottom panel keeps the icon button on the left and the close button on the right,
        // pushed apart by a gap that can grow.
        GroupLayout BottomPanelLayout = new GroupLayout(BottomPanel);
        BottomPanel.setLayout(BottomPanelLayout);
        BottomPanelLayout.setHorizontalGroup(
            BottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(BottomPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(ChangeIconButton, -2, 161, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                .addComponent(CloseButton, -2, 120, -2)
                .addContainerGap())
        );
        BottomPanelLayout.setVerticalGroup(
            BottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(BottomPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(BottomPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(ChangeIconButton)
                    .addComponent(CloseButton))
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        // The tab pane fills the dialog above the bottom panel, whose height is fixed at 38 with 6
        // pixels below it.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(DevicePropertiesTabbedPane)
            .addComponent(BottomPanel, -1, -1, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(DevicePropertiesTabbedPane)
                .addGap(0, 0, 0)
                .addComponent(BottomPanel, -2, 38, -2)
                .addGap(6, 6, 6))
        );

        // pack sizes the dialog to the preferred sizes of these layouts. The tables added later
        // scroll inside their fixed-size panes.
        pack();
    }

    /**
     * Clips both communities, checks the V3 length rules, turns the combo choices into numeric
     * strings and sends every field in one SnmpDetail. The communities are written back clipped
     * even when a check below stops the send.
     */
    private void SetSNMPButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        SnmpDetail paramSNMP = new SnmpDetail();
        
        paramSNMP.DeviceID  = DeviceID;
        
        String SecurityLevel = "1";
        String SNMP_Auth_Type = "1";
        // The V3 password is read from the password field's char array and turned into a String
        // for sending.
        String V3Password = new String ( jtxtV3Password.getPassword() );
                
        // Clips to the index that stringClipper.getCharIndex returns for a limit of 30. This is
        // the same cut the key handler applies, and here it also covers text that was filled in
        // from the server.
        jtxtReadCommunity.setText( jtxtReadCommunity.getText().substring( 0,
			                     stringClipper.getCharIndex(
			                     jtxtReadCommunity.getText(),
				                 30) ) );
        
		jtxtWriteCommunity.setText( jtxtWriteCommunity.getText().substring( 0,
				                  stringClipper.getCharIndex(
				                  jtxtWriteCommunity.getText(),
				                  30)) );         
         
         // V3 with AuthPriv needs an encryption key of at least 8 characters
         if ( jTxtEnKey.getText().length() < 8 &&
              jcmbSnmpVersion.getSelectedIndex() == 2 &&
              jcmbSecurity.getSelectedIndex() == 2 )
         {
            // For example, V3 with AuthPriv and a seven-character key stops here, before the
            // password is checked, so only one message is shown per press.
            JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[53][3]);
            return;
         }

         // V3 with AuthNoPriv or AuthPriv needs a password of at least 8 characters
         if (V3Password.length() < 8 &&
             jcmbSnmpVersion.getSelectedIndex() == 2 &&
            (jcmbSecurity.getSelectedIndex() == 1 ||
             jcmbSecurity.getSelectedIndex() == 2) )
         {
            JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[53][8]);
            return;
         }       
                
            // The level comes from the selected entry's text. If no text matches, the initial "1"
            // is kept.
            if (jcmbSecurity.getSelectedItem().toString().equalsIgnoreCase("NoAuth"))
                SecurityLevel = "1";
            else if (jcmbSecurity.getSelectedItem().toString().equalsIgnoreCase("AuthNoPriv"))
                SecurityLevel = "2";
            else if (jcmbSecurity.getSelectedItem().toString().equalsIgnoreCase("AuthPriv"))
                SecurityLevel = "3";

            if (jcmbAuthType.getSelectedItem().toString().equalsIgnoreCase("MD5"))
                SNMP_Auth_Type = "1";
            else if (jcmbAuthType.getSelectedItem().toString().equalsIgnoreCase("SHA"))
                SNMP_Auth_Type = "2";
            
            paramSNMP.GetCommunity = jtxtReadCommunity.getText();
            paramSNMP.SetCommunity = jtxtWriteCommunity.getText();
            paramSNMP.Security_Level = SecurityLevel;
            paramSNMP.Auth_Type = SNMP_Auth_Type;
            // For example, V2c at index 1 is sent as "2".
            paramSNMP.Vsersion = (jcmbSnmpVersion.getSelectedIndex() + 1 )+ ""; //for 1,2,3
            // Every field is sent whatever the version, including values held in disabled fields,
            // such as the communities when V3 is chosen.
            paramSNMP.Password = V3Password;
            paramSNMP.User = jtxtUserName.getText();
            paramSNMP.EncrptKey = jTxtEnKey.getText();
            
          MainUI.httpClt.SetDeviceSNMPConfig( paramSNMP );
          
    }

    /**
     * Swing sends a DESELECTED and then a SELECTED event for each change, so this runs twice. It
     * reads the current index rather than the event, so both runs leave the same state.
     */
    private void jcmbSnmpVersionItemStateChanged(java.awt.event.ItemEvent evt)
    {
		int securityLevel;

		if( ( jcmbSnmpVersion.getSelectedIndex() == 0 ) || 
                    ( jcmbSnmpVersion.getSelectedIndex() == 1 ) ) 
		{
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
                        jLabelEncryptionType.setEnabled( false );
                        jTxtEncryptionType.setEnabled( false );
		}
		else if( jcmbSnmpVersion.getSelectedIndex() == 2  )  
		{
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
			jLabelEncryptionType.setEnabled( true );
			jTxtEncryptionType.setEnabled( false );
			jlblEncryptionKey.setEnabled(true); 
			jTxtEnKey.setEnabled(true);
			// The security level index picks which of the V3 fields stay enabled once V3 is
			// chosen.
			securityLevel = jcmbSecurity.getSelectedIndex();

			switch( securityLevel )
			{
				case 0:
					jtxtV3Password.setEnabled(false);
					jcmbAuthType.setEnabled(false);
					jTxtEnKey.setEnabled (false);
					break;
				case 1:
					jtxtV3Password.setEnabled(true);
					jcmbAuthType.setEnabled(true);
					jTxtEnKey.setEnabled (false);
					break;
				case 2:
					jtxtV3Password.setEnabled(true);
					jcmbAuthType.setEnabled(true);
					jTxtEnKey.setEnabled (true);
					break;
			}
		}

    }

    
    private void CloseButtonActionPerformed(ActionEvent evt)
    {
        // Only releases the dialog. Edits that were not applied are not sent.
        this.dispose();
    }

    private void ChangeIconButtonActionPerformed(ActionEvent evt)
    {
        // The icon dialog is parented to the first frame returned by Frame.getFrames(), not to
        // this dialog.
        java.awt.Frame[] frame = Frame.getFrames();
        
        ChangeDeviceIconDlg ChangeIconDlg = new ChangeDeviceIconDlg(frame[0],true,DeviceID);
        
        Image iconfImg = MainUI.getIconImg();
        
        ChangeIconDlg.setIconImage(iconfImg);
        
        // A null argument centers the icon dialog on the screen.
        ChangeIconDlg.setLocationRelativeTo(null);
        ChangeIconDlg.setVisible(true);
        
    }

    /**
     * Loads the server's default parameters into the table and sends them to this device. The
     * Default button is enabled only in editor mode.
     */
    private void DefaultButtonActionPerformed(ActionEvent evt)
    {
        // device_id 0 fetches the default parameters
        MainUI.httpClt.StartConnection(MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber +
                "/goform/device?action=parameters_get&device_id=" + "0", 
                HttpClient.CONNECTION_TYPE_DEVICE_PARAMETERS, false);
        
        // Row 0 is removed until none are left, because each removal shifts the remaining rows up
        // by one.
        while ( _DeviceParametersModel.getRowCount() != 0 ) {
            _DeviceParametersModel.removeRow( 0 );
        }
        
        // The rows are rebuilt in the same order as in InitializeDeviceParameters, so that indexes
        // 0 to 3 still match the four values read below.
        _DeviceParametersModel.addRow(new Object[] {  MainUI.StringTable[67][12],
                                                           MainUI.httpClt.DeviceParameters.icmp_interval });
       
        _DeviceParametersModel.addRow(new Object[] {  MainUI.StringTable[67][13],
                                                           MainUI.httpClt.DeviceParameters.snmp_interval });
        
        _DeviceParametersModel.addRow(new Object[] {  MainUI.StringTable[67][24],
                                                           MainUI.httpClt.DeviceParameters.icmp_unreachable_threshold });
       
        _DeviceParametersModel.addRow(new Object[] {  MainUI.StringTable[67][25],
                                                           MainUI.httpClt.DeviceParameters.snmp_unreachable_threshold });
        

        _DeviceParametersTable.repaint();
        
        // the defaults are only loaded into the table, so also send them to the device
        final int new_icmp_interval = Integer.parseInt(
                                       _DeviceParametersModel.getValueAt( 0, 1 ).toString());
        final int new_snmp_interval = Integer.parseInt( 
                                       _DeviceParametersModel.getValueAt( 1, 1 ).toString());
        final int new_icmp_threshold = Integer.parseInt(
                                       _DeviceParametersModel.getValueAt( 2, 1 ).toString());
        final int new_snmp_threshold = Integer.parseInt(
                                       _DeviceParametersModel.getValueAt( 3, 1 ).toString());

       if( MainUI.httpClt.SetDeviceParameters( DeviceID, new_icmp_interval, new_snmp_interval , new_icmp_threshold , new_snmp_threshold) ) 
            {
                 
            }
    }
        /**
         * Sets which V3 fields are usable for the chosen level. It does not check the version, so
         * when it fires during setup for a V1 or V2c device, the version block in
         * InitializeDeviceSNMPSettings then disables those fields again.
         */
        private void jcmbSecurityItemStateChanged(java.awt.event.ItemEvent evt)
        {
            switch (jcmbSecurity.getSelectedIndex())
            {
                case 0:
                    jtxtV3Password.setEnabled(false);
                    jcmbAuthType.setEnabled(false);
                    jTxtEnKey.setEnabled (false);
                break;
                case 1:
                    jtxtV3Password.setEnabled(true);
                    jcmbAuthType.setEnabled(true);
                    jTxtEnKey.setEnabled (false);
                    break;
                case 2:
                     jtxtV3Password.setEnabled(true);
                     jcmbAuthType.setEnabled(true);
                     jTxtEnKey.setEnabled (true);
                   
                    break;
             }
        
    }

    /**
     * Sends the alias if it changed and the access password settings if they were touched. The
     * button is disabled only when both steps succeed.
     */
    private void ApplyDeviceConfigButtonActionPerformed(ActionEvent evt)
    {
        boolean setAliasSuccess=true;
		boolean setAccessPasswordSuccess=true;
        // An unchanged alias is not sent and counts as a success.
        if( !DeviceAliasTextField.getText().equals( DeviceData.getAlias()))
            setAliasSuccess = DeviceData.webSetAlias(DeviceAliasTextField.getText(),true);

        int AccessPassMode;
           // A ticked box sends mode 0, the global password. An unticked box sends mode 1 with the
           // fields' user name and password.
           if( GlobalAccessPasswordCheckBox.isSelected() )
             AccessPassMode = 0;
           else
             AccessPassMode = 1;

		if(DoChangeAccessPassword)
			setAccessPasswordSuccess = DeviceData.setAccessPassword(AccessPassMode,AccessUserName.getText(),AccessPasswordField.getText());

		// On a failure the button stays enabled, so the user can press it again to retry.
		if(setAliasSuccess && setAccessPasswordSuccess)
            ApplyDeviceConfigButton.setEnabled(false);
        else
            ApplyDeviceConfigButton.setEnabled(true);

    }


    private void DeviceAliasTextFieldKeyTyped(KeyEvent evt)
    {
    }

    /**
     * Runs for both the deselected and the selected event of one change. Enabling the button twice
     * has the same effect as once.
     */
    private void PollingIPComboBoxItemStateChanged(java.awt.event.ItemEvent evt)
    {
		if(InitializeFinished && MainUI.bEditorMode)
		{
			ApplyPollingIPConfigButton.setEnabled(true);
		}

    }

    /**
     * After setup and in editor mode, any toggle counts as an access password change. The fields
     * are cleared or reopened whatever the mode.
     */
    private void GlobalAccessPasswordCheckBoxItemStateChanged(java.awt.event.ItemEvent evt)
    {
		if(InitializeFinished && MainUI.bEditorMode)
		{
			ApplyDeviceConfigButton.setEnabled(true);
			DoChangeAccessPassword = true;
		}
        // Ticking clears both credentials, so unticking later starts from empty fields rather than
        // the earlier values.
        if( GlobalAccessPasswordCheckBox.isSelected() )
        {
            AccessPasswordField.setText("");
            AccessUserName.setText("");
            AccessPasswordField.setEnabled( false );
            AccessUserName.setEnabled( false );
			
        }
		else
		{
			// setEditable(true) undoes the non-editable state that InitializeDeviceConfigurations
			// gave the user name field while setup was running.
			AccessUserName.setEnabled( true );
            AccessPasswordField.setEnabled( true );
			AccessUserName.setEditable(true);
		}

    }

    /**
     * Each typed key marks the password as changed, even if the text ends up the same.
     */
    private void AccessPasswordFieldKeyTyped(java.awt.event.KeyEvent evt)
    {
		if(InitializeFinished && MainUI.bEditorMode)
		{
			ApplyDeviceConfigButton.setEnabled(true);
			DoChangeAccessPassword = true;
		}
    }

    /**
     * The password is limited to 16 characters. For example, pasting 18 characters shows a message
     * and keeps the first 16.
     */
    private void AccessPasswordFieldKeyReleased(java.awt.event.KeyEvent evt)
    {
        int length = AccessPasswordField.getText().length();

        if( length > 16 )
		{
                        JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[57][7]);
                        String clearStr = new String( AccessPasswordField.getPassword(), 
                                                      0, 16);
                        
                        AccessPasswordField.setText( clearStr );
		}
    }

    /**
     * The read community is limited by its UTF-8 byte count, not its character count. For example,
     * 31 ASCII letters (31 bytes) are clipped, while 10 three-byte characters (30 bytes) are kept.
     */
    private void jtxtReadCommunityKeyReleased(java.awt.event.KeyEvent evt)
    {
         try
		{		
            if( jtxtReadCommunity.getText().getBytes("UTF-8").length > 30 )
		{
                        jtxtReadCommunity.setText( jtxtReadCommunity.getText().substring (0,
				            stringClipper.getCharIndex( jtxtReadCommunity.getText() ,
				            		                    30) ) );
                }
        }
        catch (java.io.UnsupportedEncodingException UEE)
        {
            System.out.println(UEE);
        } 
    }

    /**
     * The write community follows the same 30-byte UTF-8 limit and clipping as the read community.
     */
    private void jtxtWriteCommunityKeyReleased(java.awt.event.KeyEvent evt)
    {
		try
		{		
			if( jtxtWriteCommunity.getText().getBytes("UTF-8").length > 30 )
			{
				jtxtWriteCommunity.setText( jtxtWriteCommunity.getText().substring (0,
					                        stringClipper.getCharIndex( jtxtWriteCommunity.getText(),
					                                                    30)) );                
			}  
		}
		catch (java.io.UnsupportedEncodingException UEE)
		{
			System.out.println(UEE);
		}
		
    }

    /**
     * The V3 password is limited to 30 characters, not bytes. A pasted 31-character password keeps
     * its first 30.
     */
    private void jtxtV3PasswordKeyReleased(java.awt.event.KeyEvent evt)
    {
        if (
        jtxtV3Password.getText().length() > 30 )
        {
            jtxtV3Password.setText( new String ( jtxtV3Password.getPassword(),0, 30) );
        }
    }

    /**
     * The encryption key uses the same 30-character limit as the V3 password.
     */
    private void jTxtEnKeyKeyReleased(java.awt.event.KeyEvent evt)
    {
      if (
        jTxtEnKey.getText().length() > 30 )
        {
            jTxtEnKey.setText( new String ( jTxtEnKey.getPassword(),0, 30) );
        }
    }

    /**
     * The alias is cut to 128 UTF-8 bytes. Then, in editor mode, Apply is enabled on every key
     * release, arrow keys included, without comparing the text to the current alias.
     */
    private void DeviceAliasTextFieldKeyReleased(KeyEvent evt) {
                 try
		{		
                    if( DeviceAliasTextField.getText().getBytes("UTF-8").length > 128 )
		    {
                        DeviceAliasTextField.setText( 
                                                 DeviceAliasTextField.getText().substring (0,stringClipper.getCharIndex(DeviceAliasTextField.getText(),128)) );
                    }
                }
		catch (java.io.UnsupportedEncodingException UEE)
		{
			System.out.println(UEE);
		}
                  if( MainUI.bEditorMode )
                    ApplyDeviceConfigButton.setEnabled(true);
          
    }

    /**
     * Consuming a typed key stops the character from being inserted. A 17th character, or any
     * character StringChecker.validate rejects, is refused. The change is still flagged in editor
     * mode even when the key was refused.
     */
    private void AccessUserNameKeyTyped(java.awt.event.KeyEvent evt) {
              if( (AccessUserName.getText().length() >= 16 ) ||
		  !StringChecker.validate(Character.toString(evt.getKeyChar()))  )
              {
                    evt.consume ( );
              }
              if(InitializeFinished && MainUI.bEditorMode)
              {
                    ApplyDeviceConfigButton.setEnabled(true);
                    DoChangeAccessPassword = true;
              }

    }

    /**
     * Catches text that got past the typed-key check, such as a paste, by showing a message and
     * keeping the first 16 characters.
     */
    private void AccessUserNameKeyReleased(java.awt.event.KeyEvent evt) {
                   if( AccessUserName.getText().length() > 16 )
					{
                        JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[57][23]);
                        AccessUserName.setText(AccessUserName.getText().substring(0, 16) );
					}

    }

    /**
     * Sends the selected polling IP only when it differs from the device's current IP. Choosing
     * the current IP sends nothing and leaves the button enabled.
     */
    private void ApplyPollingIPConfigButtonActionPerformed(java.awt.event.ActionEvent evt) {
        boolean setPollingIpSuccess = false;
        if(this.PollingIPComboBox.getItemCount() > 0)
        {
            String pollingIp = this.PollingIPComboBox.getSelectedItem().toString();
            if(pollingIp != null && !pollingIp.equals(DeviceData.getIpAddr()))
                setPollingIpSuccess = MainUI.httpClt.ChangePollingIP(DeviceID,this.PollingIPComboBox.getSelectedItem().toString());
        }
        if(setPollingIpSuccess)
            ApplyPollingIPConfigButton.setEnabled(false);
        else
            ApplyPollingIPConfigButton.setEnabled(true);

    }

    
	/**
	 * Set after setup by toggling the global box or by typing a user name or password in editor
	 * mode. No shown code resets it, so once set, every later Apply sends the access password
	 * again.
	 */
	private boolean DoChangeAccessPassword = false;
    private JPasswordField AccessPasswordField;
    private JLabel AccessPasswordLabel;
    private JTextField AccessUserName;
    private JLabel AccessUserNameLabel;
    private JButton ApplyDeviceConfigButton;
    private JButton ApplyPollingIPConfigButton;
    private JPanel BottomPanel;
    private JButton ChangeIconButton;
    private JButton CloseButton;
    private JButton DefaultButton;
    private JLabel DeviceAliasLabel;
    private JTextField DeviceAliasTextField;
    private JPanel DeviceConfigPanel;
    private JPanel DeviceParametersPanel;
    private JTabbedPane DevicePropertiesTabbedPane;
    private JCheckBox GlobalAccessPasswordCheckBox;
    private JLabel IPLabel;
    private JLabel MACLabel;
    private JLabel ModelNameLabel;
    /**
     * Holds the IP strings returned by the polling_ip_get request. It is disabled when there are
     * fewer than two of them.
     */
    private JComboBox PollingIPComboBox;
    private JLabel PollingIPLabel;
    private JScrollPane PropertiesScrollPane;
    private JPanel SetSNMPBasePanel;
    private JButton SetSNMPButton;
    private JScrollPane SettingScrollPane;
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
    
    /**
     * The shared main window instance. Its httpClt carries every server call and the
     * DeviceParameters object that the tabs are filled from.
     */
    private MxViewUI MainUI;
    /**
     * The key used for the DevicesTable lookup and passed with every request this dialog sends.
     */
    private String DeviceID;
    /**
     * Null when the ID is not in DevicesTable. In that case the constructor skips every Initialize
     * method.
     */
    private MXviewDeviceData DeviceData;
    private SortableTable _DevicePropertiesTable;
    private DefaultTableModel _DevicePropertiesModel;
    private JTable _DeviceParametersTable;
    /**
     * The parameter table model. Its rows 0 to 3 must keep their fixed order, because
     * fireTableCellUpdated and DefaultButtonActionPerformed read them by index.
     */
    private DefaultTableModel _DeviceParametersModel;  

    /**
     * Text shown in a field when the server sends two quote characters for an empty value.
     */
    private String BlankStr = "";
	/**
	 * False during construction, so the handlers that test it ignore events fired while fields are
	 * being filled. It becomes true at the end of the constructor.
	 */
	private boolean InitializeFinished = false;
}
