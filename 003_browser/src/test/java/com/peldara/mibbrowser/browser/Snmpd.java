/*
 * Runs a private snmpd for the tests. start finds the executable on PATH or in the usual sbin
 * directories, writes a config with the test community and v3 user into a temporary directory, and
 * starts it on a free loopback port. It returns only once the agent has answered a v2c GET; close
 * stops the process. freePort is also used alone to get a port with no agent on it.
 */
package com.peldara.mibbrowser.browser;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Assumptions;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Debian's snmpd on 127.0.0.1 and a free unprivileged port, with a read-write community and an
 * SNMPv3 user of the tests' own. Tests that need it are skipped where snmpd is not installed.
 */
final class Snmpd implements AutoCloseable {

    /**
     * The same constants go into snmpd.conf and into the browser's settings, so tests and agent
     * always agree.
     */
    static final String COMMUNITY = "mbtest-rw";
    static final String USER = "mbuser";
    static final String AUTH_PASSWORD = "mbauthpass";
    static final String PRIV_KEY = "mbprivkey1";

    final int port;
    private final Process process;

    private Snmpd(int port, Process process) {
        this.port = port;
        this.process = process;
    }

    static Snmpd start() throws Exception {
        String exe = null;
        // The first directory with an executable snmpd wins; the sbin directories are added
        // because they are often missing from a normal user's PATH.
        for (String dir : (System.getenv("PATH") + File.pathSeparator + "/usr/sbin:/usr/local/sbin").split(File.pathSeparator)) {
            if (exe == null && new File(dir, "snmpd").canExecute()) exe = new File(dir, "snmpd").getPath();
        }
        Assumptions.assumeTrue(exe != null, "snmpd is not installed");
        Path dir = Files.createTempDirectory("snmpd");
        Path conf = dir.resolve("snmpd.conf");
        Files.writeString(conf, "rwcommunity " + COMMUNITY + " 127.0.0.1\n"
                + "createUser " + USER + " SHA \"" + AUTH_PASSWORD + "\" DES \"" + PRIV_KEY + "\"\n"
                + "rwuser " + USER + " priv\n");
        int port = freePort();
        // -f keeps snmpd in the foreground so this Process is the daemon itself, -Lo logs to
        // stdout, and -C with -c makes it read only the test config.
        ProcessBuilder pb = new ProcessBuilder(exe, "-f", "-Lo", "-C", "-c", conf.toString(), "udp:127.0.0.1:" + port);
        // A private persistent directory keeps the created user and other saved state out of the
        // system's snmpd files.
        pb.environment().put("SNMP_PERSISTENT_DIR", dir.resolve("persist").toString());
        pb.redirectErrorStream(true);
        pb.redirectOutput(dir.resolve("snmpd.log").toFile());
        Snmpd snmpd = new Snmpd(port, pb.start());
        snmpd.awaitReady();
        return snmpd;
    }

    /** A UDP port of the loopback address that nothing listens on. */
    static int freePort() throws Exception {
        // Port 0 lets the system choose a free port; the socket closes on return, so the port is
        // free again for the caller.
        try (DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    String agent() {
        return "127.0.0.1:" + port;
    }

    private void awaitReady() throws Exception {
        try (Snmp snmp = new Snmp(new DefaultUdpTransportMapping())) {
            snmp.listen();
            CommunityTarget<Address> target = new CommunityTarget<Address>(new UdpAddress("127.0.0.1/" + port), new OctetString(COMMUNITY));
            target.setVersion(SnmpConstants.version2c);
            target.setTimeout(500);
            // Up to 40 tries with a 500 ms timeout, about 20 seconds in all, stopping early if the
            // process has died.
            for (int i = 0; i < 40; i++) {
                PDU pdu = new PDU();
                pdu.add(new VariableBinding(new OID("1.3.6.1.2.1.1.1.0")));
                // A null response means the GET timed out.
                if (snmp.send(pdu, target).getResponse() != null) return;
                if (!process.isAlive()) break;
            }
        }
        // The process is stopped before failing so no daemon is left running.
        close();
        throw new IllegalStateException("snmpd did not answer on port " + port);
    }

    @Override
    public void close() throws Exception {
        process.destroy();
        // Waiting for the process to end means the port and files are released before close
        // returns.
        process.waitFor();
    }
}
