/*
 * Collects an IP address, a device model, a target group and SNMP credentials in a dialog, then
 * posts an "add" request to the server's /goform/device endpoint. The constructor fetches the
 * device definitions through a CGI call, sorts them into the model combo box behind an UNKNOWN
 * entry, fills the group list from the shared group table, and copies the server's current SNMP
 * configuration into the form. The version and security-level combo boxes enable or disable the
 * credential fields, so only the inputs that fit the chosen SNMP version and level can be edited.
 * Pressing Add checks the IP and, for SNMPv3, the password and key lengths before it builds the
 * form-encoded body. The server's reply decides whether the dialog closes or shows a localized
 * error.
 */
package UI;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewGETConnection;

import RaldeVel.SnmpDetail;

import XMLParser.MXview_XML_Parser;
import XMLParser.XMLItem;

import com.jidesoft.field.IPTextField;
import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.device.menu.DEVICE_DEF;
import com.peldara.net.MXview.device.menu.UNKNOWN_DEVICE_DEF;
import com.peldara.net.MXview.utility.checkValid;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.xml.sax.InputSource;

/**
 * The Swing handlers run on the event dispatch thread, so the network calls made from the
 * constructor's callers and from the Add button block the interface until they return.
 */
public class AddIndividualDeviceDlg extends JDialog
{

    /**
     * Shared main-window singleton. It supplies the default font, the localized StringTable, the
     * HTTP client with its group table and SNMP config, the server protocol, address and port, and
     * the session hash sent as a cookie.
     */
    private MxViewUI      MainUI;
    /**
     * Optional position for the new device. When it is non-null, its x and y are sent as pos_x and
     * pos_y. When it is null, the request carries no position at all.
     */
    private Point         doc;

    /**
     * Device definitions parsed from the server, kept in arrival order until init_model_combobox
     * sorts them in place. The constructor fills the vector once and nothing refills it later.
     */
    private Vector<DEVICE_DEF> device_model_vector = null;

    /**
     * Creates new form AddIndividualDeviceDlg
     */
    public AddIndividualDeviceDlg(Frame parent, boolean modal, Point doc)
    {
        super( parent, modal );
        // Must run first, because every line below sets fonts, text or items on components that
        // initComponents creates.
        initComponents();

        // Fetched after initComponents, which never reads it. Every later step takes its fonts,
        // strings and server state from this instance.
        MainUI = MxViewUI.getInstance();
        device_model_vector = new Vector<DEVICE_DEF>();
        this.doc = doc;

        // The localized captions replace the English defaults set in initComponents, and each
        // control gets the main window's default font.
        this.DiscoveryButton.setFont( this.MainUI.DefaultFont );
        this.DiscoveryButton.setText( this.MainUI.StringTable[29][4] );
        this.CancelButton.setFont( this.MainUI.DefaultFont );
        this.CancelButton.setText( this.MainUI.StringTable[41][5] );

        this.IPPanel.setFont( this.MainUI.DefaultFont );
        this.jlblVersion.setFont( this.MainUI.DefaultFont );
        this.jlblVersion.setText( this.MainUI.StringTable[36][1] );
        this.jlblUserName.setFont( this.MainUI.DefaultFont );
        this.jlblUserName.setText( this.MainUI.StringTable[36][4] );
        this.jlblRead.setFont( this.MainUI.DefaultFont );
        this.jlblRead.setText( this.MainUI.StringTable[36][2] );
        this.jlblWrite.setFont( this.MainUI.DefaultFont );
        this.jlblWrite.setText( this.MainUI.StringTable[36][3] );
        this.jlblEncry.setFont( this.MainUI.DefaultFont );
        this.jlblEncry.setText( this.MainUI.StringTable[36][8] );
        this.jlblPwd.setFont( this.MainUI.DefaultFont );
        this.jlblPwd.setText( this.MainUI.StringTable[36][6] );
        this.jlblAuth.setFont( this.MainUI.DefaultFont );
        this.jlblAuth.setText( this.MainUI.StringTable[36][5] );
        this.jlblDataKey.setFont( this.MainUI.DefaultFont );
        this.jlblDataKey.setText( this.MainUI.StringTable[36][9] );
        this.jLabelEncryptionType.setFont( this.MainUI.DefaultFont );
        this.jLabelEncryptionType.setText( this.MainUI.StringTable[36][11] );
        // The encryption type field shows the fixed text DES and is read-only. SendAddRequest
        // never reads it, so it only informs the user.
        this.jTxtEncryptionType.setFont( this.MainUI.DefaultFont );
        this.jTxtEncryptionType.setText( "DES" );
        this.jTxtEncryptionType.setEditable( false );
        this.Label_IPAddress.setText( this.MainUI.StringTable[11][48] );
        this.Label_AssignModel.setText( this.MainUI.StringTable[11][49] );
        this.Label_AssignGroup.setText( this.MainUI.StringTable[11][50] );
        // Replaces the English title border with the localized one. The two zeros have the same
        // values as TitledBorder.DEFAULT_JUSTIFICATION and DEFAULT_POSITION used in
        // initComponents.
        this.SNMPPanel.setBorder( BorderFactory.createTitledBorder( null, this.MainUI.StringTable[11][51],
                0, 0, new Font( "Dialog", 0, 12 ) ) );

        // Has to come before init_model_combobox, which builds the combo entries from the
        // device_model_vector this call fills.
        this.init_device_def_model();

        this.init_model_combobox();
        // Group names come from the keys of GroupTable, and any key whose lookup gives null is
        // skipped. Items appear in the enumeration order of the table, with no sorting.
        Enumeration groupEnum = this.MainUI.httpClt.GroupTable.keys();
        while ( groupEnum.hasMoreElements() )
        {
            MXviewGroupData GroupData = this.MainUI.httpClt.GroupTable.get( groupEnum.nextElement().toString() );
            if ( GroupData != null )
            {
                this.GroupComboBox.addItem( GroupData.Group_Name );
            }
        }
        // Preselects the group named like the currently selected topology tab. A non-editable
        // JComboBox ignores a value that is not in its list, so a tab title with no matching group
        // leaves the first group selected.
        this.GroupComboBox.setSelectedItem( this.MainUI.topologyTabb.getTitleAt( this.MainUI.topologyTabb.getSelectedIndex() ) );

        // Runs after initComponents has attached the item listeners, so the selections made inside
        // it also drive the enable/disable handlers.
        InitSNMPSettins();

        setFocusable( true );
        // The dialog must be focusable for key events to reach the DialogKeyAdapter built from
        // this dialog.
        addKeyListener( new DialogKeyAdapter( this ) );

    }

    /**
     * Asks the server for device definitions through a "device"/"device_def_get" CGI call. It
     * turns the flat parse result into DEVICE_DEF objects appended to device_model_vector, so each
     * call adds to whatever is already in the vector.
     */
    private void init_device_def_model()
    {
        MXviewGETConnection connection = new MXviewGETConnection();
        MXviewCGIVars CGIVars = new MXviewCGIVars();

        CGIVars.setCGIType( "device" );
        CGIVars.setCGIaction( "device_def_get" );
        CGIVars.setTimeout( 10000 );
        // The whole response string is fetched before parsing starts; the timeout value handed to
        // the CGI variables is 10000.
        StringReader strReader = new StringReader( connection.getContentResponse( CGIVars ) );

        // Only these four tags are requested from the parser. The items come back as one flat
        // sequence of tag/value pairs in document order, with no nesting.
        String[] TagArray = { "Type", "OID", "File", "Abstract_Type" };
        InputSource XMLSource = new InputSource( strReader );
        MXview_XML_Parser CoreParser = new MXview_XML_Parser( TagArray, XMLSource );
        Vector<XMLItem> XMLParseResult = CoreParser.doParse();
        XMLItem item = null;
        DEVICE_DEF device_def = null;

        // Each Type item starts a new definition, and the OID, File and Abstract_Type items that
        // follow attach to the most recent one. Items seen before the first Type are dropped,
        // because device_def is still null. For example, Type A, OID 1.3, Type B, File b.xml
        // yields A with oid 1.3 and B with filename b.xml.
        for ( int i = 0; i < XMLParseResult.size(); i++ )
        {
            item = XMLParseResult.elementAt( i );

            if ( item.getTagName().equals( "Type" ) )
            {
                device_def = new DEVICE_DEF();
                device_def.type = item.getValue();
                // Added to the vector at once, so the field items that follow fill in the very
                // object already stored there.
                this.device_model_vector.add( device_def );
            }
            else if ( item.getTagName().equals( "OID" ) )
            {
                if ( device_def != null )
                {
                    device_def.oid = item.getValue();
                }
            }
            else if ( item.getTagName().equals( "File" ) )
            {
                if ( device_def != null )
                {
                    device_def.filename = item.getValue();
                }
            }
            else if ( item.getTagName().equals( "Abstract_Type" ) )
            {
                if ( device_def != null )
                {
                    try
                    {
                        // Normalised to a 0/1 flag: "5" becomes 1 and "0" stays 0. Non-numeric
                        // text such as "x" throws NumberFormatException, which the catch turns
                        // into 0, so such a definition is treated as a real device.
                        device_def.abstract_type = Integer.parseInt( item.getValue() );
                        if ( device_def.abstract_type != 0 )
                        {
                            device_def.abstract_type = 1;
                        }
                    }
                    catch ( NumberFormatException nfe )
                    {
                        device_def.abstract_type = 0;
                    }
                }
            }

        }

    }

    /**
     * Builds the model combo: the UNKNOWN entry first, then the sorted definitions whose
     * abstract_type is 0. Definitions flagged 1 stay in the vector but never appear in the list.
     */
    private void init_model_combobox()
    {
        DefaultComboBoxModel boxModel = new DefaultComboBoxModel();
        // A subList over the full range is a view backed by the vector. Sorting it therefore
        // reorders device_model_vector itself.
        List<DEVICE_DEF> modelList = device_model_vector.subList( 0, device_model_vector.size() );

        // add the UNKNOWN in default
        Collections.sort( modelList, new ModelComparator() );
        // The UNKNOWN entry is added before the loop and takes no part in the sort, so it always
        // sits at index 0.
        DEVICE_DEF device_def = new UNKNOWN_DEVICE_DEF();
        boxModel.addElement( device_def );

        for ( int i = 0; i < modelList.size(); i++ )
        {
            device_def = modelList.get( i );
            // Null entries in the vector are skipped rather than added to the model.
            if ( device_def != null )
            {
                // only show real device
                if ( device_def.abstract_type == 0 )
                {
                    boxModel.addElement( device_def );
                }
            }
        }

        // Installing a new model replaces any earlier entries, so calling this again rebuilds the
        // list from the current vector.
        this.modelComboBox.setModel( boxModel );
        // default show to "UNKNOWN"
        this.modelComboBox.setSelectedIndex( 0 );
    }

    private class ModelComparator implements Comparator
    {
        @Override
        public int compare(Object o1, Object o2)
        {
            DEVICE_DEF def1 = (DEVICE_DEF) o1;
            DEVICE_DEF def2 = (DEVICE_DEF) o2;

            if ( !def1.oid.isEmpty() && !def2.oid.isEmpty() )
            {
                if ( oidLength( def1.oid ) == oidLength( def2.oid ) )
                {
                    return def1.type.compareTo( def2.type );
                }
                // The sign of the part-count difference gives the order. Part counts are small, so
                // the subtraction cannot overflow.
                return oidLength( def1.oid ) - oidLength( def2.oid );

            }
            else if ( def1.oid.isEmpty() && !def2.oid.isEmpty() )
            {
                return -1;
            }
            else if ( def2.oid.isEmpty() && !def1.oid.isEmpty() )
            {
                return 1;
            }

            return 0;
        }

        private int oidLength(String oid)
        {
            // Splits on a literal dot. Trailing empty strings are dropped, so "1.3." counts as 2
            // parts. Callers test isEmpty first, so an empty OID never reaches this method.
            String[] oidString = oid.split( "\\." );
            return oidString.length;
        }
    }

    /**
     * Makes httpClt refresh SnmpConfig from the server, then copies it into the form. A value
     * equal to two double-quote characters is shown as an empty field, and any other value is
     * copied as it is.
     */
    private void InitSNMPSettins()
    {
        this.MainUI.httpClt.GetSnmpConfig();
        if ( this.MainUI.httpClt.SnmpConfig.GetCommunity.equalsIgnoreCase( "\"\"" ) )
        {
            this.jtxtReadCommunity.setText( "" );
        }
        else
        {
            this.jtxtReadCommunity.setText( this.MainUI.httpClt.SnmpConfig.GetCommunity );
        }

        if ( this.MainUI.httpClt.SnmpConfig.SetCommunity.equalsIgnoreCase( "\"\"" ) )
        {
            this.jtxtWriteCommunity.setText( "" );
        }
        else
        {
            this.jtxtWriteCommunity.setText( this.MainUI.httpClt.SnmpConfig.SetCommunity );
        }
        // The user name is copied without the quote-pair check applied to the other text fields.
        this.jtxtUserName.setText( this.MainUI.httpClt.SnmpConfig.User );

        // An Auth_Type other than "1" or "2" leaves the combo at its current selection, which is
        // MD5 at index 0 by default.
        if ( this.MainUI.httpClt.SnmpConfig.Auth_Type.equalsIgnoreCase( "1" ) )
        {
            this.jcmbAuth.setSelectedIndex( 0 ); // MD5
        }
        else if ( this.MainUI.httpClt.SnmpConfig.Auth_Type.equalsIgnoreCase( "2" ) )
        {
            this.jcmbAuth.setSelectedIndex( 1 ); // SHA
        }

        // A change of index here fires jcmbSecurityItemStateChanged, which can enable the
        // password, key and auth fields. The version switch below runs afterwards and disables
        // them again for V1 and V2c.
        if ( this.MainUI.httpClt.SnmpConfig.Security_Level.equalsIgnoreCase( "1" ) )
        {
            this.jcmbSecurity.setSelectedIndex( 0 ); // NoAuth
        }
        else if ( this.MainUI.httpClt.SnmpConfig.Security_Level.equalsIgnoreCase( "2" ) )
        {
            this.jcmbSecurity.setSelectedIndex( 1 ); // AuthNoPriv
        }
        else if ( this.MainUI.httpClt.SnmpConfig.Security_Level.equalsIgnoreCase( "3" ) )
        {
            this.jcmbSecurity.setSelectedIndex( 2 ); // AuthPriv
        }

        if ( this.MainUI.httpClt.SnmpConfig.EncrptKey.equalsIgnoreCase( "\"\"" ) )
        {
            this.jTxtEncrpKey.setText( "" );
        }
        else
        {
            this.jTxtEncrpKey.setText( this.MainUI.httpClt.SnmpConfig.EncrptKey );
        }

        if ( this.MainUI.httpClt.SnmpConfig.Password.equalsIgnoreCase( "\"\"" ) )
        {
            this.jPwd.setText( "" );
        }
        else
        {
            this.jPwd.setText( this.MainUI.httpClt.SnmpConfig.Password );
        }

        // Integer.parseInt throws NumberFormatException for non-numeric version text, and the
        // exception propagates out of the constructor. A number other than 1, 2 or 3 matches no
        // case and leaves every field as it was.
        switch ( Integer.parseInt( this.MainUI.httpClt.SnmpConfig.Vsersion ) )
        {
            case 1:
                // Index 0 is already selected by default, so this call fires no item event. That
                // is why the fields are disabled explicitly rather than left to the handler.
                this.jcmbVersion.setSelectedIndex( 0 );
                this.jcmbSecurity.setEnabled( false );
                this.jPwd.setEnabled( false );
                this.jcmbAuth.setEnabled( false );
                this.jTxtEncrpKey.setEnabled( false );
                break;
            case 2:
                this.jcmbVersion.setSelectedIndex( 1 );
                this.jcmbSecurity.setEnabled( false );
                this.jPwd.setEnabled( false );
                this.jcmbAuth.setEnabled( false );
                this.jTxtEncrpKey.setEnabled( false );
                break;
            case 3:
                // For V3 the community fields are disabled. The nested switch repeats
                // jcmbSecurityItemStateChanged for the current level, because that handler does
                // not run when the security index did not change.
                this.jcmbVersion.setSelectedIndex( 2 );
                this.jtxtReadCommunity.setEnabled( false );
                this.jtxtWriteCommunity.setEnabled( false );

                switch ( this.jcmbSecurity.getSelectedIndex() )
                {
                    case 0:
                        this.jTxtEncrpKey.setEnabled( false );
                        this.jPwd.setEnabled( false );
                        this.jcmbAuth.setEnabled( false );
                        break;
                    case 1:
                        this.jPwd.setEnabled( true );
                        this.jTxtEncrpKey.setEnabled( false );
                        this.jcmbAuth.setEnabled( true );
                        break;
                    case 2:
                        this.jPwd.setEnabled( true );
                        this.jcmbAuth.setEnabled( true );
                        this.jTxtEncrpKey.setEnabled( true );
                        break;
                }
                break;

        }

    }

    /**
     * Creates and lays out every component and wires the listeners to the handler methods below.
     * The English texts set here are defaults that the constructor overwrites with localized
     * strings.
     */
    private void initComponents()
    {

        jButton1 = new JButton();
        IPPanel = new JPanel();
        IPTextField = new IPTextField();
        GroupSelectionPanel = new JPanel();
        GroupComboBox = new JComboBox();
        CancelButton = new JButton();
        DiscoveryButton = new JButton();
        SNMPPanel = new JPanel();
        jlblVersion = new JLabel();
        jcmbVersion = new JComboBox();
        jlblRead = new JLabel();
        jlblWrite = new JLabel();
        jtxtWriteCommunity = new JTextField();
        jtxtReadCommunity = new JTextField();
        jlblUserName = new JLabel();
        jtxtUserName = new JTextField();
        jlblEncry = new JLabel();
        jcmbSecurity = new JComboBox();
        jPwd = new JPasswordField();
        jlblPwd = new JLabel();
        jcmbAuth = new JComboBox();
        jlblAuth = new JLabel();
        jlblDataKey = new JLabel();
        jLabelEncryptionType = new JLabel();
        jTxtEncryptionType = new JTextField();
        jTxtEncrpKey = new JPasswordField();
        ModelPanel = new JPanel();
        modelComboBox = new JComboBox();
        MainSeparator = new JSeparator();
        Label_AssignModel = new JLabel();
        Label_AssignGroup = new JLabel();
        Label_IPAddress = new JLabel();

        jButton1.setText( "jButton1" );

        // Closing through the window frame disposes the dialog, just as Cancel does, without
        // sending anything.
        setDefaultCloseOperation( javax.swing.WindowConstants.DISPOSE_ON_CLOSE );
        setResizable( false );

        IPPanel.setBorder( BorderFactory.createEmptyBorder( 1, 1, 1, 1 ) );

        IPTextField.setFont( new Font( "Dialog", 0, 12 ) );

        GroupLayout IPPanelLayout = new GroupLayout( IPPanel );
        IPPanel.setLayout( IPPanelLayout );
        // The IP field stretches to the panel width and has a preferred height of 28.
        IPPanelLayout.setHorizontalGroup( IPPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING )
                .addComponent( IPTextField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ) );
        IPPanelLayout.setVerticalGroup( IPPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING )
                .addComponent( IPTextField, GroupLayout.DEFAULT_SIZE, 28, Short.MAX_VALUE ) );

        GroupSelectionPanel.setBorder( BorderFactory.createEmptyBorder( 1, 1, 1, 1 ) );

        GroupComboBox.setFont( new Font( "Dialog", 0, 12 ) );

        GroupLayout GroupSelectionPanelLayout = new GroupLayout( GroupSelectionPanel );
        GroupSelectionPanel.setLayout( GroupSelectionPanelLayout );
        // The group combo has a preferred width of 331 and may stretch; vertically it keeps its
        // preferred height, with a flexible gap below.
        GroupSelectionPanelLayout
                .setHorizontalGroup( GroupSelectionPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING ).addComponent(
                        GroupComboBox, 0, 331, Short.MAX_VALUE ) );
        GroupSelectionPanelLayout
                .setVerticalGroup( GroupSelectionPanelLayout
                        .createParallelGroup( GroupLayout.Alignment.LEADING )
                        .addGroup( GroupSelectionPanelLayout.createSequentialGroup()
                                .addComponent( GroupComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE )
                                .addContainerGap( GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ) ) );

        CancelButton.setFont( new Font( "Dialog", 0, 12 ) );
        CancelButton.setText( "Cancel" );
        CancelButton.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                CancelButtonActionPerformed( evt );
            }
        } );

        DiscoveryButton.setFont( new Font( "Dialog", 0, 12 ) );
        DiscoveryButton.setText( "Add" );
        // The button captioned Add calls DiscoveryButtonActionPerformed, which validates the IP
        // and then sends the request.
        DiscoveryButton.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                DiscoveryButtonActionPerformed( evt );
            }
        } );

        SNMPPanel.setBorder( BorderFactory.createTitledBorder( null, "SNMP Settings",
                javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION,
                new Font( "Dialog", 0, 12 ) ) );

        jlblVersion.setFont( new Font( "Arial", 0, 12 ) );
        jlblVersion.setText( "Snmp Version" );

        jcmbVersion.setFont( new Font( "Dialog", 0, 12 ) );
        // Index i stands for SNMP version i+1, both when the form is loaded in InitSNMPSettins and
        // when it is sent in SendAddRequest: V1=0, V2c=1, V3=2.
        jcmbVersion.setModel( new DefaultComboBoxModel( new String[] { "V1", "V2c", "V3" } ) );
        jcmbVersion.addItemListener( new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent evt)
            {
                jcmbVersionItemStateChanged( evt );
            }
        } );

        jlblRead.setFont( new Font( "Arial", 0, 12 ) );
        jlblRead.setText( "Read Community" );

        jlblWrite.setFont( new Font( "Arial", 0, 12 ) );
        jlblWrite.setText( "Write Community" );

        jtxtWriteCommunity.setFont( new Font( "Dialog", 0, 12 ) );

        jtxtReadCommunity.setFont( new Font( "Dialog", 0, 12 ) );

        jlblUserName.setFont( new Font( "Arial", 0, 12 ) );
        jlblUserName.setText( "User Name" );

        jtxtUserName.setFont( new Font( "Dialog", 0, 12 ) );
        jtxtUserName.setText( "admin" );

        jlblEncry.setFont( new Font( "Arial", 0, 12 ) );
        jlblEncry.setText( "SNMP_Secutiry_Level" );

        jcmbSecurity.setFont( new Font( "Dialog", 0, 12 ) );
        // Entry order matters. InitSNMPSettins maps security levels 1, 2 and 3 to indexes 0, 1 and
        // 2, and both handlers switch on the index, while SendAddRequest matches the item text.
        jcmbSecurity.setModel( new DefaultComboBoxModel( new String[] { "NoAuth", "AuthNoPriv", "AuthPriv" } ) );
        jcmbSecurity.addItemListener( new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent evt)
            {
                jcmbSecurityItemStateChanged( evt );
            }
        } );

        jPwd.setFont( new Font( "Dialog", 0, 12 ) );

        jlblPwd.setFont( new Font( "Arial", 0, 12 ) );
        jlblPwd.setText( "Passoword" );

        jcmbAuth.setFont( new Font( "Dialog", 0, 12 ) );
        // MD5 at index 0 stands for auth type "1" and SHA at index 1 for "2", in both loading and
        // sending.
        jcmbAuth.setModel( new DefaultComboBoxModel( new String[] { "MD5", "SHA" } ) );

        jlblAuth.setFont( new Font( "Arial", 0, 12 ) );
        jlblAuth.setText( "Authentication" );

        jlblDataKey.setFont( new Font( "Arial", 0, 12 ) );
        jlblDataKey.setText( "Encryption key" );

        jLabelEncryptionType.setFont( new Font( "Dialog", 0, 12 ) );
        jLabelEncryptionType.setText( "Encryption type" );

        jTxtEncryptionType.setFont( new Font( "Dialog", 0, 12 ) );
        jTxtEncryptionType.setText( "DES" );

        jTxtEncrpKey.setFont( new Font( "Dialog", 0, 12 ) );

        GroupLayout SNMPPanelLayout = new GroupLayout( SNMPPanel );
        SNMPPanel.setLayout( SNMPPanelLayout );
        // Two columns: labels on the left, inputs on the right, 22 px apart. The input column is
        // created non-resizable (false), and the key field's preferred width of 161 helps set its
        // width.
        SNMPPanelLayout.setHorizontalGroup( SNMPPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING )
                .addGroup(
                        SNMPPanelLayout
                                .createSequentialGroup()
                                .addGroup( SNMPPanelLayout
                                        .createParallelGroup( GroupLayout.Alignment.LEADING )
                                        .addComponent( jlblVersion )
                                        .addComponent( jlblUserName )
                                        .addComponent( jlblRead )
                                        .addComponent( jlblWrite )
                                        .addComponent( jlblEncry )
                                        .addComponent( jlblPwd )
                                        .addComponent( jlblAuth )
                                        .addComponent( jlblDataKey )
                                        .addComponent( jLabelEncryptionType ) )
                                .addGap( 22, 22, 22 )
                                .addGroup( SNMPPanelLayout
                                        .createParallelGroup( GroupLayout.Alignment.LEADING, false )
                                        .addComponent( jcmbVersion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE )
                                        .addComponent( jtxtReadCommunity )
                                        .addComponent( jtxtWriteCommunity )
                                        .addComponent( jcmbSecurity, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE )
                                        .addComponent( jPwd )
                                        .addComponent( jcmbAuth, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE )
                                        .addComponent( jTxtEncryptionType )
                                        .addComponent( jTxtEncrpKey, GroupLayout.DEFAULT_SIZE, 161, Short.MAX_VALUE )
                                        .addComponent( jtxtUserName ) ).addContainerGap( GroupLayout.DEFAULT_SIZE,
                                Short.MAX_VALUE ) ) );
        // Rows from top to bottom: version, user name, read community, write community, then a
        // flexible gap, security level, password, authentication, encryption key and encryption
        // type.
        SNMPPanelLayout.setVerticalGroup( SNMPPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING )
                .addGroup(
                        SNMPPanelLayout
                                .createSequentialGroup()
                                .addGroup( SNMPPanelLayout
                                        .createParallelGroup( GroupLayout.Alignment.BASELINE )
                                        .addComponent( jlblVersion )
                                        .addComponent( jcmbVersion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE ) )
                                .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED )
                                .addGroup( SNMPPanelLayout
                                        .createParallelGroup( GroupLayout.Alignment.BASELINE )
                                        .addComponent( jlblUserName )
                                        .addComponent( jtxtUserName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE ) )
                                .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED )
                                .addGroup( SNMPPanelLayout
                                        .createParallelGroup( GroupLayout.Alignment.BASELINE )
                                        .addComponent( jlblRead )
                                        .addComponent( jtxtReadCommunity, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE ) )
                                .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED )
                                .addGroup( SNMPPanelLayout
                                        .createParallelGroup( GroupLayout.Alignment.BASELINE )
                                        .addComponent( jlblWrite )
                                        .addComponent( jtxtWriteCommunity, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE ) )
                                .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE )
                                .addGroup( SNMPPanelLayout
                                        .createParallelGroup( GroupLayout.Alignment.BASELINE )
                                        .addComponent( jlblEncry )
                                        .addComponent( jcmbSecurity, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE ) )
                                .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED )
                                .addGroup( SNMPPanelLayout
                                        .createParallelGroup( GroupLayout.Alignment.BASELINE )
                                        .addComponent( jlblPwd )
                                        .addComponent( jPwd, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE ) )
                                .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED )
                                .addGroup( SNMPPanelLayout
                                        .createParallelGroup( GroupLayout.Alignment.BASELINE )
                                        .addComponent( jlblAuth )
                                        .addComponent( jcmbAuth, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE ) )
                                .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED )
                                .addGroup( SNMPPanelLayout
                                        .createParallelGroup( GroupLayout.Alignment.BASELINE )
                                        .addComponent( jlblDataKey )
                                        .addComponent( jTxtEncrpKey, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE ) )
                                .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED )
                                .addGroup( SNMPPanelLayout
                                        .createParallelGroup( GroupLayout.Alignment.BASELINE )
                                        .addComponent( jLabelEncryptionType )
                                        .addComponent( jTxtEncryptionType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE ) ).addGap( 11, 11, 11 ) ) );

        // Forces all SNMP inputs to the same height, so combos and text fields line up row by row.
        SNMPPanelLayout.linkSize( SwingConstants.VERTICAL,
                new Component[] { jPwd, jTxtEncrpKey, jTxtEncryptionType, jcmbAuth, jcmbSecurity, jcmbVersion,
                        jtxtReadCommunity, jtxtUserName, jtxtWriteCommunity } );

        ModelPanel.setBorder( BorderFactory.createEmptyBorder( 1, 1, 1, 1 ) );

        modelComboBox.setFont( new Font( "Dialog", 0, 12 ) );
        // Model selection changes go to modelComboBoxItemStateChanged; nothing else in the form
        // depends on the chosen model until Add is pressed.
        modelComboBox.addItemListener( new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent evt)
            {
                modelComboBoxItemStateChanged( evt );
            }
        } );

        GroupLayout ModelPanelLayout = new GroupLayout( ModelPanel );
        ModelPanel.setLayout( ModelPanelLayout );
        ModelPanelLayout.setHorizontalGroup( ModelPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING ).addComponent(
                modelComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ) );
        ModelPanelLayout.setVerticalGroup( ModelPanelLayout.createParallelGroup( GroupLayout.Alignment.LEADING ).addGroup(
                GroupLayout.Alignment.TRAILING,
                ModelPanelLayout
                        .createSequentialGroup()
                        .addGap( 0, 0, Short.MAX_VALUE )
                        .addComponent( modelComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE ) ) );

        Label_AssignModel.setFont( new Font( "Dialog", 0, 12 ) );
        Label_AssignModel.setText( "Assign Model" );

        Label_AssignGroup.setFont( new Font( "Dialog", 0, 12 ) );
        Label_AssignGroup.setText( "Assign To Group" );

        Label_IPAddress.setFont( new Font( "Dialog", 0, 12 ) );
        Label_IPAddress.setText( "IP Address" );

        GroupLayout layout = new GroupLayout( getContentPane() );
        getContentPane().setLayout( layout );
        // Horizontally the separator spans the full width. Every other row shares one column
        // between container gaps, with the Add and Cancel buttons pushed to the right at 100 px
        // each.
        layout.setHorizontalGroup( layout.createParallelGroup( GroupLayout.Alignment.LEADING )
                .addComponent( MainSeparator )
                .addGroup(
                        layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup( layout
                                        .createParallelGroup( GroupLayout.Alignment.LEADING )
                                        .addComponent( Label_AssignModel, GroupLayout.Alignment.TRAILING,
                                                GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE )
                                        .addComponent( ModelPanel, GroupLayout.Alignment.TRAILING,
                                                GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE )
                                        .addGroup(
                                                layout.createSequentialGroup()
                                                        .addGap( 0, 0, Short.MAX_VALUE )
                                                        .addComponent( DiscoveryButton, GroupLayout.PREFERRED_SIZE, 100,
                                                                GroupLayout.PREFERRED_SIZE )
                                                        .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED )
                                                        .addComponent( CancelButton, GroupLayout.PREFERRED_SIZE, 100,
                                                                GroupLayout.PREFERRED_SIZE ) )
                                        .addComponent( SNMPPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE )
                                        .addComponent( Label_AssignGroup, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE )
                                        .addComponent( IPPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE )
                                        .addGroup( layout.createSequentialGroup()
                                                .addComponent( GroupSelectionPanel, GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE )
                                                .addGap( 0, 0, Short.MAX_VALUE ) )
                                        .addComponent( Label_IPAddress, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE ) ).addContainerGap() ) );
        // Vertical order: IP label and field, separator, model label and combo, group label and
        // combo, SNMP panel, then the button row aligned on baseline.
        layout.setVerticalGroup( layout.createParallelGroup( GroupLayout.Alignment.LEADING ).addGroup(
                layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent( Label_IPAddress )
                        .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED )
                        .addComponent( IPPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE )
                        .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED )
                        .addComponent( MainSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE )
                        .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED )
                        .addComponent( Label_AssignModel )
                        .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED )
                        .addComponent( ModelPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE )
                        .addPreferredGap( LayoutStyle.ComponentPlacement.UNRELATED )
                        .addComponent( Label_AssignGroup )
                        .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED )
                        .addComponent( GroupSelectionPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE )
                        .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED )
                        .addComponent( SNMPPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE )
                        .addPreferredGap( LayoutStyle.ComponentPlacement.UNRELATED )
                        .addGroup( layout.createParallelGroup( GroupLayout.Alignment.BASELINE )
                                .addComponent( CancelButton ).addComponent( DiscoveryButton ) )
                        .addContainerGap( GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ) ) );

        // Sizes the window to the preferred layout. It has to follow all the layout setup above,
        // because it measures the result.
        pack();
    }

    /**
     * Closes the dialog without contacting the server.
     */
    private void CancelButtonActionPerformed(ActionEvent evt)
    {
        this.dispose();
    }

    /**
     * Validates the IP text before any request is built. On failure it shows a localized message
     * and leaves the dialog open, so the address can be corrected.
     */
    private void DiscoveryButtonActionPerformed(ActionEvent evt)
    {
        if ( checkValid.checkIpAddrIsVaild( this.IPTextField.getText() ) )
        {
            this.SendAddRequest();
        }
        else
        {
            JOptionPane.showMessageDialog( MxViewUI.getInstance(), this.MainUI.StringTable[16][23] );
        }

    }

    /**
     * Reads the form, applies the SNMPv3 length checks, builds a form-encoded body and POSTs it.
     * Every check returns before any network activity, so a rejected form sends nothing.
     */
    private void SendAddRequest()
    {
        SnmpDetail paramSNMP = new SnmpDetail();
        String IPAddress;
        String GroupID;
        String SNMPVersion;
        String SecurityLevel;
        String SNMP_Auth_Type;

        IPAddress = this.IPTextField.getText();
        // The UNKNOWN entry is itself a DEVICE_DEF, so choosing it sends its type and oid like any
        // other model.
        DEVICE_DEF device_def = (DEVICE_DEF) this.modelComboBox.getSelectedItem();

        // With no selection, a freshly created DEVICE_DEF supplies the model and oid instead.
        if ( device_def == null ) device_def = new DEVICE_DEF();

        // GroupID stays "0" when the selected name matches no group in GroupTable.
        GroupID = "0";
        MXviewGroupData GroupData = this.MainUI.httpClt.GroupTable.getGroupDatabyName( this.GroupComboBox.getSelectedItem()
                .toString() );
        if ( GroupData != null )
        {
            GroupID = GroupData.Group_ID;
        }

        // Combo index plus one; for example, V2c at index 1 gives "2".
        SNMPVersion = String.valueOf( this.jcmbVersion.getSelectedIndex() + 1 );
        // These defaults of "1" are kept when the combo text matches none of the names tested
        // below.
        SecurityLevel = "1";
        SNMP_Auth_Type = "1";

        // Applies only to V3 with AuthPriv: a key of 7 characters shows the message and returns.
        // This check comes before the password check, so when both values are short, only the key
        // message appears.
        if ( this.jTxtEncrpKey.getText().length() < 8 && this.jcmbVersion.getSelectedIndex() == 2
                && this.jcmbSecurity.getSelectedIndex() == 2 )
        {
            JOptionPane.showMessageDialog( MxViewUI.getInstance(), this.MainUI.StringTable[53][3] );
            return;
        }

        // V3 with AuthNoPriv or AuthPriv needs a password of at least 8 characters; NoAuth skips
        // this check.
        if ( this.jPwd.getText().length() < 8 && this.jcmbVersion.getSelectedIndex() == 2
                && (this.jcmbSecurity.getSelectedIndex() == 1 || this.jcmbSecurity.getSelectedIndex() == 2) )
        {
            JOptionPane.showMessageDialog( MxViewUI.getInstance(), this.MainUI.StringTable[53][8] );
            return;
        }

        // The level comes from the item text rather than the index; with the model order set in
        // initComponents, the two agree.
        if ( this.jcmbSecurity.getSelectedItem().toString().equalsIgnoreCase( "NoAuth" ) )
        {
            SecurityLevel = "1";
        }
        else if ( this.jcmbSecurity.getSelectedItem().toString().equalsIgnoreCase( "AuthNoPriv" ) )
        {
            SecurityLevel = "2";
        }
        else if ( this.jcmbSecurity.getSelectedItem().toString().equalsIgnoreCase( "AuthPriv" ) )
        {
            SecurityLevel = "3";
        }

        if ( this.jcmbAuth.getSelectedItem().toString().equalsIgnoreCase( "MD5" ) )
        {
            SNMP_Auth_Type = "1";
        }
        else if ( this.jcmbAuth.getSelectedItem().toString().equalsIgnoreCase( "SHA" ) )
        {
            SNMP_Auth_Type = "2";
        }

        // Every field is copied whatever the version, so the text in disabled fields is still
        // sent.
        paramSNMP.GetCommunity = this.jtxtReadCommunity.getText();
        paramSNMP.SetCommunity = this.jtxtWriteCommunity.getText();
        paramSNMP.Security_Level = SecurityLevel;
        paramSNMP.Auth_Type = SNMP_Auth_Type;
        paramSNMP.Vsersion = SNMPVersion;
        paramSNMP.Password = this.jPwd.getText();
        paramSNMP.User = this.jtxtUserName.getText();
        paramSNMP.EncrptKey = this.jTxtEncrpKey.getText();

        HttpURLConnection sendConnection = null;
        URL SendAddress = null;
        DataInputStream respons;
        OutputStreamWriter wr;
        ByteArrayOutputStream responseBuf = new ByteArrayOutputStream();
        String ResponseStr;

        try
        {
            // The endpoint is built from the main window's protocol, server address and port, plus
            // the fixed /goform/device path.
            SendAddress = new URL( MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber + "/goform/device" );

            String URLString;
            // The two bodies differ only in the pos_x and pos_y parameters appended when a
            // position was given.
            if ( this.doc != null )
            {
                // Free-text values are URL-encoded as UTF-8. The IP, group id, level, auth type,
                // version and Priv_Proto are appended without encoding. Priv_Proto is not set in
                // this method, so the value sent is the one a new SnmpDetail starts with.
                URLString = "action=add&ip=" + IPAddress + "&model=" + URLEncoder.encode( device_def.type, "UTF-8" ) + "&oid="
                        + URLEncoder.encode( device_def.oid, "UTF-8" ) + "&group_id=" + GroupID + "&snmp_set_community="
                        + URLEncoder.encode( paramSNMP.SetCommunity, "UTF-8" ) + "&snmp_get_community="
                        + URLEncoder.encode( paramSNMP.GetCommunity, "UTF-8" ) + "&snmp_user="
                        + URLEncoder.encode( paramSNMP.User, "UTF-8" ) + "&snmp_pwd="
                        + URLEncoder.encode( paramSNMP.Password, "UTF-8" ) + "&snmp_security_level=" + paramSNMP.Security_Level
                        + "&snmp_auth_type=" + paramSNMP.Auth_Type + "&snmp_version=" + paramSNMP.Vsersion + "&snmp_encrypt_key="
                        + URLEncoder.encode( paramSNMP.EncrptKey, "UTF-8" ) + "&snmp_priv_proto=" + paramSNMP.Priv_Proto
                        + "&pos_x=" + doc.x + "&pos_y=" + doc.y;

            }
            else
            {
                URLString = "action=add&ip=" + IPAddress + "&model=" + URLEncoder.encode( device_def.type, "UTF-8" ) + "&oid="
                        + URLEncoder.encode( device_def.oid, "UTF-8" ) + "&group_id=" + GroupID + "&snmp_set_community="
                        + URLEncoder.encode( paramSNMP.SetCommunity, "UTF-8" ) + "&snmp_get_community="
                        + URLEncoder.encode( paramSNMP.GetCommunity, "UTF-8" ) + "&snmp_user="
                        + URLEncoder.encode( paramSNMP.User, "UTF-8" ) + "&snmp_pwd="
                        + URLEncoder.encode( paramSNMP.Password, "UTF-8" ) + "&snmp_security_level=" + paramSNMP.Security_Level
                        + "&snmp_auth_type=" + paramSNMP.Auth_Type + "&snmp_version=" + paramSNMP.Vsersion + "&snmp_encrypt_key="
                        + URLEncoder.encode( paramSNMP.EncrptKey, "UTF-8" ) + "&snmp_priv_proto=" + paramSNMP.Priv_Proto;

            }

            sendConnection = (HttpURLConnection) SendAddress.openConnection();
            sendConnection.setDoOutput( true );
            sendConnection.setRequestMethod( "POST" );
            // The session hash from the main window goes in a Cookie header named Hash.
            sendConnection.setRequestProperty( "Cookie", "Hash=" + this.MainUI.HashCode );
            sendConnection.setRequestProperty( "Content-Length", URLString.length() + "" );
            // A read timeout of 1,000,000 ms, about 16.7 minutes. No connect timeout is set here.
            sendConnection.setReadTimeout( 1000000 );
            sendConnection.connect();

            // The body is written after connect(). Calling getInputStream afterwards completes the
            // request and waits for the reply.
            wr = new OutputStreamWriter( sendConnection.getOutputStream(), "UTF-8" );
            wr.write( URLString );
            wr.flush();

            respons = new DataInputStream( sendConnection.getInputStream() );
            byte[] temp = new byte[1024];
            int recvlength = 0;
            // read returns -1 at the end of the stream, which ends the loop. Chunks of up to 1024
            // bytes are collected until the whole reply is buffered.
            while ( recvlength >= 0 )
            {
                recvlength = respons.read( temp );
                if ( recvlength > 0 ) responseBuf.write( temp, 0, recvlength );
            }

            // Decoded with the platform default charset.
            ResponseStr = new String( responseBuf.toByteArray() );

            responseBuf.reset();
            respons.close();
            sendConnection.disconnect();

            // Substring tests: "ok" is checked first, so any reply containing it counts as
            // success. Success posts a localized status on the main window and closes the dialog.
            // "full" and every other reply show a message and keep the dialog open.
            if ( ResponseStr.contains( "ok" ) )
            {
                this.MainUI.MessageLabel.setText( this.MainUI.StringTable[72][0] );
                this.dispose();
            }
            else if ( ResponseStr.contains( "full" ) )
            {
                JOptionPane.showMessageDialog( MxViewUI.getInstance(), this.MainUI.StringTable[72][1] );
            }
            else
            {
                JOptionPane.showMessageDialog( MxViewUI.getInstance(), this.MainUI.StringTable[72][2] );
            }

        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
            if ( sendConnection != null )
            {
                sendConnection.disconnect();
            }
        }

    }

    /**
     * Applies the field rules for the chosen version. A selection change fires both a DESELECTED
     * and a SELECTED event. Both run this same switch on the current index, so the end state is
     * the same either way.
     */
    private void jcmbVersionItemStateChanged(ItemEvent evt)
    {
        switch ( this.jcmbVersion.getSelectedIndex() )
        {
            case 0:
            case 1:
                this.jtxtReadCommunity.setEnabled( true );
                this.jtxtWriteCommunity.setEnabled( true );
                this.jcmbSecurity.setEnabled( false );
                this.jPwd.setEnabled( false );
                this.jcmbAuth.setEnabled( false );
                this.jTxtEncrpKey.setEnabled( false );
                break;
            // For V3 the communities are disabled and the security combo is enabled. The nested
            // switch then applies the current level, as jcmbSecurityItemStateChanged does.
            case 2:
                this.jtxtReadCommunity.setEnabled( false );
                this.jtxtWriteCommunity.setEnabled( false );
                this.jcmbSecurity.setEnabled( true );
                switch ( this.jcmbSecurity.getSelectedIndex() )
                {
                    case 0:
                        this.jTxtEncrpKey.setEnabled( false );
                        this.jPwd.setEnabled( false );
                        this.jcmbAuth.setEnabled( false );
                        break;
                    case 1:
                        this.jPwd.setEnabled( true );
                        this.jTxtEncrpKey.setEnabled( false );
                        this.jcmbAuth.setEnabled( true );
                        break;
                    case 2:
                        this.jPwd.setEnabled( true );
                        this.jcmbAuth.setEnabled( true );
                        this.jTxtEncrpKey.setEnabled( true );
                        break;
                }
                break;
        }
    }

    /**
     * Toggles only the password, authentication and key fields and ignores the version. Under V1
     * and V2c the security combo is disabled, so the user cannot change it there.
     */
    private void jcmbSecurityItemStateChanged(ItemEvent evt)
    {
        switch ( this.jcmbSecurity.getSelectedIndex() )
        {
            // NoAuth disables all three; AuthNoPriv enables the password and authentication only;
            // AuthPriv enables all three.
            case 0:
                this.jTxtEncrpKey.setEnabled( false );
                this.jPwd.setEnabled( false );
                this.jcmbAuth.setEnabled( false );
                break;
            case 1:
                this.jPwd.setEnabled( true );
                this.jTxtEncrpKey.setEnabled( false );
                this.jcmbAuth.setEnabled( true );
                break;
            case 2:
                this.jPwd.setEnabled( true );
                this.jcmbAuth.setEnabled( true );
                this.jTxtEncrpKey.setEnabled( true );
                break;
        }
    }

    /**
     * Called for every item event of the model combo box.
     */
    private void modelComboBoxItemStateChanged(ItemEvent evt)
    {
        System.out.println();

        // The SELECTED test skips the paired DESELECTED event that each change also produces.
        if ( evt.getStateChange() == ItemEvent.SELECTED )
        {
            DEVICE_DEF selectedItem = (DEVICE_DEF) this.modelComboBox.getSelectedItem();
        }
    }

    /**
     * Every component field below is created in initComponents and stays null until that method
     * runs.
     */
    private JPanel    GroupSelectionPanel;
    private JButton   CancelButton;
    private JButton   DiscoveryButton;
    private JPanel    IPPanel;
    private IPTextField IPTextField;
    private JPanel    ModelPanel;
    private JPanel    SNMPPanel;
    private JLabel    Label_AssignModel;
    private JLabel    Label_AssignGroup;
    private JLabel    Label_IPAddress;
    private JSeparator MainSeparator;
    private JComboBox modelComboBox;
    private JComboBox GroupComboBox;
    private JButton   jButton1;
    private JLabel    jLabelEncryptionType;
    /**
     * Both secrets use JPasswordField. SendAddRequest reads them through getText for the length
     * checks and the request body.
     */
    private JPasswordField jPwd;
    private JPasswordField jTxtEncrpKey;
    private JTextField jTxtEncryptionType;
    private JComboBox jcmbAuth;
    private JComboBox jcmbSecurity;
    private JComboBox jcmbVersion;
    private JLabel    jlblAuth;
    private JLabel    jlblDataKey;
    private JLabel    jlblEncry;
    private JLabel    jlblPwd;
    private JLabel    jlblRead;
    private JLabel    jlblUserName;
    private JLabel    jlblVersion;
    private JLabel    jlblWrite;
    private JTextField jtxtReadCommunity;
    private JTextField jtxtUserName;
    private JTextField jtxtWriteCommunity;

}
