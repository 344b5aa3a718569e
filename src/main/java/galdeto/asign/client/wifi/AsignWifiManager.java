package galdeto.asign.client.wifi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import java.util.List;

import timber.log.Timber;

/**
 * Manager for testing and setting connection to Wi-Fi networks.
 */
public class AsignWifiManager
{
	private static final String TAG = "AsignWifiBoss";

	/* Network Constants */

	public static final int ORIGIN_ID_3G = -2;

	/* Public Objects & Properties */

	public enum Failure
	{
		NetworkNotPresent,
		NetworkCannotConnect,
		ConnectionCancelled
	}

	public interface Listener
	{
		void scanComplete(List<ScanResult> results);

		void connectionBegan(String SSID);
		void connectionComplete(String SSID);
		void connectionFailed(Failure failureReason, String SSID);

		void disconnectionBegan(String SSID);
		void disconnectionComplete(String SSID);
	}

	/* Public Properties */

	public int originNetworkID = -1;

	/* Internal References */

	private Listener mListener;
	private Activity mActivity;
	private BroadcastReceiver eventReceiver;

	/* Platform Objects */

	private ConnectivityManager connectivityManager;
	private WifiManager wifiManager;

	/* Private Properties */

	private String lastConnectedSSID;
	/**
	 * Written by the calling thread and polled by the connect worker thread.
	 */
	private volatile boolean cancelConnectThread;
	/** Incremented for each connect request; a worker stops once it no longer matches. */
	private volatile int connectGeneration;

	/** Initialize listener and boss. No events will be dispatched to the listener until registerForWifiEvents is called. */
	public AsignWifiManager(Activity activity, Listener listener)
	{
		mListener = listener;
		mActivity = activity;

		wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Stored without quotes here, while the CONNECTED case below stores the platform's raw
		// SSID. It is null when Wi-Fi is not connected at construction.
		lastConnectedSSID = getCurrentNetworkSSID();

		eventReceiver = new BroadcastReceiver()
		{
			@Override public void onReceive(Context context, Intent intent)
			{
				switch (intent.getAction())
				{
					case WifiManager.NETWORK_STATE_CHANGED_ACTION :
					{
						// Obtain the network info parcelable from the intent:
						NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
						NetworkInfo.State state = networkInfo.getState();

						switch (state)
						{
							case CONNECTED : lastConnectedSSID = wifiManager.getConnectionInfo().getSSID(); break;
							case DISCONNECTING : mListener.disconnectionBegan(lastConnectedSSID); break;
							// A later DISCONNECTED with no CONNECTED in between reports the
							// placeholder "NoConnection".
							case DISCONNECTED : mListener.disconnectionComplete(lastConnectedSSID); lastConnectedSSID = "NoConnection"; break;
						}
						break;
					}
					case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
					{
						mListener.scanComplete(wifiManager.getScanResults());
						break;
					}
				}
			}
		};
	}

	/** Register a filter to receive Wi-Fi related updates. */
	public void registerForWifiEvents ()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		mActivity.registerReceiver(eventReceiver, filter);
	}

	/** Unregister the Wi-Fi related updates. */
	public void unregisterFromWifiEvents ()
	{
		try
		{
			mActivity.unregisterReceiver(eventReceiver);
		}
		catch (Exception e)
		{
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, so repeated or early calls stay silent.
			if (!(e instanceof IllegalArgumentException))
			{
				e.printStackTrace();
			}
		}
	}

	public void ensureWifiEnabled ()
	{
		if (!wifiManager.isWifiEnabled())
		{
			wifiManager.setWifiEnabled(true);
		}
	}

	/** Remember the ID of the current network as the origin network. */
	public void rememberCurrentNetworkAsOrigin ()
	{
		// This is -1 if Wi-Fi is not connected now. It never sets ORIGIN_ID_3G.
		originNetworkID = getCurrentNetworkID();
	}

	/** Initiate a Wi-Fi scan. */
	public boolean requestWifiScan ()
	{
		ensureWifiEnabled();
		return wifiManager.startScan();
	}

	/** Indicate this object should not continue the current connection attempt. */
	public void cancelConnectionIfInProgress ()
	{
		cancelConnectThread = true;
	}

	/** Whether the origin network is mobile data rather than a Wi-Fi network. */
	public boolean originNetworkIs3G ()
	{
		return originNetworkID <= ORIGIN_ID_3G;
	}

	/** Reconnect to the origin network.
	 * Will disconnect Wi-Fi if origin was 3G.
	 * If the origin network is a Wi-Fi network, then switch to it. */
	public void returnToOriginNetwork ()
	{
		if (originNetworkID == -1)
		{
			// Can't reset to nothing!
			Timber.w("Attempted return to origin network, but origin network not yet set.");
		}
		else if (originNetworkIs3G())
		{
			wifiManager.disconnect();
		}
		else // Original = Wi-Fi
		{
			// If the ID is no longer configured, null is passed. Null matches no scan result, so
			// the listener gets NetworkNotPresent with a null SSID.
			connectToSSIDWithAsyncEvents(networkSSIDForIDInConfiguredNetworks(originNetworkID), null);
		}
	}

	/** Not that device has Wi-Fi (most do), but whether user has Wi-Fi enabled */
	public boolean isDeviceWifiEnabled ()
	{
		return wifiManager.isWifiEnabled();
	}

	/** Asynchronously connect to the given Wi-Fi network if it is present in the latest scan results.
	 * The listener receives connectionBegan, then connectionComplete or connectionFailed. */
	public void connectToSSIDWithAsyncEvents (final String SSID, final String password)
	{
		// Ends the wait loop of any earlier worker. The flag is cleared again just before the new
		// worker starts.
		cancelConnectThread = true; // Per previous thread, if any
		final int generation = ++connectGeneration;

		// This can add a new configuration as a side effect, even when the network turns out to be
		// the current one.
		final int netID = networkIDForSSIDInLatestWifiScan(SSID, true, password);

		final int previousNetID = getCurrentNetworkID();

		if (netID == -1)
		{
			// Network does not appear to be in range (does not appear in latest scan results).
			mListener.connectionFailed(Failure.NetworkNotPresent, SSID);
		}
		else if (netID == previousNetID)
		{
			// Already connected.
			mListener.connectionComplete(SSID);
		}
		else
		{
			// Looks like the desired ssid network AP is present.
			if (!wifiManager.isWifiEnabled())
			{
				wifiManager.setWifiEnabled(true);
			}

			// Connect on a separate thread so the main thread is not blocked by the waits.
			mListener.connectionBegan(SSID);
			final Runnable connectTask = new Runnable()
			{
				@Override public void run ()
				{
					wifiManager.disconnect();
					// enableNetwork with true disables every other configured network, which is
					// why the previous one is re-enabled at the end.
					final boolean connectCommandSuccess = wifiManager.enableNetwork(netID, true);
					wifiManager.reconnect();

					// On this failure the worker stops here and skips the wait below.
					if (!connectCommandSuccess)
					{
						mActivity.runOnUiThread(new Runnable()
						{
							@Override public void run ()
							{
								mListener.connectionFailed(Failure.NetworkCannotConnect, SSID);
							}
						});
						if (previousNetID != -1)
						{
							wifiManager.enableNetwork(previousNetID, false);
						}
						return;
					}

					// Wait for the connection process to complete.
					Timber.d("connectToSSIDWithAsyncEvents: Waiting for Network " + SSID);
					// There is no timeout. The loop ends only on connection or when
					// cancelConnectThread is set, polling every 300 ms.
					while (getCurrentNetworkID() != netID && !cancelConnectThread && generation == connectGeneration)
					{
						SystemClock.sleep(300);
					}

					// Rechecked because the loop exits for either reason. A cancel wins even if
					// the connection has just come up.
					if (getCurrentNetworkID() == netID && !cancelConnectThread && generation == connectGeneration)
					{
						Timber.d("connectToSSIDWithAsyncEvents: Connected to " + SSID);

						mActivity.runOnUiThread(new Runnable()
						{
							@Override public void run ()
							{
								mListener.connectionComplete(SSID);
							}
						});
					}
					else
					{
						Timber.w("connectToSSIDWithAsyncEvents: Cancelled connection to " + SSID);

						mActivity.runOnUiThread(new Runnable()
						{
							@Override public void run ()
							{
								mListener.connectionFailed(Failure.ConnectionCancelled, SSID);
							}
						});
					}

					if (previousNetID != -1) // If was connected to something
					{
						wifiManager.enableNetwork(previousNetID, false); // Re-enable previously connected network so it doesn't remain disabled.
					}
				}
			};
			// Must be cleared before the thread starts, or the wait loop would exit at once and
			// report ConnectionCancelled.
			cancelConnectThread = false;
			new Thread(connectTask).start();
		}
	}

	/** Find the id of the desired ssid within configured networks (will return -1 if not found). */
	public int networkIDForSSIDInConfiguredNetworks (String SSID)
	{
		int retVal = -1;

		List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
		if (list != null)
		{
			for (WifiConfiguration i : list)
			{
				// The first match wins, so duplicate configurations of one SSID resolve to the
				// earliest in the list.
				if (SSIDsEqual(i.SSID, SSID))
				{
					retVal = i.networkId;
					break;
				}
			}
		}

		return retVal;
	}

	/** Find the ssid of the desired id within configured networks (will return null if not found). */
	public String networkSSIDForIDInConfiguredNetworks (int id)
	{
		String retVal = null;
		List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();

		if (list != null)
		{
			for (WifiConfiguration i : list)
			{
				if (i.networkId == id)
				{
					retVal = i.SSID;
					break;
				}
			}
		}

		return retVal;
	}

	/** Find the id of the network for a given ssid, if it appears in the latest wi-fi scan results (will return -1 if not found).
	 * Will optionally add it as a network to the configured networks list if not found. Password may be null. */
	public int networkIDForSSIDInLatestWifiScan (String SSID, boolean addNetworkIfNotConfigured, String password)
	{
		int retVal = -1;

		// Check if the desired ssid is in range.
		ScanResult found = null;

		// This is the result of the last completed scan, not a fresh one. Call requestWifiScan
		// first to refresh it.
		List<ScanResult> inRangeResults = wifiManager.getScanResults();
		for (ScanResult r : inRangeResults)
		{
			if (SSIDsEqual(r.SSID, SSID))
			{
				found = r;
				break;
			}
		}

		if (found != null)
		{
			// Network is currently in range. Do we have a valid configuration for this network ID?
			retVal = networkIDForSSIDInConfiguredNetworks(SSID);

			if (retVal == -1 && addNetworkIfNotConfigured)
			{
				// Network not in list, add it.
				WifiConfiguration config = new WifiConfiguration();
				// The platform expects text SSIDs and passphrases in double quotes; for example,
				// MyNet becomes "MyNet".
				config.SSID = '"' + SSID + '"';
				config.status = WifiConfiguration.Status.ENABLED;

				if (password != null)
				{
					config.preSharedKey = '"' + password + '"';
				}

				// addNetwork returns -1 on failure, which matches the not-found value.
				retVal = wifiManager.addNetwork(config);
			}
		}

		return retVal;
	}

	/** Seeks id of current network, or -1. */
	public int getCurrentNetworkID ()
	{
		NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Connecting or suspended states also give -1.
		return info.getState() == NetworkInfo.State.CONNECTED ? wifiManager.getConnectionInfo().getNetworkId() : -1;
	}

	/** Seeks ssid of current network without surrounding quotes, or null. */
	public String getCurrentNetworkSSID ()
	{
		NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (info.getState() == NetworkInfo.State.CONNECTED)
		{
			String SSID = wifiManager.getConnectionInfo().getSSID();
			// For example, "Home" with quotes becomes Home.
			if (SSID.startsWith("\"")){ SSID = SSID.substring(1); }
			if (SSID.endsWith("\"")){ SSID = SSID.substring(0, SSID.length() - 1); }
			return SSID;
		}
		else
		{
			return null;
		}
	}

	/** SSIDs can be returned with quotes, not always.
	 * When present, these can throw off the SSIDsEqual test.
	 * This will compare the SSIDs, with attention to whether the other has quotes.
	 * No match will occur if both lack quotes but one extra space, etc. */
	public static boolean SSIDsEqual (String SSID1, String SSID2)
	{
		// Null on either side gives false. "Home" and Home are equal, while two quoted or two
		// unquoted values must match exactly.
		boolean retVal = false;

		if (SSID1 != null && SSID2 != null)
		{
			if (SSID1.startsWith("\"") && !SSID2.startsWith("\""))
			{
				retVal = SSID1.equals("\"" + SSID2 + "\"");
			}
			else if (!SSID1.startsWith("\"") && SSID2.startsWith("\""))
			{
				retVal = SSID2.equals("\"" + SSID1 + "\"");
			}
			else
			{
				retVal = SSID1.equals(SSID2);
			}
		}

		return retVal;
	}

}
