package com.peldara.net.MXview.comm.client;

/**
 * Progress callback of TriggerConnection.
 */
public interface TriggerCallbackInterface {
    /**
     * (total, received) bytes of a message of 1024 bytes or more.
     */
    void Progress(int total, int received);

    /**
     * 0 connected, 1 waiting, 2 large message begins, 3 large message done, 5 keep-alive,
     * 4 finished.
     */
    void StatusUpdate(int status);
}
