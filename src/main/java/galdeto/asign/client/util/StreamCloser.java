package galdeto.asign.client.util;

import java.io.Closeable;
import java.io.IOException;

import timber.log.Timber;

/**
 * Closes streams, readers and writers from finally blocks without a try/catch at every call site.
 */
public class StreamCloser {

    /**
     * Null is ignored, and an IOException on close is only logged.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Timber.w(e, "Failed to close %s", closeable);
        }
    }
}
