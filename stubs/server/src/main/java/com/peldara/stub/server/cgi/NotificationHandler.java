// Stand-in for the management server: /goform/notification (which events set off which actions).
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.Xml;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * get: per notification <ID>, <Name>, <Type> (decimal event type), <Source> (device IP, or group ID
 *     for a group notification), <Component>, <Severity>, then one <ActionID> per action.
 * add&name=&event_type=&source=&source_type=0 (IP)|1 (group)&action_id=;id;id;  "ok"; "fail" for an
 *     empty name, no or unknown actions, or a source that is no IP address / no group.
 * update&id=&mode=0: deletes the notification. update&id=&mode=1&name=&event_type=&source=&action_id=:
 *     changes it; an empty name or source or event type 0 keeps the old value (several notifications
 *     are given new actions this way). "fail" for an unknown id.
 */
public class NotificationHandler implements CgiHandler {

    @Override
    public void handle(CgiRequest req) throws IOException {
        ServerState state = req.state();
        EventSettings s = EventSettings.of(state);
        boolean ok;
        synchronized (state) {
            switch (req.action()) {
                case "get": {
                    StringBuilder sb = new StringBuilder();
                    for (Map<String, String> n : s.notifications.rows()) {
                        for (String f : new String[] {"ID", "Name", "Type", "Source", "Component", "Severity"}) {
                            Xml.el(sb, f, n.get(f));
                        }
                        for (String a : n.get("Actions").split(";")) {
                            if (!a.isBlank()) {
                                Xml.el(sb, "ActionID", a.trim());
                            }
                        }
                    }
                    req.reply(sb.toString());
                    return;
                }
                case "add": {
                    String actions = actions(s, req.param("action_id", ""));
                    String name = req.param("name", "").trim();
                    String source = req.param("source", "").trim();
                    long type = longParam(req, "event_type");
                    boolean group = "1".equals(req.param("source_type"));
                    ok = actions != null && !name.isEmpty() && type != 0
                            && (group ? state.groups.find("Group_ID", source) != null : isIp(source));
                    if (ok) {
                        Map<String, String> n = s.notifications.add();
                        n.put("ID", Integer.toString(s.notifications.nextId("ID")));
                        n.put("Name", name);
                        n.put("Type", Long.toString(type));
                        n.put("Source", source);
                        n.put("Source_Type", group ? "1" : "0");
                        n.put("Actions", actions);
                    }
                    break;
                }
                case "update": {
                    Map<String, String> n = s.notifications.find("ID", req.param("id", ""));
                    if (n == null) {
                        ok = false;
                    } else if (req.intParam("mode", 1) == 0) {
                        ok = s.notifications.rows().remove(n);
                    } else {
                        String actions = actions(s, req.param("action_id", ""));
                        String name = req.param("name", "").trim();
                        String source = req.param("source", "").trim();
                        long type = longParam(req, "event_type");
                        ok = actions != null && (source.isEmpty() || "1".equals(n.get("Source_Type")) || isIp(source));
                        if (ok) {
                            n.put("Actions", actions);
                            if (!name.isEmpty()) {
                                n.put("Name", name);
                            }
                            if (type != 0) {
                                n.put("Type", Long.toString(type));
                            }
                            if (!source.isEmpty()) {
                                n.put("Source", source);
                            }
                        }
                    }
                    break;
                }
                default:
                    req.unknown();
                    return;
            }
        }
        if (ok) {
            req.ok();
        } else {
            req.fail();
        }
    }

    /**
     * What carries out the client-side actions (2 program, 3 sound, 4 message box) of the
     * notifications the event matches (its type, and its source IP, or for a group notification the
     * group of its device): one <Action> block per action, with the action's ID, Name, Type and
     * FileName and the event's Source, Event_Msg_Type (its type) and Description. The server's own
     * actions (SMS, e-mail, server, mobile app) are not carried out. Call inside synchronized (state).
     */
    public static String actionsFragment(ServerState state, Map<String, String> event) {
        EventSettings s = EventSettings.of(state);
        Map<String, String> device = state.devices.find("Device_Id", event.get("Device_Id"));
        StringBuilder sb = new StringBuilder();
        for (Map<String, String> n : s.notifications.rows()) {
            String source = "1".equals(n.get("Source_Type"))
                    ? (device == null ? null : device.get("Device_Group")) : event.get("Source_IP");
            if (!n.get("Type").equals(event.get("Type")) || !n.get("Source").equals(source)) {
                continue;
            }
            for (String id : n.get("Actions").split(";")) {
                Map<String, String> a = s.actions.find("ID", id.trim());
                if (a == null || !a.get("Type").matches("[234]")) {
                    continue;
                }
                Map<String, String> block = new LinkedHashMap<>();
                for (String f : new String[] {"ID", "Name", "Type", "FileName"}) {
                    block.put(f, a.get(f));
                }
                block.put("Source", event.get("Source_IP"));
                block.put("Event_Msg_Type", event.get("Type"));
                block.put("Description", event.get("Event_Description"));
                Xml.record(sb, "Action", block);
            }
        }
        return sb.toString();
    }

    /** The ';'-separated action ids as stored ("1;2"), or null when there is none or one is unknown. */
    private static String actions(EventSettings s, String list) {
        StringBuilder sb = new StringBuilder();
        for (String a : list.split(";")) {
            if (a.isBlank()) {
                continue;
            }
            if (s.actions.find("ID", a.trim()) == null) {
                return null;
            }
            sb.append(sb.length() == 0 ? "" : ";").append(a.trim());
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    private static long longParam(CgiRequest req, String name) {
        try {
            return Long.parseLong(req.param(name, "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isIp(String s) {
        return s.matches("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");
    }
}
