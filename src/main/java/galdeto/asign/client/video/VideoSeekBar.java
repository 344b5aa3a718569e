/*
 * Custom ConstraintLayout that shows a strip of video frame thumbnails, with a movable progress
 * thumb and two trim markers over it. After construction it measures the strip width once, at
 * first layout. initialiseSeekBar must then supply the activity and video path: it starts a
 * background job that reads the duration and fills the strip from VideoThumbnailCache or with
 * newly extracted frames, and it installs the touch handling. A touch either moves the thumb and
 * reports a millisecond position to OnSeekBarChangeListener, or, while trimming, drags the nearer
 * trim marker and reports start and end points to ClipCreatorListener. Pixels and milliseconds
 * convert linearly over the measured width. The duration in videoLengthInMs is shared by the
 * background and UI threads.
 */
package galdeto.asign.client.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import galdeto.asign.client.R;
import galdeto.asign.client.util.AppExecutors;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class VideoSeekBar extends ConstraintLayout {

    /**
     * A width of 0 means the strip is not yet measured, and the conversions that divide by the
     * width check for it first.
     */
    private final int UNINITIALISED_DIMENS = 0;
    private final int THUMBNAIL_WIDTH = 120;
    private final int TRIM_WIDTH_MINIMUM_PIXELS = 30;
    private final int TRIMMER_PADDING = 6;
    /**
     * Field initialisers run before init, so density is read once per view.
     */
    private final float PIXEL_DENSITY = getResources().getDisplayMetrics().density;
    /**
     * With density 2, CLIPPER_WIDTH_OFFSET is 12 px and SEEKER_CORRECTIVE_OFFSET is 12 + 2 = 14
     * px; these are added to every marker and thumb margin.
     */
    private final int CLIPPER_WIDTH_OFFSET = (int) (TRIMMER_PADDING*PIXEL_DENSITY);
    private final int SEEKER_CORRECTIVE_OFFSET = CLIPPER_WIDTH_OFFSET + (int) (1f*PIXEL_DENSITY);

    private View thumb;
    private View leftTrimMarker;
    private View rightTrimMarker;
    private View leftTrimMarkerPadding;
    private View rightTrimMarkerPadding;
    private View leftTrimActiveIndicator;
    private View rightTrimActiveIndicator;
    private ViewGroup seekBarLayout;
    private Activity activity;
    private ClipCreatorListener clipCreatorListener;
    /**
     * Kept so cancelBitmapTask can interrupt thumbnail loading, and so the loading loop can see
     * its own cancellation.
     */
    private Future bitmapExtractorTask;
    private OnSeekBarChangeListener seekBarChangeListener;
    private String videoPath;
    private boolean isLeftTrimmerActive;
    private int seekBarWidthInPixels = 0;
    /**
     * Trim marker positions are in pixels from the strip's left edge; they are set to 0 and the
     * full width after the first layout.
     */
    private int leftTrimMarkerPos;
    private int rightTrimMarkerPos;
    /**
     * Null until the duration is read, either lazily by a conversion or by the thumbnail job.
     */
    private Long videoLengthInMs = null;

    /**
     * When true, the thumbnail job does not announce the full duration as the end point, so an end
     * point set earlier is kept.
     */
    private boolean trimmersInitialised = false;
    private boolean isTrimming = false;

    public interface ClipCreatorListener {
        void announceStartPoint(long position, boolean jump);
        void announceEndPoint(long position, boolean jump);
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(VideoSeekBar videoSeekBar, int progress, boolean fromUser);
    }

    public void setClipCreatorListener(ClipCreatorListener clipCreatorListener) {
        this.clipCreatorListener = clipCreatorListener;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener seekBarChangeListener) {
        this.seekBarChangeListener = seekBarChangeListener;
    }

    public VideoSeekBar(Context context) {
        super(context);
        init(context);
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view, finds the children, and registers the one-shot width
     * measurement.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.video_seek_bar, this);
        thumb = findViewById(R.id.progress_thumb);
        leftTrimMarker = findViewById(R.id.left_trim_marker);
        leftTrimMarkerPadding = findViewById(R.id.left_trim_marker_padding);
        leftTrimActiveIndicator = findViewById(R.id.left_trim_active_indicator);
        rightTrimMarkerPadding = findViewById(R.id.right_trim_marker_padding);
        rightTrimMarker = findViewById(R.id.right_trim_marker);
        rightTrimActiveIndicator = findViewById(R.id.right_trim_active_indicator);
        seekBarLayout = findViewById(R.id.seek_bar_area);
        getSeekBarWidth();
    }

    /**
     * Must run before touches arrive, because the conversions read the duration through the
     * activity and videoPath set here; a plain seek also needs setOnSeekBarChangeListener to have
     * been called.
     */
    public void initialiseSeekBar(Activity activity, String videoPath, ClipCreatorListener clipCreatorListener) {
        this.activity = activity;
        this.videoPath = videoPath;
        this.clipCreatorListener = clipCreatorListener;
        loadThumbnails();

        setOnTouchListener((view, motionEvent) -> {
            float tempX = motionEvent.getX();
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (!isTrimming) {
                    // no trim markers
                    jumpSeeker(tempX);
                } else {
                    // pick the trim marker nearest to the touch and move it there
                    isLeftTrimmerActive(tempX);
                    jumpTrimmer(tempX);
                }
                return true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                if (!isTrimming) {
                    jumpSeeker(tempX);
                } else {
                    jumpTrimmer(tempX);
                }
                return true;
            }
            // Other actions, such as UP, are not consumed.
            return false;
        });
    }

    public void setTrimmersInitialised(boolean trimmersInitialised) {
        this.trimmersInitialised = trimmersInitialised;
    }

    /**
     * The millisecond bounds become pixel positions, which also update the stored marker positions
     * used for nearest-marker choice and the minimum gap.
     */
    public void startTrimmingVideo(long videoTrimStart, long videoTrimEnd) {
        isTrimming = true;
        moveStartTrimmerToVidPos(videoTrimStart);
        moveEndTrimmerToVidPos(videoTrimEnd);
        leftTrimMarker.setVisibility(VISIBLE);
        leftTrimMarkerPadding.setVisibility(VISIBLE);
        leftTrimActiveIndicator.setVisibility(VISIBLE);
        rightTrimMarker.setVisibility(VISIBLE);
        rightTrimMarkerPadding.setVisibility(VISIBLE);
        rightTrimActiveIndicator.setVisibility(VISIBLE);
    }

    /**
     * Puts the markers back at the strip edges, hides them, and announces the whole video, 0 to
     * full length, as the clip.
     */
    public void cancelTrimmingVideo() {
        isTrimming = false;
        resetTrimmers();
    }

    public void cancelBitmapTask() {
        if (bitmapExtractorTask != null) {
            bitmapExtractorTask.cancel(true);
        }
    }

    /**
     * The touch x is scaled linearly and clamped to the range from 0 to the duration: 60000 ms
     * over 600 px is 100 ms per px, so x = 150 gives 15000. If the duration is unknown, it is read
     * synchronously here.
     */
    private int getVideoPositionInMsFromSeekBarPositionX(float xPosition) {
        if (videoLengthInMs == null) {
            videoLengthInMs = getVideoLengthInMs();
        }
        float approxPos = (float) videoLengthInMs / seekBarWidthInPixels * xPosition;
        if (approxPos <= 0) {
            approxPos = 0;
        }
        if (approxPos >= videoLengthInMs) {
            approxPos = videoLengthInMs;
        }
        return (int) approxPos;
    }

    /**
     * The reverse scaling, with no clamp: 600 px / 60000 ms * 15000 ms gives 150 px.
     */
    private int getSeekbarPositionFromVideoPosition(long millisec) {
        int approxPos = 0;
        if (videoLengthInMs == null) {
            videoLengthInMs = getVideoLengthInMs();
        }
        approxPos = (int) ((float) seekBarWidthInPixels / videoLengthInMs * millisec);
        return approxPos;
    }

    /**
     * The retriever is released in finally even if reading fails; Long.parseLong throws
     * NumberFormatException if the duration metadata is absent.
     */
    private long getVideoLengthInMs() {
        MediaMetadataRetriever mMetadataRetriever = new MediaMetadataRetriever();
        String durationStr;
        try {
            mMetadataRetriever.setDataSource(activity, Uri.parse(videoPath));
            durationStr = mMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } finally {
            try {
                mMetadataRetriever.release();
            } catch (IOException ioe) {
                throw new RuntimeException(ioe);
            }
        }
        return Long.parseLong(durationStr);
    }

    private float pixelsPerMillisec() {
        int pixelsPerMillisec = 0;
        if (videoLengthInMs != null && seekBarWidthInPixels != UNINITIALISED_DIMENS) {
            pixelsPerMillisec = (int) (seekBarWidthInPixels / videoLengthInMs);
        }
        return pixelsPerMillisec;
    }

    /**
     * Returns 0 until both the duration and the width are known; the division uses whole numbers,
     * so 60000 ms over 600 px gives 100.
     */
    private float millisecPerPixel() {
        int millisecPerPixel = 0;
        if (videoLengthInMs != null && seekBarWidthInPixels != UNINITIALISED_DIMENS) {
            millisecPerPixel = (int) (videoLengthInMs / seekBarWidthInPixels);
        }
        return millisecPerPixel;
    }

    public void jumpSeekBarToEnd() {
        setProgress(videoLengthInMs);
    }

    /**
     * Does nothing until both the duration and the width are known; at 100 ms per px, 15000 ms
     * puts the thumb at 150 px plus SEEKER_CORRECTIVE_OFFSET.
     */
    public void setProgress(long millisec) {
        if (videoLengthInMs != null && seekBarWidthInPixels != UNINITIALISED_DIMENS) {
            double conversionMultiplierMillisecondsToScreenWidth = (double) videoLengthInMs / seekBarWidthInPixels;
            ViewGroup.MarginLayoutParams params = (MarginLayoutParams) thumb.getLayoutParams();
            params.leftMargin = (int) (millisec / conversionMultiplierMillisecondsToScreenWidth) + SEEKER_CORRECTIVE_OFFSET;
            thumb.setLayoutParams(params);
        }
    }

    /**
     * The thumb follows the raw touch x, and the listener receives the matching millisecond
     * position with fromUser set to true.
     */
    private void jumpSeeker(float desiredPosition) {
        ViewGroup.MarginLayoutParams scrubberParams = (MarginLayoutParams) thumb.getLayoutParams();
        scrubberParams.leftMargin = (int) desiredPosition + SEEKER_CORRECTIVE_OFFSET;
        thumb.setLayoutParams(scrubberParams);
        seekBarChangeListener.onProgressChanged(this, getVideoPositionInMsFromSeekBarPositionX(desiredPosition), true);
    }

    /**
     * The markers stay more than TRIM_WIDTH_MINIMUM_PIXELS (30 raw pixels) apart. A move that
     * would break this is ignored, not clamped: with the right marker at 400, a left touch at 380
     * fails 380 < 370 and nothing moves. Accepted moves are announced with jump set to true.
     */
    private void jumpTrimmer(float desiredPosition) {
        long videoPositionInMs = getVideoPositionInMsFromSeekBarPositionX(desiredPosition);
        if (isLeftTrimmerActive) {
            long startPositionMs = Math.max(videoPositionInMs, 0);
            if (desiredPosition < rightTrimMarkerPos - (TRIM_WIDTH_MINIMUM_PIXELS)) {
                moveStartTrimmer(desiredPosition);
                clipCreatorListener.announceStartPoint(startPositionMs, true);
                leftTrimMarkerPos = (int) desiredPosition;
            }
        } else {
            long endPositionMs = Math.min(videoPositionInMs, videoLengthInMs);
            if (desiredPosition > leftTrimMarkerPos + (TRIM_WIDTH_MINIMUM_PIXELS)) {
                moveEndTrimmer(desiredPosition);
                clipCreatorListener.announceEndPoint(endPositionMs, true);
                rightTrimMarkerPos = (int) desiredPosition;
            }
        }
    }

    /**
     * The left marker is placed by its left margin, measured from the strip's left edge.
     */
    private void moveStartTrimmer(float desiredPosition) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) leftTrimMarker.getLayoutParams();
        layoutParams.leftMargin = (int) desiredPosition + CLIPPER_WIDTH_OFFSET;
        leftTrimMarker.setLayoutParams(layoutParams);
    }

    /**
     * The right marker is placed by its right margin, measured from the strip width: a width of
     * 600 and x = 450 give 150 plus the offset.
     */
    private void moveEndTrimmer(float desiredPosition) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rightTrimMarker.getLayoutParams();
        layoutParams.rightMargin = (int) (seekBarWidthInPixels - desiredPosition) + CLIPPER_WIDTH_OFFSET;
        rightTrimMarker.setLayoutParams(layoutParams);
    }

    private void moveStartTrimmerToVidPos(long millisec) {
        leftTrimMarkerPos = getSeekbarPositionFromVideoPosition(millisec);
        moveStartTrimmer(leftTrimMarkerPos);
    }

    private void moveEndTrimmerToVidPos(long millisec) {
        rightTrimMarkerPos = getSeekbarPositionFromVideoPosition(millisec);
        moveEndTrimmer(rightTrimMarkerPos);
    }

    /**
     * The listener is told the full range with jump set to false, which unboxes videoLengthInMs,
     * so the duration must already be known here.
     */
    private void resetTrimmers() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) leftTrimMarker.getLayoutParams();
        layoutParams.leftMargin = CLIPPER_WIDTH_OFFSET;
        leftTrimMarker.setLayoutParams(layoutParams);
        layoutParams = (ViewGroup.MarginLayoutParams) rightTrimMarker.getLayoutParams();
        layoutParams.rightMargin = CLIPPER_WIDTH_OFFSET;
        rightTrimMarker.setLayoutParams(layoutParams);
        leftTrimMarker.setVisibility(INVISIBLE);
        leftTrimMarkerPadding.setVisibility(INVISIBLE);
        leftTrimActiveIndicator.setVisibility(INVISIBLE);
        rightTrimMarker.setVisibility(INVISIBLE);
        rightTrimMarkerPadding.setVisibility(INVISIBLE);
        rightTrimActiveIndicator.setVisibility(INVISIBLE);
        clipCreatorListener.announceStartPoint(0, false);
        clipCreatorListener.announceEndPoint(videoLengthInMs, false);
    }

    /**
     * Picks the marker nearer to the touch; a tie goes to the right marker because the comparison
     * is strict. With markers at 100 and 300, a touch at 200 picks the right one.
     */
    private boolean isLeftTrimmerActive(float tempX) {
        isLeftTrimmerActive = ((int) (Math.abs(tempX - leftTrimMarkerPos))
                < (int) (Math.abs(tempX - rightTrimMarkerPos)));
        return isLeftTrimmerActive;
    }

    /**
     * The width is 0 before the first layout, so it is read in a global layout callback, and the
     * markers start spanning the whole strip.
     */
    private void getSeekBarWidth() {
        ViewTreeObserver vto = seekBarLayout.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // On Global Layout will be repeatedly called without this block
                    seekBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    seekBarWidthInPixels = seekBarLayout.getWidth();
                    leftTrimMarkerPos = 0;
                    rightTrimMarkerPos = seekBarWidthInPixels;
                }
            });
        }
    }

    /**
     * Runs on the disk IO executor and overwrites videoLengthInMs from its own retriever. The
     * strip gets ceil(width / 120) thumbnails: a width of 1000 gives 9.
     */
    private void loadThumbnails() {
        bitmapExtractorTask = ((ExecutorService) AppExecutors.getInstance().diskIO()).submit(new Runnable() {
            @Override
            public void run() {
                // Orientation is part of the cache lookup, so each orientation keeps its own
                // thumbnail list.
                int orientation = getResources().getConfiguration().orientation;
                MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                try {
                metadataRetriever.setDataSource(activity, Uri.parse(videoPath));
                String durationStr = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                videoLengthInMs = Long.parseLong(durationStr);
                if (!trimmersInitialised) {
                    clipCreatorListener.announceEndPoint(videoLengthInMs, false);
                }

                int numThumbnails = (int) Math.ceil((float) seekBarWidthInPixels / THUMBNAIL_WIDTH);
                String cacheKey = Uri.parse(videoPath).getLastPathSegment();
                List<Bitmap> cachedBitmaps = VideoThumbnailCache.getInstance().getBitmapList(cacheKey, orientation);
                // The null check covers the job starting before submit has returned and the future
                // been stored; a cancel stops further thumbnails.
                for (int i = 0; i < numThumbnails && (bitmapExtractorTask == null || !bitmapExtractorTask.isCancelled()); i++) {
                    // Cached bitmaps are used by index first, and only the indices beyond the
                    // cached list are extracted.
                    if (cachedBitmaps.size() > i) {
                        Bitmap bitmap = cachedBitmaps.get(i);
                        displayImageView(bitmap);
                        continue;
                    }
                    // frame time in microseconds
                    long streamTimeUs = (videoLengthInMs / numThumbnails) * i * 1000;
                    Bitmap selectedFrame = metadataRetriever.getFrameAtTime(streamTimeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    try {
                        int desiredWidth;
                        int desiredHeight;
                        // The longer side is scaled to 200 px and the aspect ratio kept: 1920x1080
                        // gives 200x112.
                        if (selectedFrame.getHeight() > selectedFrame.getWidth()) {
                            float scaleDownFactor = ((float) 200) / selectedFrame.getHeight();
                            desiredWidth = (int) (selectedFrame.getWidth() * scaleDownFactor);
                            desiredHeight = 200;
                        } else {
                            float scaleDownFactor = ((float) 200) / selectedFrame.getWidth();
                            desiredWidth = 200;
                            desiredHeight = (int) (selectedFrame.getHeight() * scaleDownFactor);
                        }
                        selectedFrame = Bitmap.createScaledBitmap(selectedFrame, desiredWidth, desiredHeight, false);
                        VideoThumbnailCache.getInstance().saveThumbnailToCache(cacheKey, selectedFrame, orientation);
                        displayImageView(selectedFrame);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                } finally {
                    try {
                        metadataRetriever.release();
                    } catch (IOException ioe) {
                        throw new RuntimeException(ioe);
                    }
                }
            }
        });
    }

    /**
     * Views may only be added on the main thread, so each thumbnail is posted there and appended
     * in call order as a 120-pixel-wide, centre-cropped image.
     */
    private void displayImageView(Bitmap bitmap) {
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                ImageView imageView = new ImageView(activity);
                imageView.setImageBitmap(bitmap);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(THUMBNAIL_WIDTH,
                        LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setPadding(0, 0, 0, 0);
                seekBarLayout.addView(imageView);
            }
        });
    }
}
