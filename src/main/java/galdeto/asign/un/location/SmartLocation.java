package galdeto.asign.un.location;

import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

/**
 * Very primitive location service that makes sure that you always access the most recent and best
 * location estimate.
 */
public class SmartLocation implements LocationListener, GpsStatus.Listener {

    /**
     * Specifies how fast a location is considered to go stale
     */
    private final static int LOCATION_EXPIRE = 60000;

    public enum Mode {
        GPS,
        MULTI
    }

    private LocationManager locationManager;
    private SmartLocationListener target;

    private Location mostRecentLocation;
    private long mostRecentLocationTime;

    private GpsStatus mostRecentGpsStatus;

    public SmartLocation(LocationManager locationManager) {
        this(locationManager, null);
    }

    /**
     * target may be null, in which case notifications are skipped.
     */
    public SmartLocation(LocationManager locationManager, SmartLocationListener target) {
        this.locationManager = locationManager;
        this.target = target;

        this.mostRecentLocation = null;
        this.mostRecentLocationTime = 0;

        this.mostRecentGpsStatus = null;
    }

    /**
     * Start polling the location
     */
    public void start(Mode mode) {
        // get updates at most every 1000 milliseconds
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 2.0f, this);
        // also listen on signal statistics changes
        locationManager.addGpsStatusListener(this);

        // Network fixes come at most every 5000 ms or after 50 m of movement, and only in MULTI
        // mode. Both providers report to the same onLocationChanged.
        if (mode.equals(Mode.MULTI))
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000L, 50, this);
    }

    /**
     * Stop polling the location
     */
    public void stop() {
        // Unregisters both providers, since both were registered with this same listener.
        locationManager.removeUpdates(this);
        locationManager.removeGpsStatusListener(this);
    }

    public Location getMostRecentLocation() {
        return this.mostRecentLocation;
    }

    /**
     * GPS fixes always replace the current one. A network fix replaces it only if the current fix
     * is older than LOCATION_EXPIRE or is not from GPS. With no fix yet, ageOfFix is -1 and
     * mostRecentLocation is null, so the second test accepts the fix.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (isGpsLocation(location)) {
            // we always use the GPS position
            setMostRecentLocation(location);
        } else {
            if (ageOfFix() > LOCATION_EXPIRE) {
                // if the most recent fix is too old, we use the location even though it is not GPS
                setMostRecentLocation(location);
            } else if (!isGpsLocation(mostRecentLocation)) {
                // if we don't have a GPS location, we use the network location
                setMostRecentLocation(location);
            }
        }
    }

    @Override
    public void onProviderDisabled(String arg0) { }

    @Override
    public void onProviderEnabled(String arg0) { }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) { }

    private boolean isGpsLocation(Location location) {
        // "gps" is the value of LocationManager.GPS_PROVIDER.
        return (location != null) ? "gps".equals(location.getProvider()) : false;
    }

    private void notifyLocationChanged() {
        if (target != null)
            target.onLocationChanged(mostRecentLocation);
    }

    private void notifyGpsStatusChanged(GpsStatus status) {
        if (target != null)
            target.onGpsStatusChanged(status);
    }


    /**
     * @return how long it's been in millis since the most
     * recent location was registered, or -1 if there is none
     */
    private long ageOfFix() {
        long age = -1;
        // 0 means nothing has been recorded yet. Recorded times come from elapsedRealtime and are
        // positive.
        if (mostRecentLocationTime > 0) {
            long now = SystemClock.elapsedRealtime();
            age = now - mostRecentLocationTime;
        }
        return age;
    }

    private void setMostRecentLocation(Location location) {
        // A null location is ignored, keeping the previous fix and its time.
        if (location != null) {
            mostRecentLocation = location;
            // note that elapsedRealtime() is both monotonous and takes deep sleep
            // into account
            mostRecentLocationTime = SystemClock.elapsedRealtime();
            // notify the world
            notifyLocationChanged();
        }
    }

    @Override
    public void onGpsStatusChanged(int event) {
        // Only satellite status events are forwarded. Started, stopped and first-fix events are
        // ignored.
        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            // Passing the previous status lets getGpsStatus refill that object. The listener may
            // receive the same instance every time, so it should copy anything it keeps.
            mostRecentGpsStatus = locationManager.getGpsStatus(mostRecentGpsStatus);
            notifyGpsStatusChanged(mostRecentGpsStatus);
        }
    }
}
