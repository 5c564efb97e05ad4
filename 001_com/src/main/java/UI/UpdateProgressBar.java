/*
 * Runs as a background thread for the wizard in two phases. First it tracks the shared discovery
 * percentage the same way as the live discovery progress thread, including the link-update buffer
 * and lock handling. It then asks the user whether to build the topology. On yes it sets
 * bWizardLLDP, resets the bar and starts AutoTopology, then polls ProgressCount and the latest
 * trigger message once a second until the count reaches 100. Both the no path and the finished
 * topology path enable the Next button.
 */
package UI;

import com.peldara.net.MXview.trigger.message.AutoTopologyMessageHandler;
import com.peldara.net.MXview.trigger.message.TriggerMessageHandler;

import java.io.StringReader;

import javax.swing.JOptionPane;

import org.xml.sax.InputSource;

/*
 *	Display wizard discovery progressbar
 */
class UpdateProgressBar extends Thread
{
	MxViewUI parentUI;
	WizardDlg updateDlg;
	/**
	 * Set false only when ProgressCount reaches 100; that is the sole exit from the second polling
	 * loop.
	 */
	boolean notyetGetTopology = true;
	/* function section */
	UpdateProgressBar(MxViewUI MainUI, WizardDlg updateUI)
	{
		parentUI = MainUI;
		updateDlg = updateUI;
	}
	
	public void run()
	{
		parentUI.httpClt.LinkUpdateBuffer = "";
		parentUI.httpClt.LinkLiveUpdateLock = true;
		if(parentUI.DiscoveryPercent > 100)
			parentUI.DiscoveryPercent = 0;
		while(true)
		{
			if(parentUI.DiscoveryPercent > 100)
				break;
			
			try
			{
				updateDlg.jProgressBar1.setValue(parentUI.DiscoveryPercent);
				updateDlg.jlblWarnningMsg.setText(parentUI.DiscoveryPercent + "%");
				this.sleep(1000);	// delay execution for 1 seconds
				if(parentUI.DiscoveryPercent == 100)
				{
					updateDlg.jProgressBar1.setValue(100);
					updateDlg.jlblWarnningMsg.setText("100%");
					parentUI.httpClt.GetTalLicense();
					parentUI.licenseLabel.setText("  "+parentUI.StringTable[52][2]+" : "
							+ parentUI.httpClt.clsAllLicense.DevicesUsed
							+ " / "
							+ parentUI.httpClt.clsAllLicense.TalDevicesLimit);
					break;
				}
			}
			catch(Exception Ex)
			{
				System.out.println("Error update discovery percentage");
				if(parentUI.DiscoveryPercent >= 100)
					break;
				if(parentUI.httpClt.LinkUpdateBuffer.length() > 0)
				{
					StringReader sr = new StringReader(parentUI.httpClt.LinkUpdateBuffer);
					InputSource instream = new InputSource(sr);
					parentUI.httpClt.ParseLinkUpdateInfo_Run(instream);
				}
				parentUI.httpClt.LinkLiveUpdateLock = false;
			}
		}
		if(parentUI.httpClt.LinkUpdateBuffer.length() > 0)
		{
			StringReader sr = new StringReader(parentUI.httpClt.LinkUpdateBuffer);
			InputSource instream = new InputSource(sr);
			parentUI.httpClt.ParseLinkUpdateInfo_Run(instream);
		}
		parentUI.httpClt.LinkLiveUpdateLock = false;
		
		// get topology by wizard LLDP
		try
		{
			updateDlg.jlblNotificationMsg.setVisible(false);
			updateDlg.jlblScanCompleteMsg.setVisible(true);
			
			updateDlg.jlblScanCompleteMsg.setText(parentUI.StringTable[58][3]);

			updateDlg.jProgressBar1.setValue(100);

			// Only NO_OPTION returns here; closing the confirm box yields CLOSED_OPTION, which
			// goes on as if yes were chosen.
			int ret = JOptionPane.showConfirmDialog(updateDlg,
					parentUI.StringTable[56][3],
					parentUI.StringTable[24][3],
					JOptionPane.YES_NO_OPTION);
			
			if (ret == JOptionPane.NO_OPTION)
			{
				updateDlg.jbtnNext.setEnabled(true);
				updateDlg.jlblScanCompleteMsg.setText(parentUI.StringTable[60][0]);
				return;
			}
			
			// If the sleep or AutoTopology throws, the catch only logs it and the polling loop
			// below still starts.
			this.sleep(2000);	// delay execution for 2 seconds
			parentUI.bWizardLLDP = true;

			updateDlg.jProgressBar1.setValue(0);
			parentUI.AutoTopology(2, true, 0, true);
		}
		catch(Exception ex)
		{
			System.out.println("sleep 2 sec error");
			ex.printStackTrace();
		}
		
		// check schedule trigger message
		TriggerMessageHandler MessageHandler = AutoTopologyMessageHandler.getInstance();
		// There is no timeout; an exception in an iteration clears bAutoTopology and retries at
		// once, without the one-second sleep.
		while (notyetGetTopology)
		{
			try
			{				
				// Clearing bupdateCount after use means the bar is redrawn only when the flag is
				// set again.
				if (parentUI.httpClt.bupdateCount)
				{
					updateDlg.jProgressBar1.setValue(parentUI.ProgressCount);
					updateDlg.jlblWarnningMsg.setText(parentUI.ProgressCount + "%");
					parentUI.httpClt.bupdateCount = false;
				}

				updateDlg.jlblScanCompleteMsg.setText(MessageHandler.getLatestMessage());
				this.sleep(1000);	// delay execution for 1 seconds
				// Checked after the sleep, so the last trigger message stays on screen for at
				// least a second before the completion text replaces it.
				if(parentUI.ProgressCount >= 100)
				{
					notyetGetTopology = false;
					
					updateDlg.jProgressBar1.setValue(100);
					updateDlg.jlblWarnningMsg.setText("100%");
					updateDlg.jbtnNext.setEnabled(true);
					updateDlg.jlblScanCompleteMsg.setText(parentUI.StringTable[60][0]);

					// re-enable the topology menu items
					parentUI.bWizardLLDP = false;						
					parentUI.bAutoTopology = false;
					parentUI.menu2item[0].setEnabled(true);
					parentUI.AutoTopologyMenuitem.setEnabled(true);
				}
			}
			catch(Exception ex)
			{
				parentUI.bAutoTopology = false;
				System.out.println("Execute Wizard LLDP failed!!");
			}
		}
	}
}
