/*
 * Adds an HTTP Basic Authorization header to a connection, built from credentials or from a
 * username and password; it has to be set before the connection sends its request.
 */
package galdeto.asign.comms.api;

import android.util.Base64;

import galdeto.asign.comms.credentials.Credentials;

import java.net.HttpURLConnection;

public class BasicAuth {

    // HTTP auth details are BASE64 encoded "username:password"

    public static void addAuthorization(HttpURLConnection connection, Credentials credentials) {
        addAuthorization(connection, credentials.getUsername(), credentials.getPassword());
    }

    public static void addAuthorization(HttpURLConnection connection, String username, String password) {
        // For "user" and "pw" the header is "Basic " plus the Base64 of "user:pw"; NO_WRAP keeps
        // the value on one line.
        String base64details = Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP);
        connection.setRequestProperty("Authorization", "Basic " + base64details);
    }
}
