/*
 * Builds and serves the long-press menu for one stored observation. constructMenu reloads the
 * observation and adds items keyed by the ACTION_ constants. Which items appear depends on the
 * observation's subtype, the account's credentials, its upload state and the feature names
 * AsignManager reports; it then strips any IDs the caller wants omitted. tryDefaultActionResponse
 * is then called with the chosen ID and launches an activity, shows a dialog, queues an upload, or
 * starts background export or crypt work. setPriority is a static entry point that saves a chosen
 * priority under the row lock and queues a sync job for uploaded observations.
 */
package galdeto.asign.client.activity.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.activity.CategoryActivity;
import galdeto.asign.client.activity.ChangeLocationActivity;
import galdeto.asign.client.activity.MapViewActivity;
import galdeto.asign.client.activity.ViewPhotoCoreActivity;
import galdeto.asign.client.activity.ViewVideoActivity;
import galdeto.asign.client.databaseroom.emsync.EMSyncJob;
import galdeto.asign.client.databaseroom.emsync.EMSyncManager;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;
import galdeto.asign.client.databaseroom.observation.ReportObservation;
import galdeto.asign.client.databaseroom.observation.TextObservation;
import galdeto.asign.client.databaseroom.observation.VideoObservation;
import galdeto.asign.client.databaseroom.observation.protocols.CaptionedObservation;
import galdeto.asign.client.databaseroom.observation.protocols.PriorityObservation;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.dialog.SingleSelectionListDialogFragment;
import galdeto.asign.client.dialog.TextBoxDialog;
import galdeto.asign.client.image.ImageUtil;
import galdeto.asign.client.jobdispatcher.AsignWorkManager;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.util.StreamCloser;
import galdeto.asign.client.video.VideoCryptHelper;
import galdeto.asign.client.video.VideoCrypterTask;
import galdeto.asign.client.video.VideoDecrypterTask;
import galdeto.asign.comms.api.Priority;
import galdeto.asign.comms.credentials.Credentials;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Assembles the context menu for Observations
 */

public class ObservationContextMenuFactory {

    /**
     * These IDs serve both as menu item IDs and as the switch keys in tryDefaultActionResponse, so
     * they must stay distinct. The omission list in constructMenu and menu.removeItem both match
     * on them. DELETE, SHARE_PHOTO, SHARE_VIDEO, DUPLICATE, EDIT_OFFLINE, PLAY_VOICE_CAPTION,
     * SET_VOICE_CAPTION and DEBUG have no case in that switch and fall to its default.
     */
    public static final int ACTION_VIEW_MANUAL_ROI = 0;
    public static final int ACTION_VIEW = 1;
    public static final int ACTION_DELETE = 2;
    public static final int ACTION_SHARE_PHOTO = 3;
    public static final int ACTION_SET_CATEGORY = 4;
    public static final int ACTION_SET_PRIORITY = 5;
    public static final int ACTION_SET_CAPTION = 6;
    public static final int ACTION_UPLOAD = 7;
    public static final int ACTION_EXPORT = 8;
    public static final int ACTION_SEE_ON_MAP = 9;
    public static final int ACTION_TOGGLE_VIDEO_ENCRYPTION = 10;
    public static final int ACTION_CHANGE_LOCATION = 11;
    public static final int ACTION_EXTRA_INFO = 12;
    public static final int ACTION_DUPLICATE = 13;
    public static final int ACTION_EDIT_OFFLINE = 14;
    public static final int ACTION_SHARE_VIDEO = 15;
    public static final int ACTION_PLAY_VOICE_CAPTION = 16;
    public static final int ACTION_SET_VOICE_CAPTION = 17;

    /**
     * No menu built here adds this ID, and tryDefaultActionResponse returns false for it through
     * the default case.
     */
    public static final int ACTION_DEBUG = 100;
    /**
     * Fragment tag under which the caption TextBoxDialog is shown, so an activity can find that
     * dialog by the same tag.
     */
    public static final String CAPTION_DIALOG_TAG = "caption";

    /**
     * Public mutable flag. When true, the Send item is offered even for already-uploaded
     * observations, and ACTION_UPLOAD clears the server-received date before saving, so the
     * observation counts as unsent again.
     */
    public static boolean DEBUG_ALLOW_RESEND = false;

    private static final String TAG = "EntContextMenuFactory";

    /**
     * Observation the menu is built for. constructMenu replaces it with a freshly reloaded copy,
     * while tryDefaultActionResponse reloads into a local and leaves this field as it was.
     */
    private Observation mObservation;
    private UserPreferences mUserPrefs;

    /**
     * The observation is only stored here; nothing is reloaded until a menu is built or an action
     * is run.
     */
    public ObservationContextMenuFactory(Observation en) {
        mObservation = en;
        mUserPrefs = UserPreferences.sharedPrefs();
    }

    /**
     * Passed to the photo viewer as the observation-set extra for both view actions. It keeps -1
     * unless the caller assigns it before calling tryDefaultActionResponse.
     */
    public long defaultPhotoViewObservationSetLimiter = -1;

    /**
     * Applies a priority chosen elsewhere, typically from the dialog opened by
     * ACTION_SET_PRIORITY. Types that are not PriorityObservation skip the save, but still reach
     * the log and the sync check below.
     */
    public static void setPriority(Activity parentCtx, Priority priority, Observation en) {
        if (en instanceof PriorityObservation) {
            // The row is locked before reloading, so the priority is written onto the current
            // stored state rather than onto a possibly stale copy in en. The unlock uses the same
            // ID.
            en.getClassTableRowLock().lockForID(en.getId());
            Observation reloaded = en.reload();
            ((PriorityObservation) reloaded).setPriority(priority);
            reloaded.save();
            en.getClassTableRowLock().unlockForID(en.getId());
        }
        Timber.i("Entity priority set to %s", priority);
        // isUploaded is read from en as passed in, not from the reloaded copy. Only observations
        // already on the server get a priority sync job.
        if (en.isUploaded()) {
            EMSyncJob job = new EMSyncJob(en.getTypeEnum(), en.getId(), EMSyncJob.SYNC_DATA_TYPE_PRIORITY, false);
            job.setNotifyUser(true);
            EMSyncManager.getInstance().appendSyncJob(job);
            // The job is appended first and then a background sync is started, so the new job is
            // in the queue when syncing begins.
            EMSyncManager.getInstance().syncBackground(parentCtx);
        }


    }

    /**
     * Runs the default response to an entity's menu item.
     *
     * @param parentCtx The activity that did this
     * @param actionID  The action
     * @return >True< if the response was run, >False< if there was no default
     * response, if it could not be run, or if it continues in the background.
     */
    public boolean tryDefaultActionResponse(final AppCompatActivity parentCtx, final int actionID) {
        // Reloading makes the type checks and the values read below (caption, priority, decryption
        // state) match what is currently stored.
        Observation en = mObservation.reload();
        switch (actionID) {
            // Photos open with the manual-ROI flag set to true. This is the only difference from
            // the ACTION_VIEW_MANUAL_ROI branch below.
            case ACTION_VIEW:
                //Launch the viewer for this thing
                if (en instanceof PhotoObservation) {
                    Intent openPhotoIntent = new Intent(parentCtx, ViewPhotoCoreActivity.class);
                    openPhotoIntent.putExtra("galdeto.asign.client.photo.id", en.getId());
                    openPhotoIntent.putExtra("galdeto.asign.client.observationset.id", defaultPhotoViewObservationSetLimiter);
                    openPhotoIntent.putExtra("galdeto.asign.client.disable.manual.roi", true);
                    parentCtx.startActivity(openPhotoIntent);
                } else if (en instanceof TextObservation) {
                    ((TextObservation) en).quickShowTextAlert(parentCtx);
                } else if (en instanceof VideoObservation) {
                    Intent intent = new Intent(parentCtx, ViewVideoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("galdeto.asign.client.video.id", en.getId());
                    parentCtx.startActivity(intent);
                } else {
                    // Report observations have no viewer here. They return false without logging,
                    // so the caller can handle viewing them itself.
                    if (!(en instanceof ReportObservation))
                    {
                        Timber.e("Error - tried to view an entity that was not photo, video, or text (twas " + en.getClass() + ")");
                    }
                    return false;
                }
                break;
            // Same launch as ACTION_VIEW, but the disable-manual-ROI extra is left out.
            // constructMenu offers this item only for photos that have a positive Gr4ServerID and
            // the FEATURE_MANUAL_PHOTO_ROI feature.
            case ACTION_VIEW_MANUAL_ROI:
                //Launch the viewer for this thing, divingly.
                if (en instanceof PhotoObservation) {
                    Intent openPhotoIntent = new Intent(parentCtx, ViewPhotoCoreActivity.class);
                    openPhotoIntent.putExtra("galdeto.asign.client.photo.id", en.getId());
                    openPhotoIntent.putExtra("galdeto.asign.client.observationset.id", defaultPhotoViewObservationSetLimiter);
                    parentCtx.startActivity(openPhotoIntent);
                } else if (en instanceof TextObservation) {
                    ((TextObservation) en).quickShowTextAlert(parentCtx);
                } else if (en instanceof VideoObservation) {
                    Intent intent = new Intent(parentCtx, ViewVideoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("galdeto.asign.client.video.id", en.getId());
                    parentCtx.startActivity(intent);
                } else {
                    Timber.e("Error - tried to view an entity that was not photo or text (twas " + en.getClass() + ")");
                    return false;
                }
                break;
            case ACTION_CHANGE_LOCATION:
                Timber.i(String.valueOf(en.getId()));
                // ChangeLocationActivity needs both the ID and the type code to locate the row,
                // because the ID alone is not tied to an observation type.
                Intent intent = new Intent(parentCtx, ChangeLocationActivity.class);
                intent.putExtra("kChangeLocationEntityID", en.getId());
                intent.putExtra("kChangeLocationEntityType", en.getTypeEnum().code());
                parentCtx.startActivity(intent);
                break;
            // The direction is chosen from the current state: a decrypted video gets encrypted and
            // an encrypted one gets decrypted. This matches the label constructMenu gave the item.
            case ACTION_TOGGLE_VIDEO_ENCRYPTION:
                if (en instanceof VideoObservation)
                {
                    VideoObservation ventity = ((VideoObservation)en);
                    final VideoCryptHelper helper = new VideoCryptHelper(parentCtx,ventity, new VideoCryptHelper.Listener() {
                        @Override
                        public void cryptHelperFinished(VideoCryptHelper helper, boolean success) {
                            // The broadcast is sent whether or not crypting succeeded, so
                            // listeners refresh in both cases.
                            LocalBroadcastManager.getInstance(parentCtx).sendBroadcast(new Intent("kUploadServiceDidUploadNotification"));
                        }
                    });
                    if (ventity.isDecrypted())
                    {
                        helper.startEncryption();
                    } else {
                        helper.startDecryption();
                    }
                } else {
                    Timber.e("Observation for video encryption is not a video! (%s)", en.getTypeEnum());
                    return false;
                }
                // Returns false even though crypting has started, because the work finishes later
                // in cryptHelperFinished; per the contract above, false also covers a response that
                // continues in the background.
                return false;
            // Same lock, reload, modify, save, unlock pattern as setPriority. The upload job is
            // started only after the save, so it can see the ready-to-upload flag.
            case ACTION_UPLOAD:
                en.getClassTableRowLock().lockForID(en.getId());
                Observation toUpload = en.reload();
                toUpload.setReadyToUpload(true);
                if (ObservationContextMenuFactory.DEBUG_ALLOW_RESEND) {
                    toUpload.setReceivedAtServerDate(null);
            }
                toUpload.save();
                toUpload.getClassTableRowLock().unlockForID(toUpload.getId());
                AsignWorkManager.getInstance().startEntityUploadJob(parentCtx.getApplicationContext(), false);
                break;
            case ACTION_SEE_ON_MAP:
                // Reuses the intent variable declared in the ACTION_CHANGE_LOCATION case. All
                // cases share one switch block scope, so it can be assigned here but not declared
                // again.
                intent = new Intent(parentCtx, MapViewActivity.class);
                // The map takes an array of signatures; one observation gives a one-element array.
                intent.putExtra("MapViewActivity.Entities", new String[]{en.getSignature()});
                parentCtx.startActivity(intent);
                break;
            case ACTION_SET_CATEGORY:
                // The category picker is opened in ACTION_PICK mode and identifies the observation
                // by its signature rather than by its ID.
                intent = new Intent(parentCtx, CategoryActivity.class);
                intent.setAction(Intent.ACTION_PICK);
                intent.putExtra("CategoryActivity.signature", en.getSignature());
                parentCtx.startActivity(intent);
                break;
            case ACTION_SET_PRIORITY:
                if (!(en instanceof PriorityObservation)) {
                    //This entity can't handle priority.
                    Timber.e("Entity %s not instanceof PriorityObservation", en.getTypeEnum());
                    return false;
                }
                PriorityObservation pe = (PriorityObservation) en;
                // The dialog lists every priority name and passes the current priority's code as
                // the preselected item. The chosen value is not read here.
                ArrayList<String> priorityNames = Priority.getPrioritiesAsStringList();
                String priMsg = "Select priority";
                SingleSelectionListDialogFragment ssdialog = SingleSelectionListDialogFragment.newInstance(priorityNames, priMsg, pe.getPriority().code());
                ssdialog.show(parentCtx.getSupportFragmentManager(), "priority");
                break;
            case ACTION_SET_CAPTION:
                if (!(en instanceof CaptionedObservation)) {
                    Timber.e("Entity %s not instanceof CaptionedObservation", en.getTypeEnum());
                    return false;
                }
                CaptionedObservation pcol = (CaptionedObservation) en;
                String dialogTitle = parentCtx.getString(R.string.caption);
                // The dialog's starting text is the observation's current caption. Only showing
                // the dialog happens here; saving the edited caption is not part of this method.
                TextBoxDialog tbdialog = TextBoxDialog.newInstance(dialogTitle, null, pcol.getCaption(), null, null, 255);
                tbdialog.show(parentCtx.getSupportFragmentManager(), CAPTION_DIALOG_TAG);
                break;
            // Export always ends in return false, because the copy finishes later in a background
            // task or a decrypter callback. Photos are decoded and inserted into the media store.
            // Already-decrypted videos are copied straight across. Encrypted videos are first
            // decrypted by VideoDecrypterTask and then copied.
            case ACTION_EXPORT:
                final AppCompatActivity finalParentCtx = parentCtx;
                if (en instanceof PhotoObservation) {

                    final PhotoObservation p = (PhotoObservation) en;

                    new AsyncTask<Void, Void, Boolean>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            GlobalToaster.makeToast(finalParentCtx.getString(R.string.export_photo_begins), Gravity.BOTTOM);
                        }


                        @Override
                        protected Boolean doInBackground(Void... params) {

                            //First, decrypt into a stream
                            FileManager.EncryptedFile toSave = FileManager.getInstance(finalParentCtx).getEntityFile(p);
                            InputStream inputStream = null;
                            boolean success = false;
                            try {
                                inputStream = toSave.openForReading();
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // A sample size of 1 decodes the photo at full resolution rather
                                // than a scaled-down copy.
                                options.inSampleSize = 1;
                                Bitmap bmp = ImageUtil.saferDecodeStream(inputStream, null, options);

                                //Name the bitmap and insert into the Media db.
                                ImageUtil.insertImage(finalParentCtx.getContentResolver(), bmp, "ASIGN Exported Photo", p.getCaption());
                                // success becomes true only if decoding and the media store insert
                                // both finish without an IOException. Otherwise the task returns
                                // false and the failure toast is shown.
                                success = true;

                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                // The stream is closed whether or not decoding succeeded.
                                StreamCloser.close(inputStream);
                            }
                            return success;
                        }

                        @Override
                        protected void onPostExecute(Boolean aBoolean) {
                            super.onPostExecute(aBoolean);
                            if (aBoolean) {
                                GlobalToaster.makeSuccessToast(finalParentCtx.getString(R.string.export_photo_success), Gravity.BOTTOM);
                            } else {
                                GlobalToaster.makeErrorToast(finalParentCtx.getString(R.string.export_photo_failure), Gravity.BOTTOM);
                            }
                        }
                    }.execute();
                } else if (en instanceof VideoObservation) {
                    final VideoObservation v = (VideoObservation)en;
                    if (v.isDecrypted()) {
                        new AsyncTask<Void, Void, Boolean>() {
                            @Override
                            protected void onPreExecute() {
                                GlobalToaster.makeToast(finalParentCtx.getString(R.string.export_video_begins), Gravity.BOTTOM);
                            }

                            @Override
                            protected Boolean doInBackground(Void... params) {
                                // A decrypted video is expected to sit in the media directory
                                // under its stored filename. exportVideo copies that file as is.
                                File decryptedVideo = new File(FileManager.getMediaPath(finalParentCtx.getApplicationContext()) + "/" + v.getFilename());
                                return exportVideo(finalParentCtx, decryptedVideo);
                            }

                            @Override
                            protected void onPostExecute(Boolean aBoolean) {
                                if (aBoolean) {
                                    GlobalToaster.makeSuccessToast(finalParentCtx.getString(R.string.export_video_success), Gravity.BOTTOM);
                                } else {
                                    GlobalToaster.makeErrorToast(finalParentCtx.getString(R.string.export_video_failure), Gravity.BOTTOM);
                                }
                            }
                        }.execute();
                    } else {
                        // The task is kept in a field so that the delegate's onPostExecute can ask
                        // it for the path of the decrypted file it produced.
                        videoDecrypterTask = VideoDecrypterTask.buildTaskAndRun(v, finalParentCtx, v.getFilename(), new VideoCrypterTask.Delegate() {
                            @Override
                            public void onPreExecute(VideoCrypterTask task) {
                                GlobalToaster.makeToast(finalParentCtx.getString(R.string.export_encrypted_video), Gravity.BOTTOM);
                            }

                            @Override
                            public void onPostExecute(VideoCrypterTask task) {
                                File decryptedFile = new File(videoDecrypterTask.decryptedVideoFilePath());
                                // Copies the freshly decrypted file into the Videos folder and
                                // reports the outcome with a toast.
                                if (exportVideo(finalParentCtx, decryptedFile)) {
                                    GlobalToaster.makeSuccessToast(finalParentCtx.getString(R.string.export_video_success), Gravity.BOTTOM);
                                } else {
                                    GlobalToaster.makeErrorToast(finalParentCtx.getString(R.string.export_video_failure), Gravity.BOTTOM);
                                }
                            }

                            // Progress, cancel and failure callbacks do nothing, so a cancelled or
                            // failed decryption shows no export result toast.
                            @Override
                            public void onProgress(VideoCrypterTask task, float percentageComplete) {

                            }

                            @Override
                            public void onCancelled(VideoCrypterTask task) {

                            }

                            @Override
                            public void onCryptFailure(VideoCrypterTask task) {

                            }
                        });
                    }
                } else {
                    // Reached for text and report observations, which have no media to export.
                    GlobalToaster.makeErrorToast("Couldn't export observation - not a photo!", Gravity.CENTER);
                    return false;
                }
                return false;
            case ACTION_EXTRA_INFO:
                if (en instanceof VideoObservation) {
                    // Only videos have a details dialog. It formats locations using the user's
                    // preferred location format.
                    ViewVideoActivity.VideoDetailsDialog vidDetailsDialog = ViewVideoActivity.VideoDetailsDialog.newInstance((VideoObservation)en,
                            UserPreferences.sharedPrefs().locationFormat());
                    // This dialog is shown through the platform fragment manager, whereas the
                    // priority and caption dialogs use the support one.
                    vidDetailsDialog.show(parentCtx.getFragmentManager(), "video_details");
                } else {
                    Timber.e("Observation for 'extra info' is not a video (and needs to be still!) (%s)", en.getTypeEnum());
                    return false;
                }
                break;
            default:
                //No default response for this action
                return false;
        }
        // Reached only by cases that finished with break, meaning a view, map, category, location,
        // upload, priority, caption or info response has been started.
        return true;
    }

    /**
     * Holds the most recent decrypter started by ACTION_EXPORT, read back inside that task's own
     * onPostExecute callback.
     */
    private VideoDecrypterTask videoDecrypterTask;

    /**
     * Copies a plaintext video into a Videos folder on external storage and asks the media scanner
     * to index it. It returns true only when the copy and the broadcast complete; any exception is
     * logged and gives false.
     */
    private boolean exportVideo(Activity parentCtx, File decryptedVideo)
    {
        // mkdirs also creates any missing parent directories. Its result is not checked, so a
        // failure only shows up later when the output stream is opened.
        File videoGalleryPath = new File(Environment.getExternalStorageDirectory() + "/Videos");
        //it may not exist, so we must create it.
        if (!videoGalleryPath.exists()) {
            videoGalleryPath.mkdirs();
        }
        // The destination keeps the source file's name, so exporting the same video again
        // overwrites the earlier copy, because FileOutputStream truncates an existing file.
        File picDest = new File(videoGalleryPath.getPath(), decryptedVideo.getName());
        if (!picDest.exists()) {
            try {
                picDest.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {

            InputStream in = new FileInputStream(decryptedVideo);
            OutputStream out = null;

            try {
                out = new FileOutputStream(picDest);
                byte[] buffer = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1. For example, a 2500-byte file
                // is read as 1024, 1024 and 452 bytes, and only the first read bytes of each chunk
                // are written.
                int read = in.read(buffer);
                while (read != -1) {
                    out.write(buffer, 0, read);
                    read = in.read(buffer);
                }
            } finally {
                in.close();
                if (out != null) {
                    out.close();
                }
            }

            // tell the gallery
            parentCtx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(picDest)));
            return true;
        } catch (Exception e) {
            Timber.e(e.getMessage());
            return false;
        }
    }

    /**
     * Returns the string resource with a foreground colour span covering its whole length. This is
     * how menu entries get per-item colours, for example red for Delete.
     */
    private SpannableString menuEntryString(Context ctx, int strID, int colourID) {
        SpannableString s = new SpannableString(ctx.getString(strID));

        // Flags of 0 are passed to setSpan, and the span runs from index 0 to the text length, so
        // every character takes the colour.
        s.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(colourID)), 0, s.length(), 0);

        return s;
    }

    /**
     * Fills the context menu for the observation.
     *
     * @param parentCtx        The activity that this is using
     * @param userAccount      The currently-logged-in account, used to enable or disable certain menu items.
     * @param menu             The menu to put items into
     * @param menuItemsToOmmit List of menu items to omit. Supply as ACTION constants.
     */
    public void constructMenu(Activity parentCtx, Credentials userAccount,
                              ContextMenu menu, List<Integer> menuItemsToOmmit) {

        // The reloaded copy is stored back into the field, so later reads of mObservation in this
        // method see the same current row as en.
        mObservation = mObservation.reload();
        Observation en = mObservation;

        // Default text colour for entries. Only Delete overrides it, with red.
        int colour = R.color.black;

        // Gates both "show on map" and "correct location" for every observation type that offers
        // them.
        boolean mapsAvailable = AsignManager.instance().canFindFeature("FEATURE_MAPS_AVAILABLE");
        //Is the image to be displayed local to the config or upstream?
        boolean home = !en.isUploaded();
        // home is true while the observation has not been uploaded. It enables Send but disables
        // Category, which requires an uploaded observation.
        if (en instanceof PhotoObservation) {
            PhotoObservation pe = (PhotoObservation) en;
            // The omission list is checked here rather than only at the end. If VIEW_MANUAL_ROI
            // were added and then removed, the photo would have no view item at all; checking
            // first means plain VIEW is added instead.
            if ((pe.getGr4ServerID() > 0)
                    && (AsignManager.instance().canFindFeature("FEATURE_MANUAL_PHOTO_ROI"))
                    && !(menuItemsToOmmit.contains(ACTION_VIEW_MANUAL_ROI))) {
                menu.add(0, ACTION_VIEW_MANUAL_ROI, 0, menuEntryString(parentCtx, R.string.view_or_roi, colour));
            } else {
                menu.add(0, ACTION_VIEW, 0, menuEntryString(parentCtx, R.string.view, colour));
            }
            // Send needs stored credentials plus either a not-yet-uploaded observation or the
            // resend debug flag.
            if (userAccount.hasUsernameAndPassword() &&
                    (home || DEBUG_ALLOW_RESEND)) {
                menu.add(0, ACTION_UPLOAD, 0, menuEntryString(parentCtx, R.string.send, colour));
            }
            if (pe.hasLocation() && mapsAvailable)
                menu.add(0, ACTION_SEE_ON_MAP, 0, menuEntryString(parentCtx, R.string.show_obs_location, colour));
            // Category can be set only for an uploaded observation, with credentials, and when the
            // hidden-category feature is absent.
            if (!home && userAccount.hasUsernameAndPassword() &&
                    !AsignManager.instance().canFindFeature("FEATURE_OBSERVATION_CATEGORY_HIDDEN")) {
                menu.add(0, ACTION_SET_CATEGORY, 0, menuEntryString(parentCtx, R.string.category, colour));
            }
            if (!AsignManager.instance().canFindFeature("FEATURE_OBSERVATION_PRIORITY_HIDDEN")) {
                menu.add(0, ACTION_SET_PRIORITY, 0, menuEntryString(parentCtx, R.string.priority, colour));
            }


            // Every photo gets a caption item regardless of features or upload state.
            menu.add(0, ACTION_SET_CAPTION, 0, menuEntryString(parentCtx, R.string.caption, colour));

            if (AsignManager.instance().canFindFeature("VOICE_CAPTION") &&
                    !AsignManager.instance().canFindFeature("FEATURE_VOICE_CAPTION_IN_LIBRARY_CONTEXT_MENU_HIDDEN"))
             {
                // Both labels map to the same action ID. Only the text changes, depending on
                // whether a voice caption already exists.
                if (pe.hasVoiceCaption()) {
                    menu.add(0, ACTION_SET_VOICE_CAPTION, 0, menuEntryString(parentCtx, R.string.voice_caption, colour));
                } else {
                    menu.add(0, ACTION_SET_VOICE_CAPTION, 0, menuEntryString(parentCtx, R.string.add_voice_caption, colour));
                }
            }

            if (mapsAvailable &&
                    AsignManager.instance().canFindFeature("FEATURE_CAN_EDIT_LOCATION"))
            {
                menu.add(0, ACTION_CHANGE_LOCATION, 0, menuEntryString(parentCtx, R.string.correct_location, colour));
            }

            //Delete
            menu.add(0, ACTION_DELETE, 0, menuEntryString(parentCtx, R.string.delete, R.color.red));

            // Only this feature name decides whether Export appears. The export path itself
            // branches on photo or video.
            if (AsignManager.instance().canFindFeature("FEATURE_EXPORT_MEDIA")) {
                menu.add(0, ACTION_EXPORT, 0, menuEntryString(parentCtx, R.string.export_photo, colour));
            }

            //Share
            menu.add(0, ACTION_SHARE_PHOTO, 0, menuEntryString(parentCtx, R.string.share, colour));

        } else if (en instanceof VideoObservation) {
            // The video branch mirrors the photo one. It adds the encryption toggle and an
            // information item, has no voice caption or manual ROI, and offers Share only once
            // uploaded.
            final VideoObservation ve = ((VideoObservation) en);
            Timber.d("--> Photo Entity isImported = %s, xmpJson = %s", ve.getIsImported(), ve.getXmpJson());

            //View
            menu.add(0, ACTION_VIEW, 0, menuEntryString(parentCtx, R.string.view, colour));
            if (userAccount.hasUsernameAndPassword() &&
                    (home || DEBUG_ALLOW_RESEND)) {
                menu.add(0, ACTION_UPLOAD, 0, menuEntryString(parentCtx, R.string.send, colour));
            }
            if (ve.hasLocation() && mapsAvailable)
                menu.add(0, ACTION_SEE_ON_MAP, 0, menuEntryString(parentCtx, R.string.show_obs_location, colour));
            // The label names the action the toggle will perform: encrypt when the file is
            // decrypted, decrypt otherwise.
            if (ve.isDecrypted()) {
                menu.add(0, ACTION_TOGGLE_VIDEO_ENCRYPTION, 0, menuEntryString(parentCtx, R.string.encrypt_video_on_disk, colour));
            } else {
                menu.add(0, ACTION_TOGGLE_VIDEO_ENCRYPTION, 0, menuEntryString(parentCtx, R.string.decrypt_video_on_disk, colour));
            }
            if (!home && userAccount.hasUsernameAndPassword() &&
                    !AsignManager.instance().canFindFeature("FEATURE_OBSERVATION_CATEGORY_HIDDEN")) {
                menu.add(0, ACTION_SET_CATEGORY, 0, menuEntryString(parentCtx, R.string.category, colour));
            }
            if (!AsignManager.instance().canFindFeature("FEATURE_OBSERVATION_PRIORITY_HIDDEN")) {
                menu.add(0, ACTION_SET_PRIORITY, 0, menuEntryString(parentCtx, R.string.priority, colour));
            }


            menu.add(0, ACTION_SET_CAPTION, 0, menuEntryString(parentCtx, R.string.caption, colour));

            if (mapsAvailable &&
                    AsignManager.instance().canFindFeature("FEATURE_CAN_EDIT_LOCATION"))
            {
                menu.add(0, ACTION_CHANGE_LOCATION, 0, menuEntryString(parentCtx, R.string.correct_location, colour));
            }

            //Delete
            menu.add(0, ACTION_DELETE, 0, menuEntryString(parentCtx, R.string.delete, R.color.red));

            if (AsignManager.instance().canFindFeature("FEATURE_EXPORT_MEDIA")) {
                menu.add(0, ACTION_EXPORT, 0, menuEntryString(parentCtx, R.string.export_video, colour));
            }

            //Share
            if (ve.isUploaded()) {
                // Unlike photos, a video can be shared only after it has been uploaded.
                menu.add(0, ACTION_SHARE_VIDEO, 0, menuEntryString(parentCtx, R.string.share, colour));
            }

            //Extra properties
            menu.add(0, ACTION_EXTRA_INFO, 0, menuEntryString(parentCtx, R.string.information, colour));

        } else if (en instanceof TextObservation) {
            // Text observations get only view, send, map and delete. There is no priority,
            // category or caption item even though tryDefaultActionResponse supports them.
            menu.add(0, ACTION_VIEW, 0, menuEntryString(parentCtx, R.string.view, colour));
            if (userAccount.hasUsernameAndPassword() &&
                    (home | DEBUG_ALLOW_RESEND)) {
                menu.add(0, ACTION_UPLOAD, 0, menuEntryString(parentCtx, R.string.send, colour));
            }
            // mObservation is the same reloaded object as en, so this reads the same location
            // data.
            if (mObservation.hasLocation() && mapsAvailable)
                menu.add(0, ACTION_SEE_ON_MAP, 0, menuEntryString(parentCtx, R.string.show_obs_location, colour));

            //Delete
            menu.add(0, ACTION_DELETE, 0, menuEntryString(parentCtx, R.string.delete, R.color.red));
        } else if (en instanceof ReportObservation) {
            // Report observations get view, send and delete. ACTION_VIEW on a report returns false
            // in tryDefaultActionResponse, so the caller must open it.
            menu.add(0, ACTION_VIEW, 0, menuEntryString(parentCtx, R.string.view, colour));
            if (userAccount.hasUsernameAndPassword() &&
                    (home || DEBUG_ALLOW_RESEND)) {
                menu.add(0, ACTION_UPLOAD, 0, menuEntryString(parentCtx, R.string.send, colour));
            }

            menu.add(0, ACTION_DELETE, 0, menuEntryString(parentCtx, R.string.delete, R.color.red));
        }

        // Omissions run after all items are added, so any ID can be removed whatever branch added
        // it. IDs that were never added are simply not found by removeItem.
        for (int ommitID : menuItemsToOmmit) {
            menu.removeItem(ommitID);
        }
    }

    /**
     * Builds a menu from the two flags alone, without the stored observation or credentials. For
     * example, offline gives Edit, Duplicate, Delete and Send. Uploaded but not offline gives Edit
     * on device, View, Duplicate and Delete. Neither flag gives only Duplicate and Delete.
     */
    public void constructMenuForReportSelectionActivity(Activity parentCtx,
                                                        ContextMenu menu, boolean isOffline, boolean uploaded) {
        if (isOffline) {
            // In the offline case, ACTION_VIEW is labelled Edit, so the caller decides what
            // ACTION_VIEW means for this menu.
            menu.add(0, ACTION_VIEW, 0, menuEntryString(parentCtx, R.string.edit, R.color.colorPrimaryDark));
        } else if (uploaded) {
            menu.add(0, ACTION_EDIT_OFFLINE, 0, menuEntryString(parentCtx, R.string.menu_item_edit_device, R.color.colorPrimaryDark));
            menu.add(0, ACTION_VIEW, 0, menuEntryString(parentCtx, R.string.view, R.color.colorPrimaryDark));
        }
        menu.add(0, ACTION_DUPLICATE, 0, menuEntryString(parentCtx, R.string.duplicate, R.color.colorPrimaryDark));
        menu.add(0, ACTION_DELETE, 0, menuEntryString(parentCtx, R.string.delete, R.color.red));
        if (isOffline) {
            // Send is offered only for offline entries, and it is added last, after Delete.
            menu.add(0, ACTION_UPLOAD, 0, menuEntryString(parentCtx, R.string.send, R.color.colorAccent));
        }

    }

}
