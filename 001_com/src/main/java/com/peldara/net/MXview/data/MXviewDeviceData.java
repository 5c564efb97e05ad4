/*
 * Holds one network device's identity, map position, roles, components, VPN table and security
 * counters, and keeps its display alias in step with the server. The constructor builds the
 * device's graph node and tree node through a node factory. An alias is either user-entered and
 * wrapped in angle brackets, which the automatic update methods leave alone, or composed from two
 * chosen fields and sent with a device update_alias request. Group paths are resolved through the
 * group table of the HTTP client singleton.
 */
package com.peldara.net.MXview.data;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewPOSTConnection;

import UI.HttpClient;
import UI.MxViewUI;

import com.peldara.net.MXview.node.MXviewNode;
import com.peldara.net.MXview.node.device.MXviewNodeFactory;
import com.peldara.net.MXview.treenode.MXviewTreeNode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

import javax.swing.JOptionPane;

public class MXviewDeviceData {

    public String DeviceId = "";
    private String IpAddr = "";
    private String MacAddr = "";
    private String ModelName = "";
    private int DDosAttack = 0;
    private int FirewallAttack = 0;
    private int TrustAccessAttack = 0;
    private int LoginFailure = 0;
    public String DetailModelName = "";
    private String Location = "";
    private String Alias = "";
    public String Redundancy_Role = "";
    public int x = 0;
    public int y = 0;
    public int Router_Role = 0;
    public String PRPHSR_Role = "";
    public String Device_Group;
    public Vector<DeviceComponent> DeviceComponentList;
    public Vector<VPN_Status> ipsecTable;
    public int Severity;
    public String ImageURL;
    public boolean bUpdateIcon = false;
    public int bUpdateGroup = -1;
    private String SysName = "";
    public int Type;
    private static MXviewNodeFactory NodeFactory = null;
    private MXviewNode DeviceNode = null;
    private MXviewTreeNode DeviceTreeNode = null;
    private final String USER_DEFINED_ALIAS_TAG_START = "<";
    private final String USER_DEFINED_ALIAS_TAG_END = ">";
    public int SecuritySensing_Status = 0;
    /**
     * Value that counts as an active event for any security counter or status in
     * judgeSecuritySensing_Status.
     */
    private final int EVENT_SECURITYSENSING = 1;
    MxViewUI MainUI;

    public MXviewDeviceData() {
        // NodeFactory is static, so each construction replaces the one factory shared by all
        // instances.
        NodeFactory = new MXviewNodeFactory();
        MainUI = MxViewUI.getInstance();
        DeviceNode = NodeFactory.createNode();
        DeviceTreeNode = NodeFactory.createTreeNode(0);
        DeviceComponentList = new Vector<DeviceComponent>();
        ipsecTable = new Vector<VPN_Status>();
    }

    public MXviewNode getDeviceNode() {
        return DeviceNode;
    }

    public MXviewTreeNode getDeviceTreeNode() {
        return DeviceTreeNode;
    }

    /**
     * Sends the alias URL-encoded as UTF-8 and stores it in Alias only when the server reports
     * success; on failure the old value stays and false is returned.
     */
    public boolean webSetAlias(String alias) {
        MXviewPOSTConnection DoUpdateConnection = new MXviewPOSTConnection();

        MXviewCGIVars CGIvars = new MXviewCGIVars();
        CGIvars.setCGIType("device");
        CGIvars.setCGIaction("update_alias");
        CGIvars.addCGIvars("id", this.DeviceId);
        try {
            CGIvars.addCGIvars("alias", URLEncoder.encode(alias, "UTF-8"));
        } catch (UnsupportedEncodingException UEE) {
            CGIvars.addCGIvars("alias", alias);//ignore
        }
        CGIvars.setTimeout(10000);
        if (DoUpdateConnection.getSuccessResponse(CGIvars) == false) {
            return false;
        }
        Alias = alias;
        return true;
    }

    /**
     * Wraps a user-entered alias in the tag characters, e.g. "Core" becomes "<Core>", so automatic
     * updates skip it and getAlias shows it without them.
     */
    public boolean webSetAlias(String alias, boolean user_defined) {
        if (user_defined) {
            alias = this.USER_DEFINED_ALIAS_TAG_START + alias + this.USER_DEFINED_ALIAS_TAG_END;
        }
        return webSetAlias(alias);
    }

    /**
     * Posts mode, user id and password, the last two URL-encoded as UTF-8; on a failed response it
     * shows a warning dialog from the UI string table before returning false.
     */
    public boolean setAccessPassword(int mode, String userid, String password) {
        MXviewPOSTConnection DoUpdateConnection = new MXviewPOSTConnection();

        MXviewCGIVars CGIvars = new MXviewCGIVars();
        CGIvars.setCGIType("device");
        CGIvars.setCGIaction("update_account");
        CGIvars.addCGIvars("id", this.DeviceId);
        CGIvars.addCGIvars("mode", mode);
        try {
            CGIvars.addCGIvars("password", URLEncoder.encode(password, "UTF-8"));
            CGIvars.addCGIvars("uid", URLEncoder.encode(userid, "UTF-8"));
        } catch (UnsupportedEncodingException UEE) {
            CGIvars.addCGIvars("password", password);//ignore
            CGIvars.addCGIvars("uid", userid);
        }
        CGIvars.setTimeout(10000);
        if (DoUpdateConnection.getSuccessResponse(CGIvars) == false) {
            JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[93][0], "", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Three lines: IP address, displayed alias and the path from getGroupPath.
     */
    public String getMirrorNodeInformation() {
        String Info = this.getIpAddr() + "\n" + this.getAlias() + "\n";
        Info += this.getGroupPath();
        return Info;
    }

    /**
     * Rebuilds an automatic alias from the two fields chosen in the preference settings and sends
     * it if it changed; a user-entered alias is left as it is.
     */
    public void updateAlias() {
        int alias1 = MxViewUI.getInstance().httpClt.PreferenceConfig.alias1;
        int alias2 = MxViewUI.getInstance().httpClt.PreferenceConfig.alias2;
        if (isDeviceAliasUserKeyedIn()) {
            return;
        }
        String old_alias = Alias;
        Alias = "";
        // Unknown alias1 values fall through to the IP address, the same as 0.
        switch (alias1) {
            default:
            case 0://ip
                Alias += getIpAddr();
                break;
            case 1://mac
                Alias += getMacAddr();
                break;
            case 2://model
                Alias += getModelName();
                break;
            case 3://location
                Alias += getLocation();
                break;
            case 4://sysname
                Alias += getSysName();
                break;
        }
        switch (alias2) {
            case 0://IPAddr
                if (!getIpAddr().equals("")) {
                    Alias = getAlias() + " -- " + getIpAddr();
                }
                break;
            case 1://MAC Address
                if (!getMacAddr().equals("")) {
                    Alias = getAlias() + " -- " + getMacAddr();
                }
                break;
            case 2://Model Name
                if (!getModelName().equals("")) {
                    Alias = getAlias() + " -- " + getModelName();
                }
                break;
            case 3://Location
                if (!getLocation().equals("")) {
                    Alias = getAlias() + " -- " + getLocation();
                }
                break;
            case 4://SysName
                if (!getSysName().equals("")) {
                    Alias = getAlias() + " -- " + getSysName();
                }
                break;
            default:
                break;
        }
        // Alias already holds the composed value here, so it keeps it even when webSetAlias
        // returns false; a bare "--" is never sent, and no request goes out when nothing changed.
        if (Alias.equals("--")) {
            return;
        } else {
            if (!Alias.equals(old_alias)) {
                webSetAlias(Alias);
            }
        }

    }

    /**
     * Same composition as updateAlias() but with fields passed by the caller, a "--" separator
     * without spaces, and no check for a bare "--".
     */
    public void updateAlias(int alias1, int alias2) {
        String old_alias = Alias;
        if (isDeviceAliasUserKeyedIn()) {
            return;
        }
        Alias = "";
        switch (alias1) {
            default:
            case 0://ip
                Alias += getIpAddr();
                break;
            case 1://mac
                Alias += getMacAddr();
                break;
            case 2://model
                Alias += getModelName();
                break;
            case 3://location
                Alias += getLocation();
                break;
            case 4://sysname
                Alias += getSysName();
                break;
        }
        switch (alias2) {
            case 0:
                if (!getIpAddr().equals("")) {
                    Alias = getAlias() + "--" + getIpAddr();
                }
                break;
            case 1:
                if (!getMacAddr().equals("")) {
                    Alias = getAlias() + "--" + getMacAddr();
                }
                break;
            case 2:
                if (!getModelName().equals("")) {
                    Alias = getAlias() + "--" + getModelName();
                }
                break;
            case 3:
                if (!getLocation().equals("")) {
                    Alias = getAlias() + "--" + getLocation();
                }
                break;
            case 4:
                if (!getSysName().equals("")) {
                    Alias = getAlias() + "--" + getSysName();
                }
                break;
            default:
                break;
        }
        if (!Alias.equals(old_alias)) {
            webSetAlias(Alias);
        }
    }

    /**
     * Walks from Device_Group up through parentID links until id "0" or an id missing from the
     * group table, prepending " \ " and the name each step, then puts the root group's name in
     * front. Group 5 "Floor1" under 2 "Site" under 0 "Root" gives "Root \ Site \ Floor1".
     * Device_Group must be non-null and the parent chain must end.
     */
    public String getGroupPath() {
        String GroupPath = "";
        MXviewGroupData GroupData = null;
        String parentGroupID = Device_Group;
        while (true) {
            if (parentGroupID.equals("0")) {
                break;
            }
            GroupData = HttpClient.getInstance().GroupTable.get(parentGroupID);
            if (GroupData != null) {
                GroupPath = " \\ " + GroupData.Group_Name + GroupPath;
                parentGroupID = GroupData.parentID;
            } else {
                break;
            }
        }
        GroupData = HttpClient.getInstance().GroupTable.get("0");
        if (GroupData != null) {
            GroupPath = GroupData.Group_Name + GroupPath;
        }
        return GroupPath;
    }

    /**
     * Falls back to IP--model for a null, empty or "--" alias, and drops the first and last
     * characters of a user-entered one, so "<Core>" shows as "Core" and "<>" as an empty string.
     */
    public String getAlias() {
        if (Alias == null) {
            return this.getIpAddr() + "--" + this.getModelName();
        } else {
            if (Alias.equals("") || Alias.equals("--")) {
                return this.getIpAddr() + "--" + this.getModelName();
            }
            String outputAlias = new String(Alias);
            if (isDeviceAliasUserKeyedIn()) {
                int outputAliasLength = outputAlias.length();
                outputAlias = outputAlias.substring(1, outputAliasLength - 1);
            }
            return outputAlias;
        }
    }

    public void setAlias(String Alias) {
        if (isDeviceAliasUserKeyedIn()) {
            this.Alias = this.USER_DEFINED_ALIAS_TAG_START + Alias + this.USER_DEFINED_ALIAS_TAG_END;
        }
        this.Alias = Alias;
    }

    /**
     * True when Alias starts with "<" and ends with ">"; Alias must be non-null here.
     */
    private boolean isDeviceAliasUserKeyedIn() {
        if (Alias.startsWith(USER_DEFINED_ALIAS_TAG_START) && Alias.endsWith(USER_DEFINED_ALIAS_TAG_END)) {
            return true;
        } else {
            return false;
        }
    }

    public String getIpAddr() {
        return IpAddr;
    }

    public void setIpAddr(String IpAddr) {
        this.IpAddr = IpAddr;
    }

    public String getMacAddr() {
        return MacAddr;
    }

    public void setMacAddr(String MacAddr) {
        this.MacAddr = MacAddr;
    }

    public String getModelName() {
        return ModelName;
    }

    public void setModelName(String ModelName) {
        this.ModelName = ModelName;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String Location) {
        this.Location = Location;
    }

    public String getSysName() {
        return this.SysName;
    }

    public void setSysName(String SysName) {
        this.SysName = SysName;
    }

    public void setSecuritySensing_Data(int DDos, int Firewall, int TrustAccess, int iLoginFailure) {
        this.DDosAttack = DDos;
        this.FirewallAttack = Firewall;
        this.TrustAccessAttack = TrustAccess;
        this.LoginFailure = iLoginFailure;
    }

    /**
     * True when any of the four counters or SecuritySensing_Status equals 1; other non-zero values
     * do not count.
     */
    public boolean judgeSecuritySensing_Status() {
        if (this.DDosAttack == EVENT_SECURITYSENSING
                || this.FirewallAttack == EVENT_SECURITYSENSING
                || this.TrustAccessAttack == EVENT_SECURITYSENSING
                || this.SecuritySensing_Status == EVENT_SECURITYSENSING
                || this.LoginFailure == EVENT_SECURITYSENSING) {
            return true;
        } else {
            return false;
        }
    }
}
