/*
 * Highlights IGMP querier and member devices, the link-end port labels on them, and their
 * enclosing groups on the topology map, and later puts the normal view back. visualizeIGMP stores
 * the IGMP table and the two colors in fields. It then clears the severity views of groups,
 * devices and links, and switches the three tables and the device tree to show mode 1. Next it
 * colors devices, then link ends, both from the stored table. restoreView switches back to show
 * mode 0 and redraws normal status, without reading the stored fields.
 */
package com.peldara.net.MXview.visualization.igmp;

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

public class ColorIGMPVisualizationHandler implements IGMPVisualizationHandler {
	/**
	 * Values are IGMPInfoObject entries. showLinkVLAN looks them up by a link end's device
	 * (linkFromDev or linkToDev), while showDeviceVLAN walks all values and reads each one's
	 * device_id. The field stays null until visualizeIGMP first runs.
	 */
	private Hashtable IGMPInfoHashtable;
	private Color QuerierColor;
	private Color MemberColor;
	/**
	 * Protected, so instances come only from this package or from subclasses.
	 */
	protected ColorIGMPVisualizationHandler (){
		
	}
	@Override
	public void visualizeIGMP(Hashtable IGMPInfoHashtable,Color QuerierColor,Color MemberColor){
		this.IGMPInfoHashtable=IGMPInfoHashtable;
		this.QuerierColor=QuerierColor;
		this.MemberColor=MemberColor;
		// Clearing runs before highlighting, so marks from a previous call are wiped first.
		// clearDeviceView also switches every view to show mode 1.
		clearGroupView();
		clearDeviceView();
		clearLinkView();
		// Devices are colored before links, so groups they reach get their border here. When
		// showLinkVLAN reaches the same groups later, it returns early at the border check.
		showDeviceVLAN();
		showLinkVLAN();
		System.out.print("test");
	}	
	private void clearGroupView(){
		HttpClient HttpClt= HttpClient.getInstance();
		Enumeration groupE = HttpClt.GroupTable.keys();
		while(groupE.hasMoreElements()){
			HttpClt.GroupTable.ClearGroupSeverityView(groupE.nextElement().toString());
		}
	}
	private void clearLinkView(){
		HttpClient HttpClt= HttpClient.getInstance();
		Enumeration linkE = HttpClt.LinkTable.keys();	
		while(linkE.hasMoreElements()){
			String link_id = linkE.nextElement().toString();
			HttpClt.LinkTable.clearLinkStatus(link_id);
			MXviewLinkData LinkData = (MXviewLinkData)HttpClt.LinkTable.get(link_id);
			if(LinkData!=null && LinkData.getLinkNode()!=null){   
				// VPN links keep their label colors. Their link status has already been cleared on
				// the line above.
				if (LinkData.loc_VPN_Connection_Name.length() > 0 || LinkData.rem_VPN_Connection_Name.length()>0 ){
					System.out.println("ignore vpn link");
					continue;
				}
				LinkData.getLinkNode().setFromLabelToDefaultColor();
				LinkData.getLinkNode().setToLabelToDefaultColor();
			}
		}
		
	}
	private void clearDeviceView(){
		HttpClient HttpClt= HttpClient.getInstance();
		Enumeration deviceE = HttpClt.DevicesTable.keys();
		while(deviceE.hasMoreElements()){
			String device_id = deviceE.nextElement().toString();
			// Severity display is cleared first, then ports that carry no link are removed from
			// the node.
			HttpClt.DevicesTable.ClearDeviceSeverityView(device_id);
			MXviewDeviceData DeviceData = (MXviewDeviceData)HttpClt.DevicesTable.get(device_id);
			if(DeviceData!=null && DeviceData.getDeviceNode()!=null){
				DeviceData.getDeviceNode().removeAllNonLinkedPorts();
			}	
		}
		HttpClt.DevicesTable.setShowMode(1);
		HttpClt.GroupTable.setShowMode(1);
		HttpClt.LinkTable.setShowMode(1);
		MxViewUI MainUI = MxViewUI.getInstance();
		if(MainUI!=null){
			MainUI.Devicelisttree.setShowMode(1);
			MainUI.Devicelisttree.repaint();
		}
		
	}
	private void showLinkVLAN(){
		HttpClient HttpClt= HttpClient.getInstance();
		boolean setColor=false;
		Enumeration e  = HttpClt.LinkTable.keys();
		while(e.hasMoreElements()){
			setColor = false;
			MXviewLinkData LinkData= (MXviewLinkData)HttpClt.LinkTable.get(e.nextElement().toString());
			if(LinkData!=null){
				MXviewLink LinkNode = LinkData.getLinkNode();
				if(LinkData.loc_VPN_Connection_Name.length() > 0 || LinkData.rem_VPN_Connection_Name.length()>0 ){
					continue;
				}
				// A port of "0" is not looked up, so that end gets no color.
				if (!LinkData.linkfromPort.equals("0")){
				IGMPInfoObject infoObject=(IGMPInfoObject)this.IGMPInfoHashtable.get(LinkData.linkFromDev);
				if(infoObject!=null){
					// If the link port is a member port, the label takes the querier color when it
					// is also the querier port, otherwise the member color. Example: from port
					// "3", members "1" and "3", querier_port "3" gives the querier color and sets
					// setColor.
					for(int i=0;i<infoObject.MemberPortVector.size();i++){
						IGMPInfoPortObject portObject=(IGMPInfoPortObject)infoObject.MemberPortVector.get(i);
						if(portObject.portIndex.equals(LinkData.linkfromPort)){
							if(portObject.portIndex.equals(infoObject.querier_port)){
								LinkNode.setBKColorOfFromLabel(QuerierColor);
							}
							else{
								LinkNode.setBKColorOfFromLabel(MemberColor);
							}
							setColor=true;
							break;
						}
						
					}
					// The querier port is colored even when it is not listed among the members.
					// That case leaves setColor false, so on its own it does not recolor the link
					// line.
					if (infoObject.querier_port.equals(LinkData.linkfromPort)){
						LinkNode.setBKColorOfFromLabel(QuerierColor);
					}
				}
					
				}
				
				if (!LinkData.linktoPort.equals("0")){
				IGMPInfoObject infoObject=(IGMPInfoObject)this.IGMPInfoHashtable.get(LinkData.linkToDev);
				if(infoObject!=null){
					for(int i=0;i<infoObject.MemberPortVector.size();i++){
						IGMPInfoPortObject portObject=(IGMPInfoPortObject)infoObject.MemberPortVector.get(i);
						if(portObject.portIndex.equals(LinkData.linktoPort)){
							if(portObject.portIndex.equals(infoObject.querier_port)){
								LinkNode.setBKColorOfToLabel(QuerierColor);
							}
							else{
								LinkNode.setBKColorOfToLabel(MemberColor);
							}
							setColor=true;
							break;
						}
					}
					if (infoObject.querier_port.equals(LinkData.linktoPort)){
						LinkNode.setBKColorOfToLabel(QuerierColor);
					}
				}
					
				}
				
				
				// The line is redrawn in the member color, keeping its pen style and width, only
				// if at least one end matched a member port. The link's group chain is then
				// highlighted.
				if(setColor){
					LinkNode.setPen(JGoPenExtend.make(LinkNode.getPen().getStyle(), LinkNode.getPen().getWidth(), MemberColor));
					if(!LinkData.linkGroup.equals("0")){
						showGroupVLAN(LinkData.linkGroup);
					}					
				}	
					
			}
		}	
		
	}
	
	private void showDeviceVLAN(){
		HttpClient HttpClt= HttpClient.getInstance();
		Enumeration e  = this.IGMPInfoHashtable.keys();
		while(e.hasMoreElements()){
			IGMPInfoObject infoObject=(IGMPInfoObject)this.IGMPInfoHashtable.get(e.nextElement());
			// Keys come from the stored table itself, so infoObject is only null if that table
			// maps a key to null.
			MXviewDeviceData DeviceData = (MXviewDeviceData)HttpClt.DevicesTable.get(infoObject.device_id);
			
			if(DeviceData!=null){
			// Devices whose DetailModelName contains "EDR" get no border, no tree color and no
			// group highlighting.
			if(DeviceData.DetailModelName.contains("EDR")){
				continue;
			}
			MXviewNode DeviceNode = DeviceData.getDeviceNode();
			if (DeviceNode!=null){
				// A new border is built on each call. A querier also gets the "Querier" top label,
				// while its tree node still gets the member color below.
				MXviewRectangle DeviceBorder = new MXviewRectangle();
				if(infoObject.querier){
					DeviceNode.setTopLabelText("Querier");
					DeviceBorder.initialize(DeviceNode,this.QuerierColor, true);
				}
				else{
					DeviceBorder.initialize(DeviceNode,this.MemberColor, true);
				}
				DeviceNode.setBorder(DeviceBorder);
				
			}
			MXviewTreeNode DeviceTreeNode = DeviceData.getDeviceTreeNode();
			if(	 DeviceTreeNode!=null){
				DeviceTreeNode.setExtraColor(this.MemberColor);
			}
			if(!DeviceData.Device_Group.equals("0")){
				showGroupVLAN(DeviceData.Device_Group);
			}
			
			
			
			}	
			
		}
		
	}
	
	/**
	 * Walks up through parent groups until a parent ID of "0", marking each group's node and tree
	 * node with the member color.
	 */
	private void showGroupVLAN(String GroupID){
		HttpClient HttpClt= HttpClient.getInstance();
		MXviewGroupData GroupData = (MXviewGroupData)HttpClt.GroupTable.get(GroupID);
		if(GroupData!=null){
			MXviewNode GroupNode = GroupData.getGroupNode();
			if(GroupNode!=null){
				// already highlighted, so its parents are too
				if (GroupNode.getBorder()!=null){
					return;
				}
				MXviewRectangle GroupBorder = new MXviewRectangle();
				GroupBorder.initialize(GroupNode,this.MemberColor,true);
				GroupNode.setBorder(GroupBorder);
				
			}
			// When a group has no map node, the border check is skipped, so its tree node and
			// parents are still processed.
			MXviewTreeNode GroupTreeNode = GroupData.getGroupTreeNode();
			if(GroupTreeNode!=null){
				GroupTreeNode.setExtraColor(this.MemberColor);
			}
			if(!GroupData.parentID.equals("0")){
			showGroupVLAN(GroupData.parentID);
			}
			
			
		}
		
	}
	@Override
	public void restoreView(){
		
		// Show mode 0 is set before redrawing, so the Update and Display calls below draw normal
		// status.
		HttpClient HttpClt= HttpClient.getInstance();
		HttpClt.DevicesTable.setShowMode(0);
		HttpClt.GroupTable.setShowMode(0);
		HttpClt.LinkTable.setShowMode(0);
		MxViewUI MainUI = MxViewUI.getInstance();
		if(MainUI!=null){
			MainUI.Devicelisttree.setShowMode(0);
			MainUI.Devicelisttree.repaint();
		}
		
		Enumeration groupE = HttpClt.GroupTable.keys();
		while(groupE.hasMoreElements()){
			String group_id = groupE.nextElement().toString();
			// Each group's view is redrawn, then its tree highlight is cleared by setting the
			// extra color to null.
			HttpClt.GroupTable.UpdateGroupView(group_id);
			MXviewGroupData GroupData = (MXviewGroupData)HttpClt.GroupTable.get(group_id);
			if(GroupData!=null && GroupData.getGroupTreeNode()!=null){
				GroupData.getGroupTreeNode().setExtraColor(null);
			}
		}
			Enumeration deviceE = HttpClt.DevicesTable.keys();
			while(deviceE.hasMoreElements()){
				String device_id = deviceE.nextElement().toString();
				// Devices are redrawn and their unlinked ports removed again, which drops any port
				// added during visualization.
				HttpClt.DevicesTable.UpdateDeviceView(device_id);
				MXviewDeviceData DeviceData = (MXviewDeviceData)HttpClt.DevicesTable.get(device_id);
				if(DeviceData!=null){
					if(DeviceData.getDeviceNode()!=null){
						DeviceData.getDeviceNode().removeAllNonLinkedPorts();
					}	
					if(DeviceData.getDeviceTreeNode()!=null){
						DeviceData.getDeviceTreeNode().setExtraColor(null);
					}
				}				
						
			}
			Enumeration linkE = HttpClt.LinkTable.keys();	
				while(linkE.hasMoreElements()){
					String link_id = linkE.nextElement().toString();
					// Unlike clearLinkView, this loop also resets the labels of VPN links.
					HttpClt.LinkTable.DisplayLinkStatus(link_id);
					MXviewLinkData LinkData = (MXviewLinkData)HttpClt.LinkTable.get(link_id);
					if(LinkData!=null && LinkData.getLinkNode()!=null){
						LinkData.getLinkNode().setFromLabelToDefaultColor();
						LinkData.getLinkNode().setToLabelToDefaultColor();
					}	
				}
		}
	}
