/*
 * Uploads a reduced preview of one photo to a server in the background while a cancelable
 * horizontal progress dialog shows the current phase. doInBackground builds the preview, opens a
 * Session, authorizes and announces the preview over that session. It then streams the preview
 * bytes on a separate transfer socket, starting from the offset the server reports, and waits for
 * a zero confirmation. Each step publishes a status, current and total triple that
 * onProgressUpdate applies to the dialog on the UI thread, and onPostExecute closes the dialog and
 * shows an alert for connect, authorization and network failures.
 */
package galdeto.asign.un;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import galdeto.asign.un.db.Photo;
import galdeto.asign.un.upload.Session;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SendPreviewAsyncTask
	extends AsyncTask<Photo, Integer, Integer>
	implements DialogInterface.OnCancelListener {
    
	/**
	 * Result codes returned by doInBackground and switched on in onPostExecute; only
	 * RESULT_FAILED_TO_CONNECT, RESULT_FAILED_TO_AUTHORIZE and RESULT_NETWORK_ERROR lead to an
	 * alert.
	 */
	public static final int RESULT_COMPLETED = 0;
	public static final int RESULT_INTERRUPTED = 1;
	public static final int RESULT_INCORRECT_PARAMETER = 2;
	public static final int RESULT_INCORRECT_CONFIGURATION = 3;
	public static final int RESULT_FAILED_TO_CONNECT = 4;
	public static final int RESULT_FAILED_TO_AUTHORIZE = 5;    
	public static final int RESULT_SERVER_ERROR = 6;
	public static final int RESULT_NETWORK_ERROR = 7;
	
	private static String TAG = "SendPreviewAsyncTask";
	
	/**
	 * Phase codes sent as the first value of each progress update; onProgressUpdate maps each one
	 * to a message string.
	 */
	private static final int STATUS_PREPARING = 0;
	private static final int STATUS_CONNECTING = 1;
	private static final int STATUS_AUTHORZING = 2;
	private static final int STATUS_TRANSFERRING = 3;
	private static final int STATUS_COMPLETED = 4;
	
	private Context context;
	private ProgressDialog progressDialog;
	
	private String hostname;
	private int port;
	private String username;
	private String password;
	
	/**
	 * Passed to PreviewImage.createPreview as its second argument; the constructor always sets it
	 * to 600.
	 */
	private int previewSize;
	
	/**
	 * Connection settings are copied once here, so preference changes made after construction do
	 * not affect this task.
	 */
	public SendPreviewAsyncTask(Context context, UserPreferences prefs) {
		this.context = context;
		
		hostname = prefs.hostName();
		port = prefs.port();
		username = prefs.userName();
		password = prefs.password();
		
		previewSize = 600;
	}
	
	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground, so progressDialog exists before the first
		// progress update arrives. Canceling the dialog calls onCancel, which cancels this task.
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(true);
		progressDialog.setIndeterminate(false);
		progressDialog.setTitle(R.string.send_progress_title);
		progressDialog.setMessage("Preparing");
		progressDialog.setOnCancelListener(this);
		progressDialog.show();
		
	}

	@Override
	protected Integer doInBackground(Photo... params) {
		int result = RESULT_INTERRUPTED;
		
		Log.d(TAG, "Preparing transfer");
		// A total of 1 with progress 0 shows an empty bar until the preview size is known.
		this.publishProgress(STATUS_PREPARING, 0, 1);
		
		// Exactly one photo is expected; zero or several photos end the task with
		// RESULT_INCORRECT_PARAMETER.
		if (params.length != 1) {
			Log.d(TAG, "Incorrect number of parameters");
			result = RESULT_INCORRECT_PARAMETER;
		} else {
			Photo photo = params[0];
			
			// First create the preview image
			PreviewImage preview = PreviewImage.createPreview(photo.getPath(), previewSize);
			Log.d(TAG, "The size of the preview image is " + preview.getSize() + " bytes");
			Log.d(TAG, "The hash of the preview image is " + preview.getHash());
			
			// The preview byte count is the total for every later progress update.
			int size = preview.getSize(); 
			
			// Publish about the finished preview preparation
			this.publishProgress(STATUS_CONNECTING, 0, size);
			
			Session session = new Session();
			
			// Two newline-terminated lines, the photo hash and then the preview hash, identify
			// this upload on the transfer socket.
			String connection_data = photo.getHash() + "\n" + preview.getHash() + "\n";
			
			Socket transfer_socket = null;
			try {
				Log.d(TAG, "Connecting to ASIGN Server (" + hostname + ", " + port + ")");
				// 15000 is the timeout handed to Session.connect; early returns from here on still
				// run the finally block that closes the session.
				if (!session.connect(hostname, port, 15000)) {
					return RESULT_FAILED_TO_CONNECT;
				}
				this.publishProgress(STATUS_AUTHORZING, 0, size);
				
				Log.d(TAG, "Authorizing with username " + username);
				if (!session.authorize(username, password)) {
					Log.d(TAG, "Authorization failed");
					return RESULT_FAILED_TO_AUTHORIZE;
				}
				Log.d(TAG, "Authorization was successful");
				
				Log.d(TAG, "Sending preview image details");
				// The preview is announced over the session before the transfer socket is opened.
				if (!session.sendPreviewImageDetails(photo, preview)) {
					return RESULT_SERVER_ERROR;
				}
				
				transfer_socket = session.createTransferSocket();
				// A read that blocks longer than 15 seconds throws SocketTimeoutException, which
				// is an IOException, so a silent server ends in RESULT_NETWORK_ERROR.
				transfer_socket.setSoTimeout(15000);
				
				OutputStream out = transfer_socket.getOutputStream();
				InputStream inp = transfer_socket.getInputStream();
				
				Log.d(TAG, "Sending transfer identifiers on transfer socket");
				out.write(connection_data.getBytes());
				out.flush();
				
				// The server replies with the offset to continue sending from,
				// as a number ended with a new line character
				int offset = readTransferSocketReply(inp);
				Log.d(TAG, "Sending offset is "+offset);
				// An empty reply line comes back from readTransferSocketReply as -1.
				if (offset == -1) {
					return RESULT_SERVER_ERROR;
				} else {
					int sent;
					byte[] lines = preview.getData();
					// Writes at most 2048 bytes at a time from the server's offset. Example: size
					// 5000 and offset 1000 give writes of 2048 and 1952 bytes, then sent is 0 and
					// the loop breaks. An offset equal to size sends nothing. Cancelling through
					// the dialog interrupts this thread, which stops the loop between writes.
					while (!Thread.currentThread().isInterrupted()) {
						sent = Math.min(size - offset, 2048);
						if (sent > 0) { 
							out.write(lines, offset, sent);
							offset += sent;
							
							this.publishProgress(STATUS_TRANSFERRING, offset, size);
						} else {
							break;
						}
					}
					
					// confirm 0 after it is complete
					if (readTransferSocketReply(inp) != 0) {
						throw new IOException("Error while waiting for transfer completed confirmation");
					}
				}
				Log.d(TAG, "Transfer has completed");
				
				this.publishProgress(STATUS_COMPLETED, size, size);
			}
			catch (IOException ex) {
				Log.e(TAG, "Failed to communicate with ASIGN Server", ex);
				return RESULT_NETWORK_ERROR;
			}
			finally {
				// Runs after success and after every return or exception inside the try;
				// transfer_socket is still null when the failure happened before
				// createTransferSocket.
				session.close();
				
				SafeStreamClose.close(transfer_socket);
			}
			
			// Keep the completed state shown for a moment
			try {
				// The 1.5 second pause keeps the completed phase visible before onPostExecute
				// dismisses the dialog; an interrupt only shortens it.
				Thread.sleep(1500);
			} catch (InterruptedException e) {
			}
			
			return RESULT_COMPLETED;
		}
		
		return result;
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		// Values are always status, current byte count and total, in that order, as published by
		// doInBackground.
		int status = values[0];
		int current = values[1];
		int total = values[2];
		
		// The maximum is set on every update because the total changes from 1 to the preview size
		// after preparation.
		progressDialog.setMax(total);
		progressDialog.setProgress(current);
		
		switch (status) {
		case STATUS_PREPARING:
			progressDialog.setMessage(context.getText(R.string.phase_preparing));
			break;
		case STATUS_CONNECTING:
			progressDialog.setMessage(context.getText(R.string.phase_connecting));
			break;
		case STATUS_AUTHORZING:
			progressDialog.setMessage(context.getText(R.string.phase_authorizing));
			break;
		case STATUS_TRANSFERRING:
			progressDialog.setMessage(context.getText(R.string.phase_transferring));
			break;
		case STATUS_COMPLETED:
			progressDialog.setMessage(context.getText(R.string.phase_completed));
			break;
		}
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		progressDialog.dismiss();
		
		// RESULT_COMPLETED, RESULT_SERVER_ERROR and RESULT_INCORRECT_PARAMETER close the dialog
		// without any message.
		switch (result) {
		case RESULT_FAILED_TO_AUTHORIZE:
			failedToAuthorize();
			break;
		case RESULT_FAILED_TO_CONNECT:
			failedToConnect();
			break;
		case RESULT_NETWORK_ERROR:
			networkError();
			break;
		}
	}

	/**
	 * cancel(true) interrupts the worker thread, and AsyncTask then calls onCancelled instead of
	 * onPostExecute.
	 */
	public void onCancel(DialogInterface dialog) {
		this.cancel(true);
	}
	
	private void failedToAuthorize() {
	    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
	    builder.setTitle(R.string.login_error);
	    builder.setMessage(R.string.incorrect_username_password);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            }
        });
        builder.create().show();
	}
	
	private void failedToConnect() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
		builder.setTitle(R.string.network_error);
		builder.setMessage(R.string.failed_to_connect);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	private void networkError() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
		builder.setTitle(R.string.network_error);
		builder.setMessage(R.string.network_error_during_transfer);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Reads one byte at a time up to a newline and parses the text as a decimal int, so "1024\n"
	 * gives 1024 and a bare "\n" gives -1. Each byte becomes one char, and the newline itself is
	 * dropped. End of stream before the newline throws IOException.
	 */
	private int readTransferSocketReply(InputStream in) throws IOException {
		String input = "";
		int c;
		
		while (true) {
			c = in.read();
			
			if (c == -1) {
				throw new IOException("Connection closed while waiting for reply");
			}
			if (c == '\n') {
				break;
			} else {
				input += (char)c;
			}
		}
		
		if (input.length() > 0) {
			return Integer.parseInt(input);
		} else {
			return -1;
		}
	}
}
