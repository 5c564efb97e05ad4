/*
 * Builds a filter form over an event table and turns each query into one paged request.
 * getCondition maps the form's selections to a QueryCondition. Query sends that condition with the
 * page settings through the shared HTTP client, rebuilds the table rows from the returned events,
 * and recomputes the page label and buttons from MXviewEvent's totals. Page and Pages keep the
 * paging state between calls; the previous and next buttons query Page - 1 and Page + 1 with the
 * filters as they are set at that moment. The static helpers keep no state of their own.
 */
package Event;

import QualeDor.MXviewCGIVars;

import UI.MxViewUI;
import UI.TriggerMessageConsumer;

import com.peldara.net.MXview.data.MXviewGroupData;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.WindowConstants;

/**
 * The event history: events queried by group, device IP, severity, source, acknowledgement and
 * time range, a page of PAGE_ITEMS at a time, newest first. Events can be acknowledged in its table
 * (EventTableModel sends the acknowledgement), and acknowledgements made elsewhere reach it as
 * they reach the recent-event table.
 */
public class AllEventsDlg extends JDialog {
	/** events per page */
	public static final int PAGE_ITEMS = 100;
	/**
	 * The sent times include seconds, while the spinners edit only to the minute.
	 */
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	MxViewUI MainUI = MxViewUI.getInstance();
	EventTableModel Model;
	MXviewEventTable Table;
	JComboBox GroupCombo;
	JTextField IPField;
	JComboBox SeverityCombo;
	JComboBox SourceCombo;
	JComboBox AckCombo;
	JCheckBox TimeCheck;
	JSpinner FromSpinner;
	JSpinner ToSpinner;
	JLabel PageLabel;
	JButton PreviousButton;
	JButton NextButton;
	/** group IDs in the order of GroupCombo, "" for all groups */
	List<String> GroupIDs = new ArrayList<String>();
	/**
	 * Current page and page count, both counted from 1 and set only by Query.
	 */
	int Page = 1;
	int Pages = 1;

	/** severity codes of SeverityCombo, source codes of SourceCombo, ack codes of AckCombo */
	private static final String[] SEVERITIES = { "", "0", "1", "2", "10" };
	/**
	 * As with SEVERITIES, entry i pairs with entry i of the combo box built in the constructor,
	 * and the first entry of each array sends an empty code.
	 */
	private static final String[] SOURCES = { "", "1", "2" };
	private static final String[] ACKS = { "", "1", "2" };

	public AllEventsDlg(Frame owner, boolean modal) {
		super(owner, modal);
		String[][] ST = MainUI.StringTable;
		setTitle(ST[11][11]);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		GroupCombo = new JComboBox();
		GroupCombo.addItem(ST[21][23]);
		GroupIDs.add("");
		// Name and ID are joined by a newline, so sorting orders by name and then by ID for equal
		// names. Both parts are split again at the first newline; a group Core with ID 5 becomes
		// the entry Core with ID 5.
		List<String> Names = new ArrayList<String>();
		Enumeration<String> e = MainUI.httpClt.GroupTable.keys();
		while (e.hasMoreElements()) {
			MXviewGroupData Group = MainUI.httpClt.GroupTable.get(e.nextElement());
			if (Group != null)
				Names.add(Group.Group_Name + "\n" + Group.Group_ID);
		}
		Collections.sort(Names);
		for (String n : Names) {
			// Adding to GroupCombo and GroupIDs in the same loop keeps each entry's index equal to
			// the index of its ID.
			GroupCombo.addItem(n.substring(0, n.indexOf('\n')));
			GroupIDs.add(n.substring(n.indexOf('\n') + 1));
		}
		IPField = new JTextField(12);
		SeverityCombo = new JComboBox(new String[] { ST[45][1], ST[43][0], ST[43][1], ST[43][2], ST[43][21] });
		SourceCombo = new JComboBox(new String[] { ST[45][1], ST[11][15], ST[11][14] });
		AckCombo = new JComboBox(new String[] { ST[45][1], ST[45][2], ST[45][3] });
		TimeCheck = new JCheckBox(ST[11][71]);
		Calendar Today = Calendar.getInstance();
		// From starts today at 00:00; its seconds are zeroed later by TimeRange.
		Today.set(Calendar.HOUR_OF_DAY, 0);
		Today.set(Calendar.MINUTE, 0);
		FromSpinner = TimeSpinner(Today.getTime());
		// One day ahead and one minute back gives today at 23:59 for To.
		Today.add(Calendar.DAY_OF_MONTH, 1);
		Today.add(Calendar.MINUTE, -1);
		ToSpinner = TimeSpinner(Today.getTime());
		TimeCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FromSpinner.setEnabled(TimeCheck.isSelected());
				ToSpinner.setEnabled(TimeCheck.isSelected());
			}
		});
		// The range stays off until TimeCheck is ticked, and getCondition ignores the spinners
		// while it is not.
		FromSpinner.setEnabled(false);
		ToSpinner.setEnabled(false);
		JButton QueryButton = new JButton(ST[21][19]);
		QueryButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A new query always starts at page 1.
				Query(1);
			}
		});

		JPanel Filter = new JPanel(new GridBagLayout());
		AddRow(Filter, 0, ST[21][20], GroupCombo, ST[11][3], IPField, ST[11][4], SeverityCombo);
		// The null leaves column 4 empty, so the query button sits in column 5, under the severity
		// box of the row above.
		AddRow(Filter, 1, ST[11][13], SourceCombo, ST[11][1], AckCombo, null, QueryButton);
		JPanel TimePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 0));
		TimePanel.add(TimeCheck);
		TimePanel.add(new JLabel(ST[44][3]));
		TimePanel.add(FromSpinner);
		TimePanel.add(new JLabel(ST[44][4]));
		TimePanel.add(ToSpinner);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		// The time row spans all six columns of the two rows above it.
		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;
		Filter.add(TimePanel, c);

		Model = new EventTableModel();
		Model.setupColumns();
		Table = new MXviewEventTable(Model);
		Table.setFont(MainUI.DefaultFont);
		JScrollPane TablePane = new JScrollPane(Table);
		TablePane.setPreferredSize(new Dimension(900, 380));

		PreviousButton = new JButton(ST[45][4]);
		NextButton = new JButton(ST[45][5]);
		PreviousButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Query(Page - 1);
			}
		});
		NextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Query(Page + 1);
			}
		});
		JButton CloseButton = new JButton(ST[41][5]);
		CloseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		PageLabel = new JLabel(" ");
		JPanel Bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		Bottom.add(PageLabel);
		Bottom.add(PreviousButton);
		Bottom.add(NextButton);
		Bottom.add(CloseButton);
		PreviousButton.setEnabled(false);
		NextButton.setEnabled(false);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(Filter, BorderLayout.NORTH);
		getContentPane().add(TablePane, BorderLayout.CENTER);
		getContentPane().add(Bottom, BorderLayout.SOUTH);
		// Applied after every control is added, so nested panels and the combo boxes' inner parts
		// also get the default font.
		SetFont(getContentPane(), MainUI.DefaultFont);

		// acknowledgements made elsewhere are shown here too while the dialog is open
		TriggerMessageConsumer.getInstance().addEventAckTriggerListener(Table);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				// windowClosed fires after dispose, from the Close button or the window's close
				// control. Removing the table here stops it receiving acknowledgements and stops
				// the consumer holding it.
				TriggerMessageConsumer.getInstance().removeEventAckTriggerListener(Table);
			}
		});
		addKeyListener(new UI.DialogKeyAdapter(this));
		pack();
	}

	/** A minute-step date and time spinner; the syslog query form is built from these helpers too. */
	public static JSpinner TimeSpinner(Date Value) {
		// The spinner has no lower or upper bound, and the arrows step by one minute.
		JSpinner Spinner = new JSpinner(new SpinnerDateModel(Value, null, null, Calendar.MINUTE));
		Spinner.setEditor(new JSpinner.DateEditor(Spinner, "yyyy-MM-dd HH:mm"));
		return Spinner;
	}

	public static void AddRow(JPanel Panel, int Row, Object... LabelsAndFields) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = Row;
		c.insets = new Insets(3, 6, 3, 6);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		// Each argument takes the next grid column. A String becomes a label, null leaves the
		// column empty, and anything else must be a JComponent.
		for (int i = 0; i < LabelsAndFields.length; i++) {
			c.gridx = i;
			Object o = LabelsAndFields[i];
			if (o != null)
				Panel.add(o instanceof String ? new JLabel((String) o) : (JComponent) o, c);
		}
	}

	public static void SetFont(java.awt.Container Parent, java.awt.Font Font) {
		// Recurses into every container, so all nested components are reached.
		for (java.awt.Component Child : Parent.getComponents()) {
			Child.setFont(Font);
			if (Child instanceof java.awt.Container)
				SetFont((java.awt.Container) Child, Font);
		}
	}

	/** The spinners' range as server times: from the start of the From minute to the end of the To minute. */
	public static String[] TimeRange(JSpinner FromSpinner, JSpinner ToSpinner) {
		SimpleDateFormat Format = new SimpleDateFormat(TIME_FORMAT);
		Calendar From = Calendar.getInstance();
		From.setTime((Date) FromSpinner.getValue());
		// Setting the seconds to 0 and 59 makes the range cover whole minutes: From 08:15 and To
		// 09:30 give 08:15:00 and 09:30:59.
		From.set(Calendar.SECOND, 0);
		Calendar To = Calendar.getInstance();
		To.setTime((Date) ToSpinner.getValue());
		To.set(Calendar.SECOND, 59);
		return new String[] { Format.format(From.getTime()), Format.format(To.getTime()) };
	}

	/**
	 * Shows the events of one device (the IP filter set to its address, the others cleared).
	 */
	public void showDeviceEvents(String DeviceIP) {
		// Every filter but the IP is reset, so the result holds all events of that address.
		GroupCombo.setSelectedIndex(0);
		SeverityCombo.setSelectedIndex(0);
		SourceCombo.setSelectedIndex(0);
		AckCombo.setSelectedIndex(0);
		TimeCheck.setSelected(false);
		// The spinners are disabled by hand because setSelected does not fire TimeCheck's action
		// listener.
		FromSpinner.setEnabled(false);
		ToSpinner.setEnabled(false);
		IPField.setText(DeviceIP == null ? "" : DeviceIP.trim());
		Query(1);
	}

	/** The filters as set in the dialog. */
	QueryCondition getCondition() {
		QueryCondition Condition = new QueryCondition();
		// Math.max turns a box with no selection (-1) into its first entry.
		Condition.GroupID = GroupIDs.get(Math.max(0, GroupCombo.getSelectedIndex()));
		Condition.DeviceIP = IPField.getText().trim();
		Condition.Severity = SEVERITIES[Math.max(0, SeverityCombo.getSelectedIndex())];
		Condition.Source = SOURCES[Math.max(0, SourceCombo.getSelectedIndex())];
		Condition.Ack = ACKS[Math.max(0, AckCombo.getSelectedIndex())];
		// Without TimeCheck, StartTime and EndTime stay as QueryCondition leaves them.
		if (TimeCheck.isSelected()) {
			String[] Range = TimeRange(FromSpinner, ToSpinner);
			Condition.StartTime = Range[0];
			Condition.EndTime = Range[1];
		}
		return Condition;
	}

	/**
	 * Reads page NewPage (from 1) of the events matching the filters into the table.
	 */
	void Query(int NewPage) {
		MXviewCGIVars CGIvars = new MXviewCGIVars();
		CGIvars.addCGIvars("page_items", PAGE_ITEMS);
		// Pages below 1 are raised to 1, here and in PageNum.
		CGIvars.addCGIvars("page", Math.max(1, NewPage));
		CGIvars.addCGIvars("key", "id");
		CGIvars.addCGIvars("asc", 0);
		Vector<MXviewEvent> Events = new Vector<MXviewEvent>();
		// Total is zeroed before the request, so a request that reports nothing gives 0 events and
		// one page. PageNum is preset to the requested page and read back afterwards as the
		// current page.
		MXviewEvent.Total = 0;
		MXviewEvent.PageNum = Math.max(1, NewPage);
		MainUI.httpClt.SetupCGIandSendQueryRequest(CGIvars, getCondition(), 10000, Events);

		// The rows are replaced directly in the model's data vector and announced with a single
		// fireTableDataChanged.
		Model.getDataVector().clear();
		for (MXviewEvent Event : Events) {
			MXviewEvent.ParseEventDescription(Event);
			Vector<Object> Row = new Vector<Object>();
			// The first cell is true when the event has a non-empty acknowledgement time.
			Row.add(Event.AckTime != null && Event.AckTime.length() > 0);
			Row.add(Event.EventID);
			Row.add(Event.Source);
			Row.add(Event.SourceIp);
			Row.add(Event.Device_Alais);
			Row.add(Event.SeverityDescription);
			Row.add(Event.Description);
			Row.add(Event.EventTime);
			Model.getDataVector().add(Row);
		}
		Model.fireTableDataChanged();

		Page = MXviewEvent.PageNum;
		// Rounds up: 250 events give (250 + 99) / 100 = 3 pages, and 0 events still give one page.
		Pages = Math.max(1, (MXviewEvent.Total + PAGE_ITEMS - 1) / PAGE_ITEMS);
		PageLabel.setText(String.format(MainUI.StringTable[45][9], Page, Pages, MXviewEvent.Total));
		// The buttons follow the new page: on page 1 of 3 previous is disabled, and on page 3 of 3
		// next is disabled.
		PreviousButton.setEnabled(Page > 1);
		NextButton.setEnabled(Page < Pages);
	}
}
