/*
 * Keeps one process-wide current location fed by the GPS and network providers, and announces
 * changes through local broadcasts. init must be called with a context before getInstance. start,
 * stop and updateLocationInterval pick the request intervals from the geo alarm and tracking
 * preferences, and from whether an activity asked. onLocationChanged rejects inaccurate fixes,
 * lets GPS replace anything, and lets network fixes replace only network or stale GPS fixes.
 * requestQuickLastLocationUpdate seeds the current location from the providers' last known fixes.
 * A separate compass path smooths accelerometer and magnetic readings with a low-pass filter and
 * hands an azimuth in degrees to a single listener.
 */
package galdeto.asign.client.location;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import galdeto.asign.client.UserPreferences;

import java.util.Date;

import timber.log.Timber;

/**
 * This code centralizes all location updates and timing and provides a single
 * broadcast notification for updated locations.
 * There are essentially two providers - GPS and NETWORK. Each has a different
 * update interval.
 */
public class SmartLocation implements LocationListener {
    /**
     * Created by the first init call and kept for the life of the process.
     */
    private static SmartLocation sharedInstance;

    private LocationManager mLocationManager;

    private Location mCurrentLocation;
    /**
     * SystemClock.elapsedRealtime at the moment the location was stored, not the fix time. 0 means
     * no location yet, which ageOfCurrentFix reports as -1.
     */
    private long mCurrentLocationTime;
    private GpsStatus mCurrentGpsStatus;

    private Context mContext;
    /**
     * Wall-clock time of the fix itself, taken from Location.getTime.
     */
    private Date lastLocationDateStamp;

    /**
     * Set by the first start; it is only cleared when stop actually removes the provider updates.
     */
    private boolean started = false;

    /**
     * Fixes with an accuracy radius above 100 m are rejected in onLocationChanged. The quick
     * update requires strictly below 100 m.
     */
    private static final int kSmartLocationAccuracy = 100; // meters

    public static final String kSmartLocationNotifyLocationChanged = "kSmartLocationNotifyLocationChanged";
    public static final String kSmartLocationNotifyGPSStatusChanged = "kSmartLocationNotifyGPSStatusChanged";
    public static final String kSmartLocationNotifyLocationFailedRange = "kSmartLocationNotifyLocationFailedRange";

    /**
     * 600000 ms. A stored GPS fix older than this can be replaced by a network fix.
     */
    private static final int LOCATION_EXPIRE = 10 * 60 * 1000; // 10 minute

    private static final int QUICK_LOCATION_EXPIRE = 120000; // 120 sec

    private static final int kDefaultCheckGPSInterval = 5000;  // 5 seconds

    private static final int kDefaultCheckNetInterval = 12000;  // 12 seconds
    /**
     * Minimum time in ms between updates, as last passed to requestLocationUpdates for each
     * provider.
     */
    private int gpsInterval;
    private int netInterval;

    // Compass Components
    public float INTERPOLATION_ALPHA = 0.3f;
    private SensorManager compassManager;


    /**
     * Only one listener is held; registering again replaces it.
     */
    private CompassUpdateListener mCompassUpdateListener;

    public interface CompassUpdateListener {
        public void onNewCompassHeading(float aNewHeading);

    }

    private boolean isGpsLocation(Location loc) {
        if (loc != null) {
            return LocationManager.GPS_PROVIDER.equals(loc.getProvider());
        }

        return false;
    }

    public Date getLastLocationDateStamp() {
        return lastLocationDateStamp;
    }

    private boolean isNetworkLocation(Location loc) {
        if (loc != null) {
            return LocationManager.NETWORK_PROVIDER.equals(loc.getProvider());
        }

        return false;
    }

    /**
     * Only the first call creates the instance, so contexts passed later are ignored.
     */
    public static SmartLocation init(
            Context aContext
    ) {
        if (null == sharedInstance) {
            sharedInstance = new SmartLocation(aContext);
        }

        return sharedInstance;
    }

    /**
     * Throws until init has run.
     */
    public static SmartLocation getInstance() throws RuntimeException {
        if (null == sharedInstance) {
            throw new RuntimeException(
                    "Programmer - you must prime SmartLocation.sharedInstance " +
                            "with a context on application startup. It's null now!"
            );
        }

        return sharedInstance;
    }

    // Protect against erroneous instantiation.
    private SmartLocation(Context aContext) {
        mLocationManager = (LocationManager)
                aContext.getSystemService(Context.LOCATION_SERVICE);
        mCurrentLocation = null;
        mCurrentLocationTime = 0;
        mCurrentGpsStatus = null;
        mContext = aContext;
        started = false;

        compassManager = (SensorManager)
                aContext.getSystemService(Context.SENSOR_SERVICE);
    }


    /**
     * The first call registers the providers and broadcasts a stored fix younger than 10 minutes.
     * Later calls re-register only while geo alarms or tracking are on.
     */
    public void start(boolean mNavigating) {
        if (!started) {
            Timber.i("Starting global location broadcasting");

            updateLocationInterval(mNavigating);

            //If we already have a recent location, notify our observers...
            if (ageOfCurrentFix() >= 0 && ageOfCurrentFix() < LOCATION_EXPIRE) {
                // With no fix yet, ageOfCurrentFix returns -1, which fails the check, so
                // observers get no broadcast while getCurrentLocation is still null.
                notifyLocationChanged();
            }

            started = true;
        } else {
            boolean updateLocation = UserPreferences.sharedPrefs().isGeoAlarmsEnabled()||UserPreferences.sharedPrefs().isTrackingEnabled();
            if (started & updateLocation) {
                updateLocationInterval(mNavigating);
            }
        }

    }

    /**
     * With geo alarms or tracking on, updates keep going at background intervals and started stays
     * true. Only otherwise are the updates removed.
     */
    public void stop() {
        if (started) {
            if (UserPreferences.sharedPrefs().isGeoAlarmsEnabled() ||
                    UserPreferences.sharedPrefs().isTrackingEnabled()) {
                updateLocationInterval(false);
            } else {
                Timber.i("Stopping global location broadcasting");
                mLocationManager.removeUpdates(this);
                started = false;
            }
        }
    }

    public void updateLocationInterval(boolean startedFromActivity) {
        // Without fine location permission nothing changes, including any requests already
        // registered.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Removing first means re-registering replaces the old intervals instead of adding a
            // second request.
            mLocationManager.removeUpdates(this);

            // Minimum distance for network updates
            int minDistance = 0;

            // With both features on, the shorter interval wins: alarm checks every 30000 ms and a
            // track every 10000 ms give 10000 ms.
            if (UserPreferences.sharedPrefs().isGeoAlarmsEnabled()&&UserPreferences.sharedPrefs().isTrackingEnabled()){
                int minGeoAlarmCheckInterval = Math.min(UserPreferences.sharedPrefs().getGeoAlarmsCheckInterval(),UserPreferences.sharedPrefs().recordingTrackInterval());
                setGpsAndNetIntervals(startedFromActivity, minGeoAlarmCheckInterval);
            }else if (UserPreferences.sharedPrefs().isGeoAlarmsEnabled()) {
                setGpsAndNetIntervals(startedFromActivity, UserPreferences.sharedPrefs().getGeoAlarmsCheckInterval());
            } else if (!UserPreferences.sharedPrefs().isTrackingEnabled()) {
                gpsInterval = kDefaultCheckGPSInterval;
                netInterval = kDefaultCheckNetInterval;
                minDistance = 50;
            } else {
                //We are tracking a route; use the track interval to orchestrate location updates
                setGpsAndNetIntervals(startedFromActivity, UserPreferences.sharedPrefs().recordingTrackInterval());
            }

            try {
                Timber.i("Update location interval:" + gpsInterval + " " + netInterval);
                // Each provider is requested on its own, so if the GPS request throws, the network
                // request is still made. Exceptions are only logged.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, gpsInterval, 0, this);
            } catch (Exception e) {
                Timber.e("Couldn't request loc updates - are you running the emulator?");
            }

            try {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, netInterval, minDistance, this);
            } catch (Exception e) {
                Timber.e("Couldn't request loc updates - are you running the emulator?");
            }

        }

    }

    /**
     * When an activity asked, intervals are capped at the defaults. For example, minTime 30000
     * gives 5000 for GPS and 12000 for network, and minTime 3000 gives 3000 for both. Otherwise
     * minTime is used unchanged.
     */
    private void setGpsAndNetIntervals(boolean startedFromActivity, int minTime) {
        if (startedFromActivity) {
            gpsInterval = Math.min(kDefaultCheckGPSInterval, minTime);
            netInterval = Math.min(kDefaultCheckNetInterval, minTime);
        } else {
            gpsInterval = minTime;
            netInterval = minTime;
        }
    }

    public boolean isGpsEnabled() {
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean hasLocationProviders() {
        // Counts enabled providers only.
        return mLocationManager.getProviders(true).size() > 0;
    }

    public Location getCurrentLocation() {
        return mCurrentLocation;
    }

    public GpsStatus getCurrentGpsStatus() {
        return mCurrentGpsStatus;
    }

    /*
      Use this when we need a location *now* just to ensure we have a value rather
      than waiting for the GPS intervals.
      Please note that this is not guaranteed to give a new location.
      If a suitable last known location is found, it becomes the current location
      and a location changed broadcast is sent.
      Limitations: The newest fix must be no older than QUICK_LOCATION_EXPIRE and
      have accuracy kSmartLocationAccuracy
     */
    public void requestQuickLastLocationUpdate() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            //Look up the last known locations of both providers and compare them ourselves.
            Location gpsLocation = mLocationManager
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);

            Location wifiLocation = mLocationManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            Location minAgeLocation = null;
            Location maxAgeLocation = null;
            // Both ages start just past the limit, so an age that is never computed fails the
            // final check.
            long minAge = QUICK_LOCATION_EXPIRE + 1;
            long maxAge = QUICK_LOCATION_EXPIRE + 1;

            if (gpsLocation == null && wifiLocation == null) {
                Timber.d("Requested immediate last location but none available");
                return;
            }

            if (gpsLocation == null) {
                // The test is strict, so a fix of exactly 100 m is refused here but accepted by
                // onLocationChanged.
                if (wifiLocation.getAccuracy() < kSmartLocationAccuracy) {
                    minAgeLocation = wifiLocation;
                    minAge = System.currentTimeMillis()
                            - wifiLocation.getTime();
                } else { //give as much leeway as we can...
                    Timber.d("We have net location but its accuracy is greater than "
                            + kSmartLocationAccuracy + "m");
                    return;
                }
            } else if (wifiLocation == null) {
                //else if there is only gps...
                if (gpsLocation.getAccuracy() < kSmartLocationAccuracy) {
                    minAgeLocation = gpsLocation;
                    minAge = System.currentTimeMillis()
                            - gpsLocation.getTime();
                } else {
                    Timber.d("We have GPS location but its accuracy is greater than "
                            + kSmartLocationAccuracy + "m");
                    return;
                }
            } else {
                //This leaves us with if both, that gps and network, != null.
                if (gpsLocation.getAccuracy() > kSmartLocationAccuracy &&
                        wifiLocation.getAccuracy() > kSmartLocationAccuracy) {
                    Timber.d("Both, GPS and NET locations have an "
                            + "accuracy greater than " + kSmartLocationAccuracy + "m");
                    return;
                }

                // When just one fix is inaccurate, the other is used alone, with no fallback.
                if (wifiLocation.getAccuracy() > kSmartLocationAccuracy) {
                    minAgeLocation = gpsLocation;
                    minAge = System.currentTimeMillis() - gpsLocation.getTime();
                } else if (gpsLocation.getAccuracy() > kSmartLocationAccuracy) {
                    minAgeLocation = wifiLocation;
                    minAge = System.currentTimeMillis() - wifiLocation.getTime();
                } else {
                    //the more accurate one is tried first, the other one as fallback
                    if (gpsLocation.getAccuracy() > wifiLocation.getAccuracy()) {
                        minAgeLocation = wifiLocation;
                        maxAgeLocation = gpsLocation;
                    } else {
                        minAgeLocation = gpsLocation;
                        maxAgeLocation = wifiLocation;
                    }

                    minAge = System.currentTimeMillis() - minAgeLocation.getTime();
                    maxAge = System.currentTimeMillis() - maxAgeLocation.getTime();
                }
            }

            // Example: GPS at 10 m, 200 s old, and network at 50 m, 30 s old. GPS is tried first
            // but 200000 is not below 120000, so the 30000 ms network fix is used.
            if (minAge < QUICK_LOCATION_EXPIRE) {
                setCurrentLocation(minAgeLocation);
            } else if (maxAgeLocation != null && maxAge < QUICK_LOCATION_EXPIRE) {
                setCurrentLocation(maxAgeLocation);
            } else {
                Timber.d("Requested immediate last location but both are too old...");
            }
        }
    }


    private void setCurrentLocation(Location location) {
        // Null is ignored. Every stored location triggers a broadcast.
        if (location != null) {
            mCurrentLocation = location;
            // The age is measured on the elapsed-realtime clock, so wall-clock changes do not
            // affect expiry.
            mCurrentLocationTime = SystemClock.elapsedRealtime();
            lastLocationDateStamp = new Date(location.getTime());
            notifyLocationChanged();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if(location == null) return;
        // don't use the location if accuracy isn't good enough
        if (location.getAccuracy() > kSmartLocationAccuracy) {
            // A rejected fix still sends the failed-range broadcast, and the current location
            // stays unchanged.
            notifyLocationFailedRange();
        }
        else {
            if (isGpsLocation(location)) {
                //Gps location always has precedence.
                setCurrentLocation(location);
            } else if (!UserPreferences.sharedPrefs().getForceGPSLocation()) {
                if (mCurrentLocation == null) {
                    //We don't have any location yet!
                    setCurrentLocation(location);
                } else if (isNetworkLocation(mCurrentLocation)) {
                    //Both locations are network locations, take the new one...
                    setCurrentLocation(location);
                } else if (LOCATION_EXPIRE < ageOfCurrentFix()) {
                    //Current location is gps and too old
                    setCurrentLocation(location);
                }
            } else {
                Timber.d("Location skipped, because Force GPS location.");
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    private void notifyLocationChanged() {
        // The broadcasts carry no extras, so receivers read getCurrentLocation or
        // getLastLocationDateStamp.
        Intent intent = new Intent(kSmartLocationNotifyLocationChanged);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void notifyGpsStatusChanged(GpsStatus status) {
        Intent intent = new Intent(kSmartLocationNotifyGPSStatusChanged);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void notifyLocationFailedRange() {
        Intent intent = new Intent(kSmartLocationNotifyLocationFailedRange);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private long ageOfCurrentFix() {
        // The age counts from when the fix was stored, not from the fix's own time.
        return 0 <  mCurrentLocationTime ?
                SystemClock.elapsedRealtime() - mCurrentLocationTime : -1;
    }

    //
    // Compass Logic
    //
    public void registerForCompassHeading(int aSensorDelay, CompassUpdateListener aListener) {
        // Uses the default smoothing factor of 0.3.
        registerForCompassHeading(aSensorDelay, 0.3f, aListener);
    }

    public void registerForCompassHeading(
            int aSensorDelay, float aInterpolation, CompassUpdateListener aListener
    ) {
        Timber.d("Registering a new listener for compass heading events!");
        mCompassUpdateListener = aListener;
        INTERPOLATION_ALPHA = aInterpolation;

        // Both sensors feed the same listener. A failed registration is only logged, and the other
        // registration is kept.
        boolean accelSuccess = compassManager.registerListener(
                compassEventListener,
                compassManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                aSensorDelay);
        boolean magneticsSuccess = compassManager.registerListener(
                compassEventListener,
                compassManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                aSensorDelay);

        if (!accelSuccess) {
            Timber.e("Failed to register accelerometer sensor!");
        }
        if (!magneticsSuccess) {
            Timber.e("Failed to register magnetics sensor!");
        }
    }

    public void unregisterForCompassHeading() {
        Timber.d("Unregistered from compass heading events!");
        // Removes the listener from both sensors.
        compassManager.unregisterListener(compassEventListener);
        mCompassUpdateListener = null;
    }

    private SensorEventListener compassEventListener = new SensorEventListener() {
        // Filter state lives in this single listener object, so a later registration resumes from
        // the previous readings.
        float[] mGravity = null;
        float[] mGeomagnetic = null;

        @Override
        public void onAccuracyChanged(Sensor aSensor, int aAccuracyVal) {
            // Accuracy changes are ignored for now.
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
                mGravity = lowPass(event.values, mGravity);

            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
                mGeomagnetic = lowPass(event.values, mGeomagnetic);

            // We don't do this in a separate thread. Keep an eye on perf...
            if (mGravity != null && mGeomagnetic != null) {
                float R[] = new float[9];
                float I[] = new float[9];
                // getRotationMatrix fails when the readings cannot give an orientation, and then
                // no heading is sent for that event.
                boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
                if (success) {
                    float orientation[] = new float[3];
                    SensorManager.getOrientation(R, orientation);

                    // orientation[0] is in radians from -π to π. Adding 360 and taking modulo 360
                    // maps it to 0 to 360, so -90° becomes 270°.
                    float azimuth = (float) (Math.toDegrees(orientation[0]) + 360);
                    azimuth = azimuth % 360;

                    if (null != mCompassUpdateListener) {
                        mCompassUpdateListener.onNewCompassHeading(azimuth);
                    }
                }
            }
        }

        // Low pass filter to smooth out sudden change blips. A higher INTERPOLATION_ALPHA
        // gives a higher LPF cutoff freq.
        protected float[] lowPass(float[] input, float[] output) {
            // The first reading is copied, so the filter starts at the actual value and the
            // sensor's array is not reused.
            if (null == output) return input.clone();
            for (int i = 0; i < input.length; i++) {
                // Exponential smoothing: with alpha 0.3, a previous value of 10 and an input of 20
                // give 13.
                output[i] = output[i] + INTERPOLATION_ALPHA * (input[i] - output[i]);
            }
            return output;
        }
    };

    /**
     * Use this to pretend the device is in a different place.
     * @param lat Latitude to spoof
     * @param lon Longitude to spoof
     * @param timeFromNow Optionally spoof in the future. Send 0 if you want it immediately.
     */
    public void spoofLocation(double lat, double lon, long timeFromNow) {
        // The "Spoofed" provider is neither GPS nor network, and no accuracy is set.
        // setCurrentLocation skips the accuracy and provider checks. Afterwards a GPS fix replaces
        // it at once, but a network fix only does so once it is more than 10 minutes old.
        Location location = new Location("Spoofed");
        location.setLatitude(lat);
        location.setLongitude(lon);

        Handler handler = new Handler(Looper.getMainLooper());
        // Runs on the main thread after timeFromNow milliseconds; 0 posts it for the next loop
        // pass.
        handler.postDelayed(() -> {
            Timber.w("Spoofing location! %f,%f - timed from %d millis ago", lat, lon, timeFromNow);
            setCurrentLocation(location);
        }, timeFromNow);
    }

}
