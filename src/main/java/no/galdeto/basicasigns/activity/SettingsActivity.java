/*
 * Builds the settings screen: the app name and version, the stored login credentials or an offline
 * notice, the location options, legal and help links, and the mission management panel. In
 * onCreate the views are bound, preferences are loaded, and then a single snapshot of the current
 * user fills the login panel and the mission panel. While the screen is resumed, two user streams
 * keep the mission text current: one shows a loading message before a refresh and the other shows
 * the result. The mission dialog can open right away when the launching intent carries a positive
 * mission id. That same id also changes where the back button leads. Login and logout go through
 * the shared comms client held by AsignManager.
 */
package no.galdeto.basicasigns.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.activity.BaseActivity;
import galdeto.asign.client.activity.GenericWebViewActivity;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.dialog.MissionConfigDialog;
import galdeto.asign.client.features.Feature;
import galdeto.asign.client.user.User;
import galdeto.asign.comms.LoginUIHelper;
import galdeto.asign.comms.credentials.Credentials;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.Date;
import java.util.Locale;
import java.util.Set;

import no.galdeto.basicasigns.R;
import no.galdeto.basicasigns.dialog.HelpFragmentContainerDialog;

import timber.log.Timber;

public class SettingsActivity extends BaseActivity {

    /**
     * Mission details older than this are refreshed. 1000 * 60 * 5 = 300000 ms, so details stamped
     * 10:00:00 are refreshed at or after 10:05:00 but not at 10:04.
     */
    private final long missionRefreshThresholdMillis = 1000 * 60 * 5; // 5 min

    private SwitchCompat forceGPSToggle;

    private Button btnLogout, btnShowHelpAssistant;
    private EditText usernameField, passwordField, serverField;
    private TextView loginPanelTitle;
    /**
     * Holds the subscriptions made in onResume. onPause clears it, so the mission text is only
     * updated while the screen is in the foreground.
     */
    private final CompositeDisposable onResumeDisposable = new CompositeDisposable();
    /**
     * Holds the one-shot snapshot subscription made in onCreate.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private UserPreferences prefs;
    private int[] displayLocationButtonIds = null;
    public static int RESULT_SHOW_WELCOME_WINDOW = 100;
    private LinearLayout missionManagementLayout, missionInfoLayout;
    private TextView missionTextView;
    /**
     * Set from each snapshot; the mission name is preferred, and the plain mission value is used
     * when the name is null.
     */
    private String currentMission;

    private TextView otherProductsTextView;


    /**
     * Get application name and version.
     * @return A display string of the applications name and version.
     */
    public static String getAppVersionDescription(Activity sender) {
        // The version code is zero-padded to three digits, e.g. 7 becomes "007" and 1234 stays
        // "1234". The build suffix is appended only when the is_dsign resource flag is true.
        String newAppVersionDescription;
        try {
            PackageInfo info = sender.getPackageManager().getPackageInfo(sender.getPackageName(), 0);
            final String buildString = String.format(Locale.getDefault(), "%03d", info.versionCode);
            newAppVersionDescription = sender.getString(R.string.app_name) + " ver " + info.versionName;
            if (sender.getResources().getBoolean(R.bool.is_dsign)) {
                newAppVersionDescription += " - Build " + buildString;
            }
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
            // The lookup can fail, so the caller gets an empty string rather than an exception.
            newAppVersionDescription = "";
        }

        return newAppVersionDescription;
    }

    /**
     * Sets up the settings views and their listeners.
     * @param savedInstanceState Instance variables
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be assigned before the setup calls below, since they read and write these
        // preferences.
        prefs = getUserPreferences();

        setContentView(R.layout.activity_settings);

        final TextView appTxt = findViewById(R.id.settings_appTxt);
        if (appTxt != null) {
            appTxt.setText(getAppVersionDescription(this));
        }

        btnLogout = findViewById(R.id.settings_btnLogout);
        usernameField = findViewById(R.id.settings_login_input_username);
        passwordField = findViewById(R.id.settings_login_input_password);
        serverField = findViewById(R.id.settings_login_input_server);
        loginPanelTitle = findViewById(R.id.settings_login_title);
        btnShowHelpAssistant = findViewById(R.id.settings_btnShowHelpAssistant);

        missionManagementLayout = findViewById(R.id.settings_missionManagementLayout);
        missionInfoLayout = findViewById(R.id.settings_missionInformationLayout);
        missionTextView = findViewById(R.id.settings_missionTextView);

        // The host is not editable here; it always comes from the preferred host name in
        // preferences.
        serverField.setEnabled(false);

        setupButtons();
        setupToggles();
        setupTables();
        setupClickableText();

        // Set up the login panel and mission UI from the current user snapshot.
        compositeDisposable.add(
                AsignManager.instance().currentUser
                        .rxSnapshot()
                        .take(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(snapshot -> {
                            // take(1) means only the first snapshot fills these views; later
                            // changes reach the mission text through the onResume subscriptions.
                            setupLoginPanel(snapshot.credentials);
                            setUpMissionUI(snapshot);
                        })
        );

        // Mission management feature
        long missionId = getMissionIdFromIntentExtra();
        // Only a positive id opens the dialog; an absent extra yields -1.
        if(missionId > 0) {
            showMissionDialog(missionId);
        }

    }

    private long getMissionIdFromIntentExtra() {
        // Both the absent case and the getLongExtra default give -1, so callers can test with ">
        // 0".
        return getIntent().hasExtra("mission_id") ? getIntent().getLongExtra("mission_id", -1) : -1;
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened for a mission, back brings the existing main menu to the
        // front and finishes this screen, instead of returning to the launching activity.
        if(getMissionIdFromIntentExtra() > 0) {
            Intent mainActivityIntent = new Intent(SettingsActivity.this, MainMenuActivity.class);
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(mainActivityIntent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Timber.i( "onResume: %s", getLocalClassName());
        setupOnResumeRx();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Timber.i( "onPause: %s", getLocalClassName());
        onResumeDisposable.clear();
    }

    private void setupOnResumeRx() {
        // This first stream only switches the mission text to a "getting information" message. The
        // snapshot stream below then writes the actual result.
        onResumeDisposable.addAll(
                AsignManager.instance().currentUser
                        .rxWillRefreshUserDetails()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onWillUpdateUserDetails)


        );
        onResumeDisposable.addAll(
                AsignManager.instance().currentUser
                        .rxSnapshot()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onUpdatedUserDetails)
        );
    }

    private void setupLoginPanel(Credentials credentials) {

        // Reads the prefs field, so it must not run before onCreate assigns it.
        serverField.setText(prefs.preferredHostName());
        // With a username and password present, the fields are filled and the title uses the
        // primary color. Otherwise both fields are emptied and the title shows the offline notice
        // in red.
        if (credentials.hasUsernameAndPassword()) {
            usernameField.setText(credentials.getUsername());
            passwordField.setText(credentials.getPassword());
            loginPanelTitle.setText(getString(R.string.user_credentials));
            loginPanelTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            // No user logged in, running in offline mode on cache...
            usernameField.setText("");
            passwordField.setText("");
            loginPanelTitle.setText(getString(R.string.offline_mode_announcement));
            loginPanelTitle.setTextColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * Sets listeners for all buttons.
     */
    private void setupButtons() {
        btnLogout.setOnClickListener(view -> performLogout());
        btnShowHelpAssistant.setOnClickListener(view -> showHelpDialog());

        Button legal = findViewById(R.id.settings_legal_terms);
        legal.setOnClickListener(view -> openURL("https://www.product.example/terms-of-service/"));
        legal = findViewById(R.id.settings_legal_privacy);
        legal.setOnClickListener(view -> openURL("https://www.product.example/privacy-policy/"));
        legal = findViewById(R.id.settings_legal_eula);
        legal.setOnClickListener(view -> openURL("https://www.product.example/end-user-license-agreement/"));

        legal = findViewById(R.id.settings_legal_libraries);
        // Attributions come from a bundled asset and are shown in the same web view screen as the
        // online pages.
        legal.setOnClickListener(
                view -> openURL("file:///android_asset/legal/OpenSourceLicenseAttributions.html"));
    }

    private void setupClickableText() {
        // Other products
        otherProductsTextView = findViewById(R.id.other_products_info_text_view);
        otherProductsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent googleWebClient = new Intent(SettingsActivity.this, GenericWebViewActivity.class);
                googleWebClient.putExtra("extra_url", "https://www.company.example");
                startActivity(googleWebClient);
            }
        });
    }

    private void showHelpDialog() {
        HelpFragmentContainerDialog dialog = HelpFragmentContainerDialog.newInstance(dialog1 -> {
            // Closing the help dialog through this callback also turns off showing the help
            // dialog, via the shared preferences.
            UserPreferences.sharedPrefs().setShowHelpDialog(false);
            dialog1.dismiss();
        });
        dialog.show(getSupportFragmentManager(), getString(R.string.app_name));
    }

    @SuppressWarnings("SameParameterValue")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Log in with the returned credentials
        if (requestCode == 1 && resultCode==RESULT_OK)
        {
            // Only request code 1 with RESULT_OK gets here. The returned username and password are
            // put into the fields first, because performLogin reads its credentials from those
            // fields.
            String username = data.getStringExtra("username");
            String password = data.getStringExtra("password");
            usernameField.setText(username);
            passwordField.setText(password);

            performLogin();
        }
    }

    private void setupToggles() {
        // Force GPS toggle.
        forceGPSToggle = findViewById(R.id.settings_location_forceGPS_toggle);
        // The stored value is set before the listener is attached, so restoring the switch state
        // does not write it straight back.
        forceGPSToggle.setChecked(prefs.getForceGPSLocation());
        forceGPSToggle.setOnCheckedChangeListener(
                (buttonView, isChecked) -> prefs.setForceGPSLocation(isChecked)
        );
    }

    private void setupTables() {
        final SegmentedGroup segmentedGroup = findViewById(R.id.settings_location_display_type_group);
        // The stored location format is the child index in the segmented group, e.g. format 2
        // checks the third radio button.
        final RadioButton checkedButton = (RadioButton)segmentedGroup.getChildAt(prefs.locationFormat());
        checkedButton.setChecked(true);
        segmentedGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // The checked id is mapped back to its child index, and that index is stored; this
            // keeps it in step with the getChildAt lookup above.
            final int selectedIndex = segmentedGroup.indexOfChild(findViewById(checkedId));
            prefs.setLocationFormat(selectedIndex);
        });

        findViewById(R.id.settings_location_display_button_4)
                .setVisibility(View.VISIBLE);
    }

    private void setUpMissionUI(User.Snapshot snapshot) {
        if(isMissionManagementFeatureEnabled()) {
            missionInfoLayout.setOnClickListener(v -> {
                // Tapping uses the credentials of the snapshot passed in. Without a username and
                // password, only a toast is shown and the dialog is not opened.
                if(snapshot.credentials.hasUsernameAndPassword()){
                    showMissionDialog(-1);
                } else {
                    GlobalToaster.makeToast(getResources().getString(R.string.offline_mode_announcement), Gravity.CENTER);
                }
            });
            // This may ask the server for fresh details. The result then reaches the screen
            // through the snapshot subscription made in onResume.
            getUserCurrentMission(snapshot);
        } else {
            // With the feature off, the whole mission section is hidden.
            missionManagementLayout.setVisibility(View.GONE);
        }
    }

    private void showMissionDialog(long missionId) {
        MissionConfigDialog missionConfigDialog = MissionConfigDialog.newInstance();
        // A tap passes -1, while a launch from the intent passes the positive mission id.
        missionConfigDialog.setMissionToShowOnStartup(missionId);
        missionConfigDialog.show(getFragmentManager(), "MissionConfigDialogTag");
    }

    private void selectDisplayLocation(int selectedIndex) {
        for (int i = 0; i < displayLocationButtonIds.length; i++) {
            final int buttonId = displayLocationButtonIds[i];
            final Button button = findViewById(buttonId);
            final int backgroundColor = (i == selectedIndex)
                    ? getResources().getColor(R.color.light_grey)
                    : getResources().getColor(R.color.white);
            button.setBackgroundColor(backgroundColor);
        }
        this.prefs.setLocationFormat(selectedIndex);
    }


    private void performLogin() {
        Timber.i( "SettingsActivity login happening");

        final ProgressDialog progressDialog = new ProgressDialog(SettingsActivity.this);
        progressDialog.setMessage(getString(R.string.contacting_server));
        progressDialog.setIndeterminate(true);
        // The dialog cannot be cancelled, and the login callback dismisses it in both the success
        // and failure cases.
        progressDialog.setCancelable(false);
        progressDialog.show();

        final String host = UserPreferences.sharedPrefs().preferredHostName();
        final int port = UserPreferences.sharedPrefs().preferredGr4Port();
        final String username = usernameField.getText().toString();
        final String password = passwordField.getText().toString();

        // Used only to refresh the login panel after a successful login.
        final Credentials credentials = new Credentials(username, password, host, port);

        // The host and port come from preferences and are written back unchanged. The comms client
        // is pointed at them before login.
        AsignManager.instance().commsClient().setHostAndPort(host, port);
        UserPreferences.sharedPrefs().setPreferredHostName(host);
        UserPreferences.sharedPrefs().setPreferredGr4Port(port);

        AsignManager.instance().commsClient().login(
                false,
                username,
                password,
                (success, newState) -> {
                    if (success) {
                        Timber.i("GR4 login successful");
                        setupLoginPanel(credentials);
                    } else {
                        Timber.d("Failed login, dismissing spinner");
                        // On failure the new login state is passed to the shared helper, and the
                        // panel keeps its previous contents.
                        LoginUIHelper.reportNewLoginStateToUI(this, newState, true);
                    }
                    progressDialog.dismiss();
                }
        );
    }

    private void performLogout() {
        AsignManager.instance().commsClient().logout();
        final Intent launchView = new Intent(getApplicationContext(), LoginActivity.class);
        // CLEAR_TASK with NEW_TASK removes this screen and everything under it, so the login
        // screen starts a fresh task.
        launchView.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK
        );
        startActivity(launchView);
        hideKeyboard();
    }

    public void openURL(String url) {
        Intent googleWebClient = new Intent(SettingsActivity.this, GenericWebViewActivity.class);
        googleWebClient.putExtra("extra_url", url);
        startActivity(googleWebClient);
    }

    private void onUpdatedUserDetails(User.Snapshot snapshot) {
        if(isMissionManagementFeatureEnabled()) {
            // Three outcomes: offline shows the plain mission label, an empty or null mission
            // shows "no current mission", and otherwise the mission is formatted into the
            // current-mission text.
            if (!snapshot.credentials.hasUsernameAndPassword()) {
                missionTextView.setText(getResources().getString(R.string.mission));
            } else {
                currentMission = snapshot.userDetails.getMissionName() != null ? snapshot.userDetails.getMissionName() : snapshot.userDetails.getMission();
                if ((currentMission == null) || (currentMission.equals(""))) {
                    missionTextView.setText(getResources().getString(R.string.no_current_mission));
                } else {
                    missionTextView.setText(String.format(getResources().getString(R.string.current_mission), currentMission));
                }
            }
        }
    }

    private void onWillUpdateUserDetails(Object unused) {
        missionTextView.setText(getResources().getString(R.string.getting_mission_information));
    }

    private void getUserCurrentMission(User.Snapshot snapshot) {
        if(isMissionManagementFeatureEnabled()){
            // Refreshes when the stored timestamp plus five minutes is not later than now. The
            // refresh is skipped while the feature is disabled.
            if (snapshot.userDetails.getTimeStamp() + missionRefreshThresholdMillis <= (new Date()).getTime()) {
                // Ask GR4 for the mission info
                AsignManager.instance().currentUser.refreshUserDetailsFromApi(true);
            }
        }
    }

    private boolean isMissionManagementFeatureEnabled() {
        // Enabled when the feature exists and is not listed among the disabled features in the user preferences
        Feature missionManagementFeature = AsignManager.instance().sharedFeatureManager.getFeature("FEATURE_MISSION_MANAGEMENT");
        // The feature is matched against the disabled set by its description, not by the key
        // passed to getFeature. A feature missing from the manager counts as disabled.
        Set<String> disabledFeatures = getUserPreferences().get_disabledFeatures();
        return ((missionManagementFeature != null) && !disabledFeatures.contains(missionManagementFeature.getDescription()));
    }

}
