/*
 * Shows the user's assessment forms overview in a WebView, loading a URL built from the
 * credentials captured in onCreate and choosing the cache mode from the current network state. A
 * WebViewClient switches the loading spinner, the WebView and an offline notice as pages start,
 * fail and finish. The refresh menu item is shown only for credentials with a username and
 * password while online: onCreateOptionsMenu sets its first state, and a local broadcast receiver,
 * active between onResume and onPause, updates it on connect and disconnect. preloadFormsWebPage
 * loads the same URL in a detached WebView.
 */
package galdeto.asign.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.service.NetworkStateReceiver;
import galdeto.asign.client.skin.AsignSkinManager;
import galdeto.asign.client.util.Hash;
import galdeto.asign.comms.credentials.Credentials;

public class FormsActivity extends BaseActivity
{
    private WebView formsWebView;
    /**
     * Read once in onCreate and reused for the URL, the menu and the receiver, so a credential
     * change after creation does not show up until the activity is created again.
     */
    private Credentials mCredentialsOnCreate;
    private MenuItem refreshMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCredentialsOnCreate = AsignManager.instance().currentUser.getLatestCredsUnsafe();

        // default view definitions
        int layout = R.layout.default_forms;
        boolean usingDefaultLayout = false;

        // get view definitions from skin if possible, else use default
        try {
            // A skin that has no forms layout throws, and the flag records that the default layout
            // and its fixed view ids must be used instead.
            layout = AsignSkinManager.getValue(AsignSkinManager.Key.LayoutForms);
        } catch (AsignSkinManager.AsignSkinException asignSkinException) {
            usingDefaultLayout = true;
        }

        setContentView(layout);

        if (usingDefaultLayout) {
            // use default views
            formsWebView = findViewById(R.id.formsWebView);
        } else {
            // get skin views by their keys
            formsWebView = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.LayoutFormsWebView));
        }

        // Looked up by fixed ids whichever layout was chosen, so a skinned layout needs views with
        // these ids because the client below uses them without null checks.
        ProgressBar loadingPage = (ProgressBar) findViewById(R.id.formsLoadingProgressBar);
        TextView offlineModeTextView = (TextView) findViewById(R.id.formsOfflineModeTextView);

        WebSettings webSettings = formsWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);

        // Every page start shows the spinner and the WebView again and hides the offline notice,
        // which undoes the state an earlier load error left behind.
        formsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingPage.setVisibility(View.VISIBLE);
                formsWebView.setVisibility(View.VISIBLE);
                offlineModeTextView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The spinner is left alone here and is hidden by onPageFinished.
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
                // Grants geolocation to every requesting origin; the third argument, false, means
                // the grant is not remembered, so each later request reaches this callback again.
                callback.invoke(origin, true, false);
            }
        });

        // connection manager for checking network state
        ConnectivityManager connectManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // prefer cached content when offline
        if (connectManager.getActiveNetworkInfo() == null || !connectManager.getActiveNetworkInfo().isConnected()){
            // continue offline
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            // online
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        // The cache mode is chosen before this call so that it applies to this load; when offline,
        // a cached copy is used if one exists, otherwise the network.
        formsWebView.loadUrl(createURL(mCredentialsOnCreate));
    }


    // Handler for received Intents for refresh icon visibility
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null action is ignored; on connect the refresh item appears only for credentials
            // with a username and password, matching the rule in onCreateOptionsMenu.
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "kNetworkStateDidConnect":
                        refreshMenuItem.setVisible(mCredentialsOnCreate.hasUsernameAndPassword());
                        break;
                    case "kNetworkStateDidDisconnect":
                        refreshMenuItem.setVisible(false);
                        break;
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // One receiver is registered under both action filters and a single unregister call in
        // onPause removes both, so broadcasts are only handled while the activity is in the
        // foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("kNetworkStateDidConnect"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("kNetworkStateDidDisconnect"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // load options menu from resources
        getMenuInflater().inflate(R.menu.forms_menu, menu);
        // Kept so the broadcast receiver can change the item's visibility later.
        refreshMenuItem = menu.findItem(R.id.item_refresh_forms);

        // don't display refresh icon when guest
        if (mCredentialsOnCreate.hasUsernameAndPassword()) {
            // don't display refresh icon and warning message when offline
            boolean isOnline = NetworkStateReceiver.checkConnectivityNow(this);
            refreshMenuItem.setVisible(isOnline);
        } else {
            refreshMenuItem.setVisible(false);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // refresh menu button
        if (item.getItemId() == R.id.item_refresh_forms) {
            // build dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.forms_refresh_warning))

                    .setNegativeButton(getString(R.string.reload), (dialog, which) -> {
                        dialog.dismiss();
                        // Reloads whatever page the WebView holds now, which may be a page reached
                        // by navigating from the original URL.
                        formsWebView.reload();
                    })
                    .setNeutralButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());

            builder.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Only the username is URL-encoded, so a username "a b" becomes "user=a%20b"; the hashed
     * password is added as it is, and key is the hash of username, "+" and hashed password joined,
     * for example Hash.hashString("a b+" + hashedPassword).
     */
    private static String createURL(Credentials cred) {
        String url = UserPreferences.sharedPrefs().transferProtocol() + "://"
                + UserPreferences.hostNameForSharedHTTPSPort(cred.getHost()) + "/assessment_forms/overview?";

        url = url + "user=" + Uri.encode(cred.getUsername());
        url = url + "&pass=" + cred.getHashedPassword();
        url = url + "&key=" + Hash.hashString(cred.getUsername() + "+" + cred.getHashedPassword());
        return url;
    }

    /**
     * Uses the same JavaScript, DOM storage and geolocation settings as the activity, but sets no
     * clients and no cache mode; the WebView is neither attached nor stored, so nothing refers to
     * it after loadUrl returns.
     */
    public static void preloadFormsWebPage(Credentials creds, Context context) {
        WebView preView = new WebView(context);
        WebSettings webSettings = preView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        preView.loadUrl(FormsActivity.createURL(creds));
    }
}
