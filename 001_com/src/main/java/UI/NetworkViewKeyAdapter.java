/*
 * Handles the Delete key in a topology view for users whose privilege is not 2. It finds the group
 * shown in the selected tab and asks for confirmation according to what is selected. On OK it
 * starts a background thread that deletes the selected links first, then device and group nodes,
 * then any selected background image. Every other key is ignored.
 */
package UI;

import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.node.MXviewLink;
import com.peldara.net.MXview.node.MXviewNode;
import com.nwoods.jgo.JGoImage;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoSelection;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

class NetworkViewKeyAdapter extends KeyAdapter {


        MxViewUI MainUI = MxViewUI.getInstance();

        public NetworkViewKeyAdapter() {
        }

        public void keyPressed(KeyEvent e) {

            int ret;

            switch (e.getKeyCode()) {




                case KeyEvent.VK_DELETE:
                    //delete key
                    if (MainUI.Privilege == 2) {
                        return;
                    }
                    // Starts as Cancel, so a single selected object that is neither a link nor a
                    // node, such as a lone image, leads to no deletion.
                    ret = JOptionPane.CANCEL_OPTION;

                    MXviewGroupData GroupData;
                    // The group is found by the selected tab's title, so a tab must be selected;
                    // an unknown title ends the handler.
                    GroupData = MainUI.httpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(MainUI.topologyTabb.getSelectedIndex()));
                    if (GroupData == null) {
                        return;
                    }

                    JGoSelection Selection = (JGoSelection) GroupData.getTopologyView().getSelection();

                    // The selection is copied now so the thread deletes what was selected at the
                    // key press, even if the selection changes meanwhile.
                    final JGoObject[] selected_objs = (JGoObject[]) Selection.toArray();

                    // Several objects use message 14 of row 51, a single link message 10 and a
                    // single device message 11. A single group node is deleted without asking, and
                    // any other node type returns.
                    if (Selection.getNumObjects() > 1) {
                        ret = JOptionPane.showConfirmDialog(null, MainUI.StringTable[51][14], MainUI.StringTable[43][1], JOptionPane.OK_CANCEL_OPTION);
                    } else if (Selection.getObjectAtPos(Selection.getFirstObjectPos()) instanceof MXviewLink) {
                        ret = JOptionPane.showConfirmDialog(null, MainUI.StringTable[51][10], MainUI.StringTable[43][1], JOptionPane.OK_CANCEL_OPTION);
                    } else if (Selection.getObjectAtPos(Selection.getFirstObjectPos()) instanceof MXviewNode) {
                        MXviewNode Node = (MXviewNode) Selection.getObjectAtPos(Selection.getFirstObjectPos());

                        // 0: device node, 1: group node
                        switch (Node.getdataType()) {
                            case 0:
                                ret = JOptionPane.showConfirmDialog(null, MainUI.StringTable[51][11], MainUI.StringTable[43][1], JOptionPane.OK_CANCEL_OPTION);
                                break;
                            case 1:
                                ret = JOptionPane.OK_OPTION;
                                break;
                            default:
                                return;
                        }
                    }


                    if (ret == JOptionPane.OK_OPTION) {
                        // Server calls run off the event dispatch thread so the UI stays
                        // responsive; failure messages are shown from this thread.
                        Thread DeleteSelectedObjects = new Thread() {

                            public void run() {
                                // Links are deleted in a first pass, before any node.
                                for (JGoObject obj : selected_objs) {
                                    if (obj instanceof MXviewLink) {

                                        MXviewLink LinkNode = (MXviewLink) obj;
                                        System.out.println("Delete Link#4");
                                        boolean success = MainUI.httpClt.DeleteLinkToServer(LinkNode.getdataID());
                                        if (!success) {
                                            JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[50][5]);
                                        }

                                    }
                                }

                                for (JGoObject obj : selected_objs) {
                                    if (obj instanceof MXviewNode) {

                                        MXviewNode Node = (MXviewNode) obj;
                                        boolean success = false;

                                        // Type 0 is a device, deleted through DeleteDevice with a
                                        // message on failure. Type 1 is a group, removed with no
                                        // result checked, and other types are skipped.
                                        switch (Node.getdataType()) {
                                            case 0:
                                                System.out.println("Delete Device#4");
                                                success = MainUI.DeleteDevice(Node.getdataID());
                                                if (!success) {
                                                    JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[50][1]);

                                                }
                                                break;
                                            case 1:
                                                MainUI.remove_group(Node.getdataID());
                                                success = true;
                                                break;
                                            default:
                                                continue;
                                        }


                                    }
                                }

                                // Delete the background image when it is among the selected objects
                                for (JGoObject obj : selected_objs) {
                                    // Each selected image removes the group's server background
                                    // and the local copy tempbackground.jpg in the system
                                    // temporary folder, joined with a backslash.
                                    if (obj instanceof JGoImage) {
                                        MainUI.httpClt.DeleteBackgroundImage(GroupData.Group_ID);
                                        // Built in property, here is the temporary folder of the OS
                                        String tempdir = System.getProperty("java.io.tmpdir");
                                        String deleteFileName = tempdir + "\\tempbackground.jpg";
                                        MainUI.DeleteFile(deleteFileName);
                                    }
                                }
                            }
                        };


                        // start returns at once, so keyPressed finishes before the deletions do.
                        DeleteSelectedObjects.start();

                    }





                    break;

                default:
            }
        }
    }
