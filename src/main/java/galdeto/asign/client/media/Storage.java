package galdeto.asign.client.media;

import android.os.Environment;

import java.io.File;

/**
 * Encapsulation of the SD card.
 */
public class Storage {
    /**
     * All folders below are built on this root, so changing it moves photos, thumbnails and
     * regions together.
     */
    private static final String ROOT_FOLDER = "/sdcard/GaldeTo";
    private static final String IMAGE_FOLDER = ROOT_FOLDER + "/photos";
    /**
     * The leading dot hides this folder from ordinary directory listings.
     */
    private static final String IMAGE_THUMBS_FOLDER = IMAGE_FOLDER + "/.thumbs";
    private static final String IMAGE_REGIONS_FOLDER = IMAGE_FOLDER + "/.regions";

    
    /**
     * Tells if the current memory card allows writing to the disk.
     */
    public static boolean canWrite() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as writable; a read-only or missing card returns false.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns the path to the application root folder on the SD card.
     */
    public static String getRootFolder() {
        return ROOT_FOLDER;
    }

    /**
     * Returns the folder name where to save all images.
     */
    public static String getImageFolder() {
        return IMAGE_FOLDER;
    }

    /**
     * Returns the path where to save thumbnails of all images.
     */
    public static String getImageThumbnailsFolder() {
        return IMAGE_THUMBS_FOLDER;
    }
    
    /**
     * Returns the path where to save image region templates.
     */
    public static String getImageRegionsFolder() {
        return IMAGE_REGIONS_FOLDER;
    }
    
    /**
     * Returns a file name (no path) for the next unique image. The function
     * tries first the name "img00001.jpg", and if it exists, tries "img00002.jpg"
     * and so on, until it finds a name that doesn't exist.
     */
    public static String getUniqueImageFileName() {
        final String fmt = "img%05d.jpg";
        // No upper bound: the loop ends only on a free name. Each call probes from 1 upward, so
        // with 500 images it checks 501 names. Past 99999 the number just widens, e.g.
        // "img100000.jpg".
        for(int i = 1; ; i++) {
            String candidate = String.format(fmt, i);
            File f = new File(IMAGE_FOLDER, candidate);
            if (!f.exists())
                return candidate; 
        }
    }
    
    /**
     * Similar to getUniqueImageFileName(), but for region images.
     */
    public static String getUniqueRegionFileName() {
        final String fmt = "region%05d.jpg";
        // Same search as for images, but inside the regions folder.
        for(int i = 1; ; i++) {
            String candidate = String.format(fmt, i);
            File f = new File(IMAGE_REGIONS_FOLDER, candidate);
            if (!f.exists())
                return candidate; 
        }
    }

    /**
     * Creates all the needed parents folders for the given path.
     * @param path Full path of a file.
     * @return true if all the parent folders of the passed file exist, or if
     * the function successfully created them.  
     */
    public static boolean createParentFolders(String path) {
        File f = new File(path);
        File parentFolder = f.getParentFile();
        // A bare name such as "photo.jpg" has no parent component and returns false.
        if (parentFolder != null) {
            // If the parent exists as a regular file, mkdirs fails and false is returned.
            if (parentFolder.exists()       // already exists...
                    && parentFolder.isDirectory()) {  // ... and is a directory
                return true;
            } else {
                // ... that doesn't exist, so let's try to create it.
                return parentFolder.mkdirs();
            } 
        } else {
            return false;
        }
    }
}
