package galdeto.asign.client.location;

/**
 * Represents a coordinate in the Universal Transverse Mercator coordinate system.
 */
public class UtmCoordinate {
    /* VALUES */
    // UTM zone
    private final int zone;
    // Latitude Band
    private final char latBand;
    // Coordinate in meters
    private final int easting;
    // Coordinate in meters
    private final int northing;

    /**
     * Constructor.
     * @param zone UTM zone
     * @param band Latitude band
     * @param easting East coordinate
     * @param northing North coordinate
     */
    public UtmCoordinate(int zone, char band, int easting, int northing) {
        // Values are stored as given; nothing checks the zone, the band letter or the meter
        // ranges.
        this.zone = zone;
        this.latBand = band;
        this.easting = easting;
        this.northing = northing;
    }

    /**
     * @return UTM zone
     */
    public int getZone() {return this.zone;}

    /**
     * @return Latitude band
     */
    public char getLatitudeBand() {return this.latBand;}

    /**
     * @return UTM zone identifier using zone and latitude band
     */
    public String getZoneIdentifier() {return String.format("%02d%c", this.zone, this.latBand);}

    /**
     * @return Easting coordinate in meters
     */
    public int getEasting() {return this.easting;}

    /**
     * @return Northing coordinate in meters
     */
    public int getNorthing() {return this.northing;}

    @Override
    public String toString() {
        // Zone 5, band 'T', easting 500000 and northing 4649776 give "05T 500000 4649776". The
        // zone is zero-padded to two digits.
        return this.getZoneIdentifier() + " " + this.easting + " " + this.northing;
    }
}
