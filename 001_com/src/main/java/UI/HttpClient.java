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
import RaldeVel.DiscoveryDetail;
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
import RaldeVel.TrapServerData;
import RaldeVel.UIBasicParameters;
import RaldeVel.VLANData;
import RaldeVel.VLANTableData;

import XMLParser.Event_Get_XML_Parser;
import XMLParser.Link_Update_XML_Parser;
import XMLParser.MXview_XML_Parser;
import XMLParser.XMLItem;

import com.peldara.net.MXview.comm.client.TriggerConnection;
import com.peldara.net.MXview.utility.TrafficLinkColor;
import com.peldara.net.MXview.visualization.trafficload.TrafficLoadSetting;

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
    public static final int CONNECTION_TYPE_VLAN_TAG_BASED = 18;
    public static final int CONNECTION_TYPE_VLAN_PORT_BASED = 19;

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
    /**
     * -1 means no serial port is known.
     */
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
        // Default colours are set before the tables are created, so PreferenceConfig has no null
        // colour from the start.
        InitPreferenceColors(PreferenceConfig);
        // Called here as GetExecuteActionDetial calls it on each new ExecuteActionData.
        ExecuteActionDetail.ExecuteActionData();
        DevicesTable = new DeviceHashTable();
        GroupTable = new GroupHashTable();
        LinkTable = new LinkHashTable();
    }

    /**
     * Synchronized, so two threads asking first cannot create two clients.
     */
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
     * 4 the scan ranges of discovery (.../goform/discovery?action=get) into DiscoveryList and
     * talDiscoveryNum,
     * 13 events (.../goform/event?action=get...) into AllEventlist,
     * 14 links of one group (.../goform/link?action=get&group=) into LinkTable, whose new and
     * changed links are then drawn,
     * 18 / 19 the tag-based / port-based VLAN tables (.../goform/vlan?action=vlan_tag_based_get /
     * vlan_port_based_get) into MyVLAList / PortBaseVLAN,
     * 20 device parameters (.../goform/device?action=parameters_get&device_id=) into DeviceParameters.
     * On a failed request the fields keep their contents. The flag is not used.
     */
    public void StartConnection(String url, int type, boolean flag) {
        // The same 30-second limit applies to connecting and to reading.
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
                // The list is cleared only after a reply arrived. A failed request keeps the
                // previous events.
                AllEventlist.clear();
                new Event_Get_XML_Parser().doParse(Source, AllEventlist);
                break;
            case CONNECTION_TYPE_DEVICE_PARAMETERS:
                ParseDeviceParameters(Source);
                break;
            case CONNECTION_TYPE_LINK:
                // The reply is first read into LinkTable. Only then are new links drawn and
                // changed links updated, so both passes see the whole reply.
                new Link_Update_XML_Parser().doParse(Source);
                LinkTable.StartToHandleNewLink();
                LinkTable.StartToHandleUpdateLink();
                break;
            case CONNECTION_TYPE_VLAN_TAG_BASED:
                // The field is given a new Vector. Code holding the previous one keeps the
                // previous table.
                MyVLAList = ParseVLANTable(Source);
                break;
            case CONNECTION_TYPE_VLAN_PORT_BASED:
                PortBaseVLAN = ParseVLANTable(Source);
                break;
            case CONNECTION_TYPE_ACTION:
                ParseActions(Source);
                break;
            case CONNECTION_TYPE_NOTIFICATION:
                ParseNotifications(Source);
                break;
            case CONNECTION_TYPE_EMAIL:
            case CONNECTION_TYPE_SMS:
                // E-mail and SMS share one reader; the flag chooses the tag set and which field is
                // replaced.
                ParseEmailSMS(Source, type == CONNECTION_TYPE_EMAIL);
                break;
            case CONNECTION_TYPE_DISCOVERY:
                ParseDiscoveryList(Source);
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
                // An unparseable colour keeps the current one, so PreferenceConfig never gets a
                // null colour from here.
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
                // An unparseable number keeps the current value.
                case "BackgroundDiscoveryEnabled": Pref.BackgroundDiscoveryEnabled = toInt(v, Pref.BackgroundDiscoveryEnabled); break;
                case "BottomLabelStyle": Pref.BottomLabelStyle = toInt(v, Pref.BottomLabelStyle); break;
                case "alias1": Pref.alias1 = toInt(v, Pref.alias1); break;
                case "alias2": Pref.alias2 = toInt(v, Pref.alias2); break;
                case "DiskSpace": Pref.DiskSpace = toInt(v, Pref.DiskSpace); break;
                case "TreeDisplayMode": Pref.TreeDisplayMode = toInt(v, Pref.TreeDisplayMode); break;
                case "TopologyDisplayMode": Pref.TopologyDisplayMode = toInt(v, Pref.TopologyDisplayMode); break;
                // Only "1", blanks ignored, shows PoE; "0" and any other text hide it.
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
            // Only the two tags of TagArray come back, so anything other than DevicesUsed is the
            // device limit.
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
        // This is the same request as GetTalLicense, read for the per-licence tags.
        MXviewCGIVars CGIvars = new MXviewCGIVars("license", "get", 10000);
        String ResponseString = GETConnection.getContentResponse(CGIvars);
        if (ResponseString == null) {
            return;
        }
        String[] TagArray = {"LicenseKey", "DevicesLimit", "ActiveTime", "LicenseMode"};
        Vector<LicenseData> Licenses = new Vector<LicenseData>();
        LicenseData License = null;
        for (XMLItem item : new MXview_XML_Parser(TagArray, new InputSource(new StringReader(ResponseString))).doParse()) {
            // Each <LicenseKey> starts a new licence. The tags before the first one have no
            // licence and are dropped.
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
        // The list is replaced in one assignment, so a reader sees either the old list or the
        // complete new one. A reply without any licence gives an empty list.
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
            // Null or empty condition fields are left out of the query, so they do not narrow it.
            if (f[1] != null && f[1].length() > 0) {
                // Values are URL-encoded, so times with spaces or ':' go through as one value.
                CGIvars.addCGIvars(f[0], encode(f[1]));
            }
        }
        String ResponseString = GETConnection.getContentResponse(CGIvars);
        if (ResponseString != null) {
            // Found events are appended to Events; the caller clears it if it needs to.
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
        // The counts are swapped in one assignment; a tag the reply lacks keeps EventCountInfo's
        // initial value.
        EventCount = Count;
    }

    /**
     * Makes the counts read by GetEventCount the running totals of MXviewEvent (which the event
     * tables lower as events are acknowledged) and shows them in the main window.
     */
    public void SetAllEvnetCount() {
        // One snapshot is used, so a GetEventCount running meanwhile cannot mix two replies here.
        EventCountInfo Count = EventCount;
        // An unparseable count keeps the running total as it is. SystemCount is not carried into
        // the totals.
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
        setTriggerConnecction(url, null);
    }

    /** The same, telling the listener the stream's status (TriggerConnection.start), or null. */
    public void setTriggerConnecction(String url, com.peldara.net.MXview.comm.client.TriggerCallbackInterface Listener) {
        // The session hash is taken when the stream opens. A later change of
        // UIBasicParameters.HashCode only reaches the stream when the caller opens it again.
        TriggerConnection Connection = new TriggerConnection(url, UIBasicParameters.HashCode);
        Connection.setListener(Listener);
        // TriggerConn is published before start(), which blocks while the stream is open.
        // getTriggerMessage on another thread can therefore drain this connection's queue during
        // that time. The field is volatile so that thread sees the new connection.
        TriggerConn = Connection;
        Connection.start();
    }

    /**
     * Oldest trigger message not yet taken, or null.
     */
    public String getTriggerMessage() {
        // The volatile field is read once, so the null check and the call use the same connection
        // even if setTriggerConnecction replaces it meanwhile.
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
            // A null point is sent as -1,-1. LinkID "7" with points (10,20) and null gives
            // "7,10,20,-1,-1;".
            Coords.append(',').append(p == null ? -1 : p.x).append(',').append(p == null ? -1 : p.y);
        }
        // The ';' ends the record, as in the multi-link format UpdateMultipleLinkCoord takes.
        Coords.append(';');
        UpdateMultipleLinkCoord(Coords.toString());
    }

    /**
     * POST .../goform/<type> with action=coord_set&coord=<list>; an empty list sends nothing.
     */
    private boolean SendCoords(String CGIType, String Coords) {
        // An empty list sends no request and counts as saved.
        if (Coords == null || Coords.isEmpty()) {
            return true;
        }
        MXviewCGIVars CGIvars = new MXviewCGIVars(CGIType, "coord_set", 30000);
        // The whole list is encoded into one value, so ',' and ';' travel as %2C and %3B.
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
        // The group id is sent unencoded.
        CGIvars.addCGIvars("group", GroupID);
        boolean ok = GETConnection.getSuccessResponse(CGIvars);
        MxViewUI MainUI = MxViewUI.getInstance();
        if (bShowResult && MainUI != null && MainUI.StringTable != null) {
            // The message is StringTable[2][9] followed by " : ok" or " : fail".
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
        // A short 3-second limit, and the reply is not read.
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
     * Creates a group under ParentID, placed at Position on the parent's map (null = placed by
     * the client); false when the server refuses (no name, a name another group has, an unknown
     * parent). The group reaches the tables, maps and tree with the server's group update.
     */
    public boolean AddNewGroupRequest(String Name, String Descr, String ParentID, Point Position) {
        MXviewCGIVars CGIvars = new MXviewCGIVars("group", "add", 10000);
        CGIvars.addCGIvars("name", encode(Name));
        CGIvars.addCGIvars("descr", encode(Descr));
        CGIvars.addCGIvars("parent_id", ParentID);
        // Without a position, the coordinates are left out.
        if (Position != null) {
            CGIvars.addCGIvars("coord_x", Position.x);
            CGIvars.addCGIvars("coord_y", Position.y);
        }
        return POSTConnection.getSuccessResponse(CGIvars);
    }

    /**
     * Renames a group and sets its description; false when the server refuses (no name, a name
     * another group has). The change reaches the maps, tree and tabs with the server's group update.
     */
    public boolean ModifyGroupRequest(String GroupID, String Name, String Descr) {
        MXviewCGIVars CGIvars = new MXviewCGIVars("group", "modify", 10000);
        CGIvars.addCGIvars("id", GroupID);
        CGIvars.addCGIvars("name", encode(Name));
        CGIvars.addCGIvars("descr", encode(Descr));
        return POSTConnection.getSuccessResponse(CGIvars);
    }

    /**
     * Stores the port labels shown at the two ends of a link instead of the port names while
     * UseCustom is set; the labels reach every client with the server's link update. True when the
     * server accepted.
     */
    public boolean setLinkLabels(String LinkID, boolean UseCustom, String FromLabel, String ToLabel) {
        MXviewCGIVars CGIvars = new MXviewCGIVars("link", "label_set", 10000);
        CGIvars.addCGIvars("id", LinkID);
        CGIvars.addCGIvars("use_custom", UseCustom ? "1" : "0");
        CGIvars.addCGIvars("from_label", encode(FromLabel));
        CGIvars.addCGIvars("to_label", encode(ToLabel));
        return POSTConnection.getSuccessResponse(CGIvars);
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
        // Kind 2 goes to the device document upload, which shows its own result.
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
            // There are three parts: action, id, then the file under the name "background" plus
            // GroupID, whatever the local file is called.
            String Head = "--" + Boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"action\"\r\n\r\nbackground_set\r\n"
                    + "--" + Boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"id\"\r\n\r\n" + GroupID + "\r\n"
                    + "--" + Boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"background" + GroupID + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n";
            // The leading CRLF ends the file data; the closing delimiter ends with "--".
            String Tail = "\r\n--" + Boundary + "--\r\n";
            Connection = (HttpURLConnection) new URL(UIBasicParameters.Protocol + UIBasicParameters.ServerAddr + ":"
                    + UIBasicParameters.PortNumber + "/goform/group?action=background_set").openConnection();
            Connection.setDoOutput(true);
            Connection.setRequestMethod("POST");
            // Only the read time is limited; connecting uses the platform's default.
            Connection.setReadTimeout(60000);
            Connection.setRequestProperty("Cookie", "Hash=" + UIBasicParameters.HashCode);
            // The boundary here must be the one written between the parts.
            Connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + Boundary);
            java.io.OutputStream Out = Connection.getOutputStream();
            Out.write(Head.getBytes("UTF-8"));
            Out.write(Data);
            Out.write(Tail.getBytes("UTF-8"));
            Out.close();
            String Reply = ReadReply(Connection);
            // The upload counts as done when the reply contains "ok" anywhere.
            if (Reply == null || !Reply.contains("ok")) {
                System.out.println("background image upload failed: " + Reply);
            }
        } catch (Exception ex) {
            System.out.println("background image upload failed: " + ex);
        } finally {
            // disconnect() runs on success and on failure.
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
        // read() returns -1 only at the end of the stream, so a read of 0 bytes keeps the loop
        // going.
        while ((length = in.read(temp)) >= 0) {
            buf.write(temp, 0, length);
        }
        in.close();
        // The whole reply is buffered, then decoded as UTF-8.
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
        // A reply without any known tag leaves DeviceParameters as it was, including the values
        // read for the previous device.
        if (Items.isEmpty()) {
            return;
        }
        DeviceParametersData P = DeviceParameters;
        // The reset comes before filling, so a tag this reply lacks does not keep a value from the
        // previous device.
        P.InitParameters();
        for (XMLItem Item : Items) {
            String V = Item.getValue();
            switch (Item.getTagName()) {
                // An unparseable interval or threshold becomes 0.
                case "icmp_interval": P.icmp_interval = toInt(V, 0); break;
                case "snmp_interval": P.snmp_interval = toInt(V, 0); break;
                case "icmp_unreachable_threshold": P.icmp_unreachable_threshold = toInt(V, 0); break;
                case "snmp_unreachable_threshold": P.snmp_unreachable_threshold = toInt(V, 0); break;
                // An unparseable mode falls back to the global password.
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
        // A reply without <Vsersion> counts as failed, and SnmpConfig keeps its values.
        if (Response == null || !Response.contains("<Vsersion>")) {
            return;
        }
        String[] TagArray = {"Vsersion", "GetCommunity", "SetCommunity", "Security_Level", "Auth_Type", "User",
                "Password", "EncrptKey", "Priv_Proto"};
        // The settings are read into a fresh object and swapped in at the end. Priv_Proto is read
        // here, while ParseDeviceParameters does not read it.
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
        // The device id and the version, level and type codes go unencoded; the free texts are
        // encoded.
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
        // The message is StringTable[41][4] when saved and StringTable[53][47] when not. MainUI
        // must already be set.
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
        // The URL has no query; the action goes in as a form part.
        HttpURLConnection Connection = (HttpURLConnection) new URL(UIBasicParameters.Protocol + UIBasicParameters.ServerAddr
                + ":" + UIBasicParameters.PortNumber + "/goform/device").openConnection();
        // Exceptions reach the caller, and the connection is still disconnected.
        try {
            Connection.setDoOutput(true);
            Connection.setRequestMethod("POST");
            Connection.setReadTimeout(Timeout);
            Connection.setRequestProperty("Cookie", "Hash=" + UIBasicParameters.HashCode);
            Connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + Boundary);
            java.io.OutputStream Out = Connection.getOutputStream();
            Out.write(Head.toString().getBytes("UTF-8"));
            // The whole file is read into memory before it is sent.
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
            // The device is the one last selected in the main window when the upload starts.
            String Reply = PostDeviceFile(new String[][] {{"action", "doc_set"},
                    {"device_id", UIBasicParameters.MainUI.UIM.getLastSelectedDeviceId()}}, new java.io.File(FilePath), 60000);
            Uploaded = Reply != null && Reply.contains("ok");
        } catch (Exception ex) {
            System.out.println("document upload failed: " + ex);
        }
        // The result dialog is modal and shown for both outcomes.
        javax.swing.JOptionPane.showMessageDialog(Parent, UIBasicParameters.StringTable[99][Uploaded ? 15 : 16]);
        // Only a successful upload closes Parent, and only when Parent is a window.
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
        // The progress window is modeless (false), so the upgrade dialog is not blocked by it.
        final javax.swing.JDialog Progress = new javax.swing.JDialog(Dialog, UIBasicParameters.StringTable[19][4], false);
        Progress.getContentPane().add(Bar);
        Progress.setSize(320, 70);
        Progress.setLocationRelativeTo(Dialog);
        Progress.setVisible(true);
        // The menu item stays disabled until PrograssBarThread sees the bar at 100.
        UIBasicParameters.MainUI.menu1item[5].setEnabled(false);
        new PrograssBarThread(Bar).start();
        // The upload runs off the Swing event thread, so the window stays responsive while the
        // POST lasts.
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
                // The result is copied to a final local for the Runnable below.
                final boolean Done = Upgraded;
                // Swing components are touched only on the event dispatch thread.
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // Setting 100 ends PrograssBarThread's progress on success and on failure
                        // alike.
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
    // Notifications, actions, e-mail and SMS (NotificationDialg, NotificationListDlg, InputDialog,
    // EMailSMSDlg); acknowledging several events
    // =========================================================================================

    /** StartConnection types of the notification dialogs */
    public static final int CONNECTION_TYPE_ACTION = 9;
    public static final int CONNECTION_TYPE_EMAIL = 10;
    public static final int CONNECTION_TYPE_SMS = 11;
    public static final int CONNECTION_TYPE_NOTIFICATION = 12;

    /**
     * Acknowledges events, ids separated by ','; true when the server accepted.
     */
    public boolean ackMultipleEvents(String EventIDs) {
        // With no ids, no request is sent and false is returned.
        if (EventIDs == null || EventIDs.isEmpty()) {
            return false;
        }
        // event_id_list carries the whole ','-separated list in one request.
        return ackEvent(EventIDs);
    }

    /** Type 9 reply: ID, Name, Type, Phone, Email, FileName, Mobile per action (each starts at ID). */
    private void ParseActions(InputSource Source) {
        String[] TagArray = {"ID", "Name", "Type", "Phone", "Email", "FileName", "Mobile"};
        Vector<ActionDetail> List = new Vector<ActionDetail>();
        ActionDetail Action = null;
        for (XMLItem item : new MXview_XML_Parser(TagArray, Source).doParse()) {
            // A null value is stored as "", so the records hold no null texts.
            String V = item.getValue() == null ? "" : item.getValue();
            // Each <ID> starts a new record; tags before the first one are skipped.
            if (item.getTagName().equals("ID")) {
                Action = new ActionDetail();
                List.add(Action);
            }
            if (Action == null) {
                continue;
            }
            switch (item.getTagName()) {
                case "ID": Action.ID = V; break;
                case "Name": Action.Name = V; break;
                case "Type": Action.Type = V; break;
                case "Phone": Action.Phone = V; break;
                case "Email": Action.Email = V; break;
                case "FileName": Action.FileName = V; break;
                case "Mobile": Action.Mobile = V; break;
            }
        }
        // The list and its count are replaced together once the reply has been read.
        ActionDatalist = List;
        talActionNum = List.size();
    }

    /**
     * Type 12 reply: ID, Name, Type, Source, Component, Severity and one ActionID per action of
     * each notification (each starts at ID).
     */
    private void ParseNotifications(InputSource Source) {
        String[] TagArray = {"ID", "Name", "Type", "Source", "Component", "Severity", "ActionID"};
        Vector<NotificationDetail> List = new Vector<NotificationDetail>();
        NotificationDetail Notification = null;
        for (XMLItem item : new MXview_XML_Parser(TagArray, Source).doParse()) {
            String V = item.getValue() == null ? "" : item.getValue();
            if (item.getTagName().equals("ID")) {
                Notification = new NotificationDetail();
                List.add(Notification);
            }
            if (Notification == null) {
                continue;
            }
            switch (item.getTagName()) {
                case "ID": Notification.ID = V; break;
                case "Name": Notification.Name = V; break;
                case "Type": Notification.Type = V; break;
                case "Source": Notification.Source = V; break;
                case "Component": Notification.Component = V; break;
                case "Severity": Notification.Severity = V; break;
                case "ActionID":
                    // ActionID repeats once per action; the count is kept equal to the list size.
                    Notification.ActionID.add(V);
                    Notification.ActionIDCount = Notification.ActionID.size();
                    break;
            }
        }
        NotificationDataList = List;
        talNofificationNum = List.size();
    }

    /** Type 10 reply into EMailArr, type 11 reply into SMSData. */
    private void ParseEmailSMS(InputSource Source, boolean Email) {
        String[] TagArray = Email ? new String[] {"Server", "Uid", "Pwd", "Sender", "Port", "Encrypt_Type"}
                : new String[] {"Comport", "BaudRate", "Mode"};
        EmailDetail Mail = new EmailDetail();
        SMSDetail SMS = new SMSDetail();
        // Comport starts empty, so an SMS reply without <Comport> stores "".
        SMS.Comport = "";
        for (XMLItem item : new MXview_XML_Parser(TagArray, Source).doParse()) {
            String V = item.getValue() == null ? "" : item.getValue();
            switch (item.getTagName()) {
                case "Server": Mail.Server = V; break;
                case "Uid": Mail.Uid = V; break;
                case "Pwd": Mail.Pwd = V; break;
                case "Sender": Mail.Sender = V; break;
                // An unparseable port, encryption, baud rate or mode becomes 0.
                case "Port": Mail.Port = toInt(V, 0); break;
                case "Encrypt_Type": Mail.Encrypt_Type = toInt(V, 0); break;
                case "Comport": SMS.Comport = V; break;
                case "BaudRate": SMS.BaudRate = toInt(V, 0); break;
                case "Mode": SMS.Mode = toInt(V, 0); break;
            }
        }
        // Both objects are filled, but only the one for this kind replaces its field.
        if (Email) {
            EMailArr = Mail;
        } else {
            SMSData = SMS;
        }
    }

    /**
     * Adds an action (type 0 SMS, 1 e-mail, 2 program, 3 sound, 4 message box, 5 server, 6 mobile
     * app; Value is its phone number, address, file or mobile user); true when the server took it.
     */
    public boolean SaveNotificationData(String Name, String Value, int Type) {
        MXviewCGIVars CGIvars = new MXviewCGIVars("action", "add", 10000);
        CGIvars.addCGIvars("name", encode(Name));
        CGIvars.addCGIvars("type", Type);
        CGIvars.addCGIvars("value", encode(Value));
        return GETConnection.getSuccessResponse(CGIvars);
    }

    /**
     * Mode 1 changes action ID to the name, type and value given; mode 0 deletes it.
     */
    public boolean UpdateActions(String ID, String Name, String Type, String Value, int Mode) {
        // Mode 0 deletes; any other mode updates.
        MXviewCGIVars CGIvars = new MXviewCGIVars("action", Mode == 0 ? "delete" : "update", 10000);
        CGIvars.addCGIvars("id", encode(ID));
        if (Mode != 0) {
            CGIvars.addCGIvars("name", encode(Name));
            CGIvars.addCGIvars("type", encode(Type));
            CGIvars.addCGIvars("value", encode(Value));
        }
        return GETConnection.getSuccessResponse(CGIvars);
    }

    public void UploadSoundFileToServer(java.awt.Component Parent, String FilePath, String Mode) {
        // A sound file with no action id sends an empty id.
        UploadSoundFileToServer(Parent, FilePath, Mode, "");
    }

    /**
     * Uploads the sound file of a sound action (named by Soundnotification) as multipart/form-data
     * to .../goform/action?action=sound_set (parts mode add|update, id, name, file_name, file); the
     * server keeps the file and adds or updates the action. A failure is shown to the user.
     */
    public void UploadSoundFileToServer(java.awt.Component Parent, String FilePath, String Mode, String ActionID) {
        boolean Uploaded = false;
        HttpURLConnection Connection = null;
        try {
            java.io.File File = new java.io.File(FilePath);
            // The boundary includes the current time in milliseconds.
            String Boundary = "-----sound" + System.currentTimeMillis();
            StringBuilder Head = new StringBuilder();
            // Null part values are sent as empty texts.
            String[][] Parts = {{"mode", Mode}, {"id", ActionID == null ? "" : ActionID},
                    {"name", Soundnotification.ActionName}, {"file_name", Soundnotification.FileName}};
            for (String[] Part : Parts) {
                Head.append("--").append(Boundary).append("\r\nContent-Disposition: form-data; name=\"").append(Part[0])
                        .append("\"\r\n\r\n").append(Part[1] == null ? "" : Part[1]).append("\r\n");
            }
            Head.append("--").append(Boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                    .append(File.getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            Connection = (HttpURLConnection) new URL(UIBasicParameters.Protocol + UIBasicParameters.ServerAddr + ":"
                    + UIBasicParameters.PortNumber + "/goform/action?action=sound_set").openConnection();
            Connection.setDoOutput(true);
            Connection.setRequestMethod("POST");
            Connection.setReadTimeout(60000);
            Connection.setRequestProperty("Cookie", "Hash=" + UIBasicParameters.HashCode);
            Connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + Boundary);
            java.io.OutputStream Out = Connection.getOutputStream();
            Out.write(Head.toString().getBytes("UTF-8"));
            Out.write(java.nio.file.Files.readAllBytes(File.toPath()));
            Out.write(("\r\n--" + Boundary + "--\r\n").getBytes("UTF-8"));
            Out.close();
            String Reply = ReadReply(Connection);
            Uploaded = Reply != null && Reply.contains("ok");
        } catch (Exception ex) {
            System.out.println("sound file upload failed: " + ex);
        } finally {
            if (Connection != null) {
                Connection.disconnect();
            }
        }
        // Only a failure is shown; a successful upload is silent.
        if (!Uploaded) {
            javax.swing.JOptionPane.showMessageDialog(Parent, UIBasicParameters.StringTable[45][0], "",
                    javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Adds a notification: events of EventType from Source (a device IP when SourceType is 0, a
     * group ID when 1) set off the actions of ActionIDs (";id;id;").
     */
    public boolean SetNotification(String Name, String Source, long EventType, String ActionIDs, int SourceType) {
        MXviewCGIVars CGIvars = new MXviewCGIVars("notification", "add", 10000);
        CGIvars.addCGIvars("name", encode(Name));
        CGIvars.addCGIvars("event_type", String.valueOf(EventType));
        CGIvars.addCGIvars("source", encode(Source));
        CGIvars.addCGIvars("source_type", SourceType);
        CGIvars.addCGIvars("action_id", encode(ActionIDs));
        return GETConnection.getSuccessResponse(CGIvars);
    }

    /**
     * Mode 1 changes notification ID (an empty name or source or type 0 keeps that value); mode 0
     * deletes it.
     */
    public boolean UpdateNofification(String ID, String Name, long EventType, String Source, String ActionIDs, int Mode) {
        // Both modes use the "update" request, and the mode parameter tells the server which to
        // do.
        MXviewCGIVars CGIvars = new MXviewCGIVars("notification", "update", 10000);
        CGIvars.addCGIvars("id", encode(ID));
        CGIvars.addCGIvars("mode", Mode);
        CGIvars.addCGIvars("name", encode(Name));
        CGIvars.addCGIvars("event_type", String.valueOf(EventType));
        CGIvars.addCGIvars("source", encode(Source));
        CGIvars.addCGIvars("action_id", encode(ActionIDs));
        return GETConnection.getSuccessResponse(CGIvars);
    }

    /**
     * Kind "email": the mail server (Server, Uid, Pwd, Sender, PortOrBaud = its port,
     * EncryptOrMode = encryption 0..2); kind "sms": the SMS modem (Comport, PortOrBaud = baud rate,
     * EncryptOrMode = mode 0 text / 1 PDU). Sent as a POST, as it carries a password.
     */
    public boolean SetEmailSMS(String Kind, String Server, String Uid, String Pwd, String Sender, String Comport,
            int PortOrBaud, int EncryptOrMode) {
        // Any kind other than "email", in any case, sends the SMS settings.
        boolean Email = "email".equalsIgnoreCase(Kind);
        MXviewCGIVars CGIvars = new MXviewCGIVars("preference", Email ? "email_set" : "sms_set", 10000);
        if (Email) {
            CGIvars.addCGIvars("server", encode(Server));
            CGIvars.addCGIvars("uid", encode(Uid));
            CGIvars.addCGIvars("pwd", encode(Pwd));
            CGIvars.addCGIvars("sender", encode(Sender));
            CGIvars.addCGIvars("port", PortOrBaud);
            CGIvars.addCGIvars("encrypt", EncryptOrMode);
        } else {
            CGIvars.addCGIvars("comport", encode(Comport));
            CGIvars.addCGIvars("baudrate", PortOrBaud);
            CGIvars.addCGIvars("mode", EncryptOrMode);
        }
        return POSTConnection.getSuccessResponse(CGIvars);
    }

    /**
     * Reads the server's serial ports (for the SMS modem) into AvailablePortList (port numbers as
     * text); talComPortNum is the last index, -1 when there is none.
     */
    public void GetAvaibleComPort() {
        // A failed request leaves an empty list here, unlike the other reads, which keep their
        // data.
        String ResponseString = GETConnection.getContentResponse(new MXviewCGIVars("preference", "comport_get", 10000));
        Vector<String> Ports = new Vector<String>();
        if (ResponseString != null) {
            for (XMLItem item : new MXview_XML_Parser(new String[] {"Port"}, new InputSource(new StringReader(ResponseString))).doParse()) {
                Ports.add(item.getValue());
            }
        }
        AvailablePortList = Ports;
        // With 3 ports the count is 2; with none it is -1.
        talComPortNum = Ports.size() - 1;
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
            // Caches are turned off, so every call reaches the server.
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
            // Any failure, including an HTTP error status, for which getInputStream throws, gives
            // null.
            return null;
        } finally {
            if (Connection != null) {
                Connection.disconnect();
            }
        }
    }

    private static String encode(String s) {
        try {
            // Form encoding turns a space into '+' and ';' into %3B, so "a b;c" becomes "a+b%3Bc".
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform supports, so this branch returns the text
            // unencoded only in theory.
            return s;
        }
    }

    /**
     * A VLAN table (StartConnection 18 and 19): per device <DeviceIP> (starts the device),
     * <DeviceName>, <Location>, then per VLAN <VID> (starts the VLAN) and <AccessPorts>,
     * <TrunkPorts>, <MagVLan> (Y = management VLAN) or <JoinPorts>; ports as text ("1,2").
     */
    private Vector ParseVLANTable(InputSource Source) {
        String[] TagArray = {"DeviceIP", "DeviceName", "Location", "VID", "AccessPorts", "TrunkPorts",
                "MagVLan", "JoinPorts"};
        Vector Table = new Vector();
        VLANTableData Device = null;
        VLANData VLAN = null;
        for (XMLItem item : new MXview_XML_Parser(TagArray, Source).doParse()) {
            String v = item.getValue();
            // A <DeviceIP> starts a new device and also ends the current VLAN. A following <VID>
            // then always belongs to this device.
            if (item.getTagName().equals("DeviceIP")) {
                Device = new VLANTableData();
                Device.DeviceIP = v;
                // Empty texts stand for the tags a record leaves out, so readers never meet null
                // for them.
                Device.DeviceName = "";
                Device.Location = "";
                VLAN = null;
                Table.add(Device);
            } else if (Device == null) {
                continue;
            } else if (item.getTagName().equals("VID")) {
                VLAN = new VLANData();
                VLAN.VID = v;
                VLAN.AccessPorts = "";
                VLAN.TrunkPorts = "";
                VLAN.MagVLan = "";
                VLAN.JoinPorts = "";
                Device.VLANData.add(VLAN);
            } else if (VLAN == null) {
                switch (item.getTagName()) {
                    case "DeviceName": Device.DeviceName = v; break;
                    case "Location": Device.Location = v; break;
                }
            } else {
                // Port tags go to the latest VLAN. A repeated tag keeps the last value.
                switch (item.getTagName()) {
                    case "AccessPorts": VLAN.AccessPorts = v; break;
                    case "TrunkPorts": VLAN.TrunkPorts = v; break;
                    case "MagVLan": VLAN.MagVLan = v; break;
                    case "JoinPorts": VLAN.JoinPorts = v; break;
                }
            }
        }
        return Table;
    }

    /**
     * Reads the traffic load levels of the map legend (traffic_load?action=color_get: per level
     * <Index>1..5</Index><levelFrom>%</levelFrom><levelTo>%</levelTo>) into
     * MxViewUI.get_trafficLoadSetting(), each in TrafficLinkColor's colour of its level. No levels
     * means the default ones; on a failed request the levels stay.
     */
    public void getTrafficLoad_colorSetting() {
        String ResponseString = GETConnection.getContentResponse(new MXviewCGIVars("traffic_load", "color_get", 10000));
        if (ResponseString == null) {
            return;
        }
        Color[] LevelColors = {TrafficLinkColor.Level1Color, TrafficLinkColor.Level2Color, TrafficLinkColor.Level3Color,
                TrafficLinkColor.Level4Color, TrafficLinkColor.Level5Color};
        // This is the list MxViewUI itself holds. It is cleared and refilled in place, so every
        // holder of it sees the new levels. A reply without any <Index> leaves the list empty.
        Vector<TrafficLoadSetting> Levels = MxViewUI.getInstance().get_trafficLoadSetting();
        Levels.clear();
        TrafficLoadSetting Level = null;
        String[] TagArray = {"Index", "levelFrom", "levelTo"};
        for (XMLItem item : new MXview_XML_Parser(TagArray, new InputSource(new StringReader(ResponseString))).doParse()) {
            // Every tag of this reply is numeric. An unparseable value counts as 0.
            int v = toInt(item.getValue(), 0);
            if (item.getTagName().equals("Index")) {
                Level = new TrafficLoadSetting();
                Level.Index = v;
                // Levels 1..5 take TrafficLinkColor's colour of that level; Index 3 gets
                // Level3Color. Any other index, including an unparseable one read as 0, gets a
                // null colour.
                Level.TrafficLoadColor = (v >= 1 && v <= 5) ? LevelColors[v - 1] : null;
                Levels.add(Level);
            } else if (Level != null && item.getTagName().equals("levelFrom")) {
                Level.levelFrom = v;
            } else if (Level != null) {
                Level.levelTo = v;
            }
        }
    }

    /**
     * Reads the security view's profile choice (0 built-in, 1 custom) and level colours (ARGB
     * integers) of security_view?action=color_get into SecurityViewProfileColorData; on a failed
     * request it stays.
     */
    public void getSecurityViewProfileColor() {
        String ResponseString = GETConnection.getContentResponse(new MXviewCGIVars("security_view", "color_get", 10000));
        if (ResponseString == null) {
            return;
        }
        SecurityViewProfileColor Colors = SecurityViewProfileColorData;
        String[] TagArray = {"profile", "high_level_color", "medium_level_color", "basic_level_color",
                "open_level_color", "pass_level_color", "not_pass_level_color"};
        for (XMLItem item : new MXview_XML_Parser(TagArray, new InputSource(new StringReader(ResponseString))).doParse()) {
            String v = item.getValue();
            switch (item.getTagName()) {
                case "profile": Colors.profile = toInt(v, Colors.profile); break;
                case "high_level_color": Colors.high_level_color = toColor(v, Colors.high_level_color); break;
                case "medium_level_color": Colors.medium_level_color = toColor(v, Colors.medium_level_color); break;
                case "basic_level_color": Colors.basic_level_color = toColor(v, Colors.basic_level_color); break;
                case "open_level_color": Colors.open_level_color = toColor(v, Colors.open_level_color); break;
                case "pass_level_color": Colors.pass_level_color = toColor(v, Colors.pass_level_color); break;
                case "not_pass_level_color": Colors.not_pass_level_color = toColor(v, Colors.not_pass_level_color); break;
            }
        }
    }

    /**
     * Reads the built-in security profiles (security_view?action=profile_get: per series and
     * profile <series> (starts the profile), <profile>, then per setting item <item>..</item>
     * <check>1 required|0 not</check>) into SecurityViewProfileData; on a failed request it stays.
     */
    public void getSecurityViewProfile() {
        String ResponseString = GETConnection.getContentResponse(new MXviewCGIVars("security_view", "profile_get", 10000));
        if (ResponseString == null) {
            return;
        }
        Vector<SecurityViewProfile> Profiles = new Vector<SecurityViewProfile>();
        SecurityViewProfile Profile = null;
        // Item keeps the latest <item> name across profiles, and each <check> is stored under it.
        String Item = null;
        String[] TagArray = {"series", "profile", "item", "check"};
        for (XMLItem item : new MXview_XML_Parser(TagArray, new InputSource(new StringReader(ResponseString))).doParse()) {
            String v = item.getValue();
            if (item.getTagName().equals("series")) {
                Profile = new SecurityViewProfile();
                Profile.series = v;
                Profile.profile = "";
                Profiles.add(Profile);
            } else if (Profile != null && item.getTagName().equals("profile")) {
                Profile.profile = v;
            } else if (item.getTagName().equals("item")) {
                Item = v;
            } else if (Profile != null && Item != null) {
                // Only "1", blanks ignored, marks the item as required.
                Profile.checkItems.put(Item, v.trim().equals("1"));
            }
        }
        // The Vector is refilled in place, so every holder of it sees the new profiles.
        SecurityViewProfileData.clear();
        SecurityViewProfileData.addAll(Profiles);
    }

    // =========================================================================================
    // Preferences dialog: password policy and login messages, display settings, system settings,
    // default SNMP settings, availability, device ports, security view
    // =========================================================================================

    /**
     * Loads the password policy, the login lock-out and the login messages
     * (system?action=security_get; flags 1/0) into SecurityConfig; on a failed request it stays.
     */
    public void GetSecurityConfig() {
        String ResponseString = GETConnection.getContentResponse(new MXviewCGIVars("system", "security_get", 10000));
        // Any reply containing "fail" is taken as failed, and SecurityConfig keeps its values.
        if (ResponseString == null || ResponseString.contains("fail")) {
            return;
        }
        String[] TagArray = {"MinimumPasswordLength", "EnablePasswordStrengthCheck", "Digits", "Mixed", "SpecialChar",
                "EnableLockout", "RetryFailure", "LockoutTime", "LoginMessage", "FailedMessage", "suppressLoginFail",
                "suppressDefaultPassword"};
        SecuritySettings S = SecurityConfig;
        for (XMLItem item : new MXview_XML_Parser(TagArray, new InputSource(new StringReader(ResponseString))).doParse()) {
            String v = item.getValue();
            // On is worked out for every tag but used only by the 1/0 flags.
            boolean On = v.trim().equals("1");
            switch (item.getTagName()) {
                // An unparseable length, retry count or lock-out time keeps the current value.
                case "MinimumPasswordLength": S.MinimumPasswordLength = toInt(v, S.MinimumPasswordLength); break;
                case "EnablePasswordStrengthCheck": S.EnablePasswordStrengthCheck = On; break;
                case "Digits": S.Digits = On; break;
                case "Mixed": S.Mixed = On; break;
                case "SpecialChar": S.SpecialChar = On; break;
                case "EnableLockout": S.EnableLockout = On; break;
                case "RetryFailure": S.RetryFailure = toInt(v, S.RetryFailure); break;
                case "LockoutTime": S.LockoutTime = toInt(v, S.LockoutTime); break;
                case "LoginMessage": S.LoginMessage = v; break;
                case "FailedMessage": S.FailedMessage = v; break;
                case "suppressLoginFail": S.suppressLoginFail = On; break;
                case "suppressDefaultPassword": S.suppressDefaultPassword = On; break;
            }
        }
    }

    /**
     * Loads the alarm thresholds of a link ("0" = the global ones) into LinkThresholdData
     * (link?action=threshold_get&id=: the LinkThresholdDetail field names); on a failed request it
     * stays.
     */
    public void GetThresholdByLink(String LinkID) {
        MXviewCGIVars CGIvars = new MXviewCGIVars("link", "threshold_get", 10000);
        CGIvars.addCGIvars("id", LinkID);
        String ResponseString = GETConnection.getContentResponse(CGIvars);
        if (ResponseString == null || ResponseString.contains("fail")) {
            return;
        }
        LinkThresholdDetail T = new LinkThresholdDetail();
        String[] TagArray = {"LinkUp_Severity", "LinkDown_Severity", "BandwidthRaising_Severity",
                "BandwidthRaising_SeverityThreshold", "BandwidthFalling_Severity", "BandwidthFalling_SeverityTheshold",
                "PacketError_Severity", "PacketError_SeverityThreshold"};
        for (XMLItem item : new MXview_XML_Parser(TagArray, new InputSource(new StringReader(ResponseString))).doParse()) {
            // Values are trimmed before they are stored.
            String v = item.getValue().trim();
            switch (item.getTagName()) {
                case "LinkUp_Severity": T.LinkUp_Severity = v; break;
                case "LinkDown_Severity": T.LinkDown_Severity = v; break;
                case "BandwidthRaising_Severity": T.BandwidthRaising_Severity = v; break;
                case "BandwidthRaising_SeverityThreshold": T.BandwidthRaising_SeverityThreshold = v; break;
                case "BandwidthFalling_Severity": T.BandwidthFalling_Severity = v; break;
                case "BandwidthFalling_SeverityTheshold": T.BandwidthFalling_SeverityTheshold = v; break;
                case "PacketError_Severity": T.PacketError_Severity = v; break;
                case "PacketError_SeverityThreshold": T.PacketError_SeverityThreshold = v; break;
            }
        }
        // The thresholds are swapped only after a reply that was not "fail".
        LinkThresholdData = T;
    }

    /** Sends LinkThresholdData as the alarm thresholds of a link ("0" = the global ones); true when the server took them. */
    public boolean SetEventThreshold(String LinkID) {
        LinkThresholdDetail T = LinkThresholdData;
        MXviewCGIVars CGIvars = new MXviewCGIVars("link", "threshold_set", 10000);
        CGIvars.addCGIvars("id", LinkID);
        CGIvars.addCGIvars("LinkUp_Severity", encode(T.LinkUp_Severity));
        CGIvars.addCGIvars("LinkDown_Severity", encode(T.LinkDown_Severity));
        CGIvars.addCGIvars("BandwidthRaising_Severity", encode(T.BandwidthRaising_Severity));
        CGIvars.addCGIvars("BandwidthRaising_SeverityThreshold", encode(T.BandwidthRaising_SeverityThreshold));
        CGIvars.addCGIvars("BandwidthFalling_Severity", encode(T.BandwidthFalling_Severity));
        CGIvars.addCGIvars("BandwidthFalling_SeverityTheshold", encode(T.BandwidthFalling_SeverityTheshold));
        CGIvars.addCGIvars("PacketError_Severity", encode(T.PacketError_Severity));
        CGIvars.addCGIvars("PacketError_SeverityThreshold", encode(T.PacketError_SeverityThreshold));
        return GETConnection.getSuccessResponse(CGIvars);
    }

    /** The login message and the failed-login message; true when the server took them. */
    public boolean SetLoginMessage(String LoginMessage, String FailedMessage) {
        MXviewCGIVars CGIvars = new MXviewCGIVars("system", "login_message_set", 10000);
        CGIvars.addCGIvars("login_message", encode(LoginMessage));
        CGIvars.addCGIvars("failed_message", encode(FailedMessage));
        boolean Saved = POSTConnection.getSuccessResponse(CGIvars);
        // The local copy changes only when the server accepted, so it stays equal to the server's.
        if (Saved) {
            SecurityConfig.LoginMessage = LoginMessage;
            SecurityConfig.FailedMessage = FailedMessage;
        }
        return Saved;
    }

    /** Whether failed logins are left out of the records; true when the server took it. */
    public boolean SetSuppressLoginFail(boolean Suppress) {
        boolean Saved = SendSystemFlag("suppress_login_fail_set", Suppress);
        if (Saved) {
            // The local flag follows only an accepted change.
            SecurityConfig.suppressLoginFail = Suppress;
        }
        return Saved;
    }

    /** Whether the default-password notice is left out; true when the server took it. */
    public boolean SetSuppressDefaultPassword(boolean Suppress) {
        boolean Saved = SendSystemFlag("suppress_default_password_set", Suppress);
        if (Saved) {
            SecurityConfig.suppressDefaultPassword = Suppress;
        }
        return Saved;
    }

    private boolean SendSystemFlag(String Action, boolean On) {
        MXviewCGIVars CGIvars = new MXviewCGIVars("system", Action, 10000);
        // The flag is sent as 1 or 0.
        CGIvars.addCGIvars("enable", On ? 1 : 0);
        return GETConnection.getSuccessResponse(CGIvars);
    }

    /** GET .../goform/preference?action=<Action> with the pairs (name, value) given; true on "ok". */
    private boolean SendPreference(String Action, Object... NameValue) {
        MXviewCGIVars CGIvars = new MXviewCGIVars("preference", Action, 10000);
        // Arguments come in name, value pairs. An odd count throws ArrayIndexOutOfBoundsException
        // when the last name's value is read.
        for (int i = 0; i < NameValue.length; i += 2) {
            // Each value is turned into text and encoded, so an int colour such as -32768 is sent
            // as "-32768".
            CGIvars.addCGIvars((String) NameValue[i], encode(String.valueOf(NameValue[i + 1])));
        }
        boolean Saved = GETConnection.getSuccessResponse(CGIvars);
        if (!Saved) {
            System.out.println("preference " + Action + " was not saved");
        }
        return Saved;
    }

    /**
     * The UI language (a file of the server's language list); the string table is then read again
     * from that file.
     */
    public void SetLanuage(String Filename) {
        if (SendPreference("language_set", "lang", Filename)) {
            PreferenceConfig.lang = Filename;
            // The string table is read again only after the language was saved.
            MxViewUI.getInstance().ReloadStringTable();
        }
    }

    /** The second line of the device labels (0 none, 1 location, 2 alias, 3 model, 4 MAC); the labels are redrawn. */
    public void SetBottomLabelStyle(int Style) {
        if (SendPreference("bottom_label_set", "style", Style)) {
            PreferenceConfig.BottomLabelStyle = Style;
            // Every device label is redrawn with the new second line.
            for (java.util.Enumeration e = DevicesTable.keys(); e.hasMoreElements();) {
                DevicesTable.UpdateDeviceView(e.nextElement().toString());
            }
        }
    }

    /** The colour of PoE links; the PoE links are redrawn. */
    public void SetPOElinkColor(Color LinkColor) {
        // getRGB() sends the colour as a signed ARGB int, which toColor reads back the same way.
        // Color(255,128,0) is 0xFFFF8000, sent as "-32768".
        if (SendPreference("poe_link_color_set", "color", LinkColor.getRGB())) {
            PreferenceConfig.cPOELinkColor = LinkColor;
            DevicesTable.update_POEStatus();
        }
    }

    public void SetLinkUpAndDownColor(Color Up, Color Down) {
        if (SendPreference("link_color_set", "up", Up.getRGB(), "down", Down.getRGB())) {
            PreferenceConfig.cLinkUp = Up;
            PreferenceConfig.cLinkDown = Down;
        }
    }

    /**
     * The colours of the redundancy links (ARGB ints: spanning tree, turbo ring, turbo ring v2,
     * turbo chain, HSR, PRP LAN A, PRP LAN B), already in PreferenceConfig; the links are redrawn.
     */
    public void SetLinkColor(int SpanningTree, int TurboRing, int TurboRing2, int TurboChain, int HSR, int PRPLanA, int PRPLanB) {
        // PreferenceConfig is not changed here, since the caller has already set it.
        if (SendPreference("redundancy_color_set", "stp", SpanningTree, "turbo_ring", TurboRing, "turbo_ring2", TurboRing2,
                "turbo_chain", TurboChain, "hsr", HSR, "prp_lan_a", PRPLanA, "prp_lan_b", PRPLanB)) {
            LinkTable.RefreshAllLinkDisplay();
        }
    }

    /** Background discovery off (0) or on (1). */
    public void SetBackgroundDiscovery(int Enabled) {
        if (SendPreference("background_discovery_set", "enable", Enabled)) {
            PreferenceConfig.BackgroundDiscoveryEnabled = Enabled;
        }
    }

    /** The free disk space (MB) below which the server warns. */
    public void SetDiskSpaceThreshold(int DiskSpace) {
        if (SendPreference("disk_space_set", "threshold", DiskSpace)) {
            PreferenceConfig.DiskSpace = DiskSpace;
        }
    }

    /** The time frame (hours) the availability of a device is measured over. */
    public void SetAvailabilityTimeframe(int Hours) {
        MXviewCGIVars CGIvars = new MXviewCGIVars("system", "availability_timeframe_set", 10000);
        CGIvars.addCGIvars("timeframe", Hours);
        // No local copy of the time frame is kept.
        if (!GETConnection.getSuccessResponse(CGIvars)) {
            System.out.println("availability time frame was not saved");
        }
    }

    /**
     * Loads the global availability threshold (system?action=availability_threshold_get:
     * Availability in hundredths of a percent, Severity, Enabled) into AvailabilitySetting; on a
     * failed request it stays.
     */
    public void GetGlobalAvailabilityThreshold() {
        String ResponseString = GETConnection.getContentResponse(new MXviewCGIVars("system", "availability_threshold_get", 10000));
        if (ResponseString == null || ResponseString.contains("fail")) {
            return;
        }
        String[] TagArray = {"Availability", "Severity", "Enabled"};
        for (XMLItem item : new MXview_XML_Parser(TagArray, new InputSource(new StringReader(ResponseString))).doParse()) {
            switch (item.getTagName()) {
                case "Availability": AvailabilitySetting.Availability = item.getValue(); break;
                case "Severity": AvailabilitySetting.Severity = item.getValue(); break;
                case "Enabled": AvailabilitySetting.Enabled = item.getValue(); break;
            }
        }
    }

    /** Sends AvailabilitySetting as the global availability threshold. */
    public void SetGlobalAvailabilityThreshold() {
        MXviewCGIVars CGIvars = new MXviewCGIVars("system", "availability_threshold_set", 10000);
        // The values are sent as they are held, unencoded.
        CGIvars.addCGIvars("availability", AvailabilitySetting.Availability);
        CGIvars.addCGIvars("severity", AvailabilitySetting.Severity);
        CGIvars.addCGIvars("enabled", AvailabilitySetting.Enabled);
        if (!GETConnection.getSuccessResponse(CGIvars)) {
            System.out.println("availability threshold was not saved");
        }
    }

    /**
     * The default SNMP settings new devices get (the SNMP part of the global device parameters,
     * device_id 0); SnmpConfig is then read back from the server.
     */
    public void SetSnmpConfig(String Version, String ReadCommunity, String WriteCommunity, String SecurityLevel,
            String AuthType, String User, String Password, String EncryptKey, String PrivProto) {
        SnmpDetail Snmp = new SnmpDetail();
        Snmp.DeviceID = "0";
        Snmp.Vsersion = Version;
        Snmp.GetCommunity = ReadCommunity;
        Snmp.SetCommunity = WriteCommunity;
        Snmp.Security_Level = SecurityLevel;
        Snmp.Auth_Type = AuthType;
        Snmp.User = User;
        Snmp.Password = Password;
        Snmp.EncrptKey = EncryptKey;
        Snmp.Priv_Proto = PrivProto;
        // The settings go to device_id "0", the global defaults.
        SetDeviceSNMPConfig(Snmp);
        // SnmpConfig is read back whether or not the set was accepted.
        GetSnmpConfig();
    }

    /**
     * Loads the ports the device management tools use (system?action=device_port_get:
     * webConsoleProtocol 0 http / 1 https, telnet, ssh, http, https) into GlobalDevicePortData; on a
     * failed request it stays.
     */
    public void getGlobalDevicePort() {
        String ResponseString = GETConnection.getContentResponse(new MXviewCGIVars("system", "device_port_get", 10000));
        if (ResponseString == null || ResponseString.contains("fail")) {
            return;
        }
        GlobalDevicePort Ports = GlobalDevicePortData;
        String[] TagArray = {"webConsoleProtocol", "telnet", "ssh", "http", "https"};
        for (XMLItem item : new MXview_XML_Parser(TagArray, new InputSource(new StringReader(ResponseString))).doParse()) {
            String v = item.getValue();
            switch (item.getTagName()) {
                case "webConsoleProtocol": Ports.webConsoleProtocol = toInt(v, Ports.webConsoleProtocol); break;
                case "telnet": Ports.telnet = toInt(v, Ports.telnet); break;
                case "ssh": Ports.ssh = toInt(v, Ports.ssh); break;
                case "http": Ports.http = toInt(v, Ports.http); break;
                case "https": Ports.https = toInt(v, Ports.https); break;
            }
        }
    }

    /** Sends the device management ports; GlobalDevicePortData is then read back from the server. */
    public void setGlobalDevicePort(int WebConsoleProtocol, String Telnet, String Ssh, String Http, String Https) {
        MXviewCGIVars CGIvars = new MXviewCGIVars("system", "device_port_set", 10000);
        CGIvars.addCGIvars("web_console_protocol", WebConsoleProtocol);
        CGIvars.addCGIvars("telnet", encode(Telnet));
        CGIvars.addCGIvars("ssh", encode(Ssh));
        CGIvars.addCGIvars("http", encode(Http));
        CGIvars.addCGIvars("https", encode(Https));
        if (!GETConnection.getSuccessResponse(CGIvars)) {
            System.out.println("device ports were not saved");
        }
        // GlobalDevicePortData is read back whether or not the set was accepted.
        getGlobalDevicePort();
    }

    /** The security view's profile choice (0 built-in, 1 custom) and level colours. */
    public void setSecurityViewProfileColor(int Profile, Color High, Color Medium, Color Basic, Color Open, Color Pass,
            Color NotPass) {
        MXviewCGIVars CGIvars = new MXviewCGIVars("security_view", "color_set", 10000);
        CGIvars.addCGIvars("profile", Profile);
        CGIvars.addCGIvars("high_level_color", High.getRGB());
        CGIvars.addCGIvars("medium_level_color", Medium.getRGB());
        CGIvars.addCGIvars("basic_level_color", Basic.getRGB());
        CGIvars.addCGIvars("open_level_color", Open.getRGB());
        CGIvars.addCGIvars("pass_level_color", Pass.getRGB());
        CGIvars.addCGIvars("not_pass_level_color", NotPass.getRGB());
        // The local colours change only when the server accepted.
        if (GETConnection.getSuccessResponse(CGIvars)) {
            SecurityViewProfileColor Colors = SecurityViewProfileColorData;
            Colors.profile = Profile;
            Colors.high_level_color = High;
            Colors.medium_level_color = Medium;
            Colors.basic_level_color = Basic;
            Colors.open_level_color = Open;
            Colors.pass_level_color = Pass;
            Colors.not_pass_level_color = NotPass;
        }
    }

    /**
     * Loads the custom security profile (security_view?action=custom_profile_get: per setting item
     * <series>, <checkItem>) into SecurityViewCustomProfileData; on a failed request it stays.
     */
    public void getSecurityViewCustomProfile() {
        String ResponseString = GETConnection.getContentResponse(new MXviewCGIVars("security_view", "custom_profile_get", 10000));
        if (ResponseString == null || ResponseString.contains("fail")) {
            return;
        }
        Vector<SecurityViewCustomProfile> Items = new Vector<SecurityViewCustomProfile>();
        SecurityViewCustomProfile Item = null;
        String[] TagArray = {"series", "checkItem"};
        for (XMLItem item : new MXview_XML_Parser(TagArray, new InputSource(new StringReader(ResponseString))).doParse()) {
            if (item.getTagName().equals("series")) {
                Item = new SecurityViewCustomProfile();
                Item.series = item.getValue();
                Item.checkItem = "";
                Items.add(Item);
            } else if (Item != null) {
                // A repeated <checkItem> keeps the last value.
                Item.checkItem = item.getValue();
            }
        }
        // The Vector is refilled in place, so every holder of it sees the new items.
        SecurityViewCustomProfileData.clear();
        SecurityViewCustomProfileData.addAll(Items);
    }

    /**
     * The custom security profile: comma-terminated lists of setting items and of their series
     * (item k belongs to series k); SecurityViewCustomProfileData is then read back.
     */
    public void setSecurityViewCustomProfile(String CheckItems, String Series) {
        MXviewCGIVars CGIvars = new MXviewCGIVars("security_view", "custom_profile_set", 10000);
        CGIvars.addCGIvars("checkItem", encode(CheckItems));
        CGIvars.addCGIvars("series", encode(Series));
        if (!POSTConnection.getSuccessResponse(CGIvars)) {
            System.out.println("custom security profile was not saved");
        }
        // SecurityViewCustomProfileData is read back whether or not the set was accepted.
        getSecurityViewCustomProfile();
    }

    // =========================================================================================
    // Discovery (scan ranges), trap receiver of all devices, link updates held during a scan
    // =========================================================================================

    /** Reply type of StartConnection: the scan ranges (discovery?action=get). */
    public static final int CONNECTION_TYPE_DISCOVERY = 4;
    /** the scan ranges the server holds (StartConnection type 4) */
    public Vector<DiscoveryDetail> DiscoveryList = new Vector<DiscoveryDetail>();

    /**
     * Scan ranges: records starting at <ID>, then <Active> (1/0), <FirstIp>, <LastIp>, <Name>,
     * <GroupID> (the group found devices go to).
     */
    private void ParseDiscoveryList(InputSource Source) {
        String[] TagArray = {"ID", "Active", "FirstIp", "LastIp", "Name", "GroupID"};
        Vector<DiscoveryDetail> List = new Vector<DiscoveryDetail>();
        DiscoveryDetail Range = null;
        for (XMLItem item : new MXview_XML_Parser(TagArray, Source).doParse()) {
            String v = item.getValue();
            if (item.getTagName().equals("ID")) {
                Range = new DiscoveryDetail();
                Range.ID = v;
                // Fields a record leaves out stay "" instead of null.
                Range.Active = Range.FirstIp = Range.LastIp = Range.Name = Range.GroupID = "";
                List.add(Range);
            } else if (Range != null) {
                switch (item.getTagName()) {
                    case "Active": Range.Active = v; break;
                    case "FirstIp": Range.FirstIp = v; break;
                    case "LastIp": Range.LastIp = v; break;
                    case "Name": Range.Name = v; break;
                    case "GroupID": Range.GroupID = v; break;
                }
            }
        }
        // The list and talDiscoveryNum are replaced together.
        DiscoveryList = List;
        talDiscoveryNum = List.size();
    }

    /**
     * Loads trap receiver Index (0 first, 1 second) that all devices were last set to
     * (system?action=trap_server_get) into entry 0 of TrapServerList (ServerIP1 / CoummityString1
     * or ServerIP2 / CoummityString2); the entry is made, with empty texts, when missing.
     */
    public void GetAllTrapServer(int Index) {
        // Entry 0 exists after this call even when the request fails.
        if (TrapServerList.isEmpty()) {
            TrapServerData Servers = new TrapServerData();
            Servers.ServerIP1 = Servers.CoummityString1 = Servers.ServerIP2 = Servers.CoummityString2 = "";
            TrapServerList.add(Servers);
        }
        MXviewCGIVars CGIvars = new MXviewCGIVars("system", "trap_server_get", 10000);
        CGIvars.addCGIvars("index", Index);
        String ResponseString = GETConnection.getContentResponse(CGIvars);
        if (ResponseString == null || ResponseString.contains("fail")) {
            return;
        }
        TrapServerData Servers = (TrapServerData) TrapServerList.get(0);
        String[] TagArray = {"ServerIP", "Community"};
        for (XMLItem item : new MXview_XML_Parser(TagArray, new InputSource(new StringReader(ResponseString))).doParse()) {
            if (item.getTagName().equals("ServerIP")) {
                // Index 0 fills the first receiver; any other index fills the second.
                if (Index == 0) Servers.ServerIP1 = item.getValue(); else Servers.ServerIP2 = item.getValue();
            } else {
                if (Index == 0) Servers.CoummityString1 = item.getValue(); else Servers.CoummityString2 = item.getValue();
            }
        }
    }

    /**
     * Sets trap receiver Index (0 first, 1 second) of every device to IP / Community
     * (system trap_server_set); the server reports each device's result on
     * system?action=trapall_progress. True when the server accepted.
     */
    public boolean SetAllTrapServer(int Index, String IP, String Community) {
        MXviewCGIVars CGIvars = new MXviewCGIVars("system", "trap_server_set", 30000);
        CGIvars.addCGIvars("index", Index);
        CGIvars.addCGIvars("ip", encode(IP));
        CGIvars.addCGIvars("community", encode(Community));
        return POSTConnection.getSuccessResponse(CGIvars);
    }

    /**
     * Applies link-update XML (<Linker> blocks, as the trigger stream sends them) held back while a
     * scan ran: the links are read into LinkTable, then new ones drawn and changed ones updated.
     */
    public void ParseLinkUpdateInfo_Run(InputSource Source) {
        // The same order as in StartConnection type 14: read everything into LinkTable first, then
        // draw new links, then update changed ones.
        new Link_Update_XML_Parser().doParse(Source);
        LinkTable.StartToHandleNewLink();
        LinkTable.StartToHandleUpdateLink();
        // The held-back XML is dropped only after it has been applied.
        LinkUpdateBuffer = "";
    }

    /**
     * Surrounding blanks are trimmed first, so " 42 " gives 42. A null, empty or non-integer text
     * such as "4.5" returns Default instead of throwing.
     */
    private static int toInt(String s, int Default) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return Default;
        }
    }

    /**
     * The value is read as a signed ARGB integer with alpha kept, as getRGB() writes it. "-65536"
     * (0xFFFF0000) gives opaque red, while "16711680" (0x00FF0000) gives red with alpha 0, which
     * is fully transparent. A null or non-numeric text returns Default.
     */
    private static Color toColor(String s, Color Default) {
        try {
            return new Color(Integer.parseInt(s.trim()), true);
        } catch (Exception e) {
            return Default;
        }
    }
}
