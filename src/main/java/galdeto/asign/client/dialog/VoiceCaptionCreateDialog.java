/*
 * A dialog for recording, replacing or deleting a voice caption, which reports the outcome to a
 * listener. The arguments set by newInstance carry the encrypted file path and the upload flag.
 * From these, onCreate resolves the existing caption and notes its modification time. The recorder
 * view's start, stop and delete callbacks each move closingState and then re-sync the buttons. The
 * Save and Cancel handlers act on that state, removing the original or the fresh recording before
 * notifying the listener.
 */
package galdeto.asign.client.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import galdeto.asign.client.R;
import galdeto.asign.client.audio.VoiceCaptionRecorderView;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.util.DateTimeHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dialog fragment for recording an audio file as a voice caption.
 *
 * Supports creating a new caption as well as handling a previously recorded one
 * (overwrite/delete/playback).
 */
public class VoiceCaptionCreateDialog extends DialogFragment
{


	private static String VOICE_CAPTION_FILE_PATH = "voice_caption_file_path";
	private static String IS_UPLOADED = "is_uploaded";
	private FileManager.EncryptedFile voiceCaptionFileEnc;

	private Button saveButton, cancelButton;

	/**
	 * Starts at CANCEL, so until a recording callback fires, Save has no matching case and Cancel
	 * only notifies the listener.
	 */
	private DialogCloseState closingState = DialogCloseState.CANCEL;
	private static String NO_FILE = "";

	public interface VoiceCaptionListener
	{
		/**
		 * deleteOriginal is true only from the DELETE_OLD_CAPTION state; an overwrite reports
		 * false because the new recording replaces the original.
		 */
		void onSave(DialogFragment dialog, boolean deleteOriginal);
		void onCancel(DialogFragment dialog);
	}
	private VoiceCaptionListener listener;

	private VoiceCaptionRecorderView voiceRecorderView;
	private long voiceCaptionLastModified;
	private boolean hadPreviousCaption;
	private boolean isUploaded;

	public VoiceCaptionCreateDialog()
	{
		setStyle(STYLE_NO_TITLE, R.style.Theme_AppCompat_Dialog);
	}

	/**
	 * Creates the dialog with its arguments bundle.
	 * @return the new dialog
	 */
	public static VoiceCaptionCreateDialog newInstance(String voiceCaptionEncFilePath, boolean isUploaded)
	{
		VoiceCaptionCreateDialog dFrag = new VoiceCaptionCreateDialog();
		Bundle args = new Bundle();

		args.putBoolean(IS_UPLOADED, isUploaded);
		args.putString(VOICE_CAPTION_FILE_PATH, voiceCaptionEncFilePath);

		dFrag.setArguments(args);
		return dFrag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		// The dialog must be built through newInstance, since a fragment without arguments gets
		// null from getArguments and this line would throw.
		setUploaded(b.getBoolean(IS_UPLOADED));

		// Load the File
		String voiceCaptionFile = b.getString(VOICE_CAPTION_FILE_PATH, NO_FILE);
		if (voiceCaptionFile != null && !voiceCaptionFile.equals(""))
		{
			FileManager fileMgr = FileManager.getInstance(getActivity());
			// If the path cannot be resolved, hadPreviousCaption stays false, so a later recording
			// counts as a brand-new caption rather than an overwrite.
			voiceCaptionFileEnc = fileMgr.getEncryptedFile(voiceCaptionFile);
			if (voiceCaptionFileEnc != null)
			{
				hadPreviousCaption = true;
				// File.lastModified gives 0 for a missing file, which makes
				// initVoiceCaptionRecorder skip the "Recorded" subtitle.
				voiceCaptionLastModified = voiceCaptionFileEnc.getFile().lastModified();
			}
		}
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		try
		{
			// Any listener set earlier through setListener is replaced here by the attaching
			// context.
			listener = (VoiceCaptionListener) context;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(context.toString() + " must implement VoiceCaptionCreateDialog.VoiceCaptionListener");
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.dialog_voice_caption_create, container, false);

		// Buttons
		cancelButton = (Button) v.findViewById(R.id.voice_caption_cancel_btn);
		cancelButton.setOnClickListener(v1 -> handleCancel() );

		saveButton = (Button) v.findViewById(R.id.voice_caption_save_btn);
		saveButton.setOnClickListener(v12 -> handleSave() );

		initVoiceCaptionRecorder(v);
		// This must run after saveButton is assigned above. Save starts disabled because nothing
		// has been recorded or deleted yet.
		setSaveBtnEnabled(false);

		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return v;
	}

	private void handleCancel()
	{
		// Only an overwrite discards the fresh recording on cancel, which leaves the original
		// caption in place.
		switch(closingState)
		{
			// discard the newly recorded overwrite file
			case OVERWRITE_CAPTION:
				voiceRecorderView.deleteVoiceCaptionFile();
				break;
		}
		listener.onCancel(this);
	}

	private void handleSave()
	{
		switch(closingState)
		{
			case OVERWRITE_CAPTION:
				// On overwrite the original file is removed and the newly recorded one is kept.
				FileManager.getInstance(getActivity()).removeFile(
						voiceRecorderView.getOriginalVoiceCaptionFile());
				listener.onSave(this, false);
				break;
			case DELETE_OLD_CAPTION:
				// The original is removed, and the listener is told to drop its reference to it
				// via deleteOriginal = true.
				FileManager.getInstance(getActivity()).removeFile(
						voiceRecorderView.getOriginalVoiceCaptionFile());
				listener.onSave(this, true);
				break;
			case SAVE_NEW_CAPTION:
				listener.onSave(this, false);
				break;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		getDialog().getWindow().setLayout(width, height);
	}


	private void initVoiceCaptionRecorder(View v)
	{
		voiceRecorderView = (VoiceCaptionRecorderView) v.findViewById(R.id.voice_caption_recorder);
		// Handing the existing file to the recorder view lets it offer playback and later report
		// it as the original.
		if (voiceCaptionFileEnc != null)
		{
			voiceRecorderView.setVoiceCaptionFileEnc(voiceCaptionFileEnc);
		}
		if (voiceCaptionLastModified > 0)
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
			Date date = new Date(voiceCaptionLastModified);
			String dateText = dateFormat.format(date);
			voiceRecorderView.setSubtitle(String.format("Recorded %s", dateText));
		}

		voiceRecorderView.setStartingVoiceCaptionLength();

		VoiceCaptionRecorderView.Listener listener = new VoiceCaptionRecorderView.Listener()
		{
			@Override
			public void onVoiceRecordingStopped()
			{
				// Stopping a recording picks the save mode from whether a caption existed when the
				// dialog opened.
				if (hadPreviousCaption())
				{
					closingState = DialogCloseState.OVERWRITE_CAPTION;
				}
				else
				{
					// otherwise normal save option
					closingState = DialogCloseState.SAVE_NEW_CAPTION;
				}
				matchDialogButtonsToState();
			}

			@Override
			public void onVoiceRecordingStarted()
			{
				// Both buttons are disabled while recording, so the dialog cannot be saved or
				// cancelled through them mid-recording.
				closingState = DialogCloseState.RECORDING;

				Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
				if (v != null)
				{
					v.vibrate(100);
				}
				matchDialogButtonsToState();
			}

			@Override
			public void onVoiceRecordingDeleted()
			{
				// Deleting offers Save only for an existing caption that is not uploaded. For
				// example, isUploaded = true with hadPreviousCaption = true falls to CANCEL,
				// leaving just Cancel enabled.
				if (!isUploaded() && hadPreviousCaption())
				{
					closingState = DialogCloseState.DELETE_OLD_CAPTION;
				}
				else
				{
					closingState = DialogCloseState.CANCEL;
				}
				matchDialogButtonsToState();
			}

			@Override
			public void onVoiceRecordingPlayback(FileManager.EncryptedFile voiceCaptionFile)
			{
				launchPlaybackFragment(voiceCaptionFile);
			}
		};
		voiceRecorderView.setListener(listener);
	}

	private void matchDialogButtonsToState()
	{
		// Every state that produces a result enables Save, CANCEL enables Cancel only, and
		// RECORDING disables both.
		switch(closingState)
		{
			case DELETE_OLD_CAPTION:
			case SAVE_NEW_CAPTION:
			case OVERWRITE_CAPTION:
				enableSaveAndCancelButtons();
				break;
			case CANCEL:
				enableOnlyCancelButton();
				break;
			case RECORDING:
				disableButtonsForRecording();
				break;
		}
	}

	private void launchPlaybackFragment(FileManager.EncryptedFile voiceCaptionFileEnc)
	{
		// The file's modification time becomes the playback dialog's description text, and the
		// playback dialog looks the file up again by name.
		String dateTimeStr = DateTimeHelper.formatDateTimeSince1970(
				voiceCaptionFileEnc.getFile().lastModified());
		VoiceCaptionPlaybackDialog dialog = VoiceCaptionPlaybackDialog.newInstance(
				voiceCaptionFileEnc.getName(), dateTimeStr);
		dialog.show(getActivity().getFragmentManager(), "VoiceCaptionPlay");
	}



	/**
	 * Reads the recorder view's current file, so it is usable only after onCreateView has run. It
	 * returns null when the recorder holds no file.
	 */
	public String getVoiceCaptionFileName()
	{
		if (voiceRecorderView.getVoiceCaptionFileEnc() == null)
		{
			return null;
		}
		else
		{
			return voiceRecorderView.getVoiceCaptionFileEnc().getName();
		}
	}

	private boolean hadPreviousCaption()
	{
		return hadPreviousCaption;
	}

	// buttons enable/disable
	private void enableSaveAndCancelButtons()
	{
		setSaveBtnEnabled(true);
		setCancelBtnEnabled(true);
	}

	private void enableOnlyCancelButton()
	{
		setSaveBtnEnabled(false);
		setCancelBtnEnabled(true);
	}
	private void disableButtonsForRecording()
	{
		setSaveBtnEnabled(false);
		setCancelBtnEnabled(false);
	}

	/**
	 * Depends on onCreateView having assigned saveButton; calling it earlier throws.
	 */
	private void setSaveBtnEnabled(boolean enabled)
	{
		saveButton.setEnabled(enabled);
	}
	private void setCancelBtnEnabled(boolean enabled)
	{
		cancelButton.setEnabled(enabled);
	}

	private enum DialogCloseState
	{
		OVERWRITE_CAPTION,
		DELETE_OLD_CAPTION,
		SAVE_NEW_CAPTION,
		CANCEL,
		RECORDING
	}
// ============================
// GetSet
	// ============================
	public void setListener(VoiceCaptionListener listener){
		this.listener = listener;
	}

	public boolean isUploaded() {
		return isUploaded;
	}

	public void setUploaded(boolean uploaded) {
		isUploaded = uploaded;
	}

	public VoiceCaptionListener getListener() {
		return listener;
	}

}
