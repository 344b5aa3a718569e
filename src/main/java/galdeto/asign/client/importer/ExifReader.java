/*
 * Reads GPS position, camera make and model, orientation and capture time from an image with
 * Android's ExifInterface. For an encrypted file, the constructor streams its contents through
 * openForReading into a fixed temporary path, parses that copy and deletes it; the path
 * constructor parses directly. setupFromFilename fills the state that every getter reads. When
 * parsing fails, exifInterface stays null and the getters fall back to empty strings, 0 or -1.
 */
package galdeto.asign.client.importer;

import android.content.Context;
import android.location.Location;
import android.media.ExifInterface;

import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.util.StreamCloser;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

import timber.log.Timber;

public class ExifReader {

    private static final String TAG = "EXIFReader";

    private boolean hasExifLocation;

    private ExifInterface exifInterface; //won't always be initialized!

    /**
     * Index 0 holds latitude and index 1 longitude, as filled by getLatLong; both are reset to 0
     * before each parse.
     */
    private float[] latlon = new float[2];

    public ExifReader(Context context, FileManager.EncryptedFile file) {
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
            out = new BufferedOutputStream(new FileOutputStream(filename));
            // Copies in 1 KB chunks; on an IOException the trace is printed and construction goes
            // on to the existence check.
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

    public ExifReader(String filename) {
        setupFromFilename(filename);
    }

    /**
     * Public, so it can point the reader at another file; it resets latlon and the flag first so
     * no earlier location survives a failed parse.
     */
    public void setupFromFilename(String filename) {
        latlon[0] = 0;
        latlon[1] = 0;
        hasExifLocation = false;

        try {
            exifInterface = new ExifInterface(filename);
            //check for location
            if( hasExifLocation = exifInterface.getLatLong(latlon) ) {
                //Location must have valid coordinates besides 0/0
                hasExifLocation = (latlon[0] != 0) || (latlon[1] != 0);
            }
        } catch (IOException e) {
            //as exifInterface will be uninitialized
            exifInterface = null;
        }
    }

    public boolean hasLocation() {
        return hasExifLocation;
    }

    /**
     * Each call builds a new Location with provider "Exif" that holds only latitude and longitude;
     * it returns null when hasLocation is false.
     */
    public Location getLocation() {
        Location location = null;
        if(hasExifLocation) {
            location = new Location("Exif");
            location.setLatitude(latlon[0]);
            location.setLongitude(latlon[1]);
        }
        return location;
    }

    public String getCameraMake() {
        String make = "";
        if(exifInterface != null) {
            make = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
        }

        if (make == null) {
            make = "";
        }

        return make;
    }

    public String getCameraModel() {
        String model = "";
        if(exifInterface != null) {
            model = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
        }

        if (model == null) {
            model = "";
        }
        return model;
    }

    public int getOrientation() {
        int orientation = 0;
        if(exifInterface != null) {
            // Returns 0 when the tag is missing or no EXIF data was read.
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        }

        return orientation;
    }

    /**
     * Returns epoch millis in the device's default time zone. Expects "yyyy:MM:dd HH:mm:ss". No
     * reader leaves "", which is too short and gives -1. Non-digit fields also give -1.
     */
    public long getDateTime() {
        String dateString = "";
        if(exifInterface != null) {
            dateString = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
        }
        if (dateString == null) {
            return -1;
        }

        if(dateString.length() >= 19) {
            try {
            // Fixed offsets follow "yyyy:MM:dd HH:mm:ss": year 0-4, month 5-7, day 8-10, hour
            // 11-13, minute 14-16, seconds 17-19. The separators are never checked, so any string
            // of 19 or more characters with digits at those positions is accepted.
            int year    = Integer.parseInt(dateString.substring( 0, 4));
            int month   = Integer.parseInt(dateString.substring( 5, 7));
            int day     = Integer.parseInt(dateString.substring( 8, 10));
            int hour    = Integer.parseInt(dateString.substring(11, 13));
            int minute  = Integer.parseInt(dateString.substring(14, 16));
            int seconds = Integer.parseInt(dateString.substring(17, 19));
            // Math.max keeps an EXIF month of 00 at January instead of -1; GregorianCalendar is
            // lenient by default, so other out-of-range fields roll over into neighbouring units.
            month = Math.max(0, month - 1); /* Calendar months are zero-based */
            Calendar cal = new GregorianCalendar(year,month,day,hour,minute,seconds);
            return cal.getTimeInMillis();
            } catch (NumberFormatException e) {
                return -1;
            }
        } else {
            return -1;
        }
    }
}
