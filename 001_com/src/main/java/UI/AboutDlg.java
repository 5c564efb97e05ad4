/*
 * Builds a dialog of three stacked labels above a right-aligned Close button that disposes it. The
 * first label is the owner frame's title in a bold font four points larger. The second is the
 * version held in the client's preference config. The third is the server address rebuilt from
 * protocol, address and port. All texts and fonts come from the shared MxViewUI instance.
 */
package UI;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The program's name (the main window's title), the version the server reports and the server
 * the client is connected to. The caller sets title, icon and size.
 */
public class AboutDlg extends JDialog {
	/**
	 * Read once when the dialog is built; its StringTable, DefaultFont and httpClt must already be
	 * filled by then.
	 */
	MxViewUI MainUI = MxViewUI.getInstance();

	public AboutDlg(Frame owner, boolean modal) {
		super(owner, modal);

		// A null owner or a frame without a title gives an empty name label.
		JLabel NameLabel = new JLabel(owner == null || owner.getTitle() == null ? "" : owner.getTitle());
		NameLabel.setFont(MainUI.DefaultFont.deriveFont(Font.BOLD, MainUI.DefaultFont.getSize2D() + 4));
		JLabel VersionLabel = new JLabel(MainUI.StringTable[81][2] + " : " + MainUI.httpClt.PreferenceConfig.Version);
		JLabel ServerLabel = new JLabel(MainUI.StringTable[81][3] + " : " + MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber);
		VersionLabel.setFont(MainUI.DefaultFont);
		ServerLabel.setFont(MainUI.DefaultFont);
		// Three rows with 6 pixels between them, filled in the order the labels are added.
		JPanel TextPanel = new JPanel(new GridLayout(3, 1, 0, 6));
		TextPanel.add(NameLabel);
		TextPanel.add(VersionLabel);
		TextPanel.add(ServerLabel);

		JPanel InfoPanel = new JPanel(new BorderLayout());
		InfoPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));
		InfoPanel.add(TextPanel, BorderLayout.CENTER);

		JButton CloseButton = new JButton(MainUI.StringTable[52][1]);
		CloseButton.setFont(MainUI.DefaultFont);
		CloseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel ButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		ButtonPanel.add(CloseButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(InfoPanel, BorderLayout.CENTER);
		getContentPane().add(ButtonPanel, BorderLayout.SOUTH);
	}
}
