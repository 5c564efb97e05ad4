// Stand-in for the management server: /goform/discovery (the scan ranges and the scan of the simulated network).
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * get: <Discoveries><Discovery>ID, Active (1/0), FirstIp, LastIp, Name, GroupID</Discovery>...</Discoveries>.
 * set (POST, range=<active>|<first ip>|<last ip>|<group id>|<name> once per range): the list becomes
 *     these ranges; "fail" (and the list stays) for an address that is no IPv4 one, a last address
 *     below the first or an unknown group.
 * remove&first_ip=&last_ip=: the ranges with those two addresses go; "ok", "fail" when there is none.
 * start: scans the active ranges (SimulatedNetwork.scan): "ok", "fail" when none is active or a
 *     scan runs already.
 */
public class DiscoveryHandler implements CgiHandler {

    @Override
    public void handle(CgiRequest req) throws IOException {
        ServerState state = req.state();
        SimulatedNetwork n = SimulatedNetwork.of(state);
        switch (req.action()) {
            case "get": {
                StringBuilder sb = new StringBuilder("<Discoveries>");
                synchronized (state) {
                    for (Map<String, String> r : n.ranges.rows()) {
                        Xml.record(sb, "Discovery", r);
                    }
                }
                req.reply(sb.append("</Discoveries>").toString());
                break;
            }
            case "set": {
                List<String[]> list = new ArrayList<>();
                synchronized (state) {
                    for (String range : req.params("range")) {
                        String[] v = range.split("\\|", 5);
                        if (v.length < 5 || SimulatedNetwork.ip(v[1]) < 0 || SimulatedNetwork.ip(v[2]) < SimulatedNetwork.ip(v[1])
                                || state.groups.find("Group_ID", v[3].trim()) == null) {
                            req.fail();
                            return;
                        }
                        list.add(v);
                    }
                    n.ranges.rows().clear();
                    for (String[] v : list) {
                        Map<String, String> r = n.ranges.add();
                        r.put("ID", Integer.toString(n.ranges.nextId("ID")));
                        r.put("Active", v[0].trim().equals("1") ? "1" : "0");
                        r.put("FirstIp", v[1].trim());
                        r.put("LastIp", v[2].trim());
                        r.put("Name", v[4]);
                        r.put("GroupID", v[3].trim());
                    }
                }
                req.ok();
                break;
            }
            case "remove": {
                boolean removed;
                synchronized (state) {
                    removed = n.ranges.rows().removeIf(r -> r.get("FirstIp").equals(req.param("first_ip", "").trim())
                            && r.get("LastIp").equals(req.param("last_ip", "").trim()));
                }
                if (removed) {
                    req.ok();
                } else {
                    req.fail();
                }
                break;
            }
            case "start":
                if (n.scan(state)) {
                    req.ok();
                } else {
                    req.fail();
                }
                break;
            default:
                req.unknown();
        }
    }
}
