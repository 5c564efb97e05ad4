package UI;

import Event.EventTableModel;
import Event.MXviewEvent;
import Event.MXviewEventTable;

import JGO.JGoPenExtend;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewGETConnection;

import RaldeVel.ExecuteActionData;
import RaldeVel.UIBasicParameters;

import Tree.GroupTreeNodePopupMenuActionListener;
import Tree.MXviewDeviceTree;

import UI.control.UISelectionManager;
import UI.process.SaveAllDevicePosition;
import UI.process.SaveAllGroupPosition;
import UI.process.SaveAllLinkPosition;

import com.jidesoft.grid.SortableTable;
import com.jidesoft.tree.TreeUtils;
import com.peldara.net.MXview.comm.eventListener.AvailabilityUpdateTriggerListener;
import com.peldara.net.MXview.comm.eventListener.LicenseUpdateTriggerListener;
import com.peldara.net.MXview.comm.eventListener.TopologyUpdateTriggerListener;
import com.peldara.net.MXview.comm.packet.AvailabilityUpdateUnit;
import com.peldara.net.MXview.comm.packet.LicenseUpdateUnit;
import com.peldara.net.MXview.comm.packet.TopologyUpdateStatusUnit;
import com.peldara.net.MXview.data.DeviceComponent;
import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.data.MXviewLinkData;
import com.peldara.net.MXview.layout.MXviewLayoutFactory;
import com.peldara.net.MXview.node.MXviewNode;
import com.peldara.net.MXview.opcserver.OPCServerDlg;
import com.peldara.net.MXview.treenode.MXviewTreeNode;
import com.peldara.net.MXview.ui.cookie.ScheduleWriteCookie;
import com.peldara.net.MXview.ui.cookie.cookieManager;
import com.peldara.net.MXview.ui.eventListener.MenuActionListener;
import com.peldara.net.MXview.utility.TrafficLinkColor;
import com.peldara.net.MXview.view.MXviewNetworkView;
import com.peldara.net.MXview.visualization.trafficload.TrafficLoadSetting;
import com.nwoods.jgo.JGoOverview;
import com.nwoods.jgo.layout.JGoAutoLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The main window of the client: menus and popups, the device tree with the device detail tree,
 * one topology tab per opened group with the overview, the recent-event table and the status bar.
 * It is created once (getInstance) by the launcher, which calls setApplicationMode, init,
 * setScreenSizeParameters, setParentFrame and start, then shows the content pane in its frame.
 * init reads the preferences, the string table and the topology; start opens the update stream
 * from the server and registers the views, the event table and this window for its messages.
 */
public class MxViewUI extends JApplet implements LicenseUpdateTriggerListener,
		AvailabilityUpdateTriggerListener, TopologyUpdateTriggerListener {

	/**
	 * Set by the constructor, so getInstance returns null until the window is created and the last
	 * one created after that.
	 */
	private static MxViewUI _instance = null;

	public static final int POE_STATUS_HIDE = 0;
	public static final int POE_STATUS_SHOW = 1;
	/** TopologyToolbarPanel.TOPOLOGY_SELECT_MODE (0) or TOPOLOGY_DRAG_MODE (1, pan) */
	public static int TOPOLOGY_HANDLE_MODE = 0;

	/** rows x columns of the string table; the language file fills what it has */
	private static final int STRING_TABLE_ROWS = 100;
	private static final int STRING_TABLE_COLUMNS = 100;
	/** seconds between two writes of the layout cookies */
	private static final int COOKIE_WRITE_INTERVAL = 10;

	// ---- session ----
	public String ServerAddr;
	public String PortNumber;
	/** "http://" or "https://" */
	public String Protocol;
	public String HashCode;
	/** 1 administrator, 2 read only, other values a guest */
	public int Privilege = 2;
	public boolean AppletDestroy = false;
	public String[][] StringTable;
	public Font DefaultFont;
	public HttpClient httpClt;
	public UISelectionManager UIM;
	public ImageLoader IL;
	public cookieManager iCookieManager;
	/** true = editing allowed (administrator) */
	public boolean bEditorMode = false;
	public int MAX_COMMUNITYSTRING_Length = 30;

	// ---- layout ----
	public JSplitPane MainSplit;
	public JSplitPane jSplitPane1;
	public JSplitPane jSplitPane2;
	public JSplitPane jSplitPane3;
	public JSplitPane jSplitPane4;
	public JTabbedPane topologyTabb;
	public JGoOverview TopologyOverview;
	public MXviewDeviceTree Devicelisttree;
	public DefaultTreeModel DevicetreeModel;
	public DefaultMutableTreeNode root;
	public DefaultTreeModel subtreeModel;
	public int DevicePanelZoomSize = 100;
	public JLabel MessageLabel;
	public LicenseLabel licenseLabel;

	// ---- menus ----
	public MenuItemLinkedList MenuItemList;
	public JMenu LinkMenu;
	public JMenu menuConfiguration;
	public JMenu menuDocument;
	public JMenu menuMaintenance;
	public JMenuItem[] menu1item;
	public JMenuItem[] menu2item;
	public JMenuItem AutoTopologyMenuitem;

	// ---- events ----
	public EventTableModel RecentEventmodel;
	public MXviewEventTable _recentTable;

	// ---- discovery, topology jobs, dialogs of other parts ----
	public int DiscoveryPercent = 0;
	public int ProgressCount = 0;
	public boolean bAutoTopology = false;
	public boolean bWizardLLDP = false;
	public Thread AutopologyThread = null;
	public Thread ExecuteLLDPThread = null;
	public boolean trafficViewMode = false;
	/** levels of the traffic load legend (HttpClient.getTrafficLoad_colorSetting); none = the five default ones */
	private Vector<TrafficLoadSetting> TrafficLoadSettings = new Vector<TrafficLoadSetting>();
	public SortableTable _networksortTable;
	public DefaultTableModel ScanNetworkModel;
	public String FirmwareFilePath = "";
	public String PingRecordPath = "";

	private boolean bApplicationMode = false;
	private String NotifyMessage = "";
	private String InvalidPWD = "0";
	private Dimension ScreenSize = null;
	private JFrame ParentFrame = null;
	private JMenuBar MainMenuBar;
	private JPopupMenu ViewPopupMenu;
	private JPopupMenu DeviceNodePopupMenu;
	private JPopupMenu GroupTreeNodePopupMenu;
	private JPopupMenu LinkPopupMenu;
	private JPopupMenu WirelessLinkPopupMenu;
	private PopupMenuItemLinkedList DevicePopupItemList;
	private JLabel CriticalCountLabel;
	private JLabel WarningCountLabel;
	private JLabel InfoCountLabel;
	private JButton AckAllButton;
	private StringBuffer NewDeviceInfo = new StringBuffer();
	private boolean bStarted = false;
	private Timer CookieTimer = null;
	private TimerTask CookieTask = null;
	private Image IconImage = null;

	public MxViewUI() {
		_instance = this;
		// Code without a reference to this window reaches it through UIBasicParameters.MainUI.
		UIBasicParameters.MainUI = this;
	}

	public static MxViewUI getInstance() {
		return _instance;
	}

	// =========================================================================================
	// start-up
	// =========================================================================================

	/**
	 * @param bApplication true when started by the launcher (false = applet in a browser)
	 * @param protocol     "http://" or "https://"
	 * @param notifyMessage login message shown after start ("" = none)
	 * @param invalidPWD   "1" when the account still has its default password
	 */
	public void setApplicationMode(boolean bApplication, String serverIP, String port, String protocol,
			String hash, int privilege, String notifyMessage, String invalidPWD) {
		bApplicationMode = bApplication;
		ServerAddr = serverIP;
		PortNumber = port;
		Protocol = protocol;
		HashCode = hash;
		Privilege = privilege;
		// Null becomes "", so start can call length() without a null check.
		NotifyMessage = notifyMessage == null ? "" : notifyMessage;
		// Null counts as "0", so no default-password warning is shown.
		InvalidPWD = invalidPWD == null ? "0" : invalidPWD;
		// StringTable and DefaultFont are still null at this point; init copies them again once
		// they are loaded.
		SetBasicParameters();
	}

	public boolean isApplicationMode() {
		return bApplicationMode;
	}

	/**
	 * UIBasicParameters holds the same session values for the code that runs without this
	 * window (connections, parsers); they are copied here, in one place.
	 */
	private void SetBasicParameters() {
		UIBasicParameters.ServerAddr = ServerAddr;
		UIBasicParameters.PortNumber = PortNumber;
		UIBasicParameters.Protocol = Protocol;
		UIBasicParameters.HashCode = HashCode;
		UIBasicParameters.StringTable = StringTable;
		UIBasicParameters.DefaultFont = DefaultFont;
		UIBasicParameters.MainUI = this;
	}

	private String getServerURL() {
		return Protocol + ServerAddr + ":" + PortNumber;
	}

	@Override
	public void init() {
		DefaultFont = new Font("Dialog", Font.PLAIN, 12);
		httpClt = HttpClient.getInstance();
		UIM = UISelectionManager.getInstance();
		IL = new ImageLoader();
		// Privilege comes from setApplicationMode, which must run before init; only 1 allows
		// editing.
		bEditorMode = (Privilege == 1);

		// The preferences are read first because they name the language file the string table is
		// loaded from.
		httpClt.StartConnection(getServerURL() + "/goform/preference?action=get",
				HttpClient.CONNECTION_TYPE_PREFERENCE, true);
		StringTable = LoadStringTable(httpClt.PreferenceConfig.lang);
		// Copied again so UIBasicParameters receives the loaded table and the font.
		SetBasicParameters();

		iCookieManager = cookieManager.getInstance();
		// The launcher keeps the layout in local properties, the applet in browser cookies.
		iCookieManager.initial(this, bApplicationMode ? cookieManager.LOCALPROPERTIES : cookieManager.WEBCOOKIE);

		// Builds the trees and the tab pane that the group loading below writes into, and needs
		// the string table for its texts; so it must run between the two.
		BuildMainWindow();

		// topology: groups first (their views hold the devices), then devices, links and PoE
		httpClt.GroupTable.getAllGroupData();
		httpClt.DevicesTable.getAllDeviceData();
		httpClt.LinkTable.getAllLinkData();
		httpClt.DevicesTable.getAllDevice_POEData();
		// Runs after the groups are loaded, because each image goes under its group's view.
		LoadBackgroundImages();
		// Expanded only after every device is in, so each group shows its devices.
		TreeUtils.expandAll(Devicelisttree, true);

		httpClt.GetTalLicense();
		// licenseLabel exists only once BuildMainWindow has run.
		licenseLabel.setLicense(httpClt.clsAllLicense.DevicesUsed, httpClt.clsAllLicense.TalDevicesLimit);
		// what the security view and the traffic load view colour the map with
		httpClt.getSecurityViewProfile();
		httpClt.getTrafficLoad_colorSetting();

		RecentEventmodel.showUnackedLastTwentyEvents();
		httpClt.GetEventCount();
		httpClt.SetAllEvnetCount();

		// Needs the groups loaded, because the cookies name groups by id and ids not in the table
		// are skipped.
		RestoreLayoutFromCookies();
		MenuItemList.initialMenu();
	}

	public void setScreenSizeParameters(Dimension size) {
		ScreenSize = size;
		// Without a screen size the split panes keep their default divider positions.
		if (size == null)
			return;
		// defaults; start() puts back the positions the user left at the last exit
		MainSplit.setDividerLocation((int) (size.height * 0.62));
		// At least 200 pixels for the trees; e.g. a screen 1920 wide gives 320.
		jSplitPane1.setDividerLocation(Math.max(200, size.width / 6));
		jSplitPane2.setDividerLocation((int) (size.height * 0.40));
		jSplitPane3.setDividerLocation((int) (size.height * 0.25));
		jSplitPane4.setDividerLocation((int) (size.width * 0.80));
	}

	/**
	 * The launcher only shows the content pane, so the menu bar goes to its frame; closing the
	 * frame stores the layout first.
	 */
	public void setParentFrame(JFrame frame) {
		ParentFrame = frame;
		if (frame == null)
			return;
		// An applet sets its own menu bar in BuildMainWindow; under the launcher the bar goes on
		// the frame here.
		frame.setJMenuBar(MainMenuBar);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Writes the layout one last time on close. CookieTask stays null until start has
				// run, and AppletDestroy stops a second write.
				if (CookieTask != null && !AppletDestroy)
					CookieTask.run();
				AppletDestroy = true;
			}
		});
	}

	/**
	 * Starts the update stream: the thread holding the connection to /goform/trigger (and
	 * reconnecting), the consumer handing its messages to TriggerClassifier, and the listeners
	 * of those messages: every topology view, the recent-event table and this window.
	 */
	@Override
	public void start() {
		// An applet's start can be called again; the listeners and the update thread must be set
		// up only once.
		if (bStarted)
			return;
		// Set before the views are registered, so groups added from now on register themselves in
		// AdditionalProcessForAddGroupView.
		bStarted = true;

		TriggerMessageConsumer Consumer = TriggerMessageConsumer.getInstance();
		// Registers the views of the groups loaded in init.
		Enumeration<String> e = httpClt.GroupTable.keys();
		while (e.hasMoreElements()) {
			MXviewGroupData GroupData = httpClt.GroupTable.get(e.nextElement());
			if (GroupData != null)
				RegisterViewListeners(GroupData.getTopologyView());
		}
		Consumer.addEventAckTriggerListener(_recentTable);
		Consumer.addLicenseUpdateListener(this);
		Consumer.addAvailabilityUpdateListener(this);
		Consumer.addTopologyUpdateListener(this);
		// All listeners are added before the consumer starts, so the first messages already reach
		// them.
		Consumer.start();
		// The thread holding the trigger connection starts after the consumer that takes its
		// messages.
		new thread.TriggerUpdateThread().start();

		CookieTask = new TimerTask() {
			private ScheduleWriteCookie Writer = new ScheduleWriteCookie(iCookieManager);

			@Override
			public void run() {
				// The view positions are stored first, because they are among the values the
				// writer saves.
				KeepViewPositions();
				Writer.run();
			}
		};
		// A daemon timer, so it does not keep the JVM alive after the window closes. The first
		// write comes after 10 s, then every 10 s.
		CookieTimer = new Timer("layout cookies", true);
		CookieTimer.schedule(CookieTask, COOKIE_WRITE_INTERVAL * 1000L, COOKIE_WRITE_INTERVAL * 1000L);

		// Queued to the event thread, so it runs after the launcher has set its default dividers
		// and shown the frame; the saved positions then replace those defaults.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				RestoreDividersFromCookies();
				if (NotifyMessage.length() > 0)
					// the launcher hands the login message over HTML-escaped
					JOptionPane.showMessageDialog(MxViewUI.this, "<html>" + NotifyMessage + "</html>", "MXview",
							JOptionPane.INFORMATION_MESSAGE);
				// Warns only for "1"; setApplicationMode turns null into "0".
				if ("1".equals(InvalidPWD))
					JOptionPane.showMessageDialog(MxViewUI.this, StringTable[98][12], "MXview", JOptionPane.WARNING_MESSAGE);
			}
		});
	}

	private void RegisterViewListeners(MXviewNetworkView View) {
		// Only NetworkView takes position and PoE messages; other view types are not registered.
		if (!(View instanceof NetworkView))
			return;
		NetworkView nv = (NetworkView) View;
		TriggerMessageConsumer Consumer = TriggerMessageConsumer.getInstance();
		Consumer.addDevicePositionUpdateListener(nv);
		Consumer.addGroupPositionUpdateListener(nv);
		Consumer.addLinkPositionUpdateListener(nv);
		Consumer.addPoeStatusUpdateListener(nv);
	}

	/**
	 * The counterpart of RegisterViewListeners, so a deleted group's view stops receiving
	 * messages.
	 */
	private void UnregisterViewListeners(MXviewNetworkView View) {
		if (!(View instanceof NetworkView))
			return;
		NetworkView nv = (NetworkView) View;
		TriggerMessageConsumer Consumer = TriggerMessageConsumer.getInstance();
		Consumer.removeDevicePositionUpdateListener(nv);
		Consumer.removeGroupPositionUpdateListener(nv);
		Consumer.removeLinkPositionUpdateListener(nv);
		Consumer.removePoeStatusUpdateListener(nv);
	}

	/**
	 * Reads the language file /languages/&lt;lang&gt; from the server: UTF-8 lines "row,column=text"
	 * ("\n" in the text is a line break; lines starting with # and blank lines are skipped).
	 * Entries the file lacks stay "".
	 */
	private String[][] LoadStringTable(String lang) {
		// Every cell starts as "", so a missing entry shows as empty text and callers can call
		// String methods on it.
		String[][] Table = new String[STRING_TABLE_ROWS][STRING_TABLE_COLUMNS];
		for (int i = 0; i < STRING_TABLE_ROWS; i++)
			for (int j = 0; j < STRING_TABLE_COLUMNS; j++)
				Table[i][j] = "";
		if (lang == null || lang.trim().isEmpty())
			lang = "English.txt";
		BufferedReader reader = null;
		try {
			URLConnection Connection = new URL(getServerURL() + "/languages/" + lang.trim()).openConnection();
			// 10 s limits for connecting and for each read. On a timeout the table keeps what was
			// read so far.
			Connection.setConnectTimeout(10000);
			Connection.setReadTimeout(10000);
			// Decoded as UTF-8 whatever the platform's default encoding is.
			reader = new BufferedReader(new InputStreamReader(Connection.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// A UTF-8 byte order mark decodes as U+FEFF at the start of the first line; it is
				// dropped so the row number parses.
				if (line.startsWith("\uFEFF"))
					line = line.substring(1);
				if (line.trim().isEmpty() || line.startsWith("#"))
					continue;
				int eq = line.indexOf('=');
				int comma = line.indexOf(',');
				// The line needs "row,column=" before the text; a comma after the '=' belongs to
				// the text, e.g. "5,2=a,b" is row 5, column 2, text "a,b".
				if (eq < 0 || comma < 0 || comma > eq)
					continue;
				try {
					int row = Integer.parseInt(line.substring(0, comma).trim());
					int col = Integer.parseInt(line.substring(comma + 1, eq).trim());
					// Cells outside the fixed 100 x 100 table are dropped without an error.
					if (row >= 0 && row < STRING_TABLE_ROWS && col >= 0 && col < STRING_TABLE_COLUMNS)
						Table[row][col] = line.substring(eq + 1).replace("\\n", "\n");
				} catch (NumberFormatException NFE) {
					System.out.println("language file: bad line " + line);
				}
			}
		} catch (Exception ex) {
			System.out.println("language file " + lang + " could not be read: " + ex);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ex) {
				}
			}
		}
		return Table;
	}

	// =========================================================================================
	// main window
	// =========================================================================================

	private void BuildMainWindow() {
		// device tree (its root becomes the root group's tree node) and the device detail tree
		DevicetreeModel = new DefaultTreeModel(new DefaultMutableTreeNode(""));
		Devicelisttree = new MXviewDeviceTree(DevicetreeModel);
		// The detail tree's root; createSubcomponent refills it for each device.
		root = new DefaultMutableTreeNode("");
		subtreeModel = new DefaultTreeModel(root);
		JTree DetailTree = new JTree(subtreeModel);
		DetailTree.setFont(DefaultFont);
		// The root holds the device IP and stays hidden; its children are the rows shown.
		DetailTree.setRootVisible(false);
		DetailTree.setShowsRootHandles(true);
		// a property of the device ("name : value") becomes a custom event rule or a custom OPC tag
		final com.peldara.net.MXview.ui.popup.DevicePropertiesTreePopupMenu PropertiesPopup = new com.peldara.net.MXview.ui.popup.DevicePropertiesTreePopupMenu();
		ActionListener PropertiesHandler = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Rows read "name : value". The rule takes the part before " : ", or the whole
				// text when there is no " : ".
				String Label = String.valueOf(DetailTree.getLastSelectedPathComponent());
				// The command is the item's text, so only the item titled StringTable[85][0] opens
				// the event rule dialog; any other item opens the OPC tag dialog.
				javax.swing.JDialog Dlg = e.getActionCommand().equals(StringTable[85][0]) ? new Event.CustomEventDialog(ParentFrame, true)
						: new com.peldara.net.MXview.opcserver.CustomOPCDialog(ParentFrame, true);
				// Only the content pane's direct children are searched for the rule list.
				for (Component c : Dlg.getContentPane().getComponents())
					if (c instanceof PreferenceDialog.CustomMonitorItemInterface)
						((PreferenceDialog.CustomMonitorItemInterface) c).addRule(Label.contains(" : ") ? Label.substring(0, Label.indexOf(" : ")) : Label);
				Dlg.setIconImage(getIconImg());
				Dlg.setLocationRelativeTo(MxViewUI.this);
				Dlg.setVisible(true);
			}
		};
		// The cast requires that the popup holds only menu items.
		for (Component c : PropertiesPopup.getComponents())
			((JMenuItem) c).addActionListener(PropertiesHandler);
		DetailTree.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseReleased(java.awt.event.MouseEvent e) {
				TreePath Path = DetailTree.getPathForLocation(e.getX(), e.getY());
				// Checked on release, which is where Windows reports the popup trigger; a click
				// away from any row does nothing.
				if (e.isPopupTrigger() && Path != null) {
					// The row is selected first, so the handler reads the clicked row.
					DetailTree.setSelectionPath(Path);
					PropertiesPopup.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});

		topologyTabb = new JTabbedPane();
		topologyTabb.setFont(DefaultFont);
		topologyTabb.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Component c = topologyTabb.getSelectedComponent();
				// The overview follows the selected tab. Any other component in the tab pane is
				// ignored, and so are changes before the overview exists.
				if (c instanceof MXviewNetworkView && TopologyOverview != null) {
					TopologyOverview.setObserved((MXviewNetworkView) c);
					TopologyOverview.repaint();
				}
			}
		});
		TopologyOverview = new JGoOverview();

		JPanel TopologyPanel = new JPanel(new BorderLayout());
		TopologyPanel.add(new TopologyToolbarPanel(TOPOLOGY_HANDLE_MODE), BorderLayout.NORTH);
		TopologyPanel.add(topologyTabb, BorderLayout.CENTER);

		jSplitPane3 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(Devicelisttree), new JScrollPane(DetailTree));
		jSplitPane2 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, jSplitPane3, TopologyOverview);
		jSplitPane1 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, jSplitPane2, TopologyPanel);
		// 0.6: the device trees get 60 % of any extra height and the overview the rest.
		jSplitPane2.setResizeWeight(0.6);
		jSplitPane3.setResizeWeight(0.6);

		// recent events with the counters and "acknowledge all"
		RecentEventmodel = new EventTableModel();
		RecentEventmodel.setupColumns();
		_recentTable = new MXviewEventTable(RecentEventmodel);
		_recentTable.setFont(DefaultFont);
		JPanel CountPanel = new JPanel();
		CountPanel.setLayout(new javax.swing.BoxLayout(CountPanel, javax.swing.BoxLayout.Y_AXIS));
		CriticalCountLabel = new JLabel();
		WarningCountLabel = new JLabel();
		InfoCountLabel = new JLabel();
		for (JLabel l : new JLabel[] { CriticalCountLabel, WarningCountLabel, InfoCountLabel }) {
			l.setFont(DefaultFont);
			l.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
			CountPanel.add(l);
		}
		// The counters show 0 until the first counts arrive.
		UpdateEventCounts("0", "0", "0");
		AckAllButton = new JButton(StringTable[98][11]);
		AckAllButton.setFont(DefaultFont);
		AckAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// on the event thread, where the table paints: the reload empties its rows before
				// it tells the table
				EventTableModel.AckAllEvents(RecentEventmodel, _recentTable);
			}
		});
		JPanel AckPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		AckPanel.add(AckAllButton);
		CountPanel.add(AckPanel);
		// which events the table shows: the views of EventTableModel (see ShowEventView)
		final javax.swing.JComboBox<String> EventViewCombo = new javax.swing.JComboBox<String>(new String[] {
				StringTable[45][12], StringTable[45][13], StringTable[45][11], StringTable[45][14], StringTable[45][15],
				StringTable[45][16], StringTable[45][17], StringTable[45][18] });
		EventViewCombo.setFont(DefaultFont);
		EventViewCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ShowEventView(EventViewCombo.getSelectedIndex());
			}
		});
		JPanel ViewPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		ViewPanel.add(EventViewCombo);
		CountPanel.add(ViewPanel);
		jSplitPane4 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(_recentTable), CountPanel);
		// 1.0: the event table takes all extra width and the counters keep their size.
		jSplitPane4.setResizeWeight(1.0);

		MainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, jSplitPane1, jSplitPane4);
		// 0.8: the maps get 80 % of any extra height and the event table the rest.
		MainSplit.setResizeWeight(0.8);

		// status bar
		MessageLabel = new JLabel(" ");
		MessageLabel.setFont(DefaultFont);
		licenseLabel = new LicenseLabel();
		licenseLabel.setFont(DefaultFont);
		JPanel StatusBar = new JPanel(new BorderLayout());
		StatusBar.setBorder(BorderFactory.createEtchedBorder());
		StatusBar.add(MessageLabel, BorderLayout.CENTER);
		StatusBar.add(licenseLabel, BorderLayout.EAST);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(MainSplit, BorderLayout.CENTER);
		getContentPane().add(StatusBar, BorderLayout.SOUTH);

		BuildMenus();
		BuildPopupMenus();
		// Under the launcher, setParentFrame puts the bar on the frame instead.
		if (!bApplicationMode)
			setJMenuBar(MainMenuBar);
	}

	/**
	 * Each item's bits of PrivilegedMenuItem combine who may use it, what it applies to and
	 * whether several selected objects are allowed.
	 */
	private static final long GUEST = PrivilegedMenuItem.ACCOUNT_GUEST;
	private static final long ADMIN = PrivilegedMenuItem.ACCOUNT_ADMINISTRATOR;
	private static final long MULTI = PrivilegedMenuItem.ALLOW_MULTIPLE_SELECTION;
	/**
	 * General items do not depend on the selection, so they always carry MULTI.
	 */
	private static final long GENERAL = PrivilegedMenuItem.TYPE_GENERAL | MULTI;
	private static final long DEVICE = PrivilegedMenuItem.TYPE_DEVICE;
	private static final long LINK = PrivilegedMenuItem.TYPE_LINK;

	/**
	 * Each item's text is its StringTable entry, which is also the command the handler
	 * compares. Rows of a menu: {row, column, authority bits of PrivilegedMenuItem}.
	 */
	private void BuildMenus() {
		MainMenuBar = new JMenuBar();
		MenuItemList = new MenuItemLinkedList(this);
		ActionListener Handler = new MenuActionListener();

		JMenu menuFile = AddMenu(StringTable[98][0]);
		AddItems(menuFile, Handler, new long[][] {
				{ 1, 0, ADMIN | GENERAL }, { 1, 1, GUEST | GENERAL }, { 1, 7, ADMIN | GENERAL },
				{ 1, 5, GUEST | GENERAL }, { 1, 8, ADMIN | GENERAL }, { 1, 9, GUEST | GENERAL },
				{ 0, 7, GUEST | GENERAL }, { 1, 6, GUEST | GENERAL } });

		JMenu menuEdit = AddMenu(StringTable[98][1]);
		AddItems(menuEdit, Handler, new long[][] {
				{ 2, 3, ADMIN | DEVICE | PrivilegedMenuItem.DEVICE_UNKNOWN | MULTI },
				{ 2, 9, ADMIN | GENERAL },
				{ 3, 31, GUEST | DEVICE | PrivilegedMenuItem.DEVICE_UNKNOWN | MULTI },
				{ 3, 32, ADMIN | GENERAL },
				{ 3, 4, ADMIN | DEVICE | PrivilegedMenuItem.DEVICE_UNKNOWN | MULTI },
				{ 3, 23, ADMIN | DEVICE | PrivilegedMenuItem.DEVICE_UNKNOWN } });

		JMenu menuView = AddMenu(StringTable[98][2]);
		menu2item = AddItems(menuView, Handler, new long[][] {
				{ 13, 2, ADMIN | GENERAL }, { 13, 3, ADMIN | GENERAL }, { 4, 4, GUEST | GENERAL },
				{ 13, 0, ADMIN | GENERAL }, { 13, 5, ADMIN | GENERAL }, { 4, 2, ADMIN | GENERAL },
				{ 4, 3, GUEST | GENERAL }, { 3, 30, GUEST | DEVICE | PrivilegedMenuItem.DEVICE_UNKNOWN },
				{ 3, 24, GUEST | GENERAL } });
		// Index 0 is the {13, 2} row; reordering those rows changes which item AutoTopology
		// disables.
		AutoTopologyMenuitem = menu2item[0];

		menuConfiguration = AddMenu(StringTable[98][3]);
		AddItems(menuConfiguration, Handler, new long[][] {
				{ 3, 1, GUEST | DEVICE | PrivilegedMenuItem.DEVICE_UNKNOWN },
				{ 14, 7, GUEST | GENERAL },
				{ 3, 0, ADMIN | DEVICE | PrivilegedMenuItem.DEVICE_MOXA },
				{ 18, 0, ADMIN | DEVICE | PrivilegedMenuItem.DEVICE_MOXA },
				{ 3, 12, ADMIN | DEVICE | PrivilegedMenuItem.DEVICE_MOXA },
				{ 3, 29, ADMIN | DEVICE | PrivilegedMenuItem.DEVICE_UNKNOWN },
				{ 3, 25, GUEST | DEVICE | PrivilegedMenuItem.DEVICE_SNMP },
				{ 86, 9, GUEST | DEVICE | PrivilegedMenuItem.DEVICE_MOXA_ROUTER } });

		menuMaintenance = AddMenu(StringTable[98][4]);
		menu1item = AddItems(menuMaintenance, Handler, new long[][] {
				{ 3, 3, GUEST | DEVICE | PrivilegedMenuItem.DEVICE_UNKNOWN | MULTI },
				{ 3, 20, GUEST | DEVICE | PrivilegedMenuItem.DEVICE_UNKNOWN },
				{ 3, 2, GUEST | DEVICE | PrivilegedMenuItem.DEVICE_ICMP },
				{ 3, 22, GUEST | DEVICE | PrivilegedMenuItem.DEVICE_ICMP },
				{ 3, 13, ADMIN | DEVICE | PrivilegedMenuItem.DEVICE_MOXA },
				{ 3, 19, ADMIN | DEVICE | PrivilegedMenuItem.DEVICE_MOXA },
				{ 3, 15, GUEST | GENERAL }, { 4, 7, ADMIN | GENERAL },
				{ 3, 26, GUEST | GENERAL }, { 3, 27, ADMIN | GENERAL }, { 3, 28, ADMIN | GENERAL },
				{ 3, 33, GUEST | DEVICE | PrivilegedMenuItem.DEVICE_UNKNOWN | MULTI },
				{ 3, 38, GUEST | DEVICE | PrivilegedMenuItem.DEVICE_MOXA } });

		menuDocument = AddMenu(StringTable[98][5]);
		AddItems(menuDocument, Handler, new long[][] {
				{ 3, 6, ADMIN | DEVICE | PrivilegedMenuItem.DEVICE_UNKNOWN },
				{ 3, 7, GUEST | DEVICE | PrivilegedMenuItem.DEVICE_UNKNOWN } });

		LinkMenu = AddMenu(StringTable[98][6]);
		AddItems(LinkMenu, Handler, new long[][] {
				{ 58, 0, ADMIN | LINK | PrivilegedMenuItem.LINK_GROUP | MULTI },
				{ 58, 2, ADMIN | LINK | PrivilegedMenuItem.LINK_GENERAL },
				{ 3, 16, GUEST | LINK | PrivilegedMenuItem.LINK_GENERAL },
				{ 3, 17, GUEST | LINK | PrivilegedMenuItem.LINK_GENERAL },
				{ 97, 5, ADMIN | LINK | PrivilegedMenuItem.LINK_GENERAL } });

		JMenu menuEvent = AddMenu(StringTable[98][7]);
		AddItems(menuEvent, Handler, new long[][] {
				{ 5, 0, GUEST | GENERAL }, { 4, 5, GUEST | DEVICE | PrivilegedMenuItem.DEVICE_UNKNOWN },
				{ 5, 1, ADMIN | GENERAL }, { 5, 2, ADMIN | GENERAL }, { 5, 3, GUEST | GENERAL } });

		JMenu menuTools = AddMenu(StringTable[98][8]);
		AddItems(menuTools, Handler, new long[][] {
				{ 6, 5, ADMIN | GENERAL }, { 6, 6, ADMIN | GENERAL }, { 6, 4, ADMIN | GENERAL },
				{ 6, 1, ADMIN | GENERAL }, { 6, 7, ADMIN | GENERAL }, { 6, 2, ADMIN | GENERAL },
				{ 6, 8, ADMIN | GENERAL }, { 6, 9, ADMIN | GENERAL } });

		JMenu menuReport = AddMenu(StringTable[98][9]);
		AddItems(menuReport, Handler, new long[][] { { 78, 0, GUEST | GENERAL }, { 78, 2, GUEST | GENERAL } });

		JMenu menuHelp = AddMenu(StringTable[98][10]);
		AddItems(menuHelp, Handler, new long[][] { { 10, 2, GUEST | GENERAL }, { 10, 3, GUEST | GENERAL } });
	}

	private JMenu AddMenu(String Title) {
		JMenu Menu = new JMenu(Title);
		Menu.setFont(DefaultFont);
		MainMenuBar.add(Menu);
		return Menu;
	}

	private JMenuItem[] AddItems(JMenu Menu, ActionListener Handler, long[][] Items) {
		JMenuItem[] Added = new JMenuItem[Items.length];
		for (int i = 0; i < Items.length; i++) {
			// The long values are cast back to int to index the string table; the third value
			// holds the authority bits.
			PrivilegedMenuItem Item = new PrivilegedMenuItem(StringTable[(int) Items[i][0]][(int) Items[i][1]], Items[i][2]);
			Item.setFont(DefaultFont);
			if (Handler != null)
				Item.addActionListener(Handler);
			Menu.add(Item);
			MenuItemList.add(Item);
			Added[i] = Item;
		}
		return Added;
	}

	private void BuildPopupMenus() {
		ActionListener MenuHandler = new MenuActionListener();

		// empty map space or the background image
		ViewPopupMenu = new JPopupMenu();
		// Plain items without authority bits, so they are not kept in a privilege list.
		AddPopupItems(ViewPopupMenu, new ViewPopupMenuActionListener(),
				new int[][] { { 13, 0 }, { 13, 5 }, { 13, 1 }, { 13, 2 }, { 13, 3 }, { 71, 11 } });

		// a device, on the map or in the tree
		DeviceNodePopupMenu = new JPopupMenu();
		ActionListener NodeHandler = new NodePopupMenuActionListener(this);
		JMenu DevicePopupDocument = new JMenu(StringTable[98][5]);
		JMenu DevicePopupMaintenance = new JMenu(StringTable[98][4]);
		JMenu DevicePopupConfiguration = new JMenu(StringTable[98][3]);
		DevicePopupItemList = new PopupMenuItemLinkedList(DevicePopupDocument, DevicePopupMaintenance, DevicePopupConfiguration);
		AddPopupItems(DeviceNodePopupMenu, DevicePopupItemList, NodeHandler, new long[][] {
				{ 3, 1, GUEST | DEVICE | PrivilegedMenuItem.DEVICE_UNKNOWN },
				{ 4, 5, GUEST | DEVICE | PrivilegedMenuItem.DEVICE_UNKNOWN },
				{ 2, 3, ADMIN | DEVICE | PrivilegedMenuItem.DEVICE_UNKNOWN | MULTI },
				{ 3, 23, ADMIN | DEVICE | PrivilegedMenuItem.DEVICE_UNKNOWN },
				{ 3, 4, ADMIN | DEVICE | PrivilegedMenuItem.DEVICE_UNKNOWN | MULTI } });
		AddPopupItems(DevicePopupConfiguration, DevicePopupItemList, NodeHandler, new long[][] {
				{ 3, 0, ADMIN | DEVICE | PrivilegedMenuItem.DEVICE_MOXA },
				{ 3, 11, ADMIN | DEVICE | PrivilegedMenuItem.DEVICE_MOXA },
				{ 3, 12, ADMIN | DEVICE | PrivilegedMenuItem.DEVICE_MOXA },
				{ 86, 9, GUEST | DEVICE | PrivilegedMenuItem.DEVICE_MOXA_ROUTER } });
		AddPopupItems(DevicePopupMaintenance, DevicePopupItemList, NodeHandler, new long[][] {
				{ 3, 3, GUEST | DEVICE | PrivilegedMenuItem.DEVICE_UNKNOWN | MULTI },
				{ 3, 20, GUEST | DEVICE | PrivilegedMenuItem.DEVICE_UNKNOWN },
				{ 3, 2, GUEST | DEVICE | PrivilegedMenuItem.DEVICE_ICMP },
				{ 3, 22, GUEST | DEVICE | PrivilegedMenuItem.DEVICE_ICMP },
				{ 3, 19, ADMIN | DEVICE | PrivilegedMenuItem.DEVICE_MOXA } });
		AddPopupItems(DevicePopupDocument, DevicePopupItemList, NodeHandler, new long[][] {
				{ 3, 6, ADMIN | DEVICE | PrivilegedMenuItem.DEVICE_UNKNOWN },
				{ 3, 7, GUEST | DEVICE | PrivilegedMenuItem.DEVICE_UNKNOWN } });
		for (JMenu m : new JMenu[] { DevicePopupConfiguration, DevicePopupMaintenance, DevicePopupDocument }) {
			m.setFont(DefaultFont);
			DeviceNodePopupMenu.add(m);
		}
		DeviceNodePopupMenu.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// Refreshed every time the popup opens, so it reflects the selection at that
				// moment.
				DevicePopupItemList.refreshMenu();
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}

			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});

		// a group, on the map or in the tree
		GroupTreeNodePopupMenu = new JPopupMenu();
		AddPopupItems(GroupTreeNodePopupMenu, new GroupTreeNodePopupMenuActionListener(),
				new int[][] { { 29, 4 }, { 71, 3 }, { 71, 4 } });

		// links
		LinkPopupMenu = new JPopupMenu();
		AddPopupItems(LinkPopupMenu, MenuHandler,
				new int[][] { { 58, 0 }, { 58, 2 }, { 3, 16 }, { 3, 17 }, { 97, 5 } });
		WirelessLinkPopupMenu = new JPopupMenu();
		AddPopupItems(WirelessLinkPopupMenu, MenuHandler, new int[][] { { 58, 0 }, { 97, 5 } });
	}

	/**
	 * Plain items, for popups whose entries carry no authority bits.
	 */
	private void AddPopupItems(JPopupMenu Menu, ActionListener Handler, int[][] Items) {
		for (int[] it : Items) {
			JMenuItem Item = new JMenuItem(StringTable[it[0]][it[1]]);
			Item.setFont(DefaultFont);
			if (Handler != null)
				Item.addActionListener(Handler);
			Menu.add(Item);
		}
	}

	/**
	 * Privileged items, also added to List. Menu may be a JPopupMenu or one of its JMenu submenus.
	 */
	@SuppressWarnings("unchecked")
	private void AddPopupItems(javax.swing.JComponent Menu, PopupMenuItemLinkedList List, ActionListener Handler, long[][] Items) {
		for (long[] it : Items) {
			PrivilegedMenuItem Item = new PrivilegedMenuItem(StringTable[(int) it[0]][(int) it[1]], it[2]);
			Item.setFont(DefaultFont);
			if (Handler != null)
				Item.addActionListener(Handler);
			Menu.add(Item);
			List.add(Item);
		}
	}

	public JPopupMenu getViewPopupMenu() {
		return ViewPopupMenu;
	}

	public JPopupMenu getDeviceNodePopupMenu() {
		return DeviceNodePopupMenu;
	}

	public JPopupMenu getGroupTreeNodePopupMenu() {
		return GroupTreeNodePopupMenu;
	}

	public JPopupMenu getLinkPopupMenu() {
		return LinkPopupMenu;
	}

	public JPopupMenu getWirelessLinkPopupMenu() {
		return WirelessLinkPopupMenu;
	}

	public static ImageIcon createImageIcon(String path, String description) {
		// Resolved relative to this class's package. A missing resource returns null, which
		// callers must handle.
		URL imgURL = MxViewUI.class.getResource(path);
		if (imgURL != null) {
			return new ImageIcon(imgURL, description);
		} else {
			System.err.println("Couldn't find file: " + path);
			return null;
		}
	}

	public Image getIconImg() {
		// Loaded once and kept. Toolkit.getImage loads lazily, so a missing resource gives no
		// error here.
		if (IconImage == null)
			IconImage = Toolkit.getDefaultToolkit().getImage(MxViewUI.class.getResource("images/mxview_small.gif"));
		return IconImage;
	}

	public void setMessageLabel(String Message) {
		MessageLabel.setText(Message);
	}

	public int getDividerLocation_MainSplit() {
		return MainSplit.getDividerLocation();
	}

	public int getDividerLocation_SplitPane1() {
		return jSplitPane1.getDividerLocation();
	}

	public int getDividerLocation_SplitPane2() {
		return jSplitPane2.getDividerLocation();
	}

	public int getDividerLocation_SplitPane3() {
		return jSplitPane3.getDividerLocation();
	}

	public int getDividerLocation_SplitPane4() {
		return jSplitPane4.getDividerLocation();
	}

	// =========================================================================================
	// groups and their tabs
	// =========================================================================================

	/**
	 * Called by GroupHashTable for every new group after its node is placed: the root group's
	 * tree node becomes the root of the device tree and its map the first tab; a group added
	 * while running gets its view registered for the update messages.
	 */
	public void AdditionalProcessForAddGroupView(String GroupID) {
		final MXviewGroupData GroupData = httpClt.GroupTable.get(GroupID);
		if (GroupData == null)
			return;
		// Group "0" is the root group; its tree node replaces the empty placeholder root set in
		// BuildMainWindow.
		if (GroupData.Group_ID.equals("0")) {
			DevicetreeModel.setRoot(GroupData.getGroupTreeNode());
			// The root map becomes a tab only when no tab is open yet.
			if (topologyTabb.getTabCount() == 0)
				OpenGroupTab(GroupData);
		}
		// Before start, the loop in start registers the view; this covers groups added while
		// running.
		if (bStarted)
			RegisterViewListeners(GroupData.getTopologyView());
	}

	/**
	 * Called by GroupHashTable when the server deleted a group: its tab, its node in the parent's
	 * map, its tree node and its table entry go.
	 */
	public void DeleteGroupView(String GroupID) {
		final MXviewGroupData GroupData = httpClt.GroupTable.get(GroupID);
		if (GroupData == null)
			return;
		// Tabs are matched by view rather than by title.
		for (int i = 0; i < topologyTabb.getTabCount(); i++) {
			if (topologyTabb.getComponentAt(i) == GroupData.getTopologyView()) {
				topologyTabb.remove(i);
				break;
			}
		}
		UnregisterViewListeners(GroupData.getTopologyView());
		MXviewGroupData ParentGroupData = httpClt.GroupTable.get(GroupData.parentID);
		if (GroupData.getGroupNode() != null) {
			GroupData.getGroupNode().clear();
			if (ParentGroupData != null && ParentGroupData.myForegroundLayer != null)
				ParentGroupData.myForegroundLayer.getDocument().removeObject(GroupData.getGroupNode());
		}
		if (GroupData.getGroupTreeNode() != null && GroupData.getGroupTreeNode().getParent() != null) {
			GroupData.getGroupTreeNode().removeFromParent();
			DevicetreeModel.reload();
		}
		// Removed from the table last, because the steps above still look up the group and its
		// parent.
		httpClt.GroupTable.remove(GroupID);
		Devicelisttree.repaint();
	}

	/**
	 * Opens (or selects) the tab of a group; tabs are titled with the group name.
	 */
	private void OpenGroupTab(MXviewGroupData GroupData) {
		// An already open view is only selected, so each view sits in at most one tab; a Swing
		// component can have only one parent.
		for (int i = 0; i < topologyTabb.getTabCount(); i++) {
			if (topologyTabb.getComponentAt(i) == GroupData.getTopologyView()) {
				topologyTabb.setSelectedIndex(i);
				return;
			}
		}
		topologyTabb.addTab(GroupData.Group_Name, GroupData.getTopologyView());
		topologyTabb.setTabComponentAt(topologyTabb.getTabCount() - 1, new ButtonTabComponent(topologyTabb));
		topologyTabb.setSelectedIndex(topologyTabb.getTabCount() - 1);
		// Set directly, since the change listener ignores the call while the overview does not
		// exist yet.
		TopologyOverview.setObserved(GroupData.getTopologyView());
	}

	/**
	 * "Open Map": asks which map (group) to show and opens its tab, or selects the tab when it is
	 * open.
	 */
	public void OpenItem_actionPerformed(ActionEvent e) {
		Vector<String> Names = new Vector<String>();
		Enumeration<String> Keys = httpClt.GroupTable.keys();
		while (Keys.hasMoreElements()) {
			MXviewGroupData GroupData = httpClt.GroupTable.get(Keys.nextElement());
			// Only groups that have a view can be opened.
			if (GroupData != null && GroupData.getTopologyView() != null)
				Names.add(GroupData.Group_Name);
		}
		Collections.sort(Names);
		int Selected = topologyTabb.getSelectedIndex();
		Object Choice = JOptionPane.showInputDialog(this, StringTable[81][10], StringTable[1][1],
				JOptionPane.QUESTION_MESSAGE, null, Names.toArray(), Selected < 0 ? null : topologyTabb.getTitleAt(Selected));
		// Null means the user cancelled.
		if (Choice == null)
			return;
		// Maps are found by group name, as tab titles are everywhere in this class.
		MXviewGroupData GroupData = httpClt.GroupTable.getGroupDatabyName(Choice.toString());
		if (GroupData != null)
			OpenGroupTab(GroupData);
	}

	/**
	 * Selects every device of the device tree and takes that selection into UISelectionManager
	 * (the devices handed to the snapshot tool).
	 */
	public void selectAllDevices() {
		Vector<TreePath> Paths = new Vector<TreePath>();
		Enumeration<?> Nodes = ((DefaultMutableTreeNode) DevicetreeModel.getRoot()).depthFirstEnumeration();
		while (Nodes.hasMoreElements()) {
			Object Node = Nodes.nextElement();
			// dataType 0 marks a device node, so groups are left out of the selection.
			if (Node instanceof MXviewTreeNode && ((MXviewTreeNode) Node).getdataType() == 0)
				Paths.add(new TreePath(((MXviewTreeNode) Node).getPath()));
		}
		Devicelisttree.setSelectionPaths(Paths.toArray(new TreePath[0]));
		UIM.refreshSelectionData(Devicelisttree, UISelectionManager.SELECTION_TREE);
	}

	/**
	 * Tools > OPC Server: the server's OPC server switch.
	 */
	public void CreateOPCServerDlg() {
		Frame frames[] = Frame.getFrames();
		// The process's first frame owns the dialog, so at least one frame must exist.
		OPCServerDlg Dialog = new OPCServerDlg(frames[0], true);
		Dialog.setTitle(StringTable[81][11]);
		Dialog.setIconImage(getIconImg());
		Dialog.setLocationRelativeTo(null);
		Dialog.setResizable(false);
		Dialog.setVisible(true);
	}

	/**
	 * Asks the server to delete a group; the group goes from the maps when the server's update
	 * arrives.
	 */
	public void remove_group(String GroupID) {
		MXviewCGIVars CGIvars = new MXviewCGIVars("group", "delete", 10000);
		CGIvars.addCGIvars("id", GroupID);
		// Nothing changes locally; on success the server's update removes the group.
		if (!new MXviewGETConnection().getSuccessResponse(CGIvars))
			setMessageLabel(StringTable[98][13]);
	}

	/**
	 * Opens the add-link dialog for the two devices selected on the map of the current tab, as
	 * drawing a link between them does; with any other selection the status bar asks for two.
	 */
	public void CreateAddLinkDlg() {
		Vector<MXviewDeviceData> Devices = new Vector<MXviewDeviceData>();
		// The current map is found by its tab title, which is the group name.
		MXviewGroupData GroupData = topologyTabb.getSelectedIndex() < 0 ? null
				: httpClt.GroupTable.getGroupDatabyName(topologyTabb.getTitleAt(topologyTabb.getSelectedIndex()));
		if (GroupData != null) {
			for (com.nwoods.jgo.JGoObject Obj : GroupData.getTopologyView().getSelection().toArray()) {
				if (Obj instanceof MXviewNode && ((MXviewNode) Obj).getdataType() == 0
						&& httpClt.DevicesTable.get(((MXviewNode) Obj).getdataID()) != null)
					Devices.add(httpClt.DevicesTable.get(((MXviewNode) Obj).getdataID()));
			}
		}
		// Exactly two devices are needed; links and groups in the selection do not count.
		if (Devices.size() != 2) {
			setMessageLabel(StringTable[95][1]);
			return;
		}
		AddLinkDlg LinkDlg = new AddLinkDlg(ParentFrame, true, Devices.get(0).getIpAddr(), Devices.get(1).getIpAddr());
		LinkDlg.setTitle(StringTable[2][3] + " " + Devices.get(0).getIpAddr());
		LinkDlg.setIconImage(getIconImg());
		LinkDlg.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		LinkDlg.setLocationRelativeTo(null);
		LinkDlg.pack();
		LinkDlg.setVisible(true);
		LinkDlg.setResizable(false);
	}

	/**
	 * Asks the server to delete a device; the device goes from the maps when the server's update
	 * arrives. True when the server accepted.
	 */
	public boolean DeleteDevice(String DeviceID) {
		MXviewCGIVars CGIvars = new MXviewCGIVars("device", "delete", 10000);
		CGIvars.addCGIvars("id", DeviceID);
		return new MXviewGETConnection().getSuccessResponse(CGIvars);
	}

	public void DeleteFile(String FileName) {
		File f = new File(FileName);
		// A missing file is not an error, and a failed delete is only logged.
		if (f.exists() && !f.delete())
			System.out.println("could not delete " + FileName);
	}

	/**
	 * Re-arranges the map of the selected tab with the ring/force layout and saves the new
	 * positions of its devices, links and of all groups.
	 */
	public void AutoLayoutTopology() {
		if (topologyTabb.getSelectedIndex() < 0)
			return;
		MXviewGroupData GroupData = httpClt.GroupTable.getGroupDatabyName(topologyTabb.getTitleAt(topologyTabb.getSelectedIndex()));
		if (GroupData == null)
			return;
		// The layout runs on the calling thread; the finally block restores the cursor even when
		// the layout throws.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			JGoAutoLayout Layout = MXviewLayoutFactory.craeteLayoutHandler(GroupData.getTopologyView().getDocument(),
					MXviewLayoutFactory.RING_LAYOUT);
			Layout.performLayout();
		} finally {
			setCursor(Cursor.getDefaultCursor());
		}
		// The link saver is not started here; it is handed to the device saver.
		SaveAllLinkPosition LinkThread = new SaveAllLinkPosition(this, GroupData);
		new SaveAllDevicePosition(this, GroupData, LinkThread).start();
		new SaveAllGroupPosition(this).start();
	}

	/**
	 * Puts the background image the server keeps for a group (GET
	 * .../goform/group?action=background_get&id=) under its map; the picture is cached as
	 * tempbackground&lt;id&gt;.jpg in the temporary folder. A group without one is answered with an
	 * html "fail" page.
	 */
	private void LoadBackgroundImages() {
		Enumeration<String> e = httpClt.GroupTable.keys();
		while (e.hasMoreElements()) {
			MXviewGroupData GroupData = httpClt.GroupTable.get(e.nextElement());
			if (GroupData == null || GroupData.getTopologyView() == null)
				continue;
			HttpURLConnection Connection = null;
			try {
				Connection = (HttpURLConnection) new URL(getServerURL() + "/goform/group?action=background_get&id="
						+ GroupData.Group_ID).openConnection();
				// The session hash goes in the Hash cookie, as in every goform request here.
				Connection.setRequestProperty("Cookie", "Hash=" + HashCode);
				Connection.setConnectTimeout(10000);
				Connection.setReadTimeout(10000);
				byte[] Data;
				try (InputStream in = Connection.getInputStream()) {
					Data = in.readAllBytes();
				}
				// An empty reply or an "<html>" page means no image. Only the first six bytes are
				// compared, decoded as ISO-8859-1 so each byte is one char.
				if (Data.length == 0 || new String(Data, 0, Math.min(6, Data.length), "ISO-8859-1").equals("<html>"))
					continue;
				// One file per group id, overwritten on each load.
				File ImageFile = new File(System.getProperty("java.io.tmpdir"), "tempbackground" + GroupData.Group_ID + ".jpg");
				Files.write(ImageFile.toPath(), Data);
				GroupData.getBkgImage().loadImage(ImageFile.getAbsolutePath(), true);
				// The image is shown at its natural size, anchored at the map's origin.
				GroupData.getBkgImage().setSize(GroupData.getBkgImage().getNaturalSize());
				GroupData.getBkgImage().setLocation(0, 0);
				GroupData.getBkgImage().setDraggable(false);
				GroupData.getBkgImage().setVisible(true);
				GroupData.addBackgroundLayer(GroupData.getBkgImage());
			} catch (Exception ex) {
				System.out.println("background image of group " + GroupData.Group_ID + " not read: " + ex);
			} finally {
				if (Connection != null)
					Connection.disconnect();
			}
		}
	}

	// =========================================================================================
	// device jobs: delete, configure, documents, configuration files, firmware, refresh,
	// web console and telnet, panel view, VPN details
	// =========================================================================================

	/**
	 * Asks the server to delete these devices in one request; they go from the maps when the
	 * server's update arrives. True when the server accepted (or there was nothing to delete).
	 */
	public boolean DeleteDevice(Vector<String> DeviceIDs) {
		// No request is sent for an empty list.
		if (DeviceIDs.isEmpty())
			return true;
		MXviewCGIVars CGIvars = new MXviewCGIVars("device", "delete", 10000);
		// The ids are joined by commas, e.g. ["4", "9"] gives id_list=4,9.
		CGIvars.addCGIvars("id_list", String.join(",", DeviceIDs));
		boolean Deleted = new MXviewGETConnection().getSuccessResponse(CGIvars);
		if (!Deleted)
			setMessageLabel(StringTable[99][27]);
		return Deleted;
	}

	/**
	 * Popup "Delete": after confirmation deletes the links and devices selected on the map of
	 * the selected tab; they go from the map when the server's updates arrive.
	 */
	public void DeleteItem_actionPerformed(ActionEvent e) {
		if (topologyTabb.getSelectedIndex() < 0)
			return;
		MXviewGroupData GroupData = httpClt.GroupTable.getGroupDatabyName(topologyTabb.getTitleAt(topologyTabb.getSelectedIndex()));
		if (GroupData == null)
			return;
		// Cancelling or closing the confirmation deletes nothing.
		if (JOptionPane.showConfirmDialog(null, StringTable[51][11], StringTable[43][1], JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return;
		com.nwoods.jgo.JGoSelection Selection = GroupData.getTopologyView().getSelection();
		Vector<String> DeviceIDs = new Vector<String>();
		// Each link is deleted with its own request at once; devices are collected for a single
		// request at the end.
		for (com.nwoods.jgo.JGoListPosition Pos = Selection.getFirstObjectPos(); Pos != null; Pos = Selection.getNextObjectPos(Pos)) {
			com.nwoods.jgo.JGoObject Object = Selection.getObjectAtPos(Pos);
			if (Object instanceof com.peldara.net.MXview.node.MXviewLink)
				httpClt.DeleteLinkToServer(((com.peldara.net.MXview.node.MXviewLink) Object).getdataID());
			else if (Object instanceof MXviewNode && ((MXviewNode) Object).getdataType() == 0)
				DeviceIDs.add(((MXviewNode) Object).getdataID());
		}
		DeleteDevice(DeviceIDs);
	}

	/** Opens the SNMP / network / trap settings of the selected device (ConfigDialog). */
	public void createConfigDialog() {
		// With no device selected or an unknown id, nothing opens.
		MXviewDeviceData DeviceData = httpClt.DevicesTable.get(UIM.getLastSelectedDeviceId());
		if (DeviceData == null)
			return;
		ConfigDialog Dialog = new ConfigDialog(java.awt.Frame.getFrames()[0], false, this, httpClt, DeviceData.DeviceId,
				DeviceData.getModelName());
		// The title is the menu text without its "..." followed by the device IP.
		Dialog.setTitle(StringTable[3][0].replace("...", "") + " " + DeviceData.getIpAddr());
		Dialog.setIconImage(getIconImg());
		Dialog.pack();
		Dialog.setLocationRelativeTo(null);
		Dialog.setVisible(true);
	}

	/** Opens the dialog that uploads a PDF document for the selected device (SetDocDialog). */
	public void CreateSetDocDialog(boolean bIsSet) {
		SetDocDialog Dialog = new SetDocDialog(java.awt.Frame.getFrames()[0], true, bIsSet, this, httpClt);
		// Column 2 is used when bIsSet is true, column 3 otherwise.
		Dialog.setTitle(StringTable[17][bIsSet ? 2 : 3] + " " + UIM.getLastSelectedDeviceIP());
		Dialog.setIconImage(getIconImg());
		Dialog.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		Dialog.pack();
		Dialog.setLocationRelativeTo(null);
		Dialog.setVisible(true);
	}

	/**
	 * Downloads a file the server sends as it is (GET /goform/<type>?action=..). Null on failure
	 * or when the server answers with a page ("<html>..."), which is how it reports an error.
	 */
	private byte[] DownloadFromServer(String CGIType, String Query, int Timeout) {
		HttpURLConnection Connection = null;
		try {
			Connection = (HttpURLConnection) new URL(getServerURL() + "/goform/" + CGIType + "?" + Query).openConnection();
			Connection.setRequestProperty("Cookie", "Hash=" + HashCode);
			Connection.setReadTimeout(Timeout);
			InputStream In = Connection.getInputStream();
			byte[] Data = In.readAllBytes();
			In.close();
			// Replies shorter than six bytes cannot be a page and are kept; an error page is
			// recognised by its first six bytes.
			return new String(Data, 0, Math.min(6, Data.length), "ISO-8859-1").equals("<html>") ? null : Data;
		} catch (Exception ex) {
			System.out.println("download " + CGIType + "?" + Query + " failed: " + ex);
			return null;
		} finally {
			if (Connection != null)
				Connection.disconnect();
		}
	}

	/** Opens the PDF document of the selected device with the program the desktop uses for PDFs. */
	public void GetDocument() {
		byte[] Document = DownloadFromServer("device", "action=doc_get&device_id=" + UIM.getLastSelectedDeviceId(), 30000);
		if (Document == null) {
			JOptionPane.showMessageDialog(this, StringTable[99][13]);
			return;
		}
		try {
			// The device IP prefixes the temporary file's name, which createTempFile requires to
			// be at least 3 characters long; an empty IP throws and ends in the error message.
			File DocumentFile = File.createTempFile(UIM.getLastSelectedDeviceIP() + "_", ".pdf");
			// The file is removed when the JVM exits, so the viewer can still read it now.
			DocumentFile.deleteOnExit();
			Files.write(DocumentFile.toPath(), Document);
			java.awt.Desktop.getDesktop().open(DocumentFile);
		} catch (Exception ex) {
			System.out.println("document could not be opened: " + ex);
			JOptionPane.showMessageDialog(this, StringTable[99][14]);
		}
	}

	/**
	 * Exports the selected device's configuration file to a local file (bExport), or imports a
	 * local configuration file into the device; the server's configuration center does both.
	 */
	public void CreateExpotDialg(boolean bExport) {
		MXviewDeviceData DeviceData = httpClt.DevicesTable.get(UIM.getLastSelectedDeviceId());
		if (DeviceData == null)
			return;
		javax.swing.JFileChooser Chooser = new javax.swing.JFileChooser();
		Chooser.setDialogTitle((bExport ? StringTable[18][0] : StringTable[99][24]) + " " + DeviceData.getIpAddr());
		if (bExport) {
			// The default file name is the device IP plus .ini.
			Chooser.setSelectedFile(new File(DeviceData.getIpAddr() + ".ini"));
			if (Chooser.showSaveDialog(this) != javax.swing.JFileChooser.APPROVE_OPTION)
				return;
			byte[] Config = DownloadFromServer("config_center", "action=export&device_id=" + DeviceData.DeviceId, 60000);
			try {
				// A failed download is treated like a failed write, so both show the same message.
				if (Config == null)
					throw new java.io.IOException("no configuration");
				Files.write(Chooser.getSelectedFile().toPath(), Config);
				setMessageLabel(StringTable[99][17]);
			} catch (Exception ex) {
				System.out.println("configuration export failed: " + ex);
				setMessageLabel(StringTable[99][18]);
			}
		} else {
			if (Chooser.showOpenDialog(this) != javax.swing.JFileChooser.APPROVE_OPTION)
				return;
			boolean Imported = false;
			try {
				// The same boundary string is used in the content type, the opening delimiter and
				// the closing one.
				String Boundary = "-----fbhinjn";
				// A single part named "file"; the server sees the name config.ini whatever the
				// local file is called.
				String Head = "--" + Boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"config.ini\"\r\n"
						+ "Content-Type: application/octet-stream\r\n\r\n";
				String Tail = "\r\n--" + Boundary + "--\r\n";
				HttpURLConnection Connection = (HttpURLConnection) new URL(getServerURL()
						+ "/goform/config_center?action=import_file&mode=0").openConnection();
				Connection.setDoOutput(true);
				Connection.setRequestMethod("POST");
				// Up to 300000 ms (5 minutes) for the reply to the upload.
				Connection.setReadTimeout(300000);
				Connection.setRequestProperty("Cookie", "Hash=" + HashCode);
				Connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + Boundary);
				java.io.OutputStream Out = Connection.getOutputStream();
				Out.write(Head.getBytes("UTF-8"));
				Out.write(Files.readAllBytes(Chooser.getSelectedFile().toPath()));
				Out.write(Tail.getBytes("UTF-8"));
				Out.close();
				InputStream In = Connection.getInputStream();
				String Reply = new String(In.readAllBytes(), "UTF-8");
				In.close();
				Connection.disconnect();
				// The upload only stores the file. A reply containing "ok" leads to a second
				// request, with up to 180000 ms (3 minutes), that imports it into the device.
				if (Reply.contains("ok")) {
					MXviewCGIVars CGIvars = new MXviewCGIVars("config_center", "import", 180000);
					CGIvars.addCGIvars("device_id", DeviceData.DeviceId);
					Imported = new MXviewGETConnection().getSuccessResponse(CGIvars);
				}
			} catch (Exception ex) {
				System.out.println("configuration import failed: " + ex);
			}
			// Column 19 on success, 20 on any failure, a refused upload included.
			setMessageLabel(StringTable[99][Imported ? 19 : 20]);
		}
	}

	/** Opens the firmware upgrade of the selected device (UpgradeFirmDlg). */
	public void CreateUpgradeDialog() {
		MXviewDeviceData DeviceData = httpClt.DevicesTable.get(UIM.getLastSelectedDeviceId());
		if (DeviceData == null)
			return;
		UpgradeFirmDlg Dialog = new UpgradeFirmDlg(java.awt.Frame.getFrames()[0], false, httpClt, this, DeviceData.DeviceId);
		Dialog.setTitle(StringTable[19][4] + " " + DeviceData.getIpAddr());
		Dialog.setIconImage(getIconImg());
		Dialog.pack();
		Dialog.setLocationRelativeTo(null);
		Dialog.setVisible(true);
	}

	/** Has the server poll the selected device again, then re-reads the device. */
	public void RefreshDevice() {
		String DeviceID = UIM.getLastSelectedDeviceId();
		// With no device selected or an unknown id, nothing is sent.
		if (httpClt.DevicesTable.get(DeviceID) == null)
			return;
		MXviewCGIVars CGIvars = new MXviewCGIVars("device", "refresh", 30000);
		CGIvars.addCGIvars("device_id", DeviceID);
		boolean Refreshed = new MXviewGETConnection().getSuccessResponse(CGIvars);
		// Only after a successful refresh are the details read again and the detail tree rebuilt.
		if (Refreshed) {
			httpClt.DevicesTable.getDeviceDetailData(DeviceID);
			createSubcomponent(DeviceID);
		}
		setMessageLabel(StringTable[99][Refreshed ? 25 : 26]);
	}

	/**
	 * Opens the device's web console in the desktop's browser: http or https (as the management
	 * interface preference says) on the port set there.
	 */
	public void TriggerWebConsole(String IP, String DeviceID) {
		RaldeVel.GlobalDevicePort Ports = httpClt.GlobalDevicePortData;
		// webConsoleProtocol 1 means https on the https port; any other value means http on the
		// http port.
		String Url = Ports.webConsoleProtocol == 1 ? "https://" + IP + ":" + Ports.https : "http://" + IP + ":" + Ports.http;
		try {
			java.awt.Desktop.getDesktop().browse(new java.net.URI(Url));
		} catch (Exception ex) {
			System.out.println("browser for " + Url + " could not be started: " + ex);
			// StringTable[99][23] is a format with one %s, which receives the URL.
			setMessageLabel(String.format(StringTable[99][23], Url));
		}
	}

	/**
	 * Opens a telnet session to the device on the telnet port of the management interface
	 * preference, in a new console window.
	 */
	public void TriggerTelnet(String IP, String DeviceID) {
		String Telnet = "telnet " + IP + " " + httpClt.GlobalDevicePortData.telnet;
		// On Windows, start opens a new console and /k keeps it open after telnet ends. Elsewhere
		// the x-terminal-emulator command is used.
		String[] Command = System.getProperty("os.name").startsWith("Windows")
				? new String[] { "cmd", "/c", "start", "cmd", "/k", Telnet }
				: new String[] { "x-terminal-emulator", "-e", Telnet };
		try {
			Runtime.getRuntime().exec(Command);
		} catch (Exception ex) {
			System.out.println(Telnet + " could not be started: " + ex);
			setMessageLabel(String.format(StringTable[99][23], Telnet));
		}
	}

	/**
	 * Shows the panel of the selected device: its picture at the device panel zoom size of the
	 * preferences, and one box per port (green enabled, grey disabled) with the port's name as
	 * its tool tip, as the server lists the ports.
	 */
	public void show_Device_Panel() {
		MXviewDeviceData DeviceData = httpClt.DevicesTable.get(UIM.getLastSelectedDeviceId());
		if (DeviceData == null)
			return;
		javax.swing.JDialog Dialog = new javax.swing.JDialog(java.awt.Frame.getFrames()[0], StringTable[99][4] + " " + DeviceData.getIpAddr());
		Dialog.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		JLabel Picture = new JLabel(DeviceData.getModelName(), JLabel.CENTER);
		Picture.setVerticalTextPosition(JLabel.BOTTOM);
		Picture.setHorizontalTextPosition(JLabel.CENTER);
		// Without an image file the dialog shows only the model name.
		File ImageFile = IL.LoadImageFile(DeviceData.ImageURL);
		if (ImageFile != null) {
			ImageIcon Icon = new ImageIcon(ImageFile.getPath());
			// Zoom is in percent: e.g. a 200 x 100 picture at 150 gives 300 x 150, and never less
			// than 1 pixel.
			int Width = Math.max(1, Icon.getIconWidth() * DevicePanelZoomSize / 100);
			int Height = Math.max(1, Icon.getIconHeight() * DevicePanelZoomSize / 100);
			Picture.setIcon(new ImageIcon(Icon.getImage().getScaledInstance(Width, Height, Image.SCALE_SMOOTH)));
		}
		JPanel Ports = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 4));
		MXviewCGIVars CGIvars = new MXviewCGIVars("device", "port_info_get", 60000);
		CGIvars.addCGIvars("device_id", DeviceData.DeviceId);
		String Response = new MXviewGETConnection().getContentResponse(CGIvars);
		if (Response != null) {
			String[] TagArray = { "Port", "Index_Desc", "Enable", "Name" };
			JLabel Port = null;
			// Items arrive in document order, so Index_Desc, Enable and Name fill the Port box
			// opened last; values before the first Port are ignored.
			for (XMLParser.XMLItem Item : new XMLParser.MXview_XML_Parser(TagArray,
					new org.xml.sax.InputSource(new java.io.StringReader(Response))).doParse()) {
				if (Item.getTagName().equals("Port")) {
					Port = new JLabel("", JLabel.CENTER);
					Port.setOpaque(true);
					Port.setBorder(BorderFactory.createLineBorder(java.awt.Color.DARK_GRAY));
					// 48 x 28 at 100 %, never below 24 x 16; e.g. at 25 % the 12 x 7 result is
					// raised to 24 x 16.
					Port.setPreferredSize(new Dimension(Math.max(24, 48 * DevicePanelZoomSize / 100), Math.max(16, 28 * DevicePanelZoomSize / 100)));
					Ports.add(Port);
				} else if (Port != null && Item.getTagName().equals("Index_Desc")) {
					Port.setText(Item.getValue());
				} else if (Port != null && Item.getTagName().equals("Enable")) {
					// Only "1" counts as enabled.
					Port.setBackground(Item.getValue().equals("1") ? new java.awt.Color(0x4caf50) : java.awt.Color.LIGHT_GRAY);
				} else if (Port != null && Item.getTagName().equals("Name")) {
					Port.setToolTipText(Item.getValue());
				}
			}
		}
		Dialog.getContentPane().add(Picture, BorderLayout.CENTER);
		Dialog.getContentPane().add(Ports, BorderLayout.SOUTH);
		Dialog.setIconImage(getIconImg());
		Dialog.pack();
		Dialog.setLocationRelativeTo(null);
		Dialog.setVisible(true);
	}

	/** Shows the IPsec tunnels of a device (its ipsecStatus* components) in a table. */
	public void showVPNdetailDlg(String DeviceID) {
		MXviewDeviceData DeviceData = httpClt.DevicesTable.get(DeviceID);
		if (DeviceData == null)
			return;
		// ipsecTable is filled before the table model is built from it.
		httpClt.DevicesTable.getIPSecData(DeviceData);
		DefaultTableModel Model = new DefaultTableModel() {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		// Columns StringTable[99][6..12], one per tunnel field below, in the same order.
		for (int i = 6; i <= 12; i++)
			Model.addColumn(StringTable[99][i]);
		for (com.peldara.net.MXview.data.VPN_Status Tunnel : DeviceData.ipsecTable)
			Model.addRow(new Object[] { Tunnel.ipsecConnectionName, Tunnel.ipsecLocSubnet, Tunnel.ipsecLocGateway,
					Tunnel.ipsecRemGateway, Tunnel.ipsecRemSubnet, Tunnel.ipsecPhase1, Tunnel.ipsecPhase2 });
		javax.swing.JTable Table = new javax.swing.JTable(Model);
		Table.getTableHeader().setFont(DefaultFont);
		JScrollPane Pane = new JScrollPane(Table);
		Pane.setPreferredSize(new Dimension(720, 160));
		javax.swing.JDialog Dialog = new javax.swing.JDialog(java.awt.Frame.getFrames()[0], StringTable[99][5] + " " + DeviceData.getIpAddr());
		Dialog.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		Dialog.getContentPane().add(Pane);
		Dialog.setIconImage(getIconImg());
		Dialog.pack();
		Dialog.setLocationRelativeTo(null);
		Dialog.setVisible(true);
	}

	// =========================================================================================
	// device details, events, licence
	// =========================================================================================

	/**
	 * Fills the device detail tree with the components of a device ("name : value"), the ones
	 * the server marks as not shown left out.
	 */
	public void createSubcomponent(String DeviceID) {
		// Cleared first, so an unknown id leaves an empty tree.
		root.removeAllChildren();
		MXviewDeviceData DeviceData = httpClt.DevicesTable.get(DeviceID);
		if (DeviceData != null) {
			root.setUserObject(DeviceData.getIpAddr());
			for (int i = 0; i < DeviceData.DeviceComponentList.size(); i++) {
				DeviceComponent Component = DeviceData.DeviceComponentList.get(i);
				// Components with display type none, or marked not visible, are left out.
				if (Component.Display == DeviceComponent.DEVICE_OID_DISPLAY_TYPE_NONE || !Component.isVisible)
					continue;
				root.add(new DefaultMutableTreeNode(Component.Name + " : " + Component.Status));
			}
		}
		// The children changed without model events, so reload is needed to redraw the tree.
		subtreeModel.reload();
	}

	/**
	 * Adds the unacknowledged events of the last event message (httpClt.REventlist) that the
	 * recent-event table (unacknowledged events) does not show yet, newest first, counting them,
	 * and keeps the table within its row limit.
	 */
	public void UpdateRecentEventModel() {
		Vector<MXviewEvent> Events = httpClt.REventlist;
		for (int i = 0; i < Events.size(); i++) {
			MXviewEvent Event = Events.elementAt(i);
			boolean Shown = false;
			for (int r = 0; r < RecentEventmodel.getRowCount(); r++) {
				// Column 1 holds the event id; both sides are compared as text, since the cell may
				// hold a number or a string.
				if (String.valueOf(Event.EventID).equals(String.valueOf(RecentEventmodel.getValueAt(r, 1)))) {
					Shown = true;
					break;
				}
			}
			if (Shown)
				continue;
			// Acknowledged events are not added, because the table lists only unacknowledged ones.
			if (Event.AckTime != null && Event.AckTime.length() > 0)
				continue;
			// Also updates the severity totals shown at the end.
			MXviewEvent.ParseEventDescriptionAndCount(Event);
			// Inserted at row 0 so the newest stays on top; the first column is the unchecked
			// acknowledge box.
			RecentEventmodel.insertRow(0, new Object[] { false, Event.EventID, Event.Source, Event.SourceIp,
					Event.Device_Alais, Event.SeverityDescription, Event.Description, Event.EventTime });
		}
		int Limit = RecentEventmodel.getRowCountLimit();
		// A limit of 0 or less means no limit; the oldest rows, at the bottom, go first.
		while (Limit > 0 && RecentEventmodel.getRowCount() > Limit) {
			RecentEventmodel.removeRow(RecentEventmodel.getRowCount() - 1);
		}
		UpdateEventCounts(String.valueOf(MXviewEvent.talCriticalCount), String.valueOf(MXviewEvent.talWarnningCount),
				String.valueOf(MXviewEvent.talInforCount));
	}

	public void UpdateEventCounts(String Critical, String Warning, String Info) {
		CriticalCountLabel.setText(StringTable[43][2] + " : " + Critical);
		WarningCountLabel.setText(StringTable[43][1] + " : " + Warning);
		InfoCountLabel.setText(StringTable[43][0] + " : " + Info);
	}

	public void setAckAllButtonEnable() {
		AckAllButton.setEnabled(true);
	}

	public void setAckAllButtonDisable() {
		AckAllButton.setEnabled(false);
	}

	/**
	 * Fills the recent-event table with one of its views: 0 last 20 unacknowledged events (the
	 * view at start), 1 last 50 unacknowledged, 2 all unacknowledged, 3 last 20 events, 4 last 50
	 * events, 5/6/7 unacknowledged critical/warning/information events.
	 */
	public void ShowEventView(int View) {
		// Any other number, 0 included, gives the start view.
		switch (View) {
			case 1: RecentEventmodel.showUnackedLastFiftyEvents(); break;
			case 2: RecentEventmodel.showUnackedEvents(); break;
			case 3: RecentEventmodel.showLatest20Events(); break;
			case 4: RecentEventmodel.showLatest50Events(); break;
			// Severity 2 is critical, 1 warning and 0 information, matching views 5 to 7.
			case 5: RecentEventmodel.showSeverityUnackedEvents(2); break;
			case 6: RecentEventmodel.showSeverityUnackedEvents(1); break;
			case 7: RecentEventmodel.showSeverityUnackedEvents(0); break;
			default: RecentEventmodel.showUnackedLastTwentyEvents(); break;
		}
	}

	/** Event menu "All Events": the event history dialog, showing every event. */
	public void ShowAllEventsDlg() {
		Event.AllEventsDlg Dialog = new Event.AllEventsDlg(ParentFrame, false);
		Dialog.setIconImage(getIconImg());
		Dialog.setLocationRelativeTo(null);
		// The dialog is not modal, so setVisible returns and the events are loaded while it is
		// shown.
		Dialog.setVisible(true);
		// no device IP: every event
		Dialog.showDeviceEvents("");
	}

	/** Event menu "Notifications": the actions and notifications dialog. */
	public void Notification(ActionEvent e) {
		NotificationDialg Dialog = new NotificationDialg(ParentFrame, true, httpClt, this);
		Dialog.setTitle(StringTable[5][1].replace("...", ""));
		Dialog.setIconImage(getIconImg());
		Dialog.setLocationRelativeTo(null);
		Dialog.setVisible(true);
	}

	/** Tools menu "Syslog Client": where the server sends its events as syslog messages. */
	public void CreateSyslogClientDlg() {
		SyslogClientDlg Dialog = new SyslogClientDlg(ParentFrame, true);
		Dialog.setIconImage(getIconImg());
		Dialog.setLocationRelativeTo(null);
		Dialog.setVisible(true);
	}

	/** Whether the text holds a letter (a phone number may not). */
	public boolean isLetter(String Text) {
		// Null counts as holding no letter.
		for (int i = 0; Text != null && i < Text.length(); i++) {
			if (Character.isLetter(Text.charAt(i)))
				return true;
		}
		return false;
	}

	/**
	 * Collects the "IP (model)" lines of new devices: mode 1 appends info, mode 2 empties the
	 * text, mode 0 takes the lines collected since the last take (UpdateDiscoveryStatus appends
	 * them to its list); every mode returns the text collected so far.
	 */
	public String ShowNewDeviceInfo(String Info, int Mode) {
		// Locked on the buffer, because the discovery threads and the event thread both call this.
		synchronized (NewDeviceInfo) {
			if (Mode == 1 && Info != null)
				NewDeviceInfo.append(Info);
			else if (Mode == 2)
				NewDeviceInfo.setLength(0);
			// The text is taken before mode 0 empties the buffer, so the caller gets what was
			// collected.
			String Text = NewDeviceInfo.toString();
			if (Mode == 0)
				NewDeviceInfo.setLength(0);
			return Text;
		}
	}

	/**
	 * Runs on this computer the action of an alarm notification just read into
	 * httpClt.ExecuteActionDetail: type 2 starts a program, 3 plays a sound, 4 shows a message.
	 * The other types (SMS, e-mail, server, mobile) are carried out by the server.
	 */
	public void ExecuteNotificationAction() {
		final ExecuteActionData Action = httpClt.ExecuteActionDetail;
		if (Action == null || Action.Type == null)
			return;
		try {
			// Type arrives as text and is trimmed, so " 2" still matches.
			switch (Action.Type.trim()) {
				case "2":
					if (Action.FileName != null && Action.FileName.length() > 0)
						Runtime.getRuntime().exec(new String[] { Action.FileName });
					break;
				case "3":
					Toolkit.getDefaultToolkit().beep();
					break;
				case "4":
					// Queued to the event thread, so the caller does not wait while the message is
					// open.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							JOptionPane.showMessageDialog(MxViewUI.this, Action.Description, Action.Name,
									JOptionPane.INFORMATION_MESSAGE);
						}
					});
					break;
				default:
					break;
			}
		} catch (Exception ex) {
			System.out.println("notification action failed: " + ex);
		}
	}

	public void LicenseUpdateProcess(Vector<LicenseUpdateUnit> vLicenseUpdateUnitList) {
		if (vLicenseUpdateUnitList == null || vLicenseUpdateUnitList.isEmpty())
			return;
		// Only the last unit is used; its values replace the stored ones.
		LicenseUpdateUnit Unit = vLicenseUpdateUnitList.lastElement();
		httpClt.clsAllLicense.DevicesUsed = Unit.DevicesUsed;
		httpClt.clsAllLicense.TalDevicesLimit = Unit.TalDevicesLimit;
		licenseLabel.setLicense(Unit.DevicesUsed, Unit.TalDevicesLimit);
	}

	/**
	 * Progress of a server topology job: the progress dialogs read ProgressCount once
	 * httpClt.bupdateCount is raised.
	 */
	public void TopologyUpdateProcess(Vector<TopologyUpdateStatusUnit> vTopologyUpdateUnitList) {
		if (vTopologyUpdateUnitList == null || vTopologyUpdateUnitList.isEmpty())
			return;
		TopologyUpdateStatusUnit Unit = vTopologyUpdateUnitList.lastElement();
		ProgressCount = Unit.Progress;
		// Raised after ProgressCount is set; the progress loop reads the count when it sees the
		// flag, then lowers it.
		httpClt.bupdateCount = true;
		if (Unit.Status != null && Unit.Status.length() > 0)
			setMessageLabel(Unit.Status);
	}

	/**
	 * Availability changes are shown by the availability report when it is opened; the status
	 * bar names the devices whose value changed.
	 */
	public void AvailabilityUpdateProcess(Vector<AvailabilityUpdateUnit> vAvailabilityUpdateUnitList) {
		if (vAvailabilityUpdateUnitList == null || vAvailabilityUpdateUnitList.isEmpty())
			return;
		// One "  host : 99%" entry per device after the heading; a device not in the table is
		// named by its id.
		StringBuilder Text = new StringBuilder(StringTable[78][2]);
		for (AvailabilityUpdateUnit Unit : vAvailabilityUpdateUnitList) {
			MXviewDeviceData DeviceData = httpClt.DevicesTable.get(Unit.Device_id);
			Text.append("  ").append(DeviceData != null ? DeviceData.getIpAddr() : Unit.Device_id).append(" : ")
					.append(Unit.Availability).append('%');
		}
		setMessageLabel(Text.toString());
	}

	// =========================================================================================
	// traffic graph and reports (Link and Report menus)
	// =========================================================================================

	/**
	 * The traffic graph (1 bandwidth, 2 error packets) of the link selected first on the open
	 * map; nothing when that is not a link.
	 */
	public void GenerateTrafficeGraph(int TrafficType) {
		if (topologyTabb.getSelectedIndex() < 0)
			return;
		MXviewGroupData GroupData = httpClt.GroupTable.getGroupDatabyName(topologyTabb.getTitleAt(topologyTabb.getSelectedIndex()));
		if (GroupData == null)
			return;
		com.nwoods.jgo.JGoSelection Selection = GroupData.getTopologyView().getSelection();
		// Only the first selected object counts; any others are ignored.
		Object First = Selection.getObjectAtPos(Selection.getFirstObjectPos());
		if (!(First instanceof com.peldara.net.MXview.node.MXviewLink))
			return;
		ShowReportDialog(new com.peldara.net.MXview.traffic.graph.TrafficGraphDialog(ParentFrame, true,
				((com.peldara.net.MXview.node.MXviewLink) First).getdataID(), TrafficType));
	}

	public void ShowInventoryReportDlg() {
		ShowReportDialog(new com.peldara.net.MXview.report.InventoryReportDlg(ParentFrame, true));
	}

	public void ShowAvailabilityReportDlg() {
		ShowReportDialog(new com.peldara.net.MXview.report.AvailabilityReportDlg(ParentFrame, true));
	}

	private void ShowReportDialog(javax.swing.JDialog Dialog) {
		Dialog.setIconImage(getIconImg());
		Dialog.setLocationRelativeTo(null);
		Dialog.setVisible(true);
	}

	// =========================================================================================
	// traffic load view
	// =========================================================================================

	public Vector<TrafficLoadSetting> get_trafficLoadSetting() {
		return TrafficLoadSettings;
	}

	/**
	 * Colours the pen of every link by its traffic load, the larger of Input_Bandwidth and
	 * Output_Bandwith (%), in the colour of the level the load falls in: the levels set, else the
	 * legend's five default ones 0-20, 21-40, 41-60, 61-80, 81-100. A load outside every level leaves
	 * the pen as it is.
	 */
	public void updateTrafficLoadView() {
		// Works on a copy, so the default levels added for an empty list are never stored.
		Vector<TrafficLoadSetting> Levels = new Vector<TrafficLoadSetting>(TrafficLoadSettings);
		if (Levels.isEmpty()) {
			java.awt.Color[] Colors = { TrafficLinkColor.Level1Color, TrafficLinkColor.Level2Color,
					TrafficLinkColor.Level3Color, TrafficLinkColor.Level4Color, TrafficLinkColor.Level5Color };
			for (int i = 0; i < Colors.length; i++) {
				TrafficLoadSetting Level = new TrafficLoadSetting();
				Level.Index = i + 1;
				// Gives 0-20, 21-40, 41-60, 61-80, 81-100; e.g. i = 2 gives 41 to 60.
				Level.levelFrom = (i == 0) ? 0 : i * 20 + 1;
				Level.levelTo = (i + 1) * 20;
				Level.TrafficLoadColor = Colors[i];
				Levels.add(Level);
			}
		}
		for (Enumeration e = httpClt.LinkTable.keys(); e.hasMoreElements();) {
			MXviewLinkData LinkData = httpClt.LinkTable.get(e.nextElement().toString());
			if (LinkData == null || LinkData.getLinkNode() == null)
				continue;
			// The busier direction decides; e.g. in 30 and out 65 falls in 61-80.
			int Load = Math.max(LinkData.Input_Bandwidth, LinkData.Output_Bandwith);
			for (TrafficLoadSetting Level : Levels) {
				// The first matching level in list order wins; a level without a colour is
				// skipped.
				if (Level.TrafficLoadColor != null && Load >= Level.levelFrom && Load <= Level.levelTo) {
					// Only the colour changes; the pen's style and width are kept.
					LinkData.getLinkNode().setPen(JGoPenExtend.make(LinkData.getLinkNode().getPen().getStyle(),
							LinkData.getLinkNode().getPen().getWidth(), Level.TrafficLoadColor));
					break;
				}
			}
		}
	}

	/** Appends a traffic load level: loads From..To (%) are shown in LevelColor. */
	public void set_trafficLoadingColor(java.awt.Color LevelColor, int Index, int From, int To) {
		TrafficLoadSetting Level = new TrafficLoadSetting();
		Level.Index = Index;
		Level.levelFrom = From;
		Level.levelTo = To;
		Level.TrafficLoadColor = LevelColor;
		// Appended as given; a second level with the same Index is kept beside the first.
		TrafficLoadSettings.add(Level);
	}

	/**
	 * Sends the traffic load levels to the server (traffic_load?action=color_set&levels=
	 * index,from,to;...); a map shown by traffic load is coloured by them at once.
	 */
	public void save_trafficColor_setting_ToDB() {
		StringBuilder Levels = new StringBuilder();
		for (TrafficLoadSetting Level : TrafficLoadSettings)
			Levels.append(Level.Index).append(',').append(Level.levelFrom).append(',').append(Level.levelTo).append(';');
		MXviewCGIVars CGIvars = new MXviewCGIVars("traffic_load", "color_set", 10000);
		CGIvars.addCGIvars("levels", Levels.toString());
		if (!new MXviewGETConnection().getSuccessResponse(CGIvars))
			System.out.println("traffic load levels were not saved");
		// The map is recoloured from the local list whether or not the server saved it.
		if (trafficViewMode)
			updateTrafficLoadView();
	}

	// =========================================================================================
	// preferences
	// =========================================================================================

	/**
	 * Opens the Preferences dialog (modal). What its pages show is read from the server first, so
	 * it is what the server holds now, also when another client changed it.
	 */
	public void CreatePreferencesDlg() {
		// Each call fills httpClt with the values the dialog's pages show; they all run before the
		// dialog is built.
		httpClt.StartConnection(getServerURL() + "/goform/preference?action=get", HttpClient.CONNECTION_TYPE_PREFERENCE, true);
		httpClt.GetSecurityConfig();
		httpClt.GetSnmpConfig();
		// the global link thresholds (link id 0) and the global availability threshold
		httpClt.GetThresholdByLink("0");
		httpClt.GetGlobalAvailabilityThreshold();
		httpClt.getSecurityViewProfile();
		// The dialog is modal, so this returns only when it closes.
		PreferenceDialog.PreferencesDlg Dialog = new PreferenceDialog.PreferencesDlg(ParentFrame, true);
		Dialog.setTitle(StringTable[38][0]);
		Dialog.setIconImage(getIconImg());
		Dialog.setLocationRelativeTo(ParentFrame);
		Dialog.setVisible(true);
	}

	/**
	 * Shows in the status bar whether the server records the network's changes for playback
	 * (system?action=playback_status), e.g. after the recording was switched on or off: a red dot
	 * while it records; the tooltip says which.
	 */
	public void judgePlaybackRecordingIcon() {
		String Response = new MXviewGETConnection().getContentResponse(new MXviewCGIVars("system", "playback_status", 10000));
		// A plain text search for <Status>1</Status>; any other reply, or none, counts as not
		// recording.
		boolean Recording = Response != null && Response.contains("<Status>1</Status>");
		// A 12 x 12 icon with a 10-pixel red dot 1 pixel in from the corner; null removes the
		// icon.
		MessageLabel.setIcon(!Recording ? null : new javax.swing.Icon() {
			public void paintIcon(Component c, java.awt.Graphics g, int x, int y) {
				g.setColor(java.awt.Color.RED);
				g.fillOval(x + 1, y + 1, 10, 10);
			}

			public int getIconWidth() {
				return 12;
			}

			public int getIconHeight() {
				return 12;
			}
		});
		MessageLabel.setToolTipText(StringTable[58][7] + " " + StringTable[54][Recording ? 25 : 26]);
	}

	/** Reads the string table again, from the language file PreferenceConfig.lang names. */
	public void ReloadStringTable() {
		StringTable = LoadStringTable(httpClt.PreferenceConfig.lang);
		// Copied again so UIBasicParameters gets the new table; texts already on screen keep the
		// old language.
		SetBasicParameters();
	}

	// =========================================================================================
	// network scan (discovery), auto topology, copy / paste and export / import of devices
	// =========================================================================================

	/**
	 * Scan Network: the scan ranges the server holds, to edit (createScanNetworklist); Scan saves
	 * them and starts the scan (DoSearchDevices), whose progress and found devices are then shown
	 * (DiscoveryProgressBarDlg); Close saves them.
	 */
	public void CreateScanNetworkDialog() {
		// Reset before the scan ranges are read again.
		httpClt.talDiscoveryNum = 0;
		// Fills httpClt.DiscoveryList, which createScanNetworklist reads next.
		httpClt.StartConnection(getServerURL() + "/goform/discovery?action=get", HttpClient.CONNECTION_TYPE_DISCOVERY, true);
		final javax.swing.JDialog Dialog = new javax.swing.JDialog(ParentFrame, StringTable[4][2], true);
		Dialog.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		Dialog.setIconImage(getIconImg());
		JPanel ListPanel = new JPanel();
		createScanNetworklist(ListPanel);
		JButton ScanButton = new JButton(StringTable[46][3]);
		JButton CloseButton = new JButton(StringTable[52][1]);
		ScanButton.setFont(DefaultFont);
		CloseButton.setFont(DefaultFont);
		ScanButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Scan also saves the ranges; on failure the dialog stays open.
				if (!DoSearchDevices()) {
					JOptionPane.showMessageDialog(Dialog, StringTable[56][7]);
					return;
				}
				Dialog.dispose();
				// The modal dialog is closed before the progress dialog opens.
				ShowDiscoveryProgress();
			}
		});
		CloseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Close saves the ranges; on failure the dialog stays open so nothing entered is
				// lost.
				if (!SaveScanRanges()) {
					JOptionPane.showMessageDialog(Dialog, StringTable[46][11]);
					return;
				}
				Dialog.dispose();
			}
		});
		JPanel Buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		Buttons.add(ScanButton);
		Buttons.add(CloseButton);
		JPanel Content = new JPanel(new BorderLayout(8, 8));
		Content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		Content.add(ListPanel, BorderLayout.CENTER);
		Content.add(Buttons, BorderLayout.SOUTH);
		Dialog.setContentPane(Content);
		Dialog.pack();
		Dialog.setLocationRelativeTo(null);
		Dialog.setVisible(true);
	}

	/** The scan's progress and the devices it finds, until it reports 100 %. */
	private void ShowDiscoveryProgress() {
		DiscoveryProgressBarDlg Progress = new DiscoveryProgressBarDlg(ParentFrame, false);
		Progress.setIconImage(getIconImg());
		new UpdateDiscoveryProgressBar(this, Progress).start();
		new UpdateDiscoveryStatus(this, Progress).start();
		Progress.setLocationRelativeTo(null);
		Progress.setVisible(true);
	}

	/**
	 * The scan-range table (ScanNetworkModel in _networksortTable: active, first address, last
	 * address, name, group name; only the active box is edited in place) filled from
	 * httpClt.DiscoveryList, with the buttons that add, modify and delete ranges (NewScanRangDlg),
	 * put into Panel.
	 */
	public void createScanNetworklist(JPanel Panel) {
		ScanNetworkModel = new DefaultTableModel(new Object[] { StringTable[20][0], StringTable[20][1].replace(":", ""),
				StringTable[20][2].replace(":", ""), StringTable[20][3].replace(":", ""), StringTable[20][4].replace(":", "") }, 0) {
			@Override
			public Class<?> getColumnClass(int Column) {
				// Boolean as the column class shows column 0 as a check box.
				return Column == 0 ? Boolean.class : String.class;
			}

			@Override
			public boolean isCellEditable(int Row, int Column) {
				// Only the active box is edited in place; the other columns change through the
				// Modify dialog.
				return Column == 0;
			}
		};
		for (RaldeVel.DiscoveryDetail Range : httpClt.DiscoveryList) {
			MXviewGroupData GroupData = httpClt.GroupTable.get(Range.GroupID);
			// Active is true only for "1". A range whose group is unknown shows an empty group
			// name, which SaveScanRanges then refuses.
			ScanNetworkModel.addRow(new Object[] { "1".equals(Range.Active), Range.FirstIp, Range.LastIp, Range.Name,
					GroupData == null ? "" : GroupData.Group_Name });
		}
		_networksortTable = new SortableTable(ScanNetworkModel);
		_networksortTable.setFont(DefaultFont);
		_networksortTable.getTableHeader().setFont(DefaultFont);
		_networksortTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);

		JButton AddButton = new JButton(StringTable[46][0]);
		JButton ModifyButton = new JButton(StringTable[46][1]);
		JButton DeleteButton = new JButton(StringTable[46][2]);
		AddButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Vector<RaldeVel.NetworkScanRageDetail> Added = new Vector<RaldeVel.NetworkScanRageDetail>();
				// The dialog is modal, so its ranges are in Added when it returns.
				ShowScanRangeDialog(new NewScanRangDlg(ParentFrame, true, Added), StringTable[46][0]);
				for (RaldeVel.NetworkScanRageDetail Range : Added)
					ScanNetworkModel.addRow(new Object[] { Range.bActive, Range.FirstIP, Range.LastIP, Range.Name, Range.GroupName });
			}
		});
		ModifyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (_networksortTable.getSelectedRow() < 0) {
					JOptionPane.showMessageDialog(MxViewUI.this, StringTable[46][4]);
					return;
				}
				// The selected row is a row of the sorted view; getActualRowAt maps it to the
				// model row.
				int Row = _networksortTable.getActualRowAt(_networksortTable.getSelectedRow());
				RaldeVel.NetworkScanRageDetail Range = new RaldeVel.NetworkScanRageDetail();
				Range.bActive = Boolean.TRUE.equals(ScanNetworkModel.getValueAt(Row, 0));
				Range.FirstIP = ScanNetworkModel.getValueAt(Row, 1).toString();
				Range.LastIP = ScanNetworkModel.getValueAt(Row, 2).toString();
				Range.Name = ScanNetworkModel.getValueAt(Row, 3).toString();
				Range.GroupName = ScanNetworkModel.getValueAt(Row, 4).toString();
				NewScanRangDlg Dialog = new NewScanRangDlg(ParentFrame, true, new Vector<RaldeVel.NetworkScanRageDetail>());
				Dialog.setModifyModeInfo(Range, Range.FirstIP, Range.LastIP, Range.Name, Range.GroupName);
				ShowScanRangeDialog(Dialog, StringTable[46][1]);
				// the dialog changes Range only when OK took the input
				Object[] Values = { Range.bActive, Range.FirstIP, Range.LastIP, Range.Name, Range.GroupName };
				for (int i = 0; i < Values.length; i++)
					ScanNetworkModel.setValueAt(Values[i], Row, i);
			}
		});
		DeleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (_networksortTable.getSelectedRow() < 0) {
					JOptionPane.showMessageDialog(MxViewUI.this, StringTable[46][4]);
					return;
				}
				// Mapped to the model row, as in Modify.
				ScanNetworkModel.removeRow(_networksortTable.getActualRowAt(_networksortTable.getSelectedRow()));
			}
		});
		JPanel Buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (JButton b : new JButton[] { AddButton, ModifyButton, DeleteButton }) {
			b.setFont(DefaultFont);
			Buttons.add(b);
		}
		// Emptied first, so calling this again does not add a second table.
		Panel.removeAll();
		Panel.setLayout(new BorderLayout(4, 4));
		JScrollPane Scroll = new JScrollPane(_networksortTable);
		Scroll.setPreferredSize(new Dimension(560, 220));
		Panel.add(Scroll, BorderLayout.CENTER);
		Panel.add(Buttons, BorderLayout.SOUTH);
		Panel.revalidate();
		Panel.repaint();
	}

	private void ShowScanRangeDialog(NewScanRangDlg Dialog, String Title) {
		Dialog.setTitle(Title);
		Dialog.setIconImage(getIconImg());
		Dialog.setLocationRelativeTo(null);
		Dialog.setVisible(true);
	}

	/**
	 * Sends the ranges of ScanNetworkModel to the server (discovery set, range=active|first|last|
	 * group id|name each); false when a group name is unknown or the server refuses.
	 */
	private boolean SaveScanRanges() {
		if (ScanNetworkModel == null)
			return false;
		// Ends an open edit of an active box, so its value is in the model before it is read.
		if (_networksortTable != null && _networksortTable.isEditing())
			_networksortTable.getCellEditor().stopCellEditing();
		MXviewCGIVars CGIvars = new MXviewCGIVars("discovery", "set", 10000);
		for (int i = 0; i < ScanNetworkModel.getRowCount(); i++) {
			// The table names groups while the server takes ids; a single unknown name sends
			// nothing at all.
			MXviewGroupData GroupData = httpClt.GroupTable.getGroupDatabyName(String.valueOf(ScanNetworkModel.getValueAt(i, 4)));
			if (GroupData == null)
				return false;
			// e.g. an active range from a to b of group 3 named lab gives "1|a|b|3|lab", which is
			// then URL-encoded.
			String Range = (Boolean.TRUE.equals(ScanNetworkModel.getValueAt(i, 0)) ? "1" : "0") + "|"
					+ ScanNetworkModel.getValueAt(i, 1) + "|" + ScanNetworkModel.getValueAt(i, 2) + "|" + GroupData.Group_ID
					+ "|" + ScanNetworkModel.getValueAt(i, 3);
			try {
				// One "range" parameter per row, repeated.
				CGIvars.addCGIvars("range", java.net.URLEncoder.encode(Range, "UTF-8"));
			} catch (java.io.UnsupportedEncodingException UEE) {
				return false;
			}
		}
		return new QualeDor.MXviewPOSTConnection().getSuccessResponse(CGIvars);
	}

	/**
	 * Saves the scan ranges and has the server scan the active ones; the progress arrives as
	 * DiscoveryPercent (0 now, 100 at the end), the devices found as new devices. False when the
	 * ranges could not be saved or no scan was started (no active range).
	 */
	public boolean DoSearchDevices() {
		if (!SaveScanRanges())
			return false;
		// Reset before the scan starts, so the progress dialogs do not see 100 left from the last
		// scan.
		DiscoveryPercent = 0;
		// Mode 2 empties the new-device text of the last scan.
		ShowNewDeviceInfo(null, 2);
		return new MXviewGETConnection().getSuccessResponse(new MXviewCGIVars("discovery", "start", 10000));
	}

	/** Removes the scan range FirstIP - LastIP on the server and from the table when it is shown. */
	public void removeScanRange(String FirstIP, String LastIP) {
		MXviewCGIVars CGIvars = new MXviewCGIVars("discovery", "remove", 10000);
		CGIvars.addCGIvars("first_ip", FirstIP);
		CGIvars.addCGIvars("last_ip", LastIP);
		if (!new MXviewGETConnection().getSuccessResponse(CGIvars))
			System.out.println("scan range " + FirstIP + " - " + LastIP + " was not removed");
		// Walks from the end, so removing a row does not shift rows still to be checked. With no
		// table yet, the loop does not run.
		for (int i = ScanNetworkModel == null ? -1 : ScanNetworkModel.getRowCount() - 1; i >= 0; i--) {
			// Removed from the table even when the server refused.
			if (FirstIP.equals(ScanNetworkModel.getValueAt(i, 1)) && LastIP.equals(ScanNetworkModel.getValueAt(i, 2)))
				ScanNetworkModel.removeRow(i);
		}
	}

	/**
	 * Has the server learn the links between the devices from what they report about their
	 * neighbours: Scope 2 every map, 1 the map of GroupID; bKeepLinks keeps the links no device
	 * reports. The links reach the maps as the server finds them; ProgressCount follows the run
	 * (100 = done). The wizard (bWizard) shows the progress itself, else AutoTopologyProgressDlg
	 * does; the auto topology menu item is off meanwhile.
	 */
	public void AutoTopology(final int Scope, final boolean bKeepLinks, final int GroupID, boolean bWizard) {
		// A second run is refused while one is going, unless it comes from the wizard.
		if (bAutoTopology && !bWizard)
			return;
		bAutoTopology = true;
		// Progress and the flag are reset before the request, so old progress cannot end the new
		// loop.
		ProgressCount = 0;
		httpClt.bupdateCount = false;
		com.peldara.net.MXview.trigger.message.AutoTopologyMessageHandler.getInstance().setLatestMessage("");
		if (AutoTopologyMenuitem != null)
			AutoTopologyMenuitem.setEnabled(false);
		ExecuteLLDPThread = new Thread("auto topology request") {
			public void run() {
				MXviewCGIVars CGIvars = new MXviewCGIVars("topology", "auto", 30000);
				CGIvars.addCGIvars("scope", Scope);
				CGIvars.addCGIvars("group", GroupID);
				CGIvars.addCGIvars("keep_links", bKeepLinks ? "1" : "0");
				// A refused request ends the run: progress 100 and the raised flag let the
				// progress loop close and show the error text.
				if (!new MXviewGETConnection().getSuccessResponse(CGIvars)) {
					com.peldara.net.MXview.trigger.message.AutoTopologyMessageHandler.getInstance().setLatestMessage(StringTable[56][7]);
					ProgressCount = 100;
					httpClt.bupdateCount = true;
				}
			}
		};
		ExecuteLLDPThread.start();
		// With the wizard, its own progress display takes over from here.
		if (bWizard)
			return;
		AutopologyThread = new Thread("auto topology progress") {
			public void run() {
				AutoTopologyProgressDlg Progress = AutoTopologyProgressDlg.getInstance();
				Progress.showDlg(StringTable[13][2]);
				try {
					// Polls every 300 ms and updates the dialog only when the flag says the count
					// changed.
					while (ProgressCount < 100) {
						if (httpClt.bupdateCount) {
							httpClt.bupdateCount = false;
							Progress.setProgress(ProgressCount);
						}
						Thread.sleep(300);
					}
				} catch (InterruptedException IE) {
					// When interrupted no final message is shown, but the finally block still
					// closes the dialog and enables the item.
					return;
				} finally {
					Progress.hideDlg();
					bAutoTopology = false;
					if (AutoTopologyMenuitem != null)
						AutoTopologyMenuitem.setEnabled(true);
				}
				// Once the dialog is closed, the run's last message goes to the status bar.
				setMessageLabel(com.peldara.net.MXview.trigger.message.AutoTopologyMessageHandler.getInstance().getLatestMessage());
			}
		};
		AutopologyThread.start();
	}

	/**
	 * The devices (ids; null = the devices selected now) as they are handed to other tools: the
	 * address, the access account and the SNMP settings the server holds for each
	 * (device?action=parameters_get). Devices the tables do not know are left out.
	 */
	public com.peldara.mxstudio.interoperate.DeviceInformationExchange[] getDeviceInformation(Vector<String> DeviceIDs) {
		// Null takes the current selection; a null selection gives an empty result.
		Vector<String> IDs = DeviceIDs != null ? DeviceIDs : UIM.getSelectedDeviceId();
		Vector<com.peldara.mxstudio.interoperate.DeviceInformationExchange> Devices = new Vector<com.peldara.mxstudio.interoperate.DeviceInformationExchange>();
		// These tag names must match the server's XML exactly, as written here.
		String[] TagArray = { "AccessUsername", "AccessPassword", "Vsersion", "GetCommunity", "SetCommunity",
				"Security_Level", "Auth_Type", "User", "Password", "EncrptKey", "Priv_Proto" };
		for (String ID : IDs == null ? new Vector<String>() : IDs) {
			MXviewDeviceData DeviceData = httpClt.DevicesTable.get(ID);
			if (DeviceData == null)
				continue;
			MXviewCGIVars CGIvars = new MXviewCGIVars("device", "parameters_get", 10000);
			CGIvars.addCGIvars("device_id", ID);
			String Response = new MXviewGETConnection().getContentResponse(CGIvars);
			// With no reply the device is still returned, with its IP and empty parameters.
			java.util.Map<String, String> P = new java.util.HashMap<String, String>();
			if (Response != null) {
				for (XMLParser.XMLItem Item : new XMLParser.MXview_XML_Parser(TagArray,
						new org.xml.sax.InputSource(new java.io.StringReader(Response))).doParse())
					P.put(Item.getTagName(), Item.getValue());
			}
			com.peldara.mxstudio.interoperate.DeviceInformationExchange Device = new com.peldara.mxstudio.interoperate.DeviceInformationExchange();
			Device.ip = DeviceData.getIpAddr();
			Device.username = P.getOrDefault("AccessUsername", "");
			Device.password = P.getOrDefault("AccessPassword", "");
			Device.snmp_version = P.getOrDefault("Vsersion", "");
			Device.snmp_read_community = P.getOrDefault("GetCommunity", "");
			Device.snmp_write_community = P.getOrDefault("SetCommunity", "");
			Device.snmp_username = P.getOrDefault("User", "");
			Device.snmp_authentication_password = P.getOrDefault("Password", "");
			Device.snmp_privacy_password = P.getOrDefault("EncrptKey", "");
			// security level 1 no authentication, 2 authentication, 3 authentication and privacy
			int Level = ParseIntOr(P.get("Security_Level"), 1);
			// Security level 1 or unreadable gives 0 (none) for both types; an unreadable type at
			// a higher level falls back to 1.
			Device.snmp_authentication_type = Level >= 2 ? ParseIntOr(P.get("Auth_Type"), 1) : 0;
			Device.snmp_privacy_type = Level >= 3 ? ParseIntOr(P.get("Priv_Proto"), 1) : 0;
			Devices.add(Device);
		}
		return Devices.toArray(new com.peldara.mxstudio.interoperate.DeviceInformationExchange[0]);
	}

	private static int ParseIntOr(String Text, int Default) {
		try {
			// Null and non-numeric text both give Default; null makes trim throw, which is caught.
			return Integer.parseInt(Text.trim());
		} catch (Exception ex) {
			return Default;
		}
	}

	/** The devices as the text other tools take: serialized, Base64, then EncryptionHelper.encrypt. */
	private String DeviceExchangeText(com.peldara.mxstudio.interoperate.DeviceInformationExchange[] Devices) throws java.io.IOException {
		java.io.ByteArrayOutputStream Buffer = new java.io.ByteArrayOutputStream();
		// Java serialization, so the reading side needs the same DeviceInformationExchange class.
		java.io.ObjectOutputStream Out = new java.io.ObjectOutputStream(Buffer);
		Out.writeObject(Devices);
		Out.close();
		return new com.peldara.mxstudio.interoperate.tools.EncryptionHelper()
				.encrypt(java.util.Base64.getEncoder().encodeToString(Buffer.toByteArray()));
	}

	/** Puts the devices on the clipboard, where other tools and Paste take them from. */
	public void copy_devices(com.peldara.mxstudio.interoperate.DeviceInformationExchange[] Devices) {
		try {
			java.awt.datatransfer.StringSelection Text = new java.awt.datatransfer.StringSelection(DeviceExchangeText(Devices));
			// The selection is its own owner, so losing clipboard ownership needs no action.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(Text, Text);
		} catch (Exception ex) {
			System.out.println("devices were not copied: " + ex);
			setMessageLabel(StringTable[46][12]);
		}
	}

	/** Writes the devices to a file the user chooses, in the form copy_devices puts on the clipboard. */
	public void export_devices(com.peldara.mxstudio.interoperate.DeviceInformationExchange[] Devices) {
		javax.swing.JFileChooser Chooser = new javax.swing.JFileChooser();
		Chooser.setDialogTitle(StringTable[1][9]);
		if (Chooser.showSaveDialog(this) != javax.swing.JFileChooser.APPROVE_OPTION)
			return;
		try {
			Files.write(Chooser.getSelectedFile().toPath(), DeviceExchangeText(Devices).getBytes("UTF-8"));
		} catch (Exception ex) {
			System.out.println("devices were not exported: " + ex);
			setMessageLabel(StringTable[46][12]);
		}
	}

	/** Adds the devices on the clipboard to the map of the selected tab (pasteThread). */
	public void pasteDevices() {
		String Text = "";
		try {
			Object Data = Toolkit.getDefaultToolkit().getSystemClipboard().getData(java.awt.datatransfer.DataFlavor.stringFlavor);
			Text = Data == null ? "" : Data.toString();
		} catch (Exception ex) {
			System.out.println("nothing to paste: " + ex);
		}
		// Started even with empty text; pasteThread gets "" when nothing could be read.
		new pasteThread(Text).start();
	}

	/** Adds the devices of a file export_devices wrote to the map of the selected tab (pasteThread). */
	public void importDevices() {
		javax.swing.JFileChooser Chooser = new javax.swing.JFileChooser();
		Chooser.setDialogTitle(StringTable[1][8]);
		if (Chooser.showOpenDialog(this) != javax.swing.JFileChooser.APPROVE_OPTION)
			return;
		String Text = "";
		try {
			Text = new String(Files.readAllBytes(Chooser.getSelectedFile().toPath()), "UTF-8");
		} catch (Exception ex) {
			System.out.println("device file not read: " + ex);
		}
		new pasteThread(Text).start();
	}

	/** Map popup "Paste Device". */
	public void PasteItem_actionPerformed(ActionEvent e) {
		pasteDevices();
	}

	// =========================================================================================
	// layout kept between sessions (cookies)
	// =========================================================================================

	/**
	 * Remembers the scroll position of every open view for the layout cookies.
	 */
	private void KeepViewPositions() {
		// Tabs are matched to groups by title; a tab whose group name is unknown keeps no
		// position.
		for (int i = 0; i < topologyTabb.getTabCount(); i++) {
			MXviewGroupData GroupData = httpClt.GroupTable.getGroupDatabyName(topologyTabb.getTitleAt(i));
			if (GroupData != null && GroupData.getTopologyView() != null) {
				Point p = GroupData.getTopologyView().getViewPosition();
				GroupData.lastXPos = p.x;
				GroupData.lastYPos = p.y;
			}
		}
	}

	/**
	 * Re-opens the tabs, zoom and scroll positions and the selected tab and device left at the
	 * last exit.
	 */
	private void RestoreLayoutFromCookies() {
		// The panel zoom from the last session; a missing or unreadable value keeps 100.
		DevicePanelZoomSize = CookieInt(cookieManager.PanelZoomSize, DevicePanelZoomSize);
		int TabCount = CookieInt(cookieManager.TAB_COUNT, 0);
		for (int i = 0; i < TabCount; i++) {
			// Keys are numbered from 0: OPEN_GROUP_ID + i, ZOOM_SIZE + i, KEEP_X_POS + i and
			// KEEP_Y_POS + i belong to saved tab i.
			MXviewGroupData GroupData = httpClt.GroupTable.get(iCookieManager.getCookie(cookieManager.OPEN_GROUP_ID + i));
			if (GroupData == null || GroupData.getTopologyView() == null)
				continue;
			OpenGroupTab(GroupData);
			MXviewNetworkView View = GroupData.getTopologyView();
			try {
				double Scale = Double.parseDouble(iCookieManager.getCookie(cookieManager.ZOOM_SIZE + i));
				// A zero, negative or unreadable scale keeps the view's own scale.
				if (Scale > 0)
					View.setScale(Scale);
			} catch (NumberFormatException NFE) {
			}
			GroupData.lastXPos = CookieInt(cookieManager.KEEP_X_POS + i, 0);
			GroupData.lastYPos = CookieInt(cookieManager.KEEP_Y_POS + i, 0);
			View.setViewPosition(GroupData.lastXPos, GroupData.lastYPos);
		}
		MXviewGroupData Selected = httpClt.GroupTable.get(iCookieManager.getCookie(cookieManager.SELECTED_GROUP_ID));
		if (Selected != null && Selected.getTopologyView() != null) {
			int Index = topologyTabb.indexOfComponent(Selected.getTopologyView());
			if (Index >= 0)
				topologyTabb.setSelectedIndex(Index);
		}
		String SelectedIP = iCookieManager.getCookie(cookieManager.SELECTED_IP);
		if (SelectedIP.length() > 0) {
			MXviewDeviceData DeviceData = httpClt.DevicesTable.getDeviceDataByIPAddress(SelectedIP);
			MXviewGroupData GroupData = DeviceData == null ? null : httpClt.GroupTable.get(DeviceData.Device_Group);
			// The device is selected only when its group's map is the selected tab.
			if (GroupData != null && topologyTabb.getSelectedComponent() == GroupData.getTopologyView()) {
				MXviewNode Node = DeviceData.getDeviceNode();
				GroupData.getTopologyView().selectObject(Node);
			}
		}
	}

	private void RestoreDividersFromCookies() {
		RestoreDivider(MainSplit, cookieManager.MSP_LOCATION);
		RestoreDivider(jSplitPane1, cookieManager.JSP1_LOCATION);
		RestoreDivider(jSplitPane2, cookieManager.JSP2_LOCATION);
		RestoreDivider(jSplitPane3, cookieManager.JSP3_LOCATION);
		RestoreDivider(jSplitPane4, cookieManager.JSP4_LOCATION);
	}

	private void RestoreDivider(JSplitPane Pane, String Key) {
		int Location = CookieInt(Key, -1);
		// Zero, negative or missing keeps the default set by setScreenSizeParameters.
		if (Location > 0)
			Pane.setDividerLocation(Location);
	}

	private int CookieInt(String Key, int Default) {
		try {
			// A missing or non-numeric value gives Default; Integer.parseInt also throws
			// NumberFormatException for null.
			return Integer.parseInt(iCookieManager.getCookie(Key));
		} catch (NumberFormatException NFE) {
			return Default;
		}
	}

	/**
	 * Status-bar licence counter: devices in use / device limit. New and deleted devices move
	 * the count at once; the server's licence messages set both values.
	 */
	public static class LicenseLabel extends JLabel {
		private int DevicesUsed = 0;
		/**
		 * Kept as text, since the limit is only shown as the server sends it and never computed
		 * with.
		 */
		private String DevicesLimit = "0";

		/**
		 * All changes are synchronized, so counts changed from different threads are not lost.
		 */
		public synchronized void setLicense(String Used, String Limit) {
			try {
				// A null or unreadable Used counts as 0.
				DevicesUsed = Integer.parseInt(Used.trim());
			} catch (Exception ex) {
				DevicesUsed = 0;
			}
			DevicesLimit = Limit == null ? "0" : Limit;
			Refresh();
		}

		public synchronized void addDevice(int Count) {
			DevicesUsed += Count;
			Refresh();
		}

		public synchronized void removeDevice(int Count) {
			// Never goes below 0.
			DevicesUsed = Math.max(0, DevicesUsed - Count);
			Refresh();
		}

		public synchronized int getDevicesUsed() {
			return DevicesUsed;
		}

		private void Refresh() {
			// Before the string table is loaded the name is empty, giving e.g. "   : 3 / 10  ".
			String Name = UIBasicParameters.StringTable == null ? "" : UIBasicParameters.StringTable[52][2];
			setText("  " + Name + " : " + DevicesUsed + " / " + DevicesLimit + "  ");
		}
	}
}
