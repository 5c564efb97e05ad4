// Stand-in for the management server: /goform/license (licence figures, read only).
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.Xml;

import java.io.IOException;
import java.util.Map;

/**
 * get: <TalDevicesLimit>(license.properties)</TalDevicesLimit><DevicesUsed>(devices now held)</DevicesUsed>
 *     then <License><LicenseKey>..</LicenseKey><DevicesLimit>..</DevicesLimit><ActiveTime>..</ActiveTime>
 *     <LicenseMode>..</LicenseMode></License> per row of licenses.txt, reported as they are.
 * No action takes a licence key: anything else is answered "fail".
 */
public class LicenseHandler implements CgiHandler {

    @Override
    public void handle(CgiRequest req) throws IOException {
        ServerState state = req.state();
        if (!req.action().equals("get")) {
            req.unknown();
            return;
        }
        StringBuilder sb = new StringBuilder();
        synchronized (state) {
            Xml.el(sb, "TalDevicesLimit", state.licenseTotals.getOrDefault("TalDevicesLimit", "0"));
            Xml.el(sb, "DevicesUsed", state.devices.rows().size());
            for (Map<String, String> l : state.licenses.rows()) {
                Xml.record(sb, "License", l);
            }
        }
        req.reply(sb.toString());
    }
}
