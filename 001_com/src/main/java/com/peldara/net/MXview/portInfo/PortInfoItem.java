package com.peldara.net.MXview.portInfo;

/**
 * One port of a device as the server lists it (port_info_get): the port index the set requests
 * name, the text shown for it, whether it is enabled, its description and its user-given name.
 */
public class PortInfoItem {
    /**
     * Fields start empty and disabled, not null, until filled from the response.
     */
    public String Index = "";
    public String IndexDesc = "";
    public boolean Enable = false;
    public String Desc = "";
    public String Name = "";
}
