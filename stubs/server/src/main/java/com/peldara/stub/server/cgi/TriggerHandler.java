// Stand-in for the management server: /goform/trigger, the push stream every client keeps open.
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;
import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 200, then the 7 bytes "<html>\n" in one chunk, then frames: a 4-byte big-endian length and that
 * many bytes of UTF-8 message (what ServerState.broadcast was given); a zero length is a
 * keep-alive, sent after 20 s without a message (the client gives up after 60 s). The stream ends
 * when the client goes away or its session is logged out.
 */
public class TriggerHandler implements CgiHandler {
    private static final int KEEP_ALIVE_SECONDS = 20;

    @Override
    public void handle(CgiRequest req) throws IOException {
        ServerState state = req.state();
        HttpExchange ex = req.exchange();
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, 0);
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(ex.getResponseBody()));
        BlockingQueue<String> queue = state.addTriggerClient();
        try {
            out.write("<html>\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            while (state.sessionUser(req.hash()) != null) {
                String msg = queue.poll(KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);
                if (msg == null) {
                    out.writeInt(0);
                } else {
                    byte[] data = msg.getBytes(StandardCharsets.UTF_8);
                    out.writeInt(data.length);
                    out.write(data);
                }
                out.flush();
            }
        } catch (IOException | InterruptedException e) {
            // client gone
        } finally {
            state.removeTriggerClient(queue);
        }
    }
}
