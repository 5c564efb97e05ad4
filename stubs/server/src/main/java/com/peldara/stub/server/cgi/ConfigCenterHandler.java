// Stand-in for the management server: /goform/config_center (stored configurations, batch export, import and firmware upgrade).
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.Xml;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Data in ConfigCenterStore. Actions (GET, form POST, or multipart POST whose "action" part names
 * the action):
 *
 * scan&device_id=                 <Filename>..</Filename><Create>..</Create><Modify>..</Modify> per stored file.
 * delete&device_id=&filename=f1;f2;...  removes the files; "fail" when one is not there.
 * download&device_id=&filename=   the file's bytes; "fail" (an html page) when it is not there.
 * export&device_id=               the device's current configuration as bytes.
 * import_file&mode=0 (multipart part "file")  the uploaded file is the one to import;
 * import_file&mode=1&device_id=&filename=     the stored file is the one to import.
 * import&device_id=               puts the file chosen with import_file (in this session) into the
 *                                 device and stores it for the device under its file name.
 * firmware_file (multipart parts action, file)  the firmware to upgrade with (this session).
 * firmware&device_id=             upgrades the device with it: the firmware version becomes the
 *                                 first line of the firmware file when that is a short name
 *                                 (letters, digits, '.', '_', '-'), else it stays.
 * device?action=firmware_versions_get (DeviceHandler) is firmwareVersions.
 */
public class ConfigCenterHandler implements CgiHandler {

    @Override
    public void handle(CgiRequest req) throws IOException {
        ServerState state = req.state();
        ConfigCenterStore s = ConfigCenterStore.of(state);
        String ct = req.exchange().getRequestHeaders().getFirst("Content-Type");
        Map<String, String> parts = ct != null && ct.startsWith("multipart/") ? DeviceSettings.parts(req) : null;
        String action = req.action();
        if (action.isEmpty() && parts != null && parts.containsKey("action")) {
            action = parts.get("action").trim();
        }
        String did = req.param("device_id", "");
        byte[] raw = null;
        boolean ok;
        synchronized (state) {
            Map<String, String> d = state.devices.find("Device_Id", did);
            switch (action) {
                case "scan": {
                    StringBuilder sb = new StringBuilder("<Files>");
                    for (Map<String, String> f : s.configs.select("Device_Id", did)) {
                        sb.append("<File>");
                        Xml.el(sb, "Filename", f.get("Filename"));
                        Xml.el(sb, "Create", f.get("Create"));
                        Xml.el(sb, "Modify", f.get("Modify"));
                        sb.append("</File>");
                    }
                    req.reply(sb.append("</Files>").toString());
                    return;
                }
                case "delete": {
                    List<Map<String, String>> gone = new ArrayList<>();
                    for (String name : req.param("filename", "").split(";")) {
                        if (!name.isEmpty()) {
                            gone.add(s.stored(did, name));
                        }
                    }
                    ok = !gone.isEmpty() && !gone.contains(null);
                    if (ok) {
                        s.configs.rows().removeAll(gone);
                    }
                    break;
                }
                case "download": {
                    Map<String, String> f = s.stored(did, req.param("filename", ""));
                    ok = f != null;
                    if (ok) {
                        raw = ConfigCenterStore.bytes(f.get("Content"));
                    }
                    break;
                }
                case "export":
                    ok = d != null;
                    if (ok) {
                        raw = ConfigCenterStore.bytes(s.currentConfig(state, d));
                    }
                    break;
                case "import_file":
                    if (req.param("mode", "").equals("1")) {
                        Map<String, String> f = s.stored(did, req.param("filename", ""));
                        ok = f != null;
                        if (ok) {
                            s.pendingImport.put(req.hash(), new String[] {f.get("Filename"), f.get("Content")});
                        }
                    } else {
                        String file = parts == null ? null : parts.get("file");
                        ok = file != null && !file.isEmpty();
                        if (ok) {
                            String name = parts.getOrDefault("file.filename", "config.ini");
                            s.pendingImport.put(req.hash(), new String[] {name, file});
                        }
                    }
                    break;
                case "import": {
                    String[] file = s.pendingImport.get(req.hash());
                    ok = d != null && file != null;
                    if (ok) {
                        s.current.put(did, file[1]);
                        s.store(did, file[0], file[1]);
                    }
                    break;
                }
                case "firmware_file": {
                    String file = parts == null ? null : parts.get("file");
                    ok = file != null && !file.isEmpty();
                    if (ok) {
                        s.pendingFirmware.put(req.hash(), ConfigCenterStore.bytes(file));
                    }
                    break;
                }
                case "firmware": {
                    byte[] rom = s.pendingFirmware.get(req.hash());
                    ok = d != null && rom != null;
                    if (ok) {
                        String first = new String(rom, StandardCharsets.ISO_8859_1).split("\r?\n", 2)[0].trim();
                        if (first.matches("[A-Za-z0-9._-]{1,32}")) {
                            for (Map<String, String> c : state.components.select("Device_Id", did)) {
                                if ("firmwareVersion".equals(c.get("Name"))) {
                                    c.put("Status", first);
                                }
                            }
                        }
                    }
                    break;
                }
                default:
                    req.unknown();
                    return;
            }
        }
        if (!ok) {
            req.fail();
        } else if (raw != null) {
            req.replyRaw(raw, "application/octet-stream");
        } else {
            req.ok();
        }
    }

    /** device?action=firmware_versions_get: Device_Id, Device_Group, Ip, Model_Name, MAC, Firmware_Ver per device. */
    static void firmwareVersions(CgiRequest req) throws IOException {
        ServerState state = req.state();
        StringBuilder sb = new StringBuilder("<Devices>");
        synchronized (state) {
            for (Map<String, String> d : state.devices.rows()) {
                sb.append("<Device>");
                Xml.el(sb, "Device_Id", d.get("Device_Id"));
                Xml.el(sb, "Device_Group", d.get("Device_Group"));
                Xml.el(sb, "Ip", d.get("Device_IpAddr"));
                Xml.el(sb, "Model_Name", d.get("Device_ModelName"));
                Xml.el(sb, "MAC", d.get("Device_MacAddr"));
                Xml.el(sb, "Firmware_Ver", ConfigCenterStore.firmwareVersion(state, d.get("Device_Id")));
                sb.append("</Device>");
            }
        }
        req.reply(sb.append("</Devices>").toString());
    }
}
