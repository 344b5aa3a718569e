package galdeto.asign.comms.api.parameterModels;

import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;
import galdeto.asign.client.databaseroom.observation.ReportObservation;
import galdeto.asign.client.databaseroom.observation.VideoObservation;
import galdeto.asign.client.databaseroom.observation.protocols.LocationChangingObservation;
import galdeto.asign.client.util.Formatting;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The metadata of an observation that its upload does not carry, as the "meta" of a metadata
 * update: the full location, the location before a manual change, whether the media was imported,
 * its XMP data, and a report's metadata. Values are read when the model is made.
 */
public class EntityMetadataParameterModel {

    private final Observation observation;

    public EntityMetadataParameterModel(Observation observation) {
        this.observation = observation;
    }

    /**
     * Members without a value are left out, so an observation with nothing to add gives {}.
     */
    public JSONObject parametrise() {
        JSONObject meta = new JSONObject();

        try {
            if (observation.hasLocation()) {
                JSONObject location = new JSONObject();
                location.put("latitude", observation.getLatitude());
                location.put("longitude", observation.getLongitude());
                location.put("accuracy", observation.getAccuracy());
                location.put("altitude", observation.getAltitude());
                if (observation.getGeoLocationDate() != null) {
                    location.put("time", Formatting.formatDate(observation.getGeoLocationDate(), TimeZone.getTimeZone("GMT+0")));
                }
                meta.put("location", location);
            }

            if (observation instanceof LocationChangingObservation) {
                JSONObject originalLocation = ((LocationChangingObservation) observation).getOriginalLocationJSON();
                if (originalLocation != null) {
                    meta.put("original_location", originalLocation);
                }
            }

            Boolean imported = null;
            String xmp = null;
            if (observation instanceof PhotoObservation) {
                imported = ((PhotoObservation) observation).getIsImported();
                xmp = ((PhotoObservation) observation).getXmpJson();
            } else if (observation instanceof VideoObservation) {
                imported = ((VideoObservation) observation).getIsImported();
                xmp = ((VideoObservation) observation).getXmpJson();
            }
            if (imported != null) {
                meta.put("imported", imported);
            }
            putJSON(meta, "xmp", xmp);

            if (observation instanceof ReportObservation) {
                putJSON(meta, "report", ((ReportObservation) observation).getMetadataJSON());
            }
        } catch (JSONException e) {
            Timber.e(e, "Can't build metadata for %s", observation.getSignature());
        }

        return meta;
    }

    /**
     * Stored JSON text goes in as an object; text that isn't an object is left out.
     */
    private static void putJSON(JSONObject meta, String key, String json) {
        if (json == null || json.isEmpty()) {
            return;
        }
        try {
            meta.put(key, new JSONObject(json));
        } catch (JSONException e) {
            Timber.w("Ignoring %s metadata that is not a JSON object", key);
        }
    }
}
