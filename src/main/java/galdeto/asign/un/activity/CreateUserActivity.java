/*
 * Registers a new account. The button handler checks the form in a fixed order and shows one
 * managed error dialog, or, if every check passes, starts a RegisterUserAsyncTask. That task shows
 * the shared progress dialog, posts the form fields to the register endpoint on a worker thread,
 * and then, back on the UI thread, either stores the credentials and opens WelcomeActivity or
 * shows the failure text. The task's user, pass and errorMessage fields carry the results from the
 * background step to onPostExecute.
 */
package galdeto.asign.un.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import galdeto.asign.un.R;
import galdeto.asign.un.SafeStreamClose;
import galdeto.asign.un.util.Hash;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class CreateUserActivity extends BaseActivity
{
	/**
	 * Ids passed to showDialog and matched in onCreateDialog; each must be distinct.
	 */
	private static final int DIALOG_FIELDS_EMPTY = 0;
	private static final int DIALOG_PASSWORD_INCORRECT_LENGTH = 1;
	private static final int DIALOG_PASSWORD_MISMATCH = 2;
	private static final int DIALOG_COUNTRY_CODE_MISSING = 3;

	private EditText userEditText;
	private EditText phoneCountryCodeEditText;
	private EditText phoneNumberEditText;
	private EditText passEditText;
	private EditText repeatPassEditText;

	/**
	 * A new task replaces this reference on each valid press; nothing here cancels an earlier one.
	 */
	private RegisterUserAsyncTask registerUserTask;
	/**
	 * Created once and shared by every task, which shows it in onPreExecute and dismisses it in
	 * onPostExecute.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);

		setTitle(R.string.create_asign_account);
		getWindow().setFormat(PixelFormat.RGBA_8888);

		userEditText = (EditText) this.findViewById(R.id.userNameEditText);
		phoneCountryCodeEditText = (EditText) this.findViewById(R.id.phoneCountryCodeTextEdit);
		phoneNumberEditText = (EditText) this.findViewById(R.id.phoneNumberTextEdit);
		passEditText = (EditText) this.findViewById(R.id.passwordEditText);
		repeatPassEditText = (EditText) this.findViewById(R.id.repeatPasswordEditText);
		Button createAccountButton = (Button) this.findViewById(R.id.createAccountButton);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.registering_new_user));

		createAccountButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				createButtonPressed();
			}

		});

		// Prefills only when the device reports a number; on null the field keeps its layout
		// content.
		String phoneNumber = getPhoneNumber();
		if (phoneNumber != null)
		{
			phoneNumberEditText.setText(phoneNumber);
		}
	}

	private void createButtonPressed()
	{
		String user = userEditText.getText().toString();
		String phoneCountryCode = phoneCountryCodeEditText.getText().toString();
		String phoneNumber = phoneNumberEditText.getText().toString();
		String pass = passEditText.getText().toString();
		String repeatPass = repeatPassEditText.getText().toString();

		// The checks stop at the first failure, so one press shows at most one dialog; e.g. an
		// empty username with mismatched passwords shows only the empty-fields dialog. The phone
		// number itself may be empty.
		if (user.length() == 0 || pass.length() == 0)
		{
			showDialog(DIALOG_FIELDS_EMPTY);
		}
		else if (!passwordHasCorrectLength(pass))
		{
			showDialog(DIALOG_PASSWORD_INCORRECT_LENGTH);
		}
		else if (!pass.equals(repeatPass))
		{
			showDialog(DIALOG_PASSWORD_MISMATCH);
		}
		else if (phoneCountryCode.length() == 0)
		{
			showDialog(DIALOG_COUNTRY_CODE_MISSING);
		}
		else
		{
			// Code and number are joined with no separator, e.g. "46" and "701234567" give
			// "46701234567"; an empty number still sends the bare code.
			sendCreateUserRequest(user, pass, phoneCountryCode + phoneNumber);
		}
	}

	private boolean passwordHasCorrectLength(String password)
	{
		// Both bounds are inclusive: 4 and 32 characters pass, while 3 and 33 fail.
		boolean lengthOk = 4 <= password.length() && password.length() <= 32;
		return lengthOk;

	}

	private void sendCreateUserRequest(String user, String pass, String phoneNumber)
	{
		// A fresh task each time, because an AsyncTask instance can be executed only once.
		registerUserTask = new RegisterUserAsyncTask();
		registerUserTask.execute(user, pass, phoneNumber);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// The builder gets the shared title and OK button first, and the switch adds only the
		// message; an unknown id returns null.
		AlertDialog dialog = null;
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.error);
		alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		switch (id)
		{
		case DIALOG_FIELDS_EMPTY:
			alert.setMessage(R.string.username_password_empty);
			dialog = alert.create();
			break;
		case DIALOG_PASSWORD_INCORRECT_LENGTH:
			alert.setMessage(R.string.password_length_error);
			dialog = alert.create();
			break;
		case DIALOG_PASSWORD_MISMATCH:
			alert.setMessage(R.string.password_mismatch_error);
			dialog = alert.create();
			break;
		case DIALOG_COUNTRY_CODE_MISSING:
			alert.setMessage(R.string.country_code_missing);
			dialog = alert.create();
			break;

		}
		return dialog;
	}

	/**
	 * Built anew on each call rather than through showDialog, because the message changes with
	 * each server response.
	 */
	private void showRegisterFailedDialog(String errorMessage)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.error);
		alert.setMessage(errorMessage);

		alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.dismiss();
			}
		});
		alert.show();
	}

	private void updateCredentials(String user, String pass)
	{
		// Uses the same keys as LoginActivity, so registering and logging in leave the same stored
		// entries.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor ed = preferences.edit();
		ed.putString("server_username", user);
		ed.putString("server_password", pass);
		ed.commit();
	}

	private void startWelcomeActivity()
	{
		Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class);
		startActivity(intent);
	}

	private String getPhoneNumber()
	{
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The number may be null or empty; the caller skips only null.
		String phoneNumber = telManager.getLine1Number();
		return phoneNumber;
	}

	/**
	 * Takes user, password and an optional phone number, and returns 0 on success or 1 on any
	 * failure; the progress type is unused.
	 */
	private class RegisterUserAsyncTask extends AsyncTask<String, Integer, Integer>
	{
		private static final String REGISTER_URI = "https://registry.example/register";

		/**
		 * Written on the worker thread and read in onPostExecute, so the stored credentials are
		 * exactly the ones sent.
		 */
		private String user;

		private String pass;

		/**
		 * Stays empty until a failure fills it: a network failure sets a localized string, and a
		 * non-200 reply sets the response body.
		 */
		private String errorMessage = "";

		@Override
		protected Integer doInBackground(String... args)
		{
			int returnValue = 0;
			// With fewer than two arguments no request is made, and errorMessage stays empty.
			if (args.length < 2)
			{
				returnValue = 1;
			}
			else
			{
				user = args[0];
				pass = args[1];
				String phoneNumber = "";
				// The phone argument is read only when exactly three are given, and it is sent
				// only if it is non-empty.
				if (args.length == 3)
					phoneNumber = args[2];

				String hashedArray = keycode(user, pass);

				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(REGISTER_URI);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("username", user));
				nameValuePairs.add(new BasicNameValuePair("password", pass));
				nameValuePairs.add(new BasicNameValuePair("key", hashedArray));
				if (phoneNumber.length() > 0)
					nameValuePairs.add(new BasicNameValuePair("phone", phoneNumber));

				try
				{
					// The form is encoded as application/x-www-form-urlencoded; the encoding
					// exception this constructor can throw is an IOException and is caught below.
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response = httpClient.execute(httpPost);
					StatusLine statusLine = response.getStatusLine();

					// Any status other than 200, including other 2xx codes, counts as failure, and
					// the body becomes the message.
					if (statusLine.getStatusCode() != HttpStatus.SC_OK)
					{
						returnValue = 1;
						readErrorMessage(response);
					}
				}
				catch (IOException e)
				{
					returnValue = 1;
					errorMessage = getString(R.string.net_error_not_connected);
				}
				finally
				{
					// Runs on success and on failure and releases the connections of this
					// per-request client.
					httpClient.getConnectionManager().shutdown();
				}

			}

			return returnValue;
		}

		private void readErrorMessage(HttpResponse response)
		{
			BufferedReader reader = null;
			try
			{
				HttpEntity entity = response.getEntity();
				reader = new BufferedReader(new InputStreamReader(entity.getContent()));
				StringBuilder stringBuilder = new StringBuilder();
				// Reads one char at a time until end of stream, decoding with the platform default
				// charset.
				for (int c; (c = reader.read()) != -1;)
					stringBuilder.append((char) c);

				errorMessage = stringBuilder.toString();
			}
			catch (IOException e)
			{
				// keep the previous error message
			}
			finally
			{
				// Reached even when getContent fails, in which case reader is still null.
				SafeStreamClose.close(reader);

			}
		}

		@Override
		protected void onPreExecute()
		{
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			progressDialog.dismiss();
			// 0 means the server answered 200.
			if (result == 0)
			{
				updateCredentials(user, pass);
				startWelcomeActivity();
			}
			else
			{
				showRegisterFailedDialog(errorMessage);
			}

		}

		private String keycode(String user, String pass)
		{
			// Joins the name and password with '+', e.g. "ann" and "secret" become "ann+secret",
			// then hashes the bytes in the default encoding. LoginActivity builds the key the same
			// way.
			String key = user + '+' + pass;
			String hashedArray = Hash.hashArray(key.getBytes());
			return hashedArray;
		}
	}

}
