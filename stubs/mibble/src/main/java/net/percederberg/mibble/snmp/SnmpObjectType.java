// Stand-in for the mibble MIB parser library: the OBJECT-TYPE macro type.
package net.percederberg.mibble.snmp;

import net.percederberg.mibble.MibType;

public class SnmpObjectType extends SnmpType {

    private final MibType syntax;
    private final String access;
    private final String status;

    public SnmpObjectType(MibType syntax, String access, String status, String description) {
        super("OBJECT-TYPE", description);
        this.syntax = syntax;
        this.access = access;
        this.status = status;
    }

    /** The SYNTAX: getName() is the base type (e.g. "OCTET STRING"), toString() the declared one. */
    public MibType getSyntax() {
        return syntax;
    }

    /** The ACCESS or MAX-ACCESS, e.g. "read-write". */
    public String getAccess() {
        return access;
    }

    /** The STATUS, e.g. "current". */
    public String getStatus() {
        return status;
    }
}
