/*
 * Justified text view built on JustifyTextBase that sets its typeface from the fontName attribute,
 * read through the CustomTextView styleable shared with the other font-aware views here.
 */
package app.syvonix.app.Components;

import justify.JustifyTextBase;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import app.syvonix.com.R;

public class CustomJustifyText extends JustifyTextBase {
    public CustomJustifyText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }

    private void applyFont(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
            // font asset name
            String fontName = typedArray.getString(R.styleable.CustomTextView_fontName);
            // When fontName is absent, the typeface set up by the base class stays.
            if (fontName != null) {
                // fontName is an asset path from the assets root; no fonts/ prefix is added,
                // unlike in CustomTextView.
                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontName);

                if (typeface != null) {
                    setTypeface(typeface);
                }
            }
            typedArray.recycle();
        }
    }
}
