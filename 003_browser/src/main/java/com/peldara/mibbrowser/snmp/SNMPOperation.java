/*
 * Builds and runs SNMP GET, GETNEXT, walk and SET requests against one agent address, with the
 * version and credentials fixed when the object is created. Each public start method parses the
 * OID text, wraps the request in a Job, and start runs that job on a new daemon thread. The thread
 * opens its own Snmp session, sends through send (which builds the target and turns a missing
 * answer or an SNMPv3 report into an OperationError), then closes the session. Results and errors
 * reach the handlers only through SNMPResponseCollector. A bad OID for a read is reported there
 * without starting a thread, while set throws instead. The stopped flag is written by stop on
 * another thread and read between walk requests.
 */
package com.peldara.mibbrowser.snmp;

import java.io.IOException;
import java.net.InetAddress;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.snmp4j.AbstractTarget;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcher;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import com.peldara.mibbrowser.browser.MainBrowser;
import com.peldara.mibbrowser.languages.LanguageManager;

import net.percederberg.mibble.browser.SnmpResponse;

/**
 * One SNMP request (or walk) to the agent, with the version and credentials it was created with.
 * It runs on a thread of its own; the results go through SNMPResponseCollector to the handlers.
 */
public class SNMPOperation {

    /** The value types an SNMP SET can send. */
    public static final String[] SET_TYPES = {"OCTET STRING", "INTEGER", "Unsigned32", "Gauge32",
        "Counter32", "Counter64", "TimeTicks", "IpAddress", "OBJECT IDENTIFIER"};

    /**
     * Milliseconds per try. With RETRIES at 1 an agent that never answers costs about two tries,
     * roughly 4 seconds, before send reports a timeout.
     */
    private static final int TIMEOUT = 2000;
    private static final int RETRIES = 1;
    /**
     * Each GETBULK of a walk asks for up to 10 successive objects. A subtree of 25 objects then
     * takes about three requests under v2c or v3, against 25 GETNEXT requests under v1.
     */
    private static final int MAX_REPETITIONS = 10;
    /**
     * Dotted numbers with an optional leading dot, such as ".1.3.6.1" or "1.3.6". A name like
     * "sysDescr" or a trailing dot does not match, so parseOid returns null.
     */
    private static final Pattern OID_TEXT = Pattern.compile("\\.?\\d+(\\.\\d+)*");
    /**
     * Checks only the shape: four dot-separated groups of one to three digits.
     */
    private static final Pattern IP_TEXT = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}");

    private final MainBrowser browser;
    private final Address address;
    private final String targetOID;
    private final int version;
    private final String readCommunity;
    private final String writeCommunity;
    private final String userName;
    private final String password;
    private final int securityLevel;
    private final int authType;
    private final String encryptKey;
    /**
     * Written by stop from the UI side and read by the walk loop on the operation thread; volatile
     * makes that write visible there.
     */
    private volatile boolean stopped = false;

    SNMPOperation(MainBrowser browser, Address address, String targetOID, String version,
            String readCommunity, String writeCommunity, String userName, String password,
            String securityLevel, String authType, String encryptKey) {
        this.browser = browser;
        this.address = address;
        this.targetOID = targetOID;
        // "3" gives v3 and "2" gives v2c; any other text, null included, gives v1.
        this.version = "3".equals(version) ? SnmpConstants.version3
                : "2".equals(version) ? SnmpConstants.version2c : SnmpConstants.version1;
        this.readCommunity = readCommunity;
        this.writeCommunity = writeCommunity;
        this.userName = userName;
        this.password = password;
        // "3" gives authPriv and "2" gives authNoPriv; anything else gives noAuthNoPriv.
        this.securityLevel = "3".equals(securityLevel) ? SecurityLevel.AUTH_PRIV
                : "2".equals(securityLevel) ? SecurityLevel.AUTH_NOPRIV : SecurityLevel.NOAUTH_NOPRIV;
        // 2 selects SHA in open, and every other code selects MD5.
        this.authType = "2".equals(authType) ? 2 : 1;
        this.encryptKey = encryptKey;
    }

    /**
     * The UDP address of an agent given as "host", "host:port" or "host/port" (port 161 when
     * none is given), or null when it is empty or cannot be resolved.
     */
    static Address agentAddress(String agent) {
        String host = agent.trim();
        int port = 161;
        int sep = host.indexOf('/') >= 0 ? host.indexOf('/') : host.indexOf(':') == host.lastIndexOf(':') ? host.indexOf(':') : -1;
        try {
            if (sep >= 0) {
                // A port that is not a number throws NumberFormatException, and the method returns
                // null.
                port = Integer.parseInt(host.substring(sep + 1).trim());
                host = host.substring(0, sep).trim();
            }
            // An empty host such as ":161", or a port like 0 or 70000, is refused.
            if (host.isEmpty() || port < 1 || port > 65535) {
                return null;
            }
            // The name may be looked up here; an unknown host throws UnknownHostException, which
            // is an IOException, so the result is null.
            return new UdpAddress(InetAddress.getByName(host), port);
        } catch (IOException | NumberFormatException e) {
            return null;
        }
    }

    public void startGet() {
        startSingle(PDU.GET, targetOID);
    }

    public void startGetNext() {
        startSingle(PDU.GETNEXT, targetOID);
    }

    /** Reads every object below rootOid. */
    public void startGetSubTree(String rootOid) {
        startWalk(rootOid);
    }

    /** Reads every object below the target OID, like snmpwalk. */
    public void startWalk() {
        startWalk(targetOID);
    }

    /** Ends a running walk after the request under way. */
    public void stop() {
        // Takes effect only between requests: a request already sent still waits for its answer or
        // timeout. After it, the loop ends and the single GET fallback is skipped too.
        stopped = true;
    }

    /**
     * Sends an SNMP SET of the value, given as text, with the write community.
     *
     * @throws IllegalArgumentException when the OID or the value does not suit the type
     */
    public void set(String oid, String type, String value) {
        final OID o = parseOid(oid);
        if (o == null) {
            // Thrown on the caller's thread before any thread starts, so neither the status
            // display nor the stop button changes.
            throw new IllegalArgumentException(LanguageManager.StringTable[3][19] + oid);
        }
        // An unusable value also throws here, before anything is sent.
        final Variable v = variable(type, value);
        // true makes target use the write community and marks the answer or error as coming from a
        // SET.
        start(true, new Job() {
            public void run(Snmp snmp) throws IOException, OperationError {
                SnmpResponse response = new SnmpResponse();
                // checked throws for a non-zero error status, so only a clean answer reaches the
                // handlers.
                for (VariableBinding vb : checked(send(snmp, PDU.SET, new VariableBinding(o, v))).getVariableBindings()) {
                    response.add(vb.getOid().toDottedString(), vb.toValueString());
                }
                SNMPResponseCollector.getInstance().collectResponse(true, response);
            }
        });
    }

    /**
     * Turns the text into a variable of one of the SET_TYPES. Every parse failure and every
     * unknown type ends in the same IllegalArgumentException, which gives the type and the value
     * as typed.
     */
    static Variable variable(String type, String value) {
        String v = value.trim();
        try {
            // Uses the untrimmed value, so leading and trailing spaces of an OCTET STRING are
            // sent, while number types use the trimmed text.
            if ("OCTET STRING".equals(type)) return new OctetString(value);
            if ("INTEGER".equals(type)) return new Integer32(Integer.parseInt(v));
            if ("Unsigned32".equals(type)) return new UnsignedInteger32(unsigned32(v));
            if ("Gauge32".equals(type)) return new Gauge32(unsigned32(v));
            if ("Counter32".equals(type)) return new Counter32(unsigned32(v));
            // Accepts the whole unsigned 64-bit range; "18446744073709551615" parses to the bit
            // pattern of -1L.
            if ("Counter64".equals(type)) return new Counter64(Long.parseUnsignedLong(v));
            if ("TimeTicks".equals(type)) return new TimeTicks(unsigned32(v));
            if ("IpAddress".equals(type) && IP_TEXT.matcher(v).matches()) return new IpAddress(v);
            if ("OBJECT IDENTIFIER".equals(type) && parseOid(v) != null) return parseOid(v);
        } catch (RuntimeException e) {
            // reported below
        }
        throw new IllegalArgumentException(LanguageManager.StringTable[3][20] + type + " " + value);
    }

    /**
     * Keeps 0 to 4294967295. "-1" or "4294967296" throws NumberFormatException, which variable
     * catches.
     */
    private static long unsigned32(String v) {
        long n = Long.parseLong(v);
        if (n < 0 || n > 0xFFFFFFFFL) throw new NumberFormatException(v);
        return n;
    }

    private static OID parseOid(String text) {
        String t = text == null ? "" : text.trim();
        if (!OID_TEXT.matcher(t).matches()) return null;
        // The leading dot is dropped before the OID is built: ".1.3.6" becomes "1.3.6".
        return new OID(t.startsWith(".") ? t.substring(1) : t);
    }

    /**
     * The work done on the operation thread with an open session. start owns opening and closing
     * the session.
     */
    private interface Job {
        void run(Snmp snmp) throws IOException, OperationError;
    }

    /** A failure reported to the user with its message. */
    private static class OperationError extends Exception {
        OperationError(String message) {
            super(message);
        }
    }

    private void startSingle(final int type, String oid) {
        final OID o = parseOid(oid);
        if (o == null) {
            // Reported with set false and delivered later on the Swing thread, without starting a
            // thread or touching the status display.
            SNMPResponseCollector.getInstance().collectError(false, LanguageManager.StringTable[3][19] + oid);
            return;
        }
        start(false, new Job() {
            public void run(Snmp snmp) throws IOException, OperationError {
                SnmpResponse response = new SnmpResponse();
                // Sends the OID with an empty value. For GETNEXT the OID reported is the next one
                // the agent returns, not the one asked for.
                for (VariableBinding vb : checked(send(snmp, type, new VariableBinding(o))).getVariableBindings()) {
                    response.add(vb.getOid().toDottedString(), vb.toValueString());
                }
                SNMPResponseCollector.getInstance().collectResponse(false, response);
            }
        });
    }

    private void startWalk(String rootOid) {
        final OID root = parseOid(rootOid);
        if (root == null) {
            SNMPResponseCollector.getInstance().collectError(false, LanguageManager.StringTable[3][19] + rootOid);
            return;
        }
        start(false, new Job() {
            public void run(Snmp snmp) throws IOException, OperationError {
                walk(snmp, root);
            }
        });
    }

    /**
     * Each batch of accepted bindings is passed on as its own response, so handlers receive a long
     * walk in parts.
     */
    private void walk(Snmp snmp, OID root) throws IOException, OperationError {
        // v2c and v3 use GETBULK; v1 has no GETBULK and steps with GETNEXT.
        boolean bulk = version != SnmpConstants.version1;
        OID current = root;
        int found = 0;
        boolean end = false;
        while (!end && !stopped) {
            PDU pdu = send(snmp, bulk ? PDU.GETBULK : PDU.GETNEXT, new VariableBinding(current));
            // A v1 agent signals the end of its objects with a noSuchName error status. The loop
            // leaves before checked, so that status is not reported as an error.
            if (!bulk && pdu.getErrorStatus() == PDU.noSuchName) {
                break; // SNMPv1: past the last object of the agent
            }
            checked(pdu);
            SnmpResponse response = new SnmpResponse();
            end = pdu.size() == 0;
            for (VariableBinding vb : pdu.getVariableBindings()) {
                // Stops at an exception value, at the first OID outside the root, or at an OID not
                // greater than the last one, which keeps a looping agent from repeating forever.
                // Example: with root 1.3.6.1.2.1.1, a binding 1.3.6.1.2.1.2.1.0 ends the walk, and
                // the rest of that bulk batch is dropped.
                if (vb.isException() || !vb.getOid().startsWith(root) || vb.getOid().compareTo(current) <= 0) {
                    end = true;
                    break;
                }
                response.add(vb.getOid().toDottedString(), vb.toValueString());
                // The next request starts after the last accepted OID.
                current = vb.getOid();
                found++;
            }
            // A batch whose first binding already ends the walk sends nothing to the handlers.
            if (response.getCount() > 0) {
                SNMPResponseCollector.getInstance().collectResponse(false, response);
            }
        }
        // Example: walking 1.3.6.1.2.1.1.1.0 finds nothing below it, so that OID is read with a
        // GET.
        if (found == 0 && !stopped) {
            // Nothing below the OID: it may name one object instance, as snmpwalk assumes.
            PDU pdu = send(snmp, PDU.GET, new VariableBinding(root));
            // An error status or exception value here ends the walk with no response. A timeout
            // still throws from send and is reported by start.
            if (pdu.getErrorStatus() == 0 && pdu.size() > 0 && !pdu.get(0).isException()) {
                SnmpResponse response = new SnmpResponse();
                response.add(pdu.get(0).getOid().toDottedString(), pdu.get(0).toValueString());
                SNMPResponseCollector.getInstance().collectResponse(false, response);
            }
        }
    }

    private void start(final boolean set, final Job job) {
        browser.showOperationRunningStatus(true);
        browser.turn_on_StopButton();
        // Sending blocks until an answer or timeout, so it runs off the calling thread.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                // Stays null when open fails, so close is skipped.
                Snmp snmp = null;
                try {
                    snmp = open();
                    job.run(snmp);
                } catch (OperationError e) {
                    SNMPResponseCollector.getInstance().collectError(set, e.getMessage());
                } catch (IOException | RuntimeException e) {
                    // Catching RuntimeException as well means a failing job is still reported and
                    // the status is still reset in finally.
                    SNMPResponseCollector.getInstance().collectError(set, String.valueOf(e));
                } finally {
                    if (snmp != null) {
                        try {
                            snmp.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs after every outcome. It goes through invokeLater because this is not
                    // the Swing thread.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            browser.showOperationRunningStatus(false);
                            browser.turn_off_StopButton();
                        }
                    });
                }
            }
        }, "SNMP operation");
        // Daemon, so a request waiting on a silent agent does not keep the program running at
        // exit.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Each operation gets a fresh dispatcher, UDP transport and, for v3, a USM with a new local
     * engine ID. Nothing is shared between operations.
     */
    private Snmp open() throws IOException {
        MessageDispatcher dispatcher = new MessageDispatcherImpl();
        dispatcher.addMessageProcessingModel(new MPv1());
        dispatcher.addMessageProcessingModel(new MPv2c());
        if (version == SnmpConstants.version3) {
            SecurityProtocols protocols = SecurityProtocols.getInstance();
            protocols.addDefaultProtocols();
            protocols.addAuthenticationProtocol(new AuthMD5());
            protocols.addAuthenticationProtocol(new AuthSHA());
            protocols.addPrivacyProtocol(new PrivDES());
            USM usm = new USM(protocols, new OctetString(MPv3.createLocalEngineID()), 0);
            // Relies on the SNMP4J level constants rising from noAuthNoPriv through authNoPriv to
            // authPriv, so auth holds for the two upper levels.
            boolean auth = securityLevel >= SecurityLevel.AUTH_NOPRIV;
            boolean priv = securityLevel == SecurityLevel.AUTH_PRIV;
            // A null protocol and key mean none: the password is used only with authentication,
            // and the DES key only for authPriv.
            usm.addUser(new OctetString(userName), new UsmUser(new OctetString(userName),
                    auth ? (authType == 2 ? AuthSHA.ID : AuthMD5.ID) : null, auth ? new OctetString(password) : null,
                    priv ? PrivDES.ID : null, priv ? new OctetString(encryptKey) : null));
            dispatcher.addMessageProcessingModel(new MPv3(usm));
        }
        Snmp snmp = new Snmp(dispatcher, new DefaultUdpTransportMapping());
        // Without listen the transport would not receive the agent's answers.
        snmp.listen();
        return snmp;
    }

    /**
     * v3 names the user and level and ignores the communities. v1 and v2c pick the write community
     * for a SET and the read community otherwise.
     */
    private AbstractTarget<Address> target(boolean write) {
        AbstractTarget<Address> target;
        if (version == SnmpConstants.version3) {
            UserTarget<Address> user = new UserTarget<Address>();
            user.setSecurityName(new OctetString(userName));
            user.setSecurityLevel(securityLevel);
            target = user;
        } else {
            target = new CommunityTarget<Address>(address, new OctetString(write ? writeCommunity : readCommunity));
        }
        target.setAddress(address);
        target.setVersion(version);
        target.setTimeout(TIMEOUT);
        target.setRetries(RETRIES);
        return target;
    }

    /** Sends one request with the variable binding and returns the agent's answer. */
    private PDU send(Snmp snmp, int type, VariableBinding binding) throws IOException, OperationError {
        // v3 needs a scoped PDU; v1 and v2c use a plain one.
        PDU pdu = version == SnmpConstants.version3 ? new ScopedPDU() : new PDU();
        pdu.setType(type);
        pdu.add(binding);
        if (type == PDU.GETBULK) {
            // With no non-repeaters, the single binding is repeated up to MAX_REPETITIONS times.
            pdu.setNonRepeaters(0);
            pdu.setMaxRepetitions(MAX_REPETITIONS);
        }
        ResponseEvent<Address> event = snmp.send(pdu, target(type == PDU.SET));
        PDU response = event.getResponse();
        // No answer: a transport error is passed on with its own message, and a plain timeout uses
        // the localized text.
        if (response == null) {
            if (event.getError() != null) {
                throw new OperationError(event.getError().getMessage());
            }
            throw new OperationError(LanguageManager.StringTable[3][18]);
        }
        // A REPORT is not an answer to the request, so it is reported as a failure with its first
        // binding.
        if (response.getType() == PDU.REPORT) {
            // An SNMPv3 report: unknown user, wrong password, unsupported security level...
            throw new OperationError("report " + (response.size() > 0 ? response.get(0).toString() : ""));
        }
        return response;
    }

    /**
     * Example: error status with index 1 gives the status text followed by " (index 1)". An index
     * of 0 adds nothing.
     */
    private static PDU checked(PDU response) throws OperationError {
        if (response.getErrorStatus() != PDU.noError) {
            throw new OperationError(response.getErrorStatusText()
                    + (response.getErrorIndex() > 0 ? " (index " + response.getErrorIndex() + ")" : ""));
        }
        return response;
    }
}
