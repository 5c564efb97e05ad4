package com.peldara.mibbrowser.languages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Holds the texts of the MIB browser. A language file has one entry per line, "row,col=text",
 * where "\n" in the text stands for a line break; lines starting with '#' are comments. Files are
 * read from the jar (this package) by name, or else from the given path. Every entry a language
 * file lacks keeps its English text.
 */
public class LanguageManager {

    public static final String DEFAULT_LANGUAGE = "English.txt";
    private static final int ROWS = 5;
    private static final int COLUMNS = 24;

    /**
     * Filled at class load from the English file. An entry missing there stays "".
     */
    public static String[][] StringTable = readTable(DEFAULT_LANGUAGE);
    /** The language file loaded last. */
    public static String CurrentLanguage = DEFAULT_LANGUAGE;

    public void LoadLanguage(String fileName) {
        // Each load starts from a fresh English table, so entries the new file lacks show English
        // rather than the previous language.
        String[][] table = readTable(DEFAULT_LANGUAGE);
        if (fileName != null && read(fileName, table)) {
            // Stores only the file name without a directory, which is what LanguageOptionDialog
            // compares against.
            CurrentLanguage = new File(fileName).getName();
        } else {
            System.err.println("Language file " + fileName + " not found, English is used");
            CurrentLanguage = DEFAULT_LANGUAGE;
        }
        // StringTable is replaced in one assignment, after the new table is complete.
        StringTable = table;
    }

    private static String[][] readTable(String fileName) {
        String[][] table = new String[ROWS][COLUMNS];
        for (String[] row : table) {
            // Every entry starts as "", so a lookup never returns null.
            Arrays.fill(row, "");
        }
        read(fileName, table);
        return table;
    }

    private static boolean read(String fileName, String[][] table) {
        try {
            // The jar is searched first under the bare file name relative to this package, with
            // any directory dropped. The file path is tried only if that finds nothing.
            InputStream in = LanguageManager.class.getResourceAsStream(new File(fileName).getName());
            if (in == null && new File(fileName).isFile()) {
                in = new FileInputStream(fileName);
            }
            if (in == null) {
                return false;
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Removes a byte order mark, so the first entry of a file saved with one still
                    // parses.
                    line = line.replace("\uFEFF", "");
                    int comma = line.indexOf(',');
                    int equal = line.indexOf('=');
                    // Skips comments, lines without a comma, and lines where '=' is missing or
                    // comes before the comma, e.g. "a=b,c".
                    if (line.startsWith("#") || comma < 0 || equal < comma) {
                        continue;
                    }
                    try {
                        int row = Integer.parseInt(line.substring(0, comma).trim());
                        int col = Integer.parseInt(line.substring(comma + 1, equal).trim());
                        // Entries at row 5 or higher, or at column 24 or higher, are ignored.
                        if (row < ROWS && col < COLUMNS) {
                            // Everything after the first '=' is kept as is, including any later
                            // '=', e.g. "3,9=OK" puts "OK" at [3][9]. The two characters \n become
                            // a line break.
                            table[row][col] = line.substring(equal + 1).replace("\\n", "\n");
                        }
                    } catch (NumberFormatException e) {
                        // not an entry
                    }
                }
            }
            // A file that was found counts as read even if it held no entry.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
