/*
 * Runs a two-tab wizard that collects a destination folder and a set of devices, then passes the
 * chosen device IDs and the folder to a BatchProgressDlg and closes itself. At construction it
 * copies every entry of httpClt.DevicesTable into DeviceItemList as MarkableDeviceModelItem
 * objects, and the left JList only ever shows those same objects, filtered by the group picked in
 * GroupComboBox. The Add, Add All, Remove and Remove All buttons keep two things in step: the rows
 * of TargetDeviceModel (IP and model name) and the mark flag on each item. Export reads only the
 * marks, not the table, so the mark on the shared items decides what is exported.
 */
package ConfigCenter;

import UI.DialogKeyAdapter;
import UI.HttpClient;
import UI.MxViewUI;

import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.data.MXviewGroupData;

import java.awt.Frame;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

public class BatchExportConfigDlg extends javax.swing.JDialog {

    /**
     * Set in the constructor before initComponents runs, because initComponents reads
     * MainUI.StringTable for the tab titles and the device list border title.
     */
    MxViewUI MainUI;
    /**
     * Copied from MainUI.httpClt. Its DevicesTable and GroupTable supply every device and group
     * this dialog shows.
     */
    HttpClient httpClt;
    
    /**
     * Stays false until the constructor has built the device list and the target table.
     * GroupComboBoxItemStateChanged checks it so that the item events fired while the constructor
     * fills GroupComboBox do not rebuild DeviceList early.
     */
    boolean InitialFinished = false;

     /**
      * Holds one row per added device: column 0 is the IP address and column 1 is the model name.
      * Rows are added only for items that were not yet marked, so an IP should appear at most
      * once.
      */
     DefaultTableModel TargetDeviceModel ;
     /**
      * Sortable view over TargetDeviceModel. Because sorting can reorder its rows,
      * RemoveButtonActionPerformed converts selected view rows to model rows before it uses them.
      */
     SortableTable TargetDeviceTable ;
     
     /**
      * Master list of MarkableDeviceModelItem, one per device, filled once by
      * CreateDeviceItemList. The list models shown in DeviceList hold these same objects, so a
      * mark set through the visible list also changes this list, which is what
      * ExportButtonActionPerformed reads.
      */
     ArrayList DeviceItemList;
    
    /**
     * Creates new form BatchExportConfigDlg
     */
    public BatchExportConfigDlg(java.awt.Frame parent, boolean modal) {
        // The order of the steps below matters. Components must exist before fonts and texts are
        // applied, and DeviceItemList must exist before CreateDeviceModel or the combo box
        // listener reads it.
        super(parent, modal);
        
        MainUI = MxViewUI.getInstance();
        httpClt = MainUI.httpClt;
        
        initComponents();
        
        initializeComponentFont();
        initializeComponentText();
        
        CreateDeviceItemList();
        
        GroupComboBox.addItem("");
        // Groups are added in whatever order the table's keys() enumeration yields them, after a
        // blank first entry. Entries whose lookup returns null are skipped.
        Enumeration groupEnum = httpClt.GroupTable.keys();
        while(groupEnum.hasMoreElements())
        {
             MXviewGroupData GroupData = (MXviewGroupData)httpClt.GroupTable.get(groupEnum.nextElement().toString());
             if(GroupData != null)
                GroupComboBox.addItem(GroupData.Group_Name);
        }
        // Selects the blank entry. Because InitialFinished is still false, the resulting event
        // does not touch DeviceList, which is set on the next lines to show all devices.
        GroupComboBox.setSelectedIndex(0);
        
        
        DeviceList.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // A null group ID makes CreateDeviceModel include every item, so the dialog opens with all
        // devices listed.
        DeviceList.setModel(CreateDeviceModel(null));
        
        // Model for the right-hand table. Only the column index tested below is reported as
        // editable, and column 0 declares String so the sortable table treats the IP values as
        // text.
        TargetDeviceModel = new DefaultTableModel() {

            @Override
            public boolean isCellEditable(int row, int column) {
                if(column == 2)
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
        // The column titles come from StringTable. The first added column holds the IP and the
        // second holds the model name, matching the row arrays built by the Add handlers.
        TargetDeviceModel.addColumn(MainUI.StringTable[31][1]);
        TargetDeviceModel.addColumn(MainUI.StringTable[31][0]);
        
        TargetDeviceTable = new SortableTable();
        TargetDeviceTable.setModel(TargetDeviceModel);
        // The table is placed here rather than in initComponents, which leaves TargetScrollPane
        // without a view.
        TargetScrollPane.setViewportView(TargetDeviceTable);
        
        
        
        // From here on, changes in GroupComboBox rebuild the device list.
        InitialFinished = true;
        
         this.setFocusable(true);
         // Makes the dialog itself focusable so the key listener attached here can receive key
         // events.
         addKeyListener(new DialogKeyAdapter(this));
    }
    
    /**
     * Replaces the fonts hard-coded in initComponents with MainUI.DefaultFont. It must run after
     * initComponents has created the components.
     */
    private void initializeComponentFont()
    {
        BaseTabbedPane.setFont(MainUI.DefaultFont);
        AddAllButton.setFont(MainUI.DefaultFont);
        AddButton.setFont(MainUI.DefaultFont);
        BrowseButton.setFont(MainUI.DefaultFont);
        CancelButton1.setFont(MainUI.DefaultFont);
        CancelButton2.setFont(MainUI.DefaultFont);
        FolderInfoLabel.setFont(MainUI.DefaultFont);
        GroupLabel.setFont(MainUI.DefaultFont);
        ExportButton.setFont(MainUI.DefaultFont);
        NextButton.setFont(MainUI.DefaultFont);
        BackButton.setFont(MainUI.DefaultFont);
        RemoveAllButton.setFont(MainUI.DefaultFont);
        RemoveButton.setFont(MainUI.DefaultFont);
    }
    
    /**
     * Replaces the literal English texts set in initComponents with entries from
     * MainUI.StringTable. Both Cancel buttons share one entry.
     */
    private void initializeComponentText()
    {
        AddAllButton.setText(MainUI.StringTable[74][4]);
        AddButton.setText(MainUI.StringTable[74][3]);
        BrowseButton.setText(MainUI.StringTable[74][2]);
        CancelButton1.setText(MainUI.StringTable[18][6]);
        CancelButton2.setText(MainUI.StringTable[18][6]);
        FolderInfoLabel.setText(MainUI.StringTable[74][17]);
        GroupLabel.setText(MainUI.StringTable[21][20]);
        ExportButton.setText(MainUI.StringTable[74][7]);
        NextButton.setText(MainUI.StringTable[74][0]);
        BackButton.setText(MainUI.StringTable[74][1]);
        RemoveAllButton.setText(MainUI.StringTable[74][6]);
        RemoveButton.setText(MainUI.StringTable[74][5]);
    }
    
      /**
       * Builds DeviceItemList in the order of the entries returned by getIPSortedHashtableByKey.
       * For each entry it looks the device up again by the entry's key and keeps its ID, IP, model
       * name and group. Every item starts unmarked.
       */
      private void CreateDeviceItemList()
    {
        DeviceItemList = new ArrayList();
        
        Map.Entry[] set = httpClt.DevicesTable.getIPSortedHashtableByKey();
        for(int i=0; i<set.length; i++)
        {
            MXviewDeviceData DeviceData = (MXviewDeviceData)httpClt.DevicesTable.get(set[i].getKey().toString());
            DeviceItemList.add(new MarkableDeviceModelItem(DeviceData.DeviceId,DeviceData.getIpAddr(),DeviceData.getModelName(),DeviceData.Device_Group));
       
       }
    }
    
       /**
        * Returns a new list model that holds the same item objects as DeviceItemList, not copies.
        * A null GroupID keeps all items; otherwise only items whose GroupID equals it are kept.
        * For example, items in groups A, B and A filtered by "A" give a model of the first and
        * third items.
        */
       private DefaultListModel CreateDeviceModel(String GroupID)
    {
        DefaultListModel DeviceModel = new DefaultListModel();
        
        for(int i=0; i<DeviceItemList.size(); i++)
        {
            if (GroupID!=null) {
                if( ((MarkableDeviceModelItem)DeviceItemList.get(i)).GroupID.equals(GroupID) )
                    DeviceModel.addElement((MarkableDeviceModelItem)DeviceItemList.get(i));
            } else
                DeviceModel.addElement((MarkableDeviceModelItem)DeviceItemList.get(i));
        }
        
        return DeviceModel;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        BaseTabbedPane = new javax.swing.JTabbedPane();
        Step1Panel = new javax.swing.JPanel();
        jSeparator2 = new javax.swing.JSeparator();
        CancelButton1 = new javax.swing.JButton();
        NextButton = new javax.swing.JButton();
        FolderInfoLabel = new javax.swing.JLabel();
        FolderTextField = new javax.swing.JTextField();
        BrowseButton = new javax.swing.JButton();
        Step2Panel = new javax.swing.JPanel();
        GroupComboBox = new javax.swing.JComboBox<>();
        DeviceScrollPane = new javax.swing.JScrollPane();
        DeviceList = new javax.swing.JList<>();
        AddButton = new javax.swing.JButton();
        AddAllButton = new javax.swing.JButton();
        TargetScrollPane = new javax.swing.JScrollPane();
        RemoveAllButton = new javax.swing.JButton();
        RemoveButton = new javax.swing.JButton();
        ExportButton = new javax.swing.JButton();
        CancelButton2 = new javax.swing.JButton();
        GroupLabel = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        BackButton = new javax.swing.JButton();

        // Closing the window disposes the dialog, the same as both Cancel buttons.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // Disabling a JPanel does not disable the components inside it, so the folder field and
        // buttons on this tab stay usable.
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
        FolderInfoLabel.setText("Please select a folder to save configuration files");

        FolderTextField.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N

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
                        .addComponent(FolderTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 377, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(BrowseButton, javax.swing.GroupLayout.PREFERRED_SIZE, 95, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(88, Short.MAX_VALUE))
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
                    .addComponent(FolderTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(BrowseButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 527, Short.MAX_VALUE)
                .addComponent(jSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(Step1PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(CancelButton1)
                    .addComponent(NextButton))
                .addContainerGap())
        );

        // Tab index 0 is the folder step. NextButton and BackButton switch between index 0 and
        // index 1 by number, so the order of these addTab calls must stay as it is.
        BaseTabbedPane.addTab(MainUI.StringTable[74][29], Step1Panel);

        Step2Panel.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N

        GroupComboBox.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        GroupComboBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                GroupComboBoxItemStateChanged(evt);
            }
        });

        DeviceScrollPane.setBorder(javax.swing.BorderFactory.createTitledBorder(null, MainUI.StringTable[74][12], javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 12))); // NOI18N

        DeviceList.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        DeviceScrollPane.setViewportView(DeviceList);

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

        ExportButton.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        ExportButton.setText("Export");
        ExportButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ExportButtonActionPerformed(evt);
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
            .addGroup(Step2PanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(Step2PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(Step2PanelLayout.createSequentialGroup()
                        .addGroup(Step2PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, Step2PanelLayout.createSequentialGroup()
                                .addComponent(AddButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(AddAllButton, javax.swing.GroupLayout.PREFERRED_SIZE, 152, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(DeviceScrollPane, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, Step2PanelLayout.createSequentialGroup()
                                .addComponent(GroupLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 49, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(GroupComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 269, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, Step2PanelLayout.createSequentialGroup()
                                .addComponent(RemoveButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(RemoveAllButton, javax.swing.GroupLayout.PREFERRED_SIZE, 147, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(TargetScrollPane, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 568, Short.MAX_VALUE))
                        .addGap(6, 6, 6))
                    .addGroup(Step2PanelLayout.createSequentialGroup()
                        .addComponent(BackButton, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(ExportButton, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(CancelButton2, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
            .addComponent(jSeparator1, javax.swing.GroupLayout.Alignment.TRAILING)
        );

        // Gives the four add and remove buttons one common width, and gives Cancel and Export
        // another.
        Step2PanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {AddAllButton, AddButton, RemoveAllButton, RemoveButton});

        Step2PanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {CancelButton2, ExportButton});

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
                .addComponent(TargetScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 233, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(Step2PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(RemoveAllButton, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(RemoveButton))
                .addGap(18, 18, 18)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(Step2PanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(CancelButton2)
                    .addComponent(ExportButton)
                    .addComponent(BackButton))
                .addContainerGap())
        );

        Step2PanelLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {GroupComboBox, GroupLabel});

        // Tab index 1 is the device selection step.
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
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(BaseTabbedPane, javax.swing.GroupLayout.PREFERRED_SIZE, 695, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Sizes the dialog to the preferred sizes set above, including the fixed tab pane height.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Adds the selected devices to the target table. Items that are already marked are skipped, so
     * pressing Add twice or re-adding after a group switch does not create duplicate rows. Each
     * device is looked up in DevicesTable by the item's DeviceID to get the IP and model name for
     * the row.
     */
    private void AddButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_AddButtonActionPerformed
        Object ItemArray[] = DeviceList.getSelectedValues();
        int i;
        MXviewDeviceData DeviceData;
        for(i=0; i<ItemArray.length; i++)
        {
            // The mark lives on the shared item object, so it stays in effect when the group
            // filter later rebuilds DeviceList with a new model.
            if( !((MarkableDeviceModelItem)ItemArray[i]).isMarked())
            {
                DeviceData = (MXviewDeviceData)httpClt.DevicesTable.get(((MarkableDeviceModelItem)ItemArray[i]).DeviceID);
                if(DeviceData != null)
                    TargetDeviceModel.addRow(new Object[] { DeviceData.getIpAddr(), DeviceData.getModelName() });
                ((MarkableDeviceModelItem)ItemArray[i]).setMark(true);
            }
        }
        
        // Clears the selection so a repeated Add press does nothing until the user selects again.
        DeviceList.clearSelection();
        TargetDeviceTable.repaint();
    }//GEN-LAST:event_AddButtonActionPerformed

    /**
     * Closes the dialog without exporting. Marks and rows are discarded with it.
     */
    private void CancelButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_CancelButton2ActionPerformed
        this.dispose();
    }//GEN-LAST:event_CancelButton2ActionPerformed

    /**
     * Rebuilds DeviceList from DeviceItemList for the chosen group name. A selection change fires
     * both a deselect and a select event, so the list is rebuilt twice, which gives the same
     * result.
     */
    private void GroupComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_GroupComboBoxItemStateChanged
        if(InitialFinished==false)
            return;
        
        // Looks up the group by its display name. When the lookup yields null, the list falls back
        // to every device.
        MXviewGroupData group = httpClt.GroupTable.getGroupDatabyName(GroupComboBox.getSelectedItem().toString());
        if(group != null)
            DeviceList.setModel(CreateDeviceModel(group.Group_ID));
        else
            DeviceList.setModel(CreateDeviceModel(null));
    }//GEN-LAST:event_GroupComboBoxItemStateChanged

    /**
     * Adds every unmarked item currently listed, which means only the devices of the selected
     * group, or all devices when no group matches. It follows the same skip and mark rules as
     * AddButtonActionPerformed.
     */
    private void AddAllButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_AddAllButtonActionPerformed
        MarkableDeviceModelItem DeviceItem;
        MXviewDeviceData DeviceData;
        // The size is read once. This is valid because the loop only changes marks and table rows,
        // not DeviceList's model.
        int i, size = DeviceList.getModel().getSize();
        for(i=0; i<size; i++)
        {
            if( !((MarkableDeviceModelItem)DeviceList.getModel().getElementAt(i)).isMarked())
            {
                DeviceItem = (MarkableDeviceModelItem)DeviceList.getModel().getElementAt(i);
                DeviceData = (MXviewDeviceData)httpClt.DevicesTable.get(DeviceItem.DeviceID);
                if(DeviceData != null)
                    TargetDeviceModel.addRow(new Object[] { DeviceData.getIpAddr(), DeviceData.getModelName() });

                ((MarkableDeviceModelItem)DeviceList.getModel().getElementAt(i)).setMark(true);
            }
        }
    }//GEN-LAST:event_AddAllButtonActionPerformed

    /**
     * Removes the selected target rows and unmarks their devices so they can be added again.
     * Unmarking happens first, while the selected rows and their IP values still exist in the
     * model.
     */
    private void RemoveButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_RemoveButtonActionPerformed
        int rows[], j, i;
        // Maps the selected view rows of the sortable table to row indexes in TargetDeviceModel.
        // Without this step, a sorted view would unmark and remove the wrong devices.
        rows = TableModelWrapperUtils.getActualRowsAt(TargetDeviceTable.getModel(), TargetDeviceTable.getSelectedRows(),true);
        for (j=0; j<rows.length; j++) 
        {
            for(i=0; i<this.DeviceItemList.size(); i++)    
            {
                MarkableDeviceModelItem item = (MarkableDeviceModelItem)this.DeviceItemList.get(i);
                // Matches by IP text from column 0. The loop does not stop at the first match, so
                // every item with that IP is unmarked.
                if( item.IP.equals(TargetDeviceModel.getValueAt(rows[j], 0).toString()) )
                    item.setMark(false);
            }
        }
        
        rows = TableModelWrapperUtils.getActualRowsAt(TargetDeviceTable.getModel(), TargetDeviceTable.getSelectedRows(),true);
        // Removes from the last array entry back to the first. For ascending indexes this keeps
        // the later indexes valid. For example, with rows {1, 3}, removing 3 and then 1 is
        // correct, while removing 1 first would shift old row 3 to row 2.
        for (i = rows.length - 1; i >= 0; i--) {
            int row = rows[i];
            TargetDeviceModel.removeRow(row);
        }
        
        // Clears the selection because the removed rows' selection no longer refers to existing
        // rows.
        TargetDeviceTable.clearSelection();
    }//GEN-LAST:event_RemoveButtonActionPerformed

    /**
     * Empties the table one row at a time, then unmarks every item in DeviceItemList, including
     * devices of groups not currently shown. Afterwards the export list is empty.
     */
    private void RemoveAllButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_RemoveAllButtonActionPerformed
        while( TargetDeviceModel.getRowCount() > 0)
            TargetDeviceModel.removeRow(0);
        
        for(int i=0; i<this.DeviceItemList.size(); i++)    
            ((MarkableDeviceModelItem)this.DeviceItemList.get(i)).setMark(false);
    }//GEN-LAST:event_RemoveAllButtonActionPerformed

    /**
     * Lets the user pick a folder. Only an approved choice overwrites FolderTextField, so Cancel
     * or an error keeps any path already typed or chosen.
     */
    private void BrowseButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_BrowseButtonActionPerformed
        JFileChooser fc;
        fc = new JFileChooser();  
        fc.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY); 
        int returnValue = fc.showSaveDialog(null);  
  
        switch(returnValue){  
            case JFileChooser.APPROVE_OPTION:  
                FolderTextField.setText( fc.getSelectedFile().getAbsolutePath() );
                break;  
        }
    }//GEN-LAST:event_BrowseButtonActionPerformed

    /**
     * Moves to the device step without checking the folder. That check happens only at export.
     */
    private void NextButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_NextButtonActionPerformed
        BaseTabbedPane.setSelectedIndex(1);
    }//GEN-LAST:event_NextButtonActionPerformed

    private void BackButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_BackButtonActionPerformed
        BaseTabbedPane.setSelectedIndex(0);
    }//GEN-LAST:event_BackButtonActionPerformed

    private void CancelButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_CancelButton1ActionPerformed
        this.dispose();
    }//GEN-LAST:event_CancelButton1ActionPerformed

    /**
     * Checks, in order, that a folder text is present and that at least one device is marked. It
     * shows one message and returns false at the first failure, so if both are missing only the
     * folder message appears. It checks only that the folder text is not empty, not whether the
     * folder exists.
     */
    private boolean isSourceEnough(ArrayList DeviceIDList)
    {
        if(FolderTextField.getText().isEmpty())
        {
            JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[74][34], "", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        
        if(DeviceIDList.isEmpty()) {
        	JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[74][31], "", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        return true;
    }
    
    /**
     * Collects the IDs of all marked items in DeviceItemList order, across all groups. For
     * example, with three items where the first and third are marked, the list holds those two IDs
     * in that order.
     */
    private void ExportButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ExportButtonActionPerformed
        ArrayList DeviceIDList = new ArrayList();
        for(int i=0; i<DeviceItemList.size(); i++)
        {    
            if( ((MarkableDeviceModelItem)DeviceItemList.get(i)).isMarked() )
                DeviceIDList.add( ((MarkableDeviceModelItem)DeviceItemList.get(i)).DeviceID );
                
        }
         if (!isSourceEnough(DeviceIDList))
            return;
        Frame []frames = Frame.getFrames();
        // The progress dialog is created non-modal, so setVisible below returns at once and
        // StartProcess runs right after it. Its other arguments are the ID list and the folder
        // path text as typed.
        BatchProgressDlg ExecuteBatchExportDlg = new BatchProgressDlg(frames[0],false,MainUI,DeviceIDList,0,FolderTextField.getText());
        
        
        Image iconfImg = MainUI.getIconImg();
        ExecuteBatchExportDlg.setIconImage(iconfImg);
        ExecuteBatchExportDlg.setAlwaysOnTop(true);
        ExecuteBatchExportDlg.setResizable(false);
        ExecuteBatchExportDlg.setLocationRelativeTo(null);
        ExecuteBatchExportDlg.setVisible(true);
        ExecuteBatchExportDlg.StartProcess();
        
        // Disposes this wizard once the batch has been started. The progress dialog has its own
        // frame parent and is not owned by this dialog.
        this.dispose();
    }//GEN-LAST:event_ExportButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton AddAllButton;
    private javax.swing.JButton AddButton;
    private javax.swing.JButton BackButton;
    private javax.swing.JTabbedPane BaseTabbedPane;
    private javax.swing.JButton BrowseButton;
    private javax.swing.JButton CancelButton1;
    private javax.swing.JButton CancelButton2;
    /**
     * Holds MarkableDeviceModelItem objects through models built by CreateDeviceModel. Its
     * selection allows several intervals.
     */
    private javax.swing.JList DeviceList;
    private javax.swing.JScrollPane DeviceScrollPane;
    private javax.swing.JButton ExportButton;
    private javax.swing.JLabel FolderInfoLabel;
    /**
     * Filled by BrowseButton or by typing. Its text is passed unchanged as the export folder.
     */
    private javax.swing.JTextField FolderTextField;
    /**
     * Holds a blank first entry followed by group names. The listener resolves the selected name
     * back to a group ID.
     */
    private javax.swing.JComboBox<String> GroupComboBox;
    private javax.swing.JLabel GroupLabel;
    private javax.swing.JButton NextButton;
    private javax.swing.JButton RemoveAllButton;
    private javax.swing.JButton RemoveButton;
    private javax.swing.JPanel Step1Panel;
    private javax.swing.JPanel Step2Panel;
    private javax.swing.JScrollPane TargetScrollPane;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    // End of variables declaration//GEN-END:variables
}
