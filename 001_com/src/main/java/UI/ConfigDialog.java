/*
 * Shows a three-tab dialog that reads one device's SNMP identity, IP settings and trap
 * destinations from the management server over HTTP, and writes back whichever tabs the user
 * edited. The constructor builds the widgets. Each Init_ method then calls a Get method that sends
 * a GET with the session cookie and hands the XML reply to a SAX handler, which fills one shared
 * info holder; the Init_ method copies that holder into the fields. Key, change and item listeners
 * each raise one modified flag per tab. On OK, each flagged tab is copied back into its holder and
 * POSTed by its Set method, and the dialog closes only when every attempted POST reports success.
 */
package UI;

import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.utility.checkValid;
import com.peldara.net.MXview.utility.stringClipper;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 *  A Dialog with three tabs for the SNMP info, the network settings and the trap settings of a device
 * 
 */

public class ConfigDialog extends JDialog 
{
    // Mxview UI
    HttpClient connections;
    /**
     * Device id given by the caller. It is used in the three GET query strings and in the SNMP set
     * body, and it is the key into the main window's device table when OK is pressed.
     */
    String DeviceID;
    /**
     * Owning main window. It supplies the default font, the string table, the server protocol,
     * address and port, the session hash and the HTTP client used on OK. It must be assigned
     * before initComponents runs, because the generated combo box model reads its string table.
     */
    MxViewUI MainUI;    
    /**
     * Holders filled by the SAX handlers while the dialog opens, then overwritten from the fields
     * on OK before being sent. Being final, each dialog keeps the same three holders for its whole
     * life, so values not copied on OK keep what the GET supplied.
     */
    final DeviceSNMPInfo Info_SNMP;
    final DeviceIPInfo Info_Network;
    final DeviceTrapInfo Info_Trap;
    /**
     * One flag per tab, raised only by that tab's listeners. On OK only flagged tabs are sent. A
     * tab that is not sent counts as a success when deciding whether to close.
     */
    boolean SNMPInfoModified=false;
    boolean NetworkInfoModified=false;
    boolean TrapInfoModified=false;
    /**
     * Account typed into the credential prompt on OK. Both stay empty until network settings are
     * edited. pwd is also sent with the SNMP set request, while uid goes only with the network
     * set. Values from an earlier prompt stay for later OK presses.
     */
    String pwd = "";
    String uid = "";
    
    /**
     * Creates new form ConfigDialog
     * 
     */
    public ConfigDialog(Frame parent, boolean modal, MxViewUI parentUI, HttpClient iDataTrasfer,String deviceid, String ModelName)
    {
        // The JDialog must be constructed first. MainUI is then set before initComponents, because
        // the generated code builds the auto IP combo items from MainUI's string table.
        super(parent, modal);
        MainUI=parentUI    ; 
        // Creates every widget, so all font, text and listener setup below must come after it.
        initComponents();  
        // The holders are created after the widgets but before the Init_ calls, whose SAX handlers
        // write into them.
        Info_SNMP=new DeviceSNMPInfo();
        Info_Network =new DeviceIPInfo();
        Info_Trap =new DeviceTrapInfo();
        // Client whose device table Init_DeviceNetworkInfo uses for the model check; the OK
        // handler reads the main window's client instead.
        connections= iDataTrasfer;
        DeviceID=deviceid;
        
        //setting the font
        lblModel.setFont(parentUI.DefaultFont);
        // Applies the main window's default font over the fixed fonts that initComponents set on
        // each label, field, tab pane and button.
        lblName.setFont(parentUI.DefaultFont);
        lblLocation.setFont(parentUI.DefaultFont);
        lblContact.setFont(parentUI.DefaultFont);
        lblIpAddr.setFont(parentUI.DefaultFont);
        lblNetmask.setFont(parentUI.DefaultFont);
        jlblgateway.setFont (parentUI.DefaultFont);        
        lblIP1.setFont(parentUI.DefaultFont);
        lblCommunity1.setFont(parentUI.DefaultFont);
        lblIP2.setFont(parentUI.DefaultFont);
        lblCommunity2.setFont(parentUI.DefaultFont);
        lblDescr.setFont(parentUI.DefaultFont);
        jDescrTxtField.setFont(parentUI.DefaultFont);
        // Read-only. The description is shown from the server reply, but the OK handler never
        // copies it into the SNMP holder, so it is not sent back.
        jDescrTxtField.setEditable(false);
        jContactTxtField.setFont(parentUI.DefaultFont);
        jLocationTxtField.setFont(parentUI.DefaultFont);
        jNameTxtFiled.setFont(parentUI.DefaultFont);
        jideTabbedPane1.setFont(parentUI.DefaultFont);
        jbtnOK.setFont(parentUI.DefaultFont);
        jbtnCancel.setFont(parentUI.DefaultFont);
        
        // Set all words on device configure Dialog
        jbtnOK.setText(parentUI.StringTable[18][5]);
        // Button and label texts come from fixed rows and columns of the main window's string
        // table, replacing the English placeholders from initComponents. The model label shows the
        // caller's model name exactly as passed in.
        jbtnCancel.setText(parentUI.StringTable[18][6]);
        lblModel.setText(parentUI.StringTable[16][2]);
        lblModelName.setText(ModelName);
        lblName.setText(parentUI.StringTable[16][4]);
        lblLocation.setText(parentUI.StringTable[16][5]);
        lblContact.setText(parentUI.StringTable[16][6]);
        lblDescr.setText(parentUI.StringTable[11][5]);
        lblIpAddr.setText(parentUI.StringTable[16][8]);
        lblNetmask.setText(parentUI.StringTable[16][9]);
        jlblgateway.setText(parentUI.StringTable[16][10]);
        // The two destination labels share one string-table entry, and so do the two community
        // labels, with 1 or 2 appended. For example, an entry "IP" yields "IP1" and "IP2".
        lblIP1.setText(parentUI.StringTable[16][12]+"1");
        lblCommunity1.setText(parentUI.StringTable[16][13]+"1");
        lblIP2.setText(parentUI.StringTable[16][12]+"2");
        lblCommunity2.setText(parentUI.StringTable[16][13]+"2");
        
        // Each IP field gets its own listener instance. A change in any of the five fields raises
        // NetworkInfoModified. These listeners are attached before Init_DeviceNetworkInfo fills
        // the fields, which is why that method clears the flag at its end.
        iPTextIPAddr.addChangeListener(new NetworkInfoChangelistener());
        iPTextNetMask.addChangeListener(new NetworkInfoChangelistener());
        iPTextGateway.addChangeListener(new NetworkInfoChangelistener());
        iPTextDNS1.addChangeListener(new NetworkInfoChangelistener());
        iPTextDNS2.addChangeListener(new NetworkInfoChangelistener());
        
        // Replaces the placeholder titles tab1 to tab3 given in initComponents. Indices 0 to 2
        // follow the order in which the three panels were added.
        jideTabbedPane1.setTitleAt(0, parentUI.StringTable[25][0]);
        jideTabbedPane1.setTitleAt(1, parentUI.StringTable[25][1]);
        jideTabbedPane1.setTitleAt(2, parentUI.StringTable[25][2]);
        
        // Three blocking GET requests run in sequence here, SNMP then network then trap, on the
        // thread that constructs the dialog. Each one can wait up to its 20-second read timeout
        // before the constructor continues.
        Init_DeviceSNMPInfo();
        Init_DeviceNetworkInfo();
        Init_DeviceTrapInfo();
		
		// initComponents made the dialog non-focusable. It is made focusable again here so that
		// the key adapter added next can receive key events.
		setFocusable(true);
        addKeyListener(new DialogKeyAdapter(this));
    }
    
    /**
     * Change listener shared in concept by the five IP fields. It only raises the network flag and
     * never looks at the new value, so any change counts as an edit, even one that restores the
     * original address.
     */
    class NetworkInfoChangelistener implements ChangeListener
    {
        public NetworkInfoChangelistener()
        {
            
        }
        
        @Override
        public void stateChanged(ChangeEvent e)
        {
            NetworkInfoModified=true;
        }
    }
    
    /**
     * Fills the SNMP tab from Info_SNMP. A null value leaves its field as initComponents left it.
     * A value that is exactly two double-quote characters is treated as empty and shown as a blank
     * field. Setting text here fires no key events, so SNMPInfoModified stays false.
     */
    private void Init_DeviceSNMPInfo()
    {
        // Must run first, because it fills Info_SNMP, which every check below reads.
        GetDeviceSNMPInfo();
        // Info
        if (Info_SNMP.Name!=null)
        {
            // equalsIgnoreCase has no effect on quote characters, so this matches only the
            // two-character value of two double quotes.
            if (Info_SNMP.Name.equalsIgnoreCase("\"\""))
                jNameTxtFiled.setText("");
            else
                jNameTxtFiled.setText(Info_SNMP.Name);
        }
        if (Info_SNMP.Location!=null)
        {
            if (Info_SNMP.Location.equalsIgnoreCase("\"\""))
                jLocationTxtField.setText("");
            else
                jLocationTxtField.setText(Info_SNMP.Location);
        }
        if (Info_SNMP.Contact!=null)
        {
            if (Info_SNMP.Contact.equalsIgnoreCase("\"\""))
                jContactTxtField.setText("");
            else
                jContactTxtField.setText(Info_SNMP.Contact);
        }
        if (Info_SNMP.Description!=null)
        {
            if (Info_SNMP.Description.equalsIgnoreCase("\"\""))
                jDescrTxtField.setText("");
            else
                jDescrTxtField.setText(Info_SNMP.Description);
        }
    }
    
    /**
     * Fills the network tab. Each address string from the reply is split into four octet strings
     * for its IP field, and the auto IP combo is set from IPFlag. A value that is null, or no more
     * than two characters long, leaves its field with four empty parts.
     */
    private void Init_DeviceNetworkInfo()
    {
        GetDeviceNetworkInfo();
        // One four-slot array is reused for all five fields. Every branch writes all four slots
        // before calling setRawText, so no octet carries over from one field to the next.
        String[] FirstIPData = new String[4];
        String tempString; 
        String subtempString;
        // Network
        if (Info_Network.Device_IP!=null&&Info_Network.Device_IP.length()>2)
        {
            tempString=Info_Network.Device_IP;
            FirstIPData[0] = String.copyValueOf(Info_Network.Device_IP.toCharArray(), 0, Info_Network.Device_IP.indexOf('.')); 
            subtempString=tempString.substring(Info_Network.Device_IP.indexOf('.')+1);
            FirstIPData[1] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.indexOf('.'));
            subtempString=subtempString.substring(subtempString.indexOf('.')+1);
            FirstIPData[2] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.indexOf('.'));
            subtempString=subtempString.substring(subtempString.indexOf('.')+1);
            FirstIPData[3] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.length());
            iPTextIPAddr.setRawText(FirstIPData);
        }
        else
        {
            // A missing or too-short value still calls setRawText with four empty strings, so the
            // field is cleared rather than left with earlier content.
            for (int i=0;i<4;i++)
            {
                FirstIPData[i]="";
            }
            iPTextIPAddr.setRawText(FirstIPData);
        }       
        if (Info_Network.Netmask!=null&&Info_Network.Netmask.length()>2)
        {
            tempString=Info_Network.Netmask;
            FirstIPData[0] = String.copyValueOf( Info_Network.Netmask.toCharArray(), 0, Info_Network.Netmask.indexOf('.')); 
            subtempString=tempString.substring(Info_Network.Netmask.indexOf('.')+1);
            FirstIPData[1] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.indexOf('.'));
            subtempString=subtempString.substring(subtempString.indexOf('.')+1);
            FirstIPData[2] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.indexOf('.'));
            subtempString=subtempString.substring(subtempString.indexOf('.')+1);
            FirstIPData[3] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.length());
            iPTextNetMask.setRawText(FirstIPData);
        }
        else
        {
            for (int i=0;i<4;i++)
            {
                FirstIPData[i]="";
            }
            iPTextNetMask.setRawText(FirstIPData);
        }
        // The gateway uses the same split. A null value, or one of two characters or fewer, blanks
        // the field.
        if (Info_Network.Gateway!=null&&Info_Network.Gateway.length()>2)
        {
            tempString=Info_Network.Gateway;
            FirstIPData[0] =  String.copyValueOf(Info_Network.Gateway.toCharArray(), 0, Info_Network.Gateway.indexOf('.')); 
            subtempString=tempString.substring(Info_Network.Gateway.indexOf('.')+1);
            FirstIPData[1] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.indexOf('.'));
            subtempString=subtempString.substring(subtempString.indexOf('.')+1);
            FirstIPData[2] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.indexOf('.'));
            subtempString=subtempString.substring(subtempString.indexOf('.')+1);
            FirstIPData[3] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.length());
            iPTextGateway.setRawText(FirstIPData);
        }
        else
        {
            for (int i=0;i<4;i++)
            {
                FirstIPData[i]="";
            }
            iPTextGateway.setRawText(FirstIPData);
        }
        
        // DNS1 and, below, DNS2 follow the same split-or-blank pattern as the fields above.
        if (Info_Network.DNS1!=null&&Info_Network.DNS1.length()>2)
        {
            tempString=Info_Network.DNS1;
            FirstIPData[0] =  String.copyValueOf(Info_Network.DNS1.toCharArray(), 0, Info_Network.DNS1.indexOf('.')); 
            subtempString=tempString.substring(Info_Network.DNS1.indexOf('.')+1);
            FirstIPData[1] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.indexOf('.'));
            subtempString=subtempString.substring(subtempString.indexOf('.')+1);
            FirstIPData[2] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.indexOf('.'));
            subtempString=subtempString.substring(subtempString.indexOf('.')+1);
            FirstIPData[3] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.length());
            iPTextDNS1.setRawText(FirstIPData);
        }
        else
        {
            for (int i=0;i<4;i++)
            {
                FirstIPData[i]="";
            }
            iPTextDNS1.setRawText(FirstIPData);
        }
        if (Info_Network.DNS2!=null&&Info_Network.DNS2.length()>2)
        {
            tempString=Info_Network.DNS2;
            FirstIPData[0] =  String.copyValueOf(Info_Network.DNS2.toCharArray(), 0, Info_Network.DNS2.indexOf('.')); 
            subtempString=tempString.substring(Info_Network.DNS2.indexOf('.')+1);
            FirstIPData[1] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.indexOf('.'));
            subtempString=subtempString.substring(subtempString.indexOf('.')+1);
            FirstIPData[2] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.indexOf('.'));
            subtempString=subtempString.substring(subtempString.indexOf('.')+1);
            FirstIPData[3] = String.copyValueOf(subtempString.toCharArray(), 0, subtempString.length());
            iPTextDNS2.setRawText(FirstIPData);
        }
        else
        {
            for (int i=0;i<4;i++)
            {
                FirstIPData[i]="";
            }
            iPTextDNS2.setRawText(FirstIPData);
        }
        
        // Looks up the device by the id the server returned in the reply, not by DeviceID. If no
        // entry is found, both model checks below are skipped and the three-item combo stays.
        MXviewDeviceData DeviceData = connections.DevicesTable.get(Info_Network.Device_ID);
        // AWK models offer no BOOTP option
        if(DeviceData!= null && DeviceData.getModelName().startsWith("AWK"))
        {
            // For models whose name starts with the checked prefix, the combo is rebuilt with only
            // the first two items. For these devices index 2 no longer exists, and the OK handler
            // can only produce flags "0" or "1".
            jcmbAutoIp.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { MainUI.StringTable[11][64], "DHCP" }));
        }

        // IPFlag maps to a combo index. For prefixed models, "1" selects index 1 (DHCP), and "2"
        // or any other value selects index 0. For other models the flag is parsed as the index
        // itself; for example, "2" selects index 2 (BOOTP). A flag that is not an integer makes
        // parseInt throw NumberFormatException.
        if (Info_Network.IPFlag!=null)
        {
            if (DeviceData != null && DeviceData.getModelName().startsWith("AWK"))
            {
                if (Info_Network.IPFlag.equals("1")) 
                {
                    jcmbAutoIp.setSelectedIndex(1);
                } 
                else if (Info_Network.IPFlag.equals("2"))
                {
                    jcmbAutoIp.setSelectedIndex(0);
                } 
                else
                {
                    jcmbAutoIp.setSelectedIndex(0);
                }
            }
            else
                jcmbAutoIp.setSelectedIndex(Integer.parseInt(Info_Network.IPFlag));
        }
        // Filling the IP fields and selecting the combo item fire the change and item listeners,
        // which raise this flag. Clearing it here means that only edits the user makes afterwards
        // cause a network set on OK.
        NetworkInfoModified=false;
    }
    
    /**
     * Fills the trap tab from Info_Trap with the same rules as the SNMP tab: null leaves a field
     * untouched, and the two-quote value becomes blank. txtDstIP holds destination 1 and txtDstIP1
     * holds destination 2.
     */
    private void Init_DeviceTrapInfo()
    {
        // setText fires no key events, so TrapInfoModified stays false until the user types in one
        // of these four fields.
        GetDeviceTrapInfo();
        if (Info_Trap.Trap_IP1 !=null)
        {
            if (Info_Trap.Trap_IP1.equalsIgnoreCase("\"\""))
                txtDstIP.setText ("");
            else
                txtDstIP.setText (Info_Trap.Trap_IP1);
        }
        
        if (Info_Trap.Trap_IP2!=null)
        {
            if (Info_Trap.Trap_IP2.equalsIgnoreCase("\"\""))
                txtDstIP1.setText ("");
            else
                txtDstIP1.setText (Info_Trap.Trap_IP2);
        }
        
        if (Info_Trap.Trap_Community1!=null)
        {
            if (Info_Trap.Trap_Community1.equalsIgnoreCase("\"\""))
                TxtCommunity1.setText("");
            else
                TxtCommunity1.setText(Info_Trap.Trap_Community1);
        }
        
        if (Info_Trap.Trap_Community2!=null)
        {
            if (Info_Trap.Trap_Community2.equalsIgnoreCase("\"\""))
                txtCommunity2.setText("");
            else
                txtCommunity2.setText(Info_Trap.Trap_Community2);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Generated form code. It creates the widgets, wires each listener to the matching handler
        // in this class, and lays out three panels inside the tabbed pane with the two buttons
        // underneath. Texts set here are placeholders that the constructor replaces.
        jbtnOK = new javax.swing.JButton();
        jbtnCancel = new javax.swing.JButton();
        jideTabbedPane1 = new com.jidesoft.swing.JideTabbedPane();
        jPanel1 = new javax.swing.JPanel();
        lblModel = new javax.swing.JLabel();
        lblName = new javax.swing.JLabel();
        jNameTxtFiled = new javax.swing.JTextField();
        lblLocation = new javax.swing.JLabel();
        jLocationTxtField = new javax.swing.JTextField();
        lblContact = new javax.swing.JLabel();
        jContactTxtField = new javax.swing.JTextField();
        lblModelName = new javax.swing.JLabel();
        lblDescr = new javax.swing.JLabel();
        jDescrTxtField = new javax.swing.JTextField();
        jPanel2 = new javax.swing.JPanel();
        lblIpAddr = new javax.swing.JLabel();
        lblNetmask = new javax.swing.JLabel();
        jlblgateway = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jcmbAutoIp = new javax.swing.JComboBox<>();
        iPTextIPAddr = new com.jidesoft.field.IPTextField();
        iPTextNetMask = new com.jidesoft.field.IPTextField();
        iPTextGateway = new com.jidesoft.field.IPTextField();
        iPTextDNS1 = new com.jidesoft.field.IPTextField();
        iPTextDNS2 = new com.jidesoft.field.IPTextField();
        jPanel3 = new javax.swing.JPanel();
        lblIP1 = new javax.swing.JLabel();
        lblCommunity1 = new javax.swing.JLabel();
        TxtCommunity1 = new javax.swing.JTextField();
        lblIP2 = new javax.swing.JLabel();
        lblCommunity2 = new javax.swing.JLabel();
        txtCommunity2 = new javax.swing.JTextField();
        txtDstIP = new javax.swing.JTextField();
        txtDstIP1 = new javax.swing.JTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // A zero-sized bounds rectangle; the final pack call sizes the dialog from the layouts'
        // preferred sizes.
        setBounds(new java.awt.Rectangle(0, 0, 0, 0));
        setFocusable(false);
        setName("ConfigDialog"); // NOI18N
        setResizable(false);

        jbtnOK.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jbtnOK.setText("OK");
        jbtnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnOKActionPerformed(evt);
            }
        });

        jbtnCancel.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jbtnCancel.setText("Cancel");
        jbtnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnCancelActionPerformed(evt);
            }
        });

        lblModel.setText("Model:");

        lblName.setText("Name:");

        jNameTxtFiled.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        // Caps the width at 250 while leaving the height unbounded, since 2147483647 is
        // Integer.MAX_VALUE. The three text fields below use the same cap.
        jNameTxtFiled.setMaximumSize(new java.awt.Dimension(250, 2147483647));
        // keyReleased applies the byte limit and raises the SNMP flag; keyTyped goes to an empty
        // handler.
        jNameTxtFiled.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jNameTxtFiledKeyReleased(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                jNameTxtFiledKeyTyped(evt);
            }
        });

        lblLocation.setText("Location:");

        jLocationTxtField.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLocationTxtField.setMaximumSize(new java.awt.Dimension(250, 2147483647));
        jLocationTxtField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jLocationTxtFieldKeyReleased(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                jLocationTxtFieldKeyTyped(evt);
            }
        });

        lblContact.setText("Contact:");

        jContactTxtField.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jContactTxtField.setMaximumSize(new java.awt.Dimension(250, 2147483647));
        jContactTxtField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jContactTxtFieldKeyReleased(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                jContactTxtFieldKeyTyped(evt);
            }
        });

        lblDescr.setText("Description:");

        jDescrTxtField.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jDescrTxtField.setMaximumSize(new java.awt.Dimension(250, 2147483647));
        // Only keyTyped is wired for the description field, and the constructor makes the field
        // read-only.
        jDescrTxtField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                jDescrTxtFieldKeyTyped(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblName)
                    .addComponent(lblModel)
                    .addComponent(lblLocation)
                    .addComponent(lblContact)
                    .addComponent(lblDescr))
                .addGap(20, 20, 20)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(lblModelName)
                    .addComponent(jNameTxtFiled, javax.swing.GroupLayout.PREFERRED_SIZE, 242, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jContactTxtField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 242, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jDescrTxtField, javax.swing.GroupLayout.PREFERRED_SIZE, 242, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLocationTxtField, javax.swing.GroupLayout.PREFERRED_SIZE, 242, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(74, 74, 74))
        );

        // Forces the four text fields of the first tab to share one width.
        jPanel1Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jContactTxtField, jDescrTxtField, jLocationTxtField, jNameTxtFiled});

        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblModel)
                    .addComponent(lblModelName))
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblName)
                    .addComponent(jNameTxtFiled, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLocationTxtField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblLocation))
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblContact)
                    .addComponent(jContactTxtField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblDescr)
                    .addComponent(jDescrTxtField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(155, Short.MAX_VALUE))
        );

        jideTabbedPane1.addTab("tab1", jPanel1);

        lblIpAddr.setText("IP Address:");

        lblNetmask.setText("Netmask:");

        jlblgateway.setText("Gateway:");

        jLabel1.setText("DNS1 IP");

        jLabel2.setText("DNS2 IP");

        jLabel3.setText("Auto IP");

        // Default three-item model. Index 0 is a string-table label, and indices 1 and 2 are DHCP
        // and BOOTP, matching the IPFlag values "0", "1" and "2". Init_DeviceNetworkInfo may
        // replace it with a two-item model.
        jcmbAutoIp.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { MainUI.StringTable[11][64], "DHCP", "BOOTP" }));
        // Every item change, including those caused by setModel and setSelectedIndex in
        // Init_DeviceNetworkInfo, raises NetworkInfoModified.
        jcmbAutoIp.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jcmbAutoIpItemStateChanged(evt);
            }
        });

        iPTextIPAddr.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N

        iPTextNetMask.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N

        iPTextGateway.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N

        iPTextDNS1.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N

        iPTextDNS2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblIpAddr)
                    .addComponent(lblNetmask)
                    .addComponent(jlblgateway)
                    .addComponent(jLabel2)
                    .addComponent(jLabel1)
                    .addComponent(jLabel3))
                .addGap(20, 20, 20)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jcmbAutoIp, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(iPTextDNS2, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 219, Short.MAX_VALUE)
                            .addComponent(iPTextDNS1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE)
                            .addComponent(iPTextIPAddr, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE)
                            .addComponent(iPTextNetMask, javax.swing.GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE)
                            .addComponent(iPTextGateway, javax.swing.GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE))
                        .addGap(100, 100, 100))))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblIpAddr)
                    .addComponent(iPTextIPAddr, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblNetmask)
                    .addComponent(iPTextNetMask, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jlblgateway)
                    .addComponent(iPTextGateway, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(iPTextDNS1, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(iPTextDNS2, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jcmbAutoIp, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(97, Short.MAX_VALUE))
        );

        jideTabbedPane1.addTab("tab2", jPanel2);

        lblIP1.setText("Destination IP 1:");

        lblCommunity1.setText("Community Name1:");

        // The keyReleased handler of each trap field raises TrapInfoModified and applies that
        // field's byte limit; the keyTyped handlers do nothing.
        TxtCommunity1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                TxtCommunity1KeyReleased(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                TxtCommunity1KeyTyped(evt);
            }
        });

        lblIP2.setText("Destination IP 2:");

        lblCommunity2.setText("Community Name 2:");

        txtCommunity2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtCommunity2KeyReleased(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtCommunity2KeyTyped(evt);
            }
        });

        txtDstIP.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtDstIPKeyReleased(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtDstIPKeyTyped(evt);
            }
        });

        txtDstIP1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtDstIP1KeyReleased(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtDstIP1KeyTyped(evt);
            }
        });

        javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblIP1)
                    .addComponent(lblCommunity1)
                    .addComponent(lblIP2)
                    .addComponent(lblCommunity2))
                .addGap(15, 15, 15)
                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(txtDstIP1, javax.swing.GroupLayout.DEFAULT_SIZE, 187, Short.MAX_VALUE)
                    .addComponent(txtDstIP, javax.swing.GroupLayout.DEFAULT_SIZE, 189, Short.MAX_VALUE)
                    .addComponent(txtCommunity2, javax.swing.GroupLayout.DEFAULT_SIZE, 189, Short.MAX_VALUE)
                    .addComponent(TxtCommunity1, javax.swing.GroupLayout.DEFAULT_SIZE, 189, Short.MAX_VALUE))
                .addGap(92, 92, 92))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblIP1)
                    .addComponent(txtDstIP, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCommunity1)
                    .addComponent(TxtCommunity1, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblIP2)
                    .addComponent(txtDstIP1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblCommunity2)
                    .addComponent(txtCommunity2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(206, 206, 206))
        );

        jideTabbedPane1.addTab("tab3", jPanel3);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The tabbed pane has a fixed preferred width of 408 and height of 385. The two buttons
        // sit right-aligned below it.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jideTabbedPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 408, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jbtnOK)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jbtnCancel)
                .addContainerGap())
        );

        // Both buttons get the same width here, and the same height below, whichever text is
        // longer.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jbtnCancel, jbtnOK});

        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jideTabbedPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 385, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jbtnCancel)
                    .addComponent(jbtnOK, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jbtnCancel, jbtnOK});

        // Sizes the dialog to its layout's preferred size.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Sends the edited tabs in a fixed order: the credential prompt first, then SNMP, network and
     * trap. Each success flag starts true, so a tab that was not edited never blocks closing. If
     * any attempted set fails, the dialog stays open with the user's input.
     */
    private void jbtnOKActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jbtnOKActionPerformed
    {//GEN-HEADEREND:event_jbtnOKActionPerformed
        boolean SetSNMPInfoSuccess=true;
        boolean SetNetworkInfoSuccess=true;
        boolean SetTrapInfoSuccess=true;
        // Reads the device from the main window's HTTP client table by DeviceID. If it is absent,
        // OK does nothing and the dialog stays open.
        MXviewDeviceData DeviceData = MainUI.httpClt.DevicesTable.get(DeviceID);
        if (DeviceData == null)
        {
            return;
        }
        // Ask for the device account before changing the network settings
        if (NetworkInfoModified) 
        {
            // Network changes need a device account. The user types an id and password into a
            // confirm dialog. Its title is a string-table format string filled with the device's
            // current IP address.
            JTextField idField = new JTextField();
            JPasswordField passwordField = new JPasswordField();
            // Echoes each typed password character as an asterisk.
            passwordField.setEchoChar('*');
            
            Object[] obj = new Object[]
            {
                MainUI.StringTable[54][27] + "\n", idField,
                MainUI.StringTable[54][28] + "\n", passwordField
            };
            
            int response = JOptionPane.showConfirmDialog(null, obj,
                    String.format(MainUI.StringTable[54][22], DeviceData.getIpAddr()), JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
            
            // Cancel, or closing the prompt, returns before any request is sent, so SNMP and trap
            // edits are not sent either on this press.
            if (response != JOptionPane.OK_OPTION)
            {
                return;
            }
            
            // Stored in fields so SetDeviceNetworkInfo and SetDeviceSNMPInfo can read them.
            pwd = passwordField.getText();
            uid = idField.getText();
        }
        
        if (SNMPInfoModified)
        {
            // Copies name, location and contact into the holder; the description is not copied.
            // Device_ID and Description keep their values from the GET.
            Info_SNMP.Name=jNameTxtFiled.getText();
            Info_SNMP.Location=jLocationTxtField.getText();
            Info_SNMP.Contact=jContactTxtField.getText();
            SetSNMPInfoSuccess=SetDeviceSNMPInfo();
        }
        if (NetworkInfoModified)
        {
            // Index 1 is DHCP, so the address is validated for every other choice, including BOOTP
            // and the first item. A failed check shows a string-table message and returns with the
            // dialog open. Any SNMP set above has already been sent by then.
            if(jcmbAutoIp.getSelectedIndex() != 1)
            {
                if (!checkValid.checkIpAddrIsVaild(iPTextIPAddr.getText()))
                {
                    JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[16][23]);
                    return;
                }
            }
            
            if (!iPTextIPAddr.getText().equalsIgnoreCase("0.0.0.0")&&!iPTextIPAddr.getText().equalsIgnoreCase(""))
            {
                Info_Network.Device_IP =iPTextIPAddr.getText();
            }
            else
            {
                Info_Network.Device_IP="";
            }
            
            if (!iPTextNetMask.getText().equalsIgnoreCase("0.0.0.0")&&!iPTextNetMask.getText().equalsIgnoreCase(""))
            {
                Info_Network.Netmask =iPTextNetMask.getText();
            }
            else
            {
                Info_Network.Netmask="";
            }
            
            if (!iPTextGateway.getText().equalsIgnoreCase("0.0.0.0")&&!iPTextGateway.getText().equalsIgnoreCase(""))
            {
                Info_Network.Gateway =iPTextGateway.getText();
            }
            else
            {
                Info_Network.Gateway="";
            }
            
            if (!iPTextDNS1.getText().equalsIgnoreCase("0.0.0.0")&&!iPTextDNS1.getText().equalsIgnoreCase(""))
            {
                Info_Network.DNS1 =iPTextDNS1.getText();
            }
            else
            {
                Info_Network.DNS1="";
            }
            
            if (!iPTextDNS2.getText().equalsIgnoreCase("0.0.0.0")&&!iPTextDNS2.getText().equalsIgnoreCase(""))
            {
                Info_Network.DNS2 =iPTextDNS2.getText();
            }
            else
            {
                Info_Network.DNS2="";
            }

            // Maps index to flag: 0 gives "0", 1 gives "1", and 2 gives "2". Any other index, such
            // as -1 when nothing is selected, keeps the default "0".
            String AutoIpValue = "0";
            
            switch (jcmbAutoIp.getSelectedIndex())
            {
                case 0:
                    AutoIpValue = "0";
                    break;

                case 1:
                    AutoIpValue = "1";
                    break;

                case 2:
                    AutoIpValue = "2";
                    break;

                default:
                    break;
            }

            Info_Network.IPFlag = AutoIpValue;
            SetNetworkInfoSuccess=SetDeviceNetworkInfo(); 
        } 
        // Trap fields are copied and sent only after the user has typed in one of them.
        if(TrapInfoModified)
        {
            SetTrapInfoSuccess=assignTrapInfo();
        }
        // Disposes only when every attempted set succeeded. Otherwise the fields keep the user's
        // input, and the modified flags stay raised for another try.
        if (SetSNMPInfoSuccess&&SetNetworkInfoSuccess&&SetTrapInfoSuccess)
        {
            dispose();
        }
    }//GEN-LAST:event_jbtnOKActionPerformed

    /**
     * Copies the four trap fields into Info_Trap, with txtDstIP as destination 1 and txtDstIP1 as
     * destination 2. It then returns the result of the set request. Device_ID stays as the trap
     * GET left it.
     */
    private boolean assignTrapInfo()
    {
        Info_Trap.Trap_Community1=this.TxtCommunity1.getText();
        Info_Trap.Trap_Community2=this.txtCommunity2.getText();
        Info_Trap.Trap_IP1=this.txtDstIP.getText();
        Info_Trap.Trap_IP2=this.txtDstIP1.getText();
        boolean SetTrapInfoSuccess=SetDeviceTrapInfo();
        return SetTrapInfoSuccess;
    }
    
    /**
     * Closes without sending anything; edits and flags are discarded with the dialog.
     */
    private void jbtnCancelActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jbtnCancelActionPerformed
    {//GEN-HEADEREND:event_jbtnCancelActionPerformed
        dispose();
    }//GEN-LAST:event_jbtnCancelActionPerformed

    private void jNameTxtFiledKeyTyped(java.awt.event.KeyEvent evt)//GEN-FIRST:event_jNameTxtFiledKeyTyped
    {//GEN-HEADEREND:event_jNameTxtFiledKeyTyped

    }//GEN-LAST:event_jNameTxtFiledKeyTyped

    private void jLocationTxtFieldKeyTyped(java.awt.event.KeyEvent evt)//GEN-FIRST:event_jLocationTxtFieldKeyTyped
    {//GEN-HEADEREND:event_jLocationTxtFieldKeyTyped

    }//GEN-LAST:event_jLocationTxtFieldKeyTyped

    private void jContactTxtFieldKeyTyped(java.awt.event.KeyEvent evt)//GEN-FIRST:event_jContactTxtFieldKeyTyped
    {//GEN-HEADEREND:event_jContactTxtFieldKeyTyped

    }//GEN-LAST:event_jContactTxtFieldKeyTyped

    private void TxtCommunity1KeyTyped(java.awt.event.KeyEvent evt)//GEN-FIRST:event_TxtCommunity1KeyTyped
    {//GEN-HEADEREND:event_TxtCommunity1KeyTyped

    }//GEN-LAST:event_TxtCommunity1KeyTyped

    private void txtCommunity2KeyTyped(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtCommunity2KeyTyped
    {//GEN-HEADEREND:event_txtCommunity2KeyTyped

    }//GEN-LAST:event_txtCommunity2KeyTyped

    private void txtDstIPKeyTyped(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtDstIPKeyTyped
    {//GEN-HEADEREND:event_txtDstIPKeyTyped

    }//GEN-LAST:event_txtDstIPKeyTyped

    private void txtDstIP1KeyTyped(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtDstIP1KeyTyped
    {//GEN-HEADEREND:event_txtDstIP1KeyTyped

    }//GEN-LAST:event_txtDstIP1KeyTyped

    private void jDescrTxtFieldKeyTyped(java.awt.event.KeyEvent evt)//GEN-FIRST:event_jDescrTxtFieldKeyTyped

    {//GEN-HEADEREND:event_jDescrTxtFieldKeyTyped
        SNMPInfoModified=true;
        if (jContactTxtField.getText().length()>=30)
        {
            jContactTxtField.setText(jContactTxtField.getText().substring(0,30-1));
        }
    }//GEN-LAST:event_jDescrTxtFieldKeyTyped

    /**
     * Any item change raises the flag. One user choice can fire a deselect and a select event, and
     * setting the flag twice has the same effect as once.
     */
    private void jcmbAutoIpItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jcmbAutoIpItemStateChanged
        NetworkInfoModified=true;
    }//GEN-LAST:event_jcmbAutoIpItemStateChanged

    /**
     * Raises the SNMP flag on every key release, even for keys that change no text. If the name
     * exceeds 30 bytes in UTF-8, it is cut at the character index that stringClipper.getCharIndex
     * returns for 30 bytes. For example, twelve three-byte characters make 36 bytes and trigger
     * the cut, while 30 ASCII characters do not.
     */
    private void jNameTxtFiledKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jNameTxtFiledKeyReleased
        SNMPInfoModified=true;
        try
        {
            if (jNameTxtFiled.getText().getBytes("UTF-8").length>30)
            {
                jNameTxtFiled.setText(jNameTxtFiled.getText().substring(0,stringClipper.getCharIndex(jNameTxtFiled.getText(), 30)));
            }
        }
        catch(UnsupportedEncodingException UEE)
        {
            System.out.println(UEE);
        }
    }//GEN-LAST:event_jNameTxtFiledKeyReleased

    /**
     * Location allows 80 UTF-8 bytes, more than name and contact; it is cut the same way.
     */
    private void jLocationTxtFieldKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jLocationTxtFieldKeyReleased
        SNMPInfoModified=true;
        try
        {
            if (jLocationTxtField.getText().getBytes("UTF-8").length>80)
            {
                jLocationTxtField.setText(jLocationTxtField.getText().substring(0,stringClipper.getCharIndex(jLocationTxtField.getText(), 80)));
            }
        }
        catch(UnsupportedEncodingException UEE)
        {
            System.out.println(UEE);
        }
    }//GEN-LAST:event_jLocationTxtFieldKeyReleased

    /**
     * Contact is limited to 30 UTF-8 bytes and is cut the same way as the name.
     */
    private void jContactTxtFieldKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jContactTxtFieldKeyReleased
        SNMPInfoModified=true;
        try
        {
            if (jContactTxtField.getText().getBytes("UTF-8").length>30)
            {
                jContactTxtField.setText(jContactTxtField.getText().substring(0, stringClipper.getCharIndex(jContactTxtField.getText(), 30)));
            }
        }
        catch(UnsupportedEncodingException UEE)
        {
            System.out.println(UEE);
        }
    }//GEN-LAST:event_jContactTxtFieldKeyReleased

    /**
     * Trap destination 1 allows 15 UTF-8 bytes, which fits a dotted IPv4 address of up to four
     * three-digit parts, such as 255.255.255.255. The text itself is not checked as an address
     * here.
     */
    private void txtDstIPKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtDstIPKeyReleased
        TrapInfoModified=true;
        try
        {
            if (txtDstIP.getText().getBytes("UTF-8").length>15)
            {
                txtDstIP.setText(txtDstIP.getText().substring(0, stringClipper.getCharIndex(txtDstIP.getText(), 15)));
            }
        }
        catch(UnsupportedEncodingException UEE)
        {
            System.out.println(UEE);
        }
    }//GEN-LAST:event_txtDstIPKeyReleased

    /**
     * Community name 1 is limited to 30 UTF-8 bytes.
     */
    private void TxtCommunity1KeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_TxtCommunity1KeyReleased
        TrapInfoModified=true;
        try
        {
            if (TxtCommunity1.getText().getBytes("UTF-8").length>30)
            {
                TxtCommunity1.setText(TxtCommunity1.getText().substring(0,stringClipper.getCharIndex(TxtCommunity1.getText(), 30)));
            }
        }
        catch(UnsupportedEncodingException UEE)
        {
            System.out.println(UEE);
        }
    }//GEN-LAST:event_TxtCommunity1KeyReleased

    /**
     * Destination 2 uses the same 15-byte limit as destination 1.
     */
    private void txtDstIP1KeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtDstIP1KeyReleased
        TrapInfoModified=true;
        try
        {
            if (txtDstIP1.getText().getBytes("UTF-8").length>15)
            {
                txtDstIP1.setText(txtDstIP1.getText().substring(0, stringClipper.getCharIndex(txtDstIP1.getText(), 15)));
            }
        }
        catch(UnsupportedEncodingException UEE)
        {
            System.out.println(UEE);
        }
    }//GEN-LAST:event_txtDstIP1KeyReleased

    /**
     * Community name 2 is limited to 30 UTF-8 bytes.
     */
    private void txtCommunity2KeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtCommunity2KeyReleased
        TrapInfoModified=true;
        try
        {
            if (txtCommunity2.getText().getBytes("UTF-8").length>30)
            {
                txtCommunity2.setText(txtCommunity2.getText().substring(0,stringClipper.getCharIndex(txtCommunity2.getText(), 30)));
            }
        }
        catch(UnsupportedEncodingException UEE)
        {
            System.out.println(UEE);
        }
    }//GEN-LAST:event_txtCommunity2KeyReleased
    
    /**
     * Sends GET snmpinfo_get for DeviceID with the session hash as a cookie. It reads the whole
     * body, decodes it as UTF-8 and passes it to the SNMP parser. Any exception is printed and the
     * holder keeps whatever it had, which is why Init_DeviceSNMPInfo checks each value for null.
     */
    private void GetDeviceSNMPInfo()
    {
        DataInputStream rd=null; 
        StringBuilder sb = new StringBuilder();
        ByteArrayOutputStream ReadXmlBuf=new ByteArrayOutputStream();
        byte[] rBuffer = new byte[1024];
        HttpURLConnection sendConnection=null;
        URL SendAddress=null;
        try
        {
            // The URL is Protocol, ServerAddr, a colon, PortNumber and the path, joined with no
            // separators added, so Protocol must include its own scheme delimiter.
            SendAddress =new URL(MainUI.Protocol+MainUI.ServerAddr+":"+MainUI.PortNumber+"/goform/device?action=snmpinfo_get&device_id="+DeviceID);
            sendConnection = (HttpURLConnection) SendAddress.openConnection();
            sendConnection.setRequestMethod("GET");
            sendConnection.setRequestProperty("Cookie", "Hash=" + MainUI.HashCode);
            // Waits at most 20 seconds between reads of the reply.
            sendConnection.setReadTimeout(20000);
            sendConnection.connect();

            InputStream httpinputStream = sendConnection.getInputStream();
            sendConnection.getResponseCode();   
            rd = new DataInputStream(httpinputStream);
            int recvlength =0;
            // Reads 1024-byte chunks until read returns -1 at end of stream. A zero-length read is
            // skipped rather than treated as the end.
            while(recvlength>=0) 
            {
                recvlength=rd.read(rBuffer);
                if(recvlength > 0)
                    ReadXmlBuf.write(rBuffer, 0, recvlength);
            }
            // Decodes only after the whole body is buffered, so a multi-byte UTF-8 character split
            // across two chunks is still decoded correctly.
            sb.append(ReadXmlBuf.toString("UTF-8"));
            StringReader srReader = new StringReader(sb.toString());
            InputSource Datainstream = new InputSource(srReader);
            GetDeviceSNMPInfoDetial(Datainstream);
            rd.close();
            sendConnection.disconnect();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            sendConnection.disconnect();
        }
    }
    

    /**
     * Parses the SNMP reply with SAX. The handler raises one flag at each start tag it knows and
     * stores the next text callback into Info_SNMP, so the order of elements in the reply does not
     * matter. Parse errors are printed and leave in place any values stored before the error.
     */
    public void GetDeviceSNMPInfoDetial(InputSource iSource)
    {
        try
        {
            //  Create a "parser factory" for creating SAX parsers 
            SAXParserFactory parserFact = SAXParserFactory.newInstance( );
            //  Do not resolve external entities
            parserFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // Both features are set on the factory before newSAXParser, so the parser it creates
            // picks them up. A factory that does not support a feature throws, and the catch below
            // prints it and nothing is parsed.
            parserFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            //  Create the parser object
            SAXParser parser = parserFact.newSAXParser( );

            //  Handler that stores the element values
            DefaultHandler dHandler = new DefaultHandler() {
                // The flags live in the anonymous handler, so each parse starts with all of them
                // false.
                boolean bDevice_ID=false;
                boolean bName=false;
                boolean bDescription=false;
                boolean bLocation=false;
                boolean bContact=false;
               
                private void TurnAllBooleanFalse()
                {
                    bDevice_ID=false;
                    bName=false;
                    bDescription=false;
                    bLocation=false;
                    bContact=false;
                }
                
                @Override
                public void startElement(String uri, String localName, String element_name, Attributes attributes) throws SAXException 
                {
                    // Every start tag clears all flags first, so text inside an unknown element is
                    // never stored in the previous element's field.
                    TurnAllBooleanFalse();
                    
                    if (element_name.equals("Device_ID")) 
                       bDevice_ID=true; 
                    if (element_name.equals("Name"))
                       bName=true;  
                    if (element_name.equals("Description"))
                       bDescription=true;
                    if (element_name.equals("Location"))
                       bLocation=true; 
                    if (element_name.equals("Contact"))  
                       bContact=true;   
                }  
        
                @Override
                public void characters(char[] ch, int start, int len) throws SAXException
                {
                    // Each branch clears its flag after storing, so only the first text callback
                    // after a start tag is kept. If the parser delivers one value in several
                    // callbacks, only the first piece is stored.
                    String str = new String(ch, start, len);
                    if (bDevice_ID==true)
                    {
                        bDevice_ID=false;
                        Info_SNMP.Device_ID= str;
                    }
                    if (bName==true)
                    {
                        bName=false;
                        Info_SNMP.Name= str;
                    }
                    if (bDescription==true)
                    {
                        bDescription=false;
                        Info_SNMP.Description= str;
                    }
                    if (bLocation==true)
                    { 
                        bLocation=false;
                        Info_SNMP.Location= str;
                    }
                    if (bContact==true)
                    {
                        bContact=false;
                        Info_SNMP.Contact= str;
                    }
                }
            };
            // Parsing runs on the caller's thread and writes straight into Info_SNMP as elements
            // are reached.
            parser.parse(iSource, dHandler);
        }
        catch (Exception e)
        {
            System.out.println("XML File hasn't any elements");
            e.printStackTrace( );
        }
    }
    
    /**
     * Posts snmpinfo_set with the device id, location, name, contact and pwd; all but the id are
     * URL-encoded in UTF-8. It returns true when the reply contains "ok". A reply with "fail"
     * shows a warning. Any other reply, or an exception, returns false with no message.
     */
    private boolean SetDeviceSNMPInfo() 
    {
        HttpURLConnection sendConnection=null;
        URL SendAddress=null;
        String URLString="";
        
        try 
        {
            SendAddress= new URL(MainUI.Protocol+MainUI.ServerAddr+":"+MainUI.PortNumber+"/goform/device");
            URLString = "action=snmpinfo_set&device_id="+DeviceID
                    + "&location="+URLEncoder.encode(Info_SNMP.Location, "UTF-8")+"&name="+URLEncoder.encode(Info_SNMP.Name, "UTF-8")
                    + "&contact="+URLEncoder.encode(Info_SNMP.Contact, "UTF-8")+"&pwd="
                    + URLEncoder.encode(pwd, "UTF-8");
            sendConnection = (HttpURLConnection) SendAddress.openConnection();
            sendConnection.setDoOutput(true);
            sendConnection.setRequestMethod("POST");
            sendConnection.setRequestProperty("Cookie", "Hash=" + MainUI.HashCode);
            sendConnection.setRequestProperty("Content-Length", String.valueOf(URLString.length()));
            sendConnection.setReadTimeout(20000);  
            sendConnection.connect();

            // The body is written after connect. getInputStream below completes the request and
            // waits for the reply.
            OutputStreamWriter wr =new OutputStreamWriter(sendConnection.getOutputStream(),"UTF-8");
            wr.write(URLString); 
            wr.flush();

            InputStream input =sendConnection.getInputStream();
            DataInputStream response = new DataInputStream(input);

            ByteArrayOutputStream ReadXmlBuf=new ByteArrayOutputStream();
            byte[] temp = new byte[1024]; 
            int length =0;
            while(length>=0)    
            {
                length=response.read(temp);
                if(length > 0)
                {
                    ReadXmlBuf.write(temp, 0, length);
                }
            }
            // Decoded with the platform default charset, then searched only for the ASCII markers.
            // Because "ok" is checked first, a reply containing both "ok" and "fail" counts as
            // success.
            String ResponseString =new String(ReadXmlBuf.toByteArray());            
            response.close();
            sendConnection.disconnect();

            // Check the result
            if(ResponseString.contains("ok"))
            {
                return true;
            }
            else if(ResponseString.contains("fail"))
            {
                JOptionPane.showMessageDialog (MxViewUI.getInstance(), MainUI.StringTable[54][19],"",JOptionPane.WARNING_MESSAGE);
                return false;
            }
            else
            {
                return false;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            sendConnection.disconnect();
            return false;
        }
    }
    
    /**
     * Same GET and read pattern as the SNMP fetch, using action ip_get. The body is parsed unless
     * it both contains "fail" and is shorter than 20 characters. A bare "fail" (4 characters) is
     * skipped, while a longer reply that merely contains the text fail is still parsed.
     */
    private void GetDeviceNetworkInfo()
    {
        DataInputStream rd = null;
        StringBuilder sb = new StringBuilder();
        ByteArrayOutputStream ReadXmlBuf=new ByteArrayOutputStream();
        byte[] rBuffer = new byte[1024];
        HttpURLConnection sendConnection=null;
        URL SendAddress=null;
        try {
            SendAddress =new URL(MainUI.Protocol+MainUI.ServerAddr+":"+MainUI.PortNumber+"/goform/device?action=ip_get&device_id="+DeviceID);
            sendConnection = (HttpURLConnection) SendAddress.openConnection();
            sendConnection.setRequestMethod("GET");
            sendConnection.setRequestProperty("Cookie", "Hash=" + MainUI.HashCode);
            sendConnection.setReadTimeout(20000);
            sendConnection.connect();

            InputStream httpinputStream = sendConnection.getInputStream();
            sendConnection.getResponseCode();   
            rd = new DataInputStream(httpinputStream);
            int recvlength =0;

            while(recvlength>=0) 
            {
                recvlength=rd.read(rBuffer);
                if(recvlength > 0)
                    ReadXmlBuf.write(rBuffer, 0, recvlength);
            }
            
            sb.append(ReadXmlBuf.toString("UTF-8"));
            // A short "fail" reply carries no network data
            if((!sb.toString().contains("fail")) || (sb.toString().length() >= 20))
            {
                StringReader srReader = new StringReader(sb.toString());
                InputSource Datainstream = new InputSource(srReader);

                GetDeviceNetworkInfoDetial(Datainstream);
            }
            
            rd.close();
            sendConnection.disconnect();
            
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            sendConnection.disconnect();
        }
    }
    
    /**
     * Same flag-and-text scheme as the SNMP parser, filling Info_Network from Device_ID, IP,
     * Netmask, Gateway, DNS1, DNS2 and IPflag. The Device_ID stored here becomes the key for the
     * device table lookup and the id in the network set request.
     */
    public void GetDeviceNetworkInfoDetial(InputSource iSource)
    {
        try
        {
            //  Create a "parser factory" for creating SAX parsers 
            SAXParserFactory parserFact = SAXParserFactory.newInstance( );
            //  Do not resolve external entities
            parserFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            //  Create the parser object
            SAXParser parser = parserFact.newSAXParser( );
            //  Handler that stores the element values
            DefaultHandler dHandler = new DefaultHandler() {
                boolean bDevice_ID=false;
                boolean bIP=false;
                boolean bNetmask=false;
                boolean bGateway=false;
                boolean bDNS1=false;
                boolean bDNS2=false;
                boolean bIPflag=false;
               
                private void TurnAllBooleanFalse()
                {
                    bDevice_ID=false;
                    bIP=false;
                    bNetmask=false;
                    bGateway=false;
                    bDNS1=false;
                    bDNS2=false;
                    bIPflag=false;
                            
                }
                
                @Override
                public void startElement(String uri, String localName, String element_name, Attributes attributes) throws SAXException 
                {
                    // Clearing all seven flags at each start tag means the wrapper and unknown
                    // elements never capture text.
                    TurnAllBooleanFalse();
                    
                    if (element_name.equals("Device_ID"))
                       bDevice_ID=true;    
                    if (element_name.equals("IP"))
                       bIP=true;
                    if (element_name.equals("Netmask"))
                       bNetmask=true;    
                    if (element_name.equals("Gateway")) 
                       bGateway=true;  
                    if (element_name.equals("DNS1"))
                       bDNS1=true; 
                    if (element_name.equals("DNS2"))
                       bDNS2=true; 
                    if (element_name.equals("IPflag")) 
                       bIPflag=true; 
                }  
        
                @Override
                public void characters(char[] ch, int start, int len) throws SAXException
                {
                    String str = new String(ch, start, len);
                    if (bDevice_ID==true)
                    {
                        bDevice_ID=false;
                        Info_Network.Device_ID = str; 
                    }
                    if (bIP==true)
                    {
                        bIP=false;
                        Info_Network.Device_IP = str; 
                    }
                    if (bNetmask==true)
                    {
                        bNetmask=false;
                        Info_Network.Netmask = str;
                    }
                    if (bGateway==true)
                    { 
                        bGateway=false;
                        Info_Network.Gateway = str; 
                    }
                    if (bDNS1==true)
                    {
                        bDNS1=false;
                        Info_Network.DNS1 = str;
                    }
                    if (bDNS2==true)
                    {
                        bDNS2=false;
                        Info_Network.DNS2 = str;
                    }
                    if (bIPflag==true)
                    {
                        bIPflag=false;
                        Info_Network.IPFlag=str;
                    }
                }
            };
            parser.parse(iSource, dHandler);      
        } 
        catch (Exception e)
        {
            System.out.println("XML File hasn't any elements");
            e.printStackTrace( );
        }
    }
    
    /**
     * Posts network_set to the command endpoint. uid and pwd are URL-encoded; the device id,
     * addresses and flag are appended as they stand. The values come from Info_Network as filled
     * on OK, so blank or all-zero addresses arrive as empty parameters.
     */
    private boolean SetDeviceNetworkInfo() 
    {

        HttpURLConnection sendConnection=null;
        URL SendAddress=null;
        String URLString="";
        try {
            SendAddress= new URL(MainUI.Protocol+MainUI.ServerAddr+":"+MainUI.PortNumber+"/goform/moxa_cmd");
        
            URLString = "action=network_set"+"&uid="+URLEncoder.encode(uid, "UTF-8")+"&pwd="+URLEncoder.encode(pwd, "UTF-8")+"&device_id="+Info_Network.Device_ID+"&newip="+Info_Network.Device_IP+"&netmask="+Info_Network.Netmask
               +"&gateway="+Info_Network.Gateway+"&dns1="+Info_Network.DNS1+"&dns2="+Info_Network.DNS2+"&ipflag="+Info_Network.IPFlag;
            sendConnection = (HttpURLConnection) SendAddress.openConnection();
            sendConnection.setDoOutput(true);
            sendConnection.setRequestMethod("POST");
            sendConnection.setRequestProperty("Cookie", "Hash=" + MainUI.HashCode);
            sendConnection.setRequestProperty("Content-Length", String.valueOf(URLString.length()));
            // Allows up to 60 seconds between reads of the reply, three times the 20 seconds used
            // by the GET requests.
            sendConnection.setReadTimeout(60000);
            sendConnection.connect();

            OutputStreamWriter wr = new OutputStreamWriter(sendConnection.getOutputStream(),"UTF-8");
            wr.write(URLString); 
            wr.flush();
            
            InputStream in = sendConnection.getInputStream();
            DataInputStream repsons = new DataInputStream(in); 
            ByteArrayOutputStream ReadXmlBuf=new ByteArrayOutputStream();
            byte[] temp = new byte[1024]; 
            int length =0;
            while(length>=0)  
            {
                length=repsons.read(temp);
                if(length > 0)
                    ReadXmlBuf.write(temp, 0, length);
            }
            // The result is checked in order. "ok" wins. Next, "IP conflict" shows the failure
            // text followed by a colon and the conflict text. Then "fail" shows the failure text
            // alone. Any other reply returns false with no message.
            String ResponseString=new String(ReadXmlBuf.toByteArray());
            repsons.close();
            sendConnection.disconnect();	

            // Check the result
            if(ResponseString.contains("ok"))
            {
                return true;
            }
            else if(ResponseString.contains("IP conflict"))
            {
                JOptionPane.showMessageDialog (MxViewUI.getInstance(),MainUI.StringTable[54][1]+": "+MainUI.StringTable[54][21],"",JOptionPane.WARNING_MESSAGE);     
                return false;
            }
            else if(ResponseString.contains("fail"))
            {
                JOptionPane.showMessageDialog (MxViewUI.getInstance(),MainUI.StringTable[54][1],"",JOptionPane.WARNING_MESSAGE);     
                return false;
            }
            else
                return false;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            sendConnection.disconnect();
            return false;
        }
    }
    
    /**
     * Sends GET trap_get with the same cookie, timeout and read loop as the other fetches, and
     * parses the reply into Info_Trap with no check on its text.
     */
    private void GetDeviceTrapInfo()
    {
        DataInputStream rd=null; 
        StringBuilder sb = new StringBuilder();
        ByteArrayOutputStream ReadXmlBuf=new ByteArrayOutputStream();
        byte[] rBuffer = new byte[1024];
        HttpURLConnection sendConnection=null;
        URL SendAddress=null;
        try
        {
            SendAddress =new URL(MainUI.Protocol+MainUI.ServerAddr+":"+MainUI.PortNumber+"/goform/device?action=trap_get&device_id="+DeviceID);
            sendConnection = (HttpURLConnection) SendAddress.openConnection();
            sendConnection.setRequestMethod("GET");
            sendConnection.setRequestProperty("Cookie", "Hash=" + MainUI.HashCode);
            sendConnection.setReadTimeout(20000);
            sendConnection.connect();

            InputStream httpinputStream = sendConnection.getInputStream();
            sendConnection.getResponseCode();   
            rd = new DataInputStream(httpinputStream);
            int recvlength =0;
            while(recvlength>=0) 
            {
                recvlength=rd.read(rBuffer);
                if(recvlength > 0)
                    ReadXmlBuf.write(rBuffer, 0, recvlength);
            }
            sb.append(ReadXmlBuf.toString("UTF-8"));
            StringReader srReader = new StringReader(sb.toString());
            InputSource Datainstream = new InputSource(srReader);
            GetDeviceTrapInfoDetial(Datainstream);
            rd.close();
            sendConnection.disconnect();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            sendConnection.disconnect();
        }
    }

    /**
     * Fills Info_Trap from Device_ID, Trap_IP1, Trap_Community1, Trap_IP2 and Trap_Community2,
     * using the same flag-and-text scheme as the other two parsers.
     */
    public void GetDeviceTrapInfoDetial(InputSource iSource)
    {
        try
        {
            //  Create a "parser factory" for creating SAX parsers 
            SAXParserFactory parserFact = SAXParserFactory.newInstance( );
            //  Do not resolve external entities
            parserFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            //  Create the parser object
            SAXParser parser = parserFact.newSAXParser( );
            //  Handler that stores the element values
            DefaultHandler dHandler = new DefaultHandler() {
                boolean bDevice_ID=false;
                boolean bTrap_IP1=false;
                boolean bTrap_Community1=false;
                boolean bTrap_IP2=false;
                boolean bTrap_Community2=false;

               
                private void TurnAllBooleanFalse()
                {
                    bDevice_ID=false;
                    bTrap_IP1=false;
                    bTrap_Community1=false;
                    bTrap_IP2=false;
                    bTrap_Community2=false;
                }
                
                @Override
                public void startElement(String uri, String localName, String element_name, Attributes attributes) throws SAXException 
                {
                    TurnAllBooleanFalse();
                    
                    if (element_name.equals("Device_ID"))
                       bDevice_ID=true;    
                    if (element_name.equals("Trap_IP1"))
                       bTrap_IP1=true;
                    if (element_name.equals("Trap_Community1"))
                       bTrap_Community1=true;    
                    if (element_name.equals("Trap_IP2")) 
                       bTrap_IP2=true;  
                    if (element_name.equals("Trap_Community2"))
                       bTrap_Community2=true; 
                }  
        
                @Override
                public void characters(char[] ch, int start, int len) throws SAXException
                {
                    String str = new String(ch, start, len);
                    if (bDevice_ID== true)
                    {
                        bDevice_ID=false;
                        Info_Trap.Device_ID=str;
                    }
                    if (bTrap_IP1== true)
                    {
                        bTrap_IP1=false;
                        Info_Trap.Trap_IP1=str; 
                    }
                    if (bTrap_Community1== true)
                    {
                        bTrap_Community1=false;
                        Info_Trap.Trap_Community1=str;
                    }
                    if (bTrap_IP2== true)
                    {
                        bTrap_IP2=false; 
                        Info_Trap.Trap_IP2=str;
                    }
                    if (bTrap_Community2== true)
                    {
                        bTrap_Community2=false;
                        Info_Trap.Trap_Community2=str;
                    }
                }
            };
            parser.parse(iSource, dHandler);      
        } 
        catch (Exception e)
        {
            System.out.println("XML File hasn't any elements");
            e.printStackTrace( );
        }
    }
    
    /**
     * Before posting, fetches the device parameters through the main window's HTTP client and
     * sends the access password found there. That password is held in a local variable that hides
     * the pwd field typed in the OK prompt. The result is false on any exception.
     */
    private boolean SetDeviceTrapInfo()
    {
        HttpURLConnection sendConnection=null;
        URL SendAddress=null;
        String URLString=null;
        ByteArrayOutputStream ReadXmlBuf=new ByteArrayOutputStream();
        
        // Fetch the device parameters to get its access password
        MainUI.httpClt.StartConnection(MainUI.Protocol+MainUI.ServerAddr+":"+MainUI.PortNumber+"/goform/device?action=parameters_get&device_id="+Info_Trap.Device_ID, HttpClient.CONNECTION_TYPE_DEVICE_PARAMETERS,false);
        String pwd = MainUI.httpClt.DeviceParameters.AccessPassword;
        
        try
        {
            SendAddress= new URL(MainUI.Protocol+MainUI.ServerAddr+":"+MainUI.PortNumber+"/goform/moxa_cmd");
            // Community names and the password are URL-encoded; the two destination IPs are
            // appended exactly as typed.
            URLString = "action=trap_set"+"&device_id="+Info_Trap.Device_ID+"&pwd="+URLEncoder.encode(pwd, "UTF-8")
                    +"&trap_ip1="+ Info_Trap.Trap_IP1+"&trap_community1="+URLEncoder.encode(Info_Trap.Trap_Community1, "UTF-8")
                    +"&trap_ip2="+ Info_Trap.Trap_IP2+"&trap_community2="+URLEncoder.encode(Info_Trap.Trap_Community2, "UTF-8");
        

            sendConnection = (HttpURLConnection) SendAddress.openConnection();
            sendConnection.setDoOutput(true);
            sendConnection.setRequestMethod("POST");
            sendConnection.setRequestProperty("Cookie", "Hash=" + MainUI.HashCode);
            sendConnection.setRequestProperty("Content-Length", String.valueOf(URLString.length()));
            // 30-second read timeout for the trap set reply.
            sendConnection.setReadTimeout(30000);  
            sendConnection.connect();
            
            OutputStreamWriter wr = new OutputStreamWriter(sendConnection.getOutputStream(),"UTF-8");
            wr.write(URLString); 
            wr.flush();

            
            InputStream in = sendConnection.getInputStream();
            DataInputStream repsons = new DataInputStream(in); 
            byte[] temp = new byte[1024]; 
            int length =0;
            while(length>=0)  
            {
                length=repsons.read(temp);
                if(length > 0)
                    ReadXmlBuf.write(temp, 0, length);
            }
            String ResponseStr=new String(ReadXmlBuf.toByteArray());
            repsons.close();
            sendConnection.disconnect();  

            // Unlike the other set methods, every reply without "ok" gets a warning, not only
            // replies that contain "fail".
            if(ResponseStr.contains("ok"))
            {
                return true;
            }
            else
            {
                JOptionPane.showMessageDialog (MxViewUI.getInstance(),MainUI.StringTable[54][20],"",JOptionPane.WARNING_MESSAGE);     
                return false;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            sendConnection.disconnect();
            return false;
        }
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextField TxtCommunity1;
    private com.jidesoft.field.IPTextField iPTextDNS1;
    private com.jidesoft.field.IPTextField iPTextDNS2;
    private com.jidesoft.field.IPTextField iPTextGateway;
    private com.jidesoft.field.IPTextField iPTextIPAddr;
    private com.jidesoft.field.IPTextField iPTextNetMask;
    private javax.swing.JTextField jContactTxtField;
    private javax.swing.JTextField jDescrTxtField;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JTextField jLocationTxtField;
    private javax.swing.JTextField jNameTxtFiled;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JButton jbtnCancel;
    private javax.swing.JButton jbtnOK;
    /**
     * Declared as a raw JComboBox; the generated and constructor code assign it models of String
     * items.
     */
    private javax.swing.JComboBox jcmbAutoIp;
    private com.jidesoft.swing.JideTabbedPane jideTabbedPane1;
    private javax.swing.JLabel jlblgateway;
    private javax.swing.JLabel lblCommunity1;
    private javax.swing.JLabel lblCommunity2;
    private javax.swing.JLabel lblContact;
    private javax.swing.JLabel lblDescr;
    private javax.swing.JLabel lblIP1;
    private javax.swing.JLabel lblIP2;
    private javax.swing.JLabel lblIpAddr;
    private javax.swing.JLabel lblLocation;
    private javax.swing.JLabel lblModel;
    private javax.swing.JLabel lblModelName;
    private javax.swing.JLabel lblName;
    private javax.swing.JLabel lblNetmask;
    private javax.swing.JTextField txtCommunity2;
    /**
     * txtDstIP is trap destination 1 and txtDstIP1 is destination 2, matching Trap_IP1 and
     * Trap_IP2.
     */
    private javax.swing.JTextField txtDstIP;
    private javax.swing.JTextField txtDstIP1;
    // End of variables declaration//GEN-END:variables
}
