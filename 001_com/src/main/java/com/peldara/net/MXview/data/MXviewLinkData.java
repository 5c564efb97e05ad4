package com.peldara.net.MXview.data;

import UI.HttpClient;

import com.peldara.net.MXview.node.MXviewLink;
import com.peldara.net.MXview.node.link.MXviewGeneralLabeledLink;
import com.peldara.net.MXview.node.link.MXviewIconicLabeledLink;

/**
 * Client-side record of one link (Linker XML element). Its link node is made with the record,
 * in the style of the topology display mode (1 = general style with labels on the node ports,
 * otherwise iconic style with labels on the link); LinkHashTable connects and places it.
 */
public class MXviewLinkData {

    public String linkid = "";
    public String linkFromDev = "";
    public String linkToDev = "";
    public String linkType = "";
    /** decimal bit mask, see LinkHashTable.LINK_STATUS_* */
    public String linkStatus = "";
    /** set by the parser when an update changed linkStatus */
    public boolean linkStatusChanged = false;
    public int Severity = 0;
    /** port numbers as text: "0" = group end, -1 or below = VPN end */
    public String linkfromPort = "0";
    public String linktoPort = "0";
    /** Link_Redundancy_Protocol as a decimal number, see LinkHashTable.LINK_REDUNDANCY_PROTOCOL_* */
    public String RedundancyType = "0";
    /** id of the group whose view shows the link */
    public String linkGroup = "";
    /** bend points; -1 = not stored (route automatically). Points 3 and 4 are the movable ones. */
    public int Link_Pos_X1 = -1;
    public int Link_Pos_Y1 = -1;
    public int Link_Pos_X2 = -1;
    public int Link_Pos_Y2 = -1;
    public int Link_Pos_X3 = -1;
    public int Link_Pos_Y3 = -1;
    public int Link_Pos_X4 = -1;
    public int Link_Pos_Y4 = -1;
    public int Link_Pos_X5 = -1;
    public int Link_Pos_Y5 = -1;
    public int Link_Pos_X6 = -1;
    public int Link_Pos_Y6 = -1;
    public String linkSpeed = "";
    public String linkDuplex = "";
    /** VPN end addresses (VPNLink_FromIP / VPNLink_ToIP) and connection names */
    public String LocGateway = "";
    public String RemGateway = "";
    public String loc_VPN_Connection_Name = "";
    public String rem_VPN_Connection_Name = "";
    /** user-defined port labels shown instead of the computed ones when useCustomLabel is set */
    public boolean useCustomLabel = false;
    public String customFromPortLabel = "";
    public String customToPortLabel = "";
    /** number of links bundled in an inter-group link */
    public int linkCount = 0;
    /** traffic load values of the traffic-load view */
    public int Input_Bandwidth = 0;
    public int Output_Bandwith = 0;
    public int isFrom = 0;

    /**
     * Made in the constructor, so it is null only after clear().
     */
    private MXviewLink LinkNode = null;
    private boolean LeftMirror = false;
    private boolean RightMirror = false;

    public MXviewLinkData() {
        // The link classes only expose protected constructors; an anonymous subclass reaches
        // them from here.
        if (HttpClient.getInstance().PreferenceConfig.TopologyDisplayMode == 1) {
            // The mode is read only here. Records made before a mode change keep the old link
            // style, and nothing here rebuilds them.
            LinkNode = new MXviewGeneralLabeledLink() {};
        } else {
            LinkNode = new MXviewIconicLabeledLink() {};
        }
    }

    /**
     * The link node, or null after clear().
     */
    public MXviewLink getLinkNode() {
        // Callers have to check for null once clear() may have run.
        return LinkNode;
    }

    /**
     * Drops the link node (the caller has already taken it out of its layer).
     */
    public void clear() {
        // After this, optimizePosition() does nothing and getLinkNode() returns null.
        LinkNode = null;
    }

    /**
     * Marks the from end as a mirror node (the device shown for another group).
     */
    public void setLeftMirror(boolean mirror) {
        // Only records the flag; the link node itself is not touched here.
        LeftMirror = mirror;
    }

    /**
     * Marks the to end as a mirror node.
     */
    public void setRightMirror(boolean mirror) {
        // Only records the flag; the link node is not changed.
        RightMirror = mirror;
    }

    /**
     * Re-routes the link after one of its end nodes moved: the stroke is computed again from the
     * current port positions.
     */
    public void optimizePosition() {
        if (LinkNode != null) {
            // Skipped after clear(), since there is no node left to route.
            LinkNode.calculateStroke();
        }
    }
}
