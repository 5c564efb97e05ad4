// Stand-in for the OID import manager (OIDImportManager.jar) that the main client downloads and starts.
package com.peldara.stub.oidimportmanager;

import java.awt.GridLayout;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Started as java -jar OIDImportManager.jar <protocol> <server> <port> <hash> <language file>
 * (MibActionHandler.showOidImportManager; the protocol as "http://"). What the program does is not
 * shown by the code here, so the stand-in does only this: it checks the session it was handed with
 * the server as the client's reconnect does (GET <protocol><server>:<port>/goform/account?action=validate
 * with the cookie Hash=<hash>; an answer holding "ok" accepts it), then opens a window "OID Import
 * Manager" that says it is a stand-in and names the server and that the session was accepted. A
 * refused session, or no answer, gives a message and ends the program; so does closing the window.
 * The language file is not read.
 */
public final class OidImportManager {
    private static final String TITLE = "OID Import Manager";

    private OidImportManager() {
    }

    public static void main(String[] args) {
        if (args.length != 5) {
            System.err.println("usage: java -jar OIDImportManager.jar <protocol> <server> <port> <hash> <language file>");
            System.exit(2);
        }
        String server = args[0] + args[1] + ":" + args[2];
        String answer = validate(server, args[3]);
        if (answer == null || !answer.contains("ok")) {
            String message = answer == null ? "No answer from " + server + "." : "The server " + server + " refused the session.";
            System.err.println(TITLE + ": " + message);
            JOptionPane.showMessageDialog(null, message, TITLE, JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
        System.out.println(TITLE + " (stand-in): session accepted by " + server);
        SwingUtilities.invokeLater(() -> show(server));
    }

    /** The server's answer to account?action=validate for the session, or null without one. */
    private static String validate(String server, String hash) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(server + "/goform/account?action=validate").openConnection();
            connection.setUseCaches(false);
            connection.setRequestProperty("Cookie", "Hash=" + hash);
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            System.err.println(TITLE + ": account?action=validate failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void show(String server) {
        JPanel panel = new JPanel(new GridLayout(0, 1, 0, 6));
        panel.setBorder(BorderFactory.createEmptyBorder(16, 20, 16, 20));
        panel.add(new JLabel("This is a stand-in for the OID import manager; the program itself is not part of this project."));
        panel.add(new JLabel("Server: " + server));
        panel.add(new JLabel("Session: accepted"));
        JFrame frame = new JFrame(TITLE);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(panel);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
}
