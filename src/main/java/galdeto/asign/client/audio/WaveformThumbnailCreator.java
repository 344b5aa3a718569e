package galdeto.asign.client.audio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Helper to create a bitmap for an audio track
 */
public class WaveformThumbnailCreator {

    /// Constant: Max amplitude to draw
    private static final float MAX_AMPLITUDE_TO_DRAW = 8192.0f;


    /**
     * Uses sample byte data from an audio file to generate a waveform graphic bitmap. The sampleByteData is assumed to be
     * 16-bit little-endian PCM (MONO).
     *
     * @param sampleByteData raw sample bytes
     * @param xyDimension    width and height of the square bitmap
     */
    public static Bitmap createThumbnail(byte[] sampleByteData, int xyDimension) {
        // Create paint settings
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.rgb(217, 31, 65));
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);

        // Setup drawing variables
        final float vCenter = xyDimension / 2;

        // Convert little-endian byte pairs to 16-bit samples
        short[] shortAudioData = new short[sampleByteData.length / 2];
        // With an odd byte count, the last byte is dropped.
        ByteBuffer.wrap(sampleByteData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shortAudioData);

        // Draw
        Bitmap result = Bitmap.createBitmap(xyDimension, xyDimension, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        // waveSkip is samples per pixel column, e.g. 48000 samples at 100 px gives 480. Fewer
        // samples than pixels gives 0, so the loop never runs and the bitmap stays blank white.
        int waveSkip = (int) (shortAudioData.length / (double) xyDimension);
        float left = 0;
        // A sample of 8192 is drawn xyDimension/3 pixels below the baseline, e.g. 4096 at 90 px is
        // 15 px. Louder samples go further.
        float top = shortAudioData.length == 0 ? vCenter : vCenter + ((shortAudioData[0] / MAX_AMPLITUDE_TO_DRAW) * (xyDimension / 3));
        float right = 0;
        float bottom = 0;

        // This draws xyDimension - 1 one-pixel segments, one sample per column.
        for (int i = waveSkip; i < (xyDimension) * waveSkip; i += waveSkip) {
            // Calculate next drawing point
            right = left + 1;
            bottom = vCenter + ((shortAudioData[i] / MAX_AMPLITUDE_TO_DRAW) * (xyDimension / 3));

            //Draw line based on upper and lower values
            canvas.drawLine(left, top, right, bottom, paint);

            // Start a new start point for next round
            left = right;
            top = bottom;
        }
        return result;

    }
}
