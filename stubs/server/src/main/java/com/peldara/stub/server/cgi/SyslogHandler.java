// Stand-in for the management server: /goform/syslog (received syslog messages, syslog client settings).
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * get [&source_ip=] [&facility=0..23] [&severity=0..7&severity_type=0 equal|1 this or more severe|
 *     2 this or less severe] [&message=<text the message contains, any case>] [&start_time=]
 *     [&end_time=] ("yyyy-MM-dd HH:mm:ss", both included) [&page_items=<n>&page=<p>, from 1]:
 *     <Total>matching count</Total><Page>p</Page> then per message, newest first, <TimeStamp>, <IP>,
 *     <Severity>, <Facility>, <Message>.
 * client_get: <Enabled>1|0</Enabled><ServerIP>..</ServerIP><Port>..</Port> (where the server sends
 *     its events as syslog messages).
 * client_set&enabled=0|1&server_ip=&port=1..65535: "ok"; "fail" for a bad port, or no IP address
 *     while enabled.
 */
public class SyslogHandler implements CgiHandler {

    @Override
    public void handle(CgiRequest req) throws IOException {
        ServerState state = req.state();
        EventSettings s = EventSettings.of(state);
        StringBuilder sb = new StringBuilder();
        synchronized (state) {
            switch (req.action()) {
                case "get": {
                    List<Map<String, String>> match = new ArrayList<>();
                    for (Map<String, String> m : s.syslogs.rows()) {
                        if (matches(req, m)) {
                            match.add(0, m);
                        }
                    }
                    int pageItems = req.intParam("page_items", Integer.MAX_VALUE);
                    int page = Math.max(1, req.intParam("page", 1));
                    Xml.el(sb, "Total", match.size());
                    Xml.el(sb, "Page", page);
                    long from = (long) (page - 1) * pageItems;
                    for (long i = from; i < match.size() && i < from + pageItems; i++) {
                        Xml.record(sb, null, match.get((int) i));
                    }
                    break;
                }
                case "client_get":
                    Xml.el(sb, "Enabled", s.settings.get("SyslogEnabled"));
                    Xml.el(sb, "ServerIP", s.settings.get("SyslogServerIP"));
                    Xml.el(sb, "Port", s.settings.get("SyslogPort"));
                    break;
                case "client_set": {
                    String enabled = "1".equals(req.param("enabled")) ? "1" : "0";
                    String ip = req.param("server_ip", "").trim();
                    int port = req.intParam("port", -1);
                    if (port < 1 || port > 65535 || ("1".equals(enabled) && !ip.matches("\\d{1,3}(\\.\\d{1,3}){3}"))) {
                        req.fail();
                        return;
                    }
                    s.settings.put("SyslogEnabled", enabled);
                    s.settings.put("SyslogServerIP", ip);
                    s.settings.put("SyslogPort", Integer.toString(port));
                    req.ok();
                    return;
                }
                default:
                    req.unknown();
                    return;
            }
        }
        req.reply(sb.toString());
    }

    private static boolean matches(CgiRequest req, Map<String, String> m) {
        String ip = req.param("source_ip");
        String facility = req.param("facility");
        String text = req.param("message");
        String time = m.get("TimeStamp");
        String start = req.param("start_time");
        String end = req.param("end_time");
        if ((ip != null && !ip.equals(m.get("IP"))) || (facility != null && !facility.equals(m.get("Facility")))
                || (text != null && !m.get("Message").toLowerCase().contains(text.toLowerCase()))
                || (start != null && time.compareTo(start) < 0) || (end != null && time.compareTo(end) > 0)) {
            return false;
        }
        if (req.param("severity") == null) {
            return true;
        }
        int want = req.intParam("severity", -1);
        int severity = Integer.parseInt(m.get("Severity"));
        switch (req.intParam("severity_type", 0)) {
            case 1:
                return severity <= want;
            case 2:
                return severity >= want;
            default:
                return severity == want;
        }
    }
}
