/*
 * Dialog that searches the network for a FlashAir card and reports the address it finds to a
 * caller-supplied listener. onCreate builds a StationScanner that probes each address with
 * FlashAirRequest.ping. onCreateView fills the subnet, timeout and last-address fields and wires
 * up the scan, help and hotspot-mode controls. scanNow shows a cancellable progress dialog and
 * starts either a hotspot scan or a subnet scan that first tries the address saved in preferences.
 * The scanner reports back through mScanListener, which saves a found address, switches to the UI
 * thread to notify the listener, and closes the dialog on success.
 */
package galdeto.asign.client.wifiCamera.flashair;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import galdeto.asign.client.R;
import galdeto.asign.client.wifi.StationScanner;

import timber.log.Timber;

public class FlashAirStationSetupDialog extends DialogFragment {

    private final static String TAG = "FlashSTASetupDialog";
    /**
     * This field is static, so the listener from newInstance is shared by every instance. It is
     * null after a new process starts, which onCreateView checks for.
     */
    private static Listener mListener;
    StationScanner mScanner;

    public static FlashAirStationSetupDialog newInstance(Listener listener) {
        FlashAirStationSetupDialog fragment = new FlashAirStationSetupDialog();
        mListener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each address the scanner tests is probed with ping, which needs a 32-character reply
        // within 10 seconds.
        mScanner = new StationScanner(new StationScanner.StationScannerAPI() {
            @Override
            public boolean test(String IP) {
                return FlashAirRequest.ping(IP);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Restored in a new process, the listener given to newInstance is gone, so the fragment is
        // removed without showing its dialog and setup starts again from the screen.
        if (mListener == null) {
            setShowsDialog(false);
            dismiss();
            return null;
        }
        View view = inflater.inflate(R.layout.dialog_flashair_station_setup, container, false);

        subnetEditText = (EditText) view.findViewById(R.id.flashStation_subnetEditText);
        timeoutEditText = (EditText) view.findViewById(R.id.flashStation_timeoutEditText);
        lastIPEditText = (EditText) view.findViewById(R.id.flashStation_lastIPEditText);

        // When no subnet is detected, the field falls back to the scanner's default, so a subnet
        // scan starts with text in the field.
        String currentSubnet = mScanner.detectSubnet();
        if (currentSubnet != null) {
            subnetEditText.setText(currentSubnet);
        } else {
            subnetEditText.setText(StationScanner.FALLBACK_SUBNET);
        }

        timeoutEditText.setText(String.valueOf(StationScanner.DEFAULT_SCAN_TIMEOUT));

        String lastValidIP = lastValidStationIP();
        if (lastValidIP != null) {
            lastIPEditText.setText(lastValidIP);
        } else {
            // "n/a" is for display only; scanNow reads the saved address from preferences, not
            // from this field.
            lastIPEditText.setText("n/a");
        }

        // Button listeners
        Button scanButton = (Button) view.findViewById(R.id.flashStation_scanButton);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanNow(mIsHotspotMode);
            }
        });

        Button helpButton = (Button) view.findViewById(R.id.flashStation_helpButton);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelp();
            }
        });

        final LinearLayout advancedSettingsLayout = (LinearLayout) view.findViewById(R.id.flashStation_settingsLayout);
        final ToggleButton hotspotModeButton = (ToggleButton) view.findViewById(R.id.flashStation_hotspotToggle);
        // Checking the toggle hides the subnet and timeout settings, which only the subnet scan
        // reads. The flag is read when Scan is pressed.
        hotspotModeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                advancedSettingsLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                mIsHotspotMode = isChecked;
            }
        });

        // The dialog opens in hotspot mode with the advanced settings hidden, the same state the
        // toggle listener sets for a checked toggle.
        advancedSettingsLayout.setVisibility(View.GONE); // default
        mIsHotspotMode = true;

        return view;
    }

    private void showHelp() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(getString(R.string.help))
                .setMessage(getString(R.string.flash_station_setup_help))
                .setCancelable(true);
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    // UI Elements
    private EditText subnetEditText;
    private EditText timeoutEditText;
    private EditText lastIPEditText;
    private ProgressDialog mScanDialog;

    private boolean mIsHotspotMode;
    private String flashAirStationIP;
    /**
     * Both callbacks return early if the fragment is no longer attached to an activity, and both
     * use runOnUiThread before touching any views.
     */
    private StationScanner.Listener mScanListener = new StationScanner.Listener() {
        @Override
        public void scanFinished(String IP) {
            flashAirStationIP = IP;
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // Only a found address is saved, so a failed scan keeps the previous address for the
            // next attempt.
            if (flashAirStationIP != null) {
                setLastValidStationIP(flashAirStationIP);
            }
            // Make callback
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The listener is told the result either way. The fragment closes only when an
                    // address was found, so after a failed scan it stays open for another try.
                    mListener.scanComplete(flashAirStationIP);
                    mScanDialog.dismiss();
                    if (flashAirStationIP != null) {
                        dismiss();
                    }
                }
            });
        }

        @Override
        public void willScanIP(final String IP) {
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mScanDialog.setMessage("Scanning " + IP);
                }
            });
        }
    };

    /**
     * A new progress dialog is built for every scan and assigned before the scan starts, so
     * mScanListener's callbacks can find it. Pressing back cancels the scanner.
     */
    private void scanNow(boolean isHotspot) {
        mScanDialog = new ProgressDialog(getActivity());
        mScanDialog.setMessage("Scanning for FlashAir station...");
        mScanDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mScanDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Timber.d("User pressed back during FlashAir station scan, cancelled.");
                mScanner.cancel();
            }
        });
        mScanDialog.show();

        if (isHotspot) {
            mScanner.startHotspotScan(mScanListener, true);
        } else {
            // The saved address, which may be null, is passed first. A timeout field that is not
            // an integer falls back to the default of 100.
            int timeout;
            try {
                timeout = Integer.parseInt(timeoutEditText.getText().toString());
            } catch (NumberFormatException e) {
                timeout = StationScanner.DEFAULT_SCAN_TIMEOUT;
            }
            mScanner.startScanAfterTryingIPAsync(lastValidStationIP(),
                    subnetEditText.getText().toString(),
                    timeout,
                    mScanListener);
        }
    }


    /**
     * The address is stored under "flash_air_sta_1", the same key that lastValidStationIP reads.
     * apply writes it asynchronously.
     */
    private void setLastValidStationIP(String ip) {
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .edit()
                .putString("flash_air_sta_1", ip)
                .apply();
    }

    private String lastValidStationIP() {
        return PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString("flash_air_sta_1", null);
    }

    /**
     * Receives the found address, or null when the scan ended without finding one.
     */
    public interface Listener {
        void scanComplete(String ip);
    }
}
