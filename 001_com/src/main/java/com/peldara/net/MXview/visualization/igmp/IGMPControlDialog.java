/*
 * A Swing dialog that starts a server-side IGMP query, shows its progress, lets the user pick a
 * VLAN and one of its multicast addresses, and chooses colours for the querier and member display.
 * The constructor starts two background threads. A probe thread holds a second GET request open. A
 * service thread reads progress integers and then an XML list of VLAN/multicast pairs, which it
 * loads into the VLAN combo box. Apply sends the selected pair, parses the per-device reply into
 * IGMPInfoHashtable and passes it with both colours to the visualization handler. Disposing the
 * window tells the server to finish, restores the view, stops the probe and notifies the callback.
 */
package com.peldara.net.MXview.visualization.igmp;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewGETConnection;

import RaldeVel.UIBasicParameters;

import UI.MxViewUI;

import XMLParser.MXview_XML_Parser;
import XMLParser.XMLItem;

import com.peldara.net.MXview.ui.component.MXviewProgressBar;
import com.peldara.net.MXview.visualization.ControlDialogCallback;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.SoftBevelBorder;

import org.xml.sax.InputSource;

public class IGMPControlDialog extends JDialog{
    
    /**
     * Notified from formWindowClosed and then set to null, so a repeated windowClosed event does
     * not call it a second time.
     */
    private ControlDialogCallback callback = null;
    private IGMPServiceHandler sHandler = null;
    /**
     * Supplies the localized StringTable texts and DefaultFont used throughout the dialog.
     */
    private MxViewUI MainUI = MxViewUI.getInstance();

    /**
     * The two colours paint the faces of the colour buttons and are passed to visualizeIGMP on
     * each Apply.
     */
    private Color IGMPQuerierColor = Color.ORANGE;
    private Color IGMPMemberColor = new java.awt.Color(0,150,120);
    
    /**
     * Maps a device ID string to its IGMPInfoObject; it is cleared and refilled on each Apply, and
     * this same table object is handed to visualizeIGMP.
     */
    private Hashtable IGMPInfoHashtable = new Hashtable();
    private IGMPVisualizationHandler VisualHandler;
    /**
     * Created during field initialization, so the constructor can start its thread before any
     * other setup.
     */
    private IGMPServiceProbe probeHandler = new IGMPServiceProbe();


    
    
    /**
     * Creates the IGMP control dialog and starts the IGMP query service.
     */
    public IGMPControlDialog(Frame parent, ControlDialogCallback CallbackComp, JComponent LocationBaseComp, boolean modal) {
        super(parent, modal);
        // The probe thread starts before the service thread, and both run alongside the rest of
        // construction.
        new Thread(probeHandler).start();
        sHandler = new IGMPServiceHandler(this);
        VisualHandler = createIGMPVisualizationHandler();
        callback = CallbackComp;
        initComponents();
        
        setTitle(MainUI.StringTable[11][46]);
        ApplyButton.setText(MainUI.StringTable[11][47]);
        
        // Apply stays disabled until startServiceFinished runs, so no target query can be sent
        // before the start request has ended.
        ApplyButton.setEnabled(false);

//-----------------------------
// Set dialog location
//-----------------------------
        this.setLocation(
                LocationBaseComp.getLocationOnScreen().x - this.getWidth(), 
                LocationBaseComp.getLocationOnScreen().y + LocationBaseComp.getHeight() + 5);
        
        // Started last because the service thread writes to IGMPProgressBar and VLANComboBox,
        // which exist only after initComponents.
        new Thread(sHandler).start();
    }
    
    
    /**
     * Always yields a ColorIGMPVisualizationHandler, which is the object used by Apply and by
     * restoreView on close.
     */
    private  IGMPVisualizationHandler createIGMPVisualizationHandler() {
        IGMPVisualizationHandler handler = null;
        
        handler = new ColorIGMPVisualizationHandler();
        return handler;
    }

    /**
     * Runs on the service thread after startIGMPService returns, whether the start request
     * succeeded, failed or threw; from then on the user can apply and close.
     */
    protected void startServiceFinished() {
        ApplyButton.setEnabled(true);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }
    
    class IGMPServiceHandler implements Runnable{
        
        private IGMPControlDialog dialog = null;

        public IGMPServiceHandler(IGMPControlDialog dialog){
            this.dialog = dialog;
        }
        
        public void run() {
            startIGMPService();
            IGMPControlDialog.this.startServiceFinished();
        }
        
        /**
         * After a 7-byte header, the reply is a series of big-endian ints. A value from 0 to 99 is
         * progress. The value 100 is followed by an int giving the XML byte length, then that many
         * bytes. A negative value ends the loop with no content. Example: 30, 70, 100, 512, then
         * 512 bytes shows the bar at 30 and 70, hides it, and parses the 512-byte list.
         */
        private void startIGMPService() {
        
            HttpURLConnection HttpConnection = null;
            DataInputStream CGIResponse = null;


            try {
                URL URLAddress = new URL(UIBasicParameters.Protocol+UIBasicParameters.ServerAddr+":"+UIBasicParameters.PortNumber+"/goform/igmp"+"?action=igmp_query_start");
                HttpConnection = (HttpURLConnection) URLAddress.openConnection();
                HttpConnection.setRequestMethod("GET");
                HttpConnection.setRequestProperty("Cookie", "Hash="+UIBasicParameters.HashCode);
                // 300000 ms is five minutes allowed between reads, so long gaps between progress
                // updates do not time out.
                HttpConnection.setReadTimeout(300000); 
                HttpConnection.connect();
                
                // A non-200 status returns without reading anything; run still calls
                // startServiceFinished afterwards.
                if(HttpConnection.getResponseCode() != 200) {
                    HttpConnection.disconnect();
                    return;
                }
                
                CGIResponse = new DataInputStream (HttpConnection.getInputStream());
                ByteArrayOutputStream ReadXmlBuf = new ByteArrayOutputStream();

                // Skip the 7-byte response header
                byte[] cbuf3 = new byte[7];
                // readFully blocks until all 7 bytes arrive, or throws EOFException into the catch
                // below.
                CGIResponse.readFully(cbuf3);


                int contentlen = 0, recvlen = 0;
                byte[] ResponseBuffer = new byte[1024];
                // contentlen is set only just before the break, so in practice the loop ends
                // through that break or through an exception from readInt.
                while (contentlen >= 0) {
                    recvlen = CGIResponse.readInt();     
                    System.out.println("Progress recvlen = "+recvlen);
                    if(recvlen < 0 || recvlen == 100) {        
                        if(recvlen == 100) {     
                            IGMPProgressBar.setValue(100);

                            IGMPProgressBar.setVisible(false);


                            this.dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                            // Takes back the 20 px that the now-hidden progress bar occupied, and
                            // allows the window to be closed before startServiceFinished runs.
                            this.dialog.setSize(this.dialog.getWidth(), this.dialog.getHeight()-20);

                            // Length of the XML content that follows
                            recvlen = CGIResponse.readInt();
                        }                           
                        else 
                            System.out.println("Negative Progress");

                        // On the negative branch len is below zero, so no bytes are read, the
                        // buffer stays empty and the empty-content message is printed.
                        int len = recvlen;
                        // A single read may return fewer bytes than asked for, so the loop
                        // collects chunks of up to 1024 bytes until the declared length is used
                        // up.
                        while (len > 0) {
                            contentlen = CGIResponse.read(ResponseBuffer);        
                            ReadXmlBuf.write(ResponseBuffer, 0, contentlen);
                            len -= contentlen;
                        }
                        
                        String ResponseString = "";
                        
                        // Decoding only after every chunk is in the buffer keeps multibyte UTF-8
                        // characters whole when they are split across reads.
                        ResponseString = ReadXmlBuf.toString("UTF-8");
                        
                        if(!ResponseString.isEmpty()) {
                            StringReader sr = new StringReader(ResponseString);
                            InputSource instream = new org.xml.sax.InputSource(sr);                      
                            
                            // Runs on the service thread and adds entries to VLANComboBox.
                            this.dialog.parseIGMPMulticastList(instream);
                        } 
                        else
                            System.out.println("IGMP Result: Empty Content");            
                        // Only one content block is read per query; the connection is left behind
                        // after the break.
                        break;
                    }
                    // Values that are neither negative nor 100 are passed straight to the bar,
                    // including values above 100.
                    IGMPProgressBar.setValue(recvlen);                    
                }
            } catch (Exception e) {
                // Any failure (bad URL, I/O error, timeout, end of stream) is only printed; run
                // still goes on to startServiceFinished.
                e.printStackTrace();
            }  
        }
        
    }
    
    /**
     * Opens its own GET on the probe action and reads and discards ints until finish is called or
     * the read fails.
     */
    class IGMPServiceProbe implements Runnable {

        private HttpURLConnection ProbeConnection = null; 
        private URL TriggerURL = null;
        private DataInputStream rd = null;
        
        /**
         * Cleared by finish on the closing thread; the loop checks it only after each readInt
         * returns.
         */
        private boolean run = true;
        
        public IGMPServiceProbe() {
        }
        
        /**
         * Closing rd makes a readInt blocked in another thread throw, so the probe ends in its
         * catch at once instead of waiting for the next int. If the connection has not been opened
         * yet, rd is null and only the flag is cleared.
         */
        public void finish() {
            run = false;
            if(rd != null) {
                try {
                    rd.close();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }

        
        @Override
        public void run() {
            InputStream httpinputStream;
            

            try {
                TriggerURL = new URL(UIBasicParameters.Protocol+UIBasicParameters.ServerAddr+":"+UIBasicParameters.PortNumber+"/goform/igmp?action=igmp_query_probe");

                ProbeConnection = (HttpURLConnection) TriggerURL.openConnection();
                ProbeConnection.setRequestMethod("GET");
                // If no int arrives within 60 s, readInt throws SocketTimeoutException and the
                // probe ends through the catch.
                ProbeConnection.setReadTimeout(60000); 
                ProbeConnection.setRequestProperty("Cookie", "Hash="+UIBasicParameters.HashCode);
                ProbeConnection.connect();
                // getInputStream throws for HTTP error statuses, so those cases reach the catch
                // rather than the status check below.
                httpinputStream = ProbeConnection.getInputStream();
                
                if(ProbeConnection.getResponseCode() != 200) {
                    
                    System.out.println("IGMP Probe not start.");
                    return;
                }                
                
                rd = new DataInputStream(httpinputStream);
                
                // Keep the probe connection alive until finish() is called
                while (run) {
                    rd.readInt();
                }
                // Reached only when run was found false after a successful read.
                rd.close();
                ProbeConnection.disconnect();
                System.out.println("IGMP Probe finished.");
            } catch(Exception e) {
                // Catches read timeout, end of stream, and the close done by finish.
                ProbeConnection.disconnect();
                System.out.println("IGMP Probe break.");
            }

        }        
    }
    
    /**
     * Items arrive as one flat sequence in document order. Each VLAN_ID starts a new mapping,
     * which is added to VLANComboBox at once, and each later MULTI_IP joins the most recent
     * mapping. A MULTI_IP before any VLAN_ID is dropped. Example: VLAN_ID 1, MULTI_IP a, MULTI_IP
     * b, VLAN_ID 2, MULTI_IP c gives two entries, with [a, b] and [c]. Duplicate VLAN_IDs give
     * duplicate entries.
     */
    protected void parseIGMPMulticastList(InputSource XMLSource) {
        String[] TagArray = {"VLAN_ID", "MULTI_IP"};
        
        MXview_XML_Parser CoreParser = new MXview_XML_Parser(TagArray, XMLSource);
        
        Vector<XMLItem> XMLParseResult = CoreParser.doParse();
        
        VLAN_MULTIIP_MAPPING VMmap = null;
        
        for(int i = 0; i < XMLParseResult.size(); i++) {
            
            XMLItem item = XMLParseResult.elementAt(i);
            if (item.getTagName().equals("VLAN_ID")) {
                VMmap = new VLAN_MULTIIP_MAPPING();                
                VMmap.vlan_id = item.getValue();
                // The mapping is added before its addresses are filled in. Because its
                // multicast_model object is the one later set on MultiIPComboBox, addresses added
                // afterwards still show there.
                VLANComboBox.addItem(VMmap);

            }
            else if (item.getTagName().equals("MULTI_IP") && VMmap != null){
                VMmap.multicast_model.addElement(item.getValue());
            }
            
            
        }
    }
    
    
    /**
     * Static, so the check needs no dialog instance. It sends igmp_query_consent with a 10 s
     * timeout and returns getSuccessResponse's result unchanged.
     */
    public static boolean isIGMPServiceAvailable() {
        boolean available = false;

        MXviewGETConnection Connection = new MXviewGETConnection();
        MXviewCGIVars CGIvars = new MXviewCGIVars();       

        CGIvars.setCGIType("igmp");
        CGIvars.setCGIaction("igmp_query_consent");
        CGIvars.setTimeout(10000);
        
        available = Connection.getSuccessResponse(CGIvars);
        
        return available;
    
    }
    
    /**
     * Sends igmp_query_finish with a 10 s timeout; a failure is only printed and does not stop the
     * rest of formWindowClosed.
     */
    private  void finishIGMPService() {
        
        MXviewGETConnection Connection = new MXviewGETConnection();
        MXviewCGIVars CGIvars = new MXviewCGIVars();       

        CGIvars.setCGIType("igmp");
        CGIvars.setCGIaction("igmp_query_finish");
        CGIvars.setTimeout(10000);
        
        boolean success = Connection.getSuccessResponse(CGIvars);
        
        if(!success)
            System.out.println("IGMP Service is not finished successfully");
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        IGMPBasePanel = new JPanel();
        MultiIPLabel = new JLabel();
        MultiIPComboBox = new JComboBox();
        MemberColorLabel = new JLabel();
        // Fills the button with the current colour before super paints the border and the
        // single-space text on top; setContentAreaFilled(false) below keeps super from painting
        // over the fill.
        MemberColorButton = new JButton(){
            @Override
            public void paintComponent(Graphics g){
                g.setColor(IGMPMemberColor);
                g.fillRect(0,0,this.getSize().width, this.getSize().height);
                super.paintComponent(g);
            }
        };
        ApplyButton = new JButton();
        VLANLabel = new JLabel();
        VLANComboBox = new JComboBox();
        QuerierColorLabel = new JLabel();
        QuerierColorButton = new JButton(){
            @Override
            public void paintComponent(Graphics g){
                g.setColor(IGMPQuerierColor);
                g.fillRect(0,0,this.getSize().width, this.getSize().height);
                super.paintComponent(g);
            }
        };
        Separator = new JSeparator();
        IGMPProgressBar = new MXviewProgressBar();

        // The dialog cannot be closed while the start query runs. The setting is switched to
        // DISPOSE_ON_CLOSE on progress 100 or in startServiceFinished, and windowClosed fires only
        // once the window is disposed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setIconImage(null);
        setIconImages(null);
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        MultiIPLabel.setFont(new java.awt.Font("Dialog", 1, 12));
        MultiIPLabel.setText(MainUI.StringTable[11][77]);

        MultiIPComboBox.setFont(MainUI.DefaultFont);

        MemberColorLabel.setFont(new java.awt.Font("Dialog", 1, 12));
        MemberColorLabel.setText(MainUI.StringTable[11][79]);

        MemberColorButton.setText(" ");
        MemberColorButton.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        MemberColorButton.setContentAreaFilled(false);
        MemberColorButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                MemberColorButtonActionPerformed(evt);
            }
        });

        ApplyButton.setFont(MainUI.DefaultFont);
        // This text is replaced by the StringTable text in the constructor.
        ApplyButton.setText("Apply");
        ApplyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ApplyButtonActionPerformed(evt);
            }
        });

        VLANLabel.setFont(new java.awt.Font("Dialog", 1, 12));
        VLANLabel.setText(MainUI.StringTable[11][76]);

        VLANComboBox.setFont(MainUI.DefaultFont);
        VLANComboBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                VLANComboBoxItemStateChanged(evt);
            }
        });

        QuerierColorLabel.setFont(new java.awt.Font("Dialog", 1, 12));
        QuerierColorLabel.setText(MainUI.StringTable[11][78]);

        QuerierColorButton.setText(" ");
        QuerierColorButton.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        QuerierColorButton.setContentAreaFilled(false);
        QuerierColorButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                QuerierColorButtonActionPerformed(evt);
            }
        });

        GroupLayout IGMPBasePanelLayout = new GroupLayout(IGMPBasePanel);
        IGMPBasePanel.setLayout(IGMPBasePanelLayout);
        IGMPBasePanelLayout.setHorizontalGroup(
            IGMPBasePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, IGMPBasePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(VLANLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(VLANComboBox, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(MultiIPLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(MultiIPComboBox, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(QuerierColorLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(QuerierColorButton, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(MemberColorLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(MemberColorButton, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(ApplyButton, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Gives both colour buttons the same width, 31 px from the horizontal group.
        IGMPBasePanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {MemberColorButton, QuerierColorButton});

        IGMPBasePanelLayout.setVerticalGroup(
            IGMPBasePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(IGMPBasePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(IGMPBasePanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(VLANLabel)
                    .addComponent(VLANComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(MultiIPLabel)
                    .addComponent(MultiIPComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(QuerierColorLabel)
                    .addComponent(QuerierColorButton)
                    .addComponent(MemberColorLabel)
                    .addComponent(MemberColorButton)
                    .addComponent(ApplyButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Makes Apply and both colour buttons the same height in the centred row.
        IGMPBasePanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {ApplyButton, MemberColorButton, QuerierColorButton});

        IGMPProgressBar.setStringPainted(true);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(Separator)
            .addComponent(IGMPBasePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(IGMPProgressBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(IGMPBasePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(Separator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(IGMPProgressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );

        // pack() gives the dialog the width that the constructor's setLocation call reads.
        pack();
    }

    /**
     * Runs once the window is disposed. It sends the server finish, restores the visualization,
     * unblocks and stops the probe, then notifies the callback.
     */
    private void formWindowClosed(java.awt.event.WindowEvent evt) {
        
        finishIGMPService();
        
        VisualHandler.restoreView();
        
        probeHandler.finish();
        
        if(callback != null){
            callback.DialogClosedCallback();
            callback = null;
        }
    }

    private void MemberColorButtonActionPerformed(java.awt.event.ActionEvent evt) {
        
        // showDialog returns null when the chooser is cancelled, which leaves the previous colour
        // in place.
        Color newColor = JColorChooser.showDialog(this,"",IGMPMemberColor);
        if(newColor != null) {
            IGMPMemberColor = newColor;
            MemberColorButton.repaint();
        }
            
        
    }

    /**
     * Runs on the event thread, so the UI waits for the target query for up to its 30 s timeout.
     * The table is cleared first, so when no VLAN or address is selected, nothing is sent and the
     * table is left empty.
     */
    private void ApplyButtonActionPerformed(java.awt.event.ActionEvent evt) {
        
        IGMPInfoHashtable.clear();
        
        MXviewGETConnection Connection = new MXviewGETConnection();
        MXviewCGIVars CGIvars = new MXviewCGIVars();
        
        String ResponseStr;
        
        CGIvars.setCGIType("igmp");
        CGIvars.setCGIaction("igmp_query_target");
        CGIvars.setTimeout(30000);
        
        VLAN_MULTIIP_MAPPING VMmap = (VLAN_MULTIIP_MAPPING)VLANComboBox.getSelectedItem();
        
        if(VMmap != null && MultiIPComboBox.getSelectedItem() != null) {
            CGIvars.addCGIvars("vlan_id", VMmap.vlan_id);
            CGIvars.addCGIvars("multicast_ip", MultiIPComboBox.getSelectedItem().toString());

            ResponseStr = Connection.getContentResponse(CGIvars);
                    
            // On a null response the table stays empty and visualizeIGMP is not called, so the
            // previous display stays as it was.
            if(ResponseStr == null) {
                System.out.println("IGMP Visualization Apply response NULL");
                return;
            }
        

            StringReader strReader = new StringReader(ResponseStr);
            InputSource XMLsource = new org.xml.sax.InputSource(strReader);

            parseIGMPInfo(XMLsource);        
            
            VisualHandler.visualizeIGMP(
                    IGMPInfoHashtable,
                    IGMPQuerierColor,
                    IGMPMemberColor);
        }


    }
    
    /**
     * Items arrive as a flat sequence. Each ID creates a new IGMPInfoObject keyed by that ID, and
     * Q_Port, M_Port and Enable_Querier then apply to the most recent object; items before the
     * first ID are ignored. Example: ID 5, Q_Port 3, M_Port 1, M_Port 2 stores device 5 with
     * querier_port 3, member ports 1 and 2, and querier false. A repeated ID replaces the earlier
     * table entry.
     */
    private void parseIGMPInfo(InputSource XMLSource) {
        
        String[] TagArray = {"ID", "Q_Port", "M_Port", "Enable_Querier"};
        
        IGMPInfoObject infoObject = null;
        IGMPInfoPortObject portObject = null;
        
        MXview_XML_Parser CoreParser = new MXview_XML_Parser(TagArray, XMLSource);
        
        Vector<XMLItem> XMLParseResult = CoreParser.doParse();
        
        for(int i = 0; i < XMLParseResult.size(); i++) {
            
            XMLItem item = XMLParseResult.elementAt(i);

            if (item.getTagName().equals("ID")) {
                infoObject = new IGMPInfoObject();                
                infoObject.device_id = item.getValue();
                IGMPInfoHashtable.put(item.getValue(), infoObject);
            }
            else if (infoObject != null && item.getTagName().equals("Q_Port")) {
                infoObject.querier_port = item.getValue();
                infoObject.querier = false;
            }
            else if (infoObject != null && item.getTagName().equals("M_Port")) {
                portObject = new IGMPInfoPortObject();
                portObject.portIndex = item.getValue();
                infoObject.MemberPortVector.add(portObject);
            }else if (infoObject != null && item.getTagName().equals("Enable_Querier") && item.getValue().equals("0")) {
                // Any Enable_Querier value other than "0" leaves querier unchanged.
                infoObject.querier = false;
            }
        }
    }

    private void VLANComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {
        
        // Reacting only to SELECTED skips the paired DESELECTED event, so the model is swapped
        // once per change. The cast holds because parseIGMPMulticastList is the only code that
        // adds items.
        if(evt.getStateChange() == ItemEvent.SELECTED)
            MultiIPComboBox.setModel(((VLAN_MULTIIP_MAPPING)VLANComboBox.getSelectedItem()).multicast_model);

    }

    private void QuerierColorButtonActionPerformed(java.awt.event.ActionEvent evt) {
        
        Color newColor = JColorChooser.showDialog(this,"",IGMPQuerierColor);
        if(newColor != null) {
            IGMPQuerierColor = newColor;
            QuerierColorButton.repaint();
        }
        
    }
    

    /**
     * These widgets are assigned in initComponents, which the constructor calls before starting
     * the service thread that uses IGMPProgressBar and VLANComboBox.
     */
    private JButton ApplyButton;
    private JPanel IGMPBasePanel;
    private JProgressBar IGMPProgressBar;
    private JButton MemberColorButton;
    private JLabel MemberColorLabel;
    private JComboBox MultiIPComboBox;
    private JLabel MultiIPLabel;
    private JButton QuerierColorButton;
    private JLabel QuerierColorLabel;
    private JSeparator Separator;
    private JComboBox VLANComboBox;
    private JLabel VLANLabel;
}
