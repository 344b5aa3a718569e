/*
 * Merges server geo alarm zones into the stored zone list and decides, per location fix, whether a
 * zone was entered or exited. It then sounds the matching alarm through AlarmManager broadcasts
 * and a server message. The manager calls checkLocationAlarm, which runs checkLocationEvent and
 * updates the zone's inside/outside state, then passes any alarm to soundAlarm. The static methods
 * need no instance, but soundAlarm, stopAlarm and createDefaultMessage need the Context stored by
 * init, so init must run before them.
 */
package galdeto.asign.client.geoalarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.SystemClock;
import android.view.Gravity;

import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.databaseroom.Message;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.gson.GsonHelper;
import galdeto.asign.client.location.SmartLocation;
import galdeto.asign.client.service.GlobalUserAlertReceiver;
import galdeto.asign.comms.api.AsignAPIManager;
import galdeto.asign.comms.credentials.Credentials;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class GeoAlarmHelper {
    private static final String TAG = GeoAlarmHelper.class.getSimpleName();

    private static final String kTagData = "data";
    private static final String kTagGeoAlarms = "geoalarms";
    private Context mContext;
    private AlarmManager mAlarmMgr;
    private static GeoAlarmHelper sharedInstance;

    /**
     * Lazily creates the single instance. Only the Context from the first call is kept, and later
     * arguments are ignored.
     */
    public static GeoAlarmHelper init(final Context context) {
        if (sharedInstance == null) {
            sharedInstance = new GeoAlarmHelper(context);
        }
        return sharedInstance;
    }

    private GeoAlarmHelper(final Context context) {
        mContext = context;
        mAlarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Expects JSON shaped as data.geoalarms holding an array of zones. Returns true after writing
     * the merged list to preferences. Returns false and writes nothing when the JSON is malformed
     * or a NullPointerException occurs, for example when a zone has no alarms list.
     */
    public static boolean parseServerResponse(String JSON) {
        try {
            JSONArray dataArray = new JSONObject(JSON).getJSONObject(kTagData).getJSONArray(kTagGeoAlarms);

            Type listType = new TypeToken<ArrayList<GeoAlarmZone>>() {}.getType();
            List<GeoAlarmZone> geoAlarmZonesFromServer = GsonHelper.init().getGson().fromJson(dataArray.toString(), listType);
            List<GeoAlarmZone> currentGeoAlarmZones = UserPreferences.sharedPrefs().geoAlarmZones();

            // check against the list of existing alarm zones for user entered edits.
            List<GeoAlarmZone> serverGeoZones = serverGeneratedZones(currentGeoAlarmZones);

            // Previously stored server zones are dropped so the parsed ones replace them. Zones
            // with userGenerated set stay untouched.
            currentGeoAlarmZones.removeAll(serverGeoZones);

            int i = 0;
            for (GeoAlarmZone geoAlarmZone: geoAlarmZonesFromServer) {
                if (geoAlarmZone != null) {
                    // Tags each parsed zone as server-generated and stamps its UID on every alarm,
                    // so a server alert can name the zone.
                    geoAlarmZone.userGenerated = false;
                    for (GeoAlarm geoAlarm: geoAlarmZone.alarms) {
                        geoAlarm.serverID = geoAlarmZone.getUID();
                    }
                    // Zones at version 2 or above become CustomZone whatever type the JSON gave,
                    // which also means createDefaultMessage adds no zone label for them.
                    if (geoAlarmZone.version >= 2) {
                        geoAlarmZone.type = GeoAlarmZone.Type.CustomZone;
                    }
                    currentGeoAlarmZones.add(geoAlarmZone);
                    i++;

                    // check if there's any changes to the alarm zone version in current preferences
                    for (GeoAlarmZone currentGeoAlarmZone: serverGeoZones) {
                        // Only an old server zone edited after creation (dateUpdated greater than
                        // dateCreated) passes its alert settings to the new zone's alarms. The new
                        // zone's dateUpdated is then set to now.
                        if (geoAlarmZone.compare(currentGeoAlarmZone.getUID(), currentGeoAlarmZone.userGenerated)){
                            if (currentGeoAlarmZone.dateUpdated > currentGeoAlarmZone.dateCreated) {
                                Timber.d("Maintaining old edits from alarm zone %s", geoAlarmZone.name);

                                // keep the user's changes over the server state
                                copyEditableValuesOver(currentGeoAlarmZone, geoAlarmZone.alarms);
                                geoAlarmZone.dateUpdated = new Date().getTime();
                            }
                            // Stops at the first old zone that matches, whether or not it had
                            // edits.
                            break;
                        }
                    }
                }

            }
            // i counts only non-null parsed zones, so a null entry in the array is neither added
            // nor counted.
            Timber.i("Added " + i + " new zones from server to preferences - deleted previous " + serverGeoZones.size());
            UserPreferences.sharedPrefs().setGeoAlarmZones(currentGeoAlarmZones);
            return true;
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns a new list, so removing from it never changes the input list.
     */
    private static List<GeoAlarmZone> serverGeneratedZones(List<GeoAlarmZone> geoAlarmZoneList) {
        List<GeoAlarmZone> serverGeoZones = new ArrayList<>();
        for (GeoAlarmZone geoAlarmZone: geoAlarmZoneList) {
            if (!geoAlarmZone.userGenerated) {
                serverGeoZones.add(geoAlarmZone);
            }
        }
        return serverGeoZones;
    }

    /**
     * Preferences are written back only when at least one server zone was actually removed.
     */
    public static void removeServerGeoZones() {
        List<GeoAlarmZone> geoAlarmZones = UserPreferences.sharedPrefs().geoAlarmZones();

        if (geoAlarmZones.size() > 0) {
            List<GeoAlarmZone> serverGeoZones = serverGeneratedZones(geoAlarmZones);
            if (serverGeoZones.size() > 0) {
                geoAlarmZones.removeAll(serverGeoZones);
                UserPreferences.sharedPrefs().setGeoAlarmZones(geoAlarmZones);
            }
        }
    }

    public void soundAlarm(Credentials currentCredentials, GeoAlarm geoAlarm) {
        String fullMessage = geoAlarm.message;
        // An empty or null message falls back to the event and zone-type label built by
        // createDefaultMessage.
        if (fullMessage == null || fullMessage.equals("")) {
            fullMessage = createDefaultMessage(geoAlarm.event, geoAlarm.alarmZoneType);
        }

        if (geoAlarm.alertUser) {
            Intent intent = new Intent(mContext, GlobalUserAlertReceiver.class);
            intent.putExtra("message", fullMessage);
            intent.putExtra("playAudio", geoAlarm.playAudio);
            intent.putExtra("turnOnScreen", geoAlarm.turnOnScreen);
            intent.putExtra("vibrate", geoAlarm.vibrate);
            intent.putExtra("repeat_interval", geoAlarm.repeatInterval);

            // Cancels the previous broadcast for this alarm before a new one is scheduled in its
            // place.
            stopAlarm(geoAlarm.alarmIntent);

            // Every call uses the same receiver and request code 0, so all alarms share one
            // PendingIntent. FLAG_UPDATE_CURRENT swaps in the newest alarm's extras.
            geoAlarm.alarmIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (geoAlarm.repeatInterval > 0) {
                Timber.i("Repeat User Alert for GeoAlarm message: '" + geoAlarm.message + "'");
                // repeatInterval is in seconds and is multiplied into milliseconds; for example,
                // 30 becomes 30000 ms. The first broadcast is due immediately and later ones are
                // inexact.
                mAlarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), geoAlarm.repeatInterval * 1000, geoAlarm.alarmIntent);
            } else {
                Timber.i("Single Fire User Alert for GeoAlarm message: '" + geoAlarm.message + "'");
                // An interval of zero or less gives one broadcast, due immediately.
                mAlarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), geoAlarm.alarmIntent);
            }
        }

        if (geoAlarm.alertServer) {
            final Message asignReportMsg = new Message();
            asignReportMsg.setContent(fullMessage);
            // The report carries the text, the current location, the type "geoalarm" and the
            // zone's server ID.
            SmartLocation.getInstance().requestQuickLastLocationUpdate();
            asignReportMsg.setCoordinates(SmartLocation.getInstance().getCurrentLocation());
            asignReportMsg.setType("geoalarm");

            asignReportMsg.setGeoAlarmZoneID(geoAlarm.serverID);

            // Only success shows a toast; a failed send gives no feedback here.
            AsignAPIManager.getInstance().sendNewMessage(currentCredentials, asignReportMsg, (success, response, errorCode) -> {
                if (success) {
                    GlobalToaster.makeSuccessToast("Alert message has been sent to server", Gravity.BOTTOM);
                }
            });
        }

    }

    /**
     * FLAG_NO_CREATE returns null unless a matching broadcast with request code 0 still exists, so
     * nothing is cancelled when none is pending. A null argument is ignored.
     */
    public void stopAlarm(PendingIntent alarmIntent) {
        if (alarmIntent != null) {
            Intent intent = new Intent(mContext, GlobalUserAlertReceiver.class);
            PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_NO_CREATE);
            if (pi != null) {
                if (mAlarmMgr != null) {
                    mAlarmMgr.cancel(alarmIntent);
                    alarmIntent.cancel();
                }
            }
        }
    }

    /**
     * Joins the event label and the zone label with a space. For example, Entering with DangerZone
     * gives the enter label, a space and the danger-zone label. None with SafeZone gives a leading
     * space, and other zone types add nothing.
     */
    private String createDefaultMessage(GeoAlarm.Event event, GeoAlarmZone.Type alarmZoneType) {
        String eventLabel = "";
        if (event == GeoAlarm.Event.Entering) {
            eventLabel = mContext.getResources().getString(R.string.geo_alarms_enter_label);
        } else if (event == GeoAlarm.Event.Exiting) {
            eventLabel = mContext.getResources().getString(R.string.geo_alarms_exit_label);
        }

        if (alarmZoneType == GeoAlarmZone.Type.DangerZone) {
            eventLabel = eventLabel + " " + mContext.getResources().getString(R.string.geo_alarms_danger_zone);
        } else if (alarmZoneType == GeoAlarmZone.Type.SafeZone) {
            eventLabel = eventLabel + " " + mContext.getResources().getString(R.string.geo_alarms_safe_zone);
        }

        return eventLabel;
    }

    /**
     * Returns the first alarm whose event equals the detected event, or null. When no crossing is
     * detected the event is None, so an alarm whose event is None is still returned.
     */
    public static GeoAlarm checkLocationAlarm(GeoAlarmZone alarmZone, Location newLocation) {
        GeoAlarm selectedAlarm = null;
        GeoAlarm.Event newEvent = checkLocationEvent(alarmZone, newLocation);

        // check if this event has a linked geo alarm
        for (GeoAlarm alarm: alarmZone.alarms) {
            if (newEvent == alarm.event) {
                selectedAlarm = alarm;
                break;
            }
        }
        return selectedAlarm;
    }

    /**
     * Returns the first alarm with the given event, or null when none matches or the list is
     * empty.
     */
    public static GeoAlarm getGeoAlarmByEvent(GeoAlarm.Event event, List<GeoAlarm> alarms) {
        for (GeoAlarm alarm: alarms) {
            if (alarm.event == event) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Compares the zone's containment of the new fix with the zone's lastCheckInside flag. The
     * flag changes on each call, so each call depends on the one before it. A zone without a shape
     * returns None and its state is left unchanged.
     */
    private static GeoAlarm.Event checkLocationEvent(GeoAlarmZone geoAlarmZone, Location newLocation) {
        GeoAlarm.Event newEvent = GeoAlarm.Event.None;

        if (geoAlarmZone.zone != null) {
            // check if geo alarm zone intersects with new location
            if (geoAlarmZone.zone.containsLocation(newLocation)) {
                // entering if on the last check we were outside
                if (geoAlarmZone.firstCheckDone && !geoAlarmZone.lastCheckInside) {
                    Timber.i("Entering alarm " + geoAlarmZone.name);
                    newEvent = GeoAlarm.Event.Entering;
                }
                geoAlarmZone.lastCheckInside = true;
            } else {
                // exiting if on the last check we were inside
                if (geoAlarmZone.firstCheckDone && geoAlarmZone.lastCheckInside) {
                    Timber.i("Exiting alarm " + geoAlarmZone.name);
                    newEvent = GeoAlarm.Event.Exiting;
                }
                geoAlarmZone.lastCheckInside = false;
            }
            // the first check only records the initial state and fires no event
            geoAlarmZone.firstCheckDone = true;
        } else {
            Timber.e("called checkLocation on a GeoAlarmZone that has no zone defined");
        }
        return newEvent;
    }

    /**
     * The zone argument is the source. Each alarm in the list takes playAudio, vibrate,
     * turnOnScreen and repeatInterval from the zone's alarm with the same event. The message and
     * alert flags keep their new values.
     */
    public static void copyEditableValuesOver(GeoAlarmZone aServerGeneratedZone, List<GeoAlarm> alarms) {
        GeoAlarm originalGeoAlarm;

        for (GeoAlarm newGeoAlarm: alarms) {
            // check if this event has a linked geo alarm in the given zone's list
            originalGeoAlarm = GeoAlarmHelper.getGeoAlarmByEvent(newGeoAlarm.event, aServerGeneratedZone.alarms);
            if (originalGeoAlarm != null) {
                newGeoAlarm.playAudio = originalGeoAlarm.playAudio;
                newGeoAlarm.vibrate = originalGeoAlarm.vibrate;
                newGeoAlarm.turnOnScreen = originalGeoAlarm.turnOnScreen;
                newGeoAlarm.repeatInterval = originalGeoAlarm.repeatInterval;
            }
        }
    }
}
