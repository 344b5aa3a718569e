/*
 * Holds one alarm rule for a geo zone: the crossing event that triggers it, how the user and the
 * server are alerted, and the scheduled broadcast made when it sounds. Exposed fields carry the
 * Gson annotation used for zone JSON, while serverID and alarmIntent are filled in at run time by
 * the helper.
 */
package galdeto.asign.client.geoalarm;

import android.app.PendingIntent;

import com.google.gson.annotations.Expose;

public class GeoAlarm {
    public enum Event {
        None,
        Entering,
        Exiting
    }

    @Expose
    public Event event;
    @Expose
    public boolean alertUser;
    @Expose
    public boolean alertServer;
    @Expose
    public String message;
    @Expose
    public boolean playAudio;
    @Expose
    public long repeatInterval;
    @Expose
    public boolean vibrate;
    @Expose
    public boolean turnOnScreen;
    public long serverID;

    @Expose
    public GeoAlarmZone.Type alarmZoneType;

    public PendingIntent alarmIntent;

    public GeoAlarm(Event aEvent, boolean aAlertUser, boolean aAlertServer, String aMessage, boolean aPlayAudio,
                    long aRepeatInterval) {
        event = aEvent;
        alertUser = aAlertUser;
        alertServer = aAlertServer;
        message = aMessage;
        playAudio = aPlayAudio;
        repeatInterval = aRepeatInterval;
        // Screen wake-up and vibration default to on, and serverID stays 0 until a server zone
        // assigns it.
        turnOnScreen = true;
        vibrate = true;
    }

    /**
     * Copies every field except alarmZoneType and alarmIntent, which start null in the copy.
     */
    public GeoAlarm(GeoAlarm copy) {
        this.event = copy.event;
        this.alertUser = copy.alertUser;
        this.alertServer = copy.alertServer;
        this.message = copy.message;
        this.playAudio = copy.playAudio;
        this.repeatInterval = copy.repeatInterval;
        this.serverID = copy.serverID;
        this.turnOnScreen = copy.turnOnScreen;
        this.vibrate = copy.vibrate;
    }

    @Override
    public String toString() {
        return "GeoAlarm{" +
                "event=" + event +
                ", alertUser=" + alertUser +
                ", alertServer=" + alertServer +
                ", message='" + message + '\'' +
                ", playAudio=" + playAudio +
                ", repeatInterval=" + repeatInterval +
                ", vibrate=" + vibrate +
                ", turnOnScreen=" + turnOnScreen +
                ", serverID=" + serverID +
                ", alarmIntent=" + alarmIntent +
                ", alarmZoneType=" + alarmZoneType +
                '}';
    }
}
