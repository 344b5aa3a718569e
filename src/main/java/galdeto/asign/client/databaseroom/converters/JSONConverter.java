package galdeto.asign.client.databaseroom.converters;

import androidx.room.TypeConverter;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * JSON objects are stored as their text. Null, or text that doesn't parse, reads back as null.
 */
public class JSONConverter {

    @TypeConverter
    public static JSONObject toJSON(String value) {
        if (value == null) {
            return null;
        }
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            Timber.e(e, "Stored JSON doesn't parse");
            return null;
        }
    }

    @TypeConverter
    public static String toString(JSONObject json) {
        return json == null ? null : json.toString();
    }
}
