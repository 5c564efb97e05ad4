package UI;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter showing folders and PNG images (*.png, any case).
 */
public class PNGFileFilter extends FileFilter {

    public boolean accept(File f) {
        // Folders pass so the user can browse into them. The extension check ignores case.
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".png");
    }

    public String getDescription() {
        return "PNG (*.png)";
    }
}
