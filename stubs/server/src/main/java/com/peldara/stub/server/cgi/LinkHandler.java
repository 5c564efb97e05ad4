// Stand-in for the management server: /goform/link (links per group, link positions).
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.Xml;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * get&group=<gid>: <Links><Linker><Link_Id>..</Link_Id>...</Linker>...</Links>, the links whose
 *   Link_Group is gid, fields of links.txt in its order (Link_Id first).
 * coord_set (GET or POST, coord=<id>,<x1>,<y1>,<x2>,<y2>,...;<id>,...; or coords=...): the pairs are the link's
 *   points 1, 2, ... (as the link node's point string gives them, -1,-1 = routed automatically),
 *   stored as Link_Pos_X<n>/Link_Pos_Y<n>; answers "ok" and sends every client one trigger message
 *   of fragments, one per link:
 *   <Link_Position><Link_Id>id</Link_Id><Link_Pos_X3>..</Link_Pos_X3><Link_Pos_Y3>..</Link_Pos_Y3>
 *   <Link_Pos_X4>..</Link_Pos_X4><Link_Pos_Y4>..</Link_Pos_Y4></Link_Position> (the two bend points).
 * add: see add(). delete&id=<lid>: removes the link, "ok" and a <Linker> block with Link_FromDev
 *   and Link_ToDev 0 (= deleted) to every client; "fail" for an unknown id.
 * threshold_get, threshold_set: see thresholds(). label_set: see labels().
 * get_trafficload&reload=<0|1>: see TrafficLoadHandler.load.
 */
public class LinkHandler implements CgiHandler {
    /** Alarm thresholds of a link by link id, "0" = the defaults (kept while the server runs). */
    private final Map<String, Map<String, String>> thresholds = new ConcurrentHashMap<>();

    @Override
    public void handle(CgiRequest req) throws IOException {
        ServerState state = req.state();
        switch (req.action()) {
            case "get": {
                String group = req.param("group", "");
                StringBuilder sb = new StringBuilder("<Links>");
                synchronized (state) {
                    for (Map<String, String> l : state.links.select("Link_Group", group)) {
                        Xml.record(sb, "Linker", l);
                    }
                }
                req.reply(sb.append("</Links>").toString());
                break;
            }
            case "coord_set": {
                StringBuilder msg = new StringBuilder();
                synchronized (state) {
                    for (String[] e : req.listParam("coord", "coords")) {
                        Map<String, String> l = state.links.find("Link_Id", e[0]);
                        if (l == null) {
                            continue;
                        }
                        for (int n = 1; 2 * n <= e.length - 1 && n <= 6; n++) {
                            l.put("Link_Pos_X" + n, e[2 * n - 1]);
                            l.put("Link_Pos_Y" + n, e[2 * n]);
                        }
                        msg.append("<Link_Position>");
                        Xml.el(msg, "Link_Id", e[0]);
                        for (String f : new String[] {"Link_Pos_X3", "Link_Pos_Y3", "Link_Pos_X4", "Link_Pos_Y4"}) {
                            Xml.el(msg, f, l.get(f));
                        }
                        msg.append("</Link_Position>");
                    }
                }
                req.ok();
                state.broadcast(msg.toString());
                break;
            }
            case "add":
                add(req, state);
                break;
            case "threshold_get":
            case "threshold_set":
                thresholds(req, state);
                break;
            case "label_set":
                labels(req, state);
                break;
            case "get_trafficload":
                TrafficLoadHandler.load(req);
                break;
            case "delete": {
                StringBuilder msg = new StringBuilder();
                synchronized (state) {
                    Map<String, String> l = state.links.find("Link_Id", req.param("id", ""));
                    if (l == null) {
                        req.fail();
                        return;
                    }
                    state.links.rows().remove(l);
                    l.put("Link_FromDev", "0");
                    l.put("Link_ToDev", "0");
                    Xml.record(msg, "Linker", l);
                }
                req.ok();
                state.broadcast(msg.toString());
                break;
            }
            default:
                req.unknown();
        }
    }

    /**
     * add (POST from_ip, to_ip, from_port, to_port): a link between two devices of one group, drawn
     * on that group's map; "ok" and a <Linker> block to every client, "fail" for an unknown IP or
     * devices of different groups.
     */
    private void add(CgiRequest req, ServerState state) throws IOException {
        StringBuilder msg = new StringBuilder();
        synchronized (state) {
            Map<String, String> from = state.devices.find("Device_IpAddr", req.param("from_ip", ""));
            Map<String, String> to = state.devices.find("Device_IpAddr", req.param("to_ip", ""));
            if (from == null || to == null || !from.get("Device_Group").equals(to.get("Device_Group"))) {
                req.fail();
                return;
            }
            Map<String, String> l = state.links.add();
            for (String f : state.links.fields()) {
                if (f.startsWith("Link_Pos_")) {
                    l.put(f, "-1");
                }
            }
            l.put("Link_Id", Integer.toString(state.links.nextId("Link_Id")));
            l.put("Link_FromDev", from.get("Device_Id"));
            l.put("Link_ToDev", to.get("Device_Id"));
            l.put("Link_Type", "1");
            l.put("Link_Status", "1");
            l.put("Link_Severity", "0");
            l.put("Link_FromPort", Integer.toString(req.intParam("from_port", 1)));
            l.put("Link_ToPort", Integer.toString(req.intParam("to_port", 1)));
            l.put("Link_Redundancy_Protocol", "0");
            l.put("Link_Group", from.get("Device_Group"));
            Xml.record(msg, "Linker", l);
        }
        req.ok();
        state.broadcast(msg.toString());
    }

    /**
     * threshold_get&id=<lid>: <Threshold><LinkUp_Severity>..</LinkUp_Severity>...</Threshold>, the
     *   eight fields of THRESHOLD_FIELDS (severities 0 information, 1 warning, 2 critical; thresholds
     *   in %, 0 = not checked); a link never set has the defaults of id 0.
     * threshold_set (id and the eight fields by the same names): stores them, "ok"; "fail" for an
     *   unknown link, a missing field, a severity outside 0..2 or a threshold outside 0..100.
     */
    private void thresholds(CgiRequest req, ServerState state) throws IOException {
        String id = req.param("id", "");
        synchronized (state) {
            if (!id.equals("0") && state.links.find("Link_Id", id) == null) {
                req.fail();
                return;
            }
        }
        Map<String, String> defaults = thresholds.computeIfAbsent("0", k -> {
            Map<String, String> t = new LinkedHashMap<>();
            String[] values = {"0", "1", "1", "0", "1", "0", "1", "0"};
            for (int i = 0; i < THRESHOLD_FIELDS.length; i++) {
                t.put(THRESHOLD_FIELDS[i], values[i]);
            }
            return t;
        });
        if (req.action().equals("threshold_get")) {
            StringBuilder sb = new StringBuilder();
            Xml.record(sb, "Threshold", thresholds.getOrDefault(id, defaults));
            req.reply(sb.toString());
            return;
        }
        Map<String, String> t = new LinkedHashMap<>();
        for (String f : THRESHOLD_FIELDS) {
            String v = req.param(f, "").trim();
            try {
                double d = Double.parseDouble(v);
                if (d < 0 || d > (f.endsWith("_Severity") ? 2 : 100)) {
                    req.fail();
                    return;
                }
            } catch (NumberFormatException e) {
                req.fail();
                return;
            }
            t.put(f, v);
        }
        thresholds.put(id, t);
        req.ok();
    }

    private static final String[] THRESHOLD_FIELDS = {"LinkUp_Severity", "LinkDown_Severity",
        "BandwidthRaising_Severity", "BandwidthRaising_SeverityThreshold", "BandwidthFalling_Severity",
        "BandwidthFalling_SeverityTheshold", "PacketError_Severity", "PacketError_SeverityThreshold"};

    /**
     * label_set (id, use_custom 1/0, from_label, to_label): the port labels shown at the two ends of
     * the link instead of the port names while use_custom is 1, kept as Link_Custom_Label (1/0),
     * Link_FromPort_Label and Link_ToPort_Label of the link; "ok" and its <Linker> block to every
     * client, "fail" for an unknown link or a label over 32 characters.
     */
    private void labels(CgiRequest req, ServerState state) throws IOException {
        String from = req.param("from_label", "");
        String to = req.param("to_label", "");
        StringBuilder msg = new StringBuilder();
        synchronized (state) {
            Map<String, String> l = state.links.find("Link_Id", req.param("id", ""));
            if (l == null || from.length() > 32 || to.length() > 32) {
                req.fail();
                return;
            }
            l.put("Link_Custom_Label", req.param("use_custom", "0").equals("1") ? "1" : "0");
            l.put("Link_FromPort_Label", from);
            l.put("Link_ToPort_Label", to);
            Xml.record(msg, "Linker", l);
        }
        req.ok();
        state.broadcast(msg.toString());
    }
}
