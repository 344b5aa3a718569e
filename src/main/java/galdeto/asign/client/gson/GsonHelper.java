package galdeto.asign.client.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The one Gson instance of the app. It reads and writes only fields marked @Expose, so classes
 * choose what goes into their JSON.
 */
public class GsonHelper {

    private static GsonHelper sInstance;

    private final Gson gson;

    private GsonHelper() {
        gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
    }

    public static synchronized GsonHelper init() {
        if (sInstance == null) {
            sInstance = new GsonHelper();
        }
        return sInstance;
    }

    public Gson getGson() {
        return gson;
    }
}
