package galdeto.asign.client.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and durations as shown to the user, in the device's time zone.
 */
public class DateTimeHelper {

    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Milliseconds since 1970 as local date and time, e.g. "2021-03-04 17:05:09".
     */
    public static String formatDateTimeSince1970(long millis) {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).format(new Date(millis));
    }

    public static String formatDate(Date date) {
        if (date == null) {
            return "";
        }
        return formatDateTimeSince1970(date.getTime());
    }

    /**
     * Seconds as minutes and seconds, e.g. 75 gives "01:15".
     */
    public static String formatDurationStringMinsSecs(long seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
