/*
 * Shows a dialog that fetches traffic samples for one link from the server's statistics endpoint
 * and draws them as a line chart, either for a single day or for a date range. Each query sends an
 * HTTP GET with the session hash cookie and reads the whole XML reply. The reply is parsed with
 * SAX into the shared BandwithList Vector and the class-level endpoint fields of BandwithData, and
 * then a new chart component is built inside ChartPanel. A pair of radio buttons switches between
 * the single-date combo and the from/to combos, and a selection in any enabled combo starts a new
 * query. QueryType and the last range strings record which chart to rebuild when the default size
 * button is pressed. The chart can be saved as a PNG file, and the samples can be exported as a
 * UTF-8 CSV file while a progress dialog is shown.
 */
package com.peldara.net.MXview.traffic.graph;

import RaldeVel.UIBasicParameters;

import UI.HttpClient;
import UI.MxViewUI;
import UI.PNGFileFilter;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.util.ChartUtils;
import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.combobox.DefaultDateModel;
import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.data.MXviewLinkData;
import com.peldara.net.MXview.ui.component.MXviewProgressBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Modal or modeless according to the constructor argument. The blocking HTTP requests run in the
 * constructor and in the Swing listeners, so the dialog does not respond while a reply is being
 * read.
 */
public class TrafficGraphDialog extends javax.swing.JDialog {
    
    /**
     * Values for the query parameter of the request: 0 asks for one day named by date, and 1 asks
     * for a range named by from_date and to_date. The same values are stored in QueryType to
     * record which kind of chart was drawn last.
     */
    public final static int TRAFFIC_COLLECTOR_QUERY_ONE_DAY = 0;
    public final static int TRAFFIC_COLLECTOR_QUERY_INTERVAL = 1;
    /**
     * Values for the type parameter and for TrafficType, which pick the title strings and are
     * passed to LineChart. They share the value 1 with the interval query constant but are used in
     * a separate role.
     */
    public final static int TRAFFIC_GRAPH_BANDWIDTH = 1;
    public final static int TRAFFIC_GRAPH_ERROR_PACKET = 2;
    /**
     * Supplies the string table, the default font and the HttpClient instance.
     */
    private MxViewUI MainUI;
    /**
     * Its LinkTable and DevicesTable are read only by checkBandwithList, to fill in the endpoint
     * details when a query returns no samples.
     */
    private HttpClient HttpClt;
    /**
     * Samples from the latest query. The list is cleared before each parse, filled by the SAX
     * handler in document order, given at least one entry by checkBandwithList, and then read by
     * the chart and the CSV export.
     */
    private Vector BandwithList = new Vector();
    /**
     * Built once in the constructor over the same Vector that each query clears and refills. Each
     * show method asks it for a new Chart component.
     */
    private LineChart TrafficChart;
    /**
     * Today's date as yyyy-MM-dd, set by initTrafficData and shown in lblToday until a later query
     * overwrites that label.
     */
    private String strToday = "";
    /**
     * Sent unchanged as link_id and used as the key into LinkTable.
     */
    private String LinkID = "";
    private int TrafficType;
    /**
     * Set only by the two show methods and read only by DefaultSizeButtonActionPerformed.
     */
    private int QueryType;
    /**
     * The last range drawn, as yyyy-MM-dd strings, kept so the default size button can redraw it.
     * These stay null until the first interval chart is shown.
     */
    private String QueryFromDateString, QueryEndDateString;
    
    /** Creates new form TrafficGraphDialog */
    public TrafficGraphDialog(java.awt.Frame parent, boolean modal, String sLinkID, int iTrafficType) {
        super(parent, modal);
        MainUI = MxViewUI.getInstance();
        HttpClt = MainUI.httpClt;
        LinkID = sLinkID;
        TrafficType = iTrafficType;
        // The widgets must exist first because each later step fills labels or ChartPanel.
        initComponents();
        // The first fetch runs before the labels are filled because initCompsTextandColor reads
        // strToday and the BandwithData endpoint fields, which the parse or checkBandwithList
        // sets.
        initTrafficData();
        // Created after the first fetch, because it takes the list and the type, and before the
        // first draw, which needs it.
        TrafficChart = new LineChart(BandwithList, TrafficType);
        initCompsTextandColor();
        showOneDayChart();
        // setSelected fires no ActionEvent, so these lines set the initial state of the radio
        // buttons and range widgets without starting another query.
        DateRadioButton.setSelected(true);
        TimeIntervalRadioButton.setSelected(false);
        FromDateLabel.setEnabled(false);
        FromDateComboBox.setEnabled(false);
        ToDateLabel.setEnabled(false);
        ToDateComboBox.setEnabled(false);
        // A TrafficType other than the two graph constants leaves the dialog title unset.
        if (TrafficType == TRAFFIC_GRAPH_BANDWIDTH) {
            setTitle(MainUI.StringTable[44][0]);
        } else if (TrafficType == TRAFFIC_GRAPH_ERROR_PACKET) {
            setTitle(MainUI.StringTable[44][1]);
        }
        repaint();
    }
    
    /**
     * Replaces whatever ChartPanel holds with a new one-day chart built from the current list.
     * Callers refill BandwithList first, because this method does not fetch.
     */
    private void showOneDayChart() {
        ChartPanel.removeAll();
        ChartPanel.add(TrafficChart.createOneDayChart(), BorderLayout.CENTER);
        ((Chart) ChartPanel.getComponent(0)).setPreferredSize(ChartPanel.getSize());
        ChartPanel.repaint();
        ChartPanel.validate();
        // Recorded so the default size button rebuilds the same kind of chart.
        QueryType = TRAFFIC_COLLECTOR_QUERY_ONE_DAY;
    }
    
    /**
     * Follows the same steps as showOneDayChart, but builds a range chart. The two strings come
     * from FormatDateString and are stored so the range can be redrawn later without the combos.
     */
    private void showTimeIntervalChart(String sStartDate, String sEndDate) {
        ChartPanel.removeAll();
        ChartPanel.add(TrafficChart.createTimeIntervalChart(sStartDate, sEndDate), BorderLayout.CENTER);
        ((Chart) ChartPanel.getComponent(0)).setPreferredSize(ChartPanel.getSize());
        ChartPanel.repaint();
        ChartPanel.validate();
        QueryType = TRAFFIC_COLLECTOR_QUERY_INTERVAL;
        QueryFromDateString = sStartDate;
        QueryEndDateString = sEndDate;
    }
    
    /**
     * Builds today's date string and runs the first one-day query. Any exception is printed, and
     * strToday then keeps whatever value had been set.
     */
    private void initTrafficData() {
        try {
            GregorianCalendar thisday = new GregorianCalendar();
            Date d = thisday.getTime();
            // Date.getYear counts from 1900 and getMonth counts from 0, so both are shifted. Month
            // and day are padded to two digits, so month index 2 with day 5 gives "03" and "05".
            int Year = d.getYear() + 1900;
            int iMonth = d.getMonth() + 1;
            String Month;
            if (iMonth < 10) {
                Month = "0" + iMonth;
            } else {
                Month = Integer.toString(iMonth);
            }
            String Day;
            if (d.getDate() < 10) {
                Day = "0" + d.getDate();
            } else {
                Day = d.getDate() + "";
            }
            strToday = Year + "-" + Month + "-" + Day;
            // The wait cursor covers the blocking request. The previous cursor is restored
            // afterwards from its type.
            Cursor myDefault = getCursor();
            setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
            GetTrafficData(strToday);
            setCursor(java.awt.Cursor.getPredefinedCursor(myDefault.getType()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Fills the buttons and labels from row 44 of the string table and applies the default font.
     * It must run after a fetch, because the two endpoint lines read the class-level fields of
     * BandwithData.
     */
    private void initCompsTextandColor() {
        OKButton.setText(MainUI.StringTable[44][6]);
        DefaultSizeButton.setText(MainUI.StringTable[44][8]);
        ExportGraphButton.setText(MainUI.StringTable[44][10]);
        ExportDataButton.setText(MainUI.StringTable[44][11]);
        FromDateLabel.setText(MainUI.StringTable[44][3]);
        ToDateLabel.setText(MainUI.StringTable[44][4]);
        OKButton.setFont(MainUI.DefaultFont);
        DefaultSizeButton.setFont(MainUI.DefaultFont);
        ExportGraphButton.setFont(MainUI.DefaultFont);
        ExportDataButton.setFont(MainUI.DefaultFont);
        FromDateLabel.setFont(MainUI.DefaultFont);
        ToDateLabel.setFont(MainUI.DefaultFont);
        lblSelectDate.setFont(MainUI.DefaultFont);
        lblToday.setFont(new Font(MainUI.DefaultFont.getFontName(), Font.BOLD, 14));
        lblToday.setText(strToday);
        lblSelectDate.setText(MainUI.StringTable[44][2]);
        lblFromSource.setForeground(new Color(0, 102, 102));
        lblToDst.setForeground(Color.BLUE);
        // The two lines describe the two directions of the link. The second line uses the same
        // pieces as the first, with the from and to endpoints swapped.
        lblFromSource.setText(MainUI.StringTable[44][3] + "   " + BandwithData.FromIP + "   " + MainUI.StringTable[44][5] + " " + BandwithData.FromPort
                + "    " + MainUI.StringTable[44][4] + "   " + BandwithData.ToIp + "   " + MainUI.StringTable[44][5] + " " + BandwithData.ToPort);
        lblToDst.setText(MainUI.StringTable[44][3] + "   " + BandwithData.ToIp + "   " + MainUI.StringTable[44][5] + " " + BandwithData.ToPort
                + "    " + MainUI.StringTable[44][4] + "   " + BandwithData.FromIP + "   " + MainUI.StringTable[44][5] + " " + BandwithData.FromPort);
        lblTitle.setFont(new Font(MainUI.DefaultFont.getFontName(), Font.BOLD, 14));
        // Any other TrafficType matches no case, so lblTitle keeps the placeholder text from
        // initComponents.
        switch (TrafficType) {
            case TRAFFIC_GRAPH_BANDWIDTH:
                lblTitle.setText(MainUI.StringTable[44][7]);
                break;
            case TRAFFIC_GRAPH_ERROR_PACKET:
                lblTitle.setText(MainUI.StringTable[44][9]);
                break;
        }
    }
    
    // Queries one day: /goform/statistics?type=<traffic type>&link_id=<link>&query=0&date=yyyy-MM-dd
    private void GetTrafficData(String DateStr) {
        // Used only for the one-day query. It refills BandwithList but does not redraw, so callers
        // follow it with showOneDayChart.
        HttpURLConnection sendConnection = null;
        URL SendAddress = null;
        try {
            // The endpoint, port and protocol prefix come from UIBasicParameters, and the date is
            // expected as yyyy-MM-dd.
            SendAddress = new URL(UIBasicParameters.Protocol + UIBasicParameters.ServerAddr + ":"
                    + UIBasicParameters.PortNumber + "/goform/statistics" + "?type=" + TrafficType + "&link_id=" + LinkID + "&query=" + TRAFFIC_COLLECTOR_QUERY_ONE_DAY + "&date=" + DateStr);
            sendConnection = (HttpURLConnection) SendAddress.openConnection();
            sendConnection.setRequestMethod("GET");
            // The session hash is sent as a cookie with every request.
            sendConnection.setRequestProperty("Cookie", "Hash=" + UIBasicParameters.HashCode);
            // Read timeout of 100000 ms, so a single blocking read may wait up to 100 seconds
            // before an exception reaches the catch.
            sendConnection.setReadTimeout(100000);
            sendConnection.connect();
            DataInputStream repsons = new DataInputStream(sendConnection.getInputStream());
            ByteArrayOutputStream ReadXmlBuf = new ByteArrayOutputStream();
            byte[] temp = new byte[1024];
            int recvlength = 0;
            // read returns -1 at the end of the stream, which ends the loop. A read of 0 bytes
            // writes nothing and the loop reads again.
            while (recvlength >= 0) {
                recvlength = repsons.read(temp);
                if (recvlength > 0) {
                    ReadXmlBuf.write(temp, 0, recvlength);
                }
            }
            // The bytes are decoded with the platform default charset. The echo on the next line
            // prints the whole reply to standard output.
            StringReader srReader = new StringReader(new String(ReadXmlBuf.toByteArray()));
            System.out.println(new String(ReadXmlBuf.toByteArray()));
            InputSource Datainstream = new InputSource(srReader);
            // Cleared just before the parse, so the handler appends only the samples from this
            // reply.
            BandwithList.clear();
            GetTrafficDetial(Datainstream);
            // Runs after the parse, so a reply with no T elements still leaves one placeholder
            // entry.
            checkBandwithList();
            repsons.close();
            sendConnection.disconnect();
        } catch (Exception ex) {
            // On a failure in the request or the read, the list is reset to the single
            // placeholder, so the chart and the export still find one entry.
            ex.printStackTrace();
            BandwithList.clear();
            checkBandwithList();
            sendConnection.disconnect();
        }
    }
    
    /**
     * Ensures the list has at least one entry. When the list is empty, one placeholder is added.
     * If the link id is in LinkTable, the endpoint IPs come from DevicesTable, the ports come from
     * the link, DataSource is set to "0", and the placeholder gets zero rates at time 00:00. For
     * an unknown link id, the placeholder is added with none of these fields set here.
     */
    private void checkBandwithList() {
        if (BandwithList.isEmpty()) {
            BandwithData addBandwithDetial = new BandwithData();
            MXviewLinkData LinkData = HttpClt.LinkTable.get(LinkID);
            if (LinkData != null) {
                MXviewDeviceData DeviceData = null;
                DeviceData = HttpClt.DevicesTable.get(LinkData.linkFromDev);
                if (DeviceData != null) {
                    // FromIP, FromPort, ToIp, ToPort and DataSource are accessed through the
                    // class, so they are shared by every BandwithData. A device missing from
                    // DevicesTable leaves that side's values from an earlier query.
                    BandwithData.FromIP = DeviceData.getIpAddr();
                    BandwithData.FromPort = LinkData.linkfromPort;
                }
                DeviceData = HttpClt.DevicesTable.get(LinkData.linkToDev);
                if (DeviceData != null) {
                    BandwithData.ToIp = DeviceData.getIpAddr();
                    BandwithData.ToPort = LinkData.linktoPort;
                }
                BandwithData.DataSource = "0";
                addBandwithDetial.InputRate = "0";
                addBandwithDetial.OuputRate = "0";
                addBandwithDetial.Time = "00:00";
            }
            BandwithList.add(addBandwithDetial);
        }
    }
    
    /**
     * Parses the XML reply with SAX. Link-wide values go to the class-level fields of
     * BandwithData, and each T element appends one sample to BandwithList. A parse error is
     * printed, and any samples added before the error stay in the list.
     */
    private void GetTrafficDetial(InputSource iSource) {
        try {
            SAXParserFactory parserFact = SAXParserFactory.newInstance();
            // The response comes from the network; do not resolve external entities or DTDs
            parserFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parserFact.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXParser parser = parserFact.newSAXParser();
            // Each flag marks that the next character data belongs to the element just opened. The
            // first characters call after the start tag clears the flag and takes its text as the
            // value.
            DefaultHandler dHandler = new DefaultHandler() {
                
                boolean  bInputput = false,
                        bOutput = false,
                        bTime = false,
                        bFromIp = false,
                        bFromPort = false,
                        bToIp = false,
                        bToPort = false,
                        bDataSource = false;
                BandwithData BandwithDetial = new BandwithData();
                
                // element_name is the qualified name. A factory that is not namespace-aware may
                // pass an empty localName, so only element_name is matched, exactly and with case.
                public void startElement(String uri, String localName, String element_name, Attributes attributes) throws SAXException {
                    if (element_name.equals("From_Ip")) {
                        bFromIp = true;
                    }
                    if (element_name.equals("From_Port")) {
                        bFromPort = true;
                    }
                    if (element_name.equals("To_Ip")) {
                        bToIp = true;
                    }
                    if (element_name.equals("To_Port")) {
                        bToPort = true;
                    }
                    if (element_name.equals("I")) {
                        bInputput = true;
                    }
                    if (element_name.equals("O")) {
                        bOutput = true;
                    }
                    if (element_name.equals("T")) {
                        bTime = true;
                    }
                    if (element_name.equals("Data_Source")) {
                        bDataSource = true;
                    }
                }
                
                public void characters(char ch[], int start, int len) throws SAXException {
                    String str = new String(ch, start, len);
                    if (bFromIp) {
                        bFromIp = false;
                        BandwithData.FromIP = str;
                    }
                    if (bFromPort) {
                        bFromPort = false;
                        BandwithData.FromPort = str;
                    }
                    if (bToIp) {
                        bToIp = false;
                        BandwithData.ToIp = str;
                    }
                    if (bToPort) {
                        bToPort = false;
                        BandwithData.ToPort = str;
                    }
                    if (bDataSource) {
                        bDataSource = false;
                        BandwithData.DataSource = str;
                    }
                    if (bInputput) {
                        bInputput = false;
                        BandwithDetial.InputRate = str;
                    }
                    if (bOutput) {
                        bOutput = false;
                        BandwithDetial.OuputRate = str;
                    }
                    // T completes a sample. For example, I 120, then O 80, then T 10:05 appends a
                    // new entry with InputRate "120", OuputRate "80" and Time "10:05".
                    if (bTime) {
                        bTime = false;
                        BandwithDetial.Time = str;
                        // A new object is appended rather than BandwithDetial itself. Later
                        // samples overwrite the scratch object, and appending it directly would
                        // make earlier list entries change with it.
                        BandwithData addBandwithDetial = new BandwithData();
                        addBandwithDetial.InputRate = BandwithDetial.InputRate;
                        addBandwithDetial.OuputRate = BandwithDetial.OuputRate;
                        addBandwithDetial.Time = BandwithDetial.Time;
                        BandwithList.add(addBandwithDetial);
                    }
                }
            };
            // The callbacks run synchronously, so the list is complete when parse returns.
            parser.parse(iSource, dHandler);
        } catch (Exception e) {
            System.out.println("XML File hasn't any elements");
            e.printStackTrace();
        }
    }
    
    /**
     * Builds the single-date combo. Its range runs from the first day of the lower year set here
     * to the last day of the upper year, and it starts at the current date.
     */
    private DateComboBox createDateComboBox() {
        DefaultDateModel model = new DefaultDateModel();
        
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 2050);
        // getActualMaximum of DAY_OF_YEAR is 365 or 366 depending on the year, which gives that
        // year's last day. The same Calendar is reused below, and getActualMinimum gives day 1.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
        model.setMaxDate(calendar);
        calendar.set(Calendar.YEAR, 2008);
        calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMinimum(Calendar.DAY_OF_YEAR));
        model.setMinDate(calendar);
        DateComboBox dateComboBox = new DateComboBox(model);
        // The prototype value only sizes the combo's display, using a sample date text.
        Calendar prototypeValue = Calendar.getInstance();
        prototypeValue.set(Calendar.YEAR, 2000);
        prototypeValue.set(Calendar.MONTH, Calendar.SEPTEMBER);
        prototypeValue.set(Calendar.DATE, 30);
        dateComboBox.setPrototypeDisplayValue(prototypeValue);
        Calendar currentDate = Calendar.getInstance();
        // The date is set here, before initComponents adds the item listener, so this initial
        // value starts no query.
        dateComboBox.setCalendar(currentDate);
        dateComboBox.setLocale(Locale.getDefault());
        
        return dateComboBox;
    }
    
    /** Creates the dialog's components and lays them out. */
    private void initComponents() {
        BottomPanel = new javax.swing.JPanel();
        OKButton = new javax.swing.JButton();
        DefaultSizeButton = new javax.swing.JButton();
        ExportDataButton = new javax.swing.JButton();
        ExportGraphButton = new javax.swing.JButton();
        ChartBasePanel = new javax.swing.JPanel();
        ChartPanel = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        LabelPanel = new javax.swing.JPanel();
        lblTitle = new javax.swing.JLabel();
        lblFromSource = new javax.swing.JLabel();
        lblToDst = new javax.swing.JLabel();
        // Unlike the two range combos, which are created empty, this combo gets its limits and
        // current date from createDateComboBox.
        _dateComboBox = createDateComboBox();
        lblSelectDate = new javax.swing.JLabel();
        lblToday = new javax.swing.JLabel();
        DateRadioButton = new javax.swing.JRadioButton();
        TimeIntervalRadioButton = new javax.swing.JRadioButton();
        FromDateComboBox = new com.jidesoft.combobox.DateComboBox();
        ToDateComboBox = new com.jidesoft.combobox.DateComboBox();
        FromDateLabel = new javax.swing.JLabel();
        ToDateLabel = new javax.swing.JLabel();

        // Closing the window disposes the dialog, the same as the OK button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // These English texts are placeholders. initCompsTextandColor replaces most of them from
        // the string table.
        OKButton.setText("OK");
        OKButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                OKButtonActionPerformed(evt);
            }
        });

        DefaultSizeButton.setText("Default Size");
        DefaultSizeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                DefaultSizeButtonActionPerformed(evt);
            }
        });

        ExportDataButton.setText("Export Data");
        ExportDataButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ExportDataButtonActionPerformed(evt);
            }
        });

        ExportGraphButton.setText("Export Graph");
        ExportGraphButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ExportGraphButtonActionPerformed(evt);
            }
        });

        GroupLayout BottomPanelLayout = new GroupLayout(BottomPanel);
        BottomPanel.setLayout(BottomPanelLayout);
        BottomPanelLayout.setHorizontalGroup(
            BottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, BottomPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(DefaultSizeButton, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 250, Short.MAX_VALUE)
                .addComponent(ExportGraphButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ExportDataButton, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(OKButton, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // linkSize gives the four buttons one common width.
        BottomPanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[] {DefaultSizeButton, ExportDataButton, ExportGraphButton, OKButton});

        BottomPanelLayout.setVerticalGroup(
            BottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, BottomPanelLayout.createSequentialGroup()
                .addContainerGap(12, Short.MAX_VALUE)
                .addGroup(BottomPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(OKButton)
                    .addComponent(DefaultSizeButton)
                    .addComponent(ExportDataButton)
                    .addComponent(ExportGraphButton))
                .addContainerGap())
        );
        // A BorderLayout is needed because the show methods add the chart at CENTER.
        ChartPanel.setLayout(new BorderLayout());

        GroupLayout ChartBasePanelLayout = new GroupLayout(ChartBasePanel);
        ChartBasePanel.setLayout(ChartBasePanelLayout);
        ChartBasePanelLayout.setHorizontalGroup(
            ChartBasePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(ChartBasePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(ChartPanel, GroupLayout.DEFAULT_SIZE, 742, Short.MAX_VALUE)
                .addContainerGap())
        );
        ChartBasePanelLayout.setVerticalGroup(
            ChartBasePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(ChartBasePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(ChartPanel, GroupLayout.DEFAULT_SIZE, 306, Short.MAX_VALUE)
                .addContainerGap())
        );
        lblTitle.setText("Title");

        lblFromSource.setText("From To");

        lblToDst.setText("From To");

        // Each change that reaches SELECTED starts a blocking request on the event thread.
        _dateComboBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                _dateComboBoxItemStateChanged(evt);
            }
        });

        lblSelectDate.setText("Date:");

        lblToday.setText("Today");

        // The radio buttons are paired only by their handlers, each of which clears the other
        // button.
        DateRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                DateRadioButtonActionPerformed(evt);
            }
        });

        TimeIntervalRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                TimeIntervalRadioButtonActionPerformed(evt);
            }
        });

        FromDateComboBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                FromDateComboBoxItemStateChanged(evt);
            }
        });

        ToDateComboBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                ToDateComboBoxItemStateChanged(evt);
            }
        });

        FromDateLabel.setText("From");

        ToDateLabel.setText("To");

        GroupLayout LabelPanelLayout = new GroupLayout(LabelPanel);
        LabelPanel.setLayout(LabelPanelLayout);
        LabelPanelLayout.setHorizontalGroup(
            LabelPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(LabelPanelLayout.createSequentialGroup()
                .addGap(37, 37, 37)
                .addGroup(LabelPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(LabelPanelLayout.createSequentialGroup()
                        .addComponent(lblTitle, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblToday, GroupLayout.PREFERRED_SIZE, 277, GroupLayout.PREFERRED_SIZE))
                    .addComponent(lblFromSource, GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE)
                    .addComponent(lblToDst, GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE))
                .addGap(18, 18, 18)
                .addGroup(LabelPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(LabelPanelLayout.createSequentialGroup()
                        .addComponent(DateRadioButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(lblSelectDate, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE))
                    .addGroup(LabelPanelLayout.createSequentialGroup()
                        .addComponent(TimeIntervalRadioButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(FromDateLabel, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(LabelPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, LabelPanelLayout.createSequentialGroup()
                        .addComponent(FromDateComboBox, GroupLayout.DEFAULT_SIZE, 99, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(ToDateLabel, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(ToDateComboBox, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE))
                    .addComponent(_dateComboBox, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        // The three date combos share one width.
        LabelPanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[] {FromDateComboBox, ToDateComboBox, _dateComboBox});

        LabelPanelLayout.setVerticalGroup(
            LabelPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(LabelPanelLayout.createSequentialGroup()
                .addGroup(LabelPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(LabelPanelLayout.createSequentialGroup()
                        .addGap(15, 15, 15)
                        .addGroup(LabelPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                            .addComponent(DateRadioButton)
                            .addComponent(lblSelectDate)
                            .addComponent(_dateComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(LabelPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                            .addComponent(TimeIntervalRadioButton)
                            .addComponent(FromDateLabel)
                            .addComponent(ToDateLabel)
                            .addComponent(ToDateComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(FromDateComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(LabelPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(LabelPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(lblTitle)
                            .addComponent(lblToday))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblFromSource)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblToDst)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(BottomPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 762, Short.MAX_VALUE)
            .addComponent(ChartBasePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(LabelPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Only ChartBasePanel grows vertically. The label panel, the separator and the button
        // panel keep their preferred heights.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(LabelPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(ChartBasePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(0, 0, 0)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(BottomPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        // Sizes the dialog and its panels. The first chart takes the size that ChartPanel receives
        // here.
        pack();
    }
    
    /**
     * Only disposes the dialog. The samples and the chart are dropped with it.
     */
    private void OKButtonActionPerformed(ActionEvent evt) {
        dispose();
    }
    
    /**
     * A change of selection fires DESELECTED and SELECTED events, so acting only on SELECTED runs
     * one query for each pick.
     */
    private void _dateComboBoxItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            OneDayQueryAction();
        }
    }
    
    /**
     * Builds a new chart component from the current list without a new request. It uses the kind
     * of chart and the range last drawn, and sizes the chart to the panel as it is now.
     */
    private void DefaultSizeButtonActionPerformed(ActionEvent evt) {
        if (QueryType == TRAFFIC_COLLECTOR_QUERY_ONE_DAY) {
            showOneDayChart();
        } else if (QueryType == TRAFFIC_COLLECTOR_QUERY_INTERVAL) {
            showTimeIntervalChart(QueryFromDateString, QueryEndDateString);
        }
    }
    
    /**
     * Enables the single-date widgets, disables the range widgets, and queries whatever date
     * _dateComboBox holds.
     */
    private void DateRadioButtonActionPerformed(ActionEvent evt) {
        TimeIntervalRadioButton.setSelected(false);
        lblSelectDate.setEnabled(true);
        _dateComboBox.setEnabled(true);
        FromDateLabel.setEnabled(false);
        FromDateComboBox.setEnabled(false);
        ToDateLabel.setEnabled(false);
        ToDateComboBox.setEnabled(false);
        OneDayQueryAction();
    }
    
    /**
     * Mirrors the date handler. The range query runs at once, but it does nothing until both dates
     * are set and the end is not before the start.
     */
    private void TimeIntervalRadioButtonActionPerformed(ActionEvent evt) {
        DateRadioButton.setSelected(false);
        lblSelectDate.setEnabled(false);
        _dateComboBox.setEnabled(false);
        FromDateLabel.setEnabled(true);
        FromDateComboBox.setEnabled(true);
        ToDateLabel.setEnabled(true);
        ToDateComboBox.setEnabled(true);
        TimeIntervalQueryAction();
    }
    
    /**
     * Produces yyyy-MM-dd in the default time zone, using the same arithmetic as initTrafficData.
     * This is the format sent in date, from_date and to_date, and the format shown in lblToday.
     */
    private String FormatDateString(Date d) {
        int Year = d.getYear() + 1900;
        int iMonth = d.getMonth() + 1;
        String Month;
        if (iMonth < 10) {
            Month = "0" + iMonth;
        } else {
            Month = Integer.toString(iMonth);
        }
        String Day;
        if (d.getDate() < 10) {
            Day = "0" + d.getDate();
        } else {
            Day = d.getDate() + "";
        }
        String dateString = Year + "-" + Month + "-" + Day;
        return dateString;
    }
    
    /**
     * A null combo date skips everything, so the label, the list and the chart stay as they were.
     * Otherwise the chosen day is shown in lblToday, fetched and drawn.
     */
    private void OneDayQueryAction() {
        if (_dateComboBox.getDate() != null) {
            Date selectedDate = _dateComboBox.getDate();
            String TrafficDay = FormatDateString(selectedDate);
            lblToday.setText(TrafficDay);
            Cursor myDefault = getCursor();
            setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
            GetTrafficData(TrafficDay);
            setCursor(java.awt.Cursor.getPredefinedCursor(myDefault.getType()));
            showOneDayChart();
        }
    }
    
    /**
     * Fetches and draws a range taken from the two combos. The request, read and parse steps match
     * GetTrafficData, except for the query value and the from_date and to_date parameters. Unlike
     * GetTrafficData, this method redraws the chart itself.
     */
    private void TimeIntervalQueryAction() {
        HttpURLConnection sendConnection;
        URL SendAddress;
        // Saved before the wait cursor is set, so the finally block can restore it after both
        // success and failure.
        Cursor myDefault = getCursor();
        if (FromDateComboBox.getDate() != null && ToDateComboBox.getDate() != null) {
            Date FromDate = FromDateComboBox.getDate();
            Date ToDate = ToDateComboBox.getDate();
            // Dates are compared in milliseconds, so an end date equal to the start date is
            // accepted and a single-day range is drawn.
            if (ToDate.getTime() < FromDate.getTime()) {
                return;
            } else {
                System.out.println(FormatDateString(FromDate));
                System.out.println(FormatDateString(ToDate));
                // Shows the range as the from date, string table entry 44/4, and the to date.
                lblToday.setText(FormatDateString(FromDate) + " " + MainUI.StringTable[44][4] + " " + FormatDateString(ToDate));
                sendConnection = null;
                SendAddress = null;
                try {
                    setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
                    SendAddress = new URL(UIBasicParameters.Protocol + UIBasicParameters.ServerAddr + ":"
                            + UIBasicParameters.PortNumber + "/goform/statistics" + "?type=" + TrafficType
                            + "&link_id=" + LinkID + "&query=" + TRAFFIC_COLLECTOR_QUERY_INTERVAL
                            + "&from_date=" + FormatDateString(FromDate) + "&to_date=" + FormatDateString(ToDate));
                    sendConnection = (HttpURLConnection) SendAddress.openConnection();
                    sendConnection.setRequestMethod("GET");
                    sendConnection.setRequestProperty("Cookie", "Hash=" + UIBasicParameters.HashCode);
                    sendConnection.setReadTimeout(100000);
                    sendConnection.connect();
                    DataInputStream repsons = new DataInputStream(sendConnection.getInputStream());
                    ByteArrayOutputStream ReadXmlBuf = new ByteArrayOutputStream();
                    byte[] temp = new byte[1024];
                    int recvlength = 0;
                    while (recvlength >= 0) {
                        recvlength = repsons.read(temp);
                        if (recvlength > 0) {
                            ReadXmlBuf.write(temp, 0, recvlength);
                        }
                    }
                    StringReader srReader = new StringReader(new String(ReadXmlBuf.toByteArray()));
                    System.out.println(new String(ReadXmlBuf.toByteArray()));
                    InputSource Datainstream = new InputSource(srReader);
                    // Cleared just before the parse, as in GetTrafficData, so only this reply's
                    // samples are kept.
                    BandwithList.clear();
                    GetTrafficDetial(Datainstream);
                    // Pads an empty reply with the placeholder before the chart is built.
                    checkBandwithList();
                    repsons.close();
                    sendConnection.disconnect();
                    // On an exception the catch draws the empty chart for the range instead.
                    showTimeIntervalChart(FormatDateString(FromDate), FormatDateString(ToDate));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    BandwithList.clear();
                    checkBandwithList();
                    showTimeIntervalChart(FormatDateString(FromDate), FormatDateString(ToDate));
                    sendConnection.disconnect();
                } finally {
                    // Restores the saved cursor after both the success path and the catch.
                    setCursor(java.awt.Cursor.getPredefinedCursor(myDefault.getType()));
                }
            }
        }
    }
    
    /**
     * Saves the chart currently in ChartPanel as a PNG file. If the chooser is cancelled or fails,
     * the method ends without writing. Otherwise the path chosen in the chooser is written as
     * given.
     */
    private void ExportGraphButtonActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser(new File("c:\\"));
        try {
            chooser.setFileFilter(new PNGFileFilter());
            chooser.setSelectedFile(new File("graph.png"));
            int returnval = chooser.showSaveDialog(null);
            if (returnval == JFileChooser.CANCEL_OPTION || returnval == JFileChooser.ERROR_OPTION) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // ChartUtils.createImage renders the Chart component. Component 0 is the chart placed
            // there by the last show method.
            BufferedImage bufImage = ChartUtils.createImage(((Chart) ChartPanel.getComponent(0)));
            ImageIO.write(bufImage, "png", new File(chooser.getSelectedFile().getAbsolutePath()));
            // Either a success notice or a warning is shown, with texts from the string table.
            JOptionPane.showMessageDialog(null, MainUI.StringTable[44][12], MainUI.StringTable[47][8], JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, MainUI.StringTable[44][13], MainUI.StringTable[47][7], JOptionPane.WARNING_MESSAGE);
            e.printStackTrace();
        }
    }
    
    /**
     * Writes BandwithList as CSV. The file starts with a BOM, then a header naming both directions
     * from the class-level endpoint fields, then one row per sample in the elements' natural
     * order. An empty list only shows a notice, and the chooser still opens. A progress dialog is
     * painted directly while the rows are written.
     */
    private void ExportDataButtonActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser(new File("c:\\"));
        FileOutputStream outSW = null;
        boolean DoExport = true;
        boolean ExportOK = true;
        if (BandwithList.isEmpty()) {
            JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[44][14], MainUI.StringTable[47][8], JOptionPane.INFORMATION_MESSAGE);
        }
        try {
            chooser.setSelectedFile(new File("traffic.csv"));
            int returnval = chooser.showSaveDialog(null);
            // Cancel or an error in the chooser skips the whole export, including the progress
            // dialog.
            if (returnval == JFileChooser.CANCEL_OPTION || returnval == JFileChooser.ERROR_OPTION) {
                DoExport = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (DoExport) {
            try {
                outSW = new FileOutputStream(chooser.getSelectedFile().getAbsolutePath());
                // UTF-8 byte order mark
                byte[] bom = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
                outSW.write(bom);
            } catch (IOException e) {
                e.printStackTrace();
            }
            JDialog progressDialog = new JDialog();
            MXviewProgressBar progressBar = new MXviewProgressBar(0, 100);
            progressDialog.setAlwaysOnTop(true);
            progressDialog.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
            progressDialog.setTitle(MainUI.StringTable[21][10]);
            progressDialog.setSize(350, 55);
            Container cont = progressDialog.getContentPane();
            cont.add(progressBar, BorderLayout.CENTER);
            progressBar.setValue(0);
            progressBar.setStringPainted(true);
            progressDialog.setVisible(true);
            progressDialog.setLocationRelativeTo(null);
            progressDialog.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
            // update with the dialog's own Graphics paints it immediately. This handler runs on
            // the event thread, so normal repaints would wait until the handler returns.
            progressDialog.update(progressDialog.getGraphics());
            try {
                // The short pause lets the dialog appear before the writing starts.
                Thread.currentThread().sleep(100);
                // Entry 0 is used only to reach the endpoint fields, which are shared by every
                // entry.
                BandwithData BData = (BandwithData) BandwithList.get(0);
                String writeString;
                writeString = "Utilization (%) - From " + BData.FromIP + " port " + BData.FromPort
                        + " To " + BData.ToIp + " port " + BData.ToPort
                        + ",Utilization (%) - From " + BData.ToIp + " port " + BData.ToPort
                        + " To " + BData.FromIP + " port " + BData.FromPort + ",Time,\n";
                outSW.write(writeString.getBytes("UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sorts BandwithList itself in place, so the list keeps this order after the export.
            Collections.sort(BandwithList);
            for (int i = 0; i < BandwithList.size(); i++) {
                BandwithData BData = (BandwithData) BandwithList.get(i);
                if (BData != null) {
                    // Null entries and entries without a Time write no row. They still count in
                    // the total that sets the progress.
                    if (BData.Time != null) {
                        // Rates are divided by 10000, so a rate of 2500 is written as 0.25 under
                        // the percentage header.
                        double inputUtilization = (double) Double.parseDouble(BData.InputRate) / 10000;
                        double outputUtilization = (double) Double.parseDouble(BData.OuputRate) / 10000;
                        // The first column takes the output rate and the second the input rate. A
                        // trailing comma ends each line before the newline.
                        String writeString = outputUtilization + "," + inputUtilization + "," + BData.Time + ",\n";
                        try {
                            outSW.write(writeString.getBytes("UTF-8"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                outSW.close();
                            } catch (Exception o) {
                                o.printStackTrace();
                            }
                            // A failed row write closes the stream and clears ExportOK, so no
                            // success notice appears.
                            ExportOK = false;
                        }
                        // Progress uses the index before the row, so 12 rows report 0, 8, 16 and
                        // so on up to 91. The value 100 is set after the loop.
                        int nowValue = (int) ((double) i / (double) BandwithList.size() * 100);
                        progressBar.setValue(nowValue);
                        progressDialog.update(progressDialog.getGraphics());
                        progressDialog.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
                    }
                }
            }
            progressBar.setValue(100);
            progressDialog.update(progressDialog.getGraphics());
            progressDialog.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
            try {
                // A short pause so the full bar is visible before the progress dialog closes and
                // the file is closed.
                Thread.currentThread().sleep(100);
                progressDialog.dispose();
                outSW.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The success notice appears only if no row write failed.
            if (ExportOK) {
                JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[44][15], MainUI.StringTable[47][8], JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }
    
    /**
     * Either range combo reaching SELECTED reruns the range query with the current values of both
     * combos.
     */
    private void FromDateComboBoxItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            TimeIntervalQueryAction();
        }
    }
    
    private void ToDateComboBoxItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            TimeIntervalQueryAction();
        }
    }
    
    /**
     * Widgets created in initComponents. After each show method, ChartPanel holds exactly one
     * Chart at index 0, which the export and sizing code read back.
     */
    private javax.swing.JPanel BottomPanel;
    private javax.swing.JPanel ChartBasePanel;
    private javax.swing.JPanel ChartPanel;
    private javax.swing.JRadioButton DateRadioButton;
    private javax.swing.JButton DefaultSizeButton;
    private javax.swing.JButton ExportDataButton;
    private javax.swing.JButton ExportGraphButton;
    private com.jidesoft.combobox.DateComboBox FromDateComboBox;
    private javax.swing.JLabel FromDateLabel;
    private javax.swing.JPanel LabelPanel;
    private javax.swing.JButton OKButton;
    private javax.swing.JRadioButton TimeIntervalRadioButton;
    private com.jidesoft.combobox.DateComboBox ToDateComboBox;
    private javax.swing.JLabel ToDateLabel;
    private com.jidesoft.combobox.DateComboBox _dateComboBox;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JLabel lblFromSource;
    private javax.swing.JLabel lblSelectDate;
    private javax.swing.JLabel lblTitle;
    private javax.swing.JLabel lblToDst;
    private javax.swing.JLabel lblToday;
    
}
