/*
 * Puts the clear button in the end slot of the compound drawables. updateClearButton runs after
 * every text and focus change to add or remove it. onTouchEvent treats a finger lifted over the
 * button's strip as a tap on clear.
 */
package galdeto.asign.client.customView;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Text field with a clear button at its end. The button shows while the field has focus and
 * text, and a tap on it empties the field.
 */
public class ClearableEditText extends AppCompatEditText {

    private static final int PADDING_HORIZONTAL_DP = 2;

    private Drawable clearDrawable;

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // As tall as a line of text.
        int side = getLineHeight();
        clearDrawable.setBounds(0, 0, side, side);
        // 2 dp rounded to the nearest pixel, e.g. 2 × 1.5 + 0.5 = 3.5 gives 3 px at density 1.5.
        int padding = (int) (PADDING_HORIZONTAL_DP * getResources().getDisplayMetrics().density + 0.5f);
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
        updateClearButton();
    }

    private void updateClearButton() {
        // Called by the super constructor before init has made the drawable.
        if (clearDrawable == null) {
            return;
        }
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // Only slot 2 changes, so any drawables at the start, top and bottom are kept.
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearButton();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hit test from the right edge, e.g. width 300, right padding 3 and icon width 40 accept x
        // ≥ 257. It counts only while the button is showing.
        if (getCompoundDrawables()[2] != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            if (getText() != null) {
                getText().clear();
            }
            // Consumes the tap without calling super, so the text field does not also handle it.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
