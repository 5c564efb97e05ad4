/*
 * Routes popup-menu commands for topology nodes to the main window. The action command is compared
 * case-insensitively with entries of MainUI.StringTable, so localized menu labels act as command
 * keys, and only the first matching branch runs. Most branches clear the status label and call one
 * MxViewUI method. The others open dialogs owned by the first application frame for the device
 * last selected through MainUI.UIM. Device removal instead reads the selection of the current
 * topology tab, deletes the devices and then removes the selected graphics.
 */
package UI;

import Event.AllEventsDlg;

import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.node.MXviewNode;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoSelection;

import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

class NodePopupMenuActionListener implements ActionListener{

	/**
	 * Main window that supplies the string table, the selection state and every handler this
	 * listener calls.
	 */
	MxViewUI MainUI;
	NodePopupMenuActionListener(MxViewUI UI){
		this.MainUI=UI;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A command equal to StringTable[12][0] is ignored, and a command that matches no branch
		// below also does nothing.
		if(!e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[12][0]))
		{
			//Delete
			if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[12][1])){MainUI.DeleteItem_actionPerformed(e);}
			//Configure Properties
			else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][1]))
			{
				// Uses frames[0] as the dialog owner, so at least one frame must exist; an empty
				// array would throw ArrayIndexOutOfBoundsException.
				Frame[] frames=Frame.getFrames();
				DevicePropertiesDialog DevicePropertiesDlg=new DevicePropertiesDialog(frames[0],false,MainUI.UIM.getLastSelectedDeviceId());
				Image iconfImg = MainUI.getIconImg();
				DevicePropertiesDlg.setIconImage(iconfImg);
				DevicePropertiesDlg.setTitle(MainUI.StringTable[14][7]);
				DevicePropertiesDlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				DevicePropertiesDlg.setLocationRelativeTo(null);
				DevicePropertiesDlg.pack();
				DevicePropertiesDlg.setVisible(true);
			}

			//Web Console
			else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][2]))
			{
				// Both arguments come from the last selected device, so a selection must have been
				// recorded before this menu is used.
				MainUI.TriggerWebConsole(MainUI.UIM.getLastSelectedDeviceIP(),MainUI.UIM.getLastSelectedDeviceId());
			}

			//Telnet
			else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][22]))
			{
				MainUI.TriggerTelnet(MainUI.UIM.getLastSelectedDeviceIP(),MainUI.UIM.getLastSelectedDeviceId());
			}

			//Configuration
			else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][0])){
				MainUI.MessageLabel.setText("");
				MainUI.createConfigDialog();
			}

			//Set Doc
			else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][6])){
				MainUI.MessageLabel.setText("");
				MainUI.CreateSetDocDialog(true);

			}

			//Get Doc
			else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][7])){
				MainUI.MessageLabel.setText("");
				MainUI.GetDocument();
			}
			//Export Config
			else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][11])){
				MainUI.MessageLabel.setText("");
				// The same method serves export and import, with true here and false in the import
				// branch.
				MainUI.CreateExpotDialg(true);
			}
			//Import Config
			else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][12])){
				MainUI.MessageLabel.setText("");
				MainUI.CreateExpotDialg(false);
			}
			//Refresh
			else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][3])){
				MainUI.MessageLabel.setText("");
				MainUI.RefreshDevice();
			}
			//Upgrade
			else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][19])){
				MainUI.MessageLabel.setText("");
				MainUI.CreateUpgradeDialog();
			}
			//Add link
			else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[2][3])){
				MainUI.MessageLabel.setText("");
				MainUI.CreateAddLinkDlg();
			}
			//Remove device
			else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][4])){
				MainUI.MessageLabel.setText("");
				MainUI.MessageLabel.setText("");
				// The button at index 0 confirms the removal, which is the value the check below
				// tests.
				Object[] options = {MainUI.StringTable[18][5],MainUI.StringTable[18][6]};
				int retval= 	  JOptionPane.showOptionDialog(
						null,
						MainUI.StringTable[51][11],
						"Warning",
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.WARNING_MESSAGE,
						null,
						options,
						options[0]);
				// Only the first button proceeds; closing the dialog returns
				// JOptionPane.CLOSED_OPTION (-1) and cancels the removal.
				if(retval==0)
				{
					String DeviceID="";
					JGoSelection selectNodes = null;
					// The group is found by the selected tab's title, so a tab's title must equal
					// its group's name.
					MXviewGroupData GroupData=MainUI.httpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(MainUI.topologyTabb.getSelectedIndex()));
					selectNodes=GroupData.getTopologyView().getSelection();
					JGoListPosition firstpos = selectNodes.getFirstObjectPos();
					JGoObject object;
					Vector<String> deviceIDVector=new Vector<String>();

					// Walks the JGo selection until the next position is null; selected objects
					// that are not MXviewNode, such as links, add no ID.
					for(;firstpos!=null ;firstpos=selectNodes.getNextObjectPos(firstpos))
					{
						object = selectNodes.getObjectAtPos(firstpos);
						if (object instanceof MXviewNode)
						{
							MXviewNode Node = (MXviewNode) selectNodes.getObjectAtPos(firstpos);
							DeviceID=Node.getdataID();
							deviceIDVector.add(DeviceID);

						}


					}
					// Removes the devices from the data side before the view changes; the vector
					// is empty when the selection held no nodes.
					MainUI.DeleteDevice(deviceIDVector);
					// Deletes every selected object, including the non-node objects skipped above.
					GroupData.getTopologyView().deleteSelection();

				}
			}
			//Ping
			else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][20])){
				Frame[] frames=Frame.getFrames();
				new PingDeviceDlg(frames[0],false,MainUI);
			}
			//Show event
			else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[4][5])){
				Frame[] frames=Frame.getFrames();
				AllEventsDlg EventDlg=new AllEventsDlg(frames[0],false);
				Image iconfImg = MainUI.getIconImg();
				EventDlg.setIconImage(iconfImg);
				EventDlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				EventDlg.setLocationRelativeTo(null);
				EventDlg.pack();
				EventDlg.setVisible(true);
				EventDlg.showDeviceEvents(MainUI.UIM.getLastSelectedDeviceIP());
			}

			//Assign to group
			else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][23])){
				Frame[] frames=Frame.getFrames();
				// This dialog is keyed by the device's IP, unlike the properties dialog, which
				// takes the device ID.
				DeviceChangeGroupDlg DCGDlg=new DeviceChangeGroupDlg(frames[0],false,MainUI.UIM.getLastSelectedDeviceIP());
				Image iconfImg = MainUI.getIconImg();
				DCGDlg.setIconImage(iconfImg);
				DCGDlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				DCGDlg.setLocationRelativeTo(null);
				DCGDlg.pack();
				DCGDlg.setVisible(true);
				DCGDlg.setResizable(false);
			}
			//VPN detail
			else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[86][9])){
				String selectedID=MainUI.UIM.getLastSelectedDeviceId();
				// Tries to refresh this device's detail data first; on failure it only prints a
				// message and continues with the entry already in DevicesTable.
				try{
					MainUI.httpClt.DevicesTable.getDeviceDetailData(selectedID);
				}catch(Exception d){System.out.println("Get latest data fail");}
				MXviewDeviceData DeviceData=MainUI.httpClt.DevicesTable.get(selectedID);
				// Builds the subcomponents from the table entry's DeviceId before the VPN dialog
				// for the same ID is shown.
				MainUI.createSubcomponent(DeviceData.DeviceId);
				MainUI.showVPNdetailDlg(selectedID);
			}
		}

	}
}
