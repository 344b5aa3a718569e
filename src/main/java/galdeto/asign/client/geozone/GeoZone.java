package galdeto.asign.client.geozone;

import android.location.Location;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * An area on the map that a location is either inside or outside of. Zones are stored and sent as
 * JSON in the form of their own class; read back through this type they become the app's one
 * kind of zone, a circle (GeoZoneRadial).
 */
@JsonAdapter(GeoZone.GsonAdapter.class)
public abstract class GeoZone implements Serializable {

    public abstract boolean containsLocation(Location location);

    public abstract LatLngBounds getBounds();

    static class GsonAdapter implements JsonSerializer<GeoZone>, JsonDeserializer<GeoZone> {

        @Override
        public JsonElement serialize(GeoZone src, Type typeOfSrc, JsonSerializationContext context) {
            return context.serialize(src, src.getClass());
        }

        @Override
        public GeoZone deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return context.deserialize(json, GeoZoneRadial.class);
        }
    }
}
