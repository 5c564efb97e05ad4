package UI;

/**
 * System information of one device as ConfigDialog reads it from the server (snmpinfo_get) and
 * sends it back (snmpinfo_set). A field stays null until the server's reply sets it.
 */
public class DeviceSNMPInfo {
    public String Device_ID;
    /**
     * These are plain text fields, and nothing here limits their length or content.
     */
    public String Name;
    public String Location;
    public String Contact;
    public String Description;
}
