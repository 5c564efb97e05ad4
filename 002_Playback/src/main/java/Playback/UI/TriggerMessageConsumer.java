package Playback.UI;

import Playback.XMLParser.LiveUpdateParser;

import UI.HttpClient;

import java.io.StringReader;

import org.xml.sax.InputSource;

/**
* This class is responsible of getting and parsing trigger events from Http Server. For Playback Mode.
* 
*/
public class TriggerMessageConsumer extends Thread {	

	/**
	 * One consumer at a time; stopConsuming clears it so the next getInstance builds a new Thread,
	 * because a finished thread cannot be restarted.
	 */
	private static TriggerMessageConsumer _instance ;
	private HttpClient iHttpClient = PlaybackUI.getInstance().httpClt;
	private PlaybackUI iMxViewUI = PlaybackUI.getInstance();
	// set when made, so a stopConsuming that comes before run starts still ends it
	private volatile boolean   bConsume = true;
	
	private TriggerMessageConsumer(){

	}
	public static synchronized TriggerMessageConsumer getInstance(){
		if (_instance == null)
			_instance = new TriggerMessageConsumer();

		return _instance;		
	}

    public void stopConsuming() {
    	bConsume = false;
    	_instance = null;
    }
    
    /**
     * Polls the server about every 10 ms. A null message is skipped, and parse failures are logged
     * without stopping the loop.
     */
    public void run() {
    	while ( bConsume ) {
			// Get the trigger Message from http server	
			String Msg = iHttpClient.getTriggerMessage(); 
			if ( Msg != null ){
					// end of the event stream: switch a playing button back to stopped
					if(Msg.toString().equals("</html>")) {
						for(int i=0;i<iMxViewUI.iplaybackToolbarPanel.getComponentCount();i++) {
							if(iMxViewUI.iplaybackToolbarPanel.getComponent(i) instanceof JImageLabelButton) {
								if(((JImageLabelButton)iMxViewUI.iplaybackToolbarPanel.getComponent(i)).GetPlayButtonStatus() == 10) {
									((JImageLabelButton)iMxViewUI.iplaybackToolbarPanel.getComponent(i)).ChangedPlayButtonStatus(11);
									break;
								}
							}
						}
						return;
					}
					System.out.println("result="+Msg.toString()) ;    			
			
					// Put the message in a stringreader
					StringReader sr = new StringReader( Msg.toString() ) ; 
			
					// Create an InputSource and pass it to the Parser
					InputSource instream = new InputSource( sr ) ;
			
					try {
						LiveUpdateParser CoreParser = new LiveUpdateParser( ) ;

						CoreParser.doParse( instream ) ;
						
					}
					catch ( Exception e )
					{
						System.out.println("TriggerMessage:" + Msg.toString());
						e.printStackTrace() ;
					}
			}
			
			try {
				Thread.sleep(10);
			} catch (InterruptedException IE) {
				System.out.println(IE.toString());
			}
    	}

    }
}
