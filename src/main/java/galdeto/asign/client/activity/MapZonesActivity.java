/*
 * Base class for activities that edit circular geo-zones on a map. Each draggable circle from the
 * map-areas library is paired with a GeoZoneRadial model, stored both in circleToZoneMap and in
 * mGeoZones. Subclasses must assign mGoogleMap before calling setupCircleManager or adding
 * circles, and they implement didMove, didResize and updateUI. Drags and taps reported by the
 * manager's listener go to highlightNewCircle, which tracks the selected circle in
 * lastHighlightedArea. The add and delete helpers update both collections together, and
 * smartZoomMap fits the camera to all zones or falls back to the user's location.
 */
package galdeto.asign.client.activity;

import android.location.Location;
import android.os.Bundle;
import android.util.TypedValue;

import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.geozone.GeoZoneRadial;
import galdeto.asign.client.geozone.ZoneColour;
import galdeto.asign.client.location.SmartLocation;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.schuetz.mapareas.MapAreaManager;
import com.schuetz.mapareas.MapAreaMeasure;
import com.schuetz.mapareas.MapAreaWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public abstract class MapZonesActivity extends BaseActivity
{

    /**
     * The key is the drawn circle and the value is its zone model; each value is the same object
     * held in mGeoZones, so both must change together.
     */
    protected HashMap<MapAreaWrapper, GeoZoneRadial> circleToZoneMap;

    protected ZoneColour defaultColour;
    protected MapAreaManager circleManager;
    protected ArrayList<GeoZoneRadial> mGeoZones;

    protected GoogleMap mGoogleMap;
    protected MapFragment mMapFragment;
    protected MapAreaWrapper lastHighlightedArea;

    protected int drawableMove;
    protected int drawableResize;
    protected int strokeWidth;
    /**
     * Measured in screen pixels, not metres; setupCircleManager passes it to the manager as the
     * default size of a new circle.
     */
    protected int defaultStartRadiusPx;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        circleToZoneMap = new HashMap<>();
        mGeoZones = new ArrayList<>();
        defaultColour = new ZoneColour(this, ZoneColour.Default.SafetyColour);
        drawableMove = R.drawable.geozone_move_control;
        drawableResize = R.drawable.geozone_resize_control;
        strokeWidth = 4;
        defaultStartRadiusPx = 100;
    }


    /**
     * Requires mGoogleMap to be set and must run before any addNewCircle call, which uses the
     * manager. Drag and resize starts, as well as taps, select the circle, while drag and resize
     * ends go to the subclass hooks.
     */
    protected void setupCircleManager()
    {
        circleManager = new MapAreaManager(mGoogleMap, strokeWidth, defaultColour.strokeColour, defaultColour.fillColourTranslucent(),
                drawableMove, drawableResize, 0.5f, 0.5f, 0.5f, 0.5f,

                new MapAreaMeasure(defaultStartRadiusPx, MapAreaMeasure.Unit.pixels),

                new MapAreaManager.CircleManagerListener()
                {
                    @Override
                    public void onCreateCircle(MapAreaWrapper draggableCircle)
                    {
                        Timber.i("Created new circle area");
                    }


                    @Override
                    public void onMoveCircleStart(MapAreaWrapper draggableCircle)
                    {
                        // Selecting at drag start makes lastHighlightedGeoZone return this
                        // circle's zone when didMove or didResize runs.
                        highlightNewCircle(draggableCircle);
                    }


                    @Override
                    public void onMoveCircleEnd(MapAreaWrapper draggableCircle)
                    {
                        didMove(draggableCircle);
                    }


                    @Override
                    public void onResizeCircleStart(MapAreaWrapper draggableCircle)
                    {
                        highlightNewCircle(draggableCircle);
                    }


                    @Override
                    public void onResizeCircleEnd(MapAreaWrapper draggableCircle)
                    {
                        didResize(draggableCircle);
                    }


                    @Override
                    public void onMinRadius(MapAreaWrapper testDraggableCircle)
                    {
                        Timber.i("resize drag reached minimum radius");
                    }


                    @Override
                    public void onMaxRadius(MapAreaWrapper testDraggableCircle)
                    {
                        Timber.i("resize drag reached maximum radius");
                    }


                    @Override
                    public void onTapSelection(MapAreaWrapper draggableCircle)
                    {
                        highlightNewCircle(draggableCircle);
                    }
                }
        );
    }


    protected void smartZoomMap() throws IllegalStateException
    {
        // Converts 50 dp to pixels; on a screen with density 2.0 this gives a padding of 100 px.
        smartZoomMap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
    }


    /**
     * Callers must handle IllegalStateException, which the map can raise for a bounds update
     * before it has been laid out.
     */
    protected void smartZoomMap(int padding) throws IllegalStateException
    {
        CameraUpdate cu = null;
        Location currentLocation = SmartLocation.getInstance().getCurrentLocation();

        if (mGeoZones.size() > 0) {

            // if there is only one 0 0 zone then user is spawned at 0 0 initially first update, give a wait
            if (mGeoZones.size() == 1 && mGeoZones.get(0).definition.latitude == 0 && mGeoZones.get(0).definition.longitude == 0) {
                // Returning here leaves the camera where it is until the zone receives a real
                // position.
                return;
            }

            // The bounds start from the first zone and grow by each later zone's corners. Zones
            // spanning (0,0)-(1,1) and (2,2)-(3,3) give (0,0)-(3,3).
            LatLngBounds llBounds = mGeoZones.get(0).getBounds();
            LatLngBounds nextBounds;

            for (int i = 1; i < mGeoZones.size(); i++) {
                nextBounds = mGeoZones.get(i).getBounds();
                llBounds = llBounds.including(nextBounds.southwest).including(nextBounds.northeast);
            }

            cu = CameraUpdateFactory.newLatLngBounds(llBounds, padding);
        }
        else {

            // if there are no zones we zoom to the current location, if one is known
            if (currentLocation != null) {
                // When there are no zones and no known location, cu stays null and the camera does
                // not move.
                LatLng curCoord = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(curCoord)
                        .zoom(UserPreferences.sharedPrefs().mapZoomLevelDefault)
                        .build();

                cu = CameraUpdateFactory.newCameraPosition(cameraPosition);
            }
        }

        if (cu != null) {
            mGoogleMap.animateCamera(cu);
        }
    }


    protected abstract void didMove(MapAreaWrapper draggableCircle);


    protected abstract void didResize(MapAreaWrapper draggableCircle);


    protected void respondToMapTouch(LatLng point)
    {
        // HashMap order is unspecified, so when zones overlap, whichever containing zone is found
        // first gets selected.
        for (Map.Entry<MapAreaWrapper, GeoZoneRadial> entry : circleToZoneMap.entrySet()) {
            // found!
            if (entry.getValue().containsLocation(locationFromLatLng(point))) {
                highlightNewCircle(entry.getKey());
                return;
            }
        }

        // touched nothing - deselect current zone
        if (lastHighlightedArea != null) {
            lastHighlightedArea.setHighlighted(false);
        }

        // Clearing the selection before updateUI lets the subclass show that nothing is selected.
        lastHighlightedArea = null;

        updateUI();
    }


    protected void highlightNewCircle(MapAreaWrapper draggableCircle)
    {
        // The identity check keeps a circle highlighted when it is selected again.
        if (lastHighlightedArea != null && lastHighlightedArea != draggableCircle) {
            lastHighlightedArea.setHighlighted(false);
        }

        lastHighlightedArea = draggableCircle;
        lastHighlightedArea.setHighlighted(true);
        updateUI();
    }


    protected abstract void updateUI();


    protected MapAreaWrapper addNewCircle()
    {
        // New circles are placed at the centre of the current camera view.
        LatLng centre = mGoogleMap.getCameraPosition().target;

        MapAreaMeasure radiusMeasure = circleManager.getDefaultInitRadiusMeasure();

        return addNewCircle(centre, radiusMeasure);
    }


    protected MapAreaWrapper addNewCircle(LatLng centre, MapAreaMeasure radiusMeasure)
    {
        return addNewCircle(centre, radiusMeasure, defaultColour);
    }


    protected MapAreaWrapper addNewCircle(LatLng centre, MapAreaMeasure radiusMeasure, ZoneColour zoneColour)
    {
        MapAreaWrapper circle = new MapAreaWrapper(
                mGoogleMap,
                centre,
                radiusMeasure,
                strokeWidth,
                zoneColour.strokeColour,
                zoneColour.fillColourTranslucent(),
                zoneColour.highlightStrokeColour,
                zoneColour.highlightFillColourTranslucent(),
                drawableMove,
                drawableResize
        );

        circleManager.add(circle);

        GeoZoneRadial newZone = new GeoZoneRadial();

        newZone.definition.latitude = centre.latitude;
        newZone.definition.longitude = centre.longitude;
        // The radius is read back from the drawn circle rather than from radiusMeasure, which may
        // be in pixels, as the default measure is.
        newZone.definition.radius = circle.getRadius();
        Timber.d("centre " + centre.toString() + ", radius " + radiusMeasure.value);

        circleToZoneMap.put(circle, newZone);
        mGeoZones.add(newZone);

        // The new circle is not selected; lastHighlightedArea is left unchanged.
        updateUI();



        return circle;
    }


    /**
     * Returns null when nothing is selected.
     */
    protected GeoZoneRadial lastHighlightedGeoZone()
    {
        if (lastHighlightedArea != null) {
            return circleToZoneMap.get(lastHighlightedArea);
        }

        return null;
    }


    protected Location locationFromLatLng(LatLng latLng)
    {
        // The provider string is only a label; the Location carries just latitude and longitude,
        // which is all containsLocation is given here.
        Location newLoc = new Location("User");
        newLoc.setLatitude(latLng.latitude);
        newLoc.setLongitude(latLng.longitude);

        return newLoc;
    }


    protected void changeColourOfArea(MapAreaWrapper area, ZoneColour newColour)
    {
        area.setStrokeColor(newColour.strokeColour);
        area.setFillColor(newColour.fillColourTranslucent());
        area.setHighlightStrokeColour(newColour.highlightStrokeColour);
        area.setHighlightFillColour(newColour.highlightFillColourTranslucent());
        // Reapplying the highlight state makes the new colours show at once, in highlight form
        // only for the selected circle.
        area.setHighlighted(area == lastHighlightedArea);
    }


    /**
     * Does nothing when no circle is selected; deleteCircle also clears the selection.
     */
    protected void deleteHighlightedCircle() {
        if (lastHighlightedArea == null) {
            return;
        }

        deleteCircle(lastHighlightedArea);
        updateUI();
    }


    protected void deleteAllCircles() {
        // Iterates over a copy because deleteCircle removes each circle from the manager's
        // collection during the loop. updateUI is not called here.
        ArrayList<MapAreaWrapper> circlesClone = new ArrayList<>(circleManager.getCircles().size());
        circlesClone.addAll(circleManager.getCircles());

        for (MapAreaWrapper circle : circlesClone) {
            deleteCircle(circle);
        }
    }


    protected void deleteCircle(MapAreaWrapper circle) {
        // Removing the pair from both collections keeps them in step; a circle with no zone is
        // logged and still removed from the manager.
        GeoZoneRadial zone = circleToZoneMap.remove(circle);
        if (zone != null) {
            mGeoZones.remove(zone);
        }
        else {
            Timber.e("null zone found from relational map! #3");
        }

        circleManager.remove(circle);

        // Clearing the selection stops later highlight or delete calls from acting on a circle
        // that is no longer on the map.
        if (lastHighlightedArea == circle) {
            lastHighlightedArea = null;
        }
    }

}
