/*
 * Keeps a table of link records keyed by link id and turns each record into a drawn link between
 * device nodes, group nodes or mirror copies of devices from other groups, inside the link's own
 * group layers. New and changed ids are queued first and drawn or refreshed in a batch by
 * StartToHandleNewLink and StartToHandleUpdateLink, which empty their queue afterwards. Pen style
 * and width come from type bits and the redundancy state in the link status, then pen colour comes
 * from the redundancy protocol and the record's severity. Device, group and colour data all come
 * from the HttpClient singleton, and the show mode and node factory are static, so every instance
 * shares them.
 */
package UI;

import JGO.JGoPenExtend;

import RaldeVel.UIBasicParameters;

import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.data.MXviewLinkData;
import com.peldara.net.MXview.node.MXviewLink;
import com.peldara.net.MXview.node.MXviewNode;
import com.peldara.net.MXview.node.device.MXviewNodeFactory;
import com.peldara.net.MXview.node.link.MXviewIconicLabeledLink;
import com.nwoods.jgo.JGoImage;
import com.nwoods.jgo.JGoPen;
import com.nwoods.jgo.JGoPort;

import java.awt.Color;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class LinkHashTable extends Hashtable {
    
    /**
     * Static, so setShowMode on any instance changes every table. While it is nonzero,
     * DisplayLinkType returns at once and DisplayLinkStatus skips its pen update.
     */
    private static int SHOW_MODE = 0;//0 : show device state ; mode : show traffic
    
    public static int NORMAL_LINK_WIDTH_OFFSET = 2;
    /**
     * DisplayLinkType uses this as the absolute pen width, not an offset, for a newly added link
     * whose status has the trunk bit.
     */
    public static int TRUNK_LINK_WIDTH_OFFSET = 6;
    public static int TRAFFIC_LINK_WIDTH_OFFSET = 6;
    
    /**
     * Type flags are separate bits tested with a mask, so one status can carry several of them at
     * once. For example, 0x0301 is trunk, wireless and up together.
     */
    public static int LINK_STATUS_TYPE_GENERAL =   0x00000000;
    public static int LINK_STATUS_TYPE_TRUNK = 0x00000100;
    public static int LINK_STATUS_TYPE_WIRELESS = 0x00000200;
    public static int LINK_STATUS_TYPE_VPN_TUNNEL = 0x00000400;
    
    /**
     * Up and down use the lowest bits, apart from the type bits and the 0xF0 redundancy field.
     */
    public static int LINK_STATUS_NONE = 0x00000000;
    public static int LINK_STATUS_UP = 0x00000001;
    public static int LINK_STATUS_DOWN = 0x00000002;
    
    /**
     * These are final because DisplayLinkStatus uses them as switch case labels, which must be
     * constants. They are compared with the parsed RedundancyType of a record.
     */
    public static final int LINK_REDUNDANCY_PROTOCOL_NONE = 0x00;
    public static final int LINK_REDUNDANCY_PROTOCOL_SPANNING_TREE = 0x01;
    public static final int LINK_REDUNDANCY_PROTOCOL_TURBO_RING = 0x02;
    public static final int LINK_REDUNDANCY_PROTOCOL_TURBO_RING2 = 0x03;
    public static final int LINK_REDUNDANCY_PROTOCOL_TURBO_CHAIN = 0x04;
    public static final int LINK_REDUNDANCY_PROTOCOL_PRP_LANA = 0x0A;
    public static final int LINK_REDUNDANCY_PROTOCOL_PRP_LANB = 0x0B;
    public static final int LINK_REDUNDANCY_PROTOCOL_HSR = 0x07;
    
    //redundancy link status
    public static int LINK_STATUS_REDUND_NONE = 0x00000000;
    /**
     * Redundancy states are numbered values in the 0x10 to 0xD0 range rather than single bits.
     * DisplayLinkType compares the 0xF0 bits of the status with each constant.
     */
    public static int LINK_STATUS_REDUND_LINKDOWN = 0x00000010;
    public static int LINK_STATUS_REDUND_BLOCKING = 0x00000020;
    /**
     * Blocked, blocking, control blocking and coupling blocking are the four states that switch
     * the pen to style 4 in DisplayLinkType.
     */
    public static int LINK_STATUS_REDUND_BLOCKED = 0x00000030;
    public static int LINK_STATUS_REDUND_LEARNING = 0x00000040;
    public static int LINK_STATUS_REDUND_FORWARDING = 0x00000050;
    public static int LINK_STATUS_REDUND_COUPLING_LINKDOWN = 0x00000060;
    public static int LINK_STATUS_REDUND_COUPLING_BLOCKING = 0x00000070;
    public static int LINK_STATUS_REDUND_COUPLING_LEARNING = 0x00000080;
    public static int LINK_STATUS_REDUND_COUPLING_FORWARDING = 0x00000090;

    public static int LINK_STATUS_REDUND_CONTROL_LINKDOWN = 0x000000A0;
    public static int LINK_STATUS_REDUND_CONTROL_BLOCKING = 0x000000B0;
    public static int LINK_STATUS_REDUND_CONTROL_LEARNING = 0x000000C0;
    public static int LINK_STATUS_REDUND_CONTROL_FORWARDING = 0x000000D0;
    
    /**
     * A port at or below -1 marks a VPN tunnel end in AddNewLinkView, and port 0 marks a group
     * end. Exactly -1 as INITAL_PORT_NUMBER makes changeHSRPRPLinkLabel leave a label alone.
     */
    public static int VPN_PORT_NUMBER = -1;
    public static int GROUP_PORT_NUMBER = 0;
    public static int INITAL_PORT_NUMBER = -1;
    
    
    /**
     * These are queues of link ids waiting for a batch pass. Duplicates are kept, so an id queued
     * twice is handled twice. Ids no longer in the table when the pass runs are skipped.
     */
    private Vector<String> NewAddLinkList = new Vector<String>();
    private Vector<String> UpdateLinkList = new Vector<String>();
    
    /**
     * get_PRPHSR_Device_PortLabel maps these indices to labels. Indices 1 and 2 apply to
     * Redundancy_Role, 25 and 26 to PRPHSR_Role, and 3 to both.
     */
    public static final int PORTA_INDEX = 1;
    public static final int PORTB_INDEX = 2;
    public static final int INTERLINK_INDEX = 3;
    public static final int MODULE_PORTA_INDEX = 25;
    public static final int MODULE_PORTB_INDEX = 26;
    
    public static String REDUNDANCY_PROTOCOL_PORT_INTERLINK = "Port INT";
    public static String REDUNDANCY_PROTOCOL_PORTLABEL_PORTA = "Port A";
    public static String REDUNDANCY_PROTOCOL_PORTLABEL_PORTB = "Port B";
    public static String REDUNDANCY_PROTOCOL_PORTLABEL_LANA = "LAN A";
    public static String REDUNDANCY_PROTOCOL_PORTLABEL_LANB = "LAN B";
    
    /**
     * This is static but replaced by every constructor call, so all tables use the factory made
     * most recently. It builds the mirror nodes for device ends that lie outside the link's group.
     */
    private static MXviewNodeFactory NodeFactory = null;
    
    public LinkHashTable(){
        NodeFactory = new MXviewNodeFactory();
    }
    
    public void setShowMode(int mode){
        SHOW_MODE = mode;
    }
    
    public int getShowMode(){
        return SHOW_MODE;
    }
    
    /**
     * Only queues the id. Nothing is drawn until StartToHandleNewLink runs.
     */
    public void AddNewLinkToHandleList(String LinkID){
        NewAddLinkList.add(LinkID);
    }

    /**
     * Draws each queued id that still has a record, then empties the queue. The loop reads the
     * size on every pass, so ids added while it runs are drawn too.
     */
    public void StartToHandleNewLink(){
        for(int i = 0; i < NewAddLinkList.size();i++){
            MXviewLinkData LinkData = get(NewAddLinkList.get(i));
            if(LinkData != null){
                // AddNewLinkView looks the record up again by this linkid, not by the queued key.
                AddNewLinkView(LinkData.linkid);
            }         
        }
        EndHandleNewLink();
    }

    
    private void EndHandleNewLink(){
        NewAddLinkList.clear();
    }
    
    
    public void AddUpdateLinkToHandleList(String LinkID){
        UpdateLinkList.add(LinkID);
    }

    /**
     * Processes each queued update. A record whose two end devices are both "0" means the line is
     * gone and is deleted. Otherwise the pen style is rebuilt only if linkStatusChanged is set,
     * and then colour and labels are refreshed.
     */
    public void StartToHandleUpdateLink(){
        for(int i = 0; i < UpdateLinkList.size();i++){
            MXviewLinkData LinkData = get(UpdateLinkList.get(i));
            if(LinkData != null){
                //line delete
                if(LinkData.linkToDev.equals("0") && LinkData.linkFromDev.equals("0")){
                    DeleteLink(LinkData);
                }else{
                  if(LinkData.linkStatusChanged){
                    // Thick 0 and new_add false keep the current width and skip the fixed trunk
                    // width. This runs before DisplayLinkStatus because it resets the pen to
                    // black, and DisplayLinkStatus then applies the real colour.
                    DisplayLinkType(LinkData,0,false);
                  }
                  DisplayLinkStatus(LinkData);
                  DisplayLinkLabel(LinkData);
                }
            }        
        }
        EndHandleUpdateLink();
    }
    
    private void EndHandleUpdateLink(){
        UpdateLinkList.clear();
    }
   
    /**
     * An overload for String keys that casts the stored value to a link record. Lookups with a
     * non-String key go to the inherited get(Object) instead.
     */
    public MXviewLinkData get(String key){
        MXviewLinkData LinkData = (MXviewLinkData)super.get(key);
        return LinkData;
    }
    

    
    /**
     * Draws every record in the table, whether queued or not, then empties the new-link queue
     * because everything in it has now been drawn. Keys pass through toString before lookup.
     */
    public void GenerateLinks(){
        MXviewLinkData LinkData = null;
        for (Enumeration linkEnum = keys(); linkEnum.hasMoreElements();) {
            LinkData = get(linkEnum.nextElement().toString());
            if(LinkData != null){
                AddNewLinkView(LinkData.linkid);
            }
        }
        
        EndHandleNewLink();
    } 

    /**
     * Builds the port label in two passes. Pass one uses Redundancy_Role: the four redundancy
     * roles label only indices 1, 2 and 3, so other ports stay empty. Any other role, or no role,
     * gives "G" for port 0 and "p" plus the number otherwise. Pass two uses PRPHSR_Role and can
     * override with module indices. Example: role "HSR" and port 5 give ""; no role and port 5
     * give "p5"; PRPHSR_Role "PRP" and port 25 turn "p25" into "Port A".
     */
    public static String get_PRPHSR_Device_PortLabel(MXviewDeviceData device_data,int port_index, int RedundancyLinkType)
    {
        String Port_Label = "";
        // The null check is needed because a switch on a null String throws NullPointerException.
        if(device_data.Redundancy_Role != null){
            switch (device_data.Redundancy_Role)
            {
                case "PRP":
                case "Coupling":
                case "HSR":
                case "Quadbox":
                    if (port_index == PORTA_INDEX)
                        Port_Label= REDUNDANCY_PROTOCOL_PORTLABEL_PORTA;
                    else if (port_index == PORTB_INDEX)
                        Port_Label = REDUNDANCY_PROTOCOL_PORTLABEL_PORTB;
                    else if (port_index == INTERLINK_INDEX)
                        Port_Label = REDUNDANCY_PROTOCOL_PORT_INTERLINK;
                    break;
                default:
                    if(port_index == GROUP_PORT_NUMBER){
                        Port_Label = "G";
                    }else{
                        Port_Label = "p" + port_index;
                    } 
                    break;
            }
        }else{
            if(port_index == GROUP_PORT_NUMBER){
                Port_Label = "G";
            }else{
                Port_Label = "p" + port_index;
            } 
        }
        // This pass only overwrites when its index matches. For any other index, or any other
        // role, the label from the first pass stays.
        if (device_data.PRPHSR_Role != null)
        {
            switch (device_data.PRPHSR_Role)
            {
                case "PRP":
                case "Coupling":
                case "HSR":
                case "Quadbox":
                    if (port_index == MODULE_PORTA_INDEX)
                        Port_Label= REDUNDANCY_PROTOCOL_PORTLABEL_PORTA;
                    else if (port_index == MODULE_PORTB_INDEX)
                        Port_Label = REDUNDANCY_PROTOCOL_PORTLABEL_PORTB;
                    else if (port_index == INTERLINK_INDEX)
                        Port_Label = REDUNDANCY_PROTOCOL_PORT_INTERLINK;
                    break;
                default:
                    break;
            }
        }
        return Port_Label;
    }
    
    /**
     * Resolves the two end nodes and ports through one of three cases: both ends are groups, a VPN
     * tunnel, or the general case. It sets each end's label text and label distance, then attaches
     * the link node to the link group's layers according to which ends belong to that group. An
     * unknown id returns at once. Port strings go through Integer.parseInt, so a non-numeric port
     * throws NumberFormatException.
     */
    public void AddNewLinkView(String LinkID){
        
        HttpClient HttpClt = HttpClient.getInstance();

        MXviewLinkData LinkData = get(LinkID);

        if(LinkData == null){
            return;
        }

        MXviewNode FromNode = null;
        MXviewNode ToNode = null;
        JGoPort FromPort = null;
        JGoPort ToPort = null;
        
        String FromLabelText = "";
        String ToLabelText = "";
        String FromGroup = "";
        String ToGroup = "";
        
        // These start at the minimum. A real end node replaces its value with the larger of the
        // node icon's width and height, which is then halved and offset further down.
        int FromLabelBaseline = MXviewIconicLabeledLink.MinLabelBaseline;
        int ToLabelBaseline = MXviewIconicLabeledLink.MinLabelBaseline;
        
        // Both ends are group nodes from GroupTable. The from end gets addPort(1) and the to end
        // addPort(0), both made unselectable, and each end's group is that group's parentID.
        if(LinkData.linkfromPort.equals("0") && LinkData.linktoPort.equals("0")){//inter-groups link
                    MXviewGroupData GroupData = HttpClt.GroupTable.get(LinkData.linkFromDev);
                    if(GroupData != null){
                        FromGroup = GroupData.parentID;
                        FromNode = GroupData.getGroupNode();
                        FromPort = FromNode.addPort(1);
                        FromPort.setSelectable(false);
                        FromLabelText = "G";
                        FromLabelBaseline = Math.max(GroupData.getGroupNode().getIcon().getWidth(),GroupData.getGroupNode().getIcon().getHeight());
                    }
                    GroupData = HttpClt.GroupTable.get(LinkData.linkToDev);
                    if(GroupData != null){
                        ToGroup = GroupData.parentID;
                        ToNode = GroupData.getGroupNode();
                        ToPort = ToNode.addPort(0);
                        ToPort.setSelectable(false);
                        ToLabelText = "G";
                        ToLabelBaseline = Math.max(GroupData.getGroupNode().getIcon().getWidth(),GroupData.getGroupNode().getIcon().getHeight());
                    }
                }else if((Integer.parseInt(LinkData.linkfromPort) <= VPN_PORT_NUMBER && Integer.parseInt(LinkData.linktoPort) <= VPN_PORT_NUMBER)
                        || (Integer.parseInt(LinkData.linkfromPort) <= VPN_PORT_NUMBER && Integer.parseInt(LinkData.linktoPort) == GROUP_PORT_NUMBER)
                        || (Integer.parseInt(LinkData.linkfromPort) == GROUP_PORT_NUMBER && Integer.parseInt(LinkData.linktoPort) <= VPN_PORT_NUMBER)){//VPN tunnel link
                    // The VPN branch covers both ports at or below -1, or one VPN port paired with
                    // port 0. The port-0 end is first set from GroupTable, but the device lookups
                    // that follow run in every VPN case, so an end id found in DevicesTable
                    // replaces that group node.
                    if(Integer.parseInt(LinkData.linkfromPort) == GROUP_PORT_NUMBER){
                        MXviewGroupData GroupData = HttpClt.GroupTable.get(LinkData.linkFromDev);
                        if(GroupData != null){
                            FromGroup = GroupData.parentID;
                            FromNode = GroupData.getGroupNode();
                            FromPort = FromNode.addPort(1);
                            FromPort.setSelectable(false);
                            FromLabelText = "G";
                            FromLabelBaseline = Math.max(GroupData.getGroupNode().getIcon().getWidth(),GroupData.getGroupNode().getIcon().getHeight());
                        }
                    }else if(Integer.parseInt(LinkData.linktoPort) == GROUP_PORT_NUMBER){
                        MXviewGroupData GroupData = HttpClt.GroupTable.get(LinkData.linkToDev);
                        if(GroupData != null){
                            ToGroup = GroupData.parentID;
                            ToNode = GroupData.getGroupNode();
                            ToPort = ToNode.addPort(0);
                            ToPort.setSelectable(false);
                            ToLabelText = "G";
                            ToLabelBaseline = Math.max(GroupData.getGroupNode().getIcon().getWidth(),GroupData.getGroupNode().getIcon().getHeight());
                        }
                    }
                   
                    MXviewDeviceData DeviceData = HttpClt.DevicesTable.get(LinkData.linkFromDev);
                    if(DeviceData != null){
                        FromGroup = DeviceData.Device_Group;
                        // A device inside the link's group uses its own node. Otherwise a fresh
                        // mirror node is built at (100,100) with an empty image and multiline top
                        // label, and the record is flagged with a left or right mirror.
                        if(DeviceData.Device_Group.equals(LinkData.linkGroup)){
                            FromNode = DeviceData.getDeviceNode();
                            FromLabelBaseline = Math.max(DeviceData.getDeviceNode().getIcon().getWidth(),DeviceData.getDeviceNode().getIcon().getHeight());
                        }else{
                            JGoImage nodeicon = new JGoImage();
                            FromNode = NodeFactory.createNode();
                            FromNode.initialize(DeviceData.DeviceId,3,nodeicon,DeviceData.getMirrorNodeInformation()
                                    ,"",new Point(100,100),nodeicon.getNaturalSize());
                            FromNode.getTopLabel().setMultiline(true);
                            FromNode.getTopLabel().setAlignment(1);
                            LinkData.setLeftMirror(true);
                        }
                        FromPort = FromNode.addPort(1);
                        // The VPN label is four spaces, the gateway, " / " and the connection
                        // name. For example, gateway "gw1" and name "tunA" give "    gw1 / tunA".
                        FromLabelText = "    " + LinkData.LocGateway + " / " + LinkData.loc_VPN_Connection_Name;
                        HttpClt.DevicesTable.judgeVPNStatus(DeviceData.DeviceId);
                    }
                    MXviewDeviceData ToDeviceData = HttpClt.DevicesTable.get(LinkData.linkToDev);
                    if(ToDeviceData != null){
                        ToGroup = ToDeviceData.Device_Group;
                        if(ToDeviceData.Device_Group.equals(LinkData.linkGroup)){
                            ToNode = ToDeviceData.getDeviceNode();
                            ToLabelBaseline = Math.max(ToDeviceData.getDeviceNode().getIcon().getWidth(),ToDeviceData.getDeviceNode().getIcon().getHeight());
                        }else{
                            ToNode = NodeFactory.createNode();
                            JGoImage nodeicon = new JGoImage();
                            ToNode.initialize(ToDeviceData.DeviceId,3,nodeicon,ToDeviceData.getMirrorNodeInformation()
                                ,"",new Point(100,100),nodeicon.getNaturalSize());
                            ToNode.getTopLabel().setMultiline(true);
                            ToNode.getTopLabel().setAlignment(1);
                            LinkData.setRightMirror(true);
                        }
                        ToPort = ToNode.addPort(0);
                        ToLabelText = "    " + LinkData.RemGateway + " / " + LinkData.rem_VPN_Connection_Name;
                        HttpClt.DevicesTable.judgeVPNStatus(ToDeviceData.DeviceId);
                    }                   
                }else{
                    // The general case resolves each end on its own: port "0" takes the group
                    // node, and any other port takes the device node or a mirror with a computed
                    // port label.
                    if(LinkData.linkfromPort.equals("0")){//port 0 is the Group Placeholder
                        MXviewGroupData GroupData = HttpClt.GroupTable.get(LinkData.linkFromDev);
                        if(GroupData != null){
                            FromGroup = GroupData.parentID;
                            FromNode = GroupData.getGroupNode();
                            FromPort = FromNode.addPort(1);
                            FromPort.setSelectable(false);
                            FromLabelText = "G";
                            FromLabelBaseline = Math.max(GroupData.getGroupNode().getIcon().getWidth(),GroupData.getGroupNode().getIcon().getHeight());
                        }
                    }else{
                        MXviewDeviceData DeviceData = HttpClt.DevicesTable.get(LinkData.linkFromDev);
                        if(DeviceData != null){
                            FromGroup = DeviceData.Device_Group;
                            if(DeviceData.Device_Group.equals(LinkData.linkGroup)){
                                FromNode = DeviceData.getDeviceNode();
                                FromLabelBaseline = Math.max(DeviceData.getDeviceNode().getIcon().getWidth(),DeviceData.getDeviceNode().getIcon().getHeight());
                            }else{
                                    JGoImage nodeicon = new JGoImage();
                                    FromNode = NodeFactory.createNode();
                                    FromNode.initialize(DeviceData.DeviceId,3,nodeicon,DeviceData.getMirrorNodeInformation()
                                        ,"",new Point(100,100),nodeicon.getNaturalSize());
                                    FromNode.getTopLabel().setMultiline(true);
                                    FromNode.getTopLabel().setAlignment(1);
                                    LinkData.setLeftMirror(true);
                            }
                            FromPort = FromNode.addPort(1);
                            // Integer.parseInt needs RedundancyType to be an integer string here.
                            // An empty string throws NumberFormatException.
                            FromLabelText = get_PRPHSR_Device_PortLabel(DeviceData,Integer.parseInt(LinkData.linkfromPort),Integer.parseInt(LinkData.RedundancyType));
                        }
                    }

                    if(LinkData.linktoPort.equals("0")){//port 0 is the Group Placeholder
                        MXviewGroupData GroupData = HttpClt.GroupTable.get(LinkData.linkToDev);
                        if(GroupData != null){
                            ToGroup = GroupData.parentID;
                            ToNode = GroupData.getGroupNode();
                            ToPort = ToNode.addPort(0);
                            ToPort.setSelectable(false);
                            ToLabelText = "G";
                            ToLabelBaseline = Math.max(GroupData.getGroupNode().getIcon().getWidth(),GroupData.getGroupNode().getIcon().getHeight());
                        }
                    }else{
                        MXviewDeviceData DeviceData = HttpClt.DevicesTable.get(LinkData.linkToDev);
                        if(DeviceData != null){
                            ToGroup = DeviceData.Device_Group;
                            if(DeviceData.Device_Group.equals(LinkData.linkGroup)){
                                ToNode = DeviceData.getDeviceNode();
                                ToLabelBaseline = Math.max(DeviceData.getDeviceNode().getIcon().getWidth(),DeviceData.getDeviceNode().getIcon().getHeight());
                            }else{
                                ToNode = NodeFactory.createNode();
                                JGoImage nodeicon = new JGoImage();
                                ToNode.initialize(DeviceData.DeviceId,3,nodeicon,DeviceData.getMirrorNodeInformation()
                                    ,"",new Point(100,100),nodeicon.getNaturalSize());
                                ToNode.getTopLabel().setMultiline(true);
                                ToNode.getTopLabel().setAlignment(1);
                                LinkData.setRightMirror(true);
                                
                            }
                            ToPort = ToNode.addPort(0);
                            ToLabelText =  get_PRPHSR_Device_PortLabel(DeviceData,Integer.parseInt(LinkData.linktoPort),Integer.parseInt(LinkData.RedundancyType));
                        }
                    }
                }
                // Both ends VPN: each label moves out by its own node's width instead of a fixed
                // 10 pixels, once both nodes exist.
                if(FromNode != null && ToNode != null && Integer.parseInt(LinkData.linkfromPort) <= VPN_PORT_NUMBER && Integer.parseInt(LinkData.linktoPort) <= VPN_PORT_NUMBER){
                    // Example: a 40x30 icon gives a baseline of 40, halved to 20. A VPN end adds
                    // its node width, while other links add 10, giving 30. An end that was never
                    // resolved keeps the minimum, which is then halved and offset the same way.
                    FromLabelBaseline = (FromLabelBaseline/2)+FromNode.getWidth();
                    ToLabelBaseline = (ToLabelBaseline/2)+ToNode.getWidth();
                }else{
                    FromLabelBaseline = (FromLabelBaseline/2)+10;
                    ToLabelBaseline = (ToLabelBaseline/2)+10;
                }
                // If any node or port could not be resolved, nothing is attached and nothing is
                // printed.
                if(FromNode != null && ToNode != null && FromPort != null && ToPort != null){

                    // Both ends sit in the link's group, so the link is placed in the group's
                    // background layer with both label distances and no mirror. A custom label
                    // replaces both computed texts.
                    if(FromGroup.equals(ToGroup) && FromGroup.equals(LinkData.linkGroup)){
                        MXviewLink LinkNode = LinkData.getLinkNode();
                        if(LinkData.useCustomLabel){
                            FromLabelText = LinkData.customFromPortLabel;
                            ToLabelText = LinkData.customToPortLabel;
                        }
                        LinkNode.initialize(LinkID,2,FromPort,ToPort
                        ,FromLabelText,ToLabelText);
                        
                        LinkNode.setFromLabelBaseline(FromLabelBaseline);
                        LinkNode.setToLabelBaseline(ToLabelBaseline);
                        
                        MXviewGroupData GroupData = HttpClt.GroupTable.get(LinkData.linkGroup);
                        if(GroupData != null){
                            GroupData.myBackgroundLayer.addObjectAtTail(LinkNode);
                            // Thick 1 with new_add true widens the pen by one, or fixes it at the
                            // trunk width. Type runs before status so that the colour is applied
                            // last. Both only run when the group record exists.
                            DisplayLinkType(LinkData,1,true);
                            DisplayLinkStatus(LinkData);
                        }
                        
                    }else if(FromGroup.equals(LinkData.linkGroup)){
                        MXviewLink LinkNode = LinkData.getLinkNode();
                        if(LinkData.useCustomLabel){
                            FromLabelText = LinkData.customFromPortLabel;
                            ToLabelText = LinkData.customToPortLabel;
                        }
                        LinkNode.initialize(LinkID,2,FromPort,ToPort
                        ,FromLabelText,ToLabelText);
                        LinkNode.setArrowHeads(false, true);
                        
                        LinkNode.setFromLabelBaseline(FromLabelBaseline);
                        
                        FromNode.addMirrorNode(ToNode);
                        MXviewGroupData GroupData = HttpClt.GroupTable.get(LinkData.linkGroup);
                        if(GroupData != null){
                            GroupData.myForegroundLayer.addObjectAtTail(ToNode);
                            GroupData.myBackgroundLayer.addObjectAtTail(LinkNode);
                            DisplayLinkType(LinkData,1,true);
                            DisplayLinkStatus(LinkData);
                            // Mirror layout runs after the mirror and the link are both in their
                            // layers.
                            FromNode.layoutMirrorNodes();
                        }
                        
                    }else if(ToGroup.equals(LinkData.linkGroup)){
                        MXviewLink LinkNode = LinkData.getLinkNode();
                        if(LinkData.useCustomLabel){
                            FromLabelText = LinkData.customFromPortLabel;
                            ToLabelText = LinkData.customToPortLabel;
                        }
                        LinkNode.initialize(LinkID,2,FromPort,ToPort
                        ,FromLabelText,ToLabelText);
                        
                        LinkNode.setArrowHeads(true, false);
                        
                        LinkNode.setToLabelBaseline(ToLabelBaseline);
                        
                        ToNode.addMirrorNode(FromNode);
                        MXviewGroupData GroupData = HttpClt.GroupTable.get(LinkData.linkGroup);
                        if(GroupData != null){
                            GroupData.myForegroundLayer.addObjectAtTail(FromNode);
                            GroupData.myBackgroundLayer.addObjectAtTail(LinkNode);
                            DisplayLinkType(LinkData,1,true);
                            DisplayLinkStatus(LinkData);
                            ToNode.layoutMirrorNodes();
                        }
                        
                    }else{
                        // Neither end belongs to the link's group, so nothing is attached and only
                        // a diagnostic is printed.
                        System.out.println("illegal rule LinkData @AddNewLinkView");    
                        System.out.println("FromGroup = " + FromGroup);
                        System.out.println("ToGroup = " + ToGroup);
                        System.out.println("LinkData Group = " + LinkData.linkGroup);
                    }
                    
                }
        
    }
    
    /**
     * Rebuilds the pen style and width and always sets its colour to black. Thick is added to the
     * current width. When new_add is true and the trunk bit is set, the width becomes 6 instead.
     * The style starts at 65535; wireless sets 2, VPN overrides that, and any blocking state
     * overrides both with 4. Example: status 0x230 has the wireless bit and state 0x30, so it gets
     * style 4.
     */
    private void DisplayLinkType(MXviewLinkData LinkData,int Thick,boolean new_add){
            if(SHOW_MODE != 0 || LinkData == null){
                return;
            }
            
            MXviewLink LinkNode = LinkData.getLinkNode();
            if(LinkNode == null){return;}
            
            // An inter-group link that counts at least one link gets the group style, the widened
            // pen and black colour. It returns before linkStatus is parsed.
            if(LinkData.linkfromPort.equals("0") && LinkData.linktoPort.equals("0") && LinkData.linkCount > 0){//inter-groups link
                        int LinkWidth = LinkNode.getPen().getWidth() + (Thick );
                        int LinkStyle = JGoPenExtend.GROUP_LINK_STYLE;
                        Color LinkColor = Color.black;
                        LinkNode.setPen(JGoPenExtend.makePen(LinkStyle,LinkWidth,LinkColor));
                        return;
            }
            
            
            
            // linkStatus is parsed as a decimal string, so "304" means 0x130: the trunk bit plus
            // blocked state 0x30.
            int LinkStatus = Integer.parseInt(LinkData.linkStatus);
            int LinkStyle = 65535;
            int LinkWidth = LinkNode.getPen().getWidth() + (Thick );
    
            Color LinkColor = Color.black;
            
            if(((LinkStatus & LINK_STATUS_TYPE_TRUNK) == LINK_STATUS_TYPE_TRUNK)
                    && new_add ){
                LinkWidth = TRUNK_LINK_WIDTH_OFFSET;
            }
            if((LinkStatus & LINK_STATUS_TYPE_WIRELESS) == LINK_STATUS_TYPE_WIRELESS){
                LinkStyle = 2;
            }
            if((LinkStatus & LINK_STATUS_TYPE_VPN_TUNNEL) == LINK_STATUS_TYPE_VPN_TUNNEL){
                LinkStyle = JGoPenExtend.VPN_LINK_STYLE;
            }
            
            int RedundState = LinkStatus & 0x000000F0;
            if(RedundState == LINK_STATUS_REDUND_BLOCKED
                    || RedundState == LINK_STATUS_REDUND_BLOCKING
                    || RedundState == LINK_STATUS_REDUND_CONTROL_BLOCKING
                    || RedundState == LINK_STATUS_REDUND_COUPLING_BLOCKING){
                LinkStyle = 4;
            }

            LinkNode.setPen(JGoPenExtend.makePen(LinkStyle,LinkWidth,LinkColor));
        
    }
    
    /**
     * Delegates to the private overload, which does nothing when the id has no record.
     */
    public void DisplayLinkStatus(String LinkID){
        MXviewLinkData LinkData = get(LinkID);
        DisplayLinkStatus(LinkData);
    }
    
    /**
     * Sets one end's label. A device id missing from DevicesTable is treated as a group end and
     * gets "G"; a known device gets its computed port label. A custom label wins over both, and
     * isfrom picks which end is written. The record must already have a link node.
     */
    public void updateLinkLabel(MXviewLinkData LinkData, String device_id ,int redundancytype , boolean isfrom ,int portIndex){
      
        HttpClient HttpClt = HttpClient.getInstance();
       
        String  PortLabel ="";
        MXviewLink LinkNode = LinkData.getLinkNode();
        MXviewDeviceData DeviceData = HttpClt.DevicesTable.get(device_id);
        if(DeviceData == null){
                 PortLabel = "G";
            }else{
                 PortLabel = get_PRPHSR_Device_PortLabel(DeviceData,portIndex,redundancytype); 
            }

            if(isfrom){
            if(LinkData.useCustomLabel){
                PortLabel = LinkData.customFromPortLabel;
            }
            LinkNode.setFromLabel(PortLabel);
        }else{
            if(LinkData.useCustomLabel){
                PortLabel = LinkData.customToPortLabel;
            }
            LinkNode.setToLabel(PortLabel);
        }
    }

    /**
     * Relabels one end of a PRP or HSR link. Unknown devices return at once, and devices with an
     * empty Redundancy_Role are left as they are. The only caller wraps this in a catch of
     * Exception, so a failure here leaves the label and lets colouring continue.
     */
    public void changeHSRPRPLinkLabel(MXviewLinkData HSRPRPLinkData, String device_id ,int redundancytype , boolean isfrom ,int portIndex){
      
        HttpClient HttpClt = HttpClient.getInstance();
        
        MXviewDeviceData DeviceData = HttpClt.DevicesTable.get(device_id);
        if(DeviceData == null){
            return;
        }
        
        String  PortLabel ="";
        MXviewLink LinkNode = HSRPRPLinkData.getLinkNode();
        if(DeviceData.Redundancy_Role.length() == 0)
        {
            System.out.println("not redundancy deivce , do nothing");
        }
        else{///if have redundancy role
            // Only a port of exactly -1 is skipped. Any other value, including lower VPN ports, is
            // relabelled.
            if (portIndex != INITAL_PORT_NUMBER)
            {
                PortLabel = get_PRPHSR_Device_PortLabel(DeviceData,portIndex,redundancytype); 
                if(isfrom){
                    if(HSRPRPLinkData.useCustomLabel){
                        PortLabel = HSRPRPLinkData.customFromPortLabel;
                    }
                    LinkNode.setFromLabel(PortLabel);
                }else{
                    if(HSRPRPLinkData.useCustomLabel){
                        PortLabel = HSRPRPLinkData.customToPortLabel;
                    }
                    LinkNode.setToLabel(PortLabel);
                }

            }
        }
        

    }
    
    /**
     * Parses the redundancy type and both port numbers, then relabels the from end and the to end
     * through updateLinkLabel. A non-numeric field throws before any label changes.
     */
    private void DisplayLinkLabel(MXviewLinkData LinkData){
        HttpClient.getInstance();
        
        if(LinkData != null){
            LinkData.getLinkNode();
            int RedundancyType = Integer.parseInt(LinkData.RedundancyType);
            
            int fromPort = INITAL_PORT_NUMBER;
            int toPort= INITAL_PORT_NUMBER;
            
            fromPort = Integer.parseInt(LinkData.linkfromPort);
            toPort = Integer.parseInt(LinkData.linktoPort);
            
                updateLinkLabel(LinkData,LinkData.linkFromDev,RedundancyType,true,fromPort);
                updateLinkLabel(LinkData,LinkData.linkToDev,RedundancyType,false,toPort);
      
        }
    }
    
    /**
     * Picks a base colour from the redundancy protocol. An empty type or an unlisted code, such as
     * 0, stays black. PRP and HSR links also have both end labels refreshed. In show mode 0,
     * severity 1 gives yellow, severity 2 gives red, and anything else gives the base colour. The
     * pen keeps its style and width. A record with no link node makes getPen throw.
     */
    private void DisplayLinkStatus(MXviewLinkData LinkData){
        
        HttpClient HttpClt = HttpClient.getInstance();

        if(LinkData != null){
            MXviewLink LinkNode = LinkData.getLinkNode();
            
            // Inter-group links with a nonzero link count keep the black group pen set by
            // DisplayLinkType.
            if(LinkData.linkfromPort.equals("0") && LinkData.linktoPort.equals("0") && LinkData.linkCount > 0){//inter-groups link
                return;
            }
            
            Color LinkColor = Color.black;
            
            if(!LinkData.RedundancyType.isEmpty()){
                int RedundancyType = Integer.parseInt(LinkData.RedundancyType);
            
                int fromPort = INITAL_PORT_NUMBER;
                int toPort= INITAL_PORT_NUMBER;
                switch(RedundancyType){
                    case LINK_REDUNDANCY_PROTOCOL_PRP_LANA:
                    case LINK_REDUNDANCY_PROTOCOL_PRP_LANB:
                    case LINK_REDUNDANCY_PROTOCOL_HSR:
                        //get port number
                        try{
                            fromPort = Integer.parseInt(LinkData.linkfromPort);
                            toPort = Integer.parseInt(LinkData.linktoPort);
                            changeHSRPRPLinkLabel(LinkData,LinkData.linkFromDev,RedundancyType,true,fromPort);
                            changeHSRPRPLinkLabel(LinkData,LinkData.linkToDev,RedundancyType,false,toPort);
                        }catch(Exception ex){
                            fromPort = INITAL_PORT_NUMBER;
                            toPort= INITAL_PORT_NUMBER;
                            
                        } 

                       break;
                     default:
                       break;
                }
                switch(RedundancyType){
                    case LINK_REDUNDANCY_PROTOCOL_SPANNING_TREE:
                        LinkColor = HttpClt.PreferenceConfig.cSpanningTree;
                        break;
                    case LINK_REDUNDANCY_PROTOCOL_TURBO_RING:
                        LinkColor = HttpClt.PreferenceConfig.cTurboRing;
                        break;
                    case LINK_REDUNDANCY_PROTOCOL_TURBO_RING2:
                        LinkColor = HttpClt.PreferenceConfig.cTurboRing2;
                        break;
                    case LINK_REDUNDANCY_PROTOCOL_TURBO_CHAIN:
                        LinkColor = HttpClt.PreferenceConfig.cTurboChain;
                        break;
                    case LINK_REDUNDANCY_PROTOCOL_PRP_LANA:
                        LinkColor = HttpClt.PreferenceConfig.cPRPLanA;
                        break;                   
                    case LINK_REDUNDANCY_PROTOCOL_PRP_LANB:
                        LinkColor = HttpClt.PreferenceConfig.cPRPLanB;
                        break;                       
                    case LINK_REDUNDANCY_PROTOCOL_HSR:
                        LinkColor = HttpClt.PreferenceConfig.cHSR;
                        break;
                }
            }
            
            if(SHOW_MODE == 0){
                JGoPen Pen = LinkNode.getPen();
                
                Color NewLinkColor;
                switch(LinkData.Severity){
                    case 1:
                       NewLinkColor = Color.YELLOW;
                       break;
                     
                       
                    case 2:
                       NewLinkColor = Color.RED;
                       break;
                     default:
                       NewLinkColor = LinkColor;
                       break;
                }

                // The pen is left unchanged when the colour already matches. For example, a
                // severity-0 spanning tree link already drawn in its preference colour returns
                // here.
                if(NewLinkColor.equals(Pen.getColor())){
                    return;
                }


                switch(LinkData.Severity){
                    case 1:
                       LinkNode.setPen(JGoPenExtend.makePen( Pen.getStyle(),Pen.getWidth(),Color.YELLOW));
                       break;
                    case 2:
                       LinkNode.setPen(JGoPenExtend.makePen( Pen.getStyle(),Pen.getWidth(),Color.RED));
                       break;
                     default:
                       LinkNode.setPen(JGoPenExtend.makePen( Pen.getStyle(),Pen.getWidth(),LinkColor));
                       break;
                }
            }

        }
        
    }
    
    
    /**
     * Sets the pen back to black with the same style and width. Links with a local or remote VPN
     * connection name are left as they are, and unknown or undrawn ids return.
     */
    public void clearLinkStatus(String LinkID){
        MXviewLinkData LinkData = get(LinkID);
        
        if(LinkData ==null){return;}
        if(LinkData.getLinkNode() == null){return;}
        
        if(LinkData.loc_VPN_Connection_Name.length() > 0 || LinkData.rem_VPN_Connection_Name.length() > 0){
            System.out.println("ignore vpn link data");
        }else{
            LinkData.getLinkNode().setPen(JGoPenExtend.make(LinkData.getLinkNode().getPen().getStyle(),LinkData.getLinkNode().getPen().getWidth(),Color.BLACK));
        }
        
    }
    
    /**
     * Detaches a link from both end nodes, then drops the record and the link node. A mirror end
     * is stripped of its ports, removed from the group's foreground layer and taken off the other
     * end's mirror list. A real end only loses this link's port. If either port is null, the
     * record and link are dropped at once; the calls at the end repeat the table removal, and
     * Hashtable.remove of an absent key just returns null.
     */
    private void DeleteLink(MXviewLinkData LinkData){
        HttpClient HttpClt = HttpClient.getInstance();
        if(LinkData == null){return;}
        
        MXviewLink LinkNode = LinkData.getLinkNode();
        
        if(LinkNode == null){return;}
        
        MXviewNode FromParent = null;
        MXviewNode ToParent = null;
        if((LinkNode.getFromPort() != null) && (LinkNode.getToPort() != null)){
            if(LinkNode.getFromPort().getParent() != null){
                // The cast expects the port's parent to be a node of this type. Any other parent
                // type throws ClassCastException.
                FromParent = (MXviewNode)LinkNode.getFromPort().getParent();
            }else{
                // An end with no parent drops the record and the view at once.
                this.remove(LinkData.linkid);
                LinkNode.remove();
            }
            
            if(LinkNode.getToPort().getParent() != null){
                ToParent = (MXviewNode)LinkNode.getToPort().getParent();
            }else{
                this.remove(LinkData.linkid);
                LinkNode.remove();
            }
        }else{
            this.remove(LinkData.linkid);
            LinkNode.remove();
        }
        
        // data type 3 marks a mirror node; an end with no parent was dropped above
        if(FromParent != null && FromParent.getdataType() == 3){
            FromParent.removeAllPorts();
            MXviewGroupData GroupData = HttpClt.GroupTable.get(LinkData.linkGroup);
            if(GroupData != null){
                GroupData.myForegroundLayer.removeObject(FromParent);
            }
            // The other end is only asked to drop the mirror when it holds mirror nodes.
            if(ToParent != null && ToParent.containsMirrorNodes()){
                ToParent.removeMirrorNode(FromParent);
            }
        }else if(FromParent != null){
            FromParent.removePort(LinkNode.getFromPort());
        }
        
        if(ToParent != null && ToParent.getdataType() == 3){
            ToParent.removeAllPorts();
            MXviewGroupData GroupData = HttpClt.GroupTable.get(LinkData.linkGroup);
            if(GroupData != null){
                GroupData.myForegroundLayer.removeObject(ToParent);
            }
            if(FromParent != null && FromParent.containsMirrorNodes()){
                FromParent.removeMirrorNode(ToParent);
            }
        }else if(ToParent != null){
            ToParent.removePort(LinkNode.getToPort());
        }
        
        this.remove(LinkData.linkid);
        LinkNode.remove();
    }

    
    /**
     * Reapplies colour and PRP or HSR labels to every record, so links reflect the current
     * preferences, severity and show mode. Pen style and width are not rebuilt here.
     */
    public void RefreshAllLinkDisplay(){
        Enumeration linkE = this.keys();
        MXviewLinkData LinkData = null;
        while(linkE.hasMoreElements()){
            LinkData = get((String)linkE.nextElement());
            DisplayLinkStatus(LinkData);
        }
    }
    
    /**
     * Returns the other end of the first link found touching the device, or null if none does.
     * Hashtable enumeration order is not defined, so with several links any one of their far ends
     * may come back. Example: a link from A to B searched with A returns B.
     */
    public String searchOppositeDevice(String deviceid){
        Enumeration linkE = this.keys();
        MXviewLinkData LinkData = null;
        while(linkE.hasMoreElements()){
            LinkData = get((String)linkE.nextElement());
            if(LinkData.linkFromDev.equals(deviceid)){
                return LinkData.linkToDev;
            }else if(LinkData.linkToDev.equals(deviceid)){
                return LinkData.linkFromDev;
            }
        }
        return null;
    }

    
    /**
     * Compares link points 2 and 3 with the stored Link_Pos_X3, Y3, X4 and Y4 values, where -1
     * means unset. Any stored value that differs is written into the Point and flags the link.
     * Flagged links have the stored fields set from the points and their node's update called.
     */
    public void ReAlign(){
        Enumeration linkE = this.keys();
        MXviewLinkData LinkData = null;
        while(linkE.hasMoreElements()){
            boolean flag = false;
            LinkData = get((String)linkE.nextElement());
            
            if(LinkData == null || LinkData.getLinkNode() == null){
                continue;
            }
                
                Point P2 = LinkData.getLinkNode().getPoint(2);
                Point P3 = LinkData.getLinkNode().getPoint(3);
                // Example: stored X3 of 120 against a point x of 100 sets P2.x to 120 and flags
                // the link.
                if(LinkData.Link_Pos_X3 != -1 && LinkData.Link_Pos_X3 != P2.x){
                    flag = true;
                    P2.x = LinkData.Link_Pos_X3;
                }
                if(LinkData.Link_Pos_Y3 != -1 && LinkData.Link_Pos_Y3 != P2.y){
                    flag = true;
                    P2.y = LinkData.Link_Pos_Y3;
                }
                if(LinkData.Link_Pos_X4 != -1 && LinkData.Link_Pos_X4 != P3.x){
                    flag = true;
                    P3.x = LinkData.Link_Pos_X4;
                }
                if(LinkData.Link_Pos_Y4 != -1 && LinkData.Link_Pos_Y4 != P3.y){
                    flag = true;
                    P3.y = LinkData.Link_Pos_Y4;
                }
                
                if(flag){
                    System.out.println("Reset Line" + LinkData.linkid);
                    if(LinkData.Link_Pos_X3 != -1){
                        LinkData.Link_Pos_X3 = P2.x;
                    }
                    if(LinkData.Link_Pos_Y3 != -1){
                        LinkData.Link_Pos_Y3 = P2.y;
                    }
                    if(LinkData.Link_Pos_X4 != -1){
                        LinkData.Link_Pos_X4 = P3.x;
                    }
                    if(LinkData.Link_Pos_Y4 != -1){
                        LinkData.Link_Pos_Y4 = P3.y;
                    }
                    
                    LinkData.getLinkNode().update();
                }
            
        }
    }

    /**
     * Only the new-link queue is checked. Pending updates do not count.
     */
    public boolean LinksWaitForHandle(){
        if(NewAddLinkList.size() > 0){
            return true;
        }
        return false;
    }
    /**
     * Removes every drawn link from its group's background layer and clears each record before
     * emptying the table. A link whose group is missing from GroupTable makes this throw.
     */
    @Override
    public void clear(){
        HttpClient HttpClt = HttpClient.getInstance();
        MXviewGroupData GroupData;
        Enumeration linkE = this.keys();
        while(linkE.hasMoreElements()){
            MXviewLinkData LinkData = get((String)linkE.nextElement());
            if(LinkData.getLinkNode() != null){
                GroupData = HttpClt.GroupTable.get(LinkData.linkGroup);
                GroupData.myBackgroundLayer.removeObject(LinkData.getLinkNode());
                LinkData.clear();
            }
        }
        // The table is emptied only after the loop, because the loop still needs each record's
        // group and link node.
        super.clear();
    }
    
    /**
     * Starts one link-type connection per group record in GroupTable, asking the server for that
     * group's links by Group_ID. Group entries that are null are skipped.
     */
    public void getAllLinkData(){
        HttpClient HttpClt = HttpClient.getInstance();
        Enumeration groupEnum = HttpClt.GroupTable.keys();
        MXviewGroupData GroupData;
        while(groupEnum.hasMoreElements()){
            GroupData = HttpClt.GroupTable.get(groupEnum.nextElement().toString());
            if(GroupData != null){
                HttpClt.StartConnection(UIBasicParameters.Protocol + UIBasicParameters.ServerAddr+ ":" + UIBasicParameters.PortNumber + "/goform/link?action=get&group=" + GroupData.Group_ID, 
                    HttpClient.CONNECTION_TYPE_LINK, true);
            }
        }
    }
}
