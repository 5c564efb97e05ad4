// Stand-in for the management server: /goform/vlan (the VLAN tables of the devices).
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.Table;
import com.peldara.stub.server.Xml;

import java.io.IOException;
import java.util.Map;

/**
 * vlan_tag_based_get: per device that has 802.1Q VLANs (vlans.txt type tag), in device order,
 *     <DeviceIP>..</DeviceIP><DeviceName>..</DeviceName><Location>..</Location> and then per VLAN
 *     <VID>..</VID><AccessPorts>..</AccessPorts><TrunkPorts>..</TrunkPorts><MagVLan>Y|N</MagVLan>.
 * vlan_port_based_get: the same for port-based VLANs (type port), per VLAN <VID>..</VID><JoinPorts>..</JoinPorts>.
 * IP, name (model name) and location are the device's (devices.txt); devices no longer there are left out.
 */
public class VlanHandler implements CgiHandler {
    private final Table vlans;

    public VlanHandler() throws IOException {
        vlans = Table.load("vlans.txt");
    }

    @Override
    public void handle(CgiRequest req) throws IOException {
        boolean tag;
        switch (req.action()) {
            case "vlan_tag_based_get":
                tag = true;
                break;
            case "vlan_port_based_get":
                tag = false;
                break;
            default:
                req.unknown();
                return;
        }
        ServerState state = req.state();
        StringBuilder sb = new StringBuilder();
        synchronized (state) {
            for (Map<String, String> d : state.devices.rows()) {
                boolean first = true;
                for (Map<String, String> v : vlans.select("Device_Id", d.get("Device_Id"))) {
                    if (!v.get("Type").equals(tag ? "tag" : "port")) {
                        continue;
                    }
                    if (first) {
                        Xml.el(sb, "DeviceIP", d.get("Device_IpAddr"));
                        Xml.el(sb, "DeviceName", d.get("Device_ModelName"));
                        Xml.el(sb, "Location", d.get("Device_Location"));
                        first = false;
                    }
                    Xml.el(sb, "VID", v.get("VID"));
                    if (tag) {
                        Xml.el(sb, "AccessPorts", v.get("Access_Ports"));
                        Xml.el(sb, "TrunkPorts", v.get("Trunk_Ports"));
                        Xml.el(sb, "MagVLan", v.get("Mag_VLan"));
                    } else {
                        Xml.el(sb, "JoinPorts", v.get("Join_Ports"));
                    }
                }
            }
        }
        req.reply(sb.toString());
    }
}
