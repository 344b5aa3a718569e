/*
 * newInstance copies the track's figures into the fragment's arguments. onCreateDialog reads them
 * back and builds one message with a line per figure under the track's name. Because the bundle
 * holds only copies, the dialog can be rebuilt from its arguments without the Track object. The
 * start and altitude lines are omitted when those values are unknown.
 */
package galdeto.asign.client.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import galdeto.asign.client.R;
import galdeto.asign.client.databaseroom.Track;
import galdeto.asign.client.util.Formatting;

import java.util.Locale;

/**
 * Summary of a recorded track: when it started, how long and how far it went, its speeds,
 * altitudes and number of points. The figures are copied from the track when the dialog is made.
 */
public class TrackDetailsDialog extends DialogFragment {

    /**
     * Bundle keys under which newInstance stores the copied figures and onCreateDialog reads them
     * back.
     */
    private static final String ARG_NAME = "name";
    private static final String ARG_START = "start";
    private static final String ARG_DURATION = "duration";
    private static final String ARG_DISTANCE = "distance";
    private static final String ARG_AVG_SPEED = "avg_speed";
    private static final String ARG_MAX_SPEED = "max_speed";
    private static final String ARG_MIN_ALTITUDE = "min_altitude";
    private static final String ARG_MAX_ALTITUDE = "max_altitude";
    private static final String ARG_POINTS = "points";

    public static TrackDetailsDialog newInstance(Track track) {
        Bundle args = new Bundle();
        args.putString(ARG_NAME, track.getTrackName());
        // A missing start date is stored as 0, which onCreateDialog takes to mean no start line.
        args.putLong(ARG_START, track.getStartDate() != null ? track.getStartDate().getTime() : 0);
        args.putLong(ARG_DURATION, track.getDurationMillis());
        args.putDouble(ARG_DISTANCE, track.getDistanceMetres());
        args.putDouble(ARG_AVG_SPEED, track.getAvgSpeed());
        args.putDouble(ARG_MAX_SPEED, track.getMaxSpeed());
        args.putInt(ARG_MIN_ALTITUDE, track.getMinAltitude());
        args.putInt(ARG_MAX_ALTITUDE, track.getMaxAltitude());
        // A null point list counts as 0 points.
        args.putInt(ARG_POINTS, track.getTrackPointList() != null ? track.getTrackPointList().size() : 0);

        TrackDetailsDialog fragment = new TrackDetailsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle b = getArguments();
        String name = b.getString(ARG_NAME);
        // A null or empty name falls back to the untitled-track string.
        if (name == null || name.length() == 0) {
            name = getString(R.string.untitled_track);
        }

        StringBuilder details = new StringBuilder();
        long start = b.getLong(ARG_START);
        // Only a positive start time gets a line, which also skips the 0 stored for a missing
        // date.
        if (start > 0) {
            appendLine(details, R.string.track_details_started, Formatting.formatDate(start));
        }
        appendLine(details, R.string.track_details_duration, Formatting.formatTimeForVideo(b.getLong(ARG_DURATION)));
        appendLine(details, R.string.track_details_distance, formatDistance(b.getDouble(ARG_DISTANCE)));
        // Speeds are stored in metres per second, as locations give them.
        appendLine(details, R.string.track_details_average_speed,
                String.format(Locale.getDefault(), "%.1f km/h", b.getDouble(ARG_AVG_SPEED) * 3.6));
        // For example, 10 m/s is shown as 36.0 km/h; the decimal separator follows the device
        // locale.
        appendLine(details, R.string.track_details_top_speed,
                String.format(Locale.getDefault(), "%.1f km/h", b.getDouble(ARG_MAX_SPEED) * 3.6));
        // Both extremes keep their "unknown" start values until the first point is recorded.
        int minAltitude = b.getInt(ARG_MIN_ALTITUDE);
        int maxAltitude = b.getInt(ARG_MAX_ALTITUDE);
        if (minAltitude != Track.MIN_ALTITUDE_UNKNOWN && maxAltitude != Track.MAX_ALTITUDE_UNKNOWN) {
            appendLine(details, R.string.track_details_altitude,
                    String.format(Locale.getDefault(), "%d – %d m", minAltitude, maxAltitude));
        }
        appendLine(details, R.string.track_details_points, String.valueOf(b.getInt(ARG_POINTS)));

        // The OK button only dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(name)
                .setMessage(details.toString())
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .create();
    }

    private void appendLine(StringBuilder details, int labelId, String value) {
        // A newline goes before every line but the first, so the message has no leading or
        // trailing blank line.
        if (details.length() > 0) {
            details.append('\n');
        }
        details.append(getString(labelId)).append(": ").append(value);
    }

    /**
     * Metres below one kilometre, kilometres with two decimals above: "850 m", "12.34 km".
     */
    private static String formatDistance(double metres) {
        // The test is on the unrounded value, so 999.6 m prints as 1000 m rather than switching to
        // kilometres.
        if (metres < 1000) {
            return String.format(Locale.getDefault(), "%d m", Math.round(metres));
        }
        // 1500 m prints as 1.50 km, with the locale's decimal separator.
        return String.format(Locale.getDefault(), "%.2f km", metres / 1000);
    }
}
