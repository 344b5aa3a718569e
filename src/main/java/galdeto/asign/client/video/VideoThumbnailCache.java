package galdeto.asign.client.video;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the seek bar thumbnails of the last few videos in memory, per video and screen
 * orientation, in the order they were extracted.
 */
public class VideoThumbnailCache {

    private static final int MAX_VIDEOS = 5;

    private static VideoThumbnailCache sInstance;

    private final LruCache<String, List<Bitmap>> mCache = new LruCache<>(MAX_VIDEOS);

    public static synchronized VideoThumbnailCache getInstance() {
        if (sInstance == null) {
            sInstance = new VideoThumbnailCache();
        }
        return sInstance;
    }

    /**
     * Returns a copy, empty when nothing is cached for this video and orientation.
     */
    public synchronized List<Bitmap> getBitmapList(String videoKey, int orientation) {
        List<Bitmap> bitmaps = mCache.get(key(videoKey, orientation));
        return (bitmaps != null) ? new ArrayList<>(bitmaps) : new ArrayList<Bitmap>();
    }

    /**
     * Appends the thumbnail after those already cached for this video and orientation.
     */
    public synchronized void saveThumbnailToCache(String videoKey, Bitmap bitmap, int orientation) {
        String key = key(videoKey, orientation);
        List<Bitmap> bitmaps = mCache.get(key);
        if (bitmaps == null) {
            bitmaps = new ArrayList<>();
            mCache.put(key, bitmaps);
        }
        bitmaps.add(bitmap);
    }

    private static String key(String videoKey, int orientation) {
        return videoKey + "#" + orientation;
    }
}
