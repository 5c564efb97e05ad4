package com.peldara.net.MXview.comm.eventListener;

import com.peldara.net.MXview.comm.packet.AvailabilityUpdateUnit;

import java.util.Vector;

/**
 * Receives the availability updates of one trigger message.
 */
public interface AvailabilityUpdateTriggerListener {
    /**
     * All units of the message come in one call, not one per unit.
     */
    void AvailabilityUpdateProcess(Vector<AvailabilityUpdateUnit> vAvailabilityUpdateUnitList);
}
