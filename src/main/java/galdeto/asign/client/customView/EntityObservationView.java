package galdeto.asign.client.customView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import galdeto.asign.client.R;

/**
 * A square observation tile for the library grid and the lists built from it: the content view
 * the subclass adds, an upload state icon at the bottom left, a voice caption icon at the bottom
 * right and a selection mark at the top right.
 */
abstract class EntityObservationView extends FrameLayout implements EntityObservationViewInterface {

    private static final int ICON_SIDE_DP = 22;
    private static final int ICON_SIDE_SMALL_DP = 11;
    private static final int ICON_MARGIN_DP = 4;
    private static final int ICON_MARGIN_SMALL_DP = 2;

    private final ImageView statusIcon;
    private final ImageView voiceCaptionIcon;
    private final ImageView selectIcon;
    protected View contentView;

    private boolean selectionMode;
    private boolean selected;
    private boolean selectGraphicIsRedCross;
    protected boolean small;

    EntityObservationView(Context context) {
        super(context);
        int padding = dp(1);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(getResources().getColor(R.color.dark_grey));

        statusIcon = new ImageView(context);
        voiceCaptionIcon = new ImageView(context);
        voiceCaptionIcon.setImageResource(R.drawable.white_microphone);
        selectIcon = new ImageView(context);
        addView(statusIcon, iconParams(Gravity.BOTTOM | Gravity.START));
        addView(voiceCaptionIcon, iconParams(Gravity.BOTTOM | Gravity.END));
        addView(selectIcon, iconParams(Gravity.TOP | Gravity.END));
        applyState(false, false, false, false, false, false);
    }

    /**
     * Puts the subclass's content view under the icons, filling the tile.
     */
    protected void setContentView(View view) {
        contentView = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always square: the height follows the width the grid or the list gives the tile.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    /**
     * Shrinks the icons for the small thumbnails of the collection list.
     */
    public void setSmall() {
        small = true;
        int side = dp(ICON_SIDE_SMALL_DP);
        int margin = dp(ICON_MARGIN_SMALL_DP);
        for (View icon : new View[]{statusIcon, voiceCaptionIcon, selectIcon}) {
            LayoutParams params = (LayoutParams) icon.getLayoutParams();
            params.width = side;
            params.height = side;
            params.setMargins(margin, margin, margin, margin);
            icon.setLayoutParams(params);
        }
    }

    /**
     * With the red cross the selection mark always shows, as the tile's "remove" sign, whatever
     * the selection mode.
     */
    public void setSelectGraphicToRedCross(boolean redCross) {
        selectGraphicIsRedCross = redCross;
        updateSelectGraphic();
    }

    @Override
    public void setItemSelected(boolean selected) {
        this.selected = selected;
        updateSelectGraphic();
    }

    protected void applyState(boolean isSelectionMode, boolean isSelected, boolean isUploadingNow,
                              boolean isUploaded, boolean hasVoiceCaption, boolean isDeletedOnServer) {
        selectionMode = isSelectionMode;
        selected = isSelected;

        // Deleted on the server comes first: such an observation is no longer uploaded.
        if (isDeletedOnServer) {
            statusIcon.setImageResource(R.drawable.led_red_20);
            statusIcon.setVisibility(VISIBLE);
        } else if (isUploadingNow) {
            statusIcon.setImageResource(R.drawable.led_yellow_20);
            statusIcon.setVisibility(VISIBLE);
        } else if (isUploaded) {
            statusIcon.setImageResource(R.drawable.send_check);
            statusIcon.setVisibility(VISIBLE);
        } else {
            statusIcon.setVisibility(GONE);
        }
        if (contentView != null) {
            contentView.setAlpha(isDeletedOnServer ? 0.4f : 1f);
        }
        voiceCaptionIcon.setVisibility(hasVoiceCaption ? VISIBLE : GONE);
        updateSelectGraphic();
    }

    private void updateSelectGraphic() {
        if (selectGraphicIsRedCross) {
            selectIcon.setImageResource(android.R.drawable.ic_delete);
            selectIcon.setColorFilter(getResources().getColor(R.color.red));
            selectIcon.setVisibility(VISIBLE);
        } else if (selectionMode) {
            selectIcon.clearColorFilter();
            selectIcon.setImageResource(selected ? R.drawable.green_circle_selector : R.drawable.grey_circle_selector);
            selectIcon.setVisibility(VISIBLE);
        } else {
            selectIcon.setVisibility(GONE);
        }
        // A selected tile is also marked by a light frame, seen even where the mark is small.
        setBackgroundColor(selectionMode && selected && !selectGraphicIsRedCross ? Color.WHITE
                : getResources().getColor(R.color.dark_grey));
    }

    private LayoutParams iconParams(int gravity) {
        int side = dp(ICON_SIDE_DP);
        LayoutParams params = new LayoutParams(side, side, gravity);
        int margin = dp(ICON_MARGIN_DP);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }

    protected int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
