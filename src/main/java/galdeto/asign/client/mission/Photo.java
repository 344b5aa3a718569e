package galdeto.asign.client.mission;

import galdeto.asign.comms.api.Priority;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * A photo of the user's mission, as the server lists it for the mission stream. wasSeen and
 * wasUpdated are the app's own marks, not the server's.
 */
public class Photo implements Serializable {

    private static final String kTagPhotos = "photos";
    private static final String kDatePattern = "yyyy-MM-dd HH:mm:ss";

    public long id;
    public String userName;
    public Date created;
    public Date updated;
    public String thumbnailUrl;
    public String previewUrl;
    public String observationUrl;
    public Priority priority = Priority.NONE;
    public String caption;
    public String categoryName;
    public double locationLatitude;
    public double locationLongitude;

    public boolean wasSeen;
    public boolean wasUpdated;

    /**
     * Reads the data of a mission photos answer, {"photos":[{"id", "user_name", "created",
     * "updated", "thumbnail_url", "preview_url", "observation_url", "priority", "caption",
     * "category_name", "location_latitude", "location_longitude"}]}, dates in GMT+0. Text that
     * can't be read gives null.
     */
    public static List<Photo> parseJSONPhotoList(String json) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(kDatePattern, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));

        try {
            JSONArray photosArray = new JSONObject(json).getJSONArray(kTagPhotos);
            List<Photo> photos = new ArrayList<>(photosArray.length());

            for (int i = 0; i < photosArray.length(); i++) {
                JSONObject photoObject = photosArray.getJSONObject(i);
                Photo photo = new Photo();

                photo.id = photoObject.getLong("id");
                photo.userName = photoObject.optString("user_name", "");
                photo.created = dateFormat.parse(photoObject.getString("created"));
                // A photo never changed since it was made has no update time of its own.
                photo.updated = photoObject.isNull("updated") ? photo.created : dateFormat.parse(photoObject.getString("updated"));
                photo.thumbnailUrl = optString(photoObject, "thumbnail_url");
                photo.previewUrl = optString(photoObject, "preview_url");
                photo.observationUrl = optString(photoObject, "observation_url");
                photo.priority = Priority.priorityForValue(photoObject.optInt("priority", Priority.NONE.code()));
                photo.caption = optString(photoObject, "caption");
                photo.categoryName = optString(photoObject, "category_name");
                photo.locationLatitude = photoObject.optDouble("location_latitude", 0.0);
                photo.locationLongitude = photoObject.optDouble("location_longitude", 0.0);

                photos.add(photo);
            }
            return photos;
        } catch (JSONException | ParseException e) {
            Timber.e(e, "Can't read mission photos from %s", json);
            return null;
        }
    }

    /**
     * JSON null and a missing member both give null.
     */
    private static String optString(JSONObject object, String key) {
        return object.isNull(key) ? null : object.optString(key);
    }
}
