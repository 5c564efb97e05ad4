// Stand-in for the mibble MIB parser library: a node of the MIB tree (a MIB or an OID).
package net.percederberg.mibble.browser;

import javax.swing.tree.DefaultMutableTreeNode;

import net.percederberg.mibble.MibValueSymbol;
import net.percederberg.mibble.value.ObjectIdentifierValue;

/** The node of a MIB (no OID) or of one object identifier below it. */
public class MibNode extends DefaultMutableTreeNode {

    private final String name;
    private final ObjectIdentifierValue value;
    private MibValueSymbol symbol;

    MibNode(String name, ObjectIdentifierValue value, MibValueSymbol symbol) {
        super(name);
        this.name = name;
        this.value = value;
        this.symbol = symbol;
    }

    public String getName() {
        return name;
    }

    /** The dotted OID, or null for the node of a MIB. */
    public String getOid() {
        return value == null ? null : value.toString();
    }

    /** The symbol defining this OID, or null when there is none. */
    public MibValueSymbol getSymbol() {
        return symbol != null ? symbol : value == null ? null : value.getSymbol();
    }

    ObjectIdentifierValue getValue() {
        return value;
    }

    void setSymbol(MibValueSymbol symbol) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return name;
    }
}
