package no.galdeto.basicasigns;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import no.galdeto.basicasigns.activity.LoginActivity;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedSystemClock;

import stubserver.StubServer;

/**
 * What the device and the machine give the app before a test drives it: the content providers its manifest
 * declares started (Android starts them with the process, Robolectric doesn't), a device id, the push token
 * that Play services would have registered, and the stand-in server on loopback with the app's settings
 * pointed at it.
 */
public final class AppHost {

    private static StubServer server;

    private AppHost() {
    }

    public static StubServer start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        // A screen starts only if the manifest declares it, as on a device, whose system and other apps take what
        // the app hands on: the chooser, permission requests, sharing, web links and the overlay settings screen
        shadowOf((Application) context).checkActivities(true);
        deviceApp("android", Intent.ACTION_CHOOSER, null);
        deviceApp(context.getPackageManager().getPermissionControllerPackageName(), PackageManager.ACTION_REQUEST_PERMISSIONS, null);
        deviceApp("com.android.share", Intent.ACTION_SEND, "*/*");
        deviceApp("com.android.browser", Intent.ACTION_VIEW, null, "http", "https");
        deviceApp("com.android.settings", Settings.ACTION_MANAGE_OVERLAY_PERMISSION, null, "package");
        // The app's process name, which a device's package manager sets to the package's (WorkManager runs work
        // only in that process)
        context.getApplicationInfo().processName = context.getPackageName();
        // The device's network reaches the internet (validated), which work that needs a connection waits for
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // The device's id, which every device has
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Play services' push registration, which can't be had here
        pushToken("push-token-" + context.getPackageName());
        if (server == null) {
            // One server for the test JVM: what the app keeps in its singletons outlives a test's application
            server = StubServer.start();
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("server_host", StubServer.HOST)
                .putInt("https_port", server.httpsPort()).putInt("gr4_server_port", server.gr4Port()).commit();
        return server;
    }

    /** An app of the device with an activity that takes the action, with data of that type or one of the schemes. */
    private static void deviceApp(String packageName, String action, String type, String... schemes) throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) {
            filter.addDataType(type);
        }
        for (String scheme : schemes) {
            filter.addDataScheme(scheme);
        }
        packages.addIntentFilterForActivity(activity, filter);
    }

    /** The push token Firebase keeps for the app. */
    public static void pushToken(String token) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
                .putString("|T|" + context.getString(R.string.gcm_defaultSenderId) + "|*", new JSONObject()
                        .put("token", token)
                        .put("appVersion", String.valueOf(BuildConfig.VERSION_CODE))
                        .put("timestamp", System.currentTimeMillis()).toString())
                .commit();
    }

    /**
     * Logs in on the launcher screen as a user would (the user must be one the server knows) and returns the
     * intent it starts, the main menu's. The GR4 login and the app's singletons stay for the rest of the JVM.
     */
    public static Intent logIn(String username, String password) {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        submitLogin(login, username, password);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Types the user name and password into the login screen and presses its login button. */
    public static void submitLogin(Activity login, String username, String password) {
        ((EditText) login.findViewById(R.id.login_username)).setText(username);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button_login).performClick();
    }

    /** Counts the app's local broadcasts of the action from now on (the receiver stays registered). */
    public static AtomicInteger countBroadcasts(String action) {
        AtomicInteger count = new AtomicInteger();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                count.incrementAndGet();
            }
        }, new IntentFilter(action));
        return count;
    }

    /** The device's GPS gives the app a fix at that position, 5 m accurate, taken now. */
    public static void feedLocation(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    /** Runs the main looper until the condition holds: the app's work goes to other threads and back. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 15);
    }

    /** waitFor, moving the device's clock on by the step each round: for the app's timers on the main looper. */
    public static void waitFor(BooleanSupplier condition, Duration step) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            return condition.getAsBoolean();
        });
    }

    /** waitFor, for jobs paced by the app's own timers: gives up after the given seconds. */
    public static void waitFor(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A device's SystemClock.sleep blocks its thread; Robolectric's only moves its clock on, which turns the app's polling threads into busy loops. */
    @Implements(SystemClock.class)
    public static class SleepingSystemClock extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ShadowPausedSystemClock.sleep(millis);
        }
    }
}
