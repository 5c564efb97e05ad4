// Stand-in for the management server: the OPC server settings and the custom OPC tags (/goform/preference).
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.Table;
import com.peldara.stub.server.Xml;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Table custom_opc.txt and the OPC server switch, kept per ServerState. Actions of /goform/preference:
 *
 * opc_get                      <OPC_Enable>1|0</OPC_Enable> (off at start).
 * opc_set&enable=1|0           "ok"; anything else "fail".
 * custom_opc_get               <Tag_ID>..</Tag_ID><Tag_Name>..</Tag_Name><Active>1|0</Active> per tag.
 * custom_opc_device_map_get    <Tag_ID>..</Tag_ID><Device_ID>id id ...</Device_ID> per tag that has devices
 *                              (space-separated; a tag without devices is left out, as an empty list
 *                              is no number).
 * custom_opc_set&job=remove&tagName=   removes the tag of that name; "fail" if there is none.
 * custom_opc_set&job=add&ID=&active=1|0&tagName=&deviceList=id,id,...
 *                              ID 0 = a new tag (it gets the next ID; "fail" if the name is taken), else the
 *                              tag of that ID takes the name, switch and devices ("fail" for an unknown ID);
 *                              "fail" for an empty name or a device that does not exist.
 */
public final class OpcSettings {
    private static final Map<ServerState, OpcSettings> BY_STATE = Collections.synchronizedMap(new WeakHashMap<>());

    final Table tags;
    String enable = "0";

    private OpcSettings() throws IOException {
        tags = Table.load("custom_opc.txt");
    }

    static OpcSettings of(ServerState state) throws IOException {
        synchronized (BY_STATE) {
            return BY_STATE.computeIfAbsent(state, s -> {
                try {
                    return new OpcSettings();
                } catch (IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            });
        }
    }

    /** Handles the actions above; false for an action it does not know. */
    static boolean handle(CgiRequest req) throws IOException {
        ServerState state = req.state();
        OpcSettings s = of(state);
        StringBuilder sb = new StringBuilder();
        synchronized (state) {
            switch (req.action()) {
                case "opc_get":
                    Xml.el(sb, "OPC_Enable", s.enable);
                    break;
                case "opc_set": {
                    String enable = req.param("enable", "").trim();
                    boolean valid = enable.equals("0") || enable.equals("1");
                    if (valid) {
                        s.enable = enable;
                    }
                    sb.append(valid ? "ok" : "fail");
                    break;
                }
                case "custom_opc_get":
                    for (Map<String, String> t : s.tags.rows()) {
                        Xml.el(sb, "Tag_ID", t.get("Tag_ID"));
                        Xml.el(sb, "Tag_Name", t.get("Tag_Name"));
                        Xml.el(sb, "Active", t.get("Active"));
                    }
                    break;
                case "custom_opc_device_map_get":
                    for (Map<String, String> t : s.tags.rows()) {
                        if (!t.get("Device_ID").isEmpty()) {
                            Xml.el(sb, "Tag_ID", t.get("Tag_ID"));
                            Xml.el(sb, "Device_ID", t.get("Device_ID"));
                        }
                    }
                    break;
                case "custom_opc_set":
                    sb.append(s.set(req, state) ? "ok" : "fail");
                    break;
                default:
                    return false;
            }
        }
        req.reply(sb.toString());
        return true;
    }

    /** One remove or add job. Call inside synchronized (state). */
    private boolean set(CgiRequest req, ServerState state) {
        String name = req.param("tagName", "").trim();
        Map<String, String> named = tags.find("Tag_Name", name);
        if ("remove".equals(req.param("job"))) {
            return named != null && tags.rows().remove(named);
        }
        if (!"add".equals(req.param("job")) || name.isEmpty()) {
            return false;
        }
        StringBuilder devices = new StringBuilder();
        for (String id : req.param("deviceList", "").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            if (state.devices.find("Device_Id", id.trim()) == null) {
                return false;
            }
            devices.append(devices.length() == 0 ? "" : " ").append(id.trim());
        }
        String id = req.param("ID", "0").trim();
        Map<String, String> tag;
        if (id.equals("0")) {
            if (named != null) {
                return false;
            }
            tag = tags.add();
            tag.put("Tag_ID", String.valueOf(tags.nextId("Tag_ID")));
        } else {
            tag = tags.find("Tag_ID", id);
            if (tag == null || (named != null && named != tag)) {
                return false;
            }
        }
        tag.put("Tag_Name", name);
        tag.put("Active", "1".equals(req.param("active")) ? "1" : "0");
        tag.put("Device_ID", devices.toString());
        return true;
    }
}
