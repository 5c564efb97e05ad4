/*
 * Builds a form with one row per link end and OK and Cancel buttons. Each row holds the device IP,
 * a port caption and a port field. OK checks both ports and POSTs a "link"/"add" request carrying
 * the two IPs and ports. The dialog closes only when the reply contains "ok". The IPs are fixed by
 * the caller, so only the ports are typed in.
 */
package UI;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewPOSTConnection;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Adds a link between two devices: the user gives the port number at each end and the server
 * creates the link, which then reaches every client as a link update.
 */
public class AddLinkDlg extends JDialog {
    private MxViewUI MainUI = MxViewUI.getInstance();
    /**
     * Both addresses serve as row captions and are sent unchanged as from_ip and to_ip.
     */
    private String FromIP;
    private String ToIP;
    private JTextField FromPortField = new JTextField(6);
    private JTextField ToPortField = new JTextField(6);

    public AddLinkDlg(Frame owner, boolean modal, String fromDeviceIp, String toDeviceIp) {
        super(owner, modal);
        FromIP = fromDeviceIp;
        ToIP = toDeviceIp;
        setFocusable(true);
        // The dialog is made focusable first so it can receive the key events this adapter listens
        // for.
        addKeyListener(new DialogKeyAdapter(this));

        JPanel Panel = new JPanel(new GridBagLayout());
        Panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(4, 4, 4, 4);
        c.anchor = GridBagConstraints.WEST;
        // Both rows share one constraints object; AddRow sets gridx and gridy each time, so the
        // insets and west anchor carry over.
        AddRow(Panel, c, 0, FromIP, FromPortField);
        AddRow(Panel, c, 1, ToIP, ToPortField);

        JButton OK = new JButton(MainUI.StringTable[18][5]);
        JButton Cancel = new JButton(MainUI.StringTable[18][6]);
        OK.setFont(MainUI.DefaultFont);
        Cancel.setFont(MainUI.DefaultFont);
        OK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OKActionPerformed();
            }
        });
        Cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel Buttons = new JPanel();
        Buttons.add(OK);
        Buttons.add(Cancel);
        // gridwidth and anchor are changed only after the device rows are added, since the shared
        // constraints would otherwise stretch those rows too.
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 3;
        c.anchor = GridBagConstraints.CENTER;
        Panel.add(Buttons, c);
        getContentPane().add(Panel);
        // Enter in the dialog presses OK.
        getRootPane().setDefaultButton(OK);
        pack();
    }

    private void AddRow(JPanel Panel, GridBagConstraints c, int Row, String IP, JTextField Port) {
        JLabel IPLabel = new JLabel(IP);
        JLabel PortLabel = new JLabel(MainUI.StringTable[98][14]);
        IPLabel.setFont(MainUI.DefaultFont);
        PortLabel.setFont(MainUI.DefaultFont);
        Port.setFont(MainUI.DefaultFont);
        c.gridy = Row;
        c.gridx = 0;
        Panel.add(IPLabel, c);
        c.gridx = 1;
        Panel.add(PortLabel, c);
        c.gridx = 2;
        Panel.add(Port, c);
    }

    /**
     * Port numbers must be whole numbers above 0; the dialog closes once the server has the link.
     */
    private void OKActionPerformed() {
        String FromPort = FromPortField.getText().trim();
        String ToPort = ToPortField.getText().trim();
        // The pattern accepts 1 to 9999 with no leading zero: "24" and "1000" pass, while "0",
        // "024", "10000" or an empty field are refused and nothing is sent.
        if (!FromPort.matches("[1-9][0-9]{0,3}") || !ToPort.matches("[1-9][0-9]{0,3}")) {
            JOptionPane.showMessageDialog(this, MainUI.StringTable[98][15], getTitle(), JOptionPane.WARNING_MESSAGE);
            return;
        }
        // 10000 is the timeout in milliseconds; MXviewPOSTConnection uses it both for connecting
        // and for each read.
        MXviewCGIVars CGIvars = new MXviewCGIVars("link", "add", 10000);
        CGIvars.addCGIvars("from_ip", FromIP);
        CGIvars.addCGIvars("to_ip", ToIP);
        CGIvars.addCGIvars("from_port", FromPort);
        CGIvars.addCGIvars("to_port", ToPort);
        // A failed request, a timeout or a reply without "ok" keeps the dialog open with the typed
        // ports, so the user can try again.
        if (new MXviewPOSTConnection().getSuccessResponse(CGIvars)) {
            dispose();
        } else {
            JOptionPane.showMessageDialog(this, MainUI.StringTable[98][16], getTitle(), JOptionPane.WARNING_MESSAGE);
        }
    }
}
