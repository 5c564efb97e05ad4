/*
 * Lets the user pick one of two topology display styles, each shown with a preview image, and
 * choose whether PoE status is displayed. The constructor builds the widgets, loads the preview
 * icons, and reads the current mode and PoE flag from HttpClient.PreferenceConfig. Radio-button
 * listeners keep SelectedMode in step with the selection, and the checkbox listener records a PoE
 * change. DoPreferenceUpdate sends the mode and the PoE flag to the server in one preference
 * request. When the PoE box was clicked, it also applies the flag locally. It returns true only
 * when a new mode was sent successfully.
 */
package PreferenceDialog;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewGETConnection;

import UI.HttpClient;
import UI.MxViewUI;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

/**
 * The two radio buttons are not in a ButtonGroup; their change listeners deselect each other to
 * keep the choice exclusive.
 */
public class TopologyDisplayModePanel extends PreferencePanel {
    /**
     * Initialised at declaration, so it is ready before initComponents, which reads DefaultFont
     * and StringTable through it.
     */
    private MxViewUI MainUI = MxViewUI.getInstance();
    /**
     * Holds 0 for the iconic style and 1 for the general style, as set by the radio-button
     * listeners. It starts at 0 to match the iconic style.
     */
    private int SelectedMode = 0;
    /**
     * Raised by any click on the PoE checkbox. It forces a server request in DoPreferenceUpdate
     * even when the mode is unchanged.
     */
    private boolean bPoEStatusChanged = false;
    
    /** Creates new form TopologyDisplayModePanel */
    public TopologyDisplayModePanel() {
        // Must run first, because the icon loading and Initialization below use the labels and
        // buttons it creates.
        initComponents();
        
        // initialize icons
        ImageIcon IconicSnapshot = new ImageIcon(MxViewUI.class.getResource("images/IconicStyle.png"));
        // The previews are looked up relative to the MxViewUI class, so they resolve from an
        // images folder beside that class on the class path.
        IconicLabel.setIcon(IconicSnapshot);
        ImageIcon GeneralSnapshot = new ImageIcon(MxViewUI.class.getResource("images/GeneralStyle.png"));
        GeneralLabel.setIcon(GeneralSnapshot);
        
        Initialization();    // get topology mode
        
        setVisible(true);
    }
    
    public String getPanelTitle() {
        return MainUI.StringTable[38][12];
    }
    
    private void Initialization() {
        // get from httpclient
        HttpClient httpClt = HttpClient.getInstance();
        // Selecting a button here fires its change listener, which sets SelectedMode. For example,
        // a stored mode of 1 selects the general button, which sets SelectedMode to 1. A stored
        // value other than 0 or 1 selects neither button and leaves SelectedMode at 0.
        if(httpClt.PreferenceConfig.TopologyDisplayMode == 0) {
            IconicRadioButton.setSelected(true);
            GeneralRadioButton.setSelected(false);
        }
        else
        if(httpClt.PreferenceConfig.TopologyDisplayMode == 1) {
            IconicRadioButton.setSelected(false);
            GeneralRadioButton.setSelected(true);
        }
        // setSelected fires no action event, so loading the flag does not set bPoEStatusChanged.
        poeStatusCheckBox.setSelected(MainUI.httpClt.PreferenceConfig.showPoEStatus());
    }
    
    public boolean DoCheck() {
        return true;
    }
    
    /**
     * Example: the stored mode is 0 and the user picks the general style, so SelectedMode is 1.
     * The request succeeds and 1 differs from oldMode 0, so the method returns true. If only the
     * PoE box was clicked, the same request still goes out, but the mode is unchanged and the
     * method returns false.
     */
    public boolean DoPreferenceUpdate() {
        HttpClient httpClt = HttpClient.getInstance();
        boolean success = false;
        // Read once on entry, so the final comparison uses the mode as it stood before any
        // request.
        int oldMode = httpClt.PreferenceConfig.TopologyDisplayMode;

        // determine whether to set display mode
        if(bPoEStatusChanged || SelectedMode != httpClt.PreferenceConfig.TopologyDisplayMode)
            success = SetTopologyDisplayMode();
            
        // determine whether to set PoE status
        if(bPoEStatusChanged) {
            // The local flag and the device table are updated whenever the box was clicked,
            // whether or not the server request above succeeded.
            MainUI.httpClt.PreferenceConfig.setPoEStatus(poeStatusCheckBox.isSelected());
            MainUI.httpClt.DevicesTable.update_POEStatus();
        }

        if(success && SelectedMode != oldMode)
            return true;
        else
            return false;
    }
    
    /**
     * Builds one preference CGI request that carries both the mode and the PoE flag, so a mode
     * change also resends the current PoE setting. On failure it shows an error dialog over the
     * main window and returns false.
     */
    private boolean SetTopologyDisplayMode() {
        MXviewGETConnection Connection = new MXviewGETConnection();
        MXviewCGIVars CGIvars = new MXviewCGIVars();
        CGIvars.setCGIType("preference");
        CGIvars.setCGIaction("topology_display_set");
        CGIvars.setTimeout(10000);
        CGIvars.addCGIvars("mode", SelectedMode);

        // set poe status
        int showPoEStatus = 0;
        // The checkbox state is sent as 1 when checked and 0 otherwise.
        if(poeStatusCheckBox.isSelected())
            showPoEStatus = 1;
        CGIvars.addCGIvars("show_poe_status", showPoEStatus);
        
        boolean Success = Connection.getSuccessResponse(CGIvars);
        if(!Success) {
            JOptionPane.showMessageDialog(MxViewUI.getInstance(),
                                "Unable to set Topology Display mode",
                                "",
                                JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        return true;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        IconicPanel = new javax.swing.JPanel();
        IconicLabel = new javax.swing.JLabel();
        IconicRadioButton = new javax.swing.JRadioButton();
        GeneralRadioButton = new javax.swing.JRadioButton();
        GeneralPanel = new javax.swing.JPanel();
        GeneralLabel = new javax.swing.JLabel();
        poeStatusCheckBox = new javax.swing.JCheckBox();
        jSeparator1 = new javax.swing.JSeparator();

        setPreferredSize(new java.awt.Dimension(600, 580));
        IconicLabel.setFont(MainUI.DefaultFont);
        IconicLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // Each preview label fills its panel, with a preferred width of 523; the iconic preview is
        // 230-plus pixels tall at 248 and the general preview 230.
        GroupLayout IconicPanelLayout = new GroupLayout(IconicPanel);
        IconicPanel.setLayout(IconicPanelLayout);
        IconicPanelLayout.setHorizontalGroup(
            IconicPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(IconicLabel, GroupLayout.DEFAULT_SIZE, 523, Short.MAX_VALUE)
        );
        IconicPanelLayout.setVerticalGroup(
            IconicPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(IconicLabel, GroupLayout.DEFAULT_SIZE, 248, Short.MAX_VALUE)
        );
        IconicRadioButton.setFont(new java.awt.Font(MainUI.DefaultFont.getFontName(), 1, 14));
        IconicRadioButton.setText(MainUI.StringTable[11][52]);
        // A change listener also fires on rollover, press and arm changes, not only on selection,
        // so the handlers below act only while their button is selected.
        IconicRadioButton.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                IconicRadioButtonStateChanged(evt);
            }
        });

        GeneralRadioButton.setFont(new java.awt.Font(MainUI.DefaultFont.getFontName(), 1, 14));
        GeneralRadioButton.setText(MainUI.StringTable[11][53]);
        GeneralRadioButton.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                GeneralRadioButtonStateChanged(evt);
            }
        });

        GeneralLabel.setFont(MainUI.DefaultFont);
        GeneralLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        GroupLayout GeneralPanelLayout = new GroupLayout(GeneralPanel);
        GeneralPanel.setLayout(GeneralPanelLayout);
        GeneralPanelLayout.setHorizontalGroup(
            GeneralPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(GeneralLabel, GroupLayout.DEFAULT_SIZE, 523, Short.MAX_VALUE)
        );
        GeneralPanelLayout.setVerticalGroup(
            GeneralPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(GeneralLabel, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
        );
        poeStatusCheckBox.setFont(MainUI.DefaultFont);
        poeStatusCheckBox.setText(MainUI.StringTable[34][23]);
        poeStatusCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                poeStatusCheckBoxActionPerformed(evt);
            }
        });

        // Stacks the iconic button, its preview, the general button, its preview, a separator and
        // the PoE box in one column indented by 20. The inner group is not resizable, so the two
        // previews take the width of the widest member.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(poeStatusCheckBox)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addComponent(GeneralRadioButton, GroupLayout.Alignment.LEADING)
                        .addComponent(IconicRadioButton, GroupLayout.Alignment.LEADING)
                        .addComponent(IconicPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(GeneralPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap(57, Short.MAX_VALUE))
            .addComponent(jSeparator1, GroupLayout.Alignment.TRAILING)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(14, 14, 14)
                .addComponent(IconicRadioButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(IconicPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(GeneralRadioButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(GeneralPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(poeStatusCheckBox)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }//GEN-END:initComponents

    /**
     * Deselecting the other button fires that button's listener too, but it finds its button
     * unselected and does nothing, so the two listeners do not loop.
     */
    private void IconicRadioButtonStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_IconicRadioButtonStateChanged
        if(IconicRadioButton.isSelected()) {
            SelectedMode = 0;
            GeneralRadioButton.setSelected(false);
        }
    }//GEN-LAST:event_IconicRadioButtonStateChanged

    private void GeneralRadioButtonStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_GeneralRadioButtonStateChanged
        if(GeneralRadioButton.isSelected()) {
            SelectedMode = 1;
            IconicRadioButton.setSelected(false);
        }
    }//GEN-LAST:event_GeneralRadioButtonStateChanged

    /**
     * Set on any click, even one that restores the loaded state.
     */
    private void poeStatusCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_poeStatusCheckBoxActionPerformed
        bPoEStatusChanged = true;
    }//GEN-LAST:event_poeStatusCheckBoxActionPerformed
    
    
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JLabel GeneralLabel;
    /**
     * Widget fields are created in initComponents and are null before it runs.
     */
    private javax.swing.JPanel GeneralPanel;
    private javax.swing.JRadioButton GeneralRadioButton;
    private javax.swing.JLabel IconicLabel;
    private javax.swing.JPanel IconicPanel;
    private javax.swing.JRadioButton IconicRadioButton;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JCheckBox poeStatusCheckBox;
    // End of variables declaration//GEN-END:variables
    
}
