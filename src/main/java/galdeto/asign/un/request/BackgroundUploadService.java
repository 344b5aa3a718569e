/*
 * Android service that, on each start, runs a worker thread. The worker logs in to the server,
 * fetches pending requests, turns them into upload queue entries, uploads the queue and schedules
 * the next wake-up alarm. GetPhoto and GetRegion requests queue files already recorded in the
 * local photo database. CreateRegion builds a new region image from a stored photo, records it,
 * tells the server and queues it. The queue is loaded from a file on the memory card when the
 * service is created, and written back after destruction once the worker has finished. Host, port,
 * credentials and contact interval come from user preferences, which a conf file on the memory
 * card can override.
 */
package galdeto.asign.un.request;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import galdeto.asign.un.FileUserPreferences;
import galdeto.asign.un.MemoryCard;
import galdeto.asign.un.R;
import galdeto.asign.un.RegionImage;
import galdeto.asign.un.RegionImageSpec;
import galdeto.asign.un.UserPreferences;
import galdeto.asign.un.activity.WelcomeActivity;
import galdeto.asign.un.db.Photo;
import galdeto.asign.un.db.PhotoDatabase;
import galdeto.asign.un.db.PhotoRegion;
import galdeto.asign.un.net.ConnectionParameters;
import galdeto.asign.un.net.Credentials;
import galdeto.asign.un.net.Message;
import galdeto.asign.un.util.Hash;

import java.io.File;
import java.util.List;

public class BackgroundUploadService extends Service {
	
	private static final String TAG = "BackgroundUploadService";
	/**
	 * Shared by the started and completed notifications, so each one replaces the one before
	 * instead of stacking.
	 */
	private static final int NOTIFICATION_ID = 1;

	private String queueFilePath;
	private RequestQueue requestQueue;
	private RequestQueueSerializer requestQueueSerializer;
	/**
	 * Worker from the latest onStartCommand; onDestroy waits on it before saving the queue and
	 * closing the database.
	 */
	private Thread thread;
	/**
	 * Opened in onCreate and closed only after the worker ends, so worker methods can use it
	 * throughout a pass.
	 */
	private PhotoDatabase database;
	
	@Override
    public IBinder onBind(Intent intent) {
        // Looks like that binding to this service is not needed
        return null;
    }
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "Service created");
		// The queue file sits in the memory card root beside the optional conf file, so entries
		// outlive a single service instance.
		queueFilePath = MemoryCard.getRootFolder() + "/uploadqueue.dat";
		requestQueueSerializer = new FileRequestQueueSerializer(queueFilePath);
		// Constructing the queue reads the saved entries back at once, before any worker runs.
		requestQueue = new RequestQueue(requestQueueSerializer);
		thread = null;
		database = new PhotoDatabase(getBaseContext());
		database.open();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// An upload may take long, so the wait for the worker and the clean-up after it run on a
		// thread of their own rather than blocking the main thread.
		final Thread worker = thread;
		new Thread(new Runnable()
		{
			public void run()
			{
				if (worker != null) {
					try {
						Log.d(TAG, "Waiting for worker thread to finish");
						worker.join();
					} catch (InterruptedException x) {
						Log.d(TAG, "Worker thread interrupted");
					}
				}
				// Saving only after the join means the file reflects every entry the worker
				// inserted or consumed. The database is closed last for the same reason.
				saveUploadQueue();
				database.close();
				Log.d(TAG, "Service destroyed");
			}
		}).start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "Service started");
		// Each start builds a new worker and overwrites the field, so onDestroy joins only the
		// most recently started one.
		thread = new Thread(new Runnable()
		{
			public void run()
			{
				Log.d(TAG, "Background worker thread started");
				handleUploadRequests();
				Log.d(TAG, "Background worker thread has finished");
			}
		});
		thread.setName("Background upload service");
		thread.start();
		// The system will not restart the service if it is killed; later runs are triggered by the
		// alarm set in scheduleNextRun.
		return START_NOT_STICKY;
	}

	/**
	 * Re-read on every call, so each helper sees current settings; an existing conf file in the
	 * memory card root takes precedence over stored preferences.
	 */
	private UserPreferences getUserPreferences()
	{
		UserPreferences preferences;
		String overrideFilePath = MemoryCard.getRootFolder() + "/conf";
		File overrideFile = new File(overrideFilePath);
		if (overrideFile.exists())
		{
			preferences = new FileUserPreferences(getApplicationContext(), overrideFile);
		}
		else
		{
			preferences = new UserPreferences(getApplicationContext());
		}
		return preferences;
	}
	
	private Credentials getUserCredentials() {
		UserPreferences prefs = getUserPreferences();
		return new Credentials(prefs.userName(), prefs.password());
	}
	
	private ConnectionParameters getConnectionParameters() {
		UserPreferences prefs = getUserPreferences();
		String hostname = prefs.hostName();
		int port = prefs.port();
		return new ConnectionParameters(hostname, port);
	}
	
	private void saveUploadQueue() {
		Log.d(TAG, "Saving the upload queue to persistent storage");
		requestQueue.save(requestQueueSerializer);
	}

	/**
	 * This method is called from a worker thread context
	 */
	private void handleUploadRequests() {
		Log.d(TAG, "Getting list of pending requests...");
		Credentials credentials = getUserCredentials();
		ConnectionParameters connParams = getConnectionParameters();
		// One session supplies the whole request list; every request is dispatched into the queue
		// before any upload starts.
		RequestSession requestSession = new RequestSession(connParams, credentials);
		List<Request> requests = requestSession.getRequests();
		Log.d(TAG, "Got list with " + requests.size() + " requests");
		for (Request request : requests) {
			handleUploadRequest(request);
		}
		// The queue can also hold entries restored from the file in onCreate, so it is drained
		// even when the server sent no requests.
		if (requestQueue.size() > 0) {
			processQueue();
		}
		// Reached on every pass that completes, so periodic contact continues whether or not
		// uploads succeeded.
		scheduleNextRun();
	}
	
	/**
	 * This method is called from a worker thread context
	 */
	private void handleUploadRequest(Request request) {
		Request.Type type = request.getType();
		switch (type) {
			case GetPhoto:
				handleGetPhoto(request);
				break;
			case GetRegion:
				handleGetRegion(request);
				break;
			case CreateRegion:
				handleCreateRegion(request);
				break;
			// Types without a handler are ignored.
			default:
				break;
		}
	}
	
	private void handleCreateRegion(Request request) {
		RegionRequest regionRequest;
		try {
			// The cast, not the type tag, decides: a CreateRegion request built as a plain Request
			// is logged and skipped.
			regionRequest = (RegionRequest) request;
		} catch (ClassCastException x) {
			Log.w(TAG, "Non-region request passed into handleCreateRegion()");
			return;
		}
		// The request's sign signature is the lookup key for the original photo; if none matches,
		// the request ends with only a debug log.
		Photo photo = database.getPhoto(regionRequest.getSignSignature());
		if (photo != null) {
			// A unique name in the regions folder keeps a new region image from overwriting
			// earlier ones.
			String regionFileName = MemoryCard.getUniqueRegionFileName();
			String regionPath = MemoryCard.getImageRegionsFolder() + File.separator + regionFileName;
			if (MemoryCard.createParentFolders(regionPath)) {
				RegionImageSpec spec = regionRequest.getRegionImageSpec();
				// Builds the region file from the original photo's path and the spec; validity is
				// checked before anything is recorded.
				RegionImage region = RegionImage.create(photo.getPath(), regionPath, spec);
				if (region.isValid()) {
					PhotoRegion photoRegion = new PhotoRegion();
					photoRegion.setServerId(regionRequest.getServerId());
					photoRegion.setPath(regionPath);
					photoRegion.setX(spec.getX());
					photoRegion.setY(spec.getY());
					photoRegion.setWidth(spec.getWidth());
					photoRegion.setHeight(spec.getHeight());
					photoRegion.setQuality(spec.getQuality());
					File file = new File(regionPath);
					// Size and hash are taken from the file just written, so they describe exactly
					// what will be uploaded.
					photoRegion.setSize((int) file.length());
					photoRegion.setHash(Hash.hashFile(regionPath));
					photoRegion.setParent(photo);
					// -1 signals a failed insert. Only a stored region is reported to the server
					// and then queued, in that order.
					if (database.insertPhotoRegion(photoRegion, photo.getId())!=-1) {
						notifyServerRegionCreated(photoRegion);
						queueRegionForSending(photoRegion);
					} else {
						Log.e(TAG, "Failed to insert photo region into database");
					}
				} else {
					Log.e(TAG, "Failed to create region (native code), error code = " + region.errorCode());
				}
			} else {
				Log.e(TAG, "Failed to create parent folders for " + regionPath);
			}
		} else {
			Log.d(TAG, "Original photo with signature " + regionRequest.getSignSignature() + " not found");
		}
	}

	private void queueRegionForSending(PhotoRegion photoRegion) {
		// Entry layout is file path, region hash, then the parent photo's hash as the sign hash.
		RequestQueueElement element = new RequestQueueElement(photoRegion.getPath(), photoRegion.getHash(), photoRegion.getParent().getHash());
		requestQueue.insert(element);
	}

	private void notifyServerRegionCreated(PhotoRegion photoRegion) {
		ConnectionParameters connParams = getConnectionParameters();
		// A separate short connection per notice, independent of the session that fetched the
		// requests.
		RequestConnection connection = new RequestConnection(connParams.getHostname(), connParams.getPort());
		String id = String.valueOf(photoRegion.getServerId());
		// Joins the region hash, the literal "filename" and the size with commas; hash "abc" and
		// size 2048 give "abc,filename,2048".
		String meta = String.valueOf(photoRegion.getHash()) + ",filename," + photoRegion.getSize();
		// If connecting or logging in fails the server is not told, but the caller still queues
		// the region.
		if (connection.connectAndLogin(getUserCredentials())) {
			// The one-argument constructor gives this message the id "-".
			Message mesg = new Message("RegionCreated");
			mesg.put("id", id);
			mesg.put("meta", meta);
			connection.send(mesg);
			connection.close();
		}
	}

	private void handleGetRegion(Request request) {
		// For GetRegion the meta is the region hash; an empty meta or an unknown hash queues
		// nothing.
		String regionHash = request.getMeta();
		if (regionHash.length() > 0) {
			PhotoRegion region = database.getPhotoRegion(regionHash);
			if (region != null) {
				RequestQueueElement element = new RequestQueueElement(region.getPath(), region.getHash(), region.getParent().getHash());
				requestQueue.insert(element);
			}
		}
	}

	private void handleGetPhoto(Request request) {
		Photo photo = database.getPhoto(request.getMeta());
		if (photo != null) {
			// A whole photo is its own sign, so its hash fills both the file and sign hash fields.
			RequestQueueElement element = new RequestQueueElement(photo.getPath(), photo.getHash(), photo.getHash());
			requestQueue.insert(element);
		}
	}
	
	private void processQueue()
	{
		Log.d(TAG, "Processing upload queue (" + requestQueue.size() + " elements)");
		// next() removes each entry before its upload. A failed upload does not put the entry
		// back, so it is also absent from the queue saved in onDestroy.
		RequestQueueElement element = requestQueue.next();
		while (element != null) {
			uploadElement(element);
			element = requestQueue.next();
		}
		Log.d(TAG, "Queue processing completed");
	}
	
	private void uploadElement(RequestQueueElement element)
	{
		notifyUserUploadStarted();
		UserPreferences prefs = getUserPreferences();
		// Uploads use the port after the request port; a preference port of 5000 sends data to
		// 5001.
		int dataPort = prefs.port() + 1;
		RequestUpload requestUpload = new RequestUpload(element, prefs.hostName(), dataPort);
		// On failure the "started" notice stays up, since only success replaces it.
		if (requestUpload.execute()) {
			notifyUserUploadCompleted(element);
		}
	}

	private void notifyUserUploadStarted() {
		Context context = getApplicationContext();
		CharSequence tickerText = "Uploading photo(s)";
		CharSequence title = "ASIGN Trigger";
		CharSequence body = "Uploading photos...";
		long when = System.currentTimeMillis();
		
		Intent intent = new Intent(context, WelcomeActivity.class);
		// Tapping either notification opens WelcomeActivity.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		Notification notification = new Notification(R.drawable.ic_stat_notify, tickerText, when);
		notification.setLatestEventInfo(context, title, body, pendingIntent);

		NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mgr.notify(NOTIFICATION_ID, notification);
	}
	
	private void notifyUserUploadCompleted(RequestQueueElement element) {
		Context context = getApplicationContext();
		File file = new File(element.getPath());
		String filename = file.getName();
		CharSequence tickerText = "Photo uploaded";
		CharSequence title = "ASIGN Trigger";
		CharSequence body = "File " + filename + " has been uploaded.";
		long when = System.currentTimeMillis();
		
		Intent intent = new Intent(context, WelcomeActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		Notification notification = new Notification(R.drawable.ic_stat_notify, tickerText, when);
		notification.setLatestEventInfo(context, title, body, pendingIntent);

		NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mgr.notify(NOTIFICATION_ID, notification);
	}
	
	private void scheduleNextRun() {
		Context context = getApplicationContext();
		UserPreferences preferences = getUserPreferences();
		int contactInterval = preferences.serverContactInterval();
		if (contactInterval > 0) // if server contact interval is not set, there is no reason to contact the server automatically at all
		{
			// Minutes to milliseconds: an interval of 15 gives 15 * 60 * 1000 = 900000 ms.
			int contactIntervalMs = contactInterval * 60 * 1000;
			Intent intent = new Intent(context, BackgroundUploadServiceStarter.class);
			intent.setAction("galdeto.asign.trigger.ALARM_WAKEUP");
			// Same request code and equal intent each time, so setting the alarm replaces a
			// pending one rather than adding another.
			PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, 0);
			long triggerTime = SystemClock.elapsedRealtime() + contactIntervalMs;
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// Elapsed time since boot, counting sleep; the alarm wakes the device when due.
			alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, pending);
			Log.d(TAG, "Next run is in " + contactInterval + " minute(s)");
		}
	}

}
