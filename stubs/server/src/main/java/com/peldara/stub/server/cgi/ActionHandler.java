// Stand-in for the management server: /goform/action (the actions notifications carry out).
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.Xml;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * get: <ID>..</ID><Name>..</Name><Type>..</Type><Phone/><Email/><FileName/><Mobile/> per action
 *     (Type 0 SMS, 1 e-mail, 2 program, 3 sound, 4 message box, 5 server, 6 mobile app; the value
 *     is in the field of its type).
 * add&name=&type=&value=, update&id=&name=&type=&value=: "ok"; "fail" for an empty or taken name,
 *     a type outside 0..6 or an unknown id.
 * delete&id=: "ok"; "fail" while a notification still uses the action.
 * sound_set (multipart/form-data, parts mode add|update, id, name, file_name, file): keeps the sound
 *     file and adds or updates the sound action that plays it.
 */
public class ActionHandler implements CgiHandler {
    private static final String[] VALUE_FIELD = {"Phone", "Email", "FileName", "FileName", null, null, "Mobile"};

    @Override
    public void handle(CgiRequest req) throws IOException {
        ServerState state = req.state();
        EventSettings s = EventSettings.of(state);
        boolean ok;
        synchronized (state) {
            switch (req.action()) {
                case "get": {
                    StringBuilder sb = new StringBuilder();
                    for (Map<String, String> a : s.actions.rows()) {
                        Xml.record(sb, null, a);
                    }
                    req.reply(sb.toString());
                    return;
                }
                case "add":
                    ok = save(s, null, req.param("name", ""), req.intParam("type", -1), req.param("value", ""));
                    break;
                case "update":
                    ok = save(s, req.param("id", ""), req.param("name", ""), req.intParam("type", -1), req.param("value", ""));
                    break;
                case "delete": {
                    String id = req.param("id", "");
                    ok = !usedByNotification(s, id) && s.actions.rows().remove(s.actions.find("ID", id));
                    break;
                }
                case "sound_set": {
                    Map<String, byte[]> parts = Multipart.parts(req);
                    String file = text(parts, "file_name");
                    ok = parts.containsKey("file") && !file.isEmpty()
                            && save(s, "update".equals(text(parts, "mode")) ? text(parts, "id") : null, text(parts, "name"), 3, file);
                    if (ok) {
                        s.sounds.put(file, parts.get("file"));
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

    /** Adds (id null) or updates an action. Call inside synchronized (state). */
    private static boolean save(EventSettings s, String id, String name, int type, String value) {
        name = name.trim();
        Map<String, String> a = id == null ? null : s.actions.find("ID", id);
        Map<String, String> same = s.actions.find("Name", name);
        if (name.isEmpty() || type < 0 || type >= VALUE_FIELD.length || (id != null && a == null) || (same != null && same != a)) {
            return false;
        }
        if (a == null) {
            a = s.actions.add();
            a.put("ID", Integer.toString(s.actions.nextId("ID")));
        }
        a.put("Name", name);
        a.put("Type", Integer.toString(type));
        for (String f : new String[] {"Phone", "Email", "FileName", "Mobile"}) {
            a.put(f, f.equals(VALUE_FIELD[type]) ? value.trim() : "");
        }
        return true;
    }

    private static boolean usedByNotification(EventSettings s, String id) {
        for (Map<String, String> n : s.notifications.rows()) {
            for (String a : n.get("Actions").split(";")) {
                if (a.trim().equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(Map<String, byte[]> parts, String name) {
        byte[] b = parts.get(name);
        return b == null ? "" : new String(b, StandardCharsets.UTF_8).trim();
    }
}
