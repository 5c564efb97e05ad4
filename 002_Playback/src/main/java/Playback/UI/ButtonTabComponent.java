package Playback.UI;

import javax.swing.JTabbedPane;

/**
 * Header of a tab of the replayed map: the main client's tab header (title and close button).
 * A fixed tab (the group shown when playback opens its map) has no close button; the tabs opened
 * by double-clicking a group can be closed.
 */
public class ButtonTabComponent extends UI.ButtonTabComponent {

    /**
     * With bFixed the header keeps only its title, so the tab cannot be closed from it.
     */
    public ButtonTabComponent(JTabbedPane pane, boolean bFixed) {
        super(pane);
        // the close button is the header's second component, after the title
        if (bFixed)
            getComponent(1).setVisible(false);
    }
}
