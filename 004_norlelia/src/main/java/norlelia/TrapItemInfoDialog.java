/*
 * Builds the Swing components and then labels them from row 3 of LanguageManager.StringTable, so
 * the texts must be loaded before a dialog is constructed. The caller fills the four read-only
 * fields through setItemInfo and then shows the dialog. The Close button and the window's close
 * box both dispose of it.
 */
package norlelia;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import norlelia.languages.LanguageManager;

/**
 * Read-only details of one parsed trap: its name, OID, enterprise and the full MIB text that
 * defines it. Opened by the "..." button of a row of the import dialog.
 */
public class TrapItemInfoDialog extends javax.swing.JDialog {

    /**
     * parent and modal go straight to JDialog; with modal true, setVisible(true) blocks its caller
     * until the dialog is closed.
     */
    public TrapItemInfoDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // This must run before InitializeCompText, which calls setText on the components it
        // creates; in the other order those fields would still be null.
        this.initComponents();
        this.InitializeCompText();
    }

    private void InitializeCompText() {
        // Columns 0 to 5 of row 3 are used; after LanguageManager.LoadLanguage, an entry that no
        // language file defines is the empty string.
        this.setTitle(LanguageManager.StringTable[3][0]);
        this.NameLabel.setText(LanguageManager.StringTable[3][1]);
        this.OIDLabel.setText(LanguageManager.StringTable[3][2]);
        this.EnterpriseLabel.setText(LanguageManager.StringTable[3][3]);
        // The scroll pane's caption is a titled border, not a label, so its text is set by
        // building a new border with the shared font.
        this.ParagraphScrollPane.setBorder(BorderFactory.createTitledBorder(null, LanguageManager.StringTable[3][4], javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, NorleLia.DefaultFont));
        this.CloseButton.setText(LanguageManager.StringTable[3][5]);
    }

    /**
     * The values are shown exactly as given, with no parsing or checks.
     */
    public void setItemInfo(String name, String oid, String enterprise, String paragraph) {
        this.NameTextField.setText(name);
        this.OIDTextField.setText(oid);
        this.EnterpriseTextField.setText(enterprise);
        this.ParagraphTextArea.setText(paragraph);
        // setText leaves the caret, and with it the scrolled view, at the end of the text; moving
        // it to 0 makes a long definition open at its first line.
        this.ParagraphTextArea.setCaretPosition(0);
    }

    private void initComponents() {

        NameLabel = new javax.swing.JLabel();
        NameTextField = new javax.swing.JTextField();
        OIDLabel = new javax.swing.JLabel();
        OIDTextField = new javax.swing.JTextField();
        EnterpriseLabel = new javax.swing.JLabel();
        EnterpriseTextField = new javax.swing.JTextField();
        ParagraphScrollPane = new javax.swing.JScrollPane();
        ParagraphTextArea = new javax.swing.JTextArea();
        CloseButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        NameLabel.setFont(NorleLia.DefaultFont);
        // setEditable(false) still lets the user select and copy the text, for example an OID.
        NameTextField.setEditable(false);
        NameTextField.setFont(NorleLia.DefaultFont);
        OIDLabel.setFont(NorleLia.DefaultFont);
        OIDTextField.setEditable(false);
        OIDTextField.setFont(NorleLia.DefaultFont);
        EnterpriseLabel.setFont(NorleLia.DefaultFont);
        EnterpriseTextField.setEditable(false);
        EnterpriseTextField.setFont(NorleLia.DefaultFont);

        ParagraphTextArea.setEditable(false);
        // A width of 50 columns and a height of 14 rows in the monospaced font below give the area
        // its preferred size; the monospaced font also keeps the MIB text's indentation aligned.
        ParagraphTextArea.setColumns(50);
        ParagraphTextArea.setRows(14);
        ParagraphTextArea.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 12));
        ParagraphScrollPane.setViewportView(ParagraphTextArea);

        CloseButton.setFont(NorleLia.DefaultFont);
        CloseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                CloseButtonActionPerformed(evt);
            }
        });

        // The horizontal group is one leading-aligned column between container gaps. The scroll
        // pane prefers a width of 480 and may grow to any width, while the Close button stays 109
        // wide at the trailing edge.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(NameLabel)
                    .addComponent(NameTextField)
                    .addComponent(OIDLabel)
                    .addComponent(OIDTextField)
                    .addComponent(EnterpriseLabel)
                    .addComponent(EnterpriseTextField)
                    .addComponent(ParagraphScrollPane, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
                    .addComponent(CloseButton, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // The three text fields take the scroll pane's width instead of their own short preferred
        // widths, because linked components share the largest width among them.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {NameTextField, OIDTextField, EnterpriseTextField, ParagraphScrollPane});

        // The labels sit a related gap above their fields, and each pair sits an unrelated gap
        // from the next. The text fields are held at their preferred height, so a taller window
        // only grows the scroll pane from its preferred height of 240.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(NameLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(NameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(OIDLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(OIDTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(EnterpriseLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(EnterpriseTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(ParagraphScrollPane, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(CloseButton)
                .addContainerGap())
        );

        // This sizes the dialog to the preferred sizes set above; its position is not set here.
        pack();
    }

    /**
     * For a modal dialog, dispose also returns control to the code that called setVisible(true).
     */
    private void CloseButtonActionPerformed(ActionEvent evt) {
        this.dispose();
    }

    private javax.swing.JButton CloseButton;
    private javax.swing.JLabel EnterpriseLabel;
    private javax.swing.JTextField EnterpriseTextField;
    private javax.swing.JLabel NameLabel;
    private javax.swing.JTextField NameTextField;
    private javax.swing.JLabel OIDLabel;
    private javax.swing.JTextField OIDTextField;
    private javax.swing.JScrollPane ParagraphScrollPane;
    private javax.swing.JTextArea ParagraphTextArea;
}
