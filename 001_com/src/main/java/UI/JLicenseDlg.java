/*
 * Every value is read once, in the constructor, from MainUI.httpClt and MainUI.StringTable, so the
 * dialog shows the figures as they stood when it was built. Showing newer figures needs a new
 * dialog. The usage label goes at the top, the licence table in the centre and the Close button at
 * the bottom.
 */
package UI;

import RaldeVel.LicenseData;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the licence usage the server reports: devices in use against the licensed total
 * (HttpClient.clsAllLicense, from GetTalLicense) and the licences it holds (HttpClient.LicenseList,
 * from GetEachLicense). The caller loads both before building the dialog. It only shows them.
 */
public class JLicenseDlg extends JDialog {
	MxViewUI MainUI;
	JLabel UsageLabel;
	JTable LicenseTable;

	public JLicenseDlg(Frame owner, boolean modal, MxViewUI mainUI) {
		super(owner, modal);
		MainUI = mainUI;

		// clsAllLicense is dereferenced without a null check, so GetTalLicense must have run first
		// or construction throws a NullPointerException.
		UsageLabel = new JLabel(MainUI.StringTable[52][2] + " : " + MainUI.httpClt.clsAllLicense.DevicesUsed
				+ " / " + MainUI.httpClt.clsAllLicense.TalDevicesLimit);
		UsageLabel.setFont(MainUI.DefaultFont);
		UsageLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// Column titles are StringTable row 81, entries 4 to 7, and the model starts with zero
		// rows.
		DefaultTableModel Model = new DefaultTableModel(new Object[] { MainUI.StringTable[81][4],
				MainUI.StringTable[81][5], MainUI.StringTable[81][6], MainUI.StringTable[81][7] }, 0) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		// An empty LicenseList leaves a table with headers only.
		for (LicenseData License : MainUI.httpClt.LicenseList) {
			// mode 0 is the base licence; the others add devices to it
			Model.addRow(new Object[] { License.LicenseKey, License.DevicesLimit, License.ActiveTime,
					License.LicenseMode == 0 ? MainUI.StringTable[81][8] : MainUI.StringTable[81][9] });
		}
		LicenseTable = new JTable(Model);
		LicenseTable.setFont(MainUI.DefaultFont);
		LicenseTable.getTableHeader().setFont(MainUI.DefaultFont);
		JScrollPane TablePane = new JScrollPane(LicenseTable);
		TablePane.setPreferredSize(new Dimension(520, 140));
		// The 10-pixel empty margins are placed outside the scroll pane's own border, matching the
		// label's side padding.
		TablePane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10),
				TablePane.getBorder()));

		JButton CloseButton = new JButton(MainUI.StringTable[52][1]);
		CloseButton.setFont(MainUI.DefaultFont);
		CloseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Nothing here is edited, so closing only releases the window.
				dispose();
			}
		});
		JPanel ButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		ButtonPanel.add(CloseButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(UsageLabel, BorderLayout.NORTH);
		getContentPane().add(TablePane, BorderLayout.CENTER);
		getContentPane().add(ButtonPanel, BorderLayout.SOUTH);
	}
}
