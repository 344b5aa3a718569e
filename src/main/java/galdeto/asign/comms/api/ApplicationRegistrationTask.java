/*
 * Registers this device and its push-notification token with the server by POSTing a JSON body to
 * the applications endpoint, authenticated with the credentials given at construction. The base
 * request task calls the provide methods to get the URL, method, content type, credentials and
 * body. Apart from the phone number, every value in the body is read from user preferences or
 * Firebase at the moment the body is built.
 */
package galdeto.asign.comms.api;

import galdeto.asign.client.UserPreferences;
import galdeto.asign.comms.credentials.Credentials;

import com.google.firebase.iid.FirebaseInstanceId;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * This task updates the server with the current device details
 * and its push notification token.
 */

public class ApplicationRegistrationTask extends GenericRequestTask {

    private final Credentials mCredentials;
    private final String phone;

    public ApplicationRegistrationTask(Credentials credentials, String phone) {
        super();
        mCredentials = credentials;
        this.phone = phone;
    }

    @Override
    protected URL provideUrl(String host) throws MalformedURLException {
        // The scheme comes from the preferred transfer protocol, and the host goes through
        // hostNameForSharedHTTPSPort before the fixed path is appended.
        return new URL(UserPreferences.sharedPrefs().transferProtocol() + "://" + UserPreferences.hostNameForSharedHTTPSPort(host) + "/api/applications.json");
    }

    @Override
    protected String provideRequestMethod() {
        return "POST";
    }

    @Override
    protected MediaType provideContentType() {
        return MediaType.APPLICATION_JSON;
    }

    @Override
    protected Credentials provideCredentials() {
        return mCredentials;
    }

    @Override
    protected String provideRequestBody() throws JSONException {
        // Prepare push notification sub-object
        JSONObject push_notification_object = new JSONObject();
        push_notification_object.put("apikey", UserPreferences.sharedPrefs().gcmApiKey);
        push_notification_object.put("token", FirebaseInstanceId.getInstance().getToken());

        // Prepare application object
        JSONObject app = new JSONObject();
        // Assume Android device
        app.put("device_type", 2);
        app.put("device_id", UserPreferences.sharedPrefs().deviceUDID());
        // The id is read from preferences, keyed by the username of the credentials this task was
        // given.
        app.put("id", UserPreferences.sharedPrefs().userSpecificUUID(provideCredentials().getUsername()));
        app.put("push_notification_id", push_notification_object);

        // meta is put as a plain string, so it reaches the server as an escaped JSON string value
        // rather than as a nested object.
        app.put("meta", "{version: " + UserPreferences.sharedPrefs().getAppVersionNumber() + "}");
        app.put("phone", phone);
        app.put("application_type", UserPreferences.sharedPrefs().globalApplicationType);

        // Prepare container
        JSONObject container = new JSONObject();
        // The body ends up shaped as
        // {"Application":{"device_type":2,"device_id":…,"id":…,"push_notification_id":{"apikey":…,"token":…},"meta":"…","phone":…,"application_type":…}}.
        container.put("Application", app);

        // Finally prepare the full request with a JSON container
        String request = container.toString();

        // The body carries the push key and token, so only its size is logged
        Timber.i("Application Registration body: %d chars", request.length());
        return request;
    }

    private String nullSafe(String value) {
        return nullSafe(value, "null");
    }
    private String nullSafe(String value, String ifNull) {
        return value == null ? ifNull : value;
    }
}
