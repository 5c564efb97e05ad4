package com.peldara.net.MXview.comm.packet;

/**
 * Bend points 3 and 4 of one link pushed by the server; -1 means the coordinate is unchanged.
 */
public class LinkPositionUpdateUnit {
    /**
     * With -1 as the default, a unit that sets only point 3 leaves point 4 unchanged.
     */
    public String link_id;
    public int x3 = -1;
    public int y3 = -1;
    public int x4 = -1;
    public int y4 = -1;
}
