/*
 * Preference panel for the global device web console protocol and the HTTP, HTTPS and Telnet ports
 * held in MainUI.httpClt.GlobalDevicePortData. The constructor builds the widgets, calls
 * getGlobalDevicePort, then copies that data into the combo box and text fields. DoCheck requires
 * all three port fields to hold integers from 1 to 65535 and shows an error dialog when they do
 * not. DoPreferenceUpdate sends all current values through setGlobalDevicePort in one call when
 * any of them differs from the stored data.
 */
package PreferenceDialog;

import UI.MxViewUI;

import java.awt.Component;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;


public class ManagementInterfacePanel extends PreferencePanel {

    /**
     * Creates new form ManagementInterfacePanel
     */
    public ManagementInterfacePanel() {
        // initComponents must run before Initialization, which writes into the fields it creates.
        initComponents();
        Initialization();
        setVisible(true);
    }
    
    private void Initialization()
    {

        // Called before any GlobalDevicePortData field is read below.
        MainUI.httpClt.getGlobalDevicePort();
        // The stored protocol is used directly as a combo index: 0 selects "HTTP" and 1 selects
        // "HTTPS", following the model order in initComponents. JComboBox.setSelectedIndex throws
        // IllegalArgumentException for an index below -1 or at or past the item count.
        this.webConsoleProtocolComboBox.setSelectedIndex(MainUI.httpClt.GlobalDevicePortData.webConsoleProtocol);
        // Each port value is turned into text with String.valueOf for display.
        this.jTFBHttpPort.setText(String.valueOf(MainUI.httpClt.GlobalDevicePortData.http));
        this.jTFBSSLPort.setText(String.valueOf(MainUI.httpClt.GlobalDevicePortData.https));
        this.jTFTelnetPort.setText(String.valueOf(MainUI.httpClt.GlobalDevicePortData.telnet));

    }

    /**
     * return the title of the panel.
     * @return title
     */
    @Override
    public String getPanelTitle(){
        // The title comes from row 53, column 48 of the string table.
        return MainUI.StringTable[53][48];
    }
    
    /**
     * check panel values valid or not.
     * @return true - values valid, false - values invalid
     */
    @Override
    public boolean DoCheck(){
      
        try {
            // Evaluation is left to right and short-circuits, so the empty checks run before any
            // parse. For example, "8080" passes; "0" and "70000" fail the range test; "abc" or "
            // 80" throw NumberFormatException, which is caught and falls through to the same error
            // path.
            if (!jTFBHttpPort.getText().equals("")  &&
                    !jTFBSSLPort.getText().equals("")  &&
                    !jTFTelnetPort.getText().equals("")  &&

                    Integer.parseInt(jTFBHttpPort.getText())> 0 &&
                    Integer.parseInt(jTFBHttpPort.getText())<=65535 &&

                    Integer.parseInt(jTFBSSLPort.getText())> 0  &&
                    Integer.parseInt(jTFBSSLPort.getText())<=65535  &&

                    Integer.parseInt(jTFTelnetPort.getText())> 0 &&
                    Integer.parseInt(jTFTelnetPort.getText())<=65535  )
            {
                return true;
            }
        } catch (NumberFormatException e) {
            // non-numeric port is reported as invalid below
        }
        // One error dialog, with message and title from row 53, columns 73 and 37, is shown for
        // any invalid field and does not say which field is wrong.
        JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[53][73] , MainUI.StringTable[53][37], JOptionPane.ERROR_MESSAGE);
        return false;
    }
    
    /**
     * update preference
     */
    @Override
    public boolean DoPreferenceUpdate(){
       // If any single value differs, all values are sent in one call, in this order: protocol
       // index, Telnet text, the literal "23", HTTP text, then HTTPS text. The order differs from
       // the order of the fields on screen.
       if (  this.webConsoleProtocolComboBox.getSelectedIndex() != MainUI.httpClt.GlobalDevicePortData.webConsoleProtocol ||
             !jTFBHttpPort.getText().equals(MainUI.httpClt.GlobalDevicePortData.http) ||
             !jTFBSSLPort.getText().equals(MainUI.httpClt.GlobalDevicePortData.https) ||
             !jTFTelnetPort.getText().equals(MainUI.httpClt.GlobalDevicePortData.telnet)   )
         MainUI.httpClt.setGlobalDevicePort(
                this.webConsoleProtocolComboBox.getSelectedIndex(),
                 jTFTelnetPort.getText(),
                 "23",
                 jTFBHttpPort.getText(),
                 jTFBSSLPort.getText() );
       return false;
    }

    //<editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jlbHttpPort = new javax.swing.JLabel();
        jlbSSLPort = new javax.swing.JLabel();
        jTFBHttpPort = new javax.swing.JTextField();
        jTFBSSLPort = new javax.swing.JTextField();
        jTFTelnetPort = new javax.swing.JTextField();
        jlbTelnetPort = new javax.swing.JLabel();
        jlbWebConsoleProtocol = new javax.swing.JLabel();
        webConsoleProtocolComboBox = new javax.swing.JComboBox();

        // The preferred size of 600 by 580 sets the panel's requested area.
        setPreferredSize(new java.awt.Dimension(600, 580));

        jlbHttpPort.setFont(MainUI.DefaultFont);
        jlbHttpPort.setText(MainUI.StringTable[53][49]);

        jlbSSLPort.setFont(MainUI.DefaultFont);
        jlbSSLPort.setText(MainUI.StringTable[53][50]);

        // The port fields use a fixed Dialog plain 12 font rather than MainUI.DefaultFont.
        jTFBHttpPort.setFont(new java.awt.Font("Dialog", 0, 12));

        jTFBSSLPort.setFont(new java.awt.Font("Dialog", 0, 12));

        jTFTelnetPort.setFont(new java.awt.Font("Dialog", 0, 12));

        jlbTelnetPort.setFont(MainUI.DefaultFont);
        jlbTelnetPort.setText(MainUI.StringTable[53][51]);

        jlbWebConsoleProtocol.setFont(MainUI.DefaultFont);
        jlbWebConsoleProtocol.setText(MainUI.StringTable[53][78]);

        webConsoleProtocolComboBox.setFont(MainUI.DefaultFont);
        // The order of these options defines what each stored webConsoleProtocol index means, so
        // reordering them would change which protocol is selected and saved.
        webConsoleProtocolComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "HTTP", "HTTPS" }));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(68, 68, 68)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jlbHttpPort, GroupLayout.DEFAULT_SIZE, 118, Short.MAX_VALUE)
                        .addComponent(jlbSSLPort, GroupLayout.DEFAULT_SIZE, 118, Short.MAX_VALUE)
                        .addComponent(jlbTelnetPort, GroupLayout.DEFAULT_SIZE, 118, Short.MAX_VALUE)
                        .addComponent(jlbWebConsoleProtocol, GroupLayout.DEFAULT_SIZE, 118, Short.MAX_VALUE))
                    .addGap(18, 18, 18)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                        .addComponent(jTFTelnetPort, GroupLayout.DEFAULT_SIZE, 102, Short.MAX_VALUE)
                        .addComponent(jTFBHttpPort)
                        .addComponent(jTFBSSLPort)
                        .addComponent(webConsoleProtocolComboBox, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(294, Short.MAX_VALUE))
        );

        // The three port fields share one width, so they line up under the 102-pixel minimum given
        // to the Telnet field.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jTFBHttpPort, jTFBSSLPort, jTFTelnetPort});

        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(43, 43, 43)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jlbWebConsoleProtocol)
                        .addComponent(webConsoleProtocolComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGap(18, 18, 18)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jlbHttpPort)
                        .addComponent(jTFBHttpPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGap(18, 18, 18)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jlbSSLPort)
                        .addComponent(jTFBSSLPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGap(18, 18, 18)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jTFTelnetPort, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jlbTelnetPort))
                    .addContainerGap(390, Short.MAX_VALUE))
        );

        // The HTTP and HTTPS labels are kept at equal height so their rows stay aligned.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jlbHttpPort, jlbSSLPort});

        // The three port fields share one height, which is tied to the 22-pixel preferred height
        // set for the Telnet field.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jTFBHttpPort, jTFBSSLPort, jTFTelnetPort});
    }//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextField jTFBHttpPort;
    private javax.swing.JTextField jTFBSSLPort;
    private javax.swing.JTextField jTFTelnetPort;
    private javax.swing.JLabel jlbHttpPort;
    private javax.swing.JLabel jlbSSLPort;
    private javax.swing.JLabel jlbTelnetPort;
    private javax.swing.JLabel jlbWebConsoleProtocol;
    private javax.swing.JComboBox webConsoleProtocolComboBox;
    // End of variables declaration//GEN-END:variables
    
    MxViewUI MainUI = MxViewUI.getInstance();
    
}
