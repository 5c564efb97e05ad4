// Stand-in for the management server: /goform/preference (preferences, language list, display settings).
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.Table;
import com.peldara.stub.server.Xml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

/**
 * get: <Preference> then every key of preferences.properties as an element, in file order: the
 *     field names of the client's PreferenceData (lang = the string table file under /languages/,
 *     colours as ARGB ints, poeStatus 1 shown / 0 hidden)</Preference>.
 * language_get: <Filename>English.txt</Filename><Display>English</Display> per file of languages.txt.
 * alias_set&alias1=&alias2=, background_color_set&color=, topology_display_set&mode=&show_poe_status=:
 *     store alias1/alias2, cBackgroundColor, TopologyDisplayMode/poeStatus; "ok".
 * language_set&lang= (a file of the list), bottom_label_set&style=, poe_link_color_set&color=,
 *     link_color_set&up=&down=, redundancy_color_set&stp=&turbo_ring=&turbo_ring2=&turbo_chain=&hsr=
 *     &prp_lan_a=&prp_lan_b=, background_discovery_set&enable=0|1, disk_space_set&threshold=<MB>:
 *     store lang, BottomLabelStyle, cPOELinkColor, cLinkUp/cLinkDown, the redundancy colours,
 *     BackgroundDiscoveryEnabled, DiskSpace; "ok".
 * opc_get, opc_set, custom_opc_get, custom_opc_device_map_get, custom_opc_set: see OpcSettings.
 * custom events, e-mail, SMS, COM ports, trap forwarding, mobile users: see EventSettings.
 */
public class PreferenceHandler implements CgiHandler {
    private final Table languages;

    public PreferenceHandler() {
        try {
            languages = Table.load("languages.txt");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void handle(CgiRequest req) throws IOException {
        ServerState state = req.state();
        switch (req.action()) {
            case "get": {
                StringBuilder sb = new StringBuilder("<Preference>");
                synchronized (state) {
                    for (Map.Entry<String, String> e : state.preferences.entrySet()) {
                        Xml.el(sb, e.getKey(), e.getValue());
                    }
                }
                req.reply(sb.append("</Preference>").toString());
                break;
            }
            case "language_get": {
                StringBuilder sb = new StringBuilder();
                for (Map<String, String> l : languages.rows()) {
                    Xml.record(sb, null, l);
                }
                req.reply(sb.toString());
                break;
            }
            case "alias_set":
                set(req, "alias1", "alias1", "alias2", "alias2");
                break;
            case "background_color_set":
                set(req, "cBackgroundColor", "color");
                break;
            case "topology_display_set":
                set(req, "TopologyDisplayMode", "mode", "poeStatus", "show_poe_status");
                break;
            case "language_set":
                // a file of the language list only
                if (languages.find("Filename", req.param("lang", "")) == null) {
                    req.fail();
                    break;
                }
                synchronized (state) {
                    state.preferences.put("lang", req.param("lang"));
                }
                req.ok();
                break;
            case "bottom_label_set":
                set(req, "BottomLabelStyle", "style");
                break;
            case "poe_link_color_set":
                set(req, "cPOELinkColor", "color");
                break;
            case "link_color_set":
                set(req, "cLinkUp", "up", "cLinkDown", "down");
                break;
            case "redundancy_color_set":
                set(req, "cSpanningTree", "stp", "cTurboRing", "turbo_ring", "cTurboRing2", "turbo_ring2",
                        "cTurboChain", "turbo_chain", "cHSR", "hsr", "cPRPLanA", "prp_lan_a", "cPRPLanB", "prp_lan_b");
                break;
            case "background_discovery_set":
                set(req, "BackgroundDiscoveryEnabled", "enable");
                break;
            case "disk_space_set":
                set(req, "DiskSpace", "threshold");
                break;
            default:
                // the OPC server switch and the custom OPC tags
                if (!OpcSettings.handle(req) && !EventSettings.handle(req)) {
                    req.unknown();
                }
        }
    }

    /** Pairs of (preference key, request parameter); every parameter must be an integer. */
    private static void set(CgiRequest req, String... keyParam) throws IOException {
        for (int i = 0; i < keyParam.length; i += 2) {
            try {
                Integer.parseInt(req.param(keyParam[i + 1], "").trim());
            } catch (NumberFormatException e) {
                req.fail();
                return;
            }
        }
        synchronized (req.state()) {
            for (int i = 0; i < keyParam.length; i += 2) {
                req.state().preferences.put(keyParam[i], req.param(keyParam[i + 1]).trim());
            }
        }
        req.ok();
    }
}
