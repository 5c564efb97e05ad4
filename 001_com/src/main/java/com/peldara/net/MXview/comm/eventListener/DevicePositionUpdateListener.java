package com.peldara.net.MXview.comm.eventListener;

import com.peldara.net.MXview.comm.packet.DevicePositionUpdateUnit;

import java.util.Vector;

/**
 * Receives the device moves of one trigger message.
 */
public interface DevicePositionUpdateListener {
    /**
     * All moved devices of the message arrive together in one Vector.
     */
    void DevicePositionUpdateProcess(Vector<DevicePositionUpdateUnit> vDevicePositionUpdateUnitList);
}
