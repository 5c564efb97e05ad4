// Stand-in for the management server: /goform/device (device lists, PoE status, positions, add, delete).
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * device&group=<gid>  <Devices><Device>fields of devices.txt (Device_Id first)
 *                     <Comp><Name>..</Name><Status>..</Status><Display>..</Display></Comp>...</Device>...</Devices>
 *                     for the devices of that group.
 * device_get&id=<did> the same for one device (an empty <Devices></Devices> if unknown).
 * poe_status_get&group=<gid>  one block per device of the group that has PoE ports:
 *                     <Device_POEStatus><Device_Id>..</Device_Id> then per port <Port_index>..</Port_index>
 *                     <Link_id>..</Link_id><Port_Consumption>..</Port_Consumption><Port_Voltage>..</Port_Voltage>
 *                     <Port_Current>..</Port_Current> (flat, each port starts at Port_index)</Device_POEStatus>.
 * coord_set (GET or POST, coord=<id>,<x>,<y>;... or coords=...): stores Device_Coord_X/Y, answers "ok" and sends
 *                     every client one trigger message of
 *                     <Device_Position><Device_Id>id</Device_Id><Device_Coord_X>x</Device_Coord_X>
 *                     <Device_Coord_Y>y</Device_Coord_Y></Device_Position> fragments, one per device.
 * add (POST ip, model, oid, group_id [, pos_x, pos_y] ...): "full" when the devices already fill
 *                     the licensed total (license.properties), "fail" for an IP already there, else
 *                     "ok" and a <Device> trigger block with the new device.
 * delete&id_list=<did>,<did>,... (or id=<did>): removes the devices and their links (not the group links,
 *                     whose ends are group ids); "ok", then a <Device> block
 *                     per device with Device_ModelName "Deleted Device" and a <Linker> block per
 *                     link with Link_FromDev and Link_ToDev 0.
 * availability_report_get&startDate=&endDate=  see AvailabilityReport.
 * firmware_versions_get  see ConfigCenterHandler.firmwareVersions.
 * get_securityview&deviceid_list=&security_profile_mode=  see SecurityViewHandler.scan.
 */
public class DeviceHandler implements CgiHandler {
    public static final String DELETED = "Deleted Device";

    @Override
    public void handle(CgiRequest req) throws IOException {
        ServerState state = req.state();
        switch (req.action()) {
            case "device": {
                StringBuilder sb = new StringBuilder("<Devices>");
                synchronized (state) {
                    for (Map<String, String> d : state.devices.select("Device_Group", req.param("group", ""))) {
                        device(sb, state, d, true);
                    }
                }
                req.reply(sb.append("</Devices>").toString());
                break;
            }
            case "device_get": {
                StringBuilder sb = new StringBuilder("<Devices>");
                synchronized (state) {
                    Map<String, String> d = state.devices.find("Device_Id", req.param("id", ""));
                    if (d != null) {
                        device(sb, state, d, true);
                    }
                }
                req.reply(sb.append("</Devices>").toString());
                break;
            }
            case "poe_status_get": {
                StringBuilder sb = new StringBuilder();
                synchronized (state) {
                    for (Map<String, String> d : state.devices.select("Device_Group", req.param("group", ""))) {
                        List<Map<String, String>> ports = state.poe.select("Device_Id", d.get("Device_Id"));
                        if (ports.isEmpty()) {
                            continue;
                        }
                        sb.append("<Device_POEStatus>");
                        Xml.el(sb, "Device_Id", d.get("Device_Id"));
                        for (Map<String, String> p : ports) {
                            Xml.record(sb, null, p, state.poe.fields().subList(1, state.poe.fields().size()));
                        }
                        sb.append("</Device_POEStatus>");
                    }
                }
                req.reply(sb.toString());
                break;
            }
            case "coord_set": {
                StringBuilder msg = new StringBuilder();
                synchronized (state) {
                    for (String[] e : req.listParam("coord", "coords")) {
                        Map<String, String> d = e.length >= 3 ? state.devices.find("Device_Id", e[0]) : null;
                        if (d == null) {
                            continue;
                        }
                        d.put("Device_Coord_X", e[1]);
                        d.put("Device_Coord_Y", e[2]);
                        msg.append("<Device_Position>");
                        Xml.el(msg, "Device_Id", e[0]);
                        Xml.el(msg, "Device_Coord_X", e[1]);
                        Xml.el(msg, "Device_Coord_Y", e[2]);
                        msg.append("</Device_Position>");
                    }
                }
                req.ok();
                state.broadcast(msg.toString());
                break;
            }
            case "add":
                add(req, state);
                break;
            case "delete":
                delete(req, state);
                break;
            case "availability_report_get":
                AvailabilityReport.reply(req, state);
                break;
            case "firmware_versions_get":
                ConfigCenterHandler.firmwareVersions(req);
                break;
            case "get_securityview":
                SecurityViewHandler.scan(req);
                break;
            default:
                // the actions of the device jobs (properties, settings, ports, icons, documents...)
                if (!DeviceSettings.handle(req)) {
                    req.unknown();
                }
        }
    }

    /** One <Device> block; components only where the receiver clears them first (not in trigger updates). */
    static void device(StringBuilder sb, ServerState state, Map<String, String> d, boolean withComponents) {
        sb.append("<Device>");
        Xml.record(sb, null, d);
        if (withComponents) {
            for (Map<String, String> c : state.components.select("Device_Id", d.get("Device_Id"))) {
                sb.append("<Comp>");
                Xml.el(sb, "Name", c.get("Name"));
                Xml.el(sb, "Status", c.get("Status"));
                Xml.el(sb, "Display", c.get("Display"));
                sb.append("</Comp>");
            }
        }
        sb.append("</Device>");
    }

    private void add(CgiRequest req, ServerState state) throws IOException {
        String ip = req.param("ip", "").trim();
        String model = req.param("model", "").trim();
        StringBuilder msg = new StringBuilder();
        synchronized (state) {
            int limit = Integer.parseInt(state.licenseTotals.getOrDefault("TalDevicesLimit", "0").trim());
            if (state.devices.rows().size() >= limit) {
                req.reply("full");
                return;
            }
            if (ip.isEmpty() || state.devices.find("Device_IpAddr", ip) != null) {
                req.fail();
                return;
            }
            String image = "/dev_images/unknown.png";
            Map<String, String> same = state.devices.find("Device_ModelName", model);
            if (same != null) {
                image = same.get("Device_ImageURL");
            }
            String id = Integer.toString(state.devices.nextId("Device_Id"));
            Map<String, String> d = state.devices.add();
            d.put("Device_Id", id);
            d.put("Device_Group", req.param("group_id", "0"));
            d.put("Device_ModelName", model);
            d.put("Device_Severity", "0");
            d.put("Device_IpAddr", ip);
            d.put("Device_ImageURL", image);
            d.put("Device_Coord_X", Integer.toString(req.intParam("pos_x", 0)));
            d.put("Device_Coord_Y", Integer.toString(req.intParam("pos_y", 0)));
            d.put("Device_Router_Role", "0");
            device(msg, state, d, false);
            DeviceSettings.added(state, id, req);
        }
        req.ok();
        state.broadcast(msg.toString());
    }

    private void delete(CgiRequest req, ServerState state) throws IOException {
        String list = req.anyParam("id_list", "id");
        List<String> ids = new ArrayList<>(Arrays.asList((list == null ? "" : list).split(",")));
        StringBuilder msg = new StringBuilder();
        synchronized (state) {
            for (String id : ids) {
                Map<String, String> d = state.devices.find("Device_Id", id.trim());
                if (d == null) {
                    continue;
                }
                state.devices.rows().remove(d);
                DeviceSettings.removed(state, d.get("Device_Id"));
                state.components.rows().removeAll(state.components.select("Device_Id", d.get("Device_Id")));
                state.poe.rows().removeAll(state.poe.select("Device_Id", d.get("Device_Id")));
                for (Map<String, String> l : new ArrayList<>(state.links.rows())) {
                    boolean groupLink = "0".equals(l.get("Link_FromPort")) && "0".equals(l.get("Link_ToPort"));
                    if (!groupLink && (l.get("Link_FromDev").equals(d.get("Device_Id"))
                            || l.get("Link_ToDev").equals(d.get("Device_Id")))) {
                        state.links.rows().remove(l);
                        l.put("Link_FromDev", "0");
                        l.put("Link_ToDev", "0");
                        Xml.record(msg, "Linker", l);
                    }
                }
                d.put("Device_ModelName", DELETED);
                device(msg, state, d, false);
            }
        }
        req.ok();
        state.broadcast(msg.toString());
    }
}
