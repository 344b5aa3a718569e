/*
 * Extracts camera make, model and a GPS Location from an image using the metadata-extractor
 * library. The encrypted-file constructor writes the contents from openForReading to a fixed
 * temporary path, parses that copy with setupFromFilename and deletes it; the path constructor
 * parses directly. All results are stored in fields during construction, so the getters only
 * return them.
 */
package galdeto.asign.client.importer;

import android.content.Context;
import android.location.Location;

import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.util.StreamCloser;

import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.lang.GeoLocation;
import com.drew.metadata.Metadata;
import com.drew.metadata.MetadataException;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.drew.metadata.exif.GpsDirectory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import timber.log.Timber;

public class ExifReader2 {

    public static final String TAG = "ExifReader2";

    /**
     * Stays null unless a GPS directory with a position is found.
     */
    private Location mLocation = null;

    private String mCameraMake = "";
    private String mCameraModel = "";

    public ExifReader2(String filename) {
        setupFromFilename(filename);
    }

    public ExifReader2(Context context, FileManager.EncryptedFile file) {
        /*Decrypt the file by first copying it, unencrypted*/
        String filename = FileManager.getHiddenTempPath(context) + "/temporary_exif_file.jpg";
        File copiedFile;

        Timber.i("Grabbing EXIF data by unencrypting first..");

        /* Open an output stream and write file from source to destination. */
        InputStream in = null;
        BufferedOutputStream out = null;
        int len;
        byte[] buf = new byte[1024];
        try {
            in = file.openForReading();
            // On an IOException the trace is printed and the existence check below still decides
            // whether parsing runs.
            out = new BufferedOutputStream(new FileOutputStream(filename));
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamCloser.close(in);
            StreamCloser.close(out);
        }

        copiedFile = new File(filename);
        if(copiedFile.exists()) {

            setupFromFilename(filename);


            copiedFile.delete();

        } else {
            Timber.e("Couldn't create unencrypted file for EXIF analysis");
        }
    }

    private void setupFromFilename(String filename) {

        try {
            Metadata metadata = ImageMetadataReader.readMetadata(new File(filename));

            // Make and model come from the first IFD0 directory; without one, both keep their ""
            // defaults.
            ExifIFD0Directory directory = metadata.getFirstDirectoryOfType(ExifIFD0Directory.class);

            if(directory != null) {
                mCameraMake  = directory.getDescription(ExifIFD0Directory.TAG_MAKE);
                mCameraModel = directory.getDescription(ExifIFD0Directory.TAG_MODEL);
            }

            GpsDirectory gpsDirectory  = metadata.getFirstDirectoryOfType(GpsDirectory.class);
            // With no GPS directory, mLocation stays null; make and model have already been read
            // above.
            if(gpsDirectory == null) {
                return;
            }
            GeoLocation gpsLocation    = gpsDirectory.getGeoLocation();
            Date gpsDate               = gpsDirectory.getGpsDate();


            if(gpsLocation != null) {
                // Time and altitude are optional. The time is set only when the GPS date is
                // present, and getDouble throws MetadataException when the altitude tag is absent,
                // which leaves the altitude unset.
                mLocation = new Location("GPS/NET");
                mLocation.setLatitude(gpsLocation.getLatitude());
                mLocation.setLongitude(gpsLocation.getLongitude());

                if(gpsDate != null) {
                    mLocation.setTime(gpsDate.getTime());
                }

                try {
                    double altitude = gpsDirectory.getDouble(GpsDirectory.TAG_ALTITUDE);
                    mLocation.setAltitude(altitude);
                } catch (MetadataException e) {
                    Timber.e("No altitude found for jpeg location data");
                }
            }

        } catch (ImageProcessingException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A location exactly on the equator or the prime meridian counts as absent here, although
     * getLocation still returns it.
     */
    public boolean hasLocation() {
        return (mLocation != null) && (mLocation.getLatitude() != 0 && mLocation.getLongitude() != 0);
    }

    public Location getLocation() {
        return mLocation;
    }

    public String getCameraMake() {
        return mCameraMake;
    }

    public String getCameraModel() {
        return mCameraModel;
    }

    /**
     * Builds a multi-line summary of make, model and location for logging.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(TAG);
        sb.append(" Output:\n");
        sb.append("Make: "); sb.append(getCameraMake());
        sb.append("\n");
        sb.append("Model: "); sb.append(getCameraModel());
        sb.append("\n");
        sb.append((hasLocation())?("Location: " + getLocation()) : "No location data!");

        return sb.toString();
    }
}
