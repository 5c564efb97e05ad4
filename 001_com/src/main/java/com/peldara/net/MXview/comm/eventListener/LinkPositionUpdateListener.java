package com.peldara.net.MXview.comm.eventListener;

import com.peldara.net.MXview.comm.packet.LinkPositionUpdateUnit;

import java.util.Vector;

/**
 * Receives the link bend-point moves of one trigger message.
 */
public interface LinkPositionUpdateListener {
    /**
     * All moved links of the message arrive together in one call.
     */
    void LinkPositionUpdateProcess(Vector<LinkPositionUpdateUnit> vLinkPositionUpdateUnitList);
}
