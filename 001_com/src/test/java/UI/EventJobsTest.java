/*
 * Drives the main client's event, notification and syslog jobs against the server, in some tests
 * alongside a second login session that talks to the server directly. Dialogs are opened from the
 * main window's menus and filled on the event thread; results are checked in the client's table
 * models and in the server's replies or its State, whose event rows are read under its lock. Tests
 * with an order number run first and in that order because acknowledging events changes what later
 * ones see; tests without one follow. After each test every showing dialog is disposed, and
 * notification tests add their own actions and notification and remove them in finally.
 */
package UI;

import static UI.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Event.AllEventsDlg;
import Event.CustomEventDialog;

import com.jidesoft.field.IPTextField;
import com.jidesoft.swing.CheckBoxList;
import com.peldara.net.MXview.ui.syslog.QueryDialog;

import java.awt.Component;
import java.awt.Window;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Jobs (events, notifications, syslog) from the main window against the stand-in server,
 * with a second client where the job concerns every client, and the checks the dialogs make on
 * the way. The event tests run in order: the acknowledgements change the server's events. Needs a
 * display (xvfb-run).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EventJobsTest {
    private static MxViewUI ui;
    /**
     * Short alias for the client's string table, used to match labels, buttons and messages.
     */
    private static String[][] st;

    @BeforeAll
    static void startClient() throws Exception {
        ui = ClientTestSupport.start();
        st = ui.StringTable;
    }

    @AfterEach
    void closeDialogs() throws Exception {
        // Disposes every showing JDialog after each test, including message boxes left by a failed
        // check, so leftover modals do not block the next test.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    w.dispose();
                }
            }
        });
    }

    // ---- recent events and counts

    @Test
    @Order(1)
    void recentEventsShowWhatTheServerRaisesAndTheChosenView() throws Exception {
        // label() finds the first label starting with the severity text and " : "; before the
        // login its count is 1.
        assertEquals(st[43][2] + " : 1", label(st[43][2] + " : ").getText());
        // another user logs in: the server raises an event and pushes the recent events
        login("viewer", "viewer");
        // The newest server event is taken as the login's event; column 1 of the recent-events
        // model holds event IDs.
        String id = newestEventId();
        ClientTestSupport.waitFor(() -> rowOf(ui.RecentEventmodel, id) >= 0);
        settle();

        // The view combo is the one whose first item is [45][12]; item 5 narrows the table to
        // event 3 of severity [43][2], and item 0 brings the login's event back.
        JComboBox<?> view = find(ui.getContentPane(), JComboBox.class, c -> st[45][12].equals(c.getItemAt(0)));
        SwingUtilities.invokeAndWait(() -> view.setSelectedIndex(5));
        assertEquals(List.of("3"), column(ui.RecentEventmodel, 1));
        assertEquals(List.of(st[43][2]), column(ui.RecentEventmodel, 5));
        SwingUtilities.invokeAndWait(() -> view.setSelectedIndex(0));
        assertTrue(rowOf(ui.RecentEventmodel, id) >= 0);
    }

    // ---- event history, one device's events

    @Test
    @Order(2)
    void historyQueryBySeverityAndTimeReturnsOnlyMatchingEvents() throws Exception {
        menu(st[5][0]);
        AllEventsDlg dialog = window(AllEventsDlg.class);
        JComboBox<?> severity = find(dialog, JComboBox.class, c -> st[43][2].equals(c.getItemAt(3)));
        // The first spinner found is the start; the second is any spinner other than it, set
        // afterwards through the array because a lambda cannot assign a local.
        JSpinner[] time = {find(dialog, JSpinner.class, s -> true), null};
        time[1] = find(dialog, JSpinner.class, s -> s != time[0]);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SwingUtilities.invokeAndWait(() -> {
            try {
                severity.setSelectedItem(st[43][2]);
                // The checkbox labelled [11][71] is clicked before the start and end times are
                // set.
                find(dialog, JCheckBox.class, c -> c.getText().equals(st[11][71])).doClick();
                time[0].setValue(f.parse("2024-05-01 08:00"));
                time[1].setValue(f.parse("2024-05-01 08:10"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // [21][19] runs the query.
            button(dialog, st[21][19]).doClick();
        });
        // critical events are 3 (08:10:40) and 4 (08:11:02): the time range leaves out 4
        assertEquals(List.of("3"), column(find(dialog, JTable.class, t -> true).getModel(), 1));
    }

    @Test
    @Order(3)
    void deviceEventsShowOnlyThatDevice() throws Exception {
        select(ui.httpClt.DevicesTable.getDeviceDataByIPAddress("10.0.1.41").DeviceId);
        menu(st[4][5]);
        AllEventsDlg dialog = window(AllEventsDlg.class);
        TableModel events = find(dialog, JTable.class, t -> true).getModel();
        // The device's events arrive after the dialog opens, so the test waits for exactly two
        // rows, listed as 5 then 4.
        ClientTestSupport.waitFor(() -> events.getRowCount() == 2);
        assertEquals(List.of("10.0.1.41", "10.0.1.41"), column(events, 3));
        assertEquals(List.of("5", "4"), column(events, 1));
    }

    // ---- acknowledge one event, then all, seen by a second client

    @Test
    @Order(4)
    void eventAcknowledgedInOneClientIsAcknowledgedInTheOther() throws Exception {
        // login returns the second session's hash; triggerStream opens that session's push
        // connection and collects its frames.
        String other = login("viewer", "viewer");
        List<String> pushedToOther = triggerStream(other);
        ClientTestSupport.waitFor(() -> rowOf(ui.RecentEventmodel, "3") >= 0);

        // this client ticks event 3 (the table is no longer changed by the login's event)
        settle();
        // setValueAt takes a view row, so event 3's model row is converted; ticking column 0
        // acknowledges it, and the server's Ack_Time is set by the time invokeAndWait returns.
        SwingUtilities.invokeAndWait(() -> ui._recentTable.setValueAt(Boolean.TRUE,
                ui._recentTable.convertRowIndexToView(rowOf(ui.RecentEventmodel, "3")), 0));
        assertFalse(event("3").get("Ack_Time").isEmpty());
        // The other session must receive the acknowledgement frame, and this client's
        // unacknowledged view must drop event 3.
        ClientTestSupport.waitFor(() -> pushedToOther.contains("<Event_Ack><Event_Id>3</Event_Id></Event_Ack>"));
        ClientTestSupport.waitFor(() -> rowOf(ui.RecentEventmodel, "3") < 0);

        // the other client acknowledges event 2: it leaves this client's unacknowledged view
        assertTrue(get(other, "event?action=ack&event_id_list=2").contains("ok"));
        ClientTestSupport.waitFor(() -> rowOf(ui.RecentEventmodel, "2") < 0);
    }

    @Test
    @Order(5)
    void acknowledgeAllEmptiesTheViewAndTheCounts() throws Exception {
        // [98][11] acknowledges all events at once.
        SwingUtilities.invokeAndWait(() -> button(ui.getContentPane(), st[98][11]).doClick());
        ClientTestSupport.waitFor(() -> ui.RecentEventmodel.getRowCount() == 0);
        // State is locked while its rows are read, matching the other reads of it here.
        synchronized (ClientTestSupport.State) {
            for (Map<String, String> e : ClientTestSupport.State.events.rows()) {
                assertFalse(e.get("Ack_Time").isEmpty(), e.toString());
            }
        }
        // The count for [43][0] is waited for because it updates after the table; [43][2] is then
        // read once.
        ClientTestSupport.waitFor(() -> (st[43][0] + " : 0").equals(label(st[43][0] + " : ").getText()));
        assertEquals(st[43][2] + " : 0", label(st[43][2] + " : ").getText());
    }

    // ---- alarm actions of a notification, carried out by this client

    @Test
    void messageBoxAndProgramOfAMatchingNotificationRunWhenTheEventHappens() throws Exception {
        // A shell script that touches a file in a fresh directory under target proves the program
        // action ran; the file cannot exist beforehand.
        Path ran = Files.createTempDirectory(Paths.get("target"), "action").toAbsolutePath().resolve("ran");
        Path program = Files.write(ran.resolveSibling("action.sh"), ("#!/bin/sh\ntouch '" + ran + "'\n").getBytes());
        assertTrue(program.toFile().setExecutable(true));
        menu(st[5][1]);
        NotificationDialg dialog = window(NotificationDialg.class);
        // The existing Pop-up action's type column (1) reads Message Box.
        assertEquals("Message Box", column(dialog.Actionmodel, 1).get(column(dialog.Actionmodel, 0).indexOf("Pop-up")));
        later(field(dialog, "jbtnActionAdd"));
        InputDialog input = window(InputDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            ((JComboBox<?>) field(input, "jcmbInput1")).setSelectedItem("Message Box");
            ((JTextField) field(input, "jInputTxt1")).setText("Login alert");
        });
        later(field(input, "jbtnOK"));
        ClientTestSupport.waitFor(() -> !input.isShowing());
        SwingUtilities.invokeAndWait(dialog::dispose);
        // The saved Message Box action appears on the server with type 4.
        assertTrue(server("action?action=get").contains("<Name>Login alert</Name><Type>4</Type>"));
        // The new Message Box action is reused and a program action named Login log, type 2,
        // running the script is added, on a user login from 127.0.0.1.
        List<String> ids = notification("127.0.0.1", USER_LOGIN, List.of(idOf(server("action?action=get"), "Login alert")),
                "Login log", "2", program.toString());
        try {
            login("viewer", "viewer");
            JOptionPane box = optionPane("User viewer logged in");
            // The message box's title is the action's name.
            assertEquals("Login alert", ((JDialog) SwingUtilities.getWindowAncestor(box)).getTitle());
            ClientTestSupport.waitFor(() -> Files.exists(ran));
        } finally {
            // Removal in finally keeps a failed check from leaving the notification for later
            // tests.
            drop(ids);
        }
    }

    @Test
    void notificationsOfAnotherSourceOrEventTypeRaiseNothing() throws Exception {
        List<String> source = notification("10.0.1.11", USER_LOGIN, List.of(), "Switch login alert", "4", "");
        List<String> type = notification("127.0.0.1", 0x10001L, List.of(), "Server unreachable alert", "4", "");
        try {
            login("viewer", "viewer");
            String event = newestEventId();
            ClientTestSupport.waitFor(() -> rowOf(ui.RecentEventmodel, event) >= 0);
            settle();
            flush();
            // messageShowing gives null when no pane with the login text is shown.
            assertEquals(null, messageShowing("User viewer logged in"));
        } finally {
            drop(type);
            drop(source);
        }
    }

    // ---- custom events

    @Test
    void customEventThresholdIsSavedOnTheServer() throws Exception {
        menu(st[5][2]);
        CustomEventDialog dialog = window(CustomEventDialog.class);
        // A non-number threshold is refused with [82][23]: the server keeps 80 and the dialog
        // stays open.
        editThreshold(dialog, "high");
        // an over/under threshold must be a number: nothing is saved, the dialog stays
        closeMessage(st[82][23]);
        assertTrue(server("preference?action=custom_event_get").contains("<Threshold>80</Threshold>"));
        assertTrue(dialog.isShowing());

        editThreshold(dialog, "90");
        ClientTestSupport.waitFor(() -> !dialog.isShowing());
        assertTrue(server("preference?action=custom_event_get").contains("<Threshold>90</Threshold>"));
        // The rule's device map is saved with the threshold.
        assertTrue(server("preference?action=custom_event_device_map_get").contains("<Device_ID>1 3</Device_ID>"));
    }

    private static void editThreshold(CustomEventDialog dialog, String value) throws Exception {
        // Edits column 3 of rule 0 in its cell editor and commits with stopCellEditing so the
        // model holds the value before the save button [82][7] is clicked, all in one event-thread
        // task.
        JTable rules = find(dialog, JTable.class, t -> true);
        SwingUtilities.invokeAndWait(() -> {
            rules.editCellAt(0, 3);
            ((JTextField) rules.getEditorComponent()).setText(value);
            rules.getCellEditor().stopCellEditing();
            button(dialog, st[82][7]).doClick();
        });
    }

    // ---- actions and notifications, e-mail, SMS, trap forwarding, mobile users

    @Test
    void newActionAndNotificationAreSaved() throws Exception {
        menu(st[5][1]);
        NotificationDialg dialog = window(NotificationDialg.class);
        // Starting state: the first action and the first notification with its two action names.
        assertEquals("Mail operator", dialog.Actionmodel.getValueAt(0, 0));
        assertEquals("Mail operator;Pop-up;", dialog.Alarmmodel.getValueAt(0, 4));

        later(field(dialog, "jbtnActionAdd"));
        InputDialog input = window(InputDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            ((JComboBox<?>) field(input, "jcmbInput1")).setSelectedIndex(1);
            ((JTextField) field(input, "jInputTxt1")).setText("Mail admin");
            ((JTextField) field(input, "jInputTxt3")).setText("admin@example.com");
        });
        later(field(input, "jbtnOK"));
        ClientTestSupport.waitFor(() -> !input.isShowing());
        assertEquals("Mail admin", dialog.Actionmodel.getValueAt(2, 0));
        assertTrue(server("action?action=get").contains("<ID>3</ID><Name>Mail admin</Name><Type>1</Type><Phone></Phone><Email>admin@example.com</Email>"));

        later(field(dialog, "jbtnNotificationAdd"));
        NotificationListDlg list = window(NotificationListDlg.class);
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) field(list, "txtNotification")).setText("Switch unreachable");
            ((JComboBox<?>) field(list, "jcbEventType")).setSelectedIndex(0);
            ((IPTextField) field(list, "jTxtSource")).setText("10.0.1.11");
            ((CheckBoxList) field(list, "chkBoxActionList")).setCheckBoxListSelectedIndex(2);
        });
        later(field(list, "jbtnOK"));
        ClientTestSupport.waitFor(() -> !list.isShowing());
        assertEquals("Switch unreachable", dialog.Alarmmodel.getValueAt(1, 0));
        assertTrue(server("notification?action=get").contains(
                "<Name>Switch unreachable</Name><Type>65537</Type><Source>10.0.1.11</Source><Component></Component><Severity></Severity><ActionID>3</ActionID>"));
    }

    @Test
    void actionChecksRefuseDuplicatesLettersInPhoneNumbersAndDeletingUsedActions() throws Exception {
        menu(st[5][1]);
        NotificationDialg dialog = window(NotificationDialg.class);
        later(field(dialog, "jbtnActionAdd"));
        InputDialog input = window(InputDialog.class);
        // A name already in use (Pop-up) is refused with [48][9]; a phone value with letters then
        // with [53][6].
        SwingUtilities.invokeAndWait(() -> ((JTextField) field(input, "jInputTxt1")).setText("Pop-up"));
        later(field(input, "jbtnOK"));
        closeMessage(st[48][9]);
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) field(input, "jInputTxt1")).setText("Call admin");
            ((JTextField) field(input, "jInputTxt3")).setText("0912abc");
        });
        later(field(input, "jbtnOK"));
        closeMessage(st[53][6]);
        assertTrue(input.isShowing());
        SwingUtilities.invokeAndWait(input::dispose);

        // action 1 is used by notification 1
        SwingUtilities.invokeAndWait(() -> dialog.jideActionList.setRowSelectionInterval(0, 0));
        later(field(dialog, "jbtnActionDelete"));
        // Deleting an action a notification uses is refused, and neither the action nor the
        // refused input changes the server's list.
        closeMessage(st[49][19]);
        String actions = server("action?action=get");
        assertTrue(actions.contains("<Name>Mail operator</Name>") && !actions.contains("Call admin"));
    }

    @Test
    void mailSmsTrapAndMobileUserSettingsAreSaved() throws Exception {
        // an encryption type the list does not hold shows the first entry
        assertTrue(server("preference?action=email_set&server=&uid=&pwd=&sender=&port=25&encrypt=3").contains("ok"));
        menu(st[5][1]);
        NotificationDialg dialog = window(NotificationDialg.class);
        later(field(dialog, "ActionSetup"));
        UI.EMailSMSDlg settings = window(UI.EMailSMSDlg.class);
        // With encryption 3 on the server the combo shows index 0.
        assertEquals(0, ClientTestSupport.<JComboBox<?>>field(settings, "jCBEncryptType").getSelectedIndex());
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) field(settings, "jTxtServerIP")).setText("mail.example.com");
            ((JTextField) field(settings, "jTxtServerPort")).setText("587");
            ((JTextField) field(settings, "jTxtServer1")).setText("300.1.1.1");
        });
        later(field(settings, "jbtnOK"));
        // a trap server must be an IP address
        closeMessage(st[26][20]);
        assertTrue(server("preference?action=snmptrap_get").contains("<Server1></Server1>"));

        JTable users = field(settings, "userTable");
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) field(settings, "jTxtServer1")).setText("10.0.9.1");
            // Removing user row 1 leaves operator1 as the only mobile user.
            users.setRowSelectionInterval(1, 1);
            ((AbstractButton) field(settings, "removeButton")).doClick();
        });
        later(field(settings, "jbtnOK"));
        ClientTestSupport.waitFor(() -> !settings.isShowing());
        assertTrue(server("preference?action=email_get").contains("<Server>mail.example.com</Server><Uid></Uid><Pwd></Pwd><Sender></Sender><Port>587</Port>"));
        assertTrue(server("preference?action=snmptrap_get").contains("<Comm1>public</Comm1><Comm2></Comm2><Server1>10.0.9.1</Server1>"));
        assertEquals("<html>\n<Name>operator1</Name></html>", server("preference?action=mobile_get_users"));
    }

    // ---- syslog viewer, syslog client

    @Test
    void syslogQueryBySeverityReturnsOnlyMatchingMessages() throws Exception {
        menu(st[5][3]);
        QueryDialog dialog = window(QueryDialog.class);
        // The severity combo is the one with nine items; the type combo has [45][24] at index 1.
        JComboBox<?> severity = find(dialog, JComboBox.class, c -> c.getItemCount() == 9);
        JComboBox<?> type = find(dialog, JComboBox.class, c -> st[45][24].equals(c.getItemAt(1)));
        SwingUtilities.invokeAndWait(() -> {
            severity.setSelectedItem(st[45][29]);
            type.setSelectedIndex(1);
            button(dialog, st[21][19]).doClick();
        });
        // at least as severe as "error" (3): the messages of levels 3 and 2
        TableModel messages = find(dialog, JTable.class, t -> true).getModel();
        // Column 2 holds severity text and column 1 the source address, most severe shown second.
        assertEquals(List.of(st[45][29], st[45][28]), column(messages, 2));
        assertEquals(List.of("10.0.1.1", "10.0.1.21"), column(messages, 1));
    }

    @Test
    void syslogClientSettingsAreSaved() throws Exception {
        menu(st[6][2]);
        SyslogClientDlg dialog = window(SyslogClientDlg.class);
        SwingUtilities.invokeAndWait(() -> {
            ((JCheckBox) field(dialog, "EnableCheck")).setSelected(true);
            ((JTextField) field(dialog, "IPField")).setText("127.0.0.1");
            ((JTextField) field(dialog, "PortField")).setText("5514");
        });
        // [18][5] saves the syslog client settings and closes the dialog.
        later(button(dialog, st[18][5]));
        ClientTestSupport.waitFor(() -> !dialog.isShowing());
        assertEquals("<html>\n<Enabled>1</Enabled><ServerIP>127.0.0.1</ServerIP><Port>5514</Port></html>",
                server("syslog?action=client_get"));
    }

    // ---- helpers

    /** The server's event type of a user's login. */
    private static final long USER_LOGIN = 0x10000015L;

    /**
     * Adds, as this client does, actions (name, type, value, ...) and a notification of the event
     * type from the source IP that sets them off, and the saved actions; the notification's ID,
     * then the actions'.
     */
    private static List<String> notification(String source, long type, List<String> saved, String... actions) {
        // Slot 0 is kept for the notification's ID, known only after saving; actions come as name,
        // type, value triples and each new ID is read back by name, so with saved ["7"] and a new
        // action 9 the list sent is ";7;9;". Needs at least one triple, since actions[0] names the
        // notification.
        List<String> ids = new ArrayList<>(List.of(""));
        ids.addAll(saved);
        for (int i = 0; i < actions.length; i += 3) {
            assertTrue(ui.httpClt.SaveNotificationData(actions[i], actions[i + 2], Integer.parseInt(actions[i + 1])));
            ids.add(idOf(server("action?action=get"), actions[i]));
        }
        String name = actions[0] + " notification";
        assertTrue(ui.httpClt.SetNotification(name, source, type, String.join(";", ids) + ";", 0));
        // Slot 0 is filled once the notification can be found by name.
        ids.set(0, idOf(server("notification?action=get"), name));
        return ids;
    }

    /** Deletes the notification and its actions, so the other tests find the server's own. */
    private static void drop(List<String> ids) {
        // Slot 0 is the notification, the rest are its actions.
        ui.httpClt.UpdateNofification(ids.get(0), "", 0L, "", "", 0);
        for (String action : ids.subList(1, ids.size())) {
            ui.httpClt.UpdateActions(action, "", "", "", 0);
        }
    }

    private static String idOf(String list, String name) {
        // The name is quoted so its characters match literally, and the ID must sit right before
        // that Name tag: "<ID>3</ID><Name>Mail admin</Name>" gives 3. Fails the test if absent;
        // with several matches the first wins.
        Matcher m = Pattern.compile("<ID>(\\d+)</ID><Name>" + Pattern.quote(name) + "</Name>").matcher(list);
        assertTrue(m.find(), list);
        return m.group(1);
    }

    /** A second client's trigger stream: the messages the server pushes to it, as they come. */
    private static List<String> triggerStream(String hash) throws IOException {
        // Counts push clients before connecting and waits until the count rises, so the stream is
        // registered before the caller acts.
        int before = ClientTestSupport.State.triggerClientCount();
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ClientTestSupport.Port + "/goform/trigger").openConnection();
        c.setRequestProperty("Cookie", "Hash=" + hash);
        DataInputStream in = new DataInputStream(c.getInputStream());
        // Skips the fixed 7-byte start of the stream before the frames.
        in.readFully(new byte[7]);
        // Copy-on-write because the reader thread adds while the test thread checks contents.
        List<String> messages = new CopyOnWriteArrayList<>();
        Thread reader = new Thread(() -> {
            try {
                while (true) {
                    // Each frame is a 4-byte big-endian length, read by readInt, then that many
                    // UTF-8 bytes.
                    byte[] frame = new byte[in.readInt()];
                    in.readFully(frame);
                    messages.add(new String(frame, StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                // stream closed
            }
        });
        // Daemon so the endless reader does not keep the JVM alive; it ends when the stream
        // throws.
        reader.setDaemon(true);
        reader.start();
        ClientTestSupport.waitFor(() -> ClientTestSupport.State.triggerClientCount() > before);
        return messages;
    }

    private static Map<String, String> event(String id) {
        synchronized (ClientTestSupport.State) {
            return ClientTestSupport.State.events.find("Event_Id", id);
        }
    }

    private static String newestEventId() {
        synchronized (ClientTestSupport.State) {
            List<Map<String, String>> rows = ClientTestSupport.State.events.rows();
            // The last row is the newest event; an empty event list throws here.
            return rows.get(rows.size() - 1).get("Event_Id");
        }
    }

    private static int rowOf(TableModel model, String eventId) {
        // Column 1 holds event IDs; -1 when the event is not in the model.
        return column(model, 1).indexOf(eventId);
    }

    private static List<String> column(TableModel model, int column) {
        List<String> values = new ArrayList<>();
        for (int r = 0; r < model.getRowCount(); r++) {
            // String.valueOf turns every cell, null included, into text so lists compare with
            // string IDs.
            values.add(String.valueOf(model.getValueAt(r, column)));
        }
        return values;
    }

    private static JLabel label(String start) {
        // Labels with null text are skipped; the first label whose text starts with the prefix is
        // returned.
        return find(ui.getContentPane(), JLabel.class, l -> l.getText() != null && l.getText().startsWith(start));
    }
}
