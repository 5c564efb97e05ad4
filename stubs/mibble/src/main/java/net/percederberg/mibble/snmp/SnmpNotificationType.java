// Stand-in for the mibble MIB parser library: the SNMPv2 NOTIFICATION-TYPE macro type.
package net.percederberg.mibble.snmp;

public class SnmpNotificationType extends SnmpType {

    public SnmpNotificationType(String description) {
        super("NOTIFICATION-TYPE", description);
    }
}
