/*
 * Writes a text observation and tags it with the fix shown on screen. BaseActivity delivers each
 * fix to smartLocationUpdate, which stores it in lastLocation and fills the location views.
 * onResume clears them and redraws the latest known fix. Save runs saveMessage: it checks the
 * text, builds and stores a TextObservation and adds it to the current collection. With auto
 * upload it starts the upload job, then finishes with RESULT_OK. Discard finishes with
 * RESULT_CANCELED.
 */
package galdeto.asign.client.activity;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.collection.Collection;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.databaseroom.observation.TextObservation;
import galdeto.asign.client.jobdispatcher.AsignWorkManager;
import galdeto.asign.client.location.LocationFormatter;
import galdeto.asign.client.location.SmartLocation;
import galdeto.asign.client.skin.AsignSkinManager;
import galdeto.asign.client.util.Hash;
import galdeto.asign.comms.credentials.Credentials;

import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

import static galdeto.asign.client.skin.AsignSkinManager.Key.*;

/**
 * Writes a text observation tagged with the latest location, in the layout and views the app
 * registers with AsignSkinManager. Saving stores the text in the current collection. With the
 * "should auto upload" extra set it is marked ready and the upload job is started.
 */
public class CreateTextMessageActivity extends BaseActivity {

    private TextView textLocationProvider, textLatitude, textLongitude, textAccuracy, textAltitude;
    private EditText editMessage;

    /**
     * The fix last drawn on screen, or null after clearLocation; saveMessage stores exactly this
     * one.
     */
    private Location lastLocation;
    /**
     * Decides both the saved ready-to-upload flag and whether the upload job starts.
     */
    private boolean shouldAutoUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AsignSkinManager.getValue(LayoutCreateTextMessageActivity));

        // Set before the first onResume, where BaseActivity checks it to register the location
        // receiver and start SmartLocation.
        usesSmartLocation = true;
        shouldAutoUpload = getIntent().getBooleanExtra("should auto upload", false);

        textLocationProvider = findViewById(AsignSkinManager.getValue(ViewCreateTextTextLocationProvider));
        textLatitude = findViewById(AsignSkinManager.getValue(ViewCreateTextTextLatitude));
        textLongitude = findViewById(AsignSkinManager.getValue(ViewCreateTextTextLongitude));
        textAccuracy = findViewById(AsignSkinManager.getValue(ViewCreateTextTextAccuracy));
        textAltitude = findViewById(AsignSkinManager.getValue(ViewCreateTextTextAltitude));
        editMessage = findViewById(AsignSkinManager.getValue(ViewCreateTextEditMessage));

        ImageButton saveButton = findViewById(AsignSkinManager.getValue(ViewCreateTextButtonSave));
        saveButton.setImageResource(AsignSkinManager.getValue(DrawableCreateTextSaveButtonImage));
        saveButton.setOnClickListener(v -> saveMessage());

        ImageButton discardButton = findViewById(AsignSkinManager.getValue(ViewCreateTextButtonDiscard));
        discardButton.setImageResource(AsignSkinManager.getValue(DrawableCreateTextDiscardButtonImage));
        discardButton.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fix from before the pause is never kept; the latest known one is shown again at once.
        clearLocation();
        // If SmartLocation has no fix yet, the screen says location unavailable until a broadcast
        // brings one.
        Location current = SmartLocation.getInstance().getCurrentLocation();
        if (current != null) {
            // Called directly so the known fix shows at once, without waiting for the next
            // broadcast.
            smartLocationUpdate(current);
        }
    }

    protected void clearLocation() {
        lastLocation = null;

        textLocationProvider.setText(R.string.location_unavailable);
        textLatitude.setText("");
        textLongitude.setText("");
        textAccuracy.setText("");
        textAltitude.setText("");
    }

    @Override
    protected void smartLocationUpdate(Location curLocation) {
        // A null fix is ignored and the previous one stays shown and saved.
        if (curLocation == null) {
            return;
        }
        lastLocation = curLocation;

        // Only GPS gets its own label; any other provider is shown as network.
        if (LocationManager.GPS_PROVIDER.equals(curLocation.getProvider())) {
            textLocationProvider.setText(R.string.location_provider_gps);
        } else {
            textLocationProvider.setText(R.string.location_provider_network);
        }

        // The user's chosen coordinate format is applied to both latitude and longitude.
        int format = getUserPreferences().locationFormat();
        textLatitude.setText(LocationFormatter.formatLatitude(curLocation.getLatitude(), format));
        textLongitude.setText(LocationFormatter.formatLongitude(curLocation.getLongitude(), format));
        // "%.0f" rounds to whole metres, so an accuracy of 12.6 shows "13 m". Without accuracy the
        // field is blank.
        textAccuracy.setText(curLocation.hasAccuracy() ? String.format(Locale.getDefault(), "%.0f m", curLocation.getAccuracy()) : "");
        textAltitude.setText(curLocation.hasAltitude() ? String.format(Locale.getDefault(), "%.0f m", curLocation.getAltitude()) : "");
    }

    private void saveMessage() {
        // Trimmed, so a message of only spaces counts as empty and is refused with a field error.
        String body = editMessage.getText().toString().trim();
        if (body.length() == 0) {
            editMessage.setError(getString(R.string.forms_this_field_is_required));
            return;
        }

        // The user's credentials give the username and server host stored with the text.
        Credentials credentials = AsignManager.instance().currentUser.getLatestCredsUnsafe();

        TextObservation text = new TextObservation();
        text.setBodyText(body);
        text.setUsername(credentials.getUsername(true));
        text.setServerURI(credentials.getHost());
        text.setAddedToAsignDate(new Date());
        text.setDataHash(Hash.hashString(body));
        // The signature is built from the hash and date millis set just above, so those two must
        // be set first.
        text.setSignature(Observation.generateASIGNSignature(text.getDataHash(), text.getAddedToAsignDate().getTime()));
        // The location is the one shown on screen when Save is pressed; without a fix the text is
        // stored without one.
        if (lastLocation != null) {
            // Marked as an automatic location. With no fix, neither location nor provider is set.
            text.setLocation(lastLocation);
            text.setGeoProvider(Observation.LOCATION_PROVIDER_AUTO);
        }
        // Set before save() so the stored row carries the flag the upload job looks for.
        text.setReadyToUpload(shouldAutoUpload);
        long id = text.save();

        // If the current collection id matches no collection, the text stays saved but belongs to
        // no collection.
        Collection collection = AppDatabaseRoom.getInstance().collectionDao().getCollectionByID(getUserPreferences().getCurrentCollectionId());
        if (collection != null) {
            collection.addObservation(text);
        }
        Timber.d("Saved text id %d (auto upload %b)", id, shouldAutoUpload);

        if (shouldAutoUpload) {
            // Started only after save(), so the job can find the new text.
            AsignWorkManager.getInstance().startEntityUploadJob(getApplicationContext(), false);
        }

        // Reached on each successful save, whether or not it uploads.
        setResult(RESULT_OK);
        finish();
    }
}
