// Stand-in for the management server: /goform/topology (save the topology of a map).
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;

import java.io.IOException;

/**
 * save&group=<gid> ("0" = every map): the stand-in keeps every position and link change in
 * memory as it arrives (coord_set of device, group and link), so a save has nothing left to
 * write: "ok" when the group is known, "fail" otherwise.
 * auto&scope=1|2&group=<gid>&keep_links=1|0: learns the links of the group's devices (scope 1) or of
 *   every group's (scope 2), see SimulatedNetwork.autoTopology; "fail" while a run is going on.
 */
public class TopologyHandler implements CgiHandler {

    @Override
    public void handle(CgiRequest req) throws IOException {
        ServerState state = req.state();
        if (req.action().equals("auto")) {
            boolean started = SimulatedNetwork.of(state).autoTopology(state, req.intParam("scope", 2),
                    req.param("group", "0").trim(), !req.param("keep_links", "1").equals("0"));
            req.reply(started ? "ok" : "fail");
            return;
        }
        if (!req.action().equals("save")) {
            req.unknown();
            return;
        }
        boolean known;
        synchronized (state) {
            known = state.groups.find("Group_ID", req.param("group", "").trim()) != null;
        }
        if (known) {
            req.ok();
        } else {
            req.fail();
        }
    }
}
