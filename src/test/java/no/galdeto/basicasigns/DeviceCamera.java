package no.galdeto.basicasigns;

import android.hardware.Camera;
import android.media.CamcorderProfile;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

/**
 * Robolectric's camera with a back-facing lens (and its video profile) that, as a device's does, hands takePicture a JPEG:
 * each shot a new scene ({@link #nextScene}) unless a test points the camera at the same one again.
 * Tests name it in {@code @Config(shadows = DeviceCamera.class)}.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {

    /** The scene the next picture shows; each one gives a different JPEG. */
    public static int nextScene = 1;

    @RealObject
    private Camera realCamera;

    public static void install() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // duration, quality, format (MPEG-4), H.264 at 2 Mbit/s and 30 fps, 640x480, AAC 128 kbit/s 44.1 kHz stereo
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_HIGH, 2, 2, 2000000, 30, 640, 480, 3, 128000, 44100, 2));
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) shutter.onShutter();
        if (jpeg != null) jpeg.onPictureTaken(jpeg(nextScene), realCamera);
    }

    /** A 320x240 JPEG of the scene. */
    public static byte[] jpeg(int scene) {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(scene * 40 % 256, 120, 200));
        g.fillRect(0, 0, 320, 240);
        g.setColor(Color.WHITE);
        g.drawString("scene " + scene, 20 + scene % 200, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }
}
