/*
 * A dialog walks the user through a fixed sequence of setup steps: pick the camera's WiFi SSID
 * from scan results, enter its password, optionally enter an app name, then pick the
 * server-connected network SSID or mobile data. Each step's value is written to the Registry given
 * to newInstance, and goToNextState advances currentSetting and swaps which layout is visible. The
 * scan list, registry and current step are static, so they are shared by every instance, and
 * newInstance must run before the view is created. One list view and one adapter serve both SSID
 * steps, and the adapter's row count depends on the current step.
 */
package galdeto.asign.client.wifiCamera;

import android.app.DialogFragment;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import galdeto.asign.client.R;

import java.util.List;

import timber.log.Timber;

public class ExternalCameraAPSetupDialog extends DialogFragment
{
	// stores and provides the settings entered in this dialog
	public interface Registry
	{
		void saveSetting(Setting setting, String value);

		String getSetting(Setting setting);
	}

	// notified when the dialog is closed
	public interface Listener
	{
		void onReturnFromDialog();
	}

	private static final String TAG = "CamNETSetupDialog";
	/**
	 * Static, but assigned through an instance setter, so a value set on one dialog carries over
	 * to every later dialog.
	 */
	private static String serviceName = "WiFi Camera";
	private static boolean requiresAppName = true;

	private LinearLayout passwordLayout;

	private LinearLayout appNameLayout;
	private EditText passwordText, appNameText;
	static Registry registry;
	private ListView ssidList;
	private TextView titleText;
	/**
	 * Reset to CameraSSID in onCreate; read by both goToNextState and the adapter's getCount.
	 */
	private static Setting currentSetting;
	private Button nextButton;
	public Listener listener;
	/**
	 * The list passed to newInstance; after newInstance its last element is the null entry for
	 * mobile data.
	 */
	static List<ScanResult> latestScanResults;

	public void setRequiresAppName(boolean requiresAppName)
	{
		this.requiresAppName = requiresAppName;
	}

	public void setServiceName(String serviceName)
	{
		this.serviceName = serviceName;
	}

	public static ExternalCameraAPSetupDialog newInstance(List<ScanResult> scanResults, Registry reg)
	{
		ExternalCameraAPSetupDialog frag = new ExternalCameraAPSetupDialog();
		latestScanResults = scanResults;
		latestScanResults.add(null); // the null entry stands for the mobile data option
		registry = reg;
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		currentSetting = Setting.CameraSSID;
		setStyle(STYLE_NORMAL, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
													 Bundle savedInstanceState)
	{
		// Restored in a new process, the registry and scan list given to newInstance are gone, so
		// the fragment is removed without showing its dialog and setup starts again from the screen.
		if (registry == null)
		{
			setShowsDialog(false);
			dismiss();
			return null;
		}
		View v = inflater.inflate(R.layout.dialog_flashair_net_setup, container, false);
		titleText = (TextView)v.findViewById(R.id.flashSetup_title);
		titleText.setText("Select " + serviceName + " WiFi SSID");
		passwordLayout = (LinearLayout)v.findViewById(R.id.flashSetup_passwordLayout);
		passwordLayout.setVisibility(View.GONE);
		passwordText = (EditText)v.findViewById(R.id.flashSetup_passwordEntry);
		passwordText.setHint(serviceName + " WiFi Password");
		// Prefills the field with the password saved by an earlier run of the dialog.
		passwordText.setText(registry.getSetting(Setting.CameraPassword));

		appNameLayout = (LinearLayout)v.findViewById(R.id.flashSetup_appNameLayout);
		appNameLayout.setVisibility(View.GONE);
		// appNameText is only assigned here; goToNextState reads it only in the FlashAppName step,
		// which is reached only when requiresAppName is true.
		if (requiresAppName)
		{
			appNameText = (EditText)v.findViewById(R.id.flashSetup_appNameEntry);
			appNameText.setText(registry.getSetting(Setting.FlashAppName));
		}

		ssidList = (ListView)v.findViewById(R.id.flashSetup_list);
		ssidList.setVisibility(View.VISIBLE);
		ssidList.setAdapter(new FlashAirNetworkAdapter());
		ssidList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// pass the selected ssid info to the registry
				ScanResult net = latestScanResults.get(position);

				// Stays null when the tapped row is the trailing mobile data entry.
				String ssid = null;

				if (net != null)
				{
					ssid = net.SSID;
				}
				Timber.i("Selected SSID " + ssid + " for state " + currentSetting);
				if (currentSetting == Setting.CameraSSID)
				{
					registry.saveSetting(Setting.CameraSSID, ssid);
				}
				else if (currentSetting == Setting.NetworkSSID)
				{
					// Mobile data is saved as an empty string; APCameraManager.setNetworkSSID
					// treats an empty SSID as the mobile data origin.
					if (ssid == null) ssid = "";
					registry.saveSetting(Setting.NetworkSSID, ssid);
				}
				// and move to the next state
				goToNextState();
			}
		});
		Button cancel = (Button)v.findViewById(R.id.flashSetup_cancelBtn);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Dismiss the dialog
				ExternalCameraAPSetupDialog.this.dismiss();
				if (listener != null)
				{
					listener.onReturnFromDialog();
				}
			}
		});
		nextButton = (Button)v.findViewById(R.id.flashSetup_okBtn);
		// Disabled on the list steps because tapping a row already saves the choice and advances;
		// only the password step enables it.
		nextButton.setEnabled(false);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				goToNextState();
			}
		});
		return v;
	}

	public class FlashAirNetworkAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			if (latestScanResults != null)
			{
				if (currentSetting == Setting.CameraSSID)
				{
					// Example: three scanned networks plus the null entry give a size of 4, so the
					// camera step shows 3 rows and the network step shows 4, the last being the
					// mobile data label.
					return latestScanResults.size() - 1; //don't show the 3G option here
				}
				else
				{
					return latestScanResults.size();
				}
			}
			else
			{
				return 0;
			}
		}

		@Override
		public Object getItem(int i)
		{
			if (latestScanResults != null)
			{
				return latestScanResults.get(i);
			}
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			if (latestScanResults != null)
			{
				return position;
			}
			return -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			TextView view;
			// Only a recycled TextView is reused; anything else gets a new TextView.
			if (convertView == null || !(convertView instanceof TextView))
			{
				view = new TextView(parent.getContext());
			}
			else
			{
				view = (TextView)convertView;
			}

			view.setTextColor(getResources().getColor(R.color.black));
			view.setMinHeight((int)getResources().getDimension(R.dimen
					.flash_wifi_list_entry_height));
			view.setGravity(Gravity.CENTER_VERTICAL);
			// The null entry has no SSID, so it shows the mobile data label string instead.
			if (latestScanResults.get(position) != null)
			{
				view.setText(latestScanResults.get(position).SSID);
			}
			else
			{
				view.setText(getString(R.string.flashair_select_3g));
			}
			return view;
		}
	}

	// -- Logic For State Transition -- //

	public enum Setting
	{
		CameraSSID,
		CameraPassword,
		NetworkSSID,
		FlashAppName
	}

	/**
	 * Steps run CameraSSID, CameraPassword, FlashAppName (only when requiresAppName), NetworkSSID,
	 * and then the dialog closes.
	 */
	public void goToNextState()
	{
		switch(currentSetting)
		{
			case CameraSSID: // move on to password entry
				currentSetting = Setting.CameraPassword;
				ssidList.setVisibility(View.GONE);
				passwordLayout.setVisibility(View.VISIBLE);
				nextButton.setEnabled(true);
				titleText.setText("Password for " + serviceName + " Network");
				break;
			case CameraPassword: // save password, then ask for app name or network ssid
				if (requiresAppName)
				{
					currentSetting = Setting.FlashAppName;
					passwordLayout.setVisibility(View.GONE);
					appNameLayout.setVisibility(View.VISIBLE);
					titleText.setText(serviceName + " App Name");
				}
				else
				{
					// The data set change is needed because getCount grows by one outside the
					// camera step, which adds the mobile data row to the reused list.
					currentSetting = Setting.NetworkSSID;
					((FlashAirNetworkAdapter)ssidList.getAdapter()).notifyDataSetChanged();
					titleText.setText("SSID for Server Connected Network (or mobile data)");
					passwordLayout.setVisibility(View.GONE);
					ssidList.setVisibility(View.VISIBLE);
					nextButton.setEnabled(false);
				}
				// currentSetting has already moved on, but the password is read from the text
				// field, so this save still records the entered value.
				registry.saveSetting(Setting.CameraPassword, passwordText.getText().toString());
				break;
			case FlashAppName: // save app name, then ask for network ssid
				currentSetting = Setting.NetworkSSID;
				((FlashAirNetworkAdapter)ssidList.getAdapter()).notifyDataSetChanged();
				ssidList.setVisibility(View.VISIBLE);
				appNameLayout.setVisibility(View.GONE);
				nextButton.setEnabled(false);
				titleText.setText("SSID for Server Connected Network (or mobile data)");
				registry.saveSetting(Setting.FlashAppName, appNameText.getText().toString());
				break;
			// Reached only by tapping a row, because Next is disabled in this step, so the network
			// SSID has already been saved.
			case NetworkSSID: // exit!
				// Dismiss the dialog
				dismiss();
				if (listener != null) listener.onReturnFromDialog();
				break;
		}
	}
}
