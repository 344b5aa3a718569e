package galdeto.asign.client.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.LruCache;

import androidx.appcompat.widget.AppCompatImageView;

import galdeto.asign.client.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * Image view for a file on an external camera: it shows a placeholder until it has fetched the
 * file's thumbnail from the camera. Fetching waits while it may not download (the list is
 * scrolling), and starts again once it may. Fetched thumbnails are kept for the views that show
 * the same file later.
 */
public class DownloadingThumbView extends AppCompatImageView {

    /**
     * Fetches a thumbnail by file name, off the main thread. Returns null when it can't.
     */
    public interface ThumbnailSource {
        Bitmap getThumbnail(String name);
    }

    // One fetch at a time: the camera serves one request at a time anyway.
    private static final ExecutorService downloader = Executors.newSingleThreadExecutor();
    private static final LruCache<String, Bitmap> cache = new LruCache<>(64);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String name;
    private ThumbnailSource source;
    private boolean canDownload = true;
    private boolean downloading;

    public DownloadingThumbView(Context context) {
        super(context);
    }

    public DownloadingThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the thumbnail of the named file, from the cache or, when allowed, fetched from the
     * source.
     */
    public void setThumbnail(String name, ThumbnailSource source) {
        this.name = name;
        this.source = source;
        Bitmap cached = name == null ? null : cache.get(name);
        if (cached != null) {
            setImageBitmap(cached);
        } else {
            setImageResource(R.drawable.ic_picture);
            startDownloadIfAllowed();
        }
    }

    public void setCanDownload(boolean canDownload) {
        this.canDownload = canDownload;
        startDownloadIfAllowed();
    }

    private void startDownloadIfAllowed() {
        if (!canDownload || downloading || name == null || source == null || cache.get(name) != null) {
            return;
        }
        downloading = true;
        final String wanted = name;
        final ThumbnailSource from = source;
        downloader.execute(() -> {
            Bitmap thumb = null;
            try {
                thumb = from.getThumbnail(wanted);
            } catch (Exception e) {
                Timber.e(e, "Failed to fetch thumbnail for %s", wanted);
            }
            final Bitmap result = thumb;
            mainHandler.post(() -> {
                downloading = false;
                if (result != null) {
                    cache.put(wanted, result);
                }
                if (wanted.equals(name)) {
                    if (result != null) {
                        setImageBitmap(result);
                    }
                } else {
                    // The view was given another file meanwhile (the list reused it).
                    startDownloadIfAllowed();
                }
            });
        });
    }
}
