// Stand-in for the mibble MIB parser library: a plain type (OBJECT IDENTIFIER, an object's syntax).
package net.percederberg.mibble;

/** A type given by a base name and the text shown for it, e.g. "DisplayString (OCTET STRING)". */
class BasicType extends MibType {

    private final String text;

    BasicType(String name, String text) {
        super(name);
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
