/*
 * Drives the voice caption dialog end to end under Robolectric. The dialog is shown in a small
 * host activity, and the record button gets a raw press and release. Known bytes are written into
 * the file the shadow recorder was given. The test then checks that the stored caption no longer
 * contains those bytes as text, that the playback dialog decrypts them back exactly, and that Save
 * hands the encrypted file's name to the host. A second test opens the playback dialog on a source
 * the shadow player refuses to prepare and expects a disabled play button. The main looper is
 * idled after each UI step so that posted work, such as committing a shown fragment, runs before
 * the assertions.
 */
package galdeto.asign.client.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import galdeto.asign.client.R;
import galdeto.asign.client.audio.VoiceCaptionRecorderView;
import galdeto.asign.client.media.FileManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import no.galdeto.basicasigns.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

/**
 * A voice caption recorded in the dialog the library opens for an observation (hosted here by a screen
 * that takes the dialog's answer as the library does), stored encrypted, and played back.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCaptionCreateDialogTest {

    /**
     * Receives the dialog's answer through its listener interface and keeps the file name the
     * dialog exposes on save, so the test can compare it with the recorder's encrypted file.
     */
    public static class Host extends Activity implements VoiceCaptionCreateDialog.VoiceCaptionListener {
        String savedCaption;

        @Override
        public void onSave(DialogFragment dialog, boolean deleteOriginal) {
            // The cast holds because this host only ever shows VoiceCaptionCreateDialog; the
            // deleteOriginal flag is not looked at.
            savedCaption = ((VoiceCaptionCreateDialog) dialog).getVoiceCaptionFileName();
            dialog.dismiss();
        }

        @Override
        public void onCancel(DialogFragment dialog) {
            dialog.dismiss();
        }
    }

    @Test
    public void holdingRecordKeepsAnEncryptedCaptionThatPlaysBack() throws Exception {
        AppHost.start();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        VoiceCaptionCreateDialog dialog = VoiceCaptionCreateDialog.newInstance(null, false);
        dialog.show(host.getFragmentManager(), "caption");
        // show() commits a fragment transaction that runs on the looper, so getDialog() and its
        // views only exist after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        View view = dialog.getDialog().findViewById(R.id.voice_caption_recorder);
        VoiceCaptionRecorderView recorderView = (VoiceCaptionRecorderView) view;
        View record = view.findViewById(R.id.voiceCaption_btnRecord);
        View save = dialog.getDialog().findViewById(R.id.voice_caption_save_btn);
        // With nothing recorded yet, Save must be off.
        assertFalse(save.isEnabled());

        // Recording follows the press and release of the button, so touch events are dispatched
        // rather than a click.
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Advancing 300 ms runs messages posted with a delay up to that long after the press, so
        // the recorder has reached its recording state by the assertion below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The device's recorder writes the clip to the file it was given
        MediaRecorder mediaRecorder = recorderView.getRecorder();
        ShadowMediaRecorder shadowRecorder = Shadow.extract(mediaRecorder);
        // The shadow recorder tracks its state, so STATE_RECORDING shows that start() was reached.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowRecorder.getState());
        byte[] clip = "m4a voice caption samples".getBytes(StandardCharsets.US_ASCII);
        // The shadow recorder writes nothing, so the test puts known bytes at its output path;
        // these exact bytes are traced through encryption and decryption below.
        Files.write(new File(shadowRecorder.getOutputPath()).toPath(), clip);
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        // The 400 ms after the release lets delayed work from stopping the recording finish before
        // Save and the stored file are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertTrue(save.isEnabled());
        FileManager.EncryptedFile caption = recorderView.getVoiceCaptionFileEnc();
        assertNotNull(caption);
        // ISO-8859-1 maps each byte to one char, so any plaintext run of the clip would appear as
        // this substring; its absence shows the stored bytes were transformed.
        assertFalse(new String(Files.readAllBytes(caption.getFile().toPath()), StandardCharsets.ISO_8859_1)
                .contains("voice caption"));

        // Play it: the playback dialog decrypts it for the device's player
        String decrypted = FileManager.getHiddenTempPath(host) + "/temp_voice_caption2.3gp";
        // MediaInfo(1500, 0) gives a 1500 ms clip that prepares with no delay; 1.5 s is what the
        // elapsed label below shows as 00:01.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(decrypted), new ShadowMediaPlayer.MediaInfo(1500, 0));
        view.findViewById(R.id.voiceCaption_btnPlay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The play button shows the playback dialog under the tag "VoiceCaptionPlay", which is how
        // the test finds it.
        VoiceCaptionPlaybackDialog playback = (VoiceCaptionPlaybackDialog) host.getFragmentManager().findFragmentByTag("VoiceCaptionPlay");
        // Decryption must reproduce the recorded bytes byte for byte.
        assertArrayEquals(clip, Files.readAllBytes(new File(decrypted).toPath()));
        playback.getDialog().findViewById(R.id.vcDialog_btnPlay).performClick();
        // ... it plays to its end and the player rewinds
        AppHost.waitFor(() -> ((android.widget.TextView) playback.getDialog().findViewById(R.id.vcDialog_audioElapsedTime))
                .getText().toString().endsWith("/ 00:01"), Duration.ofMillis(100));

        save.performClick();
        // The host must receive the encrypted file's name, not the temporary decrypted path.
        assertEquals(caption.getName(), host.savedCaption);
    }

    @Test
    public void aCaptionThePlayerCannotLoadOffersNoPlay() throws Exception {
        AppHost.start();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // a caption whose file is gone, which the device's player cannot load
        String decrypted = FileManager.getHiddenTempPath(host) + "/temp_voice_caption2.3gp";
        // Any prepare on this data source throws this IOException, which stands for a file the
        // player cannot load.
        ShadowMediaPlayer.addException(DataSource.toDataSource(decrypted), new IOException("Prepare failed"));
        // the device's player turns down calls made before it holds media
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // "gone.enc" names no file that exists.
        VoiceCaptionPlaybackDialog.newInstance("gone.enc", null).show(host.getFragmentManager(), "VoiceCaptionPlay");
        shadowOf(Looper.getMainLooper()).idle();

        // The fragment's view exists because the idle above let the show transaction run.
        View play = host.getFragmentManager().findFragmentByTag("VoiceCaptionPlay").getView().findViewById(R.id.vcDialog_btnPlay);
        // A full press then release, like a finger tap on the button.
        play.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        play.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // After the failed prepare the dialog must leave play disabled.
        assertFalse(play.isEnabled());
    }
}
