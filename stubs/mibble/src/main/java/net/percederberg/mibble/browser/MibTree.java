// Stand-in for the mibble MIB parser library: the tree view of the loaded MIBs.
package net.percederberg.mibble.browser;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/** A JTree of MibNode whose model is a DefaultTreeModel; selection changes go to the callbacks. */
public class MibTree extends JTree {

    private final List<MibTreeSelectionCallback> callbacks = new ArrayList<MibTreeSelectionCallback>();

    MibTree(DefaultTreeModel model) {
        super(model);
        setRootVisible(false);
        setShowsRootHandles(true);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        addTreeSelectionListener(e -> {
            MibNode node = (MibNode) getLastSelectedPathComponent();
            for (MibTreeSelectionCallback cb : new ArrayList<MibTreeSelectionCallback>(callbacks)) {
                cb.updateSelectedNode(node);
            }
        });
    }

    public void addMibTreeSelectionCallback(MibTreeSelectionCallback callback) {
        callbacks.add(callback);
    }
}
