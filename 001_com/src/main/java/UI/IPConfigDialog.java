/*
 * Shows a dialog with a device's model, IP and MAC as read-only text and five IPTextField inputs
 * prefilled from its IP, netmask, gateway and two DNS values, then sends edited values to the
 * server. The constructor builds the components, replaces their placeholder fonts and texts with
 * the shared UI singleton's DefaultFont and StringTable entries, and fills the fields from the
 * device. OK asks for a user id and password, checks the IP field, and posts everything to the
 * server's command endpoint. The dialog is disposed only when the server's reply contains "ok"; a
 * cancelled prompt, an invalid IP or a failed request leave it open.
 */
package UI;

import com.jidesoft.combobox.FontComboBox;
import com.jidesoft.field.IPTextField;
import com.peldara.net.MXview.utility.checkValid;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Each instance edits one device, fixed at construction; nothing is sent until OK succeeds.
 */
public class IPConfigDialog extends JDialog {

    /**
     * Shared UI singleton that supplies fonts, localized strings, the server protocol, address and
     * port, and the HashCode cookie value used by SetToDevice.
     */
    private MxViewUI MainUI;
    /**
     * Source of the displayed model, IP and MAC and of the OID and MacAddr sent with the request;
     * the dialog only reads it and never writes back to it.
     */
    private MoxaDevice device;
    /**
     * Empty until the OK handler copies the prompt's password here; SetToDevice reads it, so it
     * must be set first.
     */
    private String pwd="";
    /**
     * Filled from the prompt's id field just before SetToDevice runs, which URL-encodes it into
     * the request body.
     */
    private String uid="";
    public IPConfigDialog(Frame parent, boolean modal, MoxaDevice trans_Device) {
        super(parent, modal);
        this.device = trans_Device;
        // Fetched before the font and text calls below, which all read from it.
        MainUI=MxViewUI.getInstance();
        initComponents();
        
        // Runs after initComponents because the components only exist from there; these fonts
        // replace the fixed Dialog 12-point fonts set inside it.
        jlblModel.setFont(MainUI.DefaultFont);
        jlblIPAddr.setFont(MainUI.DefaultFont);
        jlblMacAddr.setFont(MainUI.DefaultFont);
        lblIPAddr.setFont(MainUI.DefaultFont);
        jlblNetmask.setFont(MainUI.DefaultFont);
        jlblgateway.setFont(MainUI.DefaultFont);
        jlblDNS1.setFont(MainUI.DefaultFont);
        jlblDNS2.setFont(MainUI.DefaultFont);
        jbtnCancel.setFont(MainUI.DefaultFont);
        jbtnOK.setFont(MainUI.DefaultFont);
        ModelNameLabel.setFont(MainUI.DefaultFont);
        IPContentLabel.setFont(MainUI.DefaultFont);
        MACContentLabel.setFont(MainUI.DefaultFont);
        
        
        // The three read-only rows get a ":" appended to their StringTable text, while the labels
        // beside the editable fields are used as they stand.
        jlblModel.setText(MainUI.StringTable[31][0]+":");
        jlblIPAddr.setText(MainUI.StringTable[31][1]+":");
        jlblMacAddr.setText(MainUI.StringTable[31][2]+":");
        lblIPAddr.setText(MainUI.StringTable[31][4]);
        jlblNetmask.setText(MainUI.StringTable[31][5]);
        jlblgateway.setText(MainUI.StringTable[31][6]);
        jlblDNS1.setText(MainUI.StringTable[31][7]);
        jlblDNS2.setText(MainUI.StringTable[31][8]);
        jbtnOK.setText(MainUI.StringTable[18][5]);
        jbtnCancel.setText(MainUI.StringTable[18][6]);
        // Replaces the placeholder texts from initComponents with the device's own values.
        ModelNameLabel.setText(device.ModelName);
        IPContentLabel.setText(device.IP);
        MACContentLabel.setText(device.MacAddr);
        
        // Must follow initComponents, since it writes into the IP fields created there.
        InitialNetworkConfig();
		
		 // The dialog has to be focusable for the key listener added next to receive key events.
		 setFocusable(true);
          addKeyListener(new DialogKeyAdapter(this));
        
    }

    /**
     * Creates every component, wires both buttons and lays them out with GroupLayout; pack() at
     * the end sizes the dialog from the preferred sizes, so any component added later would need
     * another pack.
     */
    private void initComponents() {

        jlblModel = new JLabel();
        jlblMacAddr = new JLabel();
        jSeparator1 = new JSeparator();
        lblIPAddr = new JLabel();
        jlblNetmask = new JLabel();
        jlblgateway = new JLabel();
        jlblDNS1 = new JLabel();
        jlblDNS2 = new JLabel();
        iPTextIPAddr = new IPTextField();
        fontComboBox1 = new FontComboBox();
        iPTextNetMask = new IPTextField();
        iPTextGateway = new IPTextField();
        iPTextDNS1 = new IPTextField();
        iPTextDNS2 = new IPTextField();
        jlblIPAddr = new JLabel();
        jbtnOK = new JButton();
        jbtnCancel = new JButton();
        MACContentLabel = new JLabel();
        IPContentLabel = new JLabel();
        ModelNameLabel = new JLabel();

        // Closing from the title bar disposes the dialog exactly like Cancel, without sending
        // anything.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // These fonts and texts are placeholders; the constructor overwrites them with DefaultFont
        // and StringTable values.
        jlblModel.setFont(new Font("Dialog", 0, 12)); 
        jlblModel.setText("Model Name");

        jlblMacAddr.setFont(new Font("Dialog", 0, 12)); 
        jlblMacAddr.setText("Mac Address");

        lblIPAddr.setFont(new Font("Dialog", 0, 12)); 
        lblIPAddr.setText("IP Address");

        jlblNetmask.setFont(new Font("Dialog", 0, 12)); 
        jlblNetmask.setText("NetMask");

        jlblgateway.setFont(new Font("Dialog", 0, 12)); 
        jlblgateway.setText("Gateway");

        jlblDNS1.setFont(new Font("Dialog", 0, 12)); 
        jlblDNS1.setText("Dns1 IP");

        jlblDNS2.setFont(new Font("Dialog", 0, 12)); // NOI18N
        jlblDNS2.setText("Dns2 IP");

        iPTextIPAddr.setFont(new Font("Dialog", 0, 12)); 
        iPTextIPAddr.setPreferredSize(new Dimension(130, 20));

        iPTextNetMask.setFont(new Font("Dialog", 0, 12)); 
        iPTextNetMask.setPreferredSize(new Dimension(125, 20));

        iPTextGateway.setFont(new Font("Dialog", 0, 12)); 
        iPTextGateway.setPreferredSize(new Dimension(125, 20));

        iPTextDNS1.setFont(new Font("Dialog", 0, 12)); 
        iPTextDNS1.setPreferredSize(new Dimension(125, 20));

        iPTextDNS2.setFont(new Font("Dialog", 0, 12)); 
        iPTextDNS2.setPreferredSize(new Dimension(125, 20));

        jlblIPAddr.setFont(new Font("Dialog", 0, 12)); 
        jlblIPAddr.setText("IP Address");

        jbtnOK.setFont(new Font("Dialog", 0, 12)); 
        jbtnOK.setText("OK");
        // Delegates to jbtnOKActionPerformed, which prompts for credentials and sends the
        // settings.
        jbtnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbtnOKActionPerformed(evt);
            }
        });

        jbtnCancel.setFont(new Font("Dialog", 0, 12)); 
        jbtnCancel.setText("Cancel");
        jbtnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbtnCancelActionPerformed(evt);
            }
        });

        MACContentLabel.setFont(new Font("Dialog", 0, 12)); 
        MACContentLabel.setText("MAC Content");

        IPContentLabel.setFont(new Font("Dialog", 0, 12)); 
        IPContentLabel.setText("IP Content");

        ModelNameLabel.setFont(new Font("Dialog", 0, 12)); 
        ModelNameLabel.setText("Model Name Content");

        // Horizontally, one column holds the field labels, an 18-pixel gap follows, then the input
        // column; the read-only rows use their own columns 29 pixels apart, and the buttons sit
        // against the trailing edge.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator1)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jlblNetmask)
                            .addComponent(jlblgateway)
                            .addComponent(jlblDNS1)
                            .addComponent(lblIPAddr, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(iPTextDNS2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(iPTextDNS1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(iPTextGateway, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(iPTextNetMask, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE)
                            .addComponent(iPTextIPAddr, GroupLayout.PREFERRED_SIZE, 218, GroupLayout.PREFERRED_SIZE)))
                    .addComponent(jlblDNS2)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jlblModel)
                            .addComponent(jlblMacAddr)
                            .addComponent(jlblIPAddr))
                        .addGap(29, 29, 29)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(IPContentLabel)
                            .addComponent(MACContentLabel)
                            .addComponent(ModelNameLabel))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jbtnOK, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jbtnCancel, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Linked sizes take the largest preferred width in the group, so Cancel (71) is widened to
        // OK's 100.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jbtnCancel, jbtnOK});

        // All five IP inputs share one width, the largest preferred width among them, so their
        // right edges line up.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {iPTextDNS1, iPTextDNS2, iPTextGateway, iPTextIPAddr, iPTextNetMask});

        // Vertically, the read-only rows align on baseline, the separator sits between two
        // 10-pixel gaps, and each label and input pair is centre-aligned with 18 pixels between
        // pairs.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jlblModel)
                    .addComponent(ModelNameLabel, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jlblIPAddr)
                    .addComponent(IPContentLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jlblMacAddr)
                    .addComponent(MACContentLabel))
                .addGap(10, 10, 10)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(lblIPAddr)
                    .addComponent(iPTextIPAddr, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jlblNetmask)
                    .addComponent(iPTextNetMask, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jlblgateway)
                    .addComponent(iPTextGateway, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jlblDNS1)
                    .addComponent(iPTextDNS1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jlblDNS2)
                    .addComponent(iPTextDNS2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jbtnOK)
                    .addComponent(jbtnCancel))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Gives the two buttons the same height as well as the same width.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jbtnCancel, jbtnOK});

        pack();
    }

    private void InitialNetworkConfig() {
        // The one array is reused for all five fields, so every branch below must write all four
        // entries before calling setRawText.
        String IPData[] = new String[4];
        for (int i = 0; i < 4; i++) {
            IPData[i] = "";
        }
        if (device.IP != null && device.IP.length() > 2) {
            String tempIP = device.IP;
            // Takes the text before the first dot, then cuts the string just past that dot;
            // repeating this three times leaves the last octet as the remaining text.
            IPData[0] = String.copyValueOf(device.IP.toCharArray(), 0, device.IP.indexOf('.'));
            tempIP = tempIP.substring(tempIP.indexOf('.') + 1);
            IPData[1] = String.copyValueOf(tempIP.toCharArray(), 0, tempIP.indexOf('.'));
            tempIP = tempIP.substring(tempIP.indexOf('.') + 1);
            IPData[2] = String.copyValueOf(tempIP.toCharArray(), 0, tempIP.indexOf('.'));
            tempIP = tempIP.substring(tempIP.indexOf('.') + 1);
            IPData[3] = String.copyValueOf(tempIP.toCharArray(), 0, tempIP.length());
            this.iPTextIPAddr.setRawText(IPData);
        } else {
            // Clears the array to four empty strings; in the later blocks this keeps the previous
            // field's octets from being written into this one.
            for (int i = 0; i < 4; i++) {
                IPData[i] = "";
            }
            this.iPTextIPAddr.setRawText(IPData);
        }

        if (device.Netmask != null && device.Netmask.length() > 2) {
            String tempNetmask = device.Netmask;
            IPData[0] = String.copyValueOf(device.Netmask.toCharArray(), 0, device.Netmask.indexOf('.'));
            tempNetmask = tempNetmask.substring(tempNetmask.indexOf('.') + 1);
            IPData[1] = String.copyValueOf(tempNetmask.toCharArray(), 0, tempNetmask.indexOf('.'));
            tempNetmask = tempNetmask.substring(tempNetmask.indexOf('.') + 1);
            IPData[2] = String.copyValueOf(tempNetmask.toCharArray(), 0, tempNetmask.indexOf('.'));
            tempNetmask = tempNetmask.substring(tempNetmask.indexOf('.') + 1);
            IPData[3] = String.copyValueOf(tempNetmask.toCharArray(), 0, tempNetmask.length());
            this.iPTextNetMask.setRawText(IPData);
        } else {
            for (int i = 0; i < 4; i++) {
                IPData[i] = "";
            }
            this.iPTextNetMask.setRawText(IPData);
        }

        // Same parsing for the gateway, reusing the array that the netmask block just wrote.
        if (device.Gateway != null && device.Gateway.length() > 2) {
            String tempGatewayIP = device.Gateway;
            IPData[0] = String.copyValueOf(device.Gateway.toCharArray(), 0, device.Gateway.indexOf('.'));
            tempGatewayIP = tempGatewayIP.substring(tempGatewayIP.indexOf('.') + 1);
            IPData[1] = String.copyValueOf(tempGatewayIP.toCharArray(), 0, tempGatewayIP.indexOf('.'));
            tempGatewayIP = tempGatewayIP.substring(tempGatewayIP.indexOf('.') + 1);
            IPData[2] = String.copyValueOf(tempGatewayIP.toCharArray(), 0, tempGatewayIP.indexOf('.'));
            tempGatewayIP = tempGatewayIP.substring(tempGatewayIP.indexOf('.') + 1);
            IPData[3] = String.copyValueOf(tempGatewayIP.toCharArray(), 0, tempGatewayIP.length());
            this.iPTextGateway.setRawText(IPData);
        } else {
            for (int i = 0; i < 4; i++) {
                IPData[i] = "";
            }
            this.iPTextGateway.setRawText(IPData);
        }

        // Same parsing for the first DNS server.
        if (device.DNS1 != null && device.DNS1.length() > 2) {
            String tempDNS1 = device.DNS1;
            IPData[0] = String.copyValueOf(device.DNS1.toCharArray(), 0, device.DNS1.indexOf('.'));
            tempDNS1 = tempDNS1.substring(tempDNS1.indexOf('.') + 1);
            IPData[1] = String.copyValueOf(tempDNS1.toCharArray(), 0, tempDNS1.indexOf('.'));
            tempDNS1 = tempDNS1.substring(tempDNS1.indexOf('.') + 1);
            IPData[2] = String.copyValueOf(tempDNS1.toCharArray(), 0, tempDNS1.indexOf('.'));
            tempDNS1 = tempDNS1.substring(tempDNS1.indexOf('.') + 1);
            IPData[3] = String.copyValueOf(tempDNS1.toCharArray(), 0, tempDNS1.length());
            this.iPTextDNS1.setRawText(IPData);
        } else {
            for (int i = 0; i < 4; i++) {
                IPData[i] = "";
            }
            this.iPTextDNS1.setRawText(IPData);
        }

        // Same parsing for the second DNS server; this is the last write to the shared array.
        if (device.DNS2 != null && device.DNS2.length() > 2) {
            String tempDNS2 = device.DNS2;
            IPData[0] = String.copyValueOf(device.DNS2.toCharArray(), 0, device.DNS2.indexOf('.'));
            tempDNS2 = tempDNS2.substring(tempDNS2.indexOf('.') + 1);
            IPData[1] = String.copyValueOf(tempDNS2.toCharArray(), 0, tempDNS2.indexOf('.'));
            tempDNS2 = tempDNS2.substring(tempDNS2.indexOf('.') + 1);
            IPData[2] = String.copyValueOf(tempDNS2.toCharArray(), 0, tempDNS2.indexOf('.'));
            tempDNS2 = tempDNS2.substring(tempDNS2.indexOf('.') + 1);
            IPData[3] = String.copyValueOf(tempDNS2.toCharArray(), 0, tempDNS2.length());
            this.iPTextDNS2.setRawText(IPData);
        } else {
            for (int i = 0; i < 4; i++) {
                IPData[i] = "";
            }
            this.iPTextDNS2.setRawText(IPData);
        }
    }

    /**
     * Collects the credentials, checks the IP field and sends the settings. If the prompt is
     * cancelled or closed, nothing happens and this dialog stays open for further edits.
     */
    private void jbtnOKActionPerformed(ActionEvent evt) {


        JTextField idField = new JTextField();
        JPasswordField passwordField = new JPasswordField();
        // Shows "*" for each typed character so the password is not displayed.
        passwordField.setEchoChar('*');
        // JOptionPane stacks these four entries vertically as its message: a prompt string, the id
        // field, a prompt string, the password field.
        Object[] obj = {MainUI.StringTable[54][27]+"\n", idField,
            MainUI.StringTable[54][28]+"\n", passwordField};
        // StringTable[54][22] is used as a String.format pattern with device.IP as its argument to
        // build the prompt's title. A null parent places the prompt on the default frame rather
        // than over this dialog.
        int response = JOptionPane.showConfirmDialog(null, obj, String.format(MainUI.StringTable[54][22],device.IP), JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
        if (response == JOptionPane.OK_OPTION) {
            // Stored in fields rather than passed along, because SetToDevice reads uid and pwd
            // directly.
            uid=idField.getText();
            pwd=passwordField.getText();
            // Only the IP field is checked here; the netmask, gateway and DNS texts are sent as
            // they are.
            if (checkValid.checkIpAddrIsVaild(this.iPTextIPAddr.getText())) {
                
                boolean Success=SetToDevice();
                // On failure the dialog stays open so the user can correct values and retry; a
                // reply without "ok" has already been reported by SetToDevice.
                if(!Success) return;
                dispose();
                
            } else {
                // An IP that fails the check sends nothing and keeps the dialog and its entered
                // values.
                JOptionPane.showMessageDialog(null, MainUI.StringTable[16][23]);
            }
            return;
            
            
        }
    }
    
    
    
    
    /**
     * POSTs the settings as a form-encoded body to the server's command endpoint and reads the
     * whole reply. It returns true only when the reply text contains "ok", and shows
     * StringTable[31][9] or [31][10] for the two reply outcomes. Any exception, including a read
     * timeout or an HTTP error status that makes getInputStream throw, prints a stack trace and
     * returns false with no message shown.
     */
    private boolean SetToDevice(){
        HttpURLConnection sendConnection = null;
        URL SendAddress = null;
        String URLString="";
        ByteArrayOutputStream responseBuf = new ByteArrayOutputStream();
        try {
            SendAddress = new URL(MainUI.Protocol +MainUI.ServerAddr + ":" + MainUI.PortNumber + "/goform/moxa_cmd");
            URLString=("action=mac_network_set&uid="+URLEncoder.encode(uid,"UTF-8")+"&pwd="+URLEncoder.encode(pwd,"UTF-8")+"&oid="+this.device.OID+"&mac="+this.device.MacAddr+"&ip="+this.iPTextIPAddr.getText()+"&dns1="+this.iPTextDNS1.getText()+"&dns2="+this.iPTextDNS2.getText()+"&netmask="+this.iPTextNetMask.getText()+"&gateway="+this.iPTextGateway.getText()+"&ipflag="+'0');
            sendConnection = (HttpURLConnection) SendAddress.openConnection();

            sendConnection.setDoOutput(true);
            sendConnection.setRequestMethod("POST");
            // Sends the singleton's HashCode as a "Hash" cookie alongside the credentials.
            sendConnection.setRequestProperty("Cookie", "Hash=" + MainUI.HashCode);
            // Uses the string's char count, which equals the UTF-8 byte count written below only
            // when every character is ASCII, as URLEncoder output and dotted addresses are.
            sendConnection.setRequestProperty("Content-Length", String.valueOf(URLString.length()));
            // A reply that stalls for more than 60 seconds makes read throw, which ends in the
            // catch below with false.
            sendConnection.setReadTimeout(60000);
            sendConnection.connect();
            OutputStreamWriter wr = new OutputStreamWriter(sendConnection.getOutputStream(), "UTF-8");
            wr.write(URLString);
            wr.flush();
            // Reads in 1024-byte chunks until read returns -1 at end of stream, appending only the
            // bytes actually read, so the buffer holds the full reply.
            DataInputStream repsons = new DataInputStream(sendConnection.getInputStream());
            byte[] temp = new byte[1024];
            int recvlength = 0;
            while (recvlength >= 0) {
                recvlength = repsons.read(temp);
                if (recvlength > 0) {
                    responseBuf.write(temp, 0, recvlength);
                }
            }
            repsons.close();
            sendConnection.disconnect();
            // The check is a case-sensitive substring test on the reply decoded with the platform
            // charset, so a reply of "OK" alone counts as a failure.
            if(responseBuf.toString().contains("ok")){
                JOptionPane.showMessageDialog(null, MainUI.StringTable[31][9]+"!!");
                return true;
            }else{
                JOptionPane.showMessageDialog(null, MainUI.StringTable[31][10]+"!!");
                return false;
            }
            
        } catch (Exception ex) {
            ex.printStackTrace();
            sendConnection.disconnect();
            return false;
        }
        
    
    }

    /**
     * Closes the dialog without sending anything; the device object is left unchanged.
     */
    private void jbtnCancelActionPerformed(ActionEvent evt) {
        dispose();
    }

    private FontComboBox fontComboBox1;
    /**
     * The five IP inputs are filled by InitialNetworkConfig through setRawText; their getText
     * values are what SetToDevice sends.
     */
    private IPTextField iPTextDNS1;
    private IPTextField iPTextDNS2;
    private IPTextField iPTextGateway;
    private IPTextField iPTextIPAddr;
    private IPTextField iPTextNetMask;
    private JSeparator jSeparator1;
    private JButton jbtnCancel;
    private JButton jbtnOK;
    private JLabel jlblDNS1;
    private JLabel jlblDNS2;
    private JLabel jlblIPAddr;
    private JLabel jlblMacAddr;
    private JLabel jlblModel;
    private JLabel jlblNetmask;
    private JLabel jlblgateway;
    private JLabel lblIPAddr;
    private JLabel MACContentLabel;
    private JLabel IPContentLabel;
    private JLabel ModelNameLabel;
}
