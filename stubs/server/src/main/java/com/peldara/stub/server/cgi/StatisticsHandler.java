// Stand-in for the management server: /goform/statistics (a link's traffic samples for the traffic graph).
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.Table;
import com.peldara.stub.server.Xml;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * No action: ?type=<1 bandwidth|2 error packets>&link_id=<lid> and either &query=0&date=yyyy-MM-dd
 * (one day) or &query=1&from_date=yyyy-MM-dd&to_date=yyyy-MM-dd (an interval, both days included).
 * Answers <From_Ip>..</From_Ip><From_Port>..</From_Port><To_Ip>..</To_Ip><To_Port>..</To_Port>
 * <Data_Source>1 with samples, 0 without</Data_Source> and then per sample, oldest first,
 * <I>input rate</I><O>output rate</O><T>time</T> (rates in ten-thousandths of a percent; time HH:mm
 * for one day, yyyy-MM-dd HH:mm for an interval). The end points are the link's devices' IPs and
 * its ports (links.txt, devices.txt); the samples are the rows of traffic.txt of that link and type,
 * whose Day is counted from today (0 today, -1 yesterday), up to now. An unknown link gets an empty
 * answer.
 */
public class StatisticsHandler implements CgiHandler {
    private final Table traffic;

    public StatisticsHandler() throws IOException {
        traffic = Table.load("traffic.txt");
    }

    @Override
    public void handle(CgiRequest req) throws IOException {
        ServerState state = req.state();
        LocalDate from;
        LocalDate to;
        boolean interval = req.intParam("query", 0) == 1;
        try {
            from = LocalDate.parse(req.param(interval ? "from_date" : "date", "").trim());
            to = interval ? LocalDate.parse(req.param("to_date", "").trim()) : from;
        } catch (DateTimeParseException e) {
            req.fail();
            return;
        }
        String type = req.param("type", "1");
        String linkId = req.param("link_id", "");
        StringBuilder sb = new StringBuilder();
        synchronized (state) {
            Map<String, String> link = state.links.find("Link_Id", linkId);
            if (link == null) {
                req.reply("");
                return;
            }
            Map<String, String> fromDev = state.devices.find("Device_Id", link.get("Link_FromDev"));
            Map<String, String> toDev = state.devices.find("Device_Id", link.get("Link_ToDev"));
            Xml.el(sb, "From_Ip", fromDev == null ? "" : fromDev.get("Device_IpAddr"));
            Xml.el(sb, "From_Port", link.get("Link_FromPort"));
            Xml.el(sb, "To_Ip", toDev == null ? "" : toDev.get("Device_IpAddr"));
            Xml.el(sb, "To_Port", link.get("Link_ToPort"));
        }
        LocalDateTime now = LocalDateTime.now();
        List<String[]> samples = new ArrayList<>();
        for (Map<String, String> row : traffic.select("Link_Id", linkId)) {
            if (!type.equals(row.get("Type"))) {
                continue;
            }
            LocalDateTime at = LocalDateTime.of(now.toLocalDate().plusDays(Integer.parseInt(row.get("Day"))),
                    LocalTime.parse(row.get("Time")));
            if (at.isAfter(now) || at.toLocalDate().isBefore(from) || at.toLocalDate().isAfter(to)) {
                continue;
            }
            String time = interval ? at.toLocalDate() + " " + row.get("Time") : row.get("Time");
            samples.add(new String[] {at.toString(), row.get("I"), row.get("O"), time});
        }
        samples.sort((a, b) -> a[0].compareTo(b[0]));
        Xml.el(sb, "Data_Source", samples.isEmpty() ? "0" : "1");
        for (String[] s : samples) {
            Xml.el(sb, "I", s[1]);
            Xml.el(sb, "O", s[2]);
            Xml.el(sb, "T", s[3]);
        }
        req.reply(sb.toString());
    }
}
