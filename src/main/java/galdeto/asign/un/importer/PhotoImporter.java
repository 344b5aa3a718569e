package galdeto.asign.un.importer;

import galdeto.asign.un.MemoryCard;
import galdeto.asign.un.db.Photo;
import galdeto.asign.un.db.PhotoDatabase;
import galdeto.asign.un.util.Hash;

import java.io.File;

/**
 * Imports photos from external sources into the local photo database.
 */
public class PhotoImporter {

    private PhotoDatabase database;

    public PhotoImporter(PhotoDatabase database) {
        this.database = database;
    }

    /**
     * Add the given photo and the supplied meta data to the database.
     * @param filename		Filename/path to the photo
     * @param data		Additional meta data for the photo
     * @return		Photo if import was successful, null otherwise
     */
    public Photo importPhoto(String filename, PhotoImportMetaData data) {
        // A cached value of exactly 32 characters skips hashing the file again. Any other value,
        // including null, rehashes the file.
        String hash;
        if (data.hasCachedHash())
            hash = data.getCachedHash();
        else
            hash = Hash.hashFile(filename);

        // File.length() is 0 for a missing file, which fails the size check below.
        int size = (int) new File(filename).length();

        PhotoResolution res = PhotoResolution.fromPhoto(filename);
        // The thumbnail is written before the checks below. It is not removed when the import is
        // rejected or the insert fails.
        String thumbPath = createThumbnail(filename);

        // The hash and the thumbnail path signal failure with an empty string. Any zero or
        // negative dimension also rejects the photo.
        if (size > 0 && hash.length() > 0 && thumbPath.length() > 0  && validateResolution(res)) {
            // create photo object
            Photo photo = new Photo();

            photo.setPath(filename);
            photo.setHash(hash);
            photo.setSize(size);
            photo.setWidth(res.getWidth());
            photo.setHeight(res.getHeight());
            photo.setTimestamp(data.getTimestamp());
            photo.setPreviewSent(false); // we assume that it has not been sent yet
            photo.setThumbPath(thumbPath);
            // replace newlines with spaces in the caption
            photo.setCaption(data.getCaption().replace('\n', ' '));
            photo.setLocation(data.getLocation());
            photo.setCameraMake(data.getCameraMake());
            photo.setCameraModel(data.getCameraModel());

            if (data.hasDirection())
                photo.setDirection(data.getDirection());

            // attempt to put photo in database
            database.open();
            // -1 from insertPhoto means the row was not stored, and the import then returns null.
            long id = database.insertPhoto(photo);
            database.close();
            if (id != -1)
                // return photo object
                return photo;
            else
                return null;
        } else {
            return null;
        }
    }

    /**
     * The thumbnail takes the photo's file name only. Photos with the same name in different
     * folders share one thumbnail path, and the later one overwrites the earlier. Returns an empty
     * string on any failure.
     */
    private String createThumbnail(String filename) {
        // get name for file
        String name = new File(filename).getName();
        // create path for bitmap
        String thumbPath = MemoryCard.getImageThumbnailsFolder() + File.separator + name;
        // make sure that folder exists
        if (!MemoryCard.createParentFolders(thumbPath)) {
            return "";
        }
        // scale down photo
        ThumbnailImage image = ThumbnailImage.create(filename);
        // save bitmap; the image is null if the photo could not be decoded
        boolean success = image != null && image.saveToFile(thumbPath);
        if (success) {
            return thumbPath;
        } else {
            return "";
        }
    }

    private boolean validateResolution(PhotoResolution resolution) {
        return (resolution.getWidth() > 0 && resolution.getHeight() > 0);
    }

}
