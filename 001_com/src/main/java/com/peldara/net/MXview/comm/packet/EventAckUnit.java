package com.peldara.net.MXview.comm.packet;

/**
 * Id of an event acknowledged by another client.
 */
public class EventAckUnit {
    /**
     * The id is kept as text and is null until filled.
     */
    public String EventID;
}
