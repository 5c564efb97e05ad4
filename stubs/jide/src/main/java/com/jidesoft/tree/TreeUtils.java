// Stand-in for JIDE's tree library: TreeUtils, expanding or collapsing whole trees or subtrees.
package com.jidesoft.tree;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreeUtils {

    private TreeUtils() {
    }

    /** Expands (or collapses) every node of the tree. A hidden root stays expanded so its children remain shown. */
    public static void expandAll(JTree tree, boolean expand) {
        Object root = tree.getModel().getRoot();
        if (root == null) {
            return;
        }
        TreePath rootPath = new TreePath(root);
        expandAll(tree, rootPath, expand);
        if (!expand && !tree.isRootVisible()) {
            tree.expandPath(rootPath);
        }
    }

    /** Expands (or collapses) the node at the path and everything below it; a null path does nothing. */
    public static void expandAll(JTree tree, TreePath path, boolean expand) {
        if (path == null) {
            return;
        }
        TreeModel model = tree.getModel();
        Object node = path.getLastPathComponent();
        if (model.isLeaf(node)) {
            return;
        }
        if (expand) {
            tree.expandPath(path);
        }
        for (int i = 0; i < model.getChildCount(node); i++) {
            expandAll(tree, path.pathByAddingChild(model.getChild(node, i)), expand);
        }
        if (!expand) {
            tree.collapsePath(path);
        }
    }
}
