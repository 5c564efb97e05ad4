package UI;

/**
 * One device that answered the server's search of the local network (MOXA_IP_ConfigDlg): its
 * identity and network settings as the server reports them. IPConfigDialog and ChangePwdDlg send
 * OID, IP and MAC back to name the device.
 */
public class MoxaDevice {
    /**
     * Every field starts as "", so a device the reply did not fill still has no null fields.
     */
    public String IP = "";
    public String MacAddr = "";
    public String ModelName = "";
    public String OID = "";
    public String Netmask = "";
    public String Gateway = "";
    public String DNS1 = "";
    public String DNS2 = "";

    public MoxaDevice() {
    }

    /**
     * Empties the identity and network settings before a fresh detail reply is written into
     * them, so what the reply leaves out does not keep an old value.
     */
    public void initNetworkSettingandInfos() {
        // The same values as a new object, so a cleared device and a fresh one look alike.
        IP = "";
        MacAddr = "";
        ModelName = "";
        OID = "";
        Netmask = "";
        Gateway = "";
        DNS1 = "";
        DNS2 = "";
    }
}
