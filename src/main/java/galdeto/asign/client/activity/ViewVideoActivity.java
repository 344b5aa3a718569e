/*
 * Plays one stored video observation on a SurfaceView and lets the user mark a section of it and
 * ask the server to render that section as a clip at a chosen frame rate and resolution. onCreate
 * loads the record from the Room database, restores any saved playback and trim state, binds the
 * views and waits for the surface. Once the surface exists, the file is played in one of three
 * ways: directly, from an earlier decrypted cache file, or after a VideoDecrypterTask reports back
 * through the Delegate callbacks. The seek bar reports trim points back through
 * ClipCreatorListener, and a handler loop polls the player to keep the bar in step and to stop at
 * the trim end. Sending a clip chains two API calls, and a nested DialogFragment shows the video's
 * metadata.
 */
package galdeto.asign.client.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.PreferenceManager;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.ROI;
import galdeto.asign.client.databaseroom.observation.VideoObservation;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.dialog.HelpBubbleOverlayDialog;
import galdeto.asign.client.location.LocationFormatter;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.util.Formatting;
import galdeto.asign.client.video.MultiOptionsSelector;
import galdeto.asign.client.video.VideoCrypterTask;
import galdeto.asign.client.video.VideoDecrypterTask;
import galdeto.asign.client.video.VideoSeekBar;
import galdeto.asign.comms.api.AsignAPIManager;
import galdeto.asign.comms.api.AsignAPIResponseFactory;
import galdeto.asign.comms.api.model.Observation;
import galdeto.asign.comms.credentials.Credentials;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import timber.log.Timber;

/**
 * video player activity
 */

public class ViewVideoActivity extends BaseActivity implements
        MediaPlayer.OnCompletionListener, VideoSeekBar.ClipCreatorListener, VideoCrypterTask.Delegate {

    // the id of the record to load (see mVideo)
    public final static String BUNDLE_VIDEO_ID = "galdeto.asign.client.video.id";

    // observation to play
    private VideoObservation mVideo = null;

    // progress dialog
    private ProgressDialog mProgressDialog = null;

    // the video file path we play
    private String videoPath;

    // the player for the video
    private MediaPlayer mediaPlayer;

    // an asynctask to dialog the decryption of the video
    private VideoDecrypterTask mDecryptTask;

    // last position in the video
    private int currentPosition = 0;

    // is the video playing?
    private boolean isPlaying = true;

    private TextView fpsPreviewTextView; // clip fps
    private TextView resolutionPreviewTextView; // clip resolution
    private Button playButton;

    private boolean runFromCached; // is this video sourced from the internal runtime cache

    // is this the currently trimming?
    private boolean isTrimming = false;

    private VideoSeekBar seekBar; // the playback seek bar with trimming bits and pieces
    /**
     * videoWidth and videoHeight are read from the player in prepareMediaPlayer; clipWidth and
     * clipHeight start equal to them and then follow the resolution option chosen in the clip
     * settings menu.
     */
    private int clipWidth, videoWidth; // clip resolution for trimming and video width
    private int clipHeight, videoHeight; // ditto but height
    private int frameRate; // clip frame rate
    /**
     * Both stay zero until the seek bar announces points or a saved state restores them; a nonzero
     * trimEndMs when the views are set up marks the seek bar's trimmers as already initialised.
     */
    private long trimStartMs, trimEndMs; // trimming start and end time in milliseconds
    /**
     * Index into the list built by getResolutionOptions, where 0 is the full video size; it is
     * saved across recreation and reset to 0 when trimming is cancelled.
     */
    private int resolutionIndexSelected; // index for the resolutions above
    /**
     * Index into the list from getFrameRateOptions, where 0 is the video's own whole frame rate;
     * saved, restored and reset the same way as the resolution index.
     */
    private int frameRateIndexSelected; // ditto but frame rate
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    /**
     * Set by onCompletion so the polling runnable stops reading the player's position;
     * startPlaying clears it again.
     */
    private boolean videoHasFinished = false;
    private Button trimButton;
    private Button cancelButton;
    /**
     * The handler is created in onCreate, and the runnable reposts itself on it every 60 ms;
     * stopPlaying removes it before the player is released.
     */
    private Handler handler;
    private Runnable runnable;

    private ProgressBar progressBar;
    private ConstraintLayout clipSettingsContainer;
    private ConstraintLayout videoControlsContainer;
    private Button helpButton;
    private MultiOptionsSelector multiOptionsSelector;

    /**
     * Captured once when the screen is created and used for both API calls in sendClip, so a clip
     * request goes out with the credentials current at that moment.
     */
    private Credentials mCredentialsOnCreate;
    long mVideoID;

    /**
     * Order matters: the record must be loaded before setUpViews, which reads mVideo.isUploaded(),
     * and the saved trim end must be restored before setUpViews so the seek bar learns its
     * trimmers are set. The handler must also exist before the surface callback can lead to
     * initialiseSeekBar posting the polling runnable.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);

        mCredentialsOnCreate = AsignManager.instance().currentUser.getLatestCredsUnsafe();

        // Get a handle on the video we're playing
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getLong gives 0 when the key is absent, so the lookup then runs with id 0.
            mVideoID = extras.getLong(BUNDLE_VIDEO_ID);

            // load it
            final AppDatabaseRoom db = AppDatabaseRoom.getInstance();
            mVideo = db.videoObservationDao().getById(mVideoID);
        }

        // Each key is checked on its own, so a missing one leaves the field at its default:
        // position 0, playing true, trimming false, and index 0 for both options.
        if (savedInstanceState != null) {
            if(savedInstanceState.containsKey("current_position"))
                currentPosition = savedInstanceState.getInt("current_position");
            if(savedInstanceState.containsKey("is_playing"))
                isPlaying = savedInstanceState.getBoolean("is_playing");
            if(savedInstanceState.containsKey("is_trimming"))
                isTrimming = savedInstanceState.getBoolean("is_trimming");
            if(savedInstanceState.containsKey("trim_start"))
                trimStartMs = savedInstanceState.getLong("trim_start");
            if(savedInstanceState.containsKey("trim_end"))
                trimEndMs = savedInstanceState.getLong("trim_end");
            if(savedInstanceState.containsKey("frame_rate_index_selected"))
                frameRateIndexSelected = savedInstanceState.getInt("frame_rate_index_selected");
            if(savedInstanceState.containsKey("resolution_index_selected"))
                resolutionIndexSelected = savedInstanceState.getInt("resolution_index_selected");
        }
        setUpViews();
        handler = new Handler();

        // Truncated to a whole number. It is later replaced by the selected option.
        frameRate = (int) mVideo.getFps();

        // prepare for playback
        prepareSurfaceHolder();
    }

    /**
     * Get the video file path, i.e. to the decrypted file OR will return null to signal
     * the creation of a cryption task
     *
     * @return the filepath
     */
    private String getVideoFilePath() {

        // Three outcomes: a decrypted record plays from the media folder; an encrypted record
        // plays from the shared cache file when that file exists and was last written for this
        // record's data hash; otherwise null is returned, which tells surfaceCreated to start a
        // decryption task.
        if (mVideo != null) {
            if (mVideo.isDecrypted()) {
                return FileManager.getMediaPath(getBaseContext()) + "/" + mVideo.getFilename();
            } else {
                runFromCached = false;
                String hash = mVideo.getDataHash();

                // The preference holds the data hash of whichever video last wrote the single
                // shared cache file, so equal hashes mean the file holds this video's decrypted
                // data and decryption can be skipped.
                if (hash.equals(getTempVidFileOwner())) {
                    // we're the same hash - YAYAYAY
                    final File possibleTempFile = new File(VideoDecrypterTask.getFolder(getApplicationContext()) +
                            "/" + CACHE_FILENAME);
                    // The owner hash can match while the file itself is gone, and in that case the
                    // method falls through to null and the video is decrypted again.
                    if (possibleTempFile.exists()) {
                        runFromCached = true;
                        return possibleTempFile.getAbsolutePath();
                    }
                }
            }
        } else {
            Timber.e("Error in ViewVideoActivity - couldn't find the video entity or you " +
                    "didn't specify it in the bundle extras??");
        }

        return null;
    }

    /**
     * Runs once the player is ready; playback resumes only if the saved or default state says it
     * was playing, so a paused video stays paused after recreation.
     */
    private void initialisePlayback() {
        playButton.setEnabled(true);
        if (isPlaying) startPlaying();
    }

    private void setUpViews() {
        videoControlsContainer = findViewById(R.id.video_controls_container);
        fpsPreviewTextView = findViewById(R.id.fps_preview_text_view);
        resolutionPreviewTextView = findViewById(R.id.resolution_preview_text_view);
        progressBar = findViewById(R.id.send_clip_progress_bar);
        clipSettingsContainer = findViewById(R.id.clip_settings_container);
        surfaceView = findViewById(R.id.surface_view);
        cancelButton = findViewById(R.id.cancel_trim_button);
        multiOptionsSelector = findViewById(R.id.multi_options_selector);
        playButton = findViewById(R.id.play_button);
        playButton.setOnClickListener(v -> {
            if (mediaPlayer.isPlaying()) pausePlaying();
            else startPlaying();
        });

        seekBar = findViewById(R.id.video_view_seekbar);
        // A restored trim end of zero means no trim points were ever announced, so the seek bar
        // keeps treating its trimmers as uninitialised.
        if(trimEndMs != 0)
            seekBar.setTrimmersInitialised(true);
        seekBar.setOnSeekBarChangeListener((seekBar, progress, fromUser) -> {
            // Only changes flagged as coming from the user seek the player and update
            // currentPosition; progress set by the polling loop is not fed back as a seek.
            if (mediaPlayer != null && fromUser) {
                currentPosition = progress;
                mediaPlayer.seekTo(progress);
            }
        });

        // The trim button is shown only for videos already uploaded and only when the clip feature
        // is available, because the clip request refers to the observation held on the server.
        if(mVideo.isUploaded() && AsignManager.instance().canFindFeature("MANUAL_VIDEO_CLIP")){
            trimButton = findViewById(R.id.trim_button);
            trimButton.setVisibility(View.VISIBLE);
            trimButton.setOnClickListener(v -> {
                // TODO: Maybe move the responsibility of checking the current trim status to the seekBar, because it knows this information already
                if (isTrimming) {
                    // The trim button has two stages: the first press enters trimming mode and
                    // relabels the button as send, and the second press, while trimming, opens the
                    // confirmation dialog.
                    confirmSendClip();
                } else {
                    prepareForTrimming();
                    // prepareForTrimming does not set the flag itself, so it is flipped here; the
                    // restore path in initialiseSeekBar relies on the flag already being true.
                    isTrimming = !isTrimming;
                }
            });
        }

        cancelButton.setOnClickListener(v -> cancelTrimming());

        clipSettingsContainer.setOnClickListener(v -> showClipSettingsMenu());
        helpButton = findViewById(R.id.help_info);
        // The help dialog is configured once here and the same instance is reused for every press
        // of the help button.
        HelpBubbleOverlayDialog helpBubbleOverlayDialog = setupHelper();
        helpButton.setOnClickListener(v -> helpBubbleOverlayDialog.presentHelpBubblesOnActivity(this));
    }

    private HelpBubbleOverlayDialog setupHelper(){
        HelpBubbleOverlayDialog helpBubbleOverlayDialog = HelpBubbleOverlayDialog.getInstance(this);
        String[] helpMessages = new String[]{
            getString(R.string.video_clipping_help_1),
            getString(R.string.video_clipping_help_2),
            getString(R.string.video_clipping_help_3)
        };

        // Messages and views are paired by index: the second and third bubbles point at the seek
        // bar and the clip settings box, and the first message has no view.
        View[] views = new View[]{null, seekBar, clipSettingsContainer};

        helpBubbleOverlayDialog.setupProgram(helpMessages, views, this);
        return helpBubbleOverlayDialog;
    }

    /**
     * Same play and pause toggle as the play button's click listener.
     */
    public void togglePlayback(View view) {
        if (mediaPlayer.isPlaying()) pausePlaying();
        else startPlaying();
    }

    private void showClipSettingsMenu() {
        // Set subtitle and request visibility
        float trimmedDurationInSeconds = (float) (trimEndMs - trimStartMs) / 1000f;
        String clipDurationStringFormat = getString(R.string.view_video_clip_duration);
        // The clip length is shown in seconds with a fraction; for example, trim points of 2000 ms
        // and 7500 ms give (7500 - 2000) / 1000 = 5.5.
        String clipDurationSubtitle = String.format(clipDurationStringFormat, trimmedDurationInSeconds);
        multiOptionsSelector.setSubtitle(clipDurationSubtitle);
        // While the selector is visible, the seek bar and video controls are hidden; the dismiss
        // callback registered in setUpClipSettingsMenu makes them visible again.
        multiOptionsSelector.setVisibility(View.VISIBLE);
        // Hides the seek bar and the video controls
        seekBar.setVisibility(View.INVISIBLE);
        videoControlsContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Leaves trimming mode and resets both option indexes to the first entry. trimStartMs and
     * trimEndMs are left as they are, so the next prepareForTrimming hands the seek bar the last
     * points again.
     */
    private void cancelTrimming() {
        cancelButton.setVisibility(View.INVISIBLE);
        clipSettingsContainer.setVisibility(View.GONE);
        trimButton.setText(R.string.create_clip);
        seekBar.cancelTrimmingVideo();
        resolutionIndexSelected = 0;
        frameRateIndexSelected = 0;
        helpButton.setVisibility(View.INVISIBLE);
        isTrimming = false;
    }

    /**
     * Pauses first so playback does not run on while the handles are placed, then passes the
     * stored trim times to the seek bar; these are 0 and 0 the first time.
     */
    private void prepareForTrimming() {
        pausePlaying();
        cancelButton.setVisibility(View.VISIBLE);
        clipSettingsContainer.setVisibility(View.VISIBLE);
        trimButton.setText(R.string.send);
        seekBar.startTrimmingVideo(trimStartMs, trimEndMs);
        helpButton.setVisibility(View.VISIBLE);

    }

    private void confirmSendClip() {
        // Format arguments go in the order frame rate, clip width, clip height, start seconds, end
        // seconds; for example, a trim start of 2500 ms shows as 2.5.
        String clipStats = String.format(getString(R.string.view_video_confirm_send_clip), frameRate,
                clipWidth, clipHeight, trimStartMs / 1000f, trimEndMs / 1000f);

        // Both title and message go through Html.fromHtml, so markup in the string resources is
        // rendered rather than shown as text.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(Html.fromHtml(getString(R.string.new_video_clip)))
                .setPositiveButton(getString(R.string.accept), (d, i) -> {
                    sendClip();
                    d.dismiss();

                })
                .setMessage(Html.fromHtml(clipStats))
                .setNegativeButton(getString(R.string.cancel), (d, i) -> d.dismiss())
                .show();
    }

    /**
     * Every request value is turned into a string before the first call, so the lambdas send the
     * settings that were current when the user accepted the dialog.
     */
    private void sendClip() {
        progressBar.setVisibility(View.VISIBLE);
        AsignAPIManager apiMgr = AsignAPIManager.getInstance();
        String videoSignature = mVideo.getSignature();
        String clipW = Integer.toString(clipWidth);
        String clipH = Integer.toString(clipHeight);
        String startMs = Long.toString(trimStartMs);
        String endMs = Long.toString(trimEndMs);
        String fps = Integer.toString(frameRate);

        // First: get the OID for the current observation
        apiMgr.getObservationBySignature(mCredentialsOnCreate, videoSignature, new AsignAPIManager.Listener() {
            /**
             * a callback when a result from the Api is in
             * if success then data is the result data, or just maybe an error message
             */
            @Override
            public void onRequestFinished(boolean success, String data, int code) {
                if (success) {
                    // The clip request needs the server's id for the observation, which is only
                    // available after this lookup by the local signature.
                    Observation observation = AsignAPIResponseFactory.parseJSONObservation(data);
                    // VIDEO_QUALITY is sent unchanged with every clip request, beside the trim
                    // range, clip size and frame rate.
                    apiMgr.postClipRequest(mCredentialsOnCreate, observation.getId(), startMs, endMs, clipW, clipH, fps, VIDEO_QUALITY, new AsignAPIManager.Listener() {
                        @Override
                        public void onRequestFinished(boolean success, String data, int code) {
                            // The progress bar is hidden on success and on failure alike before
                            // the outcome is reported.
                            runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));
                            if (success) {
                                runOnUiThread(ViewVideoActivity.this::showSuccessDialog);
                            } else {
                                // HTTP 409 Conflict gets its own duplicate-clip message; any other
                                // failure code gets the generic clip error.
                                if(code==409){
                                    GlobalToaster.makeErrorToast(getString(R.string.clip_send_error_duplicate), Gravity.CENTER);
                                }else {
                                    // TODO: Cover other kinds of errors?
                                    GlobalToaster.makeErrorToast(getString(R.string.clip_send_error), Gravity.CENTER);
                                }
                            }
                        }
                    });
                } else {
                    // When the signature lookup fails, no clip request is made and the user only
                    // sees the generic error.
                    runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));
                    GlobalToaster.makeErrorToast(getString(R.string.clip_send_error), Gravity.CENTER);
                }
            }
        });
    }

    /**
     * Pressing OK also leaves trimming mode through cancelTrimming, so the screen returns to plain
     * playback.
     */
    private void showSuccessDialog() {
        String successMessage = getString(R.string.clip_send_success_message);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(Html.fromHtml(getString(R.string.success_bold)))
                .setPositiveButton(getString(R.string.ok), (d, i) -> {
                    d.dismiss();
                    cancelTrimming();

                })
                .setMessage(successMessage)
                .show();
    }

    private void prepareSurfaceHolder() {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // The path is resolved only once the surface exists, because prepareMediaPlayer
                // hands surfaceHolder to the player as its display.
                videoPath = getVideoFilePath();

                if (videoPath == null) {
                    // The null check keeps a recreated surface from starting a second decryption
                    // while one is still running; onPostExecute clears the field when the task
                    // finishes.
                    if (mDecryptTask == null)
                        mDecryptTask = VideoDecrypterTask.buildTaskAndRun(mVideo, getApplicationContext(),
                                CACHE_FILENAME, ViewVideoActivity.this);
                } else prepareMediaPlayer();
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

            }
        });
    }

    /**
     * Builds the player for videoPath, wires its listeners, attaches it to the surface and sets
     * the default clip size from the video's own dimensions before building the clip settings
     * menu.
     */
    private void prepareMediaPlayer() {

        mediaPlayer = MediaPlayer.create(this, Uri.parse(videoPath));
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // The saved or last polled position is applied before the seek bar and playback
                // are started.
                mediaPlayer.seekTo(currentPosition);

                initialiseSeekBar();
                initialisePlayback();
            }
        });
        // Attaches the player's video output to the surface obtained in prepareSurfaceHolder.
        mediaPlayer.setDisplay(surfaceHolder);
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i1) {
                // a size of 0 means there is no video or its size is not known yet
                if (mediaPlayer != null && i > 0 && i1 > 0) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);

                    Integer sWidth = metrics.widthPixels;
                    Integer sHeight = metrics.heightPixels;

                    Integer mWidth = i;
                    Integer mHeight = i1;

                    // fit the surface view to the screen while keeping the video's aspect ratio
                    ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
                    // Landscape video fills the screen width, and portrait or square video fills
                    // the height. For example, 1920x1080 on a 1080-pixel-wide screen gives 1080 by
                    // 1080*1080/1920 = 607 after integer division; 1080x1920 on a 2200-pixel-tall
                    // screen gives 2200*1080/1920 = 1237 by 2200. Multiplying before dividing
                    // keeps the precision.
                    if (mWidth > mHeight) {
                        params.width = sWidth;
                        params.height = sWidth * mHeight / mWidth;
                    } else {
                        params.width = sHeight * mWidth / mHeight;
                        params.height = sHeight;
                    }
                    surfaceView.setLayoutParams(params);
                }
            }
        });

        // These dimensions feed getResolutionOptions, so they must be read before
        // setUpClipSettingsMenu runs.
        videoWidth = mediaPlayer.getVideoWidth();
        videoHeight = mediaPlayer.getVideoHeight();
        clipWidth = videoWidth;
        clipHeight = videoHeight;

        // This applies the saved option indexes, which overwrite the full-size clip dimensions and
        // the frame rate set in onCreate.
        setUpClipSettingsMenu();
    }

    /**
     * true shows the play icon, used when paused, stopped or finished; false shows the pause icon
     * while playing.
     */
    private void selectPlayButtonIcon(boolean playable) {
        if (playButton != null) {
            if (playable) {
                playButton.setBackground(getResources().getDrawable(R.drawable.white_play));
            } else {
                playButton.setBackground(getResources().getDrawable(R.drawable.white_pause));
            }
        }
    }

    private void startPlaying() {
        // videoPath is still null while decryption runs, so play requests before then have no
        // effect.
        if (videoPath != null) {
            videoHasFinished = false;
            isPlaying = true;
            // While trimming, every start rewinds to the trim start, so pressing play previews the
            // clip from its first frame.
            if (isTrimming) mediaPlayer.seekTo((int) trimStartMs);
            selectPlayButtonIcon(false);
            mediaPlayer.start();
        }
    }

    private void pausePlaying() {
        // Acts only when the player is actually running, so isPlaying and the icon change only on
        // a real pause.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            isPlaying = false;
            selectPlayButtonIcon(true);
            mediaPlayer.pause();
        }
    }

    private void stopPlaying() {
        // The polling loop is removed before the player is released, and the field is set to null
        // so later null checks skip the released player.
        if (handler != null) handler.removeCallbacks(runnable);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        selectPlayButtonIcon(true);
    }

    private void initialiseSeekBar() {
        // Passes the video path so the seek bar can do its own work on the file, and this activity
        // as the listener for trim point announcements.
        seekBar.initialiseSeekBar(this, videoPath, this);
        // create the runnable for updating
        runnable = () -> {
            // get the current position
            if (mediaPlayer != null && !videoHasFinished) {
                // Sampled every 60 ms; the value also becomes the position saved in
                // onSaveInstanceState.
                currentPosition = mediaPlayer.getCurrentPosition();
                // While trimming, positions before the trim start are not shown; for example, with
                // a start of 3000 ms and the player at 2900 ms the bar does not move.
                if (!isTrimming || currentPosition >= trimStartMs) {
                    seekBar.setProgress(currentPosition);
                }
                // At the first tick at or past the trim end the player is paused, so with an end
                // of 8000 ms playback can overshoot by up to about one 60 ms tick.
                if (isTrimming && currentPosition >= trimEndMs) {
                    pausePlaying();
                }
            }
            // The runnable reposts itself even when the player is gone or finished, so the loop
            // runs until stopPlaying removes it.
            handler.postDelayed(runnable, 60);
        };

        // kick the runnable into action!
        handler.post(runnable);

        // set up trimming bits and pieces
        if (isTrimming) {
            // After recreation in trimming mode, the trim UI is rebuilt once the seek bar exists,
            // using the restored trim times.
            prepareForTrimming();
        }
    }

    private void setUpClipSettingsMenu() {
        // LinkedHashMap keeps insertion order, so frame rate is option group 0 and resolution is
        // group 1, which matches the optionsID checks in the selection callback.
        LinkedHashMap<String, ArrayList<String>> map = new LinkedHashMap<>();
        final ArrayList<Integer> frameRatesArray = getFrameRateOptions();
        final ArrayList<String> frameRatesStringArray = new ArrayList<>();
        for (Integer integer : frameRatesArray) {
            String fpsAbbreviated = getString(R.string.frames_per_second_abbreviated);
            // Each label is the number, a space and the abbreviation from resources; sizes below
            // are written as width, symbol, height.
            String formatted = integer + " " + fpsAbbreviated;
            frameRatesStringArray.add(formatted);
        }
        final ArrayList<Size> resolutionsArray = getResolutionOptions();
        final ArrayList<String> resolutionsStringArray = new ArrayList<>();
        for (Size size : resolutionsArray) {
            final String multiplication = getString(R.string.multiplication_symbol);
            String formatted = size.getWidth() + " " + multiplication + " " + size.getHeight();
            resolutionsStringArray.add(formatted);
        }
        String frameRateString = getString(R.string.frame_rate);
        String resolutionString = getString(R.string.resolution);
        map.put(frameRateString, frameRatesStringArray);
        map.put(resolutionString, resolutionsStringArray);
        // Applying the current indexes at once makes frameRate, the clip size and the preview
        // texts match a restored selection before the selector is first opened.
        updateFrameRate(frameRatesArray, frameRatesStringArray);
        updateResolution(resolutionsArray, resolutionsStringArray);

        multiOptionsSelector.initialiseOptions(
                getString(R.string.clip_settings),
                null,
                map,
                new Integer[]{frameRateIndexSelected, resolutionIndexSelected},
                (optionsID, optionSelected) -> {
                    // optionsID is the position of the option group in the map, and optionSelected
                    // is an index into that group's list.
                    if (optionsID == 0) {
                        frameRateIndexSelected = optionSelected;
                        updateFrameRate(frameRatesArray, frameRatesStringArray);
                    } else if (optionsID == 1) {
                        resolutionIndexSelected = optionSelected;
                        updateResolution(resolutionsArray, resolutionsStringArray);
                    }
                }, () -> {
                    // Runs when the selector is closed and brings back the views hidden by
                    // showClipSettingsMenu.
                    seekBar.setVisibility(View.VISIBLE);
                    videoControlsContainer.setVisibility(View.VISIBLE);
                });
    }

    // returns a list of all possible frame rates
    private ArrayList<Integer> getFrameRateOptions() {
        ArrayList<Integer> frameRates = new ArrayList<>();
        // Halves with integer division down to 1. For example, 30 fps gives 30, 15, 7, 3, 1. This
        // starts from the video's own rate, so a rebuild gives the same list. A rate of 0 gives
        // an empty list.
        int maxPowerOf2 = (int) mVideo.getFps();
        while (maxPowerOf2 >= 1) {
            frameRates.add(maxPowerOf2);
            maxPowerOf2 = maxPowerOf2 / 2;
        }

        // return the array
        return frameRates;
    }

    /**
     * Gives three sizes: full, half and quarter of the video's width and height.
     */
    private static final int NUM_AVAILABLE_RESOLUTIONS = 3;

    // returns all possible new resolutions, given the factor-of-2 division restriction
    private ArrayList<Size> getResolutionOptions() {
        ArrayList<Size> resolutions = new ArrayList<>();
        for (int i = 0; i < NUM_AVAILABLE_RESOLUTIONS; i++) {
            // The divisor is 1, 2, then 4, with integer division; for example, 1920x1080 gives
            // 1920x1080, 960x540 and 480x270, and a width of 1366 gives 341 at quarter size.
            final Size size = new Size(videoWidth / (int) Math.pow(2, i), videoHeight / (int) Math.pow(2, i));
            resolutions.add(size);
        }

        // return the array
        return resolutions;
    }

    // updates the currently selected frame rate
    private void updateFrameRate(List<Integer> frameRates, List<String> frameRatesString) {
        // The index must lie inside the list; the chosen rate goes into the confirmation text and
        // the clip request.
        frameRate = frameRates.get(frameRateIndexSelected);
        updateFrameRatesTextView(frameRatesString.get(frameRateIndexSelected));
    }

    // updates the currently selected resolution
    private void updateResolution(List<Size> resolutions, List<String> resolutionsString) {
        // The chosen size becomes the clip dimensions sent with the request and shown in the
        // confirmation text.
        final Size size = resolutions.get(resolutionIndexSelected);
        clipWidth = size.getWidth();
        clipHeight = size.getHeight();
        updateClipDimensionsTextView(resolutionsString.get(resolutionIndexSelected));
    }

    // Sets the text for the current render resolution in the trimming section
    private void updateClipDimensionsTextView(String resolutionPreview) {
        this.resolutionPreviewTextView.setText(resolutionPreview);
    }

    // Sets the text for the current fps in the trimming section
    private void updateFrameRatesTextView(String fpsPreview) {
        this.fpsPreviewTextView.setText(fpsPreview);
    }

    /**
     * The seek bar calls this when the start handle moves. The stored value is used by
     * startPlaying, the polling loop, the confirmation text and the request, and shouldSeek lets
     * the seek bar also show that frame.
     */
    @Override
    public void announceStartPoint(long startMs, boolean shouldSeek) {
        trimStartMs = startMs;
        if (shouldSeek) {
            mediaPlayer.seekTo((int) startMs);
        }
    }

    /**
     * Same as the start point; seeking here lets the picture show where the clip will end.
     */
    @Override
    public void announceEndPoint(long endMs, boolean shouldSeek) {
        trimEndMs = endMs;
        if (shouldSeek) {
            mediaPlayer.seekTo((int) endMs);
        }
    }

    /**
     * Keys match those read back in onCreate. Clip size and frame rate are not saved, because
     * setUpClipSettingsMenu rebuilds them from the two indexes.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current_position", currentPosition);
        outState.putInt("frame_rate_index_selected", frameRateIndexSelected);
        outState.putInt("resolution_index_selected", resolutionIndexSelected);
        outState.putBoolean("is_playing", isPlaying);
        outState.putBoolean("is_trimming", isTrimming);
        outState.putLong("trim_start", trimStartMs);
        outState.putLong("trim_end", trimEndMs);
    }

    /**
     * The player is released and the seek bar's bitmap task is cancelled when the screen leaves
     * the foreground; currentPosition and isPlaying are kept for the next player.
     */
    @Override
    protected void onPause() {
        stopPlaying();
        seekBar.cancelBitmapTask();
        super.onPause();
    }

    /**
     * The flag stops the polling loop from updating the bar, the bar is moved to its end, and the
     * position is reset so a recreated player starts from the beginning.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        videoHasFinished = true;
        selectPlayButtonIcon(true);
        seekBar.jumpSeekBarToEnd();
        currentPosition = 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_video_view, menu);
        return true;
    }

    /**
     * The settings item is consumed without further action; every other item goes to the base
     * class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //////////////////////////
    ///// decryption handling
    //////////////////////////
    @Override
    public void onPreExecute(VideoCrypterTask task) {
        // A maximum of 100 matches onProgress, which scales the task's 0 to 1 fraction by this
        // maximum.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMax(100);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMessage(getString(R.string.video_playback_decrypting_message));
        mProgressDialog.setCancelable(true);
        // Cancelling the dialog asks the task to stop without interrupting it; a cancelled task
        // then leads to onCancelled, which closes the screen.
        mProgressDialog.setOnCancelListener(dialogInterface -> {
            // cancel the decryption
            task.cancel(false);

        });
        mProgressDialog.show();
    }

    /**
     * With decryption cancelled there is nothing to play, so the activity closes.
     */
    @Override
    public void onCancelled(VideoCrypterTask task) {
        finish();
    }

    /**
     * Posts to the UI thread, clears mDecryptTask, takes the output path from the decrypter and
     * builds the player. It then records this video's data hash as owner of the cache file so
     * getVideoFilePath can reuse it next time.
     */
    @Override
    public void onPostExecute(VideoCrypterTask task) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // done, kill the progressDialog
                if (mProgressDialog != null) {
                    mProgressDialog.cancel();
                }

                mDecryptTask = null;
                playButton.setEnabled(true);
                videoPath = ((VideoDecrypterTask) task).decryptedVideoFilePath();
                prepareMediaPlayer();
                // set the preferences - we're the new owner since we decrypted this
                setTempVidFileOwner(mVideo.getDataHash());
            }
        });
    }

    @Override
    public void onProgress(VideoCrypterTask task, float newProgressPercent) {
        // For example, a fraction of 0.42 times a maximum of 100 gives 42.
        mProgressDialog.setProgress((int) (newProgressPercent * mProgressDialog.getMax()));
    }

    /**
     * A failed decryption leaves nothing to play, so the screen shows an error toast and closes.
     */
    @Override
    public void onCryptFailure(VideoCrypterTask task) {
        GlobalToaster.makeErrorToast(getString(R.string.video_playback_decryption_failure), Gravity.BOTTOM);
        finish();
    }

    /**
     * Preference key holding the data hash of the video whose decrypted data is currently in the
     * shared cache file.
     */
    private final static String LATEST_VID_TEMP_FILE_OWNER_KEY = "decrypted_temp_video_file_owner_hash";
    private final static String VIDEO_QUALITY = "0.8";
    /**
     * All encrypted videos decrypt into this one file name, so each new decryption overwrites the
     * last one; the owner hash records which video the file now holds.
     */
    private final static String CACHE_FILENAME = "asign_cache_dat_001";

    /**
     * Returns the stored owner hash, or a fixed fallback string when no owner has been saved yet.
     */
    private String getTempVidFileOwner() {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(
                LATEST_VID_TEMP_FILE_OWNER_KEY,
                "UNINITIALISED_109984312483291209384786481736412-03947478934';;'[]}{419278842232903785492836458923475987237405827394856723984658923475982346759823649562398456");

    }

    /**
     * SharedPreferences.apply writes the value in the background without blocking the UI thread.
     */
    private void setTempVidFileOwner(final String newHash) {
        PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).edit().putString(LATEST_VID_TEMP_FILE_OWNER_KEY, newHash).apply();
    }

    /**
     * And now, show the video metadata
     */
    public static class VideoDetailsDialog extends DialogFragment{
        /**
         * Argument keys written by newInstance and read back in onCreate; ARG_LOCATION is only
         * written when the video has a location.
         */
        private static final String ARG_SIZE = "size";
        private static final String ARG_DURATION_MILLIS = "duration_millis";
        private static final String ARG_RESOLUTION = "resolution";
        private static final String ARG_CAPTURE_DATE = "capture_date";
        private static final String ARG_LOCATION_FORMAT = "location_format";
        private static final String ARG_RECEIVED_DATE = "received_date";
        private static final String ARG_TAKEN_BY = "username";
        private static final String ARG_ON_SERVER = "server";
        private static final String ARG_CLIPS_REQUESTED = "clipsRequested";
        private static final String ARG_LOCATION = "location";

        /**
         * Defaults stay in place for any argument that is missing; mLocation remains null when no
         * location was passed.
         */
        private long mSize = 0;
        private long mDurationMs = 0;
        private String mResolution = null;
        private long mCaptureDate = 0;
        private long mReceivedDate = 0;
        private int mLocationFormat = 0;
        private String mOnServer;
        private String mUsername;
        private String mClipsReq;
        private Location mLocation = null;

        private TextView txtSize;
        private TextView txtReceived;
        private TextView txtDuration;
        private TextView txtRes;
        private TextView txtTime;
        private TextView txtLoc;
        private TextView txtUsername;
        private TextView txtOnServer;
        private TextView txtClipsReq;

        /**
         * Holds the location formatting subscription; onDestroyView clears it so no result is set
         * on a destroyed view.
         */
        CompositeDisposable compositeDisposable = new CompositeDisposable();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Arguments come from newInstance; a missing resolution shows as a question mark, and
            // a missing received date reads as 0, which the view treats as not uploaded.
            Bundle args = getArguments();
            mSize = args.getLong(ARG_SIZE);
            mDurationMs = args.getLong(ARG_DURATION_MILLIS);
            mResolution = args.getString(ARG_RESOLUTION, "?");
            mCaptureDate = args.getLong(ARG_CAPTURE_DATE);
            mLocationFormat = args.getInt(ARG_LOCATION_FORMAT);
            mUsername = args.getString(ARG_TAKEN_BY);
            mOnServer = args.getString(ARG_ON_SERVER);
            mClipsReq = args.getString(ARG_CLIPS_REQUESTED);

            if(args.containsKey(ARG_LOCATION) ) {
                mLocation = args.getParcelable(ARG_LOCATION);
            }
            mReceivedDate = args.getLong(ARG_RECEIVED_DATE);
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // The title bar is removed here because requestFeature has to be called on the window
            // before its content is set.
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            return dialog;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.default_viewvideodetails, container);
            txtSize = view.findViewById(R.id.viewvideodetails_size);
            txtRes = view.findViewById(R.id.viewvideodetails_resolution);
            txtDuration = view.findViewById(R.id.viewvideodetails_duration);
            txtTime = view.findViewById(R.id.viewvideodetails_time);
            txtLoc = view.findViewById(R.id.viewvideodetails_location);
            txtReceived = view.findViewById(R.id.viewvideodetails_received);
            txtUsername = view.findViewById(R.id.viewvideodetails_takenby);
            txtOnServer = view.findViewById(R.id.viewvideodetails_onserver);
            txtClipsReq= view.findViewById(R.id.viewvideodetails_clipsRequested);

            txtSize.setText(Formatting.formatBytes(mSize));
            txtRes.setText(mResolution);
            txtTime.setText(Formatting.formatDate(mCaptureDate));
            txtDuration.setText(Formatting.formatTimeForVideo(mDurationMs));
            txtClipsReq.setText(mClipsReq);

            if (mLocation!=null) {
                // The formatter returns an Observable whose text is delivered on the main thread;
                // clearing first drops any subscription left from an earlier view.
                Observable<String> formattedLocation=LocationFormatter.format(mLocation, mLocationFormat);
                compositeDisposable.clear();
                compositeDisposable.add(formattedLocation
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                s -> txtLoc.setText(s)
                        )
                );
            }
            // A positive received date means the video was uploaded; newInstance writes 0 for
            // videos that were not.
            if(  mReceivedDate> 0){
                txtReceived.setText(Formatting.formatDate(mReceivedDate));
                // findViewById returns null when the layout has no such view, so the server and
                // user rows are filled only when present.
                if(txtOnServer!=null){
                    // set the server
                    if(mOnServer!=null && mOnServer.length()>0){
                        txtOnServer.setText(mOnServer);

                    }else{
                        txtOnServer.setText(getString(R.string.unknown));
                    }
                }
            }else{
                txtReceived.setText(getString(R.string.not_uploaded));
                if(txtOnServer!=null){
                    txtOnServer.setText(getString(R.string.not_uploaded));
                }
            }

            // who filmed this
            if (txtUsername!=null) {
                if (mUsername != null && mUsername.length() > 0) {
                    txtUsername.setText(mUsername);

                } else {
                    txtUsername.setText(getString(R.string.unknown));
                }
            }

            // done, return the view
            return view;
        }

        /**
         * Builds the argument bundle from the record: resolution as width, "x", height; received
         * date or 0 when not uploaded; and a count of requested clips read from the region table.
         */
        public static VideoDetailsDialog newInstance(final VideoObservation v, final int locationFormat) {
            Bundle args = new Bundle();
            args.putLong(ARG_SIZE, v.getOriginalFileSize());
            args.putString(ARG_RESOLUTION, String.valueOf(v.getWidth()) + "x" + String.valueOf(v.getHeight()));
            args.putLong(ARG_DURATION_MILLIS, v.getDurationMillis());
            args.putLong(ARG_CAPTURE_DATE, v.getCreatedDate().getTime());
            args.putInt(ARG_LOCATION_FORMAT, locationFormat);
            args.putLong(ARG_RECEIVED_DATE, (v.isUploaded() ? v.getReceivedAtServerDate().getTime() : 0));
            args.putString(ARG_ON_SERVER, v.getServerURI());
            args.putString(ARG_TAKEN_BY, v.getUsername());

            final AppDatabaseRoom db = AppDatabaseRoom.getInstance();
            List<ROI> rawRois = db.roiDao().getRoisForEntityIdAndType(v.getId(),
                    galdeto.asign.client.databaseroom.observation.Observation.Type.VIDEO.code());
            List<ROI> rois = ROI.extractROIsFromList(rawRois, false);
            // A region counts as done when its sendFinishedDate is positive; for example, two done
            // out of three extracted regions gives "2 / 3".
            int done = 0;
            for (ROI r : rois) {
                if (r.sendFinishedDate > 0){ done += 1;}
            }

            args.putString(ARG_CLIPS_REQUESTED, String.valueOf(done)+ " / " +rois.size());

            // Location is added only when the record has one, so onCreate can leave mLocation
            // null.
            if( v.hasLocation()) {
                args.putParcelable(ARG_LOCATION, v.makeLocationObject());
            }

            VideoDetailsDialog result = new VideoDetailsDialog();
            result.setArguments(args);
            return result;
        }

        @Override
        public void onDestroyView() {
            compositeDisposable.clear();
            super.onDestroyView();
        }
    }

}
