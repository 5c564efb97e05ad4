package com.peldara.net.MXview.comm.eventListener;

import com.peldara.net.MXview.comm.packet.LicenseUpdateUnit;

import java.util.Vector;

/**
 * Receives the licence updates of one trigger message.
 */
public interface LicenseUpdateTriggerListener {
    /**
     * All licence units of the message are handed over at once.
     */
    void LicenseUpdateProcess(Vector<LicenseUpdateUnit> vLicenseUpdateUnitList);
}
