/*
 * Shows and edits the two SNMP trap-server entries (address plus community string) held in the
 * first element of MainUI.httpClt.TrapServerList, then hands the chosen entry to a ConfirmDlg. The
 * constructor fetches both entries with GetAllTrapServer, fills the fields for the selected combo
 * index, and only then sets InitilaizeFinished so combo events take effect. Switching the combo
 * writes the edited fields back into the shared TrapServerData and loads the other slot. The
 * single instance lives in a static field that closeProcess clears, so getInstance can build a new
 * dialog only after the old one is closed.
 */
package UI;

import RaldeVel.TrapServerData;

import com.jidesoft.field.IPTextField;
import com.peldara.net.MXview.utility.stringClipper;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

public class SetAllTrapServerDlg extends javax.swing.JDialog {

    /**
     * Owning main window, used for fonts, the localized StringTable and the shared httpClt whose
     * TrapServerList this dialog reads and writes.
     */
    private MxViewUI MainUI = null;
    /**
     * Stays false while the constructor replaces the combo model and fills the fields, so
     * jcmbServerNoItemStateChanged ignores item events fired during setup.
     */
    private boolean InitilaizeFinished = false;
    /**
     * Current open dialog, or null once closeProcess has run; getInstance only builds a dialog
     * while this is null.
     */
    private static SetAllTrapServerDlg _instance = null;

    private SetAllTrapServerDlg(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        MainUI = MxViewUI.getInstance();

        initComponents();

        jlblServerNumber.setFont(MainUI.DefaultFont);
        jlblServer1IP.setFont(MainUI.DefaultFont);
        jlblCommunity1.setFont(MainUI.DefaultFont);
        jbtnOK.setFont(MainUI.DefaultFont);
        jbtnCancel.setFont(MainUI.DefaultFont);

        // Localized captions replace the placeholder texts that initComponents sets.
        jlblServer1IP.setText(MainUI.StringTable[41][1]);   //First Server Address 
        jlblCommunity1.setText(MainUI.StringTable[41][2]);  //Community String1:
        jbtnOK.setText(MainUI.StringTable[39][6]);
        jbtnCancel.setText(MainUI.StringTable[39][7]);
        
        jlblServerNumber.setText(MainUI.StringTable[51][7]);
        //Initial Combo Box
        jcmbServerNo.setModel(new javax.swing.DefaultComboBoxModel(new String[]{MainUI.StringTable[51][8], MainUI.StringTable[51][9]}));


        // Both slots are requested before any list access below, which reads only element 0 of
        // TrapServerList.
        MainUI.httpClt.GetAllTrapServer(0);
        MainUI.httpClt.GetAllTrapServer(1);

        String serverIP = "";
        String reportString = "";

        // A fresh combo model selects index 0, so the first server's address and community are
        // shown at startup.
        if (jcmbServerNo.getSelectedIndex() == 0) {
            serverIP = ((TrapServerData) MainUI.httpClt.TrapServerList.get(0)).ServerIP1;
            reportString = ((TrapServerData) MainUI.httpClt.TrapServerList.get(0)).CoummityString1;
        } else if (jcmbServerNo.getSelectedIndex() == 1) {
            serverIP = ((TrapServerData) MainUI.httpClt.TrapServerList.get(0)).ServerIP2;
            reportString = ((TrapServerData) MainUI.httpClt.TrapServerList.get(0)).CoummityString2;
        }

        String stempString = "";

        String IPTemp[] = new String[4];
        String IPTemp2[] = new String[4];

        System.out.println("ServerIP Length=" + serverIP.length());

        // Anything of two characters or fewer, including an empty address, clears both fields
        // instead of being split.
        if (serverIP.length() > 2) {

            IPTemp[0] = String.copyValueOf(serverIP.toCharArray(), 0, serverIP.indexOf('.'));
            stempString = serverIP.substring(serverIP.indexOf('.') + 1);

            IPTemp[1] = String.copyValueOf(stempString.toCharArray(), 0, stempString.indexOf('.'));
            stempString = stempString.substring(stempString.indexOf('.') + 1);

            IPTemp[2] = String.copyValueOf(stempString.toCharArray(), 0, stempString.indexOf('.'));
            stempString = stempString.substring(stempString.indexOf('.') + 1);

            IPTemp[3] = String.copyValueOf(stempString.toCharArray(), 0, stempString.length());

            TrapServeriP1.setRawText(IPTemp);
            jTxtCommunity.setText(reportString);

        } else {
            TrapServeriP1.setText("");
            jTxtCommunity.setText("");
        }

        // Focus plus the shared DialogKeyAdapter let the dialog react to keys pressed while it has
        // focus.
        setFocusable(true);
        addKeyListener(new DialogKeyAdapter(this));
        // Only from here on do combo selection changes copy values between the fields and
        // TrapServerData.
        InitilaizeFinished = true;
    }

    /**
     * Returns the new dialog only when none exists; while one is open it returns null, so callers
     * must check the result. The dialog is parented to the first frame Java reports and is not
     * modal.
     */
    public static SetAllTrapServerDlg getInstance() {
        if (_instance == null) {
            java.awt.Frame[] frames = java.awt.Frame.getFrames();
            _instance = new SetAllTrapServerDlg(frames[0], false);
            return _instance;
        }
        return null;
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        jlblServer1IP = new javax.swing.JLabel();
        jlblCommunity1 = new javax.swing.JLabel();
        TrapServeriP1 = new IPTextField();
        jTxtCommunity = new javax.swing.JTextField();
        jbtnOK = new javax.swing.JButton();
        jbtnCancel = new javax.swing.JButton();
        jcmbServerNo = new javax.swing.JComboBox();
        jlblServerNumber = new javax.swing.JLabel();
        jlblWarning = new javax.swing.JLabel();

        // Closing by the window frame goes through formWindowClosing, which clears _instance as
        // well as disposing.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jlblServer1IP.setText("First Server Address");

        jlblCommunity1.setText("Community String1");

        TrapServeriP1.setFont(new java.awt.Font("Dialog", 0, 12));

        jTxtCommunity.setFont(new java.awt.Font("Dialog", 0, 12));
        // Every typed key re-checks the community length limit.
        jTxtCommunity.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                jTxtCommunityKeyTyped(evt);
            }
        });

        jbtnOK.setText("OK");
        jbtnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnOKActionPerformed(evt);
            }
        });

        jbtnCancel.setText("Cancel");
        jbtnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnCancelActionPerformed(evt);
            }
        });

        // Placeholder items that the constructor replaces with two localized server entries.
        jcmbServerNo.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        jcmbServerNo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jcmbServerNoItemStateChanged(evt);
            }
        });

        jlblServerNumber.setText("Server Number:");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(jlblWarning)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 227, Short.MAX_VALUE))
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jbtnOK)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)))
                .addComponent(jbtnCancel))
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(jlblServerNumber)
                .addComponent(jlblServer1IP, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jlblCommunity1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 29, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(jTxtCommunity)
                .addComponent(jcmbServerNo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(TrapServeriP1, GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(30, Short.MAX_VALUE))
                );

        // OK and Cancel are forced to the same width.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[]{jbtnCancel, jbtnOK});

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(26, 26, 26)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jcmbServerNo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jlblServerNumber))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(TrapServeriP1, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                .addComponent(jlblServer1IP))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jTxtCommunity, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jlblCommunity1))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jbtnCancel)
                .addComponent(jbtnOK, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .addComponent(jlblWarning))
                .addContainerGap(12, Short.MAX_VALUE))
                );

        // The IP field and the community field are given the same height.
        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[]{TrapServeriP1, jTxtCommunity});

        pack();
    }//GEN-END:initComponents

    /**
     * Collects the shown address and community and passes them, with the selected server index, to
     * a modal ConfirmDlg; this dialog is closed first.
     */
    private void jbtnOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnOKActionPerformed

        java.awt.Frame[] frames = java.awt.Frame.getFrames();
        String TrapServerIP = "";
        String TrapCommunity = "";

        if (!TrapServeriP1.getText().equalsIgnoreCase("0.0.0.0") && !TrapServeriP1.getText().equalsIgnoreCase("")) {
            TrapServerIP = TrapServeriP1.getText();
        } else {
            TrapServerIP = "";
        }

        TrapCommunity = jTxtCommunity.getText();

        // Clearing the singleton before the confirm dialog opens means getInstance can create a
        // new editor even while confirmation is pending.
        closeProcess();
        ConfirmDlg JConfirmDlg = new ConfirmDlg(frames[0], true, MainUI, 2, jcmbServerNo.getSelectedIndex(), TrapServerIP, TrapCommunity);
        JConfirmDlg.setTitle(MainUI.StringTable[43][1]);
        Image iconfImg = MainUI.getIconImg();
        JConfirmDlg.setIconImage(iconfImg);

        JConfirmDlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = JConfirmDlg.getSize();
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }

        // Places the confirm dialog 160 pixels left of centre; e.g. a 1920-wide screen and a
        // 400-wide dialog give x = (1920 - 400) / 2 - 160 = 600.
        JConfirmDlg.setLocation((screenSize.width - frameSize.width) / 2 - 160, (screenSize.height - frameSize.height) / 2);
        JConfirmDlg.pack();
        JConfirmDlg.setVisible(true);
        JConfirmDlg.setResizable(false);
    }//GEN-LAST:event_jbtnOKActionPerformed

    /**
     * Shared exit path for OK, Cancel and window closing: drops the static reference so
     * getInstance works again, then releases the window.
     */
    private void closeProcess() {
        _instance = null;
        dispose();
    }

    private void jbtnCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnCancelActionPerformed
        closeProcess();
    }//GEN-LAST:event_jbtnCancelActionPerformed

    private void jTxtCommunityKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTxtCommunityKeyTyped
        try {
            // The limit is counted in UTF-8 bytes, not characters, so multi-byte characters use up
            // more of it; once the text reaches MAX_COMMUNITYSTRING_Length bytes it is cut at the
            // character index stringClipper returns for MAX_COMMUNITYSTRING_Length - 1.
            if (jTxtCommunity.getText().getBytes("UTF-8").length >= MainUI.MAX_COMMUNITYSTRING_Length) {
                jTxtCommunity.setText(jTxtCommunity.getText().substring(0, stringClipper.getCharIndex(jTxtCommunity.getText(), MainUI.MAX_COMMUNITYSTRING_Length - 1)));
            }
        } catch (java.io.UnsupportedEncodingException UEE) {
            System.out.println(UEE);
        }//get stringlength by UTF-8
    }//GEN-LAST:event_jTxtCommunityKeyTyped

    /**
     * When the combo changes, the DESELECTED event arrives with getSelectedIndex already pointing
     * at the new entry, so the fields are saved into the other slot: moving from server 1 to
     * server 2 first stores the fields into ServerIP1 and CoummityString1, then the SELECTED event
     * loads ServerIP2 and CoummityString2.
     */
    private void jcmbServerNoItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jcmbServerNoItemStateChanged
        if (InitilaizeFinished == false) {
            return;
        } else if (evt.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
            if (jcmbServerNo.getSelectedIndex() == 0) {
                TrapServeriP1.setText(((TrapServerData) MainUI.httpClt.TrapServerList.get(0)).ServerIP1);
                jTxtCommunity.setText(((TrapServerData) MainUI.httpClt.TrapServerList.get(0)).CoummityString1);
            } else if (jcmbServerNo.getSelectedIndex() == 1) {
                TrapServeriP1.setText(((TrapServerData) MainUI.httpClt.TrapServerList.get(0)).ServerIP2);
                jTxtCommunity.setText(((TrapServerData) MainUI.httpClt.TrapServerList.get(0)).CoummityString2);
            }

        } else if (evt.getStateChange() == java.awt.event.ItemEvent.DESELECTED) {
            if (jcmbServerNo.getSelectedIndex() == 0) {
                ((TrapServerData) MainUI.httpClt.TrapServerList.get(0)).ServerIP2 = TrapServeriP1.getText();
                ((TrapServerData) MainUI.httpClt.TrapServerList.get(0)).CoummityString2 = jTxtCommunity.getText();
            } else if (jcmbServerNo.getSelectedIndex() == 1) {
                ((TrapServerData) MainUI.httpClt.TrapServerList.get(0)).ServerIP1 = TrapServeriP1.getText();
                ((TrapServerData) MainUI.httpClt.TrapServerList.get(0)).CoummityString1 = jTxtCommunity.getText();
            }
        }
    }//GEN-LAST:event_jcmbServerNoItemStateChanged

    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        closeProcess();
    }//GEN-LAST:event_formWindowClosing
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private IPTextField TrapServeriP1;
    private javax.swing.JTextField jTxtCommunity;
    private javax.swing.JButton jbtnCancel;
    private javax.swing.JButton jbtnOK;
    private javax.swing.JComboBox jcmbServerNo;
    private javax.swing.JLabel jlblCommunity1;
    private javax.swing.JLabel jlblServer1IP;
    private javax.swing.JLabel jlblServerNumber;
    private javax.swing.JLabel jlblWarning;
    // End of variables declaration//GEN-END:variables
}
