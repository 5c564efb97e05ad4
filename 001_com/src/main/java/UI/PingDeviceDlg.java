/*
 * Shows a dialog that pings the last selected device and streams the ping output into a read-only
 * text area, then lets the user save that record to a text file. The constructor fills in default
 * size and count and starts a PingProcess thread. The thread parses the two fields, runs the ping
 * command, appends each output line, and on finish re-enables Export and relabels the Switch
 * button. Two flags link the buttons to the thread: StopMode tells Switch whether to stop or
 * restart, and StopProcess is the stop request that the thread's read loop polls.
 */
package UI;

import java.awt.Image;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JFileChooser;

public class PingDeviceDlg extends javax.swing.JDialog
{
    /**
     * Supplies the string table, fonts, icon, selected device IP and the last export path; it must
     * be set before initComponents, which reads label texts from it.
     */
    MxViewUI mainUI;
    /**
     * Stop request polled by the reading loop in PingProcess.run; Close and Switch set it, and a
     * restart clears it before starting a new thread.
     */
    boolean StopProcess;
    /**
     * True while a ping run is active, so Switch stops it; every exit path of run sets it false,
     * so the next Switch press starts a new run.
     */
    boolean StopMode;
    
    public PingDeviceDlg(java.awt.Frame parent, boolean modal, MxViewUI ui)
    {
        super(parent, modal);
        mainUI = ui;
        StopProcess = false;
        initComponents();
        CloseButton.setText(mainUI.StringTable[68][2]);
        SwitchButton.setText(mainUI.StringTable[68][1]);
        ExportButton.setText(mainUI.StringTable[68][3]);
        
        CloseButton.setFont(mainUI.DefaultFont);
        SwitchButton.setFont(mainUI.DefaultFont);
        ExportButton.setFont(mainUI.DefaultFont);
        // These defaults are parsed by the first run, so the opening ping uses 32 bytes and 4
        // echoes.
        SizeTextField.setText("32");
        NumberTextField.setText("4");
        PingRecordTextArea.setFont(new java.awt.Font(mainUI.DefaultFont.getName(), mainUI.DefaultFont.getStyle(), 14));
        // Export stays disabled until a run ends and the record is complete.
        ExportButton.setEnabled(false);
        StopMode = true;

        Image iconfImg = mainUI.getIconImg();
        this.setIconImage(iconfImg);
        
        this.setTitle(mainUI.StringTable[3][20] + " "+ mainUI.UIM.getLastSelectedDeviceIP() );
        this.setLocationRelativeTo(null);
        this.setVisible(true);
        this.setFocusable(true);
        this.addKeyListener(new DialogKeyAdapter(this));
        
        PingProcess PingThread = new PingProcess(mainUI.UIM.getLastSelectedDeviceIP());
        PingThread.start();
        
    }

    /**
     * Runs one ping for the given IP on its own thread so the dialog stays responsive while output
     * arrives line by line.
     */
    class PingProcess extends Thread
    {
        Runtime runtime = Runtime.getRuntime();
        Process process = null;
        String line = null;
        InputStream  is = null;
        InputStreamReader isr = null;
        BufferedReader   br = null;
        String   command;
        String   ip;
   
        /**
         * The command built here is rebuilt in run from the size and count fields, so only the IP
         * given here carries over.
         */
        PingProcess(String ip){
            this.ip = ip;
            command="ping "+ ip +" -l 32 -n 4";
        }
        
        /**
         * Reads the options, runs ping, and copies its output into the text area until the process
         * ends or a stop is requested, then returns the dialog to restart mode.
         */
        public void run()
        {
           int Size;
           long Number;
           try 
            {
               // An empty or non-numeric field throws here; negative values parse and are handed
               // to ping as they are.
               Size = Integer.parseInt(SizeTextField.getText());
               Number = Long.parseLong(NumberTextField.getText());
            } catch (Exception e)
            {
                e.printStackTrace();
                javax.swing.JOptionPane.showMessageDialog(MxViewUI.getInstance(), mainUI.StringTable[11][68]) ;
                ExportButton.setEnabled(true);
                SwitchButton.setText(mainUI.StringTable[68][0]);
                // Puts the dialog in restart mode without running ping, so the user can correct
                // the fields and press Switch again.
                StopMode = false;
                return;
            }
           
           try
           {
               // Text is appended rather than replaced, so repeated runs pile up in one record,
               // each headed by its start time.
               PingRecordTextArea.append(new Date()+"\r\n");
               // Moving the caret to the end keeps the scroll pane showing the newest line.
               PingRecordTextArea.setCaretPosition( PingRecordTextArea.getText().length() );
               PingRecordTextArea.validate();
               
               // Uses the Windows ping options for payload size and echo count; for example, Size
               // 64 and Number 10 give "ping <ip> -l 64 -n 10".
               command = "ping "+ ip +" -l "+Size+" -n "+Number;
              
               this.process = runtime.exec(command);
               this.is = process.getInputStream();
               this.isr = new InputStreamReader(is);
               this.br=new BufferedReader(isr);

               // readLine blocks until ping prints a line or exits, so a stop request is only seen
               // when the next line arrives.
               while( (this.line = br.readLine()) != null) 
               {
                  // The line that was just read is dropped, and the process is killed before the
                  // loop ends.
                  if (StopProcess)
                  {
                      process.destroy();
                      break;
                  }
                  
                  PingRecordTextArea.append(line+"\r\n");
                  PingRecordTextArea.setCaretPosition( PingRecordTextArea.getText().length() );
                  PingRecordTextArea.validate();
                  System.out.flush();
               }
               // The separator marks the end of each run's record, whether the run finished or was
               // stopped.
               PingRecordTextArea.append("\n===============================\r\n");
               PingRecordTextArea.setCaretPosition( PingRecordTextArea.getText().length() );
               PingRecordTextArea.validate();
               this.is.close();
               this.isr.close();
               this.br.close();
               ExportButton.setEnabled(true);
               SwitchButton.setText(mainUI.StringTable[68][0]);
               StopMode = false;
           } catch (IOException ioe)
           {
               ioe.printStackTrace();
               try{
                    System.out.flush();
                    is.close();
                    isr.close();
                    br.close();
               }catch (Exception e)
               {
                   e.printStackTrace();
               }
               ExportButton.setEnabled(true);
               SwitchButton.setText(mainUI.StringTable[68][0]);
               StopMode = false;
               process.destroy();
           }
       }
    }
            
    /**
     * Builds the widgets and layout; the button captions set here are replaced by string-table
     * texts in the constructor.
     */
    private void initComponents()
    {
        PingRecordScrollPane = new javax.swing.JScrollPane();
        PingRecordTextArea = new javax.swing.JTextArea();
        CloseButton = new javax.swing.JButton();
        SwitchButton = new javax.swing.JButton();
        ExportButton = new javax.swing.JButton();
        SizeLabel = new javax.swing.JLabel();
        SizeTextField = new javax.swing.JTextField();
        BytesLabel = new javax.swing.JLabel();
        NumberLabel = new javax.swing.JLabel();
        NumberTextField = new javax.swing.JTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        setResizable(false);

        // White text on black gives the record area a console look.
        PingRecordTextArea.setBackground(new java.awt.Color(0, 0, 0));
        PingRecordTextArea.setColumns(20);
        PingRecordTextArea.setEditable(false);
        PingRecordTextArea.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        PingRecordTextArea.setForeground(new java.awt.Color(255, 255, 255));
        PingRecordTextArea.setRows(5);
        PingRecordTextArea.setCaretColor(new java.awt.Color(255, 255, 255));
        PingRecordTextArea.setDisabledTextColor(new java.awt.Color(255, 255, 255));
        PingRecordTextArea.setSelectedTextColor(new java.awt.Color(51, 153, 255));
        PingRecordTextArea.setSelectionColor(new java.awt.Color(220, 220, 220));
        PingRecordScrollPane.setViewportView(PingRecordTextArea);

        CloseButton.setText("Close");
        CloseButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                CloseButtonActionPerformed(evt);
            }
        });

        SwitchButton.setText("Stop");
        SwitchButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                SwitchButtonActionPerformed(evt);
            }
        });

        ExportButton.setText("Export Record");
        ExportButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                ExportButtonActionPerformed(evt);
            }
        });

        SizeLabel.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        SizeLabel.setText(mainUI.StringTable[11][65]);

        SizeTextField.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        SizeTextField.setHorizontalAlignment(javax.swing.JTextField.CENTER);

        BytesLabel.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        BytesLabel.setText(mainUI.StringTable[11][66]);

        NumberLabel.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        NumberLabel.setText(mainUI.StringTable[11][67]);

        NumberTextField.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        NumberTextField.setHorizontalAlignment(javax.swing.JTextField.CENTER);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the record area spans the width, with the export, size and count controls
        // below it; a stretching gap pushes Switch and Close to the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(PingRecordScrollPane, javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(ExportButton, javax.swing.GroupLayout.PREFERRED_SIZE, 126, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(SizeLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(SizeTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(BytesLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(NumberLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(NumberTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 43, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(SwitchButton, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(CloseButton, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // Linking the sizes keeps Switch and Close the same width whatever their translated
        // captions.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {CloseButton, SwitchButton});

        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(PingRecordScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 377, Short.MAX_VALUE)
                .addGap(9, 9, 9)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(CloseButton, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(SwitchButton))
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(ExportButton)
                        .addComponent(SizeLabel)
                        .addComponent(SizeTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(BytesLabel)
                        .addComponent(NumberLabel)
                        .addComponent(NumberTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {CloseButton, SwitchButton});

        pack();
    }

    /**
     * Only requests a stop: a running thread ends when ping prints its next line or exits.
     */
    private void CloseButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        StopProcess = true;
        dispose();
    }

    /**
     * Toggles between stopping the current run and starting a new one against the currently
     * selected device.
     */
    private void SwitchButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        if (StopMode)
            StopProcess = true;
        else{
            // The flag must be cleared first, or the new thread would stop at its first output
            // line.
            StopProcess = false;
            StopMode = true;
            ExportButton.setEnabled(false);
            SwitchButton.setText(mainUI.StringTable[68][1]);
            PingProcess PingThread = new PingProcess(mainUI.UIM.getLastSelectedDeviceIP());
            PingThread.start();
        }
    }

    /**
     * Saves the whole text area to a file the user picks, defaulting to a name made from the
     * device IP and today's date.
     */
    private void ExportButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        FileOutputStream outSW = null;
        Calendar date = Calendar.getInstance();
        Date d = date.getTime();
        try 
        {
            JFileChooser chooser = new JFileChooser(mainUI.PingRecordPath);
            // Date.getYear counts from 1900 and getMonth from zero, hence the adjustments; month
            // and day are not zero-padded in the name.
            int year = d.getYear() + 1900;
            int month = d.getMonth() + 1;
            String Filename = mainUI.UIM.getLastSelectedDeviceIP() +" ("+ year +"_"+ month +"_"+ d.getDate() +").txt";
            
            chooser.setSelectedFile(new File(Filename));
            int returnval = chooser.showSaveDialog(null);
            if(returnval == JFileChooser.APPROVE_OPTION)
            {
                // Remembers the chosen file's full path as the starting location for the next
                // chooser.
                mainUI.PingRecordPath = chooser.getSelectedFile().getAbsolutePath();
                outSW = new FileOutputStream(chooser.getSelectedFile().getAbsolutePath());
                // The bom bytes are written first, then the record text encoded as UTF-8.
                byte bom[] = new byte[]{(byte)0xEF,(byte)0xBB,(byte)0xBF};
                outSW.write(bom);
                outSW.write(PingRecordTextArea.getText().getBytes("UTF-8"));
                outSW.close();
                javax.swing.JOptionPane.showMessageDialog(MxViewUI.getInstance(), mainUI.StringTable[68][4], mainUI.StringTable[43][0], javax.swing.JOptionPane.INFORMATION_MESSAGE)	;
		
            }
        }catch(Exception e)
        {
            // Any failure closes the stream if it can and shows a second string-table message
            // instead of the success one.
            e.printStackTrace();
            try{outSW.close();}catch(Exception fe){fe.printStackTrace();}
            javax.swing.JOptionPane.showMessageDialog(MxViewUI.getInstance(), mainUI.StringTable[68][5], mainUI.StringTable[43][0], javax.swing.JOptionPane.INFORMATION_MESSAGE)	;
        }
    }

    private javax.swing.JLabel BytesLabel;
    private javax.swing.JButton CloseButton;
    private javax.swing.JButton ExportButton;
    private javax.swing.JLabel NumberLabel;
    private javax.swing.JTextField NumberTextField;
    private javax.swing.JScrollPane PingRecordScrollPane;
    private javax.swing.JTextArea PingRecordTextArea;
    private javax.swing.JLabel SizeLabel;
    private javax.swing.JTextField SizeTextField;
    private javax.swing.JButton SwitchButton;
}
