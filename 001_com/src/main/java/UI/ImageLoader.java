/*
 * Downloads images by relative path from the configured server into temp files that are deleted
 * when the JVM exits, caching each path so repeated calls return the same File. A path that cannot
 * be opened is replaced by a default image path; other failures return null.
 */
package UI;

import RaldeVel.UIBasicParameters;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Iterator;

public class ImageLoader {

    /**
     * Holds the paths already downloaded; it is added to together with ImageFileSet, so membership
     * here means a matching record exists there.
     */
    private HashSet AlreadyLoadedSet;
    /**
     * Records pairing each path with its temp file, searched linearly on a cache hit.
     */
    private HashSet ImageFileSet;
    private String URLprefix = null;
    /**
     * Copy buffer of 5120 bytes.
     */
    private int bufsize = 5 * 1024;

    public ImageLoader() {
        this.AlreadyLoadedSet = new HashSet();
        this.ImageFileSet = new HashSet();
    }

    public File LoadImageFile(String ImageURL) {
        // Built on the first call only, so later changes to UIBasicParameters do not affect it.
        if (URLprefix == null) {
            URLprefix = UIBasicParameters.Protocol + UIBasicParameters.ServerAddr + ":" + UIBasicParameters.PortNumber + "/";
        }
        File returnFile = null;
        if (AlreadyLoadedSet.contains(ImageURL)) {
            Iterator ImageFileiterator = this.ImageFileSet.iterator();
            while (ImageFileiterator.hasNext()) {
                ImageFileData tmpFileData = (ImageFileData) ImageFileiterator.next();
                if (tmpFileData.ImageURL.compareTo(ImageURL) == 0) {
                    returnFile = tmpFileData.ImageFile;
                    break;
                }
            }
            return returnFile;
        } else {
            //out of cache
            try {
                // The whole path is encoded, so "/" becomes "%2F"; the fallback path below is not
                // encoded.
                URL GetImageURL = new URL(URLprefix + URLEncoder.encode(ImageURL, "UTF-8"));
                BufferedInputStream urlin = null;
                try{
                   urlin = new BufferedInputStream(GetImageURL.openStream());
                }catch(Exception ex){
                    // Reassigning ImageURL makes the fallback path the cache key, so the original
                    // path is fetched again on every later call.
                    ImageURL="/dev_images/unknown.png";
                    URL BackupImagURL = new URL(URLprefix + ImageURL);
                    urlin = new BufferedInputStream(BackupImagURL.openStream());
                    
                }
                try {
                    // Drops the first 11 and last 4 characters; paths under 18 characters leave
                    // createTempFile a prefix shorter than three characters, so it throws and the
                    // call returns null.
                    String filename =  ImageURL.substring(11, (ImageURL.length() - 4));
                    File tmpImageFile = File.createTempFile(filename, ".png");
                    tmpImageFile.deleteOnExit();
                    BufferedOutputStream fout = new BufferedOutputStream(new FileOutputStream(tmpImageFile));
                    int read = -1;
                    byte[] buf = new byte[bufsize];
                    // fout stays open if a read throws.
                    while ((read = urlin.read(buf, 0, bufsize)) >= 0) {
                        fout.write(buf, 0, read);
                    }
                    fout.close();
                    // The path is cached only after the copy completes, so a failed download is
                    // not remembered.
                    this.AlreadyLoadedSet.add(ImageURL);
                    ImageFileData iData = new ImageFileData(ImageURL, tmpImageFile);
                    this.ImageFileSet.add(iData);
                    returnFile = tmpImageFile;
                } finally {
                    urlin.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return returnFile;
    }
}
