// Stand-in for the management server: /goform/moxa_cmd (commands the server sends on to a device).
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;

import java.io.IOException;
import java.util.Map;

/**
 * network_set (POST uid, pwd, device_id, newip, netmask, gateway, dns1, dns2, ipflag): "fail" unless
 *     uid/pwd are the device's account (DeviceSettings), "IP conflict" when another device has newip,
 *     else the settings are stored (a static address only with ipflag 0; the IpMask and
 *     defaultGateway components follow), "ok" and a <Device> trigger block.
 * trap_set (POST device_id, pwd, trap_ip1, trap_community1, trap_ip2, trap_community2): the two trap
 *     destinations, "ok".
 * discovery, get_detail, discovery_done, change_pwd, mac_network_set (the search of the local
 *     network): see SimulatedNetwork.lan.
 */
public class MoxaCmdHandler implements CgiHandler {

    @Override
    public void handle(CgiRequest req) throws IOException {
        if (SimulatedNetwork.lan(req)) {
            return;
        }
        ServerState state = req.state();
        DeviceSettings s = DeviceSettings.of(state);
        StringBuilder msg = new StringBuilder();
        String reply;
        synchronized (state) {
            Map<String, String> d = state.devices.find("Device_Id", req.param("device_id", ""));
            switch (req.action()) {
                case "network_set": {
                    if (d == null) {
                        reply = "fail";
                        break;
                    }
                    Map<String, String> row = s.row(d.get("Device_Id"));
                    String ip = req.param("newip", "").trim();
                    Map<String, String> other = state.devices.find("Device_IpAddr", ip);
                    if (!s.accountMatches(row, req.param("uid"), req.param("pwd"))) {
                        reply = "fail";
                    } else if (other != null && other != d) {
                        reply = "IP conflict";
                    } else {
                        String flag = req.param("ipflag", "0").trim();
                        if (flag.equals("0") && !ip.isEmpty()) {
                            // the old address is no longer one the device can be polled on
                            row.put("Polling_IPs", (";" + row.get("Polling_IPs") + ";")
                                    .replace(";" + d.get("Device_IpAddr") + ";", ";" + ip + ";").replaceAll("^;|;$", ""));
                            d.put("Device_IpAddr", ip);
                        }
                        row.put("IPflag", flag);
                        row.put("Netmask", req.param("netmask", ""));
                        row.put("Gateway", req.param("gateway", ""));
                        row.put("DNS1", req.param("dns1", ""));
                        row.put("DNS2", req.param("dns2", ""));
                        for (Map<String, String> c : state.components.select("Device_Id", d.get("Device_Id"))) {
                            if (c.get("Name").equals("IpMask")) {
                                c.put("Status", row.get("Netmask"));
                            } else if (c.get("Name").equals("defaultGateway")) {
                                c.put("Status", row.get("Gateway"));
                            }
                        }
                        DeviceHandler.device(msg, state, d, false);
                        reply = "ok";
                    }
                    break;
                }
                case "trap_set": {
                    if (d == null) {
                        reply = "fail";
                        break;
                    }
                    Map<String, String> row = s.row(d.get("Device_Id"));
                    row.put("Trap_IP1", req.param("trap_ip1", ""));
                    row.put("Trap_Community1", req.param("trap_community1", ""));
                    row.put("Trap_IP2", req.param("trap_ip2", ""));
                    row.put("Trap_Community2", req.param("trap_community2", ""));
                    reply = "ok";
                    break;
                }
                default:
                    req.unknown();
                    return;
            }
        }
        req.reply(reply);
        state.broadcast(msg.toString());
    }
}
