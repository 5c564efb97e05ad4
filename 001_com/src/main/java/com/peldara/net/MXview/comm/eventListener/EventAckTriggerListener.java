package com.peldara.net.MXview.comm.eventListener;

import com.peldara.net.MXview.comm.packet.EventAckUnit;

import java.util.Vector;

/**
 * Receives the events acknowledged by other clients in one trigger message.
 */
public interface EventAckTriggerListener {
    /**
     * Every acknowledged event id of the message comes in one call.
     */
    void EventAckProcess(Vector<EventAckUnit> vEventAckUnitList);
}
