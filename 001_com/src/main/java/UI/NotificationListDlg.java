/*
 * Dialog that either creates one notification or edits the notifications selected in the parent
 * NotificationDialg table, then sends the result through the shared HttpClient held by MxViewUI.
 * The constructor first builds the widgets, then fills the action check-box list, then loads the
 * event types, and in update mode copies the stored values of the selected row into the fields.
 * The check-box selection listener keeps ActionIDList and ShowActionName current. The OK handler
 * reads those two strings and either calls UpdateNofification and edits the parent's table cells,
 * or calls SetNotification and asks the parent to rebuild its table. Throughout, the selected
 * table row index is used directly as an index into httpClt.NotificationDataList, so the table
 * order must match the list order.
 */
package UI;

import RaldeVel.ActionDetail;
import RaldeVel.NotificationDetail;

import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.utility.stringClipper;

import java.awt.BorderLayout;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NotificationListDlg extends javax.swing.JDialog {
    HttpClient httpClt;
    /**
     * Semicolon-delimited action IDs sent to the server. It stays empty until the selection
     * listener first runs, and from then on it starts with ";", so IDs 7 and 9 give ";7;9;".
     */
    String ActionIDList="";
    /**
     * Action names shown in column 4 of the parent table, each followed by ";", for example
     * "Mail;Beep;".
     */
    String ShowActionName="";
    /**
     * Must be non-null even when creating, because the constructor reads ParentDlg.jideAlarmList
     * before it tests updateMode.
     */
    NotificationDialg ParentDlg = null;
    /**
     * Chooses the pre-fill in the constructor and initCheckBoxList, and the update or create path
     * in the OK handler.
     */
    boolean UpdateMode = false;
    MxViewUI MainUI = MxViewUI.getInstance();
    
    /**
     * Built in the constructor rather than in initComponents and given no layout slot of its own;
     * it only appears when the group radio handler swaps it into SourcePanel.
     */
    javax.swing.JComboBox GroupComboBox;

    /**
     * The order matters: initComponents must create chkBoxActionList and jbtnOK before
     * initCheckBoxList uses them, and the event type model must be loaded before the update block
     * searches it.
     */
    public NotificationListDlg(java.awt.Frame parent,boolean modal,NotificationDialg parentWind,boolean updateMode) {
        super(parent,modal);
        httpClt = MainUI.httpClt;
        ParentDlg = parentWind;
        UpdateMode = updateMode;
        initComponents();
        initCheckBoxList();
        // Runs after initCheckBoxList because pre-checking stored actions can enable OK through
        // the listener. Create mode therefore starts disabled until an action is checked, and
        // update mode re-enables it further down.
        jbtnOK.setEnabled(false);

        //set Font for this dialog
        jlblName.setFont(MainUI.DefaultFont);
        jlblNotification.setFont(MainUI.DefaultFont);
        jlblTitle1.setFont(MainUI.DefaultFont);
        jlblTitle2.setFont(MainUI.DefaultFont);
        jlblTitle6.setFont(MainUI.DefaultFont);

        jbtnOK.setFont(MainUI.DefaultFont);
        jbtnCancel.setFont(MainUI.DefaultFont);

        //Initial String
        jlblName.setText(MainUI.StringTable[62][5]);
        jlblNotification.setText(MainUI.StringTable[33][0]);
        jlblTitle1.setText(MainUI.StringTable[32][3]);
        jlblTitle2.setText(MainUI.StringTable[33][2]);
        jlblTitle6.setText(MainUI.StringTable[33][6]);
        jbtnOK.setText(MainUI.StringTable[39][6]);
        jbtnCancel.setText(MainUI.StringTable[39][7]);
        setTitle(MainUI.StringTable[5][1]);
        //Set Icon
        java.awt.Image iconfImg = MainUI.getIconImg();
        setIconImage(iconfImg);
        //Load the event types
        jcbEventType.setModel(createEventTypeModel());

                    ///   UPDATERMODE
            if((ParentDlg.jideAlarmList.getSelectedRow()!=-1)&&updateMode)
            {
                txtNotification.setText(((NotificationDetail)httpClt.NotificationDataList.get(ParentDlg.jideAlarmList.getSelectedRow())).Name);
                // split the stored source IP into its four octets
                String[] FirstIPData = new String[4];
                // An empty or null Source, or one without dots such as a group ID, leaves the IP
                // field blank instead of splitting it.
                if(((NotificationDetail)httpClt.NotificationDataList.get(ParentDlg.jideAlarmList.getSelectedRow())).Source!=null&&!((NotificationDetail)httpClt.NotificationDataList.get(parentWind.jideAlarmList.getSelectedRow())).Source.isEmpty()
                    &&((NotificationDetail)httpClt.NotificationDataList.get(ParentDlg.jideAlarmList.getSelectedRow())).Source.indexOf('.')!=-1)
                {
                    String  s= ((NotificationDetail)httpClt.NotificationDataList.get(ParentDlg.jideAlarmList.getSelectedRow())).Source;

                    FirstIPData[0]=String.copyValueOf( ((NotificationDetail)httpClt.NotificationDataList.get(parentWind.jideAlarmList.getSelectedRow())).Source.toCharArray(),0,
                        ((NotificationDetail)httpClt.NotificationDataList.get(parentWind.jideAlarmList.getSelectedRow())).Source.indexOf('.'));

                    String subtempString= ((NotificationDetail)httpClt.NotificationDataList.get(ParentDlg.jideAlarmList.getSelectedRow())).Source.substring(
                        ((NotificationDetail)httpClt.NotificationDataList.get(parentWind.jideAlarmList.getSelectedRow())).Source.indexOf('.')+1);

                    FirstIPData[1]=String.copyValueOf(subtempString.toCharArray(),0,subtempString.indexOf('.'));
                    subtempString=subtempString.substring(subtempString.indexOf('.')+1);

                    FirstIPData[2]=String.copyValueOf(subtempString.toCharArray(),0,subtempString.indexOf('.'));
                    subtempString=subtempString.substring(subtempString.indexOf('.')+1);

                    FirstIPData[3]=String.copyValueOf(subtempString.toCharArray(),0,subtempString.length());
                    jTxtSource.setRawText(FirstIPData);
                }

                // Stored Type is a decimal string parsed with Long.parseLong, so it must hold only
                // digits, or a NumberFormatException is thrown. "65537" matches 0x10001. There is
                // no break, so the last match wins, and if nothing matches the combo stays on its
                // default index 0.
                for(int i=0;i< jcbEventType.getModel().getSize();i++){
                    EventTypeNode node=(EventTypeNode) jcbEventType.getModel().getElementAt(i);
                    if(node.getEventType()==Long.parseLong(((NotificationDetail)httpClt.NotificationDataList.get(ParentDlg.jideAlarmList.getSelectedRow())).Type))
                    {
                        jcbEventType.setSelectedIndex(i);
                    }
                }

                // With several rows selected, only the action list stays editable. This mirrors
                // the OK handler's multi-row branch, which sends an empty name, type 0 and an
                // empty source for each row.
                if(ParentDlg.jideAlarmList.getSelectedRowCount()>1){
                    txtNotification.setText("");
                    txtNotification.setEnabled(false);

                    jcbEventType.setSelectedIndex(0);
                    jcbEventType.setEnabled(false);
                    
                    RadioButton_Group.setSelected(false);
                    RadioButton_IP.setSelected(false);
                    
                    RadioButton_Group.setEnabled(false);
                    RadioButton_IP.setEnabled(false);
                    
                    jTxtSource.setEnabled(false);
                    jTxtSource.setText("");
                }
                // In update mode the group radio is always disabled, so an edited source can only
                // be entered as an IP.
                RadioButton_Group.setEnabled(false);
                // Update mode allows OK even with no action checked, because the listener only
                // disables it after a selection change.
                jbtnOK.setEnabled(true);
            }



        DefaultComboBoxModel ActionListModel=new DefaultComboBoxModel();
        String AddString="";
        for(int i=0;i<MainUI.httpClt.talActionNum;i++)    {
            AddString = ((ActionDetail)MainUI.httpClt.ActionDatalist.get(i)).Name;
            ActionListModel.addElement(AddString);
        }

        GroupComboBox=new javax.swing.JComboBox();
        // The array is sized from GroupTable.size() and filled in the enumeration order of its
        // keys, so names are not sorted. Each name is later mapped back to its group by
        // getGroupDatabyName.
        String[] GroupModel=new String[httpClt.GroupTable.size()];
        int i=0;
        MXviewGroupData GroupData=null;
        Enumeration groupEnum = httpClt.GroupTable.keys();
        while(groupEnum.hasMoreElements())
        {
            GroupData=httpClt.GroupTable.get(groupEnum.nextElement().toString());
            GroupModel[i++]=GroupData.Group_Name;
        }

        GroupComboBox.setModel(new DefaultComboBoxModel(GroupModel));

         // IP is the default source, matching initComponents, which places jTxtSource in
         // SourcePanel. The buttons share no ButtonGroup, so their handlers keep them exclusive by
         // hand.
         RadioButton_IP.setSelected(true);
         RadioButton_Group.setSelected(false);  
         
        // The dialog must be focusable to receive the key events handled by the DialogKeyAdapter
        // added next.
        setFocusable(true);
        //add keyboard listener
        addKeyListener(new DialogKeyAdapter(this));
        
    }

    /**
     * Pairs a display string with a numeric event code. toString returns the description so the
     * combo shows text, while getEventType supplies the code sent in requests and matched against
     * stored Type.
     */
    class EventTypeNode {
        private String Description;
        private long EventType;

        EventTypeNode(String Description, long EventType)  {
            this.Description =Description;
            this.EventType = EventType;
        }
        public long getEventType()  {
          return EventType;
        }


        public String toString()
        {
            return Description;
        }
    }

    /**
     * Builds a fixed list of 21 entries whose order sets the combo indices; index 0 is the
     * fallback used when several rows are edited. Codes above 0x7FFFFFFF carry an L suffix so they
     * stay positive longs: without it 0x80010001 would be the int -2147418111, while as written it
     * is 2147549185.
     */
    private DefaultComboBoxModel createEventTypeModel()
    {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        model.addElement(new EventTypeNode(MainUI.StringTable[49][0], 0x10001));
        model.addElement(new EventTypeNode(MainUI.StringTable[49][22], 0x80010001L));
        model.addElement(new EventTypeNode(MainUI.StringTable[49][1], 0x10007));
        model.addElement(new EventTypeNode(MainUI.StringTable[49][23], 0x80010007L));
        model.addElement(new EventTypeNode(MainUI.StringTable[49][2], 0x10006));
        model.addElement(new EventTypeNode(MainUI.StringTable[49][3], 0x80010006L));
        model.addElement(new EventTypeNode(MainUI.StringTable[49][4], 0x20001));
        model.addElement(new EventTypeNode(MainUI.StringTable[49][16], 0x1000e));
        model.addElement(new EventTypeNode(MainUI.StringTable[49][15], 0x8001000eL));
        model.addElement(new EventTypeNode(MainUI.StringTable[49][6], 0x20005));
        model.addElement(new EventTypeNode(MainUI.StringTable[49][7], 0x20006));
        model.addElement(new EventTypeNode(MainUI.StringTable[49][10], 0x20007));
        model.addElement(new EventTypeNode(MainUI.StringTable[49][11], 0x20008));
        model.addElement(new EventTypeNode(MainUI.StringTable[49][8], 0x20009));
        model.addElement(new EventTypeNode(MainUI.StringTable[49][12], 0x2000a));
        model.addElement(new EventTypeNode(MainUI.StringTable[49][13], 0x1000d));
        model.addElement(new EventTypeNode(MainUI.StringTable[49][17], 0x10100));
        model.addElement(new EventTypeNode(MainUI.StringTable[49][18], 0x80010100L));
        model.addElement(new EventTypeNode(MainUI.StringTable[91][1], 0x10010));
        model.addElement(new EventTypeNode(MainUI.StringTable[91][2], 0x10011));
        model.addElement(new EventTypeNode(MainUI.StringTable[91][3], 0x10012));
        return model;
    }

    /**
     * Fills the check-box list with action names in ActionDatalist order, so check index k is
     * ActionDatalist index k; both the listener and the pre-check rely on this. In update mode it
     * also works out which actions of the first selected notification to pre-check.
     */
    private void initCheckBoxList() {

         DefaultListModel model = new DefaultListModel();
         int selectedCount=0;
         for (int i=0;i<MainUI.httpClt.talActionNum;i++)
         {   String s = ((ActionDetail)MainUI.httpClt.ActionDatalist.get(i)).Name;
    
            model.addElement(s);
         }

       //if updateMode, we must check selected
       int[] selectedIndex= new int[MainUI.httpClt.talActionNum] ;
       for(int i=0;i<MainUI.httpClt.talActionNum;i++)
           selectedIndex[i]=-1;
      
       if(UpdateMode && ParentDlg.jideAlarmList.getSelectedRow()>=0)
       {
           // For each stored action ID, every action is scanned and compared case-insensitively.
           // For example, stored ["a2"] against action IDs ["A1","A2"] yields selectedIndex
           // [1,-1].
           for (int j=0;j<((NotificationDetail)MainUI.httpClt.NotificationDataList.get(ParentDlg.jideAlarmList.getSelectedRow())).ActionIDCount;j++)
           {
               for (int k=0;k<MainUI.httpClt.talActionNum;k++)
               {
                   String s= ((ActionDetail)MainUI.httpClt.ActionDatalist.get(k)).ID;
                   if (s.equalsIgnoreCase((String)((NotificationDetail)MainUI.httpClt.NotificationDataList.get(ParentDlg.jideAlarmList.getSelectedRow())).ActionID.get(j)))
                   {
                       selectedIndex[selectedCount]=k;
                       System.out.println("selectCount="+selectedCount+"selectedIndex[selectedCont]="+k);
                       selectedCount++;
                   }
               }

             }

        }


        // The model must be in place before the listener is attached and before indices are
        // pre-checked.
        chkBoxActionList.setModel(model);
        chkBoxActionList.setCheckBoxEnabled(true);

       // Starts from an empty check state so only the indices applied at the end are checked.
       chkBoxActionList.clearCheckBoxListSelection();
       int[] selected = chkBoxActionList.getCheckBoxListSelectedIndices();
       for (int i = 0; i < selected.length; i++)
       {
            int selectedValue = selected[i];
       }

       // Each final change (adjusting events are ignored) rebuilds both strings from scratch in
       // index order. For example, checked indices 0 and 2 with IDs "7" and "9" give ActionIDList
       // ";7;9;".
       chkBoxActionList.getCheckBoxListSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    ActionIDList=";";
                    ShowActionName="";

                    int[] selected = chkBoxActionList.getCheckBoxListSelectedIndices();

                    // OK is enabled only while at least one action is checked.
                    if(selected.length>0)
                          jbtnOK.setEnabled(true);
                    else
                        jbtnOK.setEnabled(false);

                   for (int i = 0; i < selected.length; i++) {
                       int select = selected[i];
                       ActionIDList=ActionIDList + ((ActionDetail)MainUI.httpClt.ActionDatalist.get(select)).ID + ";";
                       ShowActionName=ShowActionName+  ((ActionDetail)MainUI.httpClt.ActionDatalist.get(select)).Name+";";
                    }
                }
            }
        });

       // Applied after the listener is attached so that any selection event it raises fills
       // ActionIDList and ShowActionName from the stored actions.
       chkBoxActionList.setCheckBoxListSelectedIndices(selectedIndex);
    }



    /**
     * Creates every widget and wires its handlers, then lays them out with GroupLayout. The
     * English texts and fonts set here are placeholders that the constructor replaces from
     * MainUI.StringTable and MainUI.DefaultFont, except the two radio labels, which are set from
     * the table directly.
     */
    private void initComponents() {

        jlblNotification = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        jlblTitle1 = new javax.swing.JLabel();
        jlblTitle2 = new javax.swing.JLabel();
        jlblTitle6 = new javax.swing.JLabel();
        jcbEventType = new javax.swing.JComboBox();
        jbtnOK = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        chkBoxActionList = new com.jidesoft.swing.CheckBoxList();
        jbtnCancel = new javax.swing.JButton();
        jlblName = new javax.swing.JLabel();
        txtNotification = new javax.swing.JTextField();
        RadioButton_IP= new javax.swing.JRadioButton();
        RadioButton_Group=new javax.swing.JRadioButton();
        SourcePanel=new javax.swing.JPanel();
        jTxtSource =new com.jidesoft.field.IPTextField();
        

        // Closing the window disposes it like Cancel, so no request is sent.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        jlblNotification.setText("Notification");

        jlblTitle1.setFont(new java.awt.Font("Dialog", 0, 12));
        jlblTitle1.setText("Action Type");

        jlblTitle2.setFont(new java.awt.Font("Arial", 0, 12));
        jlblTitle2.setText("Source");

        jlblTitle6.setFont(new java.awt.Font("Arial", 0, 12));
        jlblTitle6.setText("Action");

        jcbEventType.setFont(new java.awt.Font("Dialog", 0, 12));

        jbtnOK.setFont(new java.awt.Font("Arial", 0, 12));
        jbtnOK.setText("OK");
        jbtnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnOKActionPerformed(evt);
            }
        });

        // Style 3 is Font.BOLD plus Font.ITALIC.
        chkBoxActionList.setFont(new java.awt.Font("Dialog", 3, 12));
        jScrollPane1.setViewportView(chkBoxActionList);

        jbtnCancel.setText("Cancel");
        jbtnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnCancelActionPerformed(evt);
            }
        });

        jlblName.setFont(new java.awt.Font("Dialog", 0, 12));
        jlblName.setText("Notification Name");

        txtNotification.setFont(new java.awt.Font("Dialog", 0, 12));
        txtNotification.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtNotificationKeyReleased(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtNotificationKeyTyped(evt);
            }
        });


        RadioButton_IP.setText(MainUI.StringTable[11][72]);
        RadioButton_IP.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                RadioButton_IPActionPerformed(evt);
            }
        });

        RadioButton_Group.setText(MainUI.StringTable[11][73]);
        RadioButton_Group.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                RadioButton_GroupActionPerformed(evt);
            }
        });

        // BorderLayout.CENTER holds exactly one source editor at a time, either jTxtSource or
        // GroupComboBox. The radio handlers swap the editor inside this panel so the surrounding
        // GroupLayout slot stays unchanged.
        SourcePanel.setLayout(new BorderLayout());
        jTxtSource.setFont(new java.awt.Font("Dialog", 0, 12));
        SourcePanel.add(jTxtSource,BorderLayout.CENTER);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator1, javax.swing.GroupLayout.DEFAULT_SIZE, 479, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jlblTitle6, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jlblTitle2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jlblTitle1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jlblName, javax.swing.GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE))
                .addGap(4, 4, 4)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 239, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jcbEventType, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(RadioButton_IP)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(RadioButton_Group))
                        
                        .addComponent(SourcePanel, javax.swing.GroupLayout.Alignment.TRAILING,javax.swing.GroupLayout.PREFERRED_SIZE, 239,javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                            .addComponent(jbtnOK, javax.swing.GroupLayout.PREFERRED_SIZE, 103, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                            .addComponent(jbtnCancel, javax.swing.GroupLayout.PREFERRED_SIZE, 85, javax.swing.GroupLayout.PREFERRED_SIZE)))


                    .addComponent(txtNotification, javax.swing.GroupLayout.PREFERRED_SIZE, 322, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(16, 16, 16))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jlblNotification)
                .addGap(198, 198, 198))
        );

        // Gives OK and Cancel the same width.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jbtnCancel, jbtnOK});

        // Gives the source panel, action list, event combo and name field one common width so the
        // input column lines up.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {SourcePanel, jScrollPane1, jcbEventType, txtNotification});

        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jlblNotification, javax.swing.GroupLayout.PREFERRED_SIZE, 18, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jlblName)
                    .addComponent(txtNotification, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jlblTitle1)
                    .addComponent(jcbEventType, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(12, 12, 12)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jlblTitle2)
                    .addComponent(RadioButton_IP)
                    .addComponent(RadioButton_Group))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(SourcePanel, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)

                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jlblTitle6)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 187, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jbtnOK)
                    .addComponent(jbtnCancel))
                .addContainerGap())
        );
        pack();
    }
    /**
     * There are three paths. A single-row update sends every field and then edits columns 0 to 4
     * of that table row in place. A multi-row update sends only the actions for each row and edits
     * column 4. Create mode sends a new notification and makes the parent rebuild its table. In
     * every path the dialog closes afterwards.
     */
    private void jbtnOKActionPerformed(java.awt.event.ActionEvent evt) {
        String NotificationName =txtNotification.getText();

        if(UpdateMode )
        {
            if(ParentDlg.jideAlarmList.getSelectedRowCount()==1)
            {
                httpClt.UpdateNofification(((NotificationDetail)httpClt.NotificationDataList.get(ParentDlg.jideAlarmList.getSelectedRow())).ID,
                         txtNotification.getText(),
                         ((EventTypeNode)jcbEventType.getSelectedItem()).getEventType(),
                         jTxtSource.getText(),
                         ActionIDList,
                         1);

                 // The table is edited cell by cell instead of being reloaded. Column 3 keeps the
                 // stored Component value because this dialog does not edit it.
                 ParentDlg.Alarmmodel.setValueAt(NotificationName,ParentDlg.jideAlarmList.getSelectedRow(),0);
                 ParentDlg.Alarmmodel.setValueAt(jcbEventType.getSelectedItem().toString(),ParentDlg.jideAlarmList.getSelectedRow(),1);
                 ParentDlg.Alarmmodel.setValueAt(jTxtSource.getText(),ParentDlg.jideAlarmList.getSelectedRow(),2);
                 ParentDlg.Alarmmodel.setValueAt(((NotificationDetail)httpClt.NotificationDataList.get(ParentDlg.jideAlarmList.getSelectedRow())).Component,ParentDlg.jideAlarmList.getSelectedRow(),3);
                 ParentDlg.Alarmmodel.setValueAt(ShowActionName,ParentDlg.jideAlarmList.getSelectedRow(),4);
               }
            else
            {
                    // several rows selected: only the action list is updated
                    for(int ItemIndex : ParentDlg.jideAlarmList.getSelectedRows())
                    {
                        // Each selected view row index is used directly as the list index, and the
                        // request is sent per row.
                        NotificationDetail NDData = (NotificationDetail)httpClt.NotificationDataList.get(ItemIndex);
                    
                        httpClt.UpdateNofification(NDData.ID,
                                               "",
                                               0L,
                                               "",
                                               ActionIDList,
                                               1);
                         ParentDlg.Alarmmodel.setValueAt(ShowActionName,ItemIndex,4);
                    }
                }  


        }
        else
        {
             // The source comes from whichever radio is selected. An IP source sends the field
             // text with last argument 0; a group source sends the group's ID with 1.
             if(RadioButton_IP.isSelected()){
                    httpClt.SetNotification(txtNotification.getText(),
                             jTxtSource.getText(),
                             ((EventTypeNode)jcbEventType.getSelectedItem()).getEventType(),
                             ActionIDList,0);
                    ParentDlg.InitNotificationModel();
             }
             else if(RadioButton_Group.isSelected()){
                    MXviewGroupData GroupData = httpClt.GroupTable.getGroupDatabyName(GroupComboBox.getSelectedItem().toString());
                    // If no group matches the chosen name, nothing is sent, yet the dialog still
                    // closes below.
                    if(GroupData != null)
                    {
                        httpClt.SetNotification(txtNotification.getText(),
                                                 GroupData.Group_ID,
                                                 ((EventTypeNode)jcbEventType.getSelectedItem()).getEventType(),
                                                 ActionIDList,1);
                            ParentDlg.InitNotificationModel();
                    }
             } 

        }

        // Reached on every path, so the dialog closes after one OK whether or not a request was
        // sent.
        dispose();
    }
    private void jbtnCancelActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }
    private void txtNotificationKeyTyped(java.awt.event.KeyEvent evt) {
    }

    /**
     * The panel is emptied and refilled with the IP field. validate re-lays out the new child,
     * which add alone does not do, and repaint redraws the panel.
     */
    private void RadioButton_IPActionPerformed(java.awt.event.ActionEvent evt) {
    	
        RadioButton_IP.setSelected(true);
        RadioButton_Group.setSelected(false);

        SourcePanel.removeAll();
        SourcePanel.add(jTxtSource, BorderLayout.CENTER);
        jTxtSource.setEnabled(true);
        SourcePanel.repaint();
        SourcePanel.validate();
    }
    
    /**
     * Swaps the group combo into the panel. The OK handler chooses its path from the radio state,
     * not from the panel's contents.
     */
    private void RadioButton_GroupActionPerformed(java.awt.event.ActionEvent evt) {
    	
        RadioButton_IP.setSelected(false);
        RadioButton_Group.setSelected(true);
        
        SourcePanel.removeAll();
        SourcePanel.add(GroupComboBox, BorderLayout.CENTER);
        SourcePanel.repaint();
        SourcePanel.validate();
    }

    /**
     * Runs on key release so the newly inserted text, including pasted text, is measured. For
     * example, eleven 3-byte characters make 33 bytes, which exceeds 32, so the text is cut at the
     * character index stringClipper returns for 32 bytes.
     */
    private void txtNotificationKeyReleased(java.awt.event.KeyEvent evt) {
        try{
            // limit the name to 32 bytes in UTF-8
            if(txtNotification.getText().getBytes("UTF-8").length>32)
                    txtNotification.setText(txtNotification.getText().substring(0, stringClipper.getCharIndex(txtNotification.getText(),32)));
        }catch(UnsupportedEncodingException UEE){
            // Java requires every platform to support UTF-8, so this catch exists only because
            // getBytes(String) declares the exception.
            System.out.println(UEE);
        } 
    }


    private javax.swing.JComboBox jcbEventType;
    /**
     * setRawText takes the four octet strings, and getText supplies the source string sent in both
     * update and create requests.
     */
    private com.jidesoft.field.IPTextField jTxtSource;
    private javax.swing.JTextField txtNotification;
    private javax.swing.JRadioButton RadioButton_IP;
    private javax.swing.JRadioButton RadioButton_Group;
    private javax.swing.JPanel SourcePanel;

    private javax.swing.JButton jbtnCancel;
    private javax.swing.JButton jbtnOK;
    private javax.swing.JLabel jlblName;
    private javax.swing.JLabel jlblTitle1;
    private javax.swing.JLabel jlblTitle2;

    private javax.swing.JLabel jlblTitle6;
    private javax.swing.JLabel jlblNotification;

    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    /**
     * Check index k corresponds to ActionDatalist entry k, as set up in initCheckBoxList.
     */
    private com.jidesoft.swing.CheckBoxList chkBoxActionList;


}
