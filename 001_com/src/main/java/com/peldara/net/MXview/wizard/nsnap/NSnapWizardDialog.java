/*
 * A dialog that hosts wizard pages in a scroll pane below a banner image, with Next and Cancel
 * buttons along the bottom. The constructor reads the N_snap_Path environment variable first. If
 * it is unset, an error message is shown and construction stops before any page is installed.
 * Otherwise a WelcomePanel built with that path becomes the only entry in panel_array. The Next
 * and Cancel handlers share currentPanelIndex to decide which page acts and whether the dialog
 * closes.
 */
package com.peldara.net.MXview.wizard.nsnap;

import UI.MxViewUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

public class NSnapWizardDialog extends JDialog  {
	/**
	 * Shared UI singleton that supplies the window icon and the localized texts from StringTable
	 * row 84.
	 */
	private MxViewUI MainUI = MxViewUI.getInstance();
	
	/**
	 * Pages are indexed by currentPanelIndex, and this array has a single slot, so only index 0
	 * holds a page.
	 */
	NSNAP_WIZARD_PANEL panel_array[] = new NSNAP_WIZARD_PANEL[1];
	WelcomePanel welcomePanel;
	
	/**
	 * Read and changed by both button handlers, so it always names the page in the viewport.
	 */
	int currentPanelIndex = 0;
	private String n_snap_path;
	
	//UI controls
	private JButton cancelButton;
	private JLabel lblMoxapic;
	private JScrollPane mainPanel;
	public JButton nextButton;
	
	/**
	 * The order matters: components must exist before the icon and the texts are set, and the path
	 * check must come before the welcome page, which needs the path.
	 */
	public NSnapWizardDialog(Frame parent,  boolean modal) {
		super(parent, modal);
		initComponents();
		setIconImage(MainUI.getIconImg());
		checkNSnap();
	    // Returning here leaves the banner, the page, the title and the localized button texts
	    // unset, so the buttons keep the defaults "Next" and "Cancel" from initComponents.
	    if (n_snap_path == null) {
	    	JOptionPane.showMessageDialog(this, MainUI.StringTable[84][10],MainUI.StringTable[84][11], JOptionPane.ERROR_MESSAGE);
	    	return;
	    }
		
		// When the image is not found, createImageIcon returns null and the banner label is left
		// without an icon.
		lblMoxapic.setIcon(createImageIcon("images/Wizard.jpg",
                "the middle button"));
		// The path is handed to the page, which uses it as the working directory and in the
		// command lines it launches.
		welcomePanel = new WelcomePanel(n_snap_path);
        panel_array[0] = welcomePanel;
        mainPanel.setViewportView(panel_array[0]);
        
        setTitle(MainUI.StringTable[84][0]);
        nextButton.setText(MainUI.StringTable[84][5]);
        cancelButton.setText(MainUI.StringTable[84][4]);
	}
	
		/**
		 * Resolves the path with Class.getResource relative to MxViewUI's package. A missing
		 * resource prints to stderr and returns null instead of throwing.
		 */
		protected ImageIcon createImageIcon(String path,
                            String description) {
	    URL imgURL = MxViewUI.class.getResource(path);
	    if (imgURL != null) {
	        return new ImageIcon(imgURL, description);
	    } else {
	        System.err.println("Couldn't find file: " + path);
	        return null;
	    }
	}
	
	private void checkNSnap(){
		// getenv returns null when the variable is not defined, which the constructor treats as
		// N-snap not being available.
		n_snap_path = System.getenv("N_snap_Path");
	}
	
		private void initComponents() {
			
			lblMoxapic = new JLabel();
			nextButton = new JButton();
			cancelButton = new JButton();
			mainPanel = new JScrollPane();
	
			// Closing the window through the title bar disposes the dialog, just as Cancel on the
			// first page does.
			setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
			// Width is held at 704 while height may grow without limit; the preferred size of
			// 704x484 is what pack uses below.
			setMaximumSize(new Dimension(704, Integer.MAX_VALUE));
			setPreferredSize(new Dimension(704, 484));
			
			nextButton.setFont(new Font("Dialog", 0, 12));
			nextButton.setText("Next");
			nextButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
		             nextButtonActionPerformed(evt);
		            }
		    });
		
		    cancelButton.setFont(new Font("Dialog", 0, 12));
			cancelButton.setText("Cancel");
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
				     cancelButtonActionPerformed(evt);
			    }
		    });
		
		    mainPanel.setBackground(new Color(255, 255, 255));
			// Removing the horizontal scroll bar and capping the width at 700 keeps pages to the
			// dialog's width.
			mainPanel.setHorizontalScrollBar(null);
			mainPanel.setMaximumSize(new Dimension(700, 32767));
			GroupLayout layout = new GroupLayout(getContentPane());
		    getContentPane().setLayout(layout);
		    // Horizontally, a 486-pixel gap pushes the two 100-pixel buttons to the right edge,
		    // while the banner and the scroll pane each span the full width.
		    layout.setHorizontalGroup(
		        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
		                .addGap(486, 486, 486)
		                .addComponent(nextButton, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
		                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
		                .addContainerGap())
		            .addComponent(lblMoxapic, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		            .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		    );
		    // Vertically, the 52-pixel banner sits directly on top of the 360-pixel page area with
		    // zero gap, and the buttons follow on a shared baseline.
		    layout.setVerticalGroup(
		        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		            .addGroup(layout.createSequentialGroup()
		                .addComponent(lblMoxapic, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
		                .addGap(0, 0, 0)
		                .addComponent(mainPanel, GroupLayout.PREFERRED_SIZE, 360, GroupLayout.PREFERRED_SIZE)
		                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
		                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		                    .addComponent(cancelButton)
		                    .addComponent(nextButton))
		                .addContainerGap())
		    );
		
		    pack();
		}

	/**
	 * The dialog closes only when the current page's doNext returns true on page 0.
	 * WelcomePanel.doNext returns true on every path, so Next on the welcome page always closes
	 * the dialog once its action has finished.
	 */
	private void nextButtonActionPerformed(ActionEvent evt) {
		if(panel_array[currentPanelIndex].doNext()){
			if(currentPanelIndex == 0){
				dispose();
				return;
			}
		}
	        
	}
	
	/**
	 * On the first page Cancel disposes the dialog. On a later page it shows the previous page
	 * instead. Leaving page 1 restores the Cancel label, and leaving page 4 restores the Next
	 * label from StringTable[84][2] and shows Cancel again.
	 */
	private void cancelButtonActionPerformed(ActionEvent evt){
		if(currentPanelIndex == 0){
			dispose();
		}else{
			mainPanel.setViewportView(panel_array[currentPanelIndex-1]);
			
			 if(currentPanelIndex == 1){
		        	cancelButton.setText(MainUI.StringTable[84][4]);
		     }
			 
			 if(currentPanelIndex == 4){
		        	nextButton.setText(MainUI.StringTable[84][2]);
		        	cancelButton.setVisible(true);
		     }
		}
			 
		 // Runs in both branches, so after disposal on page 0 the index becomes -1.
		 currentPanelIndex--;
	}
    

}
