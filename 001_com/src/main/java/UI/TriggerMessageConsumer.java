/*
 * Background thread that polls the HttpClient for trigger messages and hands each non-null one to
 * a TriggerClassifier on the Swing event thread. It waits for each message to finish before
 * polling again, so messages are handled one at a time and in arrival order. A single instance is
 * shared through getInstance; stopConsuming ends the loop and drops that instance so the next
 * getInstance builds a new thread. The add and remove methods forward listener registration to the
 * same classifier that parses the messages.
 */
package UI;

import com.peldara.net.MXview.comm.eventListener.AvailabilityUpdateTriggerListener;
import com.peldara.net.MXview.comm.eventListener.DevicePositionUpdateListener;
import com.peldara.net.MXview.comm.eventListener.EventAckTriggerListener;
import com.peldara.net.MXview.comm.eventListener.GroupPositionUpdateListener;
import com.peldara.net.MXview.comm.eventListener.LicenseUpdateTriggerListener;
import com.peldara.net.MXview.comm.eventListener.LinkPositionUpdateListener;
import com.peldara.net.MXview.comm.eventListener.PoeUpdateStatusListener;
import com.peldara.net.MXview.comm.eventListener.TopologyUpdateTriggerListener;

/**
 * Extends Thread, so a caller must start() the instance; a Thread cannot be started again once it
 * has run, and stopConsuming discards it so a new one can be made.
 */
public class TriggerMessageConsumer extends Thread
{
    private static TriggerMessageConsumer _instance = null;

    private HttpClient iHttpClient;
    private MxViewUI   iMxViewUI;
    /**
     * Loop flag: run sets it true on entry, and only stopConsuming sets it false.
     */
    private boolean    bConsume;
    /**
     * One classifier per consumer holds all registered listeners; an instance created after
     * stopConsuming starts with a new classifier and none of the old listeners.
     */
    private TriggerClassifier Classifier = new TriggerClassifier();

    /**
     * Captures the client from MxViewUI when the singleton is first built; that client is polled
     * for the thread's whole life.
     */
    private TriggerMessageConsumer()
    {
        iHttpClient = MxViewUI.getInstance().httpClt;
        iMxViewUI = MxViewUI.getInstance();
    }

    public static synchronized TriggerMessageConsumer getInstance(){
            if ( _instance == null ){
                    _instance = new TriggerMessageConsumer();
            }
            return _instance;
    }

    /**
     * The loop sees the cleared flag at its next check, after the current poll, parse and 10 ms
     * sleep; clearing _instance lets getInstance create a fresh thread.
     */
    public void stopConsuming()
    {
        bConsume = false;
        _instance = null;
    }

    public boolean isTerminated()
    {        
        if(getState() == Thread.State.TERMINATED)
            return true;
        else
            return false;
    }
    
    public void run()
    {
        // Because the flag is set true here, a stopConsuming call made before run starts does not
        // stop the loop.
        bConsume = true;
        while (bConsume == true)
        {
            String Msg = iHttpClient.getTriggerMessage();
            // Each message is classified on the Swing event thread, which owns the tree and table
            // models the classifier changes.
            if(Msg != null){
            	try {
            		// invokeAndWait blocks until doParse returns; an exception thrown by doParse
            		// arrives wrapped, is printed, and polling continues.
            		javax.swing.SwingUtilities.invokeAndWait(() -> Classifier.doParse(Msg));
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            }
            try{
                // A 10 ms pause between polls; an interrupt is only printed, so interrupting the
                // thread does not end the loop.
                sleep(10);
            }catch(InterruptedException IE){
                System.out.println(IE.toString());
            }
        }
    }

    public void addEventAckTriggerListener(EventAckTriggerListener listener)
    {
        Classifier.addEventAckTriggerListener(listener);
    }
    
    public void removeEventAckTriggerListener(EventAckTriggerListener listener)
    {
        Classifier.removeEventAckTriggerListener(listener);
    }
    
    public void addLicenseUpdateListener(LicenseUpdateTriggerListener listener)
    {
        Classifier.addLicenseUpdateListener(listener);
    }

    public void removeLicenseUpdateListener(LicenseUpdateTriggerListener listener)
    {
        Classifier.removeLicenseUpdateListener(listener);
    }

    public void addTopologyUpdateListener(TopologyUpdateTriggerListener listener)
    {
        Classifier.addTopologyUpdateListener(listener);
    }

    /**
     * This overload takes a TopologyUpdateTriggerListener and removes it from the classifier's
     * topology listeners.
     */
    public void removeLicenseUpdateListener(TopologyUpdateTriggerListener listener)
    {
        Classifier.removeTopologyUpdateListener(listener);
    }
    public void addDevicePositionUpdateListener(DevicePositionUpdateListener listener)
    {
        Classifier.addDevicePositionUpdateListener(listener);
    }
    
    public void removeDevicePositionUpdateListener(DevicePositionUpdateListener listener)
    {
        Classifier.removeDevicePositionUpdateListener(listener);
    }
    
    public void addGroupPositionUpdateListener(GroupPositionUpdateListener listener)
    {
        Classifier.addGroupPositionUpdateListener(listener);
    }
    
    public void removeGroupPositionUpdateListener(GroupPositionUpdateListener listener)
    {
        Classifier.removeGroupPositionUpdateListener(listener);
    }
    
    public void addLinkPositionUpdateListener(LinkPositionUpdateListener listener)
    {
        Classifier.addLinkPositionUpdateListener(listener);
    }
    
    public void removeLinkPositionUpdateListener(LinkPositionUpdateListener listener)
    {
        Classifier.removeLinkPositionUpdateListener(listener);
    }
    
    public void addAvailabilityUpdateListener(AvailabilityUpdateTriggerListener listener)
    {
        Classifier.addAvailabilityUpdateListener(listener);
    }
    
    public void removeAvailabilityUpdateListener(AvailabilityUpdateTriggerListener listener)
    {
        Classifier.removeAvailabilityUpdateListener(listener);
    }
    
    /**
     * Also logs each registration to standard error, as the matching remove method does.
     */
    public void addPoeStatusUpdateListener(PoeUpdateStatusListener listener)
    {
        Classifier.addPoeStatusUpdateListener(listener);
        System.err.println("PoE Listener added");
    }
    
    public void removePoeStatusUpdateListener(PoeUpdateStatusListener listener)
    {
        Classifier.removePoeUpdateListener(listener);
        System.err.println("PoE Listener removed");
    }
    
    /**
     * Returns the same classifier that run feeds, so changes made through it affect message
     * handling.
     */
    public TriggerClassifier getClissifer()
    {
    	return Classifier;
    }
}
