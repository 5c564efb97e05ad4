// Stand-in for the mibble MIB parser library: one node of the object identifier tree.
package net.percederberg.mibble.value;

import net.percederberg.mibble.MibValue;
import net.percederberg.mibble.MibValueSymbol;

/**
 * An object identifier. The values form a tree shared by all MIBs of a loader: the parent of
 * 1.3.6.1 is 1.3.6, and the root (a single arc) has no parent.
 */
public class ObjectIdentifierValue extends MibValue {

    private final ObjectIdentifierValue parent;
    private final int value;
    private final String oid;
    private String name;
    private MibValueSymbol symbol;

    public ObjectIdentifierValue(ObjectIdentifierValue parent, int value) {
        this.parent = parent;
        this.value = value;
        this.oid = parent == null ? String.valueOf(value) : parent.oid + "." + value;
    }

    public ObjectIdentifierValue getParent() {
        return parent;
    }

    /** The last arc of the identifier. */
    public int getValue() {
        return value;
    }

    /** The name of this node, or null when no loaded MIB names it. */
    public String getName() {
        return name;
    }

    /** The symbol that defines this node, or null. */
    public MibValueSymbol getSymbol() {
        return symbol;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSymbol(MibValueSymbol symbol) {
        this.symbol = symbol;
        if (symbol != null && name == null) {
            name = symbol.getName();
        }
    }

    @Override
    public String toString() {
        return oid;
    }
}
