/*
 * Builds a single grid image of timestamped video frames. The first frame sets the aspect ratio
 * and the scale of the whole sheet. Frames spaced evenly over the clip's duration are then fetched
 * one per cell, row by row, stamped with their time and drawn scaled into place. The listener gets
 * progress as cells are drawn and is polled for cancellation after each cell. When all cells are
 * done, the sheet is compressed to JPEG or WEBP and described in a VideoStoryboard passed to
 * storyboardFinished, and its bytes are returned; a missing first frame or a cancellation yields
 * null.
 */
package galdeto.asign.client.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;

import galdeto.asign.client.databaseroom.observation.PhotoObservation;
import galdeto.asign.client.databaseroom.observation.VideoStoryboard;
import galdeto.asign.client.util.Hash;
import galdeto.asign.client.util.StreamCloser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Locale;

import timber.log.Timber;

public class StoryboardCreator {

    public enum StoryboardFormat {
        JPEG,
        WEBP
    }

    public interface StoryboardCreatorProgressListener {

        /**
         * Called to update storyboard creation progress.
         * @param fraction Fraction of the frames processed so far, from 0 to 1
         */
        void storyboardProgress(float fraction);

        /**
         * Get polled to find out if the user has requested cancellation of the storyboard
         * creation
         * @return True if the user requested cancellation
         */
        boolean storyboardCreationCancelled();

        /**
         * Called when a storyboard has been completed. This is called from the processing
         * thread, so don't do anything fancy on this thread.
         */
        void storyboardFinished(VideoStoryboard storyboard);
    }

    /**
     * The listener must be non-null, because its methods are called without a check. Rows and cols
     * must be positive, because they divide both the sheet and the duration. The retriever is
     * released both on the early null return and right after the frame loop, before compression
     * starts.
     */
    public static byte[] createStoryboard(String videoFilePath, int rows, int cols,
                                                int largestDimension, StoryboardFormat format,
                                                StoryboardCreatorProgressListener listener) {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoFilePath);

        Bitmap first = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if(first == null) {
            Timber.e("null first frame found for video " + videoFilePath + "!!");
            releaseRetriever(retriever);
            return null;
        }

        int unscaledSmallWidth = first.getWidth();
        int unscaledSmallHeight = first.getHeight();
        int unscaledTotalWidth = unscaledSmallWidth * cols;
        int unscaledTotalHeight = unscaledSmallHeight * rows;
        int frameCount = rows * cols;
        int totalWidth;
        int totalHeight;

        // Only the orientation of a single frame decides which side of the sheet gets
        // largestDimension; the other side keeps the grid's aspect ratio. Example: 1920x1080
        // frames in 3 rows by 4 columns with largestDimension 2048 give an unscaled grid of
        // 7680x3240, so the sheet is 2048 wide and (2048/7680)*3240 = 864 high.
        if(unscaledSmallWidth > unscaledSmallHeight) {
            totalWidth = largestDimension;
            totalHeight = (int)((largestDimension/(float)unscaledTotalWidth)*unscaledTotalHeight);
        }
        else {
            totalHeight = largestDimension;
            totalWidth = (int)((largestDimension/(float)unscaledTotalHeight)*unscaledTotalWidth);
        }

        // Integer division can leave a few unused pixels at the right and bottom edges; in the
        // example above each cell is 512x288 and nothing is lost.
        int smallWidth = totalWidth/cols;
        int smallHeight = totalHeight/rows;

        Timber.d("storyboard image size " + totalWidth + "x" + totalHeight + " being created..");
        Timber.d("storyboard bitmap allocation: " + (totalWidth*totalHeight*4) + " bytes");

        Bitmap storyboard = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);

        // The duration metadata is in milliseconds and getFrameAtTime takes microseconds, hence
        // the factor of 1000. A 60 s clip with 12 cells gives 60,000,000/12 = 5,000,000 µs per
        // cell, so frames are taken at 0 s, 5 s, up to 55 s, and the clip's end is never sampled.
        long micros = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
        long frameInterval = micros/frameCount;

        Canvas canvas = new Canvas(storyboard);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        // This is integer division, so a frame 1920 pixels wide gives 1 and a text size of 100.
        int paddingPX = unscaledSmallWidth/1080;
        textPaint.setTextSize(100*paddingPX);
        Paint bgPaint = new Paint();
        bgPaint.setColor(Color.argb(100, 0, 0, 0));

        boolean cancelled = false;
        long frameTime = 0;
        listener.storyboardProgress(0);
        for(int y = 0; y < rows; ++y) {
            for(int x = 0; x < cols; ++x) {

                Bitmap frame;
                // Time zero reuses the frame already fetched for sizing instead of decoding it
                // again.
                if(frameTime == 0) {
                    // use first frame
                    frame = first;
                }else {
                    frame = retriever.getFrameAtTime(frameTime,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                }

                // A frame that can't be read leaves its cell blank; the time still advances and
                // cancellation is still checked, but no progress is reported.
                if(frame == null) {
                    frameTime += frameInterval;
                    if(listener.storyboardCreationCancelled()) {
                        cancelled = true;
                        break;
                    }
                    continue;
                }

                Canvas paddedCanvas = new Canvas(frame);

                Rect rect = new Rect();
                // frameTime is in microseconds; dividing by 1000 gives the milliseconds that
                // getTimeStoryboard expects.
                String currentTime = getTimeStoryboard(frameTime / 1000);
                textPaint.getTextBounds(currentTime, 0, currentTime.length(), rect);

                // This alpha of 180 replaces the 100 set at creation, so every band is drawn with
                // it.
                bgPaint.setColor(Color.argb(180, 0, 0, 0));
                // The timestamp is drawn on the full-size frame before scaling, so it shrinks with
                // the frame into its cell. It sits in a dark band twice the text height across the
                // bottom, with the text centred horizontally.
                paddedCanvas.drawRect(0, frame.getHeight() - (rect.height() * 2), frame.getWidth(), frame.getHeight(), bgPaint);
                paddedCanvas.drawText(currentTime, (frame.getWidth() - rect.width()) / 2, frame.getHeight() - (rect.height() / 2), textPaint);


                Rect bounds = new Rect(smallWidth*x, smallHeight*y, smallWidth*(x+1), smallHeight*(y+1));
                canvas.drawBitmap(frame, null, bounds, null);
                frameTime += frameInterval;

                // This also recycles the reused first frame once its pixels are on the sheet.
                frame.recycle();

                // Progress counts the cells drawn before this one, so the last cell reports
                // (n-1)/n; the value 1.0 is sent only after the loop finishes without
                // cancellation.
                listener.storyboardProgress((y*cols + x) / (float)frameCount);
                if(listener.storyboardCreationCancelled()) {
                    cancelled = true;
                    break;
                }
            }

            if(cancelled) {
                break;
            }
        }

        releaseRetriever(retriever);

        if(!cancelled) {
            listener.storyboardProgress(1.0f);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            storyboard.compress(format == StoryboardFormat.JPEG ?
                            Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.WEBP,
                    80, bos);

            byte[] rawByteData = bos.toByteArray();
            StreamCloser.close(bos);

            if(rawByteData != null) {
                Timber.d("Final storyboard file size %d", rawByteData.length);

                VideoStoryboard finalStoryboard = new VideoStoryboard();
                finalStoryboard.setFilename(new File(videoFilePath).getName());
                finalStoryboard.setEncodingType(format == StoryboardFormat.JPEG ?
                        PhotoObservation.Encoding.JPEG : PhotoObservation.Encoding.WEBP);
                finalStoryboard.setDataHash(Hash.hashArray(rawByteData));
                finalStoryboard.setSizeBytes(rawByteData.length);
                finalStoryboard.setWidth(totalWidth);
                finalStoryboard.setHeight(totalHeight);
                finalStoryboard.setRowCount(rows);
                finalStoryboard.setColumnCount(cols);
                // Cells abut with no gap between them, so padding is recorded as zero.
                finalStoryboard.setPaddingPixels(0);

                listener.storyboardFinished(finalStoryboard);

                return rawByteData;
            }
        } else {
            Timber.d("Storyboard creation cancelled");
        }

        return null;
    }

    /**
     * Converts milliseconds to hh:mm:ss, dropping fractions of a second and wrapping hours at 24;
     * 3,725,000 ms gives 01:02:05.
     */
    private static String getTimeStoryboard(long time){
        int sec = (int) (time / 1000) % 60;
        int min = (int) ((time / (1000 * 60)) % 60);
        int hr  = (int) ((time / (1000 * 60 * 60)) % 24);
        return String.format(Locale.getDefault(),"%02d:%02d:%02d",hr, min, sec);
    }

    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            Timber.w(e, "Failed to release retriever");
        }
    }
}
