/*
 * Runs geo alarm checks for each location fix on one background thread. Each check loads the
 * stored zones, lets GeoAlarmHelper detect an entry or exit per zone, and sounds any matching
 * alarm with the current user's credentials. stopAllAlarms cancels the scheduled broadcast of each
 * stored alarm. It is a lazy singleton: the Context from the first getInstance call is kept and
 * handed to GeoAlarmHelper.init.
 */
package galdeto.asign.client.geoalarm;

import android.content.Context;
import android.location.Location;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.comms.credentials.Credentials;

import com.google.android.gms.maps.model.LatLng;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class GeoAlarmManager {
    private static final String TAG = GeoAlarmManager.class.getSimpleName();

    public static long ALARM_CHECK_INTERVAL = 1000;
    private static final boolean DEBUG_TESTING = false;

    private static GeoAlarmManager mInstance;

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * A single thread runs the submitted checks one at a time in order, so zone state updates from
     * two fixes never interleave.
     */
    private final Executor alarmExecutor = Executors.newSingleThreadExecutor();

    // GeoAlarmManager Context
    public Context mContext;

    public static GeoAlarmManager getInstance(Context aContext) {
        if (mInstance == null) {
            mInstance = new GeoAlarmManager();
            mInstance.mContext = aContext;
        }
        return mInstance;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        compositeDisposable.dispose();
    }

    int spoofCounter = 0;
    /**
     * Cycles through four fixed points: successive calls use indexes 0, 1, 2, 3, then 0 again. It
     * is used only when DEBUG_TESTING is true.
     */
    private Location spoofLocationForTesting() {
        LatLng latLngArray[] = {new LatLng(41.436834, 2.173324), new LatLng(41.441558, 2.166163), new LatLng(41.443504, 2.178737), new LatLng(41.443858, 2.190882)};
        String names[] = {"Llucmayor", "Canyelles", "Via Julia", "Torres y Bages"};
        int index = spoofCounter;
        spoofCounter++;
        if (spoofCounter == latLngArray.length) {
            spoofCounter = 0;
        }
        Location mockLocation = new Location(names[index]);
        mockLocation.setLatitude(latLngArray[index].latitude);
        mockLocation.setLongitude(latLngArray[index].longitude);
        Timber.e("TEST: Spoofing location '" + mockLocation.getProvider() + "'");
        return mockLocation;
    }

    public void checkAllAlarms(final Location currentLocation) {
        alarmExecutor.execute(() -> {
            GeoAlarm alarm;
            List<GeoAlarmZone> geoAlarmZones;
            geoAlarmZones = UserPreferences.sharedPrefs().geoAlarmZones();
            // With no stored zones the task ends before touching the location.
            if (geoAlarmZones == null || geoAlarmZones.size() <= 0) {
                return;
            }
            Location currentLoc;
            if (DEBUG_TESTING) {
                currentLoc = spoofLocationForTesting();
            } else {
                currentLoc = currentLocation;
            }
            if (currentLoc == null) {
                Timber.e("Location is null");
            }

            if (currentLoc != null) {
                // check all geo alarm zones
                for (GeoAlarmZone geoAlarmZone : geoAlarmZones) {
                    alarm = GeoAlarmHelper.checkLocationAlarm(geoAlarmZone, currentLoc);
                    if (alarm != null) {
                        // Records the zone type on the alarm so the default message can name the
                        // zone kind.
                        alarm.alarmZoneType = geoAlarmZone.type;
                        // blockingFirst holds the alarm thread until credentials are emitted,
                        // which delays the queued checks behind it.
                        final Credentials currentCredentials = AsignManager.instance().currentUser.rxCredentials().blockingFirst();
                        // if event matches with event on the alarm - sound alarm
                        GeoAlarmHelper.init(mContext).soundAlarm(currentCredentials, alarm);
                    }
                }
            }
        });
    }

    /**
     * Runs on the caller's thread rather than the alarm executor. Alarms that never sounded have a
     * null intent, which stopAlarm ignores.
     */
    public void stopAllAlarms() {
        Timber.i("stopAllAlarms() called");
        List<GeoAlarmZone> geoAlarmZones;
        geoAlarmZones = UserPreferences.sharedPrefs().geoAlarmZones();
        if (geoAlarmZones ==  null) {
            return;
        }

        for (GeoAlarmZone geoAlarmZone : geoAlarmZones) {
            for (GeoAlarm geoAlarm: geoAlarmZone.alarms) {
                GeoAlarmHelper.init(mContext).stopAlarm(geoAlarm.alarmIntent);
            }
        }
    }
}
