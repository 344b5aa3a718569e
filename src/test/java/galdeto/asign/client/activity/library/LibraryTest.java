package galdeto.asign.client.activity.library;

import static no.galdeto.basicasigns.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.activity.ViewPhotoCoreActivity;
import galdeto.asign.client.activity.forms.FormsTestSupport;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;
import galdeto.asign.client.flowtask.PhotoSaveTask;
import galdeto.asign.client.flowtask.VideoSaveTask;
import galdeto.asign.client.util.PhotoMetaData;
import galdeto.asign.client.util.VideoClipMetaData;
import galdeto.asign.client.skin.AsignSkinManager;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import no.galdeto.basicasigns.AppHost;
import no.galdeto.basicasigns.DeviceMediaRecorder;
import no.galdeto.basicasigns.activity.BALibraryActivity;
import no.galdeto.basicasigns.activity.CreateTextMessageW3WActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The library as the main menu opens it, over photos and a video saved as the camera saves them, a text the text screen saved and a report the forms screens saved. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * Saves a photo as the camera screen does (PhotoSaveTask on the photo task manager), sent as its send button
     * sends it or not, and waits for its row (and, sent, for the upload to end).
     */
    static void savePhoto(String caption, boolean send) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour(caption));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        PhotoMetaData metaData = new PhotoMetaData();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(59.91);
        location.setLongitude(10.75);
        location.setTime(System.currentTimeMillis());
        metaData.setLocation(location);
        metaData.setCaptureTime(System.currentTimeMillis());
        metaData.setCaption(caption);
        int before = AppDatabaseRoom.getInstance().photoObservationDao().getAll().size();
        // The GR4 reactor broadcasts "will upload" at the start and again at the end of the upload
        AtomicInteger notices = AppHost.countBroadcasts("kUploadServiceWillUploadNotification");
        AsignManager.instance().photoProcessingTaskManager().scheduleTask(new PhotoSaveTask(
                RuntimeEnvironment.getApplication(), jpeg.toByteArray(), metaData, null, -1, send, false));
        waitFor(() -> AppDatabaseRoom.getInstance().photoObservationDao().getAll().size() > before
                && (!send || notices.get() == 2 && AppDatabaseRoom.getInstance().photoObservationDao().getAll().stream().allMatch(p -> p.isUploaded() && !p.isUploadingNow())));
    }

    static void saveText(String body) {
        Context context = RuntimeEnvironment.getApplication();
        Activity screen = Robolectric.buildActivity(CreateTextMessageW3WActivity.class,
                new Intent(context, CreateTextMessageW3WActivity.class)).setup().get();
        ((EditText) screen.findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewCreateTextEditMessage))).setText(body);
        screen.findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewCreateTextButtonSave)).performClick();
        assertTrue(screen.isFinishing());
    }

    /** Saves a recorded video as the camera screen does (VideoSaveTask on the video task manager) and waits for its row. */
    static void saveVideo() {
        String recording = RuntimeEnvironment.getApplication().getCacheDir() + "/recording.mp4";
        DeviceMediaRecorder.record(recording);
        VideoClipMetaData metaData = new VideoClipMetaData();
        metaData.setCaptureTime(System.currentTimeMillis());
        AsignManager.instance().videoProcessingTaskManager().scheduleTask(new VideoSaveTask(
                RuntimeEnvironment.getApplication(), recording, metaData, false, true, true, 10, -1));
        waitFor(() -> !AppDatabaseRoom.getInstance().videoObservationDao().getAll().isEmpty());
    }

    /** Saves a new report of a form without sending it, from the main menu's forms button. */
    static void saveReport(Intent mainMenu, String answer) {
        Activity editor = FormsTestSupport.newReport(FormsTestSupport.openFormsList(mainMenu), "Site inspection").get();
        ((EditText) FormsTestSupport.first(FormsTestSupport.page(editor, 0), EditText.class)).setText(answer);
        editor.findViewById(R.id.buttonSave).performClick();
        assertTrue(editor.isFinishing());
    }

    static RecyclerView tabList(Activity library, int tab) {
        ViewPager pager = library.findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewLibraryViewPager));
        pager.setCurrentItem(tab);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        LibraryFragment2 fragment = ((LibraryActivity.ViewPagerAdapter) pager.getAdapter()).getItem(tab);
        return fragment.getView().findViewById(R.id.libraryRecyclerView);
    }

    @Test
    public void listsEachKindInItsTabAndViewsAPhoto() throws Exception {
        StubServer server = AppHost.start();
        server.addUser("anna", "secret", "Anna Berg");
        FormsTestSupport.inspectionForm(server);
        Intent mainMenu = AppHost.logIn("anna", "secret");
        savePhoto("harbour", false);
        savePhoto("bridge", false);
        saveText("Road closed at the bridge");
        saveVideo();
        saveReport(mainMenu, "Anna");

        Context context = RuntimeEnvironment.getApplication();
        Activity library = Robolectric.buildActivity(BALibraryActivity.class, new Intent(context, BALibraryActivity.class)).setup().get();
        ViewPager pager = library.findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewLibraryViewPager));
        assertEquals("Photos", pager.getAdapter().getPageTitle(0).toString());
        RecyclerView photos = tabList(library, 0);
        assertEquals(2, photos.getAdapter().getItemCount());
        // this app has the VIDEO and FORMS features: videos, texts and reports follow
        assertEquals(4, pager.getAdapter().getCount());
        for (int tab = 1; tab < 4; tab++) {
            assertEquals(1, tabList(library, tab).getAdapter().getItemCount());
        }

        // View on the first photo opens the viewer, which shows it decrypted; a swipe shows the next one
        LibraryActionsTest.pick(library, 0, ObservationContextMenuFactory.ACTION_VIEW);
        Intent view = shadowOf(library).getNextStartedActivity();
        assertEquals(ViewPhotoCoreActivity.class.getName(), view.getComponent().getClassName());
        Activity viewer = Robolectric.buildActivity(ViewPhotoCoreActivity.class, view).setup().get();
        ImageView image = viewer.findViewById(R.id.viewPhoto_image);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        String first = shown(image, "harbour", "bridge");
        assertNotNull(first);
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 500, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 400, 500, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 500, 0));
        waitFor(() -> !first.equals(shown(image, "harbour", "bridge")));
        assertNotNull(shown(image, "harbour", "bridge"));
    }

    static int colour(String caption) {
        return 0xff000000 | caption.hashCode() & 0xffffff;
    }

    /** Which of the photos the viewer shows: its middle pixel within 16 of their colour in each channel (JPEG shifts it). */
    static String shown(ImageView image, String... captions) {
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        for (String caption : captions) {
            int c = colour(caption);
            if (Math.abs((pixel >> 16 & 255) - (c >> 16 & 255)) < 16 && Math.abs((pixel >> 8 & 255) - (c >> 8 & 255)) < 16
                    && Math.abs((pixel & 255) - (c & 255)) < 16) {
                return caption;
            }
        }
        return null;
    }
}
