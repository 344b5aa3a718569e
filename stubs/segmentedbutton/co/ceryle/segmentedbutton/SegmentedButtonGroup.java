/*
 * Stand-in for co.ceryle.segmentedbutton.SegmentedButtonGroup (the SegmentedButton library for
 * Android, which no package registry serves). Holds only what this app calls: a row of segments,
 * one of them selected, that reports a tapped segment. Each child view of the group is a segment.
 */
package co.ceryle.segmentedbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SegmentedButtonGroup extends LinearLayout {

    public interface OnClickedButtonListener {
        void onClickedButton(int position);
    }

    private OnClickedButtonListener onClickedButtonListener;
    private int position = 0;

    public SegmentedButtonGroup(Context context) {
        super(context);
    }

    public SegmentedButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(v -> {
                setPosition(index, 0);
                if (onClickedButtonListener != null) {
                    onClickedButtonListener.onClickedButton(index);
                }
            });
        }
        showPosition();
    }

    public void setOnClickedButtonListener(OnClickedButtonListener listener) {
        onClickedButtonListener = listener;
    }

    /**
     * Selects a segment without telling the listener. The duration of the library's sliding
     * animation is accepted but the selection moves at once.
     */
    public void setPosition(int position, int duration) {
        this.position = position;
        showPosition();
    }

    public int getPosition() {
        return position;
    }

    private void showPosition() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == position);
            child.setAlpha(i == position ? 1f : 0.6f);
        }
    }
}
