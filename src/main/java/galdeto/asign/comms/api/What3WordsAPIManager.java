package galdeto.asign.comms.api;

import android.content.Context;
import android.location.Location;

import galdeto.asign.client.UserPreferences;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Looks up the what3words address of a location (convert-to-3wa of the what3words v3 API). The
 * call is synchronous, so callers run it off the main thread; the listener gets (true, words, 200)
 * or (false, error text, HTTP code, 0 for no answer). The lookup goes to the app's server, at
 * <protocol>://<host>[:https port]/w3w, as set in UserPreferences.
 */
public class What3WordsAPIManager {

    private static final String kW3WPath = "w3w";
    private static final String kConvertTo3WA = "convert-to-3wa";

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public What3WordsAPIManager() {
    }

    public void convertLocToW3W(Context context, Location location, AsignAPIManager.Listener listener) {
        UserPreferences prefs = UserPreferences.init(context);
        HttpUrl base = HttpUrl.parse(prefs.transferProtocol() + "://"
                + UserPreferences.hostNameForSharedHTTPSPort(prefs.preferredHostName()) + "/" + kW3WPath);
        if (base == null) {
            listener.onRequestFinished(false, "Invalid what3words address", 0);
            return;
        }
        HttpUrl url = base.newBuilder()
                .addPathSegment(kConvertTo3WA)
                .addQueryParameter("coordinates", String.format(Locale.US, "%.6f,%.6f", location.getLatitude(), location.getLongitude()))
                .addQueryParameter("language", Locale.getDefault().getLanguage())
                .build();

        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            String body = response.body() != null ? response.body().string() : "";
            JSONObject json = new JSONObject(body);
            if (response.isSuccessful() && json.has("words")) {
                listener.onRequestFinished(true, json.getString("words"), response.code());
            } else {
                JSONObject error = json.optJSONObject("error");
                String message = error != null ? error.optString("message", body) : body;
                listener.onRequestFinished(false, message, response.code());
            }
        } catch (IOException | JSONException e) {
            Timber.w(e, "what3words lookup failed");
            listener.onRequestFinished(false, e.getMessage(), 0);
        }
    }
}
