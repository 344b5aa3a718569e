/*
 * Turns coordinates into display strings in one of four formats chosen by the int constants. The
 * Location overloads send FORMAT_UTM through UtmConverter and UtmCoordinate, and every other
 * format through formatLatitude and formatLongitude. Those add a hemisphere prefix taken from the
 * sign and then format the absolute value.
 */
package galdeto.asign.un.location;

import android.location.Location;

/**
 *  Formatting of location coordinates
 */
public class LocationFormatter {

    public static final int FORMAT_DEGREES = 0;
    public static final int FORMAT_MINUTES = 1;
    public static final int FORMAT_SECONDS = 2;
    public static final int FORMAT_UTM = 3;

    public static String formatLatitude(double coordinate, int format) {
        String prefix = latitudePrefix(coordinate);
        return prefix + format(coordinate, format);
    }

    public static String formatLongitude(double coordinate, int format) {
        String prefix = longitudePrefix(coordinate);
        return prefix + format(coordinate, format);
    }

    /**
     * Values outside 0 to 3 throw; FORMAT_UTM passes the check but matches no case, so its text
     * comes only from the Location overloads.
     */
    private static String format(double coordinate, int format) {
        String res = "";

        if (format < 0 || format > 3)
            throw new IllegalArgumentException("Invalid format value: " + format);

        // The sign is dropped because the prefix already carries it, e.g. -33.5 in FORMAT_DEGREES
        // becomes "S 33.50000°" (176 is the degree sign).
        if (coordinate < 0)
            coordinate = -coordinate;

        switch (format) {
            case FORMAT_DEGREES:
                res = String.format("%.5f%c", coordinate, 176);
                break;
            case FORMAT_MINUTES:
                // Location.convert separates degrees and minutes with a colon, which is swapped
                // for the degree sign; the trailing apostrophe marks minutes.
                res = Location.convert(coordinate, Location.FORMAT_MINUTES);
                res = res.replace(':', '°');
                res += "'";
                break;
            case FORMAT_SECONDS:
                res = Location.convert(coordinate, Location.FORMAT_SECONDS);
                // The seconds form has two colons: the first becomes the degree sign, the second a
                // minute mark, and a double quote ends the seconds.
                res = res.replaceFirst(":", "°");
                res = res.replace(':', '\'');
                res += "\"";
                break;
        }

        return res;
    }


    private static String latitudePrefix(double coordinate) {
        // Zero counts as north, and likewise as east for longitude.
        return (coordinate >= 0) ? "N " : "S ";
    }

    private static String longitudePrefix(double coordinate) {
        return (coordinate >= 0) ? "E " : "W ";
    }

    private static String formatUtm(Location location) {
        return UtmConverter.convert(location).toString();
    }

    private static String formatUtmMultiline(Location location) {
        UtmCoordinate utmCoord = UtmConverter.convert(location);
        // Starting from an empty string makes the char ' ' and '\n' join as text instead of being
        // added as numbers.
        return "" + utmCoord.getZoneIdentifier() + ' ' + utmCoord.getEasting() + '\n' + utmCoord.getNorthing();
    }

    public static String format(Location location, int format) {
        if (format == FORMAT_UTM)
            return formatUtm(location);
        else
            return formatLatitude(location.getLatitude(), format) + " " + formatLongitude(location.getLongitude(), format);
    }

    /**
     * Latitude and longitude go on separate lines; for UTM, the zone and easting share the first
     * line and the northing is on the second.
     */
    public static String formatMultiline(Location location, int format) {
        if (format == FORMAT_UTM)
            return formatUtmMultiline(location);
        else
            return formatLatitude(location.getLatitude(), format) + "\n" + formatLongitude(location.getLongitude(), format);
    }
}
