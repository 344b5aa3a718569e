/*
 * Uploads a user's pending photos, texts, videos and reports on an AsyncTask background thread,
 * then starts an EM sync. doInBackground guards the cycle with EntityUploadWorker's uploading flag
 * and loads each pending list from the Room DAOs for the credentials' username. It makes sure the
 * comms client is connected, or asks it to log in, and then calls the per-type upload methods in a
 * fixed order. Those methods send rows one by one and write server results back by reloading the
 * row under its DAO's row lock before saving. Toasts share the staySilent and sendErrorMessage
 * fields, and onPostExecute or onCancelled report the outcome to an optional worker callback.
 */
package galdeto.asign.client.jobdispatcher.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.Html;
import android.view.Gravity;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.ListenableWorker;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.FileUploadGroup;
import galdeto.asign.client.databaseroom.FormModel;
import galdeto.asign.client.databaseroom.emsync.EMSyncJob;
import galdeto.asign.client.databaseroom.emsync.EMSyncManager;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;
import galdeto.asign.client.databaseroom.observation.PhotoObservationDao;
import galdeto.asign.client.databaseroom.observation.ReportObservation;
import galdeto.asign.client.databaseroom.observation.ReportObservationDao;
import galdeto.asign.client.databaseroom.observation.TextObservation;
import galdeto.asign.client.databaseroom.observation.TextObservationDao;
import galdeto.asign.client.databaseroom.observation.VideoObservation;
import galdeto.asign.client.databaseroom.observation.VideoObservationDao;
import galdeto.asign.client.databaseroom.observation.VideoStoryboard;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.jobdispatcher.AsignWorkManager;
import galdeto.asign.client.jobdispatcher.EntityUploadWorker;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.media.ThumbnailManager;
import galdeto.asign.comms.api.AsignAPIManager;
import galdeto.asign.comms.api.FormSenderTaskSynchronous;
import galdeto.asign.comms.api.TextSenderTaskSynchronous;
import galdeto.asign.comms.credentials.Credentials;
import galdeto.asign.comms.gr4coms.GR4Client;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Task for asynchronously uploading all entities (photos, texts, videos and reports).
 *
 */
public class EntityUploadAsyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * Thresholds deciding at which points progress messages are shown while several entities are uploaded.
     */
    private static final int kMaxSentEntities = 60;
    /**
     * With the 60 above, these split batch sizes into bands for partialSentEntitiesMessage: 15 or
     * fewer items get no partial toast, 16 to 30 get one, 31 to 59 get two and 60 or more get
     * three.
     */
    private static final int kMediumSentEntities = 30;
    private static final int kMinSentEntities = 15;

    /** The number of tasks created - used mainly for debugging right now. */
    private static int appTaskCount = 0;

    /** The context to use when pulling strings e.g. for notification messages. */
    private final Context currentContext;

    /**
     * Calls UserPreferences.init with the application context on every use and keeps no reference,
     * so each sent-entity count increment goes through a fresh init call.
     */
    private UserPreferences getUserPreferences() {
        return UserPreferences.init(currentContext);
    }

    /** Retrieves a String from resources. Returns "[getString Failed]" if the task's context is null. */
    private String getString(int resId) {
        // The constructor always stores the application context, so the fallback text only appears
        // if that context came back null.
        if (currentContext != null) {
            return currentContext.getString(resId);
        } else {
            return "[getString Failed]";
        }
    }

    /** The task's ID number. Useful for debugging output for identifying different tasks running in parallel. */
    private final int taskId;

    /** The task's credentials object. */
    private final Credentials credentials;

    /**
     * Builds the storyboard bitmap that decides whether a video is sent and that is shown in the
     * single-video toast.
     */
    private ThumbnailManager imagePreviewManager;
    /**
     * Passed to the thumbnail manager so it can locate storyboard files on disk.
     */
    private FileManager mFileManager;

    /**
     * Set only by the four-argument constructor; when null, the task runs standalone and
     * onPostExecute and onCancelled only log.
     */
    private AsignWorkManager.WorkerCallback workerCallback;

    /**
     * When true, suppresses the "sending" toasts and both error toasts; the success toasts from
     * sentOneEntityMessage, partialSentEntitiesMessage and the all-sent messages are not gated by
     * it.
     */
    private boolean staySilent;

    /**
     * @param currentContext only its application Context is kept, so that no activity context is leaked.
     */
    public EntityUploadAsyncTask(Context currentContext, Credentials gr4Credentials, boolean staySilent) {
        this.currentContext = currentContext.getApplicationContext();
        // Post-increment, so the first task created in the process gets ID 0, the next 1, and so
        // on.
        this.taskId = appTaskCount++;
        this.staySilent = staySilent;
        this.credentials = gr4Credentials;

        // Initialise manager objects
        if (imagePreviewManager == null) {
            imagePreviewManager = new ThumbnailManager(this.currentContext);
        }
        if (mFileManager == null) {
            mFileManager = FileManager.getInstance(this.currentContext);
        }

        // The ID logged here is the same one used in the transfer callback and completion logs, so
        // a task's lines can be matched across threads.
        Timber.d("Created upload async task %d", taskId);
    }

    /**
     * Same as the three-argument constructor, but keeps a callback so a WorkManager worker learns
     * when this task finishes or is cancelled.
     */
    public EntityUploadAsyncTask(Context currentContext, Credentials gr4Credentials, boolean staySilent, AsignWorkManager.WorkerCallback callback) {
        this(currentContext, gr4Credentials, staySilent);
        this.workerCallback = callback;
    }

    // keeps track of if error message has already been displayed
    // don't display more than one
    private boolean sendErrorMessage = true;

    /**
     * The main method for uploading all kinds of entities.
     * Photos, texts, videos and reports waiting for upload are sent in that order.
     */
    @Override
    protected Void doInBackground(Void... params) {
        // Returning here leaves the shared flag untouched, because the other running cycle owns it
        // and will clear it; onPostExecute still reports success for this skipped run.
        if (EntityUploadWorker.isUploadingNow()) {
            Timber.e("task skipped - already currently in an upload cycle triggered from somewhere else");
            return null;
        }
        // Set before any DAO or network work so a second task started during this cycle takes the
        // early return above.
        EntityUploadWorker.setIsUploadingNow(true);
        Timber.d("Upload thread triggered!");

        // Without a username and password nothing is loaded or sent, but the code still falls
        // through to the EM sync and clears the uploading flag below.
        if (!credentials.hasUsernameAndPassword()) {
            Timber.w("Offline mode - not uploading.");
        } else {
            // All four lists are loaded up front, before any sending, so rows that become pending
            // while this cycle runs wait for the next cycle.
            String username = credentials.getUsername();
            List<PhotoObservation> photos = photoDao.getAllToUploadForUser(username);
            List<TextObservation> texts = textDao.getAllToUploadForUser(username);
            List<VideoObservation> videos = videoDao.getAllToUploadForUser(username);
            List<ReportObservation> reports = reportDao.getAllToUploadForUser(username);

            // Counted before sending and used only to decide whether the "did upload" broadcast
            // goes out, so it fires even if every send fails.
            int total = photos.size() + texts.size() + videos.size() + reports.size();

            // Ensure connected to GR4, or entity sends can fail
            if (AsignManager.instance().commsClient() == null || AsignManager.instance().commsClient().connectionState() == GR4Client.ConnectionState.Connected) {
                // Connected, so continue
            } else {
                // A null client is treated like a connected one above; the photo and video steps
                // then skip themselves through their own null checks, while texts and reports use
                // separate synchronous senders.
                Timber.i("Entity upload task login happening..");
                // The callback only logs the outcome; the upload steps below run next whether or
                // not the login succeeds.
                AsignManager.instance().commsClient().login(true, credentials.getUsername(), credentials.getPassword(), (success, state) -> {
                    if (success) {
                        Timber.d("Wasn't connected to GR4 - connected now");
                    } else {
                        Timber.e("Couldn't connect to GR4 to send observations!");
                    }
                });
            }

            // Photos and videos go through the comms client, so they are sent only when one
            // exists.
            if (photos.size() > 0 && AsignManager.instance().commsClient() != null) {
                uploadPhotos(credentials, photos);
            }

            if (texts.size() > 0) {
                uploadTexts(credentials, texts);
            }

            if (videos.size() > 0 && AsignManager.instance().commsClient() != null) {
                gr4SendVideos(credentials, videos);
            }

            if (reports.size() > 0) {
                uploadReports(credentials, reports);
            }

            if (total > 0) {
                // Carries no extras; receivers only learn that a cycle with at least one pending
                // entity has finished.
                Intent intent = new Intent("kUploadServiceDidUploadNotification");
                LocalBroadcastManager.getInstance(currentContext).sendBroadcast(intent);
            }
        }

        staySilent = false;
        // Runs after all upload steps, so it comes after every sync job appended during this cycle
        // by the photo and video steps.
        EMSyncManager.getInstance().sync(currentContext);
        // Cleared last, so a new cycle can start only after the EM sync call has returned.
        EntityUploadWorker.setIsUploadingNow(false);

        return null;
    }

    /**
     * Sends photo metadata through the comms client one photo at a time; on success, queues a
     * metadata sync job and records the server and username on the row, otherwise shows the shared
     * error toast.
     */
    private void uploadPhotos(Credentials credentials, List<PhotoObservation> photos) {
        if (photos.size() > 0) {
            // A lone photo is sent without a group; two or more are first tied to one persisted
            // upload group.
            if (photos.size() > 1) {
                // Create a new upload group and assign photos to it
                FileUploadGroup.persistedGroupForPhotos(photos);
            }

            // keeps track of if error message has already been displayed
            // don't display more than one
            sendErrorMessage = true;

            for (PhotoObservation photo : photos) {
                Timber.d("Sending photo %s", photo.getSignature());
                // A photo still flagged as uploading gets a fresh signature made from its data
                // hash and the current time, and the flag is cleared, all under the row lock,
                // before its metadata is sent again.
                if (photo.isUploadingNow()) {
                    Timber.w("Sending metadata for photo that thinks itself to already be uploading! Restarting with updated signature.");
                    photoDao.getRowLock().lockForID(photo.getId());
                    photo = photo.reload();
                    photo.setSignature(Observation.generateASIGNSignature(photo.getDataHash(), System.currentTimeMillis()));
                    photo.setUploadingNow(false);
                    photo.save();
                    photoDao.getRowLock().unlockForID(photo.getId());
                }

                // Now upload
                boolean uploadSuccess = AsignManager.instance()
                        .commsClient()
                        .sendPhotoMetadata(true, photo);
                // Success here only means the metadata send returned true; the later handling of
                // the photo is left to the appended EM sync job.
                if (uploadSuccess) {
                    EMSyncManager.getInstance().appendSyncJob(new EMSyncJob(Observation.Type.PHOTO, photo.getId(), EMSyncJob.SYNC_DATA_TYPE_METADATA, false));

                    // Reloading under the row lock makes the save apply to the current row rather
                    // than the copy loaded at the start of the cycle, so concurrent changes to
                    // other columns are kept.
                    photoDao.getRowLock().lockForID(photo.getId());
                    photo = photo.reload();
                    // Photos record the server as "host:port", while texts and reports use
                    // hostNameForSharedHTTPSPort.
                    photo.setServerURI(credentials.getHost() + ":" + credentials.getPort());
                    // If username isn't set so far, set it to the credentials username
                    if (photo.getUsername() == null || photo.getUsername().isEmpty()) {
                        photo.setUsername(credentials.getUsername(true));
                    }
                    photo.save();
                    photoDao.getRowLock().unlockForID(photo.getId());
                } else {
                    errorSendingEntitiesMessage();
                }
            }
        }
    }

    /**
     * Shows at most one generic error toast per upload step, because each step resets
     * sendErrorMessage to true and the first toast sets it to false.
     */
    private void errorSendingEntitiesMessage() {
        if (!staySilent && sendErrorMessage) {
            GlobalToaster.makeErrorToast(getString(R.string.entity_upload_failed), Gravity.TOP);
            sendErrorMessage = false;
        }
    }

    /**
     * Shares the sendErrorMessage flag with the generic error, so within one report step only the
     * first failure of either kind is shown.
     */
    private void errorSendingReportWithFeedback(String feedback) {
        if (!staySilent && sendErrorMessage) {
            GlobalToaster.makeErrorToast(feedback, Gravity.TOP);
            sendErrorMessage = false;
        }
    }

    private void sentOneEntityMessage(float time, String typeLabel) {
        // The elapsed time arrives in milliseconds and is shown in seconds; for example, 2350 ms
        // is passed to the format string as 2.35.
        GlobalToaster.makeSuccessToast(String.format(getString(R.string.sent_entity_msg_fmt), typeLabel, time / 1000f), Gravity.TOP);
    }

    /**
     * The count passed in is the number sent before the current success, and the three marks are a
     * quarter, half and three quarters of the total. For 40 items the marks are 10, 20 and 30, and
     * 40 falls in the 31 to 59 band, so toasts appear at 20 and 30. For 20 items only the half
     * mark, 10, applies, and for 80 items toasts appear at 20, 40 and 60.
     */
    private void partialSentEntitiesMessage(int sentPhotosCount, int totalNumberPhotos, int sendNPhotos, int sendNMPhotos, int sendNMRemainingPhotos) {
        if ((totalNumberPhotos > kMinSentEntities && totalNumberPhotos <= kMediumSentEntities && sentPhotosCount == sendNMPhotos) ||
                (totalNumberPhotos > kMediumSentEntities && totalNumberPhotos < kMaxSentEntities && (sentPhotosCount == sendNMPhotos || sentPhotosCount == sendNMRemainingPhotos)) ||
                (totalNumberPhotos >= kMaxSentEntities && (sentPhotosCount == sendNPhotos  || sentPhotosCount == sendNMPhotos || sentPhotosCount == sendNMRemainingPhotos))) {
            GlobalToaster.makeSuccessToast(String.format(getString(R.string.sent_multiple_entities_msg_fmt), sentPhotosCount, totalNumberPhotos), Gravity.TOP);
        }
    }

    /**
     * Fetched once per task instance when the task is built; every upload step and the video
     * transfer callback use these DAOs and their row locks.
     */
    private final PhotoObservationDao photoDao = AppDatabaseRoom.getInstance().photoObservationDao();
    private final TextObservationDao textDao = AppDatabaseRoom.getInstance().textObservationDao();
    private final VideoObservationDao videoDao = AppDatabaseRoom.getInstance().videoObservationDao();
    private final ReportObservationDao reportDao = AppDatabaseRoom.getInstance().reportObservationDao();

    /**
     * Sends each text synchronously, stops early if the task is cancelled, and on success replaces
     * the local signature with the one the server returned.
     */
    private void uploadTexts(final Credentials credentials, List<TextObservation> allTexts) {
        sendErrorMessage = true;

        int total = allTexts.size();

        // Math.round on floats rounds halves up: for 6 texts the quarter mark is round(1.5) = 2,
        // the half mark 3 and the three-quarter mark round(4.5) = 5.
        float fourthForMessages = (float)total / 4.0f;
        final int sendNTexts = Math.round(fourthForMessages);
        final int sendNMTexts = Math.round(((float)total) / 2.0f);
        final int sendNMRemainingTexts = Math.round(fourthForMessages * 3);
        int sentTextsCount = 0;

        // A batch gets one "sending N texts" toast here, while a single text gets its own toast
        // with a body preview inside the loop.
        if (!staySilent && total > 1) {
            GlobalToaster.makeToast(String.format(getString(R.string.sending_multiple_texts_msg_fmt), total),null, Gravity.TOP, Toast.LENGTH_SHORT);
        }

        for (TextObservation text : allTexts) {
            if (isCancelled()) {
                break;
            }

            // Flagged and saved before the broadcast and the send, so observers of the row see it
            // as uploading while the request is in flight.
            text.setUploadingNow(true);
            text.save();

            // Tells activities which entity, by its signature before upload, is about to be sent.
            Intent intent = new Intent("kUploadServiceWillUploadNotification");
            intent.putExtra("kUploadServiceEntitySignature", text.getSignature());
            // Send local broadcast of send will commence so activities can know about
            // new uploads.
            LocalBroadcastManager.getInstance(currentContext).sendBroadcast(intent);

            Timber.i("Uploading text '" + text.getBodyText() + "'");
            if (!staySilent && total == 1) {
                String body = text.getBodyText();
                if (body == null) {
                    body = "";
                }
                // Bodies of 8 or more characters are cut to their first 8 plus "..", so "Hello
                // world" becomes "Hello wo.."; shorter bodies are shown whole, and a null body
                // shows as empty.
                String shortenedBodyText = body.length() >= 8 ? body.substring(0, 8) + ".." : body;
                GlobalToaster.makeToast(String.format(getString(R.string.sending_text_msg_fmt), shortenedBodyText),null, Gravity.TOP, Toast.LENGTH_SHORT);
            }

            TextSenderTaskSynchronous gr4Texts = new TextSenderTaskSynchronous(credentials, text);

            Date textSentDate = new Date();
            // The synchronous sender returns the server's signature, or null on failure, and null
            // is the only failure signal checked here.
            String signature = gr4Texts.sendText(currentContext);
            boolean uploadSuccess = signature != null;

            if (uploadSuccess) {
                Date returnedFromUploadDate = new Date();

                // Read fresh by ID under the row lock so the server results are written onto the
                // current row instead of the copy from the start of the cycle.
                long textId = text.getId();
                textDao.getRowLock().lockForID(textId);
                text = textDao.getById(textId);
                text.setSentToServerDate(textSentDate);
                text.markAsReceived();
                text.setSignature(signature);
                text.setReceivedAtServerDate(returnedFromUploadDate);
                text.setServerURI(UserPreferences.hostNameForSharedHTTPSPort(credentials.getHost()));
                String existingUsername = text.getUsername();
                if (existingUsername == null || existingUsername.length() == 0) {
                    text.setUsername(credentials.getUsername(true));
                }
                // The uploading flag is cleared in the same save as the received data, so the row
                // is never seen as received and still uploading.
                text.setUploadingNow(false);

                text.save();
                textDao.getRowLock().unlockForID(textId);

                Timber.i("Successfully sent text '" + text.getBodyText() + "'");

                // Increment user's # sent entities for user profile
                getUserPreferences().incrementSentEntityCount(Observation.Type.TEXT);

                // Display local message if only one entity was sent
                if (total == 1) {
                    sentOneEntityMessage(returnedFromUploadDate.getTime() - textSentDate.getTime(), getString(R.string.text));
                } else {
                    // Uses the count before this success; the increment below then makes the
                    // all-sent check at the end of the iteration true after the last success.
                    partialSentEntitiesMessage(sentTextsCount, total, sendNTexts, sendNMTexts, sendNMRemainingTexts);
                }
                sentTextsCount++;
            } else {
                // On failure only the flag is cleared; the text is not marked received, and the
                // generic error toast appears at most once for the step.
                text.setUploadingNow(false);
                text.save();

                errorSendingEntitiesMessage();

                Timber.i("Error sending text '" + text.getBodyText() + "'");
            }

            // Display local message if multiple texts sent at once and all were sent
            if (total > 1 && total == sentTextsCount) {
                GlobalToaster.makeSuccessToast(String.format(getString(R.string.sent_all_texts_msg_fmt), total), Gravity.TOP);
            }
        }
    }

    /**
     * Sends each report form synchronously; on success it stores the server's answer ID and marks
     * a matching collaborative form model as submitted, and on a validation failure it marks the
     * report not ready and shows the server's feedback.
     */
    private void uploadReports(Credentials credentials, List<ReportObservation> allReports) {
        sendErrorMessage = true;

        int total = allReports.size();
        float fourthForMessages = (float)total / 4.0f;
        final int sendNReports = Math.round(fourthForMessages);
        final int sendNMReports = Math.round(((float)total) / 2.0f);
        final int sendNMRemainingReports = Math.round(fourthForMessages * 3);
        int sentReportsCount = 0;

        if (!staySilent && total > 1) {
            GlobalToaster.makeToast(String.format(getString(R.string.sending_multiple_texts_msg_fmt), total),null, Gravity.TOP, Toast.LENGTH_SHORT);
        }

        for (ReportObservation report : allReports) {
            if (isCancelled()) {
                break;
            }

            // Unlike texts, the uploading flag is set on a copy reloaded under the row lock.
            reportDao.getRowLock().lockForID(report.getId());
            report = report.reload();

            report.setUploadingNow(true);
            report.save();

            reportDao.getRowLock().unlockForID(report.getId());

            Intent intent = new Intent("kUploadServiceWillUploadNotification");
            intent.putExtra("kUploadServiceEntitySignature", report.getSignature());
            LocalBroadcastManager.getInstance(currentContext).sendBroadcast(intent);

            if (!staySilent && total == 1) {
                String body = report.getFormName();
                if (body == null) {
                    body = "";
                }
                // Uses the form name instead of a body, trimmed with the same 8-character rule as
                // texts.
                String shortenedBodyText = body.length() >= 8 ? body.substring(0, 8) + ".." : body;
                GlobalToaster.makeToast(String.format(getString(R.string.sending_form_msg), shortenedBodyText),null, Gravity.TOP, Toast.LENGTH_SHORT);
            }

            FormSenderTaskSynchronous gr4Forms = new FormSenderTaskSynchronous(credentials, report);
            Date formSentDate = new Date();

            // The empty object is handed to the sender and read afterwards, for "responseData" on
            // success and "errorFeedback" on failure.
            JSONObject json = new JSONObject();
            boolean uploadSuccess = gr4Forms.sendReport(json, currentContext);

            if (uploadSuccess) {
                Date returnedFromUploadDate = new Date();

                long id = report.getId();
                reportDao.getRowLock().lockForID(id);
                report = report.reload();
                report.setSentToServerDate(formSentDate);
                report.markAsReceived();
                // A missing or malformed responseData only prints a stack trace; the report is
                // still saved as received, just without the answer ID or upload time.
                try {
                    report.setAnswerID(json.getJSONObject("responseData").getString("id"));
                    if (report.isCollaborative()) {
                        report.setReportUploadTime(json.getJSONObject("responseData").getString("instant"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                report.setServerURI(UserPreferences.hostNameForSharedHTTPSPort(credentials.getHost()));

                if (report.getUsername() == null || report.getUsername().isEmpty()) {
                    report.setUsername(credentials.getUsername(true));
                }

                report.setUploadingNow(false);
                report.save();

                reportDao.getRowLock().unlockForID(id);

                // If this was a collaborative report, mark the respective form model
                // as 'answer submitted already' so that the answer isn't editable anymore
                {
                    // Takes the first collaborative form model on this host whose collaborative ID
                    // matches and marks it as answered, then stops searching.
                    if (report.isCollaborative()) {
                        String collaborativeID = report.getCollaborativeID();

                        List<FormModel> allFormModels = AppDatabaseRoom.getInstance().formModelDao().getFormModels(credentials.getHost());
                        for (FormModel formModel : allFormModels) {
                            if (formModel.collaborative) {
                                if (collaborativeID.equals(formModel.getCollaborativeId())) {
                                    formModel.submittedAnswers = true;
                                    formModel.save();
                                    break;
                                }
                            }
                        }
                    }
                }

                Timber.d("Successfully sent form");

                // Increment user's # sent entities for user profile
                getUserPreferences().incrementSentEntityCount(Observation.Type.REPORT);

                // Display local message if only one entity was sent
                if (total == 1) {
                    sentOneEntityMessage(returnedFromUploadDate.getTime() - formSentDate.getTime(), getString(R.string.report));
                } else {
                    partialSentEntitiesMessage(sentReportsCount, total, sendNReports, sendNMReports, sendNMRemainingReports);
                }
                sentReportsCount++;
            } else {
                // The uploading flag is cleared first in its own locked save, whatever the cause
                // of the failure.
                reportDao.getRowLock().lockForID(report.getId());
                report = report.reload();

                report.setUploadingNow(false);
                report.save();

                reportDao.getRowLock().unlockForID(report.getId());

                // Checks if it failed because of invalid answer
                if (json.optJSONObject("errorFeedback") != null) {
                    reportDao.getRowLock().lockForID(report.getId());

                    report = report.reload();
                    report.setReadyToUpload(false);
                    report.save();

                    reportDao.getRowLock().unlockForID(report.getId());

                    try {
                        JSONObject errorFeedback = json.getJSONObject("errorFeedback");

                        StringBuilder message = new StringBuilder();
                        message.append("Errors when sending report:\n");

                        // Each feedback value is HTML, turned into plain text and written on its
                        // own line under a fixed heading.
                        Iterator<String> iter = errorFeedback.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();

                            message.append(Html.fromHtml(errorFeedback.getString(key)).toString()).append("\n");
                        }

                        // Shown as the error toast in place of the generic message, under the same
                        // once-per-step and staySilent rules.
                        errorSendingReportWithFeedback(message.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    errorSendingEntitiesMessage();
                }

                Timber.i("Error sending form");
            }

            // Display local message if multiple reports sent at once and all were sent
            if (total > 1 && total == sentReportsCount) {
                // Reuses the partial-progress format string with sent and total both set to the
                // total, for example "10 of 10".
                GlobalToaster.makeSuccessToast(String.format(getString(R.string.sent_multiple_entities_msg_fmt), total, total), Gravity.TOP);
            }
        }
    }

    /**
     * Reloads the video under its row lock and clears only the uploading flag; every video failure
     * path after the flag is set calls this.
     */
    private void clearVideoUploadingFlag(VideoObservation video) {
        videoDao.getRowLock().lockForID(video.getId());
        VideoObservation reloaded = video.reload();
        reloaded.setUploadingNow(false);
        reloaded.save();
        videoDao.getRowLock().unlockForID(video.getId());
    }

    /** Used to keep track of the number of videos sent to manage messages to user re progress / completion of send. */
    private int sentVideos;

    /**
     * For each video with a storyboard, sends its metadata if the storyboard has no server ID yet,
     * then uploads the storyboard file to that ID; the results are written back in the transfer
     * callback.
     */
    private void gr4SendVideos(final Credentials credentials, List<VideoObservation> allVideoEntities) {
        sendErrorMessage = true;
        // Reset per call because this field, not a local, is what the transfer callback
        // increments.
        sentVideos = 0;
        int total = allVideoEntities.size();
        float fourthForMessages = (float)total / 4.0f;
        final int sendNVideos = Math.round(fourthForMessages);
        final int sendNMVideos = Math.round(((float)total) / 2.0f);
        // The same quarter, half and three-quarter marks as for texts; for 12 videos they are 3, 6
        // and 9.
        final int sendNMRemainingVideos = Math.round(fourthForMessages * 3);

        if (!staySilent && total > 1) {
            GlobalToaster.makeToast(String.format(getString(R.string.sending_multiple_storyboards_msg_fmt), total), null, Gravity.TOP, Toast.LENGTH_SHORT);
        }

        Timber.v("Upload Videos called!");

        for (VideoObservation video : allVideoEntities) {
            if (isCancelled()) {
                break;
            }

            // A video without a storyboard is skipped before its uploading flag is set, so nothing
            // has to be cleared.
            VideoStoryboard storyboard = video.fetchStoryboard();
            if (storyboard == null) {
                Timber.e("Can't upload video %s, has no storyboard!", video.getSignature());
                continue;
            }

            // From here on, every path that gives up on the video calls clearVideoUploadingFlag.
            videoDao.getRowLock().lockForID(video.getId());
            video = video.reload();

            video.setUploadingNow(true);

            video.save();

            videoDao.getRowLock().unlockForID(video.getId());

            Intent intent = new Intent("kUploadServiceWillUploadNotification");
            intent.putExtra("kUploadServiceEntitySignature", video.getSignature());
            // Send local broadcast of send will commence so activities can know about
            // new uploads.
            LocalBroadcastManager.getInstance(currentContext).sendBroadcast(intent);

                // A null thumbnail skips only this video, after clearing its uploading flag.
                Bitmap videoThumbnail = imagePreviewManager.getStoryboardBitmap(storyboard, mFileManager, 4);
                if (videoThumbnail == null) {
                    Timber.e("WTF - your video file has no storyboard attached?");
                    clearVideoUploadingFlag(video);
                    continue;
                }

                // Only a single-video upload gets this toast, which shows the storyboard
                // thumbnail.
                if (!staySilent && total == 1) {
                    GlobalToaster.makeToast(getString(R.string.sending_storyboard_msg_fmt), videoThumbnail, Gravity.TOP, Toast.LENGTH_SHORT);
                }

                // Checks if the GR4 ID has been set, if not means the file
                // hasn't been sent yet
                if (storyboard.getGr4ServerID() <= 0) {
                    Timber.d("Sending NEW Video metadata for video entity %s", video.getSignature());
                    AsignManager.instance()
                        .commsClient()
                        .sendVideoMeta(true, video);
                } else {
                    Timber.e("Found a video that's not yet had its storyboard uploaded!");
                }

                // Refetch as the metadata send might have updated both in the meantime.
                video = video.reload();
                storyboard = storyboard.reload();
                VideoStoryboard selectedStoryboard = storyboard;

                // Ensure the storyboard has an ID
                if (selectedStoryboard.getGr4ServerID() > 0) {
                    EMSyncManager.getInstance().appendSyncJob(new EMSyncJob(Observation.Type.VIDEO, video.getId(), EMSyncJob.SYNC_DATA_TYPE_METADATA, false));

                    // The sent date is set only the first time, so a retry keeps the original
                    // date.
                    if (video.getSentToServerDate() == null) {
                        video.getClassTableRowLock().lockForID(video.getId());
                        video = video.reload();
                        video.setSentToServerDate(new Date());
                        video.save();
                        video.getClassTableRowLock().unlockForID(video.getId());
                    }

                    // Send the video file itself
                    long startTime = System.currentTimeMillis();

                    // The anonymous callback needs an effectively final reference, and video is
                    // reassigned in this loop.
                    final VideoObservation videoForCallback = video;
                    // The file is read from the media directory plus the storyboard's file name
                    // and sent against the storyboard's server ID.
                    boolean sendSuccess = AsignManager.instance()
                        .commsClient()
                        .sendVideoFile(
                                true,
                                FileManager.getMediaPath(currentContext) + "/" + selectedStoryboard.getFilename(),
                                selectedStoryboard.getGr4ServerID(),
                                new GR4Client.TransferCallbacks() {
                                    @Override
                                    public void fileTransferStarted() {}

                                    @Override
                                    public void fileTransferProgress(float percentage) {}

                                    @Override
                                    public void fileTransferRateUpdate(int bytesPerSecond) {}

                                    @Override
                                    public void fileTransferFinished(boolean success, Result resultCode) {
                                        // The callback reports success or failure of the transfer
                                        // itself, separately from sendSuccess, which only covers
                                        // whether the request started.
                                        Timber.i("(task %d) FILE XFER END SUCCESS = %s, response = %s", taskId, success, resultCode);

                                        if (success) {
                                            Date uploadFinishedDate = new Date();

                                            videoDao.getRowLock().lockForID(videoForCallback.getId());
                                            // Reloaded under the row lock because the row may have
                                            // changed since the request began; this local shadows
                                            // the outer loop variable.
                                            VideoObservation video = videoForCallback.reload();

                                            video.setUploadingNow(false);
                                            video.markAsReceived();
                                            video.setServerURI(credentials.getHost() + ":" + credentials.getPort());
                                            if (video.getUsername() == null || video.getUsername().length() == 0) {
                                                video.setUsername(credentials.getUsername());
                                            }
                                            video.save();

                                            videoDao.getRowLock().unlockForID(videoForCallback.getId());

                                            // Increment user's # sent entities for user profile
                                            getUserPreferences().incrementSentEntityCount(Observation.Type.VIDEO);

                                            if (videoForCallback.hasVoiceCaption()) {
                                                // Now that the video is uploaded, queue its voice caption for syncing.
                                                EMSyncManager.getInstance().appendSyncJob(new EMSyncJob(Observation.Type.VIDEO, video.getId(), EMSyncJob.SYNC_DATA_TYPE_VOICE_CAPTION, false));
                                            }

                                            // The caption is sent separately, keyed by the video's
                                            // signature, and its failure toast ignores staySilent.
                                            if (videoForCallback.getCaption().length() > 0) {
                                                AsignAPIManager.getInstance().updatePhotoCaption(credentials, videoForCallback.getSignature(), videoForCallback.getCaption(), (success1, resultCode1, responseText) -> {
                                                    if (!success1) {
                                                        GlobalToaster.makeErrorToast(getString(R.string.video_caption_send_failed), Gravity.TOP);
                                                    }
                                                });
                                            }

                                            // Display message locally if sending multiple entities
                                            // and only send one message if sending less than [threshold]
                                            // messages
                                            if (total == 1) {
                                                sentOneEntityMessage(uploadFinishedDate.getTime() - startTime, getString(R.string.video));
                                            } else {
                                                // Uses sentVideos before the increment, as texts and
                                                // reports do with their counts.
                                                partialSentEntitiesMessage(sentVideos, total, sendNVideos, sendNMVideos, sendNMRemainingVideos);
                                            }
                                            sentVideos++;
                                        } else {
                                            errorSendingEntitiesMessage();

                                            clearVideoUploadingFlag(videoForCallback);

                                            Result result = Result.FailSendFinishedError;
                                        }
                                    }
                                });

                    // A request that fails to start gets the same toast and flag clearing as a
                    // failed transfer, but through this path instead of the callback.
                    if (!sendSuccess) {
                        Timber.e("Failed to send storyboard as send request failed.");
                        errorSendingEntitiesMessage();
                        clearVideoUploadingFlag(video);
                    }
                } else {
                    Timber.e("Failed to send storyboard as video entity has no server ID!");
                    errorSendingEntitiesMessage();
                    clearVideoUploadingFlag(video);
                }

            // Display message locally if sending multiple entities
            // and all sends completed
            if (total > 1 && total == sentVideos) {
                GlobalToaster.makeSuccessToast(String.format(getString(R.string.sent_all_storyboards_msg_fmt), total), Gravity.TOP);
            }
        }

        Timber.v("Background processing done for upload async task %d", taskId);
    }

    /**
     * Reports success to the worker callback, if there is one.
     */
    @Override
    protected void onPostExecute(Void result) {
        // AsyncTask calls this on the main thread after doInBackground returns normally, including
        // when the cycle was skipped or every send failed.
        super.onPostExecute(result);

        if (workerCallback != null) {
            // The worker is told about success whenever the background work ran to completion;
            // individual upload failures are not passed on.
            workerCallback.onComplete(ListenableWorker.Result.success());
            Timber.i("Finished job completely as Worker");
        } else {
            Timber.i("Finished job completely as standalone AsyncTask (not worker)");
        }
        Timber.v("Finished upload async task %d", taskId);
    }

    @Override
    protected void onCancelled(Void result) {
        super.onCancelled(result);

        // After a cancellation the loops stop at their next isCancelled check, and the worker is
        // told about failure instead of success.
        if (workerCallback != null) {
            workerCallback.onComplete(ListenableWorker.Result.failure());
            Timber.i("Worker cancelled");
        }
    }

}
