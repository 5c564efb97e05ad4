package com.peldara.net.MXview.node.device;

import UI.HttpClient;

import com.peldara.net.MXview.node.MXviewNode;
import com.peldara.net.MXview.treenode.MXviewDeviceTreeNode;
import com.peldara.net.MXview.treenode.MXviewGroupTreeNode;
import com.peldara.net.MXview.treenode.MXviewTreeNode;

/**
 * Makes the map node of a device or group and its node in the device tree.
 */
public class MXviewNodeFactory {

	public MXviewNodeFactory() {
	}

	/**
	 * A node of the display style of the preferences: general (one port per link) for
	 * TopologyDisplayMode 1, iconic otherwise.
	 */
	public MXviewNode createNode() {
		// The mode is read on every call, so a change affects only nodes created afterwards.
		if (HttpClient.getInstance().PreferenceConfig.TopologyDisplayMode == 1)
			return new MXviewGeneralNode();
		return new MXviewIconicNode();
	}

	/**
	 * @param dataType MXviewTreeNode.MXVIEW_GROUP_TREE_NODE for a group (a node that holds
	 *                 children), any other value for a device
	 */
	public MXviewTreeNode createTreeNode(int dataType) {
		if (dataType == MXviewTreeNode.MXVIEW_GROUP_TREE_NODE)
			return new MXviewGroupTreeNode(true);
		return new MXviewDeviceTreeNode(false);
	}
}
