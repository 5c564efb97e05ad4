/*
 * Shows a dialog with two read-only tables of VLAN data held by the main UI's HTTP client. The
 * first tab has one row per VLAN entry of each device in MyVLAList, and the second has one row per
 * entry in PortBaseVLAN. The constructor builds the Swing form, relabels it from the main UI's
 * StringTable, fills both table models and registers a key listener. The export button runs
 * ExportVlanTableToCSV. That method walks the same two lists again, not the table models, and
 * writes both sections to a UTF-8 CSV file the user chooses. The close button disposes the dialog.
 */
package UI;

import RaldeVel.VLANData;
import RaldeVel.VLANTableData;

import com.jidesoft.grid.JideTable;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

public class VLANDlg extends JDialog {

    /**
     * Backs the first tab. Its seven columns are StringTable[51][0] to [51][6], and its rows come
     * from httpClt.MyVLAList.
     */
    DefaultTableModel TagModel = null;
    /**
     * Backs the second tab. It has five columns, the fifth titled from StringTable[51][13], and
     * its rows come from httpClt.PortBaseVLAN.
     */
    DefaultTableModel PortModel = null;
    /**
     * Supplies fonts, localized strings and the httpClt VLAN lists, both for the table fill and
     * for the CSV export.
     */
    MxViewUI MainUI;
    
    /** Creates new form VLANDlg */
    public VLANDlg(Frame parent, boolean modal, MxViewUI mainUI) {
        super(parent, modal);
        // Must run first, because it creates every component that the following lines restyle and
        // relabel.
        initComponents();
        // Assigned before the fill loops, because they read MainUI.StringTable for the MagVlan
        // column.
        MainUI = mainUI;

        {
            CloseButton.setFont(mainUI.DefaultFont);
            CloseButton.setText(mainUI.StringTable[41][5]);

            jbtnExportCSV.setFont(mainUI.DefaultFont);
            jbtnExportCSV.setText(mainUI.StringTable[21][3]);

            jideVlanTab.setFont(mainUI.DefaultFont);
            // Indexes 0 and 1 are valid only because initComponents adds exactly two tabs to
            // jideVlanTab.
            jideVlanTab.setTitleAt(0, mainUI.StringTable[50][3]);
            jideVlanTab.setTitleAt(1, mainUI.StringTable[50][4]);
            jideVlanTab.setSize(800, 500);
        }
        
        // Returning false from isCellEditable makes every cell read-only, so the table always
        // shows the list values as loaded.
        TagModel = new DefaultTableModel(){            
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }            
        };
        
        TagModel.addColumn(mainUI.StringTable[51][0]);
        TagModel.addColumn(mainUI.StringTable[51][1]);
        TagModel.addColumn(mainUI.StringTable[51][2]);
        TagModel.addColumn(mainUI.StringTable[51][3]);
        TagModel.addColumn(mainUI.StringTable[51][4]);
        TagModel.addColumn(mainUI.StringTable[51][5]);
        TagModel.addColumn(mainUI.StringTable[51][6]);

        PortModel = new DefaultTableModel(){
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        
        PortModel.addColumn(mainUI.StringTable[51][0]);
        PortModel.addColumn(mainUI.StringTable[51][1]);
        PortModel.addColumn(mainUI.StringTable[51][2]);
        PortModel.addColumn(mainUI.StringTable[51][3]);
        PortModel.addColumn(mainUI.StringTable[51][13]);
        
        jideTable11Q.getTableHeader().setFont(mainUI.DefaultFont);
        jideTable11Q.setFont(mainUI.DefaultFont);
        jideTable11Q.setModel(TagModel);        
        jideTable11Q.setVisible(true);        


        // These are reused across iterations. Each addRow copies the current values, so the device
        // fields repeat on every VLAN row of that device.
        String DeivceIP = "";
        String DeviceName = "";
        String Location = "";
        String VID = "";
        String TrunkPort = "";
        String AccessPort = "";
        String MagVlan = "";
        String JoinPorts = "";

        // Flattens devices into VLAN rows. A device with three VLANData entries yields three rows
        // that share its IP, name and location. A device with an empty VLANData list yields no row
        // at all.
        for(int i=0; i<mainUI.httpClt.MyVLAList.size();i++){

            DeivceIP  = ((VLANTableData)mainUI.httpClt.MyVLAList.get(i)).DeviceIP;
            DeviceName= ((VLANTableData)mainUI.httpClt.MyVLAList.get(i)).DeviceName;
            Location  = ((VLANTableData)mainUI.httpClt.MyVLAList.get(i)).Location;
            for(int j=0;j<((VLANTableData)mainUI.httpClt.MyVLAList.get(i)).VLANData.size();j++){
                VID = ((VLANData)((VLANTableData)mainUI.httpClt.MyVLAList.get(i)).VLANData.get(j)).VID;
                AccessPort = ((VLANData)((VLANTableData)mainUI.httpClt.MyVLAList.get(i)).VLANData.get(j)).AccessPorts;
                TrunkPort = ((VLANData)((VLANTableData)mainUI.httpClt.MyVLAList.get(i)).VLANData.get(j)).TrunkPorts;
                // The test uses case-sensitive equals. Only exactly "Y" maps to
                // StringTable[11][69], while "N", "y" or an empty string all map to [11][70].
                if(((VLANData)((VLANTableData)mainUI.httpClt.MyVLAList.get(i)).VLANData.get(j)).MagVLan.equals("Y"))
                    MagVlan = MainUI.StringTable[11][69];
                else
                    MagVlan = MainUI.StringTable[11][70];
                TagModel.addRow(new Object[]{DeivceIP, DeviceName, Location, VID, AccessPort, TrunkPort, MagVlan});
            }
        }
        jideTable11Q.setModel(TagModel);

        // Same flattening for port-based VLANs, with JoinPorts as the only port column.
        for(int i=0; i<mainUI.httpClt.PortBaseVLAN.size();i++){
            DeivceIP  = ((VLANTableData)mainUI.httpClt.PortBaseVLAN.get(i)).DeviceIP;
            DeviceName= ((VLANTableData)mainUI.httpClt.PortBaseVLAN.get(i)).DeviceName;
            Location  = ((VLANTableData)mainUI.httpClt.PortBaseVLAN.get(i)).Location;
            for(int j=0;j<((VLANTableData)mainUI.httpClt.PortBaseVLAN.get(i)).VLANData.size();j++){
                VID = ((VLANData)((VLANTableData)mainUI.httpClt.PortBaseVLAN.get(i)).VLANData.get(j)).VID;
                JoinPorts =  ((VLANData)((VLANTableData)mainUI.httpClt.PortBaseVLAN.get(i)).VLANData.get(j)).JoinPorts;
                PortModel.addRow(new Object[]{DeivceIP, DeviceName, Location, VID, JoinPorts});
            }
        }
        jideTablePortBase.getTableHeader().setFont(mainUI.DefaultFont);
        jideTablePortBase.setFont(mainUI.DefaultFont);
        // Replaces the 4x4 placeholder model that initComponents installed.
        jideTablePortBase.setModel(PortModel);

        setFocusable(true);
        // The dialog itself is made focusable so that the DialogKeyAdapter added here can receive
        // key events.
        addKeyListener(new DialogKeyAdapter(this));
    }

    /**
     * Writes both VLAN sections to a user-chosen CSV file and shows StringTable[51][15] on
     * success. The file layout is a "1Q VLAN table" title line, a header and its rows, then a
     * "port base VLAN table" title line, a header and its rows. Data comes straight from the
     * httpClt lists, so the file reflects the lists at export time rather than when the dialog
     * opened.
     */
    private void ExportVlanTableToCSV() {

        JFileChooser chooser = new JFileChooser(new File("c:\\"));
        FileOutputStream outSW = null;

        // DoExport gates all writing. ExportOK decides whether the success message appears at the
        // end.
        boolean DoExport = true;
        boolean ExportOK = true;

        String DeivceIP = "";
        String DeviceName = "";
        String Location = "";
        String VID = "";
        String TrunkPort = "";
        String AccessPort = "";
        String MagVlan = "";
        String JoinPorts = "";

        try{            
            chooser.setSelectedFile(new File("VLanTable.csv"));
            int returnval = chooser.showSaveDialog(null);
            // 1 and -1 are JFileChooser.CANCEL_OPTION and ERROR_OPTION. Either one skips the
            // export and suppresses the success message.
            if(returnval == 1 || returnval == -1) {
                DoExport = false; //cancel
                ExportOK = false;
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

        if(DoExport){
            try {
                // The stream is opened without append, so exporting again to the same path
                // replaces the earlier contents.
                outSW = new FileOutputStream(chooser.getSelectedFile().getAbsolutePath());
                // UTF-8 byte order mark
                byte [] bom = new byte[3];
                bom[0] = (byte)0xEF;
                bom[1] = (byte)0xBB;
                bom[2] = (byte)0xBF;
                // Written before any text so these are the file's first three bytes. Every later
                // string is encoded with getBytes("UTF-8") to match.
                outSW.write(bom);
            }
            catch(IOException e){
                e.printStackTrace();
            }

            try{ //write first line
                String writeString = "1Q VLAN table" + "\n";
                outSW.write(writeString.getBytes("UTF-8"));
            }
            catch(Exception e){
                e.printStackTrace();
                try {outSW.close();} catch(Exception o){o.printStackTrace();}
                ExportOK = false;
            }

            try{
                Thread.currentThread().sleep(100);
                // The header mirrors the TagModel column titles, so the CSV columns line up with
                // the first tab.
                String writeString =
                                    MainUI.StringTable[51][0] + "," +
                                    MainUI.StringTable[51][1] + "," +
                                    MainUI.StringTable[51][2] + "," +
                                    MainUI.StringTable[51][3] + "," +
                                    MainUI.StringTable[51][4] + "," +
                                    MainUI.StringTable[51][5] + "," +
                                    MainUI.StringTable[51][6] + "," +
                                    "\n";
                outSW.write(writeString.getBytes("UTF-8"));
            }
            catch(Exception e){
                e.printStackTrace();
            }

            // Same device-to-VLAN flattening as the constructor: one line per VLANData entry, with
            // the device fields repeated on each.
            for(int i=0; i<MainUI.httpClt.MyVLAList.size();i++){
                DeivceIP  = ((VLANTableData)MainUI.httpClt.MyVLAList.get(i)).DeviceIP;
                DeviceName= ((VLANTableData)MainUI.httpClt.MyVLAList.get(i)).DeviceName;
                Location  = ((VLANTableData)MainUI.httpClt.MyVLAList.get(i)).Location;
                for(int j=0;j<((VLANTableData)MainUI.httpClt.MyVLAList.get(i)).VLANData.size();j++){
                    VID = ((VLANData)((VLANTableData)MainUI.httpClt.MyVLAList.get(i)).VLANData.get(j)).VID;
                    // Port lists are wrapped in double quotes so that commas inside them stay in
                    // one field. For example, AccessPorts 1,2,5 is written as "1,2,5" and fills
                    // one column instead of three.
                    AccessPort = "\"" +((VLANData)((VLANTableData)MainUI.httpClt.MyVLAList.get(i)).VLANData.get(j)).AccessPorts + "\"";
                    TrunkPort = "\"" + ((VLANData)((VLANTableData)MainUI.httpClt.MyVLAList.get(i)).VLANData.get(j)).TrunkPorts + "\"";
                    // Same case-sensitive "Y" test as the table fill, so the file and the tab show
                    // the same text.
                    if(((VLANData)((VLANTableData)MainUI.httpClt.MyVLAList.get(i)).VLANData.get(j)).MagVLan.equals("Y"))
                        MagVlan = MainUI.StringTable[11][69];
                    else
                        MagVlan = MainUI.StringTable[11][70];
                    String writeString = DeivceIP + "," +
                                     DeviceName + "," +
                                     Location + "," +
                                     VID + "," +
                                     AccessPort + "," +
                                     TrunkPort + "," +
                                     MagVlan + "\n";
                    try{
                        outSW.write(writeString.getBytes("UTF-8"));
                    }
                    catch(Exception e){
                        // A failed row write closes the stream and clears ExportOK. The loop keeps
                        // going, and later writes to the closed stream throw into this same catch.
                        e.printStackTrace();
                        try {outSW.close();} catch(Exception o){o.printStackTrace();}
                        ExportOK = false;
                    }
                }
            }
            
            try{ //write second line
                String writeString = "port base VLAN table" + "\n";
                outSW.write(writeString.getBytes("UTF-8"));
            }
            catch(Exception e){
                e.printStackTrace();
                try {outSW.close();} catch(Exception o){o.printStackTrace();}
                ExportOK = false;
            }
            
            try{
                Thread.currentThread().sleep(100);
                // Five columns matching PortModel, with StringTable[51][13] as the port column and
                // no trailing separator.
                String writeString =
                                    MainUI.StringTable[51][0] + "," +
                                    MainUI.StringTable[51][1] + "," +
                                    MainUI.StringTable[51][2] + "," +
                                    MainUI.StringTable[51][3] + "," +
                                    MainUI.StringTable[51][13] +
                                    "\n";
                outSW.write(writeString.getBytes("UTF-8"));
            }
            catch(Exception e){
                e.printStackTrace();
            }

            for(int i=0; i<MainUI.httpClt.PortBaseVLAN.size();i++){
                DeivceIP  = ((VLANTableData)MainUI.httpClt.PortBaseVLAN.get(i)).DeviceIP;
                DeviceName= ((VLANTableData)MainUI.httpClt.PortBaseVLAN.get(i)).DeviceName;
                Location  = ((VLANTableData)MainUI.httpClt.PortBaseVLAN.get(i)).Location;
                for(int j=0;j<((VLANTableData)MainUI.httpClt.PortBaseVLAN.get(i)).VLANData.size();j++){
                    VID = ((VLANData)((VLANTableData)MainUI.httpClt.PortBaseVLAN.get(i)).VLANData.get(j)).VID;
                    // Quoted for the same reason as the 1Q port lists, because JoinPorts can hold
                    // comma-separated ports.
                    JoinPorts =  "\"" + ((VLANData)((VLANTableData)MainUI.httpClt.PortBaseVLAN.get(i)).VLANData.get(j)).JoinPorts + "\"";
                    String writeString = DeivceIP + "," +
                                     DeviceName + "," +
                                     Location + "," +
                                     VID + "," +
                                     JoinPorts +
                                     "\n";
                    try{
                        outSW.write(writeString.getBytes("UTF-8"));
                    }
                    catch(Exception e){
                        e.printStackTrace();
                        try {outSW.close();} catch(Exception o){o.printStackTrace();}
                        ExportOK = false;
                    }
                }
            }

            try{
                // Final close. A failure here also suppresses the success message.
                outSW.close();
            }
            catch(Exception e){
                e.printStackTrace();
                ExportOK = false;
            }
        }

        // True only when a file was chosen and no title, row or close step failed. A failed header
        // write does not clear it.
        if(ExportOK) {
            JOptionPane.showMessageDialog(this, MainUI.StringTable[51][15]);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jideTabbedPane1 = new JideTabbedPane();
        jideVlanTab = new JideTabbedPane();
        TagPanel = new JPanel();
        jScrollPane1 = new JScrollPane();
        jideTable11Q = new JideTable();
        PortPanel = new JPanel();
        jScrollPane2 = new JScrollPane();
        jideTablePortBase = new JideTable();
        CloseButton = new JButton();
        jbtnExportCSV = new JButton();

        // Closing the window disposes the dialog, the same effect as the close button.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        jideTable11Q.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jideTable11Q.setFont(new Font("Dialog", 0, 12));
        jScrollPane1.setViewportView(jideTable11Q);

        GroupLayout TagPanelLayout = new GroupLayout(TagPanel);
        TagPanel.setLayout(TagPanelLayout);
        // The scroll pane prefers 846 px wide and 392 px high but can grow without limit, so the
        // table fills the tab when the dialog is enlarged.
        TagPanelLayout.setHorizontalGroup(
            TagPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 846, Short.MAX_VALUE)
        );
        TagPanelLayout.setVerticalGroup(
            TagPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 392, Short.MAX_VALUE)
        );

        jideVlanTab.addTab("tab1", TagPanel);

        jideTablePortBase.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane2.setViewportView(jideTablePortBase);

        GroupLayout PortPanelLayout = new GroupLayout(PortPanel);
        PortPanel.setLayout(PortPanelLayout);
        PortPanelLayout.setHorizontalGroup(
            PortPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 846, Short.MAX_VALUE)
        );
        PortPanelLayout.setVerticalGroup(
            PortPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 392, Short.MAX_VALUE)
        );

        jideVlanTab.addTab("tab2", PortPanel);

        CloseButton.setText("Close");
        CloseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                CloseButtonActionPerformed(evt);
            }
        });

        jbtnExportCSV.setFont(new Font("Arial", 0, 12));
        jbtnExportCSV.setText("Export to CSV");
        jbtnExportCSV.setPreferredSize(new Dimension(59, 23));
        jbtnExportCSV.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jbtnExportCSVActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The buttons sit right-aligned under the tabs. A gap with zero minimum size absorbs the
        // spare width and pushes them right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jbtnExportCSV, GroupLayout.PREFERRED_SIZE, 181, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(CloseButton, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jideVlanTab, GroupLayout.DEFAULT_SIZE, 852, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Linking gives both buttons the larger preferred width, so 181 wins over 137 and the two
        // buttons match.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {CloseButton, jbtnExportCSV});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jideVlanTab, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jbtnExportCSV, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(CloseButton))
                .addContainerGap())
        );

        // Same for height, so both buttons keep an equal height.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {CloseButton, jbtnExportCSV});

        // Sizes the dialog to the layout's preferred sizes.
        pack();
    }

    private void CloseButtonActionPerformed(ActionEvent evt) {
        // Matches the DISPOSE_ON_CLOSE behaviour that initComponents set for the window's close
        // box.
        dispose();
        
    }

    private void jbtnExportCSVActionPerformed(ActionEvent evt) {
        // Runs on the event dispatch thread, so the file dialog and every write block the UI until
        // the export finishes.
        ExportVlanTableToCSV();                
    }
 

    private JButton CloseButton;
    private JPanel PortPanel;
    private JPanel TagPanel;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JButton jbtnExportCSV;
    private JideTabbedPane jideTabbedPane1;
    private JideTable jideTable11Q;
    private JideTable jideTablePortBase;
    private JideTabbedPane jideVlanTab;
    
}
