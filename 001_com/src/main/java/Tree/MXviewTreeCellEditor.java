/*
 * Commits a device alias typed into the tree when a selection event arrives for the path being
 * edited. It reads the editing flag and path kept on the owning MXviewDeviceTree, trims the alias
 * to 128 UTF-8 bytes, and sends it only if it differs from the stored alias. Editing on the tree
 * is then ended.
 */
package Tree;

import UI.MxViewUI;

import com.jidesoft.tree.TreeUtils;
import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.treenode.MXviewTreeNode;
import com.peldara.net.MXview.utility.stringClipper;

import java.io.UnsupportedEncodingException;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

class MXviewTreeCellEditor extends DefaultTreeCellEditor{
	
	MXviewDeviceTree MXviewTree;
	
	public MXviewTreeCellEditor(MXviewDeviceTree tree, DefaultTreeCellRenderer renderer){
		super(tree, renderer);
		MXviewTree = tree;
	}

	@Override
	public void valueChanged(TreeSelectionEvent e){
		
		if(!MXviewTree.isNowEditing)
            return;
        
		// Commits only when the event's path equals the path being edited; any other selection
		// skips straight to ending the edit below.
		if(MXviewTree.NowEditingPath != null && e.getPath() != null &&  e.getPath().equals(MXviewTree.NowEditingPath)){
			
			MXviewTreeNode TreeNode = (MXviewTreeNode) e.getPath().getLastPathComponent();
			
			//data type 0 is a device node
			if(TreeNode.getdataType() == 0 && !getCellEditorValue().toString().isEmpty()){
			
				if(TreeNode.getdataType() == 0){
					MXviewDeviceData DeviceData = MxViewUI.getInstance().httpClt.DevicesTable.get(TreeNode.getdataID());
					String Alias = getCellEditorValue().toString();
					
					try{
						// The limit counts UTF-8 bytes, not characters: for example, 50 three-byte
						// characters make 150 bytes, so the alias is cut at the character index
						// stringClipper returns for 128.
						if(Alias.getBytes("UTF-8").length > 128)
							Alias = Alias.substring(0, stringClipper.getCharIndex(Alias, 128));
					}catch ( UnsupportedEncodingException UEE){
						System.out.println(UEE.toString());
					}
					
					// Skips the web call when the alias is unchanged.
					if (!Alias.equals(DeviceData.getAlias())){
						DeviceData.webSetAlias(Alias, true);
					}
					
					// Expands the edited node's parent subtree again after the rename.
					TreeUtils.expandAll(tree, e.getPath().getParentPath(), true);
				}		
				stopCellEditing();
			}
		}
		MXviewTree.endEditingAtPath();
	}
}
