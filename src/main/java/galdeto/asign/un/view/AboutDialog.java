/*
 * Builds an about dialog with the inflated about layout as its body and one close button that
 * dismisses it, then turns off background dimming and asks for blur behind the window. The dialog
 * is returned without being shown, so the caller must show it.
 */
package galdeto.asign.un.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.WindowManager;

import galdeto.asign.un.R;

/**
 * About dialog
 */
public class AboutDialog {
	/**
	 * Create about dialog
	 * 
	 * @param  context  Context
	 * 
	 * @return Dialog
	 */
	public static Dialog create(Context context) {
		//Create layout inflater
		final LayoutInflater	layoutInflater =
														(LayoutInflater) context.getSystemService(
																						Context.LAYOUT_INFLATER_SERVICE);
		
		//Create dialog
		final AlertDialog.Builder 	alert = new AlertDialog.Builder(context);
		
		alert.setTitle(R.string.about);
		
		//Create view
		alert.setView(layoutInflater.inflate(R.layout.about, null));
		
		//Set buttons
		alert.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		//Create dialog
		final Dialog	dialog = alert.create();
		
		// The window's attributes can only be read once create has built the dialog.
		final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		
		// A dim amount of zero leaves the content behind the dialog undarkened.
		params.dimAmount = 0.0f;
		// The edited attributes are set back on the window so that the change is applied.
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		
		//Return dialog
		return dialog;
	}
}
