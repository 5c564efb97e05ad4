/*
 * A definition with every field empty whose combo box label comes from MxViewUI's StringTable, not
 * its empty type.
 */
package com.peldara.net.MXview.device.menu;

import UI.MxViewUI;

public class UNKNOWN_DEVICE_DEF extends DEVICE_DEF {

    public UNKNOWN_DEVICE_DEF() {
        super();
        type = "";
        oid = "";
        filename = "";
        abstract_type = 0;
    }

    @Override
    public String toString() {
        return MxViewUI.getInstance().StringTable[72][17];
    }
}
