/*
 * Builds a square library tile for a report. The tile is a vertical, centred stack: the bold form
 * name, up to three lines and cut with an ellipsis, above the date, on a light padded background.
 * The constructor builds the views once. redesign is then called for each report shown; it fills
 * both texts and hands the state flags to the base class.
 */
package galdeto.asign.client.customView;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import galdeto.asign.client.R;

/**
 * Library tile of a report: the form's name over the date the report was made.
 */
public class FormObservationView extends EntityObservationView {

    private final TextView nameText;
    private final TextView dateText;

    public FormObservationView(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(getResources().getColor(R.color.mercury));
        int padding = dp(6);
        content.setPadding(padding, padding, padding, padding);

        nameText = new TextView(context);
        nameText.setTextColor(getResources().getColor(R.color.black));
        nameText.setTypeface(Typeface.DEFAULT_BOLD);
        nameText.setGravity(Gravity.CENTER);
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setMaxLines(3);
        content.addView(nameText);

        dateText = new TextView(context);
        dateText.setTextColor(getResources().getColor(R.color.dark_grey));
        dateText.setGravity(Gravity.CENTER);
        content.addView(dateText);
        setContentView(content);
    }

    /**
     * Passes the flags to applyState in the same order, with false in the voice-caption slot, so a
     * report tile never shows a voice caption.
     */
    public void redesign(String formName, String date, boolean isSelectionMode, boolean isSelected,
                         boolean isUploadingNow, boolean isUploaded, boolean isDeletedOnServer) {
        nameText.setText(formName);
        dateText.setText(date);
        applyState(isSelectionMode, isSelected, isUploadingNow, isUploaded, false, isDeletedOnServer);
    }
}
