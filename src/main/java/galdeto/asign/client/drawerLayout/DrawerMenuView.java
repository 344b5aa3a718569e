/*
 * Provides a drawer panel that shows the current user's name, email, server and mission, and
 * offers a login form, TLS certificate deletion, mission configuration and BGAN configuration.
 * init inflates the layout, setupUI binds the views and plain click listeners, and setupRx
 * subscribes to the current user's streams so that each user snapshot rebuilds the login section
 * through updateLoginDetailsUI and onUpdatedUserDetails. The clear-TLS, login and mission clicks
 * are paired with the latest credentials, and whether those hold a username and password decides
 * between logged-in and offline behavior. All subscriptions share one CompositeDisposable that is
 * cleared on detach and rebuilt on attach when it is empty. Several dialogs are shown through the
 * context cast to Activity, so the view expects an Activity context.
 */
package galdeto.asign.client.drawerLayout;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.AsignUserDetails;
import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.activity.BganConfigActivity;
import galdeto.asign.client.customAnimation.AnimationUtils;
import galdeto.asign.client.customView.NotScrollableListView;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.dialog.InitBGANConfigDialog;
import galdeto.asign.client.dialog.MissionConfigDialog;
import galdeto.asign.client.dialog.PopupFragment;
import galdeto.asign.client.features.Feature;
import galdeto.asign.client.service.LiveImportService;
import galdeto.asign.client.service.NetworkStateReceiver;
import galdeto.asign.client.skin.AsignSkinManager;
import galdeto.asign.client.user.User;
import galdeto.asign.client.util.AppExecutors;
import galdeto.asign.comms.LoginUIHelper;
import galdeto.asign.comms.credentials.Credentials;

import com.jakewharton.rxbinding4.view.RxView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import timber.log.Timber;

/**
 * Callers supply the failure-reporting activity through setActivity and the offline host editing
 * rule through setHostCanBeChanged; everything else is driven by the user streams.
 */
public class DrawerMenuView extends LinearLayout {

    /**
     * Holds every Rx subscription of this view; onAttachedToWindow treats a size of zero as the
     * signal to subscribe again.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Only read in the failed-login callback; when it is null a generic error toast is shown
     * instead of the detailed login state report.
     */
    private Activity mActivity;
    /**
     * Kept from the constructor and cast to Activity when showing the quick login popup, the BGAN
     * dialog and the mission dialog.
     */
    private Context context;
    private RelativeLayout loginLayout;
    private EditText usernameField, passwordField, serverField, portField, httpsPortField;
    private Button clearTLSButton, loginButton;
    private TextView emailTextView, usernameTextView, serverTextView, missionTextView, pictureText;
    private ImageView connectionStatusImage;
    private LinearLayout serverConnectionLayout, missionInfoLayout, missionManagementLayout;
    private ImageView quickLoginButton;
    private PopupFragment quickLoginPopup;
    private ImageView showHideLoginArrow;
    private TextView advancedSettingsText;
    private LinearLayout advancedSettingsLayout;
    private ImageButton advancedSettingsInfoButton;
    private ImageView advancedSettingsArrow;
    private TextView bganConfigTextView;

    /**
     * Defaults to false, which leaves the server, port and https port fields disabled for an
     * offline user; it is read only in updateLoginDetailsUI, so a change shows up at the next user
     * snapshot.
     */
    private boolean hostCanBeChanged;

    /**
     * Set in onUpdatedUserDetails from the mission name, falling back to the mission field.
     */
    private String currentMission; // Name of the current mission

    public DrawerMenuView(Context context) {
        super(context);
        init(context);
    }

    public DrawerMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DrawerMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public DrawerMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The layout must be inflated before setupUI, whose findViewById calls need the children, and
     * setupUI must run before setupRx, which wraps the bound buttons in click streams.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.drawer_layout_menu, this, true);

        this.context = context;

        setupUI();
        // Subscribing here already fills the disposable, so the first onAttachedToWindow sees a
        // non-zero size and does not subscribe a second time.
        setupRx();
    }

    /**
     * Attach the activity used to report login state changes after a failed login
     **/
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    private void setupUI() {
        connectionStatusImage = findViewById(R.id.drawerLayout_connectionStatusImage);
        pictureText = findViewById(R.id.drawerLayout_userInfoText);
        usernameTextView = findViewById(R.id.drawerLayout_usernameTextView);
        emailTextView = findViewById(R.id.drawerLayout_emailTextView);
        serverTextView = findViewById(R.id.drawerLayout_serverTextView);

        loginLayout = findViewById(R.id.drawerLayout_loginLayout);
        usernameField = findViewById(R.id.drawerLayout_loginUsername);
        passwordField = findViewById(R.id.drawerLayout_loginPassword);
        serverField = findViewById(R.id.drawerLayout_loginServer);
        portField = findViewById(R.id.drawerLayout_loginPort);
        httpsPortField = findViewById(R.id.drawerLayout_loginHttpsPort);
        clearTLSButton = findViewById(R.id.drawerLayout_btnClearCertificate);
        loginButton = findViewById(R.id.drawerLayout_btnLogout);
        serverConnectionLayout = findViewById(R.id.drawerLayout_serverConnectionLayout);
        missionInfoLayout = findViewById(R.id.drawerLayout_missionInformationLayout);
        missionManagementLayout = findViewById(R.id.drawerLayout_missionManagementLayout);
        missionTextView = findViewById(R.id.drawerLayout_missionTextView);
        showHideLoginArrow = findViewById(R.id.drawerLayout_showHideLoginArrow);
        quickLoginButton = findViewById(R.id.drawerLayout_btnQuickLoginMenu);
        advancedSettingsText = findViewById(R.id.drawerLayout_advancedSettingsTitle);
        advancedSettingsArrow = findViewById(R.id.drawerLayout_advancedSettingsArrow);
        advancedSettingsLayout = findViewById(R.id.drawerLayout_advancedSettingsLayout);
        advancedSettingsInfoButton = findViewById(R.id.drawerLayout_advancedSettingsInfoButton);
        // The help text is shown centered with a duration argument of 30000.
        advancedSettingsInfoButton.setOnClickListener(view -> GlobalToaster.makeToast(context.getString(R.string.advanced_settings_help), null, Gravity.CENTER, 30000));

        bganConfigTextView = findViewById(R.id.configure_bgan_text_view);
        // Fills the form from the chosen past login but clears the password, then moves focus to
        // the password field and forces the keyboard so the user can type it at once.
        QuickLoginAdapter.QuickLoginListener quickLoginListener = quickLoginEntry -> {
            usernameField.setText(quickLoginEntry.getUserName());
            passwordField.setText("");
            serverField.setText(quickLoginEntry.getServerHost());
            // fill in stored server host and port
            // show and expand https port field if a https port was stored for the host
            portField.setText(String.format(Locale.US, "%d", quickLoginEntry.getGr4Port()));
            // A null or non-positive stored https port counts as absent: for 0 the field is
            // emptied and the advanced section collapsed, for 8443 it is filled and expanded.
            if (quickLoginEntry.getHttpsPort() != null && quickLoginEntry.getHttpsPort() > 0) {
                httpsPortField.setText(String.format(Locale.US, "%d", quickLoginEntry.getHttpsPort()));
                setLayoutExpanded(true, advancedSettingsLayout, advancedSettingsText, advancedSettingsArrow);
            } else {
                httpsPortField.setText("");
                setLayoutExpanded(false, advancedSettingsLayout, advancedSettingsText, advancedSettingsArrow);
            }
            passwordField.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null)
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            // dismiss the quick login popup
            if (quickLoginPopup != null) {
                quickLoginPopup.dismiss();
                // Clearing the reference keeps a later selection from dismissing a popup that is
                // already gone.
                quickLoginPopup = null;
            }
        };

        quickLoginButton.setOnClickListener(v -> {
            int[] quickLoginButtonLocation = {0, 0};
            v.getLocationInWindow(quickLoginButtonLocation);

            // The popup is shifted up by the button's window y minus its height; a button at y 600
            // with height 48 gives a shift of 552.
            int popupUpShift = quickLoginButtonLocation[1] - v.getHeight();
            quickLoginPopup = PopupFragment.newListInstance(getResources().getString(R.string.repeat_past_login), getResources().getString(R.string.repeat_past_login_description), new QuickLoginAdapter(context, quickLoginListener), popupUpShift, 0, 0);
            // With a non-Activity context the popup is not shown and only an error is logged.
            if (context instanceof Activity) {
                quickLoginPopup.show(((Activity) context).getFragmentManager(), "Dialog");
            } else {
                Timber.e("Can't show popup fragment since my context is not an activity..");
            }
        });
        // Toggles the login form: it expands when the form is currently GONE and collapses
        // otherwise.
        serverConnectionLayout.setOnClickListener(v -> setLayoutExpanded(loginLayout.getVisibility() == GONE, loginLayout, serverTextView, showHideLoginArrow));
        if (advancedSettingsText != null)
            advancedSettingsText.setOnClickListener(v -> {
                // Decided before setLayoutExpanded runs, because the animation changes the
                // visibility that the toggle reads.
                boolean willShowAdvancedSettings = advancedSettingsLayout.getVisibility() == GONE;
                setLayoutExpanded(willShowAdvancedSettings, advancedSettingsLayout, advancedSettingsText, advancedSettingsArrow);
                // The info button is shown only while the advanced section is open, and the arrow
                // only while it is closed.
                advancedSettingsInfoButton.setVisibility(willShowAdvancedSettings ? VISIBLE : GONE);
                advancedSettingsArrow.setVisibility(willShowAdvancedSettings ? GONE : VISIBLE);
            });
        // Only the username and server fields get space stripping; the password and port fields
        // keep what is typed.
        addTextChangeListenerToEditText(usernameField);
        addTextChangeListenerToEditText(serverField);
        bganConfigTextView.setOnClickListener(v -> {
            InitBGANConfigDialog bganConfigDialog = InitBGANConfigDialog.newInstance(new InitBGANConfigDialog.Listener() {
                @Override
                public void onConfigureButtonPressed(InitBGANConfigDialog dialog, String ipAddr) {
                    dialog.dismiss();

                    // The address is stored in preferences and also passed to BganConfigActivity
                    // as the "bgan_ip_address" extra.
                    UserPreferences.sharedPrefs().setBganIPAddress(ipAddr);

                    Intent intent = new Intent(getContext(), BganConfigActivity.class);
                    intent.putExtra("bgan_ip_address", ipAddr);
                    context.startActivity(intent);
                }

                @Override
                public void onCancelPressed(InitBGANConfigDialog dialog) {
                    dialog.dismiss();
                }
            });
            // Casts the context directly, unlike the quick login popup which checks it first.
            bganConfigDialog.show(((Activity) context).getFragmentManager(), "InitBGANConfigDialog");
        });
    }

    private void setupRx() {

        // CurrentUser
        {
            // Both streams update views, so they are observed on the main thread; the will-refresh
            // stream shows a loading mission text and the snapshot stream rebuilds the whole
            // panel.
            compositeDisposable.addAll(
                    AsignManager.instance().currentUser.rxWillRefreshUserDetails()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onWillUpdateUserDetails),

                    AsignManager.instance().currentUser.rxSnapshot()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onUpdatedUserDetails));
        }

        // ClearTLS, Login/Logout, ShowMissionConfigDialog Options
        {
            // withLatestFrom pairs each click with the most recent credentials and drops clicks
            // made before the credentials stream has emitted anything.
            compositeDisposable.addAll(
                    RxView.clicks(clearTLSButton)
                            .withLatestFrom(AsignManager.instance().currentUser.rxCredentials(), (unit, credentials) -> credentials)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::pressClearTLSButton),
                    // Login / Logout Button
                    RxView.clicks(loginButton)
                            .withLatestFrom(AsignManager.instance().currentUser.rxCredentials(), (unit, credentials) -> credentials)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::pressLoginButton),
                    // Option Mission Info
                    RxView.clicks(missionInfoLayout)
                            .withLatestFrom(AsignManager.instance().currentUser.rxCredentials(), (unit, credentials) -> credentials)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::pressShowMissionConfigDialog));
        }
    }

    /**
     * When the comms client does not allow deletion the click does nothing at all.
     */
    private void pressClearTLSButton(Credentials credentials) {
        if (AsignManager.instance().commsClient().canDeleteTLSCertificate()) {
            // The key is built from the form text as host and port joined by a colon, so server
            // "srv" and port "8089" give "srv:8089".
            String hostKeyToDelete = serverField.getText().toString() + ":" + portField.getText().toString();
            String tlsDialogMessage = String.format(Locale.getDefault(), context.getString(R.string.delete_tls_cert_message_format), hostKeyToDelete);

            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.delete_tls_cert_title))
                    .setMessage(tlsDialogMessage)
                    .setPositiveButton(context.getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                    .setNegativeButton(context.getString(R.string.delete), (dialog, which) -> {
                        dialog.dismiss();

                        // The credentials are the ones current at click time; a logged-in user is
                        // logged out before the certificate is deleted.
                        if (credentials.hasUsernameAndPassword()) {
                            performLogout();
                        }

                        if (AsignManager.instance().commsClient().deleteTLSCertificateForHostKey(hostKeyToDelete)) {
                            Timber.i("successfully deleted TLS cert for hostkey %s", hostKeyToDelete);
                            GlobalToaster.makeToast(context.getString(R.string.tls_cert_deleted_success));
                        } else {
                            Timber.e("failed to deleted TLS cert for hostkey %s", hostKeyToDelete);
                            GlobalToaster.makeToast(context.getString(R.string.tls_cert_deleted_failure));
                        }
                    })
                    .show();
        }
    }

    /**
     * The same button logs out when credentials are complete and logs in otherwise, matching the
     * label set in updateLoginDetailsUI.
     */
    private void pressLoginButton(Credentials input) {
        if (input.hasUsernameAndPassword()) {
            performLogout();
        } else {
            performLogin();
        }
    }

    /**
     * Mission configuration needs a logged-in user; offline users only get the offline
     * announcement toast.
     */
    private void pressShowMissionConfigDialog(Credentials input) {
        if (input.hasUsernameAndPassword()) {
            MissionConfigDialog missionConfig = MissionConfigDialog.newInstance();
            missionConfig.show(((Activity) context).getFragmentManager(), "MissionConfigDialogTag");
        } else {
            GlobalToaster.makeToast(getResources().getString(R.string.offline_mode_announcement), Gravity.CENTER);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resubscribes after a detach cleared the container; the size check avoids doubling the
        // subscriptions made in init.
        if (compositeDisposable.size() == 0) {
            setupRx();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // clear disposes the current subscriptions but keeps the container usable, so
        // onAttachedToWindow can add new ones.
        compositeDisposable.clear();
        super.onDetachedFromWindow();
    }

    /**
     * The subscriptions are cleared on detach and made again on attach; they are finally disposed
     * here.
     */
    @Override
    protected void finalize() throws Throwable {
        // dispose also makes the container dispose anything added to it afterwards.
        compositeDisposable.dispose();
        super.finalize();
    }

    /**
     * Whether the server host and ports may be edited while offline
     **/
    public void setHostCanBeChanged(boolean hostCanBeChanged) {
        this.hostCanBeChanged = hostCanBeChanged;
    }

    private UserPreferences getUserPreferences() {
        return UserPreferences.sharedPrefs();
    }

    /**
     * Sets up the drawer menu option list view
     **/
    public void setupDrawerListView(List<DrawerItem> drawerListViewItems, AdapterView.OnItemClickListener onDrawerItemSelected) {
        // Each call sets a new adapter and click listener, replacing any earlier ones.
        NotScrollableListView drawerListView = findViewById(R.id.drawerLayout_optionsListView);
        drawerListView.setAdapter(new DrawerItemAdapter(context, drawerListViewItems));
        drawerListView.setOnItemClickListener(onDrawerItemSelected);
    }

    private void updateLoginDetailsUI(Credentials credentials) {
        // A stored https port of 0 is shown as an empty field rather than "0".
        int httpsPort = getUserPreferences().httpsPort();
        httpsPortField.setText((httpsPort == 0) ? "" : String.valueOf(httpsPort));

        // hide and collapse https port field
        setLayoutExpanded(false, advancedSettingsLayout, advancedSettingsText, advancedSettingsArrow);
        advancedSettingsInfoButton.setVisibility(GONE);

        // For a logged-in user the form shows the stored credentials and is locked, quick login is
        // greyed, the status icon turns green and the avatar text is the username's first
        // character.
        if (credentials.hasUsernameAndPassword()) { // Logged In User
            // Collapses only when visible so an already collapsed form is not animated again.
            if (loginLayout.getVisibility() == VISIBLE) {
                setLayoutExpanded(false, loginLayout, serverTextView, showHideLoginArrow);
            }

            usernameTextView.setText(credentials.getUsername());
            serverTextView.setText(credentials.getHost());
            serverField.setText(credentials.getHost());
            portField.setText(String.valueOf(credentials.getPort()));
            usernameField.setText(credentials.getUsername());
            passwordField.setText(credentials.getPassword());

            usernameField.setEnabled(false);
            passwordField.setEnabled(false);
            serverField.setEnabled(false);
            portField.setEnabled(false);
            httpsPortField.setEnabled(false);
            clearTLSButton.setEnabled(false);
            clearTLSButton.setTextColor(getResources().getColor(R.color.grey));
            quickLoginButton.setEnabled(false);
            quickLoginButton.setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
            // The field holds the stored password, so it is masked.
            passwordField.setTransformationMethod(new PasswordTransformationMethod());
            loginButton.setText(context.getString(R.string.logout));
            connectionStatusImage.setColorFilter(getResources().getColor(R.color.green));
            pictureText.setText(credentials.getUsername().substring(0, 1));
        } else { // Offline User
            if (loginLayout.getVisibility() == GONE) {
                setLayoutExpanded(true, loginLayout, serverTextView, showHideLoginArrow);
            }

            usernameTextView.setText(context.getString(R.string.offline_mode_announcement));
            // Hidden here, but onUpdatedUserDetails sets email visibility after this method
            // returns and may show it again.
            emailTextView.setVisibility(INVISIBLE);
            serverTextView.setText(getResources().getString(R.string.main_menu_server_connection));
            usernameField.setText("");
            passwordField.setText("");
            serverField.setText(UserPreferences.sharedPrefs().preferredHostName());
            portField.setText(String.valueOf(UserPreferences.sharedPrefs().preferredGr4Port()));

            usernameField.setEnabled(true);
            passwordField.setEnabled(true);
            serverField.setEnabled(hostCanBeChanged);
            portField.setEnabled(hostCanBeChanged);
            httpsPortField.setEnabled(hostCanBeChanged);
            clearTLSButton.setEnabled(true);
            clearTLSButton.setTextColor(getResources().getColor(R.color.dark_red));
            quickLoginButton.setEnabled(true);
            quickLoginButton.setColorFilter(null);
            loginButton.setText(context.getString(R.string.login));
            connectionStatusImage.setColorFilter(getResources().getColor(R.color.light_grey));
            pictureText.setText("!");
        }
    }

    private void addTextChangeListenerToEditText(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // strip spaces and line breaks from the input
                if (editText.getText() != null) {
                    // Removes spaces and newlines only, so "my host" becomes "myhost"; tabs stay.
                    // setText fires this watcher again, but the second pass finds nothing to
                    // change and stops.
                    String processed = editText.getText().toString().replaceAll("[ \n]", "");
                    if (!editText.getText().toString().equals(processed)) {
                        editText.setText(processed);
                        // setText resets the cursor, so it is put back at the end of the cleaned
                        // text.
                        editText.setSelection(processed.length());
                    }
                }
            }
        });
    }

    /**
     * Animates a section open or closed and styles its title and arrow to match: accent and bold
     * when open, dark grey and the skin's normal font when closed.
     */
    private void setLayoutExpanded(boolean expand, View layout, TextView titleText, ImageView arrow) {
        if (expand) {
            AnimationUtils.expandView(layout);
            titleText.setTextColor(getResources().getColor(R.color.colorAccent));
            titleText.setTypeface(titleText.getTypeface(), Typeface.BOLD);
            // A rotation of 180 on the X axis flips the arrow upside down; closing sets it back to
            // 0.
            arrow.animate().rotationX(180);
        } else {
            AnimationUtils.collapseView(layout);
            titleText.setTextColor(getResources().getColor(R.color.dark_grey));
            titleText.setTypeface(AsignSkinManager.getFont(AsignSkinManager.FontKey.FontNormal));
            arrow.animate().rotationX(0);
        }
    }

    /**
     * Checks run in order, each returning after an error toast: host present, port parsable, https
     * port parsable, then network connectivity.
     */
    private void performLogin() {
        if (serverField.getText().toString().length() == 0) {
            GlobalToaster.makeErrorToast(context.getString(R.string.login_host_needs_set_msg), Gravity.CENTER);
            return;
        }

        String hostname = serverField.getText().toString();
        int port;

        if (portField.getText().length() > 0) {
            try {
                port = Integer.parseInt(portField.getText().toString());
            } catch (NumberFormatException e) {
                GlobalToaster.makeErrorToast("Invalid port!", Gravity.CENTER);
                return;
            }
        } else {
            // An empty port field is passed on as 0.
            port = 0;
        }

        if (httpsPortField.getText().length() > 0) {
            try {
                // The https port is saved before the connectivity check, so it is kept even when
                // the login stops there.
                getUserPreferences().setHttpsPort(Integer.parseInt(httpsPortField.getText().toString()));
            } catch (NumberFormatException e) {
                GlobalToaster.makeErrorToast("Invalid port!", Gravity.CENTER);
                return;
            }
        } else {
            getUserPreferences().setHttpsPort(0);
        }

        if (!NetworkStateReceiver.checkConnectivityNow(context)) {
            GlobalToaster.makeErrorToast(context.getString(R.string.login_network_error_msg), Gravity.CENTER);
            return;
        }

        Timber.i("DrawerMenuView login happening");

        // The spinner cannot be cancelled by the user; the login callback dismisses it on success
        // and on failure.
        final ProgressDialog mySpinner = new ProgressDialog(context);
        mySpinner.setMessage(context.getString(R.string.contacting_server));
        mySpinner.setIndeterminate(true);
        mySpinner.setCancelable(false);
        mySpinner.show();

        final String username = usernameField.getText().toString();
        final String password = passwordField.getText().toString();

        new Credentials(username, password, hostname, port);

        // Host and port are set on the client and stored as the preferred values before the login
        // runs, so the offline form shows them even if the login fails.
        AsignManager.instance().commsClient().setHostAndPort(hostname, port);

        UserPreferences.sharedPrefs().setPreferredHostName(hostname);
        UserPreferences.sharedPrefs().setPreferredGr4Port(port);

        // The login runs on the network IO executor, off the main thread.
        AppExecutors.getInstance().networkIO().execute(() -> AsignManager.instance().commsClient().login(false, username, password, (success, newState) -> {
            if (success) {
                Timber.i("GR4 login successful");
            } else {
                Timber.d("Failed login, dismissing spinner");

                // Without an activity the detailed new login state cannot be reported, so a
                // generic failure toast is shown.
                if (mActivity == null) {
                    Timber.e("You need to supply mActivity to DrawerMenuView for proper login state reporting!");

                    GlobalToaster.makeErrorToast("Failed login!", Gravity.CENTER);
                } else {
                    LoginUIHelper.reportNewLoginStateToUI(mActivity, newState, false);
                }
            }

            mySpinner.dismiss();
        }));
    }

    /**
     * Logs out the client, turns off the mission stream preference and stops LiveImportService if
     * it is running.
     */
    private void performLogout() {
        AsignManager.instance().commsClient().logout();
        getUserPreferences().setMissionStreamEnabled(false);
        // stop the service on logout
        if (LiveImportService.isActive()) {
            Intent importService = new Intent(context, LiveImportService.class);
            context.stopService(importService);
        }
    }

    /**
     * The emitted value is ignored; the text only signals that fresh details are being fetched.
     */
    private void onWillUpdateUserDetails(Object obj) {
        missionTextView.setText(getResources().getString(R.string.getting_mission_information));
    }

    private void onUpdatedUserDetails(User.Snapshot userState) {
        AsignUserDetails userDetails = userState.userDetails;

        // Rebuilds the login section first, so the email visibility set below overrides the one
        // set there.
        updateLoginDetailsUI(userState.credentials);

        // Mission text is updated only when the mission management feature is enabled; otherwise
        // it keeps its previous text.
        if (isMissionManagementFeatureEnabled()) {
            if (!userState.credentials.hasUsernameAndPassword()) {
                missionTextView.setText(getResources().getString(R.string.mission));
            } else {
                // The mission name is preferred; with a null name and a mission of "m1" the text
                // uses "m1".
                currentMission = userDetails.getMissionName() != null ? userDetails.getMissionName() : userDetails.getMission();

                // Both null and empty mission values show the no-current-mission text.
                if (currentMission == null || currentMission.equals("")) {
                    missionTextView.setText(getResources().getString(R.string.no_current_mission));
                } else {
                    missionTextView.setText(String.format(getResources().getString(R.string.current_mission), currentMission));
                }
            }
        }

        // A null or empty email hides the email view; it is hidden as INVISIBLE, so its space
        // stays.
        if (userDetails.getEmail() == null || userDetails.getEmail().equals("")) {
            emailTextView.setVisibility(INVISIBLE);
        } else {
            emailTextView.setText(userDetails.getEmail());
            emailTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the mission management section only when the mission management
     * feature exists and has not been disabled by the user.
     */
    public void setMissionManagementLayoutVisibility() {
        // Public so callers decide when the section is refreshed; it is not tied to the user
        // streams.
        missionManagementLayout.setVisibility(isMissionManagementFeatureEnabled() ? VISIBLE : GONE);
    }

    private boolean isMissionManagementFeatureEnabled() {
        // The feature is looked up by its key, but the disabled set is matched against the
        // feature's description; a missing feature counts as disabled.
        Feature missionFeature = AsignManager.instance().sharedFeatureManager.getFeature("FEATURE_MISSION_MANAGEMENT");
        Set<String> disabledFeatures = getUserPreferences().get_disabledFeatures();

        return missionFeature != null && !disabledFeatures.contains(missionFeature.getDescription());
    }

}
