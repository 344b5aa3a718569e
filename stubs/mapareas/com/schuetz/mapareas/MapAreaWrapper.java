/*
 * Stand-in for com.schuetz.mapareas.MapAreaWrapper (the MapAreas library for Google Maps, which no
 * package registry serves). Holds only what this app calls: a circle on the map with a marker at
 * its centre to move it and one on its edge to resize it, and its normal and highlighted colours.
 */
package com.schuetz.mapareas;

import android.graphics.Point;
import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapAreaWrapper {

    private static final double EARTH_RADIUS_METERS = 6371009;

    private final Circle circle;
    private final Marker centerMarker;
    private final Marker radiusMarker;

    private int strokeColor, fillColor, highlightStrokeColor, highlightFillColor;
    private boolean highlighted = false;

    /**
     * A radius in pixels is turned into metres at the map's current zoom.
     */
    public MapAreaWrapper(GoogleMap map, LatLng center, MapAreaMeasure radius, int strokeWidth,
                          int strokeColor, int fillColor, int highlightStrokeColor, int highlightFillColor,
                          int centerDrawableId, int radiusDrawableId) {
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
        this.highlightStrokeColor = highlightStrokeColor;
        this.highlightFillColor = highlightFillColor;

        double radiusMeters = (radius.unit == MapAreaMeasure.Unit.meters) ? radius.value : metersForPixels(map, center, radius.value);

        circle = map.addCircle(new CircleOptions()
                .center(center)
                .radius(radiusMeters)
                .strokeWidth(strokeWidth)
                .strokeColor(strokeColor)
                .fillColor(fillColor));
        centerMarker = map.addMarker(new MarkerOptions()
                .position(center)
                .draggable(true)
                .icon(BitmapDescriptorFactory.fromResource(centerDrawableId)));
        radiusMarker = map.addMarker(new MarkerOptions()
                .position(edgeEastOf(center, radiusMeters))
                .draggable(true)
                .icon(BitmapDescriptorFactory.fromResource(radiusDrawableId)));
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        circle.setStrokeColor(highlighted ? highlightStrokeColor : strokeColor);
        circle.setFillColor(highlighted ? highlightFillColor : fillColor);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        setHighlighted(highlighted);
    }

    public void setFillColor(int color) {
        fillColor = color;
        setHighlighted(highlighted);
    }

    public void setHighlightStrokeColour(int color) {
        highlightStrokeColor = color;
        setHighlighted(highlighted);
    }

    public void setHighlightFillColour(int color) {
        highlightFillColor = color;
        setHighlighted(highlighted);
    }

    /**
     * In metres.
     */
    public double getRadius() {
        return circle.getRadius();
    }

    void setAnchors(float centerU, float centerV, float radiusU, float radiusV) {
        centerMarker.setAnchor(centerU, centerV);
        radiusMarker.setAnchor(radiusU, radiusV);
    }

    boolean isCenterMarker(Marker marker) {
        return centerMarker.equals(marker);
    }

    boolean hasMarker(Marker marker) {
        return centerMarker.equals(marker) || radiusMarker.equals(marker);
    }

    /**
     * Follows a dragged marker: the centre marker moves the circle (the edge marker keeps its
     * offset), the edge marker sets the radius to its distance from the centre.
     */
    void markerMoved(Marker marker) {
        if (isCenterMarker(marker)) {
            LatLng center = marker.getPosition();
            circle.setCenter(center);
            radiusMarker.setPosition(edgeEastOf(center, circle.getRadius()));
        } else {
            float[] distance = new float[1];
            LatLng center = circle.getCenter();
            LatLng edge = marker.getPosition();
            Location.distanceBetween(center.latitude, center.longitude, edge.latitude, edge.longitude, distance);
            circle.setRadius(distance[0]);
        }
    }

    void remove() {
        circle.remove();
        centerMarker.remove();
        radiusMarker.remove();
    }

    private static double metersForPixels(GoogleMap map, LatLng center, double pixels) {
        Projection projection = map.getProjection();
        Point point = projection.toScreenLocation(center);
        LatLng edge = projection.fromScreenLocation(new Point(point.x + (int) pixels, point.y));
        float[] distance = new float[1];
        Location.distanceBetween(center.latitude, center.longitude, edge.latitude, edge.longitude, distance);
        return distance[0];
    }

    private static LatLng edgeEastOf(LatLng center, double meters) {
        double lngOffset = Math.toDegrees(meters / (EARTH_RADIUS_METERS * Math.cos(Math.toRadians(center.latitude))));
        return new LatLng(center.latitude, center.longitude + lngOffset);
    }
}
