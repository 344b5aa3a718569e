/*
 * Finds a station on the local network by probing addresses and asking StationScannerAPI.test
 * whether each one answers as a station. One path tries a last-known IP and then sweeps subnet.0
 * through subnet.255, checking reachability before each test; the other tests each address listed
 * in the kernel ARP table, for clients of a hotspot. Async scans run on the worker held in
 * mThread, and starting one interrupts the previous worker, whose loop checks the interrupt flag
 * between addresses. The listener gets willScanIP before each probe and scanFinished with the
 * found IP, or with null when nothing matched.
 */
package galdeto.asign.client.wifi;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

/**
 * For scanning subnet for a known station.
 */
public class StationScanner
{
	private static final String TAG = "StationScan";

	/**
	 * Three-octet prefix used when startScanSync gets a null subnet; the sweep appends "." and a
	 * host byte to it.
	 */
	public static final String FALLBACK_SUBNET = "192.168.1";
	public static final int DEFAULT_SCAN_TIMEOUT = 100;

	public interface StationScannerAPI
	{
		/**
		 * Called from worker threads and may block; returns true when the address answers as a
		 * station.
		 */
		boolean test(final String IP);
	}

	public interface Listener
	{
		void willScanIP(final String IP);
		void scanFinished(final String foundIPOrNull);
	}

	private StationScannerAPI mAPI;
	/**
	 * Worker of the latest async scan; cancel interrupts it and each new async scan cancels before
	 * replacing it.
	 */
	private Thread mThread;

	public StationScanner(StationScannerAPI aAPI)
	{
		mAPI = aAPI;
	}

	public void cancel()
	{
		// Interrupting only sets a flag that the loops read between addresses, so a probe already
		// inside isReachable or test runs to its end.
		if (mThread != null && mThread.isAlive() && !mThread.isInterrupted())
		{
			mThread.interrupt();
		}
	}

	private void startScanSync(final Listener listener, String aSubnet, final int IPScanTimeoutMillis)
	{
		Thread currentThread = null;
		boolean interruptFound = false;
		// On the main thread currentThread stays null and interrupts are never checked; elsewhere
		// an interrupt already set skips the whole sweep and the final null report.
		if (Looper.myLooper() != Looper.getMainLooper())
		{
			currentThread = Thread.currentThread();
			interruptFound = currentThread.isInterrupted();
		}

		String subnet = aSubnet;
		if (subnet == null)
		{
			Timber.e("Null subnet given to startScanSync - resorting to " + FALLBACK_SUBNET);
			subnet = FALLBACK_SUBNET;
		}

		boolean registeredSuccessfully = false;
		if (!interruptFound)
		{
			int lastByteScanned = 0;
			while (!registeredSuccessfully && lastByteScanned < 256)
			{
				String IP = subnet + "." + lastByteScanned;
				Timber.d("Scanning " + IP);

				if (listener != null) { listener.willScanIP(IP); }

				try
				{
					String reportedHost;
					InetAddress addr = InetAddress.getByName(IP);
					// Each unreachable address can cost up to IPScanTimeoutMillis, so a sweep with
					// no match takes up to about 256 times the timeout.
					boolean isAccessible = addr.isReachable(IPScanTimeoutMillis);
					if (isAccessible)
					{ // Test for some arbitrary profile type from that ip
						if (mAPI.test(IP))
						{
							reportedHost = IP;
							registeredSuccessfully = true;
							if (listener != null) { listener.scanFinished(reportedHost); }
						}
					}
				}
				catch (UnknownHostException e)
				{
					Timber.w(">> UnknownHostException for " + IP);
				}
				catch (IOException e)
				{
					Timber.e(">> IOException for scan of ip " + IP);
				}

				lastByteScanned += 1;

				if(!registeredSuccessfully && currentThread != null) // We skip the check item on the last registration attempt since we're going to break out anyways
				{
					// Breaking here leaves interruptFound false, so a sweep cancelled midway still
					// sends scanFinished(null) below.
					if (currentThread.isInterrupted())
					{

						Timber.d("!! Cancelled scan.");
						break;
					}
				}
			}
		}

		if (!interruptFound && !registeredSuccessfully && listener != null)
		{
			listener.scanFinished(null);
		}
	}

	/** Attempts to confirm the last-known IP fo the given host remains valid.
	 * Starts in a thread as the task specified by StationScannerAPI#test is assumed to
	 * block while it waits on a result.  To avoid blocking we do this in a thread. */
	public void startScanAfterTryingIPAsync(final String lastIPAddressGiven,
											final String subnet,
											final int IPScanTimeoutMillis,
											final Listener listener)
	{
		Runnable scanRunnable = new Runnable()
		{
			@Override public void run()
			{
				boolean previousIPValid = false;

				// The previous IP goes straight to test without the isReachable probe; on success
				// the full sweep is skipped.
				if (lastIPAddressGiven != null)
				{
					Timber.d("Trying previous IP " + lastIPAddressGiven);
					if (mAPI.test(lastIPAddressGiven))
					{ // Test for some arbitrary profile
						previousIPValid = true;
						listener.scanFinished(lastIPAddressGiven);
						Timber.d("IP valid! " + lastIPAddressGiven);
					}
				}

				if (!previousIPValid)
				{
					Timber.d("Starting full IP scan.");
					startScanSync(listener, subnet, IPScanTimeoutMillis);
				}
			}
		};

		// The old worker, if any, stops at its next interrupt check rather than running on beside
		// the new one.
		cancel();
		mThread = new Thread(scanRunnable);
		mThread.start();
	}

	public String detectSubnet()
	{
		String subnet = null;

		String ipAddress = getIpAddress();
		if (ipAddress != null)
		{
			int finalDot = ipAddress.lastIndexOf('.');
			subnet = ipAddress.substring(0, finalDot);
		}

		return subnet;
	}

	public String getIpAddress()
	{
		System.out.println("Testing getHostpotIpAddress: " + getHotspotClientIPs().toString());
		try
		{
			// Returns the first non-loopback IPv4 address in interface enumeration order, so with
			// several interfaces up the result depends on that order.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); )
			{
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddress = intf.getInetAddresses(); enumIpAddress.hasMoreElements(); )
				{
					InetAddress inetAddress = enumIpAddress.nextElement();
					if (!inetAddress.isLoopbackAddress())
					{
						if (inetAddress instanceof Inet4Address)
						{ // Since we'll be doing a subnet scan, to get the subnet we assume IP4 style
							return inetAddress.getHostAddress();
						}
					}
				}
			}
		}
		catch (SocketException ex)
		{
			Timber.e(ex.toString());
		}
		return null;
	}

	public List<String> getHotspotClientIPs ()
	{
		ArrayList<String> ipList = new ArrayList<>();

		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new FileReader("/proc/net/arp"));
			String line;
			while ((line = reader.readLine()) != null)
			{
				// ARP table rows are space-padded columns with the IP first; lines with fewer than
				// four fields are dropped, and the dotted pattern rejects the header row, whose
				// first field has no dots.
				String[] splitted = line.split(" +");
				if (splitted != null && splitted.length >= 4 )
				{
					String ip = splitted[0];
					String pattern = "^.{1,3}\\..{1,3}\\..{1,3}\\..{1,3}";
					if(ip.matches(pattern)){
						System.out.println(ip);
						ipList.add(ip);
					}
				}
			}
		}
		catch(Exception e)
		{
			// A failure partway returns the addresses collected so far, possibly none.
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (reader != null)
				{
					reader.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return ipList;
	}

	public void startHotspotScan(final Listener listener, boolean inSubThread)
	{
		Runnable hotspotScan = new Runnable()
		{
			@Override public void run()
			{
				{
					Thread currentThread = null;
					boolean interruptFound = false;
					if (Looper.myLooper() != Looper.getMainLooper())
					{
						currentThread = Thread.currentThread();
						interruptFound = currentThread.isInterrupted();
					}

					Timber.i("Starting hotspot scan");

					boolean registeredSuccessfully = false;

					List<String> ips = getHotspotClientIPs();
					Timber.i("got list: " + ips);

					if (!interruptFound)
					{
						// Addresses are tried in table order without a reachability probe, and the
						// first that passes test ends the loop.
						Iterator<String> it = ips.iterator();
						while (it.hasNext() && !registeredSuccessfully)
						{
							String IP = it.next();

							if (listener != null) {listener.willScanIP(IP);}

							// Test for some arbitrary profile type from that ip
							if (mAPI.test(IP))
							{
								registeredSuccessfully = true;
								if (listener != null) {listener.scanFinished(IP);}
							}
							else if(currentThread != null)
							{
								if (currentThread.isInterrupted())
								{
									// Setting interruptFound here suppresses the null report
									// below, so a cancelled hotspot scan reports nothing.
									interruptFound = true;
									Timber.d("!! Cancelled scan.");
									break;
								}
							}
						}
					}

					if (!registeredSuccessfully && listener != null && !interruptFound)
					{
						listener.scanFinished(null);
					}
				}
			}
		};

		// With inSubThread false the scan runs on the caller and is not stored in mThread, so
		// cancel cannot reach it.
		if (inSubThread)
		{
			cancel();
			mThread = new Thread(hotspotScan);
			mThread.start();
		}
		else
		{
			hotspotScan.run();
		}
	}
}
