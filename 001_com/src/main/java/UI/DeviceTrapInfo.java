package UI;

/**
 * The two trap destinations of one device as ConfigDialog reads them (trap_get) and sends them
 * (moxa_cmd trap_set). A field stays null until the server's reply sets it.
 */
public class DeviceTrapInfo {
    public String Device_ID;
    /**
     * Each address pairs with the community of the same number, 1 or 2.
     */
    public String Trap_IP1;
    public String Trap_Community1;
    public String Trap_IP2;
    public String Trap_Community2;
}
