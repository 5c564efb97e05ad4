// Stand-in for the management server: /goform/topology (save the topology of a map).
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;

import java.io.IOException;

/**
 * save&group=<gid> ("0" = every map): the stand-in keeps every position and link change in
 * memory as it arrives (coord_set of device, group and link), so a save has nothing left to
 * write: "ok" when the group is known, "fail" otherwise.
 */
public class TopologyHandler implements CgiHandler {

    @Override
    public void handle(CgiRequest req) throws IOException {
        ServerState state = req.state();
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
