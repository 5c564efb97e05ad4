package Playback.UI;

import UI.HttpClient;

import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.node.MXviewNode;
import com.peldara.net.MXview.node.device.MXviewNodeFactory;
import com.peldara.net.MXview.treenode.MXviewTreeNode;
import com.peldara.net.MXview.view.MXviewNetworkView;
import com.nwoods.jgo.JGoDocument;

import java.awt.Color;

import javax.swing.SwingUtilities;

/**
 * A group of the replayed map (made by the playback's Group_XMLParser): the main client's group
 * record whose own view is a PlaybackNetworkView (pan, device popup, double click opens a group).
 * The root group's map is the first tab of the playback window, opened as soon as its view exists.
 */
public class PlaybackGroupData extends MXviewGroupData {

	private MXviewNode GroupNode = null;
	private MXviewTreeNode GroupTreeNode = null;
	private PlaybackNetworkView TopologyView = null;

	public PlaybackGroupData() {
	}

	/**
	 * Creates the group node, the tree node and the view with its two layers (background below
	 * the foreground of nodes), once.
	 */
	@Override
	public void initialize() {
		// A second call keeps the existing view and nodes.
		if (TopologyView != null)
			return;
		MXviewNodeFactory NodeFactory = new MXviewNodeFactory();
		GroupNode = NodeFactory.createNode();
		GroupTreeNode = NodeFactory.createTreeNode(MXviewTreeNode.MXVIEW_GROUP_TREE_NODE);

		TopologyView = new PlaybackNetworkView();
		// Group_ID must be set before this call; it names the view and decides the root check
		// below.
		TopologyView.initialize(Group_ID);

		JGoDocument Doc = TopologyView.getDocument();
		myForegroundLayer = Doc.getDefaultLayer();
		// The new layer is placed before the default one, so the background is drawn beneath the
		// nodes.
		myBackgroundLayer = Doc.addLayerBefore(myForegroundLayer);

		UpdateBackgroundColor(HttpClient.getInstance().PreferenceConfig.cBackgroundColor);

		if (Group_ID.equals("0")) {
			// The root tab opens later on the event thread, after this view is complete.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					PlaybackNetworkView.showSpecifiedNodeInView(null);
				}
			});
		}
	}

	@Override
	public MXviewNode getGroupNode() {
		return GroupNode;
	}

	@Override
	public MXviewTreeNode getGroupTreeNode() {
		return GroupTreeNode;
	}

	@Override
	public MXviewNetworkView getTopologyView() {
		return TopologyView;
	}

	@Override
	public void UpdateBackgroundColor(Color NewBackgroundColor) {
		// Nothing happens before initialize or for a null colour.
		if (TopologyView != null && NewBackgroundColor != null) {
			TopologyView.setBackground(NewBackgroundColor);
			TopologyView.repaint();
		}
	}
}
