// Stand-in for the management server: the security view (device get_securityview, /goform/security_view settings).
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.Table;
import com.peldara.stub.server.Xml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * /goform/security_view:
 * color_get: <profile>0 built-in profiles|1 custom profile</profile> and the level colours as ARGB ints
 *     <high_level_color>, <medium_level_color>, <basic_level_color>, <open_level_color>,
 *     <pass_level_color>, <not_pass_level_color>.
 * profile_get: per series and built-in profile (securityprofiles.txt) <series>..</series><profile>..</profile>
 *     and per setting item <item>..</item><check>1 required|0 not required</check>.
 * color_set&profile=0|1&high_level_color=...&not_pass_level_color= (the names color_get sends): stores them.
 * custom_profile_get: per item of the custom profile <series>..</series><checkItem>..</checkItem>.
 * custom_profile_set&checkItem=<item>,<item>,...&series=<series>,<series>,...: item k of series k; replaces
 *     the custom profile.
 *
 * /goform/device?action=get_securityview&deviceid_list=<ip>,<ip>,...&security_profile_mode=<1 built-in|0 custom>
 *     (see scan): progress stream (ProgressStream): progress values below 100, then -1, then to the end
 *     of the stream <SecurityView>, per known IP <Device_IpAddr>..</Device_IpAddr><Series>..</Series>
 *     <Security_Level>..</Security_Level> and per setting item of securityview.txt
 *     <Setting_item>..</Setting_item><Current_setting>-1|0|1|2</Current_setting>, </SecurityView></html>.
 *     Built-in mode: the level is the highest of STR_IEC_62443_4_2_L2, STR_IEC_62443_4_2_L1,
 *     STR_GENERAL_BASELINE whose required items are all assigned (1), else STR_OPEN. Custom mode:
 *     STR_PASS when the items of the custom profile (CUSTOM_PROFILE, series -> items; the baseline's
 *     until set) are all assigned, else STR_NOT_PASS. A device without settings gets STR_FAIL.
 */
public class SecurityViewHandler implements CgiHandler {
    static final String[] LEVELS = {"STR_IEC_62443_4_2_L2", "STR_IEC_62443_4_2_L1", "STR_GENERAL_BASELINE"};
    /** colour setting, in the order color_get sends it (COLORS and CUSTOM_PROFILE are guarded by the class) */
    static final Map<String, String> COLORS = new LinkedHashMap<>();
    /** items of the custom profile by series */
    static final Map<String, List<String>> CUSTOM_PROFILE = new LinkedHashMap<>();
    private static final Table SETTINGS;
    private static final Table PROFILES;

    static {
        try {
            SETTINGS = Table.load("securityview.txt");
            PROFILES = Table.load("securityprofiles.txt");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String[][] colors = {{"profile", "0"}, {"high_level_color", "-16604309"},
            {"medium_level_color", "-13074489"}, {"basic_level_color", "-26325"}, {"open_level_color", "-4144960"},
            {"pass_level_color", "-16604309"}, {"not_pass_level_color", "-26325"}};
        for (String[] c : colors) {
            COLORS.put(c[0], c[1]);
        }
        for (Map<String, String> p : PROFILES.rows()) {
            if (p.get("STR_GENERAL_BASELINE").equals("1")) {
                CUSTOM_PROFILE.computeIfAbsent(p.get("Series"), k -> new ArrayList<>()).add(p.get("Setting_item"));
            }
        }
    }

    @Override
    public void handle(CgiRequest req) throws IOException {
        StringBuilder sb = new StringBuilder();
        switch (req.action()) {
            case "color_get":
                synchronized (SecurityViewHandler.class) {
                    for (Map.Entry<String, String> c : COLORS.entrySet()) {
                        Xml.el(sb, c.getKey(), c.getValue());
                    }
                }
                req.reply(sb.toString());
                break;
            case "profile_get": {
                List<String> series = new ArrayList<>();
                for (Map<String, String> p : PROFILES.rows()) {
                    if (!series.contains(p.get("Series"))) {
                        series.add(p.get("Series"));
                    }
                }
                for (String s : series) {
                    for (int i = LEVELS.length - 1; i >= 0; i--) {
                        Xml.el(sb, "series", s);
                        Xml.el(sb, "profile", LEVELS[i]);
                        for (Map<String, String> p : PROFILES.select("Series", s)) {
                            Xml.el(sb, "item", p.get("Setting_item"));
                            Xml.el(sb, "check", p.get(LEVELS[i]));
                        }
                    }
                }
                req.reply(sb.toString());
                break;
            }
            case "color_set": {
                Map<String, String> colors = new LinkedHashMap<>();
                for (String k : COLORS.keySet()) {
                    String v = req.param(k, "").trim();
                    try {
                        Integer.parseInt(v);
                    } catch (NumberFormatException e) {
                        req.fail();
                        return;
                    }
                    colors.put(k, v);
                }
                if (!colors.get("profile").equals("0") && !colors.get("profile").equals("1")) {
                    req.fail();
                    return;
                }
                synchronized (SecurityViewHandler.class) {
                    COLORS.putAll(colors);
                }
                req.ok();
                break;
            }
            case "custom_profile_get":
                synchronized (SecurityViewHandler.class) {
                    for (Map.Entry<String, List<String>> e : CUSTOM_PROFILE.entrySet()) {
                        for (String item : e.getValue()) {
                            Xml.el(sb, "series", e.getKey());
                            Xml.el(sb, "checkItem", item);
                        }
                    }
                }
                req.reply(sb.toString());
                break;
            case "custom_profile_set": {
                // parallel comma-terminated lists: item k belongs to series k
                String[] items = req.param("checkItem", "").split(",");
                String[] series = req.param("series", "").split(",");
                if (items.length != series.length) {
                    req.fail();
                    return;
                }
                Map<String, List<String>> profile = new LinkedHashMap<>();
                for (int i = 0; i < items.length; i++) {
                    if (!items[i].isBlank()) {
                        profile.computeIfAbsent(series[i].trim(), k -> new ArrayList<>()).add(items[i].trim());
                    }
                }
                synchronized (SecurityViewHandler.class) {
                    CUSTOM_PROFILE.clear();
                    CUSTOM_PROFILE.putAll(profile);
                }
                req.ok();
                break;
            }
            default:
                req.unknown();
        }
    }

    /** device?action=get_securityview, see the class comment. */
    static void scan(CgiRequest req) throws IOException {
        ServerState state = req.state();
        boolean builtIn = !req.param("security_profile_mode", "1").trim().equals("0");
        List<String> ips = new ArrayList<>();
        for (String ip : req.param("deviceid_list", "").split(",")) {
            if (!ip.isBlank()) {
                ips.add(ip.trim());
            }
        }
        StringBuilder sb = new StringBuilder("<SecurityView>");
        synchronized (state) {
            for (String ip : ips) {
                Map<String, String> d = state.devices.find("Device_IpAddr", ip);
                if (d == null) {
                    continue;
                }
                List<Map<String, String>> items = SETTINGS.select("Device_Id", d.get("Device_Id"));
                String series = items.isEmpty() ? "" : items.get(0).get("Series");
                Xml.el(sb, "Device_IpAddr", ip);
                Xml.el(sb, "Series", series);
                Xml.el(sb, "Security_Level", items.isEmpty() ? "STR_FAIL" : level(series, items, builtIn));
                for (Map<String, String> it : items) {
                    Xml.el(sb, "Setting_item", it.get("Setting_item"));
                    Xml.el(sb, "Current_setting", it.get("Current_setting"));
                }
            }
        }
        ProgressStream out = new ProgressStream(req);
        out.progress(ips.size());
        out.writeInt(-1);
        out.write((sb + "</SecurityView></html>").getBytes(StandardCharsets.UTF_8));
        out.close();
    }

    private static String level(String series, List<Map<String, String>> items, boolean builtIn) {
        Map<String, String> value = new LinkedHashMap<>();
        for (Map<String, String> it : items) {
            value.put(it.get("Setting_item"), it.get("Current_setting"));
        }
        if (!builtIn) {
            List<String> custom;
            synchronized (SecurityViewHandler.class) {
                custom = new ArrayList<>(CUSTOM_PROFILE.getOrDefault(series, new ArrayList<>()));
            }
            for (String item : custom) {
                if (!"1".equals(value.get(item))) {
                    return "STR_NOT_PASS";
                }
            }
            return "STR_PASS";
        }
        for (String level : LEVELS) {
            boolean reached = true;
            for (Map<String, String> p : PROFILES.select("Series", series)) {
                if (p.get(level).equals("1") && !"1".equals(value.get(p.get("Setting_item")))) {
                    reached = false;
                }
            }
            if (reached) {
                return level;
            }
        }
        return "STR_OPEN";
    }
}
