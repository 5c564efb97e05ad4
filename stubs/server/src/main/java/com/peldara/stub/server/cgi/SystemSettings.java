// Stand-in for the management server: the system settings of the preference jobs (password policy, lock-out, login messages, availability, device ports, built-in syslog server).
package com.peldara.stub.server.cgi;

import com.peldara.stub.server.CgiRequest;
import com.peldara.stub.server.ServerState;
import com.peldara.stub.server.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The settings of system.properties, kept per ServerState (callers synchronize on the state).
 * Actions of /goform/system (GET or POST; a value out of range answers "fail" and changes nothing):
 *
 * security_get                  MinimumPasswordLength, EnablePasswordStrengthCheck, Digits, Mixed, SpecialChar,
 *                               EnableLockout, RetryFailure, LockoutTime, LoginMessage, FailedMessage,
 *                               suppressLoginFail, suppressDefaultPassword (the client's SecuritySettings names).
 * security_set&MinimumPasswordLength=4..16&EnablePasswordStrengthCheck=&Digits=&Mixed=&SpecialChar=&EnableLockout=
 *                               (0|1)&RetryFailure=1..10&LockoutTime=1..60 (minutes).
 * login_message_set&login_message=&failed_message=   at most 240 characters each.
 * suppress_login_fail_set&enable=0|1, suppress_default_password_set&enable=0|1.
 * global_access_account_get     <UID>, <Password>: the default device account (device_settings.txt row 0).
 * global_access_account_set&uid=&password=
 * availability_timeframe_get    <Availability_Timeframe> (hours); _set&timeframe=0..
 * availability_threshold_get    <Availability> (hundredths of a percent), <Severity> 0..2, <Enabled> 0|1;
 *                               _set&availability=0..10000&severity=&enabled=
 * device_port_get               <webConsoleProtocol> 0 http|1 https, <telnet>, <ssh>, <http>, <https>;
 *                               _set&web_console_protocol=&telnet=&ssh=&http=&https= (ports 1..65535).
 * syslog_server_get             <Enable>, <Port>; syslog_server_set&enable=0|1&port=1..65535 (the server is
 *                               stopped meanwhile); syslog_server_start: while enabled, listens for syslog
 *                               messages on that UDP port of 127.0.0.1 ("&lt;PRI&gt;text"; facility PRI/8, severity PRI%8)
 *                               and adds them to the received messages (/goform/syslog get); "fail" when the
 *                               port cannot be opened. syslog_server_stop.
 *
 * Accounts (UserAccounts) check passwords against the policy (passwordAllowed); a login is refused
 * while lock-out is on and the user has failed RetryFailure times within LockoutTime (lockedOut).
 */
final class SystemSettings {
    private static final Map<ServerState, SystemSettings> BY_STATE = Collections.synchronizedMap(new WeakHashMap<>());

    final Map<String, String> settings = new HashMap<>();
    /** Failed logins per user: count and time of the last one. */
    private final Map<String, long[]> failures = new HashMap<>();
    private DatagramSocket syslogSocket;

    private SystemSettings() throws IOException {
        try (InputStream in = SystemSettings.class.getResourceAsStream("/data/system.properties")) {
            if (in == null) {
                throw new IOException("missing data file system.properties");
            }
            Properties p = new Properties();
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String k : p.stringPropertyNames()) {
                settings.put(k, p.getProperty(k));
            }
        }
    }

    static SystemSettings of(ServerState state) throws IOException {
        synchronized (BY_STATE) {
            return BY_STATE.computeIfAbsent(state, k -> {
                try {
                    return new SystemSettings();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        }
    }

    private int number(String key) {
        return Integer.parseInt(settings.get(key));
    }

    /** Whether a new password meets the policy. */
    boolean passwordAllowed(String pwd) {
        if (pwd.length() < number("MinimumPasswordLength")) {
            return false;
        }
        if (number("EnablePasswordStrengthCheck") == 0) {
            return true;
        }
        return (number("Digits") == 0 || pwd.matches(".*[0-9].*"))
                && (number("Mixed") == 0 || (pwd.matches(".*[a-z].*") && pwd.matches(".*[A-Z].*")))
                && (number("SpecialChar") == 0 || pwd.matches(".*[^A-Za-z0-9].*"));
    }

    boolean lockedOut(String uid) {
        long[] f = failures.get(uid);
        if (number("EnableLockout") == 0 || f == null || f[0] < number("RetryFailure")) {
            return false;
        }
        if (System.currentTimeMillis() - f[1] >= number("LockoutTime") * 60000L) {
            failures.remove(uid);
            return false;
        }
        return true;
    }

    void loginFailed(String uid) {
        long[] f = failures.computeIfAbsent(uid, k -> new long[2]);
        f[0]++;
        f[1] = System.currentTimeMillis();
    }

    void loginSucceeded(String uid) {
        failures.remove(uid);
    }

    /** Handles the actions above; false for an action it does not know. */
    static boolean handle(CgiRequest req) throws IOException {
        ServerState state = req.state();
        SystemSettings s = of(state);
        StringBuilder sb = new StringBuilder();
        boolean ok;
        synchronized (state) {
            switch (req.action()) {
                case "security_get":
                    for (String k : new String[] {"MinimumPasswordLength", "EnablePasswordStrengthCheck", "Digits", "Mixed",
                            "SpecialChar", "EnableLockout", "RetryFailure", "LockoutTime", "LoginMessage", "FailedMessage",
                            "suppressLoginFail", "suppressDefaultPassword"}) {
                        Xml.el(sb, k, s.settings.get(k));
                    }
                    req.reply(sb.toString());
                    return true;
                case "security_set":
                    ok = s.store(req, new Object[][] {{"MinimumPasswordLength", "MinimumPasswordLength", 4, 16},
                            {"EnablePasswordStrengthCheck", "EnablePasswordStrengthCheck", 0, 1}, {"Digits", "Digits", 0, 1},
                            {"Mixed", "Mixed", 0, 1}, {"SpecialChar", "SpecialChar", 0, 1}, {"EnableLockout", "EnableLockout", 0, 1},
                            {"RetryFailure", "RetryFailure", 1, 10}, {"LockoutTime", "LockoutTime", 1, 60}});
                    break;
                case "login_message_set": {
                    String login = req.param("login_message", "");
                    String failed = req.param("failed_message", "");
                    ok = login.length() <= 240 && failed.length() <= 240;
                    if (ok) {
                        s.settings.put("LoginMessage", login);
                        s.settings.put("FailedMessage", failed);
                    }
                    break;
                }
                case "suppress_login_fail_set":
                    ok = s.store(req, new Object[][] {{"suppressLoginFail", "enable", 0, 1}});
                    break;
                case "suppress_default_password_set":
                    ok = s.store(req, new Object[][] {{"suppressDefaultPassword", "enable", 0, 1}});
                    break;
                case "global_access_account_get": {
                    Map<String, String> account = DeviceSettings.of(state).row("0");
                    Xml.el(sb, "UID", account.get("AccessUsername"));
                    Xml.el(sb, "Password", account.get("AccessPassword"));
                    req.reply(sb.toString());
                    return true;
                }
                case "global_access_account_set": {
                    String uid = req.param("uid", "").trim();
                    ok = !uid.isEmpty();
                    if (ok) {
                        Map<String, String> account = DeviceSettings.of(state).row("0");
                        account.put("AccessUsername", uid);
                        account.put("AccessPassword", req.param("password", ""));
                    }
                    break;
                }
                case "availability_timeframe_get":
                    req.reply(Xml.el(sb, "Availability_Timeframe", s.settings.get("Availability_Timeframe")).toString());
                    return true;
                case "availability_timeframe_set":
                    ok = s.store(req, new Object[][] {{"Availability_Timeframe", "timeframe", 0, Integer.MAX_VALUE}});
                    break;
                case "availability_threshold_get":
                    Xml.el(sb, "Availability", s.settings.get("Availability"));
                    Xml.el(sb, "Severity", s.settings.get("AvailabilitySeverity"));
                    Xml.el(sb, "Enabled", s.settings.get("AvailabilityEnabled"));
                    req.reply(sb.toString());
                    return true;
                case "availability_threshold_set":
                    ok = s.store(req, new Object[][] {{"Availability", "availability", 0, 10000},
                            {"AvailabilitySeverity", "severity", 0, 2}, {"AvailabilityEnabled", "enabled", 0, 1}});
                    break;
                case "device_port_get":
                    for (String k : new String[] {"webConsoleProtocol", "telnet", "ssh", "http", "https"}) {
                        Xml.el(sb, k, s.settings.get(k));
                    }
                    req.reply(sb.toString());
                    return true;
                case "device_port_set":
                    ok = s.store(req, new Object[][] {{"webConsoleProtocol", "web_console_protocol", 0, 1},
                            {"telnet", "telnet", 1, 65535}, {"ssh", "ssh", 1, 65535}, {"http", "http", 1, 65535},
                            {"https", "https", 1, 65535}});
                    break;
                case "syslog_server_get":
                    Xml.el(sb, "Enable", s.settings.get("SyslogServerEnable"));
                    Xml.el(sb, "Port", s.settings.get("SyslogServerPort"));
                    req.reply(sb.toString());
                    return true;
                case "syslog_server_set":
                    s.stopSyslog();
                    ok = s.store(req, new Object[][] {{"SyslogServerEnable", "enable", 0, 1}, {"SyslogServerPort", "port", 1, 65535}});
                    break;
                case "syslog_server_start":
                    ok = s.startSyslog(state);
                    break;
                case "syslog_server_stop":
                    s.stopSyslog();
                    ok = true;
                    break;
                default:
                    return false;
            }
        }
        if (ok) {
            req.ok();
        } else {
            req.fail();
        }
        return true;
    }

    /**
     * Stores the integer parameters of a set action, each {key, parameter, min, max}, when every
     * one is a number in its range; otherwise nothing changes.
     */
    private boolean store(CgiRequest req, Object[][] spec) {
        Map<String, String> values = new HashMap<>();
        for (Object[] f : spec) {
            try {
                int v = Integer.parseInt(req.param((String) f[1], "").trim());
                if (v < (Integer) f[2] || v > (Integer) f[3]) {
                    return false;
                }
                values.put((String) f[0], Integer.toString(v));
            } catch (NumberFormatException e) {
                return false;
            }
        }
        settings.putAll(values);
        return true;
    }

    private boolean startSyslog(ServerState state) {
        if (number("SyslogServerEnable") == 0) {
            return true;
        }
        if (syslogSocket != null) {
            return true;
        }
        try {
            final DatagramSocket socket = new DatagramSocket(number("SyslogServerPort"), java.net.InetAddress.getLoopbackAddress());
            syslogSocket = socket;
            Thread t = new Thread(() -> receive(state, socket), "stand-in syslog server");
            t.setDaemon(true);
            t.start();
            return true;
        } catch (IOException e) {
            System.out.println("stand-in server: syslog port not opened: " + e);
            return false;
        }
    }

    private void stopSyslog() {
        if (syslogSocket != null) {
            syslogSocket.close();
            syslogSocket = null;
        }
    }

    private static final Pattern SYSLOG = Pattern.compile("<(\\d{1,3})>(.*)", Pattern.DOTALL);

    private static void receive(ServerState state, DatagramSocket socket) {
        byte[] buf = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(p);
            } catch (IOException e) {
                return;
            }
            String text = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).trim();
            Matcher m = SYSLOG.matcher(text);
            int pri = m.matches() ? Math.min(191, Integer.parseInt(m.group(1))) : 13;
            String message = (m.matches() ? m.group(2) : text).trim().replace('|', '/');
            synchronized (state) {
                Map<String, String> row = EventSettings.of(state).syslogs.add();
                row.put("TimeStamp", ServerState.now());
                row.put("IP", p.getAddress().getHostAddress());
                row.put("Severity", Integer.toString(pri % 8));
                row.put("Facility", Integer.toString(pri / 8));
                row.put("Message", message);
            }
        }
    }
}
