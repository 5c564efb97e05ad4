package com.peldara.net.MXview.trigger.message;

/**
 * Latest progress text of the auto-topology job, written by Trigger_Message_XML_Parser and shown
 * by UpdateProgressBar.
 */
public class AutoTopologyMessageHandler extends TriggerMessageHandler {
    private static AutoTopologyMessageHandler _instance = null;

    private AutoTopologyMessageHandler() {
    }

    /**
     * The single instance is created on the first call. Synchronized so concurrent first calls
     * still share it.
     */
    public static synchronized TriggerMessageHandler getInstance() {
        if (_instance == null) {
            _instance = new AutoTopologyMessageHandler();
        }
        return _instance;
    }
}
