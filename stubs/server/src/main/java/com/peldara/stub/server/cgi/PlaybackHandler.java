// Stand-in for the management server: /goform/playback, the replay of the recording for the playback client.
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.PlaybackRecorder;
import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.Xml;
import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * by_time&time=yyyy-MM-dd HH:mm:ss | by_event&event_id=<id>, with &speed=<n> and &op=:
 *   3 play: the state at that time (at the time of the event), then every second the clock moved
 *     on by speed seconds with the recorded changes it passed, until the last recorded change;
 *   1 / 2: only the state at the next / previous event (by id);
 *   4: ends the open stream of the session, "ok".
 * A new request of a session ends the stream it had open. The stream is framed like the trigger
 * stream (200, "<html>\n", frames of a 4-byte length and UTF-8 text) and ends with the message
 * "</html>". Every other message is one document
 *   <Playback_Data><Playback_Time>t</Playback_Time><Playback_Content>blocks</Playback_Content></Playback_Data>
 * whose blocks are <Group>, <Device>, <Linker> (rows flat, record key first; a row gone at t is
 * sent as deleted) and <Event> (the last 20 events up to t, oldest first, so the last is the
 * event playback stands at; acknowledged only if that was before t). Only the tags the playback
 * parser knows are written, since it puts the text of any other element into the item before it.
 */
public class PlaybackHandler implements CgiHandler {
    private static final int OP_NEXT = 1;
    private static final int OP_PREVIOUS = 2;
    private static final int OP_PLAY = 3;
    private static final int OP_STOP = 4;
    private static final int RECENT_EVENTS = 20;

    private static final List<String> GROUP_TAGS = Arrays.asList("Group_ID", "Group_Name", "Group_Descr",
            "Coord_X", "Coord_Y", "Group_Severity", "Parent_ID");
    private static final List<String> DEVICE_TAGS = Arrays.asList("Device_Id", "Device_Group",
            "Device_ModelName", "Device_Alias", "Device_Location", "Device_Status", "Device_Severity",
            "Device_IpAddr", "Device_MacAddr", "Device_SysObjectId", "Device_ImageURL", "Device_Icon_Id",
            "Device_Redundancy_Role", "Device_Coord_X", "Device_Coord_Y", "Device_Router_Role",
            "Device_SecuritySesing");
    private static final List<String> LINK_TAGS = Arrays.asList("Link_Id", "Link_FromDev", "Link_ToDev",
            "Link_Type", "Link_Status", "Link_Severity", "Link_FromPort", "Link_ToPort",
            "Link_Redundancy_Protocol", "Link_Group", "Link_Pos_X1", "Link_Pos_Y1", "Link_Pos_X2",
            "Link_Pos_Y2", "Link_Pos_X3", "Link_Pos_Y3", "Link_Pos_X4", "Link_Pos_Y4", "Link_Pos_X5",
            "Link_Pos_Y5", "Link_Pos_X6", "Link_Pos_Y6", "Link_Speed", "Link_Duplex", "VPNLink_FromIP",
            "VPNLink_ToIP", "LocVPN_ConnectionName", "RemVPN_ConnectionName");
    private static final List<String> EVENT_TAGS = Arrays.asList("Event_Id", "Device_Id", "Source_IP", "Type",
            "Severity", "Port", "Value", "Threshold", "Event_Time", "Ack_Time", "Source", "TrapOID",
            "TrapDetail", "Event_Name", "Threshold_Type", "Event_Description", "User");

    /** session hash -> its open stream */
    private static final Map<String, Stream> streams = new ConcurrentHashMap<>();

    private static class Stream {
        volatile boolean open = true;
    }

    @Override
    public void handle(CgiRequest req) throws IOException {
        if (!req.action().equals("by_time") && !req.action().equals("by_event")) {
            req.unknown();
            return;
        }
        Stream old = streams.remove(req.hash());
        if (old != null) {
            old.open = false;
        }
        int op = req.intParam("op", OP_PLAY);
        if (op == OP_STOP) {
            req.ok();
            return;
        }
        ServerState state = req.state();
        PlaybackRecorder recorder = PlaybackRecorder.of(state);

        // the time the replay starts from and, by event, the last event it shows
        String time = null;
        int lastEvent = Integer.MAX_VALUE;
        if (req.action().equals("by_time")) {
            time = req.param("time", "").trim();
            try {
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
            } catch (ParseException e) {
                time = null;
            }
        } else {
            int id = req.intParam("event_id", 0);
            Map<String, String> event = null;
            synchronized (state) {
                for (Map<String, String> e : state.events.rows()) {
                    int eid = Integer.parseInt(e.get("Event_Id"));
                    if ((op == OP_PLAY && eid == id)
                            || (op == OP_NEXT && eid > id && (event == null || eid < Integer.parseInt(event.get("Event_Id"))))
                            || (op == OP_PREVIOUS && eid < id && (event == null || eid > Integer.parseInt(event.get("Event_Id"))))) {
                        event = e;
                    }
                }
            }
            if (event != null) {
                time = event.get("Event_Time");
                lastEvent = Integer.parseInt(event.get("Event_Id"));
            }
        }

        Stream stream = new Stream();
        streams.put(req.hash(), stream);
        HttpExchange ex = req.exchange();
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, 0);
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(ex.getResponseBody()));
        try {
            out.write("<html>\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            if (time != null) {
                send(out, snapshot(state, recorder, time, lastEvent));
                if (op == OP_PLAY) {
                    replay(out, state, recorder, time, Math.max(1, req.intParam("speed", 1)), stream);
                }
            }
            if (stream.open) {
                send(out, "</html>");
            }
        } catch (IOException | InterruptedException e) {
            // client gone
        } finally {
            streams.remove(req.hash(), stream);
            out.close();
        }
    }

    private static void send(DataOutputStream out, String message) throws IOException {
        byte[] data = message.getBytes(StandardCharsets.UTF_8);
        out.writeInt(data.length);
        out.write(data);
        out.flush();
    }

    /**
     * Every second the clock moves on by speed seconds; each step sends the clock and what changed
     * since the step before, until the clock has passed the last recorded change.
     */
    private void replay(DataOutputStream out, ServerState state, PlaybackRecorder recorder, String from,
            int speed, Stream stream) throws IOException, InterruptedException {
        TreeSet<String> times = recorder.timesAfter(from);
        synchronized (state) {
            for (Map<String, String> e : state.events.rows()) {
                for (String t : new String[] {e.get("Event_Time"), e.get("Ack_Time")}) {
                    if (t != null && t.compareTo(from) > 0) {
                        times.add(t);
                    }
                }
            }
        }
        String clock = from;
        while (stream.open && !times.isEmpty()) {
            Thread.sleep(1000);
            if (!stream.open) {
                return;
            }
            String next = plusSeconds(clock, speed);
            send(out, changes(state, recorder, clock, next));
            clock = next;
            times.headSet(clock, true).clear();
        }
    }

    private static String plusSeconds(String time, int seconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return f.format(new java.util.Date(f.parse(time).getTime() + seconds * 1000L));
        } catch (ParseException e) {
            return time;
        }
    }

    /** The whole state at time: every group, device (with its components) and link, and the events. */
    private String snapshot(ServerState state, PlaybackRecorder recorder, String time, int lastEvent) {
        Map<String, Map<String, Map<String, String>>> at = recorder.stateAt(time);
        StringBuilder sb = start(time);
        sb.append("<Group>");
        for (Map<String, String> g : parentsFirst(at.get("groups"))) {
            Xml.record(sb, null, g, GROUP_TAGS);
        }
        sb.append("</Group><Device>");
        for (Map<String, String> d : at.get("devices").values()) {
            device(sb, state, d);
        }
        sb.append("</Device><Linker>");
        for (Map<String, String> l : at.get("links").values()) {
            Xml.record(sb, null, l, LINK_TAGS);
        }
        sb.append("</Linker>");
        events(sb, state, time, lastEvent);
        return end(sb);
    }

    /** The clock, and the rows and events that changed in (from, to]. */
    private String changes(ServerState state, PlaybackRecorder recorder, String from, String to) {
        StringBuilder sb = start(to);
        boolean any = false;
        for (String table : PlaybackRecorder.TABLES) {
            if (!recorder.changedIds(table, from, to).isEmpty()) {
                any = true;
            }
        }
        if (any) {
            Map<String, Map<String, Map<String, String>>> before = recorder.stateAt(from);
            Map<String, Map<String, Map<String, String>>> after = recorder.stateAt(to);
            List<String> ids = recorder.changedIds("groups", from, to);
            if (!ids.isEmpty()) {
                sb.append("<Group>");
                for (Map<String, String> g : parentsFirst(after.get("groups"))) {
                    if (ids.contains(g.get("Group_ID"))) {
                        Xml.record(sb, null, g, GROUP_TAGS);
                    }
                }
                for (String id : ids) {
                    if (!after.get("groups").containsKey(id) && before.get("groups").containsKey(id)) {
                        Xml.el(sb, "Group_ID", id);
                        Xml.el(sb, "Group_Severity", "-2");
                    }
                }
                sb.append("</Group>");
            }
            ids = recorder.changedIds("devices", from, to);
            if (!ids.isEmpty()) {
                sb.append("<Device>");
                for (String id : ids) {
                    Map<String, String> d = after.get("devices").get(id);
                    Map<String, String> was = before.get("devices").get(id);
                    if (d != null) {
                        device(sb, state, d);
                    } else if (was != null) {
                        Xml.el(sb, "Device_Id", id);
                        Xml.el(sb, "Device_Group", was.get("Device_Group"));
                        Xml.el(sb, "Device_ModelName", "Deleted Device");
                    }
                }
                sb.append("</Device>");
            }
            ids = recorder.changedIds("links", from, to);
            if (!ids.isEmpty()) {
                sb.append("<Linker>");
                for (String id : ids) {
                    Map<String, String> l = after.get("links").get(id);
                    if (l != null) {
                        Xml.record(sb, null, l, LINK_TAGS);
                    } else if (before.get("links").containsKey(id)) {
                        Xml.el(sb, "Link_Id", id);
                        Xml.el(sb, "Link_FromDev", "0");
                        Xml.el(sb, "Link_ToDev", "0");
                    }
                }
                sb.append("</Linker>");
            }
        }
        boolean eventsChanged = false;
        synchronized (state) {
            for (Map<String, String> e : state.events.rows()) {
                for (String t : new String[] {e.get("Event_Time"), e.get("Ack_Time")}) {
                    if (t != null && t.compareTo(from) > 0 && t.compareTo(to) <= 0) {
                        eventsChanged = true;
                    }
                }
            }
        }
        if (eventsChanged) {
            events(sb, state, to, Integer.MAX_VALUE);
        }
        return end(sb);
    }

    private static StringBuilder start(String time) {
        StringBuilder sb = new StringBuilder("<Playback_Data>");
        Xml.el(sb, "Playback_Time", time);
        return sb.append("<Playback_Content>");
    }

    private static String end(StringBuilder sb) {
        return sb.append("</Playback_Content></Playback_Data>").toString();
    }

    /** The device's fields the playback knows, then its components (Name, Status, Display). */
    private static void device(StringBuilder sb, ServerState state, Map<String, String> d) {
        Xml.record(sb, null, d, filter(d, DEVICE_TAGS));
        synchronized (state) {
            for (Map<String, String> c : state.components.select("Device_Id", d.get("Device_Id"))) {
                Xml.el(sb, "Name", c.get("Name"));
                Xml.el(sb, "Status", c.get("Status"));
                Xml.el(sb, "Display", c.get("Display"));
            }
        }
    }

    /** The fields of the row among tags, in the row's order. */
    private static List<String> filter(Map<String, String> row, List<String> tags) {
        List<String> out = new ArrayList<>();
        for (String f : row.keySet()) {
            if (tags.contains(f)) {
                out.add(f);
            }
        }
        return out;
    }

    /** <Event> with the last 20 events up to time (and up to event lastEvent), oldest first. */
    private static void events(StringBuilder sb, ServerState state, String time, int lastEvent) {
        List<Map<String, String>> shown = new ArrayList<>();
        synchronized (state) {
            for (Map<String, String> e : state.events.rows()) {
                if (e.get("Event_Time").compareTo(time) <= 0 && Integer.parseInt(e.get("Event_Id")) <= lastEvent) {
                    Map<String, String> copy = new java.util.LinkedHashMap<>(e);
                    if (copy.get("Ack_Time").compareTo(time) > 0) {
                        copy.put("Ack_Time", "");
                    }
                    shown.add(copy);
                }
            }
        }
        sb.append("<Event>");
        for (Map<String, String> e : shown.subList(Math.max(0, shown.size() - RECENT_EVENTS), shown.size())) {
            Xml.record(sb, null, e, filter(e, EVENT_TAGS));
        }
        sb.append("</Event>");
    }

    /** Groups ordered so that every parent comes before its children. */
    private static List<Map<String, String>> parentsFirst(Map<String, Map<String, String>> groups) {
        List<Map<String, String>> out = new ArrayList<>();
        List<Map<String, String>> rest = new ArrayList<>(groups.values());
        while (!rest.isEmpty()) {
            boolean moved = false;
            for (int i = 0; i < rest.size(); i++) {
                Map<String, String> g = rest.get(i);
                String parent = g.get("Parent_ID");
                boolean placed = !groups.containsKey(parent) || g.get("Group_ID").equals(parent);
                for (Map<String, String> p : out) {
                    placed |= p.get("Group_ID").equals(parent);
                }
                if (placed) {
                    out.add(g);
                    rest.remove(i);
                    moved = true;
                    break;
                }
            }
            if (!moved) {
                out.addAll(rest);
                break;
            }
        }
        return out;
    }
}
