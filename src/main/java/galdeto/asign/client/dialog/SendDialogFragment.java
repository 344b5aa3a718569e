/*
 * Presents the review step after media capture: a dialog where the user edits a caption
 * (optionally prefixed with a hashtag tag and capped at 255 bytes), picks a priority on a slider,
 * sees how fresh the location fix is, optionally records a voice caption with a hardware key, and
 * toggles whether videos are stored decrypted. Settings arrive through newInstance as plain
 * fields, are saved in onSaveInstanceState and restored in onCreateView, which looks up its views
 * through skin-supplied ids. Button presses go to one static SendDialogListener, which onAttach
 * replaces with the hosting context; the host reads results back through getCaption, getPriority
 * and getVoiceCaptionFileName. Rx subscriptions gathered in one CompositeDisposable are disposed
 * in onDestroy.
 */
package galdeto.asign.client.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.AsignUserDetails;
import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.audio.VoiceCaptionRecorderView;
import galdeto.asign.client.location.LocationFormatter;
import galdeto.asign.client.location.SmartLocation;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.skin.AsignSkinManager;
import galdeto.asign.client.util.DateTimeHelper;
import galdeto.asign.comms.api.Priority;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.Locale;

import timber.log.Timber;

public class SendDialogFragment extends DialogFragment {
	private static final String TAG = "SendDialog";

	public interface SendDialogListener {
		void onSaveClicked(DialogFragment dialog);

		void onSendClicked(DialogFragment dialog);

		void onRetakeClicked(DialogFragment dialog);

		void onDiscardClicked(DialogFragment dialog);

		void onLocationUpdated(Location location);

		boolean shouldDialogRemainVisible();
	}

	private Button btnSend;
	private Button btnCancel;
	private Button btnSave;
	private EditText editCaption;
	private TextView locationInfoTextView;
	private boolean mediaIsVideo;
	private Location mediaLocation;
	/**
	 * Static, so it is shared by every instance and outlives a single dialog; newInstance,
	 * setListener and onAttach all write it, and onDetach clears it only when it is the detaching
	 * context.
	 */
	private static SendDialogListener mListener;
	private boolean standaloneActivityMode = false;
	/**
	 * Key code matched in the dialog key listener to start and stop voice recording.
	 */
	private static final int ACTION_BTN_KEY_CODE = 500;
	private boolean mAllowsVoiceCaption;
	private boolean mHasVoiceCaption = false;
	private VoiceCaptionRecorderView mVoiceRecorder;
	private boolean isMediaImported;
	private TextView mEncryptionInfoText;
	private ImageView mEncryptionToggle;
	private boolean mShowEncryptionOptions = false;
	private UserPreferences prefs;
	private LinearLayout priorityContainer;
	private SwitchCompat trainingTagToggle;
	private ImageView priorityFlagImage;
	private SeekBar prioritySlider;
	private int mPriority;
	/**
	 * Holds the location-format and user-details subscriptions so onDestroy can cancel any that
	 * are still pending.
	 */
	CompositeDisposable compositeDisposable = new CompositeDisposable();
	private TextView priorityTitleText;
	private long creationTime;

	public SendDialogFragment() {
		// Required empty public constructor
		setStyle(STYLE_NO_TITLE, R.style.Theme_AppCompat_Dialog);
	}

	public void setLocationInfo(Location location) {
		mediaLocation = location;
	}

	/**
	 * True while the action key is up; stops repeated ACTION_DOWN events from restarting a
	 * recording that is already running.
	 */
	boolean actionBtnHasReleased = true;

	// shows the media location, coloured by how old the fix is relative to the media
	private void setLocationInfoUI() {
		String baseText = getString(R.string.location_header);
		locationInfoTextView.setText(baseText);
		if (mediaLocation != null) {

			// check how old geolocation is
			String ageText = "";
			// Positive when the fix is older than the media; for example a fix taken 150000 ms
			// before creationTime exceeds the 120000 ms limit, so the text gets a 150-second age
			// suffix and turns yellow, while imported media always stays green.
			long difference = creationTime - mediaLocation.getTime();
			Timber.i("age difference in millis of loc vs observation is %d", difference);
			if (difference > 2 * 60 * 1000 && !isMediaImported) { // greater than 2 minutes
				ageText = String.format(getString(R.string.send_dialog_location_fix_time_format),
						difference / 1000);
				ageText = " " + ageText;
			}
			if (difference > 2 * 60 * 1000 && !isMediaImported) {
				locationInfoTextView.setTextColor(getResources().getColor(R.color.yellow));
			} else {
				locationInfoTextView.setTextColor(getResources().getColor(R.color.green));
			}

			String finalAgeText = ageText;
			// The header alone is shown first; formatting is asynchronous, and the full text
			// replaces it once the formatted string arrives on the main thread.
			compositeDisposable.add(LocationFormatter.format(mediaLocation,
					UserPreferences.sharedPrefs().locationFormat()).map(s -> baseText + " " + s + finalAgeText)
					.observeOn(AndroidSchedulers.mainThread()).subscribe(s -> locationInfoTextView.setText(s)));
			// Clears any add-location click handler left from an earlier call made while the
			// location was still missing.
			locationInfoTextView.setOnClickListener(null);
		} else if (AsignManager.instance().canFindFeature("FEATURE_CAN_EDIT_LOCATION")) {
			locationInfoTextView.setText(
					Html.fromHtml(getString(mediaIsVideo ? R.string.video_location_missing_warning_underlined_html : R.string.snapshot_location_missing_warning_underlined_html)));
			locationInfoTextView.setTextColor(getResources().getColor(R.color.red));
			locationInfoTextView.setOnClickListener(view -> {
				showAddLocationDialog();
			});
		} else {
			locationInfoTextView.setText(getString(mediaIsVideo ? R.string.video_location_missing_warning : R.string.snapshot_location_missing_warning));
			locationInfoTextView.setTextColor(getResources().getColor(R.color.red));
		}
	}

	private void showAddLocationDialog() {
		// Offers the device's current location as the starting point; a chosen location replaces
		// the media location, redraws the label and is reported to the listener.
		AddLocationDialog.newInstance(SmartLocation.getInstance().getCurrentLocation(), new AddLocationDialog.Listener() {
			@Override
			public void onLocationSelected(Location location) {
				setLocationInfo(location);
				setLocationInfoUI();
				mListener.onLocationUpdated(mediaLocation);
			}
		}).show(getFragmentManager(), null);
	}


	/**
	 * These values are written here and read back in onCreateView.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys here must match the ones read in onCreateView.
		outState.putParcelable("mediaLocation", mediaLocation);
		outState.putLong("creationTime", creationTime);
		outState.putBoolean("mediaIsVideo", mediaIsVideo);
		outState.putBoolean("isMediaImported", isMediaImported);
		outState.putBoolean("standaloneActivityMode", standaloneActivityMode);
		outState.putBoolean("mAllowsVoiceCaption", mAllowsVoiceCaption);
		outState.putBoolean("mShowEncryptionOptions", mShowEncryptionOptions);
		outState.putInt("mPriority", mPriority);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 final ViewGroup container,
							 Bundle savedInstanceState) {
		Timber.d("onCreateView called for orientation " +
				getResources().getConfiguration().orientation);
		// Inflate the layout for this fragment
		View v = inflater.inflate(AsignSkinManager.getValue(AsignSkinManager.Key.LayoutSendDialog), container, false);

		// newInstance sets fields directly instead of using arguments, so a fragment recreated
		// through the empty constructor has only these saved values to go on.
		if (savedInstanceState != null) {
			Timber.d("recharging SendDialogFragment from saved instance state");
			mediaLocation = savedInstanceState.getParcelable("mediaLocation");
			creationTime = savedInstanceState.getLong("creationTime");
			mediaIsVideo = savedInstanceState.getBoolean("mediaIsVideo");
			isMediaImported = savedInstanceState.getBoolean("isMediaImported");
			standaloneActivityMode = savedInstanceState.getBoolean("standaloneActivityMode");
			mAllowsVoiceCaption = savedInstanceState.getBoolean("mAllowsVoiceCaption");
			mShowEncryptionOptions = savedInstanceState.getBoolean("mShowEncryptionOptions");
			mPriority = savedInstanceState.getInt("mPriority");
		}

		this.editCaption = v.findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewSendEditTextDesc));
		this.btnSend = v.findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewSendButtonSend));
		this.btnCancel = v.findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewSendButtonCancel));
		this.btnSave = v.findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewSendButtonSave));
		this.locationInfoTextView = v.findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewSendTextLocationInfo));
		// Views fetched with the extra true argument are null-checked before use below, so the
		// skin may leave them out.
		this.trainingTagToggle = v.findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewSendToggleTags, true));
		priorityContainer = v.findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewSendPriorityContainer, true));
		if (AsignManager.instance().canFindFeature("FEATURE_OBSERVATION_PRIORITY_HIDDEN")) {
			if (priorityContainer != null) {
				priorityContainer.setVisibility(View.GONE);
			}
		}
		priorityFlagImage = v.findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewSendPriorityFlagImage, true));
		priorityTitleText = v.findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewSendPriorityText, true));
		prioritySlider = v.findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewSendPrioritySlider, true));
		if (prioritySlider != null) {
			int color = 0xff888888; // medium gray
			// Multiplying by gray tints the slider track neutral, independent of the priority
			// colour shown on the flag.
			prioritySlider.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		}
		prefs = UserPreferences.sharedPrefs();

		// optionally, append flight status into caption
		if (AsignManager.instance().canFindFeature("FEATURE_APPEND_FLIGHT_STATUS_TO_CAPTIONS")) {
			// take(1) uses only the first user-details emission, so the caption is filled once and
			// later changes to the user do not overwrite the text.
			compositeDisposable.add(AsignManager.instance().currentUser.rxUserDetails().take(1).subscribe(userDetails -> {
				if (userDetails.hasUavPilot()) {
					editCaption.setText(String.format(
							Locale.US, getString(R.string.caption_flight_status_entry_format),
							AsignUserDetails.flightStatusName(getActivity(), userDetails.getMeta().getUavPilot().getFlightStatus())));
				}
			}));
		}

		if (trainingTagToggle != null) {
			// set the initial state of the toggle
			trainingTagToggle.setChecked(prefs.lastSelectedTag() == 1);
			// inject the right opening value
			editCaption.setText(prefs.getTagStringForTag(prefs.lastSelectedTag()) + " ");
			// With a tag string of "#b", caption "#a note" becomes "#b note", caption "#a" becomes
			// "#b", and caption "note" becomes "#b note".
			trainingTagToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
				// when training tag is selected
				// change and remember state
				int lastSelected = isChecked ? 1 : 0;
				prefs.setLastSelectedTag(lastSelected);
				// update caption
				String text = editCaption.getText().toString();
				String tag = prefs.getTagStringForTag(prefs.lastSelectedTag());
				// does already exist?
				if (text.startsWith("#")) {
					// yes, replace existing hashtag with new one

					// find end of hashtag
					int i = text.indexOf(" ");
					if (i == -1)
						i = text.length();
					// replace existing hashtag with new one
					text = tag + text.substring(i);

				} else {
					// no, add hashtag
					text = tag + " " + text;
				}
				editCaption.setText(text);
			});
		}

		// Rejects any edit that pushes the caption past 255 bytes by restoring the text captured
		// just before the edit.
		editCaption.addTextChangedListener(new TextWatcher() {

			// Set while the watcher rewrites the text itself, because clear and append fire these
			// callbacks again and would otherwise overwrite the snapshot.
			boolean disabled;
			CharSequence original;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (disabled) {
					return;
				}

				if (original != null) {
					// Counts bytes in the default charset (UTF-8 on Android), not characters, so a
					// two-byte letter such as "é" uses two of the 255.
					if (s.toString().getBytes().length > 255) {
						disabled = true;
						editCaption.getText().clear();
						editCaption.append(original);

						// move cursor to end
						editCaption.setSelection(editCaption.length());
						disabled = false;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				if (disabled) {
					return;
				}

				// Snapshot taken before each edit; onTextChanged falls back to it when the limit
				// is exceeded.
				original = editCaption.getText().toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (disabled) {
					return;
				}

				// Cleared after each edit so a stale snapshot is never restored on a later change.
				original = null;
			}

		});

		setupVoiceCaptionRecorderUI(v);
		// Draws the restored or initial priority before the slider listener is attached.
		refreshPriorityUI();
		if (prioritySlider!=null) {
			prioritySlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					mPriority = progress;
					refreshPriorityUI();
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}
			});
		}

		// Standalone mode sends directly; otherwise the host is asked to save, matching the "use"
		// label set in setupStrings.
		btnSend.setOnClickListener((View view) -> {
			if (standaloneActivityMode) {
				mListener.onSendClicked(this);
			} else {
				mListener.onSaveClicked(this);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes a recorded voice caption before leaving, so no voice file is left behind
				// after retake or discard.
				if (mHasVoiceCaption) {
					mVoiceRecorder.removeVoiceCaption(false);
				}
				if (standaloneActivityMode) {
					mListener.onDiscardClicked(SendDialogFragment.this);
				} else {
					mListener.onRetakeClicked(SendDialogFragment.this);
				}
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onSaveClicked(SendDialogFragment.this);
			}
		});

		// Save appears only in standalone mode with automatic upload off; with automatic upload
		// on, Send covers it.
		if (!standaloneActivityMode ||
				UserPreferences.sharedPrefs().isAutomaticUploadOn()) {
			btnSave.setVisibility(View.GONE);
		}

		setLocationInfoUI();

		if (!mShowEncryptionOptions) {
			// The skin lookup throws when the build has no encryption panel; only the hiding path
			// tolerates that, while showing the panel requires it to exist.
			try {
				v.findViewById(
					AsignSkinManager.getValue(AsignSkinManager.Key.ViewSendLayoutEncryption)).
							setVisibility(View.GONE);
			} catch (AsignSkinManager.AsignSkinException e) {
				// no biggee - this app build does not expose this UI
				Timber.d("No encryption panel to hide - guess this is a crowdsource app.");
			}
		} else {
			v.findViewById(
					AsignSkinManager.getValue(AsignSkinManager.Key.ViewSendLayoutEncryption)).
							setVisibility(View.VISIBLE);
			mEncryptionInfoText = v.findViewById(
					AsignSkinManager.getValue(AsignSkinManager.Key.ViewSendTextEncryption));
			mEncryptionToggle = v.findViewById(
					AsignSkinManager.getValue(AsignSkinManager.Key.ViewSendToggleEncryption));
			setupEncryptionUI();
			mEncryptionToggle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					UserPreferences prefs = UserPreferences.sharedPrefs();
					// Flips the stored preference and redraws the icon and text from the new
					// value.
					prefs.setVideosStoredDecrypted(!prefs.videosStoredDecrypted());
					setupEncryptionUI();
				}
			});
		}

		setupStrings(v);


		//
		// No title bar, transparent background
		//
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		return v;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		try {
			// The hosting context must implement the listener and replaces any listener given to
			// newInstance.
			mListener = (SendDialogListener) context;

			// The host can reject the dialog on attach, for example after recreation, and the
			// fragment then removes itself.
			if (!mListener.shouldDialogRemainVisible()) {
				// remove this dialog and return
				getFragmentManager().beginTransaction().remove(this).commit();
			}
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement " + SendDialogListener.class);
		}
	}

	@Override
	public void onDetach() {
		// Compares by identity so a listener installed by a different owner through setListener is
		// kept.
		if (mListener == getContext()) {
			mListener = null;
		}
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();

		// mVoiceRecorder is non-null here whenever the feature is on, because
		// setupVoiceCaptionRecorderUI rethrows when the skin lacks the recorder.
		if (mAllowsVoiceCaption) {
			// make the recorder focusable so it can receive key presses
			mVoiceRecorder.setFocusable(true);
			mVoiceRecorder.setFocusableInTouchMode(true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		compositeDisposable.dispose();
		Timber.d("disposed composite!");
	}

	private void setupStrings(View view) {
		// In standalone mode the layout's own button texts are kept; otherwise the buttons read
		// retake and use.
		if (standaloneActivityMode) return; // keep the defaults in this mode
		btnCancel.setText(getText(R.string.retake));
		btnSend.setText(getText(R.string.use));
	}

	private void setupEncryptionUI() {
		// Decrypted storage shows black text on a grey unlocked icon; encrypted storage shows
		// green text on a green locked icon.
		boolean storeDecrypted = UserPreferences.sharedPrefs().videosStoredDecrypted();
		this.mEncryptionInfoText.setText(storeDecrypted ?
				R.string.video_saved_decrypted_info : R.string.video_saved_encrypted_info);
		this.mEncryptionInfoText.setTextColor(
				getResources().getColor(storeDecrypted ? R.color.black : R.color.green));
		this.mEncryptionToggle.setImageDrawable(
				getResources().getDrawable(storeDecrypted ?
						R.drawable.ic_lock_decrypted : R.drawable.ic_lock_encrypted));
		this.mEncryptionToggle.setBackgroundDrawable(
				getResources().getDrawable(storeDecrypted ?
						R.drawable.grey_circle_selector : R.drawable.green_circle_selector));

	}

	private void refreshPriorityUI() {
		if (priorityFlagImage == null) {
			return;
		}
		// Slider values 0 to 4 map to none, critical, caution, normal and safe colours, so
		// progress 2 paints the flag with the caution colour; any other value keeps the previous
		// filter.
		switch (mPriority) {
			case 0:
				priorityFlagImage.setColorFilter(getResources().getColor(R.color.priority_none), PorterDuff.Mode.SRC_ATOP);
				break;
			case 1:
				priorityFlagImage.setColorFilter(getResources().getColor(R.color.priority_critical), PorterDuff.Mode.SRC_ATOP);
				break;
			case 2:
				priorityFlagImage.setColorFilter(getResources().getColor(R.color.priority_caution), PorterDuff.Mode.SRC_ATOP);
				break;
			case 3:
				priorityFlagImage.setColorFilter(getResources().getColor(R.color.priority_normal), PorterDuff.Mode.SRC_ATOP);
				break;
			case 4:
				priorityFlagImage.setColorFilter(getResources().getColor(R.color.priority_safe), PorterDuff.Mode.SRC_ATOP);
				break;
			default:
				break;
		}
		if (priorityTitleText != null) {
			priorityTitleText.setText(String.format(getString(R.string.send_dialog_priority_heading), Priority.priorityForValue(mPriority).toString()));
		}
	}

	/**
	 * Everything is held in plain fields and the dialog cannot be dismissed with back or outside
	 * taps, so it closes only through the listener's handling of the buttons.
	 */
	public static SendDialogFragment newInstance(
			boolean standaloneActivity, boolean allowsVoiceCaption,
			boolean mediaIsVideo, boolean isMediaImported,
			boolean showEncryptionOptions, long creationTime,
			SendDialogListener listener) {
		SendDialogFragment dialog = new SendDialogFragment();
		dialog.standaloneActivityMode = standaloneActivity;
		dialog.mediaIsVideo = mediaIsVideo;
		dialog.isMediaImported = isMediaImported;
		dialog.setCancelable(false);
		dialog.setListener(listener);
		dialog.mAllowsVoiceCaption = allowsVoiceCaption;
		dialog.mShowEncryptionOptions = showEncryptionOptions;
		dialog.setCreationTime(creationTime);
		return dialog;
	}

	public String getVoiceCaptionFileName() {
		// Returns a name only after a recording has stopped and not been deleted, and only when
		// the encrypted file exists.
		if (mHasVoiceCaption && mVoiceRecorder.getVoiceCaptionFileEnc() != null) {
			return mVoiceRecorder.getVoiceCaptionFileEnc().getName();
		}
		return null;
	}

	private void setupVoiceCaptionRecorderUI(View v) {
		try {
			mVoiceRecorder = v.findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewVoiceCaptionRecorder));
		} catch (AsignSkinManager.AsignSkinException e) {
			// A skin without the recorder is an error only when voice captions are enabled.
			if (mAllowsVoiceCaption) {
				throw e;
			} else {
				// the skin has no recorder view, which is fine while the feature is off
				Timber.d("Skin not found for ViewVoiceCaptionRecorder, but feature is disabled anyway");
				return;
			}
		}
		if (!mAllowsVoiceCaption) {
			mVoiceRecorder.setVisibility(View.GONE);
			return;
		}
		// Returns true only for the action key, so other key events still reach the views.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Recording runs while the key is held: the first ACTION_DOWN starts it and
				// ACTION_UP stops it and rearms the next press.
				if (keyCode == ACTION_BTN_KEY_CODE) {
					int action = event.getAction();
					switch (action) {
						case KeyEvent.ACTION_DOWN:
							// capture only first button press
							if (actionBtnHasReleased) {
								actionBtnHasReleased = false;
								mVoiceRecorder.startRecording();
							}
							break;
						case KeyEvent.ACTION_UP:
							actionBtnHasReleased = true;
							mVoiceRecorder.stopRecording();
							break;
					}
				}
				return keyCode == ACTION_BTN_KEY_CODE;
			}
		});
		// delete any voice file that was started but not deleted during a previous instance of
		// this activity; current instance has not even begun recording yet
		mVoiceRecorder.deleteVoiceCaptionFile();

		mVoiceRecorder.setListener(new VoiceCaptionRecorderView.Listener() {
			@Override
			public void onVoiceRecordingStopped() {
				// Marks a caption as available for getVoiceCaptionFileName and for deletion by the
				// cancel button.
				mHasVoiceCaption = true;
			}

			@Override
			public void onVoiceRecordingStarted() {
				// play vibration on start
				Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(100); // milliseconds
			}

			@Override
			public void onVoiceRecordingDeleted() {
				mHasVoiceCaption = false;
			}

			@Override
			public void onVoiceRecordingPlayback(FileManager.EncryptedFile file) {
				// The file's last-modified time is shown as the recording date in the playback
				// dialog.
				String date = DateTimeHelper.formatDateTimeSince1970(file.getFile().lastModified());
				VoiceCaptionPlaybackDialog.newInstance(file.getName(), date).show(
						getActivity().getFragmentManager(),
						"VoiceCaptionPlay");
			}
		});
	}

	public void setListener(SendDialogListener listener) {
		// Writes the static listener, so the last call on any instance decides which listener
		// every instance notifies.
		mListener = listener;
	}

	public int getPriority() {
		return mPriority;
	}

	public String getCaption() {
		// Requires onCreateView to have run; before that editCaption is null.
		return editCaption.getText().toString();
	}

	public long getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(long creationTime) {
		this.creationTime = creationTime;
	}
}
