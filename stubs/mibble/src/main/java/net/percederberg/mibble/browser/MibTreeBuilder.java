// Stand-in for the mibble MIB parser library: builds the one shared MIB tree.
package net.percederberg.mibble.browser;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import net.percederberg.mibble.Mib;
import net.percederberg.mibble.MibValueSymbol;
import net.percederberg.mibble.value.ObjectIdentifierValue;

/** Adds each MIB as a node holding its OID hierarchy, from the first arc down to its objects. */
public class MibTreeBuilder {

    private static MibTreeBuilder instance = null;

    private final MibNode root = new MibNode("MIBs", null, null);
    private final DefaultTreeModel model = new DefaultTreeModel(root);
    private final MibTree tree = new MibTree(model);

    private MibTreeBuilder() {
    }

    public static synchronized MibTreeBuilder getInstance() {
        if (instance == null) {
            instance = new MibTreeBuilder();
        }
        return instance;
    }

    public MibTree getTree() {
        return tree;
    }

    /** Adds the MIB's node and its OIDs; a MIB already in the tree is not added again. */
    public void addMib(Mib mib) {
        if (findMibNode(mib.getName()) != null) {
            return;
        }
        MibNode mibNode = new MibNode(mib.getName(), null, null);
        for (Object o : mib.getAllSymbols()) {
            MibValueSymbol symbol = (MibValueSymbol) o;
            if (symbol.getValue() instanceof ObjectIdentifierValue) {
                addSymbol(mibNode, symbol);
            }
        }
        model.insertNodeInto(mibNode, root, root.getChildCount());
        tree.expandPath(new TreePath(root));
    }

    /** Removes the MIB's node; false when no MIB of that name is in the tree. */
    public boolean unloadMib(String mibName) {
        MibNode node = findMibNode(mibName);
        if (node == null) {
            return false;
        }
        model.removeNodeFromParent(node);
        return true;
    }

    private MibNode findMibNode(String name) {
        for (int i = 0; i < root.getChildCount(); i++) {
            MibNode n = (MibNode) root.getChildAt(i);
            if (n.getName().equals(name)) return n;
        }
        return null;
    }

    private void addSymbol(MibNode mibNode, MibValueSymbol symbol) {
        ObjectIdentifierValue value = (ObjectIdentifierValue) symbol.getValue();
        List<ObjectIdentifierValue> path = new ArrayList<ObjectIdentifierValue>();
        for (ObjectIdentifierValue v = value; v != null; v = v.getParent()) {
            path.add(0, v);
        }
        MibNode parent = mibNode;
        for (ObjectIdentifierValue v : path) {
            MibNode child = null;
            int index = 0;
            for (; index < parent.getChildCount(); index++) {
                MibNode c = (MibNode) parent.getChildAt(index);
                if (c.getValue() == v) {
                    child = c;
                    break;
                }
                if (c.getValue().getValue() > v.getValue()) break;
            }
            if (child == null) {
                String name = v == value ? symbol.getName() : v.getName();
                child = new MibNode(name != null ? name : String.valueOf(v.getValue()), v, null);
                parent.insert(child, index);
            }
            parent = child;
        }
        parent.setSymbol(symbol);
    }
}
