/*
 * Dialog for editing the description and recovery description of one rule row held by a
 * CustomEventPanel. The constructor stores the row, panel and starting texts, then builds the
 * components in initComponents. After that, initialization fills in the localized labels, shows
 * the row's event name, threshold type and threshold as read from the panel, and preloads both
 * text areas. OK checks both texts against a 256-character limit; only when both pass does it
 * write them back to the panel for that row and close. Cancel and the window close button only
 * dispose, so nothing is written back.
 */
package PreferenceDialog;

import UI.MxViewUI;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle.ComponentPlacement;

public class DescriptionDialog extends JDialog {

    /**
     * Shared UI instance that supplies the icon, the default font and the string table used for
     * every visible text.
     */
    private MxViewUI MainUI = MxViewUI.getInstance();
    
    /**
     * Row index in the panel; it is used both to read the values shown and to write the edited
     * texts back.
     */
    private int row;
    /**
     * Initial text for the description area; it is only read once, in initialization, to seed the
     * editor.
     */
    private String originalDescription;
    private String originalRecoveryDescription;
    /**
     * Panel that owns the rule data; the dialog keeps no result of its own and reports edits only
     * through it.
     */
    private CustomEventPanel panel;

    private JButton cancelButton;
    private JLabel descriptionLabel;
    private JTextArea descriptionTextArea;
    private JLabel eventNameLabel;
    private JLabel eventNameValueLabel;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JButton okButton;
    private JLabel recoverDescriptionLabel;
    private JTextArea recoverDescriptionTextArea;
    private JLabel thresholdLabel;
    private JLabel thresholdTypeLabel;
    private JLabel thresholdTypeValueLabel;
    private JLabel thresholdValueLabel;

    public DescriptionDialog(Frame parent, boolean modal, int row, String originalDescription, String originalRecoveryDescription, CustomEventPanel panel) {
        super(parent, modal);
        setIconImage(MainUI.getIconImg());
        this.row = row;
        this.panel = panel;
        this.originalDescription = originalDescription;
        this.originalRecoveryDescription = originalRecoveryDescription;
        setTitle(MainUI.StringTable[82][21]);
        initComponents();
        // Must run after initComponents, because it sets text on components that initComponents
        // creates; in the reverse order those fields would still be null.
        initialization();
    }

    /**
     * Creates and lays out the components with placeholder English text, every piece of which
     * initialization then replaces.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        eventNameLabel = new JLabel();
        thresholdTypeLabel = new JLabel();
        thresholdLabel = new JLabel();
        jSeparator1 = new JSeparator();
        jScrollPane1 = new JScrollPane();
        descriptionTextArea = new JTextArea();
        jSeparator2 = new JSeparator();
        okButton = new JButton();
        cancelButton = new JButton();
        descriptionLabel = new JLabel();
        eventNameValueLabel = new JLabel();
        thresholdTypeValueLabel = new JLabel();
        thresholdValueLabel = new JLabel();
        recoverDescriptionLabel = new JLabel();
        jScrollPane2 = new JScrollPane();
        recoverDescriptionTextArea = new JTextArea();

        // Closing the window disposes without writing anything back, the same as pressing Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        eventNameLabel.setFont(MainUI.DefaultFont); // NOI18N
        eventNameLabel.setText("Event name");

        thresholdTypeLabel.setFont(MainUI.DefaultFont); // NOI18N
        thresholdTypeLabel.setText("Threshold type");

        thresholdLabel.setFont(MainUI.DefaultFont); // NOI18N
        thresholdLabel.setText("Threshold");

        descriptionTextArea.setColumns(20);
        descriptionTextArea.setFont(MainUI.DefaultFont); // NOI18N
        descriptionTextArea.setRows(5);
        jScrollPane1.setViewportView(descriptionTextArea);

        okButton.setFont(MainUI.DefaultFont); // NOI18N
        okButton.setText("OK");
        // Both buttons get the same 120x25 preferred size, and the layout places them at preferred
        // size so they match.
        okButton.setPreferredSize(new Dimension(120, 25));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setFont(MainUI.DefaultFont); // NOI18N
        cancelButton.setText("Cancel");
        cancelButton.setPreferredSize(new Dimension(120, 25));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        descriptionLabel.setFont(MainUI.DefaultFont); // NOI18N
        descriptionLabel.setText("Description");

        eventNameValueLabel.setFont(MainUI.DefaultFont); // NOI18N
        // Placeholder values, overwritten with the row's data in initialization.
        eventNameValueLabel.setText("jLabel1");

        thresholdTypeValueLabel.setFont(MainUI.DefaultFont); // NOI18N
        thresholdTypeValueLabel.setText("jLabel2");

        thresholdValueLabel.setFont(MainUI.DefaultFont); // NOI18N
        thresholdValueLabel.setText("jLabel3");
        thresholdValueLabel.setMaximumSize(new Dimension(150, 15));

        recoverDescriptionLabel.setFont(MainUI.DefaultFont); // NOI18N
        recoverDescriptionLabel.setText("Description");

        recoverDescriptionTextArea.setColumns(20);
        recoverDescriptionTextArea.setFont(MainUI.DefaultFont); // NOI18N
        recoverDescriptionTextArea.setRows(5);
        jScrollPane2.setViewportView(recoverDescriptionTextArea);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The two scroll panes are fixed at 360 pixels wide; the buttons align to the right edge
        // with a 10-pixel margin; the field names and their values form two columns 29 pixels
        // apart.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 360, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 360, GroupLayout.PREFERRED_SIZE)
                    .addComponent(descriptionLabel)
                    .addComponent(recoverDescriptionLabel))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(okButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10))
            .addGroup(layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(eventNameLabel)
                    .addComponent(thresholdTypeLabel)
                    .addComponent(thresholdLabel))
                .addGap(29, 29, 29)
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(thresholdTypeValueLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(eventNameValueLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(thresholdValueLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jSeparator2)
                .addContainerGap())
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jSeparator1)
                .addContainerGap())
        );
        // The name, type and threshold rows line up on their text baselines, the text areas are 59
        // pixels tall, and the stretchable gap above the buttons takes up any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(eventNameLabel)
                    .addComponent(eventNameValueLabel))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(thresholdTypeLabel)
                    .addComponent(thresholdTypeValueLabel))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(thresholdLabel)
                    .addComponent(thresholdValueLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(descriptionLabel)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(recoverDescriptionLabel)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED, 10, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(okButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Sizes the dialog to its preferred layout; since resizing is turned off, this size stays
        // fixed.
        pack();
    }// </editor-fold>                        

    private void okButtonActionPerformed(ActionEvent evt) {                                         

        // Both lengths are checked before either write, so if either text has, for example, 300
        // characters, neither one is saved and the dialog stays open for correction.
        if(descriptionTextArea.getText().length() > 256 || recoverDescriptionTextArea.getText().length() > 256) {
            JOptionPane.showMessageDialog(this, MainUI.StringTable[82][17], MainUI.StringTable[82][18], JOptionPane.ERROR_MESSAGE);
        } else {
            // Writes the description first and then the recovery description, both for the same
            // row.
            panel.addDescriptionToRule(row, descriptionTextArea.getText());
            panel.addRecoverDescriptionToRule(row, recoverDescriptionTextArea.getText());
            // Closes only after a successful write, so a rejected entry keeps the user's typed
            // text.
            this.dispose();
        }

    }                                        

    private void cancelButtonActionPerformed(ActionEvent evt) {                                         

        // Leaves the panel's rule values as they were.
        this.dispose();

    }                                        

    /**
     * Replaces the placeholder texts with string-table entries and the selected row's data taken
     * from the panel.
     */
    private void initialization() {

        eventNameLabel.setText(MainUI.StringTable[82][2]);
        thresholdTypeLabel.setText(MainUI.StringTable[82][3]);
        thresholdLabel.setText(MainUI.StringTable[82][4]);
        descriptionLabel.setText(MainUI.StringTable[82][16]);
        recoverDescriptionLabel.setText(MainUI.StringTable[82][20]);
        okButton.setText(MainUI.StringTable[82][7]);
        cancelButton.setText(MainUI.StringTable[82][8]);
        eventNameValueLabel.setText(panel.getEventNamebyRow(row));
        thresholdTypeValueLabel.setText(panel.getThresholdTypebyRow(row));
        String showText = panel.getThresholdbyRow(row);
        // Long thresholds are shortened for display: a 40-character value becomes its first 32
        // characters plus "...", 35 characters in all, while one of exactly 32 characters is shown
        // unchanged.
        if(showText.length() > 32) 
        {
            showText = showText.substring(0, 32) + "...";
        }
        thresholdValueLabel.setText(showText);
        // Seeds the editors with the texts passed to the constructor, so pressing OK without edits
        // writes them back as they were.
        descriptionTextArea.setText(originalDescription);
        recoverDescriptionTextArea.setText(originalRecoveryDescription);
    }
    


}
