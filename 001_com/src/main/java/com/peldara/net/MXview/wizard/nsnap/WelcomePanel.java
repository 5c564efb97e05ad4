/*
 * The first wizard page, offering three mutually exclusive choices with the first one preselected.
 * When Next is pressed, choices one and two select devices: either every device in the group of
 * the current topology tab, or all devices. The selected device ids are then checked, and a
 * selection that is null, empty or larger than 100 is rejected with an error. Otherwise the device
 * information is copied and N-snap is launched in wizard mode through uac.exe. The call blocks
 * until N-snap exits, and afterwards the selection is cleared. Choice three launches N-snap
 * directly without touching the selection.
 */
package com.peldara.net.MXview.wizard.nsnap;

import UI.MxViewUI;
import UI.control.UISelectionManager;

import com.peldara.mxstudio.interoperate.DeviceInformationExchange;
import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.mib.MibActionHandler;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle;

public class WelcomePanel extends NSNAP_WIZARD_PANEL{
	private MxViewUI MainUI = MxViewUI.getInstance();
	
	/**
	 * The N-snap install directory, used as the working directory of each launched process and
	 * inside its command line.
	 */
	String n_snap_path;
	//UI controls
    private ButtonGroup buttonGroup1;
    private JLabel descriptionLabel1;
    private JLabel descriptionLabel2;
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton2;
    private JRadioButton jRadioButton3;

	/**
	 * All five texts come from StringTable row 84, entries 1 and 6 to 9. Grouping the radio
	 * buttons and preselecting the first means exactly one choice is selected from the start.
	 */
	public WelcomePanel(String n_snap_path) {
		initComponents();
		descriptionLabel1.setText(MainUI.StringTable[84][1]);
		descriptionLabel2.setText(MainUI.StringTable[84][6]);
		jRadioButton1.setText(MainUI.StringTable[84][7]);
		jRadioButton2.setText(MainUI.StringTable[84][8]);
		jRadioButton3.setText(MainUI.StringTable[84][9]);
		buttonGroup1.add(jRadioButton1);
		buttonGroup1.add(jRadioButton2);
		buttonGroup1.add(jRadioButton3);
		jRadioButton1.setSelected(true);
		this.n_snap_path = n_snap_path;
	}
	
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        descriptionLabel1 = new JLabel();
        descriptionLabel2 = new JLabel();
        jRadioButton1 = new JRadioButton();
        jRadioButton2 = new JRadioButton();
        jRadioButton3 = new JRadioButton();

        setBackground(new Color(255, 255, 255));

        descriptionLabel1.setBackground(new Color(255, 255, 255));
        descriptionLabel1.setFont(new Font("Dialog", 0, 24));
        descriptionLabel1.setForeground(new Color(0, 135, 135));
        // Placeholder text; the constructor replaces it, and the three radio-button placeholders
        // below, with localized strings.
        descriptionLabel1.setText("jLabel1");

        descriptionLabel2.setBackground(new Color(255, 255, 255));
        descriptionLabel2.setFont(new Font("Dialog", 0, 18));
        descriptionLabel2.setText("jLabel2");

        jRadioButton1.setBackground(new Color(255, 255, 255));
        jRadioButton1.setFont(new Font("Dialog", 0, 14));
        jRadioButton1.setText("jRadioButton1");

        jRadioButton2.setBackground(new Color(255, 255, 255));
        jRadioButton2.setFont(new Font("Dialog", 0, 14));
        jRadioButton2.setText("jRadioButton1");

        jRadioButton3.setBackground(new Color(255, 255, 255));
        jRadioButton3.setFont(new Font("Dialog", 0, 14));
        jRadioButton3.setText("jRadioButton1");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Everything sits in one left-aligned column indented 30 pixels, and the trailing
        // container gap absorbs any extra width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jRadioButton1)
                    .addComponent(jRadioButton2)
                    .addComponent(jRadioButton3)
                    .addComponent(descriptionLabel2)
                    .addComponent(descriptionLabel1))
                .addContainerGap(226, Short.MAX_VALUE))
        );
        // The column is stacked top to bottom with gaps of 30, 18 and 42 pixels before the radio
        // buttons, which are separated by unrelated-component spacing.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addComponent(descriptionLabel1)
                .addGap(18, 18, 18)
                .addComponent(descriptionLabel2)
                .addGap(42, 42, 42)
                .addComponent(jRadioButton1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jRadioButton2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jRadioButton3)
                .addContainerGap(51, Short.MAX_VALUE))
        );
    
    }

	/**
	 * Returns true on every path, including the error paths, so the dialog closes after Next
	 * whatever happens here.
	 */
	@Override
	public boolean doNext() {
		 
        if(jRadioButton1.isSelected() || jRadioButton2.isSelected()){
        	
        	  if(jRadioButton1.isSelected()){
			  	// The group is looked up by the title of the selected topology tab. Its view
			  	// selects everything, and the selection manager is then refreshed from the device
			  	// list tree so that the ids read below reflect that selection.
			  	MXviewGroupData GroupData = MainUI.httpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(MainUI.topologyTabb.getSelectedIndex()));
			  	GroupData.getTopologyView().selectAll();
			  	UISelectionManager.getInstance().refreshSelectionData(MainUI.Devicelisttree,2);
        	  }else if(jRadioButton2.isSelected()){
        		  MainUI.selectAllDevices();
        	  }
        	
	        // Ids are read only after one of the two selection steps above has run.
	        Vector<String> vDeviceId = UISelectionManager.getInstance().getSelectedDeviceId();
	        // Null and empty results show the same message, and no process is launched.
	        if(vDeviceId == null){
	         JOptionPane.showMessageDialog(this, MainUI.StringTable[56][10], MainUI.StringTable[56][8], JOptionPane.ERROR_MESSAGE);
	        	return true;
	        }
	        if(vDeviceId.size() == 0 ){
	        	 JOptionPane.showMessageDialog(this, MainUI.StringTable[56][10], MainUI.StringTable[56][8], JOptionPane.ERROR_MESSAGE);
		         return true;
	        }
	        // Exactly 100 devices is still accepted. With 101, messages 11 and 12 are shown joined
	        // by a newline, and nothing is launched.
	        if(vDeviceId.size() > 100 ){
	        	 JOptionPane.showMessageDialog(this, MainUI.StringTable[56][11]+"\n"+MainUI.StringTable[56][12], MainUI.StringTable[56][8], JOptionPane.ERROR_MESSAGE);
	         return true;
	        }
	        
		        // Device information is gathered and passed to copy_devices before N-snap starts,
		        // so that step finishes ahead of the launch.
		        DeviceInformationExchange[] array = MainUI.getDeviceInformation(null);
		        
		        MainUI.copy_devices(array);
		     
		        // doPrivileged runs the action synchronously on the calling thread, and its null
		        // result is ignored.
		        AccessController.doPrivileged(new PrivilegedAction() {
	        	  public Object run() {
		
	                    try {

	            		    // The command is uac.exe from the MXviewPRO bin directory, followed by
	            		    // the bundled java.exe. For example, with n_snap_path D:\ns the
	            		    // remainder reads "D:\ns\jre7\bin\java.exe" -jar N-snap.exe wizard,
	            		    // then the preference language, then "D:\ns".
	            		    StringBuilder cmd = new StringBuilder("\"" + System.getenv("MXviewPRO") + "\\bin\\uac.exe\" ");
	            			cmd.append("\"" + n_snap_path + "\\jre7\\bin\\java.exe\" -jar N-snap.exe wizard ");
		            	    cmd.append(MainUI.httpClt.PreferenceConfig.lang+" \""+n_snap_path+"\"");
		            	    System.out.println("Command: "+cmd.toString());
		            	    Process p = Runtime.getRuntime().exec(cmd.toString(), null, new File(n_snap_path));
		            	    
		            	    // Its output is read while it runs, and the call blocks until N-snap
		            	    // exits; this runs on the event thread, so the UI is frozen until then.
		            	    new Thread(new MibActionHandler.StdErrHandler(p)).start();
		            	    // Stderr is drained by the helper thread started above, and stdout is
		            	    // read here until the stream ends.
		            	    InputStream stdout = p.getInputStream();
		            	    BufferedReader reader = new BufferedReader (new InputStreamReader(stdout));
		            	    String output = "";
		            	    String tmp = "";
		            	    // Each read, including the final null, is appended after a newline, so
		            	    // the collected output ends with a newline followed by the text null.
		            	    do{
		            	    	tmp = reader.readLine();
		            	    	output += "\n" + tmp;
		            	    }while(tmp != null);
		            	    // Reached once stdout has closed. The exit code is not examined.
		            	    p.waitFor();
		            	    
		            	    System.out.println(output);
	
	                    } catch (Exception e) {
	                        // Any failure, such as exec being unable to start the command, prints
	                        // the trace and shows error message 7 of row 56.
	                        e.printStackTrace();
	    
	                        JOptionPane.showMessageDialog(null, MainUI.StringTable[56][7], MainUI.StringTable[56][8], JOptionPane.ERROR_MESSAGE);
	                    }
	            return null;
	          }
	        });
	        
	        // Runs only after the privileged block has returned, meaning N-snap has exited or
	        // failed to start.
	        UISelectionManager.getInstance().clearSelectedDevices();
		        
	      }else if(jRadioButton3.isSelected()){
	    	  // This choice skips device selection and the count checks. It runs plain java
	    	  // instead of the bundled jre7 executable, and passes only the quoted path with no
	    	  // wizard argument or language.
	    	  AccessController.doPrivileged(new PrivilegedAction() {

	        	  public Object run() {

	                    try {
	            			StringBuilder cmd = new StringBuilder("\"" + System.getenv("MXviewPRO") + "\\bin\\uac.exe\" ");
	            			cmd.append("java -jar N-snap.exe \""+n_snap_path+"\"");
	            			Process p = Runtime.getRuntime().exec(cmd.toString(), null, new File(n_snap_path));
	            	    
	            			new Thread(new MibActionHandler.StdErrHandler(p)).start();
	            			InputStream stdout = p.getInputStream();
	            			BufferedReader reader = new BufferedReader (new InputStreamReader(stdout));
	            			String output = "";
	            			String tmp = "";
	            			do{
	            				tmp = reader.readLine();
	            				// Unlike the wizard branch, the newline is appended after each
	            				// line, so this output ends with the text null followed by a
	            				// newline.
	            				output += tmp;
	            				output += "\n";
	            			}while(tmp != null);
	            			p.waitFor();
	            	    
	            			System.out.println(output);
	    
	                    } catch (Exception e) {
	                    	// The path is printed before the stack trace so that a failed launch
	                    	// shows which directory was used.
	                    	System.out.println(n_snap_path);
	                        e.printStackTrace();
	    
	                        JOptionPane.showMessageDialog(null, MainUI.StringTable[56][7], MainUI.StringTable[56][8], JOptionPane.ERROR_MESSAGE);
	                    }
	            return null;
	            	}
	          });
	      } 
        
        return true;
	}

}
