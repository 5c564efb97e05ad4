// Stand-in for the management server: the static files the clients download (string tables, device images, tool jars).
package com.peldara.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

/**
 * /languages/<file>   files of resources/languages (404 for others: the security view's
 *                     ResourceBundle probes several names and takes a 404 as "not there").
 * /dev_images/<file>  an icon uploaded with device icon_change, else a blank placeholder PNG for any name.
 * /tool/MibBrowser.jar, /tool/NorleLia.jar, /tool/FileCompare.jar, /tool/OIDImportManager.jar  the jars
 *                     the build makes, read from <base>/003_browser/target/MibBrowser.jar,
 *                     <base>/004_norlelia/target/NorleLia.jar, <base>/stubs/filecompare/target/FileCompare.jar
 *                     and <base>/stubs/oidimportmanager/target/OIDImportManager.jar.
 * /wifi/ap_client_map.html, /security_view_profile/index.html  plain pages of resources/www, which the
 *                     client opens in a browser window (the query string is not read).
 * No cookie is needed for any of them.
 *
 * String table file (English.txt, the main client's UI texts, named by the preference "lang"):
 *   UTF-8 text, one entry per line:   <row>,<col>=<text>
 *   <row> and <col> are decimal indices of StringTable[row][col]; <text> is everything after the
 *   first '=' up to the end of the line, taken as it is (no trimming; it may hold '=', ',' and
 *   String.format patterns such as %s; the two characters backslash-n stand for a line break).
 *   Blank lines and lines starting with '#' are comments. Rows used run 0..97, columns 0..80; a loader sizes the table from the largest
 *   indices it reads and leaves entries the file does not name empty ("").
 */
public class StaticFiles {
    private final Path base;
    private byte[] placeholderPng;

    public StaticFiles(String baseDir) {
        this.base = Paths.get(baseDir);
    }

    public void serve(HttpExchange ex, String path) throws IOException {
        if (path.contains("..")) {
            send(ex, 404, null, null);
        } else if (path.startsWith("/languages/")) {
            String name = path.substring("/languages/".length());
            InputStream in = name.isEmpty() ? null : StaticFiles.class.getResourceAsStream("/languages/" + name);
            if (in == null) {
                send(ex, 404, null, null);
            } else {
                try (in) {
                    send(ex, 200, in.readAllBytes(), name.endsWith(".txt") ? "text/plain; charset=UTF-8" : "application/octet-stream");
                }
            }
        } else if (path.startsWith("/dev_images/")) {
            // an icon a client uploaded (device icon_change), else the placeholder
            byte[] uploaded = com.peldara.stub.server.cgi.DeviceSettings.uploadedImage(path);
            send(ex, 200, uploaded != null ? uploaded : placeholderPng(), "image/png");
        } else if (path.equals("/tool/MibBrowser.jar")) {
            sendFile(ex, base.resolve("003_browser/target/MibBrowser.jar"));
        } else if (path.equals("/tool/NorleLia.jar")) {
            sendFile(ex, base.resolve("004_norlelia/target/NorleLia.jar"));
        } else if (path.equals("/tool/FileCompare.jar")) {
            sendFile(ex, base.resolve("stubs/filecompare/target/FileCompare.jar"));
        } else if (path.equals("/tool/OIDImportManager.jar")) {
            sendFile(ex, base.resolve("stubs/oidimportmanager/target/OIDImportManager.jar"));
        } else if (path.equals("/wifi/ap_client_map.html") || path.equals("/security_view_profile/index.html")) {
            try (InputStream in = StaticFiles.class.getResourceAsStream("/www" + path)) {
                send(ex, 200, in.readAllBytes(), "text/html; charset=UTF-8");
            }
        } else {
            send(ex, 404, null, null);
        }
    }

    private void sendFile(HttpExchange ex, Path file) throws IOException {
        if (Files.isRegularFile(file)) {
            send(ex, 200, Files.readAllBytes(file), "application/java-archive");
        } else {
            System.out.println("stand-in server: " + file + " not built yet");
            send(ex, 404, null, null);
        }
    }

    private synchronized byte[] placeholderPng() throws IOException {
        if (placeholderPng == null) {
            BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.LIGHT_GRAY);
            g.fillRect(0, 0, 32, 32);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            placeholderPng = out.toByteArray();
        }
        return placeholderPng;
    }

    private static void send(HttpExchange ex, int status, byte[] data, String contentType) throws IOException {
        if (contentType != null) {
            ex.getResponseHeaders().set("Content-Type", contentType);
        }
        if (data == null || data.length == 0 || ex.getRequestMethod().equals("HEAD")) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
