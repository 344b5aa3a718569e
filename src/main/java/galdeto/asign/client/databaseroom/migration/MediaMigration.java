/*
 * Moves the media files named by Room database records from one storage location to another, once,
 * under control of two flags in UserPreferences. startMigrationProcess reads both flags and asks
 * isThereDataToMigrate whether any work remains. It then takes one of three paths: copy files from
 * the legacy folder into FileManager.getMediaPath (migrateAndDeleteMedia), copy them from
 * FileManager.getMediaPathInternal into that same target (remigrateAndDeleteMedia), or, when the
 * app's targetSdk and the device API level rule out the legacy path, delete the media rows and
 * raise a system alert. Both copy routines walk photos, videos, storyboards and ROIs in that
 * order, copy each file they find and then delete its source. Every branch except the already-done
 * one ends by calling setMigrationProcessComplete, which sets both flags.
 */
package galdeto.asign.client.databaseroom.migration;

import android.content.Context;
import android.os.Build;

import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.ROI;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;
import galdeto.asign.client.databaseroom.observation.VideoObservation;
import galdeto.asign.client.databaseroom.observation.VideoStoryboard;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.systemNotifier.AsignSystemNotifier;

import java.io.File;
import java.util.List;

import timber.log.Timber;

/**
 * Holds no fields of its own; all lasting state is in the UserPreferences flags, the Room tables
 * and the files on disk, so calling startMigrationProcess again after completion only logs and
 * returns.
 */
public class MediaMigration
{
    /**
     * Decision table: migrated flag and remigrated flag both set means nothing to do; migrated set
     * but remigrated not set means remigrate if isThereDataToMigrate agrees, then mark complete;
     * migrated not set means migrate from the legacy folder if data exists and the SDK check
     * allows it, otherwise clear the database and alert, then mark complete. The Context supplies
     * string resources, ApplicationInfo and media paths.
     */
    public static void startMigrationProcess(Context applicationContext)
    {
        if(hasMediaMigratedToInternalStorage())
        {
            if(hasMediaRemigratedToExternalStorage())
            {
                Timber.d("Media has already been migrated. Nothing left to do");
            }
            else
            {
                // isThereDataToMigrate looks in FileManager.getMediaPath, which is also where the
                // remigration copies files to, so if any referenced photo or video is already
                // there it returns false and the remigration is skipped.
                if(isThereDataToMigrate(applicationContext))
                {
                    Timber.d("About to remigrate media to external storage");
                    // Runs to the end before the flags are set, so they are written only after
                    // every record has been visited, whether or not each copy worked.
                    remigrateAndDeleteMedia(applicationContext);
                    // Setting both flags keeps this branch from running again on later starts,
                    // even if some files could not be copied or deleted.
                    setMigrationProcessComplete();
                    return;
                }

                Timber.d("There is no media to remigrate. Nothing left to do");
                setMigrationProcessComplete();
            }
            return;
        }

        Timber.d("Media has NOT been migrated yet. Proceeding with task...");
        // No photo or video rows, or at least one referenced file already present in the current
        // media path, both count as nothing to migrate; marking complete stops this check from
        // running on every start.
        if(!isThereDataToMigrate(applicationContext))
        {
            Timber.d("There is no media to migrate. Ending migration task now.");
            setMigrationProcessComplete();
            Timber.d("Setting media migration process to complete.");
            return;
        }
        
        Timber.d("There is media to be migrated.");
        // Migration is blocked only when both conditions hold: targetSdk is 30 or higher and the
        // device API level is above 29. For example, targetSdk 30 on an API 29 device, or
        // targetSdk 29 on an API 31 device, still takes the migrate branch.
        if(isTargetSDKGreaterThan29(applicationContext) && !isDeviceRunningAndroidApi29OrLower())
        {
            Timber.d("Running targetSdk 30 or above. Migration not possible!");
            // The files these records name are left where they are, so every photo, video,
            // storyboard and ROI row is deleted, and the user is told through a registered system
            // alert whose title, message and button text come from string resources.
            clearDbOfInaccessibleMedia();
            AsignSystemNotifier.getInstance().registerSystemAlert(new AsignSystemNotifier.AlertInfo(applicationContext.getString(R.string.media_migration_fail_title), applicationContext.getString(R.string.media_migration_fail_message), applicationContext.getString(R.string.ok)));
        }
        else
        {
            logAppTargetSdkAndDeviceSdk(applicationContext);
            // Both SDK levels are logged first, so the log shows the values that allowed the
            // migrate branch.
            migrateAndDeleteMedia(applicationContext);
        }

        // Reached after either the clear branch or the migrate branch; completion is recorded
        // however many individual files were copied or deleted.
        setMigrationProcessComplete();
        Timber.d("Setting media migration process to complete.");
    } 

    /**
     * Copies each database-referenced file from the legacy media folder into
     * FileManager.getMediaPath and then deletes the legacy copy. Files are found by building names
     * from the records, not by listing the folder: for a record with filename "abc" it looks for
     * "<legacy>/abc.aef" and, for videos only, falls back to "<legacy>/abc". A file that is
     * missing, or a path that is a directory, is skipped without logging.
     */
    private static void migrateAndDeleteMedia(Context context)
    {
        // Repeats the SDK gate from startMigrationProcess, so this method does nothing on a
        // configuration where that caller would have cleared the database instead.
        if(isTargetSDKGreaterThan29(context) && !isDeviceRunningAndroidApi29OrLower())
        {
            return;
        }
        
        File legacyFile = new File(FileManager.getMediaPathLegacy());
        //check if /ASIGN Media directory exists
        if(!legacyFile.exists())
        {
            return;
        }

        //check if it can be listed
        if(legacyFile.listFiles() == null)
        {
            // File.listFiles returns null when the path is not a directory or cannot be read, so
            // either case ends the migration before any record is touched.
            return;
        }

        //get photos from db and match each filename to file names in mediaPathLegacy, then copy files to new folder and delete old ones
        List<PhotoObservation> photoObservations = AppDatabaseRoom.getInstance().photoObservationDao().getAll();
        // A null or empty photo list skips this block; each photo can contribute up to two files,
        // the image and an optional voice caption.
        if(photoObservations != null && photoObservations.size() > 0)
        {
            for (PhotoObservation photoObservation : photoObservations)
            {
                String filename = photoObservation.getFilename();
                //foto
                File legacyAef = new File(FileManager.getMediaPathLegacy() + "/" + filename + ".aef");
                if(legacyAef.exists() && !legacyAef.isDirectory())
                {
                    Timber.d("Copying " + filename + " to internal storage...");
                    // copyFile takes the source directory and the target directory, each ending in
                    // a slash, plus the bare file name, so "abc.aef" goes from "<legacy>/" to
                    // "<mediaPath>/" under the same name.
                    FileManager.copyFile(FileManager.getMediaPathLegacy() + "/", filename + ".aef", FileManager.getMediaPath(context) + "/");

                    //delete file from legacy folder
                    boolean deleted = legacyAef.delete();
                    // A failed delete is only logged; the loop carries on with the next record and
                    // nothing is retried.
                    if (deleted) {
                        Timber.d("%s has been deleted from ASIGN Media folder", filename);
                    } else {
                        Timber.d("Unable to delete " + filename + " from ASIGN Media folder");
                    }
                }

                //voice caption
                String voiceCaptionFile = photoObservation.getVoiceCaptionFile();
                // A null or empty caption name means the photo has no caption, which keeps a path
                // such as "<legacy>/.aef" from being built.
                if(voiceCaptionFile != null && !voiceCaptionFile.equals(""))
                {
                    File legacyAef2 = new File(FileManager.getMediaPathLegacy() + "/" + voiceCaptionFile + ".aef");
                    if(legacyAef2.exists() && !legacyAef2.isDirectory())
                    {
                        Timber.d("Copying " + voiceCaptionFile + " to internal storage...");
                        FileManager.copyFile(FileManager.getMediaPathLegacy() + "/", voiceCaptionFile + ".aef", FileManager.getMediaPath(context) + "/");

                        //delete file from legacy folder
                        boolean deleted = legacyAef2.delete();
                        if (deleted) {
                            Timber.d("%s has been deleted from ASIGN Media folder", voiceCaptionFile);
                        } else {
                            Timber.d("Unable to delete " + voiceCaptionFile + " from ASIGN Media folder");
                        }
                    }
                }
            }
        }

        //get videos from db and match each filename to file names in mediaPathLegacy, then copy files to new folder and delete old ones
        List<VideoObservation> videoObservations = AppDatabaseRoom.getInstance().videoObservationDao().getAll();
        // Each video can contribute up to three files: the video itself, an optional voice caption
        // and an optional thumbnail.
        if(videoObservations != null && videoObservations.size() > 0)
        {
            for (VideoObservation videoObservation : videoObservations)
            {
                String filename = videoObservation.getFilename();
                //video
                File legacyAef = new File(FileManager.getMediaPathLegacy() + "/" + filename + ".aef");
                if(legacyAef.exists() && !legacyAef.isDirectory())
                {
                    Timber.d("Copying " + filename + " to internal storage...");
                    FileManager.copyFile(FileManager.getMediaPathLegacy() + "/", filename + ".aef", FileManager.getMediaPath(context) + "/");

                    //delete file from legacy folder
                    boolean deleted = legacyAef.delete();
                    if (deleted) {
                        Timber.d("%s has been deleted from ASIGN Media folder", filename);
                    } else {
                        Timber.d("Unable to delete " + filename + " from ASIGN Media folder");
                    }
                }
                else
                {
                    // A video may be stored without the .aef suffix, so when "abc.aef" is absent
                    // the bare "abc" is tried and copied under that same bare name.
                    File legacyFile2 = new File(FileManager.getMediaPathLegacy() + "/" + filename);
                    if(legacyFile2.exists() && !legacyFile2.isDirectory())
                    {
                        Timber.d("Copying " + filename + " to internal storage...");
                        FileManager.copyFile(FileManager.getMediaPathLegacy() + "/", filename, FileManager.getMediaPath(context) + "/");

                        //delete file from legacy folder
                        boolean deleted = legacyFile2.delete();
                        if (deleted) {
                            Timber.d("%s has been deleted from ASIGN Media folder", filename);
                        } else {
                            Timber.d("Unable to delete " + filename + " from ASIGN Media folder");
                        }
                    }
                }


                //voice caption
                String voiceCaptionFile = videoObservation.getVoiceCaptionFile();
                if(voiceCaptionFile != null && !voiceCaptionFile.equals(""))
                {
                    File legacyAef2 = new File(FileManager.getMediaPathLegacy() + "/" + voiceCaptionFile + ".aef");
                    if(legacyAef2.exists() && !legacyAef2.isDirectory())
                    {
                        Timber.d("Copying " + voiceCaptionFile + " to internal storage...");
                        FileManager.copyFile(FileManager.getMediaPathLegacy() + "/", voiceCaptionFile + ".aef", FileManager.getMediaPath(context) + "/");

                        //delete file from legacy folder
                        boolean deleted = legacyAef2.delete();
                        if (deleted) {
                            Timber.d("%s has been deleted from ASIGN Media folder", voiceCaptionFile);
                        } else {
                            Timber.d("Unable to delete " + voiceCaptionFile + " from ASIGN Media folder");
                        }
                    }
                }

                //video thumbnail
                String videoThumbnailFile = videoObservation.getThumbnailFile();
                // The thumbnail uses the same null-or-empty guard and .aef naming as the voice
                // caption.
                if(videoThumbnailFile != null && !videoThumbnailFile.equals(""))
                {
                    File legacyAef3 = new File(FileManager.getMediaPathLegacy() + "/" + videoThumbnailFile + ".aef");
                    if(legacyAef3.exists() && !legacyAef3.isDirectory())
                    {
                        Timber.d("Copying video thumbnail " + videoThumbnailFile + " to internal storage...");
                        FileManager.copyFile(FileManager.getMediaPathLegacy() + "/", videoThumbnailFile + ".aef", FileManager.getMediaPath(context) + "/");

                        //delete file from legacy folder
                        boolean deleted = legacyAef3.delete();
                        if (deleted) {
                            Timber.d("%s has been deleted from ASIGN Media folder", videoThumbnailFile);
                        } else {
                            Timber.d("Unable to delete " + videoThumbnailFile + " from ASIGN Media folder");
                        }
                    }
                }
            }
        }


        //get video storyboards from db and match each filename to file names in mediaPathLegacy, then copy files to new folder and delete old ones
        List<VideoStoryboard> videoStoryboards = AppDatabaseRoom.getInstance().videoStoryboardDao().getAll();
        // Storyboards and ROIs each map to a single .aef file, with no caption, thumbnail or
        // bare-name fallback.
        if(videoStoryboards != null && videoStoryboards.size() > 0)
        {
            for (VideoStoryboard vsb : videoStoryboards)
            {
                String filename = vsb.getFilename();

                File legacyAef = new File(FileManager.getMediaPathLegacy() + "/" + filename + ".aef");
                if(legacyAef.exists() && !legacyAef.isDirectory())
                {
                    Timber.d("Copying " + filename + " to internal storage...");
                    FileManager.copyFile(FileManager.getMediaPathLegacy() + "/", filename + ".aef", FileManager.getMediaPath(context) + "/");

                    //delete file from legacy folder
                    boolean deleted = legacyAef.delete();
                    if (deleted) {
                        Timber.d("%s has been deleted from ASIGN Media folder", filename);
                    } else {
                        Timber.d("Unable to delete " + filename + " from ASIGN Media folder");
                    }
                }
            }
        }

        //get rois from db and match each filename to file names in mediaPathLegacy, then copy files to new folder and delete old ones
        List<ROI> rois = AppDatabaseRoom.getInstance().roiDao().getRois();
        // ROIs are read with getRois rather than getAll; apart from that they are handled the same
        // way as storyboards.
        if(rois != null && rois.size() > 0)
        {
            for (ROI r : rois)
            {
                String filename = r.getFilename();

                File legacyAef = new File(FileManager.getMediaPathLegacy() + "/" + filename + ".aef");
                if(legacyAef.exists() && !legacyAef.isDirectory())
                {
                    Timber.d("Copying " + filename + " to internal storage...");
                    FileManager.copyFile(FileManager.getMediaPathLegacy() + "/", filename + ".aef", FileManager.getMediaPath(context) + "/");

                    //delete file from legacy folder
                    boolean deleted = legacyAef.delete();
                    if (deleted) {
                        Timber.d("%s has been deleted from ASIGN Media folder", filename);
                    } else {
                        Timber.d("Unable to delete " + filename + " from ASIGN Media folder");
                    }
                }
            }
        }
    }

    /**
     * Mirrors migrateAndDeleteMedia, but the source is FileManager.getMediaPathInternal instead of
     * the legacy folder; the target is again FileManager.getMediaPath. It has no SDK gate and no
     * separate exists check, because listFiles returning null already covers a missing or
     * unreadable internal folder.
     */
    private static void remigrateAndDeleteMedia(Context context)
    {
        File f = new File(FileManager.getMediaPathInternal(context));

        //check if it can be listed
        if(f.listFiles() == null)
        {
            return;
        }

        //get photos from db and match each filename to file names in internal media path, then copy files to new folder and delete old ones
        List<PhotoObservation> photoObservations = AppDatabaseRoom.getInstance().photoObservationDao().getAll();
        if(photoObservations != null && photoObservations.size() > 0)
        {
            for (PhotoObservation photoObservation : photoObservations)
            {
                String filename = photoObservation.getFilename();
                //foto
                File internalAef = new File(FileManager.getMediaPathInternal(context) + "/" + filename + ".aef");
                if(internalAef.exists() && !internalAef.isDirectory())
                {
                    Timber.d("Copying " + filename + " from internal storage to external storage...");
                    // Same copy-then-delete order as the legacy migration: the internal file is
                    // deleted only after copyFile returns.
                    FileManager.copyFile(FileManager.getMediaPathInternal(context) + "/", filename + ".aef", FileManager.getMediaPath(context) + "/");

                    //delete file from internal storage
                    boolean deleted = internalAef.delete();
                    if (deleted) {
                        Timber.d("%s has been deleted from internal storage", filename);
                    } else {
                        Timber.d("Unable to delete " + filename + " from internal storage");
                    }
                }

                //voice caption
                String voiceCaptionFile = photoObservation.getVoiceCaptionFile();
                if(voiceCaptionFile != null && !voiceCaptionFile.equals(""))
                {
                    File internalAef2 = new File(FileManager.getMediaPathInternal(context) + "/" + voiceCaptionFile + ".aef");
                    if(internalAef2.exists() && !internalAef2.isDirectory())
                    {
                        Timber.d("Copying " + voiceCaptionFile + " from internal storage to external storage...");
                        FileManager.copyFile(FileManager.getMediaPathInternal(context) + "/", voiceCaptionFile + ".aef", FileManager.getMediaPath(context) + "/");

                        //delete file from internal storage
                        boolean deleted = internalAef2.delete();
                        if (deleted) {
                            Timber.d("%s has been deleted from internal storage", voiceCaptionFile);
                        } else {
                            Timber.d("Unable to delete " + voiceCaptionFile + " from internal storage");
                        }
                    }
                }
            }
        }

        //get videos from db and match each filename to file names in internal media path, then copy files to new folder and delete old ones
        List<VideoObservation> videoObservations = AppDatabaseRoom.getInstance().videoObservationDao().getAll();
        if(videoObservations != null && videoObservations.size() > 0)
        {
            for (VideoObservation videoObservation : videoObservations)
            {
                String filename = videoObservation.getFilename();
                //video
                File internalAef = new File(FileManager.getMediaPathInternal(context) + "/" + filename + ".aef");
                if(internalAef.exists() && !internalAef.isDirectory())
                {
                    Timber.d("Copying " + filename + " from internal to external storage...");
                    FileManager.copyFile(FileManager.getMediaPathInternal(context) + "/", filename + ".aef", FileManager.getMediaPath(context) + "/");

                    //delete file from internal storage
                    boolean deleted = internalAef.delete();
                    if (deleted) {
                        Timber.d("%s has been deleted from internal storage", filename);
                    } else {
                        Timber.d("Unable to delete " + filename + " from internal storage");
                    }
                }
                else //check the filename without aef here
                {
                    // The same bare-name fallback for videos as in the legacy migration, so "abc"
                    // is moved when "abc.aef" is not present.
                    File internalFile = new File(FileManager.getMediaPathInternal(context) + "/" + filename);
                    if(internalFile.exists() && !internalFile.isDirectory())
                    {
                        Timber.d("Copying " + filename + " from internal to external storage...");
                        FileManager.copyFile(FileManager.getMediaPathInternal(context) + "/", filename, FileManager.getMediaPath(context) + "/");

                        //delete file from internal storage
                        boolean deleted = internalFile.delete();
                        if (deleted) {
                            Timber.d("%s has been deleted from internal storage", filename);
                        } else {
                            Timber.d("Unable to delete " + filename + " from internal storage");
                        }
                    }
                }

                //voice caption
                String voiceCaptionFile = videoObservation.getVoiceCaptionFile();
                if(voiceCaptionFile != null && !voiceCaptionFile.equals(""))
                {
                    File internalAef2 = new File(FileManager.getMediaPathInternal(context) + "/" + voiceCaptionFile + ".aef");
                    if(internalAef2.exists() && !internalAef2.isDirectory())
                    {
                        Timber.d("Copying " + voiceCaptionFile + " from internal to external storage...");
                        FileManager.copyFile(FileManager.getMediaPathInternal(context) + "/", voiceCaptionFile + ".aef", FileManager.getMediaPath(context) + "/");

                        //delete file from internal storage
                        boolean deleted = internalAef2.delete();
                        if (deleted) {
                            Timber.d("%s has been deleted from internal storage", voiceCaptionFile);
                        } else {
                            Timber.d("Unable to delete " + voiceCaptionFile + " from internal storage");
                        }
                    }
                }

                //video thumbnail
                String videoThumbnailFile = videoObservation.getThumbnailFile();
                if(videoThumbnailFile != null && !videoThumbnailFile.equals(""))
                {
                    File internalAef3 = new File(FileManager.getMediaPathInternal(context) + "/" + videoThumbnailFile + ".aef");
                    if(internalAef3.exists() && !internalAef3.isDirectory())
                    {
                        Timber.d("Copying video thumbnail " + videoThumbnailFile + " from internal to external storage...");
                        FileManager.copyFile(FileManager.getMediaPathInternal(context) + "/", videoThumbnailFile + ".aef", FileManager.getMediaPath(context) + "/");

                        //delete file from internal storage
                        boolean deleted = internalAef3.delete();
                        if (deleted) {
                            Timber.d("%s has been deleted from internal storage", videoThumbnailFile);
                        } else {
                            Timber.d("Unable to delete " + videoThumbnailFile + " from internal storage");
                        }
                    }
                }
            }
        }

        //get video storyboards from db and match each filename to file names in internal media path, then copy files to new folder and delete old ones
        List<VideoStoryboard> videoStoryboards = AppDatabaseRoom.getInstance().videoStoryboardDao().getAll();
        if(videoStoryboards != null && videoStoryboards.size() > 0)
        {
            for (VideoStoryboard vsb : videoStoryboards)
            {
                String filename = vsb.getFilename();

                File internalAef = new File(FileManager.getMediaPathInternal(context) + "/" + filename + ".aef");
                if(internalAef.exists() && !internalAef.isDirectory())
                {
                    Timber.d("Copying " + filename + " from internal to external storage...");
                    FileManager.copyFile(FileManager.getMediaPathInternal(context) + "/", filename + ".aef", FileManager.getMediaPath(context) + "/");

                    //delete file from internal storage
                    boolean deleted = internalAef.delete();
                    if (deleted) {
                        Timber.d("%s has been deleted from internal storage", filename);
                    } else {
                        Timber.d("Unable to delete " + filename + " from internal storage");
                    }
                }
            }
        }

        //get rois from db and match each filename to file names in internal media path, then copy files to new folder and delete old ones
        List<ROI> rois = AppDatabaseRoom.getInstance().roiDao().getRois();
        if(rois != null && rois.size() > 0)
        {
            for (ROI r : rois)
            {
                String filename = r.getFilename();

                File internalAef = new File(FileManager.getMediaPathInternal(context) + "/" + filename + ".aef");
                if(internalAef.exists() && !internalAef.isDirectory())
                {
                    Timber.d("Copying " + filename + " from internal to external storage...");
                    FileManager.copyFile(FileManager.getMediaPathInternal(context) + "/", filename + ".aef", FileManager.getMediaPath(context) + "/");

                    //delete file from internal storage
                    boolean deleted = internalAef.delete();
                    if (deleted) {
                        Timber.d("%s has been deleted from internal storage", filename);
                    } else {
                        Timber.d("Unable to delete " + filename + " from internal storage");
                    }
                }
            }
        }
    }

    /**
     * Reads the first flag, which setMigrationProcessComplete sets to true.
     */
    private static boolean hasMediaMigratedToInternalStorage()
    {
        return UserPreferences.sharedPrefs().mediaHasBeenMigratedToInternalStorage();
    }

    private static boolean hasMediaRemigratedToExternalStorage()
    {
        return UserPreferences.sharedPrefs().mediaHasBeenRemigratedToExternalStorage();
    }

    /**
     * A targetSdkVersion of 30 or above counts as greater than 29: 30 gives true, 29 gives false.
     */
    private static boolean isTargetSDKGreaterThan29(Context applicationContext)
    {
        return applicationContext.getApplicationInfo().targetSdkVersion >= 30;
    }

    /**
     * Reads the API level of the running device, whereas the check above reads the app's
     * targetSdkVersion from ApplicationInfo.
     */
    private static boolean isDeviceRunningAndroidApi29OrLower()
    {
        return Build.VERSION.SDK_INT <= 29;
    }

    private static void logAppTargetSdkAndDeviceSdk(Context context)
    {
        Timber.d("Target SDK of app = " + context.getApplicationInfo().targetSdkVersion + ". Device running Android API version " + Build.VERSION.SDK_INT);
    }

    //if any photo or video file saved in the db is already here, then there is no need for migration
    private static boolean isThereDataToMigrate(Context applicationContext)
    {
        // Returns true only when there is at least one photo or video row and none of those rows
        // has its file already in FileManager.getMediaPath; storyboards and ROIs are not checked.
        // Example: with three photos where "<mediaPath>/p2.aef" exists, the result is false once
        // p2 is reached; with no photos and two videos where neither "v.aef" nor "v" exists, the
        // result is true.
        List<PhotoObservation> photoObservations = AppDatabaseRoom.getInstance().photoObservationDao().getAll();
        List<VideoObservation> videoObservations = AppDatabaseRoom.getInstance().videoObservationDao().getAll();
        // Both lists null or empty means no record names any media, so there is nothing to move.
        if((photoObservations == null || photoObservations.size() == 0) && (videoObservations == null || videoObservations.size() == 0))
        {
            return false;
        }

        //check photos
        if(photoObservations != null && photoObservations.size() > 0)
        {
            for (PhotoObservation photoObservation : photoObservations)
            {
                String filename = photoObservation.getFilename();

                //foto
                File file = new File(FileManager.getMediaPath(applicationContext) + "/" + filename + ".aef");
                if(file.exists() && !file.isDirectory())
                {
                    // One file found is enough to stop; the remaining records are not examined.
                    return false;
                }
            }
        }

        //check videos
        if(videoObservations != null && videoObservations.size() > 0)
        {
            for (VideoObservation videoObservation : videoObservations)
            {
                String filename = videoObservation.getFilename();

                //video
                File file = new File(FileManager.getMediaPath(applicationContext) + "/" + filename + ".aef");
                if(file.exists() && !file.isDirectory())
                {
                    return false;
                }

                //also check for the same filename without aef extension
                File file2 = new File(FileManager.getMediaPath(applicationContext) + "/" + filename);
                // A video counts as present under either name, matching the fallback the copy
                // routines use.
                if(file2.exists() && !file2.isDirectory())
                {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Sets both flags together, so any later call to startMigrationProcess goes straight to the
     * already-migrated log, whichever branch ran here.
     */
    private static void setMigrationProcessComplete()
    {
        UserPreferences.sharedPrefs().setMediaHasBeenMigratedToInternalStorage(true);
        UserPreferences.sharedPrefs().setMediaHasBeenRemigratedToExternalStorage(true);
    }

    /**
     * Deletes all rows from the four tables the copy routines walk; no file on disk is touched.
     */
    private static void clearDbOfInaccessibleMedia()
    {
        AppDatabaseRoom.getInstance().photoObservationDao().deleteAllPhotos();
        AppDatabaseRoom.getInstance().videoObservationDao().deleteAllVideos();
        AppDatabaseRoom.getInstance().videoStoryboardDao().deleteAllStoryboards();
        AppDatabaseRoom.getInstance().roiDao().deleteAllRois();
    }

}
