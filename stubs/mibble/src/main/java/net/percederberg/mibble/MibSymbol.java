// Stand-in for the mibble MIB parser library: a symbol defined in a MIB.
package net.percederberg.mibble;

/** A named definition of a MIB; toString() gives the definition as written in the MIB file. */
public abstract class MibSymbol {

    private final Mib mib;
    private final String name;
    private final String text;

    MibSymbol(Mib mib, String name, String text) {
        this.mib = mib;
        this.name = name;
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public Mib getMib() {
        return mib;
    }

    @Override
    public String toString() {
        return text;
    }
}
