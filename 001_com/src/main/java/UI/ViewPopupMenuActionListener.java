/*
 * Handles commands from the topology view's popup menu. It compares each action command, ignoring
 * case, against StringTable entries in row 13 and entry [71][11]. For background and group
 * commands, the target group is the one in httpClt.GroupTable whose name equals the title of the
 * selected tab in MainUI.topologyTabb. Background changes are applied to that group's background
 * layer and also sent to, or deleted on, the server. Other commands call MxViewUI methods or open
 * modal dialogs.
 */
package UI;

import com.peldara.net.MXview.data.MXviewGroupData;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

class ViewPopupMenuActionListener implements ActionListener {
    /**
     * Bound once, when the listener is created, from the MxViewUI singleton.
     */
    private MxViewUI MainUI = MxViewUI.getInstance();
               
    @Override
    public void actionPerformed(ActionEvent e) {
        // The first matching branch wins. A command that matches none does nothing.
        if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[13][0])){ //Background image
            MainUI.MessageLabel.setText("");
            JFileChooser chooser = new JFileChooser(new File("c:\\"));
            int returnVal = chooser.showOpenDialog(MainUI);
            // Any result other than cancel goes on to use the selected file.
            if(returnVal != JFileChooser.CANCEL_OPTION) {
                // The last three characters of the path serve as the extension. For example,
                // C:\maps\floor.PNG gives PNG and passes, while floor.jpeg gives peg and is
                // rejected.
                String subname = chooser.getSelectedFile().getAbsolutePath().substring(
                        (chooser.getSelectedFile().getAbsolutePath().length() - 3), 
                        chooser.getSelectedFile().getAbsolutePath().length());

                if(!subname.equalsIgnoreCase("gif") && !subname.equalsIgnoreCase("jpg") && !subname.equalsIgnoreCase("png")){                                     
                     JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[63][0]);
                }
                else {
                    
                    MXviewGroupData GroupData = MainUI.httpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(MainUI.topologyTabb.getSelectedIndex()));
                    
                    // The image is loaded, sized to its natural size at origin 0,0 and placed at
                    // the head of the background layer before the upload call.
                    GroupData.getBkgImage().loadImage(chooser.getSelectedFile().getAbsolutePath(), true);
                    Dimension size = GroupData.getBkgImage().getNaturalSize(); 
                    GroupData.getBkgImage().setSize(size);
                    GroupData.getBkgImage().setLocation(0,0);
                    GroupData.myBackgroundLayer.addObjectAtHead(GroupData.getBkgImage());
                    
                    // Group_ID is a string. parseInt throws NumberFormatException if it is not a
                    // decimal integer.
                    MainUI.httpClt.UploadFileToServer(null,
                                                chooser.getSelectedFile().getAbsolutePath(),
                                                null,
                                                3,
                                                0,
                                                Integer.parseInt(GroupData.Group_ID));
                }
            }
      }
      else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[13][5])){ //Delete background image
          MXviewGroupData GroupData =
                MainUI.httpClt.GroupTable.getGroupDatabyName(
                    MainUI.topologyTabb.getTitleAt(MainUI.topologyTabb.getSelectedIndex()));

          // Local cleanup happens only after the server call reports that the deletion succeeded.
          if(MainUI.httpClt.DeleteBackgroundImage(GroupData.Group_ID)){
            String tempdir = System.getProperty("java.io.tmpdir");
            // Builds the cached file name. For example, group ID 7 gives the temp directory
            // followed by \tempbackground7.jpg.
            String deleteFileName = tempdir + "\\tempbackground" + GroupData.Group_ID + ".jpg";

            MainUI.DeleteFile(deleteFileName);

            GroupData.getBackgroundLayer().removeObject(GroupData.getBkgImage());
        }
        }
      else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[13][1])){ //Paste Device
              MainUI.PasteItem_actionPerformed(e);
      }
      else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[13][2])){ // Auto topology discovery
          
            MainUI.MessageLabel.setText("");

            Frame[] frames = Frame.getFrames();
            // The first known Frame becomes the owner. The dialog is modal, so setVisible blocks
            // this handler until it closes.
            AutoTopologyDlg autoDlg = new AutoTopologyDlg(frames[0], true);
            autoDlg.setTitle(MainUI.StringTable[13][2]);
            Image iconfImg = MainUI.getIconImg();
            autoDlg.setIconImage(iconfImg);            
            autoDlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            autoDlg.setLocationRelativeTo(null);
            autoDlg.pack(); 
            autoDlg.setVisible(true);
            autoDlg.setResizable(false);
      }
      else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[13][3])){
            int ret = JOptionPane.showConfirmDialog(null, 
                                        MainUI.StringTable[24][4] + "\n" + MainUI.StringTable[24][5],
                                        MainUI.StringTable[34][14],
                                        JOptionPane.YES_NO_OPTION,
                                        JOptionPane.WARNING_MESSAGE);
            // Layout runs only on an explicit Yes. Choosing No or closing the confirm box leaves
            // positions unchanged.
            if (ret==JOptionPane.YES_OPTION){
                  MainUI.AutoLayoutTopology();
            }
      }
      else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[71][11])){

          Frame[] frames = Frame.getFrames();
          MXviewGroupData GroupData = MainUI.httpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(MainUI.topologyTabb.getSelectedIndex()));
          // Stops when no group matches the selected tab title.
          if(GroupData == null) return;
          else{
          
            // Opened always-on-top with the current group's ID and its topology view's document
            // point.
            Group_CreateModifyDialog CreateGroupDialog = new Group_CreateModifyDialog(frames[0], true, null, "-1", GroupData.Group_ID, GroupData.getTopologyView().getDocPoint());
            CreateGroupDialog.setAlwaysOnTop(true);
            
            CreateGroupDialog.setResizable(false);
            Image iconfImg = MainUI.getIconImg();
            CreateGroupDialog.setIconImage(iconfImg);
            CreateGroupDialog.setTitle(MainUI.StringTable[71][11]);
            CreateGroupDialog.setLocationRelativeTo(null);
            CreateGroupDialog.setVisible(true);
          }
      }
    }
    
}
