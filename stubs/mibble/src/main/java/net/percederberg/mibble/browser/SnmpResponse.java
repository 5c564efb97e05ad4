// Stand-in for the mibble MIB parser library: the variable bindings of one SNMP response.
package net.percederberg.mibble.browser;

import java.util.ArrayList;
import java.util.List;

public class SnmpResponse {

    private final List<String> oids = new ArrayList<String>();
    private final List<String> values = new ArrayList<String>();

    public void add(String oid, String value) {
        oids.add(oid);
        values.add(value);
    }

    public int getCount() {
        return oids.size();
    }

    /** The OID of the i-th variable binding. */
    public String getOid(int i) {
        return oids.get(i);
    }

    /** The value of the i-th variable binding, as text. */
    public String getValue(int i) {
        return values.get(i);
    }
}
