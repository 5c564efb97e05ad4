// Stand-in for the mibble MIB parser library: told when the selection of the MIB tree changes.
package net.percederberg.mibble.browser;

public interface MibTreeSelectionCallback {

    /** Called with the newly selected node, or null when nothing is selected. */
    void updateSelectedNode(MibNode node);
}
