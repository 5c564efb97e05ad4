package PreferenceDialog;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A leaf of the Preferences dialog's option tree: its user object is the page title (the tree
 * renderer reads it as a String) and it owns the page shown when the leaf is clicked.
 */
public class OptionTreeNode extends DefaultMutableTreeNode {

    private final PreferencePanel HandlePanel;

    public OptionTreeNode(String Title, PreferencePanel Panel) {
        // false allows no children, so adding one to this node throws IllegalStateException.
        super(Title, false);
        HandlePanel = Panel;
    }

    public PreferencePanel getHandlePanel() {
        return HandlePanel;
    }
}
