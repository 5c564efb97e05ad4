// Stand-in for the mibble MIB parser library: an SNMP macro type with a DESCRIPTION.
package net.percederberg.mibble.snmp;

import net.percederberg.mibble.MibType;

public abstract class SnmpType extends MibType {

    private final String description;

    protected SnmpType(String name, String description) {
        super(name);
        this.description = description;
    }

    /** The DESCRIPTION text, or null when the definition has none. */
    public String getDescription() {
        return description;
    }
}
