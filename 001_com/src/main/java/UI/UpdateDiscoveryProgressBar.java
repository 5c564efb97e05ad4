/*
 * Runs as a background thread that copies the shared discovery percentage into a progress dialog's
 * bar and label once a second. Before polling it clears the HTTP client's link-update buffer and
 * sets its live-update lock. After the loop it parses any buffered link-update text and releases
 * the lock. At exactly 100 it also refreshes the license usage label and enables the OK button.
 */
package UI;

import java.io.StringReader;

import org.xml.sax.InputSource;

/*
 *	Display live update discovery progressbar
 */
class UpdateDiscoveryProgressBar extends Thread
{
	/* variable section */
	MxViewUI parentUI;
	DiscoveryProgressBarDlg updateDlg;
	/* function section */
	UpdateDiscoveryProgressBar(MxViewUI mainUI, DiscoveryProgressBarDlg updateUI)
	{
		parentUI = mainUI;
		updateDlg = updateUI;
	}
	
	public void run()
	{
		// Emptying the buffer first means only link updates that arrive during this run are parsed
		// after the loop.
		parentUI.httpClt.LinkUpdateBuffer = "";
		parentUI.httpClt.LinkLiveUpdateLock = true;
		// A leftover value above 100 is reset to 0, since otherwise the check at the top of the
		// loop would end it at once.
		if(parentUI.DiscoveryPercent > 100)
			parentUI.DiscoveryPercent = 0;
		while(true)
		{
			if(parentUI.DiscoveryPercent > 100)
				break;
			
			System.out.println("parentUI.DiscoveryPerscent = " + parentUI.DiscoveryPercent);
			try
			{
				updateDlg.jProgressBarPercentage.setValue(parentUI.DiscoveryPercent);
				updateDlg.jlblPerscentage.setText(parentUI.DiscoveryPercent + "%");
				this.sleep(1000);
				// Only exactly 100 reaches this branch; a value that jumps past 100 leaves through
				// the top check instead, which skips the license refresh and the OK button.
				if(parentUI.DiscoveryPercent == 100 || updateDlg == null)
				{
					updateDlg.jProgressBarPercentage.setValue(100);
					updateDlg.jlblPerscentage.setText("100%");
					parentUI.httpClt.GetTalLicense();
					parentUI.licenseLabel.setText("  "+parentUI.StringTable[52][2]+" : "
							+ parentUI.httpClt.clsAllLicense.DevicesUsed
							+ " / "
							+ parentUI.httpClt.clsAllLicense.TalDevicesLimit);
					updateDlg.jbtnOk.setEnabled(true);
					break;
				}
			}
			catch(Exception Ex)
			{
				System.out.println("Error update discovery percentage");
				// Once discovery is complete the loop ends and the buffer is parsed below.
				if(parentUI.DiscoveryPercent >= 100)
					break;
				// Otherwise any buffered link updates are parsed and the lock is cleared. The
				// loop keeps going after this, though.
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
		
	}

}
