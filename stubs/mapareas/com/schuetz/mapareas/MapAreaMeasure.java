/*
 * Stand-in for com.schuetz.mapareas.MapAreaMeasure (the MapAreas library for Google Maps, which no
 * package registry serves). Holds only what this app calls: a length in pixels or metres.
 */
package com.schuetz.mapareas;

public class MapAreaMeasure {

    public enum Unit { pixels, meters }

    public double value;
    public Unit unit;

    public MapAreaMeasure(double value, Unit unit) {
        this.value = value;
        this.unit = unit;
    }
}
