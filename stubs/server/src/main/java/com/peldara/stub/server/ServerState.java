// Stand-in for the management server: the shared state every handler reads and changes, and the trigger broadcast.
package com.peldara.stub.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Everything is read once at start from the data files under resources/data and then only kept in
 * memory, so what one client sets is what every client reads back until the server stops.
 * Handlers change the tables inside synchronized (state) blocks and then call broadcast with the
 * trigger message that tells the connected clients about the change.
 */
public class ServerState {
    /** The tables, named by their data file. */
    public final Table users;
    public final Table groups;
    public final Table devices;
    /** Device components: Device_Id|Name|Status|Display. */
    public final Table components;
    public final Table links;
    public final Table events;
    public final Table poe;
    public final Table licenses;
    /** Preference values in file order (preferences.properties). */
    public final Map<String, String> preferences = new LinkedHashMap<>();
    /** Licence totals (license.properties), reported as they are. */
    public final Map<String, String> licenseTotals = new LinkedHashMap<>();

    /** Session hash -> user name. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final List<BlockingQueue<String>> triggerClients = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    /** Where the sessions are kept across restarts (keepSessionsIn), or null. */
    private Path sessionFile;

    public ServerState() throws IOException {
        users = Table.load("users.txt");
        groups = Table.load("groups.txt");
        devices = Table.load("devices.txt");
        components = Table.load("components.txt");
        links = Table.load("links.txt");
        events = Table.load("events.txt");
        poe = Table.load("poe.txt");
        licenses = Table.load("licenses.txt");
        loadProperties("preferences.properties", preferences);
        loadProperties("license.properties", licenseTotals);
        // changes are recorded for playback from the start
        PlaybackRecorder.of(this);
    }

    private static void loadProperties(String file, Map<String, String> into) throws IOException {
        InputStream in = ServerState.class.getResourceAsStream("/data/" + file);
        if (in == null) {
            throw new IOException("missing data file " + file);
        }
        // Properties loses the order, so keys are put back in the order of the file.
        List<String> order = new ArrayList<>();
        Properties p = new Properties() {
            @Override
            public synchronized Object put(Object key, Object value) {
                order.add((String) key);
                return super.put(key, value);
            }
        };
        try (InputStreamReader rd = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            p.load(rd);
        }
        for (String k : order) {
            into.put(k, p.getProperty(k));
        }
    }

    // ---- sessions

    /** A new session for the user; the hash is hex, so it is cookie-safe and holds no ';'. */
    public String openSession(String user) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        sessions.put(sb.toString(), user);
        saveSessions();
        return sb.toString();
    }

    /** User of a valid session, or null. */
    public String sessionUser(String hash) {
        return hash == null ? null : sessions.get(hash);
    }

    public void closeSession(String hash) {
        if (hash != null) {
            sessions.remove(hash);
            saveSessions();
        }
    }

    /**
     * Keeps the open sessions in a file (one "hash user" line each) and takes back the ones it
     * holds, so clients stay logged in when the server is restarted.
     */
    public void keepSessionsIn(Path file) {
        sessionFile = file;
        try {
            if (Files.exists(file)) {
                for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                    String[] v = line.trim().split(" ", 2);
                    if (v.length == 2 && users.find("Name", v[1]) != null) {
                        sessions.put(v[0], v[1]);
                    }
                }
            }
        } catch (IOException e) {
            System.out.println("stand-in server: sessions not read from " + file + ": " + e);
        }
    }

    private synchronized void saveSessions() {
        if (sessionFile == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sessions.entrySet()) {
            sb.append(e.getKey()).append(' ').append(e.getValue()).append('\n');
        }
        try {
            Files.write(sessionFile, sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.out.println("stand-in server: sessions not kept in " + sessionFile + ": " + e);
        }
    }

    // ---- trigger stream

    /** A queue that receives every broadcast message until it is removed. */
    public BlockingQueue<String> addTriggerClient() {
        BlockingQueue<String> q = new LinkedBlockingQueue<>();
        triggerClients.add(q);
        return q;
    }

    public void removeTriggerClient(BlockingQueue<String> q) {
        triggerClients.remove(q);
    }

    public int triggerClientCount() {
        return triggerClients.size();
    }

    /** Sends one trigger message (one length-prefixed frame) to every connected client. */
    public void broadcast(String message) {
        if (message == null || message.isEmpty()) {
            return;
        }
        for (BlockingQueue<String> q : triggerClients) {
            q.offer(message);
        }
    }

    // ---- helpers shared by the handlers

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Adds an event row (fields not given stay empty) and returns it. Call inside synchronized (this). */
    public Map<String, String> addEvent(String deviceId, String sourceIp, long type, int severity,
            String user, String description) {
        Map<String, String> e = events.add();
        e.put("Event_Id", Integer.toString(events.nextId("Event_Id")));
        e.put("Device_Id", deviceId);
        e.put("Source_IP", sourceIp);
        e.put("Type", Long.toString(type));
        e.put("Severity", Integer.toString(severity));
        e.put("Port", "0");
        e.put("Value", "0");
        e.put("Threshold", "0");
        e.put("Event_Time", now());
        e.put("User", user);
        e.put("Source", "0");
        e.put("SubSource", "0");
        e.put("Event_Description", description);
        return e;
    }

    /**
     * The trigger fragment that replaces a client's recent-event list: one <Event> block holding the
     * newest events flat (the client cuts the block at the first </Event>, so the events must not
     * have blocks of their own). Call inside synchronized (this).
     */
    public String recentEventsFragment(int count) {
        StringBuilder sb = new StringBuilder("<Event>");
        List<Map<String, String>> all = events.rows();
        for (int i = all.size() - 1, n = 0; i >= 0 && n < count; i--, n++) {
            Xml.record(sb, null, all.get(i));
        }
        return sb.append("</Event>").toString();
    }
}
