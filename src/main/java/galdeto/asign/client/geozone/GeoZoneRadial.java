package galdeto.asign.client.geozone;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Defines a geo zone which is a circle with a radius. Requires the user to be within the radius in
 * order to be considered inside the zone.
 */
public class GeoZoneRadial extends GeoZone {

    /**
     * Simple resource definition class for a GeoZoneRadial.
     */
    public class Definition implements Serializable  {
        /**
         * Wire keys are "lat" and "long", not the field names, so renaming these fields does not
         * change the stored format.
         */
        @Expose @SerializedName("lat")
        public double latitude;

        @Expose @SerializedName("long")
        public double longitude;

        /**
         * Radius in metres, the same unit as the distance computed in containsLocation.
         */
        @Expose
        public double radius;
    }

    /**
     * Type string for this class.
     */
    public static final String kGeoZoneRadialType = "Circle";

    /**
     * Definition.
     */
    @Expose
    public Definition definition = new Definition();

    /**
     * No arg for GSON.
     */
    public GeoZoneRadial() {
    }

    /**
     * Constructor setting the definition from three values.
     */
    public GeoZoneRadial(double latitude, double longitude, double radius) {
        // Fills the Definition created by the field initialiser instead of replacing it.
        this.definition.latitude = latitude;
        this.definition.longitude = longitude;
        this.definition.radius = radius;
    }

    /**
     * Constructor setting the definition.
     */
    public GeoZoneRadial(Definition aDefinition) {
        // Keeps the given object itself, so later edits to aDefinition change this zone.
        definition = aDefinition;
    }

    @Override
    public boolean containsLocation(Location location) {

        // Writes the distance in metres into element 0 of the reused array, so no array is
        // allocated per call.
        Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                definition.latitude, definition.longitude, distanceCanvas);

        // Strict comparison: a location exactly on the circle counts as outside.
        return distanceCanvas[0] < definition.radius;
    }

    @Override
    public LatLngBounds getBounds() {

        double latitude = definition.latitude;
        double longitude = definition.longitude;

        // Radius in metres divided by the mean earth radius, converted from radians to degrees.
        double radiusDegrees = definition.radius / 6.371009E06 * 57.29577951308232;

        // we use radiusDegrees as latitude offset, and longitude offset
        // is computed dependent on the latitude.
        double latOffset  = radiusDegrees;
        // A degree of longitude shrinks with cos(latitude), so the offset widens away from the
        // equator. With a 1000 m radius, radiusDegrees is about 0.00899, and at 60 degrees
        // latitude longOffset is about 0.01799.
        double longOffset = radiusDegrees / Math.cos(latitude * 0.017453292519943295);

        LatLng ne = new LatLng(latitude + latOffset, longitude + longOffset);
        LatLng sw = new LatLng(latitude - latOffset, longitude - longOffset);

        // LatLngBounds takes the south-west corner first, then the north-east.
        return new LatLngBounds(sw, ne);
    }

    private float[] distanceCanvas = new float[1];
}
