// Stand-in for the mibble MIB parser library: a numeric value (the number of an SMIv1 trap).
package net.percederberg.mibble.value;

import net.percederberg.mibble.MibValue;

public class NumberValue extends MibValue {

    private final Number value;

    public NumberValue(Number value) {
        this.value = value;
    }

    public Number getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
