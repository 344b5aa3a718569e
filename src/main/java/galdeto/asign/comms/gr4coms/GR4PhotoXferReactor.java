/*
 * Turns photo, preview and ROI transfer events reported by the GR4 client into user feedback:
 * "uploading" flags, toasts, progress counts for upload groups, and local broadcasts. ROI events
 * find their local record from the packet's server id plus the client's current host:port. After a
 * preview upload succeeds, the decrypted photo is run through face and/or text detection. Each
 * detected rectangle becomes a saved PhotoROI; these are grouped when there is more than one and
 * sent to the server. Group requested/finished counters are incremented and saved inside
 * synchronized blocks on this instance.
 */
package galdeto.asign.comms.gr4coms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.computerVision.FeatureDetectorInterface;
import galdeto.asign.client.computerVision.FeatureDetectorWarehouse;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.FileUploadGroup;
import galdeto.asign.client.databaseroom.FileUploadGroupMember;
import galdeto.asign.client.databaseroom.ROI;
import galdeto.asign.client.databaseroom.emsync.EMSyncManager;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.entity.rois.PhotoROI;
import galdeto.asign.client.image.ImageUtil;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.media.ThumbnailManager;
import galdeto.asign.client.util.StreamCloser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Receives notification from the main client regarding photo and photo-ROI transfer events, then
 * generates (or initiates processes to generate) notifications, toasts and broadcast events to
 * indicate the (lack of) success of these transfers.
 */

class GR4PhotoXferReactor {

  /**
   * Passed as the third constructor argument of every PhotoROI created from a detected feature
   * rectangle.
   */
  private static final int ROI_QUALITY = 90;

  private Context mContext;
  /**
   * Used only for the thumbnail shown in the "sending photo" toast for photos that belong to no
   * upload group.
   */
  private ThumbnailManager imagePreviewManager;

  GR4PhotoXferReactor( Context context )
  {
    this.mContext = context;
    this.imagePreviewManager = new ThumbnailManager( context );
  }

  //==================================================================================================
  // region Photo / ROI transfers
  //==================================================================================================

  // transferType: 1 = preview, 2 = original photo, 3 = ROI
  void photoTransferRequested( GR4ResponseDeserialiser.PhotoTransferRequest transferPacket, PhotoObservation photo, int transferType )
  {
    // ROI records are looked up by server id together with the server address, so an id reported
    // by a different host:port does not match. A missing record, or one whose extracted ROI is
    // null, only logs an error and shows no toast.
    if ( transferType == 3 ) {
      GR4JNIWrapper jni = GR4Client.getInstance().getJNI();

      ROI roiRecord = AppDatabaseRoom
              .getInstance()
              .roiDao()
              .getRoiByServerId( transferPacket.id, jni.getHost() + ":" + jni.getPort() );
      PhotoROI roi = roiRecord != null ? (PhotoROI) roiRecord.extractROI(true) : null;

      if ( roi != null ) {
        processROIRequest( roi );
      } else {
        Timber.e("Can't process ROI request - can't find OMPhotoROI object for fileID %d", transferPacket.id );
      }
    } else if ( transferType == 2 ) {
      //-- ... or (if it's not a ROI) request for a photo
      GlobalToaster.makeToast(mContext.getString(R.string.roi_uploading_original_photo_ticker ), Gravity.TOP);
    } else {
      //-- ... or a request to send a small preview image
      notifyPreviewIsUploading( true, photo );
    }
  }

  /**
   * On success, only types 1 and 3 do anything, so a finished original-photo transfer is silent.
   * On failure, type 1 shows the generic upload-failed toast and any other type shows the ROI
   * failure toast.
   */
  void photoTransferFinished( GR4ResponseDeserialiser.PhotoTransferRequest transferPacket, PhotoObservation photo, int transferType, boolean success )
  {
    Timber.v( "received photoTransferFinished with fileID %d, success = %b", transferPacket.id, success );

    if ( success ) {
      //=========================== Photo transfer SUCCESS process ===========================
      if ( transferType == 1 )
        processPreviewTransferFinishedSuccessfully( photo );
      else if ( transferType == 3 ) {
        processROITransferFinishedSuccessfully(transferPacket );
      }
    } else {
      //=========================== Photo transfer FAILED process ===========================
      if ( transferType == 1 )
        GlobalToaster.makeErrorToast(mContext.getString(R.string.entity_upload_failed), Gravity.TOP);
      else {
        GlobalToaster.makeErrorToast(mContext.getString(R.string.roi_failed_error), Gravity.TOP);
      }
    }
  }

  private void notifyPreviewIsUploading( boolean uploading, PhotoObservation photoEntityOriginal )
  {
    // The photo's row lock is held across the reload and save, so the flag is written onto the
    // latest stored copy. If reload or save throws, the lock is still released and no broadcast or
    // toast follows.
    photoEntityOriginal.getClassTableRowLock().lockForID( photoEntityOriginal.getId() );

    PhotoObservation photoEntity;
    try {
      photoEntity = photoEntityOriginal.reload();

      photoEntity.setUploadingNow( uploading );
      photoEntity.save();
    } finally {
      photoEntityOriginal.getClassTableRowLock().unlockForID( photoEntityOriginal.getId() );
    }

    // Sent both when uploading starts and when it stops; the success path calls this method with
    // false. The signature lets listeners identify the item.
    Intent intent = new Intent( "kUploadServiceWillUploadNotification" );
    intent.putExtra("kUploadServiceEntitySignature", photoEntity.getSignature());
    LocalBroadcastManager.getInstance(mContext).sendBroadcast( intent );

    if ( uploading ) {
      String caption = photoEntity.getCaption() != null ? photoEntity.getCaption() : "";
      // Null and empty captions give the plain message. Longer captions are cut to 32 characters,
      // so a 50-character caption shows only its first 32.
      String toastText = caption.equals( "") ? mContext.getString(R.string.sending_photo_msg)
              : String.format( mContext.getString( R.string.sending_photo_msg_fmt ),
              caption.substring(0, Math.min(caption.length(), 32) ));

      Bitmap toastImage = null;

      FileUploadGroupMember member = AppDatabaseRoom.getInstance().fileUploadGroupMemberDao().fetchGroupMembershipForPhoto(photoEntity.getId());

      // A grouped photo never gets a thumbnail and its text is replaced. Only the first request of
      // a group with more than one member, where counter is 0, toasts "sending N photos" (3
      // members give N = 3). Later requests and single-member groups set the text to null, so no
      // toast appears.
      if (member != null) {
        FileUploadGroup group = member.getGroup();
        List<FileUploadGroupMember> members = group.getMembers();
        int counter = group.getRequestedCount() == null ? 0 : group.getRequestedCount();

        Timber.d("PREVIEW REQUESTED #%d of %d", counter, members.size());

        toastText = members.size() > 1 && ( counter == 0 )
                ? String.format(mContext.getString(R.string.sending_multiple_photos_msg), members.size()) : null;

        // The counter was read before the lock; only the increment and save happen inside it.
        synchronized ( this ) {
          group.setRequestedCount(counter + 1);
          group.save();
        }

      } else {
        toastImage = imagePreviewManager.getThumbnailBitmap( photoEntity, 4 );

      }

      if (toastText != null)
        GlobalToaster.makeToast(toastText, toastImage, Gravity.TOP, 1);

    }

  }

  private void processPreviewTransferFinishedSuccessfully( PhotoObservation photoEntity )
  {
    FileUploadGroupMember member = AppDatabaseRoom.getInstance().fileUploadGroupMemberDao().fetchGroupMembershipForPhoto(photoEntity.getId() );

    // Ungrouped photos and single-member groups report their own elapsed time. A missing date
    // counts as 0: sent at 10000 ms and received at 12500 ms shows 2.5 seconds.
    if (member == null || member.getGroup().getMembers().size() <= 1 ) {
      float secondsToTransfer = ( photoEntity.getReceivedAtServerDate() !=
              null ? photoEntity.getReceivedAtServerDate().getTime() : 0 ) - ( photoEntity.getSentToServerDate() !=
              null ? photoEntity.getSentToServerDate().getTime() : 0 );
      secondsToTransfer /= 1000.0f;

      GlobalToaster.makeSuccessToast( String.format( mContext.getString( R.string.sent_entity_msg_fmt ), mContext.getString( R.string.photo ), secondsToTransfer ), Gravity.TOP );
    } else {
      FileUploadGroup group = member.getGroup();
      List<FileUploadGroupMember> members = group.getMembers();

      synchronized ( this ) {
        // The group is fetched again inside the lock, so the finished count starts from the stored
        // value rather than the copy read above.
        group = AppDatabaseRoom.getInstance().fileUploadGroupMemberDao().fetchGroupMembershipForPhoto(photoEntity.getId()).getGroup();
        int counter = group.getFinishedCount() == null ? 0 : group.getFinishedCount();
        group.setFinishedCount(counter + 1);
        group.save();
      }

      // Uses the member list taken before the re-fetch. With 3 members, only the finish that
      // brings the count to 3 shows the "all sent" toast.
      if ( group.getFinishedCount() == members.size() )
        GlobalToaster.makeSuccessToast( String.format( mContext.getString( R.string.sent_all_photos_msg_fmt ), members.size() ), Gravity.TOP );

      Timber.i("Photo preview transfer finished #%d of %d", group.getFinishedCount(), members.size());
    }

    // The sent count is incremented before feature detection starts; detection results come back
    // through callbacks.
    getUserPreferences().incrementSentEntityCount( Observation.Type.PHOTO );

    detectFeatures( photoEntity );

    // Clearing the uploading flag re-broadcasts the will-upload notification with the flag now
    // false. This happens before background sync and the final did-upload broadcast.
    notifyPreviewIsUploading( false, photoEntity );

    EMSyncManager.getInstance().syncBackground( mContext );

    Intent postUploadIntent = new Intent( "kUploadServiceDidUploadNotification" );
    LocalBroadcastManager.getInstance(mContext).sendBroadcast( postUploadIntent );
  }

  private void processROIRequest( PhotoROI roi )
  {
    // The default ticker is formatted with a count of 1 and is used as is for ungrouped ROIs and
    // single-member groups.
    String strROIProgress = String.format( Locale.getDefault(), mContext.getString( R.string.roi_uploading_photo_ticker_fmt ), 1 );

    FileUploadGroupMember member = AppDatabaseRoom.getInstance().fileUploadGroupMemberDao().fetchGroupMembershipForPhotoROI(roi.getId());
    if (member != null && member.getGroup().getMembers().size() > 1) {
      FileUploadGroup group = member.getGroup();
      List<FileUploadGroupMember> members = group.getMembers();
      int counter = group.getRequestedCount() == null ? 0 : group.getRequestedCount();

      Timber.d("ROI REQUESTED #%d of %d", counter, members.size());

      // In a multi-ROI group, only the first request, with counter 0, toasts the member count.
      // Later requests null the message and stay silent.
      strROIProgress = members.size() > 1 && ( counter == 0 )
              ? String.format( Locale.getDefault(), mContext.getString( R.string.roi_uploading_photo_ticker_fmt ), members.size() ) : null;

      synchronized ( this ) {
        group.setRequestedCount(counter + 1);
        group.save();
      }
    }

    if (strROIProgress != null )
      GlobalToaster.makeToast(strROIProgress, Gravity.TOP);
  }

  private void processROITransferFinishedSuccessfully( GR4ResponseDeserialiser.PhotoTransferRequest transferPacket )
  {
    GR4JNIWrapper jni = GR4Client.getInstance().getJNI();

    // Looks up the ROI by server id and the current host:port, the same key used when the transfer
    // was requested.
    ROI roi = AppDatabaseRoom.getInstance().roiDao().getRoiByServerId( transferPacket.id, jni.getHost() + ":" + jni.getPort() );
    PhotoROI photoROI = roi != null ? (PhotoROI) roi.extractROI( true ) : null;

    if ( photoROI != null ) {
      FileUploadGroupMember member = AppDatabaseRoom.getInstance().fileUploadGroupMemberDao().fetchGroupMembershipForPhotoROI(photoROI.getId());

      if (member != null && member.getGroup().getMembers().size() > 1 ) {
        FileUploadGroup group = member.getGroup();
        List<FileUploadGroupMember> members = group.getMembers();
        // The counter is read outside the lock and then incremented inside it, unlike the preview
        // path, which re-fetches the group first.
        int counter = group.getFinishedCount() == null ? 0 : group.getFinishedCount();

        synchronized ( this ) {
          group.setFinishedCount(counter + 1);
          group.save();
        }

        // The success toast for a group appears only once the finished count reaches the member
        // count. Ungrouped ROIs get an immediate toast with a count of 1.
        if ( group.getFinishedCount() == members.size() )
          GlobalToaster.makeSuccessToast( String.format( mContext.getString( R.string.roi_sent_success_fmt ), members.size() ), Gravity.TOP );

        Timber.i("Photo ROI transfer finished #%d of %d", group.getFinishedCount(), members.size());
      } else {
        GlobalToaster.makeSuccessToast( String.format(mContext.getString(R.string.roi_sent_success_fmt), 1), Gravity.TOP );
      }

      //-- Let the UI know the object is updated
      Intent intent = new Intent("kROIUpdateNotification");
      // Sent after every successful ROI transfer whose record was found, whether grouped or not.
      LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

    } else {
      Timber.e("ROI with Server ID " + transferPacket.id + " and type Observation.Type.PHOTO not found");
    }
  }

  private void detectFeatures( PhotoObservation entity )
  {
    // A null detector only logs an error, so the rest of the preview success path continues
    // without detection.
    FeatureDetectorInterface featureDetector = FeatureDetectorWarehouse.getFeatureDetectorInterface();

    if ( featureDetector != null ) {
      // The photo is decoded once, and only if at least one detection preference is on. Both
      // detectors share that bitmap. Preferences are fetched anew through UserPreferences.init on
      // each check.
      if ( getUserPreferences().getFeatureFaceDetection() || getUserPreferences().getFeatureTextDetection()) {
        Bitmap photoBitmap = readEncryptedFileIntoBitmap( entity );

        if ( getUserPreferences().getFeatureFaceDetection() ) {
          Timber.i("Attempting feature face detection.");

          if ( photoBitmap != null ) {
            featureDetector.detectFeature( photoBitmap, FeatureDetectorInterface.FeatureObject.FACE, ( e, rects ) -> {
              if ( e == null ) {
                processFeatureRects( entity, rects, FeatureDetectorInterface.FeatureObject.FACE );
              } else {
                // A detector error is only printed; no ROIs are created for that feature.
                e.printStackTrace();
              }
            } );
          } else {
            Timber.e("Error loading bitmap for feature detection!");
          }
        }

        if ( getUserPreferences().getFeatureTextDetection() ) {
          Timber.i("Attempting feature text detection.");

          if ( photoBitmap != null ) {
            featureDetector.detectFeature( photoBitmap, FeatureDetectorInterface.FeatureObject.TEXT, ( e, rects ) -> {
              if ( e == null ) {
                processFeatureRects( entity, rects, FeatureDetectorInterface.FeatureObject.TEXT );
              } else {
                e.printStackTrace();
              }
            } );
          } else {
            Timber.e("Error loading bitmap for feature detection!");
          }
        }
      }
    } else {
      Timber.e("OpenCV not loaded or featureDetector = null");
    }
  }

  /**
   * Synchronized on this instance, the same monitor used by the group counter blocks. An empty
   * rectangle list returns before any toast or ROI is made.
   */
  private synchronized void processFeatureRects( PhotoObservation photoEntity, ArrayList<Rect> rects, FeatureDetectorInterface.FeatureObject feature )
  {
    Timber.i("Total feature detected count = %d", rects.size());

    if ( rects.isEmpty() )
      return;

    String toastString;

    switch ( feature ) {
      case FACE:
        toastString = String.format( Locale.getDefault(), mContext.getString( R.string.feature_detect_roi_will_send_face ), rects.size() );
        GlobalToaster.makeSuccessToast(toastString, Gravity.CENTER);
        break;
      case TEXT:
        toastString = String.format( Locale.getDefault(), mContext.getString( R.string.feature_detect_roi_will_send_text ), rects.size() );
        GlobalToaster.makeSuccessToast(toastString, Gravity.CENTER);
        break;
      default:
        toastString = String.format( Locale.getDefault(), mContext.getString( R.string.feature_detect_roi_will_send_fmt ), rects.size() );
        GlobalToaster.makeSuccessToast(toastString, Gravity.CENTER);
        break;
    }

    ArrayList<PhotoROI> rois = new ArrayList<>( rects.size() );

    for (Rect rect : rects) {
      // Rect.sort swaps coordinates so that left <= right and top <= bottom before the conversion
      // to RectF.
      rect.sort();
      PhotoROI roi = new PhotoROI( new RectF( rect ), 1.0f, ROI_QUALITY );

      roi.observationID = photoEntity.getId();
      // Each ROI is linked to its photo through observationID and saved before any group is formed
      // or anything is sent.
      roi.save();

      rois.add( roi );
    }

    // A single detected rectangle stays ungrouped. The ROI request and finish handlers then take
    // their single-ROI branch for it.
    if (rois.size() > 1)
      FileUploadGroup.persistedGroupForPhotoROIs( rois );

    for ( PhotoROI roi : rois ) {
      // There are two failure paths. If the send cannot start (false is returned), the ROI stays
      // saved and an error toast appears. If the callback reports failure, the ROI is also
      // removed.
      if ( !GR4Client.getInstance().sendPhotoManualROIMetadata(roi, success -> {
        if (!success) {
          GlobalToaster.makeErrorToast(mContext.getString(R.string.roi_failed_error), Gravity.TOP);
          Timber.e("Error sending feature-detected ROI to server");
          roi.remove();
        }
      }) ) {
        GlobalToaster.makeErrorToast(mContext.getString(R.string.roi_failed_error), Gravity.TOP);
      } else {
        Timber.d("Started to send Feature of interest %d", roi.getId());
      }
    }
  }

  private UserPreferences getUserPreferences()
  {
    // No instance is cached; init is called on every use.
    return UserPreferences.init(mContext);
  }

  /**
   * Decodes the encrypted entity file at full resolution, because inSampleSize is 1. An
   * IOException or OutOfMemoryError is printed and null is returned, which detectFeatures reports
   * as a load error.
   */
  private Bitmap readEncryptedFileIntoBitmap( PhotoObservation entity )
  {
    FileManager.EncryptedFile entityFile = FileManager.getInstance( mContext ).getEntityFile( entity );

    InputStream inputStream = null;
    Bitmap bitmap = null;

    try {
      inputStream = entityFile.openForReading();
      final BitmapFactory.Options options = new BitmapFactory.Options();
      options.inSampleSize = 1;

      bitmap = ImageUtil.saferDecodeStream( inputStream, null, options );
    } catch ( IOException | OutOfMemoryError exception ) {
      exception.printStackTrace();
    }
    finally {
      // Runs even when openForReading threw, in which case inputStream is still null.
      StreamCloser.close( inputStream );
    }

    return bitmap;
  }
  //==================================================================================================
  // endregion Photo / ROI transfers
  //==================================================================================================
}
