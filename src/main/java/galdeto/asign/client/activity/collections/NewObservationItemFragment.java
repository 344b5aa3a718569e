/*
 * Dialog that offers ways to add an observation item: from the app's library, from the device, a
 * photo, text or audio. setFragmentArgs stores flags in the fragment arguments and onAttach reads
 * them back, so it has to be called before the fragment is attached. The buttons get listeners
 * built by setButtonClickListener from a key string. The photo and device buttons only request
 * permissions, with codes 1 and 7; the public openCameraFeature and selectFromDevice recheck the
 * permission and then launch the camera or the system picker. Results go to the host activity
 * through its startActivityForResult with codes 1, 2 and 4.
 */
package galdeto.asign.client.activity.collections;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.activity.AudioActivity;
import galdeto.asign.client.activity.CameraActivity;
import galdeto.asign.client.customView.CircleViewButton;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.permissions.PermissionsRequestManager;

import timber.log.Timber;

public class NewObservationItemFragment extends DialogFragment {

	/**
	 * Key shared by setFragmentArgs and onAttach.
	 */
	public static final String HIDE_TEXT_BUTTON = "hide_text_button";
	private boolean preventCameraExitWhenProcessing;
	private boolean hideTextButton;
	private boolean hideReportsInLibrary;
	private boolean hideTextsInLibrary;
	private PermissionsRequestManager permissionsRequestManager;
	private UserPreferences _preferences;
	private Activity activity;

	public NewObservationItemFragment() {
		this.setCancelable(true);
	}

	public void setFragmentArgs(boolean hideTextButton, boolean preventCameraExitWhenProcessing) {
		// Reuses an existing arguments bundle so that keys set elsewhere, such as hide_reports and
		// hide_texts, are kept.
		Bundle args = getArguments();
		if (args == null) {
			args = new Bundle();
		}
		args.putBoolean(HIDE_TEXT_BUTTON, hideTextButton);
		args.putBoolean("NO_EXIT_WHEN_PROC", preventCameraExitWhenProcessing);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		_preferences = UserPreferences.sharedPrefs();
		this.activity = activity;
		// The style is set here so it is in place before the dialog and its view are created.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);

		Bundle args = getArguments();
		// Without arguments, every flag keeps its default of false.
		if (args != null) {
			hideTextButton = args.getBoolean(HIDE_TEXT_BUTTON);
			preventCameraExitWhenProcessing = args.getBoolean("NO_EXIT_WHEN_PROC");
			hideReportsInLibrary = args.getBoolean("hide_reports");
			hideTextsInLibrary = args.getBoolean("hide_texts");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dialog_new_observation_item, container, false);
		// Created on each view creation with the attached activity; the PHOTO and
		// SELECT_FROM_DEVICE listeners depend on it.
		permissionsRequestManager = new PermissionsRequestManager(activity);

		Button addFromGalleryButton = view.findViewById(R.id.newObsItemDialog_btnAddFromGallery);
		addFromGalleryButton.setOnClickListener(setButtonClickListener("SELECT_FROM_GALLERY"));

		Button addFromDeviceButton = view.findViewById(R.id.newObsItemDialog_btnAddFromDevice);
		addFromDeviceButton.setOnClickListener(setButtonClickListener("SELECT_FROM_DEVICE"));

		CircleViewButton photoButton = view.findViewById(R.id.newObsItemDialog_btnAddPhoto);
		// When the VIDEO feature is found, the photo button is relabelled to cover photo and
		// video.
		boolean videoActive = AsignManager.instance().canFindFeature("VIDEO");
		if (videoActive) {
			photoButton.setText(getResources().getString(R.string.feature_photo_video));
		}
		photoButton.setTextColor(getResources().getColor(R.color.white));
		photoButton.setImageColorFilter(getResources().getColor(R.color.white));
		photoButton.scaleImage(0.8f, 0.8f);
		photoButton.setOnClickListener(setButtonClickListener("PHOTO"));

		CircleViewButton addTextButton = view.findViewById(R.id.newObsItemDialog_btnAddText);
		// A hidden text button gets no styling and no listener.
		if (hideTextButton) {
			addTextButton.setVisibility(View.GONE);
		} else {
			addTextButton.setTextColor(getResources().getColor(R.color.white));
			addTextButton.setImageColorFilter(getResources().getColor(R.color.white));
			addTextButton.scaleImage(0.8f, 0.8f);
			addTextButton.setOnClickListener(setButtonClickListener("TEXT"));
		}

		CircleViewButton addAudioButton = view.findViewById(R.id.newObsItemDialog_btnAddAudio);
		addAudioButton.setOnClickListener(setButtonClickListener("AUDIO"));

		return view;
	}

	/**
	 * Unknown keys get a listener that only logs an error, so a typo in a key fails silently apart
	 * from the log.
	 */
	private View.OnClickListener setButtonClickListener(final String featureDescription) {
		View.OnClickListener newObservationItemListener;
		switch (featureDescription) {
			case "PHOTO":
				newObservationItemListener = v -> {
					// Request code 1 matches the request code that openCameraFeature uses for
					// CameraActivity.
					permissionsRequestManager.requestForPermission(PermissionsRequestManager.getCameraPermissionsArray(), 1);
				};
				break;
			case "SELECT_FROM_GALLERY":
				// Opens the library activity class configured in preferences in select mode,
				// passing on the hide flags read in onAttach.
				newObservationItemListener = v -> activity.startActivity(new Intent(activity, _preferences.libraryActivity)
						.putExtra("SELECT_MODE", true)
						.putExtra("hide_reports", hideReportsInLibrary)
						.putExtra("hide_texts", hideTextsInLibrary)
						.putExtra("OPENED_FROM_NEW_OBS", true));
				break;
			case "SELECT_FROM_DEVICE":
				newObservationItemListener = v -> permissionsRequestManager.requestForPermission(PermissionsRequestManager.getGalleryPermissionsArray(), 7);
				break;
			case "TEXT":
				newObservationItemListener = v -> {
					Intent i = new Intent(activity, _preferences.createTextMessageActivity);
					i.putExtra("should auto upload", false);
					// Started from the host activity rather than the fragment, so the result
					// arrives in the activity's onActivityResult with code 2.
					activity.startActivityForResult(i, 2);
				};
				break;
			case "AUDIO":
				newObservationItemListener = v -> new Intent(activity, AudioActivity.class);
				break;
			default:
				newObservationItemListener = v -> Timber.e("ERROR - couldn't set listener for feature description '%s'", featureDescription);
				break;
		}
		return newObservationItemListener;
	}

	public void selectFromDevice() {
		// Permission is checked at call time; without it, only an error toast is shown.
		if (PermissionsRequestManager.checkGalleryPermissions(activity)) {
			chooseMediaFromDeviceLibrary();
		} else {
			GlobalToaster.makeErrorToast(activity.getResources().getString(R.string.permissions_request_no_storage), Gravity.CENTER);
		}
	}

	private void chooseMediaFromDeviceLibrary() {
		Intent chooseFile = new Intent();
		// The wildcard type plus EXTRA_MIME_TYPES limits the picker to images, or to images and
		// videos when the VIDEO feature is found.
		chooseFile.setType("*/*");

		String[] mimetypes = {"image/*"};

		boolean videoAlert = AsignManager.instance().canFindFeature("VIDEO");
		if (videoAlert) {
			mimetypes = new String[]{"image/*", "video/*"};
		}
		chooseFile.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
		// Multiple selection is allowed, so the result may carry several items.
		chooseFile.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

		// get files from gallery
		chooseFile.setAction(Intent.ACTION_GET_CONTENT);

		// send intent to start gallery activity
		Intent chooserIntent = Intent.createChooser(chooseFile, activity.getString(R.string.add_from_device));
		activity.startActivityForResult(chooserIntent, 4);
	}

	public void openCameraFeature() {
		if (PermissionsRequestManager.checkCameraPermissions(activity)) {
			Intent intent = new Intent(activity, CameraActivity.class);
			// The prevent-exit flag from the arguments is forwarded to CameraActivity.
			intent.putExtra("NO_EXIT_DURING_PROCESSING", preventCameraExitWhenProcessing);
			activity.startActivityForResult(intent, 1);

		} else {
			GlobalToaster.makeErrorToast(activity.getResources().getString(R.string.permissions_request_no_camera), Gravity.TOP);
		}
	}
}
