package galdeto.asign.client.activity;

import static no.galdeto.basicasigns.AppHost.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaFormat;
import android.widget.ImageButton;
import android.widget.TextView;

import galdeto.asign.client.R;
import galdeto.asign.client.entity.variants.AudioEntityLEGACY;
import galdeto.asign.client.media.FileManager;

import no.galdeto.basicasigns.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;

/** The audio recorder as the host starts it: records from the device's microphone, shows it, plays it back. */
@RunWith(RobolectricTestRunner.class)
public class AudioActivityTest {

    @Test
    public void recordsAClipShowsItAndPlaysItBack() throws Exception {
        AppHost.start();
        // The device: a microphone hearing a 440 Hz tone, and an AAC encoder that passes its input on
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    short value = (short) (12000 * Math.sin(2 * Math.PI * 440 * sample++ / 44100));
                    data[i] = (byte) value;
                    data[i + 1] = (byte) (value >> 8);
                }
                return size;
            }
        });
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(32768, 32768, (in, out) -> out.put(in)));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioActivity.class);
        ActivityController<AudioActivity> controller = Robolectric.buildActivity(AudioActivity.class, intent).setup();
        AudioActivity activity = controller.get();
        ImageButton record = activity.findViewById(R.id.btnToggleAudioRecording);
        ImageButton play = activity.findViewById(R.id.btnTogglePlay);
        TextView duration = activity.findViewById(R.id.txtAudioClipDuration);
        assertFalse(play.isEnabled());

        record.performClick();
        waitFor(() -> duration.getText().toString().compareTo("00:00:50") > 0);
        record.performClick();
        assertTrue(play.isEnabled());
        assertTrue(activity.findViewById(R.id.btnSaveAudioClip).isEnabled());

        String recorded = duration.getText().toString();
        play.performClick();
        waitFor(() -> !duration.getText().toString().equals(recorded));
        waitFor(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.white_play);
    }

    @Test
    public void aStoredClipIsLoadedForPlayback() throws Exception {
        AppHost.start();
        // a clip as the library keeps it: encrypted under its entity's file name
        FileManager files = FileManager.getInstance(RuntimeEnvironment.getApplication());
        FileManager.save(files.getEncryptedFile("clip"), new byte[] {1, 2, 3, 4});
        AudioEntityLEGACY clip = new AudioEntityLEGACY(1, "hash", 0);
        clip.setFileName("clip");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioActivity.class).putExtra(AudioActivity.BUNDLE_AUDIO_ID, 1L);
        AudioActivity activity = Robolectric.buildActivity(AudioActivity.class, intent).setup().get();
        ImageButton play = activity.findViewById(R.id.btnTogglePlay);
        activity.new LoadClipAsyncTask().execute(clip);
        waitFor(play::isEnabled);
    }
}
