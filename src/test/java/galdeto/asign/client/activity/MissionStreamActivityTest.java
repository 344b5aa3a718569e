/*
 * Sets up a stub server where two users share one mission and the other user has observations
 * inside and outside it. The stream service is created by the test, and its binder is registered
 * for bindService. The mission stream screen is then opened and its live switch turned on. The
 * list must settle at four rows: two headers around the other user's two photos taken in the
 * mission. That leaves out the observation added before the mission was set, the video, and the
 * user's own photo.
 */
package galdeto.asign.client.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import galdeto.asign.client.mission.MissionStreamAdapter;
import galdeto.asign.client.service.LiveMissionStreamService;

import no.galdeto.basicasigns.AppHost;
import no.galdeto.basicasigns.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MissionStreamActivityTest {

    /** Switched on, the screen binds the stream service, which lists the photos others took in the user's mission, and only those. */
    @Test
    public void listsTheMissionsPhotos() throws Exception {
        StubServer server = AppHost.start();
        StubServer.User user = server.addUser("scout", "secret", "Scout");
        StubServer.User diver = server.addUser("diver", "secret", "Diver");
        StubServer.Mission mission = server.addMission("Harbour");
        // Added before either user's active mission is set, so it is expected to stay out of the
        // list.
        server.addObservation("diver", "photo", "outside-mission");
        // The chained assignment gives both users the same mission id; the line below does the
        // same for the name.
        user.activeMission = diver.activeMission = mission.id;
        user.missionName = diver.missionName = mission.name;
        server.addObservation("diver", "photo", "pier");
        server.addObservation("diver", "photo", "crane");
        // A video in the mission, which must not show among the photos.
        server.addObservation("diver", "video", "clip");
        // The viewing user's own photo, which the list must leave out.
        server.addObservation("scout", "photo", "own");
        AppHost.logIn("scout", "secret");

        // The system creates the service for the screen's bindService and hands its binder back
        Application app = RuntimeEnvironment.getApplication();
        // The service is created and bound by the test and its binder registered under the
        // service's component name. When the screen calls bindService, the shadow application
        // connects it to this binder.
        IBinder binder = Robolectric.buildService(LiveMissionStreamService.class).create().get()
                .onBind(new Intent(app, LiveMissionStreamService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LiveMissionStreamService.class), binder);

        Activity screen = Robolectric.buildActivity(MissionStreamActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.missionStream_photosRecyclerView);
        // Waits for the screen to set its adapter before the switch is turned on, so the adapter
        // read below is not null.
        AppHost.waitFor(() -> list.getAdapter() != null);
        ((SwitchCompat) screen.findViewById(R.id.missionStream_enableLiveStreamSwitch)).setChecked(true);

        RecyclerView.Adapter<?> photos = list.getAdapter();
        // The last-12-hours header, the mission's two photos, the older-photos header
        AppHost.waitFor(() -> photos.getItemCount() == 4);
        // Positions 0 and 3 are the headers. Which mission photo sits at 1 and which at 2 is not
        // checked.
        assertEquals(MissionStreamAdapter.TYPE_ITEM, photos.getItemViewType(1));
        assertEquals(MissionStreamAdapter.TYPE_ITEM, photos.getItemViewType(2));
    }
}
