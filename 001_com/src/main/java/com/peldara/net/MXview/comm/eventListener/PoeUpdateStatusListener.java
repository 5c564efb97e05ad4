package com.peldara.net.MXview.comm.eventListener;

import com.peldara.net.MXview.data.DevicePOEData;

import java.util.Vector;

/**
 * Receives the PoE readings of one trigger message or of a PoE status read.
 */
public interface PoeUpdateStatusListener {
    /**
     * Gets a Vector<DevicePOEData> like the one POE_Status_XML_Parser fills.
     */
    void updatePOELink_inTopolgoyView(Vector<DevicePOEData> vPOEStatusUpdateList);
}
