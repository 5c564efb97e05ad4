/*
 * Builds the syslog query dialog: getCondition reads the filter fields, and Query sends each
 * non-empty one URL-encoded, with the page size and page number, as a GET request. Query parses
 * the XML reply into SyslogEvent rows and replaces the table's contents with them. It keeps the
 * reply's page number and total in the static fields of SyslogEvent and derives from them the page
 * count, the page label and whether Previous and Next are enabled. The constructor runs the first
 * query for page 1, and the Query, Previous and Next buttons each call Query again.
 */
package com.peldara.net.MXview.ui.syslog;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewGETConnection;

import UI.MxViewUI;

import XMLParser.MXview_XML_Parser;
import XMLParser.XMLItem;

import static Event.AllEventsDlg.AddRow;
import static Event.AllEventsDlg.SetFont;
import static Event.AllEventsDlg.TimeRange;
import static Event.AllEventsDlg.TimeSpinner;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.xml.sax.InputSource;

/**
 * Syslog viewer: the syslog messages the server received, queried by source IP, facility,
 * severity (equal to, at least or at most as severe as a level), text and time range, a page of
 * PAGE_ITEMS at a time, newest first (GET .../goform/syslog?action=get).
 */
public class QueryDialog extends JDialog {
	/**
	 * Rows per page, sent as page_items and also used to turn Total into a page count: 250
	 * messages give (250 + 99) / 100 = 3 pages.
	 */
	public static final int PAGE_ITEMS = 100;

	MxViewUI MainUI = MxViewUI.getInstance();
	SyslogTableModel Model;
	SyslogEventTable Table;
	JTextField IPField;
	JComboBox FacilityCombo;
	JComboBox SeverityCombo;
	JComboBox SeverityTypeCombo;
	JTextField MessageField;
	JCheckBox TimeCheck;
	JSpinner FromSpinner;
	JSpinner ToSpinner;
	JLabel PageLabel;
	JButton PreviousButton;
	JButton NextButton;
	/**
	 * Page number of the rows now shown, set at the end of Query. Previous and Next ask for Page -
	 * 1 and Page + 1.
	 */
	int Page = 1;

	public QueryDialog(Frame owner, boolean modal) {
		super(owner, modal);
		String[][] ST = MainUI.StringTable;
		setTitle(ST[45][19]);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		IPField = new JTextField(12);
		FacilityCombo = new JComboBox();
		FacilityCombo.addItem(ST[45][1]);
		// Index 0 of the combo is the no-filter entry, so indices 1..24 stand for facilities
		// 0..23; getCondition subtracts one to recover the facility.
		for (int i = 0; i < 24; i++)
			FacilityCombo.addItem(String.valueOf(i));
		SeverityCombo = new JComboBox();
		SeverityCombo.addItem(ST[45][1]);
		// Same layout for severity: indices 1..8 stand for levels 0..7, labelled through
		// SeverityName.
		for (int i = 0; i < 8; i++)
			SeverityCombo.addItem(SeverityName(i));
		// Its selected index (0, 1 or 2) is sent as severity_type, but only when a severity is
		// chosen.
		SeverityTypeCombo = new JComboBox(new String[] { ST[45][23], ST[45][24], ST[45][25] });
		MessageField = new JTextField(16);
		TimeCheck = new JCheckBox(ST[11][71]);
		Calendar Today = Calendar.getInstance();
		Today.set(Calendar.HOUR_OF_DAY, 0);
		Today.set(Calendar.MINUTE, 0);
		FromSpinner = TimeSpinner(Today.getTime());
		// One day ahead and one minute back gives 23:59 of the same day, so the default range runs
		// from 00:00 to 23:59 of today. Seconds are left as they were.
		Today.add(Calendar.DAY_OF_MONTH, 1);
		Today.add(Calendar.MINUTE, -1);
		ToSpinner = TimeSpinner(Today.getTime());
		// The spinners start disabled and follow the check box; getCondition only sends a range
		// while it is ticked.
		FromSpinner.setEnabled(false);
		ToSpinner.setEnabled(false);
		TimeCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FromSpinner.setEnabled(TimeCheck.isSelected());
				ToSpinner.setEnabled(TimeCheck.isSelected());
			}
		});
		JButton QueryButton = new JButton(ST[21][19]);
		QueryButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Query(1);
			}
		});

		JPanel Filter = new JPanel(new GridBagLayout());
		AddRow(Filter, 0, ST[11][26], IPField, ST[45][20], FacilityCombo, ST[45][21], SeverityCombo, SeverityTypeCombo);
		AddRow(Filter, 1, ST[45][22], MessageField, null, null, null, null, QueryButton);
		JPanel TimePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 0));
		TimePanel.add(TimeCheck);
		TimePanel.add(new JLabel(ST[44][3]));
		TimePanel.add(FromSpinner);
		TimePanel.add(new JLabel(ST[44][4]));
		TimePanel.add(ToSpinner);
		// The time panel sits on row 2, under the two AddRow rows, and spans seven grid columns.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 7;
		c.anchor = GridBagConstraints.WEST;
		Filter.add(TimePanel, c);

		Model = new SyslogTableModel();
		Model.setupColumns();
		Table = new SyslogEventTable(Model);
		JScrollPane TablePane = new JScrollPane(Table);
		TablePane.setPreferredSize(new Dimension(860, 360));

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
		// Both paging buttons start disabled; Query enables them from the reply.
		PreviousButton.setEnabled(false);
		NextButton.setEnabled(false);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(Filter, BorderLayout.NORTH);
		getContentPane().add(TablePane, BorderLayout.CENTER);
		getContentPane().add(Bottom, BorderLayout.SOUTH);
		SetFont(getContentPane(), MainUI.DefaultFont);
		addKeyListener(new UI.DialogKeyAdapter(this));
		pack();
		// At this point all filters are empty or at index 0, so the first query lists page 1
		// unfiltered.
		Query(1);
	}

	/**
	 * Level n is read from column 26 + n of string table row 45; for example, level 3 comes from
	 * column 29.
	 */
	private String SeverityName(int Severity) {
		return MainUI.StringTable[45][26 + Severity];
	}

	/** The filters as set in the dialog. */
	SyslogQueryCondition getCondition() {
		SyslogQueryCondition Condition = new SyslogQueryCondition();
		Condition.Source_IP = IPField.getText().trim();
		// Index 0 leaves Facility unset; index 5 gives facility "4".
		if (FacilityCombo.getSelectedIndex() > 0)
			Condition.Facility = String.valueOf(FacilityCombo.getSelectedIndex() - 1);
		// Without a severity, the type combo is ignored.
		if (SeverityCombo.getSelectedIndex() > 0) {
			Condition.Severity = String.valueOf(SeverityCombo.getSelectedIndex() - 1);
			Condition.Severity_Type = String.valueOf(SeverityTypeCombo.getSelectedIndex());
		}
		Condition.Message = MessageField.getText().trim();
		if (TimeCheck.isSelected()) {
			// TimeRange turns the two spinners into the start and end strings, in that order.
			String[] Range = TimeRange(FromSpinner, ToSpinner);
			Condition.StartTime = Range[0];
			Condition.EndTime = Range[1];
		}
		return Condition;
	}

	/**
	 * Reads page NewPage (from 1) of the messages matching the filters into the table; the paging
	 * state of the reply goes to SyslogEvent.PageNum and Total.
	 */
	void Query(int NewPage) {
		SyslogQueryCondition Condition = getCondition();
		MXviewCGIVars CGIvars = new MXviewCGIVars("syslog", "get", 10000);
		String[][] Fields = { { "source_ip", Condition.Source_IP }, { "facility", Condition.Facility },
				{ "severity", Condition.Severity }, { "severity_type", Condition.Severity_Type },
				{ "message", Condition.Message }, { "start_time", Condition.StartTime }, { "end_time", Condition.EndTime } };
		try {
			// Only non-empty filters go into the request, each URL-encoded as UTF-8, so an empty
			// field means no filter on that column.
			for (String[] f : Fields) {
				if (f[1].length() > 0)
					CGIvars.addCGIvars(f[0], URLEncoder.encode(f[1], "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException UEE) {
			// Returning here leaves the table, Page and the paging buttons as they were.
			return;
		}
		CGIvars.addCGIvars("page_items", PAGE_ITEMS);
		// Page numbers below 1 are sent as 1.
		CGIvars.addCGIvars("page", Math.max(1, NewPage));
		String Response = new MXviewGETConnection().getContentResponse(CGIvars);

		Vector<SyslogEvent> Events = new Vector<SyslogEvent>();
		// Total is reset and PageNum set to the requested page before parsing. A null reply, or
		// one without these tags, therefore shows zero messages on that page.
		SyslogEvent.Total = 0;
		SyslogEvent.PageNum = Math.max(1, NewPage);
		if (Response != null) {
			String[] TagArray = { "Total", "Oper", "Page", "TimeStamp", "IP", "Severity", "Facility", "Message" };
			SyslogEvent Event = null;
			// Tags come in reply order. Each TimeStamp opens a new event, and the IP, Severity,
			// Facility and Message tags after it fill that event; such tags before the first
			// TimeStamp are dropped.
			for (XMLItem item : new MXview_XML_Parser(TagArray, new InputSource(new StringReader(Response))).doParse()) {
				String V = item.getValue() == null ? "" : item.getValue();
				// A Total, Oper or Page that is not a number is logged and skipped, keeping the
				// earlier value.
				try {
					switch (item.getTagName()) {
						case "Total": SyslogEvent.Total = Integer.parseInt(V); break;
						case "Oper": SyslogEvent.Operation = Integer.parseInt(V); break;
						case "Page": SyslogEvent.PageNum = Integer.parseInt(V); break;
						case "TimeStamp":
							Event = new SyslogEvent();
							Event.TimeStamp = V;
							Events.add(Event);
							break;
						case "IP": if (Event != null) Event.IP = V; break;
						case "Severity": if (Event != null) Event.Severity = V; break;
						case "Facility": if (Event != null) Event.Facility = V; break;
						case "Message": if (Event != null) Event.Message = V; break;
					}
				} catch (NumberFormatException NFE) {
					System.out.println("syslog query: bad " + item.getTagName() + " " + V);
				}
			}
		}

		// The old rows are removed from the last one down before the new page is added.
		while (Model.getRowCount() > 0)
			Model.removeRow(Model.getRowCount() - 1);
		for (SyslogEvent Event : Events) {
			String Severity = Event.Severity;
			// A severity that parses as a level is shown by its name. Anything the parse or lookup
			// rejects with a runtime exception is shown as received.
			try {
				Severity = SeverityName(Integer.parseInt(Event.Severity));
			} catch (RuntimeException RE) {
				// not a level 0..7: shown as it came
			}
			Model.addRow(new Object[] { Event.TimeStamp, Event.IP, Severity, Event.Facility, Event.Message });
		}
		// Page comes from the reply's Page tag when it has one, otherwise from the requested page.
		Page = SyslogEvent.PageNum;
		// Ceiling division with at least one page: Total 0 gives 1 page, 100 gives 1, and 101
		// gives 2.
		int Pages = Math.max(1, (SyslogEvent.Total + PAGE_ITEMS - 1) / PAGE_ITEMS);
		// The label format gets the page, the page count and the total, in that order.
		PageLabel.setText(String.format(MainUI.StringTable[45][9], Page, Pages, SyslogEvent.Total));
		// Previous is off on page 1 and Next is off on the last page.
		PreviousButton.setEnabled(Page > 1);
		NextButton.setEnabled(Page < Pages);
	}
}
