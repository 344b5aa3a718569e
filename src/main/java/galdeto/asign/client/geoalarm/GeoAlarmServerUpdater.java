package galdeto.asign.client.geoalarm;

import android.content.Context;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.comms.api.GenericRequestTask;
import galdeto.asign.comms.api.MediaType;
import galdeto.asign.comms.credentials.Credentials;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;

import timber.log.Timber;

/**
 * Fetches the user's geo alarm zones from the server ("/api/geoalarms.json", answered with
 * {"data":{"geoalarms":[…]}}) and replaces the stored server zones with them.
 */
public class GeoAlarmServerUpdater {

    private static final String kGeoAlarmsURL = "%s://%s/api/geoalarms.json";

    /**
     * The zones go to the app's shared preferences, so no context is kept.
     */
    public GeoAlarmServerUpdater(Context context) {
    }

    /**
     * Returns at once; the request starts on the main thread with the current credentials. Zones that fail to arrive or
     * parse leave the stored ones as they are.
     */
    public void triggerGeoAlarmsUpdate() {
        AsignManager.instance().currentUser.runAsyncWithCredentials(true, credentials -> {
            GeoAlarmsRequestTask task = new GeoAlarmsRequestTask(credentials);
            task.listener = (ok, responseCode, response) -> {
                if (ok && GeoAlarmHelper.parseServerResponse(response)) {
                    Timber.i("Geo alarm zones updated from server");
                } else {
                    Timber.e("Failed to update geo alarm zones from server (%d): %s", responseCode, response);
                }
            };
            task.execute();
        });
    }

    private static class GeoAlarmsRequestTask extends GenericRequestTask {

        private final Credentials mCredentials;

        GeoAlarmsRequestTask(Credentials credentials) {
            mCredentials = credentials;
        }

        @Override
        protected URL provideUrl(String hostname) throws MalformedURLException {
            return new URL(String.format(kGeoAlarmsURL, UserPreferences.sharedPrefs().transferProtocol(),
                    UserPreferences.hostNameForSharedHTTPSPort(hostname)));
        }

        @Override
        protected Credentials provideCredentials() {
            return mCredentials;
        }

        @Override
        protected MediaType provideContentType() {
            return null;
        }

        @Override
        protected String provideRequestBody() throws JSONException {
            return null;
        }

        @Override
        protected String provideRequestMethod() {
            return "GET";
        }
    }
}
