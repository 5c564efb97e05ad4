package com.peldara.net.MXview.comm.packet;

/**
 * Position of one moved node pushed by the server through the trigger stream.
 */
public class GroupPositionUpdateUnit {
    /**
     * Coordinates default to 0. No marker tells an unset position from 0,0.
     */
    public String group_id;
    public int x;
    public int y;
}
