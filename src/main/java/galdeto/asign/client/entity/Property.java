/*
 * Holds one name with a value of a JSON-compatible type and converts it when read.
 * encodeProperties writes a collection into one JSON object text, and decodeProperties reads that
 * text back into Properties. JSONObject.NULL is written for a null value and turned back into null
 * on decode, so the name survives the round trip. The readers don't throw: a value of the wrong
 * kind reads as "", -1, 0 or null.
 */
package galdeto.asign.client.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * A named value of an older entity. An entity's properties are stored together as one JSON object
 * text, name to value.
 */
public class Property {

    private final String mName;
    /**
     * The value as passed in or as decoded from JSON; it may be null.
     */
    private final Object mValue;

    public Property(String name, String value) {
        this(name, (Object) value);
    }

    public Property(String name, int value) {
        this(name, (Object) value);
    }

    public Property(String name, long value) {
        this(name, (Object) value);
    }

    /**
     * A float is stored widened to a Double, so getDouble takes the Number branch. For example,
     * 0.1f reads back as 0.10000000149011612.
     */
    public Property(String name, float value) {
        this(name, (Object) (double) value);
    }

    public Property(String name, double value) {
        this(name, (Object) value);
    }

    public Property(String name, JSONArray value) {
        this(name, (Object) value);
    }

    public Property(String name, JSONObject value) {
        this(name, (Object) value);
    }

    private Property(String name, Object value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    /**
     * A missing value reads as an empty string.
     */
    public String getString() {
        return mValue == null ? "" : mValue.toString();
    }

    /**
     * A value that isn't a number reads as -1.
     */
    public int getInt() {
        // The long is narrowed by a cast that keeps the low 32 bits, so 4294967297L gives 1.
        return (int) getLong();
    }

    public long getLong() {
        // A Number converts directly, so a Double 2.9 gives 2. Anything else is parsed from its
        // text: "42" gives 42, while "4.2" or a null value (read as "") gives -1.
        if (mValue instanceof Number) {
            return ((Number) mValue).longValue();
        }
        try {
            return Long.parseLong(getString());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * A value that isn't a number reads as 0.
     */
    public double getDouble() {
        if (mValue instanceof Number) {
            return ((Number) mValue).doubleValue();
        }
        // Text is parsed, so "2.5" gives 2.5. A null value reads as "" and gives 0.
        try {
            return Double.parseDouble(getString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public JSONArray getArray() {
        return mValue instanceof JSONArray ? (JSONArray) mValue : null;
    }

    public JSONObject getObject() {
        return mValue instanceof JSONObject ? (JSONObject) mValue : null;
    }

    public static String encodeProperties(Collection<Property> properties) {
        JSONObject encoded = new JSONObject();
        for (Property property : properties) {
            try {
                // JSONObject.put with a null value removes the key, so NULL is put to keep the
                // name in the output. A later property with the same name overwrites an earlier
                // one.
                encoded.put(property.mName, property.mValue == null ? JSONObject.NULL : property.mValue);
            } catch (JSONException e) {
                // A property the JSON object refuses is logged and left out, and the rest are
                // still written.
                Timber.e(e, "Can't encode property %s", property.mName);
            }
        }
        return encoded.toString();
    }

    /**
     * Null or unreadable text gives no properties.
     */
    public static Collection<Property> decodeProperties(String encoded) {
        ArrayList<Property> properties = new ArrayList<>();
        if (encoded == null || encoded.isEmpty()) {
            return properties;
        }
        try {
            JSONObject json = new JSONObject(encoded);
            Iterator<String> names = json.keys();
            while (names.hasNext()) {
                String name = names.next();
                Object value = json.get(name);
                properties.add(new Property(name, value == JSONObject.NULL ? null : value));
            }
        } catch (JSONException e) {
            // A parse error can only come from the constructor, before any property is added, so
            // unreadable text returns the empty list.
            Timber.e(e, "Can't decode properties %s", encoded);
        }
        return properties;
    }
}
