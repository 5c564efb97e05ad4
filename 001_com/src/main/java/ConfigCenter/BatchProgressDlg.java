/*
 * Runs one batch job (configuration export, configuration import or firmware upgrade) over a list
 * of device IDs and shows each device's progress in a two-column table of IP address and status.
 * The constructor adds one row per ID in list order, so the worker loops use a single counter as
 * both list index and model row. StartProcess runs the chosen job on a new thread through run.
 * Cancel only sets a flag that is checked before each device, and Close stays disabled until run
 * ends. Each device is one HTTP GET to the server's config_center form, sending the session hash
 * as a cookie and judged by the response body.
 */
package ConfigCenter;

import UI.DialogKeyAdapter;
import UI.HttpClient;
import UI.MxViewUI;

import com.jidesoft.grid.SortableTable;
import com.peldara.net.MXview.data.MXviewDeviceData;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

public class BatchProgressDlg extends JDialog implements Runnable {
	
	MxViewUI MainUI;
	HttpClient httpClt;
	/**
	 * Each element is turned into a key with toString for the HTTP client's device table, and its
	 * position in the list is the table row it reports to.
	 */
	ArrayList DeviceIDList;
	/**
	 * Destination directory for exported .ini files; only the export path reads it.
	 */
	String FolderPath;
	/**
	 * One of the three BATCH_ constants; it chooses both the title and the job that run executes.
	 */
	int ExecuteType;	
	DefaultTableModel DeviceModel;
	SortableTable DeviceTable;
	
	/**
	 * Set by the Cancel button on the event thread and read by the worker loop between devices;
	 * run clears it at the start.
	 */
	boolean CancelFlag;
	
	final static int BATCH_EXPORT_CONFIG = 0;
	final static int BATCH_IMPORT_CONFIG = 1;
	final static int BATCH_UPGRADE_FIRMWARE = 2;
	
	
	/**
	 * The table is filled here from the device table of MainUI's HTTP client, so that client must
	 * already hold these IDs; no job starts until the caller invokes StartProcess.
	 */
	public BatchProgressDlg(Frame parent, boolean modal, MxViewUI MainUI, ArrayList DeviceID, int ExeType, String FolderPath) {
        super(parent, modal);
        
        this.MainUI = MainUI;
        this.httpClt = this.MainUI.httpClt;
        this.DeviceIDList = DeviceID;
        this.ExecuteType = ExeType;
        this.FolderPath = FolderPath;
                
        this.initComponents();
        
		// Cells cannot be edited by the user; status cells change only through setValueAt calls
		// from the worker loops.
		DeviceModel= new DefaultTableModel() {
	           @Override
	           public boolean isCellEditable(int row, int column)
	           {
	        	   return false;
	           }
	           
	          @Override
	           public Class<?> getColumnClass(int column) {
	           	return String.class;
	          }
	     	};
		
	    // Column 0 holds the IP address and column 1 the status; the loops write only column 1.
	    DeviceModel.addColumn(this.MainUI.StringTable[31][1]);
		DeviceModel.addColumn(this.MainUI.StringTable[33][8]);
	    DeviceTable = new SortableTable();
	    DeviceTable.setModel(DeviceModel);
	    DeviceTable.getColumnModel().getColumn(0).setPreferredWidth(350);
	    DeviceTable.setAutoscrolls(true);	    
	    DeviceScrollPane.setViewportView(DeviceTable);	    
	    
	    // Close is re-enabled only at the end of run, so this button cannot close the dialog while
	    // a job is running.
	    CloseButton.setEnabled(false);
	    
		this.setFocusable(true);
	    this.addKeyListener(new DialogKeyAdapter(this));
	    
	    InitializeTitle();
	    InitializeTableContent();	    	    
    }
	
	/**
	 * An unknown type leaves the default title and only logs a message.
	 */
	private void InitializeTitle() {
		
		switch(ExecuteType) {
		case BATCH_EXPORT_CONFIG:
			this.setTitle(MainUI.StringTable[74][19]);
			break;
		case BATCH_IMPORT_CONFIG:
			this.setTitle(MainUI.StringTable[74][20]);
			break;
		case BATCH_UPGRADE_FIRMWARE:
			this.setTitle(MainUI.StringTable[74][21]);
			break;			
		default:
			System.out.println("Unknown Execution Type");
		}
	}
	
	/**
	 * Every row starts with the same waiting status text; the IP comes from the device record
	 * found by the ID's string form.
	 */
	private void InitializeTableContent() {
		
		for(int i = 0; i < DeviceIDList.size(); i++) {
			MXviewDeviceData DeviceData = (MXviewDeviceData)this.httpClt.DevicesTable.get(DeviceIDList.get(i).toString());				
			DeviceModel.addRow(new Object[]{DeviceData.getIpAddr(), this.MainUI.StringTable[74][24]});			
		}
	}
	
	/**
	 * Runs on the thread started by StartProcess, not the event thread; after the chosen job
	 * returns, the buttons swap so that only Close can be used.
	 */
	public void run() {		
		
		// Cleared here, so a Cancel pressed before the job starts does not skip any devices.
		CancelFlag = false;
		switch(ExecuteType) {
		case BATCH_EXPORT_CONFIG:
			ExportConfigProcess();
			break;
		case BATCH_IMPORT_CONFIG:
			ImprtConfigProcess();
			break;
		case BATCH_UPGRADE_FIRMWARE:
			UpgradeFirmwareProcess();
			break;			
		default:
			System.out.println("Unknown Execution Type");
		}
		
		CloseButton.setEnabled(true);
		CancelProcessButton.setEnabled(false);
	}
	
	/**
	 * Returns at once; the job continues on the new thread while the dialog stays responsive.
	 */
	protected void StartProcess() {		
		Thread StartThread = new Thread(this);
		StartThread.start();		
	}
	
	/**
	 * For each device until cancelled: marks it in progress, sends the upgrade request, then marks
	 * success or failure. A successful request waits 500 ms before its row turns to success.
	 */
	private void UpgradeFirmwareProcess() {
		int count;
		// The cancel flag is tested only between devices, so a request already sent runs to its
		// end; count keeps its value after the loop so that the next loop starts at the first
		// device not handled.
		for(count = 0; count < DeviceIDList.size() && !CancelFlag; count++) {			
			DeviceModel.setValueAt(this.MainUI.StringTable[74][25], count, 1); 
			boolean success = SendUpgradeFirmwareRequest(DeviceIDList.get(count).toString());
			if(success) {
				
				try {
				Thread.sleep(500);
				}catch(Exception e){
					e.printStackTrace();
				}
						
				DeviceModel.setValueAt(this.MainUI.StringTable[74][22], count, 1);
			}
			else
				DeviceModel.setValueAt(this.MainUI.StringTable[74][23], count, 1);
		}
		// Devices left after a cancel are marked as cancelled
		for(;count < DeviceIDList.size(); count++)
			DeviceModel.setValueAt(this.MainUI.StringTable[74][28], count, 1);
	}
	
	/**
	 * Same pattern as the upgrade loop, with the import status text and no pause after success.
	 */
	private void ImprtConfigProcess() {
		int count;
		for(count = 0; count < DeviceIDList.size() && !CancelFlag; count++) {
			DeviceModel.setValueAt(this.MainUI.StringTable[74][26], count, 1); 
			boolean success = SendImportConfigRequest(DeviceIDList.get(count).toString());
			if(success)
				DeviceModel.setValueAt(this.MainUI.StringTable[74][22], count, 1);
			else
				DeviceModel.setValueAt(this.MainUI.StringTable[74][23], count, 1);
		}
		// Example: with 5 devices and Cancel pressed during the second, the second still
		// completes, count ends at 2, and rows 2 to 4 get the cancelled text.
		for(;count < DeviceIDList.size(); count++)
			DeviceModel.setValueAt(this.MainUI.StringTable[74][28], count, 1);
	}
	
	/**
	 * Export loop; each successful device leaves an .ini file in FolderPath.
	 */
	private void ExportConfigProcess() {
		int count;
		for(count = 0; count < DeviceIDList.size() && !CancelFlag; count++) {
			DeviceModel.setValueAt(this.MainUI.StringTable[74][27], count, 1);
			boolean success = SendExportConfigRequest(DeviceIDList.get(count).toString());
			if(success) {
				DeviceModel.setValueAt(this.MainUI.StringTable[74][22], count, 1);
			}
			else
				DeviceModel.setValueAt(this.MainUI.StringTable[74][23], count, 1);
		}
		for(;count < DeviceIDList.size(); count++)
			DeviceModel.setValueAt(this.MainUI.StringTable[74][28], count, 1);
	}
	
	/**
	 * Asks the server to upgrade one device's firmware and allows up to 300000 ms (5 minutes) per
	 * read for the reply. Returns true only when the whole reply body contains "ok"; an unknown
	 * ID, any exception or any other text gives false.
	 */
	private boolean SendUpgradeFirmwareRequest(String DeviceID) {
		
		HttpURLConnection sendConnection = null;
		
		MXviewDeviceData DeviceData = (MXviewDeviceData)this.httpClt.DevicesTable.get(DeviceID);
		if(DeviceData == null){
			return(false);
		} 
		
		try {
		
			URL SendAddress = null;
		    ByteArrayOutputStream responseBuf = new ByteArrayOutputStream();
		    			
			// The device ID is appended to the query without URL encoding; the session is
			// identified by the hash cookie set below.
			SendAddress = new URL(MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber + "/goform/config_center?action=firmware&device_id=" + DeviceID); 
			sendConnection = (HttpURLConnection) SendAddress.openConnection();			
			sendConnection.setRequestMethod("GET");		
			sendConnection.setRequestProperty("Cookie", "Hash=" + MainUI.HashCode);
			sendConnection.setReadTimeout(300000);
			sendConnection.connect();	
			
			DataInputStream repsons = null;		
			
			repsons = new DataInputStream(sendConnection.getInputStream());
			
			byte temp[] = new byte[1024];
			int recvlength = 0;
		    // Reads in 1024-byte chunks until read returns -1 at end of stream; a zero-length read
		    // simply loops again.
		    while(recvlength >= 0){
		    	recvlength = repsons.read(temp);
		    	if(recvlength > 0)
		    		responseBuf.write(temp, 0, recvlength);
		    }
		    String ResponseStr = new String(responseBuf.toByteArray());
		    repsons.close();
		    sendConnection.disconnect();
		    if(ResponseStr.contains("ok")) {
		    	return true;
		    }
		    else
		    	return false;
			
		}
		catch(Exception e){
			// Errors, including HTTP error statuses that getInputStream raises as IOExceptions,
			// are printed and counted as failure.
			e.printStackTrace();
			if(sendConnection != null)
				sendConnection.disconnect();
			return(false);
		}
	}
	
	/**
	 * Same request and reply check as the firmware call, with action=import and a 180000 ms (3
	 * minute) read timeout.
	 */
	private boolean SendImportConfigRequest(String DeviceID) {
		
		HttpURLConnection sendConnection = null;
		
		MXviewDeviceData DeviceData = (MXviewDeviceData)this.httpClt.DevicesTable.get(DeviceID);
		if(DeviceData == null){
			return(false);
		} 
		
		try {
		
			URL SendAddress = null;
		    ByteArrayOutputStream responseBuf = new ByteArrayOutputStream();
		    			
			SendAddress = new URL(MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber + "/goform/config_center?action=import&device_id=" + DeviceID); 
			sendConnection = (HttpURLConnection) SendAddress.openConnection();			
			sendConnection.setRequestMethod("GET");		
			sendConnection.setRequestProperty("Cookie", "Hash=" + MainUI.HashCode);
			sendConnection.setReadTimeout(180000);
			sendConnection.connect();	
			
			DataInputStream repsons = null;		
			
			repsons = new DataInputStream(sendConnection.getInputStream());
			
			byte temp[] = new byte[1024];
			int recvlength = 0;
		    while(recvlength >= 0){
		    	recvlength = repsons.read(temp);
		    	if(recvlength > 0)
		    		responseBuf.write(temp, 0, recvlength);
		    }
		    String ResponseStr = new String(responseBuf.toByteArray());
		    repsons.close();
		    sendConnection.disconnect();
		    if(ResponseStr.contains("ok")) {
		    	return true;
		    }
		    else
		    	return false;
			
		}
		catch(Exception e){
			e.printStackTrace();
			if(sendConnection != null)
				sendConnection.disconnect();
			return(false);
		}
	}
	
	/**
	 * Downloads one device's configuration and saves it as its IP address plus ".ini" in
	 * FolderPath, replacing any file of that name. The read timeout is 60000 ms. Returns false for
	 * an unknown ID, an HTML reply or any exception.
	 */
	private boolean SendExportConfigRequest(String DeviceID) {
		MXviewDeviceData DeviceData = (MXviewDeviceData)this.httpClt.DevicesTable.get(DeviceID);
		if(DeviceData == null){
			return(false);
		} 
				
		try{
			URL DownloadURL = new URL(this.MainUI.Protocol + this.MainUI.ServerAddr + ":" + this.MainUI.PortNumber + "/goform/config_center?action=export&device_id=" + DeviceID);
			HttpURLConnection sendConnection = (HttpURLConnection)DownloadURL.openConnection();				
			sendConnection.setRequestMethod("GET");
			sendConnection.setRequestProperty("Cookie", "Hash=" + MainUI.HashCode);
			sendConnection.setReadTimeout(60000);
			sendConnection.connect();
			
			BufferedInputStream urlin = null;			    			

			try {				
				urlin = new BufferedInputStream(sendConnection.getInputStream());
			}
			catch (Exception ex) {				
				ex.printStackTrace();
				return false;
			}

			int read = -1;		    
			byte[] buf = new byte[1024];
			// Only the first chunk, up to 1024 bytes, is read here so that it can be checked
			// before any file is created.
			read = urlin.read(buf, 0, 1024);
			
			// The whole 1024-byte buffer is decoded, but only its start is tested.
			String response = new String(buf);
			
			// An HTML page instead of the configuration means the request failed
			if(response.startsWith("<html>")){
				return false;
			}
		    
			File ConfigFile = new File(FolderPath, DeviceData.getIpAddr() + ".ini"); 
			
			BufferedOutputStream fout = new BufferedOutputStream(new FileOutputStream(ConfigFile));			

			// The first chunk, already read, is written first; the rest of the stream is then
			// copied until end of stream.
			fout.write(buf, 0, read);

			while ((read = urlin.read(buf, 0, 1024)) >= 0) {
				fout.write(buf, 0, read);
			}

			fout.close();								

			return true;	
		}
		catch (Exception e) {			
			return false;
		}
	}	

	/**
	 * Lays out the device table pane above the status label, with Cancel and Close right-aligned
	 * on one row; closing the window disposes the dialog.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
        DeviceScrollPane = new JScrollPane();
        StatusLabel = new JLabel();
        CloseButton = new JButton();
        CancelProcessButton = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        DeviceScrollPane.setBorder(BorderFactory.createTitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 12)));

        StatusLabel.setFont(new Font("Dialog", 0, 12));

        CloseButton.setFont(new Font("Dialog", 0, 12));
        CloseButton.setText("Close");
        CloseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CloseButtonActionPerformed(evt);
            }
        });

        CancelProcessButton.setFont(new Font("Dialog", 0, 12));
        CancelProcessButton.setText("Cancel");
        CancelProcessButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CancelProcessButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(DeviceScrollPane, GroupLayout.DEFAULT_SIZE, 516, Short.MAX_VALUE)
                    .addComponent(StatusLabel, GroupLayout.DEFAULT_SIZE, 516, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(CancelProcessButton, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(CloseButton, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(DeviceScrollPane, GroupLayout.PREFERRED_SIZE, 314, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(StatusLabel, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(CloseButton)
                    .addComponent(CancelProcessButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }//GEN-END:initComponents

	/**
	 * Disposes the dialog; this button can be pressed only after run has re-enabled it.
	 */
	private void CloseButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_CloseButtonActionPerformed
		this.dispose();		
	}//GEN-LAST:event_CloseButtonActionPerformed
	
	/**
	 * Only requests a stop; the current device's request runs to completion, and the loop exits at
	 * its next check.
	 */
	private void CancelProcessButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_CancelProcessButtonActionPerformed
		CancelFlag = true;
	}//GEN-LAST:event_CancelProcessButtonActionPerformed

	
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton CancelProcessButton;
    private JButton CloseButton;
    private JScrollPane DeviceScrollPane;
    private JLabel StatusLabel;
    // End of variables declaration//GEN-END:variables

}
