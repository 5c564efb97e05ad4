// Stand-in for the management server: the traffic load of the links (link get_trafficload, /goform/traffic_load settings).
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.Table;
import com.peldara.stub.server.Xml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * /goform/traffic_load:
 * color_get: per traffic load level of the map's legend <Index>1..5</Index><levelFrom>%</levelFrom>
 *     <levelTo>%</levelTo>; none until set (the clients then use their five default levels).
 * color_set&levels=<index>,<from>,<to>;...: replaces the levels; "fail" for an index outside 1..5 or a
 *     bound outside 0..100 or from above to.
 *
 * /goform/link?action=get_trafficload&reload=<0|1> (see load): progress stream (ProgressStream):
 *     progress values below 100, then -1, then to the end of the stream <TrafficLoad>, per link
 *     <Link_Id>..</Link_Id><Input_Bandwith>%</Input_Bandwith><Output_Bandwith>%</Output_Bandwith>
 *     <IsFrom>1</IsFrom> (measured at the link's from port), </TrafficLoad></html>. The load is the link's newest
 *     bandwidth sample of traffic.txt up to now (rounded percent); 0 for a link without samples.
 */
public class TrafficLoadHandler implements CgiHandler {
    /** Index, levelFrom, levelTo of each level (guarded by the class) */
    private static final List<String[]> LEVELS = new ArrayList<>();
    private static final Table TRAFFIC;

    static {
        try {
            TRAFFIC = Table.load("traffic.txt");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void handle(CgiRequest req) throws IOException {
        switch (req.action()) {
            case "color_get": {
                StringBuilder sb = new StringBuilder();
                synchronized (TrafficLoadHandler.class) {
                    for (String[] l : LEVELS) {
                        Xml.el(sb, "Index", l[0]);
                        Xml.el(sb, "levelFrom", l[1]);
                        Xml.el(sb, "levelTo", l[2]);
                    }
                }
                req.reply(sb.toString());
                break;
            }
            case "color_set": {
                List<String[]> levels = req.listParam("levels");
                for (String[] l : levels) {
                    try {
                        int index = Integer.parseInt(l[0]);
                        int from = Integer.parseInt(l[1]);
                        int to = Integer.parseInt(l[2]);
                        if (index < 1 || index > 5 || from < 0 || to > 100 || from > to) {
                            req.fail();
                            return;
                        }
                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                        req.fail();
                        return;
                    }
                }
                synchronized (TrafficLoadHandler.class) {
                    LEVELS.clear();
                    LEVELS.addAll(levels);
                }
                req.ok();
                break;
            }
            default:
                req.unknown();
        }
    }

    /** link?action=get_trafficload, see the class comment. */
    static void load(CgiRequest req) throws IOException {
        ServerState state = req.state();
        List<String> links = new ArrayList<>();
        synchronized (state) {
            for (Map<String, String> l : state.links.rows()) {
                links.add(l.get("Link_Id"));
            }
        }
        LocalDateTime now = LocalDateTime.now();
        StringBuilder sb = new StringBuilder("<TrafficLoad>");
        for (String id : links) {
            LocalDateTime newest = null;
            long in = 0;
            long out = 0;
            for (Map<String, String> s : TRAFFIC.select("Link_Id", id)) {
                if (!s.get("Type").equals("1")) {
                    continue;
                }
                LocalDateTime at = LocalDateTime.of(now.toLocalDate().plusDays(Integer.parseInt(s.get("Day"))),
                        LocalTime.parse(s.get("Time")));
                if (!at.isAfter(now) && (newest == null || at.isAfter(newest))) {
                    newest = at;
                    in = Math.round(Long.parseLong(s.get("I")) / 10000.0);
                    out = Math.round(Long.parseLong(s.get("O")) / 10000.0);
                }
            }
            Xml.el(sb, "Link_Id", id);
            Xml.el(sb, "Input_Bandwith", in);
            Xml.el(sb, "Output_Bandwith", out);
            Xml.el(sb, "IsFrom", 1);
        }
        ProgressStream stream = new ProgressStream(req);
        stream.progress(links.size());
        stream.writeInt(-1);
        stream.write((sb + "</TrafficLoad></html>").getBytes(StandardCharsets.UTF_8));
        stream.close();
    }
}
