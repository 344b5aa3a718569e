/*
 * Shows a confirmation dialog after a send, inflating a skin-chosen layout into a title-less light
 * dialog; newInstance is the intended way to create it, making the dialog non-cancelable so the
 * user cannot dismiss it with back or an outside tap.
 */
package galdeto.asign.client.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import galdeto.asign.client.skin.AsignSkinManager;

public class SendSuccessDialogFragment extends DialogFragment {

	private View myView = null;

	/**
	 * Uses the framework dialog style rather than the AppCompat one, matching the platform
	 * DialogFragment this class extends.
	 */
	public SendSuccessDialogFragment() {
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 final ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		myView = inflater.inflate(AsignSkinManager.getValue(AsignSkinManager.Key.LayoutSendSuccessDialog), container, false);

		LoadStrings();

		return myView;
	}

	private void LoadStrings() {
		TextView sentText = (TextView)myView.findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewSendSuccessTextSent));
	}

	public static SendSuccessDialogFragment newInstance() {
		SendSuccessDialogFragment dialog = new SendSuccessDialogFragment();
		dialog.setCancelable(false);
		return dialog;
	}

}
