/*
 * Shows the server's scheduled jobs in a dialog and lets the user add, inspect, delete, view logs
 * for, or open the folder of a job. The constructor builds the widgets, then fetches the list with
 * an HTTP GET, parses the XML reply with SAX into a DefaultListModel of JobModelItem and installs
 * that model on JobList. Selecting a job fills the detail panel and enables the job buttons. Each
 * button handler reads the current selection, sends its own HTTP request or opens
 * JobSchedulingDlg, and a successful delete reloads the whole list. Every request takes protocol,
 * host, port and the Hash cookie from the shared MxViewUI instance, which also supplies all label
 * text.
 */
package ConfigCenter;

import UI.DialogKeyAdapter;
import UI.HttpClient;
import UI.MxViewUI;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class JobListDlg extends javax.swing.JDialog 
{
    /**
     * Field initializers run before the constructor body, so MainUI is already set when
     * initComponents reads StringTable for labels and when GetJobInfo builds its URL.
     */
    MxViewUI MainUI = MxViewUI.getInstance();
    /**
     * Copies the reference held by MainUI at construction time; a later reassignment of
     * MainUI.httpClt is not seen through this field.
     */
    HttpClient httpClt = MainUI.httpClt;
    
    /**
     * Package-private integer codes, counting from zero, for job action (0 to 2) and run frequency
     * (0 to 3), visible to other ConfigCenter classes.
     */
    static final int JOB_ACTION_CONFIG_EXPORT = 0;
    static final int JOB_ACTION_CONFIG_IMPORT = 1;
    static final int JOB_ACTION_DB_BACKUP = 2;
    static final int JOB_FREQUENCY_ONCE = 0;
    static final int JOB_FREQUENCY_DAILY = 1;
    static final int JOB_FREQUENCY_WEEKLY = 2;
    static final int JOB_FREQUENCY_MONTHLY = 3;
    
    /**
     * Creates new form JobList
     */
    public JobListDlg(java.awt.Frame parent, boolean modal)
    {
        // The superclass constructor has to run first; with modal true, showing this dialog blocks
        // its caller until the dialog is disposed.
        super(parent, modal);
        
        
        // Must come before InitializeJobList, because initComponents creates JobList and
        // InitializeJobList calls setModel on it.
        initComponents();
        
         // get job information
        InitializeJobList();
        
        // Added after the first model is installed; the handler ignores events that leave nothing
        // selected, so a later model swap in InitializeJobList does not clear the detail panel.
        JobList.addListSelectionListener(new JobListSelectionHandler());
        
        // The job buttons start disabled and only the selection handler enables them. After a
        // reload the selection is gone but the buttons stay enabled, which is why each button
        // handler checks for a null selection itself.
        DescrTextArea.setEditable(false);
        DeleteButton.setEnabled(false);
        ViewDetailButton.setEnabled(false);
        ShowLogButton.setEnabled(false);
        FolderButton.setEnabled(false);
        
        // The dialog itself is made focusable so that key events reach the DialogKeyAdapter, which
        // is given this dialog.
        setFocusable(true);
        addKeyListener(new DialogKeyAdapter(this));
        
        // Replaces the "jLabel1" placeholder that initComponents put on this label.
        jLabelNotification.setText(MainUI.StringTable[73][40]);
        
        
    }

    /**
     * Runs from the constructor and again after each successful delete. A new model is filled
     * completely before setModel, so JobList never shows a half-built list. Errors are caught
     * inside GetJobInfo, so the installed model may be empty, or hold only the jobs parsed before
     * a failure. The method is final because the constructor calls it, and a subclass override
     * would run before the subclass was initialised.
     */
    protected final void InitializeJobList()
    { 
        
        DefaultListModel JobInfoList = new DefaultListModel();
        
         // read Job informations
        GetJobInfo(JobInfoList);
       
        JobList.setModel(JobInfoList);
        
    }
    
    /**
     * Sends one GET for all jobs and reads the whole reply into memory. It then hands the text to
     * GetJobListDetial, which appends items to JobInfoList. Any exception from connecting, reading
     * or parsing is printed and ends the method, leaving the model with whatever was added.
     */
    private void GetJobInfo( DefaultListModel JobInfoList)
    {
        DataInputStream rd = null;
        StringBuilder sb = new StringBuilder();
        ByteArrayOutputStream ReadXmlBuf = new ByteArrayOutputStream();
        byte[] rBuffer = new byte[1024];
        
        HttpURLConnection   sendConnection = null;
        URL SendAddress = null;
       
        
        try 
        {
            SendAddress = new URL(MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber + "/goform/job_scheduler?action=get_all");
            sendConnection = (HttpURLConnection) SendAddress.openConnection();
            sendConnection.setRequestMethod("GET");
            sendConnection.setRequestProperty("Cookie", "Hash=" + MainUI.HashCode); 
            // The read timeout is 20000 ms; no connect timeout is set, so the connection default
            // applies.
            sendConnection.setReadTimeout(20000);
            sendConnection.connect();
            
            InputStream httpinputStream = sendConnection.getInputStream();           
            // The status code is read but not used; the body read below does not depend on it.
            sendConnection.getResponseCode();
            rd = new DataInputStream(httpinputStream);
            
            int recvlength = 0;
            // read returns -1 only at end of stream, which ends the loop. A zero-length read
            // writes nothing and loops again.
            while (recvlength >= 0)
            {
                recvlength = rd.read(rBuffer);
                if (recvlength > 0)
                {
                    ReadXmlBuf.write(rBuffer, 0, recvlength);
                }
            }
                    
            // The buffer is decoded as UTF-8 in one step, after all bytes have arrived, so a
            // multibyte character split across two 1024-byte reads is still decoded correctly.
            sb.append(ReadXmlBuf.toString("UTF-8"));
            
            
            // Wrapping the text in a StringReader gives the parser characters rather than bytes,
            // so the UTF-8 decoding above is final and any encoding named in the XML declaration
            // is not used to decode it again.
            StringReader srReader = new StringReader(sb.toString());
            InputSource Datainstream = new InputSource(srReader);
        
            // get job list
            GetJobListDetial(Datainstream, JobInfoList);
        
        } 
        catch(Exception e)
        {
            e.printStackTrace();
        }
                
        
    }
    
   // parse job list XML into the list model
    private void GetJobListDetial(InputSource iSource,  DefaultListModel JobInfoList)
    {
        try
        {
            SAXParserFactory parserFact = SAXParserFactory.newInstance();
            // Turns off both external general and external parameter entities, so the parser does
            // not fetch outside resources named in the reply's XML.
            parserFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser parser = parserFact.newSAXParser();
            // The handler treats each ID element as the start of a new job and writes every later
            // field into the last item in the model. An ID must therefore come before the other
            // fields of its job. A Name or Action that arrives while the model is still empty
            // calls get(-1), which throws and ends the whole parse.
            DefaultHandler dHandler = new DefaultHandler()
            {
                // Each flag marks that the most recent start tag was that field. Only the text
                // right after it is taken; for Name and Descr, all text up to their end tag.
                boolean bID = false;
                boolean bName = false;
                boolean bDescr = false;
                boolean bAction = false;
                boolean bFrequency = false;
                
                @Override
                public void startElement(String uri, String localName,
                                         String element_name, Attributes attributes) throws SAXException
                {
                    // Every start tag clears all flags before setting at most one of them. Text
                    // inside any other element, such as a wrapper around each job, is therefore
                    // never credited to the field read before it.
                    bID = false;
                    bName = false;
                    bDescr = false;
                    bAction = false;
                    bFrequency = false;
                    
                    
                    if (element_name.equals("ID")) bID = true;
                    if (element_name.equals("Name")) bName = true;
                    if (element_name.equals("Descr")) bDescr = true;
                    if (element_name.equals("Action")) bAction = true;
                    if (element_name.equals("Frequency")) bFrequency = true;
                        
                };

                @Override
                public void endElement(String uri, String localName, String element_name) throws SAXException
                {
                    // Only Name and Descr are cleared here; ID, Action and Frequency are cleared
                    // by the first characters call that consumes them.
                    bName = false;
                    bDescr = false;
                }

                @Override
                public void characters(char[] ch, int start, int len) throws SAXException
                {

                    // Holds only this chunk of text; a single element's text may arrive in several
                    // calls.
                    String str = new String(ch, start, len);

                    if (bID) 
                    { 
                        // The ID, Action and Frequency flags are cleared after the first characters
                        // call; those numbers arrive in one chunk.
                        bID = false;
                        // The new item is added to the list first and its ID set right after.
                        // Integer.parseInt rejects text such as " 7" with spaces. The resulting
                        // exception ends the parse through the outer catch, and the items added so
                        // far remain in the model.
                        JobInfoList.addElement(new JobModelItem());
                        ((JobModelItem)JobInfoList.get(JobInfoList.size() - 1)).setID(Integer.parseInt(str));                      
                    }
                    
                    // Name and Descr stay flagged until their end tag and each chunk is appended,
                    // since the parser splits text at entities such as &amp; and at line breaks.
                    if (bName) 
                    { 
                        JobModelItem job = (JobModelItem)JobInfoList.get(JobInfoList.size() - 1);
                        // Appends this chunk to what Name already holds. For example, the chunks
                        // "A ", "&", " B" arrive in order and join to "A & B".
                        job.setName(job.Name + str);                      
                    }
                    
                     if (bDescr) 
                    { 
                        JobModelItem job = (JobModelItem)JobInfoList.get(JobInfoList.size() - 1);
                        job.setDescr(job.Descr + str);                      
                    }
                     
                     if (bAction) 
                    { 
                        bAction = false;                    
                         ((JobModelItem)JobInfoList.get(JobInfoList.size() - 1)).setAction(Integer.parseInt(str));
                    }
                     
                     if (bFrequency) 
                    { 
                        bFrequency = false;                    
                         ((JobModelItem)JobInfoList.get(JobInfoList.size() - 1)).setFrequency(Integer.parseInt(str));
                    }
                    
                                  
                
                };
            };

            // Parsing runs the callbacks synchronously and returns only at the end of the
            // document, so the model is complete when control returns to InitializeJobList.
            parser.parse(iSource, dHandler);
        } 
        catch (Exception e)
        {
            // Catches every failure from factory setup to a bad number inside the handler; items
            // already appended to JobInfoList are kept.
            System.out.println("Parsing Job List XNL fail");
            e.printStackTrace();
        }

    }
    
   
    /**
     * A non-static inner class, so it can read JobList and update the detail widgets of the
     * enclosing dialog.
     */
    private class JobListSelectionHandler implements ListSelectionListener 
    {
        public void valueChanged(ListSelectionEvent e) 
        {
            // Only events whose value-is-adjusting flag is clear and that leave a job selected are
            // handled here. Other events leave the panel and buttons as they are.
            if (!e.getValueIsAdjusting() && JobList.getSelectedValue() != null) 
            {
                   
                JobModelItem job = (JobModelItem) JobList.getSelectedValue();
                // Name and Descr are shown exactly as parsed, including any line breaks the parser
                // joined together.
                JobNameLabel.setText(job.Name);
                JobActionLabel.setText(job.getActionDescr());
                JobFrequencyLabel.setText(job.getFrequencyDescr());
                DescrTextArea.setText(job.Descr);
                
                if (JobList.getSelectedIndex() != -1)
                {
                    DeleteButton.setEnabled(true);
                    ViewDetailButton.setEnabled(true);
                    ShowLogButton.setEnabled(true);
                    // FolderButton is enabled only when the MXviewPRO environment variable is set;
                    // otherwise it stays disabled from the constructor.
                    if (System.getenv("MXviewPRO") != null) FolderButton.setEnabled(true);
                    
                }
                
                
            }           
        }
    } 
    
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        JobListScrollPane = new javax.swing.JScrollPane();
        JobList = new javax.swing.JList<JobModelItem>();
        ViewDetailButton = new javax.swing.JButton();
        AddButton = new javax.swing.JButton();
        DeleteButton = new javax.swing.JButton();
        CloseButton = new javax.swing.JButton();
        JobInformationScrollPane = new javax.swing.JScrollPane();
        JobInformationPanel = new javax.swing.JPanel();
        NameLabel = new javax.swing.JLabel();
        JobNameLabel = new javax.swing.JLabel();
        ActionLabel = new javax.swing.JLabel();
        JobActionLabel = new javax.swing.JLabel();
        FrequencyLabel = new javax.swing.JLabel();
        JobFrequencyLabel = new javax.swing.JLabel();
        DescrLabel = new javax.swing.JLabel();
        TextAreaScrollPane = new javax.swing.JScrollPane();
        DescrTextArea = new javax.swing.JTextArea();
        ShowLogButton = new javax.swing.JButton();
        FolderButton = new javax.swing.JButton();
        jLabelNotification = new javax.swing.JLabel();

        // Closing the window disposes the dialog, the same as the Close button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // The titled border's caption comes from the shared string table, like every other label
        // text in this dialog.
        JobListScrollPane.setBorder(javax.swing.BorderFactory.createTitledBorder(null, MainUI.StringTable[73][0], javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 12))); // NOI18N

        JobList.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        // Single selection means each handler acts on exactly one job, namely getSelectedValue.
        JobList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        JobListScrollPane.setViewportView(JobList);

        ViewDetailButton.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        ViewDetailButton.setText(MainUI.StringTable[73][6]);
        ViewDetailButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ViewDetailButtonActionPerformed(evt);
            }
        });

        AddButton.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        AddButton.setText(MainUI.StringTable[74][3]);
        AddButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AddButtonActionPerformed(evt);
            }
        });

        DeleteButton.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        DeleteButton.setText(MainUI.StringTable[74][41]);
        DeleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                DeleteButtonActionPerformed(evt);
            }
        });

        CloseButton.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        CloseButton.setText(MainUI.StringTable[71][5]);
        CloseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                CloseButtonActionPerformed(evt);
            }
        });

        JobInformationScrollPane.setBorder(javax.swing.BorderFactory.createTitledBorder(null, MainUI.StringTable[73][1], javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 12))); // NOI18N

        JobInformationPanel.setPreferredSize(new java.awt.Dimension(300, 350));

        NameLabel.setFont(new java.awt.Font("Dialog", 1, 12)); // NOI18N
        NameLabel.setText(MainUI.StringTable[73][2] + ":"); 

        JobNameLabel.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N

        ActionLabel.setFont(new java.awt.Font("Dialog", 1, 12)); // NOI18N
        ActionLabel.setText(MainUI.StringTable[73][3] + ":"); 

        JobActionLabel.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N

        FrequencyLabel.setFont(new java.awt.Font("Dialog", 1, 12)); // NOI18N
        FrequencyLabel.setText(MainUI.StringTable[73][4] + ":"); 

        JobFrequencyLabel.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N

        DescrLabel.setFont(new java.awt.Font("Dialog", 1, 12)); // NOI18N
        DescrLabel.setText(MainUI.StringTable[73][5] + ":"); 

        TextAreaScrollPane.setBorder(null);

        // Uses the button background so that the read-only description area blends in with the
        // labels around it.
        DescrTextArea.setBackground(javax.swing.UIManager.getDefaults().getColor("Button.background"));
        DescrTextArea.setColumns(20);
        DescrTextArea.setFont(new java.awt.Font("Dialog", 0, 13)); // NOI18N
        // Line wrapping keeps long descriptions inside the fixed-width panel without a horizontal
        // scroll bar.
        DescrTextArea.setLineWrap(true);
        DescrTextArea.setRows(5);
        DescrTextArea.setBorder(null);
        TextAreaScrollPane.setViewportView(DescrTextArea);

        javax.swing.GroupLayout JobInformationPanelLayout = new javax.swing.GroupLayout(JobInformationPanel);
        JobInformationPanel.setLayout(JobInformationPanelLayout);
        JobInformationPanelLayout.setHorizontalGroup(
            JobInformationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(JobInformationPanelLayout.createSequentialGroup()
                .addGroup(JobInformationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(JobInformationPanelLayout.createSequentialGroup()
                        .addComponent(NameLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 132, Short.MAX_VALUE)
                        .addComponent(ViewDetailButton, javax.swing.GroupLayout.PREFERRED_SIZE, 119, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(JobNameLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 324, Short.MAX_VALUE)
                    .addComponent(ActionLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 97, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(JobActionLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 324, Short.MAX_VALUE)
                    .addComponent(FrequencyLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 108, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(JobFrequencyLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 324, Short.MAX_VALUE)
                    .addComponent(DescrLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 148, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(TextAreaScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 324, Short.MAX_VALUE))
                .addContainerGap())
        );
        JobInformationPanelLayout.setVerticalGroup(
            JobInformationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(JobInformationPanelLayout.createSequentialGroup()
                .addGroup(JobInformationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(NameLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(ViewDetailButton, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(JobNameLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ActionLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(JobActionLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(FrequencyLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(JobFrequencyLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(DescrLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(TextAreaScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 151, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(11, Short.MAX_VALUE))
        );

        JobInformationScrollPane.setViewportView(JobInformationPanel);

        ShowLogButton.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        ShowLogButton.setText(MainUI.StringTable[73][7]);
        ShowLogButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ShowLogButtonActionPerformed(evt);
            }
        });

        FolderButton.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        FolderButton.setText(MainUI.StringTable[73][8]);
        FolderButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FolderButtonActionPerformed(evt);
            }
        });

        jLabelNotification.setFont(new java.awt.Font("Dialog", 1, 12)); // NOI18N
        // A placeholder, replaced in the constructor once initComponents returns.
        jLabelNotification.setText("jLabel1");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(AddButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(DeleteButton, javax.swing.GroupLayout.PREFERRED_SIZE, 157, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(JobListScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 321, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(ShowLogButton, javax.swing.GroupLayout.PREFERRED_SIZE, 170, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(FolderButton, javax.swing.GroupLayout.PREFERRED_SIZE, 170, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(JobInformationScrollPane)
                    .addComponent(CloseButton, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabelNotification, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Gives the Close and Delete buttons the same width.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {CloseButton, DeleteButton});

        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(JobInformationScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 392, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(ShowLogButton)
                            .addComponent(FolderButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabelNotification))
                    .addComponent(JobListScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 462, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(DeleteButton)
                    .addComponent(AddButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(CloseButton))
                .addContainerGap())
        );

        // Sizes the dialog to the preferred sizes set by both group layouts.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void CloseButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_CloseButtonActionPerformed

         // Releases the dialog's window resources; nothing is sent to the server.
         dispose();
    }//GEN-LAST:event_CloseButtonActionPerformed

    private void AddButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_AddButtonActionPerformed
   
        // frames[0] is the first frame the application created, and it is used as the parent of
        // the new dialog.
        java.awt.Frame[] frames = java.awt.Frame.getFrames();
        
        // Passes -1 as the job ID, whereas View Detail passes the selected job's ID to the same
        // dialog class; this dialog is passed along as well.
        JobSchedulingDlg JobAddDlg = new JobSchedulingDlg( frames[0], true,  MainUI, this, -1 );
        java.awt.Image iconfImg = MainUI.getIconImg();
        JobAddDlg.setIconImage(iconfImg);
        JobAddDlg.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // A null argument centres the dialog on the screen.
        JobAddDlg.setLocationRelativeTo(null);
        JobAddDlg.pack();
        // The dialog is modal, so this call blocks until the user closes JobAddDlg.
        JobAddDlg.setVisible(true);
        JobAddDlg.setResizable(false);   
        
        
    }//GEN-LAST:event_AddButtonActionPerformed

    /**
     * Returns true only when the server's reply body contains "ok" anywhere. It returns false for
     * any other reply and for any exception while connecting or reading.
     */
    private boolean SendDeleteJobRequest(int jobid)
    {
        ByteArrayOutputStream  ReadXmlBuf = new ByteArrayOutputStream();
        byte[] rBuffer = new byte[1024];
        
        HttpURLConnection sendConnection = null;
        URL SendAddress = null;
        
        
        try 
        {
            // For job 12 the query becomes "?action=delete&id=12"; the ID is appended as a decimal
            // number.
            SendAddress = new URL(MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber + "/goform/job_scheduler?action=delete&id=" + jobid );
            sendConnection = (HttpURLConnection) SendAddress.openConnection();   
            sendConnection.setRequestMethod("GET");
            sendConnection.setRequestProperty("Cookie", "Hash=" + MainUI.HashCode); 
            // Uses a shorter read timeout (10000 ms) than the 20000 ms used for the list fetch.
            sendConnection.setReadTimeout(10000);          
            sendConnection.connect(); 
            
            InputStream httpinputStream = sendConnection.getInputStream();
            sendConnection.getResponseCode();
            DataInputStream resInoutStream = new DataInputStream(httpinputStream);
            
            int recvlength = 0;
            while (recvlength >= 0)
            {
                recvlength = resInoutStream.read(rBuffer);
                if (recvlength > 0)
                {
                    ReadXmlBuf.write(rBuffer, 0, recvlength);
                }
            }
            resInoutStream.close();
            
            // Decoded with the platform default charset; only the "ok" substring check below
            // depends on the result.
            String ResponseStr = new String(ReadXmlBuf.toByteArray());
              
            sendConnection.disconnect();
            
            // A substring test, so any reply text that includes "ok" counts as success.
            if(!ResponseStr.contains("ok"))
            {
                return false;
            }
            else
            {
                return true;
            }            
            
        } 
        
        catch (Exception ex) 
        {
            sendConnection.disconnect();
            ex.printStackTrace();
            return false;
        }
       
    }
    
    private void DeleteButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_DeleteButtonActionPerformed

        
        // Needed because the button stays enabled after a reload clears the selection.
        if( JobList.getSelectedValue() == null ) return;
          
        int returnValue;
        
        boolean success;
           
        // The confirmation has a null parent, so it is centred on the screen; only YES leads to a
        // request.
        returnValue = JOptionPane.showConfirmDialog(null, MainUI.StringTable[73][33], "", JOptionPane.YES_NO_OPTION);
        
        if(returnValue == JOptionPane.YES_OPTION)
        {
             // Runs the request on the calling thread, so the dialog does not respond until the
             // reply arrives or the 10 s read timeout expires.
             success =  SendDeleteJobRequest(((JobModelItem) JobList.getSelectedValue()).ID);
         
             if(success)
             {
                 JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[73][34], "", JOptionPane.INFORMATION_MESSAGE);
                 
                 // Fetches the whole list again instead of removing one entry, so the list
                 // reflects the server's current state after the delete.
                 InitializeJobList();
                
             }   
             else
             {
                 JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[73][35], "", JOptionPane.ERROR_MESSAGE);
             }      
            
           
        }
        
        
    }//GEN-LAST:event_DeleteButtonActionPerformed

    private void ViewDetailButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ViewDetailButtonActionPerformed

        // Same null check as Delete, since the button can be enabled with nothing selected.
        if( JobList.getSelectedValue() == null ) return;
        
        java.awt.Frame[] frames = java.awt.Frame.getFrames();
       
        // Opens the same dialog class as Add, but with the selected job's ID in place of -1.
        JobSchedulingDlg JobAddDlg = new JobSchedulingDlg( frames[0], true, MainUI, this, ((JobModelItem) JobList.getSelectedValue()).ID);
        java.awt.Image iconfImg = MainUI.getIconImg();
        JobAddDlg.setIconImage(iconfImg);
        JobAddDlg.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        JobAddDlg.setLocationRelativeTo(null);
        JobAddDlg.pack();
        JobAddDlg.setVisible(true);
        JobAddDlg.setResizable(false);
        
    }//GEN-LAST:event_ViewDetailButtonActionPerformed

     /**
      * Posts a form body asking for one job's log. It checks the first block of the reply, then
      * writes the whole reply to tmpLogFile. It returns false if that block starts with "<html>"
      * or if any exception occurs, and true once the file is written.
      */
     private boolean SendDownloadLogRequest(int job_id, File tmpLogFile)
    {
        
        OutputStreamWriter wr = null;
        HttpURLConnection   sendConnection = null;
        ByteArrayOutputStream PostOut = new ByteArrayOutputStream();
        
        // For job 5 the body is "action=log_download&id=5", which is 24 characters.
        String WriteContent = "action=log_download&id=" + job_id;
        
        PostOut.write(WriteContent.getBytes(), 0, WriteContent.length());
        
        try 
        {
            URL SendAddress = new URL(MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber + "/goform/job_scheduler");
            sendConnection = (HttpURLConnection) SendAddress.openConnection();
            sendConnection.setDoOutput(true);
            // Uses a 30000 ms read timeout, the longest of the requests in this dialog.
            sendConnection.setReadTimeout(30000); 
            sendConnection.setRequestMethod("POST");
            sendConnection.setRequestProperty("Cookie", "Hash=" + MainUI.HashCode);        
            // The body is all ASCII, so its character count equals the byte count written by the
            // UTF-8 writer below.
            sendConnection.setRequestProperty("Content-Length", String.valueOf(PostOut.toString().length()));
            sendConnection.connect();
            wr = new OutputStreamWriter(sendConnection.getOutputStream(),"UTF-8");       
            wr.write(PostOut.toString());
            wr.flush();
                
            BufferedInputStream repsons = new BufferedInputStream(sendConnection.getInputStream());
                       
                                   
            int read = -1;
            byte[] temp = new byte[1024];
            // Reads at most 1024 bytes; the first block is used both for the HTML check and as the
            // start of the file.
            read = repsons.read(temp, 0, 1024); 
            
            // Decodes the whole 1024-byte buffer, but startsWith only looks at its first six
            // characters.
            String response = new String(temp);
            
            // When the server answers with an HTML page, nothing is written to tmpLogFile.
            if(response.startsWith("<html>")) return false;
            
             // write log file to disk
            BufferedOutputStream fout = new BufferedOutputStream(new FileOutputStream(tmpLogFile));            
          
            // The first block has already been taken from the stream for the check, so it is
            // written before the loop continues with the rest.
            fout.write(temp, 0, read);
            // Copies until read returns -1 at end of stream.
            while ((read = repsons.read(temp, 0, 1024)) >= 0)
            {
                fout.write(temp, 0, read);
            } 
            
            // close stream
            fout.close();
            repsons.close();
            wr.close();
            sendConnection.disconnect();
            
        } 
        catch(Exception e)
        {
            return false;
        }
        
        return true;
    }
    
    private void ShowLogButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ShowLogButtonActionPerformed

        if( JobList.getSelectedValue() == null ) return;
        
          // temporary log file location
        String tempdir = System.getProperty("java.io.tmpdir");
        
        // The file is log.txt in java.io.tmpdir. Every job's log goes to this same file and
        // overwrites the previous one.
        File tmpLogFile = new File(tempdir, "log.txt");
        // The file is removed only when the JVM exits normally, not right after the viewer starts,
        // so the viewer can still open it.
        tmpLogFile.deleteOnExit();
        
       
        // Downloads on the calling thread, which waits up to the 30 s read timeout.
        boolean success =  SendDownloadLogRequest(((JobModelItem) JobList.getSelectedValue()).ID, tmpLogFile);
         
        if(success)
        {
            // Passing an array keeps the file path as a single argument, so spaces in the temp
            // directory path do not split it.
            String[] com = new String[]{"notepad.exe", tmpLogFile.getAbsolutePath()};        
            try {
                // exec starts the viewer and returns without waiting for it to exit.
                Runtime.getRuntime().exec(com);
            } catch (Exception ex) {
                ex.printStackTrace();         
                JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[73][36] , "", JOptionPane.INFORMATION_MESSAGE);
            }           
        }  
        else
        {
            // Shows the same message whether the download failed or the viewer could not start.
            JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[73][36], "", JOptionPane.INFORMATION_MESSAGE);
        }
        
    }//GEN-LAST:event_ShowLogButtonActionPerformed

    /**
     * Opens the job's data folder, which is the MXviewPRO_Data environment value followed by
     * \jobs\ and the job ID, in explorer. A launch failure shows a message instead of throwing.
     * With nothing selected, nothing is opened.
     */
    private void FolderButtonActionPerformed(java.awt.event.ActionEvent evt) 
    {//GEN-FIRST:event_FolderButtonActionPerformed
        if( JobList.getSelectedValue() == null ) return;
        
        // For MXviewPRO_Data set to "D:\data" and job ID 3, the path is "D:\data\jobs\3"; the
        // array form passes it as one argument.
        String[] com = new String[]{"explorer.exe",System.getenv( "MXviewPRO_Data" ) + "\\jobs\\" + ((JobModelItem) JobList.getSelectedValue()).ID };       
        try {
            Runtime.getRuntime().exec(com);
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[73][37], "", JOptionPane.INFORMATION_MESSAGE);
        }         
        
    }//GEN-LAST:event_FolderButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel ActionLabel;
    private javax.swing.JButton AddButton;
    private javax.swing.JButton CloseButton;
    private javax.swing.JButton DeleteButton;
    private javax.swing.JLabel DescrLabel;
    /**
     * Made read-only in the constructor and filled only by the selection handler.
     */
    private javax.swing.JTextArea DescrTextArea;
    private javax.swing.JButton FolderButton;
    private javax.swing.JLabel FrequencyLabel;
    private javax.swing.JLabel JobActionLabel;
    private javax.swing.JLabel JobFrequencyLabel;
    private javax.swing.JPanel JobInformationPanel;
    private javax.swing.JScrollPane JobInformationScrollPane;
    /**
     * Typed to JobModelItem; InitializeJobList replaces its whole model on each load instead of
     * editing it in place.
     */
    private javax.swing.JList<JobModelItem> JobList;
    private javax.swing.JScrollPane JobListScrollPane;
    private javax.swing.JLabel JobNameLabel;
    private javax.swing.JLabel NameLabel;
    private javax.swing.JButton ShowLogButton;
    private javax.swing.JScrollPane TextAreaScrollPane;
    private javax.swing.JButton ViewDetailButton;
    private javax.swing.JLabel jLabelNotification;
    // End of variables declaration//GEN-END:variables
}
