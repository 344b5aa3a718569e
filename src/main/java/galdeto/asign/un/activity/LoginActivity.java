/*
 * Signs in to an existing account. Each login click starts a LoginAsyncTask with the typed
 * username and password as they are, with no local checks, so empty fields are sent too. The task
 * shows the shared progress dialog and posts the fields with a derived key to the verify endpoint.
 * Back on the UI thread it either stores the credentials and opens WelcomeActivity, or shows the
 * one managed error dialog.
 */
package galdeto.asign.un.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import galdeto.asign.un.R;
import galdeto.asign.un.util.Hash;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends BaseActivity
{
	/**
	 * The only managed dialog id; onCreateDialog returns null for any other.
	 */
	private static final int DIALOG_VERIFY_ERROR = 0;

	private EditText userEditText;
	private EditText passEditText;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		setTitle(R.string.asign_login);
		getWindow().setFormat(PixelFormat.RGBA_8888);

		userEditText = (EditText) this.findViewById(R.id.userEditText);
		passEditText = (EditText) this.findViewById(R.id.passEditText);

		Button button = (Button) this.findViewById(R.id.loginButton);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onLoginButtonClicked();
			}

		});

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.verifying_credentials));
	}

	private void onLoginButtonClicked()
	{
		String user = userEditText.getText().toString();
		String pass = passEditText.getText().toString();

		// A new task per click, since an AsyncTask instance runs only once.
		LoginAsyncTask loginTask = new LoginAsyncTask();
		loginTask.execute(user, pass);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		AlertDialog dialog = null;
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		switch (id)
		{
		case DIALOG_VERIFY_ERROR:
			alert.setTitle(R.string.error);
			alert.setMessage(R.string.incorrect_username_password);
			alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});

			dialog = alert.create();
			break;
		}

		return dialog;
	}

	/**
	 * Writes the same keys as CreateUserActivity, so stored credentials are replaced by the last
	 * successful login or registration.
	 */
	private void updateCredentials(String user, String pass)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor ed = preferences.edit();
		ed.putString("server_username", user);
		ed.putString("server_password", pass);
		ed.commit();
	}

	private class LoginAsyncTask extends AsyncTask<String, Integer, Integer>
	{
		private static final String VERIFY_URI = "https://registry.example/register/verify";

		/**
		 * Set on the worker thread and read in onPostExecute, so the stored values are the ones
		 * verified.
		 */
		private String user;

		private String pass;

		@Override
		protected void onPreExecute()
		{
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			progressDialog.dismiss();
			// Every failure, whether bad arguments, a non-200 status or an exception, shows the
			// same incorrect-credentials dialog; the cause is not shown.
			if (result == 0)
			{
				updateCredentials(user, pass);
				Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class);
				startActivity(intent);
			}
			else
			{
				showDialog(DIALOG_VERIFY_ERROR);
			}

		}

		@Override
		protected Integer doInBackground(String... args)
		{
			int returnValue = 0;
			// Exactly two arguments are required; any other count fails without a request.
			if (args.length != 2)
			{
				returnValue = 1;
			}
			else
			{
				user = args[0];
				pass = args[1];

				String hashedArray = keycode(user, pass);

				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(VERIFY_URI);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("username", user));
				nameValuePairs.add(new BasicNameValuePair("password", pass));
				nameValuePairs.add(new BasicNameValuePair("key", hashedArray));

				try
				{
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					HttpResponse response = httpClient.execute(httpPost);
					StatusLine statusLine = response.getStatusLine();
					// Only status 200 counts as verified.
					if (statusLine.getStatusCode() == HttpStatus.SC_OK)
					{
						returnValue = 0;
					}
					else
					{
						returnValue = 1;
					}
				}
				catch (Exception e)
				{
					returnValue = 1;
				}
				finally
				{
					// Runs on every path, releasing this per-request client's connections.
					httpClient.getConnectionManager().shutdown();
				}
			}

			return returnValue;
		}

		private String keycode(String user, String pass)
		{
			// Same '+'-joined input and hash as in CreateUserActivity, so both screens send the
			// same key for the same credentials.
			String key = user + '+' + pass;
			String hashedArray = Hash.hashArray(key.getBytes());
			return hashedArray;
		}
	}

}
