package galdeto.asign.client.importer;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Base of the importers that add observations to the store.
 */
public abstract class ObservationImporter {

    /**
     * Tells the library that new observations are in the store, so it reloads its lists.
     */
    protected void broadcastImportComplete(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("kGalleryServiceDidImportPhotos"));
    }
}
