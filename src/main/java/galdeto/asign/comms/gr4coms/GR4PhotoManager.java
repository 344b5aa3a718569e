package galdeto.asign.comms.gr4coms;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.location.Location;
import android.os.PowerManager;
import android.util.SparseArray;
import android.view.Gravity;

import androidx.preference.PreferenceManager;

import galdeto.asign.client.R;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.FileUploadGroup;
import galdeto.asign.client.databaseroom.ROI;
import galdeto.asign.client.databaseroom.emsync.EMSyncManager;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;
import galdeto.asign.client.databaseroom.observation.PhotoPreview;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.entity.rois.PhotoROI;
import galdeto.asign.client.image.RegionImage;
import galdeto.asign.client.image.RegionSpec;
import galdeto.asign.client.importer.PhotoImporter;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.util.Hash;
import galdeto.asign.comms.gr4coms.GR4Client.PhotoManualROICompletionHandler;
import galdeto.asign.comms.gr4coms.GR4Client.PhotoStatusCompletionHandler;
import galdeto.asign.comms.gr4coms.GR4ResponseDeserialiser.PhotoManualROIResponse;
import galdeto.asign.comms.gr4coms.GR4ResponseDeserialiser.PhotoPreviewResponse;
import galdeto.asign.comms.gr4coms.GR4ResponseDeserialiser.PhotoStatusResponse;
import galdeto.asign.comms.gr4coms.GR4ResponseDeserialiser.PhotoTransferRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Manage all the photo stuff (capability type 4).
 * <br><br>
 * Among other things, this handles synchronous blocking for photo send, since photo transfers can
 * be quite long relative to a UI's desired responsiveness.
 * <br>
 * Although some members are marked <code>public</code>, this whole class is generally for
 * internal use within the GR4 classes and functions, and should not be otherwise consumed.
 */
class GR4PhotoManager  implements GR4Manager {

  private final Context                 mContext;
  private final PhotoRequestFilter      mPhotoReqFilter;
  private final GR4PhotoXferReactor     mPhotoXferReactor;
  private Semaphore                     mSemaphore;
  private boolean                       alive = false;
  /**
   * Milliseconds. It only applies to blocking sendPhotoMetadata calls.
   */
  public int                            blockingTimeout = 30000;
  private final FileManager             mFileManager;
  private final SharedPreferences       sharedPrefs;
  /**
   * Keyed by server file ID. An entry is removed when its status response arrives.
   */
  private SparseArray<PhotoStatusCompletionHandler> photoStatusResponseListenerMap;
  /**
   * Keyed by the client ID from getNextROIClientID. An entry is removed on response or when the
   * send fails.
   */
  private SparseArray<PhotoManualROICompletionHandler> photoManualROIListenerMap;
  private final ExecutorService roiProcessExecutor =  Executors.newSingleThreadExecutor();


  GR4PhotoManager(Context context) {
    mContext          = context;
    mPhotoReqFilter   = new PhotoRequestFilter();
    mPhotoXferReactor = new GR4PhotoXferReactor(context);
    mFileManager      = FileManager.getInstance(context);
    sharedPrefs       = PreferenceManager.getDefaultSharedPreferences(context);
  }


  /**
   * Send a photo's metadata to the server. This does not send the actual preview or full-sized
   * photo - just the metadata. The transfers themselves are handled when the server requests
   * them (see {@link #receiveResponse}).<br>
   * <br>
   * Only one photo can be pending per manager; calling this again before the response arrives
   * fails.<br>
   *
   * @param blocking          If <code>true</code>, this function blocks until a response arrives
   *                          or {@link #blockingTimeout} milliseconds have passed.
   * @param observation       The photo whose metadata should be sent. A preview is generated if
   *                          it doesn't exist yet.
   * @return                  <code>true</code> if the metadata was successfully sent out via the
   *                          active connection.
   */
  boolean sendPhotoMetadata(boolean blocking, PhotoObservation observation) {
    // Only one metadata send may be outstanding per manager.
    if(alive) {
      Timber.e("This photo task manager seems to already be in use - make a new one or don't use this again until it's finished!");
      return false;
    }

    PhotoPreview preview = observation.fetchPreview();
    // A preview with a size of zero or less counts as missing. After regeneration only a null
    // result fails the send.
    if(preview == null || preview.getFileSize() <= 0) {
      Timber.w("Was about to send photo metadata, you haven't generated the preview yet - generating now.");
      PhotoImporter.generatePreview(mContext, observation);
      preview = observation.fetchPreview();
      if(preview == null) {
        Timber.e("Some error occurred creating the preview.. Failing sendPhotoMetadata");
        return false;
      }
    }

    // Starts with zero permits, so the only way out of the wait is a release from unblock or the
    // timeout. A fresh semaphore per call means a permit left over from an earlier call cannot end
    // this wait early.
    mSemaphore = new Semaphore(0, true);

    // 2 = WebP, 1 = JPEG
    int encoding = observation.getEncodingType() == PhotoObservation.Encoding.WEBP ? 2 : 1;

    Location loc = observation.makeLocationObject();
    TimeZone zone = TimeZone.getDefault();
    // time zone offset in seconds, including daylight saving
    int tzOffset = zone.getRawOffset() /  1000;
    if(zone.inDaylightTime(new Date())){
      tzOffset += zone.getDSTSavings() / 1000;
    }

    Date geoDate = observation.getGeoLocationDate();

    // 0 stands for no geolocation date, otherwise Unix seconds.
    long geoLocationUnixEpoch = geoDate != null ? (geoDate.getTime() / 1000) : 0;

    // Times are sent in whole seconds. A negative altitude is clamped to 0, so -12.5 becomes 0.
    boolean sent = GR4Client.getInstance().getJNI().sendPhotoMeta(
      encoding,
      observation.getOriginalFileSize(),
      preview.getFileSize(),
      workaroundForGR4PayloadString(observation.getCameraModel()),
      workaroundForGR4PayloadString(observation.getCameraMake()),
      workaroundForGR4PayloadString(observation.getCaption()),
      observation.getWidth(),
      observation.getHeight(),
      preview.getWidth(),
      preview.getHeight(),
      observation.getSignature(),
      preview.getDataHash(),
      observation.getCreatedDate().getTime() / 1000,
      tzOffset,
      observation.getPriority().code(),
      observation.hasLocation(),
      (float) loc.getLatitude(),
      (float) loc.getLongitude(),
      loc.getAccuracy(),
      Math.max(0.f, (float) loc.getAltitude()),
      loc.getSpeed(),
      observation.getDirection(),
      geoLocationUnixEpoch
    );

    Timber.d("Sent photo metadata for signature %s, got send status %b", observation.getSignature(), sent);

    // Set only when the send succeeded, so a failed send leaves the manager free for another call.
    // Cleared again by receiveResponse or by a problematic event.
    alive = sent;

    if(sent && blocking) {
      try {
        Timber.d("BLOCKING STARTED");
        // Returns once unblock releases a permit or after blockingTimeout ms, whichever comes
        // first. The result is not checked, so sendPhotoMetadata still returns the send status and
        // cannot tell a reply from a timeout.
        mSemaphore.tryAcquire(blockingTimeout, TimeUnit.MILLISECONDS);
        Timber.d("BLOCKING FINISHED.");
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }

    return sent;
  }


  /**
   * Ask the server for the status of a file, calling the handler once the response arrives.
   *
   * @param fileID  The server file ID to query.
   * @param handler Called with the server's status response.
   * @return <code>true</code> if the request was sent.
   */
  boolean requestPhotoStatus(int fileID, PhotoStatusCompletionHandler handler) {

    if(photoStatusResponseListenerMap == null) {
      photoStatusResponseListenerMap = new SparseArray<>();
    }

    // SparseArray.append replaces an existing entry with the same key. A second request for one
    // file ID keeps only the newest handler.
    photoStatusResponseListenerMap.append(fileID, handler);

    return GR4Client.getInstance().getJNI().requestPhotoStatus(fileID);
  }


  /**
   * Replaces characters the GR4 payload doesn't handle well: apostrophes become backticks.
   *
   * @param inStr The string to clean up.
   * @return The string with apostrophes replaced.
   */
  private String workaroundForGR4PayloadString(final String inStr) {
    // inStr must not be null. For example, "O'Brien" becomes "O`Brien".
    return inStr.replace('\'', '`');
  }


  boolean sendPhotoManualROIMetadata(final PhotoROI photoROI, PhotoManualROICompletionHandler completion) {

    // Rejected when either side is zero, since such a rect has no area.
    if(photoROI.getWidth() == 0 || photoROI.getHeight() == 0) {
      Timber.e("Can't send zero sized ROI rect");
      return false;
    }

    PhotoObservation photo =
      AppDatabaseRoom.getInstance().photoObservationDao().getById(photoROI.observationID);

    if(photo == null) {
      Timber.e("Can't send manual ROI with no photo entity attached (need observationID)");
      return false;
    }

    // The manual ROI is addressed by the photo's server ID, so the photo must have been accepted
    // first.
    if(photo.getGr4ServerID() <= 0) {
      Timber.e("Can't send manual ROI for photo that's not on server (need GR4 ID)");
      return false;
    }

    // lazy init
    if(photoManualROIListenerMap == null) {
      photoManualROIListenerMap = new SparseArray<>();
    }

    GR4Client.ConnectionState state = GR4Client.getInstance().connectionState();
    if(state == GR4Client.ConnectionState.Connected) {
      // The counter is kept in SharedPreferences so IDs keep increasing across restarts. For
      // example, a stored 41 gives 42, and 42 is saved.
      final int clientID = getNextROIClientID();
      // Registered before sending so a quick reply still finds its handler. Client IDs, not photo
      // IDs, key the map because several ROIs may target identical photos.
      photoManualROIListenerMap.append(clientID, completion);
      boolean sendCallReturnCode = GR4Client.getInstance().getJNI().sendPhotoManualROI(
        photo.getGr4ServerID(),
        clientID,
        photoROI.getReqX(),
        photoROI.getReqY(),
        photoROI.getWidth(),
        photoROI.getHeight(),
        photoROI.getScale(),
        photoROI.getQuality()
      );

      // no response will come for a request that couldn't be sent, so drop its handler
      if(!sendCallReturnCode) {
        photoManualROIListenerMap.remove(clientID);
      }
      return sendCallReturnCode;
    } else {
      Timber.e("Can't send manual photo ROI when connection state = %s", state);
    }

    return false;
  }


  private void cleanupOnDisconnect() {
    mPhotoReqFilter.clearFilter();
    FileUploadGroup.clearAllPhotoFileGroups();
  }


  /**
   * Generates a new client ID for use with tracking manual ROI tasks, by incrementing the one saved
   * in SharedPreferences.
   *
   * @return The new ID, already looked up and saved.
   */
  private synchronized Integer getNextROIClientID() {
    int currentROIClientID =
      sharedPrefs.getInt("GR4::Photo::ManualROIClientIDLookupKey", 0);

    ++currentROIClientID;

    // apply() writes asynchronously. The in-memory preferences already hold the new value for the
    // next call.
    sharedPrefs.edit().putInt("GR4::Photo::ManualROIClientIDLookupKey", currentROIClientID).apply();

    return currentROIClientID;
  }


  private void unblock() {
    // Each call makes its own semaphore, so a permit never carries over to a later call. A
    // response that arrives before the blocking wait begins leaves a permit, and that wait then
    // ends at once.
    if(mSemaphore != null) {
      Timber.d("UNBLOCKING: semaphore count %d", mSemaphore.getQueueLength());
      mSemaphore.release();
    }
  }


  private void handlePreviewResponse(int type, int subType, String json) {
    PhotoPreviewResponse resp = GR4ResponseDeserialiser.deserialise(PhotoPreviewResponse.class, json, type, subType);

    if(resp == null) {
      Timber.w("PPhotoPreviewResponse returned unusable null response - bailing.");
      return;
    }

    if(resp.hash == null || resp.hash.length() == 0) {
      Timber.e("Got PPhotoPreviewResponse with null/empty hash - can't respond");
      return;
    }

    PhotoObservation observation = AppDatabaseRoom.getInstance().photoObservationDao().getBySignature(resp.hash);

    if(observation == null) {
      Timber.e("Couldn't retrieve photo from DB for signature %s", resp.hash);
      return;
    }

    // A reply of 0 means the server accepted the metadata and returned the sign ID and preview
    // file ID.
    if (resp.reply == 0) {

      // update photo db object first
      observation.getClassTableRowLock().lockForID(observation.getId());

      // Reloaded after taking the row lock, so fields saved by another holder of the lock are not
      // overwritten. The observation lock is released before the preview lock is taken, so the two
      // are never held together.
      observation = (PhotoObservation) observation.reload();

      observation.setGr4ServerID(resp.signID);
      observation.setSentToServerDate(new Date());
      observation.setReadyToUpload(false);
      observation.save();

      observation.getClassTableRowLock().unlockForID(observation.getId());

      // update preview row second
      AppDatabaseRoom.getInstance().photoPreviewDao().getRowLock().lockForID(
        observation.getPreviewID());

      PhotoPreview preview = observation.fetchPreview();
      if(preview != null) {
        preview.setGr4ServerID(resp.id);
        preview.save();
      } else {
        Timber.e("Help! Couldn't get preview for photo that definitely should have one!");
      }

      AppDatabaseRoom.getInstance().photoPreviewDao().getRowLock().unlockForID(
        observation.getPreviewID());

      Timber.d("Metadata for photo preview sent successfully!");
    } else {
      Timber.e("Metadata for photo preview failed to send!!");
      GlobalToaster.makeErrorToast(
        mContext.getString(R.string.entity_upload_rejected),
        Gravity.BOTTOM);
    }
  }

  private void handlePhotoTransferRequest(int type, int subType, String json) {
    PhotoTransferRequest req = GR4ResponseDeserialiser.deserialise(PhotoTransferRequest.class, json, type, subType);

    if(req == null) {
      Timber.w("handlePhotoTransferRequest returned unusable null response from jsonData '%s' - bailing.", json);
      return;
    }

    // Duplicate requests for the same file ID are dropped until a transfer status for that ID, or
    // a disconnect, clears the entry.
    if (!mPhotoReqFilter.shouldProcessRequestID(req.id)) {
      Timber.w("File request for id %d filtered out! Appears to be already taken care of?", req.id);
      return;
    }

    PhotoObservation observation =
      AppDatabaseRoom.getInstance().photoObservationDao().getByGR4ServerID(req.signID);

    // The photo is missing or deleted locally, so the server's transfer is cancelled rather than
    // left waiting.
    if(observation == null || observation.isDeleted()) {
      Timber.d("Non-existent photo transfer requested, for sign ID %d fileID %d. Cancelling!", req.signID, req.id);
      // the photo is gone locally, so cancel the transfer
      GR4Client.getInstance().getJNI().cancelTransferForFileID(req.id);
      return;
    }

    // transfer types: 1 = preview, 2 = original, 3 = manual ROI
    switch (req.transferType) {
      case 1:
        handleTransferRequestForPreview(req, observation);
        break;
      case 2:
        handleTransferRequestForOriginal(req, observation);
        break;
      case 3:
        handleTransferRequestForROI(req, observation, json);
        break;
      default:
        Timber.e("handlePhotoTransferRequest - Don't know how to handle photo transfer request type %s",
          GR4JNIWrapper.CapPhoto.transferTypeToString(req.transferType));
    }
  }


  private void handleTransferRequestForPreview(
    PhotoTransferRequest req, PhotoObservation observation) {

    final int encoding = observation.getEncodingType() == PhotoObservation.Encoding.WEBP ? 2 : 1;

    mPhotoXferReactor.photoTransferRequested(req, observation, req.transferType);

    // The preview is regenerated for each request because a confirmed preview upload deletes the
    // local preview file.
    GR4Client.getInstance().sendPhotoFile(
      false,
      PhotoImporter.generatePreview(mContext, observation),
      req.id,
      encoding,
      req.position,
      null,
      new GR4Client.TransferCallbacks() {
        @Override
        public void fileTransferStarted() {
          Timber.d("Photo PREVIEW upload started.");
        }

        @Override
        public void fileTransferProgress(float percent) {
          Timber.d("Photo PREVIEW upload progress: %f", percent);
        }

        @Override
        public void fileTransferFinished(boolean success, Result code) {
          Timber.d("Photo PREVIEW upload finished. Success = %b", success);
        }

        @Override
        public void fileTransferRateUpdate(int rate) {
        }
      }
    );
  }


  private void handleTransferRequestForROI(
    PhotoTransferRequest req,
    PhotoObservation observation,
    String rawJSON) {

    Timber.d( "ROI Request upload for %s", req);
    // ROI work runs on the single-thread executor, so region decoding and JPEG encoding stay off
    // the calling thread. ROI requests are processed one at a time, in submission order.
    roiProcessExecutor.submit(() -> {
      Timber.d( "2 ROI Request upload for %s", req);
      // 0 = ROI file ready to send, 1 = ROI file generation failed
      int status = 0;
      PhotoROI pr;

      GR4JNIWrapper jni = GR4Client.getInstance().getJNI();

      // ROIs are keyed by server ID together with "host:port", so equal server IDs from different
      // servers stay apart.
      ROI roi = AppDatabaseRoom.getInstance().roiDao().getRoiByServerId(
        req.id, jni.getHost() + ":" + jni.getPort());

      if (roi == null) {
        pr = null;
      } else {
        pr = (PhotoROI) roi.extractROI(true);
      }


      // if we don't have it, search unsent ROIs to see if there is one for this photo that has
      // exactly the same parameters
      if (pr == null) {
        pr = ROI.ensureMatchingROI(AppDatabaseRoom
          .getInstance()
          .roiDao()
          .getUnsentRoisForEntityIdAndType(observation.getId(), Observation.Type.PHOTO.code()),
          req.x, req.y, req.w, req.h, req.scale, req.quality);

        // Only an unsent ROI that has no server ID yet is claimed for this request. It then
        // records the request ID and server.
        if (pr != null && pr.serverROIID <= 0) {
          Timber.d( "Got manual ROI pending for exactly this description, id %d", pr.getId());
          pr.serverROIID = req.id;
          pr.requestReceivedDate = System.currentTimeMillis();
          pr.serverHost = jni.getHost() + ":" + jni.getPort();
          pr.save();
        }
      }


      // if there are no pending ROI's of this form, save one into the DB for tracking status
      if (pr == null) {
        Timber.v( "Creating new PhotoROI for request");
        pr = new PhotoROI();
        pr.serverROIID = req.id;
        pr.observationID = observation.getId();
        pr.originalRequest = rawJSON;
        pr.requestReceivedDate = System.currentTimeMillis();
        pr.serverHost = jni.getHost() + ":" + jni.getPort();
        pr.save();
      } else {
        Timber.v( "Retrieved old ROI for request from DB");
      }

      pr.inflateData(); // inflate the stored request data


      // The region file is generated only once. A repeated request for the same ROI reuses the
      // stored file and its hash instead of encoding again.
      if (pr.filename == null || pr.filename.length() == 0) {
        // save the file now
        FileManager.EncryptedFile ef = mFileManager.getEntityFile(observation);
        FileManager.EncryptedFile outputFile = mFileManager.newMediaFile(".roi", pr.requestReceivedDate);

        if (ef == null || outputFile == null) {
          status = 1;
        } else {
          Timber.v( "Creating new ROI image file @ %s", outputFile.getName());

          try {
            // The rectangle is built from origin plus size. x=100, y=50, w=200, h=100 gives (100,
            // 50, 300, 150).
            RegionImage regionImage = RegionImage.createFromStream(ef.openForReading(), new RegionSpec(
              new RectF(pr.getReqX(), pr.getReqY(), pr.getReqX() + pr.getWidth(), pr.getReqY() + pr.getHeight()),
              pr.getQuality())
            );

            if (regionImage == null) {
              Timber.e("Failed to save new ROI file!");
              status = 1;
            } else {
              Timber.d("Creating region JPEG at scale %f...", pr.getScale());

              // save this jpeg out to the filesystem
              final byte[] jpeg = regionImage.toJpeg(pr.getScale());

              // A null encoding or a failed save marks the ROI as failed. Its filename stays
              // empty, so a later request tries again.
              if (jpeg == null || !FileManager.save(outputFile, jpeg)) {
                status = 1;
              } else {
                Timber.d("Successfully saved encrypted ROI JPEG %s to disk!", outputFile.getName());
                // update the entity
                pr.getClassTableRowLock().lockForID(pr.getId());
                // Reloaded under the lock for the same reason, and pr now refers to the fresh
                // copy.
                pr = pr.reload();
                pr.fileSize = jpeg.length;
                pr.filename = outputFile.getName();
                pr.hashMD5 =  Hash.hashArray(jpeg);
                pr.save();
                pr.getClassTableRowLock().unlockForID(pr.getId());
              }
            }
          } catch (IOException e) {
            e.printStackTrace();
            status = 1;
          }
        }
      }

      // With status 1 nothing is sent for this request. The server's transfer is cancelled and the
      // filter entry for req.id is cleared, so a later request is processed again.
      if (status == 0) {

        Timber.d("Filepath for ROI ID %d (size %d bytes) about to send is %s",
          pr.serverROIID, pr.fileSize, pr.filename);
        // do the actual send
        pr.getClassTableRowLock().lockForID(pr.getId());
        pr.sendBeginDate = System.currentTimeMillis();
        pr.save();
        pr.getClassTableRowLock().unlockForID(pr.getId());

        mPhotoXferReactor.photoTransferRequested(req, observation, req.transferType);

        int encoding = observation.getEncodingType() == PhotoObservation.Encoding.WEBP ? 2 : 1;

        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // The 4-minute timeout releases the lock even if fileTransferFinished never fires. The
        // callback releases it earlier when it does fire.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ASIGN::WakelockAcquire");
        wakeLock.acquire(4*60*1000L /*4 minutes*/);

        GR4Client
          .getInstance()
          .sendPhotoFile(
            false,
            pr.filename,
            req.id,
            encoding,
            req.position,
            pr.hashMD5,
            new GR4Client.TransferCallbacks() {
              @Override
              public void fileTransferStarted() {
                Timber.d("Photo ROI upload started.");
              }

              @Override
              public void fileTransferProgress(float percent) {
                Timber.d("Photo ROI upload progress: %f", percent);
              }

              @Override
              public void fileTransferFinished(boolean success, Result code) {
                Timber.d("Photo ROI upload finished. Success = %b", success);
                if (wakeLock.isHeld()) {
                  wakeLock.release();
                }
              }

              @Override
              public void fileTransferRateUpdate(int rate) {
              }
            }
          );
      } else {
        jni.cancelTransferForFileID(req.id);
        mPhotoReqFilter.clearFilterForSpecificRequest(req.id);
      }
    });
  }


  private void handleTransferRequestForOriginal(PhotoTransferRequest req, PhotoObservation photo) {

    Timber.d("Original Request upload for %s. Photo filename %s, photo original size %d", req, photo.getFilename(), photo.getOriginalFileSize());

    mPhotoXferReactor.photoTransferRequested(req, photo, req.transferType);

    GR4Client.getInstance().sendPhotoFile(
      false,
      photo.getFilename(),
      req.id,
      1,
      req.position,
      photo.getDataHash(),
      new GR4Client.TransferCallbacks() {
        @Override
        public void fileTransferStarted() {
          Timber.d("Photo ORIGINAL upload started.");
        }

        @Override
        public void fileTransferProgress(float percent) {
          Timber.d("Photo ORIGINAL upload progress: %f", percent);
        }

        @Override
        public void fileTransferFinished(boolean success, Result code) {
          Timber.d("Photo ORIGINAL upload finished. Success = %b", success);
        }

        @Override
        public void fileTransferRateUpdate(int rate) {
        }
      }
    );
  }


  // be sure to store a unique ID for the user request for manual ROI generation ... we might have
  // many ROIs for many identical photos, and we need a way to process the response nonetheless.
  // so we make an ID for each client side, and store the corresponding completion handler in a
  // map for use when the response finally comes.
  private void handleManualROIResponse(int type, int subtype, String json) {
    PhotoManualROIResponse resp = GR4ResponseDeserialiser.deserialise(
      PhotoManualROIResponse.class, json, type, subtype
    );

    if(resp == null) {
      Timber.w("PhotoManualROIResponse returned unusable null response - bailing.");
      return;
    }

    Timber.d("Got a response_short (from manual ROI) %d, sign ID %d, client ID %d", resp.reply, resp.signID, resp.clientID);


    PhotoManualROICompletionHandler completion = photoManualROIListenerMap != null
      ? photoManualROIListenerMap.get((int) resp.clientID) : null;
    if(completion != null) {
      photoManualROIListenerMap.remove((int) resp.clientID);
      completion.onManualROIResponse(resp.reply == 0);
    } else {
      Timber.e("Got response from server about manual ROI, but couldn't find the completion handler in the map for client ID %d", resp.clientID);
    }
  }


  private void handlePhotoStatusResponse(int capabilityType, int packetType, String jsonData) {
    PhotoStatusResponse resp =
      GR4ResponseDeserialiser.deserialise(PhotoStatusResponse.class, jsonData, capabilityType, packetType);


    if(resp == null) {
      Timber.w("PhotoStatusResponse returned unusable null response - bailing.");
      return;
    }

    final PhotoStatusCompletionHandler completion = photoStatusResponseListenerMap != null
      ? photoStatusResponseListenerMap.get(resp.serverFileID) : null;

    if(completion != null) {
      photoStatusResponseListenerMap.remove(resp.serverFileID);
      completion.gotStatusResponse(resp);
    } else {
      Timber.e("Got response from server about photo response, but couldn't find the completion handler in the map for file ID %d", resp.serverFileID);
    }
  }


  private void handleTransferStatus(int type, int subType, String json) {
    PhotoTransferRequest resp =
      GR4ResponseDeserialiser.deserialise(PhotoTransferRequest.class, json, type, subType);


    if(resp == null) {
      Timber.e("PPhotoStatusPreview returned unusable null response - bailing.");
      return;
    }

    GR4JNIWrapper jni = GR4Client.getInstance().getJNI();

    PhotoObservation observation = AppDatabaseRoom.getInstance().photoObservationDao().getByGR4ServerID(resp.signID);

    if(observation == null || observation.isDeleted()) {
      Timber.e("Couldn't find relevant photo upon receiving TransferStatus: %s", resp);
      return;
    }

    // packet types: 4 = preview, 5 = original, 6 = manual ROI transfer status
    int transferType;

    if(subType == 6 || subType == 3) {
      transferType = 3;
    } else if(subType == 5) {
      transferType = 2;
    } else {
      transferType = 1;
    }

    // Status 3 is a partial or complete success and status 4 is an error. Every other status only
    // gets logged.
    if(resp.transferStatus == 3){
      Timber.d("Got a partial or complete success message %s", resp);

      long bytesReceivedOjbectRepoSide;

      if(subType == 4) {
        PhotoPreview preview = observation.fetchPreview();
        // A missing preview counts as 0 bytes.
        bytesReceivedOjbectRepoSide = preview != null ? preview.getFileSize() : 0;
      } else if(subType == 6) {
        ROI roi = AppDatabaseRoom.getInstance().roiDao().getRoiByServerId(
          resp.id, jni.getHost() + ":" + jni.getPort());

        PhotoROI pr;
        if (roi == null) {
          pr = null;
        } else {
          pr = (PhotoROI) roi.extractROI(true);
        }

        if(pr != null) {
            bytesReceivedOjbectRepoSide = pr.fileSize;
        } else {
          bytesReceivedOjbectRepoSide = -1;

          Timber.e("Couldn't find ROI for server ID %d in DB, for transferStatus response (get filesize)", resp.id);
        }

      } else if(subType == 5) {
        bytesReceivedOjbectRepoSide = observation.getOriginalFileSize();
      } else {
        bytesReceivedOjbectRepoSide = -1;
      }

      // The transfer counts as good only when the server's final position equals the local byte
      // count. For example, a 48213-byte preview with position 48213 passes. The value -1, for an
      // unknown type or a missing ROI, never matches and reports failure.
      if(bytesReceivedOjbectRepoSide == resp.position) {

        // sanity check gave the OK - both sides agreed on same file size at time of completion

        // only preview uploads mark the photo observation as received at server
        if(subType == 4) {
          // Only a preview upload marks the photo as received at the server. Originals and ROIs do
          // not.
          observation.getClassTableRowLock().lockForID(observation.getId());
          observation = (PhotoObservation) observation.reload();
          observation.markAsReceived();
          observation.save();
          observation.getClassTableRowLock().unlockForID(observation.getId());

          // if the preview arrived safely, delete it from this device to save space
          PhotoImporter.deletePreviewFile(observation);

          Timber.d("Preview fileID %d marked as finished with receivedAtServerDate", resp.id);

          EMSyncManager.getInstance().sync(mContext);
        } else if(subType == 6) {
          ROI roi = AppDatabaseRoom
            .getInstance()
            .roiDao()
            .getRoiByServerId(resp.id, jni.getHost() + ":" + jni.getPort());

          PhotoROI pr;
          if (roi == null) {
            pr = null;
          } else {
            pr = (PhotoROI) roi.extractROI(true);
          }

          if(pr != null) {
            pr.getClassTableRowLock().lockForID(pr.getId());
            pr.sendFinishedDate = System.currentTimeMillis();
            pr.save();
            pr.getClassTableRowLock().unlockForID(pr.getId());
            Timber.d("ROI marked as uploaded with sendFinishedDate");
          } else {
            Timber.e("Couldn't find ROI for server ID %d in DB, for transferStatus response (finished)", resp.id);
          }
        }

        // cleanup and inform
        mPhotoReqFilter.clearFilterForSpecificRequest(resp.id);
        mPhotoXferReactor.photoTransferFinished(resp, observation, transferType, true);
      } else {
        // sanity check didn't line up, both sides disagree about the file size - report failure
        mPhotoReqFilter.clearFilterForSpecificRequest(resp.id);
        mPhotoXferReactor.photoTransferFinished(resp, observation, transferType, false);
      }
    }
    else if(resp.transferStatus == 4) {
      Timber.e("Got photo transfer ERROR. (Already sent this file maybe?) %s", resp);
      mPhotoReqFilter.clearFilterForSpecificRequest(resp.id);
      mPhotoXferReactor.photoTransferFinished(resp, observation, transferType, false);
    } else {
      // other stuff here has no transfer effects (and no status effects)
      Timber.d("Photo transfer status unhandled: %s", resp);
    }
  }


  void cleanupPhotosIfRequired(String GR4Username) {
    Timber.d("Called cleanupPhotosIfRequired");

    GR4JNIWrapper jni = GR4Client.getInstance().getJNI();

    // fetch all un-received photos from DB and ask the server about those whose metadata
    // was already sent, then mark these photos as received in case the transfer got interrupted
    // before the completed state was entered in the local DB
    List<PhotoObservation> photos = AppDatabaseRoom
      .getInstance()
      .photoObservationDao()
      .getAllUndeletedForUserAndServer(GR4Username, jni.getHost());

    // Only photos whose metadata was sent and whose preview exists, but which are not yet marked
    // uploaded, are queried.
    for (final PhotoObservation observation : photos) {
      final PhotoPreview preview = observation.fetchPreview();
      if (
        !observation.isUploaded() &&
        preview != null &&
        observation.getSentToServerDate() != null
        ) {

        Timber.d("Found apparently unfinished photo from previous GR4 send");

        if (preview.getGr4ServerID() > 0) {
          final PhotoStatusCompletionHandler handler = resp -> {

            // At or past the full size, the photo is marked received locally. That repairs an
            // upload that finished before the local state was saved.
            if (resp.fileSizeReceived >= resp.fileSize) {
              Timber.v(
                "Photo preview for %s has been totally sent (%d / %d bytes). Syncing ORM data.",
                observation.getSignature(),
                resp.fileSizeReceived,
                resp.fileSize);

              observation.getClassTableRowLock().lockForID(observation.getId());

              PhotoObservation newPO = (PhotoObservation) observation.reload();
              newPO.markAsReceived();
              newPO.save();

              observation.getClassTableRowLock().unlockForID(observation.getId());
            } else {
              Timber.v("Photo preview for %s is sent, partially uploaded, and still uploading, so no cleanup action happening from client",
                observation.getSignature()
              );
            }
          };

          // The server ID is narrowed to int to match the status map key.
          requestPhotoStatus((int) preview.getGr4ServerID(), handler);
        } else {
          Timber.e("Can't request photo status for photo %s, got no preview upstream server ID", observation.getSignature());
        }
      }
    }
  }


  /**
   * Receive a response from the GR4 server and dispatch it to the matching handler. Responses for
   * other capabilities than photo (4) are ignored.<br>
   * <br>
   * <b>One call to this is required per response!</b> This also ends the pending task and
   * unblocks a blocking {@link #sendPhotoMetadata} call.
   * @param capability        The capability type of the response.
   * @param packetType        The packet type of the response.
   * @param ERRCODE           The response code, only logged.
   * @param jsonData          The serialized JSON data from the server.
   */
  @Override
  public ManagerResponse receiveResponse(int capability, int packetType, int ERRCODE, String jsonData) {

    // Only capability 4, photo, is handled here.
    if(capability != 4) {
      return ManagerResponse.NotAffected;
    }

    Timber.d("Photo response packet came in. Packet type %s, code %d, json data '%s'",
      GR4JNIWrapper.CapPhoto.packetTypeToString(packetType),
      ERRCODE,
      jsonData
    );


    switch(packetType) {
      case 2:
        handlePreviewResponse(capability, packetType, jsonData);
        break;

      case 3:
        handleManualROIResponse(capability, packetType, jsonData);
        break;

      case 7:
        handlePhotoTransferRequest(capability, packetType, jsonData);
        break;

      case 4:
      case 5:
      case 6:
        handleTransferStatus(capability, packetType, jsonData);
        break;

      case 12:
        handlePhotoStatusResponse(capability, packetType, jsonData);
        break;

      default:
        Timber.e("Not yet developed: response to %s", GR4JNIWrapper.CapPhoto.packetTypeToString(packetType));
    }

    // Every photo packet ends the pending task and wakes a blocked sendPhotoMetadata, whatever its
    // type. A transfer request or transfer status can therefore release the wait as well as the
    // preview response.
    alive = false;
    unblock();

    return ManagerResponse.AffectedAndFinished;
  }

  /**
   * Receive an event code from the GR4 client. Problematic events abort the pending task and
   * unblock a blocking call; a disconnect also clears the request filter and upload groups.<br>
   * <br>
   * <b>One call to this is required per event!</b>
   * @param eventCode       The event code.
   */
  @Override
  public ManagerResponse receiveEvent(int eventCode) {
    if(alive) {

      // 1 means no problem. Events 2 and 3 map to 6, event 4 maps to 600, and every other event
      // leaves the task running.
      int problemCode = 1;
      switch (eventCode) {
        case 2:
        case 3:
          problemCode = 6;
          break;

        case 4:
          problemCode = 600;
          break;
      }


      if(problemCode != 1) {
        Timber.e("Got problematic event - " + problemCode + " - aborting and unblocking.");
        alive = false;
        unblock();
      }
    }

    // A disconnect clears the filter and upload groups whether or not a task was pending.
    if(eventCode == 2) {
      cleanupOnDisconnect();
    }

    // Reports NotAffected only while a task is still pending.
    return alive ? ManagerResponse.NotAffected : ManagerResponse.AffectedAndFinished;
  }


  /**
   * Remembers transfer request IDs already being handled, so repeated server requests are not sent
   * twice.
   */
  private static class PhotoRequestFilter {

    ArrayList<Long> memory;

    boolean shouldProcessRequestID(Long requestID) {
      boolean retVal;
      if(memory == null) {
        memory = new ArrayList<>();
      }

      // An ID is recorded only when not already present, so one clearFilterForSpecificRequest
      // removes it.
      retVal = !memory.contains(requestID);
      if(retVal) memory.add(requestID);

      return retVal;
    }

    void clearFilter() {
      if(memory != null) memory.clear();
    }

    void clearFilterForSpecificRequest(Long requestID) {
      // requestID is a boxed Long, so this calls remove(Object) and deletes by value, not by
      // index.
      if(memory != null) memory.remove(requestID);
    }
  }
}
