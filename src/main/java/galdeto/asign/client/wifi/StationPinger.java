/*
 * Runs one background loop that, while running and not paused, calls the ping callback for the
 * current IP, reports the result to the listener, then sleeps intervalTime milliseconds. start and
 * stop only flip the volatile mRunning flag. start creates a thread only when none is alive, and a
 * loop that finds mRunning set again as it exits starts its own successor under the object's lock.
 * Pausing keeps the loop alive and sleeping but skips the ping.
 */
package galdeto.asign.client.wifi;

import android.os.SystemClock;

import timber.log.Timber;

/**
 * Pinger periodically polls the given station to check it is running.
 */
public class StationPinger
{
	private static final boolean VERBOSE = false;
	private static final String TAG = StationPinger.class.getSimpleName();

	public interface Listener
	{
		void stationPingerResult(final String IP, final boolean status);
	}

	public interface PingCallback
	{
		boolean ping(final String IP);
	}

	private PingCallback mPingCallback;
	private Listener mListener;

	private String mIP;
	private volatile boolean mRunning;
	private volatile boolean mPaused;
	private Thread mThread;

	/**
	 * Milliseconds slept between pings, read on each pass, so a change takes effect after the
	 * sleep already in progress.
	 */
	public int intervalTime = 6000;

	public StationPinger(PingCallback callback, Listener listener)
	{
		mPingCallback = callback;
		mListener = listener;
	}

	public boolean ping()
	{
		return mPingCallback.ping(mIP);
	}

	public void setIP(String newIP)
	{
		mIP = newIP;
	}

	@Override
	protected void finalize() throws Throwable
	{
		mRunning = false;
		super.finalize();
	}

	public synchronized void start()
	{
		Timber.i("Started station pinger IP " + mIP);

		if (!mRunning)
		{
			mRunning = true;

			// After stop(), the old thread may still be inside a ping or sleep. Setting mRunning
			// keeps that thread going (or has it hand over to a new one) instead of running two.
			if (mThread == null || !mThread.isAlive())
			{
				mThread = new Thread(stationPingChecker);
				mThread.start();
			}
		}
	}

	public void stop()
	{
		Timber.i("Stopped station pinger IP " + mIP);

		if (mRunning)
		{
			mRunning = false;
		}
	}

	public void setPaused(boolean pause)
	{
		Timber.i("Set pause = " + pause + " for station pinger IP " + mIP);
		mPaused = pause;
	}

	private Runnable stationPingChecker = new Runnable()
	{
		@Override
		public void run()
		{
			while (mRunning)
			{
				if (!mPaused)
				{
					if (mIP != null)
					{
						// Copying mIP keeps the pinged address and the reported address the same
						// even if setIP runs during a blocking ping.
						String destIP = mIP;
						boolean status = mPingCallback.ping(destIP);
						// A stop that arrives while a ping is blocking suppresses that ping's
						// result.
						if (mRunning)
						{
							mListener.stationPingerResult(destIP, status);
						}
					}
				}

				if (mRunning)
				{
					SystemClock.sleep(intervalTime);
				}
			}

			// This shares the lock with the synchronized start, so a start that ran after the loop
			// ended but while this thread was still alive did not spawn a thread and is served
			// here; mThread is cleared only if it still refers to this thread.
			synchronized (StationPinger.this)
			{
				if (mRunning)
				{
					mThread = new Thread(stationPingChecker);
					mThread.start();
				}
				else if (mThread == Thread.currentThread())
				{
					mThread = null;
				}
			}
		}
	};
}
