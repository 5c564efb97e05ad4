/*
 * Builds the two-sided picker and turns a pair of selections into a launch of the comparison tool.
 * Each FileSide chains its three controls. A group change rebuilds the device list through the
 * config centre's CreateDeviceModel and empties the file list. A device selection refills the file
 * list with the names ScanConfigFiles reads from the server, which blocks the event thread until
 * the reply arrives or the 10-second read timeout passes. The constructor must call select on each
 * side: that is the only place InitialFinished is set, and group changes are ignored until then.
 */
package ConfigCenter;

import UI.DialogKeyAdapter;
import UI.HttpClient;
import UI.MxViewUI;

import com.peldara.net.MXview.data.MXviewGroupData;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Compares two stored configuration files. Each side picks a group, a device and one of the
 * device's stored files (config_center?action=scan); the first side starts on the device chosen in
 * the config centre. Compare downloads both files through the config centre into the temporary
 * folder and opens them in the comparison tool the config centre downloaded from the server
 * (FileCompare.jar in the temporary folder, run as java -jar FileCompare.jar <file1> <file2>).
 */
public class FileCompareDlg extends javax.swing.JDialog
{
	MxViewUI MainUI;
	HttpClient httpClt;
	ConfigCenter_ConfigMainDlg ConfigUI;
	/**
	 * Both sides are created in the constructor before either is used; index 0 is the first side
	 * and index 1 the second, in the order they appear in the grid.
	 */
	FileSide[] Sides = new FileSide[2];

	public FileCompareDlg(java.awt.Frame parent, boolean modal, MxViewUI mainUI, ConfigCenter_ConfigMainDlg configUI)
	{
		super(parent, modal);
		MainUI = mainUI;
		httpClt = MainUI.httpClt;
		ConfigUI = configUI;
		setTitle(MainUI.StringTable[74][49]);
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		JPanel SidePanel = new JPanel(new GridLayout(1, 2, 10, 0));
		SidePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		for (int i = 0; i < 2; i++)
		{
			Sides[i] = new FileSide(MainUI.StringTable[74][50 + i]);
			SidePanel.add(Sides[i]);
		}
		// Side 0 starts on the config centre's current group and device. Side 1 gets only the
		// group, with deviceIndex -1, so it starts with no device and no files selected.
		Sides[0].select(ConfigUI.getGroupSelectedIndex(), ConfigUI.getDeviceSelectedIndex());
		Sides[1].select(ConfigUI.getGroupSelectedIndex(), -1);

		JButton CompareButton = new JButton(MainUI.StringTable[74][46]);
		JButton CloseButton = new JButton(MainUI.StringTable[71][5]);
		CompareButton.setFont(MainUI.DefaultFont);
		CloseButton.setFont(MainUI.DefaultFont);
		CompareButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				CompareButtonActionPerformed(evt);
			}
		});
		CloseButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				dispose();
			}
		});
		JPanel ButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		ButtonPanel.add(CompareButton);
		ButtonPanel.add(CloseButton);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(SidePanel, BorderLayout.CENTER);
		getContentPane().add(ButtonPanel, BorderLayout.SOUTH);
		setFocusable(true);
		addKeyListener(new DialogKeyAdapter(this));
		pack();
	}

	private void CompareButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		// getFile is null unless both a device and a file are selected on that side, so either gap
		// stops here with a message before anything is downloaded.
		if (Sides[0].getFile() == null || Sides[1].getFile() == null)
		{
			JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[74][52], "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		String tempdir = System.getProperty("java.io.tmpdir");
		File[] Files = new File[2];
		for (int i = 0; i < 2; i++)
		{
			// The name keeps only the last path part of the stored file and adds a per-side
			// prefix. A stored name such as cfg/switch.ini becomes compare1_switch.ini and
			// compare2_switch.ini, so the two downloads never overwrite each other even when both
			// sides chose the same name.
			Files[i] = new File(tempdir, "compare" + (i + 1) + "_" + new File(Sides[i].getFile()).getName());
			// Removal is only scheduled for when the JVM exits, so the files stay in place while
			// the separately started tool reads them.
			Files[i].deleteOnExit();
			// The downloads run one after the other; when the first fails, the second is not
			// attempted and no tool is started.
			if (!ConfigUI.DownloadConfigFile(Sides[i].getDevice().DeviceID, Sides[i].getFile(), Files[i].getAbsolutePath()))
			{
				JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[74][43], "", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		File CompareTool = new File(tempdir, "FileCompare.jar");
		try
		{
			// A missing tool is raised as an exception so it ends in the same message as a failed
			// launch.
			if (!CompareTool.isFile())
				throw new java.io.FileNotFoundException(CompareTool.getAbsolutePath());
			String[] com = new String[] { "java", "-jar", CompareTool.getAbsolutePath(), Files[0].getAbsolutePath(), Files[1].getAbsolutePath() };
			// exec starts the tool as its own process and returns without waiting, so the dialog
			// stays usable while the comparison is open.
			Runtime.getRuntime().exec(com);
		} catch (Exception e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[74][53], "", JOptionPane.ERROR_MESSAGE);
		}
	}

	/** File names stored on the server for a device; empty when the scan fails. */
	private DefaultListModel ScanConfigFiles(String device_id)
	{
		final DefaultListModel ConfigListModel = new DefaultListModel();
		HttpURLConnection sendConnection = null;
		try
		{
			// The Hash cookie carries MainUI.HashCode, so the scan runs in the main window's
			// session.
			URL SendAddress = new URL(MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber + "/goform/config_center?action=scan&device_id=" + device_id);
			sendConnection = (HttpURLConnection) SendAddress.openConnection();
			sendConnection.setRequestMethod("GET");
			sendConnection.setRequestProperty("Cookie", "Hash=" + MainUI.HashCode);
			sendConnection.setReadTimeout(10000);
			InputStream in = sendConnection.getInputStream();
			ByteArrayOutputStream ReadXmlBuf = new ByteArrayOutputStream();
			byte[] rBuffer = new byte[1024];
			int read;
			// The whole reply is collected before parsing, so the parser works on a complete
			// document decoded as UTF-8.
			while ((read = in.read(rBuffer)) >= 0)
				ReadXmlBuf.write(rBuffer, 0, read);
			in.close();
			SAXParserFactory parserFact = SAXParserFactory.newInstance();
			// This feature makes the parser reject any document that contains a DOCTYPE
			// declaration.
			parserFact.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			SAXParser parser = parserFact.newSAXParser();
			parser.parse(new InputSource(new StringReader(ReadXmlBuf.toString("UTF-8"))), new DefaultHandler()
			{
				// Non-null only while inside a Filename element. The parser may deliver one
				// element's text in several characters calls, so the pieces are appended here and
				// the name is taken at the element's end.
				StringBuilder Filename = null;

				@Override
				public void startElement(String uri, String localName, String element_name, Attributes attributes) throws SAXException
				{
					if (element_name.equals("Filename"))
						Filename = new StringBuilder();
				}

				@Override
				public void endElement(String uri, String localName, String element_name) throws SAXException
				{
					if (element_name.equals("Filename") && Filename != null)
					{
						ConfigListModel.addElement(Filename.toString());
						Filename = null;
					}
				}

				@Override
				public void characters(char[] ch, int start, int len) throws SAXException
				{
					if (Filename != null)
						Filename.append(ch, start, len);
				}
			});
		} catch (Exception e)
		{
			// On any failure the model keeps the names added before it, which is none when the
			// connection or the read fails.
			e.printStackTrace();
		} finally
		{
			if (sendConnection != null)
				sendConnection.disconnect();
		}
		return ConfigListModel;
	}

	/** One side of the comparison: group, device and stored file. */
	class FileSide extends JPanel
	{
		JComboBox GroupComboBox = new JComboBox();
		JList DeviceList = new JList();
		JList FileList = new JList();
		/**
		 * False until select has run once. Until then the group box's item events do not rebuild
		 * the lists, so select's own setSelectedIndex does not cause a second ShowGroup.
		 */
		boolean InitialFinished = false;

		FileSide(String title)
		{
			super(new BorderLayout(0, 5));
			setBorder(BorderFactory.createTitledBorder(null, title, javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, MainUI.DefaultFont));
			// the same entries in the same order as the config centre's group box, so its
			// selected index means the same group here
			GroupComboBox.addItem("");
			Enumeration groupEnum = httpClt.GroupTable.keys();
			while (groupEnum.hasMoreElements())
			{
				MXviewGroupData GroupData = httpClt.GroupTable.get(groupEnum.nextElement().toString());
				if (GroupData != null)
					GroupComboBox.addItem(GroupData.Group_Name);
			}
			GroupComboBox.setFont(MainUI.DefaultFont);
			GroupComboBox.addItemListener(new java.awt.event.ItemListener()
			{
				public void itemStateChanged(java.awt.event.ItemEvent evt)
				{
					if (InitialFinished && evt.getStateChange() == java.awt.event.ItemEvent.SELECTED)
						ShowGroup();
				}
			});
			DeviceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			DeviceList.addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					// Only the final event of a selection change reloads the files, so one click
					// causes one server request.
					if (e.getValueIsAdjusting())
						return;
					DeviceModelItem DeviceItem = getDevice();
					// When the selection is cleared, for example when ShowGroup replaces the
					// device model, the file list is emptied without a server request.
					FileList.setModel(DeviceItem == null ? new DefaultListModel() : ScanConfigFiles(DeviceItem.DeviceID));
				}
			});
			FileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			JScrollPane DeviceScrollPane = new JScrollPane(DeviceList);
			DeviceScrollPane.setBorder(BorderFactory.createTitledBorder(null, MainUI.StringTable[74][12], javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, MainUI.DefaultFont));
			DeviceScrollPane.setPreferredSize(new Dimension(300, 200));
			JScrollPane FileScrollPane = new JScrollPane(FileList);
			FileScrollPane.setBorder(BorderFactory.createTitledBorder(null, MainUI.StringTable[74][13], javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, MainUI.DefaultFont));
			FileScrollPane.setPreferredSize(new Dimension(300, 160));
			add(GroupComboBox, BorderLayout.NORTH);
			add(DeviceScrollPane, BorderLayout.CENTER);
			add(FileScrollPane, BorderLayout.SOUTH);
		}

		void select(int groupIndex, int deviceIndex)
		{
			// An out-of-range group index leaves the box on the entry it already shows, and
			// ShowGroup still runs for it.
			if (groupIndex >= 0 && groupIndex < GroupComboBox.getItemCount())
				GroupComboBox.setSelectedIndex(groupIndex);
			ShowGroup();
			InitialFinished = true;
			// The device index is checked against the freshly built model; selecting a device
			// fires the list listener, which loads that device's files.
			if (deviceIndex >= 0 && deviceIndex < DeviceList.getModel().getSize())
				DeviceList.setSelectedIndex(deviceIndex);
		}

		private void ShowGroup()
		{
			// The empty first entry is looked up by name like any other; when no group matches,
			// CreateDeviceModel gets null.
			MXviewGroupData group = httpClt.GroupTable.getGroupDatabyName(GroupComboBox.getSelectedItem().toString());
			DeviceList.setModel(ConfigUI.CreateDeviceModel(group != null ? group.Group_ID : null));
			// The old file names belong to a device no longer shown, so the file list is emptied
			// here as well.
			FileList.setModel(new DefaultListModel());
		}

		DeviceModelItem getDevice()
		{
			return (DeviceModelItem) DeviceList.getSelectedValue();
		}

		String getFile()
		{
			// Returns null when no device is selected, even if the file list still holds a
			// selection.
			return getDevice() == null ? null : (String) FileList.getSelectedValue();
		}
	}
}
