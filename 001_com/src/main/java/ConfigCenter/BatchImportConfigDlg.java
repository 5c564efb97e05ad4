/*
 * Lets the user pick one configuration source and a set of target devices, then hands the targets
 * to a batch progress dialog. The first tab chooses the source: either a local file, or a
 * configuration stored on the server for one device. Stored configurations are found by a scan
 * request whose XML reply is parsed for file names. The second tab filters devices by group and
 * copies them into a sortable target table; a mark on each shared device item keeps a device from
 * being added twice. On Import the source is sent to the server first, by a multipart upload or by
 * a request naming the stored file. Only when the reply contains "ok" is the progress dialog
 * started with the marked device IDs, after which this dialog closes itself.
 */
package ConfigCenter;

import UI.DialogKeyAdapter;
import UI.HttpClient;
import UI.MxViewUI;

import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.data.MXviewGroupData;

import java.awt.Frame;
import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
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

public class BatchImportConfigDlg extends javax.swing.JDialog {
    /**
     * Application-wide singleton. It supplies the server protocol, address and port, the session
     * hash cookie, the default font, the icon, and the StringTable used for every label and
     * message.
     */
    MxViewUI MainUI;
    /**
     * Client whose GroupTable and DevicesTable are read to fill the group boxes, the device items
     * and the target rows.
     */
    HttpClient httpClt;
    /**
     * Dialog that opened this one. Only its CreateDeviceModel is used, to fill the source device
     * list.
     */
    ConfigCenter_ConfigMainDlg ConfigUI;
    /**
     * Absolute path of the last file approved in the chooser, or null until one is chosen. The
     * next Browse opens at this location.
     */
    String ConfigSavePath = null;
    /**
     * Stays false until the end of the constructor, so item events fired while the combo boxes are
     * being filled do no work.
     */
    boolean InitialFinished = false;
    /**
     * One MarkableDeviceModelItem per known device, in the IP order given by the devices table.
     * The list models of DeviceList hold these same objects, so a mark set through the list is
     * seen here when Import collects its targets.
     */
    ArrayList DeviceItemList;
    /**
     * Rows of the target table: column 0 holds the IP address and column 1 the model name. Removal
     * matches rows back to device items by these two values.
     */
    DefaultTableModel TargetDeviceModel;
    /**
     * Sortable view of TargetDeviceModel. Its selected view rows must be mapped to model rows
     * before removal, because sorting can reorder them.
     */
    SortableTable TargetDeviceTable;
    
    /**
     * Creates new form BatchImportConfigDlg
     */
    public BatchImportConfigDlg(java.awt.Frame parent, boolean modal, ConfigCenter_ConfigMainDlg pui) {
        super(parent, modal);
        MainUI = MxViewUI.getInstance();
        httpClt = MainUI.httpClt;
        ConfigUI = pui;
        
        // initComponents must run first, because the font, text and list setup below all work on
        // the components it creates.
        initComponents();
        initializeComponentFont();
        initializeComponentText();
        // Built before any device model is made, because CreateDeviceModel for DeviceList iterates
        // this list.
        CreateDeviceItemList();
        // Both group boxes start with a blank entry, then get one entry per group in the table's
        // key order. Adding items can fire item events, which InitialFinished keeps from acting.
        GroupComboBox.addItem("");
        SourceGroupComboBox.addItem("");
        Enumeration groupEnum = httpClt.GroupTable.keys();
	while (groupEnum.hasMoreElements()) {
	    // Each group is fetched again by its enumerated key; a null result is skipped rather than
	    // added.
	    MXviewGroupData GroupData = httpClt.GroupTable.get(groupEnum.nextElement().toString());
	    if (GroupData != null) {
		GroupComboBox.addItem(GroupData.Group_Name);
                SourceGroupComboBox.addItem(GroupData.Group_Name);
            }
        }
        // Index 0 is the blank entry added first. The target device list itself is filled with
        // every device further on.
        GroupComboBox.setSelectedIndex(0);
        SourceGroupComboBox.setSelectedIndex(0);
        
        // Single selection replaces the interval mode set in initComponents, so a scan is run for
        // exactly one device.
        SourceDeviceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Filled from the parent dialog's model. Its items are read as DeviceModelItem in the
        // selection handler and in SetImportFile.
        SourceDeviceList.setModel(ConfigUI.CreateDeviceModel(null));
        // Choosing a device here sends the scan request and refills the stored file list.
        SourceDeviceList.addListSelectionListener(new DeviceListSelectionHandler());
        
        // The dialog opens in file mode: the path field and Browse are enabled, and the record
        // controls stay disabled until Record is chosen.
        FileRadioButton.setSelected(true);
        FilepathTextField.setEnabled(true);
        BrowseButton.setEnabled(true);
        SourceGroupComboBox.setEnabled(false);
        SourceDeviceList.setEnabled(false);
        SourceConfigList.setEnabled(false);
        
        // Several devices can be selected at once, for Add.
        DeviceList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // A null group means no filter, so every device item is listed.
        DeviceList.setModel(CreateDeviceModel(null));
        // Table model for the target rows. Column 0 reports String, so the sortable table handles
        // the IP text as strings; other columns report Object.
        TargetDeviceModel = new DefaultTableModel() {
            public boolean isCellEditable(int row, int column) {
                if (column == 2)
                    return true;
                else
                    return false;
            }
            public Class<?> getColumnClass(int column) {
                switch (column) {
                    case 0:
                        return String.class;
                    default:
                        return Object.class;
                }
            }
        };
        // Header labels come from the string table. The first column holds the IP address and the
        // second the model name, matching the order used by addRow.
        TargetDeviceModel.addColumn(MainUI.StringTable[31][1]);
        TargetDeviceModel.addColumn(MainUI.StringTable[31][0]);
        
        TargetDeviceTable = new SortableTable();
        TargetDeviceTable.setModel(TargetDeviceModel);
        TargetScrollPane.setViewportView(TargetDeviceTable);
        
        // Set last, so only changes the user makes to the group box rebuild the device list.
        InitialFinished = true;
        // Made focusable so the dialog itself can receive key events for the DialogKeyAdapter
        // added next.
        setFocusable(true);
        addKeyListener(new DialogKeyAdapter(this));
    }
    
    /**
     * Replaces the fixed fonts set by initComponents with the application's default font. It only
     * works after initComponents, when the components exist.
     */
    private void initializeComponentFont() {
	BaseTabbedPane.setFont(MainUI.DefaultFont);
        AddAllButton.setFont(MainUI.DefaultFont);
        AddButton.setFont(MainUI.DefaultFont);
        BrowseButton.setFont(MainUI.DefaultFont);
        CancelButton.setFont(MainUI.DefaultFont);
        CancelButton2.setFont(MainUI.DefaultFont);
        FolderInfoLabel.setFont(MainUI.DefaultFont);
        GroupLabel.setFont(MainUI.DefaultFont);
        ImportButton.setFont(MainUI.DefaultFont);
        NextButton.setFont(MainUI.DefaultFont);
        BackButton.setFont(MainUI.DefaultFont);
        RecordRadioButton.setFont(MainUI.DefaultFont);
        RemoveAllButton.setFont(MainUI.DefaultFont);
        RemoveButton.setFont(MainUI.DefaultFont);
        FileRadioButton.setFont(MainUI.DefaultFont);
    }
    
    /**
     * Overwrites the English placeholder texts from initComponents with string table entries. Both
     * Cancel buttons share one entry.
     */
    private void initializeComponentText() {
	AddAllButton.setText(MainUI.StringTable[74][4]);
	AddButton.setText(MainUI.StringTable[74][3]);
	BrowseButton.setText(MainUI.StringTable[74][2]);
        CancelButton.setText(MainUI.StringTable[18][6]);
        CancelButton2.setText(MainUI.StringTable[18][6]);
	FolderInfoLabel.setText(MainUI.StringTable[74][18]);
	GroupLabel.setText(MainUI.StringTable[21][20]);
	ImportButton.setText(MainUI.StringTable[74][8]);
        NextButton.setText(MainUI.StringTable[74][0]);
	BackButton.setText(MainUI.StringTable[74][1]);
        RecordRadioButton.setText(MainUI.StringTable[74][15]);
	RemoveAllButton.setText(MainUI.StringTable[74][6]);
	RemoveButton.setText(MainUI.StringTable[74][5]);
        FileRadioButton.setText(MainUI.StringTable[74][14]);
    }
    
    /**
     * Loads the stored configuration file names of the device picked in the source list. It acts
     * only once the selection has stopped adjusting.
     */
    private class DeviceListSelectionHandler implements ListSelectionListener {

	@Override
	public void valueChanged(ListSelectionEvent e) {
	    if (!e.getValueIsAdjusting()) {
		DeviceModelItem DeviceItem = (DeviceModelItem) SourceDeviceList.getSelectedValue();
                // getSelectedValue returns null when nothing is selected, so nothing is loaded
                // then.
                if (DeviceItem != null)
                    GetConfigFileInfo(DeviceItem.DeviceID);
            }
        }
    }
    
    /**
     * Asks the server to scan the stored configurations of one device, then fills SourceConfigList
     * with the file names from the XML reply. The request carries the session hash as a cookie and
     * waits at most 10000 ms (10 s) for each read. Any failure is only printed, so the config list
     * keeps what it showed before.
     */
    private void GetConfigFileInfo(String device_id) {
	DataInputStream rd = null;
	StringBuilder sb = new StringBuilder();
	ByteArrayOutputStream ReadXmlBuf = new ByteArrayOutputStream();
	byte[] rBuffer = new byte[1024];
	HttpURLConnection sendConnection = null;
	URL SendAddress = null;
	
	try {
	    SendAddress = new URL(MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber + "/goform/config_center?action=scan&device_id=" + device_id);
	    sendConnection = (HttpURLConnection) SendAddress.openConnection();
	    sendConnection.setRequestMethod("GET");
	    sendConnection.setRequestProperty("Cookie", "Hash="+MainUI.HashCode);
	    sendConnection.setReadTimeout(10000);
	    sendConnection.connect();
	    InputStream httpinputStream = sendConnection.getInputStream();
	    int ResponseCode = sendConnection.getResponseCode();
	    rd = new DataInputStream(httpinputStream);	
	    int recvlength = 0;
	    // Reads 1024-byte chunks until read returns -1 at the end of the stream. A zero-length
	    // read writes nothing and the loop goes on.
	    while (recvlength >= 0) {
		recvlength = rd.read(rBuffer);
		if (recvlength > 0) {
		    ReadXmlBuf.write(rBuffer, 0, recvlength);
                }
            }
	    // The body is decoded as UTF-8 only once it is complete, so a multi-byte character split
	    // across two chunks still decodes correctly.
	    sb.append(ReadXmlBuf.toString("UTF-8"));
	    StringReader srReader = new StringReader(sb.toString());
	    InputSource Datainstream = new InputSource(srReader);
	    // Parsing runs on the thread that delivered the selection event, so the dialog waits until
	    // the reply has been read and parsed.
	    GetSourceConfigFileDetial(Datainstream);
	    
        } catch (Exception e) {
	    e.printStackTrace();
        }
    }
    
    /**
     * Collects the text of every Filename element, in document order, into a new list model, and
     * installs the model only after the parse finishes. For example, a reply with Filename
     * elements a.ini then b.ini lists a.ini first and b.ini second. If setup or parsing throws,
     * nothing is installed and the old list stays.
     */
    private void GetSourceConfigFileDetial(InputSource iSource) {
	DefaultListModel ConfigListModel = new DefaultListModel();
	try {
	    SAXParserFactory parserFact = SAXParserFactory.newInstance();
	    // Reject DOCTYPE declarations so no external entities are resolved
	    parserFact.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	    SAXParser parser = parserFact.newSAXParser();
	    DefaultHandler dHandler = new DefaultHandler()  {
		// Set by a Filename start tag and cleared by its end tag. The text chunks in between are
		// joined into the file name.
		boolean bFilename = false;
		StringBuilder Filename = new StringBuilder();
		
		@Override
		public void startElement(String uri, String localName, String element_name, Attributes attributes) throws SAXException {
		    // element_name is the qualified name. The factory here is not set to be namespace
		    // aware, so this is the tag as written.
		    if (element_name.equals("Filename")) {
			bFilename = true;
			// Cleared at each Filename start, so text from an earlier file name is not carried
			// over.
			Filename.setLength(0);
                    }
                }
		
		@Override
		public void endElement(String uri, String localName, String element_name) throws SAXException {
		    // The flag is tested instead of the tag name, so the first end tag after a Filename
		    // start closes that name.
		    if (bFilename) {
			bFilename = false;
			ConfigListModel.addElement(Filename.toString());
                    }
                }
		
		@Override
		public void characters(char[] ch, int start, int len) throws SAXException {
		    // The parser may deliver one element's text in several chunks, so each chunk is
		    // appended.
		    if (bFilename)
			Filename.append(ch, start, len);
                }
            };
	    parser.parse(iSource, dHandler);
	    SourceConfigList.setModel(ConfigListModel);

        } catch (Exception e) {
	    System.out.println("Parsing ConfigFile XNL fail");
	    e.printStackTrace();
        }
    }

    /**
     * Builds DeviceItemList with one markable item per device, taking the ID, IP, model name and
     * group from the device data. The items follow the order of the IP-sorted entries.
     */
    private void CreateDeviceItemList() {
        DeviceItemList = new ArrayList();
        
        Map.Entry[] set = httpClt.DevicesTable.getIPSortedHashtableByKey();
	for (int i = 0; i < set.length; i++) {
	    // Each entry's key is used to fetch the device from the table again. The cast expects the
	    // value to be MXviewDeviceData.
	    MXviewDeviceData DeviceData = (MXviewDeviceData) httpClt.DevicesTable.get(set[i].getKey().toString());
	    DeviceItemList.add(new MarkableDeviceModelItem(DeviceData.DeviceId, DeviceData.getIpAddr(), DeviceData.getModelName(), DeviceData.Device_Group));
        }
    }
    
    /**
     * Returns a new list model holding the items of DeviceItemList whose GroupID equals the given
     * ID, or all items when the ID is null. The model holds the same objects, so marks stay
     * shared. For example, with items in groups A, B, A and GroupID A, the model holds the first
     * and third items.
     */
    private DefaultListModel CreateDeviceModel(String GroupID) {
        DefaultListModel DeviceModel = new DefaultListModel();
        for (int i = 0; i < DeviceItemList.size(); i++) {
            if (GroupID != null) {
                if (((MarkableDeviceModelItem)DeviceItemList.get(i)).GroupID.equals(GroupID))
                    DeviceModel.addElement((MarkableDeviceModelItem)DeviceItemList.get(i));
            } else {
                DeviceModel.addElement((MarkableDeviceModelItem)DeviceItemList.get(i));
            }
        }
        return DeviceModel;
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        BaseTabbedPane = new javax.swing.JTabbedPane();
        Step1Panel = new javax.swing.JPanel();
        SourceSeparator = new javax.swing.JSeparator();
        CancelButton = new javax.swing.JButton();
        NextButton = new javax.swing.JButton();
        FileRadioButton = new javax.swing.JRadioButton();
        FilepathTextField = new javax.swing.JTextField();
        BrowseButton = new javax.swing.JButton();
        RecordRadioButton = new javax.swing.JRadioButton();
        SourceGroupComboBox = new javax.swing.JComboBox();
        SourceDeviceScrollPane = new javax.swing.JScrollPane();
        SourceDeviceList = new javax.swing.JList();
        ConfigFileScrollPane = new javax.swing.JScrollPane();
        SourceConfigList = new javax.swing.JList();
        FolderInfoLabel = new javax.swing.JLabel();
        Step2Panel = new javax.swing.JPanel();
        DeviceSeparator = new javax.swing.JSeparator();
        CancelButton2 = new javax.swing.JButton();
        ImportButton = new javax.swing.JButton();
        GroupComboBox = new javax.swing.JComboBox();
        DeviceScrollPane = new javax.swing.JScrollPane();
        DeviceList = new javax.swing.JList();
        AddButton = new javax.swing.JButton();
        AddAllButton = new javax.swing.JButton();
        TargetScrollPane = new javax.swing.JScrollPane();
        RemoveButton = new javax.swing.JButton();
        RemoveAllButton = new javax.swing.JButton();
        BackButton = new javax.swing.JButton();
        GroupLabel = new javax.swing.JLabel();

        // Closing the window disposes the dialog, just as both Cancel buttons do.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // The fonts and English texts set in this method are replaced in the constructor by
        // initializeComponentFont and initializeComponentText.
        BaseTabbedPane.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N

        CancelButton.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        CancelButton.setText("Cancel");
        CancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                CancelButtonActionPerformed(evt);
            }
        });

        NextButton.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        NextButton.setText("Next");
        NextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NextButtonActionPerformed(evt);
            }
        });

        FileRadioButton.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        FileRadioButton.setText("File");
        FileRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FileRadioButtonActionPerformed(evt);
            }
        });

        FilepathTextField.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N

        BrowseButton.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        BrowseButton.setText("Browse");
        BrowseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                BrowseButtonActionPerformed(evt);
            }
        });

        RecordRadioButton.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        RecordRadioButton.setText("Record");
        RecordRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                RecordRadioButtonActionPerformed(evt);
            }
        });

        SourceGroupComboBox.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        SourceGroupComboBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                SourceGroupComboBoxItemStateChanged(evt);
            }
        });

        // Border titles come from the string table here, so initializeComponentText does not need
        // to set them.
        SourceDeviceScrollPane.setBorder(javax.swing.BorderFactory.createTitledBorder(null, MainUI.StringTable[74][12], javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 12))); // NOI18N

        SourceDeviceList.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        // The constructor later replaces this mode with single selection.
        SourceDeviceList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        SourceDeviceScrollPane.setViewportView(SourceDeviceList);

        ConfigFileScrollPane.setBorder(javax.swing.BorderFactory.createTitledBorder(null, MainUI.StringTable[74][13], javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 12))); // NOI18N

        SourceConfigList.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        SourceConfigList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        ConfigFileScrollPane.setViewportView(SourceConfigList);

        FolderInfoLabel.setFont(new java.awt.Font("Dialog", 0, 14)); // NOI18N
        FolderInfoLabel.setText("Please select a configuration file to import");

        // Step 1 layout: the path field and Browse sit under the File button, and the source group
        // box with the two lists sits under the Record button, indented by 21 pixels.
        javax.swing.GroupLayout Step1PanelLayout = new javax.swing.GroupLayout(Step1Panel);
        Step1Panel.setLayout(Step1PanelLayout);
        Step1PanelLayout.setHorizontalGroup(
            Step1PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(SourceSeparator, javax.swing.GroupLayout.Alignment.TRAILING)
            .addGroup(Step1PanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(Step1PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(Step1PanelLayout.createSequentialGroup()
                        .addGroup(Step1PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(RecordRadioButton)
                            .addComponent(FileRadioButton)
                            .addGroup(Step1PanelLayout.createSequentialGroup()
                                .addGap(21, 21, 21)
                                .addGroup(Step1PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, Step1PanelLayout.createSequentialGroup()
                                        .addComponent(FilepathTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 371, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(BrowseButton, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE))
                                    .addGroup(Step1PanelLayout.createSequentialGroup()
                                        .addGroup(Step1PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                            .addComponent(SourceGroupComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .addComponent(SourceDeviceScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(ConfigFileScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 269, javax.swing.GroupLayout.PREFERRED_SIZE)))))
                        .addContainerGap())
                    .addGroup(Step1PanelLayout.createSequentialGroup()
                        .addComponent(FolderInfoLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(85, 85, 85))))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, Step1PanelLayout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(NextButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(CancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // Next and Cancel get the same width.
        Step1PanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {CancelButton, NextButton});

        Step1PanelLayout.setVerticalGroup(
            Step1PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, Step1PanelLayout.createSequentialGroup()
                .addGap(25, 25, 25)
                .addComponent(FolderInfoLabel)
                .addGap(18, 18, 18)
                .addComponent(FileRadioButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(Step1PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(BrowseButton)
                    .addComponent(FilepathTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(RecordRadioButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(SourceGroupComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(Step1PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(ConfigFileScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 271, Short.MAX_VALUE)
                    .addComponent(SourceDeviceScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 271, Short.MAX_VALUE))
                .addGap(145, 145, 145)
                .addComponent(SourceSeparator, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(Step1PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(CancelButton)
                    .addComponent(NextButton))
                .addContainerGap())
        );

        // Step 1 is tab index 0, which Back selects. Step 2 is added next as index 1, which Next
        // selects.
        BaseTabbedPane.addTab(MainUI.StringTable[74][10], Step1Panel);

        CancelButton2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        CancelButton2.setText("Cancel");
        CancelButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                CancelButton2ActionPerformed(evt);
            }
        });

        ImportButton.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        ImportButton.setText("Import");
        ImportButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ImportButtonActionPerformed(evt);
            }
        });

        GroupComboBox.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        GroupComboBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                GroupComboBoxItemStateChanged(evt);
            }
        });

        DeviceScrollPane.setBorder(javax.swing.BorderFactory.createTitledBorder(null, MainUI.StringTable[74][12], javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 12))); // NOI18N

        DeviceList.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        DeviceScrollPane.setViewportView(DeviceList);

        AddButton.setFont(new java.awt.Font("Dialog", 1, 12)); // NOI18N
        AddButton.setText("Add");
        AddButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AddButtonActionPerformed(evt);
            }
        });

        AddAllButton.setFont(new java.awt.Font("Dialog", 1, 12)); // NOI18N
        AddAllButton.setText("Add All");
        AddAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AddAllButtonActionPerformed(evt);
            }
        });

        // The target table's border has an empty title.
        TargetScrollPane.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 12))); // NOI18N

        RemoveButton.setFont(new java.awt.Font("Dialog", 1, 12)); // NOI18N
        RemoveButton.setText("Remove");
        RemoveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                RemoveButtonActionPerformed(evt);
            }
        });

        RemoveAllButton.setFont(new java.awt.Font("Dialog", 1, 12)); // NOI18N
        RemoveAllButton.setText("Remove All");
        RemoveAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                RemoveAllButtonActionPerformed(evt);
            }
        });

        BackButton.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        BackButton.setText("Back");
        BackButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                BackButtonActionPerformed(evt);
            }
        });

        GroupLabel.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        GroupLabel.setText("Group");

        // Step 2 layout stacks the group row, the device list, the Add buttons, the target table,
        // the Remove buttons, and finally the Back, Import and Cancel row.
        javax.swing.GroupLayout Step2PanelLayout = new javax.swing.GroupLayout(Step2Panel);
        Step2Panel.setLayout(Step2PanelLayout);
        Step2PanelLayout.setHorizontalGroup(
            Step2PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(DeviceSeparator, javax.swing.GroupLayout.DEFAULT_SIZE, 590, Short.MAX_VALUE)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, Step2PanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(Step2PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, Step2PanelLayout.createSequentialGroup()
                        .addComponent(BackButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(ImportButton, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(CancelButton2, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(TargetScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 570, Short.MAX_VALUE)
                    .addComponent(DeviceScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 570, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, Step2PanelLayout.createSequentialGroup()
                        .addComponent(AddButton, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(AddAllButton, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, Step2PanelLayout.createSequentialGroup()
                        .addComponent(GroupLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 47, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(GroupComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 269, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, Step2PanelLayout.createSequentialGroup()
                        .addComponent(RemoveButton, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(RemoveAllButton, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Each linked set of buttons shares one width: the Add pair, the Remove pair, and the
        // three bottom buttons.
        Step2PanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {AddAllButton, AddButton});

        Step2PanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {RemoveAllButton, RemoveButton});

        Step2PanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {BackButton, CancelButton2, ImportButton});

        Step2PanelLayout.setVerticalGroup(
            Step2PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, Step2PanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(Step2PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(GroupComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(GroupLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(DeviceScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 239, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(Step2PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(AddButton)
                    .addComponent(AddAllButton, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(TargetScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 233, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(Step2PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(RemoveAllButton, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(RemoveButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 17, Short.MAX_VALUE)
                .addComponent(DeviceSeparator, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(Step2PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(CancelButton2)
                    .addComponent(ImportButton)
                    .addComponent(BackButton))
                .addContainerGap())
        );

        BaseTabbedPane.addTab(MainUI.StringTable[74][11], Step2Panel);

        // The content pane holds only the tabbed pane, with container gaps around it.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(BaseTabbedPane)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(BaseTabbedPane)
                .addContainerGap())
        );

        // pack sizes the dialog to the preferred sizes given by the layouts.
        pack();
    }// </editor-fold>                        

    /**
     * Moves to the target step without checking the source. That check is done by isSourceEnough
     * when Import is pressed.
     */
    private void NextButtonActionPerformed(java.awt.event.ActionEvent evt) {                                           
        BaseTabbedPane.setSelectedIndex(1);
    }                                          

    /**
     * Each radio handler sets both buttons itself, so only one stays selected. It enables the
     * controls of its own source and disables those of the other.
     */
    private void FileRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                
        FileRadioButton.setSelected(true);
        RecordRadioButton.setSelected(false);
        FilepathTextField.setEnabled(true);
        BrowseButton.setEnabled(true);
        SourceGroupComboBox.setEnabled(false);
        SourceDeviceList.setEnabled(false);
        SourceConfigList.setEnabled(false);
    }                                               

    private void RecordRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                  
        FileRadioButton.setSelected(false);
        RecordRadioButton.setSelected(true);
        FilepathTextField.setEnabled(false);
        BrowseButton.setEnabled(false);
        SourceGroupComboBox.setEnabled(true);
        SourceDeviceList.setEnabled(true);
        SourceConfigList.setEnabled(true);
    }                                                 

    /**
     * Closes the dialog without importing. No import request has been sent at this point.
     */
    private void CancelButtonActionPerformed(java.awt.event.ActionEvent evt) {                                             
        dispose();
    }                                            

    private void CancelButton2ActionPerformed(java.awt.event.ActionEvent evt) {                                              
        dispose();
    }                                             

    /**
     * Lets the user pick the local configuration file. The chooser opens at the last chosen path;
     * when given a file rather than a folder, JFileChooser opens in that file's parent folder.
     * Canceling leaves both the path field and ConfigSavePath unchanged.
     */
    private void BrowseButtonActionPerformed(java.awt.event.ActionEvent evt) {                                             
        JFileChooser fc = new JFileChooser();
	if (ConfigSavePath != null)
	    fc.setCurrentDirectory(new File(ConfigSavePath));
	int returnValue = fc.showOpenDialog(null);
	if (returnValue == JFileChooser.APPROVE_OPTION) {
	    ConfigSavePath = fc.getSelectedFile().getAbsolutePath();
	    // UploadImportFile opens whatever this field holds, so a path typed by hand is used too.
	    FilepathTextField.setText(fc.getSelectedFile().getAbsolutePath());
        }
    }                                            

    private void SourceGroupComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {                                                     
        // Ignores events fired while the constructor fills the box.
        if (!InitialFinished)
            return;
        
    }                                                    

    /**
     * Rebuilds the device list for the group whose name is selected. When the name finds no group,
     * the list shows every device. Marks survive the rebuild because the new model holds the same
     * item objects.
     */
    private void GroupComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {                                               
        if (!InitialFinished)
            return;
        MXviewGroupData group = httpClt.GroupTable.getGroupDatabyName(GroupComboBox.getSelectedItem().toString());
        if (group != null) {
            DeviceList.setModel(CreateDeviceModel(group.Group_ID));
        } else {
            DeviceList.setModel(CreateDeviceModel(null));
        }
    }                                              

    /**
     * Copies each selected, unmarked device into the target table and marks it, so selecting an
     * already added device again adds nothing. An item is marked even when its device is no longer
     * in DevicesTable and no row is added.
     */
    private void AddButtonActionPerformed(java.awt.event.ActionEvent evt) {                                          
        Object[] ItemArray = DeviceList.getSelectedValues();
        for (int i = 0; i < ItemArray.length; i++) {
            if (!((MarkableDeviceModelItem)ItemArray[i]).isMarked()) {
                MXviewDeviceData DeviceData = (MXviewDeviceData) httpClt.DevicesTable.get(((MarkableDeviceModelItem)ItemArray[i]).DeviceID);
                if (DeviceData != null) {
                    TargetDeviceModel.addRow(new Object[] {DeviceData.getIpAddr(),DeviceData.getModelName()});
                }
                ((MarkableDeviceModelItem)ItemArray[i]).setMark(true);
            }
        }
        // The selection is cleared so the next Add starts from nothing selected.
        DeviceList.clearSelection();
        TargetDeviceTable.repaint();
    }                                         

    /**
     * Adds every unmarked device in the list as it is now filtered by group, not every known
     * device. The list's selection is left as it is.
     */
    private void AddAllButtonActionPerformed(java.awt.event.ActionEvent evt) {                                             
        int size = DeviceList.getModel().getSize();
        for (int i = 0; i < size; i++) {
            if (!((MarkableDeviceModelItem)DeviceList.getModel().getElementAt(i)).isMarked()) {
                MarkableDeviceModelItem DeviceItem = (MarkableDeviceModelItem)(DeviceList.getModel().getElementAt(i));
                MXviewDeviceData DeviceData = (MXviewDeviceData) httpClt.DevicesTable.get(DeviceItem.DeviceID);
                if (DeviceData != null) {
                    TargetDeviceModel.addRow(new Object[] {DeviceData.getIpAddr(),DeviceData.getModelName()});
                }
                ((MarkableDeviceModelItem)DeviceList.getModel().getElementAt(i)).setMark(true);
            }
        }
    }                                            

    /**
     * Unmarks the device items of the selected target rows, then deletes those rows. A row is
     * matched to items by comparing DisplayInfo with the row's IP and model joined by " -- ".
     * Every item with that text is unmarked, so it can be added again later.
     */
    private void RemoveButtonActionPerformed(java.awt.event.ActionEvent evt) {                                             
        // The selected view rows are mapped to rows of TargetDeviceModel, because sorting may
        // order the view differently from the model.
        int[] RowIndex = TableModelWrapperUtils.getActualRowsAt(TargetDeviceTable.getModel(), TargetDeviceTable.getSelectedRows(),true);
        for (int j=0; j<RowIndex.length; j++) {
            for (int i = 0; i < DeviceItemList.size(); i++) {
                MarkableDeviceModelItem item = (MarkableDeviceModelItem)DeviceItemList.get(i);
                if (item.DisplayInfo.equals(TargetDeviceModel.getValueAt(RowIndex[j], 0).toString() + " -- " + TargetDeviceModel.getValueAt(RowIndex[j], 1).toString()))
                    item.setMark(false);
            }
        }
        int[] rows = TableModelWrapperUtils.getActualRowsAt(TargetDeviceTable.getModel(), TargetDeviceTable.getSelectedRows(), true);
	// Removal goes from the last index back to the first. With ascending indices such as 1 and 3,
	// removing 3 first keeps row 1 in place; removing 1 first would shift row 3 to index 2.
	for (int i = rows.length - 1; i >= 0; i--) {
	    int row = rows[i];
	    TargetDeviceModel.removeRow(row);
        }
        TargetDeviceTable.clearSelection();
    }                                            

    /**
     * Empties the table from the top, row by row, and unmarks every device item, including items
     * not shown under the current group.
     */
    private void RemoveAllButtonActionPerformed(java.awt.event.ActionEvent evt) {                                                
        while (TargetDeviceModel.getRowCount() > 0)
            TargetDeviceModel.removeRow(0);
        
        for (int i = 0; i < DeviceItemList.size(); i++) {
            ((MarkableDeviceModelItem)DeviceItemList.get(i)).setMark(false);
        }
    }                                               

    private void BackButtonActionPerformed(java.awt.event.ActionEvent evt) {                                           
        BaseTabbedPane.setSelectedIndex(0);
    }                                          

    /**
     * Sends the local file as a multipart/form-data POST with mode=0, and returns true only if the
     * reply contains "ok". The body is the part header, then the file bytes, then the closing
     * boundary. The part always carries the file name config.ini, whatever the local name is. Any
     * exception prints, disconnects and returns false.
     */
    private boolean UploadImportFile() {
        HttpURLConnection sendConnection = null;
        // Each part delimiter is two dashes followed by the boundary declared in Content-Type, so
        // -------fbhinjn matches the boundary -----fbhinjn. The closing delimiter adds two more
        // dashes at the end.
        String sendData = "-------fbhinjn\r\nContent-Disposition: form-data; name=\"file\"; filename=\"config.ini\"\r\nContent-Type: application/octet-stream\r\n\r\n";
        String endString = "\r\n-------fbhinjn--\r\n";
        try {
            FileInputStream fi = new FileInputStream(FilepathTextField.getText());
            // The byte count from available() sizes both the buffer and Content-Length.
            int filelen = fi.available();

            URL SendAddress = new URL(MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber + "/goform/config_center?action=import_file&mode=0");
            sendConnection = (HttpURLConnection) SendAddress.openConnection();
            sendConnection.setDoOutput(true);
	    // The read timeout is 300000 ms, or five minutes, for the reply after the upload.
	    sendConnection.setReadTimeout(300000);	    
            sendConnection.setRequestMethod("POST");
	    sendConnection.setRequestProperty("Cookie", "Hash="+MainUI.HashCode);
	    sendConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=-----fbhinjn");
            // Content-Length is the header length plus the file length plus the trailer length.
            // The header and trailer are ASCII, so their character counts equal their byte counts.
            sendConnection.setRequestProperty("Content-Length", "" + (sendData.length() + filelen + endString.length()));
	    
	    sendConnection.connect();	    
	    sendConnection.getOutputStream().write(sendData.getBytes());
            
            // The whole file is held in memory, then written in 1024-byte slices. For example,
            // 2500 bytes go out as 1024, 1024 and 452, with i advancing 0, 1024, 2048.
            byte[] firmwarebuffer = new byte[filelen];
            fi.read(firmwarebuffer);
            int i = 0;
            while (filelen > 0) {
	        if (filelen >= 1024) {
	            sendConnection.getOutputStream().write(firmwarebuffer, i, 1024);
	            i = i + 1024;
	            filelen = filelen - 1024;
                } else {
	            sendConnection.getOutputStream().write(firmwarebuffer, i, filelen);
	            i = i + filelen;
	            filelen = 0;
	        }
            }
            fi.close();
	    sendConnection.getOutputStream().write(endString.getBytes());
            
            // The reply is read until the end of the stream. A read failure is printed, and the
            // part read so far is still checked for "ok".
            DataInputStream repsons = new DataInputStream(sendConnection.getInputStream());
            ByteArrayOutputStream responseBuf = new ByteArrayOutputStream();
            byte[] temp = new byte[1024];
            int recvlength = 0;
			
            try {
                while (recvlength >= 0) {
                    recvlength = repsons.read(temp);
                    if (recvlength > 0)
                        responseBuf.write(temp, 0, recvlength);
                }
            } catch(Exception ex) {
                ex.printStackTrace();
                repsons.close();
                sendConnection.disconnect();
            }
            // Decoded with the platform default charset; only the ASCII substring test below
            // depends on the result.
            String Response = new String (responseBuf.toByteArray());
            repsons.close();
            sendConnection.disconnect();
            // Success is judged only by the substring ok appearing anywhere in the reply text.
            if (!Response.contains("ok"))
                return false;
            else
                return true;            
        } catch (Exception e) {
            e.printStackTrace();
            if (sendConnection != null)
                sendConnection.disconnect();
            return false;
        }
    }
    
    /**
     * Asks the server to use a stored configuration with mode=1. The configuration is named by the
     * selected file of the selected source device. Returns true only if the reply contains "ok".
     * The read timeout is 30000 ms (30 s), and failures are printed and return false.
     */
    private boolean SetImportFile() {
        StringBuilder sb = new StringBuilder();
	ByteArrayOutputStream responseBuf = new ByteArrayOutputStream();
	byte[] rBuffer = new byte[1024];
	HttpURLConnection sendConnection = null;
	URL SendAddress = null;
        // Read from the step 1 lists, so the record chosen there stays in effect while step 2 is
        // used.
        DeviceModelItem DeviceItem = (DeviceModelItem) SourceDeviceList.getSelectedValue();
        
        try {
            // Both the device ID and the file name go into the query as they stand.
            SendAddress = new URL(MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber + "/goform/config_center?action=import_file&mode=1&device_id=" + DeviceItem.DeviceID + "&filename=" + SourceConfigList.getSelectedValue().toString());
	    sendConnection = (HttpURLConnection) SendAddress.openConnection();
	    sendConnection.setRequestMethod("GET");
	    sendConnection.setRequestProperty("Cookie", "Hash="+MainUI.HashCode);
	    sendConnection.setReadTimeout(30000);
            sendConnection.connect();
            InputStream httpinputStream = sendConnection.getInputStream();
	    int ResponseCode = sendConnection.getResponseCode();
	    DataInputStream response = new DataInputStream(httpinputStream);
            
            int recvlength = 0;
            while (recvlength >= 0) {
	        recvlength = response.read(rBuffer);
	        if (recvlength > 0) {
	            responseBuf.write(rBuffer, 0, recvlength);
                }
            }
            String Response = new String (responseBuf.toByteArray());
            
            response.close();
            sendConnection.disconnect();
            if (!Response.contains("ok"))
                return false;
            else
                return true;
        } catch(Exception e) {
	    e.printStackTrace();
            if (sendConnection != null)
                sendConnection.disconnect();
            return false;
        }
    }
        
    /**
     * Runs its checks in order: a path in file mode, a selected stored file in record mode, then
     * at least one target. The first failing check shows its message and returns false. Both
     * source checks share one message.
     */
    private boolean isSourceEnough(ArrayList DeviceIDList) {
	// Only an empty path field fails here. The path is not checked for existence, so a wrong path
	// fails later when UploadImportFile opens it.
	if (FileRadioButton.isSelected() && FilepathTextField.getText().isEmpty()) {
            JOptionPane.showMessageDialog (MxViewUI.getInstance(), MainUI.StringTable[74][30], "", JOptionPane.INFORMATION_MESSAGE);
	    return false;
        } else if (RecordRadioButton.isSelected() && SourceConfigList.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog (MxViewUI.getInstance(), MainUI.StringTable[74][30], "", JOptionPane.INFORMATION_MESSAGE);
	    return false;
        } else if (DeviceIDList.isEmpty()) {
	    JOptionPane.showMessageDialog (MxViewUI.getInstance(), MainUI.StringTable[74][31], "", JOptionPane.INFORMATION_MESSAGE);
	    return false;
	}
	return true;
    }
    
    /**
     * Gathers the IDs of all marked items, validates the choices, sends the source, and on success
     * starts the batch progress dialog and closes this one. On any failure this dialog stays open
     * with its choices intact.
     */
    private void ImportButtonActionPerformed(java.awt.event.ActionEvent evt) {                                             
        ArrayList DeviceIDList = new ArrayList();
        
        // IDs come from the shared items, not from the table rows, so their order follows
        // DeviceItemList rather than the table's sort.
        for (int i = 0; i < DeviceItemList.size(); i++) {
            if (((MarkableDeviceModelItem)DeviceItemList.get(i)).isMarked())
                DeviceIDList.add(((MarkableDeviceModelItem)DeviceItemList.get(i)).DeviceID);
        }
        
	if (!isSourceEnough(DeviceIDList))
	    return;
	
        // The source must reach the server before the batch starts. A failed upload or record
        // request shows an error and stops here.
        if (FileRadioButton.isSelected()) {
            if (!UploadImportFile()) {
               JOptionPane.showMessageDialog (MxViewUI.getInstance(), MainUI.StringTable[74][32], "", JOptionPane.ERROR_MESSAGE);
                return;
            }        
        } else if (RecordRadioButton.isSelected()) {
            if (!SetImportFile()) {
               JOptionPane.showMessageDialog (MxViewUI.getInstance(), MainUI.StringTable[74][33], "", JOptionPane.ERROR_MESSAGE);
                return;
            }
        } else {
            // With neither mode selected, nothing is sent and no message is shown.
            return;
        }
        
        //do batch import
        Frame[] frames = Frame.getFrames();
        // The first open frame becomes the owner. The progress dialog is not modal, so setVisible
        // returns at once and StartProcess runs right after.
        BatchProgressDlg ExecuteBatchImportDlg = new BatchProgressDlg(frames[0], false, MainUI, DeviceIDList, 1, null);
	Image iconfImg = MainUI.getIconImg();
	ExecuteBatchImportDlg.setIconImage(iconfImg);
	ExecuteBatchImportDlg.setAlwaysOnTop(true);
	ExecuteBatchImportDlg.setResizable(false);
	ExecuteBatchImportDlg.setLocationRelativeTo(null);
	ExecuteBatchImportDlg.setVisible(true);
	ExecuteBatchImportDlg.StartProcess();
        
        // This dialog is disposed while the progress dialog carries on.
        dispose();
    }                                            

    // Variables declaration
    private javax.swing.JButton AddAllButton;
    private javax.swing.JButton AddButton;
    private javax.swing.JButton BackButton;
    /**
     * Tab index 0 is the source step and index 1 the target step.
     */
    private javax.swing.JTabbedPane BaseTabbedPane;
    private javax.swing.JButton BrowseButton;
    private javax.swing.JButton CancelButton;
    private javax.swing.JButton CancelButton2;
    private javax.swing.JScrollPane ConfigFileScrollPane;
    /**
     * Shows device items filtered by the group box; these items carry the marks.
     */
    private javax.swing.JList DeviceList;
    private javax.swing.JScrollPane DeviceScrollPane;
    private javax.swing.JSeparator DeviceSeparator;
    private javax.swing.JRadioButton FileRadioButton;
    /**
     * Holds the path that UploadImportFile opens.
     */
    private javax.swing.JTextField FilepathTextField;
    private javax.swing.JLabel FolderInfoLabel;
    private javax.swing.JComboBox GroupComboBox;
    private javax.swing.JLabel GroupLabel;
    private javax.swing.JButton ImportButton;
    private javax.swing.JButton NextButton;
    private javax.swing.JRadioButton RecordRadioButton;
    private javax.swing.JButton RemoveAllButton;
    private javax.swing.JButton RemoveButton;
    /**
     * Lists the file names from the last scan reply. Its selected value names the file in
     * SetImportFile.
     */
    private javax.swing.JList SourceConfigList;
    /**
     * Holds the parent dialog's device items. Its selection drives the scan and supplies the
     * device ID in SetImportFile.
     */
    private javax.swing.JList SourceDeviceList;
    private javax.swing.JScrollPane SourceDeviceScrollPane;
    private javax.swing.JComboBox SourceGroupComboBox;
    private javax.swing.JSeparator SourceSeparator;
    private javax.swing.JPanel Step1Panel;
    private javax.swing.JPanel Step2Panel;
    private javax.swing.JScrollPane TargetScrollPane;
    // End of variables declaration                   
}
