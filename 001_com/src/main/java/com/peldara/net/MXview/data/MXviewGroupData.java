package com.peldara.net.MXview.data;

import UI.HttpClient;
import UI.NetworkView;

import com.peldara.net.MXview.node.MXviewNode;
import com.peldara.net.MXview.node.device.MXviewNodeFactory;
import com.peldara.net.MXview.treenode.MXviewTreeNode;
import com.peldara.net.MXview.view.MXviewNetworkView;
import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoImage;
import com.nwoods.jgo.JGoLayer;

import java.awt.Color;

/**
 * Client-side record of one topology group: the server fields, the group's node in its parent's
 * view, its tree node, and its own topology view (one tab) whose document holds two layers:
 * the background layer (background image, links) painted below the foreground layer (device,
 * group and mirror nodes).
 */
public class MXviewGroupData {

    public String Group_ID = "";
    public String Group_Name = "";
    public String Group_Descr = "";
    /** "" for the root group, which has no parent entry */
    public String parentID = "";
    /** 0 normal, 1 warning, 2 critical; -2 in an update = delete */
    public int Group_Severity = 0;
    /** saved node position; 0,0 = none saved */
    public int x = 0;
    public int y = 0;
    /** one-shot flags set by the group parser and cleared by GroupHashTable.UpdateGroupView */
    public String OldGroupName = "";
    public boolean bdescrupdate = false;
    /** last scroll position of the view, kept in the layout cookie */
    public int lastXPos = 0;
    public int lastYPos = 0;

    /**
     * Both layers are null until initialize() runs.
     */
    public JGoLayer myForegroundLayer = null;
    public JGoLayer myBackgroundLayer = null;

    private MXviewNode GroupNode = null;
    private MXviewTreeNode GroupTreeNode = null;
    private MXviewNetworkView TopologyView = null;
    private JGoImage BkgImage = null;

    public MXviewGroupData() {
    }

    /**
     * Creates the group node, the tree node and the group's own view with its layers. Runs once;
     * a second call keeps what was made, so the node already placed in the parent's view stays
     * the one this record hands out.
     */
    public void initialize() {
        // TopologyView doubles as the done marker, since all parts are created together below.
        if (TopologyView != null) {
            return;
        }
        MXviewNodeFactory NodeFactory = new MXviewNodeFactory();
        GroupNode = NodeFactory.createNode();
        GroupTreeNode = NodeFactory.createTreeNode(MXviewTreeNode.MXVIEW_GROUP_TREE_NODE);

        NetworkView View = new NetworkView();
        // Group_ID has to be set before initialize(), because the view takes it here.
        View.initialize(Group_ID);
        TopologyView = View;

        JGoDocument Doc = TopologyView.getDocument();
        myForegroundLayer = Doc.getDefaultLayer();
        // Added before the default layer, so it paints below the nodes.
        myBackgroundLayer = Doc.addLayerBefore(myForegroundLayer);

        // Uses the colour set in the preferences at creation time.
        UpdateBackgroundColor(HttpClient.getInstance().PreferenceConfig.cBackgroundColor);
    }

    public MXviewNode getGroupNode() {
        return GroupNode;
    }

    public MXviewTreeNode getGroupTreeNode() {
        return GroupTreeNode;
    }

    public MXviewNetworkView getTopologyView() {
        return TopologyView;
    }

    /**
     * The background picture of the view; created empty on first use and shown once it is put
     * into the background layer.
     */
    public JGoImage getBkgImage() {
        // A new image is not in any layer until addBackgroundLayer puts it there.
        if (BkgImage == null) {
            BkgImage = new JGoImage();
        }
        return BkgImage;
    }

    public JGoLayer getBackgroundLayer() {
        return myBackgroundLayer;
    }

    /**
     * Puts the image behind everything else of the view (links included).
     */
    public void addBackgroundLayer(JGoImage Image) {
        // Needs initialize() first, because the layer is null before it. Removing first means a
        // repeated call leaves a single copy at the head.
        myBackgroundLayer.removeObject(Image);
        myBackgroundLayer.addObjectAtHead(Image);
    }

    public void UpdateBackgroundColor(Color NewBackgroundColor) {
        // Before initialize() the colour is dropped, not remembered for later.
        if (TopologyView != null && NewBackgroundColor != null) {
            TopologyView.setBackground(NewBackgroundColor);
            TopologyView.repaint();
        }
    }
}
