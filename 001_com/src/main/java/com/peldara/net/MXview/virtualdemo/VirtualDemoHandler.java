/*
 * Launches an external demo program and waits on a loopback socket for it to connect back. A
 * background thread then parses the XML it streams with VirtualDemoOutputSaxHandler. While
 * starting, a progress dialog is shown, and a polling thread closes it once the demo reports it is
 * shown, or after about thirty seconds. As the status listener, this class updates the dialog
 * text; on SHUTDOWN it offers to remove the demo scan range and group and to acknowledge events
 * for the demo's IPs.
 */
package com.peldara.net.MXview.virtualdemo;

import QualeDor.MXviewCGIVars;

import Event.MXviewEvent;
import Event.QueryCondition;

import UI.DummyProgressDialog;
import UI.HttpClient;
import UI.MxViewUI;

import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.data.ScanRange;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class VirtualDemoHandler implements VirtualDemoStatusListener
{

    public static final String DEFAULT_VIRTUALDEMO_GROUP_NAME = "Virtual Demo network";
    /**
     * Volatile because the socket reader thread reads it in its loop and clears it on a parse or
     * I/O error; while true, a second launch is refused.
     */
    private volatile boolean isVirtualDemoOpened = false;
    private VirtualDemoOutputSaxHandler outputHandler;
    /**
     * Set through recordDemoScanRange; SHUTDOWN cleanup does nothing while it is null.
     */
    private ScanRange demoRange;

    /**
     * Built when this object is created, from the application's first frame, so at least one frame
     * must exist by then.
     */
    final DummyProgressDialog progressDialog = new DummyProgressDialog(Frame.getFrames()[0], true);

    public boolean showVirtualDemo()
    {
        if (isVirtualDemoOpened)
        {
            return false;
        }
        isVirtualDemoOpened = true;
        // A fresh output handler per launch starts with status NONE, an empty IP list and the
        // shown flag false.
        outputHandler = new VirtualDemoOutputSaxHandler();
        outputHandler.addListener(this);

        // Paths come from the MXviewPRO_Data and MXviewPRO environment variables with backslash
        // separators; each argument is quoted so paths containing spaces stay whole.
        String dir = System.getenv("MXviewPRO_Data") + "\\web\\tool\\VirtualDemo";
        String filePath = dir + "\\VirtualDemo.jar";
        String javaPath = System.getProperty("java.home");
        // Launches the demo jar through uac.exe so it runs elevated
        final String[] command = new String[]
        {
            "\"" + System.getenv("MXviewPRO") + "\\bin\\uac.exe\"",
            "\"" + javaPath + "\\bin\\java.exe\"",
            "\"-jar\"",
            "\"" + filePath + "\"",
            "\"" + dir + "\""
        };
        if (!isVirtualDemoExisting(filePath))
        {
            return false;
        }
        // The dialog is queued first; process start then blocks this caller for up to ten seconds
        // waiting for the connection, and only then does the polling thread begin.
        DummyProgressDialog progressDialog = startProgressBar();
        createVirtualDemoProcess(command, dir);
        waitforVirtualDemo(progressDialog);

        return true;
    }

    private void waitforVirtualDemo(final DummyProgressDialog progressDialog)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                // Polls every 100 ms for up to 300 rounds, about 30 seconds, then shows an error
                // and stops. The round is counted before sleeping, so an interrupted sleep still
                // uses one up. In both cases the dialog is hidden afterwards.
                int count = 0;
                while (!isVirtualDemoShown())
                {
                    try
                    {
                        if (count++ < 300)
                        {
                            Thread.sleep(100);
                        }
                        else
                        {
                            JOptionPane.showMessageDialog(
                                null,
                                MxViewUI.getInstance().StringTable[87][5],
                                MxViewUI.getInstance().StringTable[87][6],
                                JOptionPane.ERROR_MESSAGE);
                            break;
                        }
                    }
                    catch (InterruptedException ex)
                    {
                        // Do nothing
                    }
                }
                stopProgressBar(progressDialog);
            }
        }.start();
    }

    private DummyProgressDialog startProgressBar()
    {
        progressDialog.setTitle(MxViewUI.getInstance().StringTable[87][0]);
        progressDialog.setDescription(MxViewUI.getInstance().StringTable[87][0]);
        progressDialog.setLocationRelativeTo(MxViewUI.getInstance());

        // Visibility is set later on the Swing event thread, so this method returns at once and
        // the launch continues.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                progressDialog.setVisible(true);
            }
        });
        return progressDialog;
    }

    private void stopProgressBar(DummyProgressDialog progressDialog)
    {

        progressDialog.setVisible(false);
    }

    private static Socket createVirtualDemoSocket()
    {
        try
        {
            // Waits for the demo process to connect back on the loopback port
            ServerSocket server;
            // Binds a fixed port on the loopback address only, with a backlog of one, so only a
            // local connection is accepted.
            server = new ServerSocket(4010, 1, InetAddress.getLoopbackAddress());
            try
            {
                // If nothing connects within 10,000 ms, accept throws a timeout, which is an
                // IOException, so this method returns null and no reader thread starts.
                server.setSoTimeout(10000);
                // The server socket is closed once accept returns or times out, so a later launch
                // can bind 4010 again.
                Socket socket = server.accept();
                return socket;
            }
            finally
            {
                server.close();
            }
        }
        catch (IOException ex)
        {
            System.err.println(ex.getMessage());
            return null;
        }

    }

    private void createVirtualDemoProcess(final String[] command, String dir)
    {

        try
        {
            for (int i = 0; i < command.length; i++)
            {
                System.out.println("com " + i + ": " + command[i]);
            }
            System.out.println("dir: " + dir);
            List<String> comList = new ArrayList<>(Arrays.asList(command));
            // The child runs with dir as its working directory. This code reads from it only
            // through the socket, which is bound after start, so its connection must arrive inside
            // the accept window.
            final ProcessBuilder child = new ProcessBuilder(comList).directory(new File(dir));
            child.start();
            final Socket socket = createVirtualDemoSocket();
            if (socket == null)
            {
                return;
            }

            Thread outputHandlerThread = new Thread(new VirtualDemoOutputhandler(socket));
            outputHandlerThread.start();
        }
        catch (IOException ex)
        {
            Logger.getLogger(VirtualDemoHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private static boolean isVirtualDemoExisting(String filePath)
    {
        boolean exists = new File(filePath).exists();
        System.err.println(exists + "," + filePath);
        return exists;
    }

    public VIRTUALDEMO_STATUS getVirtualDemoStatus()
    {
        // Before the first launch there is no output handler, so the status reads as NONE.
        if (outputHandler == null)
        {
            return VIRTUALDEMO_STATUS.NONE;
        }
        return outputHandler.getCurrentStatus();
    }

    public List<String> getUsedIPList()
    {
        if (outputHandler == null)
        {
            // Returns null, not an empty list, before the first launch; afterwards it returns the
            // handler's own list object.
            return null;
        }
        return outputHandler.getUsedIPList();
    }

    public boolean isVirtualDemoShown()
    {
        if (outputHandler == null)
        {
            return false;
        }
        return outputHandler.isVirtualDemoShown();
    }

    public void recordDemoScanRange(ScanRange scanRange)
    {
        this.demoRange = scanRange;
    }

    @Override
    public void onStatusChanged(VIRTUALDEMO_STATUS status)
    {
        // Runs on the socket reader thread, because the SAX handler calls listeners synchronously
        // during parsing.
        if (progressDialog != null && progressDialog.isVisible())
        {
            progressDialog.setDescription(getStatusDescription(status));
        }

        if (status == VIRTUALDEMO_STATUS.SHUTDOWN)
        {
            clearDemoNetwork();
        }
    }

    private void clearDemoNetwork() throws HeadlessException
    {
        // Cleanup needs a recorded range and a Yes answer. It removes the range, then, if the demo
        // group exists, points the topology view at the group's parent, removes the group and
        // acknowledges the demo IPs' events.
        if (demoRange != null)
        {
            if (JOptionPane.showConfirmDialog(
                Frame.getFrames()[0],
                MxViewUI.getInstance().StringTable[87][3],
                MxViewUI.getInstance().StringTable[87][4],
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
            {
                MxViewUI.getInstance().removeScanRange(demoRange.firstIP, demoRange.lastIP);
                MXviewGroupData group = MxViewUI.getInstance().httpClt.GroupTable
                        .getGroupDatabyName(VirtualDemoHandler.DEFAULT_VIRTUALDEMO_GROUP_NAME);
                if (group != null)
                {
                    // The parent is looked up before remove_group deletes the child group, and the
                    // overview is pointed at the parent both before and after the removal.
                    MXviewGroupData parent = MxViewUI.getInstance().httpClt.GroupTable.get(group.parentID);
                    MxViewUI.getInstance().TopologyOverview.setObserved(parent.getTopologyView());
                    MxViewUI.getInstance().TopologyOverview.repaint();
                    MxViewUI.getInstance().TopologyOverview.validate();
                    MxViewUI.getInstance().remove_group(group.Group_ID);
                    MxViewUI.getInstance().TopologyOverview.setObserved(parent.getTopologyView());
                    MxViewUI.getInstance().TopologyOverview.repaint();
                    MxViewUI.getInstance().TopologyOverview.validate();
                    clearVirtualSwitchEvents();
                }
            }
        }
    }

    private void clearVirtualSwitchEvents()
    {
        QueryCondition condition = new QueryCondition();
        // For each IP the demo assigned, it queries events for that device with Ack value 2 and a
        // 10,000 ms timeout, then acknowledges them in one call with comma-joined IDs; for
        // example, IDs 5 and 9 give "5,9".
        for (String ip : outputHandler.getUsedIPList())
        {
            StringBuilder sb = new StringBuilder();
            Vector<MXviewEvent> eventList = new Vector<>();
            condition.DeviceIP = ip;
            condition.Ack = String.valueOf(2);
            HttpClient.getInstance().SetupCGIandSendQueryRequest(new MXviewCGIVars(), condition, 10000, eventList);
            // The empty first prefix avoids a leading comma; with no events, an empty string is
            // sent.
            String prefix = "";
            for (MXviewEvent ev : eventList)
            {
                sb.append(prefix);
                prefix = ",";
                sb.append(ev.EventID);
            }
            HttpClient.getInstance().ackMultipleEvents(sb.toString());
        }

    }

    /**
     * SCAN_IP and INIT_INTERFACE get their own text; NONE and SHUTDOWN fall back to the default
     * progress text.
     */
    private String getStatusDescription(VIRTUALDEMO_STATUS currentStatus)
    {

        switch (currentStatus)
        {
            case SCAN_IP:
                return MxViewUI.getInstance().StringTable[87][1];
            case INIT_INTERFACE:
                return MxViewUI.getInstance().StringTable[87][2];
            default:
                return MxViewUI.getInstance().StringTable[87][0];
        }
    }

    /**
     * While the demo is open, each loop round builds a new parser and parses the socket stream
     * into the shared outputHandler. A SAX or I/O error clears the open flag, which ends the loop.
     */
    class VirtualDemoOutputhandler implements Runnable
    {

        Socket socket;
        SAXParser parser;

        SAXParserFactory factory;

        public VirtualDemoOutputhandler(Socket socket)
        {
            this.socket = socket;
        }

        @Override
        public void run()
        {
            if (socket != null)
            {
                while (isVirtualDemoOpened)
                {
                    try
                    {
                        factory = SAXParserFactory.newInstance();
                        // Rejecting DOCTYPE declarations stops the stream from defining entities
                        // or pulling in external DTDs.
                        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                        parser = factory.newSAXParser();
                        InputStream is = socket.getInputStream();
                        parser.parse(is, outputHandler);
                    }
                    catch (SAXException | IOException ex)
                    {
                        System.err.println(ex.getMessage());
                        isVirtualDemoOpened = false;
                    }
                    catch (ParserConfigurationException ex)
                    {
                        Logger.getLogger(VirtualDemoHandler.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        }
    }

}
