/*
 * Runs a two-step dialog that uploads one firmware file to the management server and then starts a
 * batch upgrade for devices the user picks. The first tab takes a file path, either chosen with a
 * file chooser or typed. The second tab lists the devices given to the constructor, filtered by
 * group, and lets the user copy rows into a sortable target table. Each device entry lives in
 * FirmwareDataHashtable, keyed by IP. Its mark flag is the shared state that records whether it is
 * a target: Add sets it, Remove clears it, and Upgrade reads it. On Upgrade the file is posted as
 * a multipart form, and only when the server reply contains "ok" does a BatchProgressDlg receive
 * the marked device IDs and the file path.
 */
package ConfigCenter;

import UI.DialogKeyAdapter;
import UI.HttpClient;
import UI.MxViewUI;

import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.peldara.net.MXview.data.MXviewGroupData;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

/**
 * Both wizard steps live in one tabbed pane, and switching steps only changes the selected tab, so
 * the chosen file and the target list survive Back and Next.
 */
public class BatchUpgradeFirmwareDlg extends javax.swing.JDialog {

    /**
     * Application-wide UI singleton that supplies the string table, fonts, server address, port,
     * protocol and hash used throughout.
     */
    MxViewUI MainUI;
    /**
     * Taken from MainUI; its GroupTable supplies group names for the combo box and the lookup by
     * name when the filter changes.
     */
    HttpClient httpClt;
    /**
     * Stays false while the constructor fills the group combo box, so the item listener ignores
     * any events that filling causes.
     */
    boolean InitialFinished = false;
    /**
     * Model behind the target table. Its rows are what the user sees, but the upgrade list is
     * built from the mark flags in FirmwareDataHashtable, not from these rows.
     */
    DefaultTableModel TargetDeviceModel;
    /**
     * Sortable view of TargetDeviceModel; once the user sorts, its row indexes can differ from
     * model indexes.
     */
    SortableTable TargetDeviceTable;
    /**
     * Devices keyed by IP string; both tables find an item here through the IP in their column 0,
     * and each item's mark flag records whether it is a target.
     */
    FirmwareDataHashTable FirmwareDataHashtable;
    /**
     * Absolute path of the last file chosen with Browse, used as the chooser's start location next
     * time; null until the first choice.
     */
    String FirmwareSavePath;
    /**
     * Creates new form BatchUpgradeFirmwareDlg
     */
    public BatchUpgradeFirmwareDlg(java.awt.Frame parent, boolean modal,Vector DeviceFirmwareList) {
        super(parent, modal);
        // httpClt is read from the singleton, so it must be assigned after MainUI.
        MainUI = MxViewUI.getInstance();
        httpClt = MainUI.httpClt;
        // Must exist before CreateDeviceItemList fills it and before any table model is built from
        // it.
        FirmwareDataHashtable = new FirmwareDataHashTable();
        // Components must exist before their fonts and texts are replaced and before the combo box
        // and tables are filled below.
        initComponents();
        initializeComponentFont();
        initializeComponentText();
        
        // Fills the hashtable before any device model is built, since every model and lookup reads
        // from it.
        CreateDeviceItemList(DeviceFirmwareList);
        
        // A blank first entry is the starting choice and is shown with the unfiltered device list.
        GroupComboBox.addItem("");
        
        // Adds each group's name in the table's enumeration order; keys are turned into strings
        // for the lookup, and entries that come back null are skipped.
        Enumeration groupEnum = httpClt.GroupTable.keys(); 
        while(groupEnum.hasMoreElements()){
            MXviewGroupData GroupData = (MXviewGroupData)httpClt.GroupTable.get(groupEnum.nextElement().toString());
            if(GroupData !=null ){
                GroupComboBox.addItem(GroupData.Group_Name);
            }
        }

        // Any event raised here is ignored because InitialFinished is still false; the unfiltered
        // model is set directly two lines below.
        GroupComboBox.setSelectedIndex(0);
        
        // Multiple intervals let Add copy several non-adjacent devices in one press.
        DeviceTable.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        DeviceTable.setModel(CreateDeviceModel(null));
        
        // Only the third column, which holds the firmware version, is editable; the IP and model
        // columns that Remove reads stay fixed.
        TargetDeviceModel = new DefaultTableModel(){
            @Override
            public boolean isCellEditable(int row, int column){
                if (column == 2)
                    return true;
                else
                    return false;
            }
            
                @Override
            public Class<?> getColumnClass(int column) {
                switch (column) {
                case 0:
                    return String.class;
                default:
                    return Object.class;
                }
            }
            
        };
        
        
        // Uses the same three headers as CreateDeviceModel, so rows copied by Add line up column
        // for column.
        TargetDeviceModel.addColumn(MainUI.StringTable[31][1]);
        TargetDeviceModel.addColumn(MainUI.StringTable[31][0]);
        TargetDeviceModel.addColumn(MainUI.StringTable[3][15]);
        
        // Being sortable is why Remove maps selected view rows to model rows before reading or
        // deleting them.
        TargetDeviceTable = new SortableTable();
        TargetDeviceTable.setModel(TargetDeviceModel);
        TargetScrollPane.setViewportView(TargetDeviceTable);
        // The dialog must be focusable for the DialogKeyAdapter added next to receive key events.
        setFocusable(true);
        addKeyListener(new DialogKeyAdapter(this));
        // Set last, so group combo events fired during construction are ignored.
        InitialFinished = true;
    }
    
    
    
    /**
     * Replaces the design-time fonts from initComponents with the application default font; it
     * must run after initComponents, which creates these components.
     */
    private void initializeComponentFont(){
    
        BaseTabbedPane.setFont(MainUI.DefaultFont);
        AddAllButton.setFont(MainUI.DefaultFont);
        AddButton.setFont(MainUI.DefaultFont);
        BrowseButton.setFont(MainUI.DefaultFont);
        CancelButton1.setFont(MainUI.DefaultFont);
        CancelButton2.setFont(MainUI.DefaultFont);
        FolderInfoLabel.setFont(MainUI.DefaultFont);
        GroupLabel.setFont(MainUI.DefaultFont);
        UpgradeButton.setFont(MainUI.DefaultFont);
        NextButton.setFont(MainUI.DefaultFont);
        BackButton.setFont(MainUI.DefaultFont);
        RemoveAllButton.setFont(MainUI.DefaultFont);
        RemoveButton.setFont(MainUI.DefaultFont);


    }
    
    /**
     * Overwrites the placeholder English texts from initComponents with entries from the
     * application string table.
     */
    private void initializeComponentText(){
        AddAllButton.setText(MainUI.StringTable[74][4]);
        AddButton.setText(MainUI.StringTable[74][3]);
        BrowseButton.setText(MainUI.StringTable[74][2]);
        CancelButton1.setText(MainUI.StringTable[18][6]);
        CancelButton2.setText(MainUI.StringTable[18][6]);
        FolderInfoLabel.setText(MainUI.StringTable[74][16]);
        GroupLabel.setText(MainUI.StringTable[21][20]);
        UpgradeButton.setText(MainUI.StringTable[74][9]);
        NextButton.setText(MainUI.StringTable[74][0]);
        BackButton.setText(MainUI.StringTable[74][1]);
        RemoveAllButton.setText(MainUI.StringTable[74][6]);
        RemoveButton.setText(MainUI.StringTable[74][5]);
              
    }
    
    /**
     * Wraps each FirmwareData in the vector in a FirmwareVersionItem stored under its IP. Any
     * other element type makes the cast throw. An empty vector leaves both lists with no rows.
     */
    private void CreateDeviceItemList(Vector DeviceFirmwareList){  
        for(int i=0;i<DeviceFirmwareList.size();i++){
            FirmwareData deviceFirmwareData = (FirmwareData)DeviceFirmwareList.get(i);
            FirmwareDataHashtable.put(deviceFirmwareData.IP, new FirmwareVersionItem(deviceFirmwareData.ID,deviceFirmwareData.IP,deviceFirmwareData.ModelName,
                                                                                       deviceFirmwareData.Group,deviceFirmwareData.FirmwareVersion));
        }
    }
    
    /**
     * Builds a fresh three-column model of IP, model name and firmware version, in the order of
     * the entries from getIPSortedHashtableByKey. A null GroupID adds every device; otherwise only
     * items whose GroupID equals it are added. For example, with three devices of which two are in
     * group "5", passing "5" yields two rows. Each call rebuilds from the hashtable, so no rows
     * carry over from the previous filter.
     */
    private DefaultTableModel CreateDeviceModel(String GroupID){
         DefaultTableModel DeviceModel = new DefaultTableModel();
        FirmwareVersionItem DeviceItem;
        Map.Entry[] set = FirmwareDataHashtable.getIPSortedHashtableByKey();
        
        DeviceModel.addColumn(MainUI.StringTable[31][1]);
        DeviceModel.addColumn(MainUI.StringTable[31][0]);
        DeviceModel.addColumn(MainUI.StringTable[3][15]);
        
        for (int i = 0; i < set.length; i++) {
            // Keys are IP strings, so each item is fetched back by key; the item's GroupID must be
            // non-null when a filter is given.
            DeviceItem = FirmwareDataHashtable.get(set[i].getKey().toString());
            if(GroupID !=null){
                if(DeviceItem.GroupID.equals(GroupID))
                    DeviceModel.addRow(new Object[]{DeviceItem.IP,DeviceItem.ModelName,DeviceItem.FirmwareVersion});
            }else{
                DeviceModel.addRow(new Object[]{DeviceItem.IP,DeviceItem.ModelName,DeviceItem.FirmwareVersion});
            }
        }
        
        return DeviceModel;
    }
    
    /**
     * Creates every widget, sets design-time fonts and texts that the constructor later replaces,
     * wires each button and the combo box to its handler, and lays out the two step panels as tabs
     * 0 and 1.
     */
    private void initComponents() {

        BaseTabbedPane = new javax.swing.JTabbedPane();
        Step1Panel = new javax.swing.JPanel();
        jSeparator2 = new javax.swing.JSeparator();
        CancelButton1 = new javax.swing.JButton();
        NextButton = new javax.swing.JButton();
        FolderInfoLabel = new javax.swing.JLabel();
        FileTextField = new javax.swing.JTextField();
        BrowseButton = new javax.swing.JButton();
        Step2Panel = new javax.swing.JPanel();
        GroupComboBox = new javax.swing.JComboBox<>();
        DeviceScrollPane = new javax.swing.JScrollPane();
        DeviceTable = new javax.swing.JTable();
        AddButton = new javax.swing.JButton();
        AddAllButton = new javax.swing.JButton();
        TargetScrollPane = new javax.swing.JScrollPane();
        RemoveAllButton = new javax.swing.JButton();
        RemoveButton = new javax.swing.JButton();
        UpgradeButton = new javax.swing.JButton();
        CancelButton2 = new javax.swing.JButton();
        GroupLabel = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        BackButton = new javax.swing.JButton();

        // Closing the window disposes the dialog, as both Cancel buttons do.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        Step1Panel.setEnabled(false);
        Step1Panel.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N

        CancelButton1.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        CancelButton1.setText("Cancel");
        CancelButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                CancelButton1ActionPerformed(evt);
            }
        });

        NextButton.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        NextButton.setText("Next");
        NextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NextButtonActionPerformed(evt);
            }
        });

        FolderInfoLabel.setFont(new java.awt.Font("Dialog", 0, 14)); // NOI18N
        FolderInfoLabel.setText("Please select a firmware file to upgrade");

        FileTextField.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N

        BrowseButton.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        BrowseButton.setText("Browse");
        BrowseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                BrowseButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout Step1PanelLayout = new javax.swing.GroupLayout(Step1Panel);
        Step1Panel.setLayout(Step1PanelLayout);
        Step1PanelLayout.setHorizontalGroup(
            Step1PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(Step1PanelLayout.createSequentialGroup()
                .addGap(28, 28, 28)
                .addGroup(Step1PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(FolderInfoLabel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, Step1PanelLayout.createSequentialGroup()
                        .addComponent(FileTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 377, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(BrowseButton, javax.swing.GroupLayout.PREFERRED_SIZE, 95, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(84, Short.MAX_VALUE))
            .addComponent(jSeparator2, javax.swing.GroupLayout.Alignment.TRAILING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, Step1PanelLayout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(NextButton, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(CancelButton1, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        Step1PanelLayout.setVerticalGroup(
            Step1PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(Step1PanelLayout.createSequentialGroup()
                .addGap(35, 35, 35)
                .addComponent(FolderInfoLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(Step1PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(FileTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(BrowseButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 530, Short.MAX_VALUE)
                .addComponent(jSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(Step1PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(CancelButton1)
                    .addComponent(NextButton))
                .addContainerGap())
        );

        // Step 1 becomes tab index 0, which BackButton returns to.
        BaseTabbedPane.addTab(MainUI.StringTable[74][10], Step1Panel);

        Step2Panel.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N

        GroupComboBox.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        // Each change of the selected group rebuilds the device list through
        // GroupComboBoxItemStateChanged.
        GroupComboBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                GroupComboBoxItemStateChanged(evt);
            }
        });

        DeviceScrollPane.setBorder(javax.swing.BorderFactory.createTitledBorder(null, MainUI.StringTable[74][12], javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 12))); // NOI18N

        DeviceScrollPane.setViewportView(DeviceTable);

        AddButton.setFont(new java.awt.Font("Dialog", 1, 12)); // NOI18N
        AddButton.setText("Add");
        AddButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AddButtonActionPerformed(evt);
            }
        });

        AddAllButton.setFont(new java.awt.Font("Dialog", 1, 12)); // NOI18N
        AddAllButton.setText("Add All");
        AddAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AddAllButtonActionPerformed(evt);
            }
        });

        TargetScrollPane.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 12))); // NOI18N

        RemoveAllButton.setFont(new java.awt.Font("Dialog", 1, 12)); // NOI18N
        RemoveAllButton.setText("Remove All");
        RemoveAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                RemoveAllButtonActionPerformed(evt);
            }
        });

        RemoveButton.setFont(new java.awt.Font("Dialog", 1, 12)); // NOI18N
        RemoveButton.setText("Remove");
        RemoveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                RemoveButtonActionPerformed(evt);
            }
        });

        UpgradeButton.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        UpgradeButton.setText("Upgrade");
        UpgradeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                UpgradeButtonActionPerformed(evt);
            }
        });

        CancelButton2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        CancelButton2.setText("Cancel");
        CancelButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                CancelButton2ActionPerformed(evt);
            }
        });

        GroupLabel.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        GroupLabel.setText("Group");

        BackButton.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        BackButton.setText("Back");
        BackButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                BackButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout Step2PanelLayout = new javax.swing.GroupLayout(Step2Panel);
        Step2Panel.setLayout(Step2PanelLayout);
        Step2PanelLayout.setHorizontalGroup(
            Step2PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator1, javax.swing.GroupLayout.Alignment.TRAILING)
            .addGroup(Step2PanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(Step2PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(Step2PanelLayout.createSequentialGroup()
                        .addComponent(BackButton, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(UpgradeButton, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(CancelButton2, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, Step2PanelLayout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(GroupLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 49, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(24, 24, 24)
                        .addComponent(GroupComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 269, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(DeviceScrollPane, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(TargetScrollPane, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(Step2PanelLayout.createSequentialGroup()
                        .addGap(270, 270, 270)
                        .addComponent(RemoveButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(RemoveAllButton, javax.swing.GroupLayout.PREFERRED_SIZE, 147, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(Step2PanelLayout.createSequentialGroup()
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(AddButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(AddAllButton, javax.swing.GroupLayout.PREFERRED_SIZE, 152, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // Gives Add and Add All equal widths; the next call does the same for the two remove
        // buttons.
        Step2PanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {AddAllButton, AddButton});

        Step2PanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {RemoveAllButton, RemoveButton});

        Step2PanelLayout.setVerticalGroup(
            Step2PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(Step2PanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(Step2PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(GroupComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(GroupLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(DeviceScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 239, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(Step2PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(AddButton)
                    .addComponent(AddAllButton, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(TargetScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 233, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(Step2PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(RemoveAllButton, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(RemoveButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 21, Short.MAX_VALUE)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(Step2PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(CancelButton2)
                    .addComponent(UpgradeButton)
                    .addComponent(BackButton))
                .addContainerGap())
        );

        // Step 2 becomes tab index 1, which NextButton selects.
        BaseTabbedPane.addTab(MainUI.StringTable[74][11], Step2Panel);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(BaseTabbedPane)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(BaseTabbedPane)
                .addContainerGap())
        );

        // Sizes the dialog to the preferred sizes given by the layouts above.
        pack();
    }

    /**
     * Closes the dialog without uploading anything; the marks and the chosen path go with it.
     */
    private void CancelButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        this.dispose();
    }

    /**
     * Only switches tabs; the file path is not checked until Upgrade.
     */
    private void NextButtonActionPerformed(java.awt.event.ActionEvent evt) {
        BaseTabbedPane.setSelectedIndex(1);
    }

    /**
     * Opens a file chooser that starts from the last chosen path if there is one. On approval, the
     * absolute path is stored both for the next chooser and in the text field the upload reads.
     * Cancelling leaves both unchanged.
     */
    private void BrowseButtonActionPerformed(java.awt.event.ActionEvent evt) {
        
        JFileChooser fc = new JFileChooser();
        if (FirmwareSavePath != null)
            fc.setCurrentDirectory(new File(FirmwareSavePath));
        int returnValue = fc.showOpenDialog(null);
        if (returnValue == JFileChooser.APPROVE_OPTION) {
            FirmwareSavePath = fc.getSelectedFile().getAbsolutePath();
            FileTextField.setText(fc.getSelectedFile().getAbsolutePath());
            
        }
    }

    /**
     * Rebuilds the device list for the group whose name is selected; when the lookup finds no
     * group, the list shows all devices. Marks are untouched, so devices already added stay in the
     * target table after the filter changes.
     */
    private void GroupComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {
        // Ignores events raised while the constructor is still filling the combo box.
        if(InitialFinished == false)
            return;

        MXviewGroupData group = httpClt.GroupTable.getGroupDatabyName(GroupComboBox.getSelectedItem().toString());
        if(group !=null){
            DeviceTable.setModel(CreateDeviceModel(group.Group_ID));
        }else{
            DeviceTable.setModel(CreateDeviceModel(null));
        }
    }

    /**
     * Copies the selected device rows into the target table. Each row's IP from column 0 is looked
     * up in FirmwareDataHashtable, and an unknown IP or an item already marked is skipped. So
     * pressing Add twice on the same device adds it only once. Marking the item is what Upgrade
     * later reads.
     */
    private void AddButtonActionPerformed(java.awt.event.ActionEvent evt) {
        int[] ItemArray = DeviceTable.getSelectedRows();
        FirmwareVersionItem DeviceItem;
        String ipAddress;
        
        for(int i=0;i<ItemArray.length;i++){
            // Column 0 holds the IP written by CreateDeviceModel.
            ipAddress = DeviceTable.getValueAt(ItemArray[i],0).toString();
            DeviceItem = FirmwareDataHashtable.get(ipAddress);
            
            if((DeviceItem != null) && (DeviceItem.isMarked() == false)){
                if(DeviceItem != null)
                    TargetDeviceModel.addRow(new Object[]{DeviceItem.IP,DeviceItem.ModelName,DeviceItem.FirmwareVersion});
    
                DeviceItem.setMark(true);
                
            }
        }
        DeviceTable.clearSelection();
        TargetDeviceTable.repaint();
    }

    /**
     * Copies every row currently shown in the device table, which is only the selected group when
     * a filter is active. Already marked devices are skipped. For example, with four rows shown
     * and one added earlier, three new target rows appear.
     */
    private void AddAllButtonActionPerformed(java.awt.event.ActionEvent evt) {
        int size=DeviceTable.getRowCount();
        FirmwareVersionItem DeviceItem;
        String ipAddress;


        for(int i=0;i<size;i++){
            ipAddress = DeviceTable.getValueAt(i,0).toString();
            DeviceItem = FirmwareDataHashtable.get(ipAddress);
            
            if((DeviceItem != null) && (DeviceItem.isMarked() == false)){
                TargetDeviceModel.addRow(new Object[]{DeviceItem.IP,DeviceItem.ModelName,DeviceItem.FirmwareVersion});
                DeviceItem.setMark(true);
            }
            
        }
    }


    /**
     * Empties the target table by removing row 0 until none remain. It then clears the mark on
     * every item in the hashtable, including devices hidden by the current group filter, so all of
     * them can be added again.
     */
    private void RemoveAllButtonActionPerformed(java.awt.event.ActionEvent evt) {
        FirmwareVersionItem DeviceItem;
        
        while (TargetDeviceModel.getRowCount() > 0)
                TargetDeviceModel.removeRow(0);
        
        Enumeration keys = FirmwareDataHashtable.elements();
                
        while(keys.hasMoreElements()) {
             DeviceItem = (FirmwareVersionItem)keys.nextElement();
             DeviceItem.setMark(false);
        }
    }

    private void RemoveButtonActionPerformed(java.awt.event.ActionEvent evt) {
        
        FirmwareVersionItem item;
        
        int RowIndex[] = TableModelWrapperUtils.getActualRowsAt(TargetDeviceTable.getModel(), TargetDeviceTable.getSelectedRows(), true);
        for(int j=0;j<RowIndex.length;j++){
            item = FirmwareDataHashtable.get(TargetDeviceModel.getValueAt(RowIndex[j], 0).toString());
            if(item.DisplayInfo.equals(TargetDeviceModel.getValueAt(RowIndex[j], 0).toString() + " -- " +  TargetDeviceModel.getValueAt(RowIndex[j], 1).toString()))
                item.setMark(false);
        }
        
        // The mapping is repeated with sorted output so rows can be deleted from the highest index
        // down. For example, rows {1, 4} delete 4 first, which leaves row 1 where it was.
        int rows[] = TableModelWrapperUtils.getActualRowsAt(TargetDeviceTable.getModel(), TargetDeviceTable.getSelectedRows(), true);
        for (int i = rows.length - 1; i >= 0; i--) {
            int row = rows[i];
            TargetDeviceModel.removeRow(row);
        }
        TargetDeviceTable.clearSelection();
    }

    /**
     * Posts the file named in FileTextField to the server's config_center form as
     * multipart/form-data, and returns true only when the reply text contains "ok". Any exception,
     * from opening the file to reading the reply, is printed and turns into false, after the
     * connection is disconnected if one was opened.
     */
    private boolean UploadFirmwareFile(){
      HttpURLConnection sendConnection = null;
      // Body prefix: each part starts with "--" followed by the boundary given in the Content-Type
      // header. An action field comes first, then the file part's headers; the file bytes follow
      // right after the blank line.
      String sendData = "-------fbhinjn\r\n" +
                "Content-Disposition: form-data; name=\"action\"\r\n\r\n" +
                "firmware_file" + "\r\n" +
                "-------fbhinjn\r\n" +
                "Content-Disposition: form-data; name=\"file\"; filename=\"" + "firmware.rom" + "\"\r\n" +
                "Content-Type: application/octet-stream\r\n" + "\r\n";
    
      // The same delimiter with a trailing "--" closes the multipart body.
      String endString = "\r\n-------fbhinjn--\r\n";
      int filelen;
      
      try{
            FileInputStream fi = new FileInputStream(FileTextField.getText());
            // The file length as reported by available() sizes both the read buffer and the
            // declared Content-Length.
            filelen=fi.available();
            URL SendAddress = new URL(MainUI.Protocol+MainUI.ServerAddr+":"+MainUI.PortNumber+"/goform/config_center");
            sendConnection = (HttpURLConnection) SendAddress.openConnection();
            sendConnection.setDoOutput(true);
            
            // Waits up to 300000 ms, five minutes, for reply data.
            sendConnection.setReadTimeout(300000);
            sendConnection.setRequestMethod( "POST" );
            sendConnection.setRequestProperty("Cookie", "Hash=" + MainUI.HashCode);
            sendConnection.setRequestProperty("Content-Type",
						    "multipart/form-data; boundary=-----fbhinjn");
            // The declared length is prefix plus file plus trailer. The strings are ASCII, so
            // their char counts equal the bytes written; for example, a 2500-byte file adds 2500
            // to the two string lengths.
            sendConnection.setRequestProperty("Content-Length",
							  "" + (sendData.length() + filelen + endString.length()));
            // Every request property must be set before connect(); setting one afterwards throws
            // IllegalStateException.
            sendConnection.connect();
            
            sendConnection.getOutputStream().write(sendData.getBytes());
            // The whole file is read into memory in one buffer before sending.
            byte[] firmwarebuffer = new byte[filelen];
            fi.read(firmwarebuffer);
            // i is the offset of the next unsent byte in the buffer.
            int i=0;

            // send file in 1024-byte chunks
            while(filelen>0) {
                // Full 1024-byte chunks are written until fewer bytes remain. For example, 2500
                // bytes go as 1024 at offset 0, 1024 at offset 1024 and 452 at offset 2048, which
                // ends with filelen at 0.
                if(filelen>=1024){
                    sendConnection.getOutputStream().write(firmwarebuffer,i,1024);
                    i=i+1024;
                    filelen=filelen-1024;
                }else {
                    sendConnection.getOutputStream().write(firmwarebuffer,i,filelen);
                    i=i+filelen;
                    filelen=0;
                } 
            }

            fi.close();
            // The trailer follows the last file byte and completes the body whose length was
            // declared above.
            sendConnection.getOutputStream().write(endString.getBytes());
            
            // Asking for the input stream finishes the request and waits for the server's reply.
            DataInputStream repsons = new DataInputStream(sendConnection.getInputStream());
            ByteArrayOutputStream responseBuf = new ByteArrayOutputStream();
            byte[] temp = new byte[1024];
            int recvlength = 0;
            try{
                // read returns -1 at end of stream, which ends the loop; a read of zero bytes adds
                // nothing.
                while (recvlength >= 0) {
                    recvlength = repsons.read(temp);
                    if (recvlength > 0) {
                        responseBuf.write(temp,0,recvlength);
                    }
                }
            }catch(Exception ex){
                // A failure while reading keeps whatever bytes already arrived; the reply text is
                // still built and checked below.
                ex.printStackTrace();
                repsons.close();
                sendConnection.disconnect();
            }
            String Response = new String(responseBuf.toByteArray());
            repsons.close();
            sendConnection.disconnect();
            // Success depends only on the text "ok" appearing anywhere in the reply.
            if(Response.contains("ok") == false) {
                return false;
            }
            return true;

        }catch(Exception e){
            e.printStackTrace();
            if (sendConnection != null)
                sendConnection.disconnect();
            return false;
        }
    
    }
    /**
     * Checks input before any upload. An empty file field shows one message and returns false
     * before the device list is examined; an empty device list shows another. Both messages are
     * informational and leave the dialog open.
     */
    private boolean isSourceEnough(ArrayList DeviceIDList){
        if (FileTextField.getText().isEmpty()) {
            JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[74][35], "", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        
        if(DeviceIDList.isEmpty()){
            JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[74][31], "", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        
        return true;
    
    }
    /**
     * Collects the DeviceID of every marked item, in hashtable enumeration order rather than
     * target table order. If the checks pass and the upload succeeds, it opens a BatchProgressDlg
     * with those IDs, the value 2 and the file path, starts it, and closes this dialog. A failed
     * upload shows an error and keeps this dialog open.
     */
    private void UpgradeButtonActionPerformed(java.awt.event.ActionEvent evt) {
        ArrayList DeviceIDList;
        FirmwareVersionItem DeviceItem;
        
        DeviceIDList = new ArrayList();
        Enumeration keys = FirmwareDataHashtable.elements();
        
        while(keys.hasMoreElements()) {
             DeviceItem = (FirmwareVersionItem)keys.nextElement();
             if(DeviceItem.isMarked() == true)
                DeviceIDList.add(DeviceItem.DeviceID);
        }
        
        if(isSourceEnough(DeviceIDList) == false)
            return;
        
        if(UploadFirmwareFile() == false) {
            JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[74][36], "", JOptionPane.ERROR_MESSAGE);
            return;
        } 
        // The first frame returned by Frame.getFrames becomes the progress dialog's parent.
        Frame[] frames = Frame.getFrames();
        BatchProgressDlg ExecuteBatchExportDlg = new BatchProgressDlg(frames[0],false,MainUI,DeviceIDList,2,FileTextField.getText());
        java.awt.Image iconfImg = MainUI.getIconImg();
        ExecuteBatchExportDlg.setIconImage(iconfImg);
        // The progress dialog stays on top, has a fixed size and is centered on screen.
        ExecuteBatchExportDlg.setAlwaysOnTop(true);
        ExecuteBatchExportDlg.setResizable(false);
        ExecuteBatchExportDlg.setLocationRelativeTo(null);
        ExecuteBatchExportDlg.setVisible(true);
        // StartProcess runs after the dialog is shown, and this dialog is disposed only after
        // StartProcess returns.
        ExecuteBatchExportDlg.StartProcess();
        this.dispose();
    }

    /**
     * Closes without uploading, like CancelButton1.
     */
    private void CancelButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        this.dispose();
    }

    /**
     * Returns to step 1; the target list and the marks are kept.
     */
    private void BackButtonActionPerformed(java.awt.event.ActionEvent evt) {
        BaseTabbedPane.setSelectedIndex(0);
    }

    // Variables declaration - do not modify
    private javax.swing.JButton AddAllButton;
    private javax.swing.JButton AddButton;
    private javax.swing.JButton BackButton;
    private javax.swing.JTabbedPane BaseTabbedPane;
    private javax.swing.JButton BrowseButton;
    private javax.swing.JButton CancelButton1;
    private javax.swing.JButton CancelButton2;
    private javax.swing.JScrollPane DeviceScrollPane;
    /**
     * Source list, whose model CreateDeviceModel replaces whole on each group change.
     */
    private javax.swing.JTable DeviceTable;
    /**
     * The path here may be typed or chosen; its text is opened for the upload and also passed to
     * the progress dialog.
     */
    private javax.swing.JTextField FileTextField;
    private javax.swing.JLabel FolderInfoLabel;
    /**
     * Raw combo box whose first item is the blank entry added in the constructor.
     */
    private javax.swing.JComboBox GroupComboBox;
    private javax.swing.JLabel GroupLabel;
    private javax.swing.JButton NextButton;
    private javax.swing.JButton RemoveAllButton;
    private javax.swing.JButton RemoveButton;
    private javax.swing.JPanel Step1Panel;
    private javax.swing.JPanel Step2Panel;
    private javax.swing.JScrollPane TargetScrollPane;
    private javax.swing.JButton UpgradeButton;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    // End of variables declaration
}
