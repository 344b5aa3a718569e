package galdeto.asign.client.usb;

import android.content.Context;
import android.location.Location;
import android.mtp.MtpObjectInfo;
import android.os.AsyncTask;

import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.importer.ExifReader;
import galdeto.asign.client.importer.PhotoImporter;
import galdeto.asign.client.jobdispatcher.AsignWorkManager;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.util.Hash;
import galdeto.asign.client.util.PhotoMetaData;
import galdeto.asign.comms.credentials.Credentials;

import java.util.List;

import timber.log.Timber;

/**
 * Imports photos read from a camera over MTP into the local library, one queue entry at a time,
 * and reports progress to the observer. Each progress array is {index, total, state, detail,
 * detail max}.
 */
public class UsbUploadTask extends AsyncTask<Void, Integer, Integer> {

	public final static int STATE_STARTING = 1;

	public final static int STATE_COPYING = 2;

	public final static int STATE_PREPARING = 3;

	public final static int STATE_CONNECTING = 4;

	public final static int STATE_UPLOADING = 5;

	public final static int STATE_COMPLETED = 6;

	public final static int RESULT_SUCCESS = 0;

	public final static int RESULT_USB_ERROR = 1;

	public final static int RESULT_NET_ERROR = 2;

	public final static int RESULT_CREDENTIALS_ERROR = 3;

	private static final String TAG = "UsbUploadTask";

	private MtpDeviceReader mCameraReader;

	private List<MtpObjectInfo> mQueue;

	private UsbUploadTaskObserver mObserver;

	private Context mContext;

	private int mCurrentIndex;

	private boolean mSkipThumbs = false;

	private volatile byte[] mCurrentThumb;

	private PhotoImporter mPhotoImporter;

	private final Location mLocation;
	private final Credentials mCredentials;

	private String mCaptionString = "";

	public UsbUploadTask(Credentials credentials, Context context,
			MtpDeviceReader reader, UsbUploadTaskObserver observer,
			Location location) {
		mContext = context;
		mCameraReader = reader;
		mObserver = observer;
		mCurrentIndex = -1;
		mCurrentThumb = null;
		mLocation = location;
		mCredentials = credentials;
		this.mPhotoImporter = new PhotoImporter(context);
	}

	public void setCaption(String caption) {
		mCaptionString = caption;
	}

	public void setObjectsToUpload(List<MtpObjectInfo> objectInfoArray) {
		mQueue = objectInfoArray;
	}

	public void setSkipThumbs(boolean skip) {
		mSkipThumbs = skip;
	}

	@Override
	protected Integer doInBackground(Void... args) {
		int result = RESULT_SUCCESS;

		Timber.d("Number of photos to upload: %d", mQueue.size());
		// setObjectsToUpload must be called before execute. Cancellation is checked only between
		// photos, so the photo in progress always finishes.
		for (int i = 0; i < mQueue.size(); ++i) {
			Timber.d("Processing photo " + (i + 1) + " of " + mQueue.size());
			if (this.isCancelled()) {
				Timber.d("Process was cancelled/interrupted");
				break;
			}
			mCurrentIndex = i;
			UploadError error = processObject(mQueue.get(i));
			// If we encountered an error it's enough to just note that we did (for the
			// return status)
			if (error != UploadError.NoError) {
				// Any failure gives RESULT_USB_ERROR, and later successes do not clear it. The
				// network and credentials results are never produced here.
				result = RESULT_USB_ERROR;
			}
		}
		// Index equals total here, so onProgressUpdate calls onUploadsCompleted with the result,
		// and onPostExecute then calls it again with the same result. After cancellation AsyncTask
		// drops this progress and skips onPostExecute, so the observer gets no completion call.
		publishProgress(new Integer[] { mQueue.size(), mQueue.size(),
				STATE_COMPLETED, result, 0 });
		return result;
	}

	private enum UploadError {
		NoError, UsbError, NetworkError, CredentialsError, UnspecifiedError
	};

	private UploadError processObject(MtpObjectInfo objectInfo) {
		// Retrieve thumbnail and full photo
		byte[] fullData;
		if (!mSkipThumbs) {
			Timber.d("Getting JPEG thumbnail");
			mCurrentThumb = mCameraReader.getJpegThumbnail(objectInfo);
		} else {
			mCurrentThumb = null;
		}
		publishProgress(new Integer[] { mCurrentIndex, mQueue.size(),
				STATE_STARTING, 0, 100 });
		fullData = mCameraReader.getJpegPhoto(objectInfo);
		if (fullData != null) {
			AppDatabaseRoom database = AppDatabaseRoom.getInstance();

			String hashCode = Hash.hashArray(fullData);

			// A photo whose full JPEG hash is already stored for this user is skipped and counted
			// as success. When the full photo could not be read, this check is skipped and the
			// save step reports a USB error.
			if (database
					.photoObservationDao()
					.getByDataHashForUser(hashCode,
							mCredentials.getUsername()) != null) {
				Timber.d("Skipping photo, already in library");
				return UploadError.NoError;
			}
		}

		boolean generateWebPs = UserPreferences.sharedPrefs()
				.isWebPEnabled();

		// Save full photo to local folder
		FileManager.EncryptedFile imageFile = FileManager.getInstance(mContext).newMediaFile(".jpg",
						objectInfo.getDateCreated());
		publishProgress(new Integer[] { mCurrentIndex, mQueue.size(),
				STATE_COPYING, 0, 100 });
		if (fullData != null && FileManager.save(imageFile, fullData)) {
			publishProgress(new Integer[] { mCurrentIndex, mQueue.size(),
					STATE_PREPARING, 0, 100 });

			String thisPhotoCaption = "";
			Location thisPhotoLocation = null;
			// A few steps for processing metadata
			ExifReader exifReader = new ExifReader(mContext, imageFile);

			// See if we can get capture timestamp from EXIF data
			long captureTime = exifReader.getDateTime();
			// A negative EXIF time means none was found, so the MTP creation date is used instead.
			if (captureTime < 0)
				captureTime = objectInfo.getDateCreated();

			// See if we have location information either from EXIF or the
			// last known location from the app.
			if (exifReader.hasLocation()) {
				thisPhotoLocation = exifReader.getLocation();
			} else {
				// Without EXIF location, the location given to the constructor is used, and it may
				// be null. With hashtags on, the caption starts with the location hashtag and
				// geotag note, followed by a blank line.
				thisPhotoLocation = mLocation;
				
				if (UserPreferences.sharedPrefs().hashtagsEnabled()) {
					thisPhotoCaption += mContext.getString(R.string.hash_location) + " ";
					thisPhotoCaption += String
							.format(mContext
									.getString(R.string.gallery_monitor_manual_geotag_caption_info),
									"photo") + "\n\n";
				}
			}

			// Our app uses captions, so if a caption was set we append
			// it after the hashtag section. It's customary to have
			// a blank line between caption and hashtag section.
			if (mCaptionString != null && mCaptionString.length() > 0) {
				thisPhotoCaption = thisPhotoCaption + mCaptionString;
			}

			PhotoMetaData photoMetaData = new PhotoMetaData();
			photoMetaData.setCaptureTime(captureTime);
			photoMetaData.setSize(fullData.length);
			photoMetaData.setLocation(thisPhotoLocation);
			photoMetaData.setCameraMake(exifReader.getCameraMake());
			photoMetaData.setCameraModel(exifReader.getCameraModel());
			photoMetaData.setCaption(thisPhotoCaption);

			// Only a successful local import schedules the upload job. This task does no network
			// transfer itself.
			if (mPhotoImporter
					.importPhoto(mCredentials.getUsername(),
							mCredentials.getUsername(),
							imageFile, fullData, photoMetaData, true,
							true, generateWebPs) != null) {
				AsignWorkManager.getInstance().startEntityUploadJob(mContext, false);
				return UploadError.NoError;
			} else {
				return UploadError.UnspecifiedError;
			}
		} else {
			return UploadError.UsbError;
		}
	}

	private String getFilePath(MtpObjectInfo info) {
		return FileManager.getHiddenTempPath(mContext) + "/"
				+ getFileName(info);
	}

	private String getFileName(MtpObjectInfo info) {
		return FileManager.uniqueMediaFilenameForTime("." + "jpg", info.getDateCreated());
	}

	@Override
	protected void onProgressUpdate(Integer... args) {
		// Positions match the arrays built by publishProgress: index, total, state, then two
		// values used for STATE_UPLOADING; STATE_COMPLETED carries its result in the first.
		int index = args[0], total = args[1], state = args[2], progress = args[3], progressMax = args[4];
		if (state == STATE_STARTING) {
			mObserver.onUploadStarting(index, total, mCurrentThumb);
		} else if (state == STATE_UPLOADING) {
			mObserver.onUploadProgress(progress, progressMax);
		} else if (state == STATE_COMPLETED && index == total) {
			mObserver.onUploadsCompleted(progress);
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		mObserver.onUploadsCompleted(result);
	}
}
