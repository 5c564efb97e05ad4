// Stand-in for the mibble MIB parser library: the value of a MIB symbol.
package net.percederberg.mibble;

/** A symbol value: an object identifier or, for an SMIv1 TRAP-TYPE, the specific trap number. */
public abstract class MibValue {
}
