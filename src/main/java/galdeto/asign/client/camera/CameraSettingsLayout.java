/*
 * Builds a horizontal bar of three text buttons for flash mode, auto focus and photo resolution. A
 * tap first updates the bar's own state and label, then passes the new value to the Listener if
 * one is set. The public setters change state and label without calling the listener, so stored
 * camera settings can be shown without echoing them back. The resolution button stays hidden until
 * setAvailableResolutions gets a non-empty array. init has to run in every constructor because the
 * setters write to the buttons it creates.
 */
package galdeto.asign.client.camera;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The camera's settings bar: flash mode, auto focus and photo resolution. Each tap is handed to
 * the Listener, which applies and stores the setting.
 */
public class CameraSettingsLayout extends LinearLayout {

    /**
     * Called only for user taps, after the bar has already updated its own state and label.
     */
    public interface Listener {
        void onFlashStatusChanged(CameraUtils.FlashStatus newStatus);

        void onAutoFocusStatusChanged(boolean useAutoFocus);

        void onPhotoResolutionSettingsOpened(List<String> resolutions);
    }

    /**
     * Null until set, and each tap handler checks for null, so taps before then only change the
     * bar.
     */
    private Listener mListener;

    private TextView mFlashButton;
    private TextView mAutoFocusButton;
    private TextView mResolutionButton;

    /**
     * Starts at Auto, and init puts this on the button's label.
     */
    private CameraUtils.FlashStatus mFlashStatus = CameraUtils.FlashStatus.Auto;
    /**
     * False by default, so the button first reads "Auto focus: Off".
     */
    private boolean mUseAutoFocus;
    /**
     * Empty until setAvailableResolutions replaces the whole list.
     */
    private List<String> mResolutions = new ArrayList<>();

    public CameraSettingsLayout(Context context) {
        super(context);
        init(context);
    }

    public CameraSettingsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraSettingsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mFlashButton = addButton(context);
        mFlashButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps step through the modes in their declared order: Auto, Never, Always, Auto...
                CameraUtils.FlashStatus[] all = CameraUtils.FlashStatus.values();
                // From the last declared mode, ordinal + 1 equals values().length, so the
                // remainder wraps back to index 0.
                setFlashStatus(all[(mFlashStatus.ordinal() + 1) % all.length]);
                if (mListener != null) {
                    mListener.onFlashStatusChanged(mFlashStatus);
                }
            }
        });

        mAutoFocusButton = addButton(context);
        mAutoFocusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setUseAutoFocus(!mUseAutoFocus);
                if (mListener != null) {
                    mListener.onAutoFocusStatusChanged(mUseAutoFocus);
                }
            }
        });

        mResolutionButton = addButton(context);
        mResolutionButton.setText("Resolution");
        mResolutionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The listener gets a copy, so changes it makes never reach the bar's own
                    // list.
                    mListener.onPhotoResolutionSettingsOpened(new ArrayList<>(mResolutions));
                }
            }
        });
        // Shown once the camera has reported its resolutions.
        mResolutionButton.setVisibility(GONE);

        // The setters are the only place the flash and auto focus labels are written, so they are
        // called here to label the buttons for the starting state.
        setFlashStatus(mFlashStatus);
        setUseAutoFocus(mUseAutoFocus);
    }

    private TextView addButton(Context context) {
        TextView button = new TextView(context);
        // 8 dp in pixels, e.g. 16 px at density 2. The margins are half that on each side, so
        // neighbouring buttons sit 8 dp apart.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        button.setPadding(padding, padding, padding, padding);
        button.setTextColor(Color.WHITE);
        // Black with alpha 0x80, so about half transparent over the camera preview.
        button.setBackgroundColor(0x80000000);
        button.setClickable(true);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(padding / 2, 0, padding / 2, 0);
        addView(button, params);
        return button;
    }

    public void setCameraSettingsLayoutListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Shows the given mode without telling the listener. Null counts as Auto.
     */
    public void setFlashStatus(CameraUtils.FlashStatus status) {
        mFlashStatus = (status != null) ? status : CameraUtils.FlashStatus.Auto;
        mFlashButton.setText("Flash: " + mFlashStatus.name());
    }

    public void setUseAutoFocus(boolean useAutoFocus) {
        mUseAutoFocus = useAutoFocus;
        mAutoFocusButton.setText(useAutoFocus ? "Auto focus: On" : "Auto focus: Off");
    }

    public void setFlashLayoutVisibility(boolean visible) {
        // GONE also frees the button's space in the bar, unlike INVISIBLE.
        mFlashButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Resolutions in the form "WIDTHxHEIGHT", e.g. "1920x1080".
     */
    public void setAvailableResolutions(String[] resolutions) {
        mResolutions = new ArrayList<>(Arrays.asList(resolutions));
        // An empty array hides the button again.
        mResolutionButton.setVisibility(mResolutions.isEmpty() ? GONE : VISIBLE);
    }
}
