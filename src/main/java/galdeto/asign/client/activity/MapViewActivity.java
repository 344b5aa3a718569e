/*
 * Shows observations and, optionally, one recorded track on a map supplied by a pluggable map
 * provider. It also offers actions for each marker and can share the track as GeoJSON. onCreate
 * picks one of two modes from the intent. Track-detail mode loads a track by id and the current
 * user's observations recorded within its time span. The other mode looks up observations by the
 * signatures passed in. The provider receives the lifecycle callbacks and calls back
 * onMapInitialised, which draws markers and then either the track or a view centred on the
 * observations; a marker tap stores its observation for the context menu handlers.
 */
package galdeto.asign.client.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.Track;
import galdeto.asign.client.databaseroom.TrackPoint;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.databaseroom.observation.ObservationMultiTableFetcher;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;
import galdeto.asign.client.databaseroom.observation.TextObservation;
import galdeto.asign.client.databaseroom.observation.VideoObservation;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.dialog.TrackDetailsDialog;
import galdeto.asign.client.location.SmartLocation;
import galdeto.asign.client.map.MapProvider;
import galdeto.asign.client.map.MappedEntityThumbnailBitmapFactory;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.comms.credentials.Credentials;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class MapViewActivity extends BaseActivity implements MapProvider.Listener
{

    /**
     * Intent extra key for a String array of observation signatures; signatures that fetch no
     * observation are dropped without notice.
     */
    public final static String ENTITIES_SIGNATURES_KEY = "MapViewActivity.Entities";
    /**
     * Intent extra key for a long track id; when absent, setUpTrackInformation reads -1 and loads
     * no track.
     */
    public static final String kMapViewTrackId = "kMapViewTrackId";
    /**
     * Intent extra key for the boolean that selects track-detail mode; it defaults to false.
     */
    public static final String kMapViewTrackDetailEnabled = "kMapViewTrackDetailEnabled";

    /**
     * Observations to draw as markers; setUpTrackInformation clears and refills it, so in track
     * mode it holds only observations from the track's time window.
     */
    private ArrayList<Observation> mEntities;
    private MappedEntityThumbnailBitmapFactory mThumbnailFactory;
    /**
     * Maps the marker id returned by the provider to its observation, so onMarkerTap can resolve a
     * tap; ids of 0 are never stored.
     */
    private Map<Integer, Observation> mMarkerMap;

    private MapProvider mMapProvider;

    private FrameLayout mapHolder;
    private SwitchCompat showObservationsSwitch;

    /**
     * Menu item ids added in onCreateContextMenu and matched in onContextItemSelected.
     */
    private final static int kMapViewViewObservationId = 0;
    private final static int kMapViewNavigateToLocationId = 1;
    /**
     * Request code passed with the share intent in exportGeoJSON.
     */
    private final static int kMapViewShareGeoJSONRequest = 1;
    /**
     * Fixed file name, so each share overwrites the previous temporary export in the media
     * directory.
     */
    private final static String kMapViewTempGeoJSON = "ASIGN_GeoJSON_track.geojson";
    /**
     * Request code that onRequestPermissionsResult matches to resume a pending share.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    // set when a marker is tapped
    private Observation selectedEntity;

    // set if a track is provided
    private boolean showingTrackDetail;
    /**
     * Stays null outside track mode or when the id lookup finds nothing; the share path and
     * redrawTrack dereference it, so they must only run in track mode.
     */
    private Track mTrack;

    private LinearLayout trackDetailLayout;



    /**
     * Captured once at creation; its username scopes the observation query for a track's time
     * window.
     */
    private Credentials mCredentialsOnCreate;

    public MapViewActivity()
    {
        mEntities = new ArrayList<>();
        mMarkerMap = new HashMap<>();
        mTrack = null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_here_map_view);


        // Must run before setUpTrackInformation, which reads the username from these credentials.
        mCredentialsOnCreate = AsignManager.instance().currentUser.getLatestCredsUnsafe();

        // Looked up before setUpTrackInformation because that method makes this layout visible.
        trackDetailLayout = findViewById(R.id.mapView_trackDetailLayout);

        Intent callingIntent = getIntent();
        showingTrackDetail = callingIntent.getBooleanExtra(kMapViewTrackDetailEnabled, false);

        // setUpTrackInformation can switch showingTrackDetail back to false when no track loads.
        // In that case the signature branch below is skipped, so mEntities stays empty and the map
        // shows nothing.
        if (showingTrackDetail) {
            setUpTrackInformation();
        }
        else {

            Bundle b = getIntent().getExtras();

            // retrieve the observations for the signatures passed to us
            if (b != null) {
                String[] entitiesSigs = b.getStringArray(ENTITIES_SIGNATURES_KEY);
                if (entitiesSigs != null) {
                    for (String entitySig : entitiesSigs) {
                        Observation entity = ObservationMultiTableFetcher.fetchObservationBySignature(entitySig);
                        if (entity != null) {
                            mEntities.add(entity);
                        }
                    }
                }
            }
        }


        mThumbnailFactory = new MappedEntityThumbnailBitmapFactory(this);
        mapHolder = (FrameLayout) findViewById(R.id.mapView_mapViewHolder);

        // The listener is set before the provider's onCreate, so an initialisation callback can
        // reach this activity.
        mMapProvider = AsignManager.instance().mapProviderBuilder.build();
        mMapProvider.setListener(this);
        mMapProvider.onCreate(this, savedInstanceState, mapHolder);

        // Registering the holder lets onMarkerTap open the menu built in onCreateContextMenu by
        // calling openContextMenu(mapHolder).
        registerForContextMenu(mapHolder);
    }

    /**
     * Each lifecycle method here calls the superclass first and then forwards the same event to
     * the provider, so the embedded map follows the activity's state.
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
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        mMapProvider.onSaveInstanceState(outState);
    }


    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        mMapProvider.onLowMemory();
    }

    // ***********************************************************************************************
    //
    // Map provider interaction
    //
    // ***********************************************************************************************

    @Override
    public void onMapInitialised()
    {
        // Markers are added before the track so both modes start with every locatable observation
        // drawn.
        drawEntities();

        // draw track if track details enabled
        if (showingTrackDetail) {
            // redrawTrack centres the camera on the track, so the averaging below is only for the
            // signature mode.
            redrawTrack();
        }
        else {
            // no trackdetail enabled so we'll centre map at geometric centre of entities
            float totalLat = 0;
            float totalLon = 0;
            // The centre is the plain mean of the coordinates; observations at (10, 20) and (12,
            // 24) give a centre of (11, 22).
            for (Observation ob : mEntities) {
                totalLat += ob.getLatitude();
                totalLon += ob.getLongitude();
            }
            // With no observations this guard avoids dividing by zero, and the camera keeps the
            // provider's initial position.
            if (mEntities.size() > 0) {
                LatLng centrePoint = new LatLng(totalLat / mEntities.size(), totalLon / mEntities.size());
                mMapProvider.centreCamera(centrePoint, UserPreferences.sharedPrefs().mapZoomLevelDefault);
            }
        }
    }


    /**
     * In track mode, once markers exist, a later call only shows them again. This is what the
     * observations switch relies on to avoid adding duplicate markers. In the other mode each call
     * adds a new marker for every locatable observation.
     */
    private void drawEntities()
    {
        // when showing a track and markers already exist, only make them visible again
        if (showingTrackDetail && mMarkerMap.size() > 0) {
            setMarkersVisibility(true);
        }
        else {
            for (Observation ob : mEntities) {
                // Observations without a location get no marker and so cannot be tapped.
                if (!ob.hasLocation()) continue;
                Bitmap bmp = mThumbnailFactory.build(ob);
                PointF anchor = mThumbnailFactory.anchorPoint();

                if (bmp != null) {
                    LatLng loc = new LatLng(ob.getLatitude(), ob.getLongitude());

                    int markerID = mMapProvider.addMarker(loc, bmp, anchor);
                    // The provider signals failure with id 0; such a marker is not recorded, so it
                    // cannot be resolved on tap or hidden by setMarkersVisibility.
                    if (markerID == 0) {
                        Timber.e("Failed to add marker to map, got marker ID 0 back");
                    }
                    else {
                        mMarkerMap.put(markerID, ob);
                    }
                }
                else {
                    Timber.e("ERROR: tried to view an entity on the map that has no thumbnail");
                }
            }
        }
    }

    /**
     * sets map markers visibility
     *
     * @param visibility
     */
    private void setMarkersVisibility(boolean visibility)
    {
        // Only markers recorded in mMarkerMap are affected, so markers whose add returned 0 are
        // left as they are.
        Set<Integer> markerIDs = mMarkerMap.keySet();
        for (Integer markerID : markerIDs) {
            mMapProvider.setMarkerVisible(markerID, visibility);
        }
    }

    /**
     * opens share intent to share the GeoJSON file
     */
    public void exportGeoJSON(Uri mediaUri)
    {
        // Builds an ACTION_SEND intent carrying the file URI as EXTRA_STREAM with a text/plain
        // type, so the user can pick any app that accepts shared text.
        Intent sendIntent = new Intent();

        String heading = getResources().getString(R.string.share_geo_json_subject);
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, heading);
        sendIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);
        sendIntent.setType("text/plain");
        startActivityForResult(sendIntent, kMapViewShareGeoJSONRequest);
    }


    public void shareGeoJSON()
    {
        // Entry point for the share button. The file is written and sent straight away if write
        // permission is already held; otherwise this happens later in onRequestPermissionsResult.
        verifyStoragePermissions();
    }


    /**
     * stores the GeoJSON file in a temp location for sharing, returns the file URI
     *
     * @param fileString
     * @return
     */
    private Uri saveTemporaryGeoJSON(String fileString)
    {
        // Stays null if writing the file or resolving its URI throws IOException; the caller
        // passes the result straight to exportGeoJSON.
        Uri uri = null;
        try {
            File outFile = new File(FileManager.getMediaPath(getApplicationContext()),
                    kMapViewTempGeoJSON);

            try (FileOutputStream stream = new FileOutputStream(outFile)) {
                // getBytes() encodes with the platform default charset.
                stream.write(fileString.getBytes());
            }

            // The authority is the package name plus ".provider" and must match a FileProvider
            // declared for the app, or no URI is produced for the file.
            uri = FileProvider.getUriForFile(
                    this, getApplicationContext().getPackageName() + ".provider",
                    outFile);
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return uri;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                // Only the first result is checked, which belongs to READ_EXTERNAL_STORAGE because
                // PERMISSIONS_STORAGE lists it first.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    exportGeoJSON(saveTemporaryGeoJSON(mTrack.geoJSONExportOfTrack()));
                }
                else {
                    GlobalToaster.makeErrorToast("Cannot share saved data without file reading permission", Gravity.TOP);
                }
                break;
        }
    }


    /**
     * verifies that we have access to storage or requests permission to access it
     */
    private void verifyStoragePermissions()
    {
        // Only WRITE_EXTERNAL_STORAGE is tested; if it is held, no prompt appears and the export
        // runs at once.
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
        else {
            exportGeoJSON(saveTemporaryGeoJSON(mTrack.geoJSONExportOfTrack()));
        }
    }

    // ***********************************************************************************************
    //
    // Contextual options from taps on markers
    //
    // ***********************************************************************************************

    @Override
    public void onMarkerTap(int markerId)
    {
        // The stored observation is what viewObservation and navigateToLocation act on once a menu
        // item is chosen.
        selectedEntity = mMarkerMap.get(markerId);
        openContextMenu(mapHolder);
    }


    /**
     * Chooses the action from the runtime type of selectedEntity. Any other type, or null, matches
     * no branch and nothing happens.
     */
    private void viewObservation()
    {
        // If the entity is a photo then take the user to the photo view activity
        if (selectedEntity instanceof PhotoObservation) {
            Intent viewPhotoIntent = new Intent(this, ViewPhotoCoreActivity.class);
            // These extras use plain string keys that the target activity must read under the same
            // names.
            viewPhotoIntent.putExtra("galdeto.asign.client.photo.id", selectedEntity.getId());
            viewPhotoIntent.putExtra("galdeto.asign.client.solo.photo", true);
            viewPhotoIntent.putExtra("galdeto.asign.client.disable.manual.roi", true);
            startActivity(viewPhotoIntent);
        }

        // Else if the point contains text only then pop up an alert showing the text information
        // to the user without leaving the map view
        else if (selectedEntity instanceof TextObservation) {
            ((TextObservation) selectedEntity).quickShowTextAlert(this);
        }

        else if (selectedEntity instanceof VideoObservation) {
            Intent intent = new Intent(this, ViewVideoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("galdeto.asign.client.video.id", selectedEntity.getId());
            startActivity(intent);
        }
    }



    private void navigateToLocation()
    {
        // When no current location is known, the URL below carries only a destination.
        Location currentLocation = SmartLocation.getInstance().getCurrentLocation();
        String navigationUrl;

        if (currentLocation != null) {
            // Locale.ENGLISH keeps a decimal point in the coordinates whatever the device locale,
            // and %f prints six decimals, so 51.5 becomes 51.500000 rather than 51,500000.
            navigationUrl = String.format(
                    Locale.ENGLISH, "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f",
                    currentLocation.getLatitude(), currentLocation.getLongitude(),
                    selectedEntity.getLatitude(),  selectedEntity.getLongitude());
        }
        else {
            navigationUrl = String.format(
                    Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f",
                    selectedEntity.getLatitude(), selectedEntity.getLongitude());
        }

        // ACTION_VIEW hands the directions URL to whichever installed app handles it.
        Intent navigationIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(navigationUrl));
        startActivity(navigationIntent);
    }



    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(getString(R.string.action));
        // Every marker gets the same two items; their ids are the constants switched on in
        // onContextItemSelected.
        menu.add(0, kMapViewViewObservationId, 0, getString(R.string.on_marker_clicked_dialog_view_observation));
        menu.add(0, kMapViewNavigateToLocationId, 0, getString(R.string.on_marker_clicked_dialog_navigate_to_location));
    }


    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case kMapViewViewObservationId:
                viewObservation();
                break;

            case kMapViewNavigateToLocationId:
                navigateToLocation();
                break;
        }
        // The superclass result is returned even when one of the two items was handled here.
        return super.onContextItemSelected(item);
    }

    private void setUpTrackInformation()
    {
        Intent callingIntent = getIntent();
        // A missing extra yields -1, which skips loading, so mTrack stays null and the check below
        // leaves track mode.
        long trackId = callingIntent.getLongExtra(kMapViewTrackId, -1);

        if (trackId > -1) {

            Timber.d("track point count %d", AppDatabaseRoom.getInstance().trackPointDao().getNumberOfTrackPoints(trackId));

            mTrack = AppDatabaseRoom.getInstance().trackDao().getTrackWithId(trackId);
            if (mTrack == null) {
                showingTrackDetail = false;
                return;
            }
            mTrack.refreshTrackPoints();
            Timber.e(mTrack.toString());

            // Replaces the points loaded by refreshTrackPoints with a list sorted in ascending
            // order from the DAO, so the drawn line follows the recorded order.
            ArrayList<TrackPoint> trackPointsSorted = new ArrayList<>(
                    AppDatabaseRoom.getInstance().trackPointDao().getTrackPointsFromTrackAsc(mTrack.getId()));

            mTrack.setTrackPointList(trackPointsSorted);
        }

        if (mTrack == null) {
            showingTrackDetail = false;
            return;
        }

        mEntities.clear();
        // The window runs from the start time to start plus duration; a start of 1,000 ms with a
        // duration of 5,000 ms fetches observations timed from 1,000 to 6,000 ms.
        mEntities.addAll(ObservationMultiTableFetcher.fetchAllUndeletedForCurrentUserByDateTimeRange(
                mCredentialsOnCreate.getUsername(), mTrack.getStartDate().getTime(),
                mTrack.getStartDate().getTime() + mTrack.getDurationMillis()));

        trackDetailLayout.setVisibility(View.VISIBLE);
        trackDetailLayout.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        ImageButton trackDetailBtn = findViewById(R.id.mapView_trackDetailBtn);
        // The lambda reads mTrack when the button is clicked, so it shows the track loaded above.
        trackDetailBtn.setOnClickListener(view -> TrackDetailsDialog.newInstance(mTrack).show(getFragmentManager(), "track_details"));


        showObservationsSwitch = findViewById(R.id.mapView_showObservationsSwitch);
        // Switching on calls drawEntities, which only re-shows markers once they exist; switching
        // off hides markers but keeps their ids in mMarkerMap.
        showObservationsSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                drawEntities();
            }
            else {
                setMarkersVisibility(false);
            }
        });

        ImageButton trackShareBtn = findViewById(R.id.mapView_shareBtn);
        trackShareBtn.setOnClickListener(view -> shareGeoJSON());


        // With no observations in the window the switch is disabled and off; otherwise redrawTrack
        // enables it and turns it on once the map is ready.
        if (mEntities.size() == 0) {
            showObservationsSwitch.setEnabled(false);
            showObservationsSwitch.setChecked(false);
        }
    }


    private void redrawTrack()
    {
        // A track with no points draws nothing and leaves the camera and the switch as they were.
        if (mTrack.getTrackPointList() == null || mTrack.getTrackPointList().size() == 0) {
            return;
        }

        List<TrackPoint> trackpoints = mTrack.getTrackPointList();
        ArrayList<LatLng> trackCoords = new ArrayList<>(trackpoints.size());

        float totalLat = 0;
        float totalLon = 0;

        for (TrackPoint tp : trackpoints) {
            trackCoords.add(new LatLng(tp.getLatitude(), tp.getLongitude()));
            totalLat += tp.getLatitude();
            totalLon += tp.getLongitude();
        }

        mMapProvider.drawTrack(trackCoords, true, getResources().getColor(R.color.trackingGreen));

        if (mEntities.size() > 0) {
            showObservationsSwitch.setEnabled(true);
            // If this changes the switch's state, its listener calls drawEntities;
            // onMapInitialised has already added the markers, so they are only made visible.
            showObservationsSwitch.setChecked(true);
        }

        // The camera centres on the mean of all points; points (0, 0) and (2, 4) give (1, 2).
        LatLng centrePoint = new LatLng(totalLat / trackpoints.size(), totalLon / trackpoints.size());
        mMapProvider.centreCamera(centrePoint, UserPreferences.sharedPrefs().mapZoomLevelDefault);
    }

}
