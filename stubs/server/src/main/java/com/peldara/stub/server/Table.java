// Stand-in for the management server: one table of its data (groups, devices, links, events...) read from a text file.
package com.peldara.stub.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of named fields. The file format: lines starting with '#' and blank lines are skipped; the
 * first other line names the fields, separated by '|'; every further line is one row with its
 * values in that order ('|'-separated, missing trailing values are empty). The field names are the
 * XML element names the clients read, so a row is written out field by field in file order.
 * Callers synchronize on the ServerState.
 */
public class Table {
    private final String name;
    private final List<String> fields = new ArrayList<>();
    private final List<Map<String, String>> rows = new ArrayList<>();

    public Table(String name, String... fields) {
        this.name = name;
        this.fields.addAll(Arrays.asList(fields));
    }

    /** Reads data/<file> from the class path. */
    public static Table load(String file) throws IOException {
        InputStream in = Table.class.getResourceAsStream("/data/" + file);
        if (in == null) {
            throw new IOException("missing data file " + file);
        }
        Table t = new Table(file);
        try (BufferedReader rd = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = rd.readLine()) != null) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\\|", -1);
                if (t.fields.isEmpty()) {
                    for (String p : parts) {
                        t.fields.add(p.trim());
                    }
                    continue;
                }
                if (parts.length > t.fields.size()) {
                    System.out.println("stand-in server: " + file + ": more values than fields in: " + line);
                }
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < t.fields.size(); i++) {
                    row.put(t.fields.get(i), i < parts.length ? parts[i].trim() : "");
                }
                t.rows.add(row);
            }
        }
        return t;
    }

    public String getName() {
        return name;
    }

    public List<String> fields() {
        return fields;
    }

    public List<Map<String, String>> rows() {
        return rows;
    }

    /** First row whose field equals value, or null. */
    public Map<String, String> find(String field, String value) {
        for (Map<String, String> r : rows) {
            if (value != null && value.equals(r.get(field))) {
                return r;
            }
        }
        return null;
    }

    /** All rows whose field equals value. */
    public List<Map<String, String>> select(String field, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows) {
            if (value != null && value.equals(r.get(field))) {
                out.add(r);
            }
        }
        return out;
    }

    /** A new row with every field empty, added at the end. */
    public Map<String, String> add() {
        Map<String, String> row = new LinkedHashMap<>();
        for (String f : fields) {
            row.put(f, "");
        }
        rows.add(row);
        return row;
    }

    /** Largest integer value of a field plus one (1 for an empty table). */
    public int nextId(String field) {
        int max = 0;
        for (Map<String, String> r : rows) {
            try {
                max = Math.max(max, Integer.parseInt(r.get(field)));
            } catch (NumberFormatException e) {
                // not numeric: not counted
            }
        }
        return max + 1;
    }
}
