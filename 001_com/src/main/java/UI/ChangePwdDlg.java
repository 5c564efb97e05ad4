/*
 * Shows a dialog that collects a user name, the old password and a new password typed twice, then
 * asks the server to change that password on one device. The constructor builds the widgets
 * through initComponents, then replaces their fonts and texts with the main UI's shared font and
 * string table. Pressing OK checks that the new and confirm values match, POSTs a form-encoded
 * change_pwd command naming the device and the credentials, reads the whole reply, and closes the
 * dialog only when the reply contains "ok". Key listeners cap each field at 16 characters, and the
 * user-name field also filters each typed character through StringChecker.
 */
package UI;

import com.peldara.net.MXview.utility.StringChecker;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

public class ChangePwdDlg extends JDialog {

    /**
     * Target device; its OID, IP and MacAddr fields identify it in the request body. Set once by
     * the constructor.
     */
    private MoxaDevice device;
    /**
     * Shared main window singleton, read for the font, the localized strings, the server protocol,
     * address and port, and the HashCode sent as a cookie.
     */
    private MxViewUI MainUI;

    /** Creates new form ChangePwdDlg */
    public ChangePwdDlg(java.awt.Frame parent, boolean modal, MoxaDevice moxa_device) {
        super(parent, modal);
        device = moxa_device;
        MainUI = MxViewUI.getInstance();
        // Must run before the font and text calls below, because the label and button fields are
        // null until initComponents creates them; the English defaults it sets are then
        // overwritten.
        initComponents();

        jlblUserName.setFont(MainUI.DefaultFont);
        jlblOld.setFont(MainUI.DefaultFont);
        jlblNew.setFont(MainUI.DefaultFont);
        jlblConfirm.setFont(MainUI.DefaultFont);
        jbtnOK.setFont(MainUI.DefaultFont);
        jbtnCancel.setFont(MainUI.DefaultFont);

        // Row 30 of the string table holds this dialog's four labels (columns 0 to 3) and its
        // three result messages (columns 4 to 6, used in the OK handler); row 18 columns 5 and 6
        // supply the button captions.
        jlblUserName.setText(MainUI.StringTable[30][0]);
        jlblOld.setText(MainUI.StringTable[30][1]);
        jlblNew.setText(MainUI.StringTable[30][2]);
        jlblConfirm.setText(MainUI.StringTable[30][3]);
        jbtnOK.setText(MainUI.StringTable[18][5]);
        jbtnCancel.setText(MainUI.StringTable[18][6]);

        // The dialog itself must be focusable for the key listener added on the next line to
        // receive events.
        this.setFocusable(true);
        this.addKeyListener(new DialogKeyAdapter(this));
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jlblUserName = new JLabel();
        jlblOld = new JLabel();
        jlblNew = new JLabel();
        jlblConfirm = new JLabel();
        jbtnOK = new JButton();
        jbtnCancel = new JButton();
        jtxtOldPwd = new JPasswordField();
        jtxtNewPwd = new JPasswordField();
        jTxtConPwd = new JPasswordField();
        jTextFieldUserName = new javax.swing.JTextField();

        // Closing the window disposes it just as Cancel does, without sending anything.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
        setResizable(false);
        jlblUserName.setText("User Name");

        jlblOld.setText("Old Password");

        jlblNew.setText("New Password");

        jlblConfirm.setText("Confirm Password");

        jbtnOK.setFont(new java.awt.Font("Dialog", 0, 12));
        jbtnOK.setText("OK");
        jbtnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnOKActionPerformed(evt);
            }
        });

        jbtnCancel.setFont(new java.awt.Font("Dialog", 0, 12));
        jbtnCancel.setText("Cancel");
        jbtnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnCancelActionPerformed(evt);
            }
        });

        jtxtOldPwd.setFont(new java.awt.Font("Dialog", 0, 12));
        // The old password only has a length check on key release, with no per-character filter.
        jtxtOldPwd.addKeyListener(new KeyAdapter() {
            public void keyReleased(final KeyEvent evt) {
                jtxtOldPwdKeyReleased(evt);
            }
            });

        jtxtNewPwd.setFont(new java.awt.Font("Dialog", 0, 12));                              
        jtxtNewPwd.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            jtxtNewPwdActionPerformed(evt);
        }
    });

        // The keyTyped handlers for the new and confirm fields are empty, so for these fields the
        // 16-character limit is only applied afterwards, by truncating on key release.
        jtxtNewPwd.addKeyListener(new KeyAdapter() {
            public void keyReleased(final KeyEvent evt) {
                jtxtNewPwdKeyReleased(evt);
            }
            public void keyTyped(final KeyEvent evt) {
                jtxtNewPwdKeyTyped(evt);
            }
        });

        jTxtConPwd.setFont(new java.awt.Font("Dialog", 0, 12));
        jTxtConPwd.addKeyListener(new KeyAdapter() {
            public void keyReleased(final KeyEvent evt) {
                jTxtConPwdKeyReleased(evt);
            }
            public void keyTyped(final KeyEvent evt) {
                jTxtConPwdKeyTyped(evt);
            }
        });

        // The user name gets two checks: keyTyped blocks a character before it is inserted, and
        // keyReleased truncates any text that the typed-character filter did not see.
        jTextFieldUserName.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(final java.awt.event.KeyEvent evt) {
                jTextFieldUserNameKeyReleased(evt);
            }
            public void keyTyped(final java.awt.event.KeyEvent evt) {
                jTextFieldUserNameKeyTyped(evt);
            }
        });

        // Two columns, labels on the left and fields on the right, with OK and Cancel
        // right-aligned underneath; the user-name row sits in a separate group so its label can
        // span the full width.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(25, 25, 25)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jbtnOK, javax.swing.GroupLayout.PREFERRED_SIZE, 69, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jbtnCancel))
                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(jlblConfirm)
                                    .addComponent(jlblOld)
                                    .addComponent(jlblNew))
                                .addGap(15, 15, 15)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(jTxtConPwd)
                                        .addComponent(jtxtNewPwd)
                                        .addGroup(layout.createSequentialGroup()
                                            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                .addComponent(jTextFieldUserName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(jtxtOldPwd, javax.swing.GroupLayout.PREFERRED_SIZE, 192, javax.swing.GroupLayout.PREFERRED_SIZE))
                                            .addGap(0, 0, Short.MAX_VALUE)))))
                        .addGap(30, 30, 30))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jlblUserName)
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        );

        // The user-name field takes the width of the old-password field, whose preferred width is
        // fixed at 192, so the two line up.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jTextFieldUserName, jtxtOldPwd});

        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(22, 22, 22)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jlblUserName)
                    .addComponent(jTextFieldUserName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jlblOld)
                    .addComponent(jtxtOldPwd, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jlblNew)
                    .addComponent(jtxtNewPwd, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jlblConfirm)
                    .addComponent(jTxtConPwd, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jbtnCancel)
                    .addComponent(jbtnOK))
                .addContainerGap())
        );
        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jTextFieldUserName, jtxtOldPwd});

        // Sizes the dialog to the layout's preferred size; setResizable(false) above keeps it at
        // that size.
        pack();
    }

    /**
     * Runs on the Swing event thread and blocks it for the whole HTTP exchange, up to the 60
     * second read timeout.
     */
    private void jbtnOKActionPerformed(ActionEvent evt) {

        HttpClient.getInstance();
        OutputStreamWriter wr = null;
        HttpURLConnection sendConnection = null;
        // getPassword returns char arrays; they are turned into Strings here so they can be
        // compared and URL-encoded.
        String oldPwd = new String(jtxtOldPwd.getPassword());
        String newPwd = new String(jtxtNewPwd.getPassword());
        String conPwd = new String(jTxtConPwd.getPassword());
        ByteArrayOutputStream response_buffer = new ByteArrayOutputStream();


        // The comparison is exact and case-sensitive. A mismatch shows only a warning and contacts
        // no server; two empty fields count as a match.
        if (newPwd.equals(conPwd)) {
            URL SendAddress = null;
            String URLString = "";

            try {
                SendAddress = new URL(MainUI.Protocol+MainUI.ServerAddr +":"+MainUI.PortNumber+"/goform/moxa_cmd");
                // Only the passwords and the user name are URL-encoded as UTF-8, so an '&' or '='
                // in them cannot split a field; OID, IP and MAC are inserted as they are.
                URLString = "action=change_pwd"
                            + "&oid="+device.OID
                            + "&ip="+device.IP
                            + "&mac="+device.MacAddr
                            + "&old_pwd="+java.net.URLEncoder.encode(oldPwd,"UTF-8")
                            + "&new_pwd="+java.net.URLEncoder.encode(newPwd,"UTF-8")
                            + "&uid="+java.net.URLEncoder.encode(jTextFieldUserName.getText(),"UTF-8");

                sendConnection = (HttpURLConnection) SendAddress.openConnection();

                sendConnection.setDoOutput(true);
                sendConnection.setRequestMethod("POST");
                sendConnection.setRequestProperty("Cookie", "Hash="+MainUI.HashCode);
                sendConnection.setRequestProperty("Content-Length", String.valueOf(URLString.length()));
                sendConnection.setReadTimeout(60*1000);
                // setDoOutput and the request headers must be set before connect; once connected
                // they can no longer be changed.
                sendConnection.connect();
                wr = new OutputStreamWriter(sendConnection.getOutputStream(),"UTF-8");
                wr.write(URLString);
                wr.flush();

                DataInputStream repsons = new DataInputStream(sendConnection.getInputStream());
                byte[] temp= new byte[1024];
                int recvlength=0;
                // Reads the reply in chunks of up to 1024 bytes until read returns -1 at end of
                // stream; a read of 0 adds nothing. A 1500-byte reply, for example, arrives as
                // 1024, then 476, then -1 ends the loop.
                while (recvlength >= 0) {
                    recvlength=repsons.read(temp);
                    if(recvlength>0)
                    {
                       response_buffer.write(temp, 0, recvlength);
                    }
                }
                // Success is any reply that contains "ok" anywhere, decoded with the platform
                // default charset. On success the dialog closes; otherwise the failure message is
                // shown and the dialog stays open so the user can retry.
                if (response_buffer.toString().contains("ok")) {
                    JOptionPane.showMessageDialog(this, MainUI.StringTable[30][4]);
                    this.dispose();
                } else {
                    JOptionPane.showMessageDialog(this, MainUI.StringTable[30][5]);
                }
                repsons.close();
                wr.close();
                sendConnection.disconnect();
            } catch (Exception ex) {
                ex.printStackTrace();        
                wr = null;
                sendConnection.disconnect();
            }        
        } else {
            JOptionPane.showMessageDialog(this, MainUI.StringTable[30][6], "", JOptionPane.WARNING_MESSAGE);
        }
    }
    /**
     * Closes the dialog without sending any request.
     */
    private void jbtnCancelActionPerformed(ActionEvent evt) {
        this.dispose();
    }

    private void jtxtNewPwdKeyTyped(KeyEvent evt) {

    }

    private void jTxtConPwdKeyTyped(KeyEvent evt) {
    }


    private javax.swing.JPasswordField jTxtConPwd;
    private javax.swing.JTextField jTextFieldUserName;
    private javax.swing.JButton jbtnCancel;
    private javax.swing.JButton jbtnOK;
    private javax.swing.JLabel jlblConfirm;
    private javax.swing.JLabel jlblNew;
    private javax.swing.JLabel jlblOld;
    private javax.swing.JLabel jlblUserName;
    private javax.swing.JPasswordField jtxtNewPwd;
    private javax.swing.JPasswordField jtxtOldPwd;
    /**
     * Enter in the new-password field fires this action, which does nothing, so pressing Enter
     * there does not submit the form.
     */
    private void jtxtNewPwdActionPerformed(java.awt.event.ActionEvent evt) {
        return;
    }

private void jTxtConPwdKeyReleased(final KeyEvent evt) {

    // Once the length passes 16, a warning is shown and only the first 16 characters are kept.
    // Typing a 17th character, for example, leaves the first 16 and drops the new one.
    if ((this.jTxtConPwd.getText().length()) > 16) {
        JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[57][7]);
        this.jTxtConPwd.setText(new String(this.jTxtConPwd.getPassword(), 0, 16));
    }
}

/**
 * Same 16-character cap and message as the confirm field.
 */
private void jtxtNewPwdKeyReleased(final KeyEvent evt) {

    if ((this.jtxtNewPwd.getText().length()) > 16) {
        JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[57][7]);
        this.jtxtNewPwd.setText(new String(this.jtxtNewPwd.getPassword(), 0, 16));
    }
}

/**
 * Same 16-character cap and message as the confirm field.
 */
private void jtxtOldPwdKeyReleased(final KeyEvent evt) {

    if ((this.jtxtOldPwd.getText().length()) > 16) {
        JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[57][7]);
        this.jtxtOldPwd.setText(new String(this.jtxtOldPwd.getPassword(), 0, 16));
    }
}

/**
 * Same 16-character truncation as the password fields, but with its own message, column 23 of row
 * 57.
 */
private void jTextFieldUserNameKeyReleased(final java.awt.event.KeyEvent evt) {
    if (this.jTextFieldUserName.getText().length() > 16) {
        JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[57][23]);
        this.jTextFieldUserName.setText (this.jTextFieldUserName.getText().substring(0, 16));
    }
}

private void jTextFieldUserNameKeyTyped(final java.awt.event.KeyEvent evt) {
    // Consumes the event, so the character is never inserted, when the field already holds 16
    // characters or StringChecker rejects the character. With 15 characters a valid one is
    // accepted, making 16; any further typed character is blocked.
    if (!(this.jTextFieldUserName.getText().length() < 16 && StringChecker.validate(Character.toString(evt.getKeyChar())))) {
        evt.consume();
    }
}
}
