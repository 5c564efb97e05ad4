/*
 * Keeps the device records of the topology view and turns server responses into what the user
 * sees. Device lists, single-device details and PoE status are requested through a connection
 * object, parsed by XML parsers, and then applied to the view. New devices get a canvas node with
 * icon, labels, border and tree entry in their group. Updated devices have their labels, border,
 * icon and group refreshed, or are removed when marked deleted. Device IDs are queued with the
 * AddNew/AddUpdate methods and drained by the matching StartToHandle call, which empties its queue
 * at the end. The main UI, HTTP client, image loader and show mode are static and so shared by
 * every instance; EDR models also get security and VPN badge icons, which are scheduled on the
 * Swing event thread.
 */
package UI;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewGETConnection;

import JGO.MXviewIcon;

import RaldeVel.UIBasicParameters;

import XMLParser.Device_Get_XML_Parser;
import XMLParser.POE_Status_XML_Parser;

import com.peldara.net.MXview.comm.eventListener.PoeUpdateStatusListener;
import com.peldara.net.MXview.data.DevicePOEData;
import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.data.VPN_Status;
import com.peldara.net.MXview.node.MXviewNode;
import com.peldara.net.MXview.node.device.MXviewRectangle;
import com.peldara.net.MXview.treenode.MXviewTreeNode;
import com.nwoods.jgo.JGoImage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.xml.sax.InputSource;

/**
 * Raw Hashtable keyed by device ID strings with MXviewDeviceData values. The typed get(String)
 * below casts every value it returns, so any other value type stored here fails with
 * ClassCastException when it is looked up.
 */
public class DeviceHashTable extends Hashtable{
	// POE status entries pushed to the topology view listeners
	Vector<DevicePOEData> vPOEStatusUpdateList = new Vector<DevicePOEData>();
    /**
     * Queue of device IDs waiting for StartToHandleNewDevice. Its order also fixes each new
     * device's grid slot in AddNewDeviceView, so it is only emptied after the whole batch has been
     * drawn.
     */
    private Vector<String> NewAddedDeviceList;
    /**
     * Queue of device IDs drained by StartToHandleUpdateDevice. Duplicates are kept, so an ID
     * added twice is redrawn twice in one pass.
     */
    private Vector<String> UpdateDeviceList;
    /**
     * One parser instance reused by both getDeviceData and getDeviceDetailData.
     */
    private Device_Get_XML_Parser DeviceGetXMLParser;
    private MXviewGETConnection Connection;
    /**
     * Static, so the instance assigned by the most recent constructor is what every method sees. A
     * null value is handled as running without the main window: tree and info-panel updates are
     * skipped, and update handling only repositions nodes.
     */
    private static MxViewUI MainUI;
    /**
     * Shared client that holds DevicesTable, GroupTable and PreferenceConfig. It stays null until
     * some method calls HttpClient.getInstance(). StartToHandleNewDevice and
     * StartToHandleUpdateDevice read it without making that call, so one of the assigning methods
     * must run first.
     */
    private static HttpClient HttpClt = null;
    private static ImageLoader IL = null;
    /**
     * Static display mode. With 0, UpdateDeviceView clears the top label and redraws the severity
     * border. With any other value it leaves both as they were.
     */
    private static int SHOW_MODE = 0;
    /**
     * Role masks are tested as (Router_Role & mask) == mask, which needs every bit of the mask to
     * be set. The three masks share one high bit, so a role value holding only that bit matches
     * none of them.
     */
    public static final int ROLE_FIREWALL = 0x00010001;
    public static final int ROLE_VPN = 0x00010010;
    public static final int ROLE_NAT = 0x00010100;

    /**
     * Image names looked up under the "images/" resource folder by assignVPNIcon. judgeVPNStatus
     * picks normal when every tunnel is up, abnormal when none is, and warning when only some are.
     */
    public static final String VPN_Image = "vpn_normal_green.png";
    public static final String VPN_Abnormal_Image = "vpn_abnormal.png";
    public static final String VPN_Warning_Image = "vpn_warning.png";
    /**
     * Phase-2 status text that counts a tunnel as up. The comparison with equals is exact and
     * case-sensitive.
     */
    public static final String VPN_Success_str = "established";

    /**
     * Name prefixes that getIPSecData and getSecuritySensingData match against DeviceComponentList
     * entries with startsWith.
     */
    private final String MIB_NAME_IPSEC = "ipsec";
    private final String DDOS_ATTACK_STATUS = "securityNotificationDosAttackStatus";
    private final String FIREWALL_ATTACK_STATUS = "securityNotificationFirewallStatus";
    private final String TRUSTACCESS_ATTACK_STATUS = "securityNotificationAccessViolationStatus";
    private final String LOGIN_FAILURE_STATUS = "securityNotificationLoginFailStatus";
    public static final String Security_Sensing_icon = "shield_20.png";
    /**
     * Role strings that ifRedundancy_Need_ShowOnTop accepts for the top label. The match is an
     * exact string switch, so different case or spacing is not shown.
     */
    public static final String REDUNDANCY_PROTOCOL_ROOT = "Root";
    public static final String REDUNDANCY_PROTOCOL_RING1MASTER = "Ring 1 Master";
    public static final String REDUNDANCY_PROTOCOL_RING2MASTER = "Ring 2 Master";
    public static final String REDUNDANCY_PROTOCOL_HEAD = "Head";
    public static final String REDUNDANCY_PROTOCOL_TAIL = "Tail";
    public static final String REDUNDANCY_PROTOCOL_MASTER = "Master";
    public static final String REDUNDANCY_PROTOCOL_PRP = "PRP";
    public static final String REDUNDANCY_PROTOCOL_HSR = "HSR";
    public static final String REDUNDANCY_PROTOCOL_QUADBOX = "Quadbox";
    public static final String REDUNDANCY_PROTOCOL_COUPLING = "Coupling";
    /**
     * Model-name prefix that marks the devices getting security-sensing and VPN badge handling.
     */
    private static final String IDENTITY_EDR_TAG = "EDR";
    private static final String FIREWALL = "Firewall";
    private static final String VPN = "VPN";
    private static final String NAT = "NAT";
	
    /**
     * Each new instance replaces the static MainUI and ImageLoader that every other instance also
     * uses.
     */
    public DeviceHashTable(){
        MainUI = MxViewUI.getInstance();
        IL = new ImageLoader();
        NewAddedDeviceList = new Vector<String>();
        UpdateDeviceList = new Vector<String>();
        DeviceGetXMLParser = new Device_Get_XML_Parser();
        Connection = new MXviewGETConnection();
        
    }

    /**
     * Writes the static field, so the new mode applies to every instance.
     */
    public void setShowMode(int mode){
        SHOW_MODE = mode;
    }

    public void AddNewDeviceToHandleList(String DeviceID){
        this.NewAddedDeviceList.add(DeviceID);
    }

    public int getAddNewDeviceCount(){
        return this.NewAddedDeviceList.size();
    }

    public void AddUpdateDeviceToHandleList(String DeviceID){
        this.UpdateDeviceList.add(DeviceID);
    }

    public int getUpdateDeviceCount(){
        return this.UpdateDeviceList.size();
    }

    /**
     * Draws each queued new device, then reloads and repaints the tree once for the whole batch
     * rather than once per device. IDs are read without being removed because AddNewDeviceView
     * looks up each ID's position in this same queue to choose its grid slot.
     */
    public void StartToHandleNewDevice(){
        String deviceid = "";
        for(int i=0 ;i<NewAddedDeviceList.size();i++){
            deviceid = NewAddedDeviceList.get(i);
            // Reads the shared client's table, which is only available once HttpClt has been
            // assigned elsewhere.
            MXviewDeviceData DeviceData = HttpClt.DevicesTable.get(deviceid);
            AddNewDeviceView(deviceid);

            // A missing record only skips the badge step. AddNewDeviceView has already returned
            // early for that ID.
            if (DeviceData != null) {
                if (DeviceData.getModelName().startsWith(IDENTITY_EDR_TAG))
                    judeg_SecuritySensing_Status(deviceid);
            }

        }
        
        // The tree refresh is skipped when nothing was queued or when there is no main window.
        if(MainUI != null && !this.NewAddedDeviceList.isEmpty()){
            if(MainUI.DevicetreeModel != null){
                MainUI.DevicetreeModel.reload();
            }
            if(MainUI.Devicelisttree != null){
                MainUI.Devicelisttree.repaint();
                MainUI.Devicelisttree.validate();                    
            }
        }

        // The queue is emptied only after all view work, so a later batch starts numbering grid
        // slots from the table size again.
        EndHandleNewDevice();
        
    }
    
    private void EndHandleNewDevice(){
        this.NewAddedDeviceList.clear();
    }

    /**
     * For each queued ID, redraws the node first. If the device is the one selected in the main
     * window, its details are fetched again and its side panel is rebuilt. Other EDR devices only
     * get their details fetched again. Without a main window, only the stored position is
     * reapplied. EDR devices end with a security badge check.
     */
    public void StartToHandleUpdateDevice(){
        for(int i=0;i<this.UpdateDeviceList.size();i++){
            String DeviceId = this.UpdateDeviceList.get(i);
            if(DeviceId != null){
                UpdateDeviceView(DeviceId);
                MXviewDeviceData DeviceData = HttpClt.DevicesTable.get(DeviceId);
                if (DeviceData != null) {
                    if (MainUI != null) {
                        // getDeviceDetailData parses the response and calls UpdateDeviceView
                        // again, so the selected device is redrawn twice in one pass.
                        if (DeviceId.equals(MainUI.UIM.getLastSelectedDeviceId())) {
                            getDeviceDetailData(DeviceId);
                            MainUI.createSubcomponent(DeviceId);
                        }
                        else{
                            if (DeviceData.getModelName().startsWith(IDENTITY_EDR_TAG))
                                getDeviceDetailData(DeviceId);
                        }
                    }
                    else{
                        UpdatePlaybackDeviceIcon_Pos(DeviceId);
                    }
                    // Runs after the detail fetch, so the badge is based on the component values
                    // just parsed.
                    if (DeviceData.getModelName().startsWith(IDENTITY_EDR_TAG))
                        judeg_SecuritySensing_Status(DeviceId);
                }
            }   
        }
        // One tree repaint for the batch, then the queue is emptied.
        if(MainUI != null)
            MainUI.Devicelisttree.repaint();
        EndHandleUpdateDevice();        
    }

    private void EndHandleUpdateDevice(){
        this.UpdateDeviceList.clear();
    }

    /**
     * Sets the suspend flag on every node. ResumeUpdateUI clears it, so the two are used as a pair
     * around bulk changes. Every record is expected to have a node, because a null node throws
     * here.
     */
    public void StopUpdateUI(){
        Enumeration e = keys();
        while(e.hasMoreElements()){
            MXviewDeviceData DeviceData = get(e.nextElement().toString());
            MXviewNode Node = DeviceData.getDeviceNode();
            Node.setSuspendUpdates(true);
        }
    }
    /**
     * Clears the suspend flag set by StopUpdateUI on every node in the table.
     */
    public void ResumeUpdateUI(){
        Enumeration e = keys();
        while(e.hasMoreElements()){
            MXviewDeviceData DeviceData = get(e.nextElement().toString());
            MXviewNode Node = DeviceData.getDeviceNode();
            Node.setSuspendUpdates(false);
        }
    }

    /**
     * Strips all ports from every node in the table.
     */
    public void removeAllPorts(){
        Enumeration e = keys();
        while(e.hasMoreElements()){
            MXviewDeviceData DeviceData = get(e.nextElement().toString());
            MXviewNode Node = DeviceData.getDeviceNode();
            Node.removeAllPorts();
        }
    }

    /**
     * Removes the mirror nodes of every device node.
     */
    public void removeAllMirrorNodes(){
        Enumeration e = keys();
        while(e.hasMoreElements()){
            MXviewDeviceData DeviceData = get(e.nextElement().toString());
            MXviewNode Node = DeviceData.getDeviceNode();
            Node.removeAllMirrorNode();            
        }
    }

    /**
     * Lays out the mirror nodes of every device node again.
     */
    public void LayoutAllMirrorNodes(){
        Enumeration e = keys();
        while(e.hasMoreElements()){
            MXviewDeviceData DeviceData = get(e.nextElement().toString());
            MXviewNode Node = DeviceData.getDeviceNode();
            Node.layoutMirrorNodes();            
        }
    }

    /**
     * The cast to Object selects the inherited Hashtable.get(Object) rather than this overload.
     * Without it, the call would recurse into itself.
     */
    public MXviewDeviceData get(String key){
        MXviewDeviceData DeviceData = (MXviewDeviceData) get((Object) key);
        
        return DeviceData;
    }

    /**
     * Overrides Hashtable.clear. Each node is first taken off its group's foreground layer and
     * cleared, so the canvas is not left holding nodes whose records are gone. Only then are the
     * entries removed. The client is fetched first because GroupTable is read inside the loop.
     */
    public void clear(){
        HttpClt = HttpClient.getInstance();
        Enumeration deviceE = keys();
        while(deviceE.hasMoreElements()){
            MXviewDeviceData DeviceData = get((String)deviceE.nextElement());
            if(DeviceData.getDeviceNode() != null){
                MXviewGroupData GroupData = HttpClt.GroupTable.get(DeviceData.Device_Group);
                if(GroupData!=null)
                    GroupData.myForegroundLayer.removeObject(DeviceData.getDeviceNode());
                DeviceData.getDeviceNode().clear();
            }
        }
        super.clear();
    }

    /**
     * Linear scan that returns the first match. Field type 0 matches the IP exactly, 1 matches a
     * model-name substring, 2 matches the device ID exactly and 3 matches the alias exactly. Any
     * other type scans every entry and returns null. Hashtable enumeration order is unspecified,
     * so when several records match, which one comes back is not fixed. Every record visited is
     * printed.
     */
    public MXviewDeviceData SearchObjectByFieldType(int FieldType, String SearchKey){
        Enumeration e = keys();
        while(e.hasMoreElements()){
            MXviewDeviceData DeviceData = get(e.nextElement().toString());
            System.out.println("device id="+DeviceData.DeviceId+" device ip="+DeviceData.getIpAddr());
            switch(FieldType){
                case 0:
                    if(DeviceData.getIpAddr().equals(SearchKey))
                        return DeviceData;
                    break;
                case 1:
                    if(DeviceData.getModelName().contains(SearchKey))
                        return DeviceData;
                    break;
                case 2:
                    if(DeviceData.DeviceId.equals(SearchKey))
                        return DeviceData;
                    break;
                case 3:
                    if(DeviceData.getAlias().equals(SearchKey))
                        return DeviceData;
                    break;
            }
        }
        return null;
    }
    /**
     * Same scan as field type 0 without the printing. Returns null when no record has that IP.
     */
    public MXviewDeviceData getDeviceDataByIPAddress(String IPAddr){
        Enumeration e = keys();
        while(e.hasMoreElements()){
            MXviewDeviceData DeviceData = get(e.nextElement().toString());
            if(DeviceData.getIpAddr().equals(IPAddr))
                return DeviceData;
        }
        return null;
            
    }
    /**
     * Returns the first record whose IP and model name both equal the keys exactly, or null.
     */
    public MXviewDeviceData SearchObjectByIPModel(String SearchKey1, String SerachKey2){
        Enumeration e = keys();
        while(e.hasMoreElements()){
            MXviewDeviceData DeviceData = get(e.nextElement().toString());
            if(DeviceData.getIpAddr().equals(SearchKey1) 
                && DeviceData.getModelName().equals(SerachKey2))
                    return DeviceData;
        }
        return null;
    }

    /**
     * Requests the device list of every group in the shared GroupTable, one blocking request per
     * group. Each request also draws that group's new devices.
     */
    public void getAllDeviceData(){
        HttpClt = HttpClient.getInstance();
        Enumeration groupEnum = HttpClt.GroupTable.keys();
        while(groupEnum.hasMoreElements()){
            MXviewGroupData GroupData = HttpClt.GroupTable.get(groupEnum.nextElement().toString());
            if(GroupData != null)
                getDeviceData(GroupData.Group_ID);
        }
    }
    
    /**
     * Plain lookup by ID. Returns null when the ID is absent.
     */
    public MXviewDeviceData getDeivceProperty(String Device_id){
        MXviewDeviceData DeviceData = get(Device_id);
        return DeviceData;
    }

    /**
     * Requests the device list of one group, parses it, then draws whatever the new-device queue
     * holds. A null response returns before the queue is touched. The timeout passed here is much
     * larger than the 3000 used for single-device and PoE requests.
     */
    private void getDeviceData(String Group_ID){
        MXviewCGIVars CGIvars = new MXviewCGIVars();
        CGIvars.setCGIType("device");
        CGIvars.setCGIaction("device");
        CGIvars.setTimeout(180000);
        CGIvars.addCGIvars("group", Group_ID);
        System.out.println("Start to request devices of Group ID = " + Group_ID);
		String ResponseString = Connection.getContentResponse(CGIvars);
        if(ResponseString == null)
            return;
        InputSource ResponseSource = new InputSource(new StringReader(ResponseString));
        DeviceGetXMLParser.doParse(ResponseSource);
        StartToHandleNewDevice();
    }
    public static long ipStrToLong(String ipaddress) {
      long[] ip = new long[4];
      int position1 = ipaddress.indexOf(".");
      int position2 = ipaddress.indexOf(".", position1 + 1);
      int position3 = ipaddress.indexOf(".", position2 + 1);
      ip[0] = Long.parseLong(ipaddress.substring(0, position1));
      ip[1] = Long.parseLong(ipaddress.substring(position1 + 1, position2));
      ip[2] = Long.parseLong(ipaddress.substring(position2 + 1, position3));
      ip[3] = Long.parseLong(ipaddress.substring(position3 + 1));

      return (ip[0] << 24) + (ip[1] << 16) + (ip[2] << 8) + ip[3];

    }
    public Map.Entry[] getIPSortedHashtableByKey() {
        Set set = entrySet();
        Map.Entry[] entries = (Map.Entry[]) set.toArray(new Map.Entry[set.size()]);
        Arrays.sort(entries, new Comparator() {
            
            public int compare(Object arg0, Object arg1) {
                // Any record with an IP string that ipStrToLong cannot parse makes the whole sort
                // throw.
                long key1 = ipStrToLong((((MXviewDeviceData) ((Map.Entry) arg0).getValue()).getIpAddr()));
                long key2 = ipStrToLong((((MXviewDeviceData) ((Map.Entry) arg1).getValue()).getIpAddr()));
                return Long.valueOf(key1).compareTo(key2);
            }
        });
        return entries;
    }

    /**
     * Requests PoE status for every group in GroupTable, one request per group. Each request
     * notifies the listeners.
     */
    public void getAllDevice_POEData(){
        HttpClt = HttpClient.getInstance();
        Enumeration groupEnum = HttpClt.GroupTable.keys();
        while(groupEnum.hasMoreElements()){
            MXviewGroupData GroupData = HttpClt.GroupTable.get(groupEnum.nextElement().toString());
            if(GroupData != null)
                getDevice_POEData(GroupData.Group_ID);
        }
    }
    /**
     * Pushes the accumulated PoE list to every registered listener. Nothing happens when the list
     * is empty or there are no listeners.
     */
    public void update_POEStatus(){
    		System.err.println("update_POEStatus");
       if((vPOEStatusUpdateList != null) && (vPOEStatusUpdateList.size()>0)){ 
            Vector<PoeUpdateStatusListener> POEListener = TriggerMessageConsumer.getInstance().getClissifer().getPoeListener();
            if (POEListener != null) {
                for (int i = 0; i < POEListener.size(); i++) {
                    if (!vPOEStatusUpdateList.isEmpty()) {
                        POEListener.elementAt(i).updatePOELink_inTopolgoyView(vPOEStatusUpdateList);
                    }
                }

            }
        }      
    }
    /**
     * Fetches PoE status for one group. The parser writes into the shared list field, and every
     * listener is notified right after parsing, as update_POEStatus does. A null response skips
     * both steps.
     */
    private void getDevice_POEData(String GroupID){
        POE_Status_XML_Parser POEStatusXMLParser = new POE_Status_XML_Parser();
        MXviewCGIVars CGIvars = new MXviewCGIVars();
        CGIvars.setCGIType("device");
        CGIvars.setCGIaction("poe_status_get");
        CGIvars.setTimeout(3000);
        CGIvars.addCGIvars("group", GroupID);
		String ResponseString = Connection.getContentResponse(CGIvars);
        if(ResponseString!= null){
            InputSource ResponseSource = new InputSource(new StringReader(ResponseString));
            POEStatusXMLParser.doParse(ResponseSource,vPOEStatusUpdateList);
            if(vPOEStatusUpdateList != null){
                Vector<PoeUpdateStatusListener> POEListener = TriggerMessageConsumer.getInstance().getClissifer().getPoeListener();
                if (POEListener != null) {
                    for (int i = 0; i < POEListener.size(); i++) {
                        if (!vPOEStatusUpdateList.isEmpty()) {
                            POEListener.elementAt(i).updatePOELink_inTopolgoyView(vPOEStatusUpdateList);
                        }
                    }

                }
            }
        }
    }

    /**
     * Fetches one device's full record, lets the shared parser update the data, then redraws the
     * node. A NullPointerException from the redraw is printed rather than thrown, so loops that
     * call this for many devices keep going.
     */
    public void getDeviceDetailData(String DeviceID){
        MXviewCGIVars CGIvars = new MXviewCGIVars();
        CGIvars.setCGIType("device");
        CGIvars.setCGIaction("device_get");
        CGIvars.setTimeout(3000);
        CGIvars.addCGIvars("id", DeviceID);
		String ResponseString = Connection.getContentResponse(CGIvars);
        if(ResponseString!= null){
            InputSource ResponseSource = new InputSource(new StringReader(ResponseString));
            DeviceGetXMLParser.doParse(ResponseSource);
            try{
                UpdateDeviceView(DeviceID);
            }catch(NullPointerException NPE){
                System.out.println(NPE.toString());
            }
        }
    }

    /**
     * Removes the severity border and the tree highlight colour of one device. An unknown ID is
     * ignored.
     */
    public void ClearDeviceSeverityView(String DeviceID){
        MXviewDeviceData DeviceData = get(DeviceID);
        if(DeviceData == null )
            return;
        DeviceData.getDeviceNode().setBorder(null);
        DeviceData.getDeviceTreeNode().setExtraColor(null);
    }

    /**
     * Returns true only for the listed role strings, which are then shown in the node's top label.
     * Switching on a null String throws NullPointerException, so roles passed here must be
     * non-null.
     */
    private boolean ifRedundancy_Need_ShowOnTop(String Redundancy_Role){
        switch(Redundancy_Role){
            case REDUNDANCY_PROTOCOL_ROOT:
            case REDUNDANCY_PROTOCOL_MASTER:
                return true;
            case REDUNDANCY_PROTOCOL_RING1MASTER:
            case REDUNDANCY_PROTOCOL_RING2MASTER:
                return true;
            case REDUNDANCY_PROTOCOL_HEAD:
            case REDUNDANCY_PROTOCOL_TAIL:
                return true;
            case REDUNDANCY_PROTOCOL_PRP:
                return true;
            case REDUNDANCY_PROTOCOL_HSR:
                return true;
	    case REDUNDANCY_PROTOCOL_QUADBOX:
                return true;
            case REDUNDANCY_PROTOCOL_COUPLING:
                return true;
            default:
                return false;
        }
    }
    
    /**
     * Builds the canvas node and tree entry for one device. The steps run in order: info-panel
     * line, bottom label, icon, node initialization, tooltip, label fonts, top label, position,
     * group placement, then severity border. Returns silently when the ID is not in this table.
     */
    public void AddNewDeviceView(String DeviceID){      
        HttpClt = HttpClient.getInstance();
        MXviewDeviceData DeviceData = get(DeviceID);
        if(DeviceData == null )
            return;

        if(MainUI != null){
            // Info line in the form "IP (model)" followed by CRLF.
            String NewInfo = DeviceData.getIpAddr()+" ("+DeviceData.getModelName()+")"+"\r\n";
            MainUI.ShowNewDeviceInfo(NewInfo, 1);
        }
        
        String BottomLabel = "";
        // Preference styles 1 to 4 put the location, alias, model or MAC under the IP, and style 0
        // shows the IP alone. Any unknown style falls back to the location, the same as 1.
        switch(HttpClt.PreferenceConfig.BottomLabelStyle){
            case 0:
                BottomLabel = DeviceData.getIpAddr();
                break;
            case 1:
                BottomLabel = DeviceData.getIpAddr()+"\n"+DeviceData.getLocation();
                break;
            case 2:
                BottomLabel = DeviceData.getIpAddr()+"\n"+DeviceData.getAlias();
                break;
            case 3:
                BottomLabel = DeviceData.getIpAddr()+"\n"+DeviceData.getModelName();
                break;
            case 4:
                BottomLabel = DeviceData.getIpAddr()+"\n"+DeviceData.getMacAddr();
                break;
            default:
                BottomLabel = DeviceData.getIpAddr()+"\n"+DeviceData.getLocation();
        }

        JGoImage nodeicon = new JGoImage();
            // When the image file cannot be loaded, the bundled unknown-device image is used, so
            // the node always gets an icon.
            File ImageFile = IL.LoadImageFile(DeviceData.ImageURL);
            if(ImageFile!= null)
                nodeicon.loadImage(ImageFile.getAbsolutePath(), true);
            else {
                System.out.println("Get ImageIcon error : Unknown device type!");
                nodeicon.loadImage(MxViewUI.class.getResource("images/unknown.png"), true);
            }
        
        MXviewNode DeviceNode = DeviceData.getDeviceNode();
        MXviewTreeNode DeviceTreeNode = DeviceData.getDeviceTreeNode();
        DeviceTreeNode.initialize(DeviceData.DeviceId, 0);
        DeviceNode.initialize(DeviceData.DeviceId, 0, nodeicon, DeviceData.Redundancy_Role, BottomLabel, new Point(DeviceData.x, DeviceData.y), nodeicon.getNaturalSize());
        // UpdateDeviceView compares against this exact tooltip text, so a format change has to be
        // made in both places.
        DeviceNode.setToolTipText("<HTML>"+UIBasicParameters.StringTable[29][0]+":"+DeviceData.getModelName()+"<BR>"
                +UIBasicParameters.StringTable[29][1]+":"+DeviceData.getMacAddr()+"<BR>"
                +UIBasicParameters.StringTable[29][9]+":"+DeviceData.getLocation()+"</HTML>");
        DeviceNode.getTopLabel().setFaceName(UIBasicParameters.DefaultFont.getFontName());
        DeviceNode.getTopLabel().setAlignment(2);
        DeviceNode.getBottomLabel().setFaceName(UIBasicParameters.DefaultFont.getFontName());
        DeviceNode.getBottomLabel().setEditable(false);
        DeviceNode.getBottomLabel().setAlignment(2); 
        // The top label is built from scratch here. The redundancy role comes first, then the
        // PRP/HSR role, then Firewall, NAT and VPN, each on its own line. Example: role "Master",
        // PRPHSR role "PRP", and the firewall and VPN bits set give "Master\nPRP\nFirewall\nVPN".
        if(ifRedundancy_Need_ShowOnTop(DeviceData.Redundancy_Role))
            DeviceNode.getTopLabel().setText(DeviceData.Redundancy_Role);
        else
            DeviceNode.getTopLabel().setText("");

        if(ifRedundancy_Need_ShowOnTop(DeviceData.PRPHSR_Role)){
            DeviceNode.getTopLabel().setMultiline(true);
            if(DeviceNode.getTopLabel().getText().length() > 0)
                DeviceNode.getTopLabel().setText(String.format("%s\n%s", DeviceNode.getTopLabel().getText(),DeviceData.PRPHSR_Role));
            else
                DeviceNode.getTopLabel().setText(DeviceData.PRPHSR_Role);
        }
        
        // Multiline is switched on before any role line is appended, so the newlines inside the
        // text are shown as line breaks.
        if(DeviceData.Router_Role > 0){
            DeviceNode.getTopLabel().setMultiline(true);
            if((DeviceData.Router_Role&ROLE_FIREWALL) == ROLE_FIREWALL)
            {
                if(DeviceNode.getTopLabel().getText().length() > 0)
                    DeviceNode.getTopLabel().setText(String.format("%s\n%s", DeviceNode.getTopLabel().getText(),FIREWALL));
                else
                    DeviceNode.getTopLabel().setText(FIREWALL);
            }
            if((DeviceData.Router_Role&ROLE_NAT) == ROLE_NAT)
            {
                if(DeviceNode.getTopLabel().getText().length() > 0)
                    DeviceNode.getTopLabel().setText(String.format("%s\n%s", DeviceNode.getTopLabel().getText(),NAT));
                else
                    DeviceNode.getTopLabel().setText(NAT);
            }
            if((DeviceData.Router_Role&ROLE_VPN) == ROLE_VPN)
            {
                if(DeviceNode.getTopLabel().getText().length() > 0)
                    DeviceNode.getTopLabel().setText(String.format("%s\n%s", DeviceNode.getTopLabel().getText(),VPN));
                else
                    DeviceNode.getTopLabel().setText(VPN);
            }
                
        }

        // A stored position of exactly (0,0) is taken as no position. The slot equals the devices
        // already drawn plus this ID's place in the queue. Example: 30 devices in DevicesTable, 5
        // queued, this ID at index 2, gives slot 27, so x = (27%12+1)*150 = 600 and y =
        // (27/12+1)*150 = 450. Math.max keeps the slot at 0 or above when the ID is not queued and
        // indexOf returns -1.
        if(DeviceData.x == 0 && DeviceData.y == 0){
            // no stored position: place the device on a 12-column grid
            int slot = Math.max(0, HttpClt.DevicesTable.size() - NewAddedDeviceList.size() + NewAddedDeviceList.indexOf(DeviceID));
            int xCoord = ((slot % 12) + 1) * 150;
            int yCoord = ((slot / 12) + 1) * 150;
            DeviceNode.setLocation(new Point(xCoord, yCoord));
        }else{
            DeviceNode.setLocation(DeviceData.x, DeviceData.y);
        }
        // The node is made visible even when its group is unknown, though it is only added to a
        // layer and the tree when the group exists.
        DeviceNode.setVisible(true);
        
        MXviewGroupData GroupData = HttpClt.GroupTable.get(DeviceData.Device_Group);
        if(GroupData != null){
            GroupData.myForegroundLayer.addObjectAtTail(DeviceNode);
            // The alias is filled in before the tree node is added to the group.
            if(DeviceData.getAlias().isEmpty())
                DeviceData.updateAlias();
            GroupData.getGroupTreeNode().add(DeviceData.getDeviceTreeNode());
            if ( (MainUI != null) && (MainUI.DevicetreeModel != null )) {
              MainUI.DevicetreeModel.reload();
            }
        }

        // Severity 1 draws a yellow border and 2 a red one. Any other value leaves DeviceBorder
        // null, which removes any border the node had.
        MXviewRectangle DeviceBorder = null;
        switch(DeviceData.Severity){
            case 1:
                DeviceBorder = new MXviewRectangle();
                DeviceBorder.initialize(DeviceNode, Color.YELLOW, true);
                break;
            case 2:
                DeviceBorder = new MXviewRectangle();
                DeviceBorder.initialize(DeviceNode, Color.RED, true);
                break;
            default:
                break;
        }
        DeviceNode.setBorder(DeviceBorder);

    }

    /**
     * Only reapplies the stored coordinates to the node. StartToHandleUpdateDevice uses this when
     * there is no main window.
     */
    public void UpdatePlaybackDeviceIcon_Pos(String DeviceID){
        HttpClt = HttpClient.getInstance();
        MXviewDeviceData DeviceData = HttpClt.DevicesTable.get(DeviceID);
        if(DeviceData == null ){
            System.out.println("NULL DeviceData");
            return;
        }
        MXviewNode DeviceNode = DeviceData.getDeviceNode();
        DeviceNode.setLocation(DeviceData.x, DeviceData.y);
    }

    /**
     * Redraws one device from the shared DevicesTable. A model name of "Deleted Device" marks
     * removal: ports, layer object, tree entry, table entry and one license count are removed.
     * Otherwise the tooltip, labels, role lines, border, icon and group are refreshed. bUpdateIcon
     * and bUpdateGroup act as one-shot flags and are reset at the end.
     */
    public void UpdateDeviceView(String DeviceID){
        HttpClt = HttpClient.getInstance();
        MXviewDeviceData DeviceData = HttpClt.DevicesTable.get(DeviceID);
        if(DeviceData == null ){
            System.out.println("NULL DeviceData");
            return;
        }
        MXviewNode DeviceNode = DeviceData.getDeviceNode();
        if(DeviceNode == null){
            System.out.println("NULL DeviceNode");
            return;
        }
        if(DeviceData.getModelName().equals("Deleted Device")){
            //get Node and remove Node
            DeviceNode.removeAllPorts();
            MXviewGroupData GroupData = HttpClt.GroupTable.get(DeviceData.Device_Group);
            if(GroupData!=null){
                GroupData.myForegroundLayer.removeObject(DeviceNode);
                GroupData.getGroupTreeNode().remove(DeviceData.getDeviceTreeNode());
                //Tree model reload
                if(MainUI != null){
                    MainUI.DevicetreeModel.reload();
                    MainUI.Devicelisttree.repaint();
                    MainUI.Devicelisttree.validate();
                }
            }
            //remove HashTable DeviceData
            HttpClt.DevicesTable.remove(DeviceID);
			if(MainUI != null)
				MainUI.licenseLabel.removeDevice(1);
        }else{
                // Stays true for severities 1 and 2 and is passed to the border's initialize call.
                boolean bshowEx = true;
                String tmpStr = DeviceNode.getToolTipText();
                // The tooltip is only replaced when its text differs from the current record's
                // values.
                if(!tmpStr.equals("<HTML>"+UIBasicParameters.StringTable[29][0]+":"+DeviceData.getModelName()+"<BR>"
                                                +                	UIBasicParameters.StringTable[29][1]+":"+DeviceData.getMacAddr()+"<BR>"
                                                +                    	UIBasicParameters.StringTable[29][9]+":"+DeviceData.getLocation()+"</HTML>"))
                        DeviceNode.setToolTipText("<HTML>"+UIBasicParameters.StringTable[29][0]+":"+DeviceData.getModelName()+"<BR>"
                                                +                    	UIBasicParameters.StringTable[29][1]+":"+DeviceData.getMacAddr()+"<BR>"
                                                +                    	UIBasicParameters.StringTable[29][9]+":"+DeviceData.getLocation()+"</HTML>");

            String BottomLabel = "";
            switch(HttpClt.PreferenceConfig.BottomLabelStyle){
                case 0:
                    BottomLabel = DeviceData.getIpAddr();
                    break;
                case 1:
                    BottomLabel = DeviceData.getIpAddr()+"\n"+DeviceData.getLocation();
                    break;
                case 2:
                    BottomLabel = DeviceData.getIpAddr()+"\n"+DeviceData.getAlias();
                    break;
                case 3:
                    BottomLabel = DeviceData.getIpAddr()+"\n"+DeviceData.getModelName();
                    break;
                case 4:
                    BottomLabel = DeviceData.getIpAddr()+"\n"+DeviceData.getMacAddr();
                    break;
                default:
                    BottomLabel = DeviceData.getIpAddr()+"\n"+DeviceData.getLocation();
            }

            // Unlike AddNewDeviceView, the labels are null-checked here, because the node may not
            // have them.
            if(DeviceNode.getBottomLabel()!= null)
                DeviceNode.getBottomLabel().setText(BottomLabel);
            // The top label is not always rebuilt here. When the device has no shown redundancy
            // role and SHOW_MODE is not 0, the old text stays. That is why the router-role appends
            // below check contains first, so repeated updates do not add the same line twice.
            if(DeviceNode.getTopLabel()!= null){
                if(ifRedundancy_Need_ShowOnTop(DeviceData.Redundancy_Role))
                    DeviceNode.getTopLabel().setText(DeviceData.Redundancy_Role);
                else if(SHOW_MODE == 0){
                    DeviceNode.getTopLabel().setText("");
                    DeviceNode.setBorder(null);
                }
                if(ifRedundancy_Need_ShowOnTop(DeviceData.PRPHSR_Role)){
                    if(DeviceNode.getTopLabel().getText().length()>0)
                       DeviceNode.getTopLabel().setText(String.format("%s\n%s", DeviceNode.getTopLabel().getText(), DeviceData.PRPHSR_Role));
                    else
                        DeviceNode.getTopLabel().setText(DeviceData.PRPHSR_Role);
                }
            }
                
            if(DeviceData.Router_Role > 0){
                DeviceNode.getTopLabel().setMultiline(true);
                if((DeviceData.Router_Role&ROLE_FIREWALL) == ROLE_FIREWALL)
                {
                    // Example: a label already reading "Firewall" is left as it is, and an empty
                    // label becomes "Firewall". Any other non-empty label gets "\nFirewall"
                    // appended.
                    if(DeviceNode.getTopLabel().getText().length() > 0 && 
                            !DeviceNode.getTopLabel().getText().contains(FIREWALL))
                        DeviceNode.getTopLabel().setText(String.format("%s\n%s", DeviceNode.getTopLabel().getText(),FIREWALL));
                    else if(DeviceNode.getTopLabel().getText().length()<=0)
                        DeviceNode.getTopLabel().setText(FIREWALL);
                }
                if((DeviceData.Router_Role&ROLE_NAT) == ROLE_NAT)
                {
                    if(DeviceNode.getTopLabel().getText().length() > 0 && 
                            !DeviceNode.getTopLabel().getText().contains(NAT))
                        DeviceNode.getTopLabel().setText(String.format("%s\n%s", DeviceNode.getTopLabel().getText(),NAT));
                    else if(DeviceNode.getTopLabel().getText().length()<=0)
                        DeviceNode.getTopLabel().setText(NAT);

                }
                if((DeviceData.Router_Role&ROLE_VPN) == ROLE_VPN)
                {
                    if(DeviceNode.getTopLabel().getText().length() > 0 && 
                            !DeviceNode.getTopLabel().getText().contains(VPN))
                        DeviceNode.getTopLabel().setText(String.format("%s\n%s", DeviceNode.getTopLabel().getText(),VPN));
                    else if(DeviceNode.getTopLabel().getText().length()<=0)
                        DeviceNode.getTopLabel().setText(VPN);                    
                }
                
            }
            
            // The border is only recomputed in mode 0. Severity 1 or 2 draws yellow or red, and
            // any other value clears it.
            if(SHOW_MODE == 0){
                    MXviewRectangle DeviceBorder = null;
                    switch(DeviceData.Severity){
                        case 1:
                                DeviceBorder = new MXviewRectangle();
                                DeviceBorder.initialize(DeviceNode, Color.YELLOW, bshowEx);
                                break;
                        case 2:
                                DeviceBorder = new MXviewRectangle();
                                DeviceBorder.initialize(DeviceNode, Color.RED, bshowEx);
                                break;
                        default:
                                bshowEx = false;
                                break;
                    }
                    DeviceNode.setBorder(DeviceBorder);
            }
            
            // The new icon keeps the old icon's location but takes its own natural size. Any
            // border is removed afterwards, so a device whose icon changes shows no severity
            // border until a later redraw sets it again.
            if(DeviceData.bUpdateIcon){
                    
                    JGoImage nodeicon = new JGoImage();
                        File ImageFile = IL.LoadImageFile(DeviceData.ImageURL);
                        if(ImageFile!= null)
                            nodeicon.loadImage(ImageFile.getAbsolutePath(), true);
                        else {
                            System.out.println("Get ImageIcon error : Unknown device type!");
                            nodeicon.loadImage(MxViewUI.class.getResource("images/unknown.png"), true);
                        }
                        
                    DeviceNode.updateIcon(nodeicon, new Point(DeviceNode.getIcon().getLocation().x,DeviceNode.getIcon().getLocation().y), 
                            new Dimension(nodeicon.getNaturalSize().width,nodeicon.getNaturalSize().height));
                    if(DeviceNode.getBorder() != null)
                        DeviceNode.setBorder(null);
                    DeviceNode.update();
            }
            // Cleared every time, so the icon is only reloaded when the flag is set again before
            // the next redraw.
            DeviceData.bUpdateIcon = false;
            
            // A value of 0 or more holds the previous group ID. The node and tree entry are moved
            // from the old group to the new one, and both topology views are refreshed. Either
            // group may be missing, in which case only the other side is updated.
            if(DeviceData.bUpdateGroup >= 0){
                MXviewGroupData OldGroupData = HttpClt.GroupTable.get(String.valueOf(DeviceData.bUpdateGroup));
                if(OldGroupData != null){
                    OldGroupData.myForegroundLayer.removeObject(DeviceNode);
                    OldGroupData.getTopologyView().updateView();
                    OldGroupData.getTopologyView().validate();
                    OldGroupData.getGroupTreeNode().remove(DeviceData.getDeviceTreeNode());
                }
                MXviewGroupData NewGroupData = HttpClt.GroupTable.get(DeviceData.Device_Group);
                if(NewGroupData != null){
                    DeviceNode.setLocation(DeviceData.x, DeviceData.y);
                    NewGroupData.myForegroundLayer.addObjectAtTail(DeviceNode);
                    NewGroupData.getTopologyView().updateView();
                    NewGroupData.getTopologyView().validate();
                    NewGroupData.getGroupTreeNode().add(DeviceData.getDeviceTreeNode());
                }
                //Tree model reload
                if(MainUI != null){
                    MainUI.DevicetreeModel.reload();
                    MainUI.Devicelisttree.repaint();
                    MainUI.Devicelisttree.validate();
                }
            }
            // Reset to -1 so the move runs only once.
            DeviceData.bUpdateGroup = -1;
        }
            
            
    }

    /**
     * Hides the ports of every node. Records without a node are skipped.
     */
    public void switchToHiddenPort(){
        HttpClt = HttpClient.getInstance();
        MXviewDeviceData DeviceData = null;
        Enumeration deviceEnum = keys();
        while(deviceEnum.hasMoreElements()){
            DeviceData = get(deviceEnum.nextElement().toString());
            if(DeviceData!=null && DeviceData.getDeviceNode()!=null)
                DeviceData.getDeviceNode().hidePorts();
        }
    }

    /**
     * Shows the ports of every node again. Records without a node are skipped.
     */
    public void switchToVisiblePort(){
        HttpClt = HttpClient.getInstance();
        MXviewDeviceData DeviceData = null;
        Enumeration deviceEnum = keys();
        while(deviceEnum.hasMoreElements()){
            DeviceData = get(deviceEnum.nextElement().toString());
            if(DeviceData!=null && DeviceData.getDeviceNode()!=null)
                DeviceData.getDeviceNode().visiblePorts();
        }
    }
    
    /**
     * Counters are reset to zero first, so a device with no matching components reports all zeros.
     * Only visible components with a non-empty name are read. When several components share a
     * prefix, the last one wins. A Status that is not an integer throws NumberFormatException.
     */
    public void getSecuritySensingData(MXviewDeviceData DeviceData){
        DeviceData.setSecuritySensing_Data(0,0,0,0);
        int ddosAttack = 0, firewallAttack = 0, trustAccessAttack = 0, loginFailure = 0;
        for(int i=0;i<DeviceData.DeviceComponentList.size();i++){
            if (DeviceData.DeviceComponentList.get(i).Name != null){
                    if(DeviceData.DeviceComponentList.get(i).Name.length() > 0){
                            if(DeviceData.DeviceComponentList.get(i).isVisible){
                                    if(DeviceData.DeviceComponentList.get(i).Name.startsWith(DDOS_ATTACK_STATUS)){
                                        ddosAttack = Integer.parseInt(DeviceData.DeviceComponentList.get(i).Status);
                                    }
                                    if(DeviceData.DeviceComponentList.get(i).Name.startsWith(FIREWALL_ATTACK_STATUS)){
                                        firewallAttack = Integer.parseInt(DeviceData.DeviceComponentList.get(i).Status);
                                    }
                                    if(DeviceData.DeviceComponentList.get(i).Name.startsWith(TRUSTACCESS_ATTACK_STATUS)){
                                        trustAccessAttack = Integer.parseInt(DeviceData.DeviceComponentList.get(i).Status);
                                    }
                                    if(DeviceData.DeviceComponentList.get(i).Name.startsWith(LOGIN_FAILURE_STATUS)){
                                        loginFailure = Integer.parseInt(DeviceData.DeviceComponentList.get(i).Status);
                                    }
                    }
                    }
            }
        }
        DeviceData.setSecuritySensing_Data(ddosAttack, firewallAttack, trustAccessAttack, loginFailure);
    }
     
    /**
     * Rebuilds ipsecTable from the visible components whose names start with "ipsec". The table is
     * emptied first, so entries from an earlier call do not remain.
     */
    public void getIPSecData(MXviewDeviceData DeviceData){
        DeviceData.ipsecTable.clear();
        for(int i=0;i<DeviceData.DeviceComponentList.size();i++){
            if (DeviceData.DeviceComponentList.get(i).Name != null){
                    if(DeviceData.DeviceComponentList.get(i).Name.length() > 0){
                            if(DeviceData.DeviceComponentList.get(i).isVisible){
                                    if(DeviceData.DeviceComponentList.get(i).Name.startsWith(MIB_NAME_IPSEC)){
                                        // component names look like "<OID name>.<1-based row index>"
                                        String OIDName = DeviceData.DeviceComponentList.get(i).Name.substring(0, DeviceData.DeviceComponentList.get(i).Name.indexOf("."));
                                        // The suffix after the first dot is a 1-based row number.
                                        // Example: "ipsecStatusPhase2.3" gives index 2. ".0" is
                                        // clamped to 0, and an empty suffix also stays 0. A
                                        // matching name without a dot makes substring throw.
                                        String Index = DeviceData.DeviceComponentList.get(i).Name.substring(DeviceData.DeviceComponentList.get(i).Name.indexOf(".") + 1, DeviceData.DeviceComponentList.get(i).Name.length());
                                        int index = 0;
                                        if(Index.length() > 0){
                                            index = Integer.parseInt(Index)-1;
                                            if(index < 0)
                                                index = 0;
                                        }
                                            // ipsecStatusName appends a new row, and every other
                                            // field writes into the row at index. Each row's Name
                                            // component must therefore come before its other
                                            // fields, and rows must arrive in index order, or
                                            // get(index) throws or fills the wrong row. Names that
                                            // match no case are ignored.
                                            switch(OIDName){
                                                                                            case "ipsecStatusName":
                                                    {
                                                    DeviceData.ipsecTable.add(new VPN_Status());
                                                    DeviceData.ipsecTable.lastElement().ipsecConnectionName = DeviceData.DeviceComponentList.get(i).Status;
                                                    }
                                                    break;
                                                                                            case "ipsecStatusLocSubnet":
                                                   DeviceData.ipsecTable.get(index).ipsecLocSubnet = DeviceData.DeviceComponentList.get(i).Status;
                                                    break;
                                                                                            case "ipsecStatusLocGateway":
                                                    DeviceData.ipsecTable.get(index).ipsecLocGateway = DeviceData.DeviceComponentList.get(i).Status;
                                                break;
                                                                                            case "ipsecStatusRemGateway":
                                                    DeviceData.ipsecTable.get(index).ipsecRemGateway = DeviceData.DeviceComponentList.get(i).Status;
                                                    break;
                                                                                            case "ipsecStatusRemSubnet":
                                                    DeviceData.ipsecTable.get(index).ipsecRemSubnet = DeviceData.DeviceComponentList.get(i).Status;
                                                    break;
                                                                                            case "ipsecStatusPhase1":
                                                    DeviceData.ipsecTable.get(index).ipsecPhase1 = DeviceData.DeviceComponentList.get(i).Status;
                                                    break;
                                                                                            case "ipsecStatusPhase2":
                                                    DeviceData.ipsecTable.get(index).ipsecPhase2 = DeviceData.DeviceComponentList.get(i).Status;
                                                    break;
                                            }
                                    }
                            }
                    }
            }
        }
    }
    
    
    /**
     * The removal runs later on the Swing event thread. The stored image name is reset to empty,
     * so the next assignSecuritySensingIcon call sees a mismatch and adds the icon again.
     */
    public void removeSecuritySensingIcon(final MXviewDeviceData device_data){ 
       final MXviewDeviceData pass_device_data = device_data;
       final MXviewNode parentNode = device_data.getDeviceNode();
       javax.swing.SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    MXviewIcon attachedIcon = parentNode.getAttachedLeftIcon();
                                    if (attachedIcon != null) {
                                        pass_device_data.getDeviceNode().removeLeftIcon();
                                        attachedIcon.setImageFileName("");
                                    } 
                                }
                                });
        
    }
    
    
    /**
     * Runs on the Swing event thread. The icon is only rebuilt when no left icon is attached or
     * its stored name differs from "images/" plus the requested name, so repeated calls with the
     * same image do nothing. iconY is passed to addLeftIcon as the vertical offset.
     */
    public void assignSecuritySensingIcon(final MXviewDeviceData device_data, final String ImageFileName, final int iconY){ 
        final MXviewDeviceData pass_device_data = device_data;
        final String pass_ImageFileName = ImageFileName;
        final int  iconYPos = iconY;
        final MXviewNode parentNode = device_data.getDeviceNode();
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    
                                        MXviewIcon attachedIcon = parentNode.getAttachedLeftIcon();
                                        
                                        if (attachedIcon != null) {
                                       
                                                // The name is compared against the same "images/"
                                                // path that setImageFileName stores below.
                                                if (!attachedIcon.getImageFileName().equals("images/"+pass_ImageFileName)) {
                                                    //replace the old left icon with the new one
                                                    pass_device_data.getDeviceNode().removeLeftIcon();
                                                    MXviewIcon vpnicon = new MXviewIcon(pass_device_data.DeviceId);
                                                    vpnicon.loadImage(MxViewUI.class.getResource("images/"+pass_ImageFileName), true);
                                                    parentNode.addLeftIcon(vpnicon, new Point(0,0), vpnicon.getNaturalSize(),parentNode, iconYPos);
                                                    vpnicon.setImageFileName("images/"+pass_ImageFileName);
                                                } 
                                        }
                                        else {	
                                            pass_device_data.getDeviceNode().removeLeftIcon();
                                            MXviewIcon vpnicon = new MXviewIcon(pass_device_data.DeviceId);
                                            vpnicon.loadImage(MxViewUI.class.getResource("images/"+pass_ImageFileName), true);
                                            parentNode.addLeftIcon(vpnicon, new Point(0,0), vpnicon.getNaturalSize(),parentNode, iconYPos);
                                            vpnicon.setImageFileName("images/"+pass_ImageFileName);                                          
                                        }
                                    }
                                });
        
    }
    
    
    /**
     * Runs on the Swing event thread. Only a device with the VPN role bit gets an icon. Any other
     * role, or no role, removes the attached icon. This uses the getAttachedIcon/addIcon slot,
     * separate from the left-icon slot of the security badge, so both can be shown at once.
     */
    public void assignVPNIcon(final MXviewDeviceData device_data, final String ImageFileName, final int iconY){ 
        final MXviewDeviceData pass_device_data = device_data;
        final String pass_ImageFileName = ImageFileName;
        final int  iconYPos = iconY;
        final MXviewNode parentNode = device_data.getDeviceNode();
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    if(pass_device_data.Router_Role > 0){
                                    	if((pass_device_data.Router_Role&ROLE_VPN) == ROLE_VPN) {
                                            MXviewIcon attachedIcon = parentNode.getAttachedIcon();
                                            if (attachedIcon != null) {
                                       
                                                // Rebuilds the icon only when the requested image
                                                // differs from the one stored on the attached icon.
                                                if (!attachedIcon.getImageFileName().equals("images/"+pass_ImageFileName)) {
                                                    //remove old VPN icon and add new VPN icon
                                                    pass_device_data.getDeviceNode().removeIcon();
                                                    MXviewIcon vpnicon = new MXviewIcon(pass_device_data.DeviceId);
                                                    vpnicon.loadImage(MxViewUI.class.getResource("images/"+pass_ImageFileName), true);
                                                    parentNode.addIcon(vpnicon, new Point(0,0), vpnicon.getNaturalSize(),parentNode, iconYPos);
                                                    vpnicon.setImageFileName("images/"+pass_ImageFileName);
                                                } 
                                            }
                                            else {	
                                                pass_device_data.getDeviceNode().removeIcon();
                                                MXviewIcon vpnicon = new MXviewIcon(pass_device_data.DeviceId);
                                                vpnicon.loadImage(MxViewUI.class.getResource("images/"+pass_ImageFileName), true);
                                                parentNode.addIcon(vpnicon, new Point(0,0), vpnicon.getNaturalSize(),parentNode, iconYPos);
                                                vpnicon.setImageFileName("images/"+pass_ImageFileName);                                          
                                            }
                                    	}
                                        else{
                                            MXviewIcon attachedIcon = parentNode.getAttachedIcon();
                                            if (attachedIcon != null) { 
                                                //remove old VPN icon
                                                pass_device_data.getDeviceNode().removeIcon();
                                            }
                                        }
                                    }
                                    else{
                                        MXviewIcon attachedIcon = parentNode.getAttachedIcon();
                                        if (attachedIcon != null) { 
                                            //remove old VPN icon
                                            pass_device_data.getDeviceNode().removeIcon();
                                        }
                                    }
                                }
        });        
    }

    
    /**
     * Recomputes the security counters from the current components, then
     * DeviceData.judgeSecuritySensing_Status decides whether the badge is added or removed. The ID
     * must exist in DevicesTable, and non-EDR models are ignored.
     */
    public void judeg_SecuritySensing_Status(String deviceid){
        HttpClient HttpClt = HttpClient.getInstance();
        int iconY = 0;
        MXviewDeviceData DeviceData = HttpClt.DevicesTable.get(deviceid);
        if(DeviceData.getModelName().startsWith(IDENTITY_EDR_TAG)) {
            getSecuritySensingData(DeviceData);	
            if(DeviceData.judgeSecuritySensing_Status()) {					
                assignSecuritySensingIcon(DeviceData, Security_Sensing_icon, iconY);

            }
            else {
                removeSecuritySensingIcon(DeviceData);
	    }

		
        }
                
    }
    
    
    /**
     * For one EDR device, rebuilds the IPsec table from the components already loaded, without a
     * new request. It counts the tunnels whose phase 2 is not established and chooses the VPN
     * image from that count. Non-EDR models are ignored.
     */
    public void judgeVPNStatus(String deviceid) {
        HttpClient HttpClt = HttpClient.getInstance();
        int vpn_disconnect_count=0,subCount=0,RoleCount=0;
        int iconY = 0;
        MXviewDeviceData DeviceData = HttpClt.DevicesTable.get(deviceid);
        RoleCount = 0;
        iconY = 0;
        if(DeviceData.getModelName().startsWith(IDENTITY_EDR_TAG)) {
            System.out.println("[judgeVPNStatus] id = "+ deviceid);
            System.out.println("judge vpn");

            if( (DeviceData.Router_Role&ROLE_FIREWALL) == ROLE_FIREWALL) 
                RoleCount++;
            if( (DeviceData.Router_Role&ROLE_NAT) == ROLE_NAT) 
                RoleCount++;
            if( (DeviceData.Router_Role&ROLE_VPN) == ROLE_VPN) 
                RoleCount++;	
                        
            vpn_disconnect_count = 0;
            getIPSecData(DeviceData);
                        
            for(int i=0;i<DeviceData.ipsecTable.size();i++){
                if(!DeviceData.ipsecTable.get(i).ipsecPhase2.equals(VPN_Success_str)) {
                    vpn_disconnect_count++;
                }
            }

            // subCount is the number of tunnels that are up. Example: 3 tunnels with 1 down gives
            // 2, which is above 0 and below 3, so the warning image is used. With no tunnels, 0
            // equals the size, so the normal image is used.
            subCount = DeviceData.ipsecTable.size()-vpn_disconnect_count;


            switch(RoleCount) {
                case 1:
                    iconY = 0;
		    break;
                case 2:
                    iconY = 20;
                    break;
                case 3:
                    iconY = 35;
                    break;
            }
	    iconY = 0;
            // The three cases are checked in order: all up gives the normal image, none up gives
            // the abnormal image, and some up gives the warning image.
            if(subCount == DeviceData.ipsecTable.size()) 
                assignVPNIcon(DeviceData, VPN_Image, iconY);
            else if(subCount == 0) 
                assignVPNIcon(DeviceData, VPN_Abnormal_Image, iconY);
            else if(subCount>0 && subCount < DeviceData.ipsecTable.size()) 
                assignVPNIcon(DeviceData, VPN_Warning_Image, iconY);
        }

    }

    /**
     * Runs over every device in DevicesTable. Unlike the single-device version, it first fetches
     * fresh details for each EDR device, which is one blocking request per device and also redraws
     * its node. It then applies the same tunnel count and image choice.
     */
    public void judgeVPNStatus() {
        HttpClient HttpClt = HttpClient.getInstance();
        int vpn_disconnect_count=0,subCount=0,iconY=0,RoleCount=0;
        int i=0;

        Enumeration e = HttpClt.DevicesTable.keys();
        while (e.hasMoreElements()) {
            MXviewDeviceData DeviceData = HttpClt.DevicesTable.get((String) e.nextElement());
            RoleCount = 0;
            iconY = 0;
            if(DeviceData.getModelName().startsWith(IDENTITY_EDR_TAG)) {
                System.out.println("judge vpn");
                // The fetch comes before getIPSecData so that the tunnel rows come from the newest
                // component values.
                getDeviceDetailData(DeviceData.DeviceId);
                if( (DeviceData.Router_Role&ROLE_FIREWALL) == ROLE_FIREWALL) 
                    RoleCount++;
                if( (DeviceData.Router_Role&ROLE_NAT) == ROLE_NAT) 
                    RoleCount++;
                if( (DeviceData.Router_Role&ROLE_VPN) == ROLE_VPN) 
                    RoleCount++;	
                        
                vpn_disconnect_count = 0;
                getIPSecData(DeviceData);
                        
                for(i=0;i<DeviceData.ipsecTable.size();i++){
                    if(!DeviceData.ipsecTable.get(i).ipsecPhase2.equals(VPN_Success_str)) {
                        vpn_disconnect_count++;
                    }
                }							
                // Same rule as the single-device version: every tunnel up, including none at all,
                // gives the normal image, none up gives abnormal, and some up gives warning.
                subCount = DeviceData.ipsecTable.size()-vpn_disconnect_count;

                switch(RoleCount) {
                    case 1:
                        iconY = 0;
                        break;
                    case 2:
                        iconY = 20;
                        break;
                    case 3:
                        iconY = 35;
                        break;
                }
		iconY = 0;
                if(subCount == DeviceData.ipsecTable.size()) 
                    assignVPNIcon(DeviceData, VPN_Image, iconY);
                else if(subCount == 0) 
                    assignVPNIcon(DeviceData, VPN_Abnormal_Image, iconY);
                else if(subCount>0 && subCount < DeviceData.ipsecTable.size()) 
                    assignVPNIcon(DeviceData, VPN_Warning_Image, iconY);

            }
        }
    }
}
