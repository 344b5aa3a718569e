/*
 * Shows a report's web edit form in a WebView and releases a collaborative lock on that report.
 * onCreate reads the report id and collaborative flag from the intent extras and takes one
 * snapshot of the current credentials. It then sets up the WebView, picks a cache mode from the
 * connectivity at that moment and loads the URL built by createURL. The same snapshot drives the
 * unlock request, the refresh menu and the network broadcast receiver, which is registered only
 * between onResume and onPause. unlockReport sets isUnlocked only when the server's reply lists no
 * lock held by the current user, and back or destroy call it while that flag is still false.
 */
package galdeto.asign.client.activity.forms;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.activity.BaseActivity;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.service.NetworkStateReceiver;
import galdeto.asign.client.skin.AsignSkinManager;
import galdeto.asign.comms.api.AsignAPIManager;
import galdeto.asign.comms.credentials.Credentials;

import java.util.Iterator;

import org.json.JSONObject;

import timber.log.Timber;

public class OnlineReportEditActivity extends BaseActivity {

    /**
     * Intent extra keys for the report answer id (a String) and whether the report is
     * collaborative (a boolean).
     */
    public static final String REPORT_ID = "REPORT_ID";
    public static final String IS_COLLAB = "IS_COLLAB";

    private WebView formsWebView;
    private Button unlockButton;

    private MenuItem refreshMenuItem;

    private boolean isCollaborative;
    private String reportAnswerId;
    private Credentials mCredentialsOnCreate;
    /**
     * Becomes true only in unlockReport, after a successful reply that has no lock for this user;
     * onBackPressed and onDestroy check it.
     */
    private boolean isUnlocked = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        isUnlocked = false;
        boolean hasAppDefaultLayout = false;
        // A skin can supply its own layout; when it can't, the bundled layout is used and
        // hasAppDefaultLayout records that, so the WebView lookup below uses the id that matches
        // the inflated layout.
        try {
            setContentView(AsignSkinManager.getValue(AsignSkinManager.Key.LayoutForms));
        } catch (AsignSkinManager.AsignSkinException e) {
            setContentView(R.layout.default_forms);
            hasAppDefaultLayout = true;
        }

        // Snapshot taken once: the URL, the unlock call and the menu all use these credentials,
        // even if the user's credentials change while the activity is open.
        mCredentialsOnCreate = AsignManager.instance().currentUser.getLatestCredsUnsafe();

        // With no extras, reportAnswerId stays null and is appended as the text "null" in the URL,
        // and isCollaborative stays false.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            reportAnswerId = b.getString(REPORT_ID);
            isCollaborative = b.getBoolean(IS_COLLAB);
        }

        if (hasAppDefaultLayout) {
            formsWebView = findViewById(R.id.formsWebView);
        } else {
            formsWebView = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.LayoutFormsWebView));
        }

        // These views are found by fixed ids, whichever layout was inflated.
        final ProgressBar loadingPage = (ProgressBar) findViewById(R.id.formsLoadingProgressBar);
        final TextView offlineModeTextView = (TextView) findViewById(R.id.formsOfflineModeTextView);

        unlockButton = (Button) findViewById(R.id.buttonUnlock);

        // Only collaborative reports show the unlock button, but the click listener below is
        // attached in every case.
        if(isCollaborative)
            unlockButton.setVisibility(View.VISIBLE);

        unlockButton.setOnClickListener(v -> {
            // Disabled until the response callback re-enables it, so repeated taps can't send
            // overlapping unlock requests.
            unlockButton.setEnabled(false);
            unlockReport();
        });

        final WebSettings webSettings = formsWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        formsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingPage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On a load error the form is replaced by the offline notice; onPageStarted shows
                // only the progress bar and does not restore these views.
                formsWebView.setVisibility(View.GONE);
                offlineModeTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingPage.setVisibility(View.GONE);
            }
        });

        formsWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Grants location to whatever origin asks; retain=false means the grant is not
                // remembered for later sessions.
                callback.invoke(origin, true, false);
            }
        });

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Checked once at creation: online uses normal HTTP caching, offline serves any cached
        // copy, even if expired, and goes to the network only when nothing is cached.
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected()) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        formsWebView.loadUrl(createURL(mCredentialsOnCreate, reportAnswerId));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // One receiver is registered for both actions, so the single unregister in onPause removes
        // both.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("kNetworkStateDidConnect"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("kNetworkStateDidDisconnect"));
    }

    @Override
    protected void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }


    private void unlockReport(){
        // The callback touches views, so its work is posted to the UI thread.
        AsignAPIManager.getInstance().unlockCollaborativeReport(mCredentialsOnCreate, reportAnswerId, (success, message, code) -> {
           runOnUiThread(() -> {
               // Re-enabled whatever the outcome; on failure there is no toast and isUnlocked
               // stays false.
               unlockButton.setEnabled(true);
               if(success) {
                   // unlocked unless the current user still holds a lock
                   boolean unlocked = true;
                   try {
                       // Expects observation.meta.Collaborative.Locks; if any level is missing,
                       // getJSONObject throws and the catch below runs.
                       JSONObject json = new JSONObject(message);
                       JSONObject obj = json.getJSONObject("observation");
                       JSONObject locksObj = obj.getJSONObject("meta")
                               .getJSONObject("Collaborative").getJSONObject("Locks");

                       // Each key of Locks is a username; for example, Locks {"alice":{...}} while
                       // logged in as alice means the lock is still held, so the error toast is
                       // shown.
                       for (Iterator<String> it = locksObj.keys(); it.hasNext(); ) {
                           final String key = it.next();
                           if (key.equals(mCredentialsOnCreate.getUsername())) {
                               unlocked = false;
                               break;
                           }
                       }
                       if (unlocked) {
                           GlobalToaster.makeSuccessToast(getString(R.string.report_is_unlocked), Gravity.BOTTOM);
                           isUnlocked = true;
                       } else {
                           GlobalToaster.makeErrorToast(getString(R.string.report_couldnt_be_unlocked), Gravity.BOTTOM);
                       }
                   } catch (Exception e) {
                       e.printStackTrace();
                       // A parse failure is reported only for collaborative reports; for other
                       // reports it is silent.
                       if (isCollaborative)
                           GlobalToaster.makeErrorToast(getString(R.string.report_couldnt_be_unlocked), Gravity.BOTTOM);
                   }
               }
           });
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The unlock request is sent for any report, collaborative or not, because only isUnlocked
        // is checked.
        if(!isUnlocked) unlockReport();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(!isUnlocked) unlockReport();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.forms_menu, menu);

        // Kept so the network receiver can toggle the item later.
        refreshMenuItem = menu.findItem(R.id.item_refresh_forms);

        //hide the refresh button for offline users
        if (mCredentialsOnCreate.hasUsernameAndPassword()) {
            boolean online = NetworkStateReceiver.checkConnectivityNow(this);
            refreshMenuItem.setVisible(online);
        } else { //not logged in
            refreshMenuItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.item_refresh_forms) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.forms_refresh_warning))
                    .setNegativeButton(getString(R.string.reload), (dialog, which) -> {
                        dialog.dismiss();
                        // Reloads the current page using the cache mode chosen in onCreate.
                        formsWebView.reload();
                    })
                    .setNeutralButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                    .show();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private static String createURL(Credentials creds, String reportAnswerId) {
        // Example: username "u" and password "p" give "u:p", whose NO_WRAP Base64 is "dTpw";
        // Uri.encode then escapes any '+', '/' or '=' that Base64 output can contain.
        String username_password = creds.getUsername() + ":" + creds.getPassword();
        String b64Auth = Base64.encodeToString(username_password.getBytes(), Base64.NO_WRAP);

        // construct full URL from components
        StringBuilder sb = new StringBuilder(UserPreferences.sharedPrefs().transferProtocol());
        sb.append("://");
        sb.append(UserPreferences.hostNameForSharedHTTPSPort(creds.getHost()));
        sb.append("/api/assessments/editReport/");
        sb.append(reportAnswerId);
        sb.append(".json");
        sb.append("?auth=").append(Uri.encode(b64Auth));
        sb.append("&application_id=").append(UserPreferences.sharedPrefs().userSpecificUUID(creds.getUsername()));
        return sb.toString();
    }

    /**
     * Keeps the refresh item in step with connectivity; the action strings must match the filters
     * registered in onResume.
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            String intentActionStr = intent.getAction();
            if (intentActionStr != null) {
                final Credentials cred = mCredentialsOnCreate;
                switch (intentActionStr) {
                    case "kNetworkStateDidConnect":
                        // we re-hide the refresh button if we are logged out again
                        refreshMenuItem.setVisible(cred.hasUsernameAndPassword());
                        Timber.d("CONN set visible %s", cred.hasUsernameAndPassword());
                        break;
                    case "kNetworkStateDidDisconnect":
                        refreshMenuItem.setVisible(false);
                        Timber.d("DISCONN set visible false");
                        break;
                }
            }

        }
    };

}
