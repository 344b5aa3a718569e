/*
 * Lets the user move the stored position of one observation by dragging its map marker, then
 * writes the new position back and queues sync jobs. The observation's ID and type code come from
 * the launching intent. Once the map reports it is ready, the observation is fetched, the camera
 * is centred on it and a marker is placed. Each drag end replaces the pending location, and only
 * the confirmation dialog's yes button commits it, locking the observation's row while it is
 * reloaded, changed and saved. Every lifecycle callback is forwarded to the map provider, which is
 * built in onCreate and given the map frame there.
 */
package galdeto.asign.client.activity;

import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.databaseroom.emsync.EMSyncJob;
import galdeto.asign.client.databaseroom.emsync.EMSyncManager;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.databaseroom.observation.ObservationMultiTableFetcher;
import galdeto.asign.client.databaseroom.observation.protocols.CaptionedObservation;
import galdeto.asign.client.databaseroom.observation.protocols.LocationChangingObservation;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.map.MapProvider;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * General class used to change the location of fixed observations.
 *
 * Pass in entity ID and entity type via the kChangeLocation[...] constants
 *
 */
public class ChangeLocationActivity extends BaseActivity
{
    public static final String kChangeLocationEntityID = "kChangeLocationEntityID";
    /**
     * Holds an Observation.Type code as an int, turned back into a type with fromCode.
     */
    public static final String kChangeLocationEntityType = "kChangeLocationEntityType";

    private MapProvider mMapProvider;
    /**
     * Null until the first marker drag; confirming while it is null saves nothing but still closes
     * the screen.
     */
    private Location newLocation;
    /**
     * Becomes 0 when the extra is missing.
     */
    private long observationID;
    private Observation.Type observationTableType;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        addDefaultMenu = true;

        setContentView(R.layout.default_change_location);

        mMapProvider = AsignManager.instance().mapProviderBuilder.build();

        Button accept = findViewById(R.id.changeLocation_acceptButton);

        Bundle args = getIntent().getExtras();
        // Without extras only an error is logged; the map is still created below, but no listener,
        // marker or accept action is set up.
        if (args == null)
        {
            Timber.e("Launch ChangeLocationActivity with entity ID passed as extra via kChangeLocationEntityID");
        }

        else
        {
            observationID = args.getLong(kChangeLocationEntityID, 0L);
            int observationTypeCode = args.getInt(kChangeLocationEntityType);
            observationTableType = Observation.Type.fromCode(observationTypeCode);

            mMapProvider.setMarkerDraggingEnabled(true);

            mMapProvider.setListener(new MapProvider.Listener()
            {
                @Override
                public void onMapInitialised()
                {
                    // The observation is fetched inside the map-ready callback, so the camera move
                    // and the marker happen only once the map exists.
                    Observation observation = ObservationMultiTableFetcher.fetchObservationByID(observationID, observationTableType);
                    if (observation != null)
                    {
                        // A 0.0 in either coordinate counts as no stored location: the camera
                        // stays put and a warning toast appears, yet the marker is still placed at
                        // that position.
                        LatLng markerLatLng = new LatLng(observation.getLatitude(), observation.getLongitude());

                        // attempt to centre on original location
                        if (markerLatLng.latitude != 0.0 && markerLatLng.longitude != 0.0)
                        {
                            mMapProvider.centreCamera(markerLatLng, UserPreferences.sharedPrefs().mapZoomLevelDefault);
                        }

                        else
                        {
                            GlobalToaster.makeToast(getString(R.string.change_location_no_location_warning), null, Gravity.CENTER, Toast.LENGTH_LONG);
                        }

                        mMapProvider.addMarker(markerLatLng);
                    }

                    else
                    {
                        Timber.e("Error! Null entity found for given observation ID %d and table type %s", observationID, observationTableType);
                    }
                }

                @Override
                public void onMarkerDragEnd(int tag, LatLng newPos)
                {
                    Timber.d("Dragged marker %d to %f,%f", tag, newPos.latitude, newPos.longitude);
                    // Each drag end builds a fresh Location with an empty provider name that holds
                    // only latitude and longitude; the last drag before confirming wins.
                    newLocation = new Location("");
                    newLocation.setLongitude(newPos.longitude);
                    newLocation.setLatitude(newPos.latitude);
                }
            });

            // The dialog is not cancelable, so only its two buttons close it.
            accept.setOnClickListener(v ->
            {
                AlertDialog.Builder confirmationDialogue = new AlertDialog.Builder(ChangeLocationActivity.this);
                confirmationDialogue.setMessage(getString(R.string.change_location_confirmation))
                        .setCancelable(false)
                        .setNegativeButton(getString(R.string.cancel), (dialog, id) -> dialog.cancel())
                        .setPositiveButton(getString(R.string.yes), (dialog, id) ->
                        {
                            // The location is written locally first. Two sync jobs are then queued
                            // for the same observation: one for the location, flagged to notify
                            // the user, and one for the caption, which updateEntityInformation may
                            // have prefixed with a hashtag.
                            if (newLocation != null)
                            {
                                //Change location fields
                                updateEntityInformation(newLocation);


                                //create sync jobs
                                EMSyncJob updateJob = new EMSyncJob(observationTableType,
                                        observationID, EMSyncJob.SYNC_DATA_TYPE_LOCATION, false);
                                updateJob.setNotifyUser(true);
                                EMSyncManager.getInstance().appendSyncJob(updateJob);
                                EMSyncJob captionJob = new EMSyncJob(observationTableType,
                                        observationID, EMSyncJob.SYNC_DATA_TYPE_CAPTION, false);
                                EMSyncManager.getInstance().appendSyncJob(captionJob);
                                // Inside the lambda, this refers to the activity itself.
                                EMSyncManager.getInstance().syncBackground(this);
                            }

                            // The screen closes whether or not a new location was picked.
                            finish();

                        });
                AlertDialog confirmation = confirmationDialogue.create();
                confirmation.show();
            });
        }

        FrameLayout mapFrame = findViewById(R.id.changeLocation_mapView);
        // Runs in both branches, so the map is shown even when the extras are missing.
        mMapProvider.onCreate(this, savedInstanceState, mapFrame);

    }


    /**
     * Each lifecycle callback below calls the superclass first, then forwards the same event to
     * the map provider.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        mMapProvider.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mMapProvider.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mMapProvider.onDestroy();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        mMapProvider.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        mMapProvider.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        mMapProvider.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        mMapProvider.onLowMemory();
    }


    /**
     * Only observations implementing LocationChangingObservation are changed; any other result,
     * including null, is passed over without effect. The row lock is taken before reload, so the
     * fields that are read and saved come from the latest stored row, and it is released after
     * save.
     */
    private void updateEntityInformation(Location newLocation)
    {
        Observation observation = ObservationMultiTableFetcher.fetchObservationByID(observationID, observationTableType);
        if (observation instanceof LocationChangingObservation) {
            observation.getClassTableRowLock().lockForID(observationID);
            observation = observation.reload();
            LocationChangingObservation locationModifiedObservation = (LocationChangingObservation) observation;
            // The pre-change position is recorded only once: if the JSON already exists from an
            // earlier move, it is kept, so repeated moves preserve the very first location.
            if (locationModifiedObservation.getOriginalLocationJSON() == null) {
                JSONObject originalLocation = new JSONObject();
                try {
                    originalLocation.put("latitude", observation.getLatitude());
                    originalLocation.put("longitude", observation.getLongitude());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                locationModifiedObservation.setOriginalLocationJSON(originalLocation);
            }

            observation.setLocation(newLocation);
            // Marks the position as set by hand instead of by a location source.
            observation.setGeoProvider("manual");

            // With hashtags enabled, the location-changed tag is put in front of the existing
            // caption, and each confirmed move adds it again.
            if (getUserPreferences().hashtagsEnabled() && observation instanceof CaptionedObservation) {
                    CaptionedObservation captionedObservation = (CaptionedObservation) observation;
                    captionedObservation.setCaption(getResources().getString(R.string.hash_location_changed) + captionedObservation.getCaption());
            }

            observation.save();
            observation.getClassTableRowLock().unlockForID(observationID);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        int id = item.getItemId();
        // The info item shows a single help bubble with no anchor view; any other item goes to the
        // superclass.
        if (id == R.id.item_info)
        {
            String[] infoStrings = new String[1];
            infoStrings[0] = getString(R.string.change_location_info);

            View[] anchors = new View[1];
            anchors[0] = null;
            presentHelpBubbles(infoStrings, anchors);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
