/*
 * Shows and edits the server's action and notification lists in a modal dialog with two read-only
 * tables. Each table is filled from lists in the shared HttpClient, which are re-fetched from the
 * server's goform endpoints just before they are read. The buttons open other dialogs
 * (InputDialog, NotificationListDlg, EMailSMSDlg) or send delete requests, and then rebuild the
 * tables. Selected table rows are used directly as indexes into HttpClient's ActionDatalist and
 * NotificationDataList, so each table's row order must follow its list's order.
 */
package UI;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewGETConnection;

import Event.MXviewEvent;

import RaldeVel.NotificationDetail;

import com.jidesoft.grid.JideTable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Dialog holding the action table (jideActionList) and the notification table (jideAlarmList),
 * plus the buttons that manage both.
 */
public class NotificationDialg extends javax.swing.JDialog {

    /**
     * Table models owned by this dialog; InitActionModel and InitNotificationModel clear and
     * refill them from parentClient's lists.
     */
    DefaultTableModel Actionmodel = null,Alarmmodel =null;
    MxViewUI MainUI = null;
    /**
     * Shared connection whose ActionDatalist, NotificationDataList and count fields are the data
     * behind both tables; it is also passed on to InputDialog.
     */
    HttpClient parentClient = null;
    /** Creates new form Notification */
    public NotificationDialg(java.awt.Frame parent, boolean modal,HttpClient connection,MxViewUI parentframe) {
        super(parent, modal);
        parentClient =connection;
        MainUI=parentframe;
        // Cells are never editable, so the tables only display data and every change goes through
        // the buttons and their dialogs.
        Actionmodel = new DefaultTableModel()
        {
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        };

        // Three columns, matching the three values each InitActionModel row holds: action name,
        // type label and type-specific value.
        Actionmodel.addColumn(parentframe.StringTable[23][3]);
        Actionmodel.addColumn(parentframe.StringTable[23][4]);
        Actionmodel.addColumn(parentframe.StringTable[23][5]);

        Alarmmodel = new DefaultTableModel()
        {
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        };

        // Five columns, matching each InitNotificationModel row: name, event description, source,
        // component and the joined action names.
        Alarmmodel.addColumn(parentframe.StringTable[23][6]);
        Alarmmodel.addColumn(parentframe.StringTable[23][7]);
        Alarmmodel.addColumn(parentframe.StringTable[23][8]);
        Alarmmodel.addColumn(parentframe.StringTable[23][9]);
        Alarmmodel.addColumn(parentframe.StringTable[23][11]);
        

        // Creates the widgets, so it must run before the font and text calls below, which would
        // otherwise hit null fields.
        initComponents();
        jlblActionlist.setFont(parentframe.DefaultFont);
        jlblAlarmlist.setFont(parentframe.DefaultFont);

        ActionSetup.setFont(parentframe.DefaultFont);
        jbtnActionModify.setFont(parentframe.DefaultFont);
        jbtnNotificationModify.setFont(parentframe.DefaultFont);
        jbtnOK.setFont(parentframe.DefaultFont);
         jbtnActionAdd.setFont(parentframe.DefaultFont);
        jbtnActionDelete.setFont(parentframe.DefaultFont);
        jbtnNotificationAdd.setFont(parentframe.DefaultFont);
        jbtnNotificationDelete.setFont(parentframe.DefaultFont);
        // These localized strings replace the English placeholder texts set in initComponents.
        jlblActionlist.setText(parentframe.StringTable[32][11]);
        jlblAlarmlist.setText(parentframe.StringTable[32][12]);
        ActionSetup.setText(parentframe.StringTable[32][14]);
        jbtnActionModify.setText(parentframe.StringTable[32][13]);
        jbtnNotificationModify.setText(parentframe.StringTable[32][13]);
        jbtnOK.setText(parentframe.StringTable[17][5]);
        jbtnActionAdd.setText(parentframe.StringTable[32][9]);
        jbtnActionDelete.setText(parentframe.StringTable[32][10]);
        jbtnNotificationAdd.setText(parentframe.StringTable[32][9]);
        jbtnNotificationDelete.setText(parentframe.StringTable[32][10]);
        // The OK button's text is set again here; this later call decides what the button shows.
        jbtnOK.setText(parentframe.StringTable[18][5]);

        jideActionList.getTableHeader().setFont(parentframe.DefaultFont);
        jideAlarmList.getTableHeader().setFont(parentframe.DefaultFont);
        // Replaces the empty placeholder model that initComponents put on each table.
        jideActionList.setModel(Actionmodel);
        jideAlarmList.setModel(Alarmmodel);

        this.setFocusable(true);
        // The dialog itself takes focus so DialogKeyAdapter can receive its key events.
        this.addKeyListener(new DialogKeyAdapter(this));
        
        // Runs last because it fills the models that are now attached to the tables.
        InitModel();
    }
    /**
     * Reloads both tables, actions first and then notifications.
     */
    private void InitModel()
    {
        // Actions come first because InitNotificationModel turns action IDs into names using
        // parentClient.ActionDatalist.
        InitActionModel();
        InitNotificationModel();
    }
    /**
     * Fetches the action list from the server and rebuilds the action table with one row per
     * action of a known type.
     */
    protected void InitActionModel()
    {
        // The loop below reads parentClient's action list straight after this call, so it relies
        // on StartConnection having filled ActionDatalist and talActionNum by the time it returns.
        parentClient.StartConnection(MainUI.Protocol+MainUI.ServerAddr+":" + MainUI.PortNumber +"/goform/action?action=get", HttpClient.CONNECTION_TYPE_ACTION,true);

        // Emptied before refilling so that repeated calls, such as the one after a delete, do not
        // add duplicate rows.
        while (Actionmodel.getRowCount() > 0)
        	Actionmodel.removeRow(Actionmodel.getRowCount() - 1);

        int iActionType = 0;
        for (int j = 0; j < parentClient.talActionNum; j++)
        {            
            // Type is a numeric string; a non-numeric value makes Integer.parseInt throw
            // NumberFormatException and ends the rebuild. Types 0 to 6 pick a label from
            // StringTable row 48 and the field shown in the third column.
            iActionType = Integer.parseInt(parentClient.ActionDatalist.get(j).Type);    //iActionType on the right tabel is used to show type of action
            switch (iActionType)                                    //example: modem, email, etc
            {
                case 0:
                    Actionmodel.addRow(new Object[]{parentClient.ActionDatalist.get(j).Name,MainUI.StringTable[48][2], parentClient.ActionDatalist.get(j).Phone}); // Modem=Telephone cellular             
                    break;
                case 1:
                   Actionmodel.addRow(new Object[]{parentClient.ActionDatalist.get(j).Name,MainUI.StringTable[48][3], parentClient.ActionDatalist.get(j).Email}); //E-mail on the right tabel is used to show type of action
                    break;
                case 2:
                    Actionmodel.addRow(new Object[]{parentClient.ActionDatalist.get(j).Name,MainUI.StringTable[48][4], parentClient.ActionDatalist.get(j).FileName});//Audio on the right tabel is used to show type of action
                    break;
                case 3:
                    Actionmodel.addRow(new Object[]{parentClient.ActionDatalist.get(j).Name,MainUI.StringTable[48][5], parentClient.ActionDatalist.get(j).FileName});//Audio on the right tabel is used to show type of action
                    break;
                case 4:
                    // Types 4 and 5 have no value of their own, so the third column is left blank.
                    Actionmodel.addRow(new Object[]{parentClient.ActionDatalist.get(j).Name,MainUI.StringTable[48][6], ""});//Alarm on the right tabel is used to show type of action
                    break;
                case 5:
                    Actionmodel.addRow(new Object[]{parentClient.ActionDatalist.get(j).Name,MainUI.StringTable[48][8], ""});//DO on the right tabel is used to show type of action
                    break;
                case 6:
                    Actionmodel.addRow(new Object[]{parentClient.ActionDatalist.get(j).Name,MainUI.StringTable[48][11], parentClient.ActionDatalist.get(j).Mobile});
                    break;
                // Unknown types add no row. A row added after such an entry then sits at a
                // different index than its list entry, and other methods use that row index to
                // look up ActionDatalist.
                default:
                    break;
            }
        }
    }
    /**
     * Fetches the notification list and adds exactly one row per entry, so row i always matches
     * NotificationDataList index i.
     */
    protected void InitNotificationModel()
    {
    	 parentClient.StartConnection(MainUI.Protocol+MainUI.ServerAddr+":" + MainUI.PortNumber +"/goform/notification?action=get", HttpClient.CONNECTION_TYPE_NOTIFICATION,true);
    	 while (Alarmmodel.getRowCount() > 0)
    		  Alarmmodel.removeRow(Alarmmodel.getRowCount() - 1);

         // A single event object is reused for every notification; only Type and Description are
         // changed on each pass.
         MXviewEvent event = new MXviewEvent();
         String ActionList="";
         for (int i = 0; i < parentClient.talNofificationNum; i++)
         {
             event.Type =  parentClient.NotificationDataList.get(i).Type;            
             // Reset before each lookup so that a null after getEventDescription means that type
             // has no description, and not a value left over from the previous notification.
             event.Description =null;
             MXviewEvent.getEventDescription(event);
             if (event.Description == null)
             {
                 // Type is parsed as a decimal long, so only the strings "65792" (0x10100) and
                 // "2147549440" (0x80010100) match these fallbacks. Any other unknown type keeps a
                 // null description, and that cell shows empty.
                 if (Long.parseLong(event.Type) == 0x10100L)
                 {
                     event.Description= MainUI.StringTable[49][17];
                 }
                 else if (Long.parseLong(event.Type) == 0x80010100L)
                 {
                     event.Description= MainUI.StringTable[49][18];
                 }
             }

             // Reset for each notification so that action names do not carry over from one row to
             // the next.
             ActionList = "";
             for (int j = 0; j < parentClient.NotificationDataList.get(i).ActionIDCount; j++)
             {                          
                 // resolve each action ID to its action name
                 for (int k = 0 ; k < parentClient.talActionNum; k++)
                 {
                     // IDs are compared without regard to case, and the inner loop stops at the
                     // first match. An ID with no matching action adds nothing. For example, IDs
                     // "a1" and "B2" matching actions named Mail and Siren give "Mail;Siren;",
                     // with a trailing separator.
                     if (parentClient.ActionDatalist.get(k).ID.equalsIgnoreCase(parentClient.NotificationDataList.get(i).ActionID.get(j)))
                     {
                         ActionList += parentClient.ActionDatalist.get(k).Name + ";";
                         break;
                     }
                 }
             }

             Alarmmodel.addRow(new Object[]{parentClient.NotificationDataList.get(i).Name,event.Description, 
                      parentClient.NotificationDataList.get(i).Source,parentClient.NotificationDataList.get(i).Component,
                      ActionList});

       }
       
        
    }
    /**
     * Builds the widgets and the GroupLayout. The fonts and English texts set here are
     * placeholders that the constructor overwrites for the labels and buttons.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jlblActionlist = new javax.swing.JLabel();
        jSeparator2 = new javax.swing.JSeparator();
        jlblAlarmlist = new javax.swing.JLabel();
        jSeparator3 = new javax.swing.JSeparator();
        jScrollPane3 = new javax.swing.JScrollPane();
        jideAlarmList = new JideTable();
        jbtnActionAdd = new javax.swing.JButton();
        jbtnActionModify = new javax.swing.JButton();
        jbtnActionDelete = new javax.swing.JButton();
        jbtnNotificationAdd = new javax.swing.JButton();
        jbtnNotificationModify = new javax.swing.JButton();
        jbtnNotificationDelete = new javax.swing.JButton();
        ActionSetup = new javax.swing.JButton();
        jbtnOK = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        jideActionList = new JideTable();

        // Closing the window frees the dialog, the same as pressing OK.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        jlblActionlist.setFont(new java.awt.Font("Arial", 0, 14));
        jlblActionlist.setText("Action List");

        jlblAlarmlist.setFont(new java.awt.Font("Arial", 0, 14));
        jlblAlarmlist.setText("Notification list");

        jideAlarmList.setFont(new java.awt.Font("Dialog", 0, 12));
        jScrollPane3.setViewportView(jideAlarmList);

        jbtnActionAdd.setText("New");
        jbtnActionAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnActionAddActionPerformed(evt);
            }
        });

        jbtnActionModify.setFont(new java.awt.Font("Arial", 0, 12));
        jbtnActionModify.setText("Modify");
        jbtnActionModify.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnActionModifyActionPerformed(evt);
            }
        });

        jbtnActionDelete.setText("Delete");
        jbtnActionDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnActionDeleteActionPerformed(evt);
            }
        });

        jbtnNotificationAdd.setText("New");
        jbtnNotificationAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnNotificationAddActionPerformed(evt);
            }
        });

        jbtnNotificationModify.setText("Modify");
        jbtnNotificationModify.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnNotificationModifyActionPerformed(evt);
            }
        });

        jbtnNotificationDelete.setText("Delete");
        jbtnNotificationDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnNotificationDeleteActionPerformed(evt);
            }
        });

        ActionSetup.setFont(new java.awt.Font("Arial", 0, 12));
        ActionSetup.setText("Email Server / SMS COM Port");
        ActionSetup.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ActionSetupActionPerformed(evt);
            }
        });

        jbtnOK.setText("OK");
        jbtnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnOKActionPerformed(evt);
            }
        });

        // Empty placeholder model; the constructor replaces it with Actionmodel.
        jideActionList.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        jideActionList.setFont(new java.awt.Font("Dialog", 0, 12));
        jScrollPane2.setViewportView(jideActionList);

        // Places the action table and its button column above the notification table and its
        // buttons, with OK and the setup button in the bottom row.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jSeparator3)
                            .addComponent(jSeparator2, GroupLayout.Alignment.TRAILING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(ActionSetup, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGap(339, 339, 339)
                                .addComponent(jbtnOK, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 580, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jbtnNotificationAdd, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jbtnNotificationModify, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jbtnNotificationDelete, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)))
                            .addComponent(jlblAlarmlist))
                        .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jlblActionlist)
                            .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 580, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jbtnActionDelete, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(jbtnActionModify, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jbtnActionAdd, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap())))))
        );

        // Both scroll panes get the same width, and all buttons except ActionSetup get the same
        // width. GroupLayout gives linked components the largest preferred size among them.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jScrollPane2, jScrollPane3});

        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jbtnActionAdd, jbtnActionDelete, jbtnActionModify, jbtnNotificationAdd, jbtnNotificationDelete, jbtnNotificationModify, jbtnOK});

        // Both table panes have preferred heights (175 and 122); the vertical linkSize further
        // down makes them equal, so each gets 175.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jlblActionlist)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jbtnActionAdd)
                        .addGap(10, 10, 10)
                        .addComponent(jbtnActionModify)
                        .addGap(10, 10, 10)
                        .addComponent(jbtnActionDelete))
                    .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 175, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(jlblAlarmlist, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jbtnNotificationAdd)
                        .addGap(10, 10, 10)
                        .addComponent(jbtnNotificationModify)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jbtnNotificationDelete))
                    .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jbtnOK)
                    .addComponent(ActionSetup))
                .addContainerGap())
        );

        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jbtnActionAdd, jbtnActionDelete, jbtnActionModify, jbtnNotificationAdd, jbtnNotificationDelete, jbtnNotificationModify, jbtnOK});

        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jScrollPane2, jScrollPane3});

        // Sizes the dialog to the layout's preferred size; the dialog cannot be resized
        // afterwards.
        pack();
    }//GEN-END:initComponents

    /**
     * Opens InputDialog in mode 0 on the selected action, passing its ID, name, type and the
     * single value field that belongs to that type.
     */
    private void jbtnActionModifyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnActionModifyActionPerformed
        java.awt.Frame []FramewithWindow = java.awt.Frame.getFrames();
        int selectedIndex = this.jideActionList.getSelectedRow();
        String ActionValue="";
        // With no row selected (-1), nothing happens.
        if(selectedIndex==-1) //no selection
            return;            
        // Same type-to-field mapping as InitActionModel: 0 Phone, 1 Email, 2 and 3 FileName, 6
        // Mobile. Types 4, 5 and unknown types pass an empty value.
        int iType = Integer.parseInt(parentClient.ActionDatalist.get(selectedIndex).Type);
        switch (iType)
        {
            case 0:
                ActionValue = parentClient.ActionDatalist.get(selectedIndex).Phone;
                break;
            case 1:
                ActionValue = parentClient.ActionDatalist.get(selectedIndex).Email;
                break;
            case 2:
                ActionValue = parentClient.ActionDatalist.get(selectedIndex).FileName;
                break;
            case 3:
                ActionValue = parentClient.ActionDatalist.get(selectedIndex).FileName;
                break;
            case 6:
                ActionValue = parentClient.ActionDatalist.get(selectedIndex).Mobile;
                break;
            default:
                break;
        }

        // The first frame from Frame.getFrames() is the owner. The dialog is modal, so this call
        // blocks until it is closed.
        InputDialog MyInputDialog = new InputDialog(FramewithWindow[0], true,parentClient,this,0,
                parentClient.ActionDatalist.get(selectedIndex).ID,
                parentClient.ActionDatalist.get(selectedIndex).Name,
                parentClient.ActionDatalist.get(selectedIndex).Type,
                ActionValue,MainUI);
                        
        MyInputDialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        MyInputDialog.setLocationRelativeTo(null);
        MyInputDialog.pack();
                  
        MyInputDialog.setVisible(true);
    }//GEN-LAST:event_jbtnActionModifyActionPerformed

    /**
     * Re-fetches the notification list, then calls UpdateNofification for each selected row with
     * that notification's ID and blank or zero values for the rest, and reloads both tables.
     */
    private void jbtnNotificationDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnNotificationDeleteActionPerformed
        // This refresh runs before the selection is read. The row indexes still come from the
        // table built earlier, so they point at the right entries only if the server list has not
        // changed order since then.
        parentClient.StartConnection(MainUI.Protocol+MainUI.ServerAddr+":" + MainUI.PortNumber +"/goform/notification?action=get", 
                HttpClient.CONNECTION_TYPE_NOTIFICATION,true);

        int []DeleteRow = jideAlarmList.getSelectedRows();
    
        System.out.println("DeleteRow length=" + DeleteRow.length);
        if (DeleteRow.length==0)//not selected                        
            return;

        // With several rows selected, each ID is sent in turn and the table rows are left for
        // InitModel to rebuild.
        if (DeleteRow.length>1)
        {
            for (int i = 0; i < DeleteRow.length; ++i)
                parentClient.UpdateNofification(parentClient.NotificationDataList.get(DeleteRow[i]).ID,"",0,"","",0);                
            }
        else
        {

            parentClient.UpdateNofification(parentClient.NotificationDataList.get(DeleteRow[0]).ID,"",0,"","",0);
            
            // A single-row delete also removes the row from the model at once, but InitModel
            // rebuilds the table right afterwards in any case.
            Alarmmodel.removeRow(jideAlarmList.getSelectedRow());
        }
        // Rebuilds both tables from fresh server data, so the display follows the server and not
        // the local removal.
        InitModel();
    }//GEN-LAST:event_jbtnNotificationDeleteActionPerformed
    /**
     * Returns the selected action row index, or -1 when none is selected, for code outside this
     * dialog.
     */
    public int getSelectedActionRow()
    {
        return jideActionList.getSelectedRow();
    }
    /**
     * Opens InputDialog in mode 1 with empty ID, name, type and value, the blank form for a new
     * action.
     */
    private void jbtnActionAddActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnActionAddActionPerformed
        java.awt.Frame []FramewithWindow = java.awt.Frame.getFrames();
        InputDialog MyInputDialog = new InputDialog(FramewithWindow[0], true,parentClient,this,1,"","","","",MainUI);
        MyInputDialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        MyInputDialog.setLocationRelativeTo(null);
        MyInputDialog.pack();
        MyInputDialog.setVisible(true);
    }//GEN-LAST:event_jbtnActionAddActionPerformed

    /**
     * Deletes the selected actions with one CGI request per ID. If any of them is still listed in
     * a notification's ActionID, no request is sent at all and a message is shown.
     */
    private void jbtnActionDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnActionDeleteActionPerformed
        int []DeleteRow = jideActionList.getSelectedRows();


        // an action still referenced by a notification must not be deleted
        boolean DoDelete = true;
        // Stops at the first referenced action, so one blocked action cancels the whole batch.
        // With an empty selection DoDelete stays true, no request is sent, and the table is still
        // reloaded.
        for (int i = 0;i < DeleteRow.length; i++)
        {
            for(int n = 0; n < parentClient.NotificationDataList.size(); n++)
            {
                NotificationDetail Notification ;
                Notification = parentClient.NotificationDataList.get(n);
                // The lookup index again relies on table rows matching ActionDatalist order.
                if(Notification.ActionID.contains(parentClient.ActionDatalist.get(DeleteRow[i]).ID))
                {
                     DoDelete=false;                  
                     break;
                }
            }
        
            if(DoDelete ==false)
                break;
        
        }

        if(DoDelete==true)
        {
            MXviewGETConnection Connection = new MXviewGETConnection();
            MXviewCGIVars CGIvars = new MXviewCGIVars();
            CGIvars.setCGIType("action");
            CGIvars.setCGIaction("delete");
            // One connection and one variable set are reused for every request; the type, action
            // and timeout values stay the same for each ID.
            CGIvars.setTimeout(10000);            
        
            for (int i = 0;i < DeleteRow.length; i++)
            {               
                // Cleared on each pass so that every request carries only the current "id" and not
                // the IDs from earlier passes.
                CGIvars.clearCGIvars();
                CGIvars.addCGIvars("id",parentClient.ActionDatalist.get(DeleteRow[i]).ID);                
                Connection.getSuccessResponse(CGIvars);
            }
        
            // Only the action table is reloaded; notifications cannot have changed, because
            // deletion only runs when none of them refer to the selected actions.
            InitActionModel();
        }
        else
        {        
            // Message and title come from StringTable row 49.
            JOptionPane.showMessageDialog(this,MainUI.StringTable[49][19],MainUI.StringTable[49][20],JOptionPane.INFORMATION_MESSAGE);                    
        }         
    }//GEN-LAST:event_jbtnActionDeleteActionPerformed
    /**
     * Refreshes both lists, then opens NotificationListDlg with its last flag false, the same
     * dialog the modify button opens with true.
     */
    private void jbtnNotificationAddActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnNotificationAddActionPerformed
        parentClient.StartConnection(MainUI.Protocol+MainUI.ServerAddr+":" + MainUI.PortNumber +"/goform/action?action=get", HttpClient.CONNECTION_TYPE_ACTION,true);
        parentClient.StartConnection(MainUI.Protocol+MainUI.ServerAddr+":" + MainUI.PortNumber +"/goform/notification?action=get", HttpClient.CONNECTION_TYPE_NOTIFICATION,true);
        // With no actions on the server, a notice is shown and the dialog is not opened.
        if (parentClient.ActionDatalist.size() == 0)
        {
            JOptionPane.showMessageDialog(MxViewUI.getInstance(),MainUI.StringTable[54][23],"",JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        java.awt.Frame []FramewithWindow = java.awt.Frame.getFrames();
        NotificationListDlg NotiDlg =new NotificationListDlg(FramewithWindow[0], true,this,false);
        NotiDlg.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        
        // Clamps the dialog size to the screen and centers it. For example, a 1920x1080 screen and
        // a 600x400 size give the location (660, 340).
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        Dimension frameSize = NotiDlg.getSize();
        if (frameSize.height > screenSize.height)    //try to set frame size
            frameSize.height = screenSize.height;
        if (frameSize.width > screenSize.width)
            frameSize.width = screenSize.width;

        NotiDlg.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        
        // pack() runs after the location is set, so the centering uses the size the dialog had
        // before packing.
        NotiDlg.pack();
        NotiDlg.setVisible(true);
        
        
    }//GEN-LAST:event_jbtnNotificationAddActionPerformed

    /**
     * Loads the available COM ports and the email and SMS preferences through MainUI.httpClt, then
     * opens EMailSMSDlg as a modal dialog.
     */
    private void ActionSetupActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ActionSetupActionPerformed

        java.awt.Frame []FramewithWindow = java.awt.Frame.getFrames();
        // These three calls go through MainUI.httpClt and not through parentClient.
        MainUI.httpClt.GetAvaibleComPort();
        MainUI.httpClt.StartConnection(MainUI.Protocol+MainUI.ServerAddr+":" + MainUI.PortNumber +"/goform/preference?action=email_get", HttpClient.CONNECTION_TYPE_EMAIL,true);
        MainUI.httpClt.StartConnection(MainUI.Protocol+MainUI.ServerAddr+":" + MainUI.PortNumber +"/goform/preference?action=sms_get", HttpClient.CONNECTION_TYPE_SMS,true);
        
        EMailSMSDlg NotiDlg =new EMailSMSDlg(FramewithWindow[0], true);

        NotiDlg.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        NotiDlg.setLocationRelativeTo(null);
        NotiDlg.pack();
        NotiDlg.setVisible(true);        
    }//GEN-LAST:event_ActionSetupActionPerformed

    /**
     * Closes and frees this dialog; the server data already loaded is left as it is.
     */
    private void jbtnOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnOKActionPerformed
       
        this.dispose();
    }//GEN-LAST:event_jbtnOKActionPerformed

    /**
     * With at least one notification row selected, refreshes both lists and opens
     * NotificationListDlg with its last flag true.
     */
    private void jbtnNotificationModifyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jbtnNotificationModifyActionPerformed
        // Nothing happens when no notification row is selected.
        if(jideAlarmList.getSelectedRowCount()==0)
            return;
       
        parentClient.StartConnection(MainUI.Protocol+MainUI.ServerAddr+":" + MainUI.PortNumber +"/goform/action?action=get", HttpClient.CONNECTION_TYPE_ACTION,true);
        parentClient.StartConnection(MainUI.Protocol+MainUI.ServerAddr+":" + MainUI.PortNumber +"/goform/notification?action=get", HttpClient.CONNECTION_TYPE_NOTIFICATION,true);
        java.awt.Frame []FramewithWindow = java.awt.Frame.getFrames();
        NotificationListDlg NotiDlg =new NotificationListDlg(FramewithWindow[0], true,this,true);
        
        NotiDlg.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        Dimension frameSize = NotiDlg.getSize();
        if (frameSize.height > screenSize.height)    //try to set frame size
            frameSize.height = screenSize.height;
        if (frameSize.width > screenSize.width)
            frameSize.width = screenSize.width;

        NotiDlg.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        
        NotiDlg.pack();
        NotiDlg.setVisible(true);
    }//GEN-LAST:event_jbtnNotificationModifyActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton ActionSetup;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JButton jbtnActionAdd;
    private javax.swing.JButton jbtnActionDelete;
    private javax.swing.JButton jbtnActionModify;
    private javax.swing.JButton jbtnNotificationAdd;
    private javax.swing.JButton jbtnNotificationDelete;
    private javax.swing.JButton jbtnNotificationModify;
    private javax.swing.JButton jbtnOK;
    /**
     * Public, so code outside this dialog can reach the tables directly, for example to read their
     * selection.
     */
    public JideTable jideActionList;
    public JideTable jideAlarmList;
    private javax.swing.JLabel jlblActionlist;
    private javax.swing.JLabel jlblAlarmlist;
    // End of variables declaration//GEN-END:variables

}
