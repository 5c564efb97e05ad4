// Stand-in for the management server: /goform/igmp (the IGMP query service of the map's IGMP view).
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.Table;
import com.peldara.stub.server.Xml;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * igmp_query_consent, igmp_query_finish: "ok".
 * igmp_query_start: progress stream (ProgressStream): progress values below 100, then 100, the
 *     length of the result and the result, UTF-8: <IGMP> then per VLAN of igmp.txt <VLAN_ID>..</VLAN_ID>
 *     and its groups <MULTI_IP>..</MULTI_IP>..., in file order, </IGMP>; then the stream ends.
 * igmp_query_probe: a stream of 4-byte ints (0), one a second, until the client closes it (the client
 *     closes its end while its probe thread reads, which waits for the next int).
 * igmp_query_target&vlan_id=&multicast_ip=: per device of that group that is still there
 *     <ID>device id</ID>, <Q_Port>..</Q_Port> (the port towards the querier; left out on the querier),
 *     <M_Port>..</M_Port> per member port, <Enable_Querier>1|0</Enable_Querier>.
 */
public class IgmpHandler implements CgiHandler {
    private static final int PROBE_SECONDS = 1;
    private final Table igmp;

    public IgmpHandler() throws IOException {
        igmp = Table.load("igmp.txt");
    }

    @Override
    public void handle(CgiRequest req) throws IOException {
        switch (req.action()) {
            case "igmp_query_consent":
            case "igmp_query_finish":
                req.ok();
                break;
            case "igmp_query_start":
                start(req);
                break;
            case "igmp_query_probe":
                probe(req);
                break;
            case "igmp_query_target":
                target(req);
                break;
            default:
                req.unknown();
        }
    }

    private void start(CgiRequest req) throws IOException {
        Map<String, Set<String>> groups = new LinkedHashMap<>();
        for (Map<String, String> r : igmp.rows()) {
            groups.computeIfAbsent(r.get("VLAN_ID"), k -> new LinkedHashSet<>()).add(r.get("MULTI_IP"));
        }
        StringBuilder sb = new StringBuilder("<IGMP>");
        for (Map.Entry<String, Set<String>> g : groups.entrySet()) {
            Xml.el(sb, "VLAN_ID", g.getKey());
            for (String ip : g.getValue()) {
                Xml.el(sb, "MULTI_IP", ip);
            }
        }
        byte[] xml = sb.append("</IGMP>").toString().getBytes(StandardCharsets.UTF_8);
        ProgressStream out = new ProgressStream(req);
        out.progress(igmp.rows().size());
        out.writeInt(100);
        out.writeInt(xml.length);
        out.write(xml);
        out.close();
    }

    private void probe(CgiRequest req) throws IOException {
        ProgressStream out = new ProgressStream(req);
        try {
            while (req.state().sessionUser(req.hash()) != null) {
                out.writeInt(0);
                Thread.sleep(PROBE_SECONDS * 1000L);
            }
        } catch (IOException | InterruptedException e) {
            // client gone
        }
    }

    private void target(CgiRequest req) throws IOException {
        ServerState state = req.state();
        String vlan = req.param("vlan_id", "");
        String ip = req.param("multicast_ip", "");
        StringBuilder sb = new StringBuilder();
        synchronized (state) {
            for (Map<String, String> r : igmp.select("VLAN_ID", vlan)) {
                if (!r.get("MULTI_IP").equals(ip) || state.devices.find("Device_Id", r.get("Device_Id")) == null) {
                    continue;
                }
                Xml.el(sb, "ID", r.get("Device_Id"));
                if (!r.get("Q_Port").isEmpty()) {
                    Xml.el(sb, "Q_Port", r.get("Q_Port"));
                }
                for (String p : r.get("M_Port").split(",")) {
                    if (!p.isBlank()) {
                        Xml.el(sb, "M_Port", p.trim());
                    }
                }
                Xml.el(sb, "Enable_Querier", r.get("Enable_Querier"));
            }
        }
        req.reply(sb.toString());
    }
}
