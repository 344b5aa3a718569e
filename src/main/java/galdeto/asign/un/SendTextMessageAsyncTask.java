/*
 * Sends a text message, optionally with a location, to the server in the background and reports
 * the outcome on the UI thread. doInBackground opens a Session with the host and port from
 * UserPreferences, authorizes, sends the message built by createTextMessage and reads one
 * response. onPostExecute dismisses the dialog given to setProgressDialog, so that setter must be
 * called before the task finishes. It then shows a toast and finishes the calling activity on
 * success, or shows an alert for network or credential errors.
 */
package galdeto.asign.un;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.AsyncTask;
import android.widget.Toast;

import galdeto.asign.un.net.Message;
import galdeto.asign.un.upload.Session;

import java.io.IOException;

public class SendTextMessageAsyncTask extends AsyncTask<Void, Void, Integer> {
	
	private UserPreferences prefs;
	private Context context;
	
	private String text;
	private Location location;
	
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_NETWORK_ERROR = 1;
	public static final int RESULT_INCORRECT_CREDENTIALS = 2;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Optional; it is finished only after a successful send.
	 */
	Activity callingActivity = null;
	
	public SendTextMessageAsyncTask(Context context, UserPreferences prefs, String text, Location location) {
		this.context = context;
		this.prefs = prefs;
		
		this.text = text;
		this.location = location;
	}
	
	public void setProgressDialog(ProgressDialog dialog) {
		this.progressDialog = dialog;
	}
	
	public void setCallingActivity(Activity activity) {
		this.callingActivity = activity;
	}
	
	/**
	 * Builds a TextMessage with the text as body and, when a location was given, a location
	 * attribute of six comma-separated fields: latitude, longitude, altitude, accuracy, fix time
	 * and provider. A missing altitude or accuracy leaves an empty field, as in
	 * lat,lon,,acc,time,provider.
	 */
	private Message createTextMessage() {
		Message mesg = new Message("80", "TextMessage");
		mesg.put("body", text);
		if (location != null) {
			String lat = String.valueOf(location.getLatitude());
			String lon = String.valueOf(location.getLongitude());
			String alt = "";
			if (location.hasAltitude()) {
				alt = String.valueOf(location.getAltitude());
			}
			String acc = "";
			if (location.hasAccuracy()) {
				acc = String.valueOf(location.getAccuracy());
			}
			// Location.getTime is in milliseconds, so dividing by 1000 gives whole seconds.
			String time = String.valueOf(location.getTime()/1000);
			String provider = location.getProvider();
			String attr = lat + "," + lon + "," + alt + "," + acc + "," + time + "," + provider;
			mesg.put("location", attr);
		}
		return mesg;
	}

	@Override
	protected Integer doInBackground(Void... nothing) {
		Integer result;
		Session session = new Session();
		// A failed connect and a missing or unexpected response both map to RESULT_NETWORK_ERROR,
		// so the user sees the same alert for either.
		if (session.connect(prefs.hostName(), prefs.port(), 15000)) {
			try {
				if (session.authorize(prefs.userName(), prefs.password())) {
					Message mesg = this.createTextMessage();
					session.sendMessage(mesg);
					Message response = session.readResponse();
					session.close();
					// Only a response named TextMessageResponse counts as success; nothing else in
					// it is checked.
					if (response != null && response.getName().equals("TextMessageResponse")) {
						result = RESULT_SUCCESS;
					} else {
						result = RESULT_NETWORK_ERROR;
					}
				} else {
					result = RESULT_INCORRECT_CREDENTIALS;
					session.close();
				}
			} catch (IOException e) {
				session.close();
				result = RESULT_NETWORK_ERROR;
			}
		} else {
			result = RESULT_NETWORK_ERROR;
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		progressDialog.dismiss();
		
		switch (result) {
		case RESULT_SUCCESS:
			onSuccess();
			break;
		case RESULT_NETWORK_ERROR:
			onNetworkError();
			break;
		case RESULT_INCORRECT_CREDENTIALS:
			onCredentialsError();
			break;
		}
	}
	
	private void onSuccess() {
		Toast toast = Toast.makeText(context, R.string.geo_text_sent, Toast.LENGTH_LONG);
		toast.show();
		if (callingActivity != null) {
			this.callingActivity.finish();
		}
	}
	
	private void onNetworkError() {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(R.string.network_error);
		alert.setMessage(R.string.geo_text_send_failed);
		alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.show();
	}
	
	private void onCredentialsError() {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(R.string.network_error);
		alert.setMessage(R.string.incorrect_username_password);
		alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.show();
	}
}
