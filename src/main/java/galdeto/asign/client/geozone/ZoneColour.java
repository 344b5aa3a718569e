package galdeto.asign.client.geozone;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import galdeto.asign.client.R;

/**
 * The colours a zone is drawn in on the map: an outline, and a see-through fill of the same
 * colour; both again for the highlighted (selected) zone.
 */
public class ZoneColour {

    public enum Default {
        SafetyColour
    }

    // Alpha of the fills: about a quarter, and more when highlighted.
    private static final int kFillAlpha = 0x40;
    private static final int kHighlightFillAlpha = 0x60;

    public final int strokeColour;
    public final int highlightStrokeColour;

    public ZoneColour(Context context, Default colour) {
        switch (colour) {
            case SafetyColour:
            default:
                // Green, highlighted in yellow.
                strokeColour = ContextCompat.getColor(context, R.color.green);
                highlightStrokeColour = ContextCompat.getColor(context, R.color.yellow);
                break;
        }
    }

    public int fillColourTranslucent() {
        return withAlpha(strokeColour, kFillAlpha);
    }

    public int highlightFillColourTranslucent() {
        return withAlpha(highlightStrokeColour, kHighlightFillAlpha);
    }

    private static int withAlpha(int colour, int alpha) {
        return Color.argb(alpha, Color.red(colour), Color.green(colour), Color.blue(colour));
    }
}
