/*
 * Keeps an ordered list of MIB file paths without repeats, read once in the constructor from
 * MibFiles.txt in the .mibbrowser folder under the user's home, and rewritten in full after each
 * change. Read and write failures are printed and otherwise ignored, leaving the list in memory as
 * it is.
 */
package com.peldara.net.mibref;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The MIB files loaded by the user, kept between starts in ~/.mibbrowser/MibFiles.txt (one path
 * a line).
 */
public class FilePreferences {

    private final File store;
    private final ArrayList<String> files = new ArrayList<String>();

    public FilePreferences() {
        store = new File(new File(System.getProperty("user.home"), ".mibbrowser"), "MibFiles.txt");
        try {
            if (store.isFile()) {
                for (String line : Files.readAllLines(store.toPath(), StandardCharsets.UTF_8)) {
                    // Lines are trimmed; blank lines and repeats are skipped.
                    if (line.trim().length() > 0 && !files.contains(line.trim())) {
                        files.add(line.trim());
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** A copy of the saved paths, so callers may remove entries while going through it. */
    public ArrayList getFilePrefs() {
        return new ArrayList<String>(files);
    }

    public void addFilePref(File file) {
        // The absolute path is the key, so removing by path needs the same form.
        String path = file.getAbsolutePath();
        if (!files.contains(path)) {
            files.add(path);
            save();
        }
    }

    public void removeFilePref(File file) {
        if (file != null) {
            removeFilePref(file.getAbsolutePath());
        }
    }

    public void removeFilePref(String path) {
        if (files.remove(path)) {
            save();
        }
    }

    private void save() {
        try {
            // Creates the folder on the first save.
            store.getParentFile().mkdirs();
            Files.write(store.toPath(), files, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
