package galdeto.asign.un.location;

import android.location.GpsStatus;
import android.location.Location;

/**
 * GPS Status listener interface
 */
public interface SmartLocationListener {

    /**
     * Notify a new location change event
     * @param location      New GPS location
     */
    void onLocationChanged(Location location);

    /**
     * Notify a new satellite status changed event
     * @param gpsStatus     Satellite information
     */
    void onGpsStatusChanged(GpsStatus gpsStatus);
}
