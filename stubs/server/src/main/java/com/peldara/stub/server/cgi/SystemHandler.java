// Stand-in for the management server: /goform/system (system settings: the playback recording switch).
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.PlaybackRecorder;
import com.peldara.stub.server.Xml;

import java.io.IOException;

/**
 * playback_status: <Status>1</Status> while changes are recorded for playback, 0 while not.
 * playback_start / playback_stop: switch the recording on / off, "ok".
 * The settings of the preference jobs: see SystemSettings; the trap receiver of all devices: see TrapServers.
 */
public class SystemHandler implements CgiHandler {

    @Override
    public void handle(CgiRequest req) throws IOException {
        PlaybackRecorder recorder = PlaybackRecorder.of(req.state());
        switch (req.action()) {
            case "playback_status":
                req.reply(Xml.el(new StringBuilder(), "Status", recorder.isRecording() ? 1 : 0).toString());
                break;
            case "playback_start":
                recorder.setRecording(true);
                req.ok();
                break;
            case "playback_stop":
                recorder.setRecording(false);
                req.ok();
                break;
            default:
                // password policy, login messages, availability, device ports, syslog server
                if (!SystemSettings.handle(req) && !TrapServers.handle(req)) {
                    req.unknown();
                }
        }
    }
}
