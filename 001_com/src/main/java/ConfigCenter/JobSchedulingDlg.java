/*
 * Drives one job through load, edit, check and save. The constructor builds the form and fills the
 * device list with every known device. For an existing job it then loads the job from the server
 * before settling whether the device list is usable. The order matters because LoadJob selects
 * devices by their position in that list. The action and frequency boxes are filled from the
 * JobListDlg code ranges; the selected index is sent as the code, and a loaded code is set back as
 * the index. Saving first checks the fields, then posts them through SendRequest, and on success
 * refreshes the parent's list and closes.
 */
package ConfigCenter;

import UI.DialogKeyAdapter;
import UI.HttpClient;
import UI.MxViewUI;

import com.peldara.net.MXview.data.MXviewDeviceData;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Adds a scheduled job (JobID -1) or shows and changes an existing one. A job has a name, a
 * description, an action (configuration export, configuration import, database backup), a
 * frequency (once, daily, weekly, monthly), the first start time and, for the configuration
 * actions, the devices it works on. The server keeps and runs the jobs:
 *   GET  job_scheduler?action=get&id=<id>  -> <Job><ID/><Name/><Descr/><Action/><Frequency/><Start_Time/><Device_List/></Job>
 *   POST job_scheduler action=add | action=set&id=<id>, name, descr, job_action, frequency,
 *        start_time (yyyy-MM-dd HH:mm), device_list (device IDs, each followed by ',') -> "ok"
 * After a save the parent's job list is read again.
 */
public class JobSchedulingDlg extends javax.swing.JDialog
{
	MxViewUI MainUI;
	HttpClient httpClt;
	JobListDlg ParentDlg;
	/**
	 * -1 for a new job; otherwise the server's job ID, used in both the get and the set request.
	 */
	int JobID;

	/**
	 * Used both to prefill the start time and to check it, so a time the dialog filled in always
	 * passes the check.
	 */
	static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";

	public JobSchedulingDlg(java.awt.Frame parent, boolean modal, MxViewUI mainUI, JobListDlg parentDlg, int jobId)
	{
		super(parent, modal);
		MainUI = mainUI;
		httpClt = MainUI.httpClt;
		ParentDlg = parentDlg;
		JobID = jobId;
		// Must run first, because every later step uses the components it creates.
		initComponents();
		DeviceList.setModel(CreateDeviceModel());
		if (JobID == -1)
		{
			setTitle(MainUI.StringTable[73][16]);
			// A new job starts at the current time, to the minute.
			StartTimeTextField.setText(new SimpleDateFormat(TIME_FORMAT).format(new Date()));
		} else
		{
			setTitle(MainUI.StringTable[73][17]);
			// A failed load leaves the dialog open with empty fields, and a later save still sends
			// set for this JobID.
			if (!LoadJob())
				JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[73][26], "", JOptionPane.ERROR_MESSAGE);
		}
		// Runs after any load, so a loaded database backup job ends with the device list disabled
		// and any device selection cleared.
		UpdateDeviceListState();
		setFocusable(true);
		addKeyListener(new DialogKeyAdapter(this));
	}

	/** All devices in IP order, as in the config centre's device list. */
	private DefaultListModel CreateDeviceModel()
	{
		DefaultListModel DeviceModel = new DefaultListModel();
		// Entries are taken in the table's IP order, with the same IP -- model display text as the
		// config centre's lists.
		Map.Entry[] set = httpClt.DevicesTable.getIPSortedHashtableByKey();
		for (int i = 0; i < set.length; i++)
		{
			MXviewDeviceData DeviceData = (MXviewDeviceData) set[i].getValue();
			DeviceModel.addElement(new DeviceModelItem(DeviceData.DeviceId, DeviceData.getIpAddr() + " -- " + DeviceData.getModelName(), DeviceData.getMacAddr(), DeviceData.getLocation()));
		}
		return DeviceModel;
	}

	/** A database backup works on no device. */
	private void UpdateDeviceListState()
	{
		// The combo index is compared with the action code, the same index-as-code mapping the
		// whole form uses.
		boolean devices = ActionComboBox.getSelectedIndex() != JobListDlg.JOB_ACTION_DB_BACKUP;
		DeviceList.setEnabled(devices);
		// Clearing the selection keeps a backup job from sending devices, since SaveJob reads the
		// selected values.
		if (!devices)
			DeviceList.clearSelection();
	}

	/** Reads the job from the server into the fields; false when it could not be read. */
	private boolean LoadJob()
	{
		// Any transport or HTTP failure gives null and so false.
		String response = SendRequest("GET", "/goform/job_scheduler?action=get&id=" + JobID, null, 10000);
		if (response == null)
			return false;
		// Maps each element name to its text; when a name appears twice, only the text of the last
		// occurrence is kept.
		final Map<String, StringBuilder> fields = new java.util.HashMap<String, StringBuilder>();
		try
		{
			SAXParserFactory parserFact = SAXParserFactory.newInstance();
			parserFact.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			SAXParser parser = parserFact.newSAXParser();
			parser.parse(new InputSource(new StringReader(response)), new DefaultHandler()
			{
				StringBuilder Current = null;

				@Override
				public void startElement(String uri, String localName, String element_name, Attributes attributes) throws SAXException
				{
					// Every element starts a new buffer, including the Job root, whose own text is
					// not used.
					Current = new StringBuilder();
					fields.put(element_name, Current);
				}

				@Override
				public void endElement(String uri, String localName, String element_name) throws SAXException
				{
					// Text after a child element closes is dropped; the job fields are leaf
					// elements, so their whole text is kept.
					Current = null;
				}

				@Override
				public void characters(char[] ch, int start, int len) throws SAXException
				{
					if (Current != null)
						Current.append(ch, start, len);
				}
			});
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		// A reply without an ID element is not taken as a job, even when it parsed.
		if (!fields.containsKey("ID"))
			return false;
		NameTextField.setText(field(fields, "Name"));
		DescrTextArea.setText(field(fields, "Descr"));
		// Both codes are set in one try. When the Action code fails, the Frequency line is skipped
		// and that box also stays on its first entry.
		try
		{
			// setSelectedIndex also fires the action box's listener, which updates the device list
			// state at once.
			ActionComboBox.setSelectedIndex(Integer.parseInt(field(fields, "Action")));
			FrequencyComboBox.setSelectedIndex(Integer.parseInt(field(fields, "Frequency")));
		} catch (RuntimeException e)
		{
			// an unknown code leaves the first entry selected
		}
		StartTimeTextField.setText(field(fields, "Start_Time"));
		// split drops trailing empty strings, so "3,7," gives 3 and 7, while an empty Device_List
		// gives a single empty ID.
		List<String> ids = Arrays.asList(field(fields, "Device_List").split(","));
		List<Integer> selected = new ArrayList<Integer>();
		for (int i = 0; i < DeviceList.getModel().getSize(); i++)
		{
			// Devices are matched by ID string; IDs in the job that are not in the current device
			// table select nothing.
			if (ids.contains(((DeviceModelItem) DeviceList.getModel().getElementAt(i)).DeviceID))
				selected.add(i);
		}
		int[] indices = new int[selected.size()];
		for (int i = 0; i < indices.length; i++)
			indices[i] = selected.get(i);
		// All matching rows are selected in one call on the multi-selection list.
		DeviceList.setSelectedIndices(indices);
		return true;
	}

	private static String field(Map<String, StringBuilder> fields, String name)
	{
		StringBuilder v = fields.get(name);
		// A missing element reads as empty text, so setText and split never get null.
		return v == null ? "" : v.toString();
	}

	/** Checks the fields the way the server needs them; shows the first problem and returns false. */
	private boolean isJobComplete()
	{
		// The name is trimmed for this check, so a name of only spaces is refused; the description
		// may be empty.
		if (NameTextField.getText().trim().isEmpty())
		{
			JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[73][21], "", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		try
		{
			SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
			// Strict parsing refuses out-of-range parts, such as a month of 13 or a minute of 60,
			// instead of rolling them over.
			format.setLenient(false);
			format.parse(StartTimeTextField.getText().trim());
		} catch (ParseException e)
		{
			JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[73][22], "", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		// Configuration jobs need at least one device; a backup needs none.
		if (ActionComboBox.getSelectedIndex() != JobListDlg.JOB_ACTION_DB_BACKUP && DeviceList.getSelectedIndices().length == 0)
		{
			JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[74][31], "", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		return true;
	}

	private boolean SaveJob()
	{
		try
		{
			String DeviceIDList = "";
			// Each ID is followed by a comma, so devices 3 and 7 give "3,7,". A backup job, whose
			// selection is cleared, gives an empty list.
			for (Object item : DeviceList.getSelectedValuesList())
				DeviceIDList = DeviceIDList + ((DeviceModelItem) item).DeviceID + ",";
			// The text fields are URL-encoded as UTF-8, and the action and frequency are sent as
			// the selected combo indices.
			String WriteContent = (JobID == -1 ? "action=add" : "action=set&id=" + JobID)
					+ "&name=" + URLEncoder.encode(NameTextField.getText().trim(), "UTF-8")
					+ "&descr=" + URLEncoder.encode(DescrTextArea.getText(), "UTF-8")
					+ "&job_action=" + ActionComboBox.getSelectedIndex()
					+ "&frequency=" + FrequencyComboBox.getSelectedIndex()
					+ "&start_time=" + URLEncoder.encode(StartTimeTextField.getText().trim(), "UTF-8")
					+ "&device_list=" + DeviceIDList;
			String response = SendRequest("POST", "/goform/job_scheduler", WriteContent, 10000);
			// Any reply that contains ok counts as success.
			return response != null && response.contains("ok");
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/** The reply body, or null when the request failed. */
	private String SendRequest(String method, String path, String body, int timeout)
	{
		HttpURLConnection sendConnection = null;
		try
		{
			// path already carries any query string, and the Hash cookie puts the request in the
			// main window's session.
			URL SendAddress = new URL(MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber + path);
			sendConnection = (HttpURLConnection) SendAddress.openConnection();
			sendConnection.setRequestMethod(method);
			sendConnection.setRequestProperty("Cookie", "Hash=" + MainUI.HashCode);
			sendConnection.setReadTimeout(timeout);
			// Only a request with a body switches to output mode; the body is written before the
			// reply is read, as HttpURLConnection requires.
			if (body != null)
			{
				sendConnection.setDoOutput(true);
				OutputStream out = sendConnection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// getInputStream throws for an HTTP error status, which ends in the catch and a null
			// result.
			InputStream in = sendConnection.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] temp = new byte[1024];
			int read;
			while ((read = in.read(temp)) >= 0)
				buf.write(temp, 0, read);
			in.close();
			return buf.toString("UTF-8");
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		} finally
		{
			// The connection is released whether the request succeeded or failed.
			if (sendConnection != null)
				sendConnection.disconnect();
		}
	}

	private void SaveButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		// Validation has already shown its own message when it fails, so nothing is sent.
		if (!isJobComplete())
			return;
		if (!SaveJob())
		{
			// On failure the dialog stays open with the entries, so the user can try again.
			JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[73][25], "", JOptionPane.ERROR_MESSAGE);
			return;
		}
		JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[73][24], "", JOptionPane.INFORMATION_MESSAGE);
		// The parent's list is reloaded only after a successful save; a dialog without a parent
		// just closes.
		if (ParentDlg != null)
			ParentDlg.InitializeJobList();
		dispose();
	}

	private void initComponents()
	{
		NameTextField = new JTextField(30);
		DescrTextArea = new JTextArea(3, 30);
		ActionComboBox = new JComboBox();
		FrequencyComboBox = new JComboBox();
		StartTimeTextField = new JTextField(16);
		DeviceList = new JList();
		SaveButton = new JButton(MainUI.StringTable[73][20]);
		CancelButton = new JButton(MainUI.StringTable[18][6]);

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// Entries are added one per code in code order, the order that the index-based reads and
		// writes of the action and frequency rely on.
		for (int i = JobListDlg.JOB_ACTION_CONFIG_EXPORT; i <= JobListDlg.JOB_ACTION_DB_BACKUP; i++)
			ActionComboBox.addItem(JobModelItem.getActionDescr(i));
		for (int i = JobListDlg.JOB_FREQUENCY_ONCE; i <= JobListDlg.JOB_FREQUENCY_MONTHLY; i++)
			FrequencyComboBox.addItem(JobModelItem.getFrequencyDescr(i));
		// Changing the action enables or disables, and clears, the device list at once.
		ActionComboBox.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				UpdateDeviceListState();
			}
		});
		DescrTextArea.setLineWrap(true);
		// One job may cover several devices.
		DeviceList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane DeviceScrollPane = new JScrollPane(DeviceList);
		DeviceScrollPane.setPreferredSize(new Dimension(340, 180));
		DeviceScrollPane.setBorder(BorderFactory.createTitledBorder(MainUI.StringTable[73][19]));
		SaveButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				SaveButtonActionPerformed(evt);
			}
		});
		CancelButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				dispose();
			}
		});

		JPanel FieldPanel = new JPanel(new GridBagLayout());
		FieldPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		// labels and fields are paired by index, one grid row per pair, so a new row must go into
		// both arrays at the same position.
		String[] labels = { MainUI.StringTable[73][2], MainUI.StringTable[73][5], MainUI.StringTable[73][3], MainUI.StringTable[73][4], MainUI.StringTable[73][18] };
		java.awt.Component[] fields = { NameTextField, new JScrollPane(DescrTextArea), ActionComboBox, FrequencyComboBox, StartTimeTextField };
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3, 3, 3, 3);
		for (int i = 0; i < labels.length; i++)
		{
			c.gridy = i;
			c.gridx = 0;
			c.anchor = GridBagConstraints.NORTHWEST;
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0;
			JLabel label = new JLabel(labels[i] + ":");
			label.setFont(MainUI.DefaultFont);
			FieldPanel.add(label, c);
			c.gridx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1;
			fields[i].setFont(MainUI.DefaultFont);
			FieldPanel.add(fields[i], c);
		}
		c.gridy = labels.length;
		c.gridx = 0;
		// The device list spans both columns, below the last field row.
		c.gridwidth = 2;
		c.fill = GridBagConstraints.BOTH;
		FieldPanel.add(DeviceScrollPane, c);

		JPanel ButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		SaveButton.setFont(MainUI.DefaultFont);
		CancelButton.setFont(MainUI.DefaultFont);
		ButtonPanel.add(SaveButton);
		ButtonPanel.add(CancelButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(FieldPanel, BorderLayout.CENTER);
		getContentPane().add(ButtonPanel, BorderLayout.SOUTH);
		pack();
	}

	private JTextField NameTextField;
	private JTextArea DescrTextArea;
	private JComboBox ActionComboBox;
	private JComboBox FrequencyComboBox;
	private JTextField StartTimeTextField;
	private JList DeviceList;
	private JButton SaveButton;
	private JButton CancelButton;
}
