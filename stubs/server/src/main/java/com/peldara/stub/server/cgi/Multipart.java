// Stand-in for the management server: reads the parts of a multipart/form-data upload.
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parts of a multipart/form-data body by their form name (the bytes between the part's blank
 * line and the CRLF before the next delimiter). The boundary comes from the Content-Type header.
 */
final class Multipart {
    private Multipart() {
    }

    static Map<String, byte[]> parts(CgiRequest req) {
        Map<String, byte[]> out = new LinkedHashMap<>();
        String ct = req.exchange().getRequestHeaders().getFirst("Content-Type");
        int b = ct == null ? -1 : ct.indexOf("boundary=");
        if (b < 0) {
            return out;
        }
        byte[] delim = ("--" + ct.substring(b + "boundary=".length()).trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = req.body();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int n = head.indexOf("name=\"");
                if (n >= 0) {
                    String name = head.substring(n + 6, head.indexOf('"', n + 6));
                    int end = next - 2 >= headEnd + 4 ? next - 2 : next;
                    out.put(name, Arrays.copyOfRange(body, headEnd + 4, end));
                }
            }
            pos = next;
        }
        return out;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
