package PreferenceDialog;

import javax.swing.JPanel;

/**
 * base preference panel class.
 * It extend JPanel and implement PreferencePanelInterface.
 * child can extend PreferencePanel to implement own can customized function.
 *
 */

public abstract class PreferencePanel extends JPanel implements PreferencePanelInterface {
    
}
