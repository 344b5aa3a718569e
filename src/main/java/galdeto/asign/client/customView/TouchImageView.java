package galdeto.asign.client.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view the user pans with one finger, zooms by pinching or double tapping, and swipes
 * sideways (while not zoomed in) to ask for the next or previous image. The image starts fitted
 * to the view and centred. Zooming and panning can each be switched off, e.g. while another
 * gesture on top of the image is being drawn.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 5f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;
    private static final int FLING_MIN_DISTANCE = 120;
    private static final int FLING_MAX_OFF_PATH = 100;
    private static final int FLING_THRESHOLD_VELOCITY = 200;

    public interface FlingListener {
        void RightFling();
        void LeftFling();
    }

    public boolean disallowZooming = false;
    public boolean disallowScrolling = false;

    /**
     * Maps image pixels to view pixels: the fit-to-view transform followed by the user's zoom and
     * pan.
     */
    private final Matrix imageMatrix = new Matrix();
    private float zoom = 1f;
    private final PointF lastTouch = new PointF();
    private boolean dragging;
    private FlingListener flingListener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (disallowZooming) {
                    return false;
                }
                // Zooms in on the tapped point, or back out to the whole image.
                zoomBy((zoom > 1f ? 1f : DOUBLE_TAP_ZOOM) / zoom, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a swipe over the whole (not zoomed) image changes image. A zoomed image
                // pans instead.
                if (flingListener == null || e1 == null || zoom > 1.01f) {
                    return false;
                }
                if (Math.abs(e1.getY() - e2.getY()) > FLING_MAX_OFF_PATH
                        || Math.abs(velocityX) < FLING_THRESHOLD_VELOCITY) {
                    return false;
                }
                float deltaX = e2.getX() - e1.getX();
                if (deltaX > FLING_MIN_DISTANCE) {
                    flingListener.RightFling();
                    return true;
                } else if (-deltaX > FLING_MIN_DISTANCE) {
                    flingListener.LeftFling();
                    return true;
                }
                return false;
            }
        });
    }

    public void setFlingListener(FlingListener listener) {
        flingListener = listener;
    }

    /**
     * The image-to-view matrix (not the view's own transform), so callers can map between image
     * pixels and touch coordinates.
     */
    @Override
    public Matrix getMatrix() {
        return imageMatrix;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Scales the image to fit inside the view and centres it, dropping any zoom and pan.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Called from the super constructor before the fields below are set up.
        if (imageMatrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF imageRect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF viewRect = new RectF(0, 0, getWidth(), getHeight());
        imageMatrix.setRectToRect(imageRect, viewRect, Matrix.ScaleToFit.CENTER);
        zoom = 1f;
        setImageMatrix(imageMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        factor = newZoom / zoom;
        zoom = newZoom;
        imageMatrix.postScale(factor, factor, focusX, focusY);
        keepImageInView();
    }

    private void panBy(float dx, float dy) {
        imageMatrix.postTranslate(dx, dy);
        keepImageInView();
    }

    /**
     * An image smaller than the view along an axis stays centred on it; a larger one can't be
     * moved past its edges.
     */
    private void keepImageInView() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(rect);
        imageMatrix.postTranslate(correction(rect.left, rect.right, getWidth()),
                correction(rect.top, rect.bottom, getHeight()));
        setImageMatrix(imageMatrix);
    }

    private static float correction(float start, float end, float viewSize) {
        if (end - start <= viewSize) {
            return (viewSize - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!disallowZooming) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(event.getX(), event.getY());
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning waits while two fingers pinch, and only a zoomed image can move.
                if (dragging && !disallowScrolling && !scaleDetector.isInProgress() && zoom > 1f) {
                    panBy(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                }
                lastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Continue the drag from the finger that stays down.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastTouch.set(event.getX(remaining), event.getY(remaining));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return true;
    }
}
