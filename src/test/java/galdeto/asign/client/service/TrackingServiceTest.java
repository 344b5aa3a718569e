/*
 * Drives the tracking service end to end against the test server and the app's Room database.
 * AppHost starts the host environment, the user logs in, fine location is granted, and tracking is
 * switched on with 500 ms intervals before the service is started with a title, signature, user
 * name and server URI. Each route position is then fed as a GPS fix, and the loop waits until that
 * fix is both stored under the last track and present in the server's track. After the service is
 * destroyed, the server's single track must carry a stop time and the caption, and the stored and
 * sent positions must match the route in order.
 */
package galdeto.asign.client.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.Track;
import galdeto.asign.client.databaseroom.TrackPoint;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import no.galdeto.basicasigns.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TrackingServiceTest {

    /**
     * Three latitude/longitude pairs with distinct latitudes, so each fix can be recognised by its
     * latitude alone; the waits and the distinct() comparisons below rely on that.
     */
    private static final double[][] ROUTE = { { 59.9100, 10.7500 }, { 59.9110, 10.7510 }, { 59.9120, 10.7525 } };

    /** A track fed three locations keeps them as points, and the server gets the track, its points and its stop. */
    @Test
    public void recordsFedLocationsAndSendsTheTrack() throws Exception {
        // AppHost.start must run before logIn, because it points the app's preferences at the
        // server; the user is added so that the login succeeds.
        StubServer server = AppHost.start();
        server.addUser("walker", "secret", "Walker");
        AppHost.logIn("walker", "secret");

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        UserPreferences.sharedPrefs().setTrackingEnabled(true);
        UserPreferences.sharedPrefs().setRecordingTrackInterval(500);
        UserPreferences.sharedPrefs().setSendingTrackIntervalTime(500);

        Intent start = new Intent(app, TrackingService.class).putExtra("title", "Harbour walk")
                .putExtra("signature", "track-sig-1").putExtra("username", "walker")
                .putExtra("server_uri", StubServer.HOST);
        // create() runs the service's onCreate before onStartCommand, here with flags 0 and start
        // id 1.
        ServiceController<TrackingService> service = Robolectric.buildService(TrackingService.class, start).create().startCommand(0, 1);

        // Each fix is confirmed before the next is fed, so the stored order follows the route's
        // order.
        for (int i = 0; i < ROUTE.length; i++) {
            AppHost.feedLocation(ROUTE[i][0], ROUTE[i][1]);
            // Copied into an effectively final local so the lambda can capture it; i changes with
            // each pass.
            double latitude = ROUTE[i][0];
            // as the device's clock runs (the service's timer and the recording interval follow it); the point is sent
            // once the tick has updated the track, and the service is stopped after that (stopTrack reads the track unlocked)
            AppHost.waitFor(() -> points().stream().anyMatch(p -> p.getLatitude() == latitude)
                    && server.tracks("walker").stream().anyMatch(t -> t.locations.stream().anyMatch(l -> l.get("latitude").getAsDouble() == latitude)),
                    Duration.ofMillis(100));
        }
        // destroy() stops the service, and the wait below keeps stepping the clock until the stop
        // reaches the server.
        service.destroy();

        // size() == 1 also checks that all three fixes went into one track rather than one track
        // per send.
        AppHost.waitFor(() -> server.tracks("walker").size() == 1 && server.tracks("walker").get(0).stopped != null, Duration.ofMillis(100));
        StubServer.Track track = server.tracks("walker").get(0);
        assertEquals("Harbour walk", track.caption);
        // A position may be stored more than once; distinct() keeps the first occurrence in
        // encounter order, so this compares the sequence of positions, e.g. [59.91, 59.911,
        // 59.912].
        List<Double> stored = points().stream().map(TrackPoint::getLatitude).distinct().collect(Collectors.toList());
        assertEquals(List.of(ROUTE[0][0], ROUTE[1][0], ROUTE[2][0]), stored);
        assertEquals(stored, track.locations.stream().map(l -> l.get("latitude").getAsDouble()).distinct().collect(Collectors.toList()));
        // Raw counts, duplicates included: every stored point must have reached the server.
        assertEquals(points().size(), track.locations.size());
    }

    /**
     * Returns an empty list when no track exists yet, so the waits can poll before the service has
     * recorded anything.
     */
    private static List<TrackPoint> points() {
        Track track = AppDatabaseRoom.getInstance().trackDao().getLastTrack();
        return track == null ? List.of() : AppDatabaseRoom.getInstance().trackPointDao().getTrackPointsFromTrackAsc(track.getId());
    }
}
