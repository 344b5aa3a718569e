/*
 * Records a video and encrypts it through the library's item menu, checking that the stored file
 * is no longer an MP4. It then opens the video screen on it: the file must be decrypted into the
 * cache as an MP4, playing on open, and paused by the play button. It then decrypts the video
 * through the same menu action and checks that the file in the media folder is an MP4 again. Each
 * menu toggle is awaited by reloading the row until its decrypted flag flips.
 */
package galdeto.asign.client.activity;

import static no.galdeto.basicasigns.AppHost.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.View;

import galdeto.asign.client.R;
import galdeto.asign.client.activity.library.ObservationContextMenuFactory;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.observation.VideoObservation;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.video.VideoDecrypterTask;

import java.io.File;
import java.io.FileInputStream;

import no.galdeto.basicasigns.AppHost;
import no.galdeto.basicasigns.DeviceCamera;
import no.galdeto.basicasigns.DeviceMediaRecorder;
import no.galdeto.basicasigns.activity.BALibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** A recorded video toggles encryption from the item menu; encrypted, the video screen decrypts it to the cache and plays it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceCamera.class, DeviceMediaRecorder.class})
public class ViewVideoTest {

    @Test
    public void aVideoTogglesEncryptionAndTheVideoScreenDecryptsAndPlaysIt() throws Exception {
        StubServer server = AppHost.start();
        server.addUser("anna", "secret", "Anna Berg");
        AppHost.logIn("anna", "secret");
        CameraScreen.recordVideo(R.id.send_btnSend);
        // Waits for the recording to be stored, then takes the first video row.
        waitFor(() -> !AppDatabaseRoom.getInstance().videoObservationDao().getAll().isEmpty());
        VideoObservation video = AppDatabaseRoom.getInstance().videoObservationDao().getAll().get(0);

        // The device's media stack plays the video files the app hands it
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DeviceMediaRecorder.DURATION_MS, 0));
        BALibraryActivity library = Robolectric.buildActivity(BALibraryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BALibraryActivity.class)).setup().get();
        // FileManager from the library's context resolves the encrypted file and the media path
        // checked below.
        FileManager files = FileManager.getInstance(library);

        // Encrypt from the item menu: the plain MP4 becomes an encrypted media file
        new ObservationContextMenuFactory(video).tryDefaultActionResponse(library, ObservationContextMenuFactory.ACTION_TOGGLE_VIDEO_ENCRYPTION);
        // Reloads the row on each poll; a false isDecrypted marks the toggle to encrypted as done.
        waitFor(() -> !((VideoObservation) video.reload()).isDecrypted());
        VideoObservation encrypted = (VideoObservation) video.reload();
        // The encrypted file no longer starts with the MP4 type box.
        assertFalse(isMp4(files.getEncryptedFile(encrypted.getFilename()).getFile()));

        // The video screen decrypts it to the cache and plays it
        ViewVideoActivity screen = Robolectric.buildActivity(ViewVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ViewVideoActivity.class)
                        .putExtra(ViewVideoActivity.BUNDLE_VIDEO_ID, video.getId())).setup().get();
        // Robolectric creates no surface, so each registered callback is told the surface was
        // created, letting the screen attach its player.
        SurfaceView surface = screen.findViewById(R.id.surface_view);
        shadowOf(surface).getFakeSurfaceHolder().getCallbacks().forEach(c -> c.surfaceCreated(surface.getHolder()));
        View play = screen.findViewById(R.id.play_button);
        // The play button is awaited as the sign that decryption and preparation have finished.
        waitFor(play::isEnabled);
        assertTrue(isMp4(new File(VideoDecrypterTask.getFolder(screen) + "/asign_cache_dat_001")));
        // a fresh open plays straight away; the play button pauses it
        MediaPlayer player = ReflectionHelpers.getField(screen, "mediaPlayer");
        assertTrue(player.isPlaying());
        // On a player that is already playing, the click pauses it.
        play.performClick();
        assertFalse(player.isPlaying());

        // Decrypt from the item menu: a plain MP4 in the media folder again
        new ObservationContextMenuFactory(encrypted).tryDefaultActionResponse(library, ObservationContextMenuFactory.ACTION_TOGGLE_VIDEO_ENCRYPTION);
        // The same toggle on the encrypted row goes the other way; the wait is for isDecrypted to
        // become true.
        waitFor(() -> ((VideoObservation) video.reload()).isDecrypted());
        // The row is reloaded for the file name stored after decryption, which is then looked up
        // under the media path.
        assertTrue(isMp4(new File(FileManager.getMediaPath(library) + "/" + ((VideoObservation) video.reload()).getFilename())));
    }

    // An MP4 file opens with a box whose four-byte size is followed by its type, "ftyp" for the
    // file type box. A file shorter than 8 bytes, or a single read that returns fewer, counts as
    // not MP4.
    private static boolean isMp4(File file) throws Exception {
        byte[] head = new byte[8];
        try (FileInputStream in = new FileInputStream(file)) {
            return in.read(head) == 8 && new String(head, 4, 4, "US-ASCII").equals("ftyp");
        }
    }
}
