/*
 * Fetches per-device firmware records from the server over HTTP, parses the XML reply into
 * FirmwareData objects and shows each device's IP, model name, MAC and firmware version in a
 * read-only, sortable table with auto-filter headers. FirmwareVersionsList is the shared state:
 * the SAX handler in GetFirmwareDetial appends to it, SetupFirmwareData copies it into the table
 * model, and the Upgrade button hands it to BatchUpgradeFirmwareDlg. The table model must exist
 * and the list must be empty before a fetch, because parsing only appends records and
 * SetupFirmwareData only adds rows. Refresh repeats the construction sequence, and the CSV export
 * writes out whatever the table currently holds.
 */
package ConfigCenter;

import UI.DialogKeyAdapter;
import UI.MxViewUI;

import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.IFilterableTableModel;
import com.jidesoft.grid.SortableTable;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FirmwareVersionDialog extends javax.swing.JDialog
{	
	/**
	 * Table model with four columns. Rows are added only by SetupFirmwareData, and each refresh
	 * replaces the whole model.
	 */
	DefaultTableModel 			FirmwareVersionsModel;
	SortableTable 				FirmwareVersionsTable; 	
	MxViewUI 					MainUI;
	/**
	 * FirmwareData records in the order their Device_Id elements were parsed. The Upgrade button
	 * passes this same Vector on.
	 */
	Vector 						FirmwareVersionsList;
	/**
	 * Filtering header installed on the table by SetupFirmwareData. It wraps the table model in a
	 * FilterableTableModel.
	 */
	AutoFilterTableHeader 		_FilterHeader; 		


    public FirmwareVersionDialog(Frame parent, boolean modal, MxViewUI mainui)
    {
        // initComponents must run first, because the lines below restyle the buttons it creates,
        // replacing their placeholder texts with entries from MainUI.StringTable.
        super(parent, modal);
        MainUI = mainui;
        initComponents();

        UpgradeButton.setFont(MainUI.DefaultFont);
        UpgradeButton.setText(MainUI.StringTable[66][0]);

        CloseButton.setFont(MainUI.DefaultFont);
        CloseButton.setText(MainUI.StringTable[41][5]);

        RefreshButton.setFont(MainUI.DefaultFont);
        RefreshButton.setText(MainUI.StringTable[66][1]);
        
        jbtnExportCSV.setFont(MainUI.DefaultFont);
        jbtnExportCSV.setText(MainUI.StringTable[21][3]);

        createFirmwareVersionTableModel();

        // The list is created before the fetch because the parse handler appends to it directly.
        FirmwareVersionsList = new Vector();
        setFocusable(true);
        addKeyListener( new DialogKeyAdapter(this));

        //Get Datalist
        GetFirmwareVersionsInfo();
        SetupFirmwareData();
        // Upgrading is offered only when MainUI.Privilege is exactly 1. Any other value leaves the
        // button disabled.
        if(MainUI.Privilege!=1)	UpgradeButton.setEnabled(false);

    }

    /**
     * Builds a fresh model and a fresh SortableTable. The table gets this model later, in
     * SetupFirmwareData.
     */
    private void createFirmwareVersionTableModel()
    {    
		//Set model for table
		FirmwareVersionsModel = new DefaultTableModel()
		{
			@Override
			public boolean isCellEditable(int row, int column)
			{
				// Every cell is read-only, so the table serves only as a display of the fetched
				// data.
				return false;
			}

			@Override
			public Class<?> getColumnClass(int column) 
			{
				// All four columns report String, so sorting and filtering compare values as text.
				// Any other index falls back to Object.
				switch(column)
				{
					case 0:
						return String.class;
					case 1: 
						return String.class;
					case 2: 
						return String.class;
					case 3: 
						return String.class;
					default: 
						return Object.class;
				}
			}   		
		};
		
		FirmwareVersionsModel.addColumn(MainUI.StringTable[67][0]);
		FirmwareVersionsModel.addColumn(MainUI.StringTable[67][1]);
		FirmwareVersionsModel.addColumn(MainUI.StringTable[67][2]);
		FirmwareVersionsModel.addColumn(MainUI.StringTable[3][15]);

		FirmwareVersionsTable = new SortableTable();

    }

    /**
     * Any failure here, whether connecting, reading or parsing, is printed and swallowed. The list
     * then keeps only what was parsed before the error, which is nothing on a fresh fetch, and the
     * table is built from that.
     */
    private void GetFirmwareVersionsInfo()
    {

 	   DataInputStream rd = null;
 	   StringBuilder sb = new StringBuilder();
 	   ByteArrayOutputStream ReadXmlBuf = new ByteArrayOutputStream();
 	   byte[] rBuffer = new byte[1024];
 	   

 	   HttpURLConnection sendConnection = null;
 	   java.net.URL SendAddress = null;

 	   try
 	   {

 			// The address is built from MainUI's protocol, server address and port, and the
 			// request is authenticated by sending MainUI.HashCode as the Hash cookie.
 			SendAddress = new URL(MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber + "/goform/device?action=firmware_versions_get");
 			sendConnection = (HttpURLConnection) SendAddress.openConnection();
 			sendConnection.setRequestMethod("GET");
 			sendConnection.setRequestProperty("Cookie", "Hash=" + MainUI.HashCode);
 			// A read that stalls for 30 seconds throws, and the catch below handles it.
 			sendConnection.setReadTimeout(30000);
 			sendConnection.connect();
 			
	 		InputStream httpinputStream = sendConnection.getInputStream();
 			sendConnection.getResponseCode();

 		    	
 			// Get response data from server.
 			rd = new DataInputStream(httpinputStream);
 			int recvlength = 0;
 			// read returns -1 at end of stream, which ends the loop. Only positive counts are
 			// copied, so all chunks end up in ReadXmlBuf in arrival order.
 			while (recvlength >= 0)
 			{
 				recvlength = rd.read(rBuffer);
 				if (recvlength > 0)
 				{
 					ReadXmlBuf.write(rBuffer, 0, recvlength);
 				}
 			}

 			// The whole body is decoded as UTF-8 in one go, after all bytes are collected, so a
 			// multi-byte character split across two reads still decodes correctly.
 			sb.append(ReadXmlBuf.toString("UTF-8"));
 			StringReader srReader = new StringReader(sb.toString());
 			InputSource Datainstream = new InputSource(srReader);
 			GetFirmwareDetial(Datainstream);
       }
       catch (Exception e)
       {
           e.printStackTrace();
       }

   }
      
    /**
     * Parses the XML with SAX and appends one FirmwareData per Device_Id element to
     * FirmwareVersionsList. Fields from the other recognised elements go into the most recently
     * added record, so each record's Device_Id must come before its other fields.
     */
    public void GetFirmwareDetial(InputSource iSource)
   {
       try
       {
           SAXParserFactory parserFact = SAXParserFactory.newInstance();
           // Do not resolve external entities or DTDs
           parserFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
           parserFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
           parserFact.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
           // The parser is created after the three features are set, so it does not load external
           // entities or external DTDs.
           SAXParser parser = parserFact.newSAXParser();

           DefaultHandler dHandler = new DefaultHandler()
           {
               // Exactly one flag is true while inside a recognised element, and all are false
               // elsewhere, so text outside these six elements is ignored.
               boolean bID = false;
               boolean bGroup = false;
               boolean bIP = false;
               boolean bModelName = false;
               boolean bMAC = false;
               boolean bVersion = false;
               StringBuilder elementText = new StringBuilder();

               // 此方法在开始解析某个element时被调用
               public void startElement(String uri, String localName, String element_name, Attributes attributes) throws SAXException
               {
                   bID = false;
                   bGroup = false;
                   bIP = false;
                   bModelName = false;
                   bMAC = false;
                   bVersion = false;
                   // Clearing the buffer at each start tag means the text of one element never
                   // carries into the next. Whitespace collected after an end tag is discarded
                   // here too.
                   elementText.setLength(0);

                   if (element_name.equals("Device_Id"))
                   {
                       bID = true;
                   }

                   if (element_name.equals("Device_Group"))
                   {
                       bGroup = true;
                   }

                   if (element_name.equals("Ip"))
                   {
                       bIP = true;
                   }

                   if (element_name.equals("Model_Name"))
                   {
                       bModelName = true;
                   }

                   if (element_name.equals("MAC"))
                   {
                       bMAC = true;
                   }

                   if (element_name.equals("Firmware_Ver"))
                   {
                       bVersion = true;
                   }

               }

               // Closing any element clears every flag, so text that follows the close tag is not
               // stored in a field.
               public void endElement(String uri, String localName, String element_name) throws SAXException
               {
                   bID = false;
                   bGroup = false;
                   bIP = false;
                   bModelName = false;
                   bMAC = false;
                   bVersion = false;
               }

               // Each flag stays set until the element ends. If the parser splits one element's
               // text across several characters calls, the pieces are joined before storing.
               public void characters(char[] ch, int start, int len) throws SAXException
               {
                   // first is computed before appending, so it is true only for the first chunk of
                   // the current element.
                   boolean first = elementText.length() == 0;
                   elementText.append(ch, start, len);
                   String str = elementText.toString();

                   if (bID)
                   {
                       // Only the first chunk creates a record. If "AB" arrives as "A" then "B",
                       // the first call adds a record with ID "A", and the second call, seeing
                       // length 1, updates the same record to "AB".
                       if (first) FirmwareVersionsList.add(new FirmwareData());
                       ((FirmwareData) FirmwareVersionsList.get(FirmwareVersionsList.size() - 1)).ID = str;
                   }

                   if (bGroup)
                   {
                       ((FirmwareData) FirmwareVersionsList.get(FirmwareVersionsList.size() - 1)).Group = str;
                   }

                   if (bIP)
                   {
                       ((FirmwareData) FirmwareVersionsList.get(FirmwareVersionsList.size() - 1)).IP = str;
                   }

                   if (bModelName)
                   {
                       ((FirmwareData) FirmwareVersionsList.get(FirmwareVersionsList.size() - 1)).ModelName = str;
                   }

                   if (bMAC)
                   {
                       ((FirmwareData) FirmwareVersionsList.get(FirmwareVersionsList.size() - 1)).MAC = str;
                   }

                   if (bVersion)
                   {
                       ((FirmwareData) FirmwareVersionsList.get(FirmwareVersionsList.size() - 1)).FirmwareVersion = str;
                   }
               }
           };

           // Parsing runs synchronously, so when this returns the list is fully populated.
           parser.parse(iSource, dHandler);

       }
       catch (Exception e)
       {
           System.out.println("XML File hasn't any elements");
           e.printStackTrace();
       }
   }

    /**
     * Adds one row per list entry, in list order, with columns IP, model name, MAC and firmware
     * version. ID and Group are parsed but not displayed. It then installs the table, with its
     * filter header, into the scroll pane.
     */
    private void SetupFirmwareData()
{
    for(int i=0;i<FirmwareVersionsList.size();i++)
    {
       //Setup the data into tablel
       FirmwareVersionsModel.addRow(new Object[]
       {
           ((FirmwareData)FirmwareVersionsList.get(i)).IP,
           ((FirmwareData)FirmwareVersionsList.get(i)).ModelName,
           ((FirmwareData)FirmwareVersionsList.get(i)).MAC,
           ((FirmwareData)FirmwareVersionsList.get(i)).FirmwareVersion
       });
    }

    FirmwareVersionsTable.setModel(FirmwareVersionsModel);
    FirmwareVersionsTable.setFont(MainUI.DefaultFont);
    FirmwareVersionsTable.setSortable(true);
    FirmwareVersionsTable.sortColumn("", true);

    // The anonymous header supplies its own filterable model that wraps the table's model. That
    // model declares every column filterable and repeats the String column types, so the filter
    // drop-downs treat values as text.
    _FilterHeader = new AutoFilterTableHeader( FirmwareVersionsTable)
   {
               @Override
               protected IFilterableTableModel createFilterableTableModel(TableModel model)
               {
                    return new FilterableTableModel(model)
                    {
                        @Override
                        public boolean isColumnFilterable(int column)
                        {
                            // you can return false to disable auto filter on a particular column
                            return true;
                        }

                        @Override
                        public Class<?> getColumnClass(int column) 
                        {
                                switch(column)
                                {
                                        case 0:
                                                return String.class;
                                        case 1: 
                                                return String.class;
                                        case 2: 
                                                return String.class;
                                        case 3: 
                                                return String.class;
                                        default: 
                                                return Object.class;
                                }
                        }   
                    };
                }
     };

     _FilterHeader.setAutoFilterEnabled(true);
     _FilterHeader.setFont(MainUI.DefaultFont);
     FirmwareVersionsTable.setTableHeader(_FilterHeader);
     ((AutoFilterTableHeader)FirmwareVersionsTable.getTableHeader()).setAutoFilterEnabled(true);
     FirmwareVersionsTable.setColumnAutoResizable(true);
     FirmwareVersionsTable.validate();

     FirmwareVersionsTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
     // Putting the table into the viewport here is what makes a refreshed table replace the old
     // one on screen.
     MainScrollPane.setViewportView(FirmwareVersionsTable);
}

    private void initComponents()
    {
        MainScrollPane = new JScrollPane();
        UpgradeButton = new JButton();
        CloseButton = new JButton();
        RefreshButton = new JButton();
        jbtnExportCSV = new JButton();

        // Closing the window disposes the dialog instead of just hiding it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));

        UpgradeButton.setText("Upgrade");
        UpgradeButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                UpgradeButtonActionPerformed(evt);
            }
        });

        CloseButton.setFont(new java.awt.Font("Arial", 0, 12));
        CloseButton.setText("Close");
        CloseButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                CloseButtonActionPerformed(evt);
            }
        });

        RefreshButton.setText("Refresh");
        RefreshButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                RefreshButtonActionPerformed(evt);
            }
        });

        jbtnExportCSV.setFont(new java.awt.Font("Arial", 0, 12));
        jbtnExportCSV.setText("Export to CSV");
        jbtnExportCSV.setPreferredSize(new java.awt.Dimension(65, 23));
        jbtnExportCSV.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
            	jbtnExportCSVActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the scroll pane takes all spare width (minimum -1 is DEFAULT_SIZE, maximum
        // 32767 is Short.MAX_VALUE). The buttons form one right-hand column about 117 pixels wide.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                layout.createSequentialGroup().addContainerGap().addComponent(
                    MainScrollPane, -1, 543, 32767).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(
                    layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(
                        UpgradeButton, GroupLayout.Alignment.TRAILING, -1, 117, 32767).addComponent(
                        RefreshButton, GroupLayout.Alignment.TRAILING, -2, 117, -2).addComponent(
                        jbtnExportCSV, GroupLayout.Alignment.TRAILING, -2, 117, -2).addComponent(
                        CloseButton, GroupLayout.Alignment.TRAILING, -1, 117, 32767)).addContainerGap()));
        // Axis 0 is horizontal, so all four buttons get the same width.
        layout.linkSize(0, 
            new Component[]
            {
                CloseButton, RefreshButton, UpgradeButton, jbtnExportCSV
            });
        // Vertically, Refresh and Upgrade sit at the top. The stretchable gap (at least 399)
        // pushes Export and Close to the bottom, alongside a scroll pane that is 500 tall by
        // default and can grow.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                layout.createSequentialGroup().addContainerGap().addGroup(
                    layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                        layout.createSequentialGroup().addComponent(
                            RefreshButton).addGap(3, 3, 3).addComponent(
                            UpgradeButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 399, 32767).addComponent(
                            jbtnExportCSV, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(
                            CloseButton)).addComponent(MainScrollPane, GroupLayout.Alignment.TRAILING, -1, 500, 32767)).addContainerGap()));
        // Axis 1 is vertical, so all four buttons get the same height.
        layout.linkSize(1, 
            new Component[]
            {
                CloseButton, RefreshButton, UpgradeButton, jbtnExportCSV
            });
        pack();
    }

    private void CloseButtonActionPerformed(java.awt.event.ActionEvent evt)
    {   
        dispose();
    }

    private void UpgradeButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
	    // The first frame the application has is used as the owner of the non-modal upgrade
	    // dialog, which receives the current device list.
	    Frame[] frame = Frame.getFrames();
	    BatchUpgradeFirmwareDlg BatchUpgradeDlg = new BatchUpgradeFirmwareDlg(frame[0],false,FirmwareVersionsList);    
		BatchUpgradeDlg.setTitle(MainUI.StringTable[19][4]);
		Image iconfImg = MainUI.getIconImg();
		BatchUpgradeDlg.setIconImage(iconfImg);
		BatchUpgradeDlg.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		BatchUpgradeDlg.setLocationRelativeTo(null);
		BatchUpgradeDlg.pack();
		BatchUpgradeDlg.setResizable(false);
		BatchUpgradeDlg.setVisible(true);	
    }

    /**
     * Rebuilds everything from the server. The list has to be cleared first because parsing only
     * appends; otherwise every refresh would duplicate the rows.
     */
    private void RefreshButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        FirmwareVersionsTable = new SortableTable();
        createFirmwareVersionTableModel();

        FirmwareVersionsList.clear();
    	GetFirmwareVersionsInfo();
        SetupFirmwareData();
        
        // Re-lays out the dialog after SetupFirmwareData has swapped the new table into the scroll
        // pane.
        validate();
    }

    private JButton CloseButton;
    private JScrollPane MainScrollPane;
    private JButton RefreshButton;
    private JButton UpgradeButton;
    private JButton jbtnExportCSV;

    private void jbtnExportCSVActionPerformed(java.awt.event.ActionEvent evt)
    {
    	ExportFirmwareVersionToCSV();
    }
    /**
     * Writes a UTF-8 CSV file: the byte order mark, then a header line, then one line per table
     * row. The confirmation message appears only if nothing failed and the user did not cancel.
     */
    private void ExportFirmwareVersionToCSV()
    {
    	JFileChooser chooser = new JFileChooser(new File("c:\\"));
    	FileOutputStream outSW = null;
    	boolean DoExport = true;
    	boolean ExportOK = true;

    	try
    	{
    		// The chooser suggests Firmware_Version.csv. Cancelling or an error in the chooser
    		// skips both the export and the confirmation.
    		chooser.setSelectedFile(new File("Firmware_Version.csv"));
    		int returnval = chooser.showSaveDialog(null);

    		if(returnval==JFileChooser.CANCEL_OPTION || returnval==JFileChooser.ERROR_OPTION){ DoExport = false; ExportOK = false; }
    	}catch(Exception e){ e.printStackTrace(); }


    	//Export to selected CSV file
    	if(DoExport)
    	{
    		// UTF-8 byte order mark
    		try{ outSW = new FileOutputStream(chooser.getSelectedFile().getAbsolutePath());
            	byte[] bom = new byte[]{(byte)0xEF,(byte)0xBB,(byte)0xBF};
            	outSW.write(bom);}catch(IOException e){ e.printStackTrace(); }


    		try
    		{
    			Thread.currentThread();
    			// The current thread waits 100 milliseconds before the header line is written.
    			Thread.sleep(100);
    			// The header uses four StringTable entries joined by commas, with no quoting.
    			String writeString = MainUI.StringTable[15][0] + "," +
    								MainUI.StringTable[29][0] + "," +
     								MainUI.StringTable[29][1] + "," +
     								MainUI.StringTable[3][15] + "\n";
     			outSW.write(writeString.getBytes("UTF-8"));
    		}catch(Exception e){ e.printStackTrace(); }


    		// Values are read from the table as shown, not from FirmwareVersionsList.
    		for(int i=0;i<FirmwareVersionsTable.getRowCount();i++)
    		{
    			String writeString = "";

    			for(int j=0;j<FirmwareVersionsTable.getColumnCount();j++)
    			{
    				// Every cell is wrapped in double quotes and followed by a comma, so cells a
    				// and b give "a","b", with a trailing comma. Quotes inside a value are not
    				// escaped.
    				writeString = writeString + "\"" + FirmwareVersionsTable.getValueAt(i, j) + "\",";
    			}

    			writeString = writeString + "\n";

				try{ outSW.write(writeString.getBytes("UTF-8")); }
				catch(Exception e)
				{
					e.printStackTrace();
					// After a failed row write, the stream is closed and the export is marked as
					// failed, so no success message appears.
					try{ outSW.close(); }catch(Exception o){ o.printStackTrace(); }
					ExportOK = false;
				}
    		}

			// A failure while closing also counts as a failed export.
			try{ outSW.close(); }catch(Exception e){ e.printStackTrace(); ExportOK = false; };
    	}

    	if(ExportOK) JOptionPane.showMessageDialog(this, MainUI.StringTable[29][13]);
    }

}
