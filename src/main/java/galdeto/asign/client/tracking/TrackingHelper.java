/*
 * Turns raw tracking figures and dates into short display strings: distances, speeds, durations,
 * default track names and day or time labels. Every method is static and stateless, and number
 * formatting follows the device's default locale.
 */
package galdeto.asign.client.tracking;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TrackingHelper {

    public static String getDistanceString(double metresAmt) {
        // Values above 999 switch to kilometres with one decimal, so 1500 gives "1.5 km" and 999.0
        // gives "999 m"; 999.6 also becomes "1.0 km".
        if (metresAmt > 999) {
            return String.format(Locale.getDefault(), "%.1f km", (metresAmt / 1000));
        } else {
            return String.format(Locale.getDefault(), "%.0f m", metresAmt);
        }
    }

    public static String getSpeedString(double speedMetresPerSecond, boolean useKPH) {
        if (useKPH) {
            // Multiplying by 3.6 converts metres per second to kilometres per hour, so 10 m/s
            // gives "36.0 km/h".
            return String.format(Locale.getDefault(), "%.1f km/h", speedMetresPerSecond * 3.6);
        }
        return String.format(Locale.getDefault(), "%.1f m/s", speedMetresPerSecond);
    }

    public static String createDefaultTrackName() {
        return DateFormat.format("yyyy/MM/dd kk:mm", new Date()).toString();
    }

    public static String getDurationString(long millis) {
        // convert to hours, minutes, seconds as human readable string for 'duration'

        long hours = 0;
        long mins = 0;
        // Whole seconds; integer division drops the leftover milliseconds.
        long secs = millis / 1000;

        // For 3725000 ms, secs is 3725: hours 1, remainder 125, mins 2, secs 5, giving "01:02:05".
        if (secs > 3599) {
            hours = secs / 3600;
            long secsRemainder = secs % 3600;
            mins = secsRemainder / 60;
            secs = secs - (hours * 3600) - (mins* 60);
        } else if (secs > 59) {
            // Under an hour the modulo leaves the value unchanged, so 75 seconds gives mins 1,
            // secs 15 and "00:01:15".
            mins = secs % 3600 / 60;
            secs = secs - (mins* 60);
        }

        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, mins, secs);
    }

    public static String formatDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // "EE" gives the short weekday name, so the result reads like "Mon 05 Feb" in an English
        // locale.
        SimpleDateFormat dayFormat = new SimpleDateFormat("EE", Locale.getDefault());
        String dayString = dayFormat.format(cal.getTime());

        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM", Locale.getDefault());
        String dateString = formatter.format(date);

        return dayString + " " + dateString;
    }

    public static String formatTime(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // The trailing space is part of the returned string, so callers appending text get a
        // separator.
        return formatter.format(date) + " ";
    }

}
