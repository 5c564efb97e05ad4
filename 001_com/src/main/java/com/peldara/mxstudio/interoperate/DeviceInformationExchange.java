package com.peldara.mxstudio.interoperate;

import java.io.Serializable;

/**
 * One device as it is handed to other tools and taken back (copy / paste, export / import of
 * devices): its address, its access account and its SNMP settings. An array of these is written
 * with Java serialization, so the class name, the field names and types and serialVersionUID are
 * the exchange format. Natural order is by address (numerically for IPv4).
 */
public class DeviceInformationExchange implements Serializable, Comparable<DeviceInformationExchange> {
    /**
     * Changing this makes data exported earlier unreadable: deserialization fails with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /** authentication / privacy type "none" */
    public static final int NONE = 0;

    public String ip = "";
    public String username = "";
    public String password = "";
    /**
     * 161 is the standard SNMP port.
     */
    public String snmp_port = "161";
    /** 1 v1, 2 v2c, 3 v3 */
    public String snmp_version = "";
    public String snmp_read_community = "";
    public String snmp_write_community = "";
    public String snmp_username = "";
    /** 0 none, else the authentication protocol (1 MD5, 2 SHA) */
    public int snmp_authentication_type = NONE;
    public String snmp_authentication_password = "";
    /** 0 none, else the privacy protocol */
    public int snmp_privacy_type = NONE;
    public String snmp_privacy_password = "";

    public DeviceInformationExchange() {
    }

    public int compareTo(DeviceInformationExchange other) {
        long a = ipValue(ip);
        long b = ipValue(other.ip);
        if (a >= 0 && b >= 0) {
            return Long.compare(a, b);
        }
        // String.valueOf turns a null ip into "null" instead of throwing.
        return String.valueOf(ip).compareTo(String.valueOf(other.ip));
    }

    /** the dotted IPv4 address as a number, -1 when it is not one */
    private static long ipValue(String Address) {
        if (Address == null) {
            return -1;
        }
        String[] Parts = Address.trim().split("\\.");
        if (Parts.length != 4) {
            return -1;
        }
        long Value = 0;
        try {
            for (String Part : Parts) {
                int Octet = Integer.parseInt(Part);
                if (Octet < 0 || Octet > 255) {
                    return -1;
                }
                Value = (Value << 8) + Octet;
            }
        } catch (NumberFormatException NFE) {
            return -1;
        }
        return Value;
    }
}
