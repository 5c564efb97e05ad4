/*
 * Runs as a background thread that fills the dialog's description area with new-device text while
 * the shared discovery percentage is below 100. It then appends one last batch and a closing
 * message from the string table. Each mode 0 call to ShowNewDeviceInfo returns text to append; the
 * result of the first call, with mode 2, is dropped.
 */
package UI;

/*
 *	Display live update discovery status
 */
class UpdateDiscoveryStatus extends Thread
{
	/* variable section */
	MxViewUI parentUI;
	DiscoveryProgressBarDlg updateDlg;
	/* function section */
	UpdateDiscoveryStatus(MxViewUI mainUI, DiscoveryProgressBarDlg updateUI)
	{
		parentUI = mainUI;
		updateDlg = updateUI;
	}
	
	public void run()
	{
		updateDlg.DeviceDescriptionArea.setVisible(true);
		updateDlg.DeviceDescriptionArea.append("");
		parentUI.ShowNewDeviceInfo(null, 2);
		try
		{
			this.sleep(2000);	// delay execution for 2 seconds
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Polls every 100 ms with no timeout.
		while(parentUI.DiscoveryPercent < 100)
		{
			updateDlg.DeviceDescriptionArea.append(parentUI.ShowNewDeviceInfo(null, 0));
			// Moving the caret to the end keeps the newest text scrolled into view.
			updateDlg.DeviceDescriptionArea.setCaretPosition(updateDlg.DeviceDescriptionArea.getText().length());
			try
			{
				this.sleep(100);	// delay execution for 0.1 seconds
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		try
		{
			this.sleep(2000);	// delay execution for 2 seconds
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		updateDlg.DeviceDescriptionArea.append(parentUI.ShowNewDeviceInfo(null, 0));
		updateDlg.DeviceDescriptionArea.append(parentUI.StringTable[65][2]);
		updateDlg.DeviceDescriptionArea.setCaretPosition(updateDlg.DeviceDescriptionArea.getText().length());
		updateDlg.validate();
	}	
}
