package galdeto.asign.client.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The folders and files found in a listing of a camera's storage, each as a full path.
 */
public class DirListing {

    public ArrayList<String> dirs = new ArrayList<>();
    public ArrayList<String> files = new ArrayList<>();

    /**
     * Keeps every folder, and only the files whose extension is one of the given ones, in any
     * case: {"jpg"} keeps "DCIM/IMG_1.JPG" and drops "DCIM/IMG_1.MP4".
     */
    public void limitToFoldersAndFileTypes(String[] extensions) {
        ArrayList<String> kept = new ArrayList<>();
        for (String file : files) {
            String lower = file.toLowerCase(Locale.US);
            for (String extension : extensions) {
                if (lower.endsWith("." + extension.toLowerCase(Locale.US))) {
                    kept.add(file);
                    break;
                }
            }
        }
        files = kept;
    }

    /**
     * Adds the folders and files of another listing, e.g. of a subfolder. A null listing (a
     * failed one) adds nothing.
     */
    public void addDirListing(DirListing other) {
        if (other == null) {
            return;
        }
        dirs.addAll(other.dirs);
        files.addAll(other.files);
    }

    /**
     * Folders first, then files, each in listing order.
     */
    public List<String> dirsAndFiles() {
        List<String> all = new ArrayList<>(dirs);
        all.addAll(files);
        return all;
    }
}
