/*
 * Defines a map contract that does not depend on any one backend. A host forwards the Android
 * lifecycle calls to it, starting with onCreate, which receives the parent view group. It then
 * draws markers, circles, polygons and tracks and refers to them later by the integer IDs the add
 * methods return. Events come back through a single Listener whose callbacks carry those same IDs.
 * LatLngTools and ManagedMap are static helpers for distance maths and for handing out such
 * integer IDs.
 */
package galdeto.asign.client.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Abstract interface over the underlying map technology, allowing multiple map backend implementations.
 */
public interface MapProvider {

    /**
     * The only lifecycle method without a default; every other lifecycle hook does nothing unless
     * a backend overrides it.
     */
    void onCreate(Context context, Bundle savedInstanceState, ViewGroup parent);

    default void onStart() {}

    default void onResume() {}

    default void onPause() {}

    default void onStop() {}

    default void onDestroy() {}

    default void onLowMemory() {}

    default void onSaveInstanceState(Bundle outState) {}

    boolean isInitialised();

    View getMapView();

    void setMarkerVisible(int markerID, boolean visible);

    void centreCamera(LatLng coordinate, int zoomLevel);
    void centreCameraToInclude(List<LatLng> coordinates, int padding);
    void centreCamera(LatLngBounds bounds, int padding);

    LatLng currentCameraCentre();
    LatLngBounds currentCameraBounds();

    void setDefaultMapGesturesEnabled(boolean enabled);
    void setMarkerDraggingEnabled(boolean enabled);

    void setListener(Listener listener);

    LatLng coordinatesAtTouchPoint(Point touchPoint);

    int addMarker(LatLng coordinate);
    int addMarker(LatLng coordinate, Bitmap markerIcon, PointF anchor);

    int addCircle(LatLng centre, double radiusMetres, int fillColor, int strokeColor);
    void setCircleStyle(int circleID, int fillColor, int strokeColor, float strokeWidth);
    void updateCircle(int circleID, LatLng centre, Double radiusMetres);
    void removeCircle(int circleID);

    int addPolygon(List<LatLng> coordinates, int fillColor, int strokeColor);
    void removePolygon(int polygonID);

    boolean drawTrack(List<LatLng> coordinates, boolean showDirection, int colourInt);

    void clear();

    /**
     * Every callback defaults to a no-op, so a listener implements only the events it needs.
     */
    interface Listener {
        default void onMapInitialised() {}
        default void onMapLayoutCompleted() {}
        default void onMarkerTap(int markerID) {}
        default void onCircleTap(int circleID) {}
        default void onPolygonTap(int polygonID) {}
        default void onMarkerDragEnd(int markerID, LatLng newPos) {}
    }

    interface Builder {
        MapProvider build();
    }

    class LatLngTools {
        // Haversine distance, using an Earth radius of 6378137 metres
        public static double distanceInMetresFrom(LatLng first, LatLng second) {

            double dLat = rad(second.latitude - first.latitude);
            double dLng = rad(second.longitude - first.longitude);
            // Haversine term a, built from the squared half-angle sines. For two points one degree
            // of latitude apart on the same meridian, dLat is about 0.017453 rad and a is about
            // 7.615e-5.
            double a = Math.sin(dLat /2) * Math.sin(dLat/2) + Math.cos(rad(first.latitude)) * Math.cos(rad(second.latitude)) * Math.sin(dLng/2) * Math.sin(dLng/2);
            double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
            // c is the central angle in radians, about 0.017453 in that example, which gives
            // roughly 111,319 metres.
            double d = 6378137.0 * c;

            return d;
        }

        private static double rad(double degrees) {
            return degrees * Math.PI / 180;
        }
    }

    /**
     * Stores values under integer keys that start at 1 and rise by one with each put. It is a
     * plain HashMap with no locking.
     */
    class ManagedMap<T> {

        private Map<Integer, T> mMap = new HashMap<>();
        private Integer lastUID = 1;

        /**
         * Does a linear scan with Objects.equals, so null can be sought. Returns -1 when nothing
         * matches. If a value is stored under several keys, it returns whichever key the HashMap
         * iterates first.
         */
        public Integer uidOfValue(T valueSought) {
            for (Map.Entry<Integer, T> entry : mMap.entrySet()) {
                if (Objects.equals(valueSought, entry.getValue())) {
                    return entry.getKey();
                }
            }
            return -1;
        }

        public T get(Integer uid) {
            return mMap.get(uid);
        }

        /**
         * The first put returns 1, the next 2, and so on. Keys freed by remove are never handed
         * out again by put.
         */
        public Integer put(T value) {
            Integer returnKey = lastUID;
            lastUID++;
            mMap.put(returnKey, value);
            return returnKey;
        }

        /**
         * Stores the value under a key the caller chooses and replaces any existing value there.
         * lastUID is not advanced.
         */
        public Integer overwrite(Integer index, T value) {
            mMap.put(index, value);
            return index;
        }

        public void remove(Integer uid) {
            mMap.remove(uid);
        }

        public void clear() {
            mMap.clear();
        }

        /**
         * Returns the HashMap's live values view, so later puts and removes show through it.
         */
        public Collection<T> values() {
            return mMap.values();
        }
    }
}
