// Stand-in for the management server: the per-device settings of the device jobs (properties, SNMP, network, traps, ports, models, icons, documents, firmware).
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.Table;
import com.peldara.stub.server.Xml;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tables device_settings.txt (row Device_Id 0 = the defaults a device without a row starts from;
 * device_id=0 in a request means those global defaults), ports.txt and device_defs.txt, kept per
 * ServerState. Actions of /goform/device (GET or POST):
 *
 * parameters_get&device_id=        flat <Parameters>: icmp_interval, snmp_interval, icmp_unreachable_threshold,
 *                                  snmp_unreachable_threshold, AccessPasswordMode, AccessUsername, AccessPassword,
 *                                  Vsersion, GetCommunity, SetCommunity, Security_Level, Auth_Type, User, Password,
 *                                  EncrptKey, Priv_Proto (the client's DeviceParametersData / SnmpDetail names).
 * parameters_set&device_id=&icmp_interval=&snmp_interval=&icmp_unreachable_threshold=&snmp_unreachable_threshold=
 *                                  positive integers, else "fail".
 * snmp_set&device_id=&snmp_version=&snmp_get_community=&snmp_set_community=&snmp_user=&snmp_pwd=
 *                                  &snmp_security_level=&snmp_auth_type=&snmp_encrypt_key=&snmp_priv_proto=
 *                                  (the names device add uses).
 * polling_ip_get&device_id=        <IPs><IP>..</IP>...</IPs>, the device's addresses (its own first).
 * polling_ip_set&device_id=&ip=    one of those becomes Device_IpAddr (a <Device> trigger block).
 * update_alias&id=&alias=          Device_Alias.  update_account&id=&mode=&uid=&password=  the device account.
 * snmpinfo_get / snmpinfo_set      Device_ID, Name (the sysName component), Description, Location
 *                                  (Device_Location), Contact; set takes location, name, contact.
 * ip_get / trap_get                Device_ID, IP, Netmask, Gateway, DNS1, DNS2, IPflag / Device_ID, Trap_IP1,
 *                                  Trap_Community1, Trap_IP2, Trap_Community2 (set through /goform/moxa_cmd).
 * device_def_get                   <Models><Model>Type, OID, File, Abstract_Type</Model>...</Models>.
 * assign_model&device_id=&model=&oid=   model and icon of the device from device_defs.txt.
 * port_info_get&device_id=         <Ports><PortInfo>Port, Index, Index_Desc, Enable, Desc, Name</PortInfo>...</Ports>.
 * port_name_set / port_enable_set&device_id=&target=<index>,<name or 1/0>;...
 * refresh&device_id=               sends the device's <Device> block again (the clients re-read it).
 * group_change&ip=&group_id=       moves the device to the group.
 * doc_get&device_id=               the PDF set for the device as it is, else "fail".
 * Multipart posts (parts action, device_id, ..., file): icon_change (apply_all, image_name: the icon
 * is then served under /dev_images/<image_name> and set on the device, or on all devices of its
 * model), doc_set (a PDF for the device), firmware_upgrade (uid, pwd: the device account must match;
 * the firmwareVersion component becomes the file's first line when that is a short version name).
 * /goform/moxa_cmd network_set (uid, pwd must match the device account; "IP conflict" for an address
 * another device has) and trap_set are in MoxaCmdHandler.
 */
public final class DeviceSettings {
    private static final Map<ServerState, DeviceSettings> BY_STATE = Collections.synchronizedMap(new WeakHashMap<>());
    /** Icons uploaded with icon_change, by file name. */
    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();

    static final String[] PARAMETERS = {"icmp_interval", "snmp_interval", "icmp_unreachable_threshold",
            "snmp_unreachable_threshold", "AccessPasswordMode", "AccessUsername", "AccessPassword", "Vsersion",
            "GetCommunity", "SetCommunity", "Security_Level", "Auth_Type", "User", "Password", "EncrptKey", "Priv_Proto"};
    /** Request parameter of device add / snmp_set -> settings field. */
    private static final String[][] SNMP_PARAMS = {{"snmp_version", "Vsersion"}, {"snmp_get_community", "GetCommunity"},
            {"snmp_set_community", "SetCommunity"}, {"snmp_user", "User"}, {"snmp_pwd", "Password"},
            {"snmp_security_level", "Security_Level"}, {"snmp_auth_type", "Auth_Type"},
            {"snmp_encrypt_key", "EncrptKey"}, {"snmp_priv_proto", "Priv_Proto"}};

    final Table settings;
    final Table ports;
    final Table defs;
    final Map<String, byte[]> documents = new HashMap<>();

    private DeviceSettings() throws IOException {
        settings = Table.load("device_settings.txt");
        ports = Table.load("ports.txt");
        defs = Table.load("device_defs.txt");
    }

    static DeviceSettings of(ServerState state) throws IOException {
        synchronized (BY_STATE) {
            DeviceSettings s = BY_STATE.get(state);
            if (s == null) {
                s = new DeviceSettings();
                BY_STATE.put(state, s);
            }
            return s;
        }
    }

    /** An icon uploaded with icon_change (path /dev_images/<name>), or null. */
    public static byte[] uploadedImage(String path) {
        return IMAGES.get(path.substring(path.lastIndexOf('/') + 1));
    }

    /** The settings row of a device, made from the defaults (row 0) on first use. Call inside synchronized (state). */
    Map<String, String> row(String deviceId) {
        Map<String, String> r = settings.find("Device_Id", deviceId);
        if (r == null) {
            r = settings.add();
            Map<String, String> defaults = settings.find("Device_Id", "0");
            for (String f : PARAMETERS) {
                r.put(f, defaults.get(f));
            }
            r.put("Netmask", defaults.get("Netmask"));
            r.put("IPflag", defaults.get("IPflag"));
            r.put("Device_Id", deviceId);
        }
        return r;
    }

    /**
     * A new device (device add): its SNMP settings as the request gives them, and its own access
     * account when device_uid is given (as a paste of devices gives it, with device_password).
     */
    static void added(ServerState state, String deviceId, CgiRequest req) throws IOException {
        DeviceSettings s = of(state);
        s.settings.rows().remove(s.settings.find("Device_Id", deviceId));
        setSnmp(s.row(deviceId), req);
        if (!req.param("device_uid", "").isEmpty()) {
            s.row(deviceId).put("AccessPasswordMode", "1");
            s.row(deviceId).put("AccessUsername", req.param("device_uid"));
            s.row(deviceId).put("AccessPassword", req.param("device_password", ""));
        }
    }

    /** A deleted device: its settings go too, as its id may be given again. */
    static void removed(ServerState state, String deviceId) throws IOException {
        DeviceSettings s = of(state);
        s.settings.rows().remove(s.settings.find("Device_Id", deviceId));
        s.ports.rows().removeAll(s.ports.select("Device_Id", deviceId));
        s.documents.remove(deviceId);
    }

    private static void setSnmp(Map<String, String> row, CgiRequest req) {
        for (String[] p : SNMP_PARAMS) {
            if (req.param(p[0]) != null) {
                row.put(p[1], req.param(p[0]));
            }
        }
    }

    /** Whether uid/pwd are the device's account (its own, or the default one of row 0). */
    boolean accountMatches(Map<String, String> row, String uid, String pwd) {
        Map<String, String> account = "1".equals(row.get("AccessPasswordMode")) ? row : settings.find("Device_Id", "0");
        return account.get("AccessUsername").equals(uid == null ? "" : uid)
                && account.get("AccessPassword").equals(pwd == null ? "" : pwd);
    }

    /** Handles the device actions above; false for an action it does not know. */
    static boolean handle(CgiRequest req) throws IOException {
        if (req.action().isEmpty() && isMultipart(req)) {
            return multipart(req);
        }
        ServerState state = req.state();
        DeviceSettings s = of(state);
        String id = req.anyParam("device_id", "id");
        StringBuilder sb = new StringBuilder();
        StringBuilder msg = new StringBuilder();
        synchronized (state) {
            Map<String, String> d = state.devices.find("Device_Id", id);
            switch (req.action()) {
                case "device_def_get":
                    sb.append("<Models>");
                    for (Map<String, String> m : s.defs.rows()) {
                        Xml.record(sb, "Model", m);
                    }
                    sb.append("</Models>");
                    break;
                case "parameters_get":
                    if (d == null && !"0".equals(id)) {
                        sb.append("fail");
                        break;
                    }
                    sb.append("<Parameters>");
                    Map<String, String> r = s.row(id);
                    for (String f : PARAMETERS) {
                        Xml.el(sb, f, r.get(f));
                    }
                    sb.append("</Parameters>");
                    break;
                case "parameters_set": {
                    if (d == null && !"0".equals(id)) {
                        sb.append("fail");
                        break;
                    }
                    String[] names = {"icmp_interval", "snmp_interval", "icmp_unreachable_threshold", "snmp_unreachable_threshold"};
                    boolean valid = true;
                    for (String n : names) {
                        valid &= req.intParam(n, 0) > 0;
                    }
                    if (valid) {
                        for (String n : names) {
                            s.row(id).put(n, Integer.toString(req.intParam(n, 0)));
                        }
                    }
                    sb.append(valid ? "ok" : "fail");
                    break;
                }
                case "snmp_set":
                    if (d == null && !"0".equals(id)) {
                        sb.append("fail");
                        break;
                    }
                    setSnmp(s.row(id), req);
                    sb.append("ok");
                    break;
                case "polling_ip_get":
                    if (d == null) {
                        sb.append("fail");
                        break;
                    }
                    sb.append("<IPs>");
                    for (String ip : pollingIps(s, d)) {
                        Xml.el(sb, "IP", ip);
                    }
                    sb.append("</IPs>");
                    break;
                case "polling_ip_set": {
                    String ip = req.param("ip", "").trim();
                    if (d == null || !pollingIps(s, d).contains(ip)) {
                        sb.append("fail");
                        break;
                    }
                    d.put("Device_IpAddr", ip);
                    DeviceHandler.device(msg, state, d, false);
                    sb.append("ok");
                    break;
                }
                case "update_alias":
                    if (d == null) {
                        sb.append("fail");
                        break;
                    }
                    d.put("Device_Alias", req.param("alias", ""));
                    DeviceHandler.device(msg, state, d, false);
                    sb.append("ok");
                    break;
                case "update_account": {
                    if (d == null) {
                        sb.append("fail");
                        break;
                    }
                    Map<String, String> row = s.row(id);
                    row.put("AccessPasswordMode", "1".equals(req.param("mode")) ? "1" : "0");
                    if ("1".equals(req.param("mode"))) {
                        row.put("AccessUsername", req.param("uid", ""));
                        row.put("AccessPassword", req.param("password", ""));
                    }
                    sb.append("ok");
                    break;
                }
                case "snmpinfo_get": {
                    if (d == null) {
                        sb.append("fail");
                        break;
                    }
                    Map<String, String> row = s.row(id);
                    Xml.el(sb, "Device_ID", id);
                    Xml.el(sb, "Name", sysName(state, id, null));
                    Xml.el(sb, "Description", row.get("Description"));
                    Xml.el(sb, "Location", d.get("Device_Location"));
                    Xml.el(sb, "Contact", row.get("Contact"));
                    break;
                }
                case "snmpinfo_set":
                    if (d == null) {
                        sb.append("fail");
                        break;
                    }
                    d.put("Device_Location", req.param("location", ""));
                    sysName(state, id, req.param("name", ""));
                    s.row(id).put("Contact", req.param("contact", ""));
                    DeviceHandler.device(msg, state, d, false);
                    sb.append("ok");
                    break;
                case "ip_get": {
                    if (d == null) {
                        sb.append("fail");
                        break;
                    }
                    Map<String, String> row = s.row(id);
                    Xml.el(sb, "Device_ID", id);
                    Xml.el(sb, "IP", d.get("Device_IpAddr"));
                    for (String f : new String[] {"Netmask", "Gateway", "DNS1", "DNS2", "IPflag"}) {
                        Xml.el(sb, f, row.get(f));
                    }
                    break;
                }
                case "trap_get": {
                    if (d == null) {
                        sb.append("fail");
                        break;
                    }
                    Map<String, String> row = s.row(id);
                    Xml.el(sb, "Device_ID", id);
                    for (String f : new String[] {"Trap_IP1", "Trap_Community1", "Trap_IP2", "Trap_Community2"}) {
                        Xml.el(sb, f, row.get(f));
                    }
                    break;
                }
                case "assign_model": {
                    Map<String, String> m = s.defs.find("Type", req.param("model", ""));
                    if (d == null || m == null) {
                        sb.append("fail");
                        break;
                    }
                    d.put("Device_ModelName", m.get("Type"));
                    d.put("Device_ImageURL", "/dev_images/" + m.get("File"));
                    DeviceHandler.device(msg, state, d, false);
                    sb.append("ok");
                    break;
                }
                case "port_info_get":
                    if (d == null) {
                        sb.append("fail");
                        break;
                    }
                    sb.append("<Ports>");
                    for (Map<String, String> p : s.ports.select("Device_Id", id)) {
                        Xml.record(sb, "PortInfo", p, s.ports.fields().subList(1, s.ports.fields().size()));
                    }
                    sb.append("</Ports>");
                    break;
                case "port_name_set":
                case "port_enable_set": {
                    boolean name = req.action().equals("port_name_set");
                    boolean found = d != null;
                    for (String entry : req.param("target", "").split(";")) {
                        int comma = entry.indexOf(',');
                        if (comma < 0) {
                            continue;
                        }
                        Map<String, String> p = null;
                        for (Map<String, String> q : s.ports.select("Device_Id", id)) {
                            if (q.get("Index").equals(entry.substring(0, comma).trim())) {
                                p = q;
                            }
                        }
                        String value = entry.substring(comma + 1);
                        if (p == null || (!name && !value.equals("1") && !value.equals("0"))) {
                            found = false;
                            continue;
                        }
                        p.put(name ? "Name" : "Enable", value);
                    }
                    sb.append(found ? "ok" : "fail");
                    break;
                }
                case "refresh":
                    if (d == null) {
                        sb.append("fail");
                        break;
                    }
                    DeviceHandler.device(msg, state, d, false);
                    sb.append("ok");
                    break;
                case "group_change": {
                    Map<String, String> byIp = state.devices.find("Device_IpAddr", req.param("ip", ""));
                    String group = req.param("group_id", "");
                    if (byIp == null || state.groups.find("Group_ID", group) == null) {
                        sb.append("fail");
                        break;
                    }
                    byIp.put("Device_Group", group);
                    DeviceHandler.device(msg, state, byIp, false);
                    sb.append("ok");
                    break;
                }
                case "doc_get": {
                    byte[] doc = d == null ? null : s.documents.get(id);
                    if (doc == null) {
                        sb.append("fail");
                        break;
                    }
                    req.replyRaw(doc, "application/pdf");
                    return true;
                }
                default:
                    return false;
            }
        }
        req.reply(sb.toString());
        state.broadcast(msg.toString());
        return true;
    }

    /** The device's addresses: polling IPs of its settings, its current address first. */
    private static List<String> pollingIps(DeviceSettings s, Map<String, String> d) {
        List<String> ips = new java.util.ArrayList<>();
        ips.add(d.get("Device_IpAddr"));
        for (String ip : s.row(d.get("Device_Id")).get("Polling_IPs").split(";")) {
            if (!ip.isBlank() && !ips.contains(ip.trim())) {
                ips.add(ip.trim());
            }
        }
        return ips;
    }

    /** The sysName component of a device; set to newName (added if missing) unless that is null. */
    private static String sysName(ServerState state, String id, String newName) {
        for (Map<String, String> c : state.components.select("Device_Id", id)) {
            if (c.get("Name").equalsIgnoreCase("sysName")) {
                if (newName != null) {
                    c.put("Status", newName);
                }
                return c.get("Status");
            }
        }
        if (newName != null) {
            Map<String, String> c = state.components.add();
            c.put("Device_Id", id);
            c.put("Name", "sysName");
            c.put("Status", newName);
            c.put("Display", "2");
        }
        return newName == null ? "" : newName;
    }

    // ---- multipart posts

    private static boolean isMultipart(CgiRequest req) {
        String ct = req.exchange().getRequestHeaders().getFirst("Content-Type");
        return ct != null && ct.startsWith("multipart/");
    }

    private static final Pattern NAME = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /**
     * The parts of a multipart/form-data body: name -> content (bytes as ISO-8859-1 text, so a
     * file keeps its bytes); a file part's file name under "<name>.filename".
     */
    static Map<String, String> parts(CgiRequest req) {
        String ct = req.exchange().getRequestHeaders().getFirst("Content-Type");
        String boundary = ct.substring(ct.indexOf("boundary=") + "boundary=".length()).trim();
        String body = new String(req.body(), StandardCharsets.ISO_8859_1);
        Map<String, String> parts = new LinkedHashMap<>();
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            Matcher n = NAME.matcher(part.substring(0, head));
            if (!n.find()) {
                continue;
            }
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            parts.put(n.group(1), content);
            Matcher f = FILENAME.matcher(part.substring(0, head));
            if (f.find()) {
                parts.put(n.group(1) + ".filename", f.group(1));
            }
        }
        return parts;
    }

    private static String text(Map<String, String> parts, String name) {
        String v = parts.get(name);
        return v == null ? "" : new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).trim();
    }

    private static boolean multipart(CgiRequest req) throws IOException {
        ServerState state = req.state();
        DeviceSettings s = of(state);
        Map<String, String> parts = parts(req);
        String id = text(parts, "device_id");
        byte[] file = parts.getOrDefault("file", "").getBytes(StandardCharsets.ISO_8859_1);
        StringBuilder msg = new StringBuilder();
        boolean ok;
        synchronized (state) {
            Map<String, String> d = state.devices.find("Device_Id", id);
            switch (text(parts, "action")) {
                case "icon_change": {
                    String image = text(parts, "image_name");
                    ok = d != null && file.length > 0 && image.matches("[A-Za-z0-9._-]+");
                    if (ok) {
                        IMAGES.put(image, file);
                        boolean all = text(parts, "apply_all").equals("1");
                        for (Map<String, String> x : state.devices.rows()) {
                            if (x == d || (all && x.get("Device_ModelName").equals(d.get("Device_ModelName")))) {
                                x.put("Device_ImageURL", "/dev_images/" + image);
                                DeviceHandler.device(msg, state, x, false);
                            }
                        }
                    }
                    break;
                }
                case "doc_set":
                    ok = d != null && file.length > 4 && new String(file, 0, 5, StandardCharsets.ISO_8859_1).equals("%PDF-");
                    if (ok) {
                        s.documents.put(id, file);
                    }
                    break;
                case "firmware_upgrade":
                    ok = d != null && file.length > 0 && s.accountMatches(s.row(id), text(parts, "uid"), text(parts, "pwd"));
                    // the device reports the version named on the firmware file's first line
                    // (as the config center's firmware upgrade), else keeps its version
                    String first = new String(file, StandardCharsets.ISO_8859_1).split("\r?\n", 2)[0].trim();
                    if (ok && first.matches("[A-Za-z0-9._-]{1,32}")) {
                        for (Map<String, String> c : state.components.select("Device_Id", id)) {
                            if ("firmwareVersion".equals(c.get("Name"))) {
                                c.put("Status", first);
                            }
                        }
                    }
                    break;
                default:
                    return false;
            }
        }
        if (ok) {
            req.ok();
        } else {
            req.fail();
        }
        state.broadcast(msg.toString());
        return true;
    }
}
