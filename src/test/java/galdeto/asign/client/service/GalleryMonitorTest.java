/*
 * Covers two parts of gallery import. In the first test, a ContentProvider under the "media"
 * authority answers image queries from the static Gallery.ROWS. The test switches on the monitor
 * activity's send and start switches and builds the LiveImportService the activity asked for. It
 * then adds a JPEG row and waits for the import broadcast. It expects one photo observation and a
 * stored collection id. The second test checks FlowTaskManager: two listeners that remove
 * themselves inside onTaskFinishUI must both be called.
 */
package galdeto.asign.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CompoundButton;

import galdeto.asign.client.R;
import galdeto.asign.client.activity.GalleryMonitorActivity;
import galdeto.asign.client.flowtask.FlowTask;
import galdeto.asign.client.flowtask.FlowTaskManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import no.galdeto.basicasigns.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The gallery monitor switched on as the host starts it: a photo the gallery shows on two polls is imported. */
@RunWith(RobolectricTestRunner.class)
public class GalleryMonitorTest {

    /** The device's gallery (MediaStore's images), which Robolectric doesn't have. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can add rows after Robolectric has created the provider; the column
         * names are those of MediaStore's image table.
         */
        static final MatrixCursor ROWS = new MatrixCursor(new String[]{"_id", "_data", "datetaken", "orientation"});

        @Override public boolean onCreate() { return true; }
        /**
         * Builds a fresh cursor per query with only the requested columns. The selection, its
         * arguments and the sort order are ignored, so an image query always gets every row.
         */
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any URI without "images" in its path, such as a video query, gets an empty cursor
            // that still has the requested columns.
            if (!uri.getPath().contains("images")) {
                return cursor;
            }
            // The loop moves the shared ROWS cursor, so it is left after the last row; each query
            // starts again from moveToFirst.
            for (ROWS.moveToFirst(); !ROWS.isAfterLast(); ROWS.moveToNext()) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Values are copied as strings (row id 1 becomes "1"). getColumnIndexOrThrow
                    // throws if the caller asks for a column outside the four defined, so an
                    // unexpected projection fails loudly.
                    row[i] = ROWS.getString(ROWS.getColumnIndexOrThrow(projection[i]));
                }
                cursor.addRow(row);
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aNewPhotoSeenOnTwoPollsIsImportedIntoTheAlbumAndQueuedForUpload() throws Exception {
        AppHost.start().addUser("anna", "secret", "Anna Berg");
        AppHost.logIn("anna", "secret");
        // "media" is MediaStore's authority, so MediaStore URIs resolve to Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        Context context = RuntimeEnvironment.getApplication();
        // Granted so the app's checks for both media read permissions pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // Counts the import broadcasts from here on; the wait below uses it to see that an import
        // happened.
        AtomicInteger imports = AppHost.countBroadcasts(LiveImportService.kGalleryServiceDidImportPhotos);

        Activity monitor = Robolectric.buildActivity(GalleryMonitorActivity.class,
                new Intent(context, GalleryMonitorActivity.class)).setup().get();
        ((CompoundButton) monitor.findViewById(R.id.galleryMonitor_sendSwitch)).setChecked(true);
        ((CompoundButton) monitor.findViewById(R.id.galleryMonitor_startSwitch)).setChecked(true);
        // Robolectric records the started service's intent instead of running the service, so the
        // test builds the service by hand from that intent.
        Intent service = shadowOf(monitor).getNextStartedService();
        assertEquals(LiveImportService.class.getName(), service.getComponent().getClassName());
        // startCommand with flags 0 and start id 1, as the system would deliver the first start.
        Robolectric.buildService(LiveImportService.class, service).create().startCommand(0, 1);
        assertTrue(LiveImportService.isActive());

        // The camera app adds a photo to the gallery
        File photo = new File(context.getExternalFilesDir(null), "IMG_0001.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Row values follow the column order: id 1, file path, taken now, orientation 0. The file
        // is written before the row is added, so the file exists as soon as a poll sees the row.
        Gallery.ROWS.addRow(new Object[]{1, photo.getAbsolutePath(), System.currentTimeMillis(), 0});

        AppHost.waitFor(() -> imports.get() > 0, Duration.ofMillis(500));
        assertEquals(1, galdeto.asign.client.databaseroom.AppDatabaseRoom.getInstance().photoObservationDao().getAll().size());
        // Importing also sets the preference for the monitor's collection id to a positive value.
        assertTrue(galdeto.asign.client.UserPreferences.sharedPrefs().getGalleryMonitorCollectionId() > 0);
    }

    @Test
    public void everyListenerIsToldWhenListenersLeaveAsTheirImportFinishes() throws Exception {
        AppHost.start();
        AtomicInteger told = new AtomicInteger();
        FlowTaskManager manager = new FlowTaskManager("import");
        // Two listeners, so the second one is still registered while the first removes itself.
        for (int i = 0; i < 2; i++) {
            // as the import service does once its batch is done
            manager.addTaskListener(new FlowTask.Listener() {
                @Override public void onTaskBeginUI(FlowTask task) {}
                @Override public void onTaskProgressUI(FlowTask task, float progress) {}
                @Override public void onTaskFinishUI(FlowTask task, boolean success, FlowTask.Error error) {
                    told.incrementAndGet();
                    // Each listener leaves during its own notification; the count reaching 2 shows
                    // the second listener is still called after the first has left.
                    task.removeTaskListener(this);
                }
            });
        }
        manager.scheduleTask(new FlowTask() {
            @Override protected void execute() {
                // Finishing with success triggers the onTaskFinishUI calls counted above.
                announceTaskFinish(true, new FlowTask.Error());
            }
        });
        AppHost.waitFor(() -> told.get() == 2);
    }
}
