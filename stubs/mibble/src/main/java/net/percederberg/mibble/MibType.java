// Stand-in for the mibble MIB parser library: the type of a MIB symbol.
package net.percederberg.mibble;

/**
 * The type of a value symbol: an SNMP macro type (OBJECT-TYPE, NOTIFICATION-TYPE, TRAP-TYPE) or a
 * plain type such as OBJECT IDENTIFIER or the syntax of an object.
 */
public abstract class MibType {

    private final String name;

    protected MibType(String name) {
        this.name = name;
    }

    /** The type name, e.g. "OBJECT-TYPE" or, for a syntax, its base type such as "OCTET STRING". */
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
