package galdeto.asign.client.audio;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import galdeto.asign.client.R;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.skin.AsignSkinManager;
import galdeto.asign.client.util.DateTimeHelper;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * Represents a skinnable view for recording a voice caption
 */
public class VoiceCaptionRecorderView extends ConstraintLayout {

    /// Constants
    private static final int ACTION_BTN_KEY_CODE = 500;
    /**
     * This is the comparison name used when there is no original caption. A current file whose
     * name equals this string would not be deleted.
     */
    private static final String NO_FILE = "no_filename_will_match_this_string";

    /// Listener object
    private Listener listener;

    /// Members
    private VoiceCaptionRecorder voiceRecorder;
    private FileManager fileManager;
    ConstraintLayout mainContainer, voiceRecordingLayout;
    ImageButton btnRecordVoiceCaption, btnPlayVoiceCaption, btnRemoveVoiceCaption;
    TextView textVoiceCaptionElapsedTime, titleTextView, subtitleTextView;
    private Timer mElapsedTimer;
    private TimerTask timerTask;
    boolean isPressingVoiceButton = false, isRecording = false;
    long currentDuration = 0;
    boolean noErrorRecording = true;

    /// NOTE: The encrypted media file that is an actual usable audio file to play
    private FileManager.EncryptedFile voiceCaptionFileEnc = null;
    /// NOTE: The encrypted media file that was the original that existed before making temporary copies
    private FileManager.EncryptedFile originalVoiceCaptionFileEnc = null;


    /// Voice caption recording states
    public enum VoiceRecordingState {
        ReadyToRecord, Recording, RecordingFinished,
    }

    /**
     * Recorder lifecycle listener
     */
    public interface Listener {
        void onVoiceRecordingStarted();

        void onVoiceRecordingStopped();

        void onVoiceRecordingDeleted();

        void onVoiceRecordingPlayback(FileManager.EncryptedFile f);
    }

    public VoiceCaptionRecorderView(Context context) {
        super(context);
        init(context);
    }

    public VoiceCaptionRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        handleUIAttributes(context, attrs, 0);
    }

    public VoiceCaptionRecorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        handleUIAttributes(context, attrs, defStyle);
    }

    /**
     * Common initializer for all constructors
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.voice_caption_recorder, this);
        // The layout editor preview has no FileManager, so fileManager stays null there.
        if (!isInEditMode()) {
            fileManager = FileManager.getInstance(context);
        }
        // Setup views
        setupViews();
    }

    /**
     * Parses any XML attributes to customize UI
     */
    private void handleUIAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VoiceCaptionRecorderView, defStyle, 0);
        if (a.getBoolean(R.styleable.VoiceCaptionRecorderView_showBorder, false)) {
            mainContainer.setBackgroundResource(R.drawable.border);
        }

        // Handle padding left of title text
        int paddingLeft = a.getInt(R.styleable.VoiceCaptionRecorderView_titlePaddingLeftDP, 0);
        final float scale = getResources().getDisplayMetrics().density;
        // The attribute is in dp and is converted to pixels with rounding, e.g. 7 dp at density
        // 1.5 gives 10.5 + 0.5, which is 11 px.
        paddingLeft = (int) (paddingLeft * scale + 0.5f);
        titleTextView.setPadding(paddingLeft, titleTextView.getPaddingTop(), titleTextView.getPaddingRight(), titleTextView.getPaddingBottom());

        // A TypedArray must be recycled once read.
        a.recycle();
    }

    /**
     * Initializes voice recorder object
     */
    private void setupRecorder() {
        // Setup listener
        VoiceCaptionRecorder.Listener recListener = new VoiceCaptionRecorder.Listener() {

            @Override
            public void onVoiceRecordingStopped() {
                // listener is used without a null check here and in the other handlers, so
                // setListener must be called before any button is used.
                listener.onVoiceRecordingStopped();
                setVoiceControlUIState(VoiceRecordingState.RecordingFinished);
                // The timer is stopped before the clip is encrypted, so the shown duration freezes
                // at the last tick.
                mElapsedTimer.cancel();
                isRecording = false;
                // This runs after the state switches to RecordingFinished, so the play button is
                // enabled before the encrypted file exists. Clicking play in that gap only logs an
                // error.
                encryptVoiceClip();
            }
        };
        // A new recorder is created on every start(), so getRecorder and getTempFile refer to the
        // latest recording. Both need start() to have run at least once.
        voiceRecorder = new VoiceCaptionRecorder(getContext(), recListener);
    }

    /**
     * Sets up assignment of views from the layout
     */
    private void setupViews() {
        try {
            voiceRecordingLayout = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewSendLayoutRecordVoiceCaption));
            btnRecordVoiceCaption = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewSendButtonRecordVoiceCaption));
            btnPlayVoiceCaption = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewSendButtonPlayVoiceCaption));
            btnRemoveVoiceCaption = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewSendButtonRemoveVoiceCaption));
            textVoiceCaptionElapsedTime = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewSendTextElapsedTime));
            titleTextView = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewTextTitleVoiceCaption));
            subtitleTextView = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewTextSubTitleVoiceCaption));
            mainContainer = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewMainContainerVoiceCaption));
        } catch (AsignSkinManager.AsignSkinException e) {
            Timber.w("No voice caption UI found for this dialog");
            // Returning here skips the initial state and all button handlers, so the view stays
            // inert.
            return;
        }

        /// Start with initial UI state
        setVoiceControlUIState(VoiceRecordingState.ReadyToRecord);

        // START: Setup button handlers

        /// Recording button
        btnRecordVoiceCaption.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startRecording();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stopRecording();
                        break;
                }
                // The touch is consumed so that the matching ACTION_UP also reaches this listener.
                return true;
            }
        });

        /// Play button
        btnPlayVoiceCaption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Check encrypted file for voice caption
                if (voiceCaptionFileEnc == null) {
                    Timber.e("Can't find voice recording file!! It's null!");
                    return;
                }
                listener.onVoiceRecordingPlayback(voiceCaptionFileEnc);
            }
        });

        /// Remove button
        btnRemoveVoiceCaption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeVoiceCaption(true);
            }
        });


        // END: Setup button handlers

    }

    /*****
     * Voice recording
     *****/

    /**
     * Starts voice recording, callback called if successful
     */
    public void startRecording() {
        isPressingVoiceButton = true;
        final Handler handler = new Handler(Looper.getMainLooper());
        // The press must last 200 ms before recording starts. If the button is released sooner,
        // stopRecording clears isPressingVoiceButton and this runnable does nothing, so a quick
        // tap never opens the recorder.
        handler.postDelayed(new Runnable() {
            public void run() {
                // Only if the button is still pressed
                if (isPressingVoiceButton) {
                    if (start()) {
                        listener.onVoiceRecordingStarted();
                        isRecording = true;
                        setVoiceControlUIState(VoiceRecordingState.Recording);
                        // Zero milliseconds is also zero seconds, so the raw value can be passed
                        // to setCaptionLengthText here.
                        currentDuration = 0;
                        setCaptionLengthText(currentDuration);
                        mElapsedTimer = new Timer();
                        timerTask = new TimerTask() {
                            public void run() {
                                // This runs on the Timer thread, so the view update is posted to
                                // the UI thread. The count is in milliseconds and is shown in
                                // whole seconds by integer division, e.g. 1500 ms shows 1 s.
                                currentDuration += 500;
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setCaptionLengthText(currentDuration / 1000);
                                    }
                                });
                            }
                        };
                        // The first tick comes 500 ms after start, then every 500 ms, matching the
                        // step added to currentDuration.
                        mElapsedTimer.schedule(timerTask, 500, 500);
                    }
                }
            }
        }, 200);

    }

    /**
     * Triggers stop recording when button is up
     */
    public void stopRecording() {
        // Stop recording
        isPressingVoiceButton = false;
        if (isRecording) {
            // Stop after a short delay
            final Handler handler = new Handler(Looper.getMainLooper());
            // The stop is deferred 300 ms after release. isRecording stays true until the recorder
            // reports it has stopped.
            handler.postDelayed(new Runnable() {
                public void run() {
                    stop();
                }
            }, 300);
        } else {
            // Not recording, notify user
            if (noErrorRecording) {
                GlobalToaster.makeToast(getResources().getString(R.string.voice_caption_hint));
            }
        }
    }

    /**
     * Sets the voice caption length (for display) from the recorded file.
     * WARNING: Call setVoiceCaptionFileEnc() first
     */
    public void setStartingVoiceCaptionLength() {
        // Check that we do have a voice file right now
        if (voiceCaptionFileEnc != null) {
            // Decrypt to a temp file so MediaMetadataRetriever can read it
            FileManager.decryptToTempFile(voiceCaptionFileEnc, getTemporaryDecryptedPath());
            // Get the media metadata from the file
            String filePath = getTemporaryDecryptedPath();
            if (filePath == null || filePath.equals("") || !new File(filePath).exists()) {
                GlobalToaster.makeErrorToast(getContext().getString(R.string.error_playing_voice_caption), Gravity.CENTER);
                return;
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(filePath);
                String durStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                int millis = Integer.parseInt(durStr);
                // Duration metadata is in milliseconds, e.g. 65400 becomes 65 s.
                setCaptionLengthText(millis / 1000);
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    Timber.w(e, "Could not release metadata retriever");
                }
            }
        }
    }

    /**
     * Get temporary copied file path of decrypted voice file
     */
    private String getTemporaryDecryptedPath() {
        // The name is fixed, so each decryption overwrites the same temp file.
        return FileManager.getHiddenTempPath(getContext()) + "/temp_voice_caption1234.3gp";
    }

    /**
     * Changes the client UI to react to different voice recording states
     */
    public void setVoiceControlUIState(VoiceRecordingState newState) {
        switch (newState) {
            case ReadyToRecord: {
                btnRecordVoiceCaption.setEnabled(true);
                // Remove grey overlay from color filter setting
                btnRecordVoiceCaption.getBackground().setColorFilter(null);
                btnRecordVoiceCaption.setColorFilter(null);
                btnPlayVoiceCaption.setEnabled(false);
                btnRemoveVoiceCaption.setEnabled(false);
            }
            break;

            // Recording leaves the record button alone, since it is already pressed.
            case Recording:
                // Set time elapsed in RED
                textVoiceCaptionElapsedTime.setTextColor(Color.RED);
                btnRemoveVoiceCaption.setEnabled(false);
                break;

            case RecordingFinished:
                // Set time elapsed in BLACK again
                textVoiceCaptionElapsedTime.setTextColor(Color.BLACK);
                // The record button stays disabled and greyed while a caption exists. Recording
                // again needs removeVoiceCaption, which returns to ReadyToRecord and clears the
                // grey filters set here.
                btnRecordVoiceCaption.setEnabled(false);
                btnRecordVoiceCaption.getBackground().setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP));
                btnRecordVoiceCaption.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP));
                btnPlayVoiceCaption.setEnabled(true);
                btnRemoveVoiceCaption.setEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * Encrypt the temporary recorded voice clip into local media
     */
    private void encryptVoiceClip() {
        File voiceClipFile = getTempFile();

        // Check that we are not left with an empty file for voice recording
        long fileSize = voiceClipFile.length();
        // An empty temp file means nothing was captured. No media file is created then, and the
        // temp file is left in place.
        if (fileSize > 0) {
            // Encrypt it on secondary storage using a media object
            voiceCaptionFileEnc = fileManager.newMediaFile(".m4a", System.currentTimeMillis());
            boolean success = FileManager.save(voiceCaptionFileEnc, voiceClipFile);

            if (!success) {
                GlobalToaster.makeErrorToast(getResources().getString(R.string.voice_caption_save_failed), Gravity.CENTER);
                voiceCaptionFileEnc = null;
            }
            // Delete the temp clip file
            finishAndDeleteTempFile();
        } else {
            Timber.e("Error: No temp voice clip file to encrypt!!");
        }
    }


    /**
     * Remove voice clip, optionally asking the user first (pop-up)
     */
    public void removeVoiceCaption(boolean bPromptUser) {
        if (bPromptUser) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AlertDialogTheme));
            builder
                    .setTitle(R.string.voice_caption)
                    .setMessage(R.string.voice_caption_clear_query)
                    .setCancelable(true)
                    .setNegativeButton(getResources().getString(R.string.no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // if this button is clicked, just close
                                    // the dialog box and do nothing
                                    dialog.cancel();
                                }
                            })
                    .setPositiveButton(getResources().getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // if this button is clicked, close the dialog and remove the voice caption
                                    dialog.cancel();
                                    removeVoiceCaption();
                                }
                            });

            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // No prompt requested, delete right away
            removeVoiceCaption();
        }
    }

    /**
     * Remove voice caption from filesystem
     */
    private void removeVoiceCaption() {
        Timber.w("Removing voice caption from filesystem...");
        setVoiceControlUIState(VoiceRecordingState.ReadyToRecord);
        // Only delete the local file if its different than the underlying original we were provided
        if (voiceCaptionFileEnc != null) {
            // Only a file recorded in this view is deleted. The caption given through
            // setVoiceCaptionFileEnc is kept, matched by name. With no original, NO_FILE is the
            // comparison value, so the current file is deleted.
            if (!voiceCaptionFileEnc.getName().equals(originalVoiceCaptionFileEnc != null ? originalVoiceCaptionFileEnc.getName() : NO_FILE)) {
                deleteVoiceCaptionFile();
            }
        }
        voiceCaptionFileEnc = null;
        currentDuration = 0;
        setCaptionLengthText(currentDuration);
        listener.onVoiceRecordingDeleted();
    }

    /**
     * Delete the local final voice audio file
     */
    public void deleteVoiceCaptionFile() {
        if (voiceCaptionFileEnc != null) {
            fileManager.removeFile(voiceCaptionFileEnc.getName());
        }
    }

    /**
     * User wants to record voice caption..
     *
     * @return true if the recorder started without error
     */
    public boolean start() {
        boolean bOK = true;
        // This is set before the attempt and cleared if the recorder throws. stopRecording checks
        // it to decide whether to show the hint.
        noErrorRecording = true;
        setupRecorder();
        try {
            voiceRecorder.start();
        } catch (Exception e) {
            bOK = false;
            noErrorRecording = false;
            GlobalToaster.makeErrorToast(getResources().getString(R.string.media_player_recording_problem), Gravity.CENTER);
        }
        return bOK;
    }

    /**
     * Call this in order to stop the recorder
     */
    public void stop() {
        voiceRecorder.stop();
    }


    /**
     * Call this to release voice recorder resources and delete tmp file
     */
    public void finishAndDeleteTempFile() {
        voiceRecorder.finishAndDeleteFile();
    }


    /**
     * Sets the caption time display to the specified secs
     */
    private void setCaptionLengthText(long secs) {
        textVoiceCaptionElapsedTime.setText(DateTimeHelper.formatDurationStringMinsSecs(secs));
    }


    /*****
     * Getters/setters
     *****/

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public FileManager.EncryptedFile getVoiceCaptionFileEnc() {
        return voiceCaptionFileEnc;
    }

    public void setVoiceCaptionFileEnc(FileManager.EncryptedFile voiceCaptionFileEnc) {
        this.voiceCaptionFileEnc = voiceCaptionFileEnc;
        // The given file is also marked as the original, so removeVoiceCaption will not delete it.
        storeCopyOfOriginalVoiceFile();
        setVoiceControlUIState(VoiceRecordingState.RecordingFinished);
    }

    private void storeCopyOfOriginalVoiceFile() {
        originalVoiceCaptionFileEnc = voiceCaptionFileEnc;
    }

    public String getOriginalVoiceCaptionFile() {
        // This needs setVoiceCaptionFileEnc to have been called with a non-null file first.
        return originalVoiceCaptionFileEnc.getName();
    }

    public MediaRecorder getRecorder() {
        return voiceRecorder.getRecorder();
    }

    public File getTempFile() {
        return voiceRecorder.getTempFile();
    }

    /**
     * Sets a useful info message in the UI for this dialog
     */
    public void setSubtitle(String text) {
        subtitleTextView.setVisibility(VISIBLE);
        subtitleTextView.setText(text);
    }
}
