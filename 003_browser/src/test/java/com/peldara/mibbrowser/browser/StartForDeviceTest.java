/*
 * Starts the MIB browser against a local SNMP agent the way the main client does, then checks that
 * the window is set up for that device. It points user.home at a temporary directory holding a
 * saved MIB list, so that MIB is loaded again. It also feeds credentials on standard input, and it
 * issues a GET for sysDescr.0 and waits for the reply row. The try-with-resources block closes the
 * agent when the test ends.
 */
package com.peldara.mibbrowser.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;

import net.percederberg.mibble.browser.MibTree;

/** The browser started for one device, as the main client starts it. */
class StartForDeviceTest {

    @Test
    void startForOneDevice() throws Exception {
        try (Snmpd snmpd = Snmpd.start()) {
            Path home = Files.createTempDirectory("mibbrowser-home");
            // user.home must point here before main runs, because the saved MIB list written below
            // is expected under it.
            System.setProperty("user.home", home.toString());
            // A MIB file loaded in an earlier session is loaded again.
            File mib = new File(getClass().getResource("/mibs/MBTEST-MIB.mib").toURI());
            Files.createDirectories(home.resolve(".mibbrowser"));
            Files.writeString(home.resolve(".mibbrowser/MibFiles.txt"), mib.getAbsolutePath() + "\n");

            // the communities, password and key come on standard input, as the main client hands them on
            System.setIn(new ByteArrayInputStream((Snmpd.COMMUNITY + "\n" + Snmpd.COMMUNITY + "\nN/A\nN/A\n").getBytes()));
            // The agent address comes from the running Snmpd, and the third argument "2" is what
            // the version button is expected to show below as SNMP v2c.
            MainBrowser.main(new String[] {"English.txt", snmpd.agent(), "2", "-", "-", "N/A", "-", "1", "1", "-"});
            MainBrowser browser = Gui.window(MainBrowser.class);

            assertEquals("MIB Browser", Gui.edt(browser::getTitle));
            assertEquals(snmpd.agent(), Gui.edt(() -> ((JTextField) Gui.field(browser, "AgentIPTextField")).getText()));
            assertEquals("SNMP v2c", Gui.edt(() -> ((AbstractButton) Gui.field(browser, "SNMPVersionButton")).getText()));
            // The tree must hold the built-in RFC1213-MIB as well as the reloaded MBTEST-MIB.
            TreeNode root = Gui.edt(() -> (TreeNode) ((MibTree) Gui.field(browser, "mibTree")).getModel().getRoot());
            assertNotNull(Gui.node(root, "RFC1213-MIB"));
            assertNotNull(Gui.node(root, "MBTEST-MIB"));

            Gui.edt(() -> {
                ((JTextField) Gui.field(browser, "OIDTextField")).setText("1.3.6.1.2.1.1.1.0");
                ((AbstractButton) Gui.field(browser, "SNMPGetButton")).doClick();
                // The null is returned only because Gui.edt expects a block that yields a value.
                return null;
            });
            // The reply adds one row, and the value in its column 1 must then be non-empty.
            Gui.waitFor("the answer", () -> ((JTable) Gui.field(browser, "ResponseTable")).getRowCount() == 1);
            assertTrue(Gui.edt(() -> ((JTable) Gui.field(browser, "ResponseTable")).getValueAt(0, 1).toString()).length() > 0);
        }
    }
}
