package galdeto.asign.client.geoalarm;

import galdeto.asign.client.geozone.GeoZone;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A zone with its alarms, stored in the preferences as JSON and sent by the server in the same
 * form ({"id", "name", "type", "version", "zone", "alarms", …}). Zones from the server have
 * userGenerated false. The inside/outside state of the last check is kept in memory only.
 */
public class GeoAlarmZone {

    public enum Type {
        DangerZone,
        SafeZone,
        CustomZone
    }

    @Expose
    @SerializedName("id")
    private long uid;

    @Expose
    public String name;

    @Expose
    public Type type;

    /**
     * From version 2 on, server zones are CustomZone whatever their type says.
     */
    @Expose
    public int version;

    @Expose
    public GeoZone zone;

    @Expose
    public List<GeoAlarm> alarms = new ArrayList<>();

    @Expose
    public boolean userGenerated;

    /**
     * Milliseconds since 1970. An update later than the creation marks a zone edited on the phone.
     */
    @Expose
    public long dateCreated;

    @Expose
    public long dateUpdated;

    public boolean firstCheckDone;
    public boolean lastCheckInside;

    public GeoAlarmZone() {
    }

    public long getUID() {
        return uid;
    }

    /**
     * True when this is the zone with the given UID from the same origin (server or user).
     */
    public boolean compare(long aUID, boolean aUserGenerated) {
        return uid == aUID && userGenerated == aUserGenerated;
    }
}
