// Stand-in for the management server: the progress stream the map visualisation dialogs read.
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 200, the 7 bytes "<html>\n" in a chunk of their own, then 4-byte big-endian ints (progress values
 * and markers) and raw bytes, each flushed at once so the client's progress bar follows.
 */
final class ProgressStream {
    /** pause between two progress values, so a client sees the bar move */
    private static final int STEP_MILLIS = 30;

    private final DataOutputStream out;

    ProgressStream(CgiRequest req) throws IOException {
        HttpExchange ex = req.exchange();
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, 0);
        out = new DataOutputStream(new BufferedOutputStream(ex.getResponseBody()));
        out.write("<html>\n".getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    /** Progress values 0, 100/steps, ... below 100, one per step. */
    void progress(int steps) throws IOException {
        for (int i = 0; i < Math.max(steps, 1); i++) {
            writeInt(i * 100 / Math.max(steps, 1));
            try {
                Thread.sleep(STEP_MILLIS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    void writeInt(int v) throws IOException {
        out.writeInt(v);
        out.flush();
    }

    void write(byte[] data) throws IOException {
        out.write(data);
        out.flush();
    }

    void close() throws IOException {
        out.close();
    }
}
