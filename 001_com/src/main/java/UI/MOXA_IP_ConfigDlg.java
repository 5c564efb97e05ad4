/*
 * Lets the user find devices through the server, pick one from a sortable table, and open an IP
 * configuration dialog or a password change dialog for it. getInstance builds the dialog, and its
 * constructor starts a LoadingDlg on a new thread. That thread shows a wait dialog, sends a
 * discovery GET, parses the XML reply into MoxaDevicesList, fills the table and then shows this
 * dialog. MoxaDevicesList is shared state: the discovery parser fills it, the table rows follow it
 * in the same order, and the button handlers read from it and refresh a device through a second
 * parser before opening the next dialog. Closing, by button or by window, tells the server
 * discovery is done and clears the instance so a new one can be made.
 */
package UI;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewGETConnection;

import com.jidesoft.grid.SortableTable;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MOXA_IP_ConfigDlg extends javax.swing.JDialog {

    /**
     * Shared UI object that supplies the font, the string table, the icon and the server address
     * parts used below.
     */
    private MxViewUI MainUI = MxViewUI.getInstance();
    /**
     * Holds MoxaDevice objects in parse order; index i here is model row i of MoxaDevicesModel,
     * which the button handlers rely on after mapping the sorted view row back.
     */
    private Vector MoxaDevicesList;
    /**
     * Built again by LoadingDlg.run after each search, with every cell read-only.
     */
    private DefaultTableModel MoxaDevicesModel;
    private SortableTable MoxaDevicesTable;
    /**
     * Set by getInstance and cleared in CloseDialogProcess, so at most one dialog is handed out
     * between those two points.
     */
    private static MOXA_IP_ConfigDlg _instance = null;

    private javax.swing.JButton ChangePassButton;
    private javax.swing.JButton CloseButton;
    private javax.swing.JButton IPConfigureButton;
    private javax.swing.JScrollPane MOXADevicesScrollPane;

    /**
     * Private so that creation goes through getInstance. Building the dialog also starts the
     * discovery, so the caller does not show it; the loading thread does that once the table is
     * ready.
     */
    private MOXA_IP_ConfigDlg(java.awt.Frame parent, boolean modal)
    {
        super(parent, modal);
        // Must run first because it creates the buttons and the scroll pane that the next lines
        // and the loading thread use.
        initComponents();
        MoxaDevicesList = new Vector();
        
        // These texts from the shared string table replace the fixed English labels set in
        // initComponents.
        IPConfigureButton.setFont( MainUI.DefaultFont );
        IPConfigureButton.setText( MainUI.StringTable[12][2] );
        
        ChangePassButton.setFont( MainUI.DefaultFont );
        ChangePassButton.setText( MainUI.StringTable[12][3] );
        
        CloseButton.setFont( MainUI.DefaultFont );
        CloseButton.setText( MainUI.StringTable[52][1] );
        
        // Uses the same parent frame as this dialog and is not modal, so the constructor returns
        // while the search runs.
        LoadingDlg loading_dlg = new LoadingDlg(parent, false, this);
        
        loading_dlg.setTitle( MainUI.StringTable[28][10] );
        Image iconfImg = MainUI.getIconImg();
        loading_dlg.setIconImage(iconfImg);
        // The user cannot close the wait dialog; it goes away only through dispose in run or in
        // the search's error path.
        loading_dlg.setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
        addKeyListener(new DialogKeyAdapter(this));
        
        // From here on, the search, the table build and the showing of this dialog happen on the
        // new thread.
        ExecuteThread(loading_dlg);
        setFocusable(true);
        addKeyListener(new DialogKeyAdapter(this));
        
    }
    
    /**
     * Returns the new dialog on the first call and null on any call while one already exists, so
     * callers must check for null. Once CloseDialogProcess resets _instance, a new dialog can be
     * made again. The parent is the first frame that Frame.getFrames returns.
     */
    public static MOXA_IP_ConfigDlg getInstance() 
    {
        if (_instance == null)
        {
            Frame[] frames=Frame.getFrames();
            _instance = new MOXA_IP_ConfigDlg( frames[0], false );
            return _instance;
        }
        
        return null;
    }
    
    /**
     * Starts the LoadingDlg's run method on a fresh thread and returns at once without waiting for
     * it.
     */
    private void ExecuteThread( LoadingDlg thread )
    {
        Thread AuthThread = new Thread(thread);
        AuthThread.start();
    }
    
    /**
     * Wait dialog that also does the work: its run method performs the whole discovery and hands
     * over to MainDlg at the end.
     */
    class LoadingDlg extends javax.swing.JDialog implements Runnable {

        /**
         * The dialog to fill and show once discovery ends.
         */
        MOXA_IP_ConfigDlg MainDlg;
        MxViewUI MainUI = MxViewUI.getInstance();
        
        private LoadingDlg( java.awt.Frame parent, boolean modal, MOXA_IP_ConfigDlg dlg)
        {
            super(parent, modal);
            MainDlg = dlg;
            initLoadingDlg();
            
            jTextArea1.setFont( MainUI.DefaultFont );
            jTextArea1.setText( MainUI.StringTable[28][8] );
            jTextArea1.setEditable( false );
            
            jLabel1.setFont( MainUI.DefaultFont );
            jLabel1.setText( MainUI.StringTable[28][9] );
        }

        /**
         * Lays out a two-part wait message, a wrapped text area above a label, in a panel 310 wide
         * by default, then packs the dialog to that size.
         */
        private void initLoadingDlg() {
            BasePanel = new javax.swing.JPanel();
            jScrollPane1 = new javax.swing.JScrollPane();
            jTextArea1 = new javax.swing.JTextArea();
            jLabel1 = new javax.swing.JLabel();

            setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

            jScrollPane1.setBorder(null);

            // Gives the read-only text area the panel colour and no border, so it reads as a plain
            // label that can wrap.
            jTextArea1.setBackground(javax.swing.UIManager.getDefaults().getColor("Panel.background"));
            jTextArea1.setColumns(20);
            jTextArea1.setLineWrap(true);
            jTextArea1.setRows(2);
            jTextArea1.setWrapStyleWord(true);
            jTextArea1.setBorder(null);
            jScrollPane1.setViewportView(jTextArea1);

            GroupLayout BasePanelLayout = new GroupLayout(BasePanel);
            BasePanel.setLayout(BasePanelLayout);
            BasePanelLayout.setHorizontalGroup(
                BasePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(BasePanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(BasePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jScrollPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 310, Short.MAX_VALUE)
                        .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 310, Short.MAX_VALUE))
                    .addContainerGap())
            );
            BasePanelLayout.setVerticalGroup(
                BasePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(BasePanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jLabel1)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );

            GroupLayout layout = new GroupLayout(getContentPane());
            getContentPane().setLayout(layout);
            layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(BasePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addContainerGap())
            );
            layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(BasePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(22, Short.MAX_VALUE))
            );

            pack();
        }

        /**
         * Order matters. The wait dialog is shown before the blocking search, the model is built
         * from MoxaDevicesList only after the search has filled it, and this dialog is disposed
         * only after MainDlg is visible. If the search fails, the table is still built from
         * whatever the list holds, which is nothing when the request itself failed.
         */
        public void run()
        {
            setLocationRelativeTo(null);
            setVisible(true);
            setResizable(false);
            
            DoMOXACmdSearch( this );
            
            // The anonymous subclass makes every cell non-editable, so a double click cannot
            // change a value.
            MoxaDevicesModel = new DefaultTableModel()
            {
                public boolean isCellEditable(int row, int column) {
                    return false;
                }
            };
            // Column order here must match the value order in addRow below: model name, IP, MAC.
            MoxaDevicesModel.addColumn( MainUI.StringTable[28][2] );
            MoxaDevicesModel.addColumn( MainUI.StringTable[28][3] );
            MoxaDevicesModel.addColumn( MainUI.StringTable[28][4] );
            
            // Rows go in list order, so model row i describes MoxaDevicesList.get(i) even after
            // the user sorts the view.
            for ( int i=0; i<MoxaDevicesList.size(); i++ )
                MoxaDevicesModel.addRow( new Object[] { ((MoxaDevice) MoxaDevicesList.get(i)).ModelName , ((MoxaDevice) MoxaDevicesList.get(i)).IP , ((MoxaDevice) MoxaDevicesList.get(i)).MacAddr } );
            
            MoxaDevicesTable = new SortableTable( MoxaDevicesModel );
            MoxaDevicesTable.getTableHeader().setFont( MainUI.DefaultFont );
            MoxaDevicesTable.setFont( MainUI.DefaultFont );
            // One row at a time, since both buttons act on getSelectedRow alone.
            MoxaDevicesTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
            ListSelectionModel listSelectionModel = MoxaDevicesTable.getSelectionModel();
            listSelectionModel.addListSelectionListener( new MoxaDeviceTableSelectionHandler() );
            
            MOXADevicesScrollPane.setFont( MainUI.DefaultFont );
            // The new table replaces whatever the scroll pane showed before.
            MOXADevicesScrollPane.setViewportView(MoxaDevicesTable);
            
            // Both actions need a selected row, and the selection handler turns them on.
            IPConfigureButton.setEnabled( false );
            ChangePassButton.setEnabled( false );
            
            // Centres MainDlg on the screen before showing it.
            MainDlg.setLocationRelativeTo(null);
            MainDlg.setVisible(true);
            MainDlg.setResizable(false);
            
            dispose();
        }

        private javax.swing.JPanel BasePanel;
        private javax.swing.JLabel jLabel1;
        private javax.swing.JScrollPane jScrollPane1;
        private javax.swing.JTextArea jTextArea1;
    }
    
    /**
     * Keeps both action buttons in step with the table's selection: disabled with no row selected,
     * enabled when a row is selected.
     */
    class MoxaDeviceTableSelectionHandler implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent e)
        {
            // The count is never negative, so the two branches cover every case.
            if ( MoxaDevicesTable.getSelectedRowCount() == 0 )
            {
                IPConfigureButton.setEnabled( false );
                ChangePassButton.setEnabled( false );
            }
            else if ( MoxaDevicesTable.getSelectedRowCount() > 0 )
            {
                IPConfigureButton.setEnabled( true );
                ChangePassButton.setEnabled( true );
            }
        }
    }
    
    /**
     * Sends the discovery request and blocks until the whole reply has been read, then hands the
     * text to GetMoxaDevieDetail, which refills MoxaDevicesList. Any exception is printed and the
     * wait dialog is disposed; the caller carries on either way.
     */
    private void DoMOXACmdSearch( LoadingDlg loading_dlg )
    {
        // Cleared first so a repeated search does not keep devices from an earlier reply.
        MoxaDevicesList.clear();
        DataInputStream rd = null;
        StringBuilder sb = new StringBuilder();
        ByteArrayOutputStream ReadXmlBuf = new ByteArrayOutputStream();
        byte rBuffer[] = new byte[1024];
        HttpURLConnection sendConnection = null;
        URL  SendAddress = null;
                
        try
        {
            SendAddress = new URL( MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber + "/goform/moxa_cmd?action=discovery" );
            sendConnection = (HttpURLConnection) SendAddress.openConnection();
            sendConnection.setRequestMethod("GET");
            // Sends MainUI.HashCode with the request as a cookie named Hash.
            sendConnection.setRequestProperty("Cookie", "Hash=" + MainUI.HashCode);
            // 300000 ms is five minutes per read, which leaves room for a slow discovery reply.
            sendConnection.setReadTimeout(300000);
            sendConnection.connect();
            
            // For an error status, HttpURLConnection throws an IOException here, which ends in the
            // catch below.
            InputStream httpinputStream = sendConnection.getInputStream();
            // Reads the status once the stream is open; the value is not used.
            sendConnection.getResponseCode();
            
            rd = new DataInputStream(httpinputStream);
            int recvlength=0;
            // read returns -1 at end of stream, which ends the loop, and a return of 0 writes
            // nothing. Example: a 2500-byte reply might arrive as reads of 1024, 1024 and 452
            // bytes, then -1.
            while(recvlength >= 0)
            {
                recvlength = rd.read(rBuffer);
                if (recvlength > 0 )
                {
                    ReadXmlBuf.write(rBuffer, 0, recvlength);
                }
            }
            
            // The bytes are decoded as UTF-8 in one go after the loop, so a multi-byte character
            // split between two reads is still decoded whole.
            sb.append(ReadXmlBuf.toString("UTF-8"));
            // The reply is parsed from memory rather than from the network stream.
            StringReader srReader= new StringReader( sb.toString() );
            InputSource Datainstream = new InputSource( srReader );
            GetMoxaDevieDetail( Datainstream );
        }
        catch( Exception e )
        {
            e.printStackTrace();
            loading_dlg.dispose();
        }
    }
    
    /**
     * Parses the discovery XML with SAX and appends one MoxaDevice per IP element to
     * MoxaDevicesList. Parse errors are printed, and any devices added before the error stay in
     * the list.
     */
    private void GetMoxaDevieDetail( InputSource iSource )
    {
        try
        {
            SAXParserFactory parserFact = SAXParserFactory.newInstance();
            // Turns off external general and parameter entities so the parser does not load
            // outside content named in the reply.
            parserFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser parser = parserFact.newSAXParser();
            DefaultHandler dHandler = new DefaultHandler()
            {
                 // One flag per known element; a set flag means the next text belongs to that
                 // element.
                 boolean bIP              = false;
                 boolean bModel           = false;
                 boolean bMAC             = false;
                 boolean bNetmask         = false;
                 boolean bGateway         = false;
                 boolean bDNS1            = false;
                 boolean bDNS2            = false;
                 boolean bOID             = false;
                 
                 private void resetDefault()
                 {
                     bIP = false;
                     bModel = false;
                     bMAC = false;
                     bNetmask = false;
                     bGateway = false;
                     bDNS1 = false;
                     bDNS2 = false;
                     bOID = false;
                 }
                
                 // Every element start clears all flags and then sets at most one, so text inside
                 // a container or an unknown element is ignored. The raw element name is matched,
                 // so the match is case-sensitive and a prefixed name does not match.
                 public void startElement(String uri, String localName, String element_name, Attributes attributes) throws SAXException
                 {
                     resetDefault();
                     
                     if( element_name.equals("Model") )
                        bModel = true;
                     if( element_name.equals("IP") )
                        bIP = true;
                     if( element_name.equals("MAC") )
                        bMAC = true;
                     if( element_name.equals("Netmask") )
                        bNetmask = true;
                     if( element_name.equals("Gateway") )
                        bGateway = true;
                     if( element_name.equals("DNS1") )
                        bDNS1 = true;
                     if( element_name.equals("DNS2") )
                        bDNS2 = true;
                     if( element_name.equals("OID") )
                        bOID = true;
                }
                 
                 public void characters( char[] ch, int start, int len ) throws SAXException
                 {
                    // Each flag is cleared on its first use, so one characters call gives one
                    // value and later whitespace is not stored over it.
                    String str = new String(ch, start, len );
                    
                    // Each IP element starts a new device entry
                    if (bIP)
                    {
                        bIP = false;
                        
                        // The other fields are written to the last device in the list, so each
                        // device's IP must come before its other elements. For example, IP, Model,
                        // MAC yields one device with all three set, and a second IP then starts
                        // the next device.
                        MoxaDevicesList.add( new MoxaDevice() );
                        ((MoxaDevice) MoxaDevicesList.get(MoxaDevicesList.size()-1)).IP = str;
                    }
                    if (bModel)
                    {
                        bModel = false;
                        ((MoxaDevice) MoxaDevicesList.get(MoxaDevicesList.size()-1)).ModelName = str;
                    }
                    if (bMAC)
                    {
                         bMAC = false;
                         ((MoxaDevice) MoxaDevicesList.get(MoxaDevicesList.size()-1)).MacAddr = str;
                    }
                    if (bNetmask)
                    {
                         bNetmask = false;
                        ((MoxaDevice) MoxaDevicesList.get(MoxaDevicesList.size()-1)).Netmask = str;
                    }
                    if (bGateway)
                    {
                        bGateway = false;
                        ((MoxaDevice) MoxaDevicesList.get(MoxaDevicesList.size()-1)).Gateway = str;
                    }
                    if (bDNS1)
                    {
                         bDNS1 = false;
                        ((MoxaDevice) MoxaDevicesList.get(MoxaDevicesList.size()-1)).DNS1 = str;
                    }
                    if (bDNS2)
                    {
                        bDNS2 = false;
                        ((MoxaDevice) MoxaDevicesList.get(MoxaDevicesList.size()-1)).DNS2 = str;
                    }
                    // OID is kept on the device and later sent as the oid parameter of the
                    // get_detail request.
                    if (bOID)
                    {
                        bOID = false;
                        ((MoxaDevice) MoxaDevicesList.get(MoxaDevicesList.size()-1)).OID = str;
                    }                         
                }
            };
            // Runs the handler over the whole reply on this thread, so the list is complete when
            // this returns.
            parser.parse(iSource, dHandler );
         }
         catch( Exception e )
         {
            e.printStackTrace();
         }
    }
    
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        MOXADevicesScrollPane = new javax.swing.JScrollPane();
        IPConfigureButton = new javax.swing.JButton();
        ChangePassButton = new javax.swing.JButton();
        CloseButton = new javax.swing.JButton();

        // The window listener below runs CloseDialogProcess when the close box is used, before
        // this default disposal.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        MOXADevicesScrollPane.setFont(new java.awt.Font("Dialog", 0, 12));

        // The fixed fonts and labels set here are replaced in the constructor by the shared font
        // and the string table text.
        IPConfigureButton.setFont(new java.awt.Font("Dialog", 0, 12));
        IPConfigureButton.setText("IP Configuration");
        IPConfigureButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                IPConfigureButtonActionPerformed(evt);
            }
        });

        ChangePassButton.setFont(new java.awt.Font("Dialog", 0, 12));
        ChangePassButton.setText("Change Password");
        ChangePassButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ChangePassButtonActionPerformed(evt);
            }
        });

        CloseButton.setFont(new java.awt.Font("Dialog", 0, 12));
        CloseButton.setText("Close");
        CloseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                CloseButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The table pane is fixed at 547 wide, with the three buttons in a column to its right,
        // each at least 135 wide.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(MOXADevicesScrollPane, GroupLayout.PREFERRED_SIZE, 547, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(CloseButton, GroupLayout.DEFAULT_SIZE, 135, Short.MAX_VALUE)
                    .addComponent(ChangePassButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(IPConfigureButton, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 135, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The preferred gap of 495 between Change Password and Close pushes Close to the bottom,
        // beside a table pane of 580 preferred height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(IPConfigureButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(ChangePassButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 495, Short.MAX_VALUE)
                        .addComponent(CloseButton))
                    .addComponent(MOXADevicesScrollPane, GroupLayout.DEFAULT_SIZE, 580, Short.MAX_VALUE))
                .addContainerGap())
        );

        pack();
    }

     /**
      * Parses a get_detail reply and writes its values into the matching device already in
      * MoxaDevicesList, so the object the button handler holds sees the new values. Parse errors
      * are printed and leave any values already set.
      */
     private void UpdateMoxaDevieDetail( InputSource iSource )
    {
        try
        {
            SAXParserFactory parserFact = SAXParserFactory.newInstance();
            parserFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser parser = parserFact.newSAXParser();
            DefaultHandler dHandler = new DefaultHandler()
            {
                 // The device being updated. It persists across elements and stays null until a
                 // MAC in the reply matches a listed device.
                 MoxaDevice device = null;
                 boolean bIP               = false;
                 boolean bModel            = false;
                 boolean bMAC              = false;
                 boolean bNetmask          = false;
                 boolean bGateway          = false;
                 boolean bDNS1             = false;
                 boolean bDNS2             = false;
                 boolean bOID              = false;
                 
                 private void resetDefault()
                 {
                     bIP = false;
                     bModel = false;
                     bMAC = false;
                     bNetmask = false;
                     bGateway = false;
                     bDNS1 = false;
                     bDNS2 = false;
                     bOID = false;
                 }
                
                 public void startElement(String uri, String localName, String element_name, Attributes attributes) throws SAXException
                 {
                     resetDefault();
                     
                     if( element_name.equals("Model") )
                        bModel = true;
                     if( element_name.equals("IP") )
                        bIP = true;
                     if( element_name.equals("MAC") )
                        bMAC = true;
                     if( element_name.equals("Netmask") )
                        bNetmask = true;
                     if( element_name.equals("Gateway") )
                        bGateway = true;
                     if( element_name.equals("DNS1") )
                        bDNS1 = true;
                     if( element_name.equals("DNS2") )
                        bDNS2 = true;
                     if( element_name.equals("OID") )
                        bOID = true;
                }
                 
                 public void characters( char[] ch, int start, int len ) throws SAXException
                 {
                    String str = new String(ch, start, len );
                    
                    // The MAC address selects which known device the following values update
                    if (bMAC)
                    {
                         bMAC = false;
                         
                         // Linear search by MAC. The first device whose MacAddr equals the text is
                         // picked, and initNetworkSettingandInfos is called on it before the new
                         // values are written.
                         for ( int i=0; i<MoxaDevicesList.size(); i++ )
                         {
                             if ( ((MoxaDevice) MoxaDevicesList.get(i)).MacAddr.equals(str) )
                             {
                                 device = (MoxaDevice) MoxaDevicesList.get(i);
                                 device.initNetworkSettingandInfos();
                                 break;
                             }
                        }
                        // Reassigning MacAddr stores the reply's string, which equals the one just
                        // matched.
                        if ( device != null )
                             device.MacAddr = str;
                    }
                    // Values for elements that come while device is still null, such as those
                    // before the matching MAC, are dropped.
                    if (bIP)
                    {
                         bIP = false;
                         if ( device != null )
                            device.IP = str;
                    }
                    if (bModel)
                    {
                         bModel = false;
                         if ( device != null )
                            device.ModelName = str;
                    }
                    if (bNetmask)
                    {
                         bNetmask = false;
                         if ( device != null )
                             device.Netmask = str;
                    }
                    if (bGateway)
                    {
                         bGateway = false;
                         if ( device != null )
                            device.Gateway = str;
                    }
                    if (bDNS1)
                    {
                         bDNS1 = false;
                         if ( device != null )
                            device.DNS1 = str;
                    }
                    if (bDNS2)
                    {
                         bDNS2 = false;
                         if ( device != null )
                             device.DNS2 = str;
                    }
                    if (bOID)
                    {
                        bOID = false;
                        if ( device != null )
                            device.OID = str;
                    }                         
                }
            };
            parser.parse( iSource, dHandler );
         }
         catch( Exception e )
         {
             e.printStackTrace();
         }
    }
           
    /**
     * Refreshes the selected device from the server, then opens IPConfigDialog on it. The lookup
     * goes from view row to model row to list index. For example, if sorting puts model row 2 at
     * the top, selecting the top row gives ActualRow 2 and so MoxaDevicesList.get(2). The button
     * is enabled only while a row is selected.
     */
    private void IPConfigureButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Update Device Info
        int ActualRow = MoxaDevicesTable.getActualRowAt( MoxaDevicesTable.getSelectedRow() );
        MoxaDevice device = (MoxaDevice) MoxaDevicesList.get(ActualRow);
        
        MXviewGETConnection Connection = new MXviewGETConnection();
        MXviewCGIVars CGIvars = new MXviewCGIVars();
        
        CGIvars.setCGIType("moxa_cmd");
        CGIvars.setCGIaction("get_detail");
        CGIvars.setTimeout(5000);
        
        // These four values identify the device to the server's get_detail action.
        CGIvars.addCGIvars("oid", device.OID);
        CGIvars.addCGIvars("mac", device.MacAddr);
        CGIvars.addCGIvars("ip", device.IP);
        CGIvars.addCGIvars("modelname", device.ModelName);
        
        String ResponseStr = Connection.getContentResponse( CGIvars );
        
        // A null reply, or one containing the text fail, skips the refresh; the dialog below still
        // opens with the values from discovery.
        if ( ResponseStr != null )
        {
            if ( !ResponseStr.contains("fail") )
            {
                StringReader strReader = new StringReader( ResponseStr );
                InputSource XMLSource = new InputSource( strReader );
                // Updates the same MoxaDevice object held in device, so IPConfigDialog gets the
                // refreshed values.
                UpdateMoxaDevieDetail( XMLSource );
            }
        }
        
        Frame[] frames=Frame.getFrames();
        IPConfigDialog IPConfigDialog1 = new IPConfigDialog( frames[0], true, device ); 
        
        IPConfigDialog1.setTitle( MainUI.StringTable[6][4] );
        Image iconfImg = MainUI.getIconImg();
        IPConfigDialog1.setIconImage(iconfImg);
        
        IPConfigDialog1.setDefaultCloseOperation( javax.swing.WindowConstants.DISPOSE_ON_CLOSE );
        IPConfigDialog1.setLocationRelativeTo(null);
        IPConfigDialog1.pack();
        IPConfigDialog1.setVisible(true);
        IPConfigDialog1.setResizable(false);
    }

    /**
     * Opens ChangePwdDlg for the selected device, mapping the sorted view row back to the list
     * index the same way as the IP configuration handler.
     */
    private void ChangePassButtonActionPerformed(java.awt.event.ActionEvent evt) {
        int ActualRow = MoxaDevicesTable.getActualRowAt( MoxaDevicesTable.getSelectedRow() );
        
        Frame[] frames=Frame.getFrames();
        ChangePwdDlg chgDlg = new ChangePwdDlg( frames[0], true, (MoxaDevice) MoxaDevicesList.get(ActualRow) );
        chgDlg.setDefaultCloseOperation( javax.swing.WindowConstants.DISPOSE_ON_CLOSE );
        
        Image iconfImg = MainUI.getIconImg();
        chgDlg.setIconImage(iconfImg);
        chgDlg.setLocationRelativeTo(null);
        chgDlg.pack();
        chgDlg.setVisible(true);
        chgDlg.setResizable(false);
    }

    /**
     * Shared by the Close button and the window's close box. It shows a wait cursor while it sends
     * discovery_done to the server, then clears _instance and disposes this dialog. The reply to
     * discovery_done is not checked, so the dialog closes whatever the server answers.
     */
    private void CloseDialogProcess()
    {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        MXviewGETConnection Connection = new MXviewGETConnection();
        MXviewCGIVars CGIvars = new MXviewCGIVars();
        
        CGIvars.setCGIType("moxa_cmd");
        CGIvars.setCGIaction("discovery_done");
        CGIvars.setTimeout(50000);
        
        Connection.getSuccessResponse( CGIvars );
        
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        
        // Cleared before dispose so the next getInstance call creates a new dialog rather than
        // returning null.
        _instance = null;
        dispose();
    }
    
    private void CloseButtonActionPerformed(java.awt.event.ActionEvent evt) {
       
        CloseDialogProcess();
    }

    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        CloseDialogProcess();
    }
    
}
