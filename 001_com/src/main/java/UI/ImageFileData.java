package UI;

import java.io.File;

/**
 * One cached device icon of ImageLoader: the server image URL and the local copy it was saved to.
 */
public class ImageFileData {
    /**
     * The URL the icon was fetched from; ImageFile is where its local copy was saved.
     */
    public String ImageURL;
    public File ImageFile;

    /**
     * No checks: either argument may be null and is stored as given.
     */
    public ImageFileData(String ImageURL, File ImageFile) {
        this.ImageURL = ImageURL;
        this.ImageFile = ImageFile;
    }
}
