/*
 * Dialog that lets the user edit the two custom port labels of one link and whether they are used.
 * The constructor builds the Swing components, swaps their texts for entries of row 97 of the main
 * UI's string table and sets the default font. Only then does it load the link, so every component
 * exists before it is filled. The link is read from the shared HttpClient tables, and its endpoint
 * texts come from the device or group tables. OK checks both labels, sends them through
 * setLinkLabels and closes only on success; Cancel closes without writing anything.
 */
package UI;

import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.data.MXviewLinkData;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

public class LinkPortDescriptionDialog extends javax.swing.JDialog {

    
    /**
     * Set once by initLinkData from the shared link table; okButtonActionPerformed reads its
     * linkid, so it has to be loaded before the user can press OK.
     */
    private MXviewLinkData linkData;
    /**
     * Field initialisers run before the constructor body, so StringTable and DefaultFont are
     * reachable when the texts and fonts are set below.
     */
    private MxViewUI MainUI = MxViewUI.getInstance();
    /** Creates new form LinkPortDescriptionDialog */
    public LinkPortDescriptionDialog(java.awt.Frame parent, boolean modal, int linkId) {
        super(parent, modal);
        // Must come first because initComponents creates every component used below. Its English
        // placeholder texts are then replaced by StringTable[97] columns 0 to 5; columns 6 to 8
        // hold the messages used later.
        initComponents();
        
        this.setTitle(MainUI.StringTable[97][5]);
        useCustomLabelCheckbox.setText(MainUI.StringTable[97][0]);
        fromPortLabel.setText(MainUI.StringTable[97][1]);
        ToLabel.setText(MainUI.StringTable[97][2]);
        okButton.setText(MainUI.StringTable[97][3]);
        cancelButton.setText(MainUI.StringTable[97][4]);
        
        useCustomLabelCheckbox.setFont(MainUI.DefaultFont);
        fromPortLabel.setFont(MainUI.DefaultFont);
        ToLabel.setFont(MainUI.DefaultFont);
        okButton.setFont(MainUI.DefaultFont);
        cancelButton.setFont(MainUI.DefaultFont);
        fromPortLabelTextField.setFont(MainUI.DefaultFont);
        toPortLabelTextfield.setFont(MainUI.DefaultFont);
        
        // Runs last because it fills the text fields and may disable okButton, and all of these
        // must already exist.
        initLinkData(linkId);
    }
    
    private void initLinkData(int linkId)
    {
        // The key is the decimal text of the id, so 7 becomes "7". The result is used without a
        // null check, so linkId has to be present in LinkTable.
        linkData = HttpClient.getInstance().LinkTable.get(String.valueOf(linkId));
        // Needs linkData assigned first, since it reads the link's endpoint ids and ports.
        initLabels();
        
        // The checkbox starts unselected from initComponents, so only the true case needs setting.
        if(linkData.useCustomLabel)
            useCustomLabelCheckbox.setSelected(true);
        
        // Both fields show the stored labels even when custom labels are switched off, so saving
        // with the box cleared still sends them back.
        fromPortLabelTextField.setText(linkData.customFromPortLabel);
        toPortLabelTextfield.setText(linkData.customToPortLabel);
        
        // A link with a VPN connection name at either end cannot be relabelled here.
        // StringTable[97][8] is shown from inside the constructor and OK is disabled, which leaves
        // Cancel as the only way out. Both name fields must be non-null for the length calls.
        if(linkData.loc_VPN_Connection_Name.length()>0 || linkData.rem_VPN_Connection_Name.length()>0)
        {
            JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[97][8]);
            okButton.setEnabled(false);
        }
        
    }
    
    /**
     * Each endpoint id is tried first as a device, giving text such as "<ip> / Port 3". When no
     * device has that id, it is taken as a group id and only the group's name is shown, with no
     * port. The group lookup is not null-checked.
     */
    private void initLabels()
    {
        MXviewDeviceData from, to;
        from = HttpClient.getInstance().DevicesTable.get(linkData.linkFromDev);
        to = HttpClient.getInstance().DevicesTable.get(linkData.linkToDev);

        if(from != null)
            fromDeviceIpLabel.setText(from.getIpAddr() + " / Port " + linkData.linkfromPort);
        else
        {
            MXviewGroupData group = HttpClient.getInstance().GroupTable.get(linkData.linkFromDev);
            fromDeviceIpLabel.setText(group.Group_Name);
        }

        if(to != null)
            toDeviceIpLabel.setText(to.getIpAddr() + " / Port " + linkData.linktoPort);
        else
        {
            MXviewGroupData group = HttpClient.getInstance().GroupTable.get(linkData.linkToDev);
            toDeviceIpLabel.setText(group.Group_Name);
        }
            
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        useCustomLabelCheckbox = new javax.swing.JCheckBox();
        fromPortLabel = new javax.swing.JLabel();
        fromPortLabelTextField = new javax.swing.JTextField();
        ToLabel = new javax.swing.JLabel();
        toPortLabelTextfield = new javax.swing.JTextField();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        fromDeviceIpLabel = new javax.swing.JLabel();
        toDeviceIpLabel = new javax.swing.JLabel();

        // Closing the window disposes it just like Cancel, without saving.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // These texts are placeholders; the constructor overwrites them from the string table.
        useCustomLabelCheckbox.setText("Use Custom Label");

        fromPortLabel.setText("From:");

        ToLabel.setText("To:");

        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        // Placeholder that initLabels replaces with the endpoint text.
        fromDeviceIpLabel.setText("jLabel3");

        toDeviceIpLabel.setText("jLabel3");

        // Horizontally, the From column (label, endpoint text and a 200-pixel field) shares a row
        // with the 200-pixel To field. The To label sits on its own row 228 pixels in, and the two
        // 120-pixel buttons are right-aligned.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(fromPortLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(fromDeviceIpLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addComponent(fromPortLabelTextField, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 16, Short.MAX_VALUE)
                        .addComponent(toPortLabelTextfield, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addGap(228, 228, 228)
                .addComponent(ToLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(toDeviceIpLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap(135, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(useCustomLabelCheckbox)
                .addContainerGap(317, Short.MAX_VALUE))
        );
        // Vertically, the checkbox sits above the From row and the To group is bottom-aligned with
        // the From group. The buttons share a baseline at the bottom after a stretchable gap.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(ToLabel)
                            .addComponent(toDeviceIpLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(toPortLabelTextfield, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(useCustomLabelCheckbox)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(fromPortLabel)
                            .addComponent(fromDeviceIpLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(fromPortLabelTextField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );
        // Sizes the dialog to the preferred sizes set by the layout above.
        pack();
    }

    /**
     * Closes the dialog; nothing is sent to the server and linkData is not changed.
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        this.dispose();
    }

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Each label may be at most 32 characters. A 33-character entry in either field shows
        // StringTable[97][6] and leaves the dialog open for editing.
        if( fromPortLabelTextField.getText().length() > 32 || toPortLabelTextfield.getText().length() > 32 )
        {
            JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[97][6]);
        }
        else
        {
            // Runs on the event dispatch thread, so the dialog stays unresponsive until the call
            // returns. The texts are sent as typed, together with the checkbox state.
            boolean success = HttpClient.getInstance().setLinkLabels(linkData.linkid, useCustomLabelCheckbox.isSelected(), fromPortLabelTextField.getText(), toPortLabelTextfield.getText());
            
            // On failure StringTable[97][7] is shown and the dialog stays open so the user can
            // retry; only success closes it.
            if(!success)
                JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[97][7]);
            else
                this.dispose();
        }
    }
    
    // Variables declaration - do not modify
    private javax.swing.JLabel ToLabel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel fromDeviceIpLabel;
    private javax.swing.JLabel fromPortLabel;
    private javax.swing.JTextField fromPortLabelTextField;
    private javax.swing.JButton okButton;
    private javax.swing.JLabel toDeviceIpLabel;
    private javax.swing.JTextField toPortLabelTextfield;
    private javax.swing.JCheckBox useCustomLabelCheckbox;
    // End of variables declaration
}
