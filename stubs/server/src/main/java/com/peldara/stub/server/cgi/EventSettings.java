// Stand-in for the management server: custom events, notification actions, notifications, e-mail/SMS/trap forwarding, mobile users, syslog.
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.Table;
import com.peldara.stub.server.Xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.WeakHashMap;

/**
 * Tables actions.txt, notifications.txt, custom_events.txt, syslogs.txt and the settings of
 * notify_settings.properties, kept per ServerState (callers synchronize on the state).
 * Actions of /goform/preference handled here:
 *
 * custom_event_get             per rule <Event_ID>, Event_Name, Threshold_Type, Threshold, Active (1|0),
 *                              Event_Severity, Device_Severity, Description, Recovery, Duration.
 * custom_event_device_map_get  <Event_ID>..</Event_ID><Device_ID>id id ...</Device_ID> per rule with devices.
 * custom_event_set&job=remove&eventID=     "fail" for an unknown rule.
 * custom_event_set&job=add&eventID=&active=true|false&eventName=&thresholdType=0..3&threshold=
 *     &event_severity=0..2&device_severity=&description=&recovery=&duration=0..1440&deviceList=id,id
 *                              eventID 0 = a new rule, else that rule is replaced; "fail" for an empty
 *                              name, a value out of range, a non-numeric over/under threshold or an
 *                              unknown device.
 * email_get / sms_get          <Server><Uid><Pwd><Sender><Port><Encrypt_Type> / <Comport><BaudRate><Mode>.
 * email_set&server=&uid=&pwd=&sender=&port=&encrypt=0..2, sms_set&comport=&baudrate=&mode=0|1: "ok".
 * comport_get                  <Port>n</Port> per serial port of this machine (/dev/ttyS<n-1> = COMn).
 * snmptrap_get                 <Version><Comm1><Comm2><Server1><Server2>.
 * snmptrap_set&version=0|1&comm1=&comm2=&server1=&server2=    "ok".
 * mobile_get_users             <Name> per registered mobile-app user.
 * mobile_remove_users_applet&name=a,b      removes those users, "ok".
 */
final class EventSettings {
    private static final Map<ServerState, EventSettings> BY_STATE = Collections.synchronizedMap(new WeakHashMap<>());

    final Table actions;
    final Table notifications;
    final Table customEvents;
    final Table syslogs;
    final Map<String, String> settings = new HashMap<>();
    final List<String> mobileUsers = new ArrayList<>();
    /** Sound files uploaded for sound actions, by file name. */
    final Map<String, byte[]> sounds = new HashMap<>();

    private EventSettings() throws IOException {
        actions = Table.load("actions.txt");
        notifications = Table.load("notifications.txt");
        customEvents = Table.load("custom_events.txt");
        syslogs = Table.load("syslogs.txt");
        Properties p = new Properties();
        try (InputStream in = EventSettings.class.getResourceAsStream("/data/notify_settings.properties")) {
            if (in == null) {
                throw new IOException("missing data file notify_settings.properties");
            }
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        for (String k : p.stringPropertyNames()) {
            settings.put(k, p.getProperty(k));
        }
        for (String u : settings.remove("MobileUsers").split(",")) {
            if (!u.isBlank()) {
                mobileUsers.add(u.trim());
            }
        }
    }

    static EventSettings of(ServerState state) {
        synchronized (BY_STATE) {
            return BY_STATE.computeIfAbsent(state, s -> {
                try {
                    return new EventSettings();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        }
    }

    /** Handles the preference actions above; false for an action it does not know. */
    static boolean handle(CgiRequest req) throws IOException {
        ServerState state = req.state();
        EventSettings s = of(state);
        StringBuilder sb = new StringBuilder();
        boolean ok;
        synchronized (state) {
            switch (req.action()) {
                case "custom_event_get":
                    for (Map<String, String> r : s.customEvents.rows()) {
                        Xml.record(sb, null, r, s.customEvents.fields().subList(0, 10));
                    }
                    req.reply(sb.toString());
                    return true;
                case "custom_event_device_map_get":
                    for (Map<String, String> r : s.customEvents.rows()) {
                        if (!r.get("Devices").isBlank()) {
                            Xml.el(sb, "Event_ID", r.get("Event_ID"));
                            Xml.el(sb, "Device_ID", r.get("Devices"));
                        }
                    }
                    req.reply(sb.toString());
                    return true;
                case "custom_event_set":
                    ok = s.setCustomEvent(req, state);
                    break;
                case "email_get":
                    s.write(sb, "Server", "Uid", "Pwd", "Sender", "Port", "Encrypt_Type");
                    req.reply(sb.toString());
                    return true;
                case "sms_get":
                    s.write(sb, "Comport", "BaudRate", "Mode");
                    req.reply(sb.toString());
                    return true;
                case "email_set":
                    ok = s.set(req, new String[] {"port", "encrypt"}, "Server", "server", "Uid", "uid", "Pwd", "pwd",
                            "Sender", "sender", "Port", "port", "Encrypt_Type", "encrypt");
                    break;
                case "sms_set":
                    ok = s.set(req, new String[] {"baudrate", "mode"}, "Comport", "comport", "BaudRate", "baudrate",
                            "Mode", "mode");
                    break;
                case "comport_get":
                    for (int n : comPorts()) {
                        Xml.el(sb, "Port", n);
                    }
                    req.reply(sb.toString());
                    return true;
                case "snmptrap_get":
                    s.write(sb, "Version", "Comm1", "Comm2", "Server1", "Server2");
                    req.reply(sb.toString());
                    return true;
                case "snmptrap_set":
                    ok = s.set(req, new String[] {"version"}, "Version", "version", "Comm1", "comm1", "Comm2", "comm2",
                            "Server1", "server1", "Server2", "server2");
                    break;
                case "mobile_get_users":
                    for (String u : s.mobileUsers) {
                        Xml.el(sb, "Name", u);
                    }
                    req.reply(sb.toString());
                    return true;
                case "mobile_remove_users_applet":
                    s.mobileUsers.removeAll(Arrays.asList(req.param("name", "").split(",")));
                    ok = true;
                    break;
                default:
                    return false;
            }
        }
        if (ok) {
            req.ok();
        } else {
            req.fail();
        }
        return true;
    }

    private void write(StringBuilder sb, String... keys) {
        for (String k : keys) {
            Xml.el(sb, k, settings.get(k));
        }
    }

    /** Pairs of (setting, request parameter), all required; the parameters named in numeric must be integers. */
    private boolean set(CgiRequest req, String[] numeric, String... keyParam) {
        for (int i = 0; i < keyParam.length; i += 2) {
            if (req.param(keyParam[i + 1]) == null) {
                return false;
            }
        }
        for (String n : numeric) {
            try {
                Integer.parseInt(req.param(n).trim());
            } catch (NumberFormatException e) {
                return false;
            }
        }
        for (int i = 0; i < keyParam.length; i += 2) {
            settings.put(keyParam[i], req.param(keyParam[i + 1]).trim());
        }
        return true;
    }

    private boolean setCustomEvent(CgiRequest req, ServerState state) {
        String id = req.param("eventID", "0").trim();
        Map<String, String> rule = "0".equals(id) ? null : customEvents.find("Event_ID", id);
        if ("remove".equals(req.param("job"))) {
            return rule != null && customEvents.rows().remove(rule);
        }
        if (!"add".equals(req.param("job")) || (rule == null && !"0".equals(id))) {
            return false;
        }
        String name = req.param("eventName", "").trim();
        int type = req.intParam("thresholdType", -1);
        int severity = req.intParam("event_severity", -1);
        int duration = req.intParam("duration", -1);
        String threshold = req.param("threshold", "").trim();
        if (name.isEmpty() || type < 0 || type > 3 || severity < 0 || severity > 2 || duration < 0 || duration > 1440) {
            return false;
        }
        if (type <= 1) {
            try {
                Double.parseDouble(threshold);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        TreeSet<Integer> devices = new TreeSet<>();
        for (String d : req.param("deviceList", "").split(",")) {
            if (d.isBlank()) {
                continue;
            }
            if (state.devices.find("Device_Id", d.trim()) == null) {
                return false;
            }
            devices.add(Integer.valueOf(d.trim()));
        }
        if (rule == null) {
            rule = customEvents.add();
            rule.put("Event_ID", Integer.toString(customEvents.nextId("Event_ID")));
        }
        rule.put("Event_Name", name);
        rule.put("Threshold_Type", Integer.toString(type));
        rule.put("Threshold", threshold);
        rule.put("Active", "true".equalsIgnoreCase(req.param("active")) || "1".equals(req.param("active")) ? "1" : "0");
        rule.put("Event_Severity", Integer.toString(severity));
        rule.put("Device_Severity", Integer.toString(req.intParam("device_severity", severity)));
        rule.put("Description", req.param("description", ""));
        rule.put("Recovery", req.param("recovery", ""));
        rule.put("Duration", Integer.toString(duration));
        StringBuilder list = new StringBuilder();
        for (Integer d : devices) {
            list.append(list.length() == 0 ? "" : " ").append(d);
        }
        rule.put("Devices", list.toString());
        return true;
    }

    /** COM port numbers of the serial ports this machine has (/dev/ttyS0 is COM1). */
    private static List<Integer> comPorts() {
        TreeSet<Integer> ports = new TreeSet<>();
        String[] names = new File("/dev").list();
        for (String n : names == null ? new String[0] : names) {
            if (n.matches("ttyS\\d+")) {
                ports.add(Integer.parseInt(n.substring(4)) + 1);
            }
        }
        return new ArrayList<>(ports);
    }
}
