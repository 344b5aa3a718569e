/*
 * Reads the GPS position and the camera make and model from an image file's EXIF tags, once, at
 * construction. The constructor fills the coordinate pair and the found flag; the getters then
 * only read those fields or query the kept ExifInterface. An unreadable file or missing tag yields
 * 0 coordinates or empty strings.
 */
package galdeto.asign.un.importer;

import android.location.Location;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * A simple exif reader.
 */
public class ExifReader {

    private ExifInterface exifInterface;

    private boolean locationDataFound = false;
    /**
     * Index 0 is latitude and index 1 longitude, the order getLatLong writes them; both stay 0
     * when no position is found.
     */
    private float[] latlon = new float[2];

    public ExifReader(String filename) {
        latlon[0] = 0;
        latlon[1] = 0;

        try {
            this.exifInterface = new ExifInterface(filename);
            if (exifInterface.getLatLong(latlon))
                this.locationDataFound = true;
        } catch (IOException e) {
            // A null reader is what the camera getters test before querying tags.
            this.exifInterface = null;
        }
    }

    public boolean hasLocationData() {
        return this.locationDataFound;
    }

    public double getLatitude() {
        return latlon[0];
    }

    public double getLongitude() {
        return latlon[1];
    }

    /**
     * Built even when hasLocationData is false, in which case it sits at 0,0, so check that flag
     * to tell a real position from the default.
     */
    public Location getLocation() {
        Location location = new Location("Exif");
        location.setLatitude(getLatitude());
        location.setLongitude(getLongitude());
        return location;
    }

    public String getCameraMake() {
        String deviceCompanyName = exifInterface == null ? null : exifInterface.getAttribute(ExifInterface.TAG_MAKE);
        if (deviceCompanyName == null)
            deviceCompanyName = "";

        return deviceCompanyName;
    }

    public String getCameraModel() {
        String deviceModelName = exifInterface == null ? null : exifInterface.getAttribute(ExifInterface.TAG_MODEL);
        if (deviceModelName == null)
            deviceModelName = "";

        return deviceModelName;
    }
}
