/*
 * Highlights one VLAN across the topology map and the device tree, and can undo that view.
 * visualizeVLAN stores the target VID, the per-device port table and semi-transparent copies of
 * the two colors. It then runs the clear helpers, which also switch the tables and tree to show
 * mode 1, and marks managed devices, link ends and connected links, and last the ports that no
 * link end matched. Each group that holds a marked device or link gets a border, as do its
 * ancestors. restoreView sets show mode 0 and resets tree colors, unlinked-port marks and link
 * labels.
 */
package com.peldara.net.MXview.visualization.vlan;

import JGO.JGoPenExtend;

import UI.HttpClient;
import UI.MxViewUI;

import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.data.MXviewLinkData;
import com.peldara.net.MXview.node.MXviewLink;
import com.peldara.net.MXview.node.MXviewNode;
import com.peldara.net.MXview.node.device.MXviewRectangle;
import com.peldara.net.MXview.treenode.MXviewTreeNode;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;

public class ColorVLANVisualizationHandler implements VLANVisualizationHandler{
		
	/**
	 * Keyed by device id: link ends look it up with linkFromDev/linkToDev, and each VLANInfoObject
	 * carries the same id in device_id.
	 */
	private Hashtable VLANInfoHashtable;
	private Color	  AccessVLANColor;
	private Color	  TrunkVLANColor;
	/**
	 * Compared as a string with each port's portVid.
	 */
	private String	  targetVID;
	
	/**
	 * A port attribute word packs three nibbles: bits 8-11 give the port type (1 access, 2 trunk),
	 * bits 4-7 say whether the port VID equals the target, and bits 0-3 say whether the port was
	 * found. An access port whose VID matches gives 0x0111.
	 */
	private static int ACCESS_PORT_MASK = 0x0F00;
	private static int ACCESS_PORT_VAL  = 0x0100;
	private static int TRUNK_PORT_VAL   = 0x0200;
	private static int PVID_PORT_MASK   = 0x00F0;
	private static int PVID_PORT_EQUAL  = 0x0010;
	private static int JOINED_PORT_MASK = 0x000F;
	private static int JOINED_PORT_YES  = 0x0001;
	
	/**
	 * Protected, so only this package or subclasses can create instances.
	 */
	protected ColorVLANVisualizationHandler() {
    }


	//implements visualizeVLAN into VLANVisualizationHandler 
	public void visualizeVLAN(String TargetVID, Hashtable VLANInfoHashtable, Color AccessVLANColor, Color TrunkVLANColor)
	{
		// The helpers read these fields, so they must be set first; alpha 150 makes both colors
		// semi-transparent.
		this.targetVID				= TargetVID;
		this.VLANInfoHashtable 		= VLANInfoHashtable;
		this.AccessVLANColor 		= new Color(AccessVLANColor.getRed(), AccessVLANColor.getGreen(), AccessVLANColor.getBlue(), 150);
		this.TrunkVLANColor 		= new Color(TrunkVLANColor.getRed(), TrunkVLANColor.getGreen(), TrunkVLANColor.getBlue(), 150);
		
		// The clear steps must come before any drawing.
		clearGroupView();
		clearDeviceView();
		clearLinkView();
		showDeviceVLAN();
		// Must run before showExtraPorts, because it clears extraAdded on every port that a link
		// end uses.
		showLinkVLAN();
		showExtraPorts();
	}
	
	/**
	 * Builds an attribute word for each link end, colors the port labels, and decides whether the
	 * link carries the VLAN; if it does, the link is drawn in the access color.
	 */
	private void showLinkVLAN(){
		HttpClient HttpClt = HttpClient.getInstance();
		MXviewLinkData LinkData;
		MXviewLink  LinkNode;
		Enumeration e=HttpClt.LinkTable.keys();
		int FromPortAttr=0x0000;
		int ToPortAttr=0x0000;
		boolean connectivity=false;
		
		while (e.hasMoreElements())
		{
			// Reset for each link so bits from the previous link do not carry over.
			FromPortAttr=0x0000;
			ToPortAttr=0x0000;
			LinkData=HttpClt.LinkTable.get(e.nextElement().toString());
			if (LinkData != null)
			{
				LinkNode = LinkData.getLinkNode();
						
				//process for From
				if(!LinkData.linkfromPort.equals("0"))
				{
					// A port of "0" skips this lookup; a device missing from the VLAN table leaves
					// the word at 0, meaning not joined.
					VLANInfoObject infoObject = (VLANInfoObject)VLANInfoHashtable.get(LinkData.linkFromDev);
					if(infoObject!=null)
					{
						for(int i=0;i<infoObject.portVector.size();i++)
						{
							VLANInfoPortObject portObject = (VLANInfoPortObject)infoObject.portVector.get(i);
							// Only the first port with a matching index is used, because of the
							// break below.
							if(portObject.portIndex.equals(LinkData.linkfromPort))
							{
								FromPortAttr = FromPortAttr | JOINED_PORT_YES;
								if(portObject.accessPort)
								{
									FromPortAttr = FromPortAttr | ACCESS_PORT_VAL;
									// A VID of "0" never counts as a match, even when the target
									// is "0". A matching VID fills the label background; otherwise
									// only the label text is tinted.
									if(!portObject.portVid.equals("0") && portObject.portVid.equals(targetVID)) {
										LinkNode.setBKColorOfFromLabel(AccessVLANColor);
										FromPortAttr = FromPortAttr | PVID_PORT_EQUAL;
									}
									else
										LinkNode.setTextColorOfFromLabel(AccessVLANColor);
								}
								else
								{
									FromPortAttr = FromPortAttr | TRUNK_PORT_VAL;
									if(!portObject.portVid.equals("0") && portObject.portVid.equals(targetVID)) {
										LinkNode.setBKColorOfFromLabel(TrunkVLANColor);
										FromPortAttr = FromPortAttr | PVID_PORT_EQUAL;
									}
									else
										LinkNode.setTextColorOfFromLabel(TrunkVLANColor);
								}
								// Marks the port as shown on a link so showExtraPorts does not
								// also draw it as unlinked.
								portObject.setextraAdded(false);
								break;
							}
						}
					}
				}
				
				//process for To
				if(!LinkData.linktoPort.equals("0"))
				{
					VLANInfoObject infoObject = (VLANInfoObject)VLANInfoHashtable.get(LinkData.linkToDev);
					if(infoObject!=null)
					{
						for(int i=0;i<infoObject.portVector.size();i++)
						{
							VLANInfoPortObject portObject = (VLANInfoPortObject)infoObject.portVector.get(i);
							if(portObject.portIndex.equals(LinkData.linktoPort))
							{
								ToPortAttr = ToPortAttr | JOINED_PORT_YES;
								if(portObject.accessPort)
								{
									ToPortAttr = ToPortAttr | ACCESS_PORT_VAL;
									if(!portObject.portVid.equals("0") && portObject.portVid.equals(targetVID)) {
										LinkNode.setBKColorOfToLabel(AccessVLANColor);
										ToPortAttr = ToPortAttr | PVID_PORT_EQUAL;
									}
									else
										LinkNode.setTextColorOfToLabel(AccessVLANColor);
								}
								else
								{
									ToPortAttr = ToPortAttr | TRUNK_PORT_VAL;
									if(!portObject.portVid.equals("0") && portObject.portVid.equals(targetVID)) {
										LinkNode.setBKColorOfToLabel(TrunkVLANColor);
										ToPortAttr = ToPortAttr | PVID_PORT_EQUAL;
									}
									else
										LinkNode.setTextColorOfToLabel(TrunkVLANColor);
								}
								portObject.setextraAdded(false);
								break;
							}
						}
					}
				}					
				//process two ends with join indicator
				connectivity=false;
				
				// Both ends joined: access-access and trunk-trunk always connect; a mixed pair
				// connects only if either end's VID matches. For example, From 0x0201 with To
				// 0x0101 gives false, but To 0x0111 gives true. With only one end joined, that
				// end's VID must match.
				if( ((FromPortAttr&JOINED_PORT_MASK)==JOINED_PORT_YES) && ((ToPortAttr&JOINED_PORT_MASK)==JOINED_PORT_YES) )
				{	
					//process access access
					if( ((FromPortAttr&ACCESS_PORT_MASK)==ACCESS_PORT_VAL) && ((ToPortAttr&ACCESS_PORT_MASK)==ACCESS_PORT_VAL) )
						connectivity=true;
					else if( ((FromPortAttr&ACCESS_PORT_MASK)==TRUNK_PORT_VAL) && ((ToPortAttr&ACCESS_PORT_MASK)==ACCESS_PORT_VAL) )
					{	//process trunk access
						if((FromPortAttr&PVID_PORT_MASK)==PVID_PORT_EQUAL)
							connectivity=true;
						else if((ToPortAttr&PVID_PORT_MASK)==PVID_PORT_EQUAL)
							connectivity=true;
					}
					else if( ((FromPortAttr&ACCESS_PORT_MASK)==ACCESS_PORT_VAL) && ((ToPortAttr&ACCESS_PORT_MASK)==TRUNK_PORT_VAL))
					{	//process access trunk
						if((ToPortAttr&PVID_PORT_MASK)==PVID_PORT_EQUAL)
							connectivity=true;
						else if((FromPortAttr&PVID_PORT_MASK)==PVID_PORT_EQUAL)
							connectivity=true;
					}
					else if( ((FromPortAttr&ACCESS_PORT_MASK)==TRUNK_PORT_VAL) && ((ToPortAttr&ACCESS_PORT_MASK)==TRUNK_PORT_VAL))
					{	//process trunk trunk
						connectivity=true;
					}
				}
				else if((FromPortAttr&JOINED_PORT_MASK)==JOINED_PORT_YES)
				{	
					if((FromPortAttr&PVID_PORT_MASK)==PVID_PORT_EQUAL)
						connectivity=true;
				}
				else if((ToPortAttr&JOINED_PORT_MASK)==JOINED_PORT_YES)
				{
					if((ToPortAttr&PVID_PORT_MASK)==PVID_PORT_EQUAL)
						connectivity=true;
				}
				
				if(connectivity)
				{
					// Keeps the pen's style and width and changes only its color.
					LinkNode.setPen(JGoPenExtend.make(LinkNode.getPen().getStyle(), LinkNode.getPen().getWidth(), AccessVLANColor));
					// A group of "0" means the link belongs to no group.
					if(!LinkData.linkGroup.equals("0"))
						showGroupVLAN(LinkData.linkGroup);
				}
			}
		}
	}
	
	
	/**
	 * For each managed entry, gives the device's map node a new border and its tree node an extra
	 * color, then marks its group chain.
	 */
	private void showDeviceVLAN()
	{
		HttpClient HttpClt = HttpClient.getInstance();
		MXviewDeviceData DeviceData;
		MXviewNode DeviceNode;
		MXviewRectangle  DeviceBorder;
		MXviewTreeNode   DeviceTreeNode;
		Enumeration e=VLANInfoHashtable.keys();
		while (e.hasMoreElements())
		{
			VLANInfoObject infoObject = (VLANInfoObject)VLANInfoHashtable.get(e.nextElement());
			// Unmanaged entries get no device marking here, but their ports can still be drawn by
			// showExtraPorts.
			if(infoObject.manage)
			{
				DeviceData=HttpClt.DevicesTable.get(infoObject.device_id);
				if (DeviceData != null)
				{
					if((DeviceNode = DeviceData.getDeviceNode())!=null) {
						DeviceBorder = new MXviewRectangle();
						DeviceBorder.initialize(DeviceNode, AccessVLANColor, true);
						DeviceNode.setBorder(DeviceBorder);
					}
					if((DeviceTreeNode = DeviceData.getDeviceTreeNode())!=null) {
						DeviceTreeNode.setExtraColor(AccessVLANColor);
					}
					if(!DeviceData.Device_Group.equals("0"))
						showGroupVLAN(DeviceData.Device_Group);
				}
			}
		}
	}

	
	/**
	 * Walks upward through parentID until it reaches "0" or a missing group, giving each group a
	 * border and its tree node an extra color.
	 */
	private void showGroupVLAN(String GroupID)
	{
		HttpClient HttpClt  = HttpClient.getInstance();
		MXviewGroupData GroupData = (MXviewGroupData)HttpClt.GroupTable.get(GroupID);
		MXviewNode GroupNode;
		MXviewRectangle  GroupBorder;
		MXviewTreeNode   GroupTreeNode;
		if (GroupData != null)
		{
			if((GroupNode = GroupData.getGroupNode())!=null) {
				// A group whose node already has a border returns at once, so its tree node and
				// its parents are not marked again from this call.
				if(GroupNode.getBorder() != null)
					return;
				GroupBorder = new MXviewRectangle();
				GroupBorder.initialize(GroupNode, AccessVLANColor, true);
				GroupNode.setBorder(GroupBorder);
			}
			if((GroupTreeNode = GroupData.getGroupTreeNode())!=null) {
				GroupTreeNode.setExtraColor(AccessVLANColor);
			}
			if(!GroupData.parentID.equals("0"))
				showGroupVLAN(GroupData.parentID);
		}
	}
	
	/**
	 * Draws each port that still has extraAdded set on its device node, under the key "p" plus the
	 * port index, in the access or trunk color; unlike showDeviceVLAN, it does not check the
	 * manage flag.
	 */
	private void showExtraPorts()
	{
		HttpClient HttpClt  = HttpClient.getInstance();
		MXviewDeviceData DeviceData;
		MXviewNode DeviceNode;
		Enumeration e = VLANInfoHashtable.keys();
		VLANInfoPortObject portObject;
		VLANInfoObject infoObject;
		while (e.hasMoreElements())
		{
			infoObject = (VLANInfoObject)VLANInfoHashtable.get(e.nextElement());
			for(int i=0;i<infoObject.portVector.size();i++) 
			{
				portObject = (VLANInfoPortObject)infoObject.portVector.get(i);
				if(portObject.isextraAdded())
				{
					if ((DeviceData = (MXviewDeviceData)HttpClt.DevicesTable.get(infoObject.device_id)) != null)
					{
						if ((DeviceNode = DeviceData.getDeviceNode()) != null)
						{
							if(portObject.accessPort)
							DeviceData.getDeviceNode().visualizeNonLinkedPort("p"+portObject.portIndex, AccessVLANColor);
				        	else
				        	DeviceData.getDeviceNode().visualizeNonLinkedPort("p"+portObject.portIndex, TrunkVLANColor);
						}
					}
				}
			}
		}
	}

	/**
	 * Calls ClearGroupSeverityView for every group id in the group table.
	 */
	private void clearGroupView()
	{
		HttpClient HttpClt  = HttpClient.getInstance();
		Enumeration groupE = HttpClt.GroupTable.keys();			
		while(groupE.hasMoreElements())
		{
			HttpClt.GroupTable.ClearGroupSeverityView(groupE.nextElement().toString());		
		}
	}
	
	/**
	 * Clears each link's status, then returns both end labels to their default colors so no color
	 * from an earlier VLAN stays.
	 */
	private void clearLinkView()
	{
		HttpClient HttpClt  = HttpClient.getInstance();
		Enumeration linkE = HttpClt.LinkTable.keys();
		String link_id;
		MXviewLinkData LinkData;
		while(linkE.hasMoreElements())
		{
        	link_id=linkE.nextElement().toString();
        	HttpClt.LinkTable.clearLinkStatus(link_id);
        	
        	if((LinkData=(MXviewLinkData)HttpClt.LinkTable.get(link_id))!=null)
        	{
    			if(LinkData.getLinkNode() != null){
    				LinkData.getLinkNode().setFromLabelToDefaultColor();
    				LinkData.getLinkNode().setToLabelToDefaultColor();
    			}
        	}
		}
	}
	
	/**
	 * Removes the unlinked-port marks that showExtraPorts added, then switches every table to show
	 * mode 1.
	 */
	private void clearDeviceView()
	{
		HttpClient HttpClt  = HttpClient.getInstance();
		Enumeration deviceE = HttpClt.DevicesTable.keys();
		String device_id;
		MXviewDeviceData DeviceData;
		while (deviceE.hasMoreElements())
		{
        	device_id=deviceE.nextElement().toString();
        	HttpClt.DevicesTable.ClearDeviceSeverityView(device_id);
			if((DeviceData=(MXviewDeviceData)HttpClt.DevicesTable.get(device_id))!=null)
				if(DeviceData.getDeviceNode() != null)
					DeviceData.getDeviceNode().removeAllNonLinkedPorts();
		}
		// switch devices, groups, links and the tree into VLAN display mode
        HttpClt.DevicesTable.setShowMode(1);
        HttpClt.GroupTable.setShowMode(1);
        HttpClt.LinkTable.setShowMode(1);

        // The tree is updated only when the main UI instance exists.
        MxViewUI MainUI=MxViewUI.getInstance();
        if(MainUI!=null)
        {
        	MainUI.Devicelisttree.setShowMode(1);
        	MainUI.Devicelisttree.repaint();
        }
	}

	/**
	 * Undoes visualizeVLAN: show mode returns to 0, then groups, devices and links are redrawn
	 * through their update or display calls, and the VLAN marks are removed.
	 */
	public void restoreView(){

		HttpClient HttpClt  = HttpClient.getInstance();
		// switch back to the normal display mode
		HttpClt.DevicesTable.setShowMode(0);
        HttpClt.GroupTable.setShowMode(0);
        HttpClt.LinkTable.setShowMode(0);

        MxViewUI MainUI=MxViewUI.getInstance();
        if(MainUI!=null)
        {
        	MainUI.Devicelisttree.setShowMode(0);
        	MainUI.Devicelisttree.repaint();
        }

		// Clearing setExtraColor to null removes the tint that showGroupVLAN gave each tree node.
		Enumeration groupE = HttpClt.GroupTable.keys();
		MXviewGroupData GroupData;
		
		while(groupE.hasMoreElements())
		{
			String group_id=groupE.nextElement().toString();
			HttpClt.GroupTable.UpdateGroupView(group_id);
        	if((GroupData=(MXviewGroupData)HttpClt.GroupTable.get(group_id))!=null)
        	{
        		if(GroupData.getGroupTreeNode() != null) 
        			GroupData.getGroupTreeNode().setExtraColor(null) ;
        	}
        }
		
		Enumeration deviceE = HttpClt.DevicesTable.keys();
		MXviewDeviceData DeviceData;
		
		while(deviceE.hasMoreElements())
		{
			String device_id=deviceE.nextElement().toString();
			// Also removes unlinked-port marks and device tree tints left by the VLAN view.
			HttpClt.DevicesTable.UpdateDeviceView(device_id);
        	if((DeviceData=(MXviewDeviceData)HttpClt.DevicesTable.get(device_id))!=null)
        	{
        		if(DeviceData.getDeviceNode() != null) 
        			DeviceData.getDeviceNode().removeAllNonLinkedPorts();
        		if(DeviceData.getDeviceTreeNode() != null) 
        			DeviceData.getDeviceTreeNode().setExtraColor(null);
        	}
        }
		
		Enumeration linkE = HttpClt.LinkTable.keys();
		MXviewLinkData LinkData;
		while(linkE.hasMoreElements())
		{
        	String link_id=linkE.nextElement().toString();
        	// Labels go back to default colors because showLinkVLAN may have changed their
        	// background or text.
        	HttpClt.LinkTable.DisplayLinkStatus(link_id);
        	if((LinkData=(MXviewLinkData)HttpClt.LinkTable.get(link_id))!=null)
        	{
    			if(LinkData.getLinkNode() != null){
    				LinkData.getLinkNode().setFromLabelToDefaultColor();
    				LinkData.getLinkNode().setToLabelToDefaultColor();
    			}
        	}
		}
	}
}
