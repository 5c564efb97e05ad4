/*
 * Describes one named device component with a status string, a display category taken from the
 * constants below (0 to 5) and a visibility flag. Equality and hashing use only Name, so two
 * components with the same name match in a Vector or hash set whatever their status or display.
 */
package com.peldara.net.MXview.data;

import java.util.Objects;

public class DeviceComponent {
    public static final int DEVICE_OID_DISPLAY_TYPE_NONE = 0;
    public static final int DEVICE_OID_DISPLAY_TYPE_NON_TRIGGER = 1;
    public static final int DEVICE_OID_DISPLAY_TYPE_INFO = 2;
    public static final int DEVICE_OID_DISPLAY_TYPE_PORT = 3;
    public static final int DEVICE_OID_DISPLAY_TYPE_NETWORK = 4;
    public static final int DEVICE_OID_DISPLAY_TYPE_IMPORT = 5;
    public String Name;
    public String Status;
    public int Display;
    public boolean isVisible = true;

    public DeviceComponent(String Name, String Status, int Display) {
        this.Name = Name;
        this.Status = Status;
        this.Display = Display;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DeviceComponent other = (DeviceComponent) obj;
        if (!Objects.equals(this.Name, other.Name)) {
            return false;
        }
        return true;
    }

    /**
     * Agrees with equals by hashing only Name; Name must be non-null here or this throws
     * NullPointerException.
     */
    @Override
    public int hashCode() {
        return this.Name.hashCode();
    }
}
