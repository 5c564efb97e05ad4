// Stand-in for the mibble MIB parser library: the errors and warnings of a MIB load.
package net.percederberg.mibble;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/** The messages of one load, each with the file and line it refers to. */
public class MibLoaderLog {

    private static class Entry {
        boolean error;
        String file;
        int line;
        int column;
        String message;
    }

    private final List<Entry> entries = new ArrayList<Entry>();

    void add(boolean error, String file, int line, int column, String message) {
        Entry e = new Entry();
        e.error = error;
        e.file = file;
        e.line = line;
        e.column = column;
        e.message = message;
        entries.add(e);
    }

    /**
     * Package-private in this stub, unlike mibble, where errorCount() is public.
     */
    int errorCount() {
        int n = 0;
        for (Entry e : entries) {
            if (e.error) n++;
        }
        return n;
    }

    String firstError() {
        for (Entry e : entries) {
            if (e.error) return where(e) + ": " + e.message;
        }
        return "";
    }

    private static String where(Entry e) {
        String s = e.file == null ? "unknown file" : e.file;
        if (e.line > 0) {
            s += ", line " + e.line;
            if (e.column > 0) s += ", column " + e.column;
        }
        return s;
    }

    /** Prints every error and warning, each with its file and line. */
    public void printTo(PrintStream out) {
        for (Entry e : entries) {
            out.println((e.error ? "Error: " : "Warning: ") + where(e) + ":");
            out.println("    " + e.message);
        }
        out.flush();
    }
}
