/*
 * Plain record for one device model definition; fields start empty or 0, and toString returns the
 * type.
 */
package com.peldara.net.MXview.device.menu;

public class DEVICE_DEF {

    public String type;
    public String oid;
    public String filename;
    public int abstract_type;

    public DEVICE_DEF() {
        type = "";
        oid = "";
        filename = "";
        abstract_type = 0;
    }

    @Override
    public String toString() {
        return type;
    }
}
