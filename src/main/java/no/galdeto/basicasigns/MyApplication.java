package no.galdeto.basicasigns;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.constants.Constants;
import galdeto.asign.client.map.GoogleMapProvider;

import no.galdeto.basicasigns.activity.CreateTextMessageW3WActivity;
import no.galdeto.basicasigns.activity.MainMenuActivity;

/**
 * The application this app's manifest names. It sets what only this app knows: its application
 * type and push key, which of its screens the library opens, and WorkManager's configuration
 * (WorkManager starts on first use, which AppLaunchHelper makes during onCreate).
 */
public class MyApplication extends BAApplication implements Configuration.Provider {

    @Override
    public void onCreate() {
        super.onCreate();

        final UserPreferences prefs = UserPreferences.sharedPrefs();
        prefs.globalApplicationType = Constants.kApplicationTypeUNASIGN;
        prefs.gcmApiKey = Constants.kGCMAPIKeyUNPilot;
        prefs.createTextMessageActivity = CreateTextMessageW3WActivity.class;
        prefs.notificationTapToOpenClass = MainMenuActivity.class;
        AsignManager.instance().mapProviderBuilder = GoogleMapProvider::new;
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
