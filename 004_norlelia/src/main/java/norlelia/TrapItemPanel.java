/*
 * Shows one trap as a selectable row: a checkbox, a read-only name field, an editable description
 * field and a "..." button that opens a details dialog. A row is built either from a parsed MIB
 * object identifier value or from plain strings. When built from a value, the OID string and
 * paragraph are read from that value, and the stored string fields are used only otherwise. The
 * truncate methods shorten the visible text so its UTF-8 encoding stays under a byte limit.
 */
package norlelia;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import net.percederberg.mibble.value.ObjectIdentifierValue;

public class TrapItemPanel extends javax.swing.JPanel {

    /**
     * Stays null for rows built from strings; getOidString and getParagraph choose their source by
     * testing it.
     */
    private ObjectIdentifierValue oid = null;
    /**
     * Stays "" when the parent walk in the value constructor finds no ancestor with a positive
     * component.
     */
    private String EnterpriseOIDString = "";
    private String Paragraph;
    private String OID_string;
    
    /** Creates new form TrapItemPanel */
    public TrapItemPanel(String Name, String Enterprise, String Oid, String Descr, String Paragraph) {
        // Must run first, because the text fields and checkbox used below are created inside
        // initComponents.
        this.initComponents();
        this.EnterpriseOIDString = Enterprise;
        this.NameTextField.setText(Name);
        this.DescrTextField.setText(Descr);
        this.Paragraph = Paragraph;
        this.OID_string = Oid;
        this.ImportCheckBox.setSelected(true);
    }
    
    public TrapItemPanel(ObjectIdentifierValue o, String description) {
        this.initComponents();
        this.oid = o;
        
        // Starts at o but tests only its ancestors, stopping at the nearest one whose own
        // component value is above zero; o must be non-null or getParent throws.
        ObjectIdentifierValue tmp_oid = o;
        while (tmp_oid.getParent() != null) {
            tmp_oid = tmp_oid.getParent();

            if (tmp_oid.getValue() > 0) {
                EnterpriseOIDString = tmp_oid.toString();
                System.out.println("TrapItemPanel:" + EnterpriseOIDString);
                break;
            }
        }

        // oid was just set from a non-null o, so the null check inside always passes here.
        this.InitializeCompValue(description);
    }

    private void InitializeCompValue(String description) {
        if (this.oid != null) {
            this.NameTextField.setText(oid.getName());
            this.DescrTextField.setText(description);
            this.ImportCheckBox.setSelected(true);
        }
    }

    public boolean isSelected() {
        return this.ImportCheckBox.isSelected();
    }

    public String getOidName() {
        return this.NameTextField.getText();
    }
    /**
     * The limit passed on is one less than maxLength, so the name ends up at most maxLength - 1
     * UTF-8 bytes.
     */
    public void truncateOidName(int maxLength) {
        String tmpNameTextFieldStr = this.NameTextField.getText();
        this.NameTextField.setText(truncateWhenUTF8(tmpNameTextFieldStr, maxLength - 1));
    }
    public String getOidDescription() {
        return this.DescrTextField.getText();
    }
    public void truncateOidDescription (int maxLength) {
        String tmpDescTextFieldStr = this.DescrTextField.getText();
        this.DescrTextField.setText(truncateWhenUTF8(tmpDescTextFieldStr, maxLength - 1));        
    }
    /**
     * Adds up UTF-8 byte lengths char by char and returns the prefix before the first char that
     * would exceed maxBytes. For example, "aé€" with maxBytes 4 counts a as 1, é as 2 (total 3),
     * then € needs 3 more (6 > 4), so it returns "aé". An empty string comes back unchanged, and
     * any non-empty string yields "" when maxBytes is 0 or less.
     */
    private static String truncateWhenUTF8(String s, int maxBytes) {
        int b = 0;
        for( int i = 0; i < s.length(); i++ )
        {
          char c = s.charAt( i ); 

          int skip=0;
          int more;
          if( c <= 0x007f )
            more = 1;
          else if( c <= 0x07ff )
            more = 2;
          else if( c <= 0xd7ff )
            more = 3;
          else if( c <= 0xdfff )
          {
            more = 4;
            // Since a pair is counted at its first char, i always lands on a pair's start, so the
            // cut never splits a well-formed pair.
            skip = 1; //surrogate pair: count 4 bytes and skip the second char
          } 
          else
            more = 3;

          if( b + more > maxBytes )
          {
            return s.substring( 0, i );
          }

          b += more;
          i += skip;
        } 
        return s;                
    }
    
    /**
     * For rows built from strings this can be null if null was passed as Oid.
     */
    public String getOidString() {
        if (this.oid != null) {
            return this.oid.toString();
        } else {
            return this.OID_string;
        }
    }

    public String getEnterpriseString() {
        return this.EnterpriseOIDString;
    }

    /**
     * The value's symbol name is used as the paragraph, whatever string may have been passed
     * elsewhere.
     */
    public String getParagraph() {
        if (this.oid != null) {
            return this.oid.getSymbol().toString();
        } else {
            return this.Paragraph;
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        ImportCheckBox = new javax.swing.JCheckBox();
        NameTextField = new javax.swing.JTextField();
        DescrTextField = new javax.swing.JTextField();
        ItemDetailButton = new javax.swing.JButton();

        ImportCheckBox.setFont(NorleLia.DefaultFont);

        NameTextField.setEditable(false);
        NameTextField.setFont(NorleLia.DefaultFont);
        NameTextField.setText("Name of Trap");

        DescrTextField.setFont(NorleLia.DefaultFont);
        DescrTextField.setText("Custom Description");

        ItemDetailButton.setFont(NorleLia.DefaultFont);
        ItemDetailButton.setText("...");
        ItemDetailButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ItemDetailButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(ImportCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(NameTextField, GroupLayout.DEFAULT_SIZE, 218, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(DescrTextField, GroupLayout.PREFERRED_SIZE, 270, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ItemDetailButton, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(ImportCheckBox, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(NameTextField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(DescrTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(ItemDetailButton))
                .addContainerGap())
        );

        // Forces all four components to share one height.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {DescrTextField, ImportCheckBox, ItemDetailButton, NameTextField});

    }// </editor-fold>//GEN-END:initComponents

private void ItemDetailButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ItemDetailButtonActionPerformed
    // The dialog is modal and owned by the NorleLia instance, so setVisible below blocks until the
    // user closes it.
    TrapItemInfoDialog infoDialog = new TrapItemInfoDialog(NorleLia.getInstance(), true);
    // Reads the current field text, so an edited description is not passed; the dialog receives
    // name, OID, enterprise and paragraph.
    infoDialog.setItemInfo(this.getOidName(), this.getOidString(), this.getEnterpriseString(), this.getParagraph());
    // A null reference centres the dialog on the screen.
    infoDialog.setLocationRelativeTo(null);
    infoDialog.setVisible(true);
}//GEN-LAST:event_ItemDetailButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextField DescrTextField;
    private javax.swing.JCheckBox ImportCheckBox;
    private javax.swing.JButton ItemDetailButton;
    private javax.swing.JTextField NameTextField;
    // End of variables declaration//GEN-END:variables

}
