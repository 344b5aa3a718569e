/*
 * Shows a photo observation as a thumbnail that fills the tile, cropped rather than stretched,
 * while the base class draws the selection, upload and server-deletion state through applyState.
 */
package galdeto.asign.client.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Library tile of a photo observation: the thumbnail, cropped to the square.
 */
public class PhotoObservationView extends EntityObservationView {

    private final ImageView imageView;

    public PhotoObservationView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setContentView(imageView);
    }

    /**
     * This constructor takes isUploaded before isUploadingNow, the reverse of redesign, and swaps
     * them back on the call. A new tile always starts unselected.
     */
    public PhotoObservationView(Context context, Bitmap thumbnail, boolean isSelectionMode, boolean isUploaded,
                                boolean isUploadingNow, boolean hasVoiceCaption, boolean isDeletedOnServer) {
        this(context);
        redesign(thumbnail, isSelectionMode, false, isUploadingNow, isUploaded, hasVoiceCaption, isDeletedOnServer);
    }

    public void redesign(Bitmap thumbnail, boolean isSelectionMode, boolean isSelected, boolean isUploadingNow,
                         boolean isUploaded, boolean hasVoiceCaption, boolean isDeletedOnServer) {
        imageView.setImageBitmap(thumbnail);
        applyState(isSelectionMode, isSelected, isUploadingNow, isUploaded, hasVoiceCaption, isDeletedOnServer);
    }
}
