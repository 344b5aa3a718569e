/*
 * Bridges the app to the gr4coms native library: integer constants give names to the library's
 * event, status, response, capability and packet codes, `native` methods issue requests, and the
 * `callback_` methods pass incoming reports to the `GR4Delegate` supplied at construction.
 * Construction loads the library once per process through `preloadLibs`, keeps the `SafeStorage`
 * instance and the delegate, and only a later `setHostAndPort` call runs `initialiseJNI`. Stored
 * TLS certificates are kept in `SafeStorage` under the host string, and the store, retrieve and
 * delete methods all use that same key.
 */
package galdeto.asign.comms.gr4coms;

import android.content.Context;

import galdeto.asign.client.crypto.SafeStorage;

import com.getkeepsafe.relinker.ReLinker;

import timber.log.Timber;

/**
 * Our own companion interface class to hook into our native library & application specific peripheral mechanics
 */
class GR4JNIWrapper
{
    //region Compatible libGR4COMS event enums
    public static final int EventConnecting                     = 0;
    /**
     * Connection event codes start at 0 and reuse the same numbers as the transfer event codes
     * below, so a value is only meaningful together with the delegate method it came through
     * (`onGR4Event` versus `onGR4TransferEvent`).
     */
    public static final int EventConnected                      = 1;
    public static final int EventDisconnected                   = 2;
    public static final int EventTimedOut                       = 3;
    public static final int EventAuthenticationError            = 4;
    public static final int EventCertificateFile                = 5;
    public static final int EventCertificateFileAcknowledge     = 6;
    //endregion

    //region File sending / transfer events (transfer manager, incoming & outgoing serverId & contextPtr)
    public static final int EventTransferNone                   = 0;

    /**
     * Receive-side codes are 1 to 5 and send-side codes are 6 to 12. The send manager treats all
     * receive codes as no-ops while it is sending.
     */
    public static final int EventTransferReceiveStart           = 1;    // Receiving started
    public static final int EventTransferReceiveStartError      = 2;    // Receiving unable to start.
    public static final int EventTransferReceiveResume          = 3;    // Receiving resumed
    public static final int EventTransferReceiveFinished        = 4;    // Receiving finished, file is ready
    public static final int EventTransferReceiveFinishedError   = 5;    // Receiving finished but produced an error

    public static final int EventTransferSendInit               = 6;    // Sending init
    public static final int EventTransferSendStart              = 7;    // Sending started.
    public static final int EventTransferSendStartError         = 8;    // Sending unable to start
    public static final int EventTransferSendResume             = 9;    // Sending resumed
    public static final int EventTransferSendError              = 10;   // Sending Error
    public static final int EventTransferSendFinished           = 11;   // Sending Finished
    public static final int EventTransferSendFinishedError      = 12;   // Sending finished with error.

    /**
     * Rate events carry the I/O rate in the int value. The send manager passes a send rate
     * straight to `fileTransferRateUpdate`.
     */
    public static final int EventTransferSendRate               = 13;   // Periodic I/O rate event Tx
    public static final int EventTransferReceiveRate            = 14;   // Periodic I/O rate event Rx

    /**
     * For a send progress event, `GR4FileSendManager` divides the int value by (full size minus
     * the server's byte offset). For example, a 1000-byte file resumed at offset 200 with a value
     * of 400 gives a ratio of 0.5.
     */
    public static final int EventTransferSendProgress           = 15;   // Where we are in sending the selected file.
    public static final int EventTransferReceiveProgress        = 16;   // Where we are in receiving the selected file.
    public static final int EventTransferSendSize               = 17;   // Size of the file being sent.
    public static final int EventTransferReceiveSize            = 18;   // Size of the file being received.

    /**
     * A send interrupt ends a send with `FailInterrupted`. A receive interrupt is ignored by the
     * send manager.
     */
    public static final int EventTransferSendInterrupt          = 19;    // Transfer interrupted during send
    public static final int EventTransferReceiveInterrupt       = 20;    // Transfer interrupted during receive

    //endregion

    //region Conversion
    public static String transferEventTypeToString(int type)
    {
        // Maps every transfer code from 0 to 20 to its constant name, for logging only.
        switch (type)
        {
            case EventTransferNone: return "EventTransferNone";
            case EventTransferReceiveStart: return "EventTransferReceiveStart";
            case EventTransferReceiveStartError: return "EventTransferReceiveStartError";
            case EventTransferReceiveResume: return "EventTransferReceiveResume";
            case EventTransferReceiveFinished: return "EventTransferReceiveFinished";
            case EventTransferReceiveFinishedError: return "EventTransferReceiveFinishedError";
            case EventTransferSendInit: return "EventTransferSendInit";
            case EventTransferSendStart: return "EventTransferSendStart";
            case EventTransferSendStartError: return "EventTransferSendStartError";
            case EventTransferSendResume: return "EventTransferSendResume";
            case EventTransferSendError: return "EventTransferSendError";
            case EventTransferSendFinished: return "EventTransferSendFinished";
            case EventTransferSendFinishedError: return "EventTransferSendFinishedError";
            case EventTransferSendRate: return "EventTransferSendRate";
            case EventTransferReceiveRate: return "EventTransferReceiveRate";
            case EventTransferSendProgress: return "EventTransferSendProgress";
            case EventTransferReceiveProgress: return "EventTransferReceiveProgress";
            case EventTransferSendSize: return "EventTransferSendSize";
            case EventTransferReceiveSize: return "EventTransferReceiveSize";
            case EventTransferSendInterrupt: return "EventTransferSendInterrupt";
            case EventTransferReceiveInterrupt: return "EventTransferReceiveInterrupt";
        }

        // Any value outside 0 to 20, for example 21 or -1, falls through to this fixed text.
        return "EventType Unknown!";
    }
    //endregion

    //region Status Enums
    public static final int StatusOK                    = 0;
    /**
     * Status codes run consecutively from 0, with 0 as the only success value.
     */
    public static final int StatusError                 = 1;
    public static final int StatusConnectError          = 2;
    public static final int StatusSendError             = 3;
    public static final int StatusPacketBufferOverflow  = 4;
    public static final int StatusSendTimedOut          = 5;
    public static final int StatusReceiveTimedOut       = 6;
    //endregion

    //region Response wrappings
    public static class RequestFileTransferResponse
    {
        /**
         * The send manager counts both `Undefined` and `Rejected` as a failed start. Only
         * `Accepted` makes it read the server's byte offset and keep the transfer going.
         */
        public static final int Undefined = 0;
        public static final int Rejected = 1;
        public static final int Accepted = 2;
    }
    //endregion

    //region Plugins Enumerations
    public static final int CapTypeUndef       = 0;
    /**
     * Each non-zero capability type is a distinct power of two, so each one occupies its own bit.
     * The send manager compares the incoming capability type for equality against
     * `CapTypeVideoClip`.
     */
    public static final int CapTypeAuth        = 2;
    public static final int CapTypePhoto       = 4;
    public static final int CapTypeVideoClip   = 8;
    public static final int CapTypeVideoStream = 16;
    public static final int CapTypeGPS         = 32;
    public static final int CapTypeNB          = 64;
    public static final int CapTypePhotoIR     = 128;

    public static class CapAuth
    {
        /**
         * Login is the only defined auth packet besides the undefined value 0.
         */
        public static final int PacketTypeUndefined                 = 0;
        public static final int PacketTypeLogin                     = 1;

        /**
         * Unlike the status codes, auth success is the last value (7) and 0 means undefined, so a
         * zero check does not signal success here.
         */
        public static final int ResponseUndefined                   = 0;
        public static final int ResponseErrorAuthentication         = 1;
        public static final int ResponseErrorCapabilityServer       = 2;
        public static final int ResponseErrorCapabilityClient       = 3;
        public static final int ResponseErrorServerInternal         = 4;
        public static final int ResponseErrorUserExpired            = 5;
        public static final int ErrorConnectionAlreadyActive        = 6;
        public static final int ResponseOk                          = 7;
    };

    public static class CapPhoto
    {
        /**
         * Photo packet types are consecutive from 0 to 12, and `packetTypeToString` below names
         * each one.
         */
        public static final int PPhotoUndef                 = 0;
        public static final int PPhotoPreview               = 1;
        public static final int PPhotoPreviewResponse       = 2;
        public static final int PPhotoROIPush              = 3;
        public static final int PPhotoStatusPreview         = 4;
        public static final int PPhotoStatusOriginal        = 5;
        public static final int PPhotoStatusROI            = 6;
        public static final int PPhotoReqTransfer           = 7;
        public static final int PPhotoInit                  = 8;
        public static final int PPhotoRequestPending        = 9;
        public static final int PPhotoRequestCancel         = 10;
        public static final int PPhotoRequestStatus        = 11;
        public static final int PPhotoRequestStatusResponse = 12;

        /**
         * Image encoding identifiers, with 0 kept for an undefined encoding.
         */
        public static final int PPhotoImgTypeUndef          = 0;
        public static final int PPhotoImgTypeJPEG           = 1;
        public static final int PPhotoImgTypeWebP           = 2;

        /**
         * Transfer status values for a photo, separate from the transfer type values that follow.
         */
        public static final int TransferStatusComplete      = 0;
        public static final int TransferStatusResume        = 1;
        public static final int TransferStatusNew           = 2;
        public static final int TransferStatusSuccess       = 3;
        public static final int TransferStatusError         = 4;

        /**
         * The transfer type is passed as the `transferType` argument of `sendPhotoFile`.
         */
        public static final int TransferTypeUnknown         = 0;
        public static final int TransferTypePreview         = 1;
        public static final int TransferTypeOriginal        = 2;
        public static final int TransferTypeROI            = 3;

        /**
         * Here acceptance is 0, while in `RequestFileTransferResponse` accepted is 2. The two sets
         * must not be mixed.
         */
        public static final int ReplyAccepted  = 0;
        public static final int ReplyRejected  = 1;

        public static String packetTypeToString(int type)
        {
            // Switch on the packet type, used for readable logging.
            switch(type)
            {
                case PPhotoUndef:                   return "PPhotoUndef";
                case PPhotoPreview:                 return "PPhotoPreview";
                case PPhotoPreviewResponse:         return "PPhotoPreviewResponse";
                case PPhotoROIPush:                 return "PPhotoROIPush";
                case PPhotoStatusPreview:           return "PPhotoStatusPreview";
                case PPhotoStatusOriginal:          return "PPhotoStatusOriginal";
                case PPhotoStatusROI:              return "PPhotoStatusROI";
                case PPhotoReqTransfer:             return "PPhotoReqTransfer";
                case PPhotoInit:                    return "PPhotoInit";
                case PPhotoRequestPending:          return "PPhotoRequestPending";
                case PPhotoRequestCancel:           return "PPhotoRequestCancel";
                case PPhotoRequestStatus:          return "PPhotoRequestStatus";
                case PPhotoRequestStatusResponse:  return "PPhotoRequestStatusResponse";
            }

            // Unmatched values, for example 13, return this marker instead of throwing.
            return "PacketUnknown!!";
        }

        public static String transferTypeToString(int type)
        {
            // `TransferTypeUnknown` (0) has no case of its own. It reaches the default string,
            // which happens to match its name.
            switch(type)
            {
                case TransferTypePreview:   return "TransferTypePreview";
                case TransferTypeOriginal:  return "TransferTypeOriginal";
                case TransferTypeROI:       return "TransferTypeROI";
            }

            return "TransferTypeUnknown";
        }

    };

    public static class CapVid
    {
        /**
         * Video response codes 0 to 8 are consecutive, and the auth failure code is defined
         * separately further down.
         */
        public static final int ResponseUndefined               = 0;
        public static final int ResponseOk                      = 1;
        public static final int ResponseAlreadyExists           = 2;
        public static final int ResponseInvalidParameters       = 3;
        public static final int ResponseOrphanedResource        = 4;
        public static final int ResponseSourceMissing           = 5;
        public static final int ResponseInternalErrorClient     = 6;
        public static final int ResponseInternalErrorServer     = 7;
        public static final int ResponseEncodeFailed            = 8;

        /**
         * Covers all ten video response constants, including `ResponseAuthFailed`, which is
         * declared below.
         */
        public static String responseToString(int response)
        {
            switch(response)
            {
                case ResponseUndefined: return "ResponseUndefined";
                case ResponseOk:    return "ResponseOk";
                case ResponseAlreadyExists: return "ResponseAlreadyExists";
                case ResponseInvalidParameters: return "ResponseInvalidParameters";
                case ResponseOrphanedResource: return "ResponseOrphanedResource";
                case ResponseSourceMissing: return "ResponseSourceMissing";
                case ResponseInternalErrorClient: return "ResponseInternalErrorClient";
                case ResponseInternalErrorServer: return "ResponseInternalErrorServer";
                case ResponseEncodeFailed: return "ResponseEncodeFailed";
                // A case label may refer to a static final int declared later in the class,
                // because it is still a compile-time constant.
                case ResponseAuthFailed: return "ResponseAuthFailed";
            }

            return "ResponseUnknown!!";
        }

        public static final int PacketTypeUndefined             = 0;
        public static final int PacketTypeVideoMeta             = 1;
        public static final int PacketTypeVideoReqClip          = 2;
        /**
         * `sendVideoFile` in the send manager stores this value, so that only responses with this
         * packet type and `CapTypeVideoClip` are handled.
         */
        public static final int PacketTypeRequestSendFile       = 3;
        public static final int PacketTypeVideoClipMeta         = 4;
        public static final int PacketTypeVideoReqClipStatus    = 5;

        /**
         * This value stands far outside the 0 to 8 sequence, so code must not treat the video
         * responses as a dense range.
         */
        public static final int ResponseAuthFailed              = 600;

        public static boolean responseIsSuccess(int response)
        {
            // `AlreadyExists` also counts as success. `responseIsSuccess(2)` and
            // `responseIsSuccess(1)` are true, while `responseIsSuccess(3)` is false.
            return (response == ResponseOk) || (response == ResponseAlreadyExists);
        }

    };
    //endregion

    //region

    private GR4Delegate         delegate                    = null;

    // Load tracking - in application lifetime could be loaded more than once..?
    private static boolean loadedLibs                   = false;

    /**
     * Holds TLS certificates keyed by host, set once in the constructor.
     */
    private SafeStorage safeStorage;

    /**
     * The library is loaded before anything else. If the load fails, the error is logged and
     * construction still finishes, and `hasLoadedLibs()` then reports false.
     */
    public GR4JNIWrapper(Context context, GR4Delegate delegate)
    {
        // Runs before `safeStorage` and `delegate` are assigned, so a load failure leaves neither
        // of them unset.
        preloadLibs(context);
        this.safeStorage = SafeStorage.getInstance(context);
        this.delegate = delegate;
    }

    public void setHostAndPort(String host, int port)
    {
        // The int result of `initialiseJNI` is not passed back to the caller of this method.
        this.initialiseJNI(host, port);
    }

    public boolean deleteTLSCertificateForHostKey(String host) {
        // Remove the stored certificate for the given host key.
        if (null == safeStorage) { return false; }
        // Deletes the same host key that `callback_StoreCertificate` writes and
        // `callback_RetrieveCertificate` reads.
        return safeStorage.removeValue(host);
    }
    //endregion

    //region JNI Bridge Callbacks
    public void callback_EventSlot(int event)
    {
        // With no delegate, the event is dropped and nothing is queued.
        if(null != this.delegate)
        {
            delegate.onGR4Event(event);
        }
    }

    public void callback_ReceivedSlot(int capabilityType, int packetType, int response, String eventData)
    {
        if(null != this.delegate)
        {
            // Passes the raw response and the event data string unchanged. The managers
            // deserialise `eventData` and filter by capability type and packet type themselves.
            delegate.onGR4Received(capabilityType, packetType, response, eventData);
        }
    }

    public void callback_TransferSlot(int eventType, long serverId, int intValue)
    {
        // Pass all to our current mediaFileSend object, manager shall determine if it's anything relating to them
        if(null != this.delegate)
        {
            // Every transfer event goes to the delegate without filtering. A `GR4FileSendManager`
            // ignores events whose server ID differs from its current send.
            delegate.onGR4TransferEvent(eventType, serverId, intValue);
        }
    }

    public void callback_StoreCertificate(String host, byte[] data) {
        // Uses the host string as the storage key, the same key used for retrieval and deletion.
        safeStorage.storeByteArray(host, data);
    }

    public byte[] callback_RetrieveCertificate(String host) {
        // Looks the certificate up by the same host string under which it was stored.
        byte[] retrieved = safeStorage.retrieveByteArray(host);
        // When nothing is stored, an empty array is returned instead of null, so the result is
        // never null and a length of 0 means no certificate.
        if (null == retrieved) {
            return new byte[0];
        }
        return retrieved;

    }

    //endregion

    //region JNI Methods
    private native int initialiseJNI(String host, int port);

    // Is encryption layer being used
    public static native boolean usesTLS();

    /**
     * Takes the server-side file ID, the same kind of ID that transfer events carry as `serverId`.
     */
    public native boolean  requestPhotoStatus(long aFileServerID);

    /**
     * The send manager passes an empty string for `expectedHashInsert` when it has no MD5, so this
     * argument is never null from that caller.
     */
    public native boolean  sendPhotoFile(String aFilePath, long aFileServerID, int transferType, long byteOffset, String expectedHashInsert);

    //region AUTH      >>FROM CLIENT<<
    public native void     login(String username, String password, String deviceID, int disconnectOthers);
    /**
     * The send manager treats a disconnected event during a send as a failure (`FailDisconnected`)
     * and unblocks any waiting caller.
     */
    public native void     disconnect();

    // Utility
    public native String   eventToString(int aEvent);
    public native String   gr4LocalAddressToString();
    public native String   getHost();
    public native int      getPort();

    /**
     * Uses the same server file ID that is passed to the send methods.
     */
    public native void cancelTransferForFileID(long fileServerID);


    // Sending metadata
    public native boolean sendPhotoMeta(int encoding, long originalFileSize, long previewFileSize, String cameraModel, String cameraMake, String caption, int width, int height, int previewWidth, int previewHeight, String signature, String previewMD5, long createdUnixSeconds, long tzOffsetSeconds, int priority, boolean hasLocation, float latitude, float longitude, float accuracy, float altitude, float speed, int direction, long geoDateUnixSeconds);
    /**
     * Sends a region of interest by position and size plus scale and quality, for the given photo
     * server ID.
     */
    public native boolean sendPhotoManualROI(long photoServerID, int clientID, int x, int y, int w, int h, float scale, int quality);

    public native boolean sendVideoMeta(String signature, char toolId, long originalFileSize, int frameCount, float fps, int width, int height, long addedUnixSeconds, int flags, int priority, String storyboardMD5, int storyboardEncoding, long storyboardSize, int storyboardWidth, int storyboardHeight, int rows, int cols, int padding, boolean hasLocation, float latitude, float longitude, int accuracy, float altitude, float speed, float direction, long geoDateUnixSeconds, String filename);

    /**
     * Answers a video ROI request for the given server file ID with an action code.
     */
    public native boolean respondToVideoROIRequest(long aFileServerID, int anAction);

    /**
     * `GR4FileSendManager` passes either the original path or a decrypted temporary copy, and sets
     * `alive` from the boolean result.
     */
    public native boolean sendVideoFile(String aFilePath, long aFileServerID);

    /**
     * Sends the clip hash and size for the given server file ID.
     */
    public native boolean sendVideoClipMeta(long aFileServerID, String clipMD5, long filesize);
    //endregion

    //endregion

    //region Loading support

    public static boolean hasLoadedLibs()
    {
        // True only after a `loadLibrary` call has returned without an `UnsatisfiedLinkError`.
        return loadedLibs;
    }

    /**
     * Has one method for each forwarding `callback_` method: connection events, received responses
     * and transfer events.
     */
    public interface GR4Delegate
    {
        void onGR4Event(int event);
        void onGR4Received(int capabilityType, int packetType, int response, String eventData);
        void onGR4TransferEvent(int eventType, long serverId, int intValue);
    }

    /**
     * Loads the gr4coms native library via ReLinker; loadedLibs guards against loading it twice.
     */
    public static void preloadLibs(Context context)
    {

        // The flag is set only after a successful load. After a failure it stays false, so the
        // next call tries loading again.
        if(!loadedLibs)
        {
            try {
                // Sends ReLinker's log lines to Timber at verbose level. The name is given without
                // its `lib` prefix and `.so` suffix.
                ReLinker.log(s -> Timber.v(s)).loadLibrary(context, "gr4coms");
                loadedLibs = true;
            }
            catch (UnsatisfiedLinkError ule) {
                ule.printStackTrace();
                Timber.e("ReLinker Can't load libgr4coms :-(");
            }
        }
    }

    //endregion
}
