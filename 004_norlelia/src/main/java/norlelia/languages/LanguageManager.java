package norlelia.languages;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The tool's texts, read statically by every window as StringTable[row][col]. LoadLanguage fills
 * the table from a language file bundled beside this class: one "row,col=text" entry per line,
 * lines starting with '#' are comments. English.txt is always read first, so an entry a
 * translation lacks, or a language file that is not bundled, shows the English text.
 */
public class LanguageManager {
    /**
     * 9 rows by 14 columns. An entry outside this range is reported and skipped, so a new text may
     * need the table enlarged.
     */
    public static String[][] StringTable = new String[9][14];

    private static final String DefaultLanguage = "English.txt";

    public LanguageManager() {
    }

    /**
     * fileName is the client's language file name, e.g. "English.txt".
     */
    public void LoadLanguage(String fileName) {
        // Cleared first so that a text neither file defines shows as "" instead of null, and
        // nothing remains from an earlier load.
        for (int i = 0; i < StringTable.length; i++) {
            for (int j = 0; j < StringTable[i].length; j++) {
                StringTable[i][j] = "";
            }
        }
        ReadLanguageFile(DefaultLanguage);
        // A null name loads English only, and English is never read twice.
        if (fileName != null && !fileName.equals(DefaultLanguage)) {
            ReadLanguageFile(fileName);
        }
    }

    private void ReadLanguageFile(String fileName) {
        InputStream in = LanguageManager.class.getResourceAsStream(fileName);
        if (in == null) {
            System.out.println("Language file not found: " + fileName);
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int comma = line.indexOf(',');
                int equal = line.indexOf('=');
                // equal < comma also skips lines without '=' (indexOf gives -1). Everything after
                // the first '=' is kept untrimmed: "3,1=Name:" sets StringTable[3][1] to "Name:".
                if (line.startsWith("#") || comma < 0 || equal < comma) {
                    continue;
                }
                try {
                    int row = Integer.parseInt(line.substring(0, comma).trim());
                    int col = Integer.parseInt(line.substring(comma + 1, equal).trim());
                    StringTable[row][col] = line.substring(equal + 1);
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    // A non-numeric or out-of-range index drops only this line.
                    System.out.println("Bad language entry in " + fileName + ": " + line);
                }
            }
        } catch (Exception e) {
            // Any other read error stops this file partway, and the entries already read stay.
            e.printStackTrace();
        }
    }
}
