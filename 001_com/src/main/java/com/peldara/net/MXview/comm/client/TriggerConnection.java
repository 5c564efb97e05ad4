package com.peldara.net.MXview.comm.client;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

/**
 * Holds one long-lived HTTP GET and turns its stream of length-prefixed messages into a queue of
 * UTF-8 strings, read with getTriggerMessage.
 */
public class TriggerConnection {
    private HttpURLConnection TriggerConnection = null;
    private String RequestURL;
    private String HashCode;
    private final int BufferSize = 4096;
    private final int OverSize = 1024;
    private boolean run;
    private Vector TriggerMessageBuffer = new Vector();
    private TriggerCallbackInterface iCallBack;

    public TriggerConnection(String RequestURL, String HashCode) {
        this.HashCode = HashCode;
        this.RequestURL = RequestURL;
    }

    /**
     * Blocks until the stream ends, fails or stop() is called, so it belongs on its own thread.
     * Status codes sent to the listener: 0 connected, 1 waiting, 2 large message begins, 3 large
     * message done, 5 keep-alive, 4 finished.
     */
    public void start() {

        DataInputStream rd = null;

        // Collects the payload of one message
        ByteArrayOutputStream ReadXmlBuf = new ByteArrayOutputStream();
        byte[] rBuffer = new byte[BufferSize];
        run = true;

        try {
            // open a real connection and connect
            URL TriggerURL = new URL(RequestURL);
            // We cast to HttpURLConnection to get access to the additional HTTP specific methods
            TriggerConnection = (HttpURLConnection) TriggerURL.openConnection();
            // Because Java normally caches requests, and the status of our remote
            // examples changes frequently, we need to disable this behavior.
            TriggerConnection.setDefaultUseCaches(false);
            TriggerConnection.setRequestMethod("GET");
            // Specify that we will be reading from this connection. 60 second read time-out
            TriggerConnection.setReadTimeout(1000 * 60);
            // Specify the Hash we will use to identify ourselves
            TriggerConnection.setRequestProperty("Cookie", "Hash=" + this.HashCode);
            // Request the server to begin the persistent connection with us
            TriggerConnection.connect();
            if (iCallBack != null) {
                iCallBack.StatusUpdate(0);
            }
            InputStream httpinputStream = TriggerConnection.getInputStream();

            int resCodeConnectstart = TriggerConnection.getResponseCode();

            rd = new DataInputStream(httpinputStream);

            int recvlength = 0;
            int datalen = 0;
            // Skip the first 7 bytes of the stream
            byte[] cbuf3 = new byte[7];
            // Waits until all 7 header bytes have arrived before reading the first length.
            rd.readFully(cbuf3);
            try {
                while (run) {
                    if (iCallBack != null) {
                        iCallBack.StatusUpdate(1);
                    }
                    // Each message is preceded by its length
                    datalen = rd.readInt();
                    int total_len = datalen;
                    if (datalen == 0) {
                        // Zero length: keep-alive
                        recvlength = 0;
                        if (iCallBack != null) {
                            iCallBack.StatusUpdate(5);
                        }
                        continue;
                    }
                    // We need to read as much data as the server says we should...
                    if (iCallBack != null && total_len >= OverSize) {
                        iCallBack.StatusUpdate(2);
                    }
                    recvlength = 0;
                    while (datalen > 0 && run) {
                        // Reads at most the bytes still owed, capped at the 4096-byte buffer, so
                        // the next length prefix is never consumed as payload. Example: 10000
                        // bytes arrive as 4096, 4096, 1808.
                        recvlength = rd.read(rBuffer, 0,
                                (datalen < rBuffer.length) ? datalen : rBuffer.length);
                        // On end of stream the partial payload is still queued below if run is
                        // true.
                        if (recvlength == -1) {
                            System.out.println("Trigger break!!recvlength = -1");
                            break;
                        }
                        ReadXmlBuf.write(rBuffer, 0, recvlength);
                        datalen -= recvlength;
                        if (iCallBack != null && total_len >= OverSize) {
                            iCallBack.Progress(total_len, total_len - datalen);
                        }
                    }
                    if (iCallBack != null && total_len >= OverSize) {
                        iCallBack.Progress(total_len, total_len - datalen);
                        iCallBack.StatusUpdate(3);
                    }
                    // Once stop() is called, a message read in part is dropped instead of queued.
                    if (run) {
                        TriggerMessageBuffer.add(ReadXmlBuf.toString("UTF-8"));
                    }
                    System.out.println(TriggerMessageBuffer.size() + "Message@Queue");
                    // Reset between messages so one payload never carries into the next.
                    ReadXmlBuf.reset();
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("TriggerClassifier Break#1!");
            }


        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Unknown Finished");
        } finally {
            if (iCallBack != null) {
                iCallBack.StatusUpdate(4);
            }
            // Clears run so the state reads stopped whatever ended the loop.
            this.stop();
            if (TriggerConnection != null) {
                TriggerConnection.disconnect();
            }
            System.out.println("TriggerClassifier Break#2!");
        }
    }

    /**
     * Returns the oldest message first, or null when none is waiting.
     */
    public String getTriggerMessage() {
        if (TriggerMessageBuffer.isEmpty()) {
            return null;
        } else {
            String ret = (String) TriggerMessageBuffer.elementAt(0);
            TriggerMessageBuffer.remove(0);
            return ret;
        }
    }

    /**
     * Only takes effect at the next loop check; a read already blocked waits until data arrives or
     * the 60 second timeout passes.
     */
    public void stop() {
        run = false;
    }

    public void setListener(TriggerCallbackInterface iListener) {
        iCallBack = iListener;
    }
}
