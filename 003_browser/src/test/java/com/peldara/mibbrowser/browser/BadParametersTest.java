/*
 * Launches the browser with a full set of command-line SNMP parameters whose version code, 4, is
 * out of range, and checks that the agent address and SNMP version both keep their defaults.
 */
package com.peldara.mibbrowser.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** A launch with an SNMP code out of range keeps every SNMP default. */
class BadParametersTest {

    @Test
    void badSnmpParametersOnTheCommandLineAreIgnored() throws Exception {
        // A fresh temporary user.home keeps settings saved by earlier runs from standing in for
        // the defaults.
        System.setProperty("user.home", Files.createTempDirectory("mibbrowser-home").toString());
        MainBrowser.main(new String[] {"English.txt", "127.0.0.9", "4", "rc", "wc", "user", "password1", "1", "1", "key12345"});
        MainBrowser browser = Gui.window(MainBrowser.class);
        assertEquals("127.0.0.1", Gui.edt(() -> ((JTextField) Gui.field(browser, "AgentIPTextField")).getText()));
        assertEquals("SNMP v1", Gui.edt(() -> ((AbstractButton) Gui.field(browser, "SNMPVersionButton")).getText()));
    }
}
