package galdeto.asign.client.usb;

/**
 * Progress of a UsbUploadTask, reported on the main thread.
 */
public interface UsbUploadTaskObserver {

    /**
     * Photo index of total is starting; thumbnail is its JPEG thumbnail, or null when thumbnails
     * are skipped or could not be read.
     */
    void onUploadStarting(int index, int total, byte[] thumbnail);

    void onUploadProgress(int progress, int max);

    /**
     * result is one of UsbUploadTask's RESULT_ values.
     */
    void onUploadsCompleted(int result);
}
