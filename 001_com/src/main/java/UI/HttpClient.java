package UI;

import Event.MXviewEvent;
import Event.QueryCondition;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewGETConnection;
import QualeDor.MXviewPOSTConnection;

import RaldeVel.ActionDetail;
import RaldeVel.AllLicenseData;
import RaldeVel.AvailabilitySettingData;
import RaldeVel.DeviceParametersData;
import RaldeVel.EmailDetail;
import RaldeVel.EventCountInfo;
import RaldeVel.ExecuteActionData;
import RaldeVel.GlobalDevicePort;
import RaldeVel.LicenseData;
import RaldeVel.LinkThresholdDetail;
import RaldeVel.NotificationDetail;
import RaldeVel.PreferenceData;
import RaldeVel.SMSDetail;
import RaldeVel.SecuritySettings;
import RaldeVel.SecurityViewCustomProfile;
import RaldeVel.SecurityViewProfile;
import RaldeVel.SecurityViewProfileColor;
import RaldeVel.SnmpDetail;
import RaldeVel.SoundNotificationData;
import RaldeVel.UIBasicParameters;

import XMLParser.Event_Get_XML_Parser;
import XMLParser.Link_Update_XML_Parser;
import XMLParser.MXview_XML_Parser;
import XMLParser.XMLItem;

import com.peldara.net.MXview.comm.client.TriggerConnection;

import java.awt.Color;
import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

import org.xml.sax.InputSource;

/**
 * The client's connection to the server and owner of the data tables (devices, groups, links)
 * and of the trigger stream. One instance, reached through getInstance() and also held as
 * MxViewUI.httpClt; it is created on first use, which must come after MxViewUI has been
 * constructed (the tables keep MxViewUI.getInstance()).
 *
 * Most Get/Start methods are synchronous: they fill a public field that the caller reads right
 * after the call. Requests carry the session hash (UIBasicParameters.HashCode) as the "Hash"
 * cookie.
 */
public class HttpClient {

    private static HttpClient _instance = null;

    /** StartConnection types (the URL chooses the request, the type how its reply is read) */
    public static final int CONNECTION_TYPE_PREFERENCE = 1;
    public static final int CONNECTION_TYPE_EVENT = 13;
    public static final int CONNECTION_TYPE_LINK = 14;

    // ---- topology
    public DeviceHashTable DevicesTable;
    public GroupHashTable GroupTable;
    public LinkHashTable LinkTable;
    /** true while a discovery runs (UpdateDiscoveryProgressBar) */
    public boolean LinkLiveUpdateLock = false;
    /** link-update XML held back while LinkLiveUpdateLock is set */
    public String LinkUpdateBuffer = "";
    /** raised when a new auto-topology MxViewUI.ProgressCount arrived; the reader clears it */
    public boolean bupdateCount = false;

    // ---- settings
    public PreferenceData PreferenceConfig;
    public SnmpDetail SnmpConfig = new SnmpDetail();
    public DeviceParametersData DeviceParameters = new DeviceParametersData();
    public GlobalDevicePort GlobalDevicePortData = new GlobalDevicePort();
    public SecuritySettings SecurityConfig = new SecuritySettings();
    public AvailabilitySettingData AvailabilitySetting = new AvailabilitySettingData();
    public LinkThresholdDetail LinkThresholdData = new LinkThresholdDetail();
    public SecurityViewProfileColor SecurityViewProfileColorData = new SecurityViewProfileColor();
    public Vector<SecurityViewProfile> SecurityViewProfileData = new Vector<SecurityViewProfile>();
    public Vector<SecurityViewCustomProfile> SecurityViewCustomProfileData = new Vector<SecurityViewCustomProfile>();
    public AllLicenseData clsAllLicense = new AllLicenseData();
    /** the licences the server holds (GetEachLicense) */
    public Vector<LicenseData> LicenseList = new Vector<LicenseData>();

    // ---- events
    public Vector<MXviewEvent> AllEventlist = new Vector<MXviewEvent>();
    public Vector<MXviewEvent> REventlist = new Vector<MXviewEvent>();
    /** last reply of GetEventCount, pushed to the UI by SetAllEvnetCount */
    private EventCountInfo EventCount = new EventCountInfo();
    /** notification action of the last <Action> trigger block (GetExecuteActionDetial) */
    public ExecuteActionData ExecuteActionDetail = new ExecuteActionData();

    // ---- notifications, actions, discovery, VLAN
    public Vector<ActionDetail> ActionDatalist = new Vector<ActionDetail>();
    public int talActionNum = 0;
    public Vector<NotificationDetail> NotificationDataList = new Vector<NotificationDetail>();
    public int talNofificationNum = 0;
    public EmailDetail EMailArr = new EmailDetail();
    public SMSDetail SMSData = new SMSDetail();
    public SoundNotificationData Soundnotification = new SoundNotificationData();
    public Vector AvailablePortList = new Vector();
    public int talComPortNum = -1;
    public Vector TrapServerList = new Vector();
    public int talDiscoveryNum = 0;
    public Vector MyVLAList = new Vector();
    public Vector PortBaseVLAN = new Vector();

    /** the open trigger stream; its queue is read by getTriggerMessage */
    private volatile TriggerConnection TriggerConn = null;

    private MXviewGETConnection GETConnection = new MXviewGETConnection();
    private MXviewPOSTConnection POSTConnection = new MXviewPOSTConnection();

    private HttpClient() {
        PreferenceConfig = new PreferenceData();
        InitPreferenceColors(PreferenceConfig);
        ExecuteActionDetail.ExecuteActionData();
        DevicesTable = new DeviceHashTable();
        GroupTable = new GroupHashTable();
        LinkTable = new LinkHashTable();
    }

    public static synchronized HttpClient getInstance() {
        if (_instance == null) {
            _instance = new HttpClient();
        }
        return _instance;
    }

    /**
     * Colours used until the server's preferences are read, so links and views never meet a null
     * colour.
     */
    private static void InitPreferenceColors(PreferenceData Pref) {
        Pref.cBackgroundColor = Color.WHITE;
        Pref.cPOELinkColor = new Color(255, 128, 0);
        Pref.cSpanningTree = new Color(0, 128, 0);
        Pref.cTurboRing = new Color(0, 0, 255);
        Pref.cTurboRing2 = new Color(128, 0, 128);
        Pref.cTurboChain = new Color(0, 128, 128);
        Pref.cLinkUp = new Color(0, 160, 0);
        Pref.cLinkDown = Color.RED;
        Pref.cHSR = new Color(139, 69, 19);
        Pref.cPRPLanA = new Color(0, 128, 255);
        Pref.cPRPLanB = new Color(255, 0, 255);
    }

    // =========================================================================================
    // Reads
    // =========================================================================================

    /**
     * GETs url and reads the reply into the field chosen by type:
     * 1 preferences (.../goform/preference?action=get) into PreferenceConfig,
     * 13 events (.../goform/event?action=get...) into AllEventlist,
     * 14 links of one group (.../goform/link?action=get&group=) into LinkTable, whose new and
     * changed links are then drawn,
     * 20 device parameters (.../goform/device?action=parameters_get&device_id=) into DeviceParameters.
     * On a failed request the fields keep their contents. The flag is not used.
     */
    public void StartConnection(String url, int type, boolean flag) {
        String ResponseString = getResponse(url, 30000);
        if (ResponseString == null) {
            System.out.println("StartConnection type " + type + " got no reply: " + url);
            return;
        }
        InputSource Source = new InputSource(new StringReader(ResponseString));
        switch (type) {
            case CONNECTION_TYPE_PREFERENCE:
                ParsePreference(Source);
                break;
            case CONNECTION_TYPE_EVENT:
                AllEventlist.clear();
                new Event_Get_XML_Parser().doParse(Source, AllEventlist);
                break;
            case CONNECTION_TYPE_DEVICE_PARAMETERS:
                ParseDeviceParameters(Source);
                break;
            case CONNECTION_TYPE_LINK:
                new Link_Update_XML_Parser().doParse(Source);
                LinkTable.StartToHandleNewLink();
                LinkTable.StartToHandleUpdateLink();
                break;
            default:
                System.out.println("StartConnection: reply type " + type + " is not read here");
                break;
        }
    }

    /**
     * Preference tags carry the PreferenceData field names; colours are ARGB integers,
     * poeStatus is "1" shown / "0" hidden.
     */
    private void ParsePreference(InputSource Source) {
        String[] TagArray = {"lang", "Version", "icon_size", "line_size", "real_image",
                "cBackgroundColor", "cPOELinkColor", "cSpanningTree", "cTurboRing", "cTurboRing2",
                "cTurboChain", "cLinkUp", "cLinkDown", "cHSR", "cPRPLanA", "cPRPLanB",
                "BackgroundDiscoveryEnabled", "BottomLabelStyle", "alias1", "alias2", "DiskSpace",
                "TreeDisplayMode", "TopologyDisplayMode", "poeStatus"};
        Vector<XMLItem> Items = new MXview_XML_Parser(TagArray, Source).doParse();
        PreferenceData Pref = PreferenceConfig;
        for (XMLItem item : Items) {
            String v = item.getValue();
            switch (item.getTagName()) {
                case "lang": Pref.lang = v; break;
                case "Version": Pref.Version = v; break;
                case "icon_size": Pref.icon_size = v; break;
                case "line_size": Pref.line_size = v; break;
                case "real_image": Pref.real_image = v; break;
                case "cBackgroundColor": Pref.cBackgroundColor = toColor(v, Pref.cBackgroundColor); break;
                case "cPOELinkColor": Pref.cPOELinkColor = toColor(v, Pref.cPOELinkColor); break;
                case "cSpanningTree": Pref.cSpanningTree = toColor(v, Pref.cSpanningTree); break;
                case "cTurboRing": Pref.cTurboRing = toColor(v, Pref.cTurboRing); break;
                case "cTurboRing2": Pref.cTurboRing2 = toColor(v, Pref.cTurboRing2); break;
                case "cTurboChain": Pref.cTurboChain = toColor(v, Pref.cTurboChain); break;
                case "cLinkUp": Pref.cLinkUp = toColor(v, Pref.cLinkUp); break;
                case "cLinkDown": Pref.cLinkDown = toColor(v, Pref.cLinkDown); break;
                case "cHSR": Pref.cHSR = toColor(v, Pref.cHSR); break;
                case "cPRPLanA": Pref.cPRPLanA = toColor(v, Pref.cPRPLanA); break;
                case "cPRPLanB": Pref.cPRPLanB = toColor(v, Pref.cPRPLanB); break;
                case "BackgroundDiscoveryEnabled": Pref.BackgroundDiscoveryEnabled = toInt(v, Pref.BackgroundDiscoveryEnabled); break;
                case "BottomLabelStyle": Pref.BottomLabelStyle = toInt(v, Pref.BottomLabelStyle); break;
                case "alias1": Pref.alias1 = toInt(v, Pref.alias1); break;
                case "alias2": Pref.alias2 = toInt(v, Pref.alias2); break;
                case "DiskSpace": Pref.DiskSpace = toInt(v, Pref.DiskSpace); break;
                case "TreeDisplayMode": Pref.TreeDisplayMode = toInt(v, Pref.TreeDisplayMode); break;
                case "TopologyDisplayMode": Pref.TopologyDisplayMode = toInt(v, Pref.TopologyDisplayMode); break;
                case "poeStatus": Pref.setPoEStatus("1".equals(v.trim())); break;
            }
        }
    }

    /**
     * Loads the licence usage (devices used / device limit) into clsAllLicense; on failure the
     * previous values stay.
     */
    public void GetTalLicense() {
        MXviewCGIVars CGIvars = new MXviewCGIVars("license", "get", 10000);
        String ResponseString = GETConnection.getContentResponse(CGIvars);
        if (ResponseString == null) {
            return;
        }
        String[] TagArray = {"DevicesUsed", "TalDevicesLimit"};
        for (XMLItem item : new MXview_XML_Parser(TagArray, new InputSource(new StringReader(ResponseString))).doParse()) {
            if (item.getTagName().equals("DevicesUsed"))
                clsAllLicense.DevicesUsed = item.getValue();
            else
                clsAllLicense.TalDevicesLimit = item.getValue();
        }
    }

    /**
     * Loads the licences the server holds (the records of license?action=get, each starting at
     * LicenseKey) into LicenseList; on failure the previous list stays.
     */
    public void GetEachLicense() {
        MXviewCGIVars CGIvars = new MXviewCGIVars("license", "get", 10000);
        String ResponseString = GETConnection.getContentResponse(CGIvars);
        if (ResponseString == null) {
            return;
        }
        String[] TagArray = {"LicenseKey", "DevicesLimit", "ActiveTime", "LicenseMode"};
        Vector<LicenseData> Licenses = new Vector<LicenseData>();
        LicenseData License = null;
        for (XMLItem item : new MXview_XML_Parser(TagArray, new InputSource(new StringReader(ResponseString))).doParse()) {
            if (item.getTagName().equals("LicenseKey")) {
                License = new LicenseData();
                License.LicenseKey = item.getValue();
                Licenses.add(License);
            } else if (License != null) {
                switch (item.getTagName()) {
                    case "DevicesLimit": License.DevicesLimit = item.getValue(); break;
                    case "ActiveTime": License.ActiveTime = item.getValue(); break;
                    case "LicenseMode": License.LicenseMode = toInt(item.getValue(), 0); break;
                }
            }
        }
        LicenseList = Licenses;
    }

    /**
     * An event query: event?action=get with the condition's non-empty fields (group, device_ip,
     * event_severity, source, sub_source, ack, start_time, end_time); the events found are added
     * to Events. CGIvars gets the type, action, timeout and query here.
     */
    public void SetupCGIandSendQueryRequest(MXviewCGIVars CGIvars, QueryCondition Condition, int Timeout, Vector<MXviewEvent> Events) {
        CGIvars.setCGIType("event");
        CGIvars.setCGIaction("get");
        CGIvars.setTimeout(Timeout);
        String[][] Fields = {{"group", Condition.GroupID}, {"device_ip", Condition.DeviceIP},
                {"event_severity", Condition.Severity}, {"source", Condition.Source},
                {"sub_source", Condition.Sub_Source}, {"ack", Condition.Ack},
                {"start_time", Condition.StartTime}, {"end_time", Condition.EndTime}};
        for (String[] f : Fields) {
            if (f[1] != null && f[1].length() > 0) {
                CGIvars.addCGIvars(f[0], encode(f[1]));
            }
        }
        String ResponseString = GETConnection.getContentResponse(CGIvars);
        if (ResponseString != null) {
            new Event_Get_XML_Parser().doParse(new InputSource(new StringReader(ResponseString)), Events);
        }
    }

    /**
     * Reads the event counts per severity; SetAllEvnetCount shows them.
     */
    public void GetEventCount() {
        MXviewCGIVars CGIvars = new MXviewCGIVars("event", "count_get", 10000);
        String ResponseString = GETConnection.getContentResponse(CGIvars);
        if (ResponseString == null) {
            return;
        }
        String[] TagArray = {"CriticalCount", "WarningCount", "InfoCount", "SystemCount"};
        EventCountInfo Count = new EventCountInfo();
        for (XMLItem item : new MXview_XML_Parser(TagArray, new InputSource(new StringReader(ResponseString))).doParse()) {
            switch (item.getTagName()) {
                case "CriticalCount": Count.CriticalCount = item.getValue(); break;
                case "WarningCount": Count.WarningCount = item.getValue(); break;
                case "InfoCount": Count.InfoCount = item.getValue(); break;
                case "SystemCount": Count.SystemCount = item.getValue(); break;
            }
        }
        EventCount = Count;
    }

    /**
     * Makes the counts read by GetEventCount the running totals of MXviewEvent (which the event
     * tables lower as events are acknowledged) and shows them in the main window.
     */
    public void SetAllEvnetCount() {
        EventCountInfo Count = EventCount;
        MXviewEvent.talCriticalCount = toInt(Count.CriticalCount, MXviewEvent.talCriticalCount);
        MXviewEvent.talWarnningCount = toInt(Count.WarningCount, MXviewEvent.talWarnningCount);
        MXviewEvent.talInforCount = toInt(Count.InfoCount, MXviewEvent.talInforCount);
        MxViewUI MainUI = MxViewUI.getInstance();
        if (MainUI != null) {
            MainUI.UpdateEventCounts(Count.CriticalCount, Count.WarningCount, Count.InfoCount);
        }
    }

    /**
     * Reads an <Action> trigger block (tags ID, Name, Type, FileName, Source, Event_Msg_Type,
     * Description) into ExecuteActionDetail, for MxViewUI.ExecuteNotificationAction.
     */
    public void GetExecuteActionDetial(InputSource Source) {
        String[] TagArray = {"ID", "Name", "Type", "FileName", "Source", "Event_Msg_Type", "Description"};
        ExecuteActionData Action = new ExecuteActionData();
        Action.ExecuteActionData();
        for (XMLItem item : new MXview_XML_Parser(TagArray, Source).doParse()) {
            switch (item.getTagName()) {
                case "ID": Action.ID = item.getValue(); break;
                case "Name": Action.Name = item.getValue(); break;
                case "Type": Action.Type = item.getValue(); break;
                case "FileName": Action.FileName = item.getValue(); break;
                case "Source": Action.Source = item.getValue(); break;
                case "Event_Msg_Type": Action.Event_Msg_Type = item.getValue(); break;
                case "Description": Action.Description = item.getValue(); break;
            }
        }
        ExecuteActionDetail = Action;
    }

    // =========================================================================================
    // Trigger stream
    // =========================================================================================

    /**
     * Opens the trigger stream at url and blocks while it is open; returns when the stream ends
     * or fails (TriggerUpdateThread then checks the session and calls again).
     */
    public void setTriggerConnecction(String url) {
        TriggerConnection Connection = new TriggerConnection(url, UIBasicParameters.HashCode);
        TriggerConn = Connection;
        Connection.start();
    }

    /**
     * Oldest trigger message not yet taken, or null.
     */
    public String getTriggerMessage() {
        TriggerConnection Connection = TriggerConn;
        if (Connection == null) {
            return null;
        }
        return Connection.getTriggerMessage();
    }

    // =========================================================================================
    // Position saves (the server passes each change on to every client as a *_Position block)
    // =========================================================================================

    /**
     * Saves device positions, "id,x,y;id,x,y;...".
     */
    public void UpdateDeviceIconCoord(String DeviceCoords) {
        SendCoords("device", DeviceCoords);
    }

    /**
     * Saves group node positions, "id,x,y;...".
     */
    public void UpdateGroupIconCoord(String GroupCoords) {
        SendCoords("group", GroupCoords);
    }

    /**
     * Saves link points, "id,x1,y1,...,x6,y6;..." (a point of -1,-1 is not stored).
     */
    public void UpdateMultipleLinkCoord(String LinkCoords) {
        SendCoords("link", LinkCoords);
    }

    /**
     * Saves the points of one link; a missing point is sent as -1,-1.
     */
    public void SaveLinkPos(String LinkID, Point[] LinkPoints) {
        StringBuilder Coords = new StringBuilder(LinkID);
        for (int i = 0; i < LinkPoints.length; i++) {
            Point p = LinkPoints[i];
            Coords.append(',').append(p == null ? -1 : p.x).append(',').append(p == null ? -1 : p.y);
        }
        Coords.append(';');
        UpdateMultipleLinkCoord(Coords.toString());
    }

    /**
     * POST .../goform/<type> with action=coord_set&coord=<list>; an empty list sends nothing.
     */
    private boolean SendCoords(String CGIType, String Coords) {
        if (Coords == null || Coords.isEmpty()) {
            return true;
        }
        MXviewCGIVars CGIvars = new MXviewCGIVars(CGIType, "coord_set", 30000);
        CGIvars.addCGIvars("coord", encode(Coords));
        boolean ok = POSTConnection.getSuccessResponse(CGIvars);
        if (!ok) {
            System.out.println("Saving " + CGIType + " positions failed");
        }
        return ok;
    }

    /**
     * Asks the server to save the topology of a group ("0" = all); with bShowResult the outcome
     * is shown in the status bar.
     */
    public void SendTopologySaveInformationToServer(boolean bShowResult, String GroupID) {
        MXviewCGIVars CGIvars = new MXviewCGIVars("topology", "save", 30000);
        CGIvars.addCGIvars("group", GroupID);
        boolean ok = GETConnection.getSuccessResponse(CGIvars);
        MxViewUI MainUI = MxViewUI.getInstance();
        if (bShowResult && MainUI != null && MainUI.StringTable != null) {
            MainUI.setMessageLabel(MainUI.StringTable[2][9] + (ok ? " : ok" : " : fail"));
        }
    }

    // =========================================================================================
    // Session
    // =========================================================================================

    /**
     * Ends the session on the server; the reply is not needed.
     */
    public void Logout() {
        MXviewCGIVars CGIvars = new MXviewCGIVars("account", "logout", 3000);
        GETConnection.getContentResponse(CGIvars);
    }

    // =========================================================================================
    // Map and event-table requests (main window): link delete, background image, event ack
    // =========================================================================================

    /**
     * Deletes a link on the server; the link goes from the maps with the server's link update.
     */
    public boolean DeleteLinkToServer(String LinkID) {
        MXviewCGIVars CGIvars = new MXviewCGIVars("link", "delete", 10000);
        CGIvars.addCGIvars("id", LinkID);
        return GETConnection.getSuccessResponse(CGIvars);
    }

    /**
     * Acknowledges one event; true when the server accepted.
     */
    public boolean ackEvent(String EventID) {
        MXviewCGIVars CGIvars = new MXviewCGIVars("event", "ack", 10000);
        CGIvars.addCGIvars("event_id_list", EventID);
        return GETConnection.getSuccessResponse(CGIvars);
    }

    /**
     * Uploads a file as multipart/form-data. Kind 3 = background image of group GroupID
     * (POST .../goform/group?action=background_set, parts action, id, file). Other kinds are uploads of
     * other parts of the client and are not sent from here.
     */
    public void UploadFileToServer(java.awt.Component Parent, String FilePath, String Unused, int Kind, int Mode, int GroupID) {
        if (Kind == 2) {
            UploadDocument(Parent, FilePath);
            return;
        }
        if (Kind != 3) {
            System.out.println("UploadFileToServer: upload kind " + Kind + " is not sent from here");
            return;
        }
        String Boundary = "-----fbhinjn";
        HttpURLConnection Connection = null;
        try {
            java.io.File File = new java.io.File(FilePath);
            byte[] Data = java.nio.file.Files.readAllBytes(File.toPath());
            String Head = "--" + Boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"action\"\r\n\r\nbackground_set\r\n"
                    + "--" + Boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"id\"\r\n\r\n" + GroupID + "\r\n"
                    + "--" + Boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"background" + GroupID + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n";
            String Tail = "\r\n--" + Boundary + "--\r\n";
            Connection = (HttpURLConnection) new URL(UIBasicParameters.Protocol + UIBasicParameters.ServerAddr + ":"
                    + UIBasicParameters.PortNumber + "/goform/group?action=background_set").openConnection();
            Connection.setDoOutput(true);
            Connection.setRequestMethod("POST");
            Connection.setReadTimeout(60000);
            Connection.setRequestProperty("Cookie", "Hash=" + UIBasicParameters.HashCode);
            Connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + Boundary);
            java.io.OutputStream Out = Connection.getOutputStream();
            Out.write(Head.getBytes("UTF-8"));
            Out.write(Data);
            Out.write(Tail.getBytes("UTF-8"));
            Out.close();
            String Reply = ReadReply(Connection);
            if (Reply == null || !Reply.contains("ok")) {
                System.out.println("background image upload failed: " + Reply);
            }
        } catch (Exception ex) {
            System.out.println("background image upload failed: " + ex);
        } finally {
            if (Connection != null) {
                Connection.disconnect();
            }
        }
    }

    /**
     * Removes the background image of a group on the server; true when the server accepted.
     */
    public boolean DeleteBackgroundImage(String GroupID) {
        MXviewCGIVars CGIvars = new MXviewCGIVars("group", "background_delete", 10000);
        CGIvars.addCGIvars("id", GroupID);
        return GETConnection.getSuccessResponse(CGIvars);
    }

    private static String ReadReply(HttpURLConnection Connection) throws Exception {
        InputStream in = Connection.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] temp = new byte[4096];
        int length;
        while ((length = in.read(temp)) >= 0) {
            buf.write(temp, 0, length);
        }
        in.close();
        return new String(buf.toByteArray(), "UTF-8");
    }

    // =========================================================================================
    // device parameters, SNMP settings, polling IP, document and firmware uploads
    // =========================================================================================

    /** Reply type of StartConnection: device parameters (device?action=parameters_get&device_id=). */
    public static final int CONNECTION_TYPE_DEVICE_PARAMETERS = 20;

    /**
     * Device parameter tags carry the DeviceParametersData field names; device_id 0 gives the
     * global defaults.
     */
    private void ParseDeviceParameters(InputSource Source) {
        String[] TagArray = {"icmp_interval", "snmp_interval", "icmp_unreachable_threshold",
                "snmp_unreachable_threshold", "AccessPasswordMode", "AccessUsername", "AccessPassword", "Vsersion",
                "GetCommunity", "SetCommunity", "Security_Level", "Auth_Type", "User", "Password", "EncrptKey"};
        Vector<XMLItem> Items = new MXview_XML_Parser(TagArray, Source).doParse();
        if (Items.isEmpty()) {
            return;
        }
        DeviceParametersData P = DeviceParameters;
        P.InitParameters();
        for (XMLItem Item : Items) {
            String V = Item.getValue();
            switch (Item.getTagName()) {
                case "icmp_interval": P.icmp_interval = toInt(V, 0); break;
                case "snmp_interval": P.snmp_interval = toInt(V, 0); break;
                case "icmp_unreachable_threshold": P.icmp_unreachable_threshold = toInt(V, 0); break;
                case "snmp_unreachable_threshold": P.snmp_unreachable_threshold = toInt(V, 0); break;
                case "AccessPasswordMode": P.AccessPasswordMode = toInt(V, DeviceParametersData.DEVICE_PASSWORD_GLOBAL); break;
                case "AccessUsername": P.AccessUsername = V; break;
                case "AccessPassword": P.AccessPassword = V; break;
                case "Vsersion": P.Vsersion = V; break;
                case "GetCommunity": P.GetCommunity = V; break;
                case "SetCommunity": P.SetCommunity = V; break;
                case "Security_Level": P.Security_Level = V; break;
                case "Auth_Type": P.Auth_Type = V; break;
                case "User": P.User = V; break;
                case "Password": P.Password = V; break;
                case "EncrptKey": P.EncrptKey = V; break;
                default: break;
            }
        }
    }

    /**
     * Loads the global SNMP settings (the defaults new devices get) into SnmpConfig: the SNMP
     * part of the global device parameters (device_id 0). On failure SnmpConfig keeps its values.
     */
    public void GetSnmpConfig() {
        MXviewCGIVars CGIvars = new MXviewCGIVars("device", "parameters_get", 10000);
        CGIvars.addCGIvars("device_id", "0");
        String Response = GETConnection.getContentResponse(CGIvars);
        if (Response == null || !Response.contains("<Vsersion>")) {
            return;
        }
        String[] TagArray = {"Vsersion", "GetCommunity", "SetCommunity", "Security_Level", "Auth_Type", "User",
                "Password", "EncrptKey", "Priv_Proto"};
        SnmpDetail Config = new SnmpDetail();
        for (XMLItem Item : new MXview_XML_Parser(TagArray, new InputSource(new StringReader(Response))).doParse()) {
            String V = Item.getValue();
            switch (Item.getTagName()) {
                case "Vsersion": Config.Vsersion = V; break;
                case "GetCommunity": Config.GetCommunity = V; break;
                case "SetCommunity": Config.SetCommunity = V; break;
                case "Security_Level": Config.Security_Level = V; break;
                case "Auth_Type": Config.Auth_Type = V; break;
                case "User": Config.User = V; break;
                case "Password": Config.Password = V; break;
                case "EncrptKey": Config.EncrptKey = V; break;
                case "Priv_Proto": Config.Priv_Proto = V; break;
                default: break;
            }
        }
        SnmpConfig = Config;
    }

    /**
     * Sets the polling intervals (seconds) and unreachable thresholds of a device, or the global
     * defaults for DeviceID "0". True when the server accepted.
     */
    public boolean SetDeviceParameters(String DeviceID, int IcmpInterval, int SnmpInterval, int IcmpThreshold, int SnmpThreshold) {
        MXviewCGIVars CGIvars = new MXviewCGIVars("device", "parameters_set", 10000);
        CGIvars.addCGIvars("device_id", DeviceID);
        CGIvars.addCGIvars("icmp_interval", IcmpInterval);
        CGIvars.addCGIvars("snmp_interval", SnmpInterval);
        CGIvars.addCGIvars("icmp_unreachable_threshold", IcmpThreshold);
        CGIvars.addCGIvars("snmp_unreachable_threshold", SnmpThreshold);
        return POSTConnection.getSuccessResponse(CGIvars);
    }

    /**
     * Sets the SNMP access settings of the device Snmp.DeviceID (the codes as in SnmpDetail) and
     * says in the main window's message line whether the server took them.
     */
    public void SetDeviceSNMPConfig(SnmpDetail Snmp) {
        MXviewCGIVars CGIvars = new MXviewCGIVars("device", "snmp_set", 10000);
        CGIvars.addCGIvars("device_id", Snmp.DeviceID);
        CGIvars.addCGIvars("snmp_version", Snmp.Vsersion);
        CGIvars.addCGIvars("snmp_get_community", encode(Snmp.GetCommunity));
        CGIvars.addCGIvars("snmp_set_community", encode(Snmp.SetCommunity));
        CGIvars.addCGIvars("snmp_user", encode(Snmp.User));
        CGIvars.addCGIvars("snmp_pwd", encode(Snmp.Password));
        CGIvars.addCGIvars("snmp_security_level", Snmp.Security_Level);
        CGIvars.addCGIvars("snmp_auth_type", Snmp.Auth_Type);
        CGIvars.addCGIvars("snmp_encrypt_key", encode(Snmp.EncrptKey));
        CGIvars.addCGIvars("snmp_priv_proto", encode(Snmp.Priv_Proto));
        boolean Saved = POSTConnection.getSuccessResponse(CGIvars);
        UIBasicParameters.MainUI.setMessageLabel(UIBasicParameters.StringTable[Saved ? 41 : 53][Saved ? 4 : 47]);
    }

    /** Has the server poll a device on another of its addresses; true when the server accepted. */
    public boolean ChangePollingIP(String DeviceID, String IP) {
        MXviewCGIVars CGIvars = new MXviewCGIVars("device", "polling_ip_set", 10000);
        CGIvars.addCGIvars("device_id", DeviceID);
        CGIvars.addCGIvars("ip", IP);
        return GETConnection.getSuccessResponse(CGIvars);
    }

    /**
     * Multipart POST to /goform/device of the text parts (name, value pairs) and the file as the
     * part "file"; the reply or null.
     */
    private String PostDeviceFile(String[][] Parts, java.io.File File, int Timeout) throws Exception {
        String Boundary = "-----fbhinjn";
        StringBuilder Head = new StringBuilder();
        for (String[] Part : Parts) {
            Head.append("--").append(Boundary).append("\r\nContent-Disposition: form-data; name=\"").append(Part[0])
                    .append("\"\r\n\r\n").append(Part[1]).append("\r\n");
        }
        Head.append("--").append(Boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                .append(File.getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        HttpURLConnection Connection = (HttpURLConnection) new URL(UIBasicParameters.Protocol + UIBasicParameters.ServerAddr
                + ":" + UIBasicParameters.PortNumber + "/goform/device").openConnection();
        try {
            Connection.setDoOutput(true);
            Connection.setRequestMethod("POST");
            Connection.setReadTimeout(Timeout);
            Connection.setRequestProperty("Cookie", "Hash=" + UIBasicParameters.HashCode);
            Connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + Boundary);
            java.io.OutputStream Out = Connection.getOutputStream();
            Out.write(Head.toString().getBytes("UTF-8"));
            Out.write(java.nio.file.Files.readAllBytes(File.toPath()));
            Out.write(("\r\n--" + Boundary + "--\r\n").getBytes("UTF-8"));
            Out.close();
            return ReadReply(Connection);
        } finally {
            Connection.disconnect();
        }
    }

    /** Kind 2 of UploadFileToServer: the PDF document of the selected device. */
    private void UploadDocument(java.awt.Component Parent, String FilePath) {
        boolean Uploaded = false;
        try {
            String Reply = PostDeviceFile(new String[][] {{"action", "doc_set"},
                    {"device_id", UIBasicParameters.MainUI.UIM.getLastSelectedDeviceId()}}, new java.io.File(FilePath), 60000);
            Uploaded = Reply != null && Reply.contains("ok");
        } catch (Exception ex) {
            System.out.println("document upload failed: " + ex);
        }
        javax.swing.JOptionPane.showMessageDialog(Parent, UIBasicParameters.StringTable[99][Uploaded ? 15 : 16]);
        if (Uploaded && Parent instanceof java.awt.Window) {
            ((java.awt.Window) Parent).dispose();
        }
    }

    /**
     * Upgrades one device's firmware: the .rom file goes to the server with the device account,
     * which installs it in the device. A progress window runs meanwhile; the upgrade menu item
     * stays disabled until it is done (PrograssBarThread enables it again at 100). On success the
     * upgrade dialog closes.
     */
    public void UploadFirmwareToServer(final UpgradeFirmDlg Dialog, final String FilePath, final String UserName,
            final String Password, final String DeviceID) {
        final com.peldara.net.MXview.ui.component.MXviewProgressBar Bar = new com.peldara.net.MXview.ui.component.MXviewProgressBar(0, 100);
        Bar.setStringPainted(true);
        final javax.swing.JDialog Progress = new javax.swing.JDialog(Dialog, UIBasicParameters.StringTable[19][4], false);
        Progress.getContentPane().add(Bar);
        Progress.setSize(320, 70);
        Progress.setLocationRelativeTo(Dialog);
        Progress.setVisible(true);
        UIBasicParameters.MainUI.menu1item[5].setEnabled(false);
        new PrograssBarThread(Bar).start();
        new Thread() {
            public void run() {
                boolean Upgraded = false;
                try {
                    String Reply = PostDeviceFile(new String[][] {{"action", "firmware_upgrade"}, {"device_id", DeviceID},
                            {"uid", UserName}, {"pwd", Password}}, new java.io.File(FilePath), 300000);
                    Upgraded = Reply != null && Reply.contains("ok");
                } catch (Exception ex) {
                    System.out.println("firmware upgrade failed: " + ex);
                }
                final boolean Done = Upgraded;
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        Bar.setValue(100);
                        Progress.dispose();
                        javax.swing.JOptionPane.showMessageDialog(Dialog, UIBasicParameters.StringTable[99][Done ? 21 : 22]);
                        if (Done) {
                            Dialog.dispose();
                        }
                    }
                });
            }
        }.start();
    }

    // =========================================================================================
    // helpers
    // =========================================================================================

    /**
     * GET of a whole URL with the session cookie; the reply body or null.
     */
    private String getResponse(String url, int timeout) {
        HttpURLConnection Connection = null;
        try {
            Connection = (HttpURLConnection) new URL(url).openConnection();
            Connection.setUseCaches(false);
            Connection.setRequestMethod("GET");
            Connection.setRequestProperty("Cookie", "Hash=" + UIBasicParameters.HashCode);
            Connection.setConnectTimeout(timeout);
            Connection.setReadTimeout(timeout);
            Connection.connect();
            InputStream in = Connection.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] temp = new byte[4096];
            int length;
            while ((length = in.read(temp)) >= 0) {
                buf.write(temp, 0, length);
            }
            in.close();
            return new String(buf.toByteArray(), "UTF-8");
        } catch (Exception ex) {
            System.out.println("GET " + url + " failed: " + ex);
            return null;
        } finally {
            if (Connection != null) {
                Connection.disconnect();
            }
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static int toInt(String s, int Default) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return Default;
        }
    }

    private static Color toColor(String s, Color Default) {
        try {
            return new Color(Integer.parseInt(s.trim()), true);
        } catch (Exception e) {
            return Default;
        }
    }
}
