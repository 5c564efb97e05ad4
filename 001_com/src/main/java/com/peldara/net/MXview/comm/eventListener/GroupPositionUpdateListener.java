package com.peldara.net.MXview.comm.eventListener;

import com.peldara.net.MXview.comm.packet.GroupPositionUpdateUnit;

import java.util.Vector;

/**
 * Receives the group moves of one trigger message.
 */
public interface GroupPositionUpdateListener {
    /**
     * All moved groups of the message arrive together in one Vector.
     */
    void GroupPositionUpdateProcess(Vector<GroupPositionUpdateUnit> vGroupPositionUpdateUnitList);
}
