// Stand-in for the mibble MIB parser library: one loaded MIB module.
package net.percederberg.mibble;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A MIB module read from a file or from the built-in MIBs, with its symbols in file order. */
public class Mib {

    private final String name;
    private final File file;
    final MibLoader.Source source;
    final Set<String> imports;
    private final List<MibSymbol> symbols = new ArrayList<MibSymbol>();
    private final Map<String, MibValueSymbol> symbolsByOid = new HashMap<String, MibValueSymbol>();

    Mib(String name, File file, MibLoader.Source source, Set<String> imports) {
        this.name = name;
        this.file = file;
        this.source = source;
        this.imports = imports;
    }

    void addSymbol(MibValueSymbol symbol, String oid) {
        symbols.add(symbol);
        if (oid != null && !symbolsByOid.containsKey(oid)) {
            symbolsByOid.put(oid, symbol);
        }
    }

    /** The module name, e.g. "RFC1213-MIB". */
    public String getName() {
        return name;
    }

    /** The file the MIB was read from, or null for a built-in MIB. */
    public File getFile() {
        return file;
    }

    /** All value symbols of the MIB (MibSymbol elements), in file order. */
    public Collection getAllSymbols() {
        // Type and macro definitions are never added here, unlike mibble, whose symbol list also
        // holds its type symbols.
        return Collections.unmodifiableList(symbols);
    }

    /**
     * The symbol with exactly this OID or, failing that, the one with the longest OID that is a
     * prefix of it (so an instance OID like 1.3.6.1.2.1.1.1.0 gives sysDescr); null if none.
     */
    public MibValueSymbol getSymbolByOid(String oid) {
        String s = oid;
        while (s != null && s.length() > 0) {
            MibValueSymbol symbol = symbolsByOid.get(s);
            if (symbol != null) {
                return symbol;
            }
            int dot = s.lastIndexOf('.');
            s = dot < 0 ? null : s.substring(0, dot);
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
