/*
 * Builds the window that shows a scan's progress. It holds a 0 to 100 bar with a percentage label,
 * a heading for found devices, a read-only text area for them and an OK button. OK starts disabled
 * and, once pressed, only disposes the dialog; ESC and the window's close box do the same.
 */
package UI;

import com.peldara.net.MXview.ui.component.MXviewProgressBar;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Progress of a network scan: the percentage (UpdateDiscoveryProgressBar moves the bar and its
 * label and enables OK at 100 %) and the devices found so far (UpdateDiscoveryStatus appends them
 * to DeviceDescriptionArea). OK closes the window.
 */
public class DiscoveryProgressBarDlg extends JDialog {
    /**
     * The bar's range is 0 to 100, so its value is a percentage and matches the text of the label
     * beside it.
     */
    JProgressBar jProgressBarPercentage = new MXviewProgressBar(0, 100);
    JLabel jlblPerscentage = new JLabel("0%");
    JButton jbtnOk = new JButton();
    JTextArea DeviceDescriptionArea = new JTextArea(12, 40);

    public DiscoveryProgressBarDlg(Frame parent, boolean modal) {
        super(parent, modal);
        MxViewUI MainUI = MxViewUI.getInstance();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle(MainUI.StringTable[4][2]);

        JPanel ProgressPanel = new JPanel(new BorderLayout(8, 4));
        jProgressBarPercentage.setValue(0);
        jlblPerscentage.setFont(MainUI.DefaultFont);
        ProgressPanel.add(jProgressBarPercentage, BorderLayout.CENTER);
        ProgressPanel.add(jlblPerscentage, BorderLayout.EAST);
        JLabel FoundLabel = new JLabel(MainUI.StringTable[46][13]);
        FoundLabel.setFont(MainUI.DefaultFont);
        ProgressPanel.add(FoundLabel, BorderLayout.SOUTH);

        DeviceDescriptionArea.setFont(MainUI.DefaultFont);
        DeviceDescriptionArea.setEditable(false);
        // The text area starts hidden, while its scroll pane still takes the centre of the layout.
        DeviceDescriptionArea.setVisible(false);

        jbtnOk.setFont(MainUI.DefaultFont);
        jbtnOk.setText(MainUI.StringTable[18][5]);
        // OK starts disabled, so until something enables it the dialog can be closed only by the
        // close box or ESC.
        jbtnOk.setEnabled(false);
        jbtnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel ButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        ButtonPanel.add(jbtnOk);

        JPanel Content = new JPanel(new BorderLayout(8, 8));
        Content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        Content.add(ProgressPanel, BorderLayout.NORTH);
        Content.add(new JScrollPane(DeviceDescriptionArea), BorderLayout.CENTER);
        Content.add(ButtonPanel, BorderLayout.SOUTH);
        setContentPane(Content);
        pack();

        setFocusable(true);
        addKeyListener(new DialogKeyAdapter(this));
    }
}
