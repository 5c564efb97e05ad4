/*
 * Shows a dialog that lists a device's ports and lets the user turn each port on or off and edit
 * its name, then sends those changes back to the server. The constructor looks the device up in
 * the shared HTTP client's device table and fetches port data with a GET request. It parses the
 * XML into PortInfoVector, and only then builds widgets sized to the port count and shows the
 * dialog. Row i of every per-port widget array matches element i of PortInfoVector, so the vector
 * and the arrays share one length and order. Edits mark widgets as modified and enable the Set
 * button, which sends only the modified rows: enable states first, then names.
 */
package com.peldara.net.MXview.portInfo;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewGETConnection;
import QualeDor.MXviewPOSTConnection;

import UI.HttpClient;
import UI.MxViewUI;

import XMLParser.MXview_XML_Parser;
import XMLParser.XMLItem;

import com.peldara.net.MXview.data.MXviewDeviceData;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.xml.sax.InputSource;

public class PortInformationDialog extends JDialog {

    MxViewUI MainUI;
    HttpClient HttpClt;
    MXviewDeviceData DeviceData;
    /**
     * Filled in document order by parseDevicePortInfo, one PortInfoItem per Port tag; its size
     * fixes the length of the four per-port widget arrays below.
     */
    Vector<PortInfoItem> PortInfoVector = new Vector<PortInfoItem>();
    /**
     * The per-port widget arrays are allocated in initUIObjects and filled in initComponents;
     * index i in each array is the row for PortInfoVector element i.
     */
    JLabel[] PortIndexLabel;
    PortEnableCheckBox[] PortEnableBox;
    PortDescrTextField[] PortDescrTextField;
    PortNameTextField[] PortNameTextField;

    /**
     * A failed fetch only logs to stderr and leaves the dialog unshown. A fetch that succeeds but
     * yields no ports shows an information message, then disposes the dialog.
     */
    public PortInformationDialog (Frame parent, boolean modal, String device_id) {
        super(parent, modal);

        MainUI=MxViewUI.getInstance();//singleton design
        HttpClt=HttpClient.getInstance();//singleton design
        // Returning here, or when device_id is not in the device table, leaves the dialog
        // constructed but with no widgets and not shown.
        if (MainUI==null || HttpClt==null) return;

        DeviceData=HttpClt.DevicesTable.get(device_id);
        if (DeviceData==null) {
            return;
        }

        boolean success=getDevicePortInfo(device_id);
        if (success) {
            if (PortInfoVector.isEmpty()==false) {
                // initUIObjects must run first, because initComponents lays out the labels,
                // buttons and arrays it creates.
                initUIObjects(PortInfoVector.size());
                initComponents(PortInfoVector.size());
                setTitle(DeviceData.getAlias()+" - "+DeviceData.getIpAddr());
                Image iconfImg=MainUI.getIconImg();
                setIconImage(iconfImg);
                setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                setLocationRelativeTo(null);
                // pack sizes the dialog from the GroupLayouts built in initComponents before it is
                // shown.
                pack();
                setVisible(true);
                setResizable(false);
            }
            else {
            	JOptionPane.showMessageDialog(null, MainUI.StringTable[11][63], "", JOptionPane.INFORMATION_MESSAGE);
                System.err.println("No port info of device_id="+device_id);
                dispose();
            }
        }
        else {
            System.err.println("Fail to get device info of device_id="+device_id);
        }

    }

    /**
     * Builds a device/port_info_get request for device_id with a 60000 ms timeout. Any non-null
     * response body is parsed and counts as success, even one that yields no ports. A null
     * response is treated as a failed request, and nothing is parsed.
     */
    private boolean getDevicePortInfo(String device_id) {
        MXviewGETConnection connection=new MXviewGETConnection();
        MXviewCGIVars CGIvars = new MXviewCGIVars();
        CGIvars.setCGIType("device");
        CGIvars.setCGIaction("port_info_get");
        CGIvars.addCGIvars("device_id", device_id);
        CGIvars.setTimeout(60000);

        String ResponseStr=connection.getContentResponse(CGIvars);
        if (ResponseStr!=null) {
            StringReader srReader=new StringReader(ResponseStr);
            InputSource DataInstream=new InputSource(srReader);
            parseDevicePortInfo(DataInstream);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The parser returns items in document order, and each Index, Index_Desc, Enable, Desc or Name
     * value goes to the most recently created item, so a port's child tags must come after its own
     * Port tag. For example, Port, Index 1, Enable 1, Port, Index 2, Enable 0 gives two items, the
     * first enabled and the second disabled.
     */
    private void parseDevicePortInfo(InputSource XMLSource) {
        String TagArray[]={"Port", "Index", "Index_Desc", "Enable", "Desc", "Name"};
        PortInfoItem portInfo=null;
        MXview_XML_Parser CoreParser=new MXview_XML_Parser(TagArray, XMLSource);
        Vector<XMLItem> XMLParseResult=CoreParser.doParse();
        for (int i=0; i<XMLParseResult.size(); i++) {
            XMLItem item=XMLParseResult.elementAt(i);
            if (item.getTagName().equals("Port")) {
                portInfo=new PortInfoItem();
                PortInfoVector.add(portInfo);
            }
            else if (item.getTagName().equals("Index")) {
                portInfo.Index=item.getValue();
            }
            else if (item.getTagName().equals("Index_Desc")) {
                portInfo.IndexDesc=item.getValue();
            }
            else if (item.getTagName().equals("Enable")) {
                // Only the exact value "1" means enabled; any other value, such as "true" or "",
                // gives false.
                if (item.getValue().equals("1")) {
                    portInfo.Enable=true;
                }
                else {
                    portInfo.Enable=false;
                }
            }
            else if (item.getTagName().equals("Desc")) {
                portInfo.Desc=item.getValue();
            }
            else if (item.getTagName().equals("Name")) {
                portInfo.Name=item.getValue();
            }
        }
    }

    /**
     * Creates the header labels and buttons, with text taken from the main UI's string table, and
     * allocates the per-port arrays. The array slots stay null until initComponents fills them.
     * The Set button starts disabled, because no edit has been made yet.
     */
    private void initUIObjects(int NumOfPorts) {
        LabelPanel = new JPanel();
        PortInfoScrollPane = new JScrollPane();
        PortInfoPanel = new JPanel();
        BottomPanel = new JPanel();
        BottomSeparator = new JSeparator();
        CloseButton = new JButton(MainUI.StringTable[67][14]);
        SetButton = new JButton(MainUI.StringTable[67][4]);
        IndexLabel = new JLabel(MainUI.StringTable[77][0]);
        EnableLabel = new JLabel(MainUI.StringTable[77][1]);
        PortDescrLabel = new JLabel(MainUI.StringTable[77][2]);
        PortNameLabel = new JLabel(MainUI.StringTable[77][3]);
        PortIndexLabel=new JLabel[NumOfPorts];
        PortEnableBox=new PortEnableCheckBox[NumOfPorts];
        PortDescrTextField=new PortDescrTextField[NumOfPorts];
        PortNameTextField=new PortNameTextField[NumOfPorts];

        //set objects' attributes
        SetButton.setEnabled(false);
        IndexLabel.setHorizontalAlignment(JLabel.CENTER);
        EnableLabel.setHorizontalAlignment(JLabel.CENTER);
        PortDescrLabel.setHorizontalAlignment(JLabel.CENTER);
        PortNameLabel.setHorizontalAlignment(JLabel.CENTER);

        // Set up the button listener
        CloseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CloseButtonActionPerformed(evt);
            }
        });
        // Both listeners hand off to private methods of the dialog, so the handlers can use its
        // fields directly.
        SetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                SetButtonActionPerformed(evt);
            }
        });
    }

    /**
     * Fills each row from PortInfoVector, then builds GroupLayouts for the header strip, the
     * scrolling port grid and the button bar, and stacks them in the content pane. Header column
     * widths (30, 45, 205, 240) are set apart from the grid's column sizes (27, default, 206,
     * 230), so changing one set means realigning the other by hand.
     */
    private void initComponents(int NumOfPorts) {
        //define panels and its elements' layout
        javax.swing.GroupLayout LabelPanelLayout = new javax.swing.GroupLayout(LabelPanel);
        LabelPanel.setLayout(LabelPanelLayout);
        LabelPanelLayout.setHorizontalGroup(
            LabelPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(LabelPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(IndexLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(EnableLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(PortDescrLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 205, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(25, 25, 25)
                .addComponent(PortNameLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 240, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(20, Short.MAX_VALUE))
        );
        // All four header labels share a baseline and a fixed height of 23.
        LabelPanelLayout.setVerticalGroup(
            LabelPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(LabelPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(IndexLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(EnableLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(PortDescrLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(PortNameLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        // The leading container gap can grow without limit, which pushes Set and Close to the
        // right edge of the button bar.
        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(BottomPanel);
        BottomPanel.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(SetButton, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(CloseButton, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(SetButton)
                    .addComponent(CloseButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );


        GroupLayout PortInfoPanelLayout = new GroupLayout(PortInfoPanel);
        PortInfoPanel.setLayout(PortInfoPanelLayout);
        for (int i=0; i<NumOfPorts; i++) {
            PortInfoItem portInfo=PortInfoVector.get(i);
            // The row label shows IndexDesc, while the set requests identify the port by Index.
            PortIndexLabel[i]=new JLabel(portInfo.IndexDesc);
            PortIndexLabel[i].setHorizontalAlignment(JLabel.CENTER);
            PortNameTextField[i]=new PortNameTextField();
            PortNameTextField[i].setText(portInfo.Name);
            // Each name field gets its own key listener, which holds the Set button so that typing
            // can enable it.
            PortNameTextField[i].addKeyListener(new PortNameTextKeyListener(SetButton));
            // The check box keeps its row's name field, so toggling the box can lock or unlock
            // that field.
            PortEnableBox[i]=new PortEnableCheckBox(PortNameTextField[i]);
            PortEnableBox[i].setSelected(portInfo.Enable);
            // The item listener is added after setSelected, so loading the starting state neither
            // marks the box modified nor enables Set.
            PortEnableBox[i].addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent evt) {
                    PortEnableBoxItemStateChanged(evt);
                }
            });
            // A disabled port starts with a read-only name field, and SetButtonActionPerformed
            // skips fields that are not editable.
            if (portInfo.Enable==false) {
                PortEnableBox[i].DisablePortNameTextField();
            }
            PortDescrTextField[i]=new PortDescrTextField();
            // The description field is display only; PortDescrTextField reports itself as never
            // editable.
            PortDescrTextField[i].setHorizontalAlignment(JTextField.CENTER);
            PortDescrTextField[i].setText(portInfo.Desc);
        }

        //set horizontal layout
        GroupLayout.Group IndexHGroup=PortInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false);
        // Each column is a parallel group that holds that column's component from every row, so
        // the rows line up horizontally.
        for (int i=0; i<NumOfPorts; i++) {
            IndexHGroup.addComponent(PortIndexLabel[i], javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE);
        }
        GroupLayout.Group EnableHGroup=PortInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false);
        for (int i=0; i<NumOfPorts; i++) {
            EnableHGroup.addComponent(PortEnableBox[i], GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
        }
        GroupLayout.Group PortDescrHGroup=PortInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false);
        for (int i=0; i<NumOfPorts; i++) {
            PortDescrHGroup.addComponent(PortDescrTextField[i], GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE);
        }
        // Unlike the other columns, the name column is resizable, and its fields are right-aligned
        // within it.
        GroupLayout.ParallelGroup PortNameHGroup=PortInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        for (int i=0; i<NumOfPorts; i++) {
            PortNameHGroup.addComponent(PortNameTextField[i], GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE);
        }

        PortInfoPanelLayout.setHorizontalGroup(
            PortInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(PortInfoPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(IndexHGroup)
                .addGap(18, 18, 18)
                .addGroup(EnableHGroup)
                .addGap(29, 29, 29)
                .addGroup(PortDescrHGroup)
                .addGap(18, 18, 18)
                .addGroup(PortNameHGroup)
                .addContainerGap())
        );

        //set vertical layout
        GroupLayout.Group MainVerticalGroup=PortInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        // Each row is a center-aligned parallel group of its four components, with an 18 px gap
        // between rows but none after the last. For example, three ports give row, gap, row, gap,
        // row.
        GroupLayout.SequentialGroup SubVerticalGroup=PortInfoPanelLayout.createSequentialGroup();
        SubVerticalGroup.addContainerGap();
        for (int i=0; i<NumOfPorts; i++) {
            GroupLayout.Group PortItemGroup=PortInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER);
            PortItemGroup.addComponent(PortIndexLabel[i]);
            PortItemGroup.addComponent(PortEnableBox[i]);
            PortItemGroup.addComponent(PortDescrTextField[i]);
            PortItemGroup.addComponent(PortNameTextField[i]);
            SubVerticalGroup.addGroup(PortItemGroup);
            if (i<(NumOfPorts-1)) {
                SubVerticalGroup.addGap(18, 18, 18);
            }
        }
        // The closing gap is at least 18 and can grow, so a short list stays at the top of the
        // panel.
        SubVerticalGroup.addContainerGap(18, Short.MAX_VALUE);
        MainVerticalGroup.addGroup(SubVerticalGroup);
        PortInfoPanelLayout.setVerticalGroup(MainVerticalGroup);

        // linkSize gives the four components of a row one shared height, the largest of their
        // preferred heights.
        for (int i=0; i<NumOfPorts; i++) {
            PortInfoPanelLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new Component[] {PortIndexLabel[i], PortEnableBox[i], PortDescrTextField[i], PortNameTextField[i]});
        }
        // The grid sits inside the scroll pane, so a long port list scrolls instead of making the
        // dialog taller than its preferred 330 px grid area.
        PortInfoScrollPane.setViewportView(PortInfoPanel);


        //define dialog's layout
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);

        // Every section stretches to the dialog width; the separator and the scroll pane each
        // prefer 620 px.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(BottomPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(BottomSeparator, GroupLayout.DEFAULT_SIZE, 620, Short.MAX_VALUE)
            .addComponent(LabelPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(PortInfoScrollPane, GroupLayout.DEFAULT_SIZE, 620, Short.MAX_VALUE)
        );
        // The sections stack with no gaps between them, and only the scroll pane grows vertically;
        // the others keep their preferred heights.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(LabelPanel, javax.swing.GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(PortInfoScrollPane, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE)
                .addGap(0, 0, 0)
                .addComponent(BottomSeparator, javax.swing.GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(BottomPanel, javax.swing.GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
        pack();
    }

    /**
     * Any toggle marks the box modified and enables Set, even one that puts the box back to its
     * loaded value. The box's new state then unlocks or locks the name field in its row.
     */
    private void PortEnableBoxItemStateChanged(ItemEvent evt) {                                              
        ((PortEnableCheckBox)evt.getItem()).setModified(true);
        SetButton.setEnabled(true);
        if (((PortEnableCheckBox)evt.getItem()).isSelected()==false) {
            ((PortEnableCheckBox)evt.getItem()).DisablePortNameTextField();
        }
        else {
            ((PortEnableCheckBox)evt.getItem()).EnablePortNameTextField();
        }
    }

    /**
     * Closes without sending anything, so any unsent edits are dropped along with the dialog.
     */
    private void CloseButtonActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Collects modified rows into lists of "Index,value;" entries and sends the enable list first,
     * then the name list, each only when it is not empty. When a request fails, the modified flags
     * of that group stay set, so pressing Set again resends those rows.
     */
    private void SetButtonActionPerformed(ActionEvent evt) {
        boolean setPortNameOK=true;
        boolean setPortEnableOK=true;

        //set port enable state if changed
        String portEnableStr="";
        for (int i=0; i<PortInfoVector.size(); i++) {
            if (PortEnableBox[i].isModified()==true) {
                if (PortEnableBox[i].isSelected()==true) {
                    // For example, checking port 2 and unchecking port 5 builds "2,1;5,0;".
                    portEnableStr=portEnableStr+PortInfoVector.get(i).Index+",1;";
                }
                else {
                    portEnableStr=portEnableStr+PortInfoVector.get(i).Index+",0;";
                }
            }
        }
        // When no box changed, no request is made and setPortEnableOK stays true.
        if (portEnableStr.isEmpty()==false) {
            if (setPortEnable(portEnableStr)==true) {
                // Clearing every box has the same effect as clearing only the sent ones, because
                // unmodified boxes are already false.
                for (int i=0; i<PortInfoVector.size(); i++) {
                    PortEnableBox[i].setModified(false);
                }
            }
            else {
                setPortEnableOK=false;
                System.err.println("setPortEnable Fail");
            }
        }

        //set port name if changed
        String portNameStr="";
        for (int i=0; i<PortInfoVector.size(); i++) {
            // A name is sent only if it was typed in and its port is checked right now, since
            // unchecking makes the field read-only. For example, Index 3 named Uplink adds
            // "3,Uplink;".
            if ((PortNameTextField[i].isModified()==true) && (PortNameTextField[i].isEditable()==true)) {
                portNameStr=portNameStr+PortInfoVector.get(i).Index+","+PortNameTextField[i].getText()+";";
            }
        }
        if (portNameStr.isEmpty()==false) {
            if (setPortName(portNameStr)==true) {
                for (int i=0; i<PortInfoVector.size(); i++) {
                    PortNameTextField[i].setModified(false);
                }
            }
            else {
                setPortNameOK=false;
                System.err.println("setPortName Fail");
            }
        }

        // Both flags start true, so a press where nothing needed sending is reported as a success
        // as well.
        if (setPortNameOK && setPortEnableOK) {
            SetButton.setEnabled(false);
            JOptionPane.showMessageDialog(null, MainUI.StringTable[77][4], "", JOptionPane.INFORMATION_MESSAGE);
        }
        else {
            // Set stays enabled after a failure, so the user can retry.
            JOptionPane.showMessageDialog(null, MainUI.StringTable[77][5], "", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Sends the name list as a POST request with the device id and a 60000 ms timeout. The list is
     * URL-encoded as UTF-8, since names are free text. The raw string is used only if that
     * encoding throws UnsupportedEncodingException.
     */
    private boolean setPortName(String portNameStr) {
        MXviewPOSTConnection connection=new MXviewPOSTConnection();
        MXviewCGIVars CGIvars = new MXviewCGIVars();
        CGIvars.setCGIType("device");
        CGIvars.setCGIaction("port_name_set");
        CGIvars.addCGIvars("device_id", DeviceData.DeviceId);
        try {
            CGIvars.addCGIvars("target", URLEncoder.encode(portNameStr, "UTF-8"));
        } catch (UnsupportedEncodingException UEE) {
            CGIvars.addCGIvars("target", portNameStr);
        }
        CGIvars.setTimeout(60000);

        boolean success=connection.getSuccessResponse(CGIvars);
        return success;
    }

    /**
     * Sends the enable list with a GET connection, the device id and a 60000 ms timeout. Unlike
     * setPortName, it passes the list to the CGI vars exactly as built.
     */
    private boolean setPortEnable(String portEnableStr) {
        MXviewGETConnection connection=new MXviewGETConnection();
        MXviewCGIVars CGIvars = new MXviewCGIVars();
        CGIvars.setCGIType("device");
        CGIvars.setCGIaction("port_enable_set");
        CGIvars.addCGIvars("device_id", DeviceData.DeviceId);
        CGIvars.addCGIvars("target", portEnableStr);
        CGIvars.setTimeout(60000);

        boolean success=connection.getSuccessResponse(CGIvars);
        return success;
    }

    // Variables declaration - do not modify                     
    JPanel LabelPanel;
    /**
     * These widgets are created in initUIObjects and remain null until that method has run.
     */
    JScrollPane PortInfoScrollPane;
    JPanel PortInfoPanel;
    JPanel BottomPanel;
    JSeparator BottomSeparator;
    JButton CloseButton;
    JButton SetButton;
    JLabel IndexLabel;
    JLabel EnableLabel;
    JLabel PortDescrLabel;
    JLabel PortNameLabel;
    // End of variables declaration 

    class PortEnableCheckBox extends JCheckBox {

        /**
         * Set on every toggle by PortEnableBoxItemStateChanged and cleared only after a successful
         * enable request.
         */
        private boolean modified=false;
        /**
         * The name field this box locks and unlocks; the two methods below do nothing when it is
         * null.
         */
        private PortNameTextField TextField;

        public PortEnableCheckBox(PortNameTextField TextField) {
            super();
            this.TextField=TextField;
        }

        public void setModified(boolean m) {
            modified=m;
        }

        public boolean isModified() {
            return modified;
        }

        /**
         * Toggles editability rather than enabled state, because editability is what
         * SetButtonActionPerformed checks when choosing which names to send.
         */
        public void EnablePortNameTextField() {
            if (TextField!=null) {
                TextField.setEditable(true);
            }
        }

        public void DisablePortNameTextField() {
            if (TextField!=null) {
                TextField.setEditable(false);
            }
        }
    }

    /**
     * isEditable always returns false here, so the description text can be shown but is never
     * editable, whatever setEditable calls are made.
     */
    class PortDescrTextField extends JTextField {

        public PortDescrTextField() {
            super();
        }

        public boolean isEditable() {
            return false;
        }
    }

    class PortNameTextField extends JTextField {

        /**
         * Set by PortNameTextKeyListener when a key is typed and cleared only after a successful
         * name request.
         */
        private boolean modified=false;

        public PortNameTextField() {
            super();
        }

        public void setModified(boolean m) {
            modified=m;
        }

        public boolean isModified() {
            return modified;
        }
    }

    /**
     * Limits a name field to 63 UTF-8 bytes. keyTyped only records that a check is due, and
     * keyReleased then performs the check and any trimming.
     */
    class PortNameTextKeyListener implements KeyListener {

        private JButton button=null;
        /**
         * Only keys that raise a keyTyped event lead to a length check; a release with no keyTyped
         * before it does nothing.
         */
        private boolean lengthcheck=false;

        public PortNameTextKeyListener(JButton button) {
            super();
            this.button=button;
        }

        public void keyPressed(KeyEvent e) {
        }

        public void keyReleased(KeyEvent e) {
            if (lengthcheck==true) {
                try {
                    byte[] b=((PortNameTextField)e.getSource()).getText().getBytes("UTF-8");
                    // Removes one char from the end on each pass until the text fits in 63 bytes.
                    // For example, 22 three-byte characters make 66 bytes, so one character is
                    // removed, which leaves 63.
                    while(b.length>63) {
                        String text=((PortNameTextField)e.getSource()).getText().substring(0, ((PortNameTextField)e.getSource()).getText().length() - 1);
                        ((PortNameTextField)e.getSource()).setText(text);
                        b=((PortNameTextField)e.getSource()).getText().getBytes("UTF-8");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Reset so the next release checks again only if another key was typed.
                lengthcheck=false;
            }
        }

        /**
         * Any typed key marks the field modified and enables Set, even when the text ends up
         * unchanged.
         */
        public void keyTyped(KeyEvent e) {
            lengthcheck=true;
            ((PortNameTextField)e.getSource()).setModified(true);
            if (button!=null) {
                button.setEnabled(true);
            }
        }
    }
}
