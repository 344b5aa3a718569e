/*
 * Stacks an icon over a single-line title. The icon fills whatever height the title leaves. The
 * XML src and text are read once in the constructor, and the setters change the icon and title
 * directly afterwards.
 */
package galdeto.asign.client.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A round menu item: an icon over a short title. From XML it takes android:src and
 * android:text.
 */
public class CircleViewButton extends LinearLayout
{
    // Attribute ids in ascending order, as obtainStyledAttributes needs them.
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};

    private ImageView mImageView;
    private TextView mTextView;

    public CircleViewButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A height of 0 with weight 1 gives the icon all the height left after the wrap-content
        // title.
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setSingleLine(true);
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        if (attrs != null)
        {
            // Index 0 is src and index 1 is text, matching their order in ATTRS.
            TypedArray arr = context.obtainStyledAttributes(attrs, ATTRS);
            Drawable image = arr.getDrawable(0);
            if (image != null)
            {
                mImageView.setImageDrawable(image);
            }
            CharSequence text = arr.getText(1);
            if (text != null)
            {
                mTextView.setText(text);
            }
            // Releases the TypedArray, so it must come after the last read.
            arr.recycle();
        }
    }

    public void setImageDrawable(Drawable drawable)
    {
        mImageView.setImageDrawable(drawable);
    }

    public void setImageColorFilter(int color)
    {
        mImageView.setColorFilter(color);
    }

    /**
     * Scales the icon about its centre, leaving the title as it is.
     */
    public void scaleImage(float scaleX, float scaleY)
    {
        // Scale is a drawing property, so the icon's layout size and the title's position do not
        // change.
        mImageView.setScaleX(scaleX);
        mImageView.setScaleY(scaleY);
    }

    public void setText(CharSequence text)
    {
        mTextView.setText(text);
    }

    public void setTextColor(int color)
    {
        mTextView.setTextColor(color);
    }

    public void setTextVisibility(int visibility)
    {
        mTextView.setVisibility(visibility);
    }
}
