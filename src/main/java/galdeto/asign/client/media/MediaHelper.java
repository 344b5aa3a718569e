/*
 * Reads photo and video entries from the media library, along with their metadata. The four public
 * list methods all go through getEntriesForUri, which queries the content resolver and turns each
 * row into a MediaEntry. readFileMetaData then completes the entry from the file itself: EXIF for
 * photos, container metadata for videos. When a single picked item yields no readable file,
 * copyToTempEntry copies its content into a hidden temp file and builds the entry from that copy.
 * getPhotoMetaData turns an entry into import metadata, while streamFileToBytes and getFPSForVideo
 * stand on their own.
 */
package galdeto.asign.client.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import galdeto.asign.client.importer.ExifReader;
import galdeto.asign.client.util.PhotoMetaData;
import galdeto.asign.client.util.StreamCloser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * Reads photos and videos of the device's media library: where each file is and what its metadata
 * (capture time, orientation, camera, location) says.
 */
public class MediaHelper {

    /** ISO 6709 as video files store it, e.g. "+59.9139+010.7522/" */
    private static final Pattern ISO6709 = Pattern.compile("([+-]\\d+(?:\\.\\d+)?)([+-]\\d+(?:\\.\\d+)?)");

    /**
     * One photo or video of the media library.
     */
    public static class MediaEntry {
        /**
         * The library's _ID column. It stays 0 for entries made by copyToTempEntry, which have no
         * library row.
         */
        public long id;
        /** The file's path, readable by this app */
        public String path;
        /** Capture time, millis since 1970 */
        public long dateTaken;
        /** Rotation of a photo in degrees */
        public int orientation;
        /** "" when unknown */
        public String cameraMake = "";
        /**
         * Video entries keep "" here and in cameraMake, since only the photo branch of
         * readFileMetaData sets them.
         */
        public String cameraModel = "";
        /**
         * Set only by readFileMetaData, and null when neither EXIF nor the video's location tag
         * gave one.
         */
        private Location location;

        public boolean hasLocation() {
            return location != null;
        }

        public Location getLocation() {
            return location;
        }
    }

    private Context mContext;

    public MediaHelper(Context context) {
        mContext = context;
    }

    /**
     * Entries for one picked photo, or for all photos of a collection such as
     * MediaStore.Images.Media.EXTERNAL_CONTENT_URI.
     */
    public List<MediaEntry> getPhotoEntriesForUri(Uri uri) {
        // knownPaths is null here, so a single picked item that can't be read directly may be
        // copied in.
        return getEntriesForUri(uri, null, false);
    }

    /**
     * As above, leaving out the files whose path is in knownPaths.
     */
    public List<MediaEntry> getPhotoEntriesForUri(Uri uri, Set<String> knownPaths) {
        // Passing knownPaths turns off the copy fallback in getEntriesForUri, even for a single
        // item.
        return getEntriesForUri(uri, knownPaths, false);
    }

    public List<MediaEntry> getVideoEntriesForUri(Uri uri) {
        return getEntriesForUri(uri, null, true);
    }

    public List<MediaEntry> getVideoEntriesForUri(Uri uri, Set<String> knownPaths) {
        return getEntriesForUri(uri, knownPaths, true);
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public byte[] streamFileToBytes(InputStream in) throws IOException {
        // The finally closes the stream whether reading succeeds or throws.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            StreamCloser.close(in);
        }
    }

    /**
     * Metadata of a library photo for import. The location is taken only when geoTag is set.
     */
    public PhotoMetaData getPhotoMetaData(MediaEntry entry, boolean geoTag, String caption) {
        PhotoMetaData metaData = new PhotoMetaData();
        metaData.setCaptureTime(entry.dateTaken);
        metaData.setPhotoOrientation(entry.orientation);
        metaData.setCameraMake(entry.cameraMake);
        metaData.setCameraModel(entry.cameraModel);
        metaData.setCaption(caption);
        metaData.setImported(true);
        // Both must hold: a missing location with geoTag set leaves the metadata without one.
        if (geoTag && entry.hasLocation()) {
            metaData.setLocation(entry.getLocation());
            metaData.setLocationProvider("import");
        }
        return metaData;
    }

    /**
     * The frame rate the file declares for its first video track, or else its frame count over its
     * duration. 0 when neither can be read.
     */
    public static float getFPSForVideo(String path) {
        // The extractor is released in the finally even when a track's rate is returned from
        // inside the loop.
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            // Tracks that aren't video, or that lack a frame-rate key, are skipped. The first
            // video track that declares a rate decides the result.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/") && format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    // Some containers store the rate as a float, others as an integer.
                    try {
                        // getInteger throws ClassCastException when the value is stored as a
                        // float, and the catch then reads it with getFloat.
                        return format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    } catch (ClassCastException e) {
                        return format.getFloat(MediaFormat.KEY_FRAME_RATE);
                    }
                }
            }
        } catch (IOException e) {
            // After a read error the frame-count method below is still tried.
            Timber.e(e, "Couldn't read the tracks of %s", path);
        } finally {
            extractor.release();
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String frames = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // For example, 300 frames over 10000 ms gives 300 * 1000 / 10000 = 30 fps. The
            // duration check avoids dividing by zero. A non-numeric value throws
            // NumberFormatException, which the RuntimeException catch logs.
            if (frames != null && millis != null && Long.parseLong(millis) > 0) {
                return Long.parseLong(frames) * 1000f / Long.parseLong(millis);
            }
        } catch (RuntimeException e) {
            Timber.e(e, "Couldn't read the frame count of %s", path);
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
        // Reached when no track declared a rate and the frame count or duration was missing, zero
        // or unreadable.
        return 0;
    }

    private List<MediaEntry> getEntriesForUri(Uri uri, Set<String> knownPaths, boolean isVideo) {
        List<MediaEntry> entries = new ArrayList<>();
        ContentResolver resolver = mContext.getContentResolver();
        // Columns are read by position below: 0 id, 1 path, 2 date taken, 3 orientation. Index 3
        // exists only in the photo projection, which is why orientation is read only when isVideo
        // is false.
        String[] projection = isVideo
                ? new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_TAKEN}
                : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN,
                        MediaStore.Images.Media.ORIENTATION};

        Cursor cursor = null;
        try {
            // Oldest additions come first. A failing query leaves the cursor null, so only the
            // copy fallback can produce an entry.
            cursor = resolver.query(uri, projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " ASC");
        } catch (RuntimeException e) {
            // A document URI knows only its own columns.
            Timber.w("Media columns not available for %s: %s", uri, e.getMessage());
        }

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(1);
                    // Rows without a file path, or whose path the caller already has, produce no
                    // entry.
                    if (path == null || (knownPaths != null && knownPaths.contains(path))) {
                        continue;
                    }
                    MediaEntry entry = new MediaEntry();
                    entry.id = cursor.getLong(0);
                    entry.path = path;
                    // A missing date becomes 0, which makes readFileMetaData look for the EXIF
                    // time or the file's time.
                    entry.dateTaken = cursor.isNull(2) ? 0 : cursor.getLong(2);
                    entry.orientation = (!isVideo && !cursor.isNull(3)) ? cursor.getInt(3) : 0;
                    readFileMetaData(entry, isVideo);
                    entries.add(entry);
                }
            } finally {
                cursor.close();
            }
        }

        // A single picked item whose file the library doesn't give or this app can't read (e.g.
        // from a document provider) is copied in.
        if (knownPaths == null && !isCollection(uri)
                && (entries.isEmpty() || !new File(entries.get(0).path).canRead())) {
            // Any entry found is dropped and replaced by the copy. A failed copy leaves the list
            // empty rather than holding an unreadable path.
            entries.clear();
            MediaEntry entry = copyToTempEntry(uri, isVideo);
            if (entry != null) {
                entries.add(entry);
            }
        }

        return entries;
    }

    private static boolean isCollection(Uri uri) {
        // Only these two URIs count as collections. Any other URI is treated as a single item and
        // may be copied.
        return uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                || uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    private MediaEntry copyToTempEntry(Uri uri, boolean isVideo) {
        // The extension comes from the URI's MIME type. When none is known, mp4 or jpg is used as
        // the default.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mContext.getContentResolver().getType(uri));
        File file = new File(FileManager.getHiddenTempPath(mContext),
                "import_" + System.currentTimeMillis() + "." + (extension != null ? extension : (isVideo ? "mp4" : "jpg")));

        InputStream in = null;
        OutputStream out = null;
        try {
            in = mContext.getContentResolver().openInputStream(uri);
            if (in == null) {
                // Returning here creates no file, since the output stream has not been opened yet.
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException | SecurityException e) {
            Timber.e(e, "Couldn't copy %s", uri);
            // A partial copy is deleted so that no truncated file is left behind.
            file.delete();
            return null;
        } finally {
            // Both streams are closed on every path, including the early return for a null input
            // stream.
            StreamCloser.close(in);
            StreamCloser.close(out);
        }

        // id and dateTaken stay 0. readFileMetaData therefore takes the photo's EXIF time, or else
        // the copy's modification time, which is when it was copied.
        MediaEntry entry = new MediaEntry();
        entry.path = file.getAbsolutePath();
        readFileMetaData(entry, isVideo);
        if (!isVideo) {
            // A copy has no library orientation column, so the degrees come from the copy's EXIF
            // tag instead.
            entry.orientation = exifDegrees(new ExifReader(entry.path).getOrientation());
        }
        return entry;
    }

    /**
     * Camera and location from the file itself (EXIF, or the video container); the EXIF time
     * where the library has none, else the file's time.
     */
    private void readFileMetaData(MediaEntry entry, boolean isVideo) {
        // For videos only the location is read: camera fields stay "" and the date falls back to
        // the file time below.
        if (isVideo) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(entry.path);
                entry.location = parseISO6709(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION));
            } catch (RuntimeException e) {
                Timber.w("No video metadata in %s", entry.path);
            } finally {
                try {
                    retriever.release();
                } catch (IOException ignored) {
                }
            }
        } else {
            ExifReader exif = new ExifReader(entry.path);
            entry.cameraMake = exif.getCameraMake();
            entry.cameraModel = exif.getCameraModel();
            entry.location = exif.getLocation();
            // A date from the library takes priority, and EXIF is read only when the library had
            // none. An unreadable EXIF date is logged and left to the file-time fallback.
            if (entry.dateTaken <= 0) {
                try {
                    entry.dateTaken = exif.getDateTime();
                } catch (NumberFormatException e) {
                    Timber.w("Unreadable EXIF date in %s", entry.path);
                }
            }
        }

        // Last resort for photos and videos alike. File.lastModified gives 0 when the file doesn't
        // exist, so the date can still end up 0.
        if (entry.dateTaken <= 0) {
            entry.dateTaken = new File(entry.path).lastModified();
        }
    }

    /**
     * Returns null for null text or text without a latitude/longitude pair.
     */
    private static Location parseISO6709(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = ISO6709.matcher(text);
        // find takes the first pair, so "+59.9139+010.7522/" gives latitude 59.9139 and longitude
        // 10.7522. Any third component, such as altitude, is ignored.
        if (!m.find()) {
            return null;
        }
        // The provider name is "Exif" for video locations too.
        Location location = new Location("Exif");
        location.setLatitude(Double.parseDouble(m.group(1)));
        location.setLongitude(Double.parseDouble(m.group(2)));
        return location;
    }

    /**
     * EXIF orientation codes as the degrees a photo must be turned clockwise.
     */
    private static int exifDegrees(int exifOrientation) {
        // Only codes 6, 3 and 8 map to a rotation. Every other code, including 1 and any unknown
        // value, gives 0.
        switch (exifOrientation) {
            case 6: return 90;
            case 3: return 180;
            case 8: return 270;
            default: return 0;
        }
    }
}
