package UI;

import static org.junit.jupiter.api.Assertions.fail;

import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.StaticFiles;
import com.peldara.stub.server.StubServer;
import com.sun.net.httpserver.HttpServer;

import java.awt.Frame;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in server on a free port of 127.0.0.1 and the client through its launcher
 * (log in as admin, main window, trigger stream) once per test JVM: the client is a set of
 * singletons. Needs a display (xvfb-run).
 */
final class ClientTestSupport {
    static ServerState State;
    static int Port;

    private ClientTestSupport() {
    }

    static synchronized MxViewUI start() throws Exception {
        if (State == null) {
            State = new ServerState();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 50);
            // the project folder (tests run in 001_com): the tool jars are served from its build
            server.createContext("/", new StubServer(State, new StaticFiles("..")));
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            Port = server.getAddress().getPort();
            com.peldara.net.MXview.launcher.main(
                    new String[] {"127.0.0.1", String.valueOf(Port), "http", "admin", "admin", "Monitor"});
        }
        // the launcher shows its frame once init() and start() are done; then the trigger stream opens
        waitFor(() -> frame() != null && State.triggerClientCount() > 0);
        return MxViewUI.getInstance();
    }

    static Frame frame() {
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && "MXview".equals(f.getTitle())) {
                return f;
            }
        }
        return null;
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        fail("condition not met in time");
    }
}
