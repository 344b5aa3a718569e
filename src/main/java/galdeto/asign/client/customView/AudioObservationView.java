/*
 * Shows an audio observation as a tile: a microphone icon, padded by 24 dp and centred without
 * scaling up, becomes the tile's content view beneath the status icons.
 */
package galdeto.asign.client.customView;

import android.content.Context;
import android.widget.ImageView;

import galdeto.asign.client.R;

/**
 * Library tile of an audio observation: a microphone on the plain tile.
 */
public class AudioObservationView extends EntityObservationView {

    public AudioObservationView(Context context) {
        super(context);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(R.drawable.white_microphone);
        int padding = dp(24);
        imageView.setPadding(padding, padding, padding, padding);
        setContentView(imageView);
    }
}
