package UI;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * "Please wait" dialog for work whose length is not known: a description and a running
 * (indeterminate) progress bar. The caller shows and hides it and may change the description
 * while it is shown. It cannot be closed by the user.
 */
public class DummyProgressDialog extends javax.swing.JDialog
{
	/**
	 * The text is a single space rather than empty, so the label keeps one line's height at the
	 * first pack.
	 */
	private JLabel DescriptionLabel = new JLabel(" ");

	public DummyProgressDialog(java.awt.Frame owner, boolean modal)
	{
		super(owner, modal);
		// Neither the window's close button nor ESC closes this dialog (no key handler is added),
		// so only the caller can hide it.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		setResizable(false);
		MxViewUI MainUI = MxViewUI.getInstance();
		if (MainUI != null && MainUI.DefaultFont != null)
			DescriptionLabel.setFont(MainUI.DefaultFont);
		JProgressBar ProgressBar = new JProgressBar();
		ProgressBar.setIndeterminate(true);
		ProgressBar.setPreferredSize(new Dimension(320, 20));
		JPanel Panel = new JPanel(new BorderLayout(0, 10));
		Panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		Panel.add(DescriptionLabel, BorderLayout.NORTH);
		Panel.add(ProgressBar, BorderLayout.CENTER);
		getContentPane().add(Panel);
		pack();
	}

	public void setDescription(String text)
	{
		DescriptionLabel.setText(text);
		// The dialog is not resizable, so it is re-packed to fit a longer or shorter description.
		pack();
	}
}
