package galdeto.asign.comms.api;

import galdeto.asign.client.gson.GsonHelper;
import galdeto.asign.client.mission.Mission;
import galdeto.asign.comms.api.model.Observation;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Turns the JSON the API answers with (the "data" part, as GenericAPIManager passes it on) into
 * the app's objects. Text that can't be read gives null.
 */
public class AsignAPIResponseFactory {

    private static final String kTagUser = "user";

    /**
     * A mission object, e.g. {"id":"3","name":"North","start_time":"2021-01-01 08:00:00"}.
     */
    public static Mission parseJSONMission(String json) {
        try {
            return GsonHelper.init().getGson().fromJson(json, Mission.class);
        } catch (JsonParseException e) {
            Timber.e(e, "Can't read mission from %s", json);
            return null;
        }
    }

    /**
     * An array of mission objects.
     */
    public static List<Mission> parseJSONMissionList(String json) {
        try {
            return GsonHelper.init().getGson().fromJson(json, new TypeToken<List<Mission>>() {}.getType());
        } catch (JsonParseException e) {
            Timber.e(e, "Can't read mission list from %s", json);
            return null;
        }
    }

    public static Observation parseJSONObservation(String json) {
        try {
            return GsonHelper.init().getGson().fromJson(json, Observation.class);
        } catch (JsonParseException e) {
            Timber.e(e, "Can't read observation from %s", json);
            return null;
        }
    }

    /**
     * The "user" object of a users/me answer, as text.
     */
    public static String extractUserJSON(String json) {
        try {
            return new JSONObject(json).getJSONObject(kTagUser).toString();
        } catch (JSONException e) {
            Timber.e(e, "No user in %s", json);
            return null;
        }
    }
}
