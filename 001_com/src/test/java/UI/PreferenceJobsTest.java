/*
 * Runs each page of the Preferences dialog against the test server of ClientTestSupport through
 * the page's own widgets. A test opens the dialog from the menu, selects a page by its tree title
 * with page, and sets widgets looked up by field name. It then presses OK later on the event
 * thread, so that any modal message can be answered with closeMessage. Saving tests check the
 * value in ClientTestSupport.State or through a second login, then reopen the page and expect it
 * shown again. Refusing tests check that the message came and that the dialog still shows.
 * closeDialogs disposes leftovers after every test.
 */
package UI;

import static UI.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PreferenceDialog.AppearancePanel;
import PreferenceDialog.DeviceAppearancePanel;
import PreferenceDialog.DeviceParametersPanel;
import PreferenceDialog.ManagementInterfacePanel;
import PreferenceDialog.PreferencesDlg;
import PreferenceDialog.SNMPConfigurationPanel;
import PreferenceDialog.SeverityThresholdPanel;
import PreferenceDialog.SystemConfigurationPanel;
import PreferenceDialog.TopologyDisplayModePanel;
import PreferenceDialog.Policy.LoginMessagePanel;
import PreferenceDialog.Policy.PolicyPanel;
import PreferenceDialog.SecurityView.CustomProfileDlg;
import PreferenceDialog.SecurityView.SecurityViewPanel;
import PreferenceDialog.UserManagement.UserManagementPanel;

import com.jidesoft.combobox.ColorComboBox;
import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.stub.server.PlaybackRecorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The pages of the Preferences dialog, opened from the main window's menu, against
 * the stand-in server. Each job changes a value and presses OK; the server then holds it (read by
 * a second session) and the reopened page shows it. The check tests enter a bad value: the page's
 * own check refuses it and the dialog stays open. Needs a display (xvfb-run).
 */
class PreferenceJobsTest {
    /**
     * One client shared by every test; values saved by one test stay on the server for the next.
     */
    private static MxViewUI ui;
    /**
     * Session of the "viewer" login used by second; created on first use and kept for all later
     * tests.
     */
    private static String secondHash;

    @BeforeAll
    static void startClient() throws Exception {
        ui = ClientTestSupport.start();
    }

    /** A failed test may leave the dialog (and a message over it) open: closed for the next one. */
    @AfterEach
    void closeDialogs() throws Exception {
        // Run to completion on the event thread, so the next test starts with no Preferences or
        // custom profile dialog showing.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && (w instanceof PreferencesDlg || w instanceof CustomProfileDlg)) {
                    w.dispose();
                }
            }
        });
    }

    // ---- user accounts

    @Test
    void userAccountIsAddedOnOk() throws Exception {
        PreferencesDlg dlg = open();
        UserManagementPanel page = page(dlg, ui.StringTable[38][5], UserManagementPanel.class);
        SwingUtilities.invokeAndWait(() -> {
            // Name, password, privilege and Add are set in one event-thread task, so Add sees all
            // the values.
            text(page, "NameField").setText("operator1");
            text(page, "PasswordField").setText("Operator12!");
            // Privilege index 1 is recorded by the server as "2", as asserted below.
            ClientTestSupport.<JComboBox>field(page, "PrivilegeComboBox").setSelectedIndex(1);
            ClientTestSupport.<AbstractButton>field(page, "AddButton").doClick();
        });
        okAndWait(dlg);
        // Every read of ClientTestSupport.State here is done holding its monitor.
        synchronized (ClientTestSupport.State) {
            assertEquals("2", ClientTestSupport.State.users.find("Name", "operator1").get("Privilege"));
        }
        // Logging in with the new name and password shows the password was stored too; the null
        // session makes this an anonymous request.
        assertTrue(get(null, "account?action=login&uid=operator1&pwd=Operator12!").contains("Privilege=2"));

        PreferencesDlg again = open();
        // The reopened dialog's table is filled again from the server.
        JTable table = field(page(again, ui.StringTable[38][5], UserManagementPanel.class), "AccountTable");
        assertTrue(column(table, 0).contains("operator1"));
    }

    @Test
    void userPageRefusesAnAccountWithoutPasswordAndLosingTheLastAdministrator() throws Exception {
        PreferencesDlg dlg = open();
        UserManagementPanel page = page(dlg, ui.StringTable[38][5], UserManagementPanel.class);
        JTable table = field(page, "AccountTable");
        SwingUtilities.invokeAndWait(() -> text(page, "NameField").setText("nopassword"));
        // later clicks Add asynchronously because Add shows a modal message, which closeMessage
        // then answers by its text.
        later(field(page, "AddButton"));
        closeMessage(ui.StringTable[38][27]);
        assertFalse(column(table, 0).contains("nopassword"));

        SwingUtilities.invokeAndWait(() -> {
            // Selects the admin row; if "admin" were absent, indexOf gives -1 and
            // setRowSelectionInterval throws IllegalArgumentException.
            table.setRowSelectionInterval(column(table, 0).indexOf("admin"), column(table, 0).indexOf("admin"));
            ClientTestSupport.<JComboBox>field(page, "PrivilegeComboBox").setSelectedIndex(1);
            ClientTestSupport.<AbstractButton>field(page, "ModifyButton").doClick();
        });
        // The refusal comes on OK, not on Modify: the change is kept in the page and checked with
        // the whole page.
        ok(dlg);
        closeMessage(ui.StringTable[38][28]);
        assertTrue(dlg.isShowing());
        synchronized (ClientTestSupport.State) {
            // The admin still has privilege "1" on the server.
            assertEquals("1", ClientTestSupport.State.users.find("Name", "admin").get("Privilege"));
        }
    }

    // ---- password policy and lock-out

    @Test
    void passwordPolicyIsSavedOnOk() throws Exception {
        PreferencesDlg dlg = open();
        PolicyPanel page = page(dlg, ui.StringTable[38][16], PolicyPanel.class);
        SwingUtilities.invokeAndWait(() -> {
            text(page, "jTextFieldMinLength").setText("6");
            // Toggled only when unchecked, since doClick on a checked box would uncheck it and a
            // previous run may have left it on.
            if (!ClientTestSupport.<AbstractButton>field(page, "jCheckBoxEnableLockout").isSelected()) {
                ClientTestSupport.<AbstractButton>field(page, "jCheckBoxEnableLockout").doClick();
            }
            text(page, "jTextFieldRetryThreshold").setText("5");
        });
        okAndWait(dlg);
        // Read back through the second session, so the value comes from the server and not from
        // this client.
        String policy = second("system?action=security_get");
        assertTrue(policy.contains("<MinimumPasswordLength>6<") && policy.contains("<EnableLockout>1<")
                && policy.contains("<RetryFailure>5<"), policy);

        // A new dialog and a new panel, so the fields are loaded from the server.
        PolicyPanel again = page(open(), ui.StringTable[38][16], PolicyPanel.class);
        assertEquals("6", text(again, "jTextFieldMinLength").getText());
        assertTrue(ClientTestSupport.<AbstractButton>field(again, "jCheckBoxEnableLockout").isSelected());
    }

    @Test
    void policyPageRefusesMinimumLengthBelowFour() throws Exception {
        PreferencesDlg dlg = open();
        PolicyPanel page = page(dlg, ui.StringTable[38][16], PolicyPanel.class);
        SwingUtilities.invokeAndWait(() -> text(page, "jTextFieldMinLength").setText("3"));
        ok(dlg);
        closeMessage(ui.StringTable[53][38]);
        assertTrue(dlg.isShowing());
        // The refused value must not reach the server.
        assertFalse(second("system?action=security_get").contains("<MinimumPasswordLength>3<"));
    }

    // ---- login message

    @Test
    void loginMessageIsSavedOnOk() throws Exception {
        PreferencesDlg dlg = open();
        LoginMessagePanel page = page(dlg, ui.StringTable[38][17], LoginMessagePanel.class);
        SwingUtilities.invokeAndWait(() -> text(page, "jTextArea_LoginMessage").setText("Authorized staff only"));
        okAndWait(dlg);
        assertTrue(second("system?action=security_get").contains("<LoginMessage>Authorized staff only<"));

        LoginMessagePanel again = page(open(), ui.StringTable[38][17], LoginMessagePanel.class);
        assertEquals("Authorized staff only", text(again, "jTextArea_LoginMessage").getText());
    }

    @Test
    void loginMessagePageRefusesMoreThan240Characters() throws Exception {
        PreferencesDlg dlg = open();
        LoginMessagePanel page = page(dlg, ui.StringTable[38][17], LoginMessagePanel.class);
        // 241 characters, one over the limit of 240.
        SwingUtilities.invokeAndWait(() -> text(page, "jTextArea_LoginMessage").setText("x".repeat(241)));
        ok(dlg);
        closeMessage(ui.StringTable[53][44]);
        assertTrue(dlg.isShowing());
    }

    // ---- topology display mode and PoE status

    @Test
    void topologyDisplayModeIsSavedOnOk() throws Exception {
        PreferencesDlg dlg = open();
        TopologyDisplayModePanel page = page(dlg, ui.StringTable[38][12], TopologyDisplayModePanel.class);
        SwingUtilities.invokeAndWait(() -> {
            ClientTestSupport.<AbstractButton>field(page, "IconicRadioButton").doClick();
            // doClick toggles, so poeStatus ends opposite to its starting value; the assertion of
            // "0" requires that it started on.
            ClientTestSupport.<AbstractButton>field(page, "poeStatusCheckBox").doClick();
        });
        ok(dlg);
        // the mode shows on the map once it is rebuilt: the dialog says so
        closeMessage(ui.StringTable[41][4]);
        // The dialog closes only after the message is answered.
        waitClosed(dlg);
        synchronized (ClientTestSupport.State) {
            assertEquals("0", ClientTestSupport.State.preferences.get("TopologyDisplayMode"));
            assertEquals("0", ClientTestSupport.State.preferences.get("poeStatus"));
        }
        // The client's own preference copy is updated as well, not only the server.
        assertFalse(ui.httpClt.PreferenceConfig.showPoEStatus());

        TopologyDisplayModePanel again = page(open(), ui.StringTable[38][12], TopologyDisplayModePanel.class);
        assertTrue(ClientTestSupport.<AbstractButton>field(again, "IconicRadioButton").isSelected());
    }

    // ---- language, background and link colours

    @Test
    void linkColoursAreSavedOnOk() throws Exception {
        PreferencesDlg dlg = open();
        AppearancePanel page = page(dlg, ui.StringTable[38][6], AppearancePanel.class);
        // The page must come up with English selected, before anything is changed.
        assertEquals("English", ClientTestSupport.<JComboBox>field(page, "jcmbLang").getSelectedItem());
        Color poe = new Color(10, 20, 30);
        Color stp = new Color(200, 0, 200);
        SwingUtilities.invokeAndWait(() -> {
            ClientTestSupport.<ColorComboBox>field(page, "POELinkColorComboBox").setSelectedColor(poe);
            ClientTestSupport.<ColorComboBox>field(page, "RSTPColorComboBox").setSelectedColor(stp);
        });
        okAndWait(dlg);
        synchronized (ClientTestSupport.State) {
            // Colours are stored as the decimal getRGB value, which includes alpha; opaque
            // (10,20,30) is 0xFF0A141E, i.e. "-16116706".
            assertEquals(Integer.toString(poe.getRGB()), ClientTestSupport.State.preferences.get("cPOELinkColor"));
            assertEquals(Integer.toString(stp.getRGB()), ClientTestSupport.State.preferences.get("cSpanningTree"));
        }
        assertEquals(poe, ui.httpClt.PreferenceConfig.cPOELinkColor);
        // the traffic load levels of the page are saved with it
        assertTrue(second("traffic_load?action=color_get").contains("<Index>5</Index><levelFrom>81</levelFrom><levelTo>100</levelTo>"));

        AppearancePanel again = page(open(), ui.StringTable[38][6], AppearancePanel.class);
        assertEquals(poe, ClientTestSupport.<ColorComboBox>field(again, "POELinkColorComboBox").getSelectedColor());
    }

    @Test
    void appearancePageRefusesFewerThanTwoTrafficLoadColours() throws Exception {
        PreferencesDlg dlg = open();
        AppearancePanel page = page(dlg, ui.StringTable[38][6], AppearancePanel.class);
        SwingUtilities.invokeAndWait(() -> {
            // Colours 2 to 5 are unchecked, leaving at most the first for the traffic load levels.
            for (String box : new String[] {"jCheckBoxColor2", "jCheckBoxColor3", "jCheckBoxColor4", "jCheckBoxColor5"}) {
                ClientTestSupport.<AbstractButton>field(page, box).setSelected(false);
            }
        });
        ok(dlg);
        closeMessage(ui.StringTable[88][1]);
        assertTrue(dlg.isShowing());
    }

    // ---- device label style

    @Test
    void deviceLabelStyleIsSavedAndDrawnOnOk() throws Exception {
        PreferencesDlg dlg = open();
        DeviceAppearancePanel page = page(dlg, ui.StringTable[38][11], DeviceAppearancePanel.class);
        // Style index 3, stored as "3" and drawn as address and model on two lines, as asserted
        // below.
        SwingUtilities.invokeAndWait(() -> ClientTestSupport.<JComboBox>field(page, "BottomLabelComboBox").setSelectedIndex(3));
        ok(dlg);
        closeMessage(ui.StringTable[41][4]);
        waitClosed(dlg);
        synchronized (ClientTestSupport.State) {
            assertEquals("3", ClientTestSupport.State.preferences.get("BottomLabelStyle"));
        }
        MXviewDeviceData device = ui.httpClt.DevicesTable.get("1");
        // Device "1"'s map label is rebuilt with the new style, giving its IP address, a newline
        // and its model name.
        assertEquals(device.getIpAddr() + "\n" + device.getModelName(), device.getDeviceNode().getBottomLabel().getText());

        DeviceAppearancePanel again = page(open(), ui.StringTable[38][11], DeviceAppearancePanel.class);
        assertEquals(3, ClientTestSupport.<JComboBox>field(again, "BottomLabelComboBox").getSelectedIndex());
    }

    // ---- security view profile and colours

    @Test
    void customSecurityProfileIsSavedOnOk() throws Exception {
        PreferencesDlg dlg = open();
        SecurityViewPanel page = page(dlg, ui.StringTable[38][19], SecurityViewPanel.class);
        // Profile index 1 is saved as <profile>1</profile>.
        SwingUtilities.invokeAndWait(() -> ClientTestSupport.<JComboBox>field(page, "jcbProfile").setSelectedIndex(1));
        // start the custom profile from the items the high level requires
        later(field(page, "btnCustom"));
        // Opened by the custom profile button clicked later on the event thread, so it must be
        // waited for.
        CustomProfileDlg custom = window(CustomProfileDlg.class);
        SwingUtilities.invokeAndWait(() -> {
            // The two buttons are found by their texts and clicked in this order within one task.
            find(custom, AbstractButton.class, b -> ui.StringTable[53][60].equals(b.getText())).doClick();
            find(custom, AbstractButton.class, b -> ui.StringTable[39][6].equals(b.getText())).doClick();
        });
        okAndWait(dlg);
        assertTrue(second("security_view?action=color_get").contains("<profile>1</profile>"));
        assertTrue(second("security_view?action=custom_profile_get").contains("<series>PSW</series><checkItem>SNMPV3_ONLY</checkItem>"));

        SecurityViewPanel again = page(open(), ui.StringTable[38][19], SecurityViewPanel.class);
        assertEquals(1, ClientTestSupport.<JComboBox>field(again, "jcbProfile").getSelectedIndex());
    }

    // ---- background discovery, disk space, playback recording, syslog server

    @Test
    void systemSettingsAreAppliedOnOk() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free UDP port; the socket is closed at once so the
        // syslog server can bind the same port.
        try (DatagramSocket free = new DatagramSocket(0)) {
            port = free.getLocalPort();
        }
        PreferencesDlg dlg = open();
        SystemConfigurationPanel page = page(dlg, ui.StringTable[38][10], SystemConfigurationPanel.class);
        SwingUtilities.invokeAndWait(() -> {
            text(page, "DiskSpaceTextField").setText("2048");
            // Index 0 stops playback recording, as the isRecording check shows.
            ClientTestSupport.<JComboBox>field(page, "PlaybackComboBox").setSelectedIndex(0);
            ClientTestSupport.<AbstractButton>field(page, "jCheckBoxSyslogServerEnabled").setSelected(true);
            text(page, "jTextFieldSyslogServerPort").setText(Integer.toString(port));
        });
        okAndWait(dlg);
        synchronized (ClientTestSupport.State) {
            assertEquals("2048", ClientTestSupport.State.preferences.get("DiskSpace"));
        }
        assertFalse(PlaybackRecorder.of(ClientTestSupport.State).isRecording());
        // After the settings apply, the message label must carry no icon.
        assertNull(ui.MessageLabel.getIcon());
        // the built-in syslog server now takes messages on that port
        byte[] message = "<12>fan 2 failed".getBytes(StandardCharsets.UTF_8);
        // An unbound local socket sends the datagram to the chosen port, as a device would.
        try (DatagramSocket device = new DatagramSocket()) {
            device.send(new DatagramPacket(message, message.length, InetAddress.getByName("127.0.0.1"), port));
        }
        // Delivery and storage happen asynchronously, so the second session polls until the
        // message is stored.
        ClientTestSupport.waitFor(() -> second("syslog?action=get&message=fan").contains("<Message>fan 2 failed</Message>"));

        SystemConfigurationPanel again = page(open(), ui.StringTable[38][10], SystemConfigurationPanel.class);
        assertEquals("2048", text(again, "DiskSpaceTextField").getText());
        assertEquals(0, ClientTestSupport.<JComboBox>field(again, "PlaybackComboBox").getSelectedIndex());
        assertEquals(Integer.toString(port), text(again, "jTextFieldSyslogServerPort").getText());
    }

    @Test
    void systemPageRefusesAnOverlongDiskSpace() throws Exception {
        PreferencesDlg dlg = open();
        SystemConfigurationPanel page = page(dlg, ui.StringTable[38][10], SystemConfigurationPanel.class);
        // Eleven digits, too long for the disk space field.
        SwingUtilities.invokeAndWait(() -> text(page, "DiskSpaceTextField").setText("12345678901"));
        // no page shows a message here: OK just does nothing
        SwingUtilities.invokeAndWait(() -> button(dlg, ui.StringTable[18][5]).doClick());
        // No message is expected here; the dialog simply stays open and the value is not stored.
        assertTrue(dlg.isShowing());
        synchronized (ClientTestSupport.State) {
            assertNotEquals("12345678901", ClientTestSupport.State.preferences.get("DiskSpace"));
        }
    }

    // ---- global polling and device account

    @Test
    void deviceParametersAreSavedOnOk() throws Exception {
        PreferencesDlg dlg = open();
        DeviceParametersPanel page = page(dlg, ui.StringTable[0][2], DeviceParametersPanel.class);
        SwingUtilities.invokeAndWait(() -> {
            text(page, "GlobalICMPPpllingTextField").setText("45");
            text(page, "AvailabilityTimeFrameField").setText("48");
            text(page, "GlobalAccessUsernameField").setText("root");
        });
        okAndWait(dlg);
        // The ICMP interval is read back as the parameters of device_id 0.
        assertTrue(second("device?action=parameters_get&device_id=0").contains("<icmp_interval>45<"));
        assertTrue(second("system?action=availability_timeframe_get").contains("<Availability_Timeframe>48<"));
        assertTrue(second("system?action=global_access_account_get").contains("<UID>root<"));

        DeviceParametersPanel again = page(open(), ui.StringTable[0][2], DeviceParametersPanel.class);
        assertEquals("45", text(again, "GlobalICMPPpllingTextField").getText());
        assertEquals("root", text(again, "GlobalAccessUsernameField").getText());
    }

    @Test
    void deviceParametersPageRefusesIcmpPollingUnderTenSeconds() throws Exception {
        PreferencesDlg dlg = open();
        DeviceParametersPanel page = page(dlg, ui.StringTable[0][2], DeviceParametersPanel.class);
        // 5 seconds, below the 10-second minimum.
        SwingUtilities.invokeAndWait(() -> text(page, "GlobalICMPPpllingTextField").setText("5"));
        ok(dlg);
        closeMessage(ui.StringTable[53][47]);
        assertTrue(dlg.isShowing());
    }

    // ---- default SNMP settings

    @Test
    void defaultSnmpSettingsAreSavedOnOk() throws Exception {
        PreferencesDlg dlg = open();
        SNMPConfigurationPanel page = page(dlg, ui.StringTable[38][8], SNMPConfigurationPanel.class);
        SwingUtilities.invokeAndWait(() -> text(page, "jtxtReadCommunity").setText("plantread"));
        okAndWait(dlg);
        assertTrue(second("device?action=parameters_get&device_id=0").contains("<GetCommunity>plantread<"));

        SNMPConfigurationPanel again = page(open(), ui.StringTable[38][8], SNMPConfigurationPanel.class);
        assertEquals("plantread", text(again, "jtxtReadCommunity").getText());
    }

    @Test
    void snmpPageRefusesAShortV3Password() throws Exception {
        PreferencesDlg dlg = open();
        SNMPConfigurationPanel page = page(dlg, ui.StringTable[38][8], SNMPConfigurationPanel.class);
        SwingUtilities.invokeAndWait(() -> {
            // With version index 2 and security index 1 the v3 password is checked; "short" has
            // five characters.
            ClientTestSupport.<JComboBox>field(page, "jcmbSnmpVersion").setSelectedIndex(2);
            ClientTestSupport.<JComboBox>field(page, "jcmbSecurity").setSelectedIndex(1);
            text(page, "jtxtV3Password").setText("short");
        });
        ok(dlg);
        closeMessage(ui.StringTable[53][8]);
        assertTrue(dlg.isShowing());
    }

    // ---- severity thresholds

    @Test
    void severityThresholdsAreSavedOnOk() throws Exception {
        PreferencesDlg dlg = open();
        SeverityThresholdPanel page = page(dlg, ui.StringTable[38][9], SeverityThresholdPanel.class);
        SwingUtilities.invokeAndWait(() -> {
            ClientTestSupport.<AbstractButton>field(page, "PacketErrorRateCheckBox").setSelected(true);
            text(page, "jTFPacketError").setText("7");
            // 97.5 percent is stored as 9750 (hundredths) and shown back as "97.50".
            text(page, "jTFAvailability").setText("97.5");
        });
        okAndWait(dlg);
        assertTrue(second("link?action=threshold_get&id=0").contains("<PacketError_SeverityThreshold>7<"));
        assertTrue(second("system?action=availability_threshold_get").contains("<Availability>9750<"));

        SeverityThresholdPanel again = page(open(), ui.StringTable[38][9], SeverityThresholdPanel.class);
        assertEquals("7", text(again, "jTFPacketError").getText());
        assertEquals("97.50", text(again, "jTFAvailability").getText());
    }

    @Test
    void severityPageRefusesEqualBandwidthThresholds() throws Exception {
        PreferencesDlg dlg = open();
        SeverityThresholdPanel page = page(dlg, ui.StringTable[38][9], SeverityThresholdPanel.class);
        SwingUtilities.invokeAndWait(() -> {
            ClientTestSupport.<AbstractButton>field(page, "BandwidthOverCheckBox").setSelected(true);
            // Equal upper and lower bandwidth thresholds of 30 are refused.
            text(page, "jTFBThresholdHigher").setText("30");
            ClientTestSupport.<AbstractButton>field(page, "BandwidthLowerCheckBox").setSelected(true);
            text(page, "jTFBWidhThresholdLower").setText("30");
        });
        ok(dlg);
        closeMessage(ui.StringTable[57][4]);
        assertTrue(dlg.isShowing());
    }

    @Test
    void severityPageRefusesAnEmptyBandwidthThreshold() throws Exception {
        PreferencesDlg dlg = open();
        SeverityThresholdPanel page = page(dlg, ui.StringTable[38][9], SeverityThresholdPanel.class);
        SwingUtilities.invokeAndWait(() -> {
            ClientTestSupport.<AbstractButton>field(page, "BandwidthOverCheckBox").setSelected(true);
            // An enabled bandwidth threshold with no value is refused.
            text(page, "jTFBThresholdHigher").setText("");
        });
        ok(dlg);
        closeMessage(ui.StringTable[53][7]);
        assertTrue(dlg.isShowing());
    }

    // ---- device management ports

    @Test
    void managementPortsAreSavedOnOk() throws Exception {
        PreferencesDlg dlg = open();
        ManagementInterfacePanel page = page(dlg, ui.StringTable[38][18], ManagementInterfacePanel.class);
        SwingUtilities.invokeAndWait(() -> {
            ClientTestSupport.<JComboBox>field(page, "webConsoleProtocolComboBox").setSelectedIndex(1);
            // Port 8080 is stored on the server and in the client's GlobalDevicePortData.
            text(page, "jTFBHttpPort").setText("8080");
        });
        okAndWait(dlg);
        String ports = second("system?action=device_port_get");
        assertTrue(ports.contains("<webConsoleProtocol>1<") && ports.contains("<http>8080<"), ports);
        assertEquals(8080, ui.httpClt.GlobalDevicePortData.http);

        ManagementInterfacePanel again = page(open(), ui.StringTable[38][18], ManagementInterfacePanel.class);
        assertEquals("8080", text(again, "jTFBHttpPort").getText());
        assertEquals(1, ClientTestSupport.<JComboBox>field(again, "webConsoleProtocolComboBox").getSelectedIndex());
    }

    @Test
    void managementPageRefusesAPortAbove65535() throws Exception {
        PreferencesDlg dlg = open();
        ManagementInterfacePanel page = page(dlg, ui.StringTable[38][18], ManagementInterfacePanel.class);
        // 70000 exceeds the largest port number, 65535.
        SwingUtilities.invokeAndWait(() -> text(page, "jTFBHttpPort").setText("70000"));
        ok(dlg);
        closeMessage(ui.StringTable[53][73]);
        assertTrue(dlg.isShowing());
    }

    // ----------------------------------------------------------------------------------------

    /** The Preferences dialog, opened from the main window's menu as a user does. */
    private static PreferencesDlg open() {
        // the dialog is modal: the click returns when it closes
        menu(ui.StringTable[0][7]);
        // Waits until the Preferences dialog is showing and returns it.
        return window(PreferencesDlg.class);
    }

    /** Clicks the tree leaf of that title and returns the page it shows. */
    private static <T extends Component> T page(PreferencesDlg dlg, String title, Class<T> type) throws Exception {
        // The dialog's first JTree is its page tree.
        JTree tree = find(dlg, JTree.class, t -> true);
        SwingUtilities.invokeAndWait(() -> {
            // Only visible rows are scanned, so the leaf's parents must already be expanded; every
            // matching row gets a press.
            for (int row = 0; row < tree.getRowCount(); row++) {
                if (tree.getPathForRow(row).getLastPathComponent().toString().equals(title)) {
                    Rectangle r = tree.getRowBounds(row);
                    // A plain press with no modifiers selects the row, which makes the dialog show
                    // that page.
                    tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                            r.x + 5, r.y + r.height / 2, 1, false));
                }
            }
        });
        // Of the components of the wanted type, the showing one is returned, so hidden pages are
        // skipped.
        return find(dlg, type, Component::isShowing);
    }

    /** Presses OK later on the event thread (a page may show a modal message). */
    private static void ok(PreferencesDlg dlg) {
        // StringTable[18][5] is the OK button's text; later clicks it asynchronously so that a
        // modal message cannot block this thread.
        later(button(dlg, ui.StringTable[18][5]));
    }

    private static void okAndWait(PreferencesDlg dlg) {
        ok(dlg);
        // Returns once the dialog is hidden, which happens only when every page accepted its
        // values.
        waitClosed(dlg);
    }

    private static void waitClosed(Window w) {
        // Polls until the window is no longer showing.
        ClientTestSupport.waitFor(() -> !w.isShowing());
    }

    private static JTextComponent text(Object page, String name) {
        return field(page, name);
    }

    /**
     * Collects one column's values row by row, in view order, for membership and index lookups.
     */
    private static java.util.List<Object> column(JTable table, int column) {
        java.util.List<Object> values = new java.util.ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            values.add(table.getValueAt(row, column));
        }
        return values;
    }

    /** A GET of a second client (logged in as the read-only user) to the stand-in server. */
    private static String second(String query) {
        // Logs in only on first use; later calls reuse the same session.
        if (secondHash == null) {
            secondHash = login("viewer", "viewer");
        }
        return get(secondHash, query);
    }
}
