// Stand-in for the management server: /goform/group (group list, group positions).
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.Xml;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * get_all: <Groups><Group><Group_ID>0</Group_ID><Group_Name>Root</Group_Name>...</Group>...</Groups>,
 *   fields of groups.txt in its order (Group_ID first; parents before children).
 * coord_set (GET or POST, coord=<id>,<x>,<y>;<id>,<x>,<y>;... or coords=...): stores Coord_X/Coord_Y, answers
 *   "ok" and sends every client one trigger message of
 *   <Group_Position><Group_ID>id</Group_ID><Coord_X>x</Coord_X><Coord_Y>y</Coord_Y></Group_Position>
 *   fragments, one per group; unknown ids are skipped.
 * delete&id=<gid>: see delete(). add, modify: see add() and modify().
 * background_set (multipart POST to group?action=background_set, parts id and file): keeps the picture as the map background
 *   of group id, "ok". background_get&id=<gid>: the picture as it was sent, or "fail" when the
 *   group has none. background_delete&id=<gid>: forgets it, "ok".
 */
public class GroupHandler implements CgiHandler {
    /** Background picture of a group map, by group id (kept while the server runs). */
    private final Map<String, byte[]> backgrounds = new ConcurrentHashMap<>();

    @Override
    public void handle(CgiRequest req) throws IOException {
        ServerState state = req.state();
        switch (req.action()) {
            case "get_all": {
                StringBuilder sb = new StringBuilder("<Groups>");
                synchronized (state) {
                    for (Map<String, String> g : state.groups.rows()) {
                        Xml.record(sb, "Group", g);
                    }
                }
                req.reply(sb.append("</Groups>").toString());
                break;
            }
            case "coord_set": {
                StringBuilder msg = new StringBuilder();
                synchronized (state) {
                    for (String[] e : req.listParam("coord", "coords")) {
                        Map<String, String> g = e.length >= 3 ? state.groups.find("Group_ID", e[0]) : null;
                        if (g == null) {
                            continue;
                        }
                        g.put("Coord_X", e[1]);
                        g.put("Coord_Y", e[2]);
                        msg.append("<Group_Position>");
                        Xml.el(msg, "Group_ID", e[0]);
                        Xml.el(msg, "Coord_X", e[1]);
                        Xml.el(msg, "Coord_Y", e[2]);
                        msg.append("</Group_Position>");
                    }
                }
                req.ok();
                state.broadcast(msg.toString());
                break;
            }
            case "delete":
                delete(req, state);
                break;
            case "add":
                add(req, state);
                break;
            case "modify":
                modify(req, state);
                break;
            case "background_set": {
                // multipart parts "id" and "file" (the picture)
                Map<String, byte[]> parts = Multipart.parts(req);
                byte[] id = parts.get("id");
                byte[] file = parts.get("file");
                if (id == null || file == null || file.length == 0) {
                    req.fail();
                    return;
                }
                backgrounds.put(new String(id, StandardCharsets.UTF_8).trim(), file);
                req.ok();
                break;
            }
            case "background_get": {
                byte[] image = backgrounds.get(req.param("id", ""));
                if (image == null) {
                    req.fail();
                } else {
                    req.replyRaw(image, "application/octet-stream");
                }
                break;
            }
            case "background_delete":
                backgrounds.remove(req.param("id", ""));
                req.ok();
                break;
            default:
                req.unknown();
        }
    }

    /**
     * add (name, descr, parent_id, coord_x, coord_y; GET or POST): a new group on the map of group
     * parent_id at the given point (none = 0,0, which the clients read as "not placed"); "ok" and its
     * <Group> block to every client, "fail" for an empty name, a name another group has or an
     * unknown parent.
     */
    private void add(CgiRequest req, ServerState state) throws IOException {
        String name = req.param("name", "").trim();
        String parent = req.param("parent_id", "0");
        StringBuilder msg = new StringBuilder();
        synchronized (state) {
            if (name.isEmpty() || state.groups.find("Group_Name", name) != null
                    || state.groups.find("Group_ID", parent) == null) {
                req.fail();
                return;
            }
            Map<String, String> g = state.groups.add();
            g.put("Group_ID", Integer.toString(state.groups.nextId("Group_ID")));
            g.put("Group_Name", name);
            g.put("Group_Descr", req.param("descr", ""));
            g.put("Coord_X", Integer.toString(req.intParam("coord_x", 0)));
            g.put("Coord_Y", Integer.toString(req.intParam("coord_y", 0)));
            g.put("Group_Severity", "0");
            g.put("Parent_ID", parent);
            Xml.record(msg, "Group", g);
        }
        req.ok();
        state.broadcast(msg.toString());
    }

    /**
     * modify (id, name, descr): renames a group and sets its description; "ok" and its <Group>
     * block to every client, "fail" for an unknown id, an empty name or a name another group has.
     */
    private void modify(CgiRequest req, ServerState state) throws IOException {
        String id = req.param("id", "");
        String name = req.param("name", "").trim();
        StringBuilder msg = new StringBuilder();
        synchronized (state) {
            Map<String, String> g = state.groups.find("Group_ID", id);
            Map<String, String> same = state.groups.find("Group_Name", name);
            if (g == null || name.isEmpty() || (same != null && same != g)) {
                req.fail();
                return;
            }
            g.put("Group_Name", name);
            g.put("Group_Descr", req.param("descr", ""));
            Xml.record(msg, "Group", g);
        }
        req.ok();
        state.broadcast(msg.toString());
    }

    /**
     * delete&id=<gid>: only an empty group (no devices, no sub-groups) and not the root; "ok" and a
     * <Group> block with Group_Severity -2 (= deleted) to every client, else "fail".
     */
    private void delete(CgiRequest req, ServerState state) throws IOException {
        String id = req.param("id", "");
        StringBuilder msg = new StringBuilder();
        synchronized (state) {
            Map<String, String> g = state.groups.find("Group_ID", id);
            if (g == null || id.equals("0") || !state.devices.select("Device_Group", id).isEmpty()
                    || !state.groups.select("Parent_ID", id).isEmpty()) {
                req.fail();
                return;
            }
            state.groups.rows().remove(g);
            g.put("Group_Severity", "-2");
            Xml.record(msg, "Group", g);
        }
        req.ok();
        state.broadcast(msg.toString());
    }
}
