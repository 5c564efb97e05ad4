package PreferenceDialog;

/**
 * Contract for preference pages: each gives a title, checks its values, and then applies them.
 */
interface PreferencePanelInterface {
       
    /**
     * return the title of the panel.
     * @return title
     */
    public String getPanelTitle();
    
    /**
     * check panel values valid or not.
     * @return true - values valid, false - values invalid
     */
    public boolean DoCheck();
    
    /**
     * update preference
     * @return true - update successful, false - update fail.
     */
    public boolean DoPreferenceUpdate();
}
