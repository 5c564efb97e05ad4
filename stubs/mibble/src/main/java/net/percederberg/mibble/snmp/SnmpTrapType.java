// Stand-in for the mibble MIB parser library: the SMIv1 TRAP-TYPE macro type.
package net.percederberg.mibble.snmp;

import net.percederberg.mibble.MibValue;

public class SnmpTrapType extends SnmpType {

    private final MibValue enterprise;

    public SnmpTrapType(MibValue enterprise, String description) {
        super("TRAP-TYPE", description);
        this.enterprise = enterprise;
    }

    /** The ENTERPRISE object identifier; its toString() is the dotted OID. */
    public MibValue getEnterprise() {
        return enterprise;
    }
}
