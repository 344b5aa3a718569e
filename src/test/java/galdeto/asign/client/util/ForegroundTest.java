/*
 * Checks that Foreground reports one foreground event when the app's first activity appears, no
 * event when one activity pauses and another starts, and a background event only after the last
 * activity pauses. Between steps, the main looper's clock is advanced by 2 s so that posted and
 * delayed callbacks have run before the events are checked.
 */
package galdeto.asign.client.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForegroundTest {

    @Test
    public void movingBetweenActivitiesIsNotLeavingTheApp() {
        // Records callbacks in the order they arrive, so the assertions check both the count and
        // the order.
        List<String> events = new ArrayList<>();
        Foreground.init(RuntimeEnvironment.getApplication()).addListener(new Foreground.Listener() {
            @Override
            public void onBecameForeground() {
                events.add("foreground");
            }

            @Override
            public void onBecameBackground() {
                events.add("background");
            }
        });

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // Pausing the first activity just before the second is set up mimics moving from one
        // screen to the next.
        first.pause();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("foreground"), events);
        assertEquals(true, Foreground.get().isForeground());

        // No other activity is resumed now, so after the idle the app counts as in the background.
        second.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("foreground", "background"), events);
        assertEquals(true, Foreground.get().isBackground());
    }
}
