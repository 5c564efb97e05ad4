// Stand-in for the management server: the stored device configurations, the devices' current configurations and the scheduled jobs with their logs.
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.Table;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Kept per ServerState; callers synchronize on the ServerState.
 *
 * configs.txt  Device_Id|Filename|Create|Modify|Content: the configuration files stored for each
 *              device (Content: the two characters backslash-n stand for a line break). In memory
 *              the content is held as ISO-8859-1 text, so an uploaded file keeps its bytes.
 * jobs.txt     ID|Name|Descr|Action|Frequency|Start_Time|Device_List|Last_Run (Action 0 configuration
 *              export, 1 configuration import, 2 database backup; Frequency 0 once, 1 daily, 2 weekly,
 *              3 monthly; times yyyy-MM-dd HH:mm; Device_List device ids each followed by ',').
 * job_logs.txt ID|Time|Text: the lines of each job's log.
 *
 * A device's current configuration is the last one imported into it, else one made from its device
 * data. Jobs run when the job list or a job log is read and their time has come (runDueJobs): an
 * export stores each device's current configuration as <ip>_<yyyyMMdd_HHmmss>.ini, an import puts the
 * device's newest stored file into it, a database backup counts the tables; every run is logged.
 */
final class ConfigCenterStore {
    private static final Map<ServerState, ConfigCenterStore> BY_STATE = Collections.synchronizedMap(new WeakHashMap<>());

    static final String TIME = "yyyy-MM-dd HH:mm";

    final Table configs;
    final Table jobs;
    final Table jobLogs;
    /** Device id -> configuration last imported into the device (ISO-8859-1 text). */
    final Map<String, String> current = new HashMap<>();
    /** Session hash -> {file name, content} chosen with import_file, waiting for import. */
    final Map<String, String[]> pendingImport = new HashMap<>();
    /** Session hash -> firmware uploaded with firmware_file, waiting for firmware. */
    final Map<String, byte[]> pendingFirmware = new HashMap<>();

    private ConfigCenterStore() throws IOException {
        configs = Table.load("configs.txt");
        for (Map<String, String> r : configs.rows()) {
            String text = r.get("Content").replace("\\n", "\r\n");
            r.put("Content", new String(text.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1));
        }
        jobs = Table.load("jobs.txt");
        jobLogs = Table.load("job_logs.txt");
    }

    static ConfigCenterStore of(ServerState state) throws IOException {
        synchronized (BY_STATE) {
            ConfigCenterStore s = BY_STATE.get(state);
            if (s == null) {
                s = new ConfigCenterStore();
                BY_STATE.put(state, s);
            }
            return s;
        }
    }

    static byte[] bytes(String isoText) {
        return isoText.getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The device's firmware version (its firmwareVersion component), "N/A" when it has none. */
    static String firmwareVersion(ServerState state, String deviceId) {
        for (Map<String, String> c : state.components.select("Device_Id", deviceId)) {
            if ("firmwareVersion".equals(c.get("Name"))) {
                return c.get("Status");
            }
        }
        return "N/A";
    }

    /** The device's current configuration as ISO-8859-1 text. */
    String currentConfig(ServerState state, Map<String, String> device) {
        String id = device.get("Device_Id");
        if (current.containsKey(id)) {
            return current.get(id);
        }
        String text = "[System]\r\nModel=" + device.get("Device_ModelName")
                + "\r\nLocation=" + device.get("Device_Location")
                + "\r\nFirmware=" + firmwareVersion(state, id)
                + "\r\n[Network]\r\nIP=" + device.get("Device_IpAddr")
                + "\r\nMAC=" + device.get("Device_MacAddr") + "\r\n";
        return new String(text.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
    }

    /** Stores a file for the device (a file of the same name is replaced) and returns its row. */
    Map<String, String> store(String deviceId, String filename, String content) {
        String now = ServerState.now();
        Map<String, String> r = null;
        for (Map<String, String> x : configs.select("Device_Id", deviceId)) {
            if (x.get("Filename").equals(filename)) {
                r = x;
            }
        }
        if (r == null) {
            r = configs.add();
            r.put("Device_Id", deviceId);
            r.put("Filename", filename);
            r.put("Create", now);
        }
        r.put("Modify", now);
        r.put("Content", content);
        return r;
    }

    Map<String, String> stored(String deviceId, String filename) {
        for (Map<String, String> x : configs.select("Device_Id", deviceId)) {
            if (x.get("Filename").equals(filename)) {
                return x;
            }
        }
        return null;
    }

    void log(String jobId, String text) {
        Map<String, String> l = jobLogs.add();
        l.put("ID", jobId);
        l.put("Time", ServerState.now());
        l.put("Text", text);
    }

    /** The time the job runs next, or null (a job run once does not run again). */
    static Date nextRun(Map<String, String> job) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(TIME);
            Date start = f.parse(job.get("Start_Time"));
            if (job.get("Last_Run").isEmpty()) {
                return start;
            }
            Date last = f.parse(job.get("Last_Run"));
            int field;
            switch (job.get("Frequency")) {
                case "1": field = Calendar.DAY_OF_MONTH; break;
                case "2": field = Calendar.WEEK_OF_YEAR; break;
                case "3": field = Calendar.MONTH; break;
                default: return null;
            }
            Calendar c = Calendar.getInstance();
            c.setTime(start);
            while (!c.getTime().after(last)) {
                c.add(field, 1);
            }
            return c.getTime();
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /** Runs, once each, the jobs whose time has come. */
    void runDueJobs(ServerState state) {
        Date now = new Date();
        for (Map<String, String> job : jobs.rows()) {
            Date next = nextRun(job);
            if (next == null || next.after(now)) {
                continue;
            }
            job.put("Last_Run", new SimpleDateFormat(TIME).format(now));
            run(state, job);
        }
    }

    private void run(ServerState state, Map<String, String> job) {
        String id = job.get("ID");
        if (job.get("Action").equals("2")) {
            log(id, "Database backup: " + state.groups.rows().size() + " groups, " + state.devices.rows().size()
                    + " devices, " + state.links.rows().size() + " links, " + configs.rows().size() + " configuration files");
            return;
        }
        boolean export = job.get("Action").equals("0");
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        for (String did : job.get("Device_List").split(",")) {
            if (did.isBlank()) {
                continue;
            }
            Map<String, String> d = state.devices.find("Device_Id", did.trim());
            if (d == null) {
                log(id, "Device " + did + " not found");
            } else if (export) {
                String name = d.get("Device_IpAddr") + "_" + stamp + ".ini";
                store(did, name, currentConfig(state, d));
                log(id, "Exported the configuration of " + d.get("Device_IpAddr") + " to " + name);
            } else {
                Map<String, String> newest = null;
                for (Map<String, String> c : configs.select("Device_Id", did)) {
                    if (newest == null || c.get("Modify").compareTo(newest.get("Modify")) >= 0) {
                        newest = c;
                    }
                }
                if (newest == null) {
                    log(id, "No stored configuration for " + d.get("Device_IpAddr"));
                } else {
                    current.put(did, newest.get("Content"));
                    log(id, "Imported " + newest.get("Filename") + " into " + d.get("Device_IpAddr"));
                }
            }
        }
    }

    /** The job's log as text lines. */
    String logText(Map<String, String> job) {
        StringBuilder sb = new StringBuilder("Job " + job.get("ID") + ": " + job.get("Name") + "\r\n");
        List<Map<String, String>> lines = new ArrayList<>(jobLogs.select("ID", job.get("ID")));
        for (Map<String, String> l : lines) {
            sb.append(l.get("Time")).append("  ").append(l.get("Text")).append("\r\n");
        }
        return sb.toString();
    }
}
