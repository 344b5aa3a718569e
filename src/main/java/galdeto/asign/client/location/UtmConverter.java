package galdeto.asign.client.location;

import android.location.Location;

/**
 * Convert longitude, latitude into Universal Transverse Mercator coordinates.
 * Special zone exceptions are not handled.
 */
public class UtmConverter {

    /**
     * WGS84 semi-major and semi-minor axes in metres. K0 is the UTM scale factor on the central
     * meridian.
     */
    private final static double A = 6378137.0;
    private final static double B = 6356752.3142;
    private final static double K0 = 0.9996;

    /**
     * Coefficients of the meridian arc series used for M below.
     */
    private final static double A0 = 6.367449145800845E06;
    private final static double B0 = 16038.508696860772;
    private final static double C0 = 16.8326133343344;
    private final static double D0 = 0.021984404273757342;
    private final static double E0 = 3.1148371319282926e-05;

    // eccentricity, square root of 1 - B^2 / A^2
    private final static double E = Math.sqrt(0.006694380004260814);
    /**
     * Second eccentricity squared, e^2 / (1 - e^2).
     */
    private final static double EMS = (E * E)/(1 - (E * E));

    private static final char[] latBandLetters = {
            'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M',
            'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X'
    };

    /**
     * Convert longitude, latitude into Universal Transverse Mercator coordinates
     * @param location GPS location with lat/long coordinate data
     * @return UTM coordinate from the given latitude/longitude
     */
    public static UtmCoordinate convert(Location location) {
        // in positive value is northern hemisphere
        double phi = degreeToRadian(location.getLatitude());

        // get longitude zone
        int ZoneNumber = longitudeZone(location.getLongitude());
        // get latitude band
        char ZoneLetter = latitudeBand(location.getLatitude());

        // radius of curvature in the prime vertical
        double N = A / Math.sqrt(1 - pow(E * sin(phi), 2));
        // meridional arc
        double M = A0 * phi - B0 * sin(2 * phi) + C0 * sin(4 * phi) - D0 * sin(6 * phi) + E0 * sin(8 * phi);

        // Offset from the zone's central meridian. For example, longitude 10 is in zone 32, whose
        // central meridian is 6*32-183 = 9, giving 1 degree.
        double Arad = longitudeZoneDelta(location.getLongitude(), ZoneNumber);
        Arad = degreeToRadian(Arad);

        double sinPhi = Math.sin(phi);
        double cosPhi = Math.cos(phi);
        double tanPhi = Math.tan(phi);

        double K1 = M * K0;
        double K2 = K0 * N * sinPhi * cosPhi / 2;
        double K3 = K0 * N * sinPhi * pow(cosPhi, 3) / 24
                * (5 - tanPhi * tanPhi + 9 * EMS * cosPhi * cosPhi + 4 * EMS * EMS * pow(cosPhi, 4));
        double K4 = K0 * N * cosPhi;
        double K5 = K0 * N * pow(cosPhi, 3) / 6 * (1 - tanPhi * tanPhi + EMS * cosPhi * cosPhi);

        double Asq = Arad * Arad;
        double Northing = K1 + (K3 * Asq + K2) * Asq;

        // Negative exactly for southern latitudes. Adding the 10,000,000 m false northing keeps it
        // positive.
        if (Northing < 0) { // southern hemisphere
            Northing += 10000000;
        }

        // The 500,000 m false easting keeps points west of the central meridian positive.
        double Easting = 500000 + (K5 * Asq + K4) * Arad;

        // Rounded to whole metres.
        return new UtmCoordinate(ZoneNumber, ZoneLetter, (int)Math.round(Easting), (int)Math.round(Northing));
    }

    private static double sin(double val) {
        return Math.sin(val);
    }

    private static double pow(double x, double y) {
        return Math.pow(x, y);
    }

    private static double degreeToRadian(double degree) {
        return  Math.PI * degree / 180.0;
    }

    /**
     * Both branches equal (longitude + 180) / 6 + 1, truncated. For example, -75 gives 18.5, so
     * zone 18, and 10 gives 32.67, so zone 32.
     */
    private static int longitudeZone(double longitude) {
        double temp;
        if (longitude < 0.0)
        {
            temp = ((180.0 + longitude) / 6.0) + 1.0;
        }
        else
        {
            temp = (longitude / 6.0) + 31.0;
        }

        return (int) temp;
    }

    private static double longitudeZoneDelta(double longitude, int zone) {
        int longitudeDelta = 6 * zone - 183;
        return longitude - longitudeDelta;
    }

    private static char latitudeBand(double latitude) {
        char LetterDesignator;

        // Outside -80..84 the band is a space, which also appears in the zone identifier.
        if ((latitude < -80) || (latitude > 84)) {	// Latitude outside UTM limits
            LetterDesignator = ' ';
        } else if (latitude > 72) {				// X is repeated for 80-84 latitude
            LetterDesignator = 'X';
        } else if (latitude >= 0) {			    // Positive latitude
            // Band 15 'T' covers 40-48. For example, latitude 45 gives index 10 + 5 = 15.
            LetterDesignator = latBandLetters[10 + ((int)latitude/8)];
        } else {								// Negative latitude
            // Integer division truncates toward zero, so -10 gives -1 and index 8 ('L'), while -5
            // gives 0 and index 9 ('M').
            LetterDesignator = latBandLetters[Math.max(0, 9 + ((int)latitude/8))];
        }
        return LetterDesignator;
    }

}
