/*
 * Turns a Location into display text as decimal degrees, degrees and minutes, degrees, minutes and
 * seconds, or UTM. It can also use an external formatter that addW3W installs. Latitude and
 * longitude text is a hemisphere prefix taken from the signed value, followed by the absolute
 * value formatted by Location.convert or String.format. Results are wrapped in an Observable, so
 * the asynchronous What3Words lookup and the synchronous built-in formats share one API. The
 * static extraFormatter is consulted first, so addW3W must run before W3W_FORMAT gives What3Words
 * text.
 */
package galdeto.asign.client.location;

import android.content.Context;
import android.location.Location;

import galdeto.asign.client.util.AppExecutors;
import galdeto.asign.comms.api.What3WordsAPIManager;

import io.reactivex.rxjava3.core.Observable;

import java.util.Locale;

import timber.log.Timber;

/**
 * Use this class to format a Location object into a textual representation in the required format.
 * Currently supported formats are Decimal Degrees, Minutes, Seconds, and UTM.
 * Plus the optional W3W (What3Words)
 */
public class LocationFormatter {

    public static final int FORMAT_DEGREES = 0;
    public static final int FORMAT_MINUTES = 1;
    public static final int FORMAT_SECONDS = 2;
    public static final int FORMAT_UTM = 3;
    public static final int W3W_FORMAT = 4;

    /**
     * Process-wide state: null until addW3W runs, and replaced on each call. It takes precedence
     * for any format it claims.
     */
    public static ExternalFormatter extraFormatter;

    public interface ExternalFormatter {
        Observable<String> format(Location loc, int format);
        Observable<String> formatMultiline(Location loc, int format);

        /** Returns whether this formatter can handle the formatting */
        boolean canFormat(int format);
    }

    private static String format(double coordinate, int format) {
        // Out-of-range codes, including FORMAT_UTM and W3W_FORMAT, fall back to decimal degrees.
        // For example, format 4 with no external formatter prints degrees.
        if (format < FORMAT_DEGREES || format > FORMAT_SECONDS)
            format = FORMAT_DEGREES;

        // The sign is dropped because the hemisphere prefix carries it: -33.5 becomes "S "
        // followed by "33.50000°".
        if (coordinate < 0.0)
            coordinate = -coordinate;

        switch (format) {
            case FORMAT_DEGREES: {
                // Locale.US keeps '.' as the decimal separator, and char 176 is the degree sign.
                // For example, 12.345678 becomes "12.34568°".
                return String.format(Locale.US, "%.5f%c", coordinate, (char) 176);
            }
            case FORMAT_MINUTES: {
                // Location.convert gives "DDD:MM.MMMMM". The colon becomes a degree sign and a
                // minute mark is appended, so 12.5 gives "12:30" and then "12°30'".
                String coordStr = Location.convert(coordinate, Location.FORMAT_MINUTES);
                coordStr = coordStr.replace(':', '°');
                return coordStr + "'";
            }
            case FORMAT_SECONDS: {
                // Location.convert gives "DDD:MM:SS.SSSSS". The first colon becomes a degree sign
                // and the second a minute mark. For example, 12.5125 gives "12:30:45" and then
                // "12°30'45\"".
                String coordStr = Location.convert(coordinate, Location.FORMAT_SECONDS);
                coordStr = coordStr.replaceFirst(":", "°");
                coordStr = coordStr.replace(':', '\'');
                return coordStr + "\"";
            }
            default:
                return "";
        }
    }

    private static String formatUtm(Location loc) {
        // The text is whatever UtmCoordinate's toString produces.
        return UtmConverter.convert(loc).toString();
    }

    private static String formatUtmMultiline(Location loc) {
        UtmCoordinate utm = UtmConverter.convert(loc);
        // Zone and easting go on the first line, and northing on the second.
        return utm.getZoneIdentifier() + " " +
                utm.getEasting() + "\n" +
                utm.getNorthing();
    }

    public static String formatLatitude(double coordinate, int format) {
        // The prefix is chosen from the signed value before format strips the sign.
        return latitudePrefix(coordinate) + format(coordinate, format);
    }

    public static String formatLongitude(double coordinate, int format) {
        return longitudePrefix(coordinate) + format(coordinate, format);
    }

    public static Observable<String> format(Location loc, int format) {
        if (extraFormatter != null && extraFormatter.canFormat(format))
            return extraFormatter.format(loc, format);

        if (format == FORMAT_UTM)
            return Observable.just(formatUtm(loc));

        // Latitude comes first, then longitude, separated by a space. Observable.just emits this
        // one string and completes.
        return Observable.just(formatLatitude(loc.getLatitude(), format) + " " +
                formatLongitude(loc.getLongitude(), format));
    }

    /**
     * Format this in a format suited for multiline displays
     */
    public static Observable<String> formatMultiline(Location loc, int format) {
        if (extraFormatter != null && extraFormatter.canFormat(format))
            return extraFormatter.formatMultiline(loc, format);

        if (format == FORMAT_UTM)
            return Observable.just(formatUtmMultiline(loc));

        return Observable.just(formatLatitude(loc.getLatitude(), format) + "\n" +
                formatLongitude(loc.getLongitude(), format));
    }

    public static void addW3W(Context appContext) {
        // Replaces any earlier external formatter. The anonymous class keeps appContext through
        // the static field.
        extraFormatter = new ExternalFormatter() {
            private What3WordsAPIManager apiMgr = new What3WordsAPIManager();

            @Override
            public Observable<String> format(Location loc, int format) {
                if (loc == null) {
                    Timber.e("Can't format null location");
                    // A null location yields an empty string instead of an error.
                    return Observable.just("");
                }

                // Observable.create defers the work, so each subscription makes its own lookup on
                // the network executor.
                return Observable.create(emitter -> {
                    AppExecutors.getInstance().networkIO().execute(() -> {
                        apiMgr.convertLocToW3W(appContext, loc,
                                (aSuccess, aW3WAddrOrError, aErrorType) -> {
                                    if (aSuccess) {
                                        emitter.onNext(aW3WAddrOrError);
                                    } else {
                                        // Failures reach subscribers as onError, with the message
                                        // followed by the error type code.
                                        emitter.onError(new Throwable(aW3WAddrOrError + " (code " + aErrorType + ")"));
                                    }
                                });
                    });
                });
            }

            @Override
            public Observable<String> formatMultiline(Location loc, int format) {
                // Each comma in the returned address becomes a line break.
                return format(loc, format).map(formattedTxt -> formattedTxt.replace(',','\n'));
            }

            @Override
            public boolean canFormat(int format) {
                // Only W3W_FORMAT is claimed, so every other code falls through to the built-in
                // formats.
                return format == W3W_FORMAT;
            }
        };
    }

    private static String latitudePrefix(double coordinate) {
        // Zero counts as north, and as east in longitudePrefix.
        return 0.0 <= coordinate ? "N " : "S ";
    }

    private static String longitudePrefix(double coordinate) {
        return 0.0 <= coordinate ? "E " : "W ";
    }
}
