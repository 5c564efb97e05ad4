/*
 * Lets the user pick a device group, then a device, and see, download or delete the configuration
 * files the server holds for that device. Choosing a group rebuilds the device list from
 * httpClt.DevicesTable. Choosing a device sends a scan GET and parses the XML reply into
 * ConfigFileModel, which ConfigTable shows. Download and delete go out as form POSTs to the same
 * config_center endpoint, carrying the session Hash cookie, and either can be started from the
 * buttons or from the table's right-click menu. Every request runs synchronously inside the
 * listener that triggers it, while Compare, Export and Import open further dialogs.
 */
package ConfigCenter;

import UI.DialogKeyAdapter;
import UI.HttpClient;
import UI.MxViewUI;

import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.data.MXviewGroupData;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ConfigCenter_ConfigMainDlg extends javax.swing.JDialog
{
	/**
	 * Shared application singleton. It supplies the server protocol, address, port, the session
	 * HashCode, fonts, the icon and the StringTable texts that the labels and headers use.
	 */
	MxViewUI MainUI;
	/**
	 * Client held by MainUI. Its GroupTable and DevicesTable fill the group box and the device
	 * list, so they must already be loaded when this dialog is built.
	 */
	HttpClient httpClt;
	/**
	 * Stays false until the constructor has filled GroupComboBox. Adding the first item to an
	 * empty combo box selects it and fires an item event, and this flag makes
	 * GroupComboBoxItemStateChanged ignore such events.
	 */
	boolean InitialFinished=false;
    /**
     * Full path of the file chosen in the last approved save dialog, or null before the first one.
     * JFileChooser.setCurrentDirectory uses the parent folder when given a file, so the next save
     * dialog opens in that folder.
     */
    String ConfigSavePath=null;                   //save configuration path
    /**
     * Backs ConfigTable with three columns: the file name, then the Create and Modify texts from
     * the scan reply. Only GetConfigFileDetial adds rows; the user cannot edit them.
     */
    DefaultTableModel ConfigFileModel;            //list configuration table model
	
    public ConfigCenter_ConfigMainDlg(java.awt.Frame parent, boolean modal)
	{
        super(parent, modal);
		MainUI = MxViewUI.getInstance();
		httpClt = MainUI.httpClt;
		// initComponents must run first because it creates every widget that the following calls
		// set fonts and text on.
		initComponents();
		initializeComponentFont();
		initializeComponentText();
		//config table
		ConfigFileModel = new DefaultTableModel()
		{
            @Override
            public boolean isCellEditable(int row, int column)
			{
               return false; //This causes all cells to be not editable
            }
        };
		// The header strings also serve as column identifiers, which is why getColumn below looks
		// columns up by the same StringTable entries.
		ConfigFileModel.addColumn(MainUI.StringTable[74][37]);
		ConfigFileModel.addColumn(MainUI.StringTable[74][38]);
		ConfigFileModel.addColumn(MainUI.StringTable[74][39]);
		ConfigTable.setModel(ConfigFileModel);
		ConfigTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Right-click menu offering the same download and delete actions as the buttons.
		ConfigTable.addMouseListener(new ConfigPopupListener());
		// Keeps the Download and Delete buttons in step with how many rows are selected.
		ConfigTable.getSelectionModel().addListSelectionListener(new ConfigTableSelectionHandler());
		// Min, preferred and max are all 120, so the second and third columns stay fixed at 120
		// pixels and only the file name column grows with the table.
		ConfigTable.getColumn(MainUI.StringTable[74][38]).setMinWidth(120);
		ConfigTable.getColumn(MainUI.StringTable[74][38]).setPreferredWidth(120);
		ConfigTable.getColumn(MainUI.StringTable[74][38]).setMaxWidth(120);
		ConfigTable.getColumn(MainUI.StringTable[74][39]).setMinWidth(120);
		ConfigTable.getColumn(MainUI.StringTable[74][39]).setPreferredWidth(120);
		ConfigTable.getColumn(MainUI.StringTable[74][39]).setMaxWidth(120);
        // Blank first entry. When the group lookup for the selected name returns null,
        // GroupComboBoxItemStateChanged lists every device.
        GroupComboBox.addItem("");
		// Adds one entry per group in httpClt.GroupTable, in the order the keys enumerate, and
		// skips null entries.
		Enumeration groupEnum = httpClt.GroupTable.keys ();
        while (groupEnum.hasMoreElements ())
        {
			MXviewGroupData GroupData = (MXviewGroupData)httpClt.GroupTable.get(groupEnum.nextElement().toString());
			if(GroupData!=null) GroupComboBox.addItem(GroupData.Group_Name);
		}
		GroupComboBox.setSelectedIndex(0);
		//list model
        DeviceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A null group ID means no filter, so the list starts with every device.
        DeviceList.setModel(CreateDeviceModel(null));
        DeviceList.addListSelectionListener(new DeviceListSelectionHandler());
		// Both buttons stay off until a device is chosen and a file row is selected.
		DownloadButton.setEnabled(false);
		DeleteButton.setEnabled(false);
        setTitle(MainUI.StringTable[6][5]);
        setFocusable(true);
        // Focusable is set so the dialog itself can receive the key events passed to
        // DialogKeyAdapter.
        addKeyListener(new DialogKeyAdapter(this));
		// Set only after the combo box is filled, so the item events fired while filling it are
		// ignored.
		InitialFinished=true;
		jLabelNotification.setText(MainUI.StringTable[73][39]);
    }
	
	/**
	 * Applies MainUI.DefaultFont to the buttons and the MAC and location labels, replacing the
	 * fonts set in initComponents. GroupComboBox, the table and the notification label keep those
	 * fonts.
	 */
	private void initializeComponentFont()
	{
		CloseButton.setFont(MainUI.DefaultFont);
		CompareButton.setFont(MainUI.DefaultFont);
		DeleteButton.setFont(MainUI.DefaultFont);
		DownloadButton.setFont(MainUI.DefaultFont);
		ExportButton.setFont(MainUI.DefaultFont);
		ImportButton.setFont(MainUI.DefaultFont);
		LocationLabel.setFont(MainUI.DefaultFont);
		LocationValueLabel.setFont(MainUI.DefaultFont);
		MACLabel.setFont(MainUI.DefaultFont);
		MACValueLabel.setFont(MainUI.DefaultFont);
	}
	
	/**
	 * Replaces the English texts set in initComponents with StringTable entries. The Download and
	 * Delete entries are the same ones the popup menu items use.
	 */
	private void initializeComponentText()
	{
		CloseButton.setText(MainUI.StringTable[71][5]);
		CompareButton.setText(MainUI.StringTable[74][46]);
		DeleteButton.setText(MainUI.StringTable[74][41]);
		DownloadButton.setText(MainUI.StringTable[74][40]);
		ExportButton.setText(MainUI.StringTable[74][47]);
		ImportButton.setText(MainUI.StringTable[74][48]);
		LocationLabel.setText(MainUI.StringTable[69][4]);
		MACLabel.setText(MainUI.StringTable[69][6]);
	}
	
    private class DeviceListSelectionHandler implements ListSelectionListener
	{
		@Override
		public void valueChanged(ListSelectionEvent e)
		{
			// a drag fires one event per row crossed; the files are loaded once it stops
			if(e.getValueIsAdjusting()) return;
			DeviceModelItem DeviceItem = (DeviceModelItem) DeviceList.getSelectedValue();
			// selection is cleared when the list model is replaced
			if(DeviceItem==null) return;
			MACValueLabel.setText(DeviceItem.MAC);
			LocationValueLabel.setText(DeviceItem.Location);
			// Synchronous HTTP call that holds this handler until the reply is parsed or fails.
			GetConfigFileInfo(DeviceItem.DeviceID);
			// The table was just reloaded, so any earlier row selection no longer refers to this
			// device's files.
			DownloadButton.setEnabled(false);
			DeleteButton.setEnabled(false);
		}
	}
	
	/**
	 * Download handles one file at a time, while delete can handle any number. No selected rows
	 * turns both buttons off, one row enables both, and two or more leave only Delete on.
	 */
	private class ConfigTableSelectionHandler implements ListSelectionListener
	{
		@Override
		public void valueChanged(javax.swing.event.ListSelectionEvent e)
		{
			if(!e.getValueIsAdjusting())
			{
				if(ConfigTable.getSelectedRowCount()==0)
				{
					DownloadButton.setEnabled(false);
					DeleteButton.setEnabled(false);
				}else if(ConfigTable.getSelectedRowCount()==1)
				{
					DownloadButton.setEnabled(true);
                    DeleteButton.setEnabled(true);
				}else
				{
					DownloadButton.setEnabled(false);
					DeleteButton.setEnabled(true);
				}
			}
		}
	}
	
	/**
	 * Exposes the current group index to code holding this dialog; 0 is the blank entry.
	 */
	public int getGroupSelectedIndex()
	{
		return GroupComboBox.getSelectedIndex();
	}
	
	/**
	 * Returns -1 when no device is selected.
	 */
	public int getDeviceSelectedIndex()
	{
		return DeviceList.getSelectedIndex();
	}
	
	/**
	 * Builds a fresh list model rather than editing the current one, in the order given by
	 * getIPSortedHashtableByKey. With GroupID null every device is added. Otherwise only devices
	 * whose Device_Group equals it are kept, so GroupID "7" keeps the devices of group "7" and
	 * drops the rest. Each item shows "IP -- model" and carries the ID, MAC and location that are
	 * read when it is selected.
	 */
	public DefaultListModel CreateDeviceModel(String GroupID)
	{
        DefaultListModel DeviceModel = new DefaultListModel();
        Map.Entry[] set = httpClt.DevicesTable.getIPSortedHashtableByKey();
        for(int i=0; i < set.length; i++)
		{
			// Looks each device up again by the sorted entry's key.
			MXviewDeviceData DeviceData = (MXviewDeviceData)httpClt.DevicesTable.get(set[i].getKey().toString());
			if(GroupID!=null)
			{
				if(DeviceData.Device_Group.equals(GroupID))
				{
					String DisplayInfo = DeviceData.getIpAddr() + " -- " + DeviceData.getModelName();
					DeviceModel.addElement(new DeviceModelItem(DeviceData.DeviceId, DisplayInfo, DeviceData.getMacAddr(), DeviceData.getLocation() ));
				}
			} else
			{
				String DisplayInfo = DeviceData.getIpAddr() + " -- " + DeviceData.getModelName();
				DeviceModel.addElement(new DeviceModelItem(DeviceData.DeviceId, DisplayInfo, DeviceData.getMacAddr(), DeviceData.getLocation() ));
			}
		}
        return DeviceModel;
	}
	
	/**
	 * Asks the server to scan the device's stored configuration files with a GET to
	 * config_center?action=scan carrying the device ID and the Hash cookie. The whole body is read
	 * into memory, decoded as UTF-8 and passed to GetConfigFileDetial. Any exception is printed
	 * and the method returns before the table is cleared, so the table keeps what it held before.
	 */
	private void GetConfigFileInfo(String device_id)
	{
		DataInputStream rd = null;
		StringBuilder sb = new StringBuilder();
		ByteArrayOutputStream ReadXmlBuf = new ByteArrayOutputStream();
		byte[] rBuffer = new byte[1024];
		HttpURLConnection sendConnection = null;
		URL SendAddress = null;
		try
		{
			SendAddress = new URL(MainUI.Protocol + MainUI.ServerAddr+":"+MainUI.PortNumber+"/goform/config_center?action=scan&device_id=" + device_id);
			sendConnection = (HttpURLConnection) SendAddress.openConnection();
			sendConnection.setRequestMethod("GET");
			sendConnection.setRequestProperty("Cookie","Hash="+MainUI.HashCode);
			// Ten-second limit on each wait for data; no connect timeout is set.
			sendConnection.setReadTimeout(10000);
			sendConnection.connect();
			InputStream httpinputStream = sendConnection.getInputStream();
			sendConnection.getResponseCode();
			rd= new DataInputStream(httpinputStream);
			int recvlength=0;
			// read returns -1 at end of stream, which ends the loop. A zero-length read writes
			// nothing and loops again.
			while(recvlength>=0)
			{
				recvlength = rd.read(rBuffer);
				if(recvlength>0) ReadXmlBuf.write(rBuffer, 0, recvlength);
			}
			// Decoding only after all bytes have arrived keeps a multibyte UTF-8 character that
			// was split across two 1024-byte reads intact.
			sb.append(ReadXmlBuf.toString("UTF-8"));
			StringReader srReader = new StringReader(sb.toString());
			InputSource Datainstream = new InputSource(srReader);
			GetConfigFileDetial(Datainstream);
		} catch(Exception e)
		{
            e.printStackTrace();
		}
	}
	
	/**
	 * Clears the table, then fills it from the scan reply with one row per Filename element. A
	 * Create or Modify element that follows fills column 1 or 2 of the last row added. For
	 * example, <Filename>a.cfg</Filename><Create>x</Create><Modify>y</Modify> yields the row
	 * {"a.cfg", "x", "y"}. A Create or Modify before any Filename targets row -1 and throws. The
	 * exception is caught and printed, and the rows added so far stay.
	 */
	private void GetConfigFileDetial(InputSource iSource)
	{
		while(ConfigFileModel.getRowCount()>0) ConfigFileModel.removeRow(0);
		try
		{
            SAXParserFactory parserFact = SAXParserFactory.newInstance();
            // External entities are turned off, so the parser does not load outside resources
            // named in the reply.
            parserFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser parser = parserFact.newSAXParser();
            DefaultHandler dHandler = new DefaultHandler()
			{
				// True from a Filename start tag until the next end tag. The text that arrives
				// meanwhile is collected in Filename.
				boolean bFilename = false;
				StringBuilder Filename = new StringBuilder();
				// bCreate and bModify are cleared by the first characters callback, so only the
				// first text chunk of a Create or Modify element is stored, whitespace included.
				boolean bCreate = false;
				boolean bModify = false;
				@Override
                public void startElement(String uri, String localName, String element_name, Attributes attributes) throws org.xml.sax.SAXException
				{
                    if(element_name.equals("Filename")) { bFilename= true; Filename.setLength(0); }
                    if(element_name.equals("Create")) {bCreate = true; }
					if(element_name.equals("Modify")) {bModify = true; }
				}
				@Override
                public void endElement(String uri, String localName, String element_name) throws org.xml.sax.SAXException
				{
					// Any end tag closes the pending name; because Filename holds only text, this
					// is its own end tag. The new row starts with blank Create and Modify cells.
					if(bFilename)
					{
						bFilename=false;
						ConfigFileModel.addRow(new Object[]{Filename.toString(),"",""});
					}
				}
				@Override
                public void characters(char[] ch, int start, int len) throws SAXException
				{
					final String str = new String(ch, start, len); 
					// a name may come in several chunks (split at &amp; for one); its row is added at
					// the end tag
					if(bFilename) Filename.append(str);
					if(bCreate)
					{
						bCreate=false;
						// getRowCount()-1 is the row of the most recent Filename.
						ConfigFileModel.setValueAt(str,ConfigFileModel.getRowCount()-1,1);
					}
					if(bModify)
					{
						bModify=false;
						ConfigFileModel.setValueAt(str,ConfigFileModel.getRowCount()-1,2);
					}
				}
			};
            // Parsing runs on the calling thread and changes ConfigFileModel, and therefore the
            // table, from inside the SAX callbacks.
            parser.parse(iSource, dHandler);
			ConfigTable.validate();
		} catch(Exception e)
		{
			System.out.println("Parsing ConfigFile XNL fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles the popup menu items and tells them apart by action command. For a JMenuItem the
	 * action command defaults to its text, so the strings compared here must match those given to
	 * the items in ConfigPopupListener. Each branch repeats the steps of
	 * DownloadButtonActionPerformed or DeleteButtonActionPerformed.
	 */
	class ConfigActionHandler implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			if(e.getActionCommand().equals(MainUI.StringTable[74][40]))
			{
				JFileChooser fc = new JFileChooser();
				if(ConfigSavePath!=null) fc.setCurrentDirectory(new File(ConfigSavePath));
				// The suggested file name is the selected row's name column; the popup only opens
				// once a row is selected.
				fc.setSelectedFile(new File(ConfigTable.getValueAt(ConfigTable.getSelectedRow(),0).toString()) );
				int returnValue = fc.showSaveDialog(null);
				if (returnValue == JFileChooser.APPROVE_OPTION)
				{
					// Remembered so the next save dialog starts in this file's folder.
					ConfigSavePath = fc.getSelectedFile().getAbsolutePath();
					boolean success=false;
					DeviceModelItem DeviceItem = (DeviceModelItem) DeviceList.getSelectedValue();
					success=DownloadConfigFile(DeviceItem.DeviceID, ConfigTable.getValueAt(ConfigTable.getSelectedRow(),0).toString(),fc.getSelectedFile().getAbsolutePath());
					if(success) javax.swing.JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[74][42]);
					else javax.swing.JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[74][43], "", javax.swing.JOptionPane.ERROR_MESSAGE);
				}
			} else if(e.getActionCommand().equals(MainUI.StringTable[74][41]))
			{
				int returnValue = javax.swing.JOptionPane.showConfirmDialog(null, MainUI.StringTable[74][44], "" ,JOptionPane.YES_NO_OPTION);
				// 0 is JOptionPane.YES_OPTION; choosing No or closing the box does nothing.
				if(returnValue==0)
				{
					String FilenameList = "";
					int[] rows = ConfigTable.getSelectedRows();
					for(int i=0; i < rows.length; i++)
					{
						// Each name is followed by ';', so rows "a" and "b" give "a;b;".
						FilenameList = FilenameList + ConfigTable.getValueAt(rows[i],0).toString();
						FilenameList = FilenameList + ";";
					}
					boolean success=false;
					DeviceModelItem DeviceItem = (DeviceModelItem) DeviceList.getSelectedValue();
					success=DeleteConfigFile(DeviceItem.DeviceID, FilenameList);
					// The file list is fetched again after success and after failure, so the table
					// shows what the server holds afterwards.
					if(success) GetConfigFileInfo(DeviceItem.DeviceID);
					else
					{
						JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[74][45], "", JOptionPane.ERROR_MESSAGE);
						GetConfigFileInfo(DeviceItem.DeviceID);
					}
				}
			}
		}
	}
	
	/**
	 * Wraps a file name so that toString returns it.
	 */
	class ConfigItem extends JComponent
	{
		String Filename;
		ConfigItem(String Filename)
		{
			this.Filename = Filename;
		}
		
		public String toString()
		{
			return Filename;
		}
	}
	
	class ConfigPopupListener extends MouseAdapter
	{
		/**
		 * Built once per listener. Each item gets its own ConfigActionHandler.
		 */
		JPopupMenu ConfigPopup = new JPopupMenu();

		ConfigPopupListener()
		{
			JMenuItem downloadMenu = new JMenuItem(MainUI.StringTable[74][40]);
			downloadMenu.addActionListener(new ConfigActionHandler());
			ConfigPopup.add(downloadMenu);
			JMenuItem deleteMenu = new JMenuItem(MainUI.StringTable[74][41]);
			deleteMenu.addActionListener(new ConfigActionHandler());
			ConfigPopup.add(deleteMenu);
		}
		
		/**
		 * Presses are ignored; all handling happens on release.
		 */
		@Override
        public void mousePressed(MouseEvent e)
		{
		}
		@Override
        public void mouseReleased(MouseEvent e)
		{
			// BUTTON3 is the right mouse button. The row under the pointer becomes the only
			// selection, which also fires ConfigTableSelectionHandler. A click on empty space
			// clears the selection and shows no menu.
			if(e.getButton()==e.BUTTON3)
			{
				int index=ConfigTable.rowAtPoint(e.getPoint());
				if(index != -1) ConfigTable.setRowSelectionInterval(index, index);
				else ConfigTable.clearSelection();
				int rowindex = ConfigTable.getSelectedRow();
				if(rowindex==-1)return;
				ShowPopup(e);
			}
		}
		
		/**
		 * Shows the menu only when this release event is the platform's popup trigger, at the
		 * click point in the table's coordinates.
		 */
		private void ShowPopup(MouseEvent e)
		{
			if (e.isPopupTrigger())
			{
				ConfigPopup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}
	//Download configuration file comparison tool
	private boolean DownloadCompareTool(String tempdir)
	{
		// Copies /tool/FileCompare.jar from the server into tempdir in 1024-byte chunks,
		// overwriting any file of that name. It returns false if the download cannot be opened or
		// any later step throws, and true once the file is written and closed.
		try
		{
			URL DownloadURL = new URL(MainUI.Protocol + MainUI.ServerAddr+":"+MainUI.PortNumber+"/tool/FileCompare.jar");
			BufferedInputStream urlin = null;
			try
			{
				urlin = new BufferedInputStream(DownloadURL.openStream());
			} catch(Exception ex)
			{
				return false;
			}
			File CompareTool = new File(tempdir, "FileCompare.jar");
			// Registered before writing, so the copy is removed at JVM exit even if writing fails
			// partway.
			CompareTool.deleteOnExit();
			BufferedOutputStream fout = new BufferedOutputStream(new FileOutputStream(CompareTool));
			int read = -1;
			byte buf[] = new byte[1024];
			// read returns -1 at end of stream, and each pass writes exactly the bytes read.
			while ((read = urlin.read(buf, 0, 1024)) >= 0)
			{
				fout.write(buf, 0, read);
			}
			fout.close();
			return true;
		}catch(Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Asks the server to delete the listed files of one device with a form POST to config_center
	 * carrying action=delete, the device ID and FilenameList, the ';'-terminated list the callers
	 * build. The method returns true only when the reply body contains "ok". Any other body, or
	 * any exception, gives false.
	 */
	private boolean DeleteConfigFile(String device_id, String FilenameList) 
	{
		OutputStreamWriter wr = null;
		HttpURLConnection sendConnection = null; 
		ByteArrayOutputStream responseBuf = new ByteArrayOutputStream();
		ByteArrayOutputStream PostOut = new ByteArrayOutputStream();
		String WriteContent = "action=delete" + "&device_id=" + device_id + "&filename=" + FilenameList;
		PostOut.write(WriteContent.getBytes(), 0 , WriteContent.length());
		try
		{
			URL SendAddress = new URL(MainUI.Protocol + MainUI.ServerAddr+":"+MainUI.PortNumber+"/goform/config_center");
			sendConnection = (HttpURLConnection) SendAddress.openConnection();
			sendConnection.setDoOutput(true);
			// Allows thirty seconds per read, longer than the scan request's ten.
			sendConnection.setReadTimeout(30000);
			sendConnection.setRequestMethod("POST");
			sendConnection.setRequestProperty("Cookie","Hash="+MainUI.HashCode);
			sendConnection.setRequestProperty("Content-Length",String.valueOf(PostOut.toString().length()));
			sendConnection.connect();
			wr = new OutputStreamWriter(sendConnection.getOutputStream(),"UTF-8");
			wr.write(PostOut.toString());
			wr.flush();
			DataInputStream repsons = new DataInputStream(sendConnection.getInputStream());
			byte[] temp = new byte[1024];
			int recvlength=0;
			while(recvlength>=0)
			{
				recvlength = repsons.read(temp);
				if(recvlength>0) responseBuf.write(temp, 0, recvlength);
			}
			// Decoded with the platform default charset; only the presence of "ok" is checked.
			String ResponseStr = new String(responseBuf.toByteArray());
			repsons.close();
			wr.close();
			sendConnection.disconnect();
			if(!ResponseStr.contains("ok"))
			{
				return false;
			}
		} catch(Exception ex)
		{
			ex.printStackTrace();
			wr=null;
			sendConnection.disconnect();
			return false;
		}
		return true;
	}
	
	/**
	 * Fetches one stored file with a form POST to config_center carrying action=download, the
	 * device ID and the file name, and writes the reply body to SavePath. The first read of up to
	 * 1024 bytes is checked before the file is created. A reply starting with "<html>" counts as
	 * an error page and returns false without creating a file. Otherwise that chunk and the rest
	 * of the stream go to disk and the method returns true; any exception returns false.
	 */
	public boolean DownloadConfigFile(String device_id,String Filename, String SavePath)
	{
		OutputStreamWriter wr = null;
		HttpURLConnection sendConnection = null; 
		ByteArrayOutputStream PostOut = new ByteArrayOutputStream();
		String WriteContent = "action=download" + "&device_id=" + device_id + "&filename=" + Filename;
		PostOut.write(WriteContent.getBytes(), 0 , WriteContent.length());
		try
		{
			URL SendAddress = new URL(MainUI.Protocol + MainUI.ServerAddr+":"+MainUI.PortNumber+"/goform/config_center");
			sendConnection = (HttpURLConnection) SendAddress.openConnection();
			sendConnection.setDoOutput(true);
			sendConnection.setReadTimeout(30000);
			sendConnection.setRequestMethod("POST");
			sendConnection.setRequestProperty("Cookie","Hash="+MainUI.HashCode);
			sendConnection.setRequestProperty("Content-Length",String.valueOf(PostOut.toString().length()));
			sendConnection.connect();
			wr = new OutputStreamWriter(sendConnection.getOutputStream(),"UTF-8");
			wr.write(PostOut.toString());
			wr.flush();
			BufferedInputStream repsons = new BufferedInputStream(sendConnection.getInputStream());
			int read = -1;
			byte temp[] = new byte[1024];
			read = repsons.read(temp, 0 , 1024);
			// new String(temp) covers the whole 1024-byte buffer, but startsWith compares only its
			// first six characters.
			String response = new String(temp);
			if(response.startsWith("<html>"))
			{
				return false;
			}
			File ConfigFile = new File(SavePath);
			// Creates the file at SavePath, or overwrites it if it exists.
			BufferedOutputStream fout = new BufferedOutputStream(new FileOutputStream(ConfigFile));
			fout.write(temp, 0, read);
			while ((read = repsons.read(temp, 0, 1024)) >= 0)
			{
				fout.write(temp, 0, read);
			}
			fout.close();
			repsons.close();
			wr.close();
			sendConnection.disconnect();
			return true;
		} catch(Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Builds the widgets and the GroupLayout. initializeComponentText overwrites the texts set
	 * here, and the constructor replaces the table model set here.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private void initComponents()
	{
		GroupComboBox = new JComboBox();
		DeviceScrollPane = new JScrollPane();
		DeviceList = new JList();
		MACLabel = new JLabel();
		LocationLabel = new JLabel();
		MACValueLabel = new JLabel();
		LocationValueLabel = new JLabel();
		ConfigScrollPane = new JScrollPane();
		ConfigTable = new JTable();
		ExportButton = new JButton();
		ImportButton = new JButton();
		CloseButton = new JButton();
		CompareButton = new JButton();
		DownloadButton = new JButton();
		DeleteButton = new JButton();
		jLabelNotification = new javax.swing.JLabel();

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		GroupComboBox.setFont(new Font("Dialog", 0, 12));
		// One selection change fires both a deselect and a select event, and both reach
		// GroupComboBoxItemStateChanged.
		GroupComboBox.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent evt)
			{
				GroupComboBoxItemStateChanged(evt);
			}
		});

		DeviceScrollPane.setBorder(BorderFactory.createTitledBorder(null, MainUI.StringTable[74][12], TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 12)));
		DeviceScrollPane.setViewportView(DeviceList);

		MACLabel.setFont(new Font("Dialog", 0, 12));
		MACLabel.setText("MAC:");

		LocationLabel.setFont(new Font("Dialog", 0, 12));
		LocationLabel.setText("Location:");

		MACValueLabel.setFont(new Font("Dialog", 0, 12));

		LocationValueLabel.setFont(new Font("Dialog", 0, 12));

		ConfigScrollPane.setBorder(BorderFactory.createTitledBorder(null, MainUI.StringTable[74][13], TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 12)));

		ConfigTable.setFont(new Font("Dialog", 0, 12));
		ConfigTable.setModel(new DefaultTableModel(new Object [][]{}, new String []{"Title 1", "Title 2", "Title 3"})
		{
			boolean[] canEdit = new boolean []{
					false, false, false
			};

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex)
			{
				return canEdit [columnIndex];
			}
		});
		ConfigScrollPane.setViewportView(ConfigTable);

		ExportButton.setFont(new Font("Dialog", 1, 12));
		ExportButton.setText("Export");
		ExportButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				ExportButtonActionPerformed(evt);
			}
		});

		ImportButton.setFont(new Font("Dialog", 1, 12));
		ImportButton.setText("Import");
		ImportButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				ImportButtonActionPerformed(evt);
			}
		});

		CloseButton.setFont(new Font("Dialog", 0, 12));
		CloseButton.setText("Close");
		CloseButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				CloseButtonActionPerformed(evt);
			}
		});

		CompareButton.setFont(new Font("Dialog", 0, 12));
		CompareButton.setText("Compare");
		CompareButton.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				CompareButtonActionPerformed(evt);
			}
		});

		DownloadButton.setFont(new Font("Dialog", 0, 12));
		DownloadButton.setText("Download");
		DownloadButton.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				DownloadButtonActionPerformed(evt);
			}
		});

		DeleteButton.setFont(new Font("Dialog", 0, 12));
		DeleteButton.setText("Delete");
		DeleteButton.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				DeleteButtonActionPerformed(evt);
			}
		});

		jLabelNotification.setFont(new java.awt.Font("Dialog", 1, 12));
		jLabelNotification.setText("jLabel1");

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);

		// Places the MAC and location labels in a row offset 398 from the left edge. Below them,
		// the group box and device list sit on the left, and the action buttons, file table and
		// notification label sit on the right. Export, Import and Close run along the bottom.
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(layout.createSequentialGroup()
										.addGap(398, 398, 398)
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
												.addComponent(MACLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.addComponent(LocationLabel, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE))
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addComponent(LocationValueLabel, GroupLayout.PREFERRED_SIZE, 409, GroupLayout.PREFERRED_SIZE)
														.addComponent(MACValueLabel, GroupLayout.PREFERRED_SIZE, 409, GroupLayout.PREFERRED_SIZE)))
														.addGroup(layout.createSequentialGroup()
																.addContainerGap()
																.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
																		.addComponent(GroupComboBox, GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																		.addComponent(DeviceScrollPane, GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 378, Short.MAX_VALUE))
																		.addGap(10, 10, 10)
																		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
																				.addGroup(layout.createSequentialGroup()
																						.addComponent(CompareButton, GroupLayout.PREFERRED_SIZE, 154, GroupLayout.PREFERRED_SIZE)
																						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
																						.addComponent(DownloadButton, GroupLayout.PREFERRED_SIZE, 154, GroupLayout.PREFERRED_SIZE)
																						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
																						.addComponent(DeleteButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
																						.addComponent(ConfigScrollPane)
																						.addComponent(jLabelNotification, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
																						.addGroup(layout.createSequentialGroup()
																								.addContainerGap()
																								.addComponent(ExportButton, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE)
																								.addGap(18, 18, 18)
																								.addComponent(ImportButton, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
																								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																								.addComponent(CloseButton, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)))
																								.addContainerGap())
				);

		// Export and Import are given equal widths.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {ExportButton, ImportButton});

		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGroup(layout.createSequentialGroup()
								.addComponent(GroupComboBox, GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(DeviceScrollPane, GroupLayout.PREFERRED_SIZE, 496, GroupLayout.PREFERRED_SIZE))
							.addGroup(layout.createSequentialGroup()
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
									.addGroup(layout.createSequentialGroup()
										.addComponent(MACLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(LocationLabel, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
									.addGroup(layout.createSequentialGroup()
										.addComponent(MACValueLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(LocationValueLabel)))
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(ConfigScrollPane, GroupLayout.PREFERRED_SIZE, 377, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
									.addComponent(DeleteButton)
									.addComponent(CompareButton)
									.addComponent(DownloadButton))
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(jLabelNotification)))
							.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(ExportButton, javax.swing.GroupLayout.DEFAULT_SIZE, 34, Short.MAX_VALUE)
								.addComponent(ImportButton, javax.swing.GroupLayout.DEFAULT_SIZE, 34, Short.MAX_VALUE)
								.addComponent(CloseButton))
								.addContainerGap())
				);

		// The four MAC and location labels share one height, as do the three file action buttons
		// below.
		layout.linkSize(SwingConstants.VERTICAL, new Component[] {LocationLabel, LocationValueLabel, MACLabel, MACValueLabel});

		layout.linkSize(SwingConstants.VERTICAL, new Component[] {CompareButton, DeleteButton, DownloadButton});

		pack();
	}
	
	/**
	 * Rebuilds the device list for the group whose name is selected, and ignores calls made during
	 * construction. It does not check the event's state, so one change runs it for both the
	 * deselect and the select event and builds the model twice. When the name lookup returns null,
	 * every device is listed.
	 */
	private void GroupComboBoxItemStateChanged(ItemEvent evt)
	{
		if(!InitialFinished) return;
		MXviewGroupData group = httpClt.GroupTable.getGroupDatabyName(GroupComboBox.getSelectedItem().toString());
		// Replacing the model clears the device selection. DeviceListSelectionHandler ignores that
		// null selection, so the MAC, location and file table keep the previous device's values
		// until another device is picked.
		if(group!=null) DeviceList.setModel(CreateDeviceModel(group.Group_ID));
		else DeviceList.setModel(CreateDeviceModel(null));
	}
	
	private void CloseButtonActionPerformed(ActionEvent evt)
	{
		// Releases the dialog. DISPOSE_ON_CLOSE gives the window's close box the same effect.
		dispose();
	}
	
	private void CompareButtonActionPerformed(ActionEvent evt)
	{
		// Fetches the comparison jar into the system temp folder, then opens FileCompareDlg
		// centred on screen, passing MainUI and this dialog.
		String tempdir = System.getProperty("java.io.tmpdir");
		// always downloaded: a file of the same name in the temp folder may not be ours
		DownloadCompareTool(tempdir);
		// Frame.getFrames() lists the frames this application created; the first one becomes the
		// parent.
		Frame[] frames = Frame.getFrames();
		FileCompareDlg CompareDlg = new FileCompareDlg(frames[0],true, MainUI,this);
		Image iconfImg = MainUI.getIconImg();
		CompareDlg.setIconImage(iconfImg);
		CompareDlg.setResizable(false);
		CompareDlg.setLocationRelativeTo(null);
		CompareDlg.setVisible(true);
	}
	
	/**
	 * Opens the batch export dialog centred on screen with the application icon; this dialog is
	 * not passed to it.
	 */
	private void ExportButtonActionPerformed(ActionEvent evt)
	{
		Frame[] frames = Frame.getFrames();
		BatchExportConfigDlg BatchExportDlg = new BatchExportConfigDlg(frames[0],true);
		Image iconfImg = MainUI.getIconImg();
		BatchExportDlg.setIconImage(iconfImg);
		BatchExportDlg.setResizable(false);
		BatchExportDlg.setLocationRelativeTo(null);
		BatchExportDlg.setVisible(true);
	}
	
	/**
	 * Opens the batch import dialog the same way as export, but also passes this dialog to it.
	 */
	private void ImportButtonActionPerformed(ActionEvent evt)
	{
		Frame[] frames = Frame.getFrames();
		BatchImportConfigDlg BatchImportDlg = new BatchImportConfigDlg(frames[0],true,this);
		Image iconfImg = MainUI.getIconImg();
		BatchImportDlg.setIconImage(iconfImg);
		BatchImportDlg.setResizable(false);
		BatchImportDlg.setLocationRelativeTo(null);
		BatchImportDlg.setVisible(true);
	}
	
	/**
	 * Reached only when exactly one table row is selected, since ConfigTableSelectionHandler
	 * enables the button for that case alone. It saves the file through DownloadConfigFile and
	 * reports the result in a message box over the main window.
	 */
	private void DownloadButtonActionPerformed(ActionEvent evt)
	{
		JFileChooser fc = new JFileChooser();
		if(ConfigSavePath!=null) fc.setCurrentDirectory(new File(ConfigSavePath));
		fc.setSelectedFile(new File(ConfigTable.getValueAt(ConfigTable.getSelectedRow(),0).toString()) );
		int returnValue = fc.showSaveDialog(null);
		if (returnValue == JFileChooser.APPROVE_OPTION)
		{
			ConfigSavePath = fc.getSelectedFile().getAbsolutePath();
			boolean success=false;
			DeviceModelItem DeviceItem = (DeviceModelItem) DeviceList.getSelectedValue();
			success=DownloadConfigFile(DeviceItem.DeviceID, ConfigTable.getValueAt(ConfigTable.getSelectedRow(),0).toString(),fc.getSelectedFile().getAbsolutePath());
			if(success) javax.swing.JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[74][42]);
			else javax.swing.JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[74][43], "", javax.swing.JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Asks for confirmation, then sends the names of all selected rows in one delete request and
	 * reloads the table whatever the outcome.
	 */
	private void DeleteButtonActionPerformed(ActionEvent evt)
	{
		int returnValue = javax.swing.JOptionPane.showConfirmDialog(null, MainUI.StringTable[74][44], "" ,JOptionPane.YES_NO_OPTION);
		if(returnValue==0)
		{
			String FilenameList = "";
			int[] rows = ConfigTable.getSelectedRows();
			for(int i=0; i < rows.length; i++)
			{
				FilenameList = FilenameList + ConfigTable.getValueAt(rows[i],0).toString();
				FilenameList = FilenameList + ";";
			}
			boolean success=false;
			DeviceModelItem DeviceItem = (DeviceModelItem) DeviceList.getSelectedValue();
			success=DeleteConfigFile(DeviceItem.DeviceID, FilenameList);
			if(success) GetConfigFileInfo(DeviceItem.DeviceID);
			else
			{
				JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[74][45], "", JOptionPane.ERROR_MESSAGE);
				GetConfigFileInfo(DeviceItem.DeviceID);
			}
		}
	}
	
	/**
	 * Widget fields, all created in initComponents.
	 */
	private JButton CloseButton;
	private JButton CompareButton;
	private JScrollPane ConfigScrollPane;
	private JTable ConfigTable;
	private JButton DeleteButton;
	private JList DeviceList;
	private JScrollPane DeviceScrollPane;
	private JButton DownloadButton;
	private JButton ExportButton;
	private JComboBox GroupComboBox;
	private JButton ImportButton;
	private JLabel LocationLabel;
	private JLabel LocationValueLabel;
	private JLabel MACLabel;
	private JLabel MACValueLabel;
	private javax.swing.JLabel jLabelNotification;
}
