package galdeto.asign.client.usb;

import android.mtp.MtpDevice;
import android.mtp.MtpObjectInfo;

import timber.log.Timber;

/**
 * Reads photos from a camera opened over MTP. Both reads block, so they run off the main thread,
 * and give null when the camera does not deliver the data.
 */
public class MtpDeviceReader {

    private final MtpDevice mDevice;

    public MtpDeviceReader(MtpDevice device) {
        mDevice = device;
    }

    public byte[] getJpegThumbnail(MtpObjectInfo objectInfo) {
        byte[] thumbnail = mDevice.getThumbnail(objectInfo.getObjectHandle());
        if (thumbnail == null) {
            Timber.w("No thumbnail for MTP object %d", objectInfo.getObjectHandle());
        }
        return thumbnail;
    }

    public byte[] getJpegPhoto(MtpObjectInfo objectInfo) {
        byte[] photo = mDevice.getObject(objectInfo.getObjectHandle(), objectInfo.getCompressedSize());
        if (photo == null) {
            Timber.e("Failed reading MTP object %d (%s)", objectInfo.getObjectHandle(), objectInfo.getName());
        }
        return photo;
    }
}
