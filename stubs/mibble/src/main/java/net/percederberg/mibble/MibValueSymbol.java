// Stand-in for the mibble MIB parser library: a MIB symbol that has a type and a value.
package net.percederberg.mibble;

/** A value definition (OBJECT-TYPE, OBJECT IDENTIFIER, NOTIFICATION-TYPE, TRAP-TYPE ...). */
public class MibValueSymbol extends MibSymbol {

    private final MibType type;
    private final MibValue value;
    private final boolean scalar;

    MibValueSymbol(Mib mib, String name, String text, MibType type, MibValue value, boolean scalar) {
        super(mib, name, text);
        this.type = type;
        this.value = value;
        this.scalar = scalar;
    }

    public MibType getType() {
        return type;
    }

    public MibValue getValue() {
        return value;
    }

    /** True for an OBJECT-TYPE that is a scalar object (not a table, row or column). */
    public boolean isScalar() {
        return scalar;
    }
}
