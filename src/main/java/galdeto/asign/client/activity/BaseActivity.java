package galdeto.asign.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.dialog.HelpBubbleOverlayDialog;
import galdeto.asign.client.location.SmartLocation;
import galdeto.asign.client.media.FileManager;

import timber.log.Timber;

/**
 * Base of the app's activities. Gives them the preferences, the file manager and help bubbles. An
 * activity that sets usesSmartLocation in onCreate gets location fixes through smartLocationUpdate
 * and fixes that are not accurate enough through failedLocationUpdate while it is resumed. One that
 * sets addDefaultMenu gets an info item (R.id.item_info) in its action bar.
 */
public class BaseActivity extends AppCompatActivity {

    protected boolean usesSmartLocation = false;
    protected boolean addDefaultMenu = false;

    private boolean receiversRegistered = false;

    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SmartLocation.kSmartLocationNotifyLocationChanged.equals(intent.getAction())) {
                Location location = SmartLocation.getInstance().getCurrentLocation();
                if (location != null) {
                    smartLocationUpdate(location);
                }
            } else if (SmartLocation.kSmartLocationNotifyLocationFailedRange.equals(intent.getAction())) {
                failedLocationUpdate();
            }
        }
    };

    public UserPreferences getUserPreferences() {
        return UserPreferences.sharedPrefs();
    }

    public FileManager getFileManager() {
        return FileManager.getInstance(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (usesSmartLocation) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(SmartLocation.kSmartLocationNotifyLocationChanged);
            filter.addAction(SmartLocation.kSmartLocationNotifyLocationFailedRange);
            LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver, filter);
            receiversRegistered = true;
            SmartLocation.getInstance().start(true);
        }
    }

    @Override
    protected void onPause() {
        if (receiversRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
            receiversRegistered = false;
            SmartLocation.getInstance().stop();
        }
        super.onPause();
    }

    /**
     * A new fix at least as accurate as SmartLocation requires.
     */
    protected void smartLocationUpdate(Location location) {
    }

    /**
     * A fix came in but was not accurate enough.
     */
    protected void failedLocationUpdate() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (addDefaultMenu && !AsignManager.instance().canFindFeature("FEATURE_HELP_BUBBLES_HIDDEN")) {
            menu.add(Menu.NONE, R.id.item_info, Menu.NONE, R.string.help)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shows the texts one after the other, each pointing at the view at the same index (none for a
     * null view). A tap moves on to the next one.
     */
    protected void presentHelpBubbles(String[] texts, View[] views) {
        HelpBubbleOverlayDialog helpDialog = HelpBubbleOverlayDialog.getInstance(this);
        helpDialog.setupProgram(texts, views, this);
        helpDialog.presentHelpBubblesOnActivity(this);
    }

    /**
     * Makes a new collection for this user, named from the prefix, and makes it the current one.
     */
    protected long createObservationSet(String namePrefix) {
        return AppDatabaseRoom.getInstance().collectionDao()
                .createNewCurrentCollection(namePrefix, AsignManager.instance().currentUser.getLatestCredsUnsafe());
    }

    /**
     * Without network location only GPS can give a fix, which takes long indoors: say so.
     */
    protected void warnIfNetLocationDisabled() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager != null && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Timber.w("Network location is disabled");
            new AlertDialog.Builder(this)
                    .setTitle(R.string.location_provider_network)
                    .setMessage(R.string.net_location_disabled_warning)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    }

    protected void lockScreenOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    protected void unlockScreenOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    protected void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
