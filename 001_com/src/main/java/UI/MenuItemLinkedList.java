/*
 * Holds the privilege-controlled menu items and recomputes which of them, and which top-level
 * menus of the main UI, are enabled. refreshMainMenu works from the UISelectionManager's view of
 * the current selection, while initialMenu reads the selection of the topology view in the
 * selected tab. Both turn the user's privilege into an account level, 12288 for privilege 1 and
 * 4096 otherwise. They compare that level, and the selection's device or link level, with each
 * item's required levels. Every element is cast to PrivilegedMenuItem, so nothing else may be
 * added.
 */
package UI;

import UI.control.UISelectionManager;

import com.peldara.net.MXview.data.MXviewGroupData;

import java.util.Vector;

public class MenuItemLinkedList extends Vector {

    MxViewUI MainUI;

    public MenuItemLinkedList(MxViewUI ui) {
        MainUI = ui;
    }

    /**
     * Example: with privilege 1 and an item needing account level 8192, 12288 >= 8192 passes. With
     * any other privilege, 4096 fails and the item is disabled.
     */
    public void refreshMainMenu() {
        long AccountLevel = 0;
        long DeviceLevel = 0;
        long LinkLevel = 0;

        UISelectionManager UIM = UISelectionManager.getInstance();

        //Part 1 : Check if links or devices had been selected, then enable these menus.
        MainUI.LinkMenu.setEnabled(false);
        // All four menus start disabled so that only the checks below can turn them on.
        MainUI.menuMaintenance.setEnabled(false);
        MainUI.menuDocument.setEnabled(false);
        MainUI.menuConfiguration.setEnabled(false);

        if (MainUI.Privilege == 1) {
            if (UIM.isAllDeviceSelected()) {
                MainUI.menuMaintenance.setEnabled(true);
            }
            AccountLevel = 12288L;
        } else {
            AccountLevel = 4096L;
        }

        if (UIM.isAllDeviceSelected()) {
            DeviceLevel = UIM.getLowestDeviceLevel();

            // Levels 16, 32 and 48 allow Document only; 64 and 96 allow Document and
            // Configuration; any other level leaves both off.
            if (DeviceLevel == 16L || DeviceLevel == 32L || DeviceLevel == 48L) {
                MainUI.menuDocument.setEnabled(true);
                MainUI.menuConfiguration.setEnabled(false);
            } else if (DeviceLevel == 64L || DeviceLevel == 96L) {
                MainUI.menuDocument.setEnabled(true);
                MainUI.menuConfiguration.setEnabled(true); 
            }
        }

        if (UIM.isAllLinkSelected()) {
            MainUI.LinkMenu.setEnabled(true);
            LinkLevel = UIM.getLowsetLinkLevel();
        }

        // Part 2: enable/disable menu items according to permission and selection :
        for (int i = 0; i < size(); i++) {
            PrivilegedMenuItem PItem = (PrivilegedMenuItem) get(i);

            // More than one selected object disables every item not marked for multiple selection,
            // whatever the account level.
            if (UIM.getNumOfSelection() > 1 && PItem.getMultipleSelection() == false) {//not support multiple selection and selection > 1
                PItem.setEnabled(false);
            } else {
                PItem.setEnabled(true);
                if (AccountLevel >= PItem.getAccountAuthority()) {//check account access right .     
                    PItem.setEnabled(true);

                    // Type 256 needs no selection. Type 512 needs links selected, with the lowest
                    // link level at least the item's link authority, and 768 does the same for
                    // devices. For example, a 768 item with device authority 64 is disabled when
                    // the lowest selected device level is 32. Other types stay enabled once the
                    // account check passes.
                    if (PItem.getTypeAuthority() == 256L) {
                        PItem.setEnabled(true);
                    } else if (PItem.getTypeAuthority() == 512L) {
                        if (!UIM.isAllLinkSelected()) {  // link not be selected
                            PItem.setEnabled(false);
                        } else {                            // link selected
                            PItem.setEnabled(true);
                            if (LinkLevel >= PItem.getLinkAuthority()) { //check link access right
                                PItem.setEnabled(true);
                            } else {
                                PItem.setEnabled(false);
                            }
                        }
                    } else if (PItem.getTypeAuthority() == 768L) {
                        if (!UIM.isAllDeviceSelected()) {  //device not be selected
                            PItem.setEnabled(false);
                        } else {
                            PItem.setEnabled(true);
                            if (DeviceLevel >= PItem.getDeviceAuthority()) {
                                PItem.setEnabled(true);
                            } else {
                                PItem.setEnabled(false);
                            }
                        }
                    }
                } else {
                    PItem.setEnabled(false);
                }                
            }             
        }        
    }

    /**
     * Unlike refreshMainMenu, Maintenance here depends only on privilege, and items of type 512
     * and 768 are always disabled. With no tab selected the group stays null and the
     * multiple-selection check is skipped.
     */
    public void initialMenu() {


        long AccountLevel = 0;
        MainUI.LinkMenu.setEnabled(false);
        MainUI.menuDocument.setEnabled(false);
        if (MainUI.Privilege == 1) {
            MainUI.menuMaintenance.setEnabled(true);
            AccountLevel = 12288L;
        } else {
            MainUI.menuMaintenance.setEnabled(false);
            AccountLevel = 4096L;
        }
        MainUI.menuConfiguration.setEnabled(false);
        MXviewGroupData GroupDatax = null;
        if (MainUI.topologyTabb.getSelectedIndex() != -1) {
            GroupDatax = (MXviewGroupData) MainUI.httpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(MainUI.topologyTabb.getSelectedIndex()));
        }

        for (int i = 0; i < this.size(); i++) {
            PrivilegedMenuItem PItem = (PrivilegedMenuItem) this.get(i);
            if (GroupDatax != null) {
                if (GroupDatax.getTopologyView().getSelection().getNumObjects() > 1 && PItem.getMultipleSelection() == false) { // not support multiple selection and selection > 1
                    PItem.setEnabled(false);
                    // Skips the account check so the item stays disabled.
                    continue;
                } else {
                    PItem.setEnabled(true);
                }
            }
            if (AccountLevel >= PItem.getAccountAuthority()) {
                PItem.setEnabled(true);
                if (PItem.getTypeAuthority() == 256L) {
                    PItem.setEnabled(true);
                } else if (PItem.getTypeAuthority() == 768L) {
                    PItem.setEnabled(false);
                } else if (PItem.getTypeAuthority() == 512L) {
                    PItem.setEnabled(false);
                }
            } else {
                PItem.setEnabled(false);
            }
        }
    }
}
