package Event;

import PreferenceDialog.CustomEventPanel;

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
 * The custom events page (CustomEventPanel) in a dialog of its own, with OK and Cancel. OK hands
 * over to the panel, which saves its changes and closes this dialog itself (at once when nothing
 * changed, else once the server has taken every rule).
 */
public class CustomEventDialog extends JDialog {
	MxViewUI MainUI = MxViewUI.getInstance();
	CustomEventPanel panel;

	public CustomEventDialog(Frame owner, boolean modal) {
		super(owner, modal);
		setTitle(MainUI.StringTable[82][12]);
		// Closing the window discards the dialog the same way Cancel does, and nothing is saved.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		// The panel is given this dialog so it can close it once saving is done.
		panel = new CustomEventPanel(this);

		JButton OKButton = new JButton(MainUI.StringTable[82][7]);
		JButton CancelButton = new JButton(MainUI.StringTable[82][8]);
		for (JButton b : new JButton[] { OKButton, CancelButton }) {
			b.setFont(MainUI.DefaultFont);
			b.setPreferredSize(new Dimension(120, 25));
		}
		OKButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// When the check fails nothing is saved and the dialog stays open for corrections.
				// Closing on success is left to the panel.
				if (panel.DoCheck())
					panel.DoPreferenceUpdate();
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
		// the panel is laid out for the preferences page and asks for almost no room of its own
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(ButtonPanel, BorderLayout.SOUTH);
		// A fixed size rather than pack(), because the panel's own preferred size is too small.
		setSize(880, 560);
	}
}
