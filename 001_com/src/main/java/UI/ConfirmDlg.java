/*
 * Asks for confirmation before the trap receiver of every device is changed, then runs the change
 * on a worker thread and streams the server's per-device progress into a text area. OK has two
 * roles: while Cancel is visible it starts the work, and afterwards it closes the dialog. The
 * worker calls SetAllTrapServer and reads the progress stream only when that call succeeds.
 * Finally it relabels and re-enables OK on the event thread. Every text the worker produces goes
 * through Show, which appends it on the event thread.
 */
package UI;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Confirmation step of setting the trap receiver of all devices (mode 2, the only one there is):
 * the receiver to be set is shown with the warning; OK has the server set it
 * (HttpClient.SetAllTrapServer) and lists each device's result as the server reports it
 * (system?action=trapall_progress), until "Over"; the button then closes the dialog.
 */
public class ConfirmDlg extends JDialog {
    public static final int MODE_SET_ALL_TRAP_SERVER = 2;

    private final MxViewUI MainUI;
    private final int ServerSlot;
    private final String TrapServerIP;
    private final String Community;
    final JTextArea ResultArea = new JTextArea(10, 44);
    final JButton jbtnOK = new JButton();
    final JButton jbtnCancel = new JButton();

    public ConfirmDlg(Frame owner, boolean modal, MxViewUI mainUI, int mode, int serverSlot, String trapServerIp,
            String community) {
        super(owner, modal);
        MainUI = mainUI;
        ServerSlot = serverSlot;
        TrapServerIP = trapServerIp;
        Community = community;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // StringTable[51] is indexed by 8 + serverSlot, so the slot picks the receiver's label;
        // slot 1, for example, reads entry 9. An empty address is shown as "-".
        JLabel Message = new JLabel("<html>" + MainUI.StringTable[57][1] + "<br>" + MainUI.StringTable[51][8 + serverSlot]
                + ": " + (trapServerIp.isEmpty() ? "-" : trapServerIp) + "</html>");
        Message.setFont(MainUI.DefaultFont);
        ResultArea.setFont(MainUI.DefaultFont);
        ResultArea.setEditable(false);
        jbtnOK.setFont(MainUI.DefaultFont);
        jbtnOK.setText(MainUI.StringTable[39][6]);
        jbtnCancel.setFont(MainUI.DefaultFont);
        jbtnCancel.setText(MainUI.StringTable[39][7]);
        jbtnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel's visibility holds the dialog's state: StartSetting hides it, so a later
                // OK click closes the dialog instead of starting again.
                if (jbtnCancel.isVisible()) {
                    StartSetting();
                } else {
                    dispose();
                }
            }
        });
        jbtnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel Buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        Buttons.add(jbtnOK);
        Buttons.add(jbtnCancel);
        JPanel Content = new JPanel(new BorderLayout(8, 8));
        Content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        Content.add(Message, BorderLayout.NORTH);
        Content.add(new JScrollPane(ResultArea), BorderLayout.CENTER);
        Content.add(Buttons, BorderLayout.SOUTH);
        setContentPane(Content);
        pack();

        setFocusable(true);
        addKeyListener(new DialogKeyAdapter(this));
    }

    private void StartSetting() {
        // OK is disabled and Cancel hidden before the thread starts, so a second click cannot
        // launch a second run.
        jbtnOK.setEnabled(false);
        jbtnCancel.setVisible(false);
        new Thread("set trap server of all devices") {
            public void run() {
                if (!MainUI.httpClt.SetAllTrapServer(ServerSlot, TrapServerIP, Community)) {
                    Show(MainUI.StringTable[46][10] + "\n");
                } else {
                    ReadProgress();
                }
                // This runs whether the setting failed or the progress was read, so OK always
                // becomes usable again, now labelled for closing.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        jbtnOK.setText(MainUI.StringTable[41][5]);
                        jbtnOK.setEnabled(true);
                    }
                });
            }
        }.start();
    }

    /**
     * The result stream: lines holding "html" are skipped, an address is a device set, "NOT:<ip>"
     * a device not set, "Wait" means the devices are still being set, "Over" ends it.
     */
    private void ReadProgress() {
        HttpURLConnection Connection = null;
        try {
            // The progress URL is built from the main window's protocol, server address and port,
            // and the session hash is sent as the Hash cookie.
            Connection = (HttpURLConnection) new URL(MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber
                    + "/goform/system?action=trapall_progress").openConnection();
            Connection.setRequestProperty("Cookie", "Hash=" + MainUI.HashCode);
            // The read timeout is 300000 ms, five minutes, so a gap that long between progress
            // lines ends the read with an exception that is shown as a failure.
            Connection.setReadTimeout(300000);
            BufferedReader In = new BufferedReader(new InputStreamReader(Connection.getInputStream(), "UTF-8"));
            String Line;
            while ((Line = In.readLine()) != null) {
                // Blank lines and any line containing "html" are dropped, so markup around the
                // list never shows up as a device.
                if (Line.contains("html") || Line.isEmpty()) {
                    continue;
                }
                // "Over" stops reading even if more lines follow; without it, the loop ends only
                // when the server closes the stream.
                if (Line.equals("Over")) {
                    Show(MainUI.StringTable[68][6] + "\n");
                    break;
                } else if (Line.equals("Wait")) {
                    Show(MainUI.StringTable[68][7] + "\n");
                } else if (Line.startsWith("NOT:")) {
                    Show(Line.substring(4) + "\t" + MainUI.StringTable[68][8] + "\n");
                } else {
                    Show(Line + "\t" + MainUI.StringTable[68][6] + "\n");
                }
            }
            In.close();
        } catch (Exception ex) {
            System.out.println("trap server progress could not be read: " + ex);
            Show(MainUI.StringTable[46][10] + "\n");
        } finally {
            // disconnect sits in finally, so the connection is released on both the normal path
            // and the failing path.
            if (Connection != null)
                Connection.disconnect();
        }
    }

    /**
     * Show is called from the worker thread, so the append is posted to the event thread instead
     * of touching the text area directly.
     */
    private void Show(final String Text) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ResultArea.append(Text);
            }
        });
    }
}
