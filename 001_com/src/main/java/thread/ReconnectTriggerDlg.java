package thread;

import UI.MxViewUI;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

/**
 * Notice shown by TriggerUpdateThread while the update stream to the server is re-opened; the
 * thread disposes it when the session is valid again.
 */
public class ReconnectTriggerDlg extends JDialog {

    public ReconnectTriggerDlg(Frame owner, boolean modal) {
        super(owner, modal);
        MxViewUI MainUI = MxViewUI.getInstance();
        setTitle("MXview");
        // The user cannot close it: the thread disposes it once the session is valid again.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        JLabel message = new JLabel(MainUI.StringTable[98][17]);
        message.setFont(MainUI.DefaultFont);
        JProgressBar bar = new JProgressBar();
        // Indeterminate, since how long the reconnect takes is not known.
        bar.setIndeterminate(true);
        getContentPane().setLayout(new BorderLayout(10, 10));
        ((javax.swing.JComponent) getContentPane()).setBorder(BorderFactory.createEmptyBorder(15, 20, 15, 20));
        getContentPane().add(message, BorderLayout.NORTH);
        getContentPane().add(bar, BorderLayout.CENTER);
        // Sizes the dialog to the label, whose text comes from the string table.
        pack();
    }
}
