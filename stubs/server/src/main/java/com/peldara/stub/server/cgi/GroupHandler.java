// Stand-in for the management server: /goform/group (group list, group positions).
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.Xml;

import java.io.IOException;
import java.util.Map;

/**
 * get_all: <Groups><Group><Group_ID>0</Group_ID><Group_Name>Root</Group_Name>...</Group>...</Groups>,
 *   fields of groups.txt in its order (Group_ID first; parents before children).
 * coord_set (GET or POST, coord=<id>,<x>,<y>;<id>,<x>,<y>;... or coords=...): stores Coord_X/Coord_Y, answers
 *   "ok" and sends every client one trigger message of
 *   <Group_Position><Group_ID>id</Group_ID><Coord_X>x</Coord_X><Coord_Y>y</Coord_Y></Group_Position>
 *   fragments, one per group; unknown ids are skipped.
 */
public class GroupHandler implements CgiHandler {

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
            default:
                req.unknown();
        }
    }
}
