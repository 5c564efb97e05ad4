/*
 * The constructor reads the server's current switch via isOPCServerEnabled and ticks the checkbox
 * to match, so the dialog appears only after that request returns. OK posts the checkbox state
 * through setOPCServerEnabled. The dialog closes only when the server reports success; otherwise
 * an error box appears and the dialog stays open, so the user can retry. Cancel closes without
 * sending anything.
 */
package com.peldara.net.MXview.opcserver;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewGETConnection;
import QualeDor.MXviewPOSTConnection;

import UI.MxViewUI;

import XMLParser.MXview_XML_Parser;
import XMLParser.XMLItem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringReader;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.xml.sax.InputSource;

/**
 * Switches the server's OPC server on or off (preference opc_get / opc_set). The tags it
 * publishes beyond the standard ones are set in CustomOPCDialog.
 */
public class OPCServerDlg extends JDialog {
	MxViewUI MainUI = MxViewUI.getInstance();
	JCheckBox EnableCheckBox;

	public OPCServerDlg(Frame owner, boolean modal) {
		super(owner, modal);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		EnableCheckBox = new JCheckBox(MainUI.StringTable[81][0]);
		EnableCheckBox.setFont(MainUI.DefaultFont);
		// If the state cannot be read, the box starts unticked, and pressing OK would then send
		// "0".
		EnableCheckBox.setSelected(isOPCServerEnabled());
		JPanel OptionPanel = new JPanel(new BorderLayout());
		OptionPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		OptionPanel.add(EnableCheckBox, BorderLayout.CENTER);

		JButton OKButton = new JButton(MainUI.StringTable[82][7]);
		JButton CancelButton = new JButton(MainUI.StringTable[82][8]);
		for (JButton b : new JButton[] { OKButton, CancelButton }) {
			b.setFont(MainUI.DefaultFont);
			b.setPreferredSize(new Dimension(120, 25));
		}
		OKButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Failure keeps the dialog open instead of silently discarding the user's choice.
				if (setOPCServerEnabled(EnableCheckBox.isSelected()))
					dispose();
				else
					JOptionPane.showMessageDialog(OPCServerDlg.this, MainUI.StringTable[81][1], MainUI.StringTable[83][7], JOptionPane.ERROR_MESSAGE);
			}
		});
		CancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel ButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		ButtonPanel.add(OKButton);
		ButtonPanel.add(CancelButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(OptionPanel, BorderLayout.CENTER);
		getContentPane().add(ButtonPanel, BorderLayout.SOUTH);
		pack();
	}

	/**
	 * The switch as the server has it; off when it cannot be read.
	 */
	private boolean isOPCServerEnabled() {
		MXviewCGIVars CGIvars = new MXviewCGIVars("preference", "opc_get", 10000);
		String Response = new MXviewGETConnection().getContentResponse(CGIvars);
		// A failed GET reads as "off" rather than raising an error.
		if (Response == null)
			return false;
		String TagArray[] = { "OPC_Enable" };
		for (XMLItem item : new MXview_XML_Parser(TagArray, new InputSource(new StringReader(Response))).doParse()) {
			// Any OPC_Enable item whose trimmed value is exactly "1" means on, returning at the
			// first such item. For example, " 1 " counts as on, while "0", "true" or an empty
			// value do not.
			if (item.getValue().trim().equals("1"))
				return true;
		}
		// This is reached when the reply has no OPC_Enable item or none of them equals "1".
		return false;
	}

	private boolean setOPCServerEnabled(boolean Enable) {
		MXviewCGIVars CGIvars = new MXviewCGIVars("preference", "opc_set", 10000);
		// On is sent as "1" and off as "0", the same value isOPCServerEnabled treats as on.
		CGIvars.addCGIvars("enable", Enable ? "1" : "0");
		// The success flag from the POST decides whether the OK handler closes the dialog or shows
		// the error.
		return new MXviewPOSTConnection().getSuccessResponse(CGIvars);
	}
}
