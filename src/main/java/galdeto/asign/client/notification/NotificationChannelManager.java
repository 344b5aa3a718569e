package galdeto.asign.client.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The app posts all its notifications on one channel, named after the app.
 */
public class NotificationChannelManager {

    public static final String CHANNEL_ONE_ID = "galdeto.asign.client.CHANNEL_ONE";

    /**
     * Creating a channel that exists already only updates its name, so this may run at every start.
     */
    public static void setupNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
            NotificationChannel channel = new NotificationChannel(CHANNEL_ONE_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
    }
}
