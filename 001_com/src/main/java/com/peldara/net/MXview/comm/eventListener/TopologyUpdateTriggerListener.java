package com.peldara.net.MXview.comm.eventListener;

import com.peldara.net.MXview.comm.packet.TopologyUpdateStatusUnit;

import java.util.Vector;

/**
 * Receives the topology job status updates of one trigger message.
 */
public interface TopologyUpdateTriggerListener {
    /**
     * Each unit stands for one <Topology_Update> block of the message.
     */
    void TopologyUpdateProcess(Vector<TopologyUpdateStatusUnit> vTopologyUpdateUnitList);
}
