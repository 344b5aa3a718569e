/*
 * Lets the user edit a set of circular geo zones on a map and hands them back to the caller as
 * JSON. Zones arrive as a JSON list in the launching intent and are drawn as map circles once the
 * map initialises, with each circle ID mapped to the GeoZoneRadial it shows. Tapping a circle
 * highlights it and turns off the map's own gestures, so the intercepting frame sends pinches to
 * radius changes and one-finger drags to moving the centre. Add places a new zone at the camera
 * centre, delete removes the highlighted one, and save serialises every zone into the result
 * intent.
 */
package galdeto.asign.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.dialog.HelpBubbleOverlayDialog;
import galdeto.asign.client.geozone.GeoZoneRadial;
import galdeto.asign.client.gson.GsonHelper;
import galdeto.asign.client.location.SmartLocation;
import galdeto.asign.client.map.MapProvider;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;

import timber.log.Timber;

public class GeoZoneEditActivity extends BaseActivity {

    /**
     * The same extra key carries the zone list in on launch and back out in the result.
     */
    public static final String EXTRA_GEO_ZONE_JSON = "GeoZoneJSON";

    private MapProvider mapProvider;
    private TextView zoneCountText;
    private Button deleteButton;
    private ScaleGestureDetector pinchDetector;
    private GestureDetector dragDetector;
    /**
     * Captured when a pinch begins; each scale event sets the radius to this value times the
     * detector's current scale factor.
     */
    private double initialRadiusOnPinch;
    /**
     * Snapshot of the highlighted centre at touch-down, so drag offsets are added to where the
     * circle was when the gesture started; null when nothing is highlighted, which makes onScroll
     * skip the move.
     */
    private LatLng initialCoordsOnDrag;
    private int defaultFillColour, defaultStrokeColour;

    /**
     * Read by InterceptingFrameLayout to decide whether touches are fed to the edit detectors.
     */
    private boolean useEditGestures = false;

    /**
     * 0 is used throughout as the marker for no circle highlighted.
     */
    private int highlightedCircleID = 0;

    /**
     * Keys are the IDs returned by mapProvider.addCircle; the values are edited in place by the
     * gestures and are what saveAndExit serialises.
     */
    private HashMap<Integer, GeoZoneRadial> geoZoneCircleIDs = new HashMap<>();

    /**
     * Returns null, with an error log, both when nothing is highlighted and when the ID has no
     * entry; every caller checks for null.
     */
    private GeoZoneRadial highlightedCircle() {
        if (highlightedCircleID == 0) {
            Timber.e("No circle highlighted!");
            return null;
        }

        GeoZoneRadial circle = geoZoneCircleIDs.get(highlightedCircleID);
        if (circle == null) {
            Timber.e("Found null highlighted circle somehow!");
        }

        return circle;
    }

    // ---------------------------------------------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geo_zone_edit);

        defaultFillColour = getResources().getColor(R.color.green_faded);
        defaultStrokeColour = getResources().getColor(R.color.green);

        zoneCountText = findViewById(R.id.geoZoneEdit_zoneCountText);

        setupGestureDetectors();

        Button addButton = findViewById(R.id.geoZoneEdit_buttonAdd);
        deleteButton = findViewById(R.id.geoZoneEdit_buttonDelete);
        Button saveButton = findViewById(R.id.geoZoneEdit_buttonSave);
        Button helpButton = findViewById(R.id.geoZoneEdit_buttonHelp);

        // ----- Button Listeners -------------------------------------------------------------------

        addButton.setOnClickListener(view -> {
            LatLng cameraCentre = mapProvider.currentCameraCentre();

            LatLngBounds cameraBounds = mapProvider.currentCameraBounds();
            // The cast binds before the division, so the distance from the camera's southwest
            // corner to its centre is truncated and then halved in integers: a corner 2001.7 m
            // away gives 2001, then a radius of 1000.
            int radiusEstimate = (int) MapProvider.LatLngTools.distanceInMetresFrom(
                    new LatLng(cameraBounds.southwest.latitude, cameraBounds.southwest.longitude),
                    cameraCentre) / 2;

            int ID = mapProvider.addCircle(cameraCentre, radiusEstimate, defaultFillColour, defaultStrokeColour);
            GeoZoneRadial geoZone = new GeoZoneRadial(cameraCentre.latitude, cameraCentre.longitude, radiusEstimate);
            geoZoneCircleIDs.put(ID, geoZone);

            // Clears any previous highlight first so its circle gets the default style back before
            // the new circle takes the highlight.
            unhighlightCircle();
            highlightCircleID(ID);
        });

        deleteButton.setOnClickListener(view -> {
            // Delete is enabled only while a circle is highlighted, so highlightedCircleID names a
            // real circle here; the circle leaves both the map and the map of zones before the
            // highlight is cleared and the count refreshed.
            mapProvider.removeCircle(highlightedCircleID);
            geoZoneCircleIDs.remove(highlightedCircleID);
            unhighlightCircle();
        });

        saveButton.setOnClickListener(view -> {
            saveAndExit();
        });

        helpButton.setOnClickListener(view -> {
            // Two help bubbles are shown; the null views mean neither is tied to a view.
            HelpBubbleOverlayDialog helpDialog = HelpBubbleOverlayDialog.getInstance(this);
            helpDialog.setupProgram(
                    new String[] {
                            getString(R.string.geozone_edit_help1),
                            getString(R.string.geozone_edit_help2)
                    },
                    new View[] {null, null},
                    this);
            helpDialog.presentHelpBubblesOnActivity(this);
        });

        // ----- Map --------------------------------------------------------------------------------

        InterceptingFrameLayout mapFrame = findViewById(R.id.geoZoneEdit_mapFrame);
        // Must be set before any touch reaches the frame, because onInterceptTouchEvent reads
        // fields through owner without a null check.
        mapFrame.owner = this;

        mapProvider = AsignManager.instance().mapProviderBuilder.build();
        // The listener is attached before mapProvider.onCreate so no callback is missed.
        mapProvider.setListener(new MapProvider.Listener() {
            @Override
            public void onMapInitialised() {
                // Zones are loaded only after the map is ready, because each needs a circle ID
                // from addCircle; without extras nothing is loaded and updateUI is not called
                // here.
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    String geoZoneJSON = extras.getString(EXTRA_GEO_ZONE_JSON);
                    // A TypeToken is needed because ArrayList<GeoZoneRadial> loses its element
                    // type at runtime, and Gson would otherwise not build GeoZoneRadial objects.
                    Type listType = new TypeToken<ArrayList<GeoZoneRadial>>(){}.getType();
                    ArrayList<GeoZoneRadial> geoZoneList = GsonHelper.init().getGson().fromJson(geoZoneJSON, listType);

                    // Gson returns null for a null JSON string, so a missing extra leaves the map
                    // empty.
                    if (geoZoneList != null) {
                        Timber.d("Found geo zone list on startup, count %d", geoZoneList.size());

                        for (GeoZoneRadial geoZone : geoZoneList) {
                            int ID = mapProvider.addCircle(
                                    new LatLng(geoZone.definition.latitude, geoZone.definition.longitude),
                                    geoZone.definition.radius,
                                    defaultFillColour,
                                    defaultStrokeColour);
                            geoZoneCircleIDs.put(ID, geoZone);
                        }
                    }

                    // Refreshes the zone count and delete button after loading.
                    updateUI(false);
                }

                // Fits the camera to the loaded zones, or to the device location when there are
                // none; it runs again when layout completes.
                smartZoomMap();
            }

            @Override
            public void onMapLayoutCompleted() {
                smartZoomMap();
            }

            @Override
            public void onCircleTap(int circleID) {
                Timber.d("Tapped circle with ID %d", circleID);

                // Tapping the highlighted circle clears the highlight; tapping another circle
                // while one is highlighted does nothing, so the user must first tap the
                // highlighted one.
                if (highlightedCircleID == circleID) {
                    unhighlightCircle();
                } else if (highlightedCircleID == 0) {
                    highlightCircleID(circleID);
                }
            }
        });
        // The map is built inside the intercepting frame, which is why that frame sees touches
        // before the map does.
        mapProvider.onCreate(this, savedInstanceState, mapFrame);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle callback is passed on to the map provider after the activity's own
        // handling.
        mapProvider.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapProvider.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapProvider.onDestroy();
    }

    public void onStart() {
        super.onStart();
        mapProvider.onStart();
    }
    public void onStop() {
        super.onStop();
        mapProvider.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapProvider.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapProvider.onLowMemory();
    }

    // ---------------------------------------------------------------------------------------------
    // Logic
    // ---------------------------------------------------------------------------------------------

    private void setupGestureDetectors() {
        pinchDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
                GeoZoneRadial highlightedCircle = highlightedCircle();
                if (highlightedCircle != null)
                    initialRadiusOnPinch = highlightedCircle.definition.radius;
                return super.onScaleBegin(scaleGestureDetector);
            }

            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                float scaleFactor = scaleGestureDetector.getScaleFactor();

                GeoZoneRadial highlightedCircle = highlightedCircle();
                if (highlightedCircle != null) {
                    // With a radius of 500 at pinch start and a scale factor of 1.2, the radius
                    // becomes 600.
                    highlightedCircle.definition.radius = scaleFactor*initialRadiusOnPinch;
                    // Passing true redraws only the circle and skips the count text and button
                    // state.
                    updateUI(true);
                }

                return super.onScale(scaleGestureDetector);
            }
        });

        dragDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                GeoZoneRadial highlightedCircle = highlightedCircle();
                if (highlightedCircle != null) {
                    initialCoordsOnDrag = new LatLng(
                            highlightedCircle.definition.latitude,
                            highlightedCircle.definition.longitude);
                } else {
                    initialCoordsOnDrag = null;
                }
                // A circle only has to be highlighted at touch-down; the detector still reports
                // later scrolls to onScroll.
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent1, MotionEvent motionEvent2, float x, float y) {
                // Scrolls with more than one finger are ignored so a pinch does not also move the
                // circle.
                if (motionEvent2.getPointerCount() > 1) {
                    return false;
                }

                GeoZoneRadial highlightedCircle = highlightedCircle();
                if (highlightedCircle != null && initialCoordsOnDrag != null)
                {
                    // Both touch points are turned into map coordinates, and their difference is
                    // added to the starting centre: start 51.000, touch from 51.002 to 51.005
                    // gives 51.003.
                    LatLng coordsAtTouchStart = mapProvider.coordinatesAtTouchPoint(new Point((int)motionEvent1.getX(), (int)motionEvent1.getY()));
                    LatLng coordsAtTouchEnd = mapProvider.coordinatesAtTouchPoint(new Point((int)motionEvent2.getX(), (int)motionEvent2.getY()));

                    highlightedCircle.definition.latitude = initialCoordsOnDrag.latitude + coordsAtTouchEnd.latitude - coordsAtTouchStart.latitude;
                    highlightedCircle.definition.longitude = initialCoordsOnDrag.longitude + coordsAtTouchEnd.longitude - coordsAtTouchStart.longitude;

                    updateUI(true);
                }

                return true;
            }
        });
    }

    private void highlightCircleID(int ID) {
        highlightedCircleID = ID;
        // The highlighted circle is restyled with white in the slot where unhighlightCircle puts
        // the default stroke colour back.
        mapProvider.setCircleStyle(ID, 0, getResources().getColor(R.color.white), 0);
        // Edit gestures replace the map's own gestures, so dragging moves the circle rather than
        // the camera.
        setEditGesturesEnabled(true);
        updateUI(false);
    }

    private void unhighlightCircle() {
        // Runs even when highlightedCircleID is already 0, as it is when add is pressed with
        // nothing highlighted.
        mapProvider.setCircleStyle(highlightedCircleID, 0, defaultStrokeColour, 0);
        setEditGesturesEnabled(false);
        highlightedCircleID = 0;
        updateUI(false);
    }

    /**
     * justMap false also refreshes the zone count and delete button; in both modes the highlighted
     * circle is redrawn from its definition.
     */
    private void updateUI(boolean justMap) {
        if (!justMap) {
            zoneCountText.setText(String.format(Locale.getDefault(), "Zone count: %d", geoZoneCircleIDs.size()));

            // Delete is enabled only while a circle is highlighted.
            if (highlightedCircleID == 0) {
                deleteButton.setEnabled(false);
            } else {
                deleteButton.setEnabled(true);
            }
        }

        if (highlightedCircleID != 0) {
            GeoZoneRadial highlightedCircle = highlightedCircle();
            if (highlightedCircle != null)
                mapProvider.updateCircle(highlightedCircleID,
                        new LatLng(highlightedCircle.definition.latitude,
                        highlightedCircle.definition.longitude),
                        highlightedCircle.definition.radius);
        }
    }

    /**
     * The flag and the map's gesture setting are always set as opposites.
     */
    private void setEditGesturesEnabled(boolean enabled) {
        useEditGestures = enabled;
        mapProvider.setDefaultMapGesturesEnabled(!enabled);
    }

    private void smartZoomMap() {
        Collection<GeoZoneRadial> geoZones = geoZoneCircleIDs.values();

        // With no zones, the camera goes to the last known device location at the user's default
        // zoom, or stays put with an error log if the location is unknown.
        if (geoZones.size() == 0) {
            Location currentLoc = SmartLocation.getInstance().getCurrentLocation();
            if (currentLoc != null) {
                LatLng currentLatLng = new LatLng(currentLoc.getLatitude(), currentLoc.getLongitude());
                mapProvider.centreCamera(currentLatLng, UserPreferences.sharedPrefs().mapZoomLevelDefault);
            } else {
                Timber.e("Tried to centre on current device location but don't know it.");
            }
        } else {
            LatLngBounds boundsOfZones = null;

            for (GeoZoneRadial geoCircle : geoZones) {
                if (boundsOfZones == null) {
                    boundsOfZones = geoCircle.getBounds();
                } else {
                    LatLngBounds bounds = geoCircle.getBounds();
                    // Adding both corners of each zone's bounds grows one box that covers every
                    // zone.
                    boundsOfZones = boundsOfZones.including(bounds.southwest).including(bounds.northeast);
                }
            }

            mapProvider.centreCamera(boundsOfZones, 100);
        }
    }

    private void saveAndExit() {
        Intent returnData = new Intent();
        // Zones are written in HashMap iteration order, not in the order they arrived or were
        // added.
        returnData.putExtra(EXTRA_GEO_ZONE_JSON, GsonHelper.init().getGson().toJson(geoZoneCircleIDs.values()));

        // The caller gets RESULT_OK with the JSON under EXTRA_GEO_ZONE_JSON; the activity then
        // closes.
        setResult(RESULT_OK, returnData);
        finish();
    }

    // ---------------------------------------------------------------------------------------------
    // Classes
    // ---------------------------------------------------------------------------------------------

    static class InterceptingFrameLayout extends FrameLayout {
        /**
         * The constructors match FrameLayout's so the layout can be inflated from XML.
         */
        public InterceptingFrameLayout(Context context) {
            super(context);
        }

        public InterceptingFrameLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public InterceptingFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public InterceptingFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public GeoZoneEditActivity owner;

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // The detectors only watch events here; the result is FrameLayout's default, so
            // touches still reach the map, whose own gestures are turned off while editing.
            if (owner.useEditGestures) {
                owner.pinchDetector.onTouchEvent(ev);

                // A drag is tracked only when no pinch is in progress, so a two-finger pinch
                // changes the radius without moving the circle.
                if (!owner.pinchDetector.isInProgress()) {
                    // While a pinch is in progress, let it swallow all touches.

                    owner.dragDetector.onTouchEvent(ev);
                }
            }

            return super.onInterceptTouchEvent(ev);
        }
    }

}
