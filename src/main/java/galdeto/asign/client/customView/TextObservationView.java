/*
 * Shows a text observation as up to six lines of its text, ending in an ellipsis when it runs
 * longer, starting at the top-start corner of a light, padded square. redesign swaps in the text
 * and passes the state to the base class. setSmall shrinks the tile for a compact layout.
 */
package galdeto.asign.client.customView;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import galdeto.asign.client.R;

/**
 * Library tile of a text observation: the start of its text on a light square.
 */
public class TextObservationView extends EntityObservationView {

    private final TextView textView;

    public TextObservationView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setBackgroundColor(getResources().getColor(R.color.mercury));
        textView.setTextColor(getResources().getColor(R.color.black));
        textView.setGravity(Gravity.TOP | Gravity.START);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMaxLines(6);
        int padding = dp(6);
        textView.setPadding(padding, padding, padding, padding);
        setContentView(textView);
    }

    public TextObservationView(Context context, String text, boolean isSelectionMode, boolean isUploadingNow,
                               boolean isUploaded, boolean isDeletedOnServer) {
        this(context);
        redesign(text, isSelectionMode, false, isUploadingNow, isUploaded, isDeletedOnServer);
    }

    public void redesign(String text, boolean isSelectionMode, boolean isSelected, boolean isUploadingNow,
                         boolean isUploaded, boolean isDeletedOnServer) {
        textView.setText(text);
        // No voice caption is ever shown for a text tile, because false goes in that slot of
        // applyState.
        applyState(isSelectionMode, isSelected, isUploadingNow, isUploaded, false, isDeletedOnServer);
    }

    @Override
    public void setSmall() {
        // Runs the base shrinking first, then cuts the text to 8sp, three lines and a smaller
        // padding so it still fits the reduced tile.
        super.setSmall();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        textView.setMaxLines(3);
        textView.setPadding(dp(2), dp(2), dp(2), dp(2));
    }
}
