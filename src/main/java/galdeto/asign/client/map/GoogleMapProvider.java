/*
 * Adapts a Google Maps MapView to the MapProvider interface: onCreate builds the view and asks for
 * the GoogleMap asynchronously, and the lifecycle methods forward to the view, so onCreate must
 * come first. Markers, circles and polygons are kept in three ManagedMap registries; the int each
 * add method returns is their key, and the click and drag callbacks turn Google's objects back
 * into those IDs for the listener. Add methods return -1 before the map is ready, remove methods
 * drop an object from both the map and its registry, and clear empties both.
 */
package galdeto.asign.client.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

/**
 * MapProvider over a Google Maps MapView. Until the map is ready, drawing and camera calls are dropped
 * (isInitialised is false) and the listener hears onMapInitialised once it is.
 */
public class GoogleMapProvider implements MapProvider {

    /**
     * Created in onCreate; every lifecycle call dereferences it.
     */
    private MapView mapView;
    /**
     * Null until the getMapAsync callback runs; isInitialised and the null checks below use it as
     * the readiness flag.
     */
    private GoogleMap map;
    /**
     * May be null or replaced at any time, so every callback checks it first.
     */
    private Listener listener;

    /**
     * An ID returned by addMarker, addCircle or addPolygon is only valid in its own registry.
     */
    private final ManagedMap<Marker> markers = new ManagedMap<>();
    private final ManagedMap<Circle> circles = new ManagedMap<>();
    private final ManagedMap<Polygon> polygons = new ManagedMap<>();

    @Override
    public void onCreate(Context context, Bundle savedInstanceState, ViewGroup parent) {
        mapView = new MapView(context);
        mapView.onCreate(savedInstanceState);
        if (parent != null) {
            parent.addView(mapView);
        }
        // The listeners are wired here because the GoogleMap exists only once this callback runs.
        mapView.getMapAsync(googleMap -> {
            map = googleMap;
            map.setOnMarkerClickListener(marker -> {
                if (listener != null) listener.onMarkerTap(markers.uidOfValue(marker));
                // Returning false keeps Google's default tap behaviour, moving the camera to the
                // marker and showing its info window.
                return false;
            });
            map.setOnCircleClickListener(circle -> {
                if (listener != null) listener.onCircleTap(circles.uidOfValue(circle));
            });
            map.setOnPolygonClickListener(polygon -> {
                if (listener != null) listener.onPolygonTap(polygons.uidOfValue(polygon));
            });
            map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                @Override
                public void onMarkerDragStart(Marker marker) {
                }

                @Override
                public void onMarkerDrag(Marker marker) {
                }

                @Override
                public void onMarkerDragEnd(Marker marker) {
                    // Markers start as not draggable, so this fires only after
                    // setMarkerDraggingEnabled(true).
                    if (listener != null) listener.onMarkerDragEnd(markers.uidOfValue(marker), marker.getPosition());
                }
            });
            // Fires once the map has been rendered, which comes after onMapInitialised below.
            map.setOnMapLoadedCallback(() -> {
                if (listener != null) listener.onMapLayoutCompleted();
            });
            // Only a listener set before this point hears it; a later one can ask isInitialised
            // instead.
            if (listener != null) listener.onMapInitialised();
        });
    }

    @Override
    public void onStart() {
        mapView.onStart();
    }

    @Override
    public void onResume() {
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
    }

    @Override
    public void onStop() {
        mapView.onStop();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public boolean isInitialised() {
        return map != null;
    }

    @Override
    public View getMapView() {
        return mapView;
    }

    @Override
    public void setMarkerVisible(int markerID, boolean visible) {
        // When the registry finds no marker for the ID, the call does nothing.
        Marker marker = markers.get(markerID);
        if (marker != null) marker.setVisible(visible);
    }

    @Override
    public void centreCamera(LatLng coordinate, int zoomLevel) {
        if (map == null) return;
        moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate, zoomLevel));
    }

    @Override
    public void centreCameraToInclude(List<LatLng> coordinates, int padding) {
        // LatLngBounds.Builder.build throws when no point was included, hence the early return on
        // an empty list.
        if (coordinates.isEmpty()) return;
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (LatLng coordinate : coordinates) {
            bounds.include(coordinate);
        }
        centreCamera(bounds.build(), padding);
    }

    @Override
    public void centreCamera(LatLngBounds bounds, int padding) {
        if (map == null) return;
        // newLatLngBounds needs the map view to have been laid out, which onMapLayoutCompleted
        // signals.
        moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
    }

    private void moveCamera(CameraUpdate update) {
        if (map != null) map.moveCamera(update);
    }

    @Override
    public LatLng currentCameraCentre() {
        // Null before the map is ready, as in the other camera and projection getters.
        return map != null ? map.getCameraPosition().target : null;
    }

    @Override
    public LatLngBounds currentCameraBounds() {
        return map != null ? map.getProjection().getVisibleRegion().latLngBounds : null;
    }

    @Override
    public void setDefaultMapGesturesEnabled(boolean enabled) {
        if (map != null) map.getUiSettings().setAllGesturesEnabled(enabled);
    }

    @Override
    public void setMarkerDraggingEnabled(boolean enabled) {
        // Only markers added so far change; markers added later start out not draggable.
        for (Marker marker : markers.values()) {
            marker.setDraggable(enabled);
        }
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public LatLng coordinatesAtTouchPoint(Point touchPoint) {
        return map != null ? map.getProjection().fromScreenLocation(touchPoint) : null;
    }

    @Override
    public int addMarker(LatLng coordinate) {
        // -1 means nothing was drawn and no registry entry was made.
        if (map == null) return -1;
        return markers.put(map.addMarker(new MarkerOptions().position(coordinate)));
    }

    @Override
    public int addMarker(LatLng coordinate, Bitmap markerIcon, PointF anchor) {
        if (map == null) return -1;
        // The anchor is a fraction of the icon's size, e.g. (0.5, 1) puts the bottom centre of the
        // icon on the coordinate.
        return markers.put(map.addMarker(new MarkerOptions().position(coordinate)
                .icon(BitmapDescriptorFactory.fromBitmap(markerIcon)).anchor(anchor.x, anchor.y)));
    }

    @Override
    public int addCircle(LatLng centre, double radiusMetres, int fillColor, int strokeColor) {
        if (map == null) return -1;
        // Circles aren't clickable by default; clickable(true) is what lets
        // setOnCircleClickListener report taps.
        return circles.put(map.addCircle(new CircleOptions().center(centre).radius(radiusMetres)
                .fillColor(fillColor).strokeColor(strokeColor).clickable(true)));
    }

    @Override
    public void setCircleStyle(int circleID, int fillColor, int strokeColor, float strokeWidth) {
        Circle circle = circles.get(circleID);
        if (circle == null) return;
        circle.setFillColor(fillColor);
        circle.setStrokeColor(strokeColor);
        circle.setStrokeWidth(strokeWidth);
    }

    @Override
    public void updateCircle(int circleID, LatLng centre, Double radiusMetres) {
        Circle circle = circles.get(circleID);
        if (circle == null) return;
        // A null centre or radius leaves that property as it is, e.g. (id, null, 200.0) only
        // resizes the circle.
        if (centre != null) circle.setCenter(centre);
        if (radiusMetres != null) circle.setRadius(radiusMetres);
    }

    @Override
    public void removeCircle(int circleID) {
        Circle circle = circles.get(circleID);
        if (circle == null) return;
        // The circle leaves the map first, then its ID leaves the registry, so a later call with
        // the same ID finds nothing.
        circle.remove();
        circles.remove(circleID);
    }

    @Override
    public int addPolygon(List<LatLng> coordinates, int fillColor, int strokeColor) {
        if (map == null) return -1;
        return polygons.put(map.addPolygon(new PolygonOptions().addAll(coordinates)
                .fillColor(fillColor).strokeColor(strokeColor).clickable(true)));
    }

    @Override
    public void removePolygon(int polygonID) {
        Polygon polygon = polygons.get(polygonID);
        if (polygon == null) return;
        polygon.remove();
        polygons.remove(polygonID);
    }

    @Override
    public boolean drawTrack(List<LatLng> coordinates, boolean showDirection, int colourInt) {
        // A track needs at least two points; fewer, or a map that isn't ready, give false with
        // nothing drawn.
        if (map == null || coordinates.size() < 2) return false;
        // The polyline and the end marker go into no registry, so they have no ID and only clear
        // removes them.
        Polyline track = map.addPolyline(new PolylineOptions().addAll(coordinates).color(colourInt));
        if (showDirection) {
            LatLng end = coordinates.get(coordinates.size() - 1);
            map.addMarker(new MarkerOptions().position(end).flat(true));
        }
        return track != null;
    }

    @Override
    public void clear() {
        // The registries are emptied even before the map is ready, so IDs handed out earlier
        // become unknown.
        if (map != null) map.clear();
        markers.clear();
        circles.clear();
        polygons.clear();
    }
}
