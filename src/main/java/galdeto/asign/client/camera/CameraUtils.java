/*
 * Wraps the deprecated android.hardware.Camera API in one shared instance. It opens the first
 * back-facing camera, configures preview, picture size, flash, focus and zoom, captures JPEG
 * photos and records MPEG-4 video through MediaRecorder. Callers get it with getInstance, call
 * openCamera, then setCameraParameters with a surface holder, then startPreview; most setters read
 * and write camera parameters, so they need an open camera. Results go back through the Listener:
 * opening, resetting, picture bytes with a timestamp, and video start and stop. Boolean fields
 * track whether the camera is released, previewing, taking a picture or recording, and autofocus
 * capture races the focus callback against a timer thread under a shared lock.
 */
package galdeto.asign.client.camera;

import android.hardware.Camera;
import android.location.Location;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.util.CGTools;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * Acts as its own PictureCallback and AutoFocusCallback, so capture and focus results come back to
 * onPictureTaken and onAutoFocus on this same instance.
 */
@SuppressWarnings("deprecation")
public class CameraUtils implements Camera.PictureCallback, Camera.AutoFocusCallback {

    /**
     * Index of the back-facing camera found by getLegacyCamera; it is static and read again by
     * rotateCameraCorrectly to look up that camera's sensor orientation.
     */
    private static int cameraID;

    protected boolean useAutoPhotoResolution = true;
    private boolean isCameraRecordingVideo;
    private boolean isCameraTakingPicture;
    private boolean isCameraPreviewRunning;
    /**
     * Starts true so the first openCamera call proceeds; openCamera clears it and
     * stopAndReleaseCamera sets it again.
     */
    private boolean isCameraReleased = true;
    private boolean cameraHasFlash;
    /**
     * Set by updateParameterAutofocusMode only when continuous-picture focus is supported;
     * together with useAutoFocus it selects the autofocus capture path.
     */
    private boolean cameraHasAutoFocus;
    /**
     * Display rotation in degrees, computed by rotateCameraCorrectly from the sensor orientation
     * and the surface rotation.
     */
    private int degreesOrientation;
    private MediaRecorder mediaRecorder;
    private Camera.Size desiredPictureSize;
    private Camera camera;
    /**
     * Current zoom step, read from the parameters in setCameraParameters, or -1 there if reading
     * the zoom threw.
     */
    private int currentZoom;
    /**
     * Frame rate of the high-quality camcorder profile used by the latest startVideoRecording
     * call; 0 until then.
     */
    private float latestVideoFPS = 0f;

    private TimerTask autoFocusTimerTask;
    private Timer autoFocusTimer;
    /**
     * Armed by capturePhoto and cleared by whichever of onAutoFocus or the timer task takes the
     * picture first, so only one of them shoots.
     */
    private boolean autofocusShouldSnapPhoto;
    private boolean useAutoFocus; // whether autofocus is used or not
    private String[] availableResolutions;

    /**
     * Time of the last applied zoom step; because it starts at construction time, zoom calls
     * within 200 ms of creating the instance are ignored.
     */
    private long lastZoomTime = SystemClock.elapsedRealtime();

    /**
     * Guards autofocusShouldSnapPhoto between the camera's focus callback and the Timer thread.
     */
    private Object autoFocusCallbackLock = new Object(); //for synchronization

    private Listener listener;
    private static CameraUtils sharedInstance;

    private CameraUtils() {

    }

    /**
     * Lazily creates the single instance; every caller then shares the same camera, listener and
     * state flags.
     */
    public static CameraUtils getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new CameraUtils();
        }
        return sharedInstance;
    }

    public Camera getCamera() {
        return camera;
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public void setCameraRecordingVideo(boolean cameraRecordingVideo) {
        isCameraRecordingVideo = cameraRecordingVideo;
    }

    public boolean isCameraRecordingVideo(){
        return isCameraRecordingVideo;
    }

    public boolean isCameraTakingPicture(){
        return isCameraTakingPicture;
    }

    public Camera.Size getDesiredPictureSize() {
        return desiredPictureSize;
    }

    public void setDesiredPictureSize(int width, int height) {
        // Size is an inner class of Camera, so this needs an open camera instance; it only records
        // the size and does not write it into the parameters.
        desiredPictureSize = this.camera.new Size(width, height);
    }

    public boolean cameraHasFlash() {
        return cameraHasFlash;
    }

    public FlashStatus getFlashStatus() {
        return flashStatus;
    }

    public String[] getAvailableResolutions() {
        return availableResolutions;
    }

    public int getDegreesOrientation() {
        return degreesOrientation;
    }

    public float getLatestVideoFPS() {
        return latestVideoFPS;
    }

    public enum FlashStatus {
        Auto, Never, Always
    }

    /**
     * Null until initFlashStatusValue or setFlashStatus runs; updateFlashParameter switches on it.
     */
    private CameraUtils.FlashStatus flashStatus;

    /**
     * Stores the choice and applies it at once, so the camera must already be open.
     */
    public void setFlashStatus(FlashStatus flashStatus) {
        this.flashStatus = flashStatus;
        updateFlashParameter();
    }

    public interface Listener {
        void onCameraOpened(boolean success);

        void onCameraReset(boolean success);

        void onPictureTaken(byte[] data, long timestamp);

        void onVideoRecordingStarted();

        void onVideoRecordingStopped(boolean videoStopped, long timestamp);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Maps a stored index onto the enum order: 0 is Auto, 1 Never, 2 Always; an out-of-range value
     * such as 5 or -1 falls back to Auto.
     */
    public void initFlashStatusValue(int index) {
        if (index >= 0 && index < FlashStatus.values().length) {
            this.flashStatus = FlashStatus.values()[index];
        } else {
            this.flashStatus = FlashStatus.Auto;
        }
        updateFlashParameter();
    }

    // Updates the flash mode parameter in the camera based on the current user setting
    private void updateFlashParameter() {
        // Reads, changes and writes back the whole parameter set; if the camera rejects the flash
        // mode, setParameters logs it and the previous mode stays.
        Camera.Parameters params = camera.getParameters();
        switch (flashStatus) {
            case Auto:
                params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                break;
            case Never:
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                break;
            case Always:
                params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                break;
        }
        setParameters(params);
        Timber.d("Updating parameters with flash mode " + params.getFlashMode());
    }

    /**
     * Re-applies the focus mode with aboutToShootPhoto false, so on supporting cameras enabled
     * autofocus returns to continuous-picture focus.
     */
    public void setAutoFocusStatus(boolean useAutoFocus) {
        this.useAutoFocus = useAutoFocus;
        updateParameterAutofocusMode(false);
    }

    /**
     * When the camera is not released it only reports false to the listener. When no photo
     * resolution is stored in the preferences yet, the first supported picture size is saved as
     * the default. A RuntimeException while opening is logged and reported as false.
     */
    public void openCamera() {
        boolean cameraOpened = false;
        if (isCameraReleased) {
            try {
                camera = getLegacyCamera();

                isCameraReleased = false;
                cameraOpened = true;

                if (UserPreferences.sharedPrefs().getPhotoResolution() == null) {
                    List<Camera.Size> allPhotoSizes = camera.getParameters().getSupportedPictureSizes();
                    if (allPhotoSizes != null && allPhotoSizes.size() > 0) {
                        UserPreferences.sharedPrefs().setPhotoResolution(new CGTools.CGSize(allPhotoSizes.get(0).width, allPhotoSizes.get(0).height));
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                isCameraTakingPicture = false;
            }
        }
        if (listener != null) {
            listener.onCameraOpened(cameraOpened);
        }
    }

    /**
     * Scans camera indices in order and opens the first back-facing one, storing its index in
     * cameraID. It first calls the hidden openLegacy method by reflection with a fixed second
     * argument; if the lookup or the call throws, it falls back to Camera.open on the same index.
     * Returns null when no back-facing camera exists.
     */
    private Camera getLegacyCamera() {
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);

            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraID = i;
                try {
                    Timber.d("Getting Legacy Camera...");
                    Method method = Class.forName("android.hardware.Camera").getMethod("openLegacy", Integer.TYPE, Integer.TYPE);
                    return (Camera) method.invoke(null, cameraID, 0x100);
                } catch (Exception e) { //fallback: open the camera normally
                    Timber.v("openLegacy failed due to " + e.getMessage() + ", using open instead");
                    e.printStackTrace();
                    return Camera.open(cameraID);
                }
            }
        }
        return null;
    }

    /**
     * Changes focus only on cameras that support continuous-picture focus: one AUTO focus pass
     * just before a shot, continuous focus otherwise, or INFINITY when autofocus is off. On other
     * cameras the focus mode stays as it was, but cameraHasAutoFocus becomes false, which sends
     * capturePhoto down the direct path.
     */
    private void updateParameterAutofocusMode(boolean aboutToShootPhoto) {
        Camera.Parameters params = camera.getParameters();
        List<String> supportedFocusModes = params.getSupportedFocusModes();
        if (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            cameraHasAutoFocus = true;
            if (useAutoFocus) {
                if (aboutToShootPhoto) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                } else {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
            } else {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
            }
        } else {
            cameraHasAutoFocus = false;
        }
        Timber.d("Updating parameters with autofocus mode " + params.getFocusMode());
        setParameters(params);
    }

    /**
     * Converts the surface rotation into degrees and combines it with the sensor orientation. Back
     * camera with orientation 90 at ROTATION_90 gives (90 - 90 + 360) % 360 = 0. Front camera with
     * orientation 270 at ROTATION_0 gives 270, mirrored to (360 - 270) % 360 = 90. An unknown
     * rotation constant counts as 0 degrees.
     */
    public void rotateCameraCorrectly(int rotationSurfaceMode) {
        int degrees = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraID, info);

        switch (rotationSurfaceMode) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            degreesOrientation = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            degreesOrientation = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(degreesOrientation);
    }

    /**
     * Restarts the preview by stopping then starting it, cancels any pending autofocus and clears
     * the capture and recording flags. Reports false to the listener when the camera is released.
     */
    public void resetCamera() {
        boolean cameraRestarted = false;
        if (!isCameraReleased) {
            stopPreview();
            startPreview();
            if (useAutoFocus && cameraHasAutoFocus) {
                camera.cancelAutoFocus();
            }
            isCameraRecordingVideo = false;
            isCameraTakingPicture = false;
            cameraRestarted = true;
        }
        if (listener != null) {
            listener.onCameraReset(cameraRestarted);
        }
    }

    /**
     * Applies the size to the camera and records it as desiredPictureSize, which
     * setCameraParameters writes into the parameters again later.
     */
    public void setPhotoResolution(int width, int height) {
        Camera.Parameters params = camera.getParameters();
        params.setPictureSize(width, height);
        setParameters(params);
        setDesiredPictureSize(width, height);
        Timber.d("Set new camera picture size: " + width + "x" + height);
    }

    /**
     * Every parameter change goes through here; a RuntimeException, as thrown when the camera
     * rejects a value, is logged and swallowed, so callers cannot tell whether the change took
     * effect.
     */
    private void setParameters(Camera.Parameters params) {
        try {
            camera.setParameters(params);
        } catch (RuntimeException e) {
            Timber.e("Failed to set camera parameters");
            e.printStackTrace();
        }
    }

    /**
     * Wall-clock time shared by video and photo: set when recording starts and when a picture
     * arrives, and reported to the listener in both cases.
     */
    private long creationTime = 0;

    /**
     * The camera must be unlocked before MediaRecorder can take it over, and MediaRecorder needs
     * its calls in this order: sources, output format, then encoders and sizes, output file,
     * prepare and start. Settings come from the device's QUALITY_HIGH camcorder profile. If
     * prepare or start throws, the exception reaches the caller before the recording flag or the
     * listener are touched.
     */
    public void startVideoRecording(Surface surface, Location location, int videoRotation, String path) throws IOException, IllegalStateException {
        mediaRecorder = new MediaRecorder();
        Timber.d("Starting recording!");
        camera.unlock();
        mediaRecorder.setCamera(camera);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        CamcorderProfile camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);

        mediaRecorder.setVideoFrameRate(camcorderProfile.videoFrameRate);
        latestVideoFPS = camcorderProfile.videoFrameRate;
        mediaRecorder.setVideoSize(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);
        mediaRecorder.setVideoEncodingBitRate(camcorderProfile.videoBitRate);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setAudioEncodingBitRate(camcorderProfile.audioBitRate);
        mediaRecorder.setAudioSamplingRate(camcorderProfile.audioSampleRate);

        if (location != null) {
            // This changes the caller's Location object; only latitude and longitude, cast to
            // float, are passed to the recorder.
            location.setBearing(videoRotation);
            mediaRecorder.setLocation((float) location.getLatitude(), (float) location.getLongitude());
        }
        mediaRecorder.setOutputFile(path);
        mediaRecorder.prepare();
        mediaRecorder.start();
        creationTime = System.currentTimeMillis();
        isCameraRecordingVideo = true;
        if (listener != null) {
            listener.onVideoRecordingStarted();
        }
    }

    /**
     * Only when a recording is running does it stop, reset and release the recorder and drop the
     * reference; either way the listener learns whether a recording was stopped, together with
     * creationTime.
     */
    public void stopVideoRecording() {
        if (isCameraRecordingVideo) {
            mediaRecorder.stop();      // stop the recording
            mediaRecorder.reset();   // clear recorder configuration
            mediaRecorder.release(); // release the recorder object
            mediaRecorder = null;
            isCameraRecordingVideo = false;

            if (listener != null) {
                listener.onVideoRecordingStopped(true, creationTime);
            }
        } else {
            if (listener != null) {
                listener.onVideoRecordingStopped(false, creationTime);
            }
        }
    }

    /**
     * Stops the preview without checking isCameraPreviewRunning, then releases the camera;
     * afterwards openCamera must run before any other camera operation.
     */
    public void stopAndReleaseCamera() {
        if (!isCameraReleased) {
            camera.stopPreview();
            isCameraPreviewRunning = false;

            camera.release();
            isCameraReleased = true;
            isCameraTakingPicture = false;
            isCameraRecordingVideo = false;
        }
    }

    /**
     * Refuses to start while a capture is in progress or no preview runs. With usable autofocus it
     * marks the capture busy, switches to one AUTO focus pass and starts focusing; onAutoFocus
     * shoots on success, and if that has not happened after 2500 ms the timer task cancels
     * focusing and shoots anyway. Without autofocus it shoots at once, and a RuntimeException
     * there releases and reopens the camera.
     */
    public void capturePhoto() {
        Timber.d("Capturing photo");
        if (isCameraTakingPicture) {
            Timber.e("Capture stopped, already taking picture");
            return;
        }

        if (!isCameraPreviewRunning) {
            Timber.e("Capture stopped, camera preview not running");
            return;
        }

        if (useAutoFocus && cameraHasAutoFocus) {
            isCameraTakingPicture = true;
            Timber.d("Using autofocus");
            autofocusShouldSnapPhoto = true;

            updateParameterAutofocusMode(true);
            camera.cancelAutoFocus();
            camera.autoFocus(this); // will call onAutoFocus

            // set a timer to cancel autofocus
            autoFocusTimerTask = new TimerTask() {
                public void run() {
                    // Holding the same lock as onAutoFocus and checking the flag keeps the picture
                    // from being taken twice when focus succeeds close to the timeout.
                    synchronized (autoFocusCallbackLock) {
                        if (autofocusShouldSnapPhoto) {
                            camera.cancelAutoFocus();
                            autofocusShouldSnapPhoto = false;
                            camera.takePicture(null, null, CameraUtils.this);
                        }
                        cancelAutofocusTimer();
                    }
                }
            };
            autoFocusTimer = new Timer();
            autoFocusTimer.schedule(autoFocusTimerTask, 2500);

        } else {
            isCameraTakingPicture = true;
            try {
                camera.takePicture(null, null, this);
            } catch (RuntimeException e) {
                Timber.e("Camera decided to RuntimeException in CameraUtils silently failing...");
                isCameraTakingPicture = false;
                stopAndReleaseCamera();
                openCamera();
            }
        }
    }

    /**
     * Picks the supported preview size with the most pixels; only a strictly larger area replaces
     * the choice, so the earlier of two equal-area sizes wins. The list must not be empty.
     */
    private Camera.Size optimalPreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size optimalSize;
        optimalSize = sizes.get(0);
        int mostPixels = optimalSize.width * optimalSize.height;

        // Look for a larger one
        for (Camera.Size size : sizes) {
            int totalPixels = size.width * size.height;
            if (mostPixels < totalPixels) {
                optimalSize = size;
                mostPixels = totalPixels;
            }
        }
        return optimalSize;
    }

    // Sets the desired picture size and collects the supported resolutions
    private void configureResolution(CGTools.CGSize photoSize) {
        // With no saved photo size, the largest preview size sets the aspect ratio and
        // optimalPictureSize picks the largest picture size close to it; otherwise the saved size
        // is used as given, whether or not it appears in the list.
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();

        if (sizes.size() > 0) {
            if (photoSize == null) {
                Camera.Size size = optimalPreviewSize(parameters);
                size = optimalPictureSize(parameters, size.width, size.height);
                setDesiredPictureSize(size.width, size.height);
            } else {
                setDesiredPictureSize((int) photoSize.width, (int) photoSize.height);
            }

            List<String> allSizes = new ArrayList<>(sizes.size());
            for (Camera.Size size : sizes) {
                // Formats each size as width x height, for example 4000x3000; Locale.ENGLISH keeps
                // the digits ASCII whatever the device locale.
                allSizes.add(String.format(Locale.ENGLISH, "%dx%d", size.width, size.height));
            }
            availableResolutions = allSizes.toArray(new String[0]);
        }
    }

    /**
     * Keeps the largest picture size whose aspect ratio is within 0.1 of width/height. For a
     * 1920x1080 target (ratio 1.78), 4000x3000 (1.33, off by 0.44) is skipped and 3840x2160 (1.78)
     * is taken. If nothing qualifies, the first supported size is returned; with no list, the
     * current picture size.
     */
    private Camera.Size optimalPictureSize(Camera.Parameters parameters, int width, int height) {
        double maxRatioDifference = 0.1;
        Camera.Size size;
        double targetRatio = (double) width / height;

        List<Camera.Size> sizeList = parameters.getSupportedPictureSizes();
        if (sizeList == null || sizeList.size() == 0) {
            return parameters.getPictureSize();
        }

        size = sizeList.get(0);
        int pixelCount = 0;

        for (Camera.Size s : sizeList) {
            int sPixels = s.width * s.height;
            double sRatio = (double) s.width / s.height;

            double ratioDiff = Math.abs(targetRatio - sRatio);
            if (ratioDiff < maxRatioDifference && pixelCount < sPixels) {
                pixelCount = sPixels;
                size = s;
            }
        }
        Timber.d("optimal picture size returning %dx%d", size.width, size.height);
        return size;
    }

    /**
     * Stamps the time the JPEG data arrives, overwriting creationTime, and hands the bytes to the
     * listener.
     */
    @Override
    public void onPictureTaken(byte[] data, android.hardware.Camera camera) {
        creationTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onPictureTaken(data, creationTime);
        }
    }

    /**
     * Restores continuous focus first, then shoots only if capturePhoto is still waiting and focus
     * succeeded; a failed focus leaves the shot to the timer task. The timer is cancelled only
     * after takePicture returns; if takePicture throws, the camera is reset instead.
     */
    @Override
    public void onAutoFocus(boolean success, android.hardware.Camera camera) {
        Timber.d("Autofocus operation completed, success " + success + ", autofocusShouldSnapPhoto = " + autofocusShouldSnapPhoto);
        updateParameterAutofocusMode(false);
        synchronized (autoFocusCallbackLock) {
            if (autofocusShouldSnapPhoto && success) {
                autofocusShouldSnapPhoto = false;
                try {
                    camera.takePicture(null, null, this);
                    cancelAutofocusTimer();
                } catch (RuntimeException e) {
                    Timber.e("Camera decided to RuntimeException after auto focus. silently failing...");
                    resetCamera();
                }
            }
        }
    }

    /**
     * Cancelling the Timer as well as the task ends the timer's thread; both fields must have been
     * set by capturePhoto.
     */
    private void cancelAutofocusTimer() {
        autoFocusTimerTask.cancel();
        autoFocusTimer.cancel();
    }

    /**
     * Must run after openCamera and before startPreview. Sets the picture size chosen by
     * configureResolution, the largest preview size, auto scene mode, JPEG quality 100 and the
     * focus mode, then attaches the surface. Returns false only when attaching the preview display
     * throws IOException; parameter failures are only logged.
     */
    public boolean setCameraParameters(SurfaceHolder mHolder, CGTools.CGSize photoSize) {
        useAutoPhotoResolution = false;

        configureResolution(photoSize);

        Camera.Parameters params = camera.getParameters();
        Camera.Size size = optimalPreviewSize(params);

        params.setPreviewSize(size.width, size.height);
        if (useAutoPhotoResolution) {
            size = optimalPictureSize(params, size.width, size.height);
            desiredPictureSize = optimalPictureSize(params, size.width, size.height);
        }
        params.setPictureSize(desiredPictureSize.width, desiredPictureSize.height);
        params.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);

        // Any list of flash modes counts as having flash; the flag is never cleared here.
        if (params.getSupportedFlashModes() != null) {
            cameraHasFlash = true;
        }

        try {
            currentZoom = params.getZoom();
        } catch (Exception e) {
            currentZoom = -1;  // zoom not supported by camera.
        }
        params.setJpegQuality(100);
        setParameters(params);
        updateParameterAutofocusMode(false);

        Timber.d("Called setCameraParameters with jpeg quality set to %d", camera.getParameters().getJpegQuality());

        try {
            camera.setPreviewDisplay(mHolder);
        } catch (IOException e) {
            Timber.e("Failed to set preview display holder");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Both preview calls check isCameraPreviewRunning, so repeated calls do nothing extra.
     */
    public void stopPreview() {
        if (isCameraPreviewRunning) {
            camera.stopPreview();
            isCameraPreviewRunning = false;
        }
    }

    public void startPreview() {
        if (!isCameraPreviewRunning) {
            camera.startPreview();
            isCameraPreviewRunning = true;
        }
    }

    /**
     * Ignores calls within 200 ms of the last applied zoom step, then moves one step up, clamped
     * to getMaxZoom; a currentZoom of -1 becomes 0.
     */
    public void zoomIn() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastZoomTime < 200) { //too spammy. throttle
            return;
        }
        Camera.Parameters params = camera.getParameters();
        currentZoom++;
        if (params.getMaxZoom() < currentZoom) {
            currentZoom = params.getMaxZoom();
        }
        params.setZoom(currentZoom);
        setParameters(params);
        lastZoomTime = now;
    }

    /**
     * Same 200 ms throttle; steps down one and clamps at 0.
     */
    public void zoomOut() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastZoomTime < 200) { //too spammy. throttle
            return;
        }
        Camera.Parameters params = camera.getParameters();
        if (--currentZoom < 0) {
            currentZoom = 0;
        }
        params.setZoom(currentZoom);
        setParameters(params);
        lastZoomTime = now;
    }
}
