/*
 * Keeps the per-port PoE readings of one device: addPOEStatus appends a zeroed entry and
 * updatePOEStatus copies readings into the entry with a given port index.
 */
package com.peldara.net.MXview.data;

import java.util.Vector;

public class DevicePOEData {

    int device_id = 0;
    private Vector<POEStatus> POEStatus_list;

    public DevicePOEData(int iDevice_id) {
        device_id = iDevice_id;
        POEStatus_list = new Vector<POEStatus>();
    }

    public int getDevice_id() {
        return device_id;
    }

    /**
     * Returns the live list, so changes a caller makes show up in this object.
     */
    public Vector<POEStatus> getPOE_Status() {
        return POEStatus_list;
    }

    /**
     * Every new entry gets port index 0, so entries can't be told apart until a caller sets
     * Port_index.
     */
    public void addPOEStatus() {
        POEStatus_list.add(new POEStatus());
        POEStatus_list.lastElement().Port_index = 0;
        POEStatus_list.lastElement().Port_Voltage = 0;
        POEStatus_list.lastElement().Port_Consumption = 0;
        POEStatus_list.lastElement().Port_Current = 0;
    }

    /**
     * Only the first entry whose port index matches is changed; no match leaves the list
     * untouched.
     */
    public void updatePOEStatus(int Port_index, POEStatus iPOEStatus) {
        for (int i = 0; i < POEStatus_list.size(); i++) {
            if (POEStatus_list.get(i).Port_index == Port_index) {
                POEStatus_list.get(i).Port_Consumption = iPOEStatus.Port_Consumption;
                POEStatus_list.get(i).Port_Current = iPOEStatus.Port_Current;
                POEStatus_list.get(i).Port_Voltage = iPOEStatus.Port_Voltage;
                break;
            }
        }
    }
}
