// Stand-in for the management server: the recording behind playback: what changed in the groups, devices and links, and when.
package com.peldara.stub.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;

/**
 * The recording is a list of changes in time order ("yyyy-MM-dd HH:mm:ss", so text order is time
 * order): a field of a group, device or link took a new value, or a row came or went. It starts
 * with what was recorded before the server started, data/playback.txt:
 *     Time|Table|Id|Field|Before|After
 * (Table groups, devices or links; Field * = the row was added then; the data files hold the
 * values after the last change). While recording is on (system?action=playback_start|stop|status)
 * every change a handler makes is added when it is broadcast: the recorder takes the broadcasts
 * like a trigger client and compares the tables with what it saw last.
 * stateAt(t) gives the three tables as they were at t: today's rows with the changes after t
 * undone. Events are not part of it: the event table keeps every event with its time.
 */
public class PlaybackRecorder {
    public static final String[] TABLES = {"groups", "devices", "links"};
    public static final String[] KEYS = {"Group_ID", "Device_Id", "Link_Id"};

    /** One change; field null = the row was added (row = after) or removed (row = before). */
    public static class Change {
        public final String time;
        public final String table;
        public final String id;
        public final String field;
        public final String before;
        public final String after;
        public final Map<String, String> row;
        public final boolean added;

        Change(String time, String table, String id, String field, String before, String after,
                Map<String, String> row, boolean added) {
            this.time = time;
            this.table = table;
            this.id = id;
            this.field = field;
            this.before = before;
            this.after = after;
            this.row = row;
            this.added = added;
        }
    }

    private static final Map<ServerState, PlaybackRecorder> recorders = new LinkedHashMap<>();

    private final ServerState state;
    private final List<Change> changes = new ArrayList<>();
    private volatile boolean recording = true;
    /** the tables as last compared: table -> id -> copy of the row */
    private Map<String, Map<String, Map<String, String>>> seen;

    private PlaybackRecorder(ServerState state) throws IOException {
        this.state = state;
        load();
        synchronized (state) {
            seen = copyTables();
        }
        final BlockingQueue<String> queue = state.addTriggerClient();
        Thread t = new Thread("playback recorder") {
            @Override
            public void run() {
                try {
                    while (true) {
                        queue.take();
                        changed();
                    }
                } catch (InterruptedException e) {
                    state.removeTriggerClient(queue);
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    /** The recorder of the server, started with it. */
    public static synchronized PlaybackRecorder of(ServerState state) {
        PlaybackRecorder r = recorders.get(state);
        if (r == null) {
            try {
                r = new PlaybackRecorder(state);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            recorders.put(state, r);
        }
        return r;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean on) {
        recording = on;
    }

    private void load() throws IOException {
        InputStream in = PlaybackRecorder.class.getResourceAsStream("/data/playback.txt");
        if (in == null) {
            throw new IOException("missing data file playback.txt");
        }
        try (BufferedReader rd = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            boolean header = true;
            while ((line = rd.readLine()) != null) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                if (header) {
                    header = false;
                    continue;
                }
                String[] p = line.split("\\|", -1);
                if (p.length < 6) {
                    System.out.println("stand-in server: playback.txt: bad line: " + line);
                    continue;
                }
                if (p[3].trim().equals("*")) {
                    changes.add(new Change(p[0].trim(), p[1].trim(), p[2].trim(), null, null, null, null, true));
                } else {
                    changes.add(new Change(p[0].trim(), p[1].trim(), p[2].trim(), p[3].trim(), p[4].trim(), p[5].trim(), null, false));
                }
            }
        }
    }

    private Table table(String name) {
        switch (name) {
            case "groups": return state.groups;
            case "devices": return state.devices;
            default: return state.links;
        }
    }

    private static String key(String table) {
        for (int i = 0; i < TABLES.length; i++) {
            if (TABLES[i].equals(table)) {
                return KEYS[i];
            }
        }
        return null;
    }

    /** Copies of the three tables (call inside synchronized (state)). */
    private Map<String, Map<String, Map<String, String>>> copyTables() {
        Map<String, Map<String, Map<String, String>>> out = new LinkedHashMap<>();
        for (String t : TABLES) {
            Map<String, Map<String, String>> rows = new LinkedHashMap<>();
            for (Map<String, String> r : table(t).rows()) {
                rows.put(r.get(key(t)), new LinkedHashMap<>(r));
            }
            out.put(t, rows);
        }
        return out;
    }

    /** Compares the tables with the last copy and records the differences as of now. */
    private void changed() {
        Map<String, Map<String, Map<String, String>>> now;
        synchronized (state) {
            now = copyTables();
        }
        String time = ServerState.now();
        synchronized (this) {
            if (recording) {
                for (String t : TABLES) {
                    Map<String, Map<String, String>> before = seen.get(t);
                    Map<String, Map<String, String>> after = now.get(t);
                    for (Map.Entry<String, Map<String, String>> e : after.entrySet()) {
                        Map<String, String> old = before.get(e.getKey());
                        if (old == null) {
                            changes.add(new Change(time, t, e.getKey(), null, null, null, e.getValue(), true));
                            continue;
                        }
                        for (Map.Entry<String, String> f : e.getValue().entrySet()) {
                            String was = old.get(f.getKey());
                            if (!f.getValue().equals(was)) {
                                changes.add(new Change(time, t, e.getKey(), f.getKey(), was == null ? "" : was, f.getValue(), null, false));
                            }
                        }
                    }
                    for (Map.Entry<String, Map<String, String>> e : before.entrySet()) {
                        if (!after.containsKey(e.getKey())) {
                            changes.add(new Change(time, t, e.getKey(), null, null, null, e.getValue(), false));
                        }
                    }
                }
            }
            seen = now;
        }
    }

    /**
     * The groups, devices and links as they were at time: table -> id -> row, in table order
     * (a row that came back is put at the end).
     */
    public synchronized Map<String, Map<String, Map<String, String>>> stateAt(String time) {
        Map<String, Map<String, Map<String, String>>> tables;
        synchronized (state) {
            tables = copyTables();
        }
        for (int i = changes.size() - 1; i >= 0; i--) {
            Change c = changes.get(i);
            if (c.time.compareTo(time) <= 0) {
                continue;
            }
            Map<String, Map<String, String>> rows = tables.get(c.table);
            if (rows == null) {
                continue;
            }
            if (c.field != null) {
                Map<String, String> r = rows.get(c.id);
                if (r != null) {
                    r.put(c.field, c.before);
                }
            } else if (c.added) {
                rows.remove(c.id);
            } else {
                rows.put(c.id, new LinkedHashMap<>(c.row));
            }
        }
        return tables;
    }

    /** Times of the recorded changes later than time, in order. */
    public synchronized TreeSet<String> timesAfter(String time) {
        TreeSet<String> out = new TreeSet<>();
        for (Change c : changes) {
            if (c.time.compareTo(time) > 0) {
                out.add(c.time);
            }
        }
        return out;
    }

    /** Ids of the rows of a table changed in (from, to]. */
    public synchronized List<String> changedIds(String table, String from, String to) {
        List<String> out = new ArrayList<>();
        for (Change c : changes) {
            if (c.table.equals(table) && c.time.compareTo(from) > 0 && c.time.compareTo(to) <= 0 && !out.contains(c.id)) {
                out.add(c.id);
            }
        }
        return out;
    }
}
