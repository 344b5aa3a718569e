/*
 * Keeps the app's media as files in the app-specific external files folder, each stored under its
 * logical name plus the crypto extension. A lazily built singleton holds the Context and a
 * CryptoFactory. Its inner EncryptedFile objects use both to resolve paths and to wrap streams, so
 * they are obtained through an instance. Static helpers build unique timestamped names, stream
 * plain files into EncryptedFiles and back out to plain files, copy and delete files, and wipe all
 * media together with the related database tables.
 */
package galdeto.asign.client.media;

import android.content.Context;
import android.os.Environment;

import galdeto.asign.client.crypto.CryptoFactory;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;
import galdeto.asign.client.databaseroom.observation.VideoObservation;
import galdeto.asign.client.util.StreamCloser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import timber.log.Timber;

public class FileManager {

    private static final String TAG = "FileManager";

    private static final String MEDIA_DIR_NAME = "ASIGN Media";

    /**
     * A counter shared by the whole process and appended to generated names, so two names made in
     * the same millisecond still differ. It starts at 0 when the class loads and is only changed
     * under threadSafetyLock.
     */
    private static int FILENAME_SESSION_UUID = 0;

    private static final String FILE_NAME_PREFIX = "ASIGN"; // e.g. ASIGN_20190108_072008_071_5.jpeg

    private static FileManager instance;
    private static Object threadSafetyLock = new Object();

    private CryptoFactory mCryptoFactory;
    private Context context;

    /**
     * Appended to every logical name to form the on-disk name, so photo.jpeg is stored as
     * photo.jpeg.aef.
     */
    private static final String CRYPTO_EXTENSION = ".aef";

    /**
     * Creates the singleton on the first call and keeps the Context from that call; later calls
     * ignore their argument. deleteAllASIGNMedia replaces the instance.
     */
    public static FileManager getInstance(Context aContext) {
        if (instance == null) {
            instance = new FileManager(aContext);
        }
        return instance;
    }

    /**
     * Makes sure the media folder and the cache folder both exist, so later writes into them have
     * a parent directory.
     */
    private FileManager(Context context) {

        this.mCryptoFactory = new CryptoFactory(context);
        this.context = context;

        File mediaFolder = new File(getMediaPath(context));
        File hiddenFolder = new File(getHiddenTempPath(context));
        if (!mediaFolder.exists()) {
            System.out.println("FileManager creating media folder for first time");
            mediaFolder.mkdirs();
        }
        if (!hiddenFolder.exists()) {
            System.out.println("FileManager creating hidden folder for first time");
            hiddenFolder.mkdirs();
        }
    }

    @Deprecated
    public static String getMediaPathLegacy() {
        File standardStorageDir = Environment.getExternalStorageDirectory();
        return standardStorageDir.getAbsolutePath() + "/" + MEDIA_DIR_NAME;
    }
    /**
     * All media files sit directly in this folder; EncryptedFile.getFile and getPath both build on
     * it.
     */
    public static String getMediaPath(Context context) {
        File standardStorageDir = context.getExternalFilesDir(null);
        return standardStorageDir.getAbsolutePath();
    }
    public static String getMediaPathInternal(Context context) {
        File standardStorageDir = context.getFilesDir();
        return standardStorageDir.getAbsolutePath();
    }

    public static String getHiddenTempPathLegacy() {
        return getMediaPathLegacy() + "/.asigncache";
    }
    public static String getHiddenTempPath(Context context) {
        return context.getExternalCacheDir().getAbsolutePath();
    }

    public EncryptedFile getEntityFile(PhotoObservation entity) {
        return new EncryptedFile(entity.getFilename());
    }
    public EncryptedFile getEntityFile(VideoObservation entity) {
        return new EncryptedFile(entity.getFilename());
    }
    /**
     * Returns null only when the target's parent folder is missing and can't be created.
     * newMediaFile passes that null straight through.
     */
    public EncryptedFile getEncryptedFile(String filename) {

        EncryptedFile encryptedFile = new EncryptedFile(filename);
        File workingDirectory = encryptedFile.getFile().getParentFile();

        if (!workingDirectory.exists()) {
            if (!workingDirectory.mkdirs()) {
                return null;
            }
        }

        return encryptedFile;
    }

    public EncryptedFile newMediaFile(final String fileExtension, final long millisSince1970) {
        return getEncryptedFile(uniqueMediaFilenameForTime(fileExtension, millisSince1970));
    }

    /**
     * Builds a plain path in the cache folder for a recording in progress, named from the current
     * epoch milliseconds. File(parent, child) joins the two parts, so the leading slash in the
     * relative name still lands inside the folder.
     */
    public static String getFullPathForNewVideoRecording(Context context) {
        String hiddenFolderPath = getHiddenTempPath(context);
        Long tsLong = (new Date()).getTime();
        String ts = tsLong.toString();
        String relativeFileName = "/rec_" + FILE_NAME_PREFIX + "_temp_" + ts + ".mp4";
        return new File(hiddenFolderPath, relativeFileName).getAbsolutePath();
    }

    public static String uniqueMediaFilenameForTime(final String fileExtension, final long millisSince1970) {
        synchronized(threadSafetyLock) {

            // Accepts the extension with or without its dot: jpeg and .jpeg both become .jpeg.
            String adjustedExtension = fileExtension.startsWith(".") ? fileExtension : "." + fileExtension;

            // A new formatter is made for each call and uses the device's default time zone. Two
            // calls in the same millisecond therefore differ only by the counter.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
            String date = dateFormat.format(millisSince1970);

            // The counter is incremented before use, so the first name in a process ends in _1 and
            // the next in _2.
            FILENAME_SESSION_UUID++;
            return FILE_NAME_PREFIX + "_" + date + "_" + FILENAME_SESSION_UUID + adjustedExtension;
        }
    }

    /**
     * Tries the suffixed name (mediaFilename plus .aef) first, then the bare name in the same
     * folder. It only logs an error when both deletes fail.
     */
    public void removeFile(String mediaFilename) {
        boolean ok = new EncryptedFile(mediaFilename).getFile().delete();
        if (!ok) {
            ok = new File(FileManager.getMediaPath(context), mediaFilename).delete();
        }
        if (!ok) {
            Timber.e("Couldn't delete file " + mediaFilename + " from encrypted media (" + CRYPTO_EXTENSION + ")!");
        }
    }

    /**
     * Writes the whole array through the stream from openForWriting. Returns false on any
     * IOException, and the finally block closes the stream on both paths.
     */
    public static boolean save(EncryptedFile encryptedFile, byte[] data) {
        OutputStream encryptedOutputStream = null;
        try {
            encryptedOutputStream = encryptedFile.openForWriting();
            encryptedOutputStream.write(data);
            encryptedOutputStream.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            StreamCloser.close(encryptedOutputStream);
        }
    }

    /**
     * Copies src in 8 KB chunks into the stream from openForWriting. Any exception leaves
     * wroteFile false. Both streams are closed in finally before the timing log.
     */
    public static boolean save(EncryptedFile encryptedFile, File src) {

        long start = System.currentTimeMillis();
        boolean wroteFile = false;
        InputStream in = null;
        OutputStream out = null;
        long numBytes = 0;
        try {
            in = new BufferedInputStream(new FileInputStream(src));
            out = encryptedFile.openForWriting();

            byte[] buffer = new byte[8192];
            int lengthRead;
            // read returns -1 at the end of the stream, which ends the loop. numBytes totals the
            // bytes read from src.
            while ((lengthRead = in.read(buffer)) > 0) {
                numBytes += lengthRead;
                out.write(buffer, 0, lengthRead);
            }
            out.flush();
            wroteFile = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamCloser.close(in);
            StreamCloser.close(out);
        }
        if (wroteFile) {
            Timber.d("Encrypted file (" + numBytes + " bytes / " + (System.currentTimeMillis() - start) + " millis): " + src.getAbsolutePath() + " to " + encryptedFile.getName());
        }
        return wroteFile;
    }

    // Returns number of bytes written
    public static long decryptToTempFile(EncryptedFile encryptedFile, String fullFilePath) {

        // Copies from openForReading in 8 KB chunks into a plain file at fullFilePath, replacing
        // any file already there. Any exception resets the count to 0, so a 0 result means either
        // a failure or an empty source.
        long start = System.currentTimeMillis();
        InputStream in = null;
        BufferedOutputStream out = null;
        long numBytes = 0;
        try {
            in = encryptedFile.openForReading();
            // FileOutputStream throws if the parent folder is missing; that lands in the catch,
            // and the method returns 0.
            out = new BufferedOutputStream(new FileOutputStream(fullFilePath));

            byte[] buffer = new byte[8192];
            int lengthRead;
            while ((lengthRead = in.read(buffer)) > 0) {
                numBytes += lengthRead;
                out.write(buffer, 0, lengthRead);
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            numBytes = 0;
        } finally {
            StreamCloser.close(in);
            StreamCloser.close(out);
        }
        if (numBytes > 0) {
            Timber.d("Decrypted file (" + numBytes + " bytes / " + (System.currentTimeMillis() - start) + " millis): " + encryptedFile.getName() + " to " + fullFilePath);
        }
        return numBytes;
    }

    // Returns TRUE if parent folders exist / created, FALSE if error with folder creation
    public static boolean createParentFolders(String fullFilePath) {
        // A bare name such as clip.mp4 has no parent and yields false. An existing folder yields
        // true without being touched. Otherwise the result is whatever mkdirs reports, which is
        // false if a plain file already occupies the folder's path.
        File outputFile = new File(fullFilePath);
        File parentDirectory = outputFile.getParentFile();
        if (parentDirectory != null) {
            if (!parentDirectory.exists() || !parentDirectory.isDirectory()) {
                return parentDirectory.mkdirs();
            }
            return true;
        }
        return false;
    }

    // Reference Context, e.g. Activity or ApplicationContext to perform operation
    public static boolean deleteAllASIGNMedia(Context context) {
        if (context == null) {
            Timber.e("ERROR - must pass in valid context to delete ASIGN media");
            return false;
        }

        // Database rows are cleared before the files. This deletes the folder at getMediaPath and
        // what is left at getMediaPathLegacy, and the return value reflects only the first.
        AppDatabaseRoom db = AppDatabaseRoom.getInstance();
        db.observationDao().clearAllObservationTables();
        Timber.d("Cleared entity tables");

        File file = new File(getMediaPath(context));
        boolean deleted = deleteRecursive(file);
        deleteRecursive(new File(getMediaPathLegacy()));
        Timber.d("Bombed filesystem");

        // Replaces the singleton. Its constructor recreates the media folder that was just
        // deleted, and the new instance holds this call's Context.
        instance = new FileManager(context);
        Timber.d("Reconstructed filesystem");

        db.roiDao().deleteAllRois();

        return deleted;
    }

    /**
     * Works depth-first, deleting children before their folder because a non-empty directory can't
     * be deleted. The non-short-circuit & keeps going after a failure: if one of three files can't
     * be deleted, the other two and the folder are still attempted, and the result is false.
     */
    private static boolean deleteRecursive(File fileOrDirectory) {
        boolean deleted = true;
        if (fileOrDirectory.isDirectory()) {
            // listFiles returns null on an I/O error; in that case only the folder itself is
            // attempted.
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleted &= deleteRecursive(child);
                }
            }
        }
        return deleted & fileOrDirectory.delete();
    }

    /**
     * Joins paths by plain concatenation, so both directory arguments need a trailing separator:
     * /a/ plus x.jpg gives /a/x.jpg, while /a plus x.jpg gives /ax.jpg. Errors are only logged.
     */
    public static void copyFile(String sourcePathToDir, String sourceFileName, String destinationPathToDir) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File f1 = new File(destinationPathToDir);
            if (!f1.exists()) {
                f1.mkdirs();
            }
            in = new FileInputStream(sourcePathToDir + sourceFileName);
            out = new FileOutputStream(destinationPathToDir + sourceFileName);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            StreamCloser.close(in);
            StreamCloser.close(out);
        }
    }

    /**
     * A non-static inner class: it reads the outer instance's context and mCryptoFactory. mName is
     * the logical name that callers use, and mSystemName adds the crypto extension to give the
     * real file name.
     */
    public class EncryptedFile {
        private final String mName;
        private final String mSystemName;

        public EncryptedFile(String name) {
            mName = name;
            mSystemName = name + CRYPTO_EXTENSION;
        }

        public String getName() {
            return mName;
        }

        public String getSystemName() {
            return mSystemName;
        }

        public File getFile() {
            return new File(getMediaPath(context), mSystemName);
        }

        /**
         * Goes through getEncryptedFile so the destination's parent folder gets created. newName
         * is a logical name, and the .aef suffix is applied to both sides. Returns the result of
         * File.renameTo.
         */
        public boolean renameTo(String newName) {
            EncryptedFile newEncryptedFile = getEncryptedFile(newName);
            File oldFile = getFile();
            File newFile = newEncryptedFile.getFile();
            return oldFile.renameTo(newFile);
        }

        /**
         * The buffered file stream is wrapped by mCryptoFactory before it is returned; the caller
         * closes the returned stream.
         */
        public InputStream openForReading() throws IOException {
            BufferedInputStream input = new BufferedInputStream(new FileInputStream(getPath()));
            return mCryptoFactory.wrapInputStream(input);
        }

        /**
         * FileOutputStream truncates any existing file at getPath before the wrapped stream writes
         * to it.
         */
        public OutputStream openForWriting() throws IOException {
            BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(getPath()));
            return mCryptoFactory.wrapOutputStream(output);
        }

        /**
         * Points to the same location as getFile, built as a string with a / separator.
         */
        public String getPath() {
            return getMediaPath(context) + "/" + mSystemName;
        }
    }
}
