package galdeto.asign.client.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Text forms of dates, sizes, directions and durations, for the screens and for the API.
 */
public class Formatting {

    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * The date in the given zone, e.g. "2021-03-04 17:05:09". Null gives "".
     */
    public static String formatDate(Date date, TimeZone timeZone) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    public static String formatDate(long millis, TimeZone timeZone) {
        return formatDate(new Date(millis), timeZone);
    }

    /**
     * In the device's time zone.
     */
    public static String formatDate(long millis) {
        return formatDate(new Date(millis), TimeZone.getDefault());
    }

    /**
     * Decimal units: 1500 bytes give "1.50 kB".
     */
    public static String formatBytes(long bytes) {
        if (bytes < 1000) {
            return bytes + " B";
        } else if (bytes < 1000000) {
            return String.format(Locale.getDefault(), "%.2f kB", bytes / 1000.0f);
        }
        return String.format(Locale.getDefault(), "%.2f MB", bytes / 1000000.0f);
    }

    /**
     * A compass direction in whole degrees, e.g. 90 gives "90°".
     */
    public static String formatDirection(int degrees) {
        return String.format(Locale.US, "%d%c", degrees, 176);
    }

    /**
     * A video duration as minutes and seconds, with hours only when there are any: "01:05",
     * "1:02:03".
     */
    public static String formatTimeForVideo(long millis) {
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
