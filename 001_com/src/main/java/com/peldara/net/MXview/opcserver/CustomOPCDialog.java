package com.peldara.net.MXview.opcserver;

import PreferenceDialog.CustomOPCPanel;

import UI.MxViewUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * The custom OPC tags page (CustomOPCPanel) in a dialog of its own, with OK and Cancel. OK hands
 * over to the panel, which saves its changes and closes this dialog itself (at once when nothing
 * changed, else once the server has taken every tag).
 */
public class CustomOPCDialog extends JDialog {
	MxViewUI MainUI = MxViewUI.getInstance();
	CustomOPCPanel panel;

	public CustomOPCDialog(Frame owner, boolean modal) {
		super(owner, modal);
		setTitle(MainUI.StringTable[83][3]);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		// The panel is given this dialog so it can close it once saving is done.
		panel = new CustomOPCPanel(this);

		JButton OKButton = new JButton(MainUI.StringTable[82][7]);
		JButton CancelButton = new JButton(MainUI.StringTable[82][8]);
		for (JButton b : new JButton[] { OKButton, CancelButton }) {
			b.setFont(MainUI.DefaultFont);
			b.setPreferredSize(new Dimension(120, 25));
		}
		OKButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A failed check keeps the dialog open. After a passing check, closing is left to
				// the panel.
				if (panel.DoCheck())
					panel.DoPreferenceUpdate();
			}
		});
		CancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel sends nothing and discards the panel's changes.
				dispose();
			}
		});
		JPanel ButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		ButtonPanel.add(OKButton);
		ButtonPanel.add(CancelButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(ButtonPanel, BorderLayout.SOUTH);
		pack();
		// The size is fixed to the packed layout.
		setResizable(false);
	}
}
