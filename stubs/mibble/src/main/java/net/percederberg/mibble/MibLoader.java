// Stand-in for the mibble MIB parser library: reads MIB files (parsing done by jsmiparser).
package net.percederberg.mibble;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.percederberg.mibble.snmp.SnmpNotificationType;
import net.percederberg.mibble.snmp.SnmpObjectType;
import net.percederberg.mibble.snmp.SnmpTrapType;
import net.percederberg.mibble.value.NumberValue;
import net.percederberg.mibble.value.ObjectIdentifierValue;

import org.jsmiparser.parser.SmiDefaultParser;
import org.jsmiparser.phase.file.antlr.SMILexer;
import org.jsmiparser.smi.SmiImports;
import org.jsmiparser.smi.SmiMib;
import org.jsmiparser.smi.SmiModule;
import org.jsmiparser.smi.SmiNotificationType;
import org.jsmiparser.smi.SmiObjectType;
import org.jsmiparser.smi.SmiOidValue;
import org.jsmiparser.smi.SmiPrimitiveType;
import org.jsmiparser.smi.SmiSymbol;
import org.jsmiparser.smi.SmiTrapType;
import org.jsmiparser.smi.SmiType;
import org.jsmiparser.smi.SmiVariable;
import org.jsmiparser.util.location.Location;
import org.jsmiparser.util.problem.AbstractProblemEventHandler;
import org.jsmiparser.util.problem.ProblemEvent;
import org.jsmiparser.util.problem.annotations.ProblemSeverity;
import org.jsmiparser.util.token.IdToken;
import org.jsmiparser.util.token.Token;

/**
 * Loads MIB modules with the MIBs they import. An import is looked up among the loaded MIBs, then
 * in the added directories, then among the built-in MIBs (the class path folder
 * net/percederberg/mibble/mibs). The files of one load are parsed together by jsmiparser.
 */
public class MibLoader {

    static final String RESOURCE_DIR = "net/percederberg/mibble/mibs";
    private static final String[] EXTENSIONS = {"", ".mib", ".txt", ".my", ".MIB"};

    private static final Pattern OID_VALUE = Pattern.compile("::=\\s*\\{([^}]*)\\}");
    private static final Pattern IDENTIFIER = Pattern.compile("[a-z][A-Za-z0-9-]*");

    private final List<File> dirs = new ArrayList<File>();
    private final List<Mib> mibs = new ArrayList<Mib>();
    private final Map<String, ObjectIdentifierValue> oids = new HashMap<String, ObjectIdentifierValue>();

    /** Adds a directory searched for imported MIBs. */
    public void addDir(File dir) {
        if (dir != null && !dirs.contains(dir)) {
            dirs.add(dir);
        }
    }

    /** The class path folders searched for MIBs by name. */
    public String[] getResourceDirs() {
        // This stub always returns the one built-in folder and has no way to add class path
        // folders to it, unlike mibble, where addResourceDir adds entries to this list.
        return new String[] {RESOURCE_DIR};
    }

    /** Every loaded MIB, including those loaded only because another one imports them. */
    public Mib[] getAllMibs() {
        return mibs.toArray(new Mib[0]);
    }

    /** The loaded MIB of that name, or null. */
    public Mib getMib(String name) {
        for (Mib mib : mibs) {
            if (mib.getName().equals(name)) return mib;
        }
        return null;
    }

    /** Loads the MIB file and the MIBs it imports; a MIB already loaded is returned as it is. */
    public Mib load(File file) throws IOException, MibLoaderException {
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        return load(Source.read(file));
    }

    /** Loads a MIB by its module name from the directories or the built-in MIBs. */
    public Mib load(String name) throws IOException, MibLoaderException {
        Mib mib = getMib(name);
        if (mib != null) return mib;
        Source source = find(name);
        if (source == null) {
            throw new FileNotFoundException("MIB " + name + " is in no MIB directory");
        }
        return load(source);
    }

    /** Unloads a MIB; fails when another loaded MIB imports it. */
    public void unload(Mib mib) throws MibLoaderException {
        for (Mib other : mibs) {
            if (other != mib && other.imports.contains(mib.getName())) {
                MibLoaderLog log = new MibLoaderLog();
                log.add(true, other.source.display, 0, 0, "MIB " + mib.getName() + " is imported by " + other.getName());
                throw new MibLoaderException(log);
            }
        }
        if (mibs.remove(mib)) {
            for (ObjectIdentifierValue v : oids.values()) {
                if (v.getSymbol() != null && v.getSymbol().getMib() == mib) v.setSymbol(null);
            }
        }
    }

    public void unloadAll() {
        mibs.clear();
        oids.clear();
    }

    private Mib load(Source root) throws IOException, MibLoaderException {
        for (String module : root.modules) {
            Mib loaded = getMib(module);
            if (loaded != null) return loaded;
        }
        // The file with everything it imports, directly or not.
        List<Source> sources = new ArrayList<Source>();
        Set<String> known = new LinkedHashSet<String>(root.modules);
        Deque<Source> queue = new ArrayDeque<Source>();
        sources.add(root);
        queue.add(root);
        while (!queue.isEmpty()) {
            for (String imported : queue.poll().imports) {
                if (!known.add(imported)) continue;
                Mib loaded = getMib(imported);
                Source s = loaded != null ? loaded.source : find(imported);
                if (s != null && !sources.contains(s)) {
                    sources.add(s);
                    known.addAll(s.modules);
                    queue.add(s);
                }
            }
        }

        Map<String, Source> byKey = new HashMap<String, Source>();
        List<URL> urls = new ArrayList<URL>();
        for (Source s : sources) {
            byKey.put(s.key, s);
            urls.add(s.url);
        }
        final List<ProblemEvent> events = new ArrayList<ProblemEvent>();
        SmiDefaultParser parser = new SmiDefaultParser(new AbstractProblemEventHandler() {
            @Override
            public void handle(ProblemEvent event) {
                super.handle(event);
                events.add(event);
            }
        });
        parser.getFileParserPhase().setInputUrls(urls);
        SmiMib smi = null;
        try {
            smi = parser.parse();
        } catch (RuntimeException e) {
            events.add(new ProblemEvent(new Location(root.key), ProblemSeverity.FATAL, "parse", String.valueOf(e.getMessage()), new Object[0]));
        }
        MibLoaderLog log = makeLog(events, byKey);
        if (smi == null || log.errorCount() > 0) {
            throw new MibLoaderException(log);
        }

        // Imported modules are added before those of the file itself.
        List<SmiModule> added = new ArrayList<SmiModule>();
        for (SmiModule m : smi.getModules()) {
            Source s = byKey.get(m.getIdToken() == null ? null : m.getIdToken().getLocation().getSource());
            if (s == null || getMib(m.getId()) != null) continue;
            if (s == root) added.add(m);
            else added.add(0, m);
        }
        Mib result = null;
        for (SmiModule m : added) {
            Mib mib = makeMib(m, byKey.get(m.getIdToken().getLocation().getSource()));
            mibs.add(mib);
            if (mib.source == root && result == null) result = mib;
        }
        if (result == null) {
            log.add(true, root.display, 0, 0, "no MIB module definition found");
            throw new MibLoaderException(log);
        }
        return result;
    }

    private Mib makeMib(SmiModule module, Source source) {
        Set<String> imports = new LinkedHashSet<String>();
        for (SmiImports i : module.getImports()) {
            imports.add(i.getModuleToken().getId());
        }
        Mib mib = new Mib(module.getId(), source.file, source, imports);

        List<SmiSymbol> symbols = new ArrayList<SmiSymbol>(module.getSymbols());
        Collections.sort(symbols, (a, b) -> Integer.compare(line(a), line(b)));
        for (int i = 0; i < symbols.size(); i++) {
            SmiSymbol sym = symbols.get(i);
            int end = i + 1 < symbols.size() ? line(symbols.get(i + 1)) - 1 : source.lines.length;
            String text = source.definition(line(sym), end);
            // Only definitions with an OID value and SMIv1 traps become symbols here, so type
            // definitions such as textual conventions are dropped; mibble also lists these in
            // getAllSymbols, as MibTypeSymbol entries.
            if (sym instanceof SmiOidValue) {
                int[] oid = ((SmiOidValue) sym).getOid();
                if (oid == null || oid.length == 0) continue;
                ObjectIdentifierValue value = oidValue(oid);
                nameAncestors(value, text);
                MibType type;
                boolean scalar = false;
                if (sym instanceof SmiObjectType) {
                    SmiObjectType ot = (SmiObjectType) sym;
                    // Here the syntax is a BasicType that holds only the declared and base type
                    // names, built by syntax below, unlike mibble, whose syntax types
                    // (IntegerType, StringType and the like) also carry constraints and enumerated
                    // values.
                    type = new SnmpObjectType(syntax(ot), String.valueOf(ot.getAccessAll()),
                            String.valueOf(ot.getStatus()), ot.getDescription());
                    scalar = sym instanceof SmiVariable && ((SmiVariable) sym).isScalar();
                } else if (sym instanceof SmiNotificationType) {
                    type = new SnmpNotificationType(((SmiNotificationType) sym).getDescription());
                } else {
                    // A plain OID assignment gets a BasicType named OBJECT IDENTIFIER in this
                    // stub, whereas mibble gives it an ObjectIdentifierType.
                    type = new BasicType("OBJECT IDENTIFIER", "OBJECT IDENTIFIER");
                }
                MibValueSymbol symbol = new MibValueSymbol(mib, sym.getId(), text, type, value, scalar);
                mib.addSymbol(symbol, value.toString());
                if (value.getSymbol() == null) value.setSymbol(symbol);
            } else if (sym instanceof SmiTrapType) {
                SmiTrapType trap = (SmiTrapType) sym;
                SmiOidValue e = trap.getEnterpriseOid();
                MibValue enterprise = e == null || e.getOid() == null ? null : oidValue(e.getOid());
                mib.addSymbol(new MibValueSymbol(mib, sym.getId(), text,
                        new SnmpTrapType(enterprise, trap.getDescription()),
                        new NumberValue(Integer.valueOf(trap.getSpecificType())), false), null);
            }
        }
        return mib;
    }

    /**
     * Names the nodes above an OID from its definition: in "{ iso org(3) dod(6) 1 }" the parent
     * is dod, the one above it org, then iso.
     */
    private static void nameAncestors(ObjectIdentifierValue value, String definition) {
        Matcher m = OID_VALUE.matcher(definition);
        if (!m.find()) return;
        String[] parts = m.group(1).trim().split("\\s+");
        ObjectIdentifierValue v = value.getParent();
        for (int i = parts.length - 2; i >= 0 && v != null; i--, v = v.getParent()) {
            String name = parts[i].replaceFirst("\\(.*", "");
            if (v.getName() == null && IDENTIFIER.matcher(name).matches()) v.setName(name);
        }
    }

    private static int line(SmiSymbol s) {
        Location l = s.getLocation();
        return l == null ? 0 : l.getLine();
    }

    private ObjectIdentifierValue oidValue(int[] oid) {
        ObjectIdentifierValue v = null;
        StringBuilder key = new StringBuilder();
        for (int arc : oid) {
            if (key.length() > 0) key.append('.');
            key.append(arc);
            ObjectIdentifierValue next = oids.get(key.toString());
            if (next == null) {
                next = new ObjectIdentifierValue(v, arc);
                oids.put(key.toString(), next);
            }
            v = next;
        }
        return v;
    }

    /** The syntax of an object: its base type as name, the declared type as text. */
    private static MibType syntax(SmiObjectType ot) {
        SmiType t = ot.getType();
        String declared = t == null ? null : t.getId();
        if (declared == null && t != null && t.getBaseType() != null) declared = t.getBaseType().getId();
        if (declared == null && t != null && t.getElementTypeToken() != null) declared = "SEQUENCE OF " + t.getElementTypeToken().getId();
        String base = declared;
        if (ot instanceof SmiVariable && ((SmiVariable) ot).getPrimitiveType() != null) {
            base = baseName(((SmiVariable) ot).getPrimitiveType());
        }
        if (declared == null) declared = base == null ? "SEQUENCE" : base;
        if (base == null) base = declared;
        return new BasicType(base, declared.equals(base) ? base : declared + " (" + base + ")");
    }

    private static String baseName(SmiPrimitiveType p) {
        switch (p) {
            case ENUM:
            case INTEGER: return "INTEGER";
            case OCTET_STRING: return "OCTET STRING";
            case OBJECT_IDENTIFIER: return "OBJECT IDENTIFIER";
            case INTEGER_32: return "Integer32";
            case IP_ADDRESS: return "IpAddress";
            case COUNTER_32: return "Counter32";
            case GAUGE_32: return "Gauge32";
            case UNSIGNED_32: return "Unsigned32";
            case TIME_TICKS: return "TimeTicks";
            case OPAQUE: return "Opaque";
            case COUNTER_64: return "Counter64";
            case BITS: return "BITS";
            default: return p.name();
        }
    }

    private static MibLoaderLog makeLog(List<ProblemEvent> events, Map<String, Source> byKey) {
        MibLoaderLog log = new MibLoaderLog();
        for (ProblemEvent e : events) {
            boolean error = e.getSeverity() == ProblemSeverity.ERROR || e.getSeverity() == ProblemSeverity.FATAL;
            if (!error && e.getSeverity() != ProblemSeverity.WARNING) continue;
            Location where = e.getLocation();
            String message = e.getLocalizedMessage();
            for (Object arg : e.getArguments() == null ? new Object[0] : e.getArguments()) {
                if (where == null && arg instanceof Location) where = (Location) arg;
                if (where == null && arg instanceof Token) where = ((Token) arg).getLocation();
                if (arg instanceof IdToken) message = message.replace(arg.toString(), ((IdToken) arg).getId());
            }
            Source source = null;
            for (Source s : byKey.values()) {
                if (where != null ? s.key.equals(where.getSource()) : message.contains(s.key)) source = s;
            }
            int line = where == null ? 0 : where.getLine();
            int column = where == null ? 0 : where.getColumn();
            if (source != null) {
                message = message.replace(source.key + " : ", "").replace(source.key + ":", "").replace(source.key, "")
                        .replace("error at: ", "error: ");
                if (where == null) {
                    // A lexer error is reported without a position: find it by reading the file again.
                    int[] pos = source.lexErrorPosition();
                    line = pos[0];
                    column = pos[1];
                }
            }
            log.add(error, source == null ? (where == null ? null : where.getSource()) : source.display,
                    line, column, message.trim());
        }
        return log;
    }

    private Source find(String name) throws IOException {
        for (int i = dirs.size() - 1; i >= 0; i--) {
            for (String ext : EXTENSIONS) {
                File f = new File(dirs.get(i), name + ext);
                if (f.isFile()) {
                    Source s = Source.read(f);
                    if (s.modules.contains(name)) return s;
                }
            }
        }
        // A MIB file whose name differs from its module name.
        Pattern header = Pattern.compile("(?m)^\\s*" + Pattern.quote(name) + "\\s+DEFINITIONS\\b");
        for (int i = dirs.size() - 1; i >= 0; i--) {
            File[] files = dirs.get(i).listFiles();
            if (files == null) continue;
            for (File f : files) {
                if (!f.isFile() || f.length() > 4 * 1024 * 1024) continue;
                if (header.matcher(new String(head(f), StandardCharsets.ISO_8859_1)).find()) {
                    Source s = Source.read(f);
                    if (s.modules.contains(name)) return s;
                }
            }
        }
        URL res = MibLoader.class.getClassLoader().getResource(RESOURCE_DIR + "/" + name + ".mib");
        return res == null ? null : Source.read(res, name + ".mib");
    }

    private static byte[] head(File f) throws IOException {
        try (InputStream in = Files.newInputStream(f.toPath())) {
            return in.readNBytes(16 * 1024);
        }
    }

    /** The text of one MIB file as handed to the parser, with the modules it defines and imports. */
    static final class Source {

        private static final Pattern MODULE = Pattern.compile(
                "([A-Za-z][A-Za-z0-9-]*)\\s*(?:\\{[^}]*\\}\\s*)?DEFINITIONS\\s*(?:[A-Z]+\\s+TAGS\\s*)?::=\\s*BEGIN");
        private static final Pattern IMPORTS = Pattern.compile("(?s)\\bIMPORTS\\b(.*?);");
        private static final Pattern FROM = Pattern.compile("\\bFROM\\s+([A-Za-z][A-Za-z0-9-]*)");
        private static final Pattern TAG = Pattern.compile("\\[(?:UNIVERSAL|APPLICATION)\\s+\\d+\\]|\\bIMPLICIT\\b");
        private static final Pattern EXAMPLE_TRAP = Pattern.compile("(?s)\\b[a-z][A-Za-z0-9-]*\\s+TRAP-TYPE\\b.*?::=\\s*\\d+");

        final File file;
        final String key;
        final String display;
        final URL url;
        final String[] lines;
        final List<String> modules = new ArrayList<String>();
        final Set<String> imports = new LinkedHashSet<String>();
        private final byte[] data;

        private Source(File file, String spec, String display, byte[] raw) throws IOException {
            String text = new String(raw, StandardCharsets.ISO_8859_1);
            String plain = withoutCommentsAndStrings(text);
            Matcher m = MODULE.matcher(plain);
            while (m.find()) modules.add(m.group(1));
            if (modules.contains("SNMPv2-SMI")) {
                // jsmiparser reads the base types of SNMPv2-SMI only without their ASN.1 tags.
                text = blank(text, TAG);
            }
            if (modules.contains("RFC-1215")) {
                // The example traps of RFC-1215 name symbols it does not import; only its macro is used.
                text = blank(text, EXAMPLE_TRAP);
            }
            Matcher im = IMPORTS.matcher(plain);
            while (im.find()) {
                Matcher f = FROM.matcher(im.group(1));
                while (f.find()) imports.add(f.group(1));
            }
            this.file = file;
            this.display = display;
            this.data = text.getBytes(StandardCharsets.ISO_8859_1);
            this.lines = text.split("\r\n|\r|\n", -1);
            final byte[] bytes = data;
            this.url = new URL(null, spec, new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) {
                    return new URLConnection(u) {
                        @Override
                        public void connect() {
                        }

                        @Override
                        public InputStream getInputStream() {
                            return new ByteArrayInputStream(bytes);
                        }
                    };
                }
            });
            // The same form jsmiparser gives the locations of this file.
            this.key = "file".equals(url.getProtocol()) ? "file://" + url.getPath() : url.toString();
        }

        static Source read(File file) throws IOException {
            File f = file.getAbsoluteFile();
            return new Source(f, f.toURI().toURL().toString(), f.getPath(), Files.readAllBytes(f.toPath()));
        }

        static Source read(URL resource, String fileName) throws IOException {
            try (InputStream in = resource.openStream()) {
                return new Source(null, "mib:/" + fileName, "built-in MIB " + fileName, in.readAllBytes());
            }
        }

        /** Lines first..last (1-based) without the trailing blank and comment lines. */
        String definition(int first, int last) {
            if (first < 1) return "";
            int end = Math.min(last, lines.length);
            while (end > first && (lines[end - 1].trim().isEmpty() || lines[end - 1].trim().startsWith("--")
                    || lines[end - 1].trim().equals("END"))) {
                end--;
            }
            StringBuilder b = new StringBuilder();
            for (int i = first; i <= end; i++) {
                if (b.length() > 0) b.append('\n');
                b.append(lines[i - 1]);
            }
            return b.toString();
        }

        /** Line and column of the first lexical error of the file, or zeros. */
        int[] lexErrorPosition() {
            SMILexer lexer = new SMILexer(new ByteArrayInputStream(data));
            try {
                while (lexer.nextToken().getType() != antlr.Token.EOF_TYPE) {
                    // read on
                }
            } catch (antlr.TokenStreamRecognitionException e) {
                return new int[] {e.recog.getLine(), e.recog.getColumn()};
            } catch (antlr.TokenStreamException e) {
                // no position known
            }
            return new int[] {0, 0};
        }

        /** Replaces each match by spaces, keeping the line breaks so line numbers stay the same. */
        private static String blank(String text, Pattern p) {
            Matcher m = p.matcher(text);
            StringBuilder b = new StringBuilder();
            int last = 0;
            while (m.find()) {
                b.append(text, last, m.start());
                for (char c : m.group().toCharArray()) b.append(c == '\n' || c == '\r' ? c : ' ');
                last = m.end();
            }
            return b.append(text.substring(last)).toString();
        }

        /** The text without ASN.1 comments and with empty quoted strings. */
        private static String withoutCommentsAndStrings(String text) {
            StringBuilder b = new StringBuilder(text.length());
            int i = 0;
            int n = text.length();
            while (i < n) {
                char c = text.charAt(i);
                if (c == '"') {
                    int close = text.indexOf('"', i + 1);
                    i = close < 0 ? n : close + 1;
                    b.append("\"\"");
                } else if (c == '-' && i + 1 < n && text.charAt(i + 1) == '-') {
                    int j = i + 2;
                    while (j < n && text.charAt(j) != '\n'
                            && !(text.charAt(j) == '-' && j + 1 < n && text.charAt(j + 1) == '-')) {
                        j++;
                    }
                    i = j < n && text.charAt(j) == '-' ? j + 2 : j;
                    b.append(' ');
                } else {
                    b.append(c);
                    i++;
                }
            }
            return b.toString();
        }
    }
}
