/*
 * The dialog fetches the user list from the server inside the constructor, so the caller waits for
 * the reply before the dialog can be shown. Clicking OK or double-clicking a row calls Choose,
 * which stores the selected row and disposes the dialog. Cancel clears the result and disposes.
 * Closing the window also leaves the result at its initial null. The caller reads the outcome
 * through getSelectedMobileUser once the dialog is gone.
 */
package com.peldara.net.MXview.dialogbox;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewGETConnection;

import UI.DialogKeyAdapter;
import UI.MxViewUI;

import XMLParser.MXview_XML_Parser;
import XMLParser.XMLItem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.StringReader;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import org.xml.sax.InputSource;

/**
 * Picks one of the mobile-app users registered with the server (preference?action=mobile_get_users)
 * as the contact of a mobile action. The choice is read with getSelectedMobileUser after the
 * dialog closes: null when the user cancelled or chose nobody.
 */
public class MobileUserChooser extends JDialog {
	MxViewUI MainUI = MxViewUI.getInstance();
	JList UserList;
	/**
	 * This stays null unless Choose runs.
	 */
	String SelectedUser = null;

	public MobileUserChooser(Frame owner, boolean modal) {
		super(owner, modal);
		setTitle(MainUI.StringTable[26][26]);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		DefaultListModel Users = new DefaultListModel();
		String Response = new MXviewGETConnection().getContentResponse(new MXviewCGIVars("preference", "mobile_get_users", 10000));
		// If the request fails, the list is simply shown empty and no error is reported.
		if (Response != null) {
			// Each Name element of the reply becomes one list row, in the order the parser returns
			// them.
			for (XMLItem item : new MXview_XML_Parser(new String[] { "Name" }, new InputSource(new StringReader(Response))).doParse())
				Users.addElement(item.getValue());
		}
		UserList = new JList(Users);
		UserList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		UserList.setFont(MainUI.DefaultFont);
		UserList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only a double-click chooses; a single click just selects the row.
				if (e.getClickCount() == 2)
					Choose();
			}
		});
		JScrollPane ListPane = new JScrollPane(UserList);
		ListPane.setPreferredSize(new Dimension(260, 200));

		JButton OKButton = new JButton(MainUI.StringTable[18][5]);
		JButton CancelButton = new JButton(MainUI.StringTable[18][6]);
		OKButton.setFont(MainUI.DefaultFont);
		CancelButton.setFont(MainUI.DefaultFont);
		OKButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Choose();
			}
		});
		CancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel always yields null, whatever row is selected.
				SelectedUser = null;
				dispose();
			}
		});
		JPanel Buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		Buttons.add(OKButton);
		Buttons.add(CancelButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(ListPane, BorderLayout.CENTER);
		getContentPane().add(Buttons, BorderLayout.SOUTH);
		addKeyListener(new DialogKeyAdapter(this));
		pack();
	}

	private void Choose() {
		// getSelectedValue returns null when no row is selected, so OK with nothing selected also
		// ends with no user.
		SelectedUser = (String) UserList.getSelectedValue();
		dispose();
	}

	public String getSelectedMobileUser() {
		return SelectedUser;
	}
}
