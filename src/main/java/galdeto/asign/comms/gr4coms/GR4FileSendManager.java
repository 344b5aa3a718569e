package galdeto.asign.comms.gr4coms;

import android.content.Context;

import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.util.StreamCloser;
import galdeto.asign.client.util.UpdatingSemaphore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import timber.log.Timber;

/**
 * A singular media file should be sent with an instance of this manager
 */
class GR4FileSendManager implements GR4Manager
{
    /**
     * True from a native send request it accepted until finishAndUnblock runs. It blocks reuse of
     * this instance and gates both receiveResponse and receiveEvent.
     */
    private boolean               alive                  = false;
    private Context               mContext               = null;
    private UpdatingSemaphore     mSemaphore             = null; // For blocking sends
    /**
     * Stays -1 until decryptAndReturnFilepath runs. Progress ratios depend on it, so it must be
     * set before any send-progress event arrives.
     */
    private long                  mFullByteCount         = -1;
    /**
     * Stays -1 until the server accepts the request and gives its resume offset in
     * receiveResponse.
     */
    private long                  mByteOffset            = -1;
    /**
     * Only responses and transfer events carrying this ID are handled, since other transfers share
     * the same callback path.
     */
    private long                  currentServerID;
    private GR4Client.TransferCallbacks   mTransferCallbacks;
    private String                tempFileToDelete       = null; // Track where we cached decryption for sending, remove at end
    /**
     * Compared with the incoming capability and packet types in receiveResponse. sendVideoFile
     * sets both before the native call.
     */
    private int                   mCapabilityType;
    private int                   mPacketType;
    private String                debugTag;

    // Blocking timeout in milliseconds - public so callers can adjust it
    // NB: 30 seconds may not be enough for large file sends.
    public int                    blockingTimeout        = 30000;

    //region Construction
    GR4FileSendManager(Context aContext, String debugTag)
    {
        // The context is used only to find encrypted files and the hidden temp directory.
        mContext = aContext;
        this.debugTag = debugTag;
    }
    //endregion

    //region "Public" transfers manager methods
    boolean sendVideoFile(boolean shouldBlock, String filepath, long serverID, GR4Client.TransferCallbacks callbacks)
    {
        // Each instance runs one send at a time. alive is cleared only in finishAndUnblock.
        if(alive)
        {
            Timber.e("This file send task manager seems to already be in use - make a new one or don't use this again until it's finished!");
            return false;
        }

        currentServerID = serverID;
        mTransferCallbacks = callbacks; // Store this priorly so subsequent events may be dealt with!
        // Fresh blocking semaphore for this send.
        mSemaphore = new UpdatingSemaphore();

        // These are set before the native call so receiveResponse can match a reply as soon as one
        // is delivered.
        mCapabilityType = GR4JNIWrapper.CapTypeVideoClip;
        mPacketType = GR4JNIWrapper.CapVid.PacketTypeRequestSendFile;
        // decryptAndReturnFilepath may write a temp copy. It also sets mFullByteCount, which later
        // progress events divide by.
        boolean result = GR4Client.getInstance().getJNI().sendVideoFile(decryptAndReturnFilepath(filepath), serverID);

        // alive tracks the native layer's acceptance of the request. If it is false, nothing is
        // waited on and the instance can be used again.
        alive = result;
        if(!result) finishAndUnblock();
        if(result && shouldBlock)
        {
            // Block until the transfer finishes, times out, or the connection drops.
            try
            {
                Timber.v("BLOCKING STARTED (video file)");

                // Diagnostics logger to help debug blocking issues.
                mSemaphore.logVerbose = true;
                // The wait ends early once the client is no longer Connected. Send-start and
                // progress events call reassure() so a long transfer isn't cut off by
                // blockingTimeout.
                mSemaphore.startBlockingWithTimeout(blockingTimeout, 2000,
                        () -> {
                            GR4Client.ConnectionState connState = GR4Client.getInstance().connectionState();
                            return (connState != GR4Client.ConnectionState.Connected);
                        });
                Timber.v("BLOCKING FINISHED. (video file)");
            }
            catch (InterruptedException e)
            {
                // The interruption is swallowed and result is still returned. A true return
                // therefore never proves the transfer finished.
                e.printStackTrace();
            }
        }

        // True means the native layer accepted the request. The real outcome arrives only through
        // mTransferCallbacks.
        return result;
    }

    /**
     * Same flow as sendVideoFile, plus a resume offset and an expected hash. A null hash is passed
     * to the native side as an empty string.
     */
    boolean sendPhotoFile(boolean shouldBlock, String filepath, long serverID, int transferType, long byteOffset, String expectedMD5, GR4Client.TransferCallbacks callbacks)
    {
        if(alive)
        {
            Timber.e("This file send task manager seems to already be in use - make a new one or don't use this again until it's finished!");
            return false;
        }

        currentServerID = serverID;
        mTransferCallbacks = callbacks; // Store this priorly so subsequent events may be dealt with!
        mSemaphore = new UpdatingSemaphore();
        boolean result = GR4Client.getInstance().getJNI().sendPhotoFile(decryptAndReturnFilepath(filepath), serverID, transferType, byteOffset, (expectedMD5 == null) ? "" : expectedMD5);

        alive = result;
        if(!result) finishAndUnblock();
        if(result && shouldBlock)
        {
            // Block until the transfer finishes, times out, or the connection drops.
            try
            {
                Timber.v("BLOCKING STARTED (photo file)");
                mSemaphore.logVerbose = true;
                mSemaphore.startBlockingWithTimeout(blockingTimeout,2000,
                        () -> {
                            GR4Client.ConnectionState connState = GR4Client.getInstance().connectionState();
                            return (connState != GR4Client.ConnectionState.Connected);
                        });
                Timber.v("BLOCKING FINISHED (photo file)");
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        return result;
    }
    //endregion

    //region Internal file decryption
    /**
     * Check that our filepath is available, and if the file is encrypted then decrypt it to a cached hidden file
     * which we must then make sure to cleanup later...!
     */
    private String decryptAndReturnFilepath(String inFilepath)
    {
        // An existing plain file is sent as it is. Otherwise the path is assumed to name an
        // encrypted file, and only its file name is used for the lookup.
        File f = new File(inFilepath);

        if(f.exists() == true)
        {
            // If we can find file then easy operation
            mFullByteCount = f.length(); // :-)
            return inFilepath;
        }
        else
        {
            // If not then we know this one is encrypted, so we must make a libGR4COMS compatible cache file and send this only, then delete upon finish of transfer, cancellation, or error
            boolean fileFullyRetrieved = false;

            // The lookup uses only the file name, so two paths with the same name map to the same
            // encrypted entry and the same temp path.
            FileManager.EncryptedFile encryptedFile = FileManager.getInstance(mContext).getEncryptedFile(f.getName());
            // This is set before the copy starts, so a partly written file still gets deleted
            // whenever finishAndUnblock later runs.
            tempFileToDelete = FileManager.getHiddenTempPath(mContext) + "/" + f.getName();

            BufferedOutputStream tempOutputStream = null;
            InputStream inputStream = null;

            try
            {
                inputStream = encryptedFile.openForReading();
                tempOutputStream = new BufferedOutputStream((new FileOutputStream(tempFileToDelete)));

                // Copy in 8192 byte chunks
                byte[] retrieved = new byte[8192];

                int retrieveAmount = 0;
                int totalAmount = 0;

                // read returns -1 at end of stream and never 0 for a non-empty buffer, so this
                // loop stops exactly at EOF.
                while ((retrieveAmount = inputStream.read(retrieved)) > 0)
                {
                    tempOutputStream.write(retrieved, 0, retrieveAmount);
                    totalAmount += retrieveAmount;
                }

                // This counts the decrypted bytes the native side will read. For example, a
                // 20000-byte file reads 8192 + 8192 + 3616 = 20000.
                mFullByteCount = totalAmount;
                // The flush happens inside the try, so a failed final write lands in the catch and
                // leaves fileFullyRetrieved false.
                tempOutputStream.flush();

                fileFullyRetrieved = true;
            }
            catch (IOException e)
            {
                fileFullyRetrieved = false;
                e.printStackTrace();
            }
            finally
            {
                StreamCloser.close(inputStream);
                StreamCloser.close(tempOutputStream);
            }

            // Only a fully copied temp file is handed on. A failed copy falls through to the error
            // log and returns null.
            if(fileFullyRetrieved) return tempFileToDelete;
        }

        Timber.e("ERROR - couldn't find " + inFilepath + ", nor does it appear encrypted - sorry.");
        return null;
    }

    /**
     * Remove the temp cache file if it existed...
     */
    private void finishAndUnblock()
    {
        // Callers fire their transfer callbacks before calling this, so a caller released by the
        // semaphore has already seen the result.
        if(null != tempFileToDelete)
        {
            Timber.i("Deleting temporary cache file %s", tempFileToDelete);
            File f = new File(tempFileToDelete);
            if (!f.delete()) {
                Timber.e("Failed to delete cache file %s", tempFileToDelete);
            }
        }
        // alive is cleared before the blocked sender is released, so the instance is reusable by
        // the time sendVideoFile or sendPhotoFile returns.
        alive = false;
        // Null if no send has been started on this instance.
        if(null != mSemaphore) mSemaphore.stopBlocking();
    }
    //endregion

    //region Manager interface & callback implementation
    @Override
    public ManagerResponse receiveResponse(int aCapType, int aPacketType, int aResponse, String eventData)
    {
        // We only want responses if we're in the middle of doing something to receive them...
        if(!alive || (aPacketType != mPacketType) || (aCapType != mCapabilityType))
        {
            return ManagerResponse.NotAffected;
        }

        ManagerResponse result = ManagerResponse.NotAffected;

        // Decode & verify that it's a message that was for this as it's possible we may have simultaneous path previews etc (currently tracked with ID in that case)
        GR4ResponseDeserialiser.FileSendResponseObject dataResult = GR4ResponseDeserialiser.deserialise(GR4ResponseDeserialiser.FileSendResponseObject.class, eventData, aCapType, aPacketType);
        // The server ID in the payload must match, because responses of the same type may belong
        // to other transfers.
        if(dataResult != null && (dataResult.serverId == currentServerID))
        {
            // Undefined counts as failure, the same as Rejected.
            if((aResponse == GR4JNIWrapper.RequestFileTransferResponse.Undefined) || (aResponse == GR4JNIWrapper.RequestFileTransferResponse.Rejected))
            {
                // Failed - will not send through
                mTransferCallbacks.fileTransferFinished(false, GR4Client.TransferCallbacks.Result.FailStartError);
                result = ManagerResponse.AffectedAndFinished;
                finishAndUnblock();
            }
            else if(aResponse == GR4JNIWrapper.RequestFileTransferResponse.Accepted)
            {
                // Want to store the byte offset so we can try to get correct % done in receiveTransferEvent in the read progress update. Otherwise might weirdly jump if resume/offset used
                mByteOffset = dataResult.byteOffset;

                Timber.i("File Send accepted with byte offset from server = " + mByteOffset + " (full file size = " + mFullByteCount + " bytes)");

                // The manager stays alive and waits for transfer events to finish it. Any other
                // response value leaves the result NotAffected.
                result = ManagerResponse.AffectedAndContinuing;
            }
        }
        return result;
    }

    @Override
    public ManagerResponse receiveEvent(int aEvent)
    {
        // OK means no failure was seen here. Any other value ends the send.
        GR4Client.TransferCallbacks.Result errCode = GR4Client.TransferCallbacks.Result.OK;

        if(alive)
        {
            switch(aEvent)
            {
                case GR4JNIWrapper.EventDisconnected:
                    errCode = GR4Client.TransferCallbacks.Result.FailDisconnected;
                    break;

                case GR4JNIWrapper.EventTimedOut:
                    errCode = GR4Client.TransferCallbacks.Result.FailTimeout;
                    break;

                case GR4JNIWrapper.EventAuthenticationError:
                    errCode = GR4Client.TransferCallbacks.Result.FailAuthentication;
                    break;

                // Connection-progress events leave errCode as OK and change nothing.
                case GR4JNIWrapper.EventConnected:
                case GR4JNIWrapper.EventConnecting:
                case GR4JNIWrapper.EventCertificateFile:
                case GR4JNIWrapper.EventCertificateFileAcknowledge:
                    // We don't care about these events
                default:
                    break;
            }
            // Alert callbacks before calling finishAndUnblock to ensure callbacks are fired before we
            // finish & unblock. Users of GR4FileSend will most likely rely on these callbacks to release
            // semaphores, etc., so don't blow them away!
            if(errCode != GR4Client.TransferCallbacks.Result.OK)
            {
                mTransferCallbacks.fileTransferFinished(false, errCode);
                finishAndUnblock();
            }
        }

        // A failure has already run finishAndUnblock and cleared alive, so it reports
        // AffectedAndFinished.
        return alive ? ManagerResponse.NotAffected : ManagerResponse.AffectedAndFinished;
    }

    /**
     * Events are filtered by server ID while a send is alive. Every finishing case ends in the single
     * finishAndUnblock call below.
     */
    ManagerResponse receiveTransferEvent(int eventType, long aServerID, int intValue)
    {
        ManagerResponse receivedHandled = ManagerResponse.NotAffected;

        // only wait for events for our current serverID
        if(alive && aServerID == currentServerID)
        {
            // Any event for this ID counts as handled and continuing unless a case below marks it
            // finished.
            receivedHandled = ManagerResponse.AffectedAndContinuing;

            switch (eventType)
            {
                // Continuing events
                case GR4JNIWrapper.EventTransferNone:
                // Receive-side events are ignored because this manager only sends.
                case GR4JNIWrapper.EventTransferReceiveStart:
                case GR4JNIWrapper.EventTransferReceiveStartError:
                case GR4JNIWrapper.EventTransferReceiveResume:
                case GR4JNIWrapper.EventTransferReceiveFinished:
                case GR4JNIWrapper.EventTransferReceiveFinishedError:
                case GR4JNIWrapper.EventTransferSendInit:
                case GR4JNIWrapper.EventTransferReceiveRate: // N/A on our sending?
                case GR4JNIWrapper.EventTransferReceiveProgress:
                case GR4JNIWrapper.EventTransferSendSize:
                case GR4JNIWrapper.EventTransferReceiveSize:
                case GR4JNIWrapper.EventTransferReceiveInterrupt:
                    // Do nothing...
                    break;

                case GR4JNIWrapper.EventTransferSendStart:
                    mTransferCallbacks.fileTransferStarted();

                    // Reassure the semaphore so the block doesn't time out...
                    if(null != this.mSemaphore)
                    {
                        mSemaphore.reassure();
                    }
                    break;

                // Finished *with error* ... not responding doesn't mean we have success necessarily
                case GR4JNIWrapper.EventTransferSendStartError:
                    mTransferCallbacks.fileTransferFinished(false, GR4Client.TransferCallbacks.Result.FailStartError);
                    receivedHandled = ManagerResponse.AffectedAndFinished;
                    break;

                case GR4JNIWrapper.EventTransferSendResume:
                    mTransferCallbacks.fileTransferStarted();
                    break;

                case GR4JNIWrapper.EventTransferSendError:
                    // Network error might have blocked our send, so prudent to break block so client can try again...
                    mTransferCallbacks.fileTransferFinished(false, GR4Client.TransferCallbacks.Result.FailSendError);
                    receivedHandled = ManagerResponse.AffectedAndFinished;
                    break;

                // A fully successful / stop timeout mechanism here...
                case GR4JNIWrapper.EventTransferSendFinished:
                    mTransferCallbacks.fileTransferFinished(true, GR4Client.TransferCallbacks.Result.OK);
                    receivedHandled = ManagerResponse.AffectedAndFinished;
                    break;

                case GR4JNIWrapper.EventTransferSendFinishedError:
                    mTransferCallbacks.fileTransferFinished(false, GR4Client.TransferCallbacks.Result.FailSendFinishedError);
                    receivedHandled = ManagerResponse.AffectedAndFinished;
                    break;

                case GR4JNIWrapper.EventTransferSendRate:
                    // intValue is passed on unchanged as the transfer rate.
                    mTransferCallbacks.fileTransferRateUpdate(intValue);
                    break;

                case GR4JNIWrapper.EventTransferSendProgress:
                    if(null != this.mSemaphore)
                    {
                        mSemaphore.reassure();
                    }

                    // Attempt to convert to % done...
                    float ratio = (float)intValue / (float)(mFullByteCount - mByteOffset);
                    mTransferCallbacks.fileTransferProgress(ratio);
                    break;

                case GR4JNIWrapper.EventTransferSendInterrupt:
                    mTransferCallbacks.fileTransferFinished(false, GR4Client.TransferCallbacks.Result.FailInterrupted);
                    receivedHandled = ManagerResponse.AffectedAndFinished;
                    break;

                default:
                    // An unknown event still counts as affected and continuing.
                    Timber.e("Unknown transfer event occurred! Programmer, deal with this: event type %d", eventType);
                    break;
            }

            Timber.i("Transfer event " + GR4JNIWrapper.transferEventTypeToString(eventType) + " for server ID " + aServerID + " with int value " + intValue);
        }
        else
        {
            Timber.d("File manager [%s] not responding to transfer event for server ID %d (current ID = %d) - event code %d, int value %d", debugTag, aServerID, currentServerID, eventType, intValue);
        }

        if(receivedHandled == ManagerResponse.AffectedAndFinished)
        {
            // Each finishing case has already fired its callback, so cleanup and unblocking come
            // last.
            finishAndUnblock();
        }

        return receivedHandled;
    }
    //endregion
}
