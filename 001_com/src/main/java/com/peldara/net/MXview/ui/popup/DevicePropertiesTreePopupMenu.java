/*
 * Popup menu with two items whose labels are read from row 85 of the main UI's string table when
 * the class loads. No action listeners are attached here.
 */
package com.peldara.net.MXview.ui.popup;

import UI.MxViewUI;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class DevicePropertiesTreePopupMenu extends JPopupMenu {

    static MxViewUI MainUI = MxViewUI.getInstance();
    private static final String MENUITEM_ADD_TO_CUSTOM_EVENTS = MainUI.StringTable[85][0];
    private static final String MENUITEM_ADD_TO_CUSTOM_OPC_TAGS = MainUI.StringTable[85][1];
    
    
    public DevicePropertiesTreePopupMenu() {
    
        add(new JMenuItem(MENUITEM_ADD_TO_CUSTOM_EVENTS));
        add(new JMenuItem(MENUITEM_ADD_TO_CUSTOM_OPC_TAGS));
    }
}
