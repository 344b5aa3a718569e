/*
 * Each constructor lets super apply the XML style first, then replaces the typeface with the
 * skin's normal or italic font. Only the bold bit is carried over to the new typeface.
 */
package galdeto.asign.client.customView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import galdeto.asign.client.skin.AsignSkinManager;

/**
 * Text view in the skin's font: the italic one for italic text (android:textStyle), the normal
 * one otherwise. Bold stays bold.
 */
public class CustomFontTextView extends AppCompatTextView {

    public CustomFontTextView(Context context) {
        super(context);
        applySkinFont();
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applySkinFont();
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applySkinFont();
    }

    private void applySkinFont() {
        // No typeface yet counts as normal style.
        int style = getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle();
        AsignSkinManager.FontKey key = (style & Typeface.ITALIC) != 0 ?
                AsignSkinManager.FontKey.FontItalic : AsignSkinManager.FontKey.FontNormal;
        // Only the bold bit is passed, since italic comes from the chosen font, e.g. BOLD_ITALIC
        // picks FontItalic and passes BOLD.
        setTypeface(AsignSkinManager.getFont(key), style & Typeface.BOLD);
    }
}
