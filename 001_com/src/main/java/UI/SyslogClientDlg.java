/*
 * Shows and edits the server's syslog client settings in a dialog. The constructor first fetches
 * the current values into Config through GetSyslogConfig, then builds the checkbox and the two
 * fields from them, so the widgets start with what the server reported, or with defaults when the
 * fetch returned nothing. OK validates the fields, copies them into Config and sends them in one
 * client_set request. The dialog closes only when that request reports success, while Cancel
 * closes it without sending anything.
 */
package UI;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewGETConnection;

import RaldeVel.SyslogConfig;

import XMLParser.MXview_XML_Parser;
import XMLParser.XMLItem;

import com.peldara.net.MXview.utility.checkValid;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringReader;
import java.net.URLEncoder;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.xml.sax.InputSource;

/**
 * Syslog client settings: whether the server sends its events as syslog messages, and to which
 * syslog server (IP address and UDP port). Read with .../goform/syslog?action=client_get, saved
 * with client_set on OK.
 */
public class SyslogClientDlg extends JDialog {
	MxViewUI MainUI = MxViewUI.getInstance();
	/**
	 * Filled twice: by GetSyslogConfig when the dialog opens, and by OKActionPerformed just before
	 * the save request.
	 */
	SyslogConfig Config = new SyslogConfig();
	JCheckBox EnableCheck;
	JTextField IPField;
	JTextField PortField;

	public SyslogClientDlg(Frame owner, boolean modal) {
		super(owner, modal);
		String[][] ST = MainUI.StringTable;
		setTitle(ST[45][34]);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		// Must run before the widgets below are created, since their initial state and text are
		// read from Config.
		GetSyslogConfig();
		// Comparing with "1".equals means a missing Enabled value (null) does not fail and shows
		// unticked; any value other than "1" leaves the box clear.
		EnableCheck = new JCheckBox(ST[45][35], "1".equals(Config.Enabled));
		IPField = new JTextField(Config.ServerIP == null ? "" : Config.ServerIP, 15);
		// An absent or empty port shows as 514, and the IP field shows empty rather than the text
		// null when no address was read.
		PortField = new JTextField(Config.Port == null || Config.Port.isEmpty() ? "514" : Config.Port, 6);

		JPanel Fields = new JPanel(new GridBagLayout());
		Fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(4, 4, 4, 4);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		Fields.add(EnableCheck, c);
		c.gridwidth = 1;
		c.gridy = 1;
		Fields.add(new JLabel(ST[45][36]), c);
		c.gridx = 1;
		Fields.add(IPField, c);
		c.gridx = 0;
		c.gridy = 2;
		Fields.add(new JLabel(ST[45][37]), c);
		c.gridx = 1;
		Fields.add(PortField, c);

		JButton OKButton = new JButton(ST[18][5]);
		JButton CancelButton = new JButton(ST[18][6]);
		OKButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OKActionPerformed();
			}
		});
		CancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel Buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		Buttons.add(OKButton);
		Buttons.add(CancelButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(Fields, BorderLayout.CENTER);
		getContentPane().add(Buttons, BorderLayout.SOUTH);
		// Reaches only the panel's direct children, which are the checkbox, both labels and both
		// fields; the buttons sit in another panel and get the font just below.
		for (java.awt.Component Child : Fields.getComponents())
			Child.setFont(MainUI.DefaultFont);
		OKButton.setFont(MainUI.DefaultFont);
		CancelButton.setFont(MainUI.DefaultFont);
		addKeyListener(new DialogKeyAdapter(this));
		pack();
		setResizable(false);
	}

	/** Reads the server's settings into Config (left empty when the request fails). */
	void GetSyslogConfig() {
		String Response = new MXviewGETConnection().getContentResponse(new MXviewCGIVars("syslog", "client_get", 10000));
		// A null response leaves Config as constructed, so the constructor falls back to an
		// unticked box, an empty address and port 514.
		if (Response == null)
			return;
		String[] TagArray = { "Enabled", "ServerIP", "Port" };
		for (XMLItem item : new MXview_XML_Parser(TagArray, new InputSource(new StringReader(Response))).doParse()) {
			// A null value becomes an empty string and other values are trimmed; if a tag repeats,
			// its last value is the one left in Config.
			String V = item.getValue() == null ? "" : item.getValue().trim();
			if (item.getTagName().equals("Enabled"))
				Config.Enabled = V;
			else if (item.getTagName().equals("ServerIP"))
				Config.ServerIP = V;
			else if (item.getTagName().equals("Port"))
				Config.Port = V;
		}
	}

	/**
	 * The port must be 1..65535 and, while sending is on, the server a dotted IPv4 address; the
	 * dialog stays open on a wrong value or a failed save.
	 */
	void OKActionPerformed() {
		String IP = IPField.getText().trim();
		int Port;
		try {
			// A blank or non-numeric port becomes -1, so it fails the range test below just as 0
			// or 70000 do.
			Port = Integer.parseInt(PortField.getText().trim());
		} catch (NumberFormatException NFE) {
			Port = -1;
		}
		// The address is checked only while sending is ticked, so with sending off an empty or
		// malformed address is accepted; the port range is checked in both cases.
		if (Port < 1 || Port > 65535 || (EnableCheck.isSelected() && !checkValid.checkIpAddrIsVaild(IP))) {
			JOptionPane.showMessageDialog(this, MainUI.StringTable[45][39], MainUI.StringTable[48][10],
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Config takes the new values before the request is sent, so after a failed save it holds
		// the attempted values rather than those read at open.
		Config.Enabled = EnableCheck.isSelected() ? "1" : "0";
		Config.ServerIP = IP;
		// Sending the parsed number normalises the text; for example, " 0514 " is sent as 514.
		Config.Port = String.valueOf(Port);
		MXviewCGIVars CGIvars = new MXviewCGIVars("syslog", "client_set", 10000);
		try {
			CGIvars.addCGIvars("enabled", Config.Enabled);
			// Only the address is URL-encoded, because enabled is 0 or 1 and the port is digits
			// only.
			CGIvars.addCGIvars("server_ip", URLEncoder.encode(Config.ServerIP, "UTF-8"));
			CGIvars.addCGIvars("port", Config.Port);
		} catch (java.io.UnsupportedEncodingException UEE) {
			// If UTF-8 is reported unsupported, the method returns without sending and without a
			// message, and the dialog stays open.
			return;
		}
		// On failure the dialog stays open with the entered values, so OK can be pressed again.
		if (new MXviewGETConnection().getSuccessResponse(CGIvars)) {
			dispose();
		} else {
			JOptionPane.showMessageDialog(this, MainUI.StringTable[45][38], MainUI.StringTable[48][10],
					JOptionPane.ERROR_MESSAGE);
		}
	}
}
