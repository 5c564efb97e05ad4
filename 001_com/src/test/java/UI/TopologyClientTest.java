package UI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewGETConnection;

import RaldeVel.UIBasicParameters;

import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.data.MXviewLinkData;

import java.awt.Point;
import java.net.ServerSocket;
import java.util.StringTokenizer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The client core against the stand-in server: the start-up topology read into GroupHashTable,
 * DeviceHashTable and LinkHashTable, a position save coming back through the trigger stream, and
 * the failure answers the callers check.
 */
class TopologyClientTest {
    private static MxViewUI ui;

    @BeforeAll
    static void startClient() throws Exception {
        ui = ClientTestSupport.start();
    }

    /** A second session's hash, read from the login reply as the launcher does. */
    private static String login(String uid, String pwd) {
        MXviewCGIVars vars = new MXviewCGIVars("account", "login", 5000);
        vars.addCGIvars("uid", uid);
        vars.addCGIvars("pwd", pwd);
        String reply = new MXviewGETConnection().getContentResponse(vars);
        StringTokenizer st = new StringTokenizer(reply.substring(7), ";");
        while (st.hasMoreTokens()) {
            String t = st.nextToken();
            if (t.startsWith("Hash")) {
                return t.substring(5);
            }
        }
        throw new AssertionError("no hash in " + reply);
    }

    @Test
    void startUpReadsTheTopologyIntoTheTables() {
        HttpClient client = HttpClient.getInstance();
        assertSame(client, ui.httpClt);

        MXviewGroupData root = client.GroupTable.get("0");
        MXviewGroupData plantA = client.GroupTable.get("1");
        assertEquals("Root", root.Group_Name);
        assertEquals("Plant A", plantA.Group_Name);
        assertEquals("0", plantA.parentID);
        assertEquals(2, plantA.Group_Severity);
        // a sub-group is a node on its parent's map
        assertSame(root.getTopologyView().getDocument(), plantA.getGroupNode().getDocument());

        MXviewDeviceData router = client.DevicesTable.get("1");
        assertEquals("10.0.1.1", router.getIpAddr());
        assertEquals("0", router.Device_Group);
        assertSame(root.getTopologyView().getDocument(), router.getDeviceNode().getDocument());

        // link 1 (devices 1 - 2 on the root map) is drawn from a port of device 1
        MXviewLinkData link = client.LinkTable.get("1");
        assertEquals("1", link.linkFromDev);
        assertEquals("2", link.linkToDev);
        assertSame(router.getDeviceNode(), link.getLinkNode().getFromPort().getParent());
        assertSame(root.getTopologyView().getDocument(), link.getLinkNode().getDocument());
    }

    @Test
    void positionSavedByAnotherClientMovesTheDeviceHere() throws Exception {
        MXviewDeviceData device = ui.httpClt.DevicesTable.get("2");
        Point offset = device.getDeviceNode().getPositionOffset();
        final int x = 317, y = 233;

        // a second client (own session) saves the position through its HttpClient; the client
        // started above only learns it from its trigger stream
        String ownHash = UIBasicParameters.HashCode;
        String otherHash = login("viewer", "viewer");
        UIBasicParameters.HashCode = otherHash;
        try {
            ui.httpClt.UpdateDeviceIconCoord("2," + x + "," + y + ";");
        } finally {
            UIBasicParameters.HashCode = ownHash;
        }
        ClientTestSupport.waitFor(() -> {
            Point p = device.getDeviceNode().getLocation();
            return p.x + offset.x == x && p.y + offset.y == y;
        });
        assertEquals(x - offset.x, device.x);
        synchronized (ClientTestSupport.State) {
            assertEquals(String.valueOf(x), ClientTestSupport.State.devices.find("Device_Id", "2").get("Device_Coord_X"));
        }
    }

    @Test
    void wrongHashAndUnreachableServerGiveTheFailureAnswers() throws Exception {
        MXviewCGIVars validate = new MXviewCGIVars("account", "validate", 3000);
        MXviewLinkData link = ui.httpClt.LinkTable.get("1");
        String speed = link.linkSpeed;
        String linkUrl = "http://127.0.0.1:" + ClientTestSupport.Port + "/goform/link?action=get&group=0";
        String ownHash = UIBasicParameters.HashCode;
        String ownPort = UIBasicParameters.PortNumber;
        try {
            // expired session: an answer without "ok" (TriggerUpdateThread then ends the client)
            UIBasicParameters.HashCode = "0123456789abcdef";
            String reply = new MXviewGETConnection().getContentResponse(validate);
            assertNotNull(reply);
            assertFalse(reply.contains("ok"));
            assertFalse(new MXviewGETConnection().getSuccessResponse(validate));
            // a link read refused for the session changes nothing
            link.linkSpeed = "not read";
            ui.httpClt.StartConnection(linkUrl, HttpClient.CONNECTION_TYPE_LINK, true);
            assertEquals("not read", link.linkSpeed);

            // no server: null (the launcher's "Failed to login", TriggerUpdateThread retries)
            UIBasicParameters.HashCode = ownHash;
            try (ServerSocket s = new ServerSocket(0)) {
                UIBasicParameters.PortNumber = String.valueOf(s.getLocalPort());
            }
            assertNull(new MXviewGETConnection().getContentResponse(validate));
            assertFalse(new MXviewGETConnection().getSuccessResponse(validate));
        } finally {
            link.linkSpeed = speed;
            UIBasicParameters.HashCode = ownHash;
            UIBasicParameters.PortNumber = ownPort;
        }
    }
}
