package galdeto.asign.client.camera;

import galdeto.asign.client.geozone.GeoZone;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Date;

/**
 * When and where interval capture takes photos: from startTime (null: at once) to stopTime (null:
 * never), one photo every photoIntervalSeconds, and only inside one of the geo zones when there
 * are any. Stored in the preferences as JSON.
 */
public class IntervalCaptureProgram {

    @Expose
    public Date startTime;

    @Expose
    public Date stopTime;

    @Expose
    public int photoIntervalSeconds = 60;

    @Expose
    private ArrayList<GeoZone> geoZones = new ArrayList<>();

    public IntervalCaptureProgram() {
    }

    /**
     * The program's own list, which callers change in place.
     */
    public ArrayList<GeoZone> getGeoZones() {
        return geoZones;
    }
}
