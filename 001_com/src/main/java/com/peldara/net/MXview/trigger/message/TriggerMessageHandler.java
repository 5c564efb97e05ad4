package com.peldara.net.MXview.trigger.message;

/**
 * Keeps the latest progress text of a server-side job, as pushed in trigger messages.
 */
public abstract class TriggerMessageHandler {
    /**
     * volatile: a text set on one thread is seen by the next read on any other.
     */
    private volatile String LatestMessage = "";

    public String getLatestMessage() {
        return LatestMessage;
    }

    /**
     * null is stored as empty, so readers never get null.
     */
    public void setLatestMessage(String message) {
        LatestMessage = (message == null) ? "" : message;
    }
}
