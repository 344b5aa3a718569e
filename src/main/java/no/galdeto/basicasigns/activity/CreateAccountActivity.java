/*
 * Lets a user register a new account. Every edit to the five text fields reruns
 * checkEnableCreateAccountButton, which enables the create button only when all fields are
 * non-empty and the two password fields match. A click checks the password length, shows a
 * blocking progress dialog and runs an AccountCreateTask, which POSTs a URL-encoded form to the
 * register path of the preferred host. On success the activity returns the username and password
 * to its caller with RESULT_OK. On failure it shows the error text and stays open.
 */
package no.galdeto.basicasigns.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.activity.BaseActivity;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.upload.ServerSpec;
import galdeto.asign.client.util.Hash;
import galdeto.asign.comms.api.GenericRequestTask;
import galdeto.asign.comms.api.MediaType;
import galdeto.asign.comms.credentials.Credentials;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import no.galdeto.basicasigns.R;

import timber.log.Timber;

public class CreateAccountActivity extends BaseActivity implements TextWatcher {

	private Button createAccountButton;

	private EditText usernameInput;
	private EditText areaCodeInput;
	private EditText phoneInput;
	private EditText passwordInput;
	private EditText confirmInput;

	private TextView passwordErrorText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_account);

		// The click handler is set before the fields are assigned, but it can fire only after
		// onCreate returns, by which time they all are.
		createAccountButton = findViewById(R.id.createAccount_button_create);
		createAccountButton.setOnClickListener(v -> createAccount());

		passwordErrorText = findViewById(R.id.createAccount_passwordErrorText);
		passwordErrorText.setVisibility(View.INVISIBLE);

		usernameInput = setupEditText(R.id.createAccount_username);
		areaCodeInput = setupEditText(R.id.createAccount_areaCode);
		phoneInput = setupEditText(R.id.createAccount_phoneNumber);
		passwordInput = setupEditText(R.id.createAccount_password);
		confirmInput = setupEditText(R.id.createAccount_passwordConfirm);

		// Called directly because no text change has happened yet; with every field empty the
		// button starts disabled and dimmed, and the error stays hidden.
		checkEnableCreateAccountButton();
	}

	/**
	 * Attaches this activity as watcher, so every change to the field ends in afterTextChanged; if
	 * the id is not in the layout it returns null with no listener attached.
	 */
	EditText setupEditText(int id){
		EditText editText = findViewById(id);
		if(editText != null) {
			editText.addTextChangedListener(this);
		}
		return editText;
	}

	void checkEnableCreateAccountButton(){
		boolean fieldsFilled = usernameInput.getText().toString().length() > 0 &&
				               areaCodeInput.getText().toString().length() > 0 &&
				               phoneInput.getText().toString().length() > 0 &&
				               passwordInput.getText().toString().length() > 0 &&
				               confirmInput.getText().toString().length() > 0;

		// compareTo gives zero only for identical strings, so case and trailing spaces count as
		// differences.
		boolean confirmFilledTheSame = confirmInput.getText().toString().compareTo(passwordInput.getText().toString()) == 0;

		/*
			Hide password error if number of chars in field differ, as most likely the text is changing still.
		 */
		if(confirmInput.getText().toString().length() == passwordInput.getText().toString().length()){
			// Example: with password "abcd", the confirm text "abce" has the same length and shows
			// the error, while "abc" hides it. The button stays disabled in both cases because the
			// texts differ.
			passwordErrorText.setVisibility(confirmFilledTheSame ? View.INVISIBLE : View.VISIBLE);
		}
		else{
			passwordErrorText.setVisibility(View.INVISIBLE);
		}

		if(!fieldsFilled || !confirmFilledTheSame){
			createAccountButton.setEnabled(false);
			// A disabled button is also drawn at half opacity, 128 out of 255.
			createAccountButton.getBackground().setAlpha(128);
		} else {
			createAccountButton.setEnabled(true);
			createAccountButton.getBackground().setAlpha(255);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		checkEnableCreateAccountButton();
	}

	/**
	 * Static, so the task holds no reference to the activity; its result reaches the activity only
	 * through the listener set in createAccount.
	 */
	static private class AccountCreateTask extends GenericRequestTask {

		final Credentials credentials;

		private final String username, password, fullPhone;

		public AccountCreateTask(String username, String password, String fullPhone){
			this.username = username;
			this.password = password;
			this.fullPhone = fullPhone;
			// The credentials take the host and port as they are when the task is built, while
			// provideUrl and provideRequestBody read the protocol and host again when they are
			// called.
			credentials = new Credentials(username, password, UserPreferences.sharedPrefs().preferredHostName(), UserPreferences.sharedPrefs().preferredGr4Port());
		}

		@Override
		protected URL provideUrl(String data) throws MalformedURLException {
			final UserPreferences preferences = UserPreferences.sharedPrefs();
			// The URL is the protocol, "://", the host and "/register" joined together; an unknown
			// protocol string makes the URL constructor throw MalformedURLException.
			return new URL(preferences.transferProtocol() + "://" + preferences.preferredHostName() + "/register");
		}

		@Override
		protected MediaType provideContentType() {
			return MediaType.APPLICATION_URLENC;
		}

		@Override
		protected String provideRequestBody() {

			final UserPreferences preferences = UserPreferences.sharedPrefs();
			// The key is a hash of the username, a plus sign and the password, computed from the
			// raw values rather than the encoded ones.
			final String keyHash = Hash.hashString(username + "+" + password);

			ServerSpec serverSpec = new ServerSpec(preferences.transferProtocol(), preferences.preferredHostName(), username, password);

			// The username and password are percent-encoded, so "a&b" becomes "a%26b" and cannot
			// split the form, while the key and phone go in unchanged. The default locale does not
			// affect %s output.
			return String.format(Locale.getDefault(),
					"username=%s&password=%s&key=%s&device=Android&phone=%s",
					Uri.encode(serverSpec.getUserName()),
					Uri.encode(serverSpec.getPassword()),
					keyHash,
					fullPhone);
		}

		@Override
		protected Credentials provideCredentials() {
			return credentials;
		}

		@Override
		protected String provideRequestMethod() {
			return "POST";
		}
	}

	private boolean shouldShowPasswordLengthError(){
		// Counts only the password field's characters, and anything under 4 is refused; for
		// example, "abc" has 3 and triggers the toast.
		return passwordInput.getText().length() < 4;
	}

	private void showPasswordLengthError(){
		GlobalToaster.makeToast(getString(R.string.password_min_length_warning), Gravity.CENTER);
	}

	private void createAccount(){

		// Checked here rather than in checkEnableCreateAccountButton, so a short but matching
		// password still enables the button and is rejected only on click.
		if(shouldShowPasswordLengthError()){
			showPasswordLengthError();
			return;
		}

		final ProgressDialog pDialog = new ProgressDialog(this);
		pDialog.setMessage("Contacting server...");
		pDialog.setIndeterminate(true);
		// Not cancelable, so only the task listener below can dismiss it, and it does so after
		// either outcome.
		pDialog.setCancelable(false);
		pDialog.show();

		// The phone sent is the area code and number joined with no separator; for example, "47"
		// and "12345678" give "4712345678".
		final AccountCreateTask createTask = new AccountCreateTask(usernameInput.getText().toString(), passwordInput.getText().toString(), areaCodeInput.getText().toString() + phoneInput.getText().toString());
		createTask.listener = (success, code, errorString) -> {

			if(success) {
				Timber.d("Successfully created account!");
				GlobalToaster.makeToast("Successfully created account!");
				finishHappy();
			}
			else {
				Timber.e("Error - " + code + " - " + errorString);
				// The failure toast joins the failed-header string and the error text with a
				// space.
				GlobalToaster.makeToast(String.format(Locale.getDefault(),"%s %s", getString(R.string.account_create_failed_header), errorString), null, Gravity.CENTER, 1);
			}

			pDialog.dismiss();
		};
		createTask.execute();
	}

	/**
	 * Reuses the intent that started this activity as the result and adds the username and
	 * password as extras, so the caller gets them with RESULT_OK.
	 */
	public void finishHappy(){
		Intent intent = getIntent();

		intent.putExtra("username", usernameInput.getText().toString());
		intent.putExtra("password", passwordInput.getText().toString());

		setResult(RESULT_OK, intent);
		finish();
	}
}
