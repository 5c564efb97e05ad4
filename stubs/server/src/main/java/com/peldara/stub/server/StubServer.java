// Stand-in for the management server: listens on 127.0.0.1:<port> and routes every request.
package com.peldara.stub.server;

import com.peldara.stub.server.cgi.CgiHandler;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Start: java -jar stub-server.jar <port> (the clients are then started with 127.0.0.1 and that
 * port). -Dstub.base=<dir> names the project folder the /tool/*.jar downloads are taken from (the
 * working directory by default).
 *
 * Routes: /goform/<type> to the CgiHandler of that type (every type but account?action=login needs
 * the Cookie Hash=<hash> of a valid session; a wrong one gets "fail", on the trigger stream a 403),
 * /languages/, /dev_images/ and /tool/ to StaticFiles (no cookie: the clients fetch those with
 * plain URL streams).
 * The open sessions are kept in <java.io.tmpdir>/stub-server-<port>.sessions, so logged-in clients
 * reconnect when the server is restarted on the same port.
 */
public class StubServer implements HttpHandler {
    private final ServerState state;
    private final StaticFiles files;
    private final Map<String, CgiHandler> handlers = new ConcurrentHashMap<>();

    public StubServer(ServerState state, StaticFiles files) {
        this.state = state;
        this.files = files;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -jar stub-server.jar <port>");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        System.setProperty("java.awt.headless", "true");
        ServerState state = new ServerState();
        state.keepSessionsIn(java.nio.file.Paths.get(System.getProperty("java.io.tmpdir"), "stub-server-" + port + ".sessions"));
        StaticFiles files = new StaticFiles(System.getProperty("stub.base", System.getProperty("user.dir")));
        start(state, files, port);
        System.out.println("stand-in management server listening on 127.0.0.1:" + port);
    }

    /** Serves state and files on 127.0.0.1:port (0: a free port); the running server. */
    public static HttpServer start(ServerState state, StaticFiles files, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        server.createContext("/", new StubServer(state, files));
        // trigger streams hold their thread for as long as the client stays connected
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            // The image loader asks for /%2Fdev_images%2F<file>: the decoded path starts with "//".
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "/");
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            if (path.startsWith("/goform/")) {
                goform(ex, path.substring("/goform/".length()).replaceAll("/+$", ""), body);
            } else {
                files.serve(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
                // headers already sent
            }
        } finally {
            ex.close();
        }
    }

    private void goform(HttpExchange ex, String type, byte[] body) throws IOException {
        CgiRequest req = new CgiRequest(ex, state, type, body);
        boolean login = type.equals("account") && req.action().equals("login");
        if (!login) {
            String user = state.sessionUser(req.hash());
            if (user == null) {
                if (type.equals("trigger")) {
                    ex.sendResponseHeaders(403, -1);
                } else {
                    req.fail();
                }
                return;
            }
            req.setUser(user);
        }
        CgiHandler h = handler(type);
        if (h == null) {
            System.out.println("stand-in server: no handler for /goform/" + type);
            req.fail();
            return;
        }
        h.handle(req);
    }

    /** The handler of a CGI type by its class name (see CgiHandler), made once. */
    private CgiHandler handler(String type) {
        if (!type.matches("[a-z0-9_]+")) {
            return null;
        }
        return handlers.computeIfAbsent(type, t -> {
            StringBuilder cls = new StringBuilder(CgiHandler.class.getPackageName()).append('.');
            for (String part : t.split("_")) {
                if (!part.isEmpty()) {
                    cls.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
                }
            }
            cls.append("Handler");
            try {
                return (CgiHandler) Class.forName(cls.toString()).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                return null;
            }
        });
    }
}
