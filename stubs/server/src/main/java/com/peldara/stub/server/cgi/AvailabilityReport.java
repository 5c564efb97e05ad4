// Stand-in for the management server: device?action=availability_report_get, device availability computed from the ICMP events.
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.Xml;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * &startDate=yyyy-MM-dd&endDate=yyyy-MM-dd: per device (devices.txt order)
 * <Availability><Device_Id>..</Device_Id><StartDate>..</StartDate><EndDate>..</EndDate>
 * <Availability_Average>..</Availability_Average><Availability_Worst>..</Availability_Worst>
 * <Days>..</Days></Availability>, availabilities in percent with two decimals. A device is down from
 * an ICMP-failed event (type 0x00010001) to the next ICMP-OK event (0x80010001) of it, or until now;
 * each day of the range up to today (today up to now) gets the share of its time the device was up;
 * the average and the worst are over those days, Days is their number. No rows when no day of the
 * range has begun; "fail" for dates that do not parse.
 */
final class AvailabilityReport {
    static final String ICMP_FAILED = Long.toString(0x00010001L);
    static final String ICMP_OK = Long.toString(0x80010001L);
    private static final DateTimeFormatter EVENT_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private AvailabilityReport() {
    }

    static void reply(CgiRequest req, ServerState state) throws IOException {
        LocalDate start;
        LocalDate end;
        try {
            start = LocalDate.parse(req.param("startDate", "").trim());
            end = LocalDate.parse(req.param("endDate", "").trim());
        } catch (DateTimeParseException e) {
            req.fail();
            return;
        }
        LocalDateTime now = LocalDateTime.now();
        StringBuilder sb = new StringBuilder();
        synchronized (state) {
            for (Map<String, String> d : state.devices.rows()) {
                List<LocalDateTime[]> down = downTimes(state, d.get("Device_Id"), now);
                double sum = 0;
                double worst = 100;
                int days = 0;
                for (LocalDate day = start; !day.isAfter(end) && !day.isAfter(now.toLocalDate()); day = day.plusDays(1)) {
                    LocalDateTime from = day.atStartOfDay();
                    LocalDateTime to = day.plusDays(1).atStartOfDay().isAfter(now) ? now : day.plusDays(1).atStartOfDay();
                    long span = Duration.between(from, to).getSeconds();
                    if (span <= 0) {
                        continue;
                    }
                    long downSeconds = 0;
                    for (LocalDateTime[] iv : down) {
                        LocalDateTime a = iv[0].isAfter(from) ? iv[0] : from;
                        LocalDateTime b = iv[1].isBefore(to) ? iv[1] : to;
                        if (b.isAfter(a)) {
                            downSeconds += Duration.between(a, b).getSeconds();
                        }
                    }
                    double availability = 100.0 * (span - downSeconds) / span;
                    sum += availability;
                    worst = Math.min(worst, availability);
                    days++;
                }
                if (days == 0) {
                    continue;
                }
                sb.append("<Availability>");
                Xml.el(sb, "Device_Id", d.get("Device_Id"));
                Xml.el(sb, "StartDate", start);
                Xml.el(sb, "EndDate", end);
                Xml.el(sb, "Availability_Average", String.format(Locale.ROOT, "%.2f", sum / days));
                Xml.el(sb, "Availability_Worst", String.format(Locale.ROOT, "%.2f", worst));
                Xml.el(sb, "Days", days);
                sb.append("</Availability>");
            }
        }
        req.reply(sb.toString());
    }

    /** The device's down intervals from its ICMP events in time order; one still open ends now. */
    private static List<LocalDateTime[]> downTimes(ServerState state, String deviceId, LocalDateTime now) {
        List<Map<String, String>> events = new ArrayList<>(state.events.select("Device_Id", deviceId));
        events.sort((a, b) -> a.get("Event_Time").compareTo(b.get("Event_Time")));
        List<LocalDateTime[]> out = new ArrayList<>();
        LocalDateTime downSince = null;
        for (Map<String, String> e : events) {
            LocalDateTime t;
            try {
                t = LocalDateTime.parse(e.get("Event_Time"), EVENT_TIME);
            } catch (DateTimeParseException ex) {
                continue;
            }
            if (ICMP_FAILED.equals(e.get("Type")) && downSince == null) {
                downSince = t;
            } else if (ICMP_OK.equals(e.get("Type")) && downSince != null) {
                out.add(new LocalDateTime[] {downSince, t});
                downSince = null;
            }
        }
        if (downSince != null) {
            out.add(new LocalDateTime[] {downSince, now});
        }
        return out;
    }
}
