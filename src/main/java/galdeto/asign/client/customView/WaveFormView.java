/*
 * Draws audio samples as a green line across a surface, and each call replaces the previous
 * picture. The surface callbacks set a ready flag that updateAudioData checks before locking the
 * canvas. All three methods run under the same monitor, so the surface can't be destroyed while a
 * frame is being drawn.
 */
package galdeto.asign.client.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import galdeto.asign.client.R;

/**
 * Draws the latest chunk of recorded audio as a waveform across the view: one line from sample to
 * sample, full scale at the top and bottom edges. The rest of the surface is left clear.
 */
public class WaveFormView extends SurfaceView implements SurfaceHolder.Callback {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean surfaceReady;

    public WaveFormView(Context context) {
        super(context);
        init();
    }

    public WaveFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaveFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getHolder().addCallback(this);
        paint.setColor(getResources().getColor(R.color.green));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /**
     * Draws these 16-bit samples. Does nothing until the surface exists.
     */
    public synchronized void updateAudioData(short[] samples) {
        if (!surfaceReady || samples == null || samples.length == 0) {
            return;
        }
        Canvas canvas = getHolder().lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            int width = canvas.getWidth();
            float mid = canvas.getHeight() / 2f;
            // Maps a sample to a distance from the middle, so full scale reaches the edges. With
            // height 400, mid is 200 and -32768 gives y = 200 + 32768 * 200 / 32768 = 400, the
            // bottom edge, while 32767 lands just under the top.
            float scale = mid / 32768f;
            // At most one point per pixel column: longer chunks are sampled.
            int points = Math.min(samples.length, Math.max(width, 2));
            float[] lines = new float[(points - 1) * 4];
            float lastX = 0;
            float lastY = mid - samples[0] * scale;
            for (int i = 1; i < points; i++) {
                // Spreads the points evenly over the whole chunk, and the long product avoids int
                // overflow. E.g. 4096 samples on a width of 1080 give 1080 points; point i reads
                // sample i * 4095 / 1079, so the last reads sample 4095 at x = 1080. A single
                // sample gives one point and no segment.
                int index = (int) ((long) i * (samples.length - 1) / (points - 1));
                float x = (float) i * width / (points - 1);
                float y = mid - samples[index] * scale;
                int j = (i - 1) * 4;
                lines[j] = lastX;
                lines[j + 1] = lastY;
                lines[j + 2] = x;
                lines[j + 3] = y;
                lastX = x;
                lastY = y;
            }
            canvas.drawLines(lines, paint);
        } finally {
            // In finally, so the canvas is posted and the surface unlocked even if drawing throws.
            getHolder().unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public synchronized void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public synchronized void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
