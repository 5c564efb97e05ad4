// Stand-in for the management server: one /goform/<type> request as the handlers see it.
package com.peldara.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GET /goform/<type>?action=<action>&name=value... or POST /goform/<type> with the same text as its
 * body; the query and a form body are merged (a multipart body is left to the handler, see
 * body()). Values are form-decoded; the clients send many of them raw, so a value that does not
 * decode is taken as it is.
 */
public class CgiRequest {
    private final HttpExchange exchange;
    private final ServerState state;
    private final String type;
    private final byte[] body;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private String user;

    public CgiRequest(HttpExchange exchange, ServerState state, String type, byte[] body) {
        this.exchange = exchange;
        this.state = state;
        this.type = type;
        this.body = body;
        parseForm(exchange.getRequestURI().getRawQuery());
        String ct = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && (ct == null || !ct.startsWith("multipart/"))) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parseForm(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.computeIfAbsent(decode(k), x -> new ArrayList<>()).add(decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    public HttpExchange exchange() {
        return exchange;
    }

    public ServerState state() {
        return state;
    }

    public String type() {
        return type;
    }

    public String action() {
        return param("action", "");
    }

    /** The raw request body (for multipart uploads). */
    public byte[] body() {
        return body;
    }

    /** First value of a parameter, or null. */
    public String param(String name) {
        List<String> v = params.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    public String param(String name, String def) {
        String v = param(name);
        return v == null ? def : v;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** First value of the first of the names the request has (for parameters clients name in two ways). */
    public String anyParam(String... names) {
        for (String n : names) {
            if (param(n) != null) {
                return param(n);
            }
        }
        return null;
    }

    /** Every value of a repeated parameter. */
    public List<String> params(String name) {
        return params.getOrDefault(name, new ArrayList<>());
    }

    /**
     * A list parameter (the first of the names present) of entries separated by ';' whose values
     * are separated by ',' (as in
     * coord=1,100,80;2,200,80;), empty entries dropped.
     */
    public List<String[]> listParam(String... names) {
        List<String[]> out = new ArrayList<>();
        String text = anyParam(names);
        for (String entry : (text == null ? "" : text).split(";")) {
            if (!entry.isBlank()) {
                String[] v = entry.split(",");
                for (int i = 0; i < v.length; i++) {
                    v[i] = v[i].trim();
                }
                out.add(v);
            }
        }
        return out;
    }

    /** The Hash cookie the client sent, or null. */
    public String hash() {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie == null) {
            return null;
        }
        for (String c : cookie.split(";")) {
            c = c.trim();
            if (c.startsWith("Hash=")) {
                return c.substring(5);
            }
        }
        return null;
    }

    /** User of the session (set by the router once the hash is checked). */
    public String user() {
        return user;
    }

    void setUser(String user) {
        this.user = user;
    }

    /** Sends "<html>\n" + payload + "</html>" with status 200. */
    public void reply(String payload) throws IOException {
        replyRaw(("<html>\n" + payload + "</html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
    }

    public void ok() throws IOException {
        reply("ok");
    }

    public void fail() throws IOException {
        reply("fail");
    }

    /** Sends the bytes as they are (file downloads). */
    public void replyRaw(byte[] data, String contentType) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /** For actions no handler knows yet: logged, answered "fail" so the callers take the failure path. */
    public void unknown() throws IOException {
        System.out.println("stand-in server: no action '" + action() + "' for /goform/" + type);
        fail();
    }
}
