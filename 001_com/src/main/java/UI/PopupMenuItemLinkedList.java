/*
 * Holds the privileged items of the device popup menu and, on each refresh, enables or disables
 * them and three submenus. The rules depend on the account privilege, on how many items are
 * selected and whether all of them are devices, and on the lowest device level in the selection.
 * Each element is treated as a PrivilegedMenuItem whose packed authority bits are compared against
 * these values.
 */
package UI;

import UI.control.UISelectionManager;

import java.util.Vector;

import javax.swing.JMenu;

class PopupMenuItemLinkedList extends Vector
{
    private MxViewUI MainUI;
    JMenu DevicePopupDocument = null;
    JMenu DevicePopupMaintenance = null;
    JMenu DevicePopupConfiguration = null;

    public PopupMenuItemLinkedList(JMenu DevicePopupDocument, JMenu DevicePopupMaintenance, JMenu DevicePopupConfiguration)
    {
        MainUI = MxViewUI.getInstance();
        this.DevicePopupDocument = DevicePopupDocument;
        this.DevicePopupConfiguration = DevicePopupConfiguration;
        this.DevicePopupMaintenance = DevicePopupMaintenance;
    }

    /**
     * Recomputes enabled states from the current selection; the last setEnabled call reached for
     * an item decides its state.
     */
    public void refreshMenu()
    {
        long AccountLevel = 0;
        long DeviceLevel = 0;
        UISelectionManager UIM = UISelectionManager.getInstance();
        // Privilege 1 maps to administrator and every other value to guest, so the operator level
        // is never produced here.
        if (MainUI.Privilege == 1)
        {
            // The maintenance submenu is only ever enabled here, never disabled.
            if (UIM.isAllDeviceSelected())
                DevicePopupMaintenance.setEnabled(true);
            AccountLevel = PrivilegedMenuItem.ACCOUNT_ADMINISTRATOR;
        } else{
            AccountLevel = PrivilegedMenuItem.ACCOUNT_GUEST;
        }
        
        if (UIM.isAllDeviceSelected())
        {
           // The lowest level decides the selection as a whole: one SNMP device among MOXA devices
           // makes it 0x30.
           DeviceLevel = UIM.getLowestDeviceLevel();
           if (DeviceLevel == PrivilegedMenuItem.DEVICE_UNKNOWN || DeviceLevel == PrivilegedMenuItem.DEVICE_ICMP || DeviceLevel == PrivilegedMenuItem.DEVICE_SNMP)
           {
               DevicePopupDocument.setEnabled(true);
               DevicePopupConfiguration.setEnabled(false);
           }else if (DeviceLevel == PrivilegedMenuItem.DEVICE_MOXA || DeviceLevel == PrivilegedMenuItem.DEVICE_SBU){
               DevicePopupDocument.setEnabled(true);
               DevicePopupConfiguration.setEnabled(true);
           }
        }
        
        for (int i=0; i<this.size(); i++)
        {
            PrivilegedMenuItem PItem = (PrivilegedMenuItem)this.get(i);
            // Items without the multiple-selection bit are turned off as soon as more than one
            // object is selected.
            if (UIM.getNumOfSelection() > 1 && PItem.getMultipleSelection() == false)
                PItem.setEnabled(false);
            else
            {
                PItem.setEnabled(true);
                // Guest (0x1000) passes only items needing 0x1000 or less; administrator (0x3000)
                // passes every account level.
                if (AccountLevel >= PItem.getAccountAuthority())
                {
                    PItem.setEnabled(true);
                    if (PItem.getTypeAuthority() == PrivilegedMenuItem.TYPE_GENERAL)
                    {
                        PItem.setEnabled(true);
                    }else if (PItem.getTypeAuthority() == PrivilegedMenuItem.TYPE_LINK)
                    {
                        // Link-type items are always disabled by this refresh.
                        PItem.setEnabled(false);
                    }else if (PItem.getTypeAuthority() == PrivilegedMenuItem.TYPE_DEVICE)
                    {
                        if (!UIM.isAllDeviceSelected())
                            PItem.setEnabled(false);
                        else{
                            PItem.setEnabled(true);
                            // DeviceLevel is 0 unless all selected objects are devices; an item
                            // needing DEVICE_MOXA (0x40) is disabled when the lowest level is
                            // DEVICE_SNMP (0x30).
                            if (DeviceLevel >= PItem.getDeviceAuthority())
                                 PItem.setEnabled(true);
                            else PItem.setEnabled(false);
                        }
                    }
                }else{
                    PItem.setEnabled(false);
                }
            }
        }
    }
}
