/*
 * Stand-in for com.schuetz.mapareas.MapAreaManager (the MapAreas library for Google Maps, which no
 * package registry serves). Holds only what this app calls: the circles on one map, which the user
 * moves and resizes by dragging their markers and selects by tapping one, reported to a listener.
 */
package com.schuetz.mapareas;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MapAreaManager implements GoogleMap.OnMarkerDragListener, GoogleMap.OnMarkerClickListener {

    public interface CircleManagerListener {
        void onCreateCircle(MapAreaWrapper draggableCircle);

        void onMoveCircleStart(MapAreaWrapper draggableCircle);

        void onMoveCircleEnd(MapAreaWrapper draggableCircle);

        void onResizeCircleStart(MapAreaWrapper draggableCircle);

        void onResizeCircleEnd(MapAreaWrapper draggableCircle);

        void onMinRadius(MapAreaWrapper draggableCircle);

        void onMaxRadius(MapAreaWrapper draggableCircle);

        void onTapSelection(MapAreaWrapper draggableCircle);
    }

    private final List<MapAreaWrapper> circles = new ArrayList<>();
    private final float centerAnchorU, centerAnchorV, radiusAnchorU, radiusAnchorV;
    private final MapAreaMeasure defaultInitRadius;
    private final CircleManagerListener listener;

    /**
     * The stroke, colours and drawables are for circles the library makes itself, which this app
     * never asks for; added circles bring their own. The anchors place the markers of every added
     * circle.
     */
    public MapAreaManager(GoogleMap map, int strokeWidth, int strokeColor, int fillColor,
                          int centerDrawableId, int radiusDrawableId,
                          float centerAnchorU, float centerAnchorV, float radiusAnchorU, float radiusAnchorV,
                          MapAreaMeasure defaultInitRadius, CircleManagerListener listener) {
        this.centerAnchorU = centerAnchorU;
        this.centerAnchorV = centerAnchorV;
        this.radiusAnchorU = radiusAnchorU;
        this.radiusAnchorV = radiusAnchorV;
        this.defaultInitRadius = defaultInitRadius;
        this.listener = listener;

        map.setOnMarkerDragListener(this);
        map.setOnMarkerClickListener(this);
    }

    public List<MapAreaWrapper> getCircles() {
        return circles;
    }

    public MapAreaMeasure getDefaultInitRadiusMeasure() {
        return defaultInitRadius;
    }

    public void add(MapAreaWrapper circle) {
        circle.setAnchors(centerAnchorU, centerAnchorV, radiusAnchorU, radiusAnchorV);
        circles.add(circle);
        listener.onCreateCircle(circle);
    }

    public void remove(MapAreaWrapper circle) {
        circle.remove();
        circles.remove(circle);
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        MapAreaWrapper circle = circleOf(marker);
        if (circle != null) {
            circle.markerMoved(marker);
            if (circle.isCenterMarker(marker)) {
                listener.onMoveCircleStart(circle);
            } else {
                listener.onResizeCircleStart(circle);
            }
        }
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        MapAreaWrapper circle = circleOf(marker);
        if (circle != null) {
            circle.markerMoved(marker);
        }
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        MapAreaWrapper circle = circleOf(marker);
        if (circle != null) {
            circle.markerMoved(marker);
            if (circle.isCenterMarker(marker)) {
                listener.onMoveCircleEnd(circle);
            } else {
                listener.onResizeCircleEnd(circle);
            }
        }
    }

    /**
     * A tap on a circle's marker selects that circle; taps on other markers are left to the map.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        MapAreaWrapper circle = circleOf(marker);
        if (circle != null) {
            listener.onTapSelection(circle);
            return true;
        }
        return false;
    }

    private MapAreaWrapper circleOf(Marker marker) {
        for (MapAreaWrapper circle : circles) {
            if (circle.hasMarker(marker)) {
                return circle;
            }
        }
        return null;
    }
}
