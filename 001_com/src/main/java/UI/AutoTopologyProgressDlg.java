package UI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * One progress window (0..100 %) for long runs done in a background thread (saving custom events
 * or OPC tags, pasting devices). The methods may be called from any thread; the window itself is
 * changed on the Swing thread.
 */
public class AutoTopologyProgressDlg extends JDialog {
	/**
	 * One window is shared by every caller; overlapping runs drive the same bar.
	 */
	private static AutoTopologyProgressDlg _instance = null;
	private final JProgressBar Bar = new JProgressBar(0, 100);
	/**
	 * Read and written from different threads; it changes when the call is made, not when the
	 * window actually appears.
	 */
	private volatile boolean Shown = false;

	private AutoTopologyProgressDlg(Frame owner) {
		super(owner, false);
		// The close box does nothing; only hideDlg closes the window.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		Bar.setStringPainted(true);
		Bar.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		getContentPane().add(Bar, BorderLayout.CENTER);
		setPreferredSize(new Dimension(360, 90));
		pack();
	}

	public static synchronized AutoTopologyProgressDlg getInstance() {
		if (_instance == null) {
			Frame[] Frames = Frame.getFrames();
			// The owner is the first frame the JVM knows, or none if there is no frame yet.
			_instance = new AutoTopologyProgressDlg(Frames.length > 0 ? Frames[0] : null);
		}
		return _instance;
	}

	public void showDlg(final String Title) {
		// Set at once, so getVisibleStatus is true even before the queued show has run.
		Shown = true;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setTitle(Title);
				Bar.setValue(0);
				setLocationRelativeTo(getOwner());
				setVisible(true);
			}
		});
	}

	public void setProgress(final int Percent) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Clamped to the bar's range: 120 shows 100 and -5 shows 0.
				Bar.setValue(Math.max(0, Math.min(100, Percent)));
			}
		});
	}

	public void hideDlg() {
		Shown = false;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setVisible(false);
			}
		});
	}

	/** true from showDlg until hideDlg */
	public boolean getVisibleStatus() {
		return Shown;
	}
}
