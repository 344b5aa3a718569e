/*
 * Shows a video observation as a cropped thumbnail in a frame, with a play sign at the centre, a
 * lock icon in the top-start corner and the clip length in white shadowed text at the bottom.
 * Unlike the other tiles, redesign takes the observation itself and reads the decrypted flag, the
 * length and the uploading and uploaded flags from it. Voice caption and server deletion come in
 * as separate arguments. setSmall shrinks the lock and hides the length, and redesign checks the
 * inherited small flag so a later redesign keeps the length hidden.
 */
package galdeto.asign.client.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import galdeto.asign.client.R;
import galdeto.asign.client.databaseroom.observation.VideoObservation;
import galdeto.asign.client.util.Formatting;

/**
 * Library tile of a video observation: the thumbnail with a play sign, the clip's length and
 * whether the video is stored encrypted. The upload state is read from the observation.
 */
public class VideoObservationView extends EntityObservationView {

    private final ImageView imageView;
    private final ImageView playIcon;
    private final ImageView lockIcon;
    private final TextView durationText;

    public VideoObservationView(Context context) {
        super(context);
        FrameLayout content = new FrameLayout(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        content.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        playIcon = new ImageView(context);
        playIcon.setImageResource(R.drawable.white_play);
        content.addView(playIcon, new LayoutParams(dp(36), dp(36), Gravity.CENTER));

        lockIcon = new ImageView(context);
        LayoutParams lockParams = new LayoutParams(dp(18), dp(18), Gravity.TOP | Gravity.START);
        lockParams.setMargins(dp(4), dp(4), dp(4), dp(4));
        content.addView(lockIcon, lockParams);

        durationText = new TextView(context);
        durationText.setTextColor(Color.WHITE);
        durationText.setShadowLayer(2, 1, 1, Color.BLACK);
        durationText.setTextSize(12);
        LayoutParams durationParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        durationParams.bottomMargin = dp(4);
        content.addView(durationText, durationParams);
        setContentView(content);
    }

    public VideoObservationView(Context context, Bitmap thumbnail, VideoObservation video,
                                boolean isSelectionMode, boolean isSelected) {
        // The constructor reads voice caption and server deletion from the video itself, so video
        // must not be null here.
        this(context);
        redesign(thumbnail, video, isSelectionMode, isSelected, video.hasVoiceCaption(), video.isDeletedOnServer());
    }

    public void redesign(Bitmap thumbnail, VideoObservation video, boolean isSelectionMode, boolean isSelected,
                         boolean hasVoiceCaption, boolean isDeletedOnServer) {
        // A video without a thumbnail yet (still being saved) shows the play sign on the plain tile.
        imageView.setImageBitmap(thumbnail);
        lockIcon.setImageResource(video.isDecrypted() ? R.drawable.ic_lock_decrypted : R.drawable.ic_lock_encrypted);
        // A length of zero or less, e.g. one not known yet, leaves the text empty instead of
        // formatting it.
        durationText.setText(video.getDurationMillis() > 0 ? Formatting.formatTimeForVideo(video.getDurationMillis()) : "");
        durationText.setVisibility(small ? GONE : VISIBLE);
        applyState(isSelectionMode, isSelected, video.isUploadingNow(), video.isUploaded(), hasVoiceCaption, isDeletedOnServer);
    }

    public void showPlayIcon(boolean show) {
        playIcon.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void setSmall() {
        super.setSmall();
        durationText.setVisibility(GONE);
        // The cast holds because the lock icon was added with these layout params in the
        // constructor. Changing them and setting them back lays it out at 9 by 9 with margins of
        // 2, instead of 18 by 18 with margins of 4.
        LayoutParams lockParams = (LayoutParams) lockIcon.getLayoutParams();
        lockParams.width = dp(9);
        lockParams.height = dp(9);
        lockParams.setMargins(dp(2), dp(2), dp(2), dp(2));
        lockIcon.setLayoutParams(lockParams);
    }
}
