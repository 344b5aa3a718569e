package galdeto.asign.client.util;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates and durations as shown to the user, in the device's time zone.
 */
public class DateTimeHelper {

    /**
     * Milliseconds since 1970 as local date and time, e.g. "2021-03-04 17:05:09".
     */
    public static String formatDateTimeSince1970(long millis) {
        return Formatting.formatDate(millis);
    }

    public static String formatDate(Date date) {
        return Formatting.formatDate(date, TimeZone.getDefault());
    }

    /**
     * Seconds as minutes and seconds, e.g. 75 gives "01:15".
     */
    public static String formatDurationStringMinsSecs(long seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
