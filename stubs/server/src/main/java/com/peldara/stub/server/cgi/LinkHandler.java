// Stand-in for the management server: /goform/link (links per group, link positions).
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.Xml;

import java.io.IOException;
import java.util.Map;

/**
 * get&group=<gid>: <Links><Linker><Link_Id>..</Link_Id>...</Linker>...</Links>, the links whose
 *   Link_Group is gid, fields of links.txt in its order (Link_Id first).
 * coord_set (GET or POST, coord=<id>,<x1>,<y1>,<x2>,<y2>,...;<id>,...; or coords=...): the pairs are the link's
 *   points 1, 2, ... (as the link node's point string gives them, -1,-1 = routed automatically),
 *   stored as Link_Pos_X<n>/Link_Pos_Y<n>; answers "ok" and sends every client one trigger message
 *   of fragments, one per link:
 *   <Link_Position><Link_Id>id</Link_Id><Link_Pos_X3>..</Link_Pos_X3><Link_Pos_Y3>..</Link_Pos_Y3>
 *   <Link_Pos_X4>..</Link_Pos_X4><Link_Pos_Y4>..</Link_Pos_Y4></Link_Position> (the two bend points).
 */
public class LinkHandler implements CgiHandler {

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
            default:
                req.unknown();
        }
    }
}
