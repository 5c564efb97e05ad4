// Stand-in for the management server: the simulated network its searches find instead of a real one (discovery, auto topology, local network search).
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.Table;
import com.peldara.stub.server.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tables network.txt (the hosts), network_links.txt (the neighbours they report) and
 * scan_ranges.txt (the discovery ranges), kept per ServerState. No packet leaves the server: a
 * search looks these tables up.
 *
 * scan: a background run over the hosts in the active ranges that are not managed yet; each
 *     becomes a device of the range's group (while the licence total allows) and reaches every
 *     client as a <Device> block, with the progress as
 *     <Message><Discovery_Percent>n</Discovery_Percent></Message> (0 first, 100 last).
 * autoTopology: a background run over the neighbours both of whose ends are managed devices of
 *     one group (of the group asked for, or of every group): a link not drawn yet is added (a
 *     <Linker> block); without keep_links the device links of those groups that no neighbour
 *     reports go (a <Linker> block with both devices 0). The progress is sent as
 *     <Message><Topology_Percent>n</Topology_Percent><Topology_Message>text</Topology_Message></Message>.
 * lan: the moxa_cmd actions of the local network search, see lan().
 */
public final class SimulatedNetwork {
    private static final Map<ServerState, SimulatedNetwork> BY_STATE = Collections.synchronizedMap(new WeakHashMap<>());
    /** pause between two steps of a run, so the clients' progress bars move */
    private static final int STEP_MILLIS = 300;

    final Table hosts;
    final Table neighbours;
    final Table ranges;
    private volatile boolean scanning = false;
    private volatile boolean learning = false;

    private SimulatedNetwork() throws IOException {
        hosts = Table.load("network.txt");
        neighbours = Table.load("network_links.txt");
        ranges = Table.load("scan_ranges.txt");
    }

    static SimulatedNetwork of(ServerState state) throws IOException {
        synchronized (BY_STATE) {
            SimulatedNetwork n = BY_STATE.get(state);
            if (n == null) {
                n = new SimulatedNetwork();
                BY_STATE.put(state, n);
            }
            return n;
        }
    }

    /** A dotted IPv4 address as a number, -1 if it is not one. */
    static long ip(String address) {
        String[] p = (address == null ? "" : address.trim()).split("\\.");
        if (p.length != 4) {
            return -1;
        }
        long v = 0;
        for (String s : p) {
            try {
                int o = Integer.parseInt(s);
                if (o < 0 || o > 255) {
                    return -1;
                }
                v = (v << 8) + o;
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return v;
    }

    private static void pause() {
        try {
            Thread.sleep(STEP_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- discovery

    /** Starts a scan of the active ranges; false when one runs already or no range is active. */
    boolean scan(ServerState state) {
        List<Map<String, String>> active = new ArrayList<>();
        synchronized (state) {
            if (scanning) {
                return false;
            }
            for (Map<String, String> r : ranges.rows()) {
                if (r.get("Active").equals("1")) {
                    active.add(r);
                }
            }
            if (active.isEmpty()) {
                return false;
            }
            scanning = true;
        }
        Thread t = new Thread(() -> {
            try {
                runScan(state, active);
            } finally {
                scanning = false;
            }
        }, "stand-in discovery");
        t.setDaemon(true);
        t.start();
        return true;
    }

    private void runScan(ServerState state, List<Map<String, String>> active) {
        List<Map<String, String>> found = new ArrayList<>();
        List<String> groups = new ArrayList<>();
        // found devices go in a row below the devices their group has
        Map<String, Integer> rowY = new HashMap<>();
        Map<String, Integer> inRow = new HashMap<>();
        synchronized (state) {
            for (Map<String, String> d : state.devices.rows()) {
                int y = d.get("Device_Coord_Y").matches("-?[0-9]+") ? Integer.parseInt(d.get("Device_Coord_Y")) : 0;
                rowY.merge(d.get("Device_Group"), y + 180, Math::max);
            }
            for (Map<String, String> h : hosts.rows()) {
                long a = ip(h.get("IP"));
                for (Map<String, String> r : active) {
                    if (a >= ip(r.get("FirstIp")) && a <= ip(r.get("LastIp"))
                            && state.devices.find("Device_IpAddr", h.get("IP")) == null) {
                        found.add(h);
                        groups.add(r.get("GroupID"));
                        break;
                    }
                }
            }
        }
        state.broadcast(percent("Discovery_Percent", 0));
        for (int i = 0; i < found.size(); i++) {
            pause();
            StringBuilder msg = new StringBuilder();
            try {
                synchronized (state) {
                    int limit = Integer.parseInt(state.licenseTotals.getOrDefault("TalDevicesLimit", "0").trim());
                    if (state.devices.rows().size() < limit
                            && state.devices.find("Device_IpAddr", found.get(i).get("IP")) == null) {
                        int k = inRow.merge(groups.get(i), 1, Integer::sum) - 1;
                        DeviceHandler.device(msg, state, addDevice(state, found.get(i), groups.get(i), 120 + 200 * k,
                                rowY.getOrDefault(groups.get(i), 100)), false);
                    }
                }
            } catch (IOException e) {
                System.out.println("stand-in server: discovery: " + e);
            }
            msg.append(percent("Discovery_Percent", (i + 1) * 100 / (found.size() + 1)));
            state.broadcast(msg.toString());
        }
        pause();
        state.broadcast(percent("Discovery_Percent", 100));
    }

    /** A found host as a new device of the group, placed at x, y. Call inside synchronized (state). */
    private Map<String, String> addDevice(ServerState state, Map<String, String> host, String group, int x, int y)
            throws IOException {
        Map<String, String> def = DeviceSettings.of(state).defs.find("Type", host.get("Model"));
        Map<String, String> d = state.devices.add();
        d.put("Device_Id", Integer.toString(state.devices.nextId("Device_Id")));
        d.put("Device_Group", group);
        d.put("Device_ModelName", host.get("Model"));
        d.put("Device_Severity", "0");
        d.put("Device_IpAddr", host.get("IP"));
        d.put("Device_MacAddr", host.get("MAC"));
        d.put("Device_ImageURL", "/dev_images/" + (def != null ? def.get("File") : "unknown.png"));
        d.put("Device_Coord_X", Integer.toString(x));
        d.put("Device_Coord_Y", Integer.toString(y));
        d.put("Device_Router_Role", "0");
        return d;
    }

    static String percent(String tag, int value) {
        return Xml.el(new StringBuilder("<Message>"), tag, value).append("</Message>").toString();
    }

    // ---- auto topology

    /** Starts learning the links (group "" or scope 2 = every group); false when a run is going on. */
    boolean autoTopology(ServerState state, int scope, String group, boolean keepLinks) {
        synchronized (state) {
            if (learning) {
                return false;
            }
            learning = true;
        }
        Thread t = new Thread(() -> {
            try {
                runTopology(state, scope == 2 ? null : group, keepLinks);
            } finally {
                learning = false;
            }
        }, "stand-in auto topology");
        t.setDaemon(true);
        t.start();
        return true;
    }

    private void runTopology(ServerState state, String group, boolean keepLinks) {
        List<String[]> pairs = new ArrayList<>();
        synchronized (state) {
            for (Map<String, String> n : neighbours.rows()) {
                Map<String, String> from = state.devices.find("Device_IpAddr", n.get("FromIP"));
                Map<String, String> to = state.devices.find("Device_IpAddr", n.get("ToIP"));
                if (from != null && to != null && from.get("Device_Group").equals(to.get("Device_Group"))
                        && (group == null || group.equals(from.get("Device_Group")))) {
                    pairs.add(new String[] {from.get("Device_Id"), n.get("FromPort"), to.get("Device_Id"), n.get("ToPort"),
                            from.get("Device_Group")});
                }
            }
        }
        state.broadcast(topology(0, "Learning the links of " + pairs.size() + " device pairs"));
        int added = 0;
        for (int i = 0; i < pairs.size(); i++) {
            pause();
            String[] p = pairs.get(i);
            StringBuilder msg = new StringBuilder();
            synchronized (state) {
                if (link(state, p[0], p[2]) == null && state.devices.find("Device_Id", p[0]) != null
                        && state.devices.find("Device_Id", p[2]) != null) {
                    Map<String, String> l = state.links.add();
                    for (String f : state.links.fields()) {
                        if (f.startsWith("Link_Pos_")) {
                            l.put(f, "-1");
                        }
                    }
                    l.put("Link_Id", Integer.toString(state.links.nextId("Link_Id")));
                    l.put("Link_FromDev", p[0]);
                    l.put("Link_ToDev", p[2]);
                    l.put("Link_Type", "1");
                    l.put("Link_Status", "1");
                    l.put("Link_Severity", "0");
                    l.put("Link_FromPort", p[1]);
                    l.put("Link_ToPort", p[3]);
                    l.put("Link_Redundancy_Protocol", "0");
                    l.put("Link_Group", p[4]);
                    Xml.record(msg, "Linker", l);
                    added++;
                }
            }
            msg.append(topology((i + 1) * 100 / (pairs.size() + 1), "Links learned: " + added));
            state.broadcast(msg.toString());
        }
        int removed = 0;
        if (!keepLinks) {
            StringBuilder msg = new StringBuilder();
            synchronized (state) {
                for (Map<String, String> l : new ArrayList<>(state.links.rows())) {
                    boolean groupLink = "0".equals(l.get("Link_FromPort")) && "0".equals(l.get("Link_ToPort"));
                    if (groupLink || (group != null && !group.equals(l.get("Link_Group")))) {
                        continue;
                    }
                    boolean reported = false;
                    for (String[] p : pairs) {
                        reported |= (p[0].equals(l.get("Link_FromDev")) && p[2].equals(l.get("Link_ToDev")))
                                || (p[2].equals(l.get("Link_FromDev")) && p[0].equals(l.get("Link_ToDev")));
                    }
                    if (!reported) {
                        state.links.rows().remove(l);
                        l.put("Link_FromDev", "0");
                        l.put("Link_ToDev", "0");
                        Xml.record(msg, "Linker", l);
                        removed++;
                    }
                }
            }
            state.broadcast(msg.toString());
        }
        pause();
        state.broadcast(topology(100, "Auto topology finished: " + added + " links added, " + removed + " removed"));
    }

    /** The device link between the two devices (either direction), or null. Call inside synchronized (state). */
    private static Map<String, String> link(ServerState state, String a, String b) {
        for (Map<String, String> l : state.links.rows()) {
            boolean groupLink = "0".equals(l.get("Link_FromPort")) && "0".equals(l.get("Link_ToPort"));
            if (!groupLink && ((l.get("Link_FromDev").equals(a) && l.get("Link_ToDev").equals(b))
                    || (l.get("Link_FromDev").equals(b) && l.get("Link_ToDev").equals(a)))) {
                return l;
            }
        }
        return null;
    }

    private static String topology(int value, String text) {
        StringBuilder sb = new StringBuilder("<Message>");
        Xml.el(sb, "Topology_Percent", value);
        Xml.el(sb, "Topology_Message", text);
        return sb.append("</Message>").toString();
    }

    // ---- search of the local network (/goform/moxa_cmd)

    /**
     * discovery: <Device><IP/><Model/><MAC/><Netmask/><Gateway/><DNS1/><DNS2/><OID/></Device> per host
     *     with Lan 1 (IP first: it starts a record).
     * get_detail&oid=&mac=&ip=&modelname=: the same block for the host with that MAC (MAC first), "fail" if none.
     * discovery_done: "ok".
     * change_pwd (POST oid, ip, mac, uid, old_pwd, new_pwd): "ok" when uid / old_pwd are the host's account.
     * mac_network_set (POST uid, pwd, oid, mac, ip, netmask, gateway, dns1, dns2, ipflag): the account
     *     must match and the address be a free IPv4 one; then "ok" and the host has the new settings.
     * False for the other actions.
     */
    static boolean lan(CgiRequest req) throws IOException {
        ServerState state = req.state();
        SimulatedNetwork n = of(state);
        String reply;
        synchronized (state) {
            Map<String, String> h = n.hosts.find("MAC", req.param("mac", ""));
            switch (req.action()) {
                case "discovery": {
                    StringBuilder sb = new StringBuilder();
                    for (Map<String, String> x : n.hosts.select("Lan", "1")) {
                        record(sb, x, "IP", "Model", "MAC");
                    }
                    reply = sb.toString();
                    break;
                }
                case "get_detail":
                    reply = h == null || !"1".equals(h.get("Lan")) ? "fail" : record(new StringBuilder(), h, "MAC", "IP", "Model").toString();
                    break;
                case "discovery_done":
                    reply = "ok";
                    break;
                case "change_pwd":
                    if (h != null && h.get("User").equals(req.param("uid", "")) && h.get("Password").equals(req.param("old_pwd", ""))) {
                        h.put("Password", req.param("new_pwd", ""));
                        reply = "ok";
                    } else {
                        reply = "fail";
                    }
                    break;
                case "mac_network_set": {
                    String ip = req.param("ip", "").trim();
                    Map<String, String> other = n.hosts.find("IP", ip);
                    if (h == null || !h.get("User").equals(req.param("uid", "")) || !h.get("Password").equals(req.param("pwd", ""))
                            || ip(ip) < 0 || (other != null && other != h)) {
                        reply = "fail";
                    } else {
                        h.put("IP", ip);
                        h.put("Netmask", req.param("netmask", ""));
                        h.put("Gateway", req.param("gateway", ""));
                        h.put("DNS1", req.param("dns1", ""));
                        h.put("DNS2", req.param("dns2", ""));
                        reply = "ok";
                    }
                    break;
                }
                default:
                    return false;
            }
        }
        req.reply(reply);
        return true;
    }

    /** One <Device> block of a host, the given fields first, then the network settings and OID. */
    private static StringBuilder record(StringBuilder sb, Map<String, String> h, String... first) {
        sb.append("<Device>");
        for (String f : first) {
            Xml.el(sb, f, h.get(f));
        }
        for (String f : new String[] {"Netmask", "Gateway", "DNS1", "DNS2", "OID"}) {
            Xml.el(sb, f, h.get(f));
        }
        return sb.append("</Device>");
    }
}
