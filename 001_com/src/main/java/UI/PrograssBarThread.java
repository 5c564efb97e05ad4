/*
 * Steps a progress bar forward on its own thread every 300 ms until the bar reports 100 or the
 * flag is cleared, then re-enables entry 5 of the main menu when 100 is reached.
 */
package UI;

import com.peldara.net.MXview.ui.component.MXviewProgressBar;

class PrograssBarThread extends Thread
{
    /**
     * Loop condition; it is package-visible, so it can also be cleared from outside this class.
     */
    boolean bdownloadingfirmware = true;
    int iProgressCount=0;
    MXviewProgressBar UIProgressBar=null;
    MxViewUI MxUI;
    PrograssBarThread(MXviewProgressBar presentBar)
    {
        UIProgressBar=presentBar;
        MxUI=MxViewUI.getInstance();
    }

    public void run()
    {
        while(bdownloadingfirmware==true)
        {
            try
            {
                UIProgressBar.setValue(iProgressCount);
                // The count goes 0, 3, …, 93, 96 and stops at 96, so the counter alone never
                // reaches 100.
                if(iProgressCount<95)
                    iProgressCount=iProgressCount+3;
                
                this.sleep(300);

                // The check follows the sleep, so it sees a value of 100 or more set on the bar
                // during the sleep.
                if(UIProgressBar.getValue()>=100)
                {
                    bdownloadingfirmware = false;
                    MxUI.menu1item[5].setEnabled(true);
                }
            }catch(Exception ef){ef.printStackTrace();}
        }
    }
}
