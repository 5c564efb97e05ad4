/*
 * Handles mouse input on the device tree. A press refreshes the shared selection state and main
 * menu, then shows the pressed group or device in the network view and mirrors the tree selection
 * in that group's topology view. A double click starts alias editing, and a right-button release
 * opens a device or group popup menu. For one click, AWT delivers the press before the release and
 * the click, so the selection manager already holds the current node when a popup action runs.
 * Type 1 nodes are groups and type 0 nodes are devices, each looked up in its table.
 */
package Tree;

import UI.MxViewUI;
import UI.NetworkView;
import UI.control.UISelectionManager;

import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.treenode.MXviewTreeNode;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class MXviewTreeMouseAdapter extends MouseAdapter
{
	private MxViewUI MainUI;
	private MXviewDeviceTree Tree;
	/**
	 * Set from the group when its popup menu opens; until then they stay at -1 and empty.
	 */
	private int selectedGroupID = -1;
	private String selelectedGroupName = "";
	private int selectedNodeParentID = -1;
    
    public MXviewTreeMouseAdapter(MXviewDeviceTree tree)
    {
    	MainUI = MxViewUI.getInstance();
    	this.Tree = tree;
    }
    
    public MXviewDeviceTree getHandleTree()
    {
    	return Tree;
    }
    
    @Override
    public void mouseClicked(MouseEvent e)
    {
        // The path under the cursor only confirms that a node was hit; the node tested for
        // editability comes from the current selection.
        final TreePath path = Tree.getPathForLocation(e.getX(), e.getY());
        
        if(path == null)
        	return;
        
        final MXviewTreeNode TreeNode; 
        
        if(Tree.getSelectionPath() == null)
        	return;
        
        TreeNode = (MXviewTreeNode) Tree.getSelectionPath().getLastPathComponent();
        
        //Names can only be edited in display mode 0
        if(MainUI.httpClt.PreferenceConfig.TreeDisplayMode != 0)
        	return;
        
        // Single clicks stop here, so editing starts only on a double click.
        if(e.getClickCount() < 2)
        	return;

        // The tree's editable flag is reset on each double click, so it follows the last node
        // double-clicked.
        if(!TreeNode.isNameEditable()){
            Tree.setEditable(false);
            return;
        }

        Tree.setEditable(true);
        Tree.startEditingAtPath(path);
        
        return;
    }
    
	public void mousePressed(MouseEvent e) 
	{	
		UISelectionManager UIM = UISelectionManager.getInstance();
		
		// Selection data and the main menu are refreshed on every press, including presses on
		// empty space.
		UIM.refreshSelectionData(Tree, 1);
        MainUI.MenuItemList.refreshMainMenu();
        
        final TreePath path = Tree.getPathForLocation(e.getX(), e.getY());
        
        if(path == null)
        {
        	// A left press on empty space clears the selection and refreshes again; other buttons
        	// on empty space leave the selection as it is.
        	if(SwingUtilities.isLeftMouseButton(e))
        	{
        		Tree.clearSelection();
                UISelectionManager.getInstance().refreshSelectionData(Tree, 1);
                MainUI.MenuItemList.refreshMainMenu();
        	}
            
            return;
        }
        
        final Object obj = path.getLastPathComponent();
        final MXviewTreeNode TreeNode  = (MXviewTreeNode) obj;
        
        // A plain right press on an unselected node selects only that node, so the popup acts on
        // it; with Ctrl or Shift held, or on a node that is already selected, the multiple
        // selection is kept.
        if(SwingUtilities.isRightMouseButton(e) && (e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) == 0 && (e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) == 0 && !Tree.getSelectionModel().isPathSelected(path))
        {
        	Tree.setSelectionPath(path);
        	UISelectionManager.getInstance().refreshSelectionData(Tree, 1);
            MainUI.MenuItemList.refreshMainMenu();
        }
        
        //Group node: show the group in the network view
        if(TreeNode.getdataType() == 1)
        {
        	// Empties the subtree model before the group is shown.
        	MainUI.root.removeAllChildren();
            MainUI.subtreeModel.reload();
            
            MXviewGroupData GroupData = MainUI.httpClt.GroupTable.getGroupDatabyName(TreeNode.toString());
            if(GroupData == null) return;
            if(GroupData.Group_ID == null) return;
            
            try {
            	// For id 0 the network view gets null; an id that is not a number is printed and
            	// falls through, so the group's own node is shown.
            	int id = Integer.parseInt(GroupData.Group_ID);
            	
            	if(id == 0)
            	{
    				NetworkView.showSpecifiedNodeInView(null);
    				return;
    			}
            	
            } catch(NumberFormatException NFE) {
            	System.out.println(NFE);
            }
            
            NetworkView.showSpecifiedNodeInView(GroupData.getGroupNode());
        }
        else if(TreeNode.getdataType() == 0)
        {  
        	try 
			{
				// Fetches fresh detail data for the device; a failure is only printed, and the
				// cached table entry is used below.
				MainUI.httpClt.DevicesTable.getDeviceDetailData(TreeNode.getdataID());
			}catch(Exception d)
			{
				System.out.println("Get latest data fail");
			}
        	MXviewDeviceData DeviceData = MainUI.httpClt.DevicesTable.get(TreeNode.getdataID());
        	MainUI.createSubcomponent(DeviceData.DeviceId);
        	
        	NetworkView.showSpecifiedNodeInView(DeviceData.getDeviceNode());
        	
        	//Mirror the tree selection in the topology view
        	TreePath[] selectedNode = Tree.getSelectionPaths();
        	// The pressed device's group view takes the selection: it is cleared, then extended
        	// with every selected tree node, groups found by name and devices by id.
        	MXviewGroupData GroupData = MainUI.httpClt.GroupTable.get(DeviceData.Device_Group);
        	GroupData.getTopologyView().getSelection().clearSelection();
        	
        	for(int i=0; i<selectedNode.length; i++)
        	{	
        		Object o = selectedNode[i].getLastPathComponent();
            	MXviewTreeNode selectedNode_ = (MXviewTreeNode)o;
            	
            	if(selectedNode_.getdataType() == 1)
        		{
            		MXviewGroupData groupDataTmp = MainUI.httpClt.GroupTable.getGroupDatabyName(selectedNode_.toString());
        			GroupData.getTopologyView().getSelection().extendSelection(groupDataTmp.getGroupNode());
        		}
        		else if(selectedNode_.getdataType() == 0)
        		{
        			MXviewDeviceData deviceDataTmp = MainUI.httpClt.DevicesTable.get(selectedNode_.getdataID());
        			GroupData.getTopologyView().getSelection().extendSelection(deviceDataTmp.getDeviceNode());
        		}
        	}
        }
               
    }
	
	/**
	 * Popup menus open on the release of the right button (some platforms report the popup trigger
	 * on the press, so the release alone would never open them there).
	 */
	public void mouseReleased(MouseEvent e) 
	{
		TreePath path = Tree.getPathForLocation(e.getX(), e.getY());
			
		// Either the platform popup trigger or any right-button release opens a menu, but only
		// over a node; a release on empty space does nothing.
		if((e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) && path != null)
		{
			MXviewTreeNode TreeNode = (MXviewTreeNode) path.getLastPathComponent();
			
			if(TreeNode.getdataType() == 0)
			{
				MXviewDeviceData DeviceData = MainUI.httpClt.DevicesTable.get(TreeNode.getdataID());
				if(DeviceData != null)
					MainUI.getDeviceNodePopupMenu().show(e.getComponent(), e.getX(), e.getY());
			}	
			else if(TreeNode.getdataType() == 1)
			{
				MXviewGroupData GroupData = MainUI.httpClt.GroupTable.get(TreeNode.getdataID());
				if(GroupData != null)
				{
					// Records the group's parent id, id and name before showing the menu; both ids
					// are parsed as integers here.
					selectedNodeParentID = Integer.parseInt(GroupData.parentID);
					selectedGroupID = Integer.parseInt(GroupData.Group_ID);
					selelectedGroupName = GroupData.Group_Name;
					
					MainUI.getGroupTreeNodePopupMenu().show(e.getComponent(), e.getX(), e.getY());
				}
			}
		}
	}
}
