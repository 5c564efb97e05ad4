/*
 * Shows a traffic-load legend dialog and fetches per-link load from the server to color the
 * topology while it is open. Construction switches the shared device, group and link tables to
 * show mode 1, clears their severity and link views, builds the color and percentage legend from
 * the main UI's traffic load settings, and starts a timer that is handed this dialog. A fetch,
 * such as the one the refresh button starts on its own thread, feeds streamed progress integers
 * into the progress bar, parses the XML payload into the link table's bandwidth fields and asks
 * the main UI to redraw. Closing the dialog stops the timer, puts the tables back to show mode 0,
 * rebuilds link labels, pens and node views, and clears the main UI's traffic view flag.
 */
package com.peldara.net.MXview.visualization.trafficload;

import JGO.JGoPenExtend;

import RaldeVel.UIBasicParameters;

import UI.HttpClient;
import UI.LinkHashTable;
import UI.MxViewUI;

import XMLParser.MXview_XML_Parser;
import XMLParser.XMLItem;

import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.data.MXviewLinkData;
import com.peldara.net.MXview.node.MXviewLink;
import com.peldara.net.MXview.ui.component.MXviewProgressBar;
import com.peldara.net.MXview.utility.TimerService;
import com.peldara.net.MXview.visualization.ControlDialogCallback;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.xml.sax.InputSource;

/**
 * Holds no data of its own: fetched values are written into the link table of the shared
 * HttpClient, and redraws go through MxViewUI.
 */
public class TrafficLoadDialog extends javax.swing.JDialog {
    /**
     * Set by the constructor and nulled on the first close, so the close handling in
     * formWindowClosed runs at most once.
     */
    private ControlDialogCallback callback = null;
    /**
     * Singleton main UI; read for StringTable texts, the traffic load settings and httpClt.
     */
    MxViewUI MainUI; 

    Refresh_TrafficLoad_View refresh_toplogy_view;
    /**
     * Started in the constructor and stopped only in formWindowClosed.
     */
    TimerService reload_view_service;
    
   
    /**
     * Static, so one flag is shared by every instance of the dialog; it keeps fetches from
     * overlapping and is reset in the finally block of the fetch.
     */
    private static boolean isRunning = false;

    
    /**
     * Order matters here: MainUI must be set before initUI, which reads StringTable and the
     * settings, and initComponents must run first because its pack fixes the width that initUI
     * divides into bands and that the final setLocation uses.
     */
    public TrafficLoadDialog(java.awt.Frame parent, ControlDialogCallback CallbackComp, JComponent LocationBaseComp, boolean modal) {
        super(parent, modal);
        setResizable(false);
        initComponents();
        callback = CallbackComp;
        MainUI = MxViewUI.getInstance();
        // Cleared again only in formWindowClosed.
        MainUI.trafficViewMode = true;     
        initUI();
        setTitle(MainUI.StringTable[88][5]);

        // Blanks the normal severity and link coloring before any load data arrives;
        // clearDeviceView also switches the tables and device tree to show mode 1.
        clearGroupView();
        clearDeviceView();         
        clearLinkView();
        
        try {
            // If creating or starting the timer throws, the trace is printed and the dialog still
            // opens, with only the refresh button left to fetch data.
            refresh_toplogy_view = new Refresh_TrafficLoad_View(this);
            reload_view_service = new TimerService(refresh_toplogy_view);
            reload_view_service.SetInterval(60);
            reload_view_service.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        // Puts the dialog's right edge at the left edge of LocationBaseComp and its top 10 px
        // below that component; getLocationOnScreen throws IllegalComponentStateException unless
        // the component is showing.
        setLocation(LocationBaseComp.getLocationOnScreen().x - getWidth(), LocationBaseComp.getLocationOnScreen().y + LocationBaseComp.getHeight() + 10);
    }
    
    private void initComponents() {

        jlblLoadingHelper = new javax.swing.JLabel();
        jBtnRefresh = new javax.swing.JButton();
        jlblTrafficLoading = new javax.swing.JLabel();
        jMark3 = new javax.swing.JLabel();
        jMark2 = new javax.swing.JLabel();
        jMark4 = new javax.swing.JLabel();
        jMark5 = new javax.swing.JLabel();
        jMark6 = new javax.swing.JLabel();
        jColor1 = new javax.swing.JLabel();
        jMark1 = new javax.swing.JLabel();
        jColor2 = new javax.swing.JLabel();
        jColor3 = new javax.swing.JLabel();
        jColor4 = new javax.swing.JLabel();
        jColor5 = new javax.swing.JLabel();
        jTrafficLoadTitle = new javax.swing.JLabel();
        LoadingProgressBar = new MXviewProgressBar();

        // DISPOSE_ON_CLOSE makes closing fire windowClosed and so formWindowClosed; the refresh
        // thread switches this to DO_NOTHING_ON_CLOSE while a fetch runs.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jBtnRefresh.setFont(new java.awt.Font("Dialog", 0, 12));
        jBtnRefresh.setText("refresh");
        jBtnRefresh.setToolTipText("");
        jBtnRefresh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnRefreshActionPerformed(evt);
            }
        });

        jlblTrafficLoading.setFont(new java.awt.Font("Dialog", 0, 12));
        jMark3.setHorizontalAlignment(SwingConstants.CENTER);
        jMark3.setText("40");

        jMark2.setHorizontalAlignment(SwingConstants.CENTER);
        jMark2.setText("20");

        jMark4.setHorizontalAlignment(SwingConstants.CENTER);
        jMark4.setText("60");

        jMark5.setHorizontalAlignment(SwingConstants.CENTER);
        jMark5.setText("80");

        jMark6.setText("100");

        // Icons come from the classpath; if a resource is missing, getResource returns null and
        // building the ImageIcon fails.
        jColor1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/colorblue.png"))); // NOI18N

        jMark1.setText("0");

        jColor2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/colorlightblue.png"))); // NOI18N

        jColor3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/colorgreen.png"))); // NOI18N

        jColor4.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/coloryellow.png"))); // NOI18N

        jColor5.setIcon(new javax.swing.ImageIcon(getClass().getResource("/UI/images/colorred.png"))); // NOI18N

        jTrafficLoadTitle.setText("Traffic Load (%)");

        LoadingProgressBar.setBorderPainted(false);

        // Horizontally: the refresh button 84 px in, five 54 px color bands with 2 px gaps, and
        // the six marks spaced under them; initUI later replaces this with absolute bounds.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(84, 84, 84)
                .addComponent(jBtnRefresh, javax.swing.GroupLayout.PREFERRED_SIZE, 127, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                .addGap(10, 10, 10)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(jlblTrafficLoading)
                                    .addComponent(jlblLoadingHelper)))
                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jColor1, javax.swing.GroupLayout.PREFERRED_SIZE, 54, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(jColor2, javax.swing.GroupLayout.PREFERRED_SIZE, 54, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(jColor3, javax.swing.GroupLayout.PREFERRED_SIZE, 54, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(jColor4, javax.swing.GroupLayout.PREFERRED_SIZE, 54, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(jColor5, javax.swing.GroupLayout.PREFERRED_SIZE, 54, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jTrafficLoadTitle, javax.swing.GroupLayout.PREFERRED_SIZE, 137, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(LoadingProgressBar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jMark1)
                                .addGap(33, 33, 33)
                                .addComponent(jMark2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(33, 33, 33)
                                .addComponent(jMark3, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(33, 33, 33)
                                .addComponent(jMark4, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(36, 36, 36)
                                .addComponent(jMark5, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jMark6)))))
                .addContainerGap())
        );
        // Vertical stack from top: loading labels, title, color bands, marks, a 6 px progress bar
        // and the 27 px refresh button.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addComponent(jlblTrafficLoading)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addComponent(jlblLoadingHelper))
                    .addGroup(layout.createSequentialGroup()
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTrafficLoadTitle)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jColor1)
                    .addComponent(jColor2)
                    .addComponent(jColor3)
                    .addComponent(jColor4)
                    .addComponent(jColor5))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jMark1)
                    .addComponent(jMark2)
                    .addComponent(jMark3)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jMark5, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jMark6, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jMark4, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(LoadingProgressBar, javax.swing.GroupLayout.PREFERRED_SIZE, 6, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(6, 6, 6)
                .addComponent(jBtnRefresh, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(6, 6, 6))
        );

        // pack fixes the dialog size that initUI and the constructor read through getWidth.
        pack();
    }
    
    
    
    /**
     * Rebuilds the legend from MainUI.get_trafficLoadSetting(): each accepted setting gets one
     * color band of equal width and two boundary marks under it, shared with its neighbours.
     */
    private void initUI() {
        int counter = 0;
        int labelWidth=0;
        final int DEFAULT_SPACE_FROM_DIALOG_BOUNDARY = 10;
        final int SPACE_BETWEEN_COLOR_BOX = 2;
        // Only jMark2 to jMark6 are blanked; jMark1 keeps the "0" set in initComponents, so the
        // fill-if-empty step below never writes into it.
        jMark2.setText("");
        jMark3.setText("");
        jMark4.setText("");
        jMark5.setText("");
        jMark6.setText("");

        jMark2.setVisible(false);
        jMark3.setVisible(false);
        jMark4.setVisible(false);
        jMark5.setVisible(false);
        jMark6.setVisible(false);    
        
        jColor1.setVisible(false);
        jColor2.setVisible(false);
        jColor3.setVisible(false);
        jColor4.setVisible(false);
        jColor5.setVisible(false);


        
        // On a JDialog this reaches the content pane, so components keep the bounds pack gave them
        // and move only through the setBounds calls below.
        this.setLayout(null);
        jBtnRefresh.setText(MainUI.StringTable[88][4]);
        jTrafficLoadTitle.setText(MainUI.StringTable[88][0]);
        
        // Example: a dialog 300 px wide leaves 280 px between the two 10 px margins.
        int totalWidth = getWidth() - (DEFAULT_SPACE_FROM_DIALOG_BOUNDARY * 2);
        int actuaWidth = 0;
        Dimension colorDim = new Dimension(actuaWidth, (int)jColor1.getHeight());
        Dimension labelDim = new Dimension((int)jMark2.getWidth(), (int)jMark2.getHeight());
        
        // With no settings the default five bands from 0 to 100 are shown, and because the loops
        // below then run zero times, the bands keep their GroupLayout positions.
        if (MainUI.get_trafficLoadSetting().size() <= 0)
        {
            actuaWidth = totalWidth / 5;           

            jMark1.setText("0");
            jMark2.setText("20");
            jMark3.setText("40");
            jMark4.setText("60");
            jMark5.setText("80");
            jMark6.setText("100");

            jMark1.setVisible(true);
            jMark2.setVisible(true);
            jMark3.setVisible(true);
            jMark4.setVisible(true);
            jMark5.setVisible(true);
            jMark6.setVisible(true);    

            jColor1.setVisible(true);
            jColor2.setVisible(true);
            jColor3.setVisible(true);
            jColor4.setVisible(true);
            jColor5.setVisible(true);

            colorDim.setSize(actuaWidth - SPACE_BETWEEN_COLOR_BOX, (int)jColor1.getHeight());
        }
        else
        {
            // Divides by the count of all settings, including any whose Index is outside 1 to 5
            // and which the loop below skips.
            actuaWidth = totalWidth / MainUI.get_trafficLoadSetting().size();

            colorDim.setSize(actuaWidth - SPACE_BETWEEN_COLOR_BOX, (int)jColor1.getHeight());
            // Moves jMark1 to just under the first band, with the size jMark2 had after pack.
            jMark1.setBounds(new Rectangle(new Point((int)jMark1.getX(), (int)(jColor1.getY() + jColor1.getHeight())), labelDim));               
        }

        // vColor gets the bands in setting order, vMark gets the boundary labels in order, and
        // vMarkBuff is the fixed pool of six labels the boundaries are taken from.
        Vector<JLabel> vColor = new Vector();
        Vector<JLabel> vMark = new Vector();
        Vector<JLabel> vMarkBuff = new Vector();
        vMarkBuff.add(jMark1);
        vMarkBuff.add(jMark2);
        vMarkBuff.add(jMark3);
        vMarkBuff.add(jMark4);
        vMarkBuff.add(jMark5);
        vMarkBuff.add(jMark6);
        for (int i = 0; i < MainUI.get_trafficLoadSetting().size(); i++)
        {   
            // Index 1 to 5 chooses the band's color label; any other Index hits continue before
            // counter++, so that setting takes no boundary labels.
            switch(((TrafficLoadSetting)MainUI.get_trafficLoadSetting().get(i)).Index) {
                case 1:
                    jColor1.setVisible(true);
                    vColor.add(jColor1);
                    break;
                case 2:
                    jColor2.setVisible(true);
                    vColor.add(jColor2);
                    break;
                case 3:
                    jColor3.setVisible(true);
                    vColor.add(jColor3);                   
                    break;
                case 4:
                    jColor4.setVisible(true);
                    vColor.add(jColor4);                   
                    break;
                case 5:
                    jColor5.setVisible(true);
                    vColor.add(jColor5);                   
                    break;   
                default:
                    continue;
            }  
            
            // A boundary shared by two bands is written only once: after settings 0–30 and 30–70,
            // the labels read "0", "30", "70", and if the second setting started at 35 the middle
            // label would still say 30.
            if (vMarkBuff.elementAt(counter).getText().length() == 0) {
                vMarkBuff.elementAt(counter).setText(Integer.toString(((TrafficLoadSetting)MainUI.get_trafficLoadSetting().get(i)).levelFrom));
                vMarkBuff.elementAt(counter).setVisible(true);
            }             
            if (vMarkBuff.elementAt(counter + 1).getText().length() == 0) {
                vMarkBuff.elementAt(counter + 1).setText(Integer.toString(((TrafficLoadSetting)MainUI.get_trafficLoadSetting().get(i)).levelTo));
                vMarkBuff.elementAt(counter + 1).setVisible(true);
            }
            
            // After n accepted settings vMark holds n + 1 labels, which is what elementAt(i + 1)
            // below relies on; a sixth accepted setting would ask for label index 6 of the
            // six-label pool and throw.
            if (!vMark.contains(vMarkBuff.elementAt(counter))) {
                vMark.add(vMarkBuff.elementAt(counter));
            }
            if (!vMark.contains(vMarkBuff.elementAt(counter + 1))) {
                vMark.add(vMarkBuff.elementAt(counter + 1));
            } 
            counter++;
        }

        
        // Example: totalWidth 280 with four settings gives actuaWidth 70, so band 2 is placed at x
        // = 70 * 2 + 10 = 150 with width 68, leaving the 2 px gap before the next band.
        for (int i = 0; i < vColor.size(); i++)
        {
            JLabel colorBox = (JLabel)vColor.elementAt(i);
            colorBox.setBounds((actuaWidth * i) + DEFAULT_SPACE_FROM_DIALOG_BOUNDARY, (int)jColor1.getBounds().y, actuaWidth - SPACE_BETWEEN_COLOR_BOX, (int)jColor1.getBounds().height);
            
            JLabel MarkBox = (JLabel)vMark.elementAt(i);
            labelWidth = MarkBox.getWidth();
            // Inner marks are centred on their boundary by shifting left half their width; the
            // first mark stays flush with the left margin.
            int offset = labelWidth/2;
            if (i == 0)
                offset = 0;
            MarkBox.setBounds((actuaWidth * i) + DEFAULT_SPACE_FROM_DIALOG_BOUNDARY - offset, (int)(jColor1.getBounds().y + jColor1.getBounds().height) + SPACE_BETWEEN_COLOR_BOX, (int)labelDim.width, (int)labelDim.height);
            
            JLabel MarkBox1 = (JLabel)vMark.elementAt(i+1);
            labelWidth = MarkBox1.getWidth();              
            // The last mark is shifted by its full width so it ends at the right boundary; any
            // other right-hand mark is placed with this iteration's offset and then placed again
            // in the next iteration, when it becomes the left-hand mark.
            if (i == (vColor.size()-1))
                offset = labelWidth;
            MarkBox1.setBounds((actuaWidth * (i + 1)) + DEFAULT_SPACE_FROM_DIALOG_BOUNDARY - offset, (int)(jColor1.getBounds().y + jColor1.getBounds().height) + SPACE_BETWEEN_COLOR_BOX, (int)labelDim.width, (int)labelDim.height);
        }

        repaint();
    }
    
    /**
     * The parser returns a flat list of tag/value items; each Link_Id item selects the link that
     * the bandwidth and IsFrom items after it apply to.
     */
    private void parseLinkTrafficLoad(InputSource XMLSource)
    {
        String[] TagArray = {"Link_Id", "Input_Bandwith", "Output_Bandwith", "IsFrom"};
        MXview_XML_Parser CoreParser = new MXview_XML_Parser(TagArray, XMLSource);
        Vector<XMLItem> XMLParseResult = CoreParser.doParse();

        MXviewLinkData LinkData = null;
        for (int i = 0; i < XMLParseResult.size(); i++) {
            XMLItem item = (XMLItem) XMLParseResult.elementAt(i);
            if (item.getTagName().equals("Link_Id")) {
                // An id missing from the link table gives null, and the values that follow are
                // ignored until the next Link_Id; a non-numeric value throws NumberFormatException
                // into the caller's catch.
                LinkData = MainUI.httpClt.LinkTable.get(item.getValue());
            } else if (LinkData != null && item.getTagName().equals("Input_Bandwith")) {
                LinkData.Input_Bandwidth = Integer.parseInt(item.getValue());
            } else if (LinkData != null && item.getTagName().equals("Output_Bandwith")) {
                LinkData.Output_Bandwith = Integer.parseInt(item.getValue());
            } else if (LinkData != null && item.getTagName().equals("IsFrom")) {
                LinkData.isFrom = Integer.parseInt(item.getValue());
            }
        }     
    }
    
    /**
     * Posts the update to the Swing event thread, because fetches call this from a worker thread.
     */
    public void setProgressBar(final int value){
        final int valuex = value;
        SwingUtilities.invokeLater(new Runnable(){
            @Override
            public void run() {
                LoadingProgressBar.setValue(valuex);
            }
        });
    }
    
    /**
     * Blocking HTTP fetch of traffic load; meant to run off the event thread, as the refresh
     * button does.
     */
    public void get_trafficLoad_And_RefreshTopologyView(boolean reload_mode)
    {
        // Test and set happen under the lock on this instance, so a call made while a fetch is
        // running returns at once.
        synchronized(this)
        {
            if(isRunning == true)
                return;
            isRunning = true;
        }
                
        // Keeps the tables in show mode 1 for every fetch, not only the one made at construction.
        MainUI.httpClt.DevicesTable.setShowMode(1);
        MainUI.httpClt.GroupTable.setShowMode(1);
        MainUI.httpClt.LinkTable.setShowMode(1);        

        URL URLAddress;
        HttpURLConnection HttpConnection;
        // The reload query value is appended below: "1" when reload_mode is true, as the refresh
        // button passes, and "0" otherwise.
        final String GET_TRAFFIC_LOAD_CGI_PATH = UIBasicParameters.Protocol + UIBasicParameters.ServerAddr + ":" + UIBasicParameters.PortNumber + "/goform/link?action=get_trafficload&reload=";
        DataInputStream CGIResponse = null;
 
        // Clear progress bar
        setProgressBar(0);

        try {
            // Open the connection
            jBtnRefresh.setEnabled(false);
            
            if(reload_mode == true)
            {
                URLAddress = new URL(GET_TRAFFIC_LOAD_CGI_PATH + "1");
                System.out.println("1");
            }
            else
            {
                URLAddress = new URL(GET_TRAFFIC_LOAD_CGI_PATH + "0");
                System.out.println("0");
            }                
           
            HttpConnection = (HttpURLConnection) URLAddress.openConnection();
            HttpConnection.setRequestMethod("GET");
            // The session hash from UIBasicParameters goes in a Cookie header.
            HttpConnection.setRequestProperty("Cookie", "Hash=" + UIBasicParameters.HashCode);
            // A read blocking over five minutes throws SocketTimeoutException, which lands in the
            // catch below.
            HttpConnection.setReadTimeout(5 * 60 * 1000);

            HttpConnection.connect();

            // Get the Response from CGI
            if (HttpConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                HttpConnection.disconnect();
                return;
            }

            CGIResponse = new DataInputStream(HttpConnection.getInputStream());

            // Get the response
            ByteArrayOutputStream written = new ByteArrayOutputStream();
            // The first 7 bytes of the response are read and discarded before the stream of
            // progress integers.
            byte[] headBuffer = new byte[7];
            byte[] ResponseBuffer = new byte[1024];
            StringBuffer sb = new StringBuffer();
            int recvlen = 0;

            CGIResponse.readFully(headBuffer);
            // Each readInt takes a 4-byte big-endian int; 0 to 100 is a progress step, and any
            // other value, negative ones included, starts the payload, which the inner loop reads
            // to end of stream, leaving recvlen at -1 and ending this loop too; a stream that ends
            // during readInt throws EOFException, so nothing is parsed.
            while (recvlen >= 0) {
// Read progress message
                recvlen = CGIResponse.readInt();
// Values from 0 to 100 are progress updates
                if (recvlen >= 0 && recvlen <= 100) {
                    setProgressBar(recvlen);
                    continue;
                } // if (recvlen >= 0 && recvlen <= 100)
                else {
                    // Set progress as complete
                    setProgressBar(100);
                    do {
                        recvlen = CGIResponse.read(ResponseBuffer);
                        if (recvlen >= 0) {
                            sb.append(new String(ResponseBuffer).substring(0, recvlen));
                        }
                    } while (recvlen >= 0);
                } // get complete file data
            } // while (recvlen >= 0)
// Parse the final data
            String ResponseStr = sb.substring(0, sb.lastIndexOf("</html>"));

            // Parse XML
            StringReader strReader = new StringReader(ResponseStr);
            InputSource XMLsource = new InputSource(strReader);

            parseLinkTrafficLoad(XMLsource);
            
            // Runs only after parseLinkTrafficLoad has written the new bandwidth values into the
            // link table.
            MainUI.updateTrafficLoadView();
            
            // Clear progress bar
            setProgressBar(0);
        } // try
        catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path out of the try: success, non-OK response or exception.
            jBtnRefresh.setEnabled(true);
            isRunning = false;
            // Undoes the DO_NOTHING_ON_CLOSE set by the refresh thread, so the dialog can be
            // closed again.
            this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        } // finally
    }
    
    /**
     * Clears the severity view of every group key in the shared group table.
     */
    private void clearGroupView()
    {
        HttpClient HttpClt = HttpClient.getInstance();
        Enumeration groupE = HttpClt.GroupTable.keys();

        while (groupE.hasMoreElements()) {
            HttpClt.GroupTable.ClearGroupSeverityView(groupE.nextElement().toString());
        }        
    }
    
    /**
     * Clears the status of every link and resets both end labels to their default color where the
     * link has a node.
     */
    private void clearLinkView()
    {
        HttpClient HttpClt = HttpClient.getInstance();
        Enumeration linkE = HttpClt.LinkTable.keys();

        while (linkE.hasMoreElements()) {
            String link_id;
            link_id = linkE.nextElement().toString();
            HttpClt.LinkTable.clearLinkStatus(link_id);
            MXviewLinkData LinkData = HttpClt.LinkTable.get(link_id);
            if (LinkData != null && LinkData.getLinkNode() != null) {
                LinkData.getLinkNode().setFromLabelToDefaultColor();
                LinkData.getLinkNode().setToLabelToDefaultColor();
            }
        }        
    }
    
    /**
     * Clears every device's severity view and drops its non-linked ports, then switches the three
     * tables and the device tree to show mode 1.
     */
    private void clearDeviceView()
    {
        HttpClient HttpClt = HttpClient.getInstance();
        Enumeration deviceE = HttpClt.DevicesTable.keys();
        
        while (deviceE.hasMoreElements()) {
            String device_id = deviceE.nextElement().toString();
            HttpClt.DevicesTable.ClearDeviceSeverityView(device_id);
            
            MXviewDeviceData DeviceData = HttpClt.DevicesTable.get(device_id);
            if (DeviceData != null && DeviceData.getDeviceNode() != null)
                DeviceData.getDeviceNode().removeAllNonLinkedPorts();
        }        
        
        HttpClt.DevicesTable.setShowMode(1);
        HttpClt.GroupTable.setShowMode(1);
        HttpClt.LinkTable.setShowMode(1);
        
        MxViewUI MainUI = MxViewUI.getInstance();
        if(MainUI != null)
        {
            MainUI.Devicelisttree.setShowMode(1);
            MainUI.Devicelisttree.repaint();  
        }     
    }
    
     /**
      * Undoes the traffic view: show mode 0 everywhere, group views rebuilt, each link's labels,
      * colors and pen rebuilt from its data, and each device view refreshed.
      */
     private void restoreView()
     {
        HttpClient HttpClt = HttpClient.getInstance();
        // Restore the show mode of devices, groups and links.
        HttpClt.DevicesTable.setShowMode(0);
        HttpClt.GroupTable.setShowMode(0);
        HttpClt.LinkTable.setShowMode(0);
        
        // Device list tree
        MxViewUI MainUI = MxViewUI.getInstance();
        if(MainUI != null)
        {
            MainUI.Devicelisttree.setShowMode(0);
            MainUI.Devicelisttree.repaint();
        }
                
        // Group
        Enumeration groupE = HttpClt.GroupTable.keys();
        while (groupE.hasMoreElements()) {
            String group_id = groupE.nextElement().toString();
            HttpClt.GroupTable.UpdateGroupView(group_id);            
            MXviewGroupData GroupData = HttpClt.GroupTable.get(group_id);
            if (GroupData != null && GroupData.getGroupTreeNode() != null)
                GroupData.getGroupTreeNode().setExtraColor(null);
        }   
         
        // Link
        Enumeration linkE = HttpClt.LinkTable.keys();
        while (linkE.hasMoreElements()) 
        {
            String link_id;
            link_id = linkE.nextElement().toString();
            HttpClt.LinkTable.clearLinkStatus(link_id);
            MXviewLinkData LinkData = HttpClt.LinkTable.get(link_id);
            // The status is a numeric string whose trunk bit picks the pen width further down.
            int LinkStatus = Integer.parseInt(LinkData.linkStatus);
            if (LinkData != null && LinkData.getLinkNode() != null) {
                MXviewLink LinkNode = LinkData.getLinkNode();
                // VPN link
                if ((LinkData.loc_VPN_Connection_Name.length() > 0) || (LinkData.rem_VPN_Connection_Name.length() > 0))
                {
                    LinkNode.setPen(JGoPenExtend.makePen(JGoPenExtend.VPN_LINK_STYLE, LinkHashTable.NORMAL_LINK_WIDTH_OFFSET, new Color(0, 0, 0)));
                }
                else {
                    String FromLabelText;
                    // Port "0" is labelled "G"; any other port is labelled "p" plus the port, so
                    // port 5 gives "p5".
                    if (LinkData.linkfromPort.equals("0")) {
                        FromLabelText = "G";
                    } else {
                        FromLabelText = "p" + LinkData.linkfromPort;
                    }

                    String ToLabelText;
                    if (LinkData.linktoPort.equals("0")) {
                        ToLabelText = "G";
                    } else {
                        ToLabelText = "p" + LinkData.linktoPort;
                    }
                // Custom labels, when enabled, replace both generated labels.
                if (LinkData.useCustomLabel) {
                    FromLabelText = LinkData.customFromPortLabel;
                    ToLabelText = LinkData.customToPortLabel;
                }
                LinkNode.setFromLabel(FromLabelText);
                LinkNode.setToLabel(ToLabelText);

                // Use the preference setting to assign Node Label Background Color and Text Color
                if (MainUI.httpClt != null) {
                    if (MainUI.httpClt.PreferenceConfig.TopologyDisplayMode == 1) {
                        LinkNode.setBKColorOfFromLabel(Color.GRAY);
                        LinkNode.setTextColorOfFromLabel(Color.WHITE);
                    } else {
                        LinkNode.setBKColorOfToLabel(Color.WHITE);
                        LinkNode.setTextColorOfToLabel(Color.BLUE);
                    }
                } else {
                    LinkNode.setBKColorOfToLabel(Color.WHITE);
                    LinkNode.setTextColorOfToLabel(Color.BLUE);
                }


                    // Keeps the current pen style in black, with the trunk width when the trunk
                    // bit is set in the status and the normal width otherwise.
                    if ((LinkStatus & LinkHashTable.LINK_STATUS_TYPE_TRUNK) != LinkHashTable.LINK_STATUS_TYPE_TRUNK) {
                        LinkNode.setPen(JGoPenExtend.make(LinkNode.getPen().getStyle(), LinkHashTable.NORMAL_LINK_WIDTH_OFFSET, new Color(0, 0, 0)));
                    } else {
                        LinkNode.setPen(JGoPenExtend.make(LinkNode.getPen().getStyle(), LinkHashTable.TRUNK_LINK_WIDTH_OFFSET, new Color(0, 0, 0)));
                    }

                    LinkData.getLinkNode().setFromLabelToDefaultColor();
                    LinkData.getLinkNode().setToLabelToDefaultColor();                
                }
            }
            
            // Runs once for each link key, and the POE status update inside runs once for each
            // link as well.
            HttpClt.LinkTable.DisplayLinkStatus(link_id);  
            MainUI.httpClt.DevicesTable.update_POEStatus();
        }       
        
        // Device
        Enumeration deviceE = HttpClt.DevicesTable.keys();
        while (deviceE.hasMoreElements()) {
            String device_id = deviceE.nextElement().toString();
            // Rebuilds each device's view, drops its non-linked ports and clears the extra color
            // of its tree node.
            HttpClt.DevicesTable.UpdateDeviceView(device_id);
            
            MXviewDeviceData DeviceData = HttpClt.DevicesTable.get(device_id);
            if(DeviceData != null)
            {                  
                if(DeviceData.getDeviceNode() != null)
                DeviceData.getDeviceNode().removeAllNonLinkedPorts();
                if(DeviceData.getDeviceTreeNode() != null)
                    DeviceData.getDeviceTreeNode().setExtraColor(null);
                // Shift the node by one and back to refresh it.
                DeviceData.getDeviceNode().setLocationOffset(
                    DeviceData.getDeviceNode().getLocation().x,
                    DeviceData.getDeviceNode().getLocation().y, 
                    1, 
                    1);
                DeviceData.getDeviceNode().setLocationOffset(
                    DeviceData.getDeviceNode().getLocation().x,
                    DeviceData.getDeviceNode().getLocation().y, 
                    -1, 
                    -1);
            }
        }        
     }
    
    /**
     * Runs when the dialog is disposed; the nulled callback keeps a second event from restoring
     * twice.
     */
    private void formWindowClosed(java.awt.event.WindowEvent evt) {
        if (callback != null) {
            callback.DialogClosedCallback();
            callback = null;

            try {
                // If stopping the timer throws, restoreView and the flag reset are skipped and
                // only the trace is printed.
                reload_view_service.stop();
                restoreView(); // restore topology view
                MainUI.trafficViewMode = false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Fetches on a new thread so the event thread stays free for progress updates; closing is
     * disabled until the fetch's finally sets DISPOSE_ON_CLOSE again.
     */
    private void jBtnRefreshActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtnRefreshActionPerformed
        Thread t = new Thread() {
            @Override
            public void run() {
                setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
                get_trafficLoad_And_RefreshTopologyView(true);
            }
        };

        t.start();       
    }//GEN-LAST:event_jBtnRefreshActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        try {
            // Chooses Nimbus if it is installed; otherwise the default look and feel stays, and
            // each failure type is logged at SEVERE.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(TrafficLoadDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(TrafficLoadDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(TrafficLoadDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(TrafficLoadDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        //</editor-fold>

        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {                
            }
        });
    }


    /**
     * Created as an MXviewProgressBar; set through setProgressBar from 0 to 100 during a fetch.
     */
    private javax.swing.JProgressBar LoadingProgressBar;
    private javax.swing.JButton jBtnRefresh;
    /**
     * jColor1 to jColor5 are the five band labels, picked by setting Index 1 to 5 in that order.
     */
    private javax.swing.JLabel jColor1;
    private javax.swing.JLabel jColor2;
    private javax.swing.JLabel jColor3;
    private javax.swing.JLabel jColor4;
    private javax.swing.JLabel jColor5;
    /**
     * jMark1 to jMark6 form the pool of boundary labels under the bands, filled in order by
     * initUI.
     */
    private javax.swing.JLabel jMark1;
    private javax.swing.JLabel jMark2;
    private javax.swing.JLabel jMark3;
    private javax.swing.JLabel jMark4;
    private javax.swing.JLabel jMark5;
    private javax.swing.JLabel jMark6;
    private javax.swing.JLabel jTrafficLoadTitle;
    private javax.swing.JLabel jlblLoadingHelper;
    private javax.swing.JLabel jlblTrafficLoading;
    // End of variables declaration//GEN-END:variables
}
