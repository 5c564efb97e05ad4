/*
 * Drives the traffic-graph, inventory-report and availability-report dialogs end to end against
 * one client that startClient starts once and that every test shares. A daemon thread polls all
 * open windows every 200 ms. When a file chooser shows and Choice holds a file, it approves that
 * file once and clears Choice. It records the text of every message box it finds in Messages and
 * closes the box. Each test therefore sets Choice before clicking an export button, then waits for
 * the expected string-table message in Messages, which signals that the export has finished.
 * Dialog internals are reached by field name, and each test disposes its dialog at the end.
 */
package com.peldara.net.MXview.report;

import static UI.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import UI.MxViewUI;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.combobox.DateComboBox;
import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.traffic.graph.TrafficGraphDialog;

import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Traffic graph, inventory report, availability report, opened by the main window's
 * workers of their menu items against the stand-in server (ClientTestSupport). File choosers are
 * answered with Choice, message boxes are closed and their texts kept in Messages.
 */
class ReportJobsTest {
    /**
     * One day in milliseconds (24*60*60*1000 = 86,400,000), used to step back from now to
     * yesterday.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static MxViewUI ui;
    /**
     * Volatile because the test thread writes it and the answering thread reads and clears it;
     * null means no chooser is to be answered.
     */
    private static volatile File Choice;
    /**
     * Synchronized because the answering thread appends while the test thread clears and searches
     * the list.
     */
    private static final List<String> Messages = Collections.synchronizedList(new ArrayList<>());

    /**
     * JUnit gives each test method its own empty directory here, so exported files never carry
     * over between tests.
     */
    @TempDir
    File dir;

    @BeforeAll
    static void startClient() throws Exception {
        // The single client instance used by all tests below.
        ui = start();
        Thread answer = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    // Only showing dialogs are searched, so hidden or disposed windows still
                    // listed by getWindows are ignored.
                    JFileChooser chooser = w.isShowing() && w instanceof JDialog ? find(w, JFileChooser.class) : null;
                    File f = Choice;
                    if (chooser != null && f != null) {
                        // Choice is cleared before the approval is queued, so a chooser still
                        // showing at the next poll is not answered twice; each export needs a
                        // fresh Choice.
                        Choice = null;
                        // The selection and approval run on the event thread, which is where Swing
                        // components must be changed.
                        SwingUtilities.invokeLater(() -> {
                            chooser.setSelectedFile(f);
                            chooser.approveSelection();
                        });
                    }
                    JOptionPane pane = w.isShowing() && w instanceof JDialog ? find(w, JOptionPane.class) : null;
                    if (pane != null) {
                        // String.valueOf turns a non-string message into text (and null into
                        // "null"), so waitFor can compare it with string-table entries.
                        Messages.add(String.valueOf(pane.getMessage()));
                        // Disposing the box lets the code that opened it continue.
                        SwingUtilities.invokeLater(w::dispose);
                    }
                }
                try {
                    // An interrupt ends the polling loop.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // Daemon, so the endless loop does not keep the JVM alive after the tests finish.
        answer.setDaemon(true);
        answer.start();
    }

    /** The link's bandwidth graph shows the server's samples and is saved as a PNG. */
    @Test
    void trafficGraphOfALinkIsShownAndExported() throws Exception {
        // The link is selected and the call waits for it, so GenerateTrafficeGraph finds link 1
        // selected on the root group's map.
        SwingUtilities.invokeAndWait(() -> {
            MXviewGroupData root = ui.httpClt.GroupTable.get("0");
            ui.topologyTabb.setSelectedComponent(root.getTopologyView());
            root.getTopologyView().selectObject(ui.httpClt.LinkTable.get("1").getLinkNode());
        });
        // Queued rather than awaited, so the test thread stays free to find the dialog with
        // window().
        SwingUtilities.invokeLater(() -> ui.GenerateTrafficeGraph(TrafficGraphDialog.TRAFFIC_GRAPH_BANDWIDTH));
        TrafficGraphDialog dlg = window(TrafficGraphDialog.class);
        Container chartPanel = field(dlg, "ChartPanel");
        ChartModel input = ((Chart) chartPanel.getComponent(0)).getModels().get(1);
        // today's first sample of link 1 in traffic.txt: 00:00, input 22000 = 2.2 %
        assertEquals(0.0, input.getX(0));
        assertEquals(2.2, input.getY(0), 1e-9);
        // Each entry of the dialog's bandwidth list becomes exactly one point of the input series.
        assertEquals(((List<?>) field(dlg, "BandwithList")).size(), input.getPointCount());

        File png = new File(dir, "graph.png");
        Choice = png;
        JButton export = field(dlg, "ExportGraphButton");
        SwingUtilities.invokeLater(export::doClick);
        // The success message appears only after the image is written, so the PNG can be read
        // safely after this wait.
        waitFor(() -> Messages.contains(ui.StringTable[44][12]));
        BufferedImage image = ImageIO.read(png);
        // The saved image has the chart's on-screen width.
        assertEquals(chartPanel.getComponent(0).getWidth(), image.getWidth());
        SwingUtilities.invokeAndWait(dlg::dispose);
    }

    /** A To date before the From date sends no interval query; a valid range does. */
    @Test
    void trafficGraphIntervalNeedsToNotBeforeFrom() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            MXviewGroupData root = ui.httpClt.GroupTable.get("0");
            root.getTopologyView().selectObject(ui.httpClt.LinkTable.get("1").getLinkNode());
        });
        SwingUtilities.invokeLater(() -> ui.GenerateTrafficeGraph(TrafficGraphDialog.TRAFFIC_GRAPH_BANDWIDTH));
        TrafficGraphDialog dlg = window(TrafficGraphDialog.class);
        JLabel shown = field(dlg, "lblToday");
        String today = shown.getText();
        DateComboBox from = field(dlg, "FromDateComboBox");
        DateComboBox to = field(dlg, "ToDateComboBox");
        Date yesterday = new Date(System.currentTimeMillis() - DAY);
        // To is set first, so From (today) falls after To (yesterday); the label must stay
        // unchanged, which shows that no interval query replaced it.
        SwingUtilities.invokeAndWait(() -> {
            to.setDate(yesterday);
            from.setDate(new Date());
        });
        assertEquals(today, shown.getText());
        SwingUtilities.invokeAndWait(() -> from.setDate(yesterday));
        // With From equal to To, the label must end with StringTable[44][4] followed by its own
        // first ten characters, that is, a range whose two ends start alike.
        assertTrue(shown.getText().endsWith(ui.StringTable[44][4] + " " + shown.getText().substring(0, 10)));
        Container chartPanel = field(dlg, "ChartPanel");
        // yesterday's twelve samples of link 1
        assertEquals(12, ((Chart) chartPanel.getComponent(0)).getModels().get(0).getPointCount());
        SwingUtilities.invokeAndWait(dlg::dispose);
    }

    /** One CSV and one PDF per device, named by its IP, in the chosen folder. */
    @Test
    void inventoryReportPerDevice() throws Exception {
        SwingUtilities.invokeLater(ui::ShowInventoryReportDlg);
        InventoryReportDlg dlg = window(InventoryReportDlg.class);
        // Both exports report StringTable[78][1], so the list is cleared before each one;
        // otherwise the first message would satisfy the second wait at once.
        Messages.clear();
        Choice = dir;
        JButton csv = field(dlg, "jbtnExportCSV");
        SwingUtilities.invokeLater(csv::doClick);
        waitFor(() -> Messages.contains(ui.StringTable[78][1]));
        Messages.clear();
        Choice = dir;
        JButton pdf = field(dlg, "jbtnExportPDF");
        SwingUtilities.invokeLater(pdf::doClick);
        waitFor(() -> Messages.contains(ui.StringTable[78][1]));
        for (Map.Entry<?, ?> e : ui.httpClt.DevicesTable.getIPSortedHashtableByKey()) {
            MXviewDeviceData d = ui.httpClt.DevicesTable.get(e.getKey().toString());
            List<String> lines = Files.readAllLines(new File(dir, d.getIpAddr() + ".csv").toPath(), StandardCharsets.UTF_8);
            assertEquals("\uFEFF" + d.getAlias(), lines.get(0));
            try (PDDocument doc = Loader.loadPDF(new File(dir, d.getIpAddr() + ".pdf"))) {
                assertTrue(new PDFTextStripper().getText(doc).contains(d.getIpAddr()));
            }
        }
        List<String> core = Files.readAllLines(new File(dir, "10.0.1.1.csv").toPath(), StandardCharsets.UTF_8);
        assertTrue(core.contains("\"interface.2\",\"Port 2 (1000BaseT)\",\"ethernetCsmacd\",\"\",\"LAN1\",\"0\",\"down\""));
        SwingUtilities.invokeAndWait(dlg::dispose);
    }

    /**
     * The report lists every device; with a group chosen the query lists only that group's
     * devices, and the CSV and PDF exports hold the same rows.
     */
    @Test
    void availabilityReportOfAGroup() throws Exception {
        SwingUtilities.invokeLater(ui::ShowAvailabilityReportDlg);
        AvailabilityReportDlg dlg = window(AvailabilityReportDlg.class);
        JTable grid = field(dlg, "AvailabilitySortableTable");
        // Before any query, the grid holds one row per device.
        assertEquals(ui.httpClt.DevicesTable.size(), grid.getRowCount());

        MXviewGroupData plantB = ui.httpClt.GroupTable.getGroupDatabyName("Plant B");
        List<String> ips = new ArrayList<>();
        for (Map.Entry<?, ?> e : ui.httpClt.DevicesTable.getIPSortedHashtableByKey()) {
            MXviewDeviceData d = ui.httpClt.DevicesTable.get(e.getKey().toString());
            // Expected rows are the devices whose group ID equals Plant B's.
            if (d.Device_Group.equals(plantB.Group_ID)) {
                ips.add(d.getIpAddr());
            }
        }
        JComboBox<?> group = field(dlg, "GroupComboBox");
        JButton query = field(dlg, "jbtnQuery");
        // Clicking inside invokeAndWait means the grid is read only after the query's click
        // handler has returned.
        SwingUtilities.invokeAndWait(() -> {
            group.setSelectedItem("Plant B");
            query.doClick();
        });
        assertEquals(ips.size(), grid.getRowCount());

        Messages.clear();
        File csv = new File(dir, "Availability.csv");
        Choice = csv;
        JButton exportCsv = field(dlg, "jbtnExportCSV");
        SwingUtilities.invokeLater(exportCsv::doClick);
        waitFor(() -> Messages.contains(ui.StringTable[78][14]));
        List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
        // Two lines come before the device rows, and each row's first comma-separated field must
        // be one of Plant B's IPs.
        assertEquals(2 + ips.size(), lines.size());
        for (int i = 0; i < ips.size(); i++) {
            assertTrue(ips.contains(lines.get(2 + i).split(",")[0]));
        }

        File pdf = new File(dir, "availability.pdf");
        Choice = pdf;
        JButton exportPdf = field(dlg, "jbtnExportPDF");
        SwingUtilities.invokeLater(exportPdf::doClick);
        waitFor(() -> Messages.contains(ui.StringTable[78][11]));
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            Set<String> inPdf = new HashSet<>();
            // Collects every dotted four-number token in the PDF text. Because the sets must be
            // equal, no IP from outside Plant B may appear and none of Plant B's may be missing.
            Matcher m = Pattern.compile("\\b\\d+\\.\\d+\\.\\d+\\.\\d+\\b").matcher(new PDFTextStripper().getText(doc));
            while (m.find()) {
                inPdf.add(m.group());
            }
            assertEquals(new HashSet<>(ips), inPdf);
        }
        SwingUtilities.invokeAndWait(dlg::dispose);
    }
}
