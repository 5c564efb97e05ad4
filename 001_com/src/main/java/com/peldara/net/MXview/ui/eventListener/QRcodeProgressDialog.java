/*
 * Shows a progress bar from 0 to 100 for the QR-code export, always on top and not closable by the
 * user. Its run method, started on a separate thread, shows the dialog and repaints it once a
 * second until setValue reports 100.
 */
package com.peldara.net.MXview.ui.eventListener;

import UI.MxViewUI;

import com.peldara.net.MXview.ui.component.MXviewProgressBar;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;

import javax.swing.JDialog;

class QRcodeProgressDialog extends JDialog implements Runnable
{
	private MXviewProgressBar progressBar;
	private int progressValue = 0;
	
	final MenuActionListener listener;
	
	QRcodeProgressDialog(MenuActionListener listener, Frame parent, boolean modal) 
	{
		super(parent, modal);
		this.listener = listener;
		
		progressBar = new MXviewProgressBar(0, 100);
		progressBar.setSize(340, 50);
		Container cont = this.getContentPane();
		cont.add(progressBar, BorderLayout.CENTER); 
		progressBar.setValue(0);
		progressBar.setStringPainted(true);
		
		setIconImage(MxViewUI.getInstance().getIconImg());
		setAlwaysOnTop(true);
		// Because closing is disabled, only the exporter's dispose call removes the window.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setTitle(listener.MainUI.StringTable[21][10]);
		setSize(360, 60);
		setResizable(false);
	}
	
	public void setValue(int v)
	{
		progressValue = v;
		progressBar.setValue(v);
	}
	
	public void run() 
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		setValue(0);
		setLocationRelativeTo(null);
		setModal(true);
		setVisible(true);
		
		// progressValue is written by the export thread, and the loop ends only once it reaches
		// 100 or more.
		while(progressValue < 100)
		{
			this.update(this.getGraphics());
			try {
				Thread.sleep(1 * 1000);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		setCursor(Cursor.getDefaultCursor());
	}
}
