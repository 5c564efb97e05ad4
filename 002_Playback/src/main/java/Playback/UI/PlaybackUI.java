package Playback.UI;

import Event.MXviewEvent;

import Playback.Event.EventTableModel;
import Playback.Event.MXviewEventTable;

import RaldeVel.UIBasicParameters;

import UI.HttpClient;

import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.data.MXviewGroupData;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

/**
 * The playback window: banner with the logout button, the playback toolbar (time, mode, speed,
 * play, previous/next event, zoom), the replayed map (one tab per group) and the replayed event
 * list. The replay itself arrives as messages of the playback stream (PlaybackCGISender opens it,
 * TriggerMessageConsumer and LiveUpdateParser apply it to httpClt's tables and to this window).
 * One instance; every other part reaches it through getInstance(), so it is registered by the
 * constructor, before any of its panels is made.
 */
public class PlaybackUI extends JApplet {

	/**
	 * Only the last constructed instance is reachable; a second one would replace the first.
	 */
	private static PlaybackUI _instance = null;

	/**
	 * Language entries outside 100 x 100 are ignored.
	 */
	private static final int STRING_TABLE_ROWS = 100;
	private static final int STRING_TABLE_COLUMNS = 100;

	public String ServerAddr;
	public String PortNumber;
	/** "http://" or "https://" */
	public String Protocol;
	public String HashCode;
	/** 1 = administrator */
	public int Privilege = 2;
	public String[][] StringTable;
	public Font DefaultFont;
	public HttpClient httpClt;

	public JTabbedPane topologyTabb;
	public playbackToolBarPanel iplaybackToolbarPanel;
	/** the toolbar's time slider */
	public JSlider timeSlider;
	/** shows the event playback stands at (play by event) */
	public JLabel PlayMessage;
	public EventTableModel RecentEventmodel;
	public MXviewEventTable _recentTable;

	/** the event playback stands at; 0 = none chosen */
	public PlaybackEventData PlaybackData = new PlaybackEventData();
	public boolean bisPlaying = false;
	/** replay seconds per real second; one of playbackSpeed, in the order of the speed combo */
	public int iSpeed = 1;
	/**
	 * Speed combo index i selects playbackSpeed[i]; at 8, one replayed hour takes 3600/8 = 450
	 * seconds.
	 */
	public int[] playbackSpeed = {1, 2, 4, 8, 16};
	/** zoom of the map: above 0.0, below 2.0, in 0.1 steps */
	public double iZoom = 1.0;
	/** the time playback by time starts from: "yyyy-MM-dd" and two-digit parts */
	public String strSelectedDate = "";
	public String strHour = "00";
	public String strMin = "00";
	public String strSec = "00";
	/** device and group last selected on the map */
	public String strSeletedIP = "";
	public String strSelectedGroup = "";

	private boolean bApplicationMode = false;
	private String NotifyMessage = "";
	private String InvalidPWD = "0";
	private boolean bStarted = false;
	private JSplitPane MainSplit;

	public PlaybackUI() {
		// The instance is registered before init, so the panels made there can call getInstance().
		_instance = this;
	}

	public static PlaybackUI getInstance() {
		return _instance;
	}

	/**
	 * @param bApplication  true when started by the launcher (false = applet in a browser)
	 * @param protocol      "http://" or "https://"
	 * @param notifyMessage login message shown after start ("" = none)
	 * @param invalidPWD    "1" when the account still has its default password
	 */
	public void setApplicationMode(boolean bApplication, String serverIP, String port, String protocol,
			String hash, int privilege, String notifyMessage, String invalidPWD) {
		bApplicationMode = bApplication;
		ServerAddr = serverIP;
		PortNumber = port;
		Protocol = protocol;
		HashCode = hash;
		Privilege = privilege;
		// Null is turned into "" (no message) and "0" (no password warning), so start() can test
		// the values directly.
		NotifyMessage = notifyMessage == null ? "" : notifyMessage;
		InvalidPWD = invalidPWD == null ? "0" : invalidPWD;
		// The shared classes read the server from these statics.
		UIBasicParameters.ServerAddr = ServerAddr;
		UIBasicParameters.PortNumber = PortNumber;
		UIBasicParameters.Protocol = Protocol;
		UIBasicParameters.HashCode = HashCode;
	}

	public boolean isApplicationMode() {
		return bApplicationMode;
	}

	private String getServerURL() {
		return Protocol + ServerAddr + ":" + PortNumber;
	}

	/**
	 * Reads the preferences (language, colours, label style) and the string table, then builds
	 * the window. The map stays empty until a replay is started.
	 */
	@Override
	public void init() {
		DefaultFont = new Font("Dialog", Font.PLAIN, 12);
		httpClt = HttpClient.getInstance();
		// The preferences must be read first, because they name the language file.
		httpClt.StartConnection(getServerURL() + "/goform/preference?action=get",
				HttpClient.CONNECTION_TYPE_PREFERENCE, true);
		StringTable = LoadStringTable(httpClt.PreferenceConfig.lang);
		// the shared tables and parsers read these
		UIBasicParameters.StringTable = StringTable;
		UIBasicParameters.DefaultFont = DefaultFont;

		// the toolbar's mode listener writes PlayMessage while the toolbar is being made
		PlayMessage = new JLabel(" ");
		PlayMessage.setFont(DefaultFont);
		PlayMessage.setBorder(BorderFactory.createEmptyBorder(2, 10, 2, 10));

		Image BannerImage = createImageIcon("images/banner.png", "").getImage();
		// The banner is as high as its image at a width of 800.
		BannerPanel Banner = new BannerPanel(BannerImage, new Dimension(800, BannerImage.getHeight(null)));
		iplaybackToolbarPanel = new playbackToolBarPanel(createImageIcon("images/toolbar.png", "").getImage(),
				new Dimension(800, 175));
		timeSlider = iplaybackToolbarPanel.timeSlider;

		JPanel NorthPanel = new JPanel();
		NorthPanel.setLayout(new BoxLayout(NorthPanel, BoxLayout.Y_AXIS));
		NorthPanel.add(Banner);
		NorthPanel.add(iplaybackToolbarPanel);
		JPanel MessagePanel = new JPanel(new BorderLayout());
		MessagePanel.add(PlayMessage, BorderLayout.WEST);
		NorthPanel.add(MessagePanel);

		topologyTabb = new JTabbedPane();
		topologyTabb.setFont(DefaultFont);

		RecentEventmodel = new EventTableModel();
		_recentTable = new MXviewEventTable(RecentEventmodel);
		_recentTable.setFont(DefaultFont);
		JScrollPane EventScroll = new JScrollPane(_recentTable);
		EventScroll.setPreferredSize(new Dimension(800, 180));

		MainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, topologyTabb, EventScroll);
		// The map gets 70 % of any extra height when the window is resized.
		MainSplit.setResizeWeight(0.7);
		MainSplit.setOneTouchExpandable(true);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(NorthPanel, BorderLayout.NORTH);
		getContentPane().add(MainSplit, BorderLayout.CENTER);
	}

	public void setScreenSizeParameters(Dimension size) {
		// Before init there is nothing to size, so the call is ignored.
		if (size == null || MainSplit == null)
			return;
		iplaybackToolbarPanel.setPreferredSize(new Dimension(size.width, iplaybackToolbarPanel.getPreferredSize().height));
		// Example: a height of 1000 puts the divider at 450.
		MainSplit.setDividerLocation((int) (size.height * 0.45));
	}

	/**
	 * Starts the consumer of the playback stream, then shows the login message, if any.
	 */
	@Override
	public void start() {
		// An applet container may call start again; the consumer is started only once.
		if (bStarted)
			return;
		bStarted = true;
		TriggerMessageConsumer.getInstance().start();
		// The dialogs are shown after start returns, on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (NotifyMessage.length() > 0)
					JOptionPane.showMessageDialog(PlaybackUI.this, NotifyMessage, "MXview Playback", JOptionPane.INFORMATION_MESSAGE);
				if ("1".equals(InvalidPWD))
					JOptionPane.showMessageDialog(PlaybackUI.this, StringTable[98][12], "MXview Playback", JOptionPane.WARNING_MESSAGE);
			}
		});
	}

	/**
	 * Reads the language file /languages/&lt;lang&gt; from the server: UTF-8 lines "row,column=text"
	 * ("\n" in the text is a line break; lines starting with # and blank lines are skipped).
	 * Entries the file lacks stay "".
	 */
	private String[][] LoadStringTable(String lang) {
		// Every entry starts as "", so a lookup never returns null.
		String[][] Table = new String[STRING_TABLE_ROWS][STRING_TABLE_COLUMNS];
		for (int i = 0; i < STRING_TABLE_ROWS; i++)
			for (int j = 0; j < STRING_TABLE_COLUMNS; j++)
				Table[i][j] = "";
		if (lang == null || lang.trim().isEmpty())
			lang = "English.txt";
		try {
			URLConnection Connection = new URL(getServerURL() + "/languages/" + lang.trim()).openConnection();
			// If the server does not answer, the reader gives up after 10 s and all entries stay
			// "".
			Connection.setConnectTimeout(10000);
			Connection.setReadTimeout(10000);
			BufferedReader reader = new BufferedReader(new InputStreamReader(Connection.getInputStream(), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// A byte order mark would otherwise stop the first key from parsing.
					if (line.startsWith("\uFEFF"))
						line = line.substring(1);
					if (line.trim().isEmpty() || line.startsWith("#"))
						continue;
					int eq = line.indexOf('=');
					int comma = line.indexOf(',');
					// The key uses the first comma and the first '=': "3,1=a,b=c" gives row 3,
					// column 1 and the text "a,b=c".
					if (eq < 0 || comma < 0 || comma > eq)
						continue;
					try {
						int row = Integer.parseInt(line.substring(0, comma).trim());
						int col = Integer.parseInt(line.substring(comma + 1, eq).trim());
						if (row >= 0 && row < STRING_TABLE_ROWS && col >= 0 && col < STRING_TABLE_COLUMNS)
							Table[row][col] = line.substring(eq + 1).replace("\\n", "\n");
					} catch (NumberFormatException NFE) {
						System.out.println("language file: bad line " + line);
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception ex) {
			System.out.println("language file " + lang + " could not be read: " + ex);
		}
		return Table;
	}

	/**
	 * Path relative to this class's package, e.g. "images/hand_palm.png"; null (and a message)
	 * when the image is missing.
	 */
	public static ImageIcon createImageIcon(String path, String description) {
		// The path is resolved against the Playback/UI package on the class path.
		URL imgURL = PlaybackUI.class.getResource(path);
		if (imgURL != null) {
			return new ImageIcon(imgURL, description);
		} else {
			System.err.println("Couldn't find file: " + path);
			return null;
		}
	}

	/**
	 * Empties the map, the tables behind it and the event list before the replay is moved to
	 * another time: the stream then sends the whole state of that time.
	 */
	public void RemoveAllComponent() {
		Runnable Remove = new Runnable() {
			public void run() {
				try {
					// If clearing a table fails, the map and the event list are still emptied.
					httpClt.LinkTable.clear();
					httpClt.DevicesTable.clear();
					httpClt.GroupTable.clear();
				} catch (Exception ex) {
					System.out.println("RemoveAllComponent");
					ex.printStackTrace();
				}
				topologyTabb.removeAll();
				httpClt.REventlist.clear();
				RecentEventmodel.setRowCount(0);
				strSeletedIP = "";
				strSelectedGroup = "";
			}
		};
		// invokeAndWait cannot be called on the event thread, so the task runs directly there.
		// Elsewhere the caller waits, so later stream messages find empty tables.
		if (SwingUtilities.isEventDispatchThread())
			Remove.run();
		else {
			try {
				SwingUtilities.invokeAndWait(Remove);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Puts the play button back to stopped (status 0 = no event chosen: the button is simply
	 * reset, as when the stream ends).
	 */
	public void ChangePlayButtonStatus(int status) {
		iplaybackToolbarPanel.jlblPlayEvent.ChangedPlayButtonStatus(iplaybackToolbarPanel.jlblPlayEvent.PlayBtnStop);
	}

	/**
	 * Back to 100 % on the map of the selected tab.
	 */
	public void ZoomFit() {
		// The zoom is reset even with no tab open, so the wheel and buttons start again from 1.0.
		iZoom = 1.0;
		if (topologyTabb.getSelectedIndex() < 0)
			return;
		// Tab titles must be group names for this lookup to work.
		MXviewGroupData GroupData = httpClt.GroupTable.getGroupDatabyName(topologyTabb.getTitleAt(topologyTabb.getSelectedIndex()));
		if (GroupData != null)
			GroupData.getTopologyView().setScale(iZoom);
	}

	/**
	 * Shows the replayed events of the last Event block (httpClt.REventlist, oldest first) in the
	 * event list, newest on top.
	 */
	public void UpdateRecentEventModel() {
		final Vector<Object[]> Rows = new Vector<Object[]>();
		// The loop runs over a copy, so changes to REventlist during the loop do not disturb it.
		for (MXviewEvent Event : new Vector<MXviewEvent>(httpClt.REventlist)) {
			// the playback parser builds the text of custom events itself
			String Description = Event.Description;
			MXviewEvent.ParseEventDescription(Event);
			if (Description != null && Description.length() > 0)
				Event.Description = Description;
			MXviewDeviceData DeviceData = Event.DeviceID == null ? null : httpClt.DevicesTable.get(Event.DeviceID);
			if (DeviceData != null)
				Event.Device_Alais = DeviceData.getAlias();
			// Any acknowledge time ticks the check box in column 0.
			boolean Acked = Event.AckTime != null && Event.AckTime.length() > 0;
			// Inserting at 0 reverses the oldest-first list, putting the newest on top; the values
			// follow EventTableModel's column order.
			Rows.add(0, new Object[] { Acked, Event.EventID, Event.Source, Event.SourceIp,
					Event.Device_Alais, Event.SeverityDescription, Event.Description, Event.EventTime });
		}
		// Rows are built on the calling thread; the model is changed only on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				RecentEventmodel.setRowCount(0);
				for (Object[] Row : Rows)
					RecentEventmodel.addRow(Row);
			}
		});
	}

	/**
	 * Lists the recorded events; the one picked becomes the event playback by event starts from.
	 */
	public void ShowAllEventsDlg() {
		httpClt.StartConnection(getServerURL() + "/goform/event?action=get", HttpClient.CONNECTION_TYPE_EVENT, false);
		// A picked row is mapped into this copy, not into the live list.
		final Vector<MXviewEvent> Events = new Vector<MXviewEvent>(httpClt.AllEventlist);

		// The columns are ID, time, severity, IP and description.
		DefaultTableModel Model = new DefaultTableModel(new Object[] { StringTable[11][2], StringTable[11][6],
				StringTable[11][4], StringTable[11][3], StringTable[11][5] }, 0) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		for (MXviewEvent Event : Events) {
			MXviewEvent.ParseEventDescription(Event);
			Model.addRow(new Object[] { Event.EventID, Event.EventTime, Event.SeverityDescription, Event.SourceIp, Event.Description });
		}
		final JTable EventTable = new JTable(Model);
		EventTable.setFont(DefaultFont);
		EventTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		Frame[] frames = Frame.getFrames();
		// The dialog is modal: the call returns once an event is picked or the dialog is closed.
		final JDialog EventsDlg = new JDialog(frames.length > 0 ? frames[0] : null, StringTable[11][11], true);
		final Runnable Pick = new Runnable() {
			public void run() {
				int row = EventTable.getSelectedRow();
				if (row < 0)
					return;
				// The view index is converted to a model index, which follows the order of Events.
				int EventID = Events.get(EventTable.convertRowIndexToModel(row)).EventID;
				PlaybackData.SetPlaybackEventID(EventID);
				// play by event
				iplaybackToolbarPanel.playModeCmbBox.setSelectedIndex(1);
				// The text is set after the mode change, because the mode listener also writes
				// PlayMessage.
				PlayMessage.setText(StringTable[75][13] + ": " + EventID);
				EventsDlg.dispose();
			}
		};
		EventTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2)
					Pick.run();
			}
		});
		JButton OKButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
		OKButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Pick.run();
			}
		});
		JButton CancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		CancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EventsDlg.dispose();
			}
		});
		JPanel ButtonPanel = new JPanel();
		ButtonPanel.add(OKButton);
		ButtonPanel.add(CancelButton);

		EventsDlg.getContentPane().add(new JScrollPane(EventTable), BorderLayout.CENTER);
		EventsDlg.getContentPane().add(ButtonPanel, BorderLayout.SOUTH);
		EventsDlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		EventsDlg.setSize(700, 400);
		EventsDlg.setLocationRelativeTo(this);
		EventsDlg.setVisible(true);
	}
}
