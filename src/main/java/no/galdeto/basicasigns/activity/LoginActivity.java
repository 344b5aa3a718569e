/*
 * Login screen that checks the account over the HTTP API, then logs in to the GR4 comms client and
 * opens the main menu on success. onCreate wires the buttons, shows the welcome dialog when
 * preferences ask for it and asks for overlay permission. The create-account screen, started for a
 * result, can prefill the two fields. A login first calls getCurrentUser, and any status other
 * than 402 leads on to the GR4 login, whose result picks between launching the main menu and
 * reporting the failure state.
 */
package no.galdeto.basicasigns.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.activity.BaseActivity;
import galdeto.asign.client.dialog.WelcomeFragment;
import galdeto.asign.comms.LoginUIHelper;
import galdeto.asign.comms.api.AsignAPIManager;
import galdeto.asign.comms.credentials.Credentials;
import galdeto.asign.comms.gr4coms.GR4Client;

import no.galdeto.basicasigns.R;

import timber.log.Timber;

public class LoginActivity extends BaseActivity
{
	private EditText usernameInput;
	private EditText passwordInput;
	private TextView versionTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		usernameInput = findViewById(R.id.login_username);
		passwordInput = findViewById(R.id.login_password);
		versionTextView = findViewById(R.id.version_number_text_view);
		// Shows an empty label when the package lookup fails, because getVersionNumber then
		// returns "".
		versionTextView.setText(getVersionNumber());

		findViewById(R.id.login_button_login).setOnClickListener(view -> onLoginButtonClicked());
		findViewById(R.id.login_button_createAccount).setOnClickListener(view -> {
			Intent intent = new Intent(getApplicationContext(), CreateAccountActivity.class);
			// Request code 1 is passed, but onActivityResult only checks the result code.
			startActivityForResult(intent, 1);
		});

		if (getUserPreferences().getShowWelcomeMessage())
		{
			showWelcomeWindow();
		}

		// Request overlay permission for the app
		requestForOverlayPermission();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private String getVersionNumber()
	{
		String versionNumber = "";
		try
		{
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			// A versionName of "2.3", for example, yields "v2.3".
			versionNumber = "v" + info.versionName;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return versionNumber;
	}

	private void showWelcomeWindow()
	{
		WelcomeFragment fragment = WelcomeFragment.newInstance();
		// The app name string is used as the fragment tag.
		fragment.show(getFragmentManager(), getString(R.string.app_name));
		fragment.setWelcomeFragmentListener(null);
	}

	/**
	 * Bring up the main menu UI
	 */
	private void launchMainMenu()
	{
		Intent intent = new Intent(getApplicationContext(), MainMenuActivity.class);
		// NEW_TASK together with CLEAR_TASK removes this login screen from the task, so Back from
		// the main menu does not return here.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			// Any RESULT_OK result is read as carrying "username" and "password" extras, which
			// then prefill the login form.
			String username = data.getStringExtra("username");
			String password = data.getStringExtra("password");

			usernameInput.setText(username);
			passwordInput.setText(password);
		}
	}

	private void onLoginButtonClicked()
	{
		// The dialog cannot be cancelled, so it blocks input until one of the callback branches
		// below dismisses it.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.contacting_server));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();

		String hostName = getUserPreferences().preferredHostName();
		int gr4Port = getUserPreferences().preferredGr4Port();

		final String userName = usernameInput.getText().toString();
		final String password = passwordInput.getText().toString();

		// Host and port come from the user's preferences, so the API check and the GR4 login
		// target the same server.
		final Credentials credentials = new Credentials(userName, password, hostName, gr4Port);

		// Point the GR4 client at the preferred host and port and persist them
		AsignManager.instance().commsClient().setHostAndPort(hostName, gr4Port);
		UserPreferences.sharedPrefs().setPreferredHostName(hostName);
		UserPreferences.sharedPrefs().setPreferredGr4Port(gr4Port);

		AsignAPIManager.getInstance().getCurrentUser(credentials, (success, garageUserDetails, statusCode) -> {

			// 402 stops the flow here, and the GR4 login is never attempted.
			if(statusCode == 402) { // 402: report the user as inactive
				runOnUiThread(() -> {
					dialog.dismiss();
					// Shows the inactive-user state on the UI thread, after the spinner is
					// dismissed.
					LoginUIHelper.reportNewLoginStateToUI(this, GR4Client.AuthorisationState.UsernameInactive, true);
				});


			} else {
				// Reached for every status except 402, including when success is false.
				AsignManager.instance().commsClient().login(false, userName, password, (grSuccess, grState) -> {
					if(grSuccess) {
						// We logged into the Gr4 successfully
						Timber.i("GR4 login successful.. awaiting updated UserDetails from HTTP API");
						dialog.dismiss();
						launchMainMenu();

					} else {
						Timber.d("Failed login, dismissing spinner");
						// Passes the state the GR4 client reported, so the UI can show why the
						// login failed.
						runOnUiThread(() -> LoginUIHelper.reportNewLoginStateToUI(this, grState, true));
						dialog.dismiss();
					}
				});
			}
		});
	}

	// function to request for overlay permission
	private void requestForOverlayPermission()
	{
		// The runtime check only applies from API 23 (M) on, since Settings.canDrawOverlays exists
		// only from that level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if (!Settings.canDrawOverlays(this))
			{
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

				alertDialog.setTitle(getResources().getString(R.string.main_menu_draw_over_other_apps));

				// Up to Android 10 (Q) the message format takes the app name once, while the later
				// one takes it twice.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q)
				{
					alertDialog.setMessage(String.format(getResources().getString(R.string.main_menu_request_for_overly_permission), getResources().getString(R.string.app_name)));
				}
				else
				{
					alertDialog.setMessage(String.format(getResources().getString(R.string.main_menu_request_for_overly_permission_android_11), getResources().getString(R.string.app_name), getResources().getString(R.string.app_name)));
				}

				alertDialog.setCancelable(false);

				alertDialog.setPositiveButton(R.string.ok, (dialog, which) -> {
					// Starting activity from system where we can allow/deny the draw over other app permission
					startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
					dialog.dismiss();
				});

				alertDialog.show();
			}
		}
	}
}
