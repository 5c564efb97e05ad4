// Stand-in for the management server: the trap receiver every device is set to (system trap_server_get / trap_server_set / trapall_progress).
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.Xml;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Actions of /goform/system:
 * trap_server_get&index=0|1: <ServerIP>..</ServerIP><Community>..</Community>, trap receiver 1 or 2
 *     last set for all devices (empty at first).
 * trap_server_set (POST index, ip, community): receiver index+1 of every device becomes ip /
 *     community (Trap_IP1/2, Trap_Community1/2 of its settings); devices of a generic type (ICMP,
 *     SNMP) take no setting. "ok"; the result is read with trapall_progress.
 * trapall_progress: a line stream: "<html>", then one line per device of the last set not read
 *     yet, its address when set, "NOT:<address>" when not, then "Over" and "</html>" (these in one
 *     write). While no set has come yet (up to 10 s) a "Wait" line is sent first.
 */
final class TrapServers {
    private static final Map<ServerState, TrapServers> BY_STATE = Collections.synchronizedMap(new WeakHashMap<>());

    private final String[] ip = {"", ""};
    private final String[] community = {"", ""};
    /** the result lines of the last set, null once they were read */
    private List<String> result = null;

    private static TrapServers of(ServerState state) {
        synchronized (BY_STATE) {
            return BY_STATE.computeIfAbsent(state, s -> new TrapServers());
        }
    }

    /** False for the other actions. */
    static boolean handle(CgiRequest req) throws IOException {
        ServerState state = req.state();
        TrapServers t = of(state);
        int index = req.intParam("index", 0) == 1 ? 1 : 0;
        switch (req.action()) {
            case "trap_server_get": {
                StringBuilder sb = new StringBuilder();
                synchronized (state) {
                    Xml.el(sb, "ServerIP", t.ip[index]);
                    Xml.el(sb, "Community", t.community[index]);
                }
                req.reply(sb.toString());
                return true;
            }
            case "trap_server_set": {
                DeviceSettings s = DeviceSettings.of(state);
                synchronized (state) {
                    t.ip[index] = req.param("ip", "").trim();
                    t.community[index] = req.param("community", "");
                    List<String> lines = new ArrayList<>();
                    for (Map<String, String> d : state.devices.rows()) {
                        Map<String, String> def = s.defs.find("Type", d.get("Device_ModelName"));
                        if (def == null || !def.get("Abstract_Type").equals("0")) {
                            lines.add("NOT:" + d.get("Device_IpAddr"));
                            continue;
                        }
                        Map<String, String> row = s.row(d.get("Device_Id"));
                        row.put("Trap_IP" + (index + 1), t.ip[index]);
                        row.put("Trap_Community" + (index + 1), t.community[index]);
                        lines.add(d.get("Device_IpAddr"));
                    }
                    t.result = lines;
                    state.notifyAll();
                }
                req.ok();
                return true;
            }
            case "trapall_progress":
                t.progress(req);
                return true;
            default:
                return false;
        }
    }

    private void progress(CgiRequest req) throws IOException {
        ServerState state = req.state();
        HttpExchange ex = req.exchange();
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream out = ex.getResponseBody()) {
            line(out, "<html>");
            List<String> lines;
            synchronized (state) {
                long end = System.currentTimeMillis() + 10000;
                if (result == null) {
                    line(out, "Wait");
                }
                while (result == null && System.currentTimeMillis() < end) {
                    try {
                        state.wait(200);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
                lines = result == null ? new ArrayList<>() : result;
                result = null;
            }
            // the client splits what one read gives on line ends, so the lines go in one write
            StringBuilder sb = new StringBuilder();
            for (String l : lines) {
                sb.append(l).append('\n');
            }
            line(out, sb.append("Over\n</html>").toString());
        }
    }

    private static void line(OutputStream out, String text) throws IOException {
        out.write((text + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
