/*
 * Each timer tick starts a new thread that calls the owning dialog's
 * get_trafficLoad_And_RefreshTopologyView(false).
 */
package com.peldara.net.MXview.visualization.trafficload;

import java.util.TimerTask;

class Refresh_TrafficLoad_View extends TimerTask{

    TrafficLoadDialog parentDialog;
    
    public Refresh_TrafficLoad_View(TrafficLoadDialog parentDlg){
        parentDialog = parentDlg;
    }
    public void run() {
    	// Running the call on its own thread keeps a slow refresh from delaying the Timer's later
    	// ticks, which share one thread.
    	Thread t = new Thread()
    	{
    		public void run()
    		{
               parentDialog.get_trafficLoad_And_RefreshTopologyView(false);
    		}
    	};
    	t.start();
    }
}
