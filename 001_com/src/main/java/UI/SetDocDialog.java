/*
 * Dialog for setting a document file: the user types a path or picks one with a file chooser, and
 * the set button uploads it through the given HttpClient when its name ends in "pdf" (any case).
 * Any other ending shows a localized message and nothing is sent. The isSet flag only decides
 * whether the action button is captioned as setting or cancelling the document; the same upload
 * runs either way. The second button simply disposes the dialog.
 */
package UI;

import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

public class SetDocDialog extends javax.swing.JDialog {

    /**
     * Chooses the caption of jbtnSetDoc in the constructor; not read anywhere else here.
     */
    boolean bIsSet;
    /**
     * Last path taken from the chooser or the text field; null until either supplies one.
     */
    String SelectedFile;
    MxViewUI mainUI;
    /**
     * Connection that performs the upload in jbtnSetDocActionPerformed.
     */
    HttpClient connection;

    public SetDocDialog(java.awt.Frame parent, boolean modal, boolean isSet, MxViewUI parentframe, HttpClient pConnection) {
        super(parent, modal);
        bIsSet = isSet;
        connection = pConnection;
        mainUI = parentframe;
        initComponents();

        jlblDocFile.setFont(parentframe.DefaultFont);
        jbtnBrowser.setFont(parentframe.DefaultFont);
        jbtnSetDoc.setFont(parentframe.DefaultFont);
        jbtnOK.setFont(parentframe.DefaultFont);

        jlblDocFile.setText(parentframe.StringTable[17][0]);// "Document File Name:"
        jbtnBrowser.setText(parentframe.StringTable[17][1]); // Directory
        if (bIsSet) {
            jbtnSetDoc.setText(parentframe.StringTable[17][2]); //Set Document
        } else {
            jbtnSetDoc.setText(parentframe.StringTable[17][3]); //Cancel Document
        }

        jbtnOK.setText(parentframe.StringTable[18][6]);

        setFocusable(true);
        // The shared DialogKeyAdapter handles keys while the dialog has focus.
        addKeyListener(new DialogKeyAdapter(this));
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        jlblDocFile = new javax.swing.JLabel();
        jTxtDocFile = new javax.swing.JTextField();
        jbtnBrowser = new javax.swing.JButton();
        jbtnSetDoc = new javax.swing.JButton();
        jbtnOK = new javax.swing.JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        jlblDocFile.setText("Document File Name");

        jTxtDocFile.setFont(new java.awt.Font("Dialog", 0, 12));

        jbtnBrowser.setText("Directory");
        jbtnBrowser.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnBrowserActionPerformed(evt);
            }
        });


        jbtnSetDoc.setText("Set Document");
        jbtnSetDoc.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnSetDocActionPerformed(evt);
            }
        });

        // Although named OK, this button is captioned as cancel and only closes the dialog.
        jbtnOK.setText("Cancel");
        jbtnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnOKActionPerformed(evt);
            }
        });


        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(25, 25, 25)
                .addComponent(jlblDocFile)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(jbtnSetDoc)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jbtnOK, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createSequentialGroup()
                .addComponent(jTxtDocFile, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jbtnBrowser)))
                .addContainerGap(25, Short.MAX_VALUE))
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(25, 25, 25)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jlblDocFile)
                .addComponent(jTxtDocFile, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jbtnBrowser))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jbtnSetDoc)
                .addComponent(jbtnOK))
                .addContainerGap(19, Short.MAX_VALUE))
                );
        pack();
    }//GEN-END:initComponents

    /**
     * Opens a save-style chooser starting at c:\ and copies the chosen absolute path into the text
     * field. When getSelectedFile gives null, the exception is caught and ignored, leaving the
     * field and SelectedFile unchanged.
     */
    private void jbtnBrowserActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnBrowserActionPerformed
        File dir = new File("c:\\");
        JFileChooser chooser = new JFileChooser(dir);
        chooser.showSaveDialog(mainUI);
        try {
            SelectedFile = chooser.getSelectedFile().getAbsolutePath();
            jTxtDocFile.setText(SelectedFile);
        } catch (Exception e) {

        }
    }//GEN-LAST:event_jbtnBrowserActionPerformed

    private void jbtnSetDocActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnSetDocActionPerformed
        int count = 1;
        // The path is taken from the text field, which the chooser also fills, so later edits in
        // the text field are read.
        if (SelectedFile == null || !SelectedFile.equals(jTxtDocFile.getText())) {
            SelectedFile = jTxtDocFile.getText();
        }

        // file names shorter than an extension cannot be PDFs
        String subName = SelectedFile.length() >= 3 ? SelectedFile.substring(SelectedFile.length() - 3, SelectedFile.length()) : "";
        // Only the last three characters are compared, ignoring case, so "C:\docs\manual.PDF"
        // passes while "notes.txt" shows StringTable[63][1].
        if (subName.equalsIgnoreCase("pdf")) {
            // The dialog passes itself to the upload call and stays open afterwards; the numeric
            // arguments are passed unchanged to UploadFileToServer.
            connection.UploadFileToServer(this, SelectedFile, null, 2, 0, 0);
        } else {
            JOptionPane.showMessageDialog(MxViewUI.getInstance(), mainUI.StringTable[63][1]);
        }
    }//GEN-LAST:event_jbtnSetDocActionPerformed

    /**
     * Closes without uploading; SelectedFile and the text field are discarded with the dialog.
     */
    private void jbtnOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnOKActionPerformed
        dispose();
    }//GEN-LAST:event_jbtnOKActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextField jTxtDocFile;
    private javax.swing.JButton jbtnBrowser;
    private javax.swing.JButton jbtnOK;
    private javax.swing.JButton jbtnSetDoc;
    private javax.swing.JLabel jlblDocFile;
    // End of variables declaration//GEN-END:variables
}
