/*
 * Handles the group tree popup menu by comparing each action command, ignoring case, with
 * string-table texts. One command opens a create dialog, one opens a modify dialog, and one
 * removes a group. All three act on the group id last recorded by UISelectionManager, which the
 * tree mouse adapter refreshes on every press before a popup can open.
 */
package Tree;

import UI.Group_CreateModifyDialog;
import UI.MxViewUI;
import UI.control.UISelectionManager;

import com.peldara.net.MXview.data.MXviewGroupData;

import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class GroupTreeNodePopupMenuActionListener implements ActionListener{
	private MxViewUI MainUI = MxViewUI.getInstance();
	private UISelectionManager UIM = UISelectionManager.getInstance();

	@Override
	public void actionPerformed(ActionEvent e) {
		
		if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[29][4])){
			//new group
			Frame[] frames = Frame.getFrames();
			// The selected group becomes the parent of the new one: its id goes in the parent
			// slot, and "-1" fills the slot where the modify branch passes the group's own id.
			MXviewGroupData GroupData = MainUI.httpClt.GroupTable.get(UIM.getLastSelectedGroupId());
                    
			Group_CreateModifyDialog CreateGroupDialog = new Group_CreateModifyDialog(frames[0], true, null, "-1", String.valueOf(GroupData.Group_ID), null);
			CreateGroupDialog.setAlwaysOnTop(true);
			CreateGroupDialog.setResizable(false);
			Image iconfImg = MainUI.getIconImg();
            CreateGroupDialog.setIconImage(iconfImg);
			CreateGroupDialog.setTitle(MainUI.StringTable[71][11]);
			// Passing null centres the dialog on the screen.
			CreateGroupDialog.setLocationRelativeTo(null);
			CreateGroupDialog.setVisible(true);			
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[71][3])){
			//modify group
			Frame[] frames = Frame.getFrames();
			MXviewGroupData GroupData = MainUI.httpClt.GroupTable.get(UIM.getLastSelectedGroupId());
			
			// Passes the group's own id and its current parent id, unlike the create branch, which
			// passes "-1" and uses the selected group as the parent.
			Group_CreateModifyDialog ModifyGroupDialog =  new Group_CreateModifyDialog(frames[0], true, null, String.valueOf(GroupData.Group_ID), String.valueOf(GroupData.parentID), null);
			ModifyGroupDialog.setAlwaysOnTop(true);
			ModifyGroupDialog.setResizable(false);
			Image iconfImg = MainUI.getIconImg();
			ModifyGroupDialog.setIconImage(iconfImg);
			ModifyGroupDialog.setTitle(MainUI.StringTable[71][12]);			
			ModifyGroupDialog.setLocationRelativeTo(null);
			ModifyGroupDialog.setVisible(true);
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[71][4])){
			//remove selected group
			MainUI.remove_group(UIM.getLastSelectedGroupId());
		}
	}

}
