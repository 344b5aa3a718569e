/*
 * Lets the user type a message and send it tagged with the latest location fix. SmartLocation runs
 * only between onResume and onPause. Its updates reach onLocationChanged, which stores the fix in
 * lastLocation and fills the provider, position, time and accuracy fields. onGpsStatusChanged
 * keeps a satellite count that the next GPS fix displays. Pressing send checks the text, asks for
 * confirmation when no fix is held, and passes text and location to an AsyncTask behind a progress
 * dialog.
 */
package galdeto.asign.un.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import galdeto.asign.un.R;
import galdeto.asign.un.SendTextMessageAsyncTask;
import galdeto.asign.un.UserPreferences;
import galdeto.asign.un.location.LocationFormatter;
import galdeto.asign.un.location.SmartLocation;
import galdeto.asign.un.location.SmartLocationListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TextMessageActivity extends BaseActivity implements SmartLocationListener {

    private TextView providerTextView;
    private TextView locationTextView;
    private TextView timeTextView;
    private TextView accuracyTextView;
    private EditText messageEditText;
    private Button sendButton;
    private Button cancelButton;

    private SmartLocation smartLocation;

    private int locationFormat = 0;
    /**
     * The pattern has no zone, so fix times appear in the device's default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private Location lastLocation = null;
    /**
     * Updated on each GPS status change, but shown only when the next GPS fix arrives.
     */
    private int numSatellites = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.textmessage);

        setTitle("Geo-tagged Text Message");

        providerTextView = (TextView) findViewById(R.id.ProviderTextView);
        locationTextView = (TextView) findViewById(R.id.LocationTextView);
        timeTextView = (TextView) findViewById(R.id.TimeTextView);
        accuracyTextView = (TextView) findViewById(R.id.AccuracyTextView);
        messageEditText = (EditText) findViewById(R.id.MessageEditText);

        initializeButtons();

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        smartLocation = new SmartLocation(locationManager, this);
    }

    public void onGpsStatusChanged(GpsStatus status) {
        // Count the satellites used in the current fix
        numSatellites = 0;
        // Counts only satellites used in the fix, not all those in view. Example: 9 visible with 6
        // used gives 6.
        for (GpsSatellite sat: status.getSatellites()) {
            if (sat.usedInFix())
                ++numSatellites;
        }
    }

    private void initializeButtons() {
        sendButton = (Button) findViewById(R.id.SendButton);
        cancelButton = (Button) findViewById(R.id.CancelButton);

        sendButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                sendTextMessageRequested();
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initializeLocationFormat() {
        locationFormat = getUserPreferences().locationFormat();
    }

    @Override
    protected void onResume() {
        super.onResume();

        initializeLocationFormat();
        // Passing null clears the fields and lastLocation, so a fix from before a pause is never
        // sent after resume.
        onLocationChanged(null);
        if (getUserPreferences().forceGpsLocation())
            smartLocation.start(SmartLocation.Mode.GPS);
        else
            smartLocation.start(SmartLocation.Mode.MULTI);
    }

    @Override
    protected void onPause() {
        super.onPause();

        smartLocation.stop();
    }

    public void onLocationChanged(Location location) {
        lastLocation = location;

        if (location != null) {
            // Fixes from any provider other than GPS are labeled as network.
            if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
                String tx = getString(R.string.gps) + " (" +
                        numSatellites + " " + getString(R.string.satellites) + ")";
                providerTextView.setText(tx);
            } else {
                providerTextView.setText(R.string.wi_fi_3g_network);
            }

            locationTextView.setText(LocationFormatter.formatMultiline(location, locationFormat));
            timeTextView.setText(dateFormat.format(new Date(location.getTime())));
            // Accuracy is optional on a Location; without it the field is blanked rather than
            // showing 0.
            if (location.hasAccuracy()) {
                accuracyTextView.setText(location.getAccuracy() + " " + getString(R.string.meters_unit_symbol));
            } else {
                accuracyTextView.setText("");
            }
        } else {
            providerTextView.setText(R.string.location_unavailable);
            locationTextView.setText("");
            timeTextView.setText("");
            accuracyTextView.setText("");
        }
    }

    private String getTextMessage() {
        // Newlines become spaces, so the message goes out as one line.
        return messageEditText.getText().toString().replace('\n', ' ');
    }

    private void sendTextMessageRequested() {
        final String text = getTextMessage();
        // The fix is captured now, so an update that arrives while the confirm dialog is open does
        // not change what is sent.
        final Location location = lastLocation;

        // Only an empty string is rejected; text made only of spaces passes.
        if (text.length() == 0) {
            Toast toast = Toast.makeText(this, R.string.geo_text_is_empty, Toast.LENGTH_SHORT);
            toast.show();
        } else if (location == null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(R.string.warning);
            alert.setMessage(R.string.geo_text_location_missing);
            alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendTextMessage(text, location);
                    dialog.dismiss();
                }
            });
            alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.show();
        } else {

            sendTextMessage(text, location);
        }
    }

    private void sendTextMessage(String text, Location location) {

        // The dialog is handed to the task below rather than dismissed here.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.sending_message));
        progressDialog.show();

        UserPreferences userPreferences = getUserPreferences();
        SendTextMessageAsyncTask task = new SendTextMessageAsyncTask(
                this, userPreferences, text, location);

        task.setProgressDialog(progressDialog);
        task.setCallingActivity(this);

        // The task takes no parameters, because the text and location were already given to its
        // constructor.
        task.execute((Void) null);
    }
}
