package PreferenceDialog;

/**
 * One entry of the server's language list (preference?action=language_get): the string table
 * file (e.g. "English.txt", compared with PreferenceConfig.lang) and the name shown for it.
 */
public class LanguageData {
    /**
     * Both start empty rather than null.
     */
    public String Filename = "";
    public String Display = "";
}
