// Stand-in for the management server: /goform/trap (the traps the server knows, for the trap import tool).
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.Table;
import com.peldara.stub.server.Xml;

import java.io.IOException;
import java.util.Map;

/**
 * The traps of traps.txt plus the ones imported since the start (kept by this handler, one per
 * server). Actions (form POST or GET):
 *
 * trap_get                              <Trap><Trap_ID/><Name/><OID/><Enterprise/><Description/></Trap> per trap.
 * trap_import&name=&oid=&enterprise=&descr=   adds the trap: "ok"; "known" when a trap with that OID
 *                                       is there already; "fail" without a name or an OID.
 * trap_modify&trap_id=&descr=           sets the trap's description: "ok", "fail" when it is not there.
 */
public class TrapHandler implements CgiHandler {
    private Table traps;

    @Override
    public void handle(CgiRequest req) throws IOException {
        ServerState state = req.state();
        String reply;
        synchronized (state) {
            if (traps == null) {
                traps = Table.load("traps.txt");
            }
            switch (req.action()) {
                case "trap_get": {
                    StringBuilder sb = new StringBuilder("<Traps>");
                    for (Map<String, String> t : traps.rows()) {
                        Xml.record(sb, "Trap", t);
                    }
                    reply = sb.append("</Traps>").toString();
                    break;
                }
                case "trap_import": {
                    String name = req.param("name", "").trim();
                    String oid = req.param("oid", "").trim();
                    if (name.isEmpty() || oid.isEmpty()) {
                        reply = "fail";
                    } else if (traps.find("OID", oid) != null) {
                        reply = "known";
                    } else {
                        Map<String, String> t = traps.add();
                        t.put("Trap_ID", Integer.toString(traps.nextId("Trap_ID")));
                        t.put("Name", name);
                        t.put("OID", oid);
                        t.put("Enterprise", req.param("enterprise", "").trim());
                        t.put("Description", req.param("descr", ""));
                        reply = "ok";
                    }
                    break;
                }
                case "trap_modify": {
                    Map<String, String> t = traps.find("Trap_ID", req.param("trap_id", "").trim());
                    if (t == null) {
                        reply = "fail";
                    } else {
                        t.put("Description", req.param("descr", ""));
                        reply = "ok";
                    }
                    break;
                }
                default:
                    reply = null;
            }
        }
        if (reply == null) {
            req.unknown();
        } else {
            req.reply(reply);
        }
    }
}
