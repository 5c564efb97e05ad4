// Stand-in for the management server: /goform/event (event lists, acknowledge, counts).
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * get [&ack=0 all|1 acknowledged|2 not acknowledged] [&event_severity=<s>] [&page_items=<n>]
 *     [&page=<p>, from 1] [&key=id&asc=0|1, newest first unless asc=1]:
 *     <Events><Total>matching count</Total><Page>p</Page><Event>fields of events.txt (Event_Id
 *     first, Type before Event_Description, Source before SubSource)</Event>...</Events>.
 * ack&event_id_list=<id>,<id>,...: sets Ack_Time and User on those not yet acknowledged, "ok", and
 *     sends every client <Event_Ack><Event_Id>id</Event_Id>...</Event_Ack>.
 * count_get (or count): counts of the events not acknowledged, by severity:
 *     <CriticalCount>(2)</CriticalCount><WarningCount>(1)</WarningCount><InfoCount>(0)</InfoCount>
 *     <SystemCount>(10)</SystemCount>.
 */
public class EventHandler implements CgiHandler {

    @Override
    public void handle(CgiRequest req) throws IOException {
        ServerState state = req.state();
        switch (req.action()) {
            case "get": {
                int ack = req.intParam("ack", 0);
                String severity = req.param("event_severity");
                int pageItems = req.intParam("page_items", Integer.MAX_VALUE);
                int page = Math.max(1, req.intParam("page", 1));
                boolean ascending = req.intParam("asc", 0) == 1;
                StringBuilder sb = new StringBuilder("<Events>");
                synchronized (state) {
                    List<Map<String, String>> match = new ArrayList<>();
                    for (Map<String, String> e : state.events.rows()) {
                        boolean acked = !e.get("Ack_Time").isEmpty();
                        if ((ack == 1 && !acked) || (ack == 2 && acked)) {
                            continue;
                        }
                        if (severity != null && !severity.equals(e.get("Severity"))) {
                            continue;
                        }
                        if (!matchesQuery(req, state, e)) {
                            continue;
                        }
                        if (ascending) {
                            match.add(e);
                        } else {
                            match.add(0, e);
                        }
                    }
                    Xml.el(sb, "Total", match.size());
                    Xml.el(sb, "Page", page);
                    long from = (long) (page - 1) * pageItems;
                    for (long i = from; i < match.size() && i < from + pageItems; i++) {
                        Xml.record(sb, "Event", match.get((int) i));
                    }
                }
                req.reply(sb.append("</Events>").toString());
                break;
            }
            case "ack": {
                StringBuilder msg = new StringBuilder("<Event_Ack>");
                int n = 0;
                synchronized (state) {
                    for (String id : req.param("event_id_list", "").split(",")) {
                        Map<String, String> e = state.events.find("Event_Id", id.trim());
                        if (e != null && e.get("Ack_Time").isEmpty()) {
                            e.put("Ack_Time", ServerState.now());
                            e.put("User", req.user());
                            Xml.el(msg, "Event_Id", e.get("Event_Id"));
                            n++;
                        }
                    }
                }
                req.ok();
                if (n > 0) {
                    state.broadcast(msg.append("</Event_Ack>").toString());
                }
                break;
            }
            case "count_get":
            case "count": {
                int critical = 0, warning = 0, info = 0, system = 0;
                synchronized (state) {
                    for (Map<String, String> e : state.events.rows()) {
                        if (!e.get("Ack_Time").isEmpty()) {
                            continue;
                        }
                        switch (e.get("Severity")) {
                            case "2": critical++; break;
                            case "1": warning++; break;
                            case "0": info++; break;
                            default: system++;
                        }
                    }
                }
                StringBuilder sb = new StringBuilder();
                Xml.el(sb, "CriticalCount", critical);
                Xml.el(sb, "WarningCount", warning);
                Xml.el(sb, "InfoCount", info);
                Xml.el(sb, "SystemCount", system);
                req.reply(sb.toString());
                break;
            }
            default:
                req.unknown();
        }
    }

    /**
     * The filters of an event query (all optional): group (the event's device is in that group),
     * device_ip (Source_IP), source (2 = trap, 1 = the server itself), sub_source, start_time and
     * end_time ("yyyy-MM-dd HH:mm:ss", both included). Call inside synchronized (state).
     */
    private static boolean matchesQuery(CgiRequest req, ServerState state, Map<String, String> e) {
        String group = req.param("group");
        if (group != null) {
            Map<String, String> device = state.devices.find("Device_Id", e.get("Device_Id"));
            if (device == null || !group.equals(device.get("Device_Group"))) {
                return false;
            }
        }
        String ip = req.param("device_ip");
        if (ip != null && !ip.equals(e.get("Source_IP"))) {
            return false;
        }
        String source = req.param("source");
        if (source != null && "2".equals(source) != "2".equals(e.get("Source"))) {
            return false;
        }
        String subSource = req.param("sub_source");
        if (subSource != null && !subSource.equals(e.get("SubSource"))) {
            return false;
        }
        String time = e.get("Event_Time");
        String start = req.param("start_time");
        String end = req.param("end_time");
        return (start == null || time.compareTo(start) >= 0) && (end == null || time.compareTo(end) <= 0);
    }
}
