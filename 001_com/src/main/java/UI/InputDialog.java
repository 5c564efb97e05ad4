/*
 * Adds or edits one notification action: a name, a notification type picked from seven localized
 * entries, and a contact value whose meaning depends on that type. The constructor builds the
 * widgets, localizes them from MainUI.StringTable and, in edit mode, preloads the row the caller
 * passed in. Changing the type reconfigures the contact label, the browse button and whether the
 * contact field is editable, and the browse button fills the contact from a mobile user chooser or
 * a file chooser. OK validates the input, then either saves a new action or updates both the
 * parent dialog's table model and the matching ActionDetail in parentclient.ActionDatalist before
 * sending the change. The combo box index doubles as the stored type code 0 to 6.
 */
package UI;

import RaldeVel.ActionDetail;

import com.peldara.net.MXview.dialogbox.MobileUserChooser;
import com.peldara.net.MXview.utility.stringClipper;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.UnsupportedEncodingException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

public class InputDialog extends JDialog
{
    /**
     * Supplies the font, the localized strings, the icon and the isLetter check. It must be set
     * before initComponents returns, because the constructor reads it right after that call.
     */
    MxViewUI MainUI = null;	
    /**
     * Holds the shared action list used for the duplicate-name check and the edit, plus the save,
     * update and sound-upload calls.
     */
    HttpClient parentclient = null;	
    /**
     * Parent dialog that provides the selected table row and the table model, and is asked to
     * rebuild its model after a successful OK.
     */
    NotificationDialg myParentDlg;
    /**
     * Absolute path of a sound file picked in this dialog. It stays empty until the file chooser
     * is approved with the Sound type selected, and an empty value in edit mode means no new file
     * needs uploading.
     */
    String RealFilePath = "";
    int ActionMode = 0; //0: Edit, 1: Add...
    
    public InputDialog(java.awt.Frame parent, boolean modal,HttpClient ParentConnection,NotificationDialg ParentDlg,int dialogmode,String SelectedID,String SelectedName,String SelectedType,String SelectedContact,MxViewUI myUI)
    {
        super(parent, modal);
        parentclient = ParentConnection;	
        MainUI = myUI;
        // Must run before any widget is touched below, since every component field is null until
        // initComponents creates it.
        initComponents();	
        myParentDlg = ParentDlg;
	ActionMode = dialogmode;
	this.btnDirectory.setVisible(false);
	// These calls replace the hard-coded fonts from initComponents with the application's default
	// font.
	this.jTitle1.setFont(this.MainUI.DefaultFont);
	this.jTitle2.setFont(this.MainUI.DefaultFont);
	this.jTitle3.setFont(this.MainUI.DefaultFont);	
	this.jcmbInput1.setFont(this.MainUI.DefaultFont);
	this.jbtnOK.setFont(this.MainUI.DefaultFont);
	this.jbtnCancel.setFont(this.MainUI.DefaultFont);
	this.jInputTxt1.setFont(this.MainUI.DefaultFont);
	this.jInputTxt3.setFont(this.MainUI.DefaultFont);
	this.btnDirectory.setFont(this.MainUI.DefaultFont);
	this.btnDirectory.setText(this.MainUI.StringTable[48][13]);
	
	setTitle(MainUI.StringTable[23][11]);			
	Image iconfImg = MainUI.getIconImg();
        this.setIconImage(iconfImg);

	this.jTitle1.setText(MainUI.StringTable[23][3]);
	this.jTitle2.setText(MainUI.StringTable[23][4]);
	this.jTitle3.setText(MainUI.StringTable[48][7]); //Phone Number
	this.jInputTxt3.setVisible(true);	
	this.jbtnOK.setText(MainUI.StringTable[18][5]);
	this.jbtnCancel.setText(MainUI.StringTable[18][6]);
	/*
	0:SMS
	1:EMail
	2:Program
	3:Sound
	4:MSGBox
	5:Server
	6:Mobile
	*/
	//Set combobox items' names
	this.jcmbInput1.setModel(new DefaultComboBoxModel(new String[] {  MainUI.StringTable[48][2], MainUI.StringTable[48][3], 
					MainUI.StringTable[48][4], MainUI.StringTable[48][5], MainUI.StringTable[48][6], 
					MainUI.StringTable[48][8],   MainUI.StringTable[48][11]  }));		
	if(ActionMode == 0)  //Edit
	{
	    // SelectedType must be a decimal string from 0 to 6. A non-numeric value throws
	    // NumberFormatException, and a value outside the seven entries is rejected by
	    // setSelectedIndex.
	    int iType = Integer.parseInt(SelectedType);
	    
	    this.jInputTxt1.setText(SelectedName);
	    // Selecting the index fires jcmbInput1ActionPerformed, which clears the contact field and
	    // sets up the label and button for the type. The contact therefore has to be filled in
	    // after this call, or it would be wiped.
	    this.jcmbInput1.setSelectedIndex(iType);    
	    this.jInputTxt3.setText(SelectedContact);
	}		
	// Makes the dialog able to take keyboard focus, so the DialogKeyAdapter registered next can
	// receive key events.
	this.setFocusable(true);
	this.addKeyListener(new DialogKeyAdapter(this));        	        	
    }
    
    /**
     * Creates the widgets with placeholder texts and fonts, wires each event to its handler
     * method, and lays them out with GroupLayout. The constructor then overwrites the texts, fonts
     * and combo model.
     */
    private void initComponents() {

        jTitle1 = new javax.swing.JLabel();
        jTitle2 = new javax.swing.JLabel();
        jTitle3 = new javax.swing.JLabel();
        jInputTxt1 = new javax.swing.JTextField();
        jInputTxt3 = new javax.swing.JTextField();
        jcmbInput1 = new javax.swing.JComboBox();
        btnDirectory = new javax.swing.JButton();
        jbtnOK = new javax.swing.JButton();
        jbtnCancel = new javax.swing.JButton();

        // Closing the window disposes the dialog without going through the OK path, so nothing is
        // saved.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        jTitle1.setFont(new java.awt.Font("Arial", 0, 12));
        jTitle1.setText("jLabel1");

        jTitle2.setFont(new java.awt.Font("Arial", 0, 12));
        jTitle2.setText("jLabel2");

        jTitle3.setFont(new java.awt.Font("Arial", 0, 12));
        jTitle3.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jTitle3.setText("jLabel3");

        jInputTxt1.setFont(new java.awt.Font("Dialog", 0, 12));
        jInputTxt1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                jInputTxt1KeyTyped(evt);
            }
        });

        jInputTxt3.setFont(new java.awt.Font("Dialog", 0, 12));
        jInputTxt3.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                jInputTxt3KeyTyped(evt);
            }
        });

        jcmbInput1.setFont(new java.awt.Font("Dialog", 0, 12));
        jcmbInput1.setModel(new DefaultComboBoxModel(new String[] { "SMS", "EMail", "Program", "Sound", "MsgBox" }));
        jcmbInput1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcmbInput1ActionPerformed(evt);
            }
        });

        btnDirectory.setFont(new java.awt.Font("Arial", 0, 12));
        btnDirectory.setText("Directory");
        btnDirectory.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDirectoryActionPerformed(evt);
            }
        });

        jbtnOK.setText("OK");
        jbtnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnOKActionPerformed(evt);
            }
        });

        jbtnCancel.setText("jButton1");
        jbtnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtnCancelActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the three labels share a right-aligned column and the inputs share a
        // second column. The browse button sits to the right of the inputs, and OK and Cancel sit
        // side by side under them.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jTitle1, Alignment.TRAILING)
                    .addComponent(jTitle2, Alignment.TRAILING)
                    .addComponent(jTitle3, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jbtnOK)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(jbtnCancel))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                            .addComponent(jInputTxt1)
                            .addComponent(jcmbInput1, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jInputTxt3, GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(btnDirectory)))
                .addContainerGap(111, Short.MAX_VALUE))
        );
        // Forces OK and Cancel to the same width, whichever localized caption is longer.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jbtnCancel, jbtnOK});

        // Vertically, there is one row per label and input pair with 18-pixel gaps between rows.
        // The browse button shares the contact row.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.CENTER)
                    .addComponent(jTitle1)
                    .addComponent(jInputTxt1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jTitle2)
                    .addComponent(jcmbInput1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(Alignment.CENTER)
                    .addComponent(jTitle3)
                    .addComponent(jInputTxt3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnDirectory))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jbtnOK, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jbtnCancel))
                .addContainerGap())
        );
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jbtnCancel, jbtnOK});

        // Keeps the name field, the type combo and the contact field the same height, so the rows
        // line up.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jInputTxt1, jInputTxt3, jcmbInput1});

        // Sizes the dialog to the preferred layout. Because setResizable(false) was called above,
        // this size is final.
        pack();
    }

    /**
     * Reconfigures the contact row for the newly selected type. Each branch compares the selected
     * text with the localized StringTable entries, so the branch taken depends on those strings
     * being distinct; if two entries were equal, the first matching branch would win.
     */
    private void jcmbInput1ActionPerformed(ActionEvent evt) {
        // Any earlier contact is cleared on every type change, because a phone number, an address
        // and a file path are not interchangeable.
        jInputTxt3.setText("");	
        if( jcmbInput1.getSelectedItem().toString().equalsIgnoreCase(MainUI.StringTable[48][4]) )  //Program 
        {
            // For Program and Sound, the contact is a file that the user may type or pick, so the
            // browse button is shown with the caption from StringTable[62][0].
            this.jTitle3.setText(MainUI.StringTable[48][4]);
            this.btnDirectory.setText(MainUI.StringTable[62][0]);
            this.btnDirectory.setVisible(true);
            this.jInputTxt3.setVisible(true);
            jInputTxt3.setEnabled(true);		
        }
        else if( jcmbInput1.getSelectedItem().toString().equalsIgnoreCase(MainUI.StringTable[48][5]) )  //Sound 
        {
            this.jTitle3.setText(MainUI.StringTable[48][5]);
            this.btnDirectory.setText(MainUI.StringTable[62][0]);
            this.btnDirectory.setVisible(true);
            this.jInputTxt3.setVisible(true);
            jInputTxt3.setEnabled(true);
        }
        else if (  jcmbInput1.getSelectedItem().toString().equalsIgnoreCase(MainUI.StringTable[48][2])  ||
                    jcmbInput1.getSelectedItem().toString().equalsIgnoreCase(MainUI.StringTable[48][3])  )  //SMS, E-mail
        {
            // SMS labels the field with the phone-number string and E-mail labels it with its own
            // type name. Both of them hide the browse button.
            if(  jcmbInput1.getSelectedItem().toString().equalsIgnoreCase(MainUI.StringTable[48][2]))
                this.jTitle3.setText(MainUI.StringTable[48][7]);
            else if(  jcmbInput1.getSelectedItem().toString().equalsIgnoreCase(MainUI.StringTable[48][3])  )
                this.jTitle3.setText(MainUI.StringTable[48][3]);
            this.btnDirectory.setVisible(false);
            this.jInputTxt3.setVisible(true);
            jInputTxt3.setEnabled(true);
        }
        else if (  jcmbInput1.getSelectedItem().toString().equalsIgnoreCase(MainUI.StringTable[48][6])  ||
                    jcmbInput1.getSelectedItem().toString().equalsIgnoreCase(MainUI.StringTable[48][8])  )  //MsgBox, Server notification
        {
            // MsgBox and Server notifications take no contact, so the label is blanked and the
            // field is disabled. The field is left visible.
            this.jTitle3.setText(" ");
            this.btnDirectory.setVisible(false);
            this.jInputTxt3.setEnabled(false);
        }
        else if (  jcmbInput1.getSelectedItem().toString().equalsIgnoreCase(MainUI.StringTable[48][11])  )  //Mobile app
        {
            // For Mobile, the field is disabled, so its value can come only from the mobile user
            // chooser opened by the browse button.
            this.jTitle3.setText(MainUI.StringTable[48][12]);
            this.btnDirectory.setText(MainUI.StringTable[48][13]);
            this.btnDirectory.setVisible(true);		
            jInputTxt3.setEnabled(false);
        }
    } 

    /**
     * Fills the contact field according to the current type. Mobile opens the user chooser, and
     * every other type opens a file chooser.
     */
    private void btnDirectoryActionPerformed(ActionEvent evt) {
        if( jcmbInput1.getSelectedItem().toString().equalsIgnoreCase(MainUI.StringTable[48][11])  )  //Mobile app
        {
            // Uses the first frame that Frame.getFrames returns as the chooser's owner.
            Frame[] frames = Frame.getFrames();
            MobileUserChooser tmp = new MobileUserChooser(frames[0],true);	
            tmp.setLocationRelativeTo(null);	
            // The chooser is modal, so this call blocks until it closes, and the selection can be
            // read right after it.
            tmp.setVisible(true); /* display the dialog and wait for a response */	
            tmp.setResizable(false);
            // A null selection (nothing chosen) leaves the current contact text unchanged.
            if( tmp.getSelectedMobileUser() != null )
                jInputTxt3.setText(tmp.getSelectedMobileUser());
        }else{   //File folder
            final JFileChooser chooser = new JFileChooser();
            // The dialog is shown before the type is checked, and a cancelled dialog changes
            // nothing in either branch below.
            int returnVal = chooser.showOpenDialog(this);		
            // For Sound (index 3), the field shows only the file name, for example bell.wav. The
            // full path goes into RealFilePath so that OK can upload the file.
            if( jcmbInput1.getSelectedIndex() == 3 )
            {
                if (returnVal == JFileChooser.APPROVE_OPTION) {				
                    jInputTxt3.setText(chooser.getSelectedFile().getName());
                    RealFilePath = chooser.getSelectedFile().getAbsolutePath();
                }
            }else{
                // For Program, the full absolute path itself becomes the contact value.
                if (returnVal == JFileChooser.APPROVE_OPTION)
                    jInputTxt3.setText(chooser.getSelectedFile().getAbsolutePath());		
            }
        }
    } 
    
    /**
     * Validates the form, saves or updates the action, refreshes the parent dialog and closes.
     * Every rejection returns before the wait cursor is set, so the cursor does not need resetting
     * on those paths.
     */
    private void jbtnOKActionPerformed(ActionEvent evt) {	
        // An empty name is rejected with the same error strings that the duplicate-name check
        // uses.
        if(jInputTxt1.getText().length() <=0)
        {
            JOptionPane.showMessageDialog(this, MainUI.StringTable[48][9], MainUI.StringTable[48][10], JOptionPane.ERROR_MESSAGE);
            return;
        }
        //Check to see if the name duplex exists...	
        for(int i=0;i<parentclient.ActionDatalist.size();i++)
        {
            // Names are compared with case-sensitive equals, so "Alarm" and "alarm" count as
            // different names.
            String existingname = ((ActionDetail)parentclient.ActionDatalist.get(i)).Name;
            if( existingname.equals( jInputTxt1.getText() )) //The same names, cannot add out
            {
                // When editing, finding the name on the row being edited means the name is
                // unchanged. That match is accepted, and the break ends the scan.
                if( ActionMode == 0 && myParentDlg.getSelectedActionRow() == i ) //Edit the same one...
                    break;
                JOptionPane.showMessageDialog(this, MainUI.StringTable[48][9], MainUI.StringTable[48][10], JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        
        // For SMS (index 0), the contact is rejected when MainUI.isLetter reports true for it.
        if(  MainUI.isLetter(jInputTxt3.getText())  &&  jcmbInput1.getSelectedIndex() == 0  )   //Sms
        {
            JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[53][6]);	
            return;
        }
        
        if(jcmbInput1.getSelectedIndex() == 3) //Sound
        {
            String contact = jInputTxt3.getText();
            // Checking the length first keeps substring from throwing on inputs shorter than three
            // characters. For example, "bell.WAV" passes the case-insensitive check, "ab" fails on
            // length, and "bell.mp3" fails on the suffix.
            if( contact.length() < 3 || !contact.substring(contact.length()-3).equalsIgnoreCase("wav")  )   // Isn't wav
            {
                JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[63][5]);	
                return;
            }
        }
        
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // In add mode, Sound stages its fields in parentclient.Soundnotification and uploads the
        // local file. Every other type goes to SaveNotificationData with the index as its type
        // code.
        if(ActionMode == 1) //Add action
        {
            if(jcmbInput1.getSelectedIndex() == 3) //Sound
            {
                parentclient.Soundnotification.RealFilePath = this.RealFilePath;
                parentclient.Soundnotification.ActionName = jInputTxt1.getText();
                parentclient.Soundnotification.FileName = jInputTxt3.getText(); 
                parentclient.Soundnotification.Type = "3"; //Sound
                parentclient.UploadSoundFileToServer(this,parentclient.Soundnotification.RealFilePath,"add");
            }   
            else
                parentclient.SaveNotificationData(jInputTxt1.getText(),jInputTxt3.getText(),jcmbInput1.getSelectedIndex());
        }else if( ActionMode == 0 ){ //Edit action
            // In edit mode, the row is taken from the parent's table selection, and the same index
            // addresses both the table model and ActionDatalist.
            int seletedRow = myParentDlg.jideActionList.getSelectedRow();		
            //Set the modified values to the object
            myParentDlg.Actionmodel.setValueAt(jInputTxt1.getText(), seletedRow, 0);  //Event Name
            // Column 1 receives the localized type text, while the ActionDetail below stores the
            // numeric index.
            myParentDlg.Actionmodel.setValueAt(jcmbInput1.getSelectedItem().toString(), seletedRow, 1);   //Notification Type	
            myParentDlg.Actionmodel.setValueAt(jInputTxt3.getText(), seletedRow, 2);   //Contact

            ((ActionDetail)parentclient.ActionDatalist.get(seletedRow)).Name = jInputTxt1.getText();
            ((ActionDetail)parentclient.ActionDatalist.get(seletedRow)).Type = jcmbInput1.getSelectedIndex()+"";

            //Save the notify type and contact
            int iType = Integer.parseInt(((ActionDetail)parentclient.ActionDatalist.get(seletedRow)).Type);
            // iType is the index just stored as text (for example, index 6 becomes "6" and parses
            // back to 6). Each case stores the contact in the field that type uses and then sends
            // ID, name, type and contact through UpdateActions.
            switch(iType)
            {
                case 0: //SMS
                        ((ActionDetail)parentclient.ActionDatalist.get(seletedRow)).Phone = jInputTxt3.getText();				
                        parentclient.UpdateActions(  ((ActionDetail)parentclient.ActionDatalist.get(seletedRow)).ID,
                                        ((ActionDetail)parentclient.ActionDatalist.get(seletedRow)).Name, 
                                        ((ActionDetail)parentclient.ActionDatalist.get(seletedRow)).Type,  
                                        ((ActionDetail)parentclient.ActionDatalist.get(seletedRow)).Phone, 1 );
                        break;	
                case 1: //Email
                        ((ActionDetail)parentclient.ActionDatalist.get(seletedRow)).Email = jInputTxt3.getText();				
                        parentclient.UpdateActions(  ((ActionDetail)parentclient.ActionDatalist.get(seletedRow)).ID,
                                        ((ActionDetail)parentclient.ActionDatalist.get(seletedRow)).Name, 
                                        ((ActionDetail)parentclient.ActionDatalist.get(seletedRow)).Type,  
                                        ((ActionDetail)parentclient.ActionDatalist.get(seletedRow)).Email, 1 );
                        break;	
                case 2: //Prog
                        ((ActionDetail)parentclient.ActionDatalist.get(seletedRow)).FileName = jInputTxt3.getText();				
                        parentclient.UpdateActions(  ((ActionDetail)parentclient.ActionDatalist.get(seletedRow)).ID,
                                        ((ActionDetail)parentclient.ActionDatalist.get(seletedRow)).Name, 
                                        ((ActionDetail)parentclient.ActionDatalist.get(seletedRow)).Type,  
                                        ((ActionDetail)parentclient.ActionDatalist.get(seletedRow)).FileName, 1 );
                        break;	
                case 3: //Sound
                        // An empty RealFilePath means no file was picked during this dialog
                        // session, so only the name is updated and nothing is uploaded. The break
                        // inside the if skips the upload below.
                        if( this.RealFilePath.length() == 0 ) //No new local file chosen, keep the stored one
                        {
                            ((ActionDetail)parentclient.ActionDatalist.get(seletedRow)).FileName = jInputTxt3.getText();
                            parentclient.UpdateActions(  ((ActionDetail)parentclient.ActionDatalist.get(seletedRow)).ID,
                                            ((ActionDetail)parentclient.ActionDatalist.get(seletedRow)).Name, 
                                            ((ActionDetail)parentclient.ActionDatalist.get(seletedRow)).Type,  
                                            ((ActionDetail)parentclient.ActionDatalist.get(seletedRow)).FileName, 1 );
                            break;
                        }
                        //Upload the local sound file to the server
                        parentclient.Soundnotification.RealFilePath = this.RealFilePath;
                        parentclient.Soundnotification.ActionName = jInputTxt1.getText();
                        parentclient.Soundnotification.FileName = jInputTxt3.getText(); 			
                        parentclient.Soundnotification.Type = "3"; //Sound
                        parentclient.Soundnotification.ActionID =  ((ActionDetail)parentclient.ActionDatalist.get(seletedRow)).ID;
                        parentclient.UploadSoundFileToServer(this,parentclient.Soundnotification.RealFilePath,"update",parentclient.Soundnotification.ActionID);
                        break;	
                // MsgBox falls through to Server, and both send an empty contact.
                case 4: //MsgBox
                case 5: //Server
                        parentclient.UpdateActions(  ((ActionDetail)parentclient.ActionDatalist.get(seletedRow)).ID,
                                        ((ActionDetail)parentclient.ActionDatalist.get(seletedRow)).Name, 
                                        ((ActionDetail)parentclient.ActionDatalist.get(seletedRow)).Type,  
                                        "", 1 );
                        break;			
                case 6: //Mobile
                        ((ActionDetail)parentclient.ActionDatalist.get(seletedRow)).Mobile = jInputTxt3.getText();	
			System.out.println("jInputTxt3.getText()=[" + jInputTxt3.getText() + "]");
                        parentclient.UpdateActions(  ((ActionDetail)parentclient.ActionDatalist.get(seletedRow)).ID,
                                        ((ActionDetail)parentclient.ActionDatalist.get(seletedRow)).Name, 
                                        ((ActionDetail)parentclient.ActionDatalist.get(seletedRow)).Type,  
                                        ((ActionDetail)parentclient.ActionDatalist.get(seletedRow)).Mobile, 1 );
                        break;	
            }//End switch
        }
        // The parent rebuilds its action model once the add or edit has been issued.
        myParentDlg.InitActionModel(); 
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        dispose();
    } 
    
    /**
     * Closes the dialog without validating or saving anything.
     */
    private void jbtnCancelActionPerformed(ActionEvent evt) {
        dispose();
    } 
    
    /**
     * Caps the name length in UTF-8 bytes rather than characters. For example, six characters of
     * three bytes each already count as 18.
     */
    private void jInputTxt1KeyTyped(KeyEvent evt) {
        try{	
            if( this.jInputTxt1.getText().getBytes("UTF-8").length >=  20 )  //Reset the length of text
            {   
                // Once the text reaches 20 bytes, it is cut to the prefix ending at the index that
                // stringClipper.getCharIndex returns for position 19.
                this.jInputTxt1.setText(this.jInputTxt1.getText().substring(0,stringClipper.getCharIndex(this.jInputTxt1.getText(),20-1)) );        
            }	
        }catch (UnsupportedEncodingException UEE){ 
            // UTF-8 support is required on every Java platform, so this branch only logs.
            System.out.println(UEE);
        }		
    }
    
    /**
     * Uses the same byte-based cap as the name field, but with a limit chosen by the selected
     * type: 40 bytes for E-mail (index 1) and 20 bytes for every other type.
     */
    private void  jInputTxt3KeyTyped(KeyEvent evt) {
        if( jcmbInput1.getSelectedIndex() == 1 ) //EMail
        {
            try{
                if( this.jInputTxt3.getText().getBytes("UTF-8").length >=  40 )  //Reset the length of text
                {    
                    // The cut position for e-mail comes from stringClipper.getCharIndex with 39,
                    // one below the 40-byte limit, which matches the 20 and 19 pairing used
                    // elsewhere.
                    this.jInputTxt3.setText(this.jInputTxt3.getText().substring(0,stringClipper.getCharIndex(this.jInputTxt3.getText(),39)) );        
                }		
            }catch (UnsupportedEncodingException UEE){ 
                System.out.println(UEE);
            }	
        }else{
            try{
                if( this.jInputTxt3.getText().getBytes("UTF-8").length >=  20 )  //Reset the length of text
                {   
                    this.jInputTxt3.setText(this.jInputTxt3.getText().substring(0,stringClipper.getCharIndex(this.jInputTxt3.getText(),20-1)) );        
                }	
            }catch (UnsupportedEncodingException UEE){ 
                System.out.println(UEE);
            }		
        }
    } 
    
    
    // Variable declarations
    private javax.swing.JButton btnDirectory;
    /**
     * Holds the action name, which is checked for emptiness and uniqueness on OK.
     */
    private javax.swing.JTextField jInputTxt1;
    /**
     * Holds the contact, whose meaning follows the selected type: a phone number, an address, a
     * path, a sound file name or a mobile user.
     */
    private javax.swing.JTextField jInputTxt3;
    private javax.swing.JLabel jTitle1;
    private javax.swing.JLabel jTitle2;
    /**
     * The caption of this label changes with the selected type, and it is blanked for types that
     * take no contact.
     */
    private javax.swing.JLabel jTitle3;
    private javax.swing.JButton jbtnCancel;
    private javax.swing.JButton jbtnOK;
    /**
     * The selected index of this combo box is used directly as the stored type code, from 0 to 6.
     */
    private javax.swing.JComboBox jcmbInput1;

}
