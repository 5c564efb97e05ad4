/*
 * Shows a dialog that collects a firmware file path, a user name and a password and passes them,
 * with the device ID given at construction, to the HTTP client's UploadFirmwareToServer. The
 * constructor builds the layout with default captions, then overrides fonts and captions from the
 * main window's DefaultFont and string table. Browse stores the chosen file in
 * mainUI.FirmwareFilePath, so the next chooser starts there. Upgrade needs a non-empty user name
 * and a file name ending in rom, and typed user names are limited to 16 accepted characters.
 */
package UI;

import java.awt.Component;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class UpgradeFirmDlg extends JDialog {

    /**
     * Receives the upload request; supplied by the caller rather than taken from mainUI.
     */
    HttpClient myParent = null;
    MxViewUI mainUI;
    /**
     * Fixed at construction and sent with every upload from this dialog.
     */
    final String DeviceID;
    public UpgradeFirmDlg(java.awt.Frame parent, boolean modal,HttpClient MainParent, MxViewUI parentframe, String ID) {
        // The modal argument is not passed on; the dialog is always created modeless, so the
        // caller keeps running after showing it.
        super(parent, false);
        myParent = MainParent;
        mainUI = parentframe;
        // mainUI must be set before this call, because initComponents reads its DefaultFont and
        // string table for the user name label.
        initComponents();
        this.DeviceID = ID;
        
        jlblfilename.setFont(parentframe.DefaultFont);
        jlblpasswd.setFont(parentframe.DefaultFont);
        jbtnBrowser.setFont(parentframe.DefaultFont);
        jbtnUpgrade.setFont(parentframe.DefaultFont);
        jbtnConfirm.setFont(parentframe.DefaultFont);
        
        // These captions replace the English defaults set in initComponents, after pack has
        // already sized the dialog.
        jlblfilename.setText(parentframe.StringTable[19][1]);
        jlblpasswd.setText(parentframe.StringTable[0x10][0x10]);
        jbtnBrowser.setText(parentframe.StringTable[19][2]);
        jbtnUpgrade.setText(parentframe.StringTable[19][4]);
        jbtnConfirm.setText(parentframe.StringTable[18][6]);
        setFocusable(true);
		// The key listener only fires while the dialog itself has focus, which setFocusable
		// allows.
		this.addKeyListener(new DialogKeyAdapter(this));
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jlblfilename = new JLabel();
        jbtnBrowser = new JButton();
        jbtnUpgrade = new JButton();
        jbtnConfirm = new JButton();
        jlblpasswd = new JLabel();
        firmwarefileTxt = new JTextField();
        passwdTxt = new JPasswordField();
        jTextFieldUserName = new JTextField();
        jlblUserName = new JLabel();

        // Closing the window disposes it, the same effect as Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jlblfilename.setFont(new java.awt.Font("Dialog", 0, 12));
        jlblfilename.setText("Firmware File");

        jbtnBrowser.setFont(new java.awt.Font("Dialog", 0, 12));
        jbtnBrowser.setText("...");
        jbtnBrowser.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnBrowserActionPerformed(evt);
            }
        });

        jbtnUpgrade.setFont(new java.awt.Font("Dialog", 0, 12));
        jbtnUpgrade.setText("Upgrade");
        jbtnUpgrade.setPreferredSize(new java.awt.Dimension(73, 27));
        jbtnUpgrade.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnUpgradeActionPerformed(evt);
            }
        });

        jbtnConfirm.setFont(new java.awt.Font("Dialog", 0, 12));
        jbtnConfirm.setText("Cancel");
        jbtnConfirm.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnConfirmActionPerformed(evt);
            }
        });

        jlblpasswd.setFont(new java.awt.Font("Dialog", 0, 12));
        jlblpasswd.setText("Password");

        firmwarefileTxt.setFont(new java.awt.Font("Dialog", 0, 12));

        passwdTxt.setFont(new java.awt.Font("Dialog", 0, 12));
		// keyTyped sees each typed character before it is inserted, so consuming the event keeps
		// it out of the field.
		jTextFieldUserName.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyTyped(java.awt.event.KeyEvent evt) {
                jTextFieldUserNameKeyTyped(evt);
            }
        });        

        // Unlike the other controls, the user name label gets its font and caption from mainUI
        // here rather than in the constructor.
        jlblUserName.setFont(mainUI.DefaultFont);
        jlblUserName.setText(mainUI.StringTable[0x10][0xf]); 

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the labels form one column and the input fields and buttons a second;
        // Upgrade and Cancel are right-aligned under the password field.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addComponent(jlblpasswd, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jlblfilename, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addComponent(jlblUserName))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jTextFieldUserName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(firmwarefileTxt, GroupLayout.PREFERRED_SIZE, 181, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jbtnBrowser, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(passwdTxt, GroupLayout.PREFERRED_SIZE, 227, GroupLayout.PREFERRED_SIZE)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                            .addComponent(jbtnUpgrade, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jbtnConfirm, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );
        // Linking gives both fields the larger of their preferred widths, so the user name field
        // matches the 227-pixel password field.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jTextFieldUserName, passwdTxt});
        // Vertically the rows run file, user name, password, then the buttons, with a 6-pixel
        // bottom gap.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jlblfilename)
                    .addComponent(firmwarefileTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jbtnBrowser))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						  .addComponent(jTextFieldUserName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						  .addComponent(jlblUserName))	
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jlblpasswd)
                    .addComponent(passwdTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jbtnUpgrade, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jbtnConfirm))
                .addGap(6, 6, 6))
        );
        // Linking the heights keeps the user name and password rows the same size.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jTextFieldUserName, passwdTxt});

        // pack sizes the dialog to the layout's preferred sizes as they stand with the default
        // captions.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jbtnBrowserActionPerformed(java.awt.event.ActionEvent evt) {
        // FirmwareFilePath holds the last chosen file; when given a file rather than a folder,
        // JFileChooser opens in its parent folder.
        final JFileChooser chooser = new JFileChooser(mainUI.FirmwareFilePath);
        // nothing to do when the dialog is cancelled
        if (chooser.showOpenDialog( null ) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null)
        {
            return;
        }
        // The path is saved on mainUI, so it outlives this dialog and seeds the next chooser.
        mainUI.FirmwareFilePath = chooser.getSelectedFile().getAbsolutePath();
        firmwarefileTxt.setText(chooser.getSelectedFile().getAbsolutePath());

    }

    private void jbtnUpgradeActionPerformed(java.awt.event.ActionEvent evt) {

        // An empty user name returns silently with no message; the password may be empty.
        if(jTextFieldUserName.getText().length() == 0)
        {
            return;
        }
        String subname = "";
        // Only the last three characters are compared, so "fw.ROM" and "fwrom" both pass, while a
        // name shorter than three characters leaves subname empty and gets the message.
        if(firmwarefileTxt.getText().length() >= 3)
        {
            subname = firmwarefileTxt.getText().substring(firmwarefileTxt.getText().length() - 3, firmwarefileTxt.getText().length());
        }
        if(subname.equalsIgnoreCase("rom"))
        {
            // passwdTxt.getText returns the password as a String; the file path is sent as typed,
            // and the file's existence is not checked here.
            myParent.UploadFirmwareToServer(this, firmwarefileTxt.getText(),jTextFieldUserName.getText(), passwdTxt.getText(),DeviceID);
        }
        else
        {
            // show confirm message
            JOptionPane.showMessageDialog(MxViewUI.getInstance(), mainUI.StringTable[63][3]);
        }
    }

    private void jbtnConfirmActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Only disposes this dialog; nothing entered is kept except the browse path already saved
        // on mainUI.
        this.dispose();
    }

    private void jTextFieldUserNameKeyTyped(java.awt.event.KeyEvent evt) {
		
        // 16 chars
        if (jTextFieldUserName.getText().length() >= 16) {
            // At 16 characters every further typed key is dropped, so a 17th letter never appears.
            evt.consume();
        } else if (!com.peldara.net.MXview.utility.StringChecker.validate(java.lang.Character.toString(evt.getKeyChar()))){
            // Below 16, a character is kept only if StringChecker.validate accepts it as a
            // one-character string.
            evt.consume();
        }

    }

    // Variables declaration//GEN-BEGIN:variables
    private JTextField firmwarefileTxt;
    private JTextField jTextFieldUserName;    
    private JButton jbtnBrowser;
    private JButton jbtnConfirm;
    private JButton jbtnUpgrade;
    private JLabel jlblfilename;
    private JLabel jlblpasswd;
	private JLabel jlblUserName;
    private JPasswordField passwdTxt;
    // End of variables declaration//GEN-END:variables
}
