/*
 * Starts one browser window for the whole class, with user.home moved to a temporary directory,
 * and drives it from the test thread through Gui. Private fields are reached by reflection, and
 * Swing work runs on the event thread. Any click that opens a modal dialog is posted with
 * Gui.later, so the test thread can go on to fill in and close that dialog. Tests share the window
 * and the snmpd agent, which agent() starts on first use. agent() also resets the agent address,
 * SNMP version and response table, and run() blocks until the browser's OperationNowRunning flag
 * drops.
 */
package com.peldara.mibbrowser.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.peldara.mibbrowser.languages.LanguageManager;
import com.peldara.mibbrowser.snmp.SNMPVersionDialog;

import net.percederberg.mibble.browser.MibNode;
import net.percederberg.mibble.browser.MibTree;

/** Jobs of the MIB browser and the error paths they rest on, through the main window. */
class BrowserJobsTest {

    /**
     * Temporary directory used as user.home: savedFiles() reads the browser's MIB file store from
     * it, and the CSV test writes there.
     */
    private static Path home;
    /**
     * The single main window every test drives, so a test that changes shared settings (language,
     * version) must leave them usable for the rest.
     */
    private static MainBrowser browser;
    /**
     * Stays null until a test calls agent(). If snmpd is missing, the assumption in Snmpd.start
     * throws before this is assigned.
     */
    private static Snmpd snmpd;

    @BeforeAll
    static void start() throws Exception {
        home = Files.createTempDirectory("mibbrowser-home");
        System.setProperty("user.home", home.toString());
        MainBrowser.main(new String[] {"English.txt"});
        browser = Gui.window(MainBrowser.class);
    }

    @AfterAll
    static void stop() throws Exception {
        // Guards the case where no test needed the agent, or where snmpd was missing and every
        // such test was skipped.
        if (snmpd != null) snmpd.close();
    }

    /** Points the browser at the test agent with SNMP v2c and the test community. */
    private static Snmpd agent() throws Exception {
        // If snmpd is not installed, the assumption aborts here and the calling test is reported
        // as skipped, not failed.
        if (snmpd == null) snmpd = Snmpd.start();
        // Points the address field at the agent's loopback port and sets version code 2 with the
        // test community in both community arguments; the v3 slots get "N/A".
        Gui.edt(() -> {
            ((JTextField) Gui.field(browser, "AgentIPTextField")).setText(snmpd.agent());
            ((SNMPVersionDialog) Gui.field(browser, "snmpVerDialog")).setParameters("2", Snmpd.COMMUNITY,
                    Snmpd.COMMUNITY, "N/A", "N/A", "1", "1", "N/A");
            return null;
        });
        // Clearing here means responses() only holds rows that the calling test produced.
        clear();
        return snmpd;
    }

    private static File mibFile(String name) throws Exception {
        // The MIB comes from the test classpath under /mibs. File(URI) needs a file: URI, so the
        // resource must be a plain file, not an entry inside a jar.
        return new File(BrowserJobsTest.class.getResource("/mibs/" + name).toURI());
    }

    private static void click(String button) throws Exception {
        // Runs the click on the event thread and waits for its listener to return. Use it only for
        // buttons that open no modal dialog; such a click would not return until the dialog
        // closed.
        Gui.edt(() -> {
            ((AbstractButton) Gui.field(browser, button)).doClick();
            return null;
        });
    }

    /** Clicks an operation button and waits until the operation has ended. */
    private static void run(String button) throws Exception {
        // The click can return while the operation still runs, so the flag is polled until it is
        // false; the Gui.waitFor limit is 20 seconds.
        click(button);
        Gui.waitFor("the end of the operation", () -> !(Boolean) Gui.field(browser, "OperationNowRunning"));
    }

    private static void clear() throws Exception {
        click("ClearButton");
    }

    private static void setOid(String oid) throws Exception {
        Gui.edt(() -> {
            ((JTextField) Gui.field(browser, "OIDTextField")).setText(oid);
            return null;
        });
    }

    private static String oidField() throws Exception {
        return Gui.edt(() -> ((JTextField) Gui.field(browser, "OIDTextField")).getText());
    }

    /** The rows of the response table as "oid=value". */
    private static List<String> responses() throws Exception {
        // Reads the table on the event thread and joins columns 0 and 1 with "=", so a row for OID
        // 1.3.6.1.2.1.1.5.0 reads "1.3.6.1.2.1.1.5.0=" followed by its value.
        return Gui.edt(() -> {
            JTable table = Gui.field(browser, "ResponseTable");
            List<String> rows = new ArrayList<String>();
            for (int i = 0; i < table.getRowCount(); i++) {
                rows.add(table.getValueAt(i, 0) + "=" + table.getValueAt(i, 1));
            }
            return rows;
        });
    }

    private static MibNode node(String mib, String name) throws Exception {
        return Gui.edt(() -> {
            MibTree tree = Gui.field(browser, "mibTree");
            // Finds the MIB's node below the tree root first, then the named object below it; the
            // result is null when that MIB is not loaded.
            MibNode mibNode = Gui.node((TreeNode) tree.getModel().getRoot(), mib);
            return mibNode == null ? null : Gui.node(mibNode, name);
        });
    }

    private static void select(String name) throws Exception {
        // Only looks under RFC1213-MIB, and the name must exist there: a null node would fail on
        // getPath below.
        MibNode node = node("RFC1213-MIB", name);
        Gui.edt(() -> {
            MibTree tree = Gui.field(browser, "mibTree");
            // Setting the selection makes the browser fill the OID field and the info table, as
            // browseTreeAndReadDefinition checks.
            tree.setSelectionPath(new TreePath(node.getPath()));
            return null;
        });
    }

    private static void loadFromMenu(File mib) throws Exception {
        // The Load menu item opens a modal file chooser, so the click is posted without waiting.
        // Reflection errors are wrapped because a Runnable cannot throw checked exceptions.
        Gui.later(() -> {
            try {
                ((AbstractButton) Gui.field(browser, "LoadMIBMenuItem")).doClick();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Meanwhile the test thread waits for that chooser and approves the MIB file in it.
        Gui.chooseFile(mib);
    }

    private static String savedFiles() throws Exception {
        Path store = home.resolve(".mibbrowser/MibFiles.txt");
        // Returns an empty string when the browser has not written its store yet, so the contains
        // checks come out false instead of throwing.
        return Files.exists(store) ? Files.readString(store) : "";
    }

    @Test
    void loadMibFile() throws Exception {
        File mib = mibFile("MBTEST-MIB.mib");
        loadFromMenu(mib);
        // The node can appear after the chooser is approved, so the test polls for it rather than
        // looking once.
        Gui.waitFor("MBTEST-MIB in the tree", () -> node("MBTEST-MIB", "mbTestLabel") != null);
        assertEquals("1.3.6.1.4.1.99990.1", node("MBTEST-MIB", "mbTestLabel").getOid());
        // A successful load records the file's absolute path in MibFiles.txt under the temporary
        // home.
        assertTrue(savedFiles().contains(mib.getAbsolutePath()));
    }

    @Test
    void mibWithSyntaxErrorShowsFileAndLine() throws Exception {
        File mib = mibFile("BROKEN-MIB.mib");
        loadFromMenu(mib);
        // A MIB with a syntax error opens MIBLoadErrDialog instead of adding nodes.
        MIBLoadErrDialog dialog = Gui.window(MIBLoadErrDialog.class);
        String log = Gui.edt(() -> ((JTextArea) Gui.field(dialog, "MessageTextArea")).getText());
        // Disposing the dialog keeps later Gui.window and closeMessage searches from finding it.
        Gui.edt(dialog::dispose);
        assertTrue(log.contains(mib.getPath() + ", line 15"), log);
        assertNull(node("BROKEN-MIB", "brokenRoot"));
        // A failed load must not be recorded in the store that is reloaded at the next start.
        assertFalse(savedFiles().contains(mib.getAbsolutePath()));
    }

    @Test
    void unloadMib() throws Exception {
        File mib = mibFile("MBTEST-MIB.mib");
        loadFromMenu(mib);
        Gui.waitFor("MBTEST-MIB in the tree", () -> node("MBTEST-MIB", "mbTestLabel") != null);
        // The Unload menu item opens a modal UnloadMIBDialog, so the click is posted without
        // waiting.
        Gui.later(() -> {
            try {
                ((AbstractButton) Gui.field(browser, "UnloadMIBMenuItem")).doClick();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        UnloadMIBDialog dialog = Gui.window(UnloadMIBDialog.class);
        // Selecting the MIB, clicking Unload and disposing the dialog happen in one event-thread
        // task, so no other event runs between them.
        Gui.edt(() -> {
            ((JList<?>) Gui.field(dialog, "MIBList")).setSelectedValue("MBTEST-MIB", true);
            ((AbstractButton) Gui.field(dialog, "UnloadButton")).doClick();
            dialog.dispose();
            return null;
        });
        assertNull(node("MBTEST-MIB", "mbTestLabel"));
        // Checks the browser's own list of loaded MIBs as well as the tree, since the two are
        // asserted separately.
        assertTrue(Gui.edt(() -> Arrays.stream(browser.getLoadedMibs()).noneMatch(m -> m.getName().equals("MBTEST-MIB"))));
        assertFalse(savedFiles().contains(mib.getAbsolutePath()));
    }

    @Test
    void browseTreeAndReadDefinition() throws Exception {
        // sysDescr is a scalar, so the OID field shows its instance with the trailing ".0".
        select("sysDescr");
        assertEquals("1.3.6.1.2.1.1.1.0", oidField());
        // Collects the info table as "name=value" lines so that single contains checks can find
        // the syntax, access and description rows.
        String info = Gui.edt(() -> {
            JTable table = Gui.field(browser, "OIDInfoTable");
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < table.getRowCount(); i++) {
                b.append(table.getValueAt(i, 0)).append('=').append(table.getValueAt(i, 1)).append('\n');
            }
            return b.toString();
        });
        assertTrue(info.contains("Syntax=DisplayString (OCTET STRING)"), info);
        assertTrue(info.contains("Access=read-only"), info);
        assertTrue(info.contains("A textual description of the entity"), info);
        // system is a group node, so its OID carries no instance suffix.
        select("system");
        assertEquals("1.3.6.1.2.1.1", oidField());
    }

    @Test
    void setVersionAndCredentials() throws Exception {
        // The version dialog's own fields are set below, so agent() is only needed here for the
        // address and for a cleared table.
        agent();
        Gui.later(() -> {
            try {
                ((AbstractButton) Gui.field(browser, "SNMPVersionButton")).doClick();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        SNMPVersionDialog dialog = Gui.window(SNMPVersionDialog.class);
        // Version index 2 gives SNMP v3, as the next assert checks. The security level and auth
        // type picks have to match the agent's user, which snmpd.conf creates with SHA and DES and
        // allows only at the priv level; otherwise the GET below gets no answer.
        Gui.edt(() -> {
            ((JComboBox<?>) Gui.field(dialog, "VersionComboBox")).setSelectedIndex(2);
            ((JTextField) Gui.field(dialog, "UserNameTextField")).setText(Snmpd.USER);
            ((JComboBox<?>) Gui.field(dialog, "SecurityLevelComboBox")).setSelectedIndex(2);
            ((JComboBox<?>) Gui.field(dialog, "AuthTypeComboBox")).setSelectedIndex(1);
            ((JTextField) Gui.field(dialog, "PasswordField")).setText(Snmpd.AUTH_PASSWORD);
            ((JTextField) Gui.field(dialog, "EncryptKeyField")).setText(Snmpd.PRIV_KEY);
            ((AbstractButton) Gui.field(dialog, "OKButton")).doClick();
            return null;
        });
        // The main window's version button shows the version chosen in the dialog.
        assertEquals("SNMP v3", Gui.edt(() -> ((AbstractButton) Gui.field(browser, "SNMPVersionButton")).getText()));
        setOid("1.3.6.1.2.1.1.5.0");
        // A v3 GET of sysName.0 must return exactly one row for that OID.
        run("SNMPGetButton");
        List<String> rows = responses();
        assertEquals(1, rows.size(), rows.toString());
        assertTrue(rows.get(0).startsWith("1.3.6.1.2.1.1.5.0="), rows.toString());
    }

    @Test
    void getGetNextWalkSubtreeAndStop() throws Exception {
        agent();
        setOid("1.3.6.1.2.1.1.5.0");
        // The table is not cleared between GET and GETNEXT, so both rows stay. GETNEXT starts from
        // the OID still in the field, 1.3.6.1.2.1.1.5.0, and so returns 1.3.6.1.2.1.1.6.0.
        run("SNMPGetButton");
        run("SNMPGetNextButton");
        List<String> rows = responses();
        assertEquals(2, rows.size(), rows.toString());
        assertTrue(rows.get(0).startsWith("1.3.6.1.2.1.1.5.0="), rows.toString());
        assertTrue(rows.get(1).startsWith("1.3.6.1.2.1.1.6.0="), rows.toString());

        clear();
        setOid("1.3.6.1.2.1.1");
        run("SNMPWalkButton");
        List<String> walked = responses();
        // The walk must stay inside the system subtree and start at its first object, sysDescr.0.
        assertTrue(walked.size() >= 8, walked.toString());
        assertTrue(walked.stream().allMatch(r -> r.startsWith("1.3.6.1.2.1.1.")), walked.toString());
        assertTrue(walked.get(0).startsWith("1.3.6.1.2.1.1.1.0="), walked.toString());

        clear();
        select("system");
        // Get Subtree on the selected system node must return the same number of rows as the walk
        // from 1.3.6.1.2.1.1.
        run("SNMPGetSubTreeButton");
        assertEquals(walked.size(), responses().size());

        // Stop, clicked as a walk of the whole agent starts, ends it before the last object.
        clear();
        // A walk of the whole agent gives the full row count that the stopped walk is compared
        // with.
        setOid("1.3.6.1");
        run("SNMPWalkButton");
        int whole = responses().size();
        clear();
        // Both clicks run in one event-thread task with no press delay, so Stop is handled before
        // any result of the walk reaches the event thread. Stop must already be enabled once the
        // walk has started.
        Gui.edt(() -> {
            ((AbstractButton) Gui.field(browser, "SNMPWalkButton")).doClick(0);
            ((AbstractButton) Gui.field(browser, "StopButton")).doClick(0);
            return null;
        });
        Gui.waitFor("the end of the walk", () -> !(Boolean) Gui.field(browser, "OperationNowRunning"));
        assertFalse(Gui.edt(() -> ((AbstractButton) Gui.field(browser, "StopButton")).isEnabled()));
        // After Stop, the button is disabled again and fewer than half of the full walk's rows are
        // shown.
        assertTrue(responses().size() < whole / 2, responses().size() + " of " + whole + " rows after Stop");
    }

    @Test
    void setValue() throws Exception {
        agent();
        // sysContact is writable with the test community that agent() sets for both slots.
        select("sysContact");
        assertEquals("1.3.6.1.2.1.1.4.0", oidField());
        Gui.later(() -> {
            try {
                ((AbstractButton) Gui.field(browser, "SNMPSetButton")).doClick();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The SET dialog is modal, so it was opened with Gui.later and is found here by polling.
        SNMPSetDialog dialog = Gui.window(SNMPSetDialog.class);
        // The dialog preselects the value type from the object's MIB syntax.
        assertEquals("OCTET STRING", Gui.edt(() -> ((JComboBox<?>) Gui.field(dialog, "TypeComboBox")).getSelectedItem()));
        Gui.edt(() -> {
            ((JTextField) Gui.field(dialog, "ValueTextField")).setText("ops@example.org");
            ((AbstractButton) Gui.field(dialog, "OKButton")).doClick();
            return null;
        });
        // The success text is table entry [3][14]. closeMessage waits for that box and presses OK,
        // and only then is the operation's end awaited.
        assertEquals(LanguageManager.StringTable[3][14], Gui.closeMessage());
        Gui.waitFor("the end of the SET", () -> !(Boolean) Gui.field(browser, "OperationNowRunning"));
        clear();
        setOid("1.3.6.1.2.1.1.4.0");
        run("SNMPGetButton");
        // Reading the object back must give exactly the value just set.
        assertEquals("[1.3.6.1.2.1.1.4.0=ops@example.org]", responses().toString());
    }

    @Test
    void saveResponsesToCsvAndClear() throws Exception {
        agent();
        setOid("1.3.6.1.2.1.1.4.0");
        run("SNMPGetButton");
        List<String> rows = responses();
        // The CSV is written into the temporary home, so nothing outside the test directory
        // changes.
        File csv = home.resolve("responses.csv").toFile();
        Gui.later(() -> {
            try {
                ((AbstractButton) Gui.field(browser, "SaveButton")).doClick();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        Gui.chooseFile(csv);
        // Table entry [3][17] is the message shown once the file is saved.
        assertEquals(LanguageManager.StringTable[3][17], Gui.closeMessage());
        byte[] bytes = Files.readAllBytes(csv.toPath());
        // The file starts with the three-byte UTF-8 byte order mark; only its first byte, 0xEF, is
        // checked, and the rest of the file is decoded after it.
        assertEquals((byte) 0xEF, bytes[0]);
        String text = new String(bytes, 3, bytes.length - 3, StandardCharsets.UTF_8);
        // Each row is written as "oid,value," ending in a single LF. replaceFirst changes only the
        // first "=", so a row "a=b" must appear as "a,b,\n".
        assertEquals(rows.get(0).replaceFirst("=", ",") + ",\n", text);
        clear();
        // Clear must leave the response table with no rows.
        assertEquals(0, responses().size());
    }

    @Test
    void switchLanguage() throws Exception {
        Gui.later(() -> {
            try {
                ((AbstractButton) Gui.field(browser, "LanguageMenuItem")).doClick();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The language dialog is modal, so it was opened with Gui.later.
        LanguageOptionDialog dialog = Gui.window(LanguageOptionDialog.class);
        try {
            Gui.edt(() -> {
                ((JComboBox<?>) Gui.field(dialog, "LanguageComboBox")).setSelectedIndex(1);
                ((AbstractButton) Gui.field(dialog, "OKButton")).doClick();
                return null;
            });
            assertEquals("\u6a94\u6848", Gui.edt(() -> ((AbstractButton) Gui.field(browser, "FileMenu")).getText()));
            assertEquals("MIB \u700f\u89bd\u5668", Gui.edt(browser::getTitle));
            assertEquals("\u503c", Gui.edt(() -> ((JTable) Gui.field(browser, "ResponseTable")).getColumnName(1)));
        } finally {
            // Runs even when an assert fails, because the shared window must be back in English
            // for the other tests. LoadLanguage refills the static text table and ReloadCompText
            // applies it to the window.
            Gui.edt(() -> {
                new LanguageManager().LoadLanguage("English.txt");
                browser.ReloadCompText();
            });
        }
    }

    @Test
    void timeoutFromAgentThatIsNotThere() throws Exception {
        // freePort returns a loopback UDP port that nothing listens on, so the GET can only time
        // out.
        int port = Snmpd.freePort();
        Gui.edt(() -> {
            ((JTextField) Gui.field(browser, "AgentIPTextField")).setText("127.0.0.1:" + port);
            return null;
        });
        setOid("1.3.6.1.2.1.1.1.0");
        // The plain click is used rather than run: the timeout message box has to be closed before
        // the operation is seen as ended.
        click("SNMPGetButton");
        // The timeout message is table entries [3][16] and [3][18] joined with nothing between
        // them.
        assertEquals(LanguageManager.StringTable[3][16] + LanguageManager.StringTable[3][18], Gui.closeMessage());
        Gui.waitFor("the end of the operation", () -> !(Boolean) Gui.field(browser, "OperationNowRunning"));
    }
}
