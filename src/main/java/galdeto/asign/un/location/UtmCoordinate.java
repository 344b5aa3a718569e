/*
 * Immutable result of UtmConverter: a zone number, a latitude band letter, and an easting and
 * northing rounded to whole metres, with the text forms that LocationFormatter prints.
 */
package galdeto.asign.un.location;

/**
 * Represents a coordinate in Universal Transverse Mercator coordinates
 */
public class UtmCoordinate {


    private final int zone;
    private final char latBand;
    private final int easting;
    private final int northing;

    public UtmCoordinate(int zone, char latBand, int easting, int northing) {
        this.zone = zone;
        this.latBand = latBand;
        this.easting = easting;
        this.northing = northing;
    }

    public int getZone() {
        return zone;
    }

    public char getLatitudeBand() {
        return latBand;
    }

    public String getZoneIdentifier() {
        // The zone is zero-padded to two digits before the band letter, e.g. zone 5, band Q gives
        // 05Q.
        return String.format("%02d%c", zone, latBand);
    }

    public int getEasting() {
        return easting;
    }

    public int getNorthing() {
        return northing;
    }

    @Override
    public String toString() {
        // E.g. zone 5, band Q, easting 500000 and northing 2200000 give "05Q 500000 2200000".
        return getZoneIdentifier() + " " + easting + " " + northing;
    }

}
