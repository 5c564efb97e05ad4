/*
 * TimerTask that, on each run, copies the shared MxViewUI singleton's layout state into settings
 * through a cookieManager. It saves the device panel zoom, five split pane divider positions and
 * the selected group, then for each open topology tab that group's ID, scale and last X and Y
 * positions, and finally the IP of the first selected device node. Nothing is written once the
 * UI's AppletDestroy flag is set. Key names match constants declared in cookieManager.
 */
package com.peldara.net.MXview.ui.cookie;

import UI.MxViewUI;

import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.node.MXviewNode;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoSelection;

import java.util.TimerTask;

public class ScheduleWriteCookie extends TimerTask
{
    MxViewUI mainUI;
    cookieManager clientCookieManager;

    public ScheduleWriteCookie(cookieManager iClientCookie) {
        clientCookieManager = iClientCookie;
        mainUI = MxViewUI.getInstance();
    }

    @Override
    public void run() {
        if(!mainUI.AppletDestroy) {

            clientCookieManager.setCookie("DevicePanelZoom",  Integer.toString(mainUI.DevicePanelZoomSize));

            clientCookieManager.setCookie("JSP1Location",  Integer.toString(mainUI.jSplitPane1.getDividerLocation()));
            clientCookieManager.setCookie("JSP2Location",  Integer.toString(mainUI.jSplitPane2.getDividerLocation()));
            clientCookieManager.setCookie("JSP3Location",  Integer.toString(mainUI.jSplitPane3.getDividerLocation()));
            clientCookieManager.setCookie("JSP4Location",  Integer.toString(mainUI.jSplitPane4.getDividerLocation()));
            clientCookieManager.setCookie("MSPLocation",  Integer.toString(mainUI.MainSplit.getDividerLocation()));

            // Looks the group up by the selected tab's title, so tab titles must match group
            // names; an unmatched title or no selected tab leaves the selected group unsaved.
            int selectedIndex = mainUI.topologyTabb.getSelectedIndex();
            // A negative index means no tab is selected, so getTitleAt is never called with it.
            MXviewGroupData selectedGroup = (selectedIndex < 0) ? null : mainUI.httpClt.GroupTable.getGroupDatabyName(mainUI.topologyTabb.getTitleAt(selectedIndex));
            String groupID = (selectedGroup == null) ? null : selectedGroup.Group_ID;

            if(groupID != null) {
                clientCookieManager.setCookie(cookieManager.SELECTED_GROUP_ID,  groupID);
            }
            clientCookieManager.setCookie("tabCount",  Integer.toString(mainUI.topologyTabb.getTabCount()));

            MXviewGroupData GroupData = null;
            // Per-tab keys use the tab index as a suffix, e.g. the third tab writes OpenGroupID2,
            // dZoomSize2, KeepXPosition2 and KeepYPosition2. A tab whose title matches no group
            // gets no keys at its index, though tabCount still counts it.
            for (int i = 0; i < mainUI.topologyTabb.getTabCount(); i++) {
                GroupData = mainUI.httpClt.GroupTable.getGroupDatabyName(mainUI.topologyTabb.getTitleAt(i));
                if(GroupData != null) {
                    clientCookieManager.setCookie("OpenGroupID" + i, GroupData.Group_ID);
                    clientCookieManager.setCookie("dZoomSize" + i, GroupData.getTopologyView().getScale() + "");
                    clientCookieManager.setCookie("KeepXPosition" + i, GroupData.lastXPos + "");
                    clientCookieManager.setCookie("KeepYPosition" + i, GroupData.lastYPos + "");
                }
            }

            // Any exception in the selected-device lookup is caught and logged, so the settings
            // already written stay saved and only selectedIP is skipped.
            try {
                JGoSelection selectNodes = mainUI.httpClt.GroupTable.get(groupID).getTopologyView().getSelection();
                JGoListPosition firstpos = selectNodes.getFirstObjectPos();
                // Only the first object in the selection is considered.
                if (selectNodes.getObjectAtPos(firstpos) instanceof MXviewNode) {
                    MXviewNode Node = (MXviewNode) selectNodes.getObjectAtPos(firstpos);
                    // Only nodes whose data type is 0 are looked up in DevicesTable; any other
                    // node leaves selectedIP unchanged.
                    if (Node.getdataType() == 0) {
                        MXviewDeviceData DeviceData = mainUI.httpClt.DevicesTable.get(Node.getdataID());
                        clientCookieManager.setCookie("selectedIP",  DeviceData.getIpAddr());
                    }
                }
            }
            catch(Exception ex) {
                System.out.println("Save cookies failed!");
                ex.printStackTrace();
            }
        }
    }
}
