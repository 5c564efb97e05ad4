/*
 * A small always-on-top Swing dialog that shows a 0–100 progress bar. Its run method shows it
 * modally and then repaints it once a second until setValue has raised the shared progressValue to
 * 100 or more. The close button is disabled, so only code can end the wait.
 */
package com.peldara.net.MXview.report;

import UI.MxViewUI;

import com.peldara.net.MXview.ui.component.MXviewProgressBar;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JDialog;

class InventoryReportProgressDialog extends JDialog implements Runnable{

    MxViewUI 	mainInstance = null;
    private MXviewProgressBar progressBar;
    private int progressValue;

	InventoryReportProgressDialog(Frame parent, boolean modal) {
		super(parent,modal);
        mainInstance = MxViewUI.getInstance();
        progressValue = 0;

        progressBar = new MXviewProgressBar(0, 100);
        progressBar.setSize(340,50);
    
        Container cont = getContentPane();  
        cont.add(progressBar, BorderLayout.CENTER);
        progressBar.setValue(0);        
        progressBar.setStringPainted(true);        

        setIconImage(MxViewUI.getInstance().getIconImg());
        setAlwaysOnTop(true);
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        
        setTitle(mainInstance.StringTable[21][10]);
        
        setSize(360, 60);
        setResizable(false);
	}

	/**
	 * Stores the value that run's loop tests and moves the bar to it. A value of 100 or more ends
	 * the loop.
	 */
	public void setValue(int value) {
		progressValue = value;
		progressBar.setValue(progressValue);
	}
	
	// runnable
	@Override
	public void run() {
		
		setCursor( java.awt.Cursor.getPredefinedCursor( java.awt.Cursor.WAIT_CURSOR ) );  
		setValue(0);
		setLocationRelativeTo(null);
		setModal(true);
    	setVisible(true);

    	// The loop ends only after another thread passes 100 or more to setValue. Exceptions from
    	// sleep are printed and polling continues.
    	while(progressValue<100) {
    		update(this.getGraphics());
    		try {
    			Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
    	}

		setCursor(java.awt.Cursor.getDefaultCursor());
	}
}
