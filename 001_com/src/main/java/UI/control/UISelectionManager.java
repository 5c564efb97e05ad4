/*
 * Keeps one process-wide record of what the user has selected: static sets of device IDs and IPs,
 * group IDs, and physical and wireless link IDs, plus the last item of each kind that was added.
 * refreshSelectionData rebuilds that record from scratch. It reads either the selected objects in
 * the active topology tab's view or the tree's selection paths, and looks each node's ID up in the
 * HTTP client's device, group and link tables. The query methods then read only these sets to
 * report counts, whether the selection is all of one kind, and lowest levels ranked by link pen
 * style and device model name. Because the fields are static, the instance returned by getInstance
 * only gives access to shared state.
 */
package UI.control;

import Tree.MXviewDeviceTree;

import UI.MxViewUI;

import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.data.MXviewLinkData;
import com.peldara.net.MXview.node.MXviewLink;
import com.peldara.net.MXview.node.MXviewNode;
import com.peldara.net.MXview.treenode.MXviewTreeNode;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoSelection;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.TreePath;

public class UISelectionManager {
	/**
	 * setSelectIP and setSelectID are filled together for each device found, but the device
	 * queries below iterate setSelectID only.
	 */
	private static HashSet<String> setSelectIP = new HashSet<String>();
	private static HashSet<String> setSelectID = new HashSet<String>();
	private static HashSet<String> setSelectGroupId = new HashSet<String>();
	private static HashSet<String> setSelectPhysicalLinkID = new HashSet<String>();
	private static HashSet<String> setSelectWirelessLinkID = new HashSet<String>();
	/**
	 * Each last-selected value is whichever matching item the refresh loop reached last, so it
	 * depends on selection order; it is the empty string after a clear or when nothing of that
	 * kind was selected.
	 */
	private static String LastSelectedIP = new String();
	private static String LastSelectID = new String();
	private static String LastSelectGroupID = new String();
	private static String LastSelectedLinkID = new String();
	private static UISelectionManager _instance = null;
	/**
	 * Values for the source argument of refreshSelectionData; any other value leaves the selection
	 * empty.
	 */
	public static final int SELECTION_TREE = 0x01;
	public static final int SELECTION_TOPOLOGY = 0x02;
	
	private UISelectionManager(){
		
	}
	public static UISelectionManager getInstance(){
		if(_instance==null)
			_instance = new UISelectionManager();
		return _instance;
	}
	public String getLastSelectedDeviceId(){
		return LastSelectID;
	}
	public String getLastSelectedDeviceIP(){
		return LastSelectedIP;
	}
	public String getLastSelectedLinkId(){
		return LastSelectedLinkID;
	}
	public String getLastSelectedGroupId() {
		return LastSelectGroupID;
	}
	public boolean containsGroupID(String Id){
		return setSelectGroupId.contains(Id);
	}
	/**
	 * Empties every set, links and groups included, and resets all four last-selected values;
	 * refreshSelectionData calls it first so a refresh never keeps items from an earlier
	 * selection.
	 */
	public void clearSelectedDevices(){		
		setSelectIP.clear();
		setSelectID.clear();
		setSelectGroupId.clear();
		setSelectPhysicalLinkID.clear();
		setSelectWirelessLinkID.clear();
		LastSelectedIP = "";
		LastSelectID = "";
		LastSelectGroupID = "";
		LastSelectedLinkID = "";
	}
	/**
	 * Tree1 is read only when source is SELECTION_TREE; for SELECTION_TOPOLOGY the view is found
	 * through the active tab instead.
	 */
	public void refreshSelectionData(MXviewDeviceTree Tree1, int source){
		clearSelectedDevices();
		if(source==SELECTION_TOPOLOGY){
			// The active tab's title is used as a group name to find the group whose topology view
			// holds the selection; if no group matches, only a message is printed and the
			// selection stays empty.
			MXviewGroupData GroupData = (MXviewGroupData) MxViewUI.getInstance().httpClt.GroupTable.getGroupDatabyName(MxViewUI.getInstance().topologyTabb.getTitleAt(MxViewUI.getInstance().topologyTabb.getSelectedIndex()));
			if(GroupData != null){
				if(GroupData instanceof MXviewGroupData){
					JGoSelection selectNodes = new JGoSelection();
					selectNodes.addCollection(GroupData.getTopologyView().getSelection());
					for(JGoListPosition firstpos_dump = selectNodes.getFirstObjectPos();firstpos_dump != null;firstpos_dump = selectNodes.getNextObjectPos(firstpos_dump)){
						if(selectNodes.getObjectAtPos(firstpos_dump) instanceof MXviewNode){
							MXviewNode Node = (MXviewNode) selectNodes.getObjectAtPos(firstpos_dump);
							// Type 0 nodes are looked up in the device table and type 1 nodes in
							// the group table; any other type is only logged.
							if(Node.getdataType()==0){
								MXviewDeviceData DeviceData = (MXviewDeviceData) MxViewUI.getInstance().httpClt.DevicesTable.get(Node.getdataID());
								if(DeviceData != null){
									setSelectIP.add(DeviceData.getIpAddr());
									// Stores the node's data ID, which is the device-table key
									// that the device getters below look up again.
									setSelectID.add(Node.getdataID()); 
									LastSelectedIP = DeviceData.getIpAddr();
									LastSelectID = Node.getdataID();
									System.out.println("Selected IP:"+DeviceData.getIpAddr());
								}else{
									System.out.println("Selected Device Can Not Be Found, Node.getData()="+(Node.getdataID()));
								}
							}else if(Node.getdataType() == 1){
								MXviewGroupData selGroupData = (MXviewGroupData)MxViewUI.getInstance().httpClt.GroupTable.get(Node.getdataID());
								if (selGroupData != null){
									setSelectGroupId.add(selGroupData.Group_ID);
									LastSelectGroupID = selGroupData.Group_ID;
									System.out.println("Selected Group:"+selGroupData.Group_Name);
								}else{
									System.out.println("Selected Group Can Not Be Found, Node.getData()="+(Node.getdataID()));
								}
							}else{
								System.out.println("unknow Object #1, Type = "+Node.getdataType());
							}
						}else if(selectNodes.getObjectAtPos(firstpos_dump) instanceof MXviewLink){
							MXviewLink LinkNode = (MXviewLink) selectNodes.getObjectAtPos(firstpos_dump);
							MXviewLinkData LinkData = (MXviewLinkData) MxViewUI.getInstance().httpClt.LinkTable.get(LinkNode.getdataID());
							if (LinkData != null) {
								// A pen style of 2 files the link as wireless and any other style
								// as physical; LastSelectedLinkID is updated in both cases.
								if(LinkNode.getPen().getStyle()==2){//wireless	
									setSelectWirelessLinkID.add(LinkData.linkid);						
								}else{//physical
									setSelectPhysicalLinkID.add(LinkData.linkid);									
								}
								LastSelectedLinkID = LinkData.linkid;
								System.out.println("Selected Link Id = "+LinkData.linkid);
							} else {
								System.out.println(" Link  = null");
							}							
						}else{
							System.out.println("Unknow Node");
						}		
					}
						
				}					
			}else{
				System.out.println("GroupData = NULL");
			}
		}else if(source==SELECTION_TREE){
			// getSelectionPaths returns null when nothing is selected; unlike the topology branch,
			// each node's data ID is checked for null before the table lookup.
			TreePath Paths[] = Tree1.getSelectionPaths();
            if(Paths!=null) {
	            System.out.println("Paths.length = "+Paths.length);
	            for(int i = 0 ; i < Paths.length ; i++){    // Scan all selected nodes
	                if(Paths[i].getLastPathComponent() instanceof MXviewTreeNode) {
	                    MXviewTreeNode TreeNode = (MXviewTreeNode) Paths[i].getLastPathComponent();
	                    if(TreeNode.getdataType()==0){
	                    	if(TreeNode.getdataID()!=null) {
		                    	MXviewDeviceData DeviceData = (MXviewDeviceData) MxViewUI.getInstance().httpClt.DevicesTable.get(TreeNode.getdataID());
		                    	if(DeviceData != null) {
		                    		setSelectIP.add(DeviceData.getIpAddr());
		                    		setSelectID.add(TreeNode.getdataID());
		                    		LastSelectedIP = DeviceData.getIpAddr();
		                    		LastSelectID = TreeNode.getdataID();
		                    		System.out.println("Selected IP:"+DeviceData.getIpAddr());
		                    	}else{
		                    		System.out.println("Tree Empty #1");
		                    	}                        		
	                    	}else{
	                    		System.out.println("Tree Empty #2");
	                    	}
	                    } else if (TreeNode.getdataType() == 1) {
	                    	if(TreeNode.getdataID()!=null) {
		                    	MXviewGroupData selGroupData = (MXviewGroupData)MxViewUI.getInstance().httpClt.GroupTable.get(TreeNode.getdataID());
		                    	if (selGroupData != null){
		                    		setSelectGroupId.add(selGroupData.Group_ID);
		                    		LastSelectGroupID = selGroupData.Group_ID;
		                    		System.out.println("Selected Group:"+selGroupData.Group_Name);
		                    	}else{
		                    		System.out.println("Tree Empty #3");
		                    	}
	                    	}else{
	                    		System.out.println("Tree Empty #4");
	                    	}
	                    }else{
	                    	System.out.println("Tree Empty #5, TreeNode Type = "+TreeNode.getdataType());
	                    }
	                }
	            }
            }else{
            	System.out.println("Paths = null");
            }
		}
		
	}
	/**
	 * Counts devices by ID, so setSelectIP adds nothing here; for example, two devices, one group
	 * and one wireless link give 4.
	 */
	public int getNumOfSelection(){
		return setSelectID.size()+setSelectGroupId.size()+setSelectPhysicalLinkID.size()+setSelectWirelessLinkID.size();
	}
	/**
	 * True only when at least one link of either kind is selected and no device or group is.
	 */
	public boolean isAllLinkSelected(){
		if(setSelectID.size()!=0||setSelectGroupId.size()!=0)
			return false;
		if(setSelectPhysicalLinkID.size()!=0||setSelectWirelessLinkID.size()!=0)
			return true;
		return false;
	}
	public boolean isAllDeviceSelected(){
		// True only for a non-empty selection made up of devices alone.
		if(setSelectID.size()!=0&&setSelectGroupId.size()==0&&setSelectPhysicalLinkID.size()==0&&setSelectWirelessLinkID.size()==0)
			return true;
		return false;
	}
	public boolean isAllGroupSelected(){
		// True only for a non-empty selection made up of groups alone.
		if(setSelectID.size()==0&&setSelectGroupId.size()!=0&&setSelectPhysicalLinkID.size()==0&&setSelectWirelessLinkID.size()==0)
			return true;
		return false;
	}
	/**
	 * Returns 2 when only wireless links are selected and 3 when only physical links are; both
	 * kinds together, or no links, give 0.
	 */
	public long getLowsetLinkLevel(){
		long ret = 0;
		if(setSelectPhysicalLinkID.size()==0&&setSelectWirelessLinkID.size()!=0){
			ret = 2;
		}
		if(setSelectPhysicalLinkID.size()!=0&&setSelectWirelessLinkID.size()==0){
			ret = 3;
		}
		return ret;
	}
	
	/**
	 * Starts at 96 and keeps the smallest level among the selected devices, so an empty selection
	 * returns 96. For example, two devices with models "ICMP Device" and "SNMP Device" give levels
	 * 32 and 48, and the result is 32.
	 */
	public long getLowestDeviceLevel(){
		long ret = 96;
		long DeviceLevel = 0;
		Iterator<String> itr = setSelectID.iterator();
		while(itr.hasNext()) {
			// Each stored ID must still be in the device table, since the entry is used without a
			// null check.
			MXviewDeviceData DeviceData = (MXviewDeviceData) MxViewUI.getInstance().httpClt.DevicesTable.get(itr.next());			
			String DeviceModel = DeviceData.getModelName();
			// Four exact model names map to 16, 32, 48 and 64, names containing the fixed
			// substring map to 80, and all other models map to 96.
			if(DeviceModel.equals("Unknown Device")){
				DeviceLevel = 16;
			}else if(DeviceModel.equals("ICMP Device")){
				DeviceLevel = 32;
			}else if(DeviceModel.equals("SNMP Device")){
				DeviceLevel = 48;
			}else if(DeviceModel.equals("MOXA Device")){
				DeviceLevel = 64;
			}else if(DeviceModel.contains("EDR")){
				DeviceLevel = 80;
			}else{
				DeviceLevel = 96;
			}				
			if(DeviceLevel < ret)
				ret = DeviceLevel;
		}
		return ret;
	}
	/**
	 * Reads the DeviceId field of each table entry, in the hash set's iteration order, so the
	 * order is not the selection order.
	 */
	public Vector<String> getSelectedDeviceId(){
		Vector<String> vDevice = new Vector<String>();
		Iterator<String> itr = setSelectID.iterator();
		while(itr.hasNext()) {
			MXviewDeviceData DeviceData = (MXviewDeviceData) MxViewUI.getInstance().httpClt.DevicesTable.get(itr.next());
			String id = DeviceData.DeviceId;
			vDevice.add(id);
		}
		return vDevice;
	}
	/**
	 * The IPs come from the device table at call time rather than from setSelectIP.
	 */
	public Vector<String> getSelectedDeviceIPAddr(){
		Vector<String> vDevice = new Vector<String>();
		Iterator<String> itr = setSelectID.iterator();
		while(itr.hasNext()) {
			MXviewDeviceData DeviceData = (MXviewDeviceData) MxViewUI.getInstance().httpClt.DevicesTable.get(itr.next());
			String ip = DeviceData.getIpAddr();
			vDevice.add(ip);
		}
		return vDevice;
	}
}
