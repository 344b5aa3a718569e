package galdeto.asign.client.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * The app's entry point to Glide. The request managers it hands out are {@link GlideRequests},
 * because the app's Glide module installs a factory that builds them.
 *
 * @see Glide
 */
public final class GlideApp {
    private GlideApp() {
    }

    /**
     * @see Glide#with(Context)
     */
    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // An activity context gets a manager tied to that activity's lifecycle, any other context
        // the application's.
        return (GlideRequests) Glide.with(context);
    }
}
