package galdeto.asign.client.activity;

import static no.galdeto.basicasigns.AppHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.observation.VideoObservation;

import no.galdeto.basicasigns.AppHost;
import no.galdeto.basicasigns.DeviceCamera;
import no.galdeto.basicasigns.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The camera screen as the main menu's photo button opens it, on a device with a camera and a position. */
final class CameraScreen {

    private CameraScreen() {
    }

    static CameraActivity open(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECORD_AUDIO);
        DeviceCamera.install();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        // The preview surface comes up
        SurfaceView surface = camera.findViewById(R.id.camera_surface_view);
        shadowOf(surface).getFakeSurfaceHolder().getCallbacks().forEach(c -> {
            c.surfaceCreated(surface.getHolder());
            c.surfaceChanged(surface.getHolder(), 0, 640, 480);
        });
        AppHost.feedLocation(59.91, 10.75);
        return camera;
    }

    static CameraActivity openFromMainMenu() {
        return open(new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("FROM_MAIN_MENU", true));
    }

    /** Presses the shutter and then a button (R.id.send_btnSave or send_btnSend) of the dialog that follows. */
    static void shoot(CameraActivity camera, int button) {
        camera.findViewById(R.id.camera_shutter_button).performClick();
        answerSendDialog(camera, button);
    }

    /** Opens the screen in video mode, records a video of about a second and presses a button of the dialog that follows. */
    static CameraActivity recordVideo(int button) {
        CameraActivity camera = open(new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra("FROM_MAIN_MENU", true).putExtra("OPEN_IN_VIDEO", true));
        View record = camera.findViewById(R.id.camera_record_video_button);
        record.performClick();
        // the button comes back after the first second of recording
        waitFor(() -> !record.isEnabled());
        waitFor(record::isEnabled);
        record.performClick();
        answerSendDialog(camera, button);
        return camera;
    }

    /** The video recordVideo saved, once it has been sent over GR4 (it has its server id). */
    static VideoObservation sentVideo() {
        waitFor(() -> !AppDatabaseRoom.getInstance().videoObservationDao().getAll().isEmpty()
                && AppDatabaseRoom.getInstance().videoObservationDao().getAll().get(0).getGr4ServerID() > 0);
        return AppDatabaseRoom.getInstance().videoObservationDao().getAll().get(0);
    }

    static void answerSendDialog(CameraActivity camera, int button) {
        waitFor(() -> {
            Fragment dialog = camera.getSupportFragmentManager().findFragmentByTag("sending");
            return dialog != null && ((DialogFragment) dialog).getDialog() != null;
        });
        DialogFragment dialog = (DialogFragment) camera.getSupportFragmentManager().findFragmentByTag("sending");
        dialog.getDialog().findViewById(button).performClick();
        camera.getSupportFragmentManager().executePendingTransactions();
    }
}
