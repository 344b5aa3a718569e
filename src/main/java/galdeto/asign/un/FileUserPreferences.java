package galdeto.asign.un;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * User preferences stored in an external file. Only the server host name
 * and port number are read from the file.
 */
public class FileUserPreferences extends UserPreferences {
    private String hostName = "";
    private int port = 0;

    public FileUserPreferences(Context context, File file) {
        super(context);
        // Start from the superclass values so a missing, short or unreadable file leaves them in
        // place.
        hostName = super.hostName();
        port = super.port();
        BufferedReader r = null;
        try {
            r = new BufferedReader(new FileReader(file));
            String host = r.readLine();
            String portStr = r.readLine();
            // Both lines must be present. A non-numeric port throws after the host is assigned, so
            // the file's host is kept with the default port.
            if (host != null && portStr != null) {
                hostName = host;
                port = Integer.parseInt(portStr);
            }
        } catch (Exception e) {
            // Ignore: keep the values assigned so far.
        } finally {
            SafeStreamClose.close(r);
        }
    }

    @Override
    public String hostName() {
        return hostName;
    }

    @Override
    public int port() {
        return port;
    }
}
