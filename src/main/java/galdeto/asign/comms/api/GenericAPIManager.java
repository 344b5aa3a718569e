/*
 * Base class for the app's REST calls. It builds /api URLs from the stored transfer protocol and
 * the credentials' host, adds an HTTP Basic Authorization header, and enqueues GET, PUT, POST or
 * DELETE requests on an OkHttp client made for each call. Every request shares responseCallback,
 * which turns the OkHttp outcome into a Listener call with a success flag, a code and a string.
 * getDefaultErrorMessage then lets subclasses map failures to resource strings. prepareBuilder and
 * getSslContextPlusLocalCA are static, so synchronous senders can build clients with the same
 * optional extra CA and logging.
 */
package galdeto.asign.comms.api;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Base64;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.util.LoggingInterceptor;
import galdeto.asign.comms.credentials.Credentials;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Enumeration;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class GenericAPIManager {
    /**
     * Code given to listeners when no HTTP response was obtained; getDefaultErrorMessage passes
     * the message through unchanged for it.
     */
    public static final int kGenericAPIManagerNetworkErrorCode = 0;

    public interface Listener{
        void onRequestFinished(boolean wasSuccess, int errorCode, String responseMessage);
    }
    protected Context mContext;

    private static String TAG = "GenericAPIManager";
    private static final String kEndPoint = "%s://%s/api/%s";
    private static final String kTagData = "data";
    /**
     * Static but assigned in every constructor; the methods that send JSON are instance methods,
     * so a constructor has always run before it is read.
     */
    private static okhttp3.MediaType JSONMediaType ;

    private UserPreferences getUserPreferences(){
        return UserPreferences.sharedPrefs();
    }

    GenericAPIManager(Context context) {
        mContext = context;
        JSONMediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
    }

    /**
     * Example: extraParams [a=1, b=2] gives ...?a=1&b=2. A null list adds no query string, while
     * an empty list leaves a trailing '?'. The callback fires later on OkHttp's background thread.
     */
    void getObjectData (final Credentials creds, final String resourceURL, final List<String> extraParams, final Listener callback) {
        OkHttpClient client = makeClient();
        String myUrlString = String.format(
                kEndPoint,
                getUserPreferences().transferProtocol(),
                UserPreferences.hostNameForSharedHTTPSPort(creds.getHost()),
                resourceURL);

        if(extraParams != null){
            String urlParams = TextUtils.join("&",extraParams );
            myUrlString += "?" + urlParams;
        }

        Request request = new Request.Builder()
                .url(myUrlString)
                .header("Authorization", basicAuthString(creds.getUsername(), creds.getPassword()))
                .build();

        client.newCall(request).enqueue(responseCallback(callback));
    }

    /**
     * The one callback of all four requests: a network failure or an unreadable body reports the
     * network error code, otherwise the response code with the data (success) or the whole body.
     */
    private Callback responseCallback(final Listener callback) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.d("Error making request %s", e.getLocalizedMessage());
                // The message is the localized network error string, which getDefaultErrorMessage
                // returns as is for code 0.
                callback.onRequestFinished(false, kGenericAPIManagerNetworkErrorCode,mContext.getResources().getString(R.string.login_network_error_msg));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = null;
                String responseStringValue = "";
                responseBody = response.body();
                String responseStringJson;
                try {
                    // A response body can be read only once, so it is kept as a string for both
                    // branches below.
                    responseStringJson = responseBody.string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                if (response.isSuccessful()){
                    // Only the 'data' member reaches the listener on success; a body without it
                    // yields an empty string, not null.
                    responseStringValue = getDataStringValue(responseStringJson);
                    callback.onRequestFinished(true, response.code(), responseStringValue);
                } else {
                    callback.onRequestFinished(false, response.code(), responseStringJson);
                }
            }
        };
    }

    void updateObject (final Credentials creds, String resourceURL, JSONObject infoToBeUpdated, final Listener callback) {
        OkHttpClient client = makeClient();
        String myUrlString = String.format(
                kEndPoint,
                getUserPreferences().transferProtocol(),
                UserPreferences.hostNameForSharedHTTPSPort(creds.getHost()),
                resourceURL);

        // OkHttp needs a non-null body for PUT, so a null payload is sent as an empty body with no
        // content type.
        RequestBody body = infoToBeUpdated != null ? okhttp3.RequestBody.create(JSONMediaType, infoToBeUpdated.toString()) : RequestBody.create(null, "");

        Request request = new Request.Builder()
                .url(myUrlString)
                .header("Authorization", basicAuthString(creds.getUsername(), creds.getPassword()))
                .method("PUT", body)
                .build();

        client.newCall(request).enqueue(responseCallback(callback));
    }

    /**
     * Example: status 500 with body {"meta":{"feedback":[{"message":"Bad input"}]}} returns "Bad
     * input(error 500)". A body without that path keeps the formatted unknown-error string, and
     * status 0 returns responseMessage unchanged.
     */
    String getDefaultErrorMessage(int statusCode, String responseMessage) {
        String toReturn;
        switch (statusCode){
            case 401:
                toReturn = mContext.getResources().getString(R.string.login_bad_credentials_msg);
                break;
            case 403:
                toReturn = mContext.getResources().getString(R.string.unauthorized_to_access_feature);
                break;
            case kGenericAPIManagerNetworkErrorCode:
                toReturn = responseMessage;
                break;
            default:
                toReturn = String.format(mContext.getResources().getString(R.string.server_request_unknown_error), statusCode, responseMessage);
                // A non-JSON body or a missing feedback path throws here and leaves the generic
                // text already in toReturn.
                try{
                    JSONObject errorObject = new JSONObject(responseMessage);
                    toReturn = errorObject.getJSONObject("meta").getJSONArray("feedback").getJSONObject(0).getString("message")+ "(error "+ statusCode +")" ;
                } catch (JSONException jse){}


        }
        return toReturn;
    }

    void postObject (final Credentials creds, String resourceURL, JSONObject infoToBeUpdated, final Listener callback) {
        OkHttpClient client = makeClient();
        String myUrlString = String.format(
                kEndPoint,
                getUserPreferences().transferProtocol(),
                UserPreferences.hostNameForSharedHTTPSPort(creds.getHost()),
                resourceURL);

            // Same body rule as updateObject: a null payload becomes an empty, untyped body, which
            // POST also requires in OkHttp.
            RequestBody body = infoToBeUpdated != null ? okhttp3.RequestBody.create(JSONMediaType, infoToBeUpdated.toString()) : RequestBody.create(null, "");

            Request request = new Request.Builder()
                    .url(myUrlString)
                    .header("Authorization", basicAuthString(creds.getUsername(), creds.getPassword()))
                    .method("POST", body)
                    .build();

            client.newCall(request).enqueue(responseCallback(callback));
    }

    void deleteObject (final Credentials creds, String resourceURL, JSONObject infoToBeDeleted, final Listener callback) {
        OkHttpClient client = makeClient();
        String myUrlString = String.format(
                kEndPoint,
                getUserPreferences().transferProtocol(),
                UserPreferences.hostNameForSharedHTTPSPort(creds.getHost()),
                resourceURL);

        // DELETE carries the payload as a body when one is given; otherwise the same empty body is
        // used.
        RequestBody body = infoToBeDeleted != null ? okhttp3.RequestBody.create(JSONMediaType, infoToBeDeleted.toString()) : RequestBody.create(null, "");

        Request request = new Request.Builder()
                .url(myUrlString)
                .header("Authorization", basicAuthString(creds.getUsername(), creds.getPassword()))
                .method("DELETE", body)
                .build();

        client.newCall(request).enqueue(responseCallback(callback));
    }


    /**
     * Example: user 'a' and password 'b' give "Basic YTpi". NO_WRAP keeps the encoded value free
     * of line breaks so the header stays on one line.
     */
    private static String basicAuthString(final String username, final String password) {
        String plainString = username + ":" + password;
        return "Basic " + Base64.encodeToString(plainString.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Returns 'data' as JSON text whether it is an object or an array, so {"data":[1,2]} gives
     * "[1,2]". A non-JSON body, or one without a usable 'data', gives an empty string.
     */
    private static String getDataStringValue(String response) {
        JSONObject json = null;
        String responseData = "";
        try {
            json = new JSONObject(response);
            responseData = String.valueOf(json.getJSONObject(kTagData));
        } catch (JSONException e) {
            // json is null only if the body itself was not JSON; otherwise 'data' may still be an
            // array.
            if (json != null) {
                try {
                    responseData = String.valueOf(json.getJSONArray(kTagData));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else {
                e.printStackTrace();
            }
        }

        return responseData;
    }

    /**
     * The extra CA is used only when the feature flag is found and the SSL context is built. If
     * getSslContextPlusLocalCA returns null, the builder keeps OkHttp's default TLS setup.
     */
    public static okhttp3.OkHttpClient.Builder prepareBuilder(Context context, boolean addLoggingInterceptor){
        SSLContext customSSLContext = null;

        if (AsignManager.instance().canFindFeature("FEATURE_LETS_ENCRYPT_CA_NEEDED_MANUALLY"))
            customSSLContext = GenericAPIManager.getSslContextPlusLocalCA(context, R.raw.letsencryptca);

        okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
        if(addLoggingInterceptor)
            builder.addInterceptor(new LoggingInterceptor());

        if (customSSLContext != null)
            return builder.sslSocketFactory(customSSLContext.getSocketFactory());

        return builder;

    }

    /**
     * Every request gets a new client with logging enabled, so no connection pool or setting is
     * shared between calls made here.
     */
    private okhttp3.OkHttpClient makeClient(){
            return prepareBuilder(mContext, true).build();
    }

    /**
     * Builds an SSL context that trusts the given raw CA resource together with the CAs of the Android CA store.
     * @param context context
     * @param rawCAResource ca resource in r.raw
     * @return custom sslcontext, or null on failure
     */
    public static SSLContext getSslContextPlusLocalCA(Context context, int rawCAResource) {
        try {
            KeyStore kStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null input creates an empty key store that is filled below.
            kStore.load(null, null);

            // Add an entry for avCA
            try (InputStream avCaInput = context.getResources().openRawResource(rawCAResource)) {
                // Only Resources.NotFoundException is caught here, so a missing resource just logs
                // and continues with the Android CAs alone. A certificate that fails to parse
                // throws CertificateException to the outer catch, and the method returns null.
                kStore.setCertificateEntry("av-ca", CertificateFactory.getInstance("X.509").generateCertificate(avCaInput));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                Timber.e("Raw resource not found");
            }

            // Add the CAs of the Android CA store
            KeyStore androidCAStore = KeyStore.getInstance("AndroidCAStore");
            if (androidCAStore != null) {
                androidCAStore.load(null, null);
                Enumeration<String> aliases = androidCAStore.aliases();
                while (aliases.hasMoreElements()) {
                    String alias = aliases.nextElement();
                    Certificate cert = androidCAStore.getCertificate(alias);
                    try {
                        // The bundled CA keeps its 'av-ca' alias and any store alias already
                        // present is skipped. A failure on one certificate is printed without
                        // stopping the loop.
                        if (!kStore.containsAlias(alias))
                            kStore.setCertificateEntry(alias, cert);
                    } catch (Exception ex) {
                        System.out.println("Error adding " + ex);
                    }
                }
            }

            // Create a TrustManager that trusts the CAs in our KeyStore
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The resulting trust managers accept chains ending at any certificate in kStore,
            // whether the bundled CA or one copied from the Android store.
            tmf.init(kStore);

            // Create an SSLContext that uses our TrustManager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());

            return sslContext;
        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        // Reached only when an exception above was caught; prepareBuilder then keeps the default
        // TLS setup.
        return null;
    }

}
