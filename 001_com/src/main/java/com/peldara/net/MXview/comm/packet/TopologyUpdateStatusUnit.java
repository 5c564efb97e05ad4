package com.peldara.net.MXview.comm.packet;

/**
 * Progress of a server-side topology job: percent done (0..100) and a status text.
 */
public class TopologyUpdateStatusUnit {
    /**
     * Progress starts at 0. Status stays null unless set, which the parser does with "".
     */
    public int Progress;
    public String Status;
}
