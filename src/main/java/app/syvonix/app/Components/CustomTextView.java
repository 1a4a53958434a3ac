/*
 * Text view that, when inflated with attributes, replaces its typeface with one loaded from
 * assets/fonts using the file name in fontName; with no fontName the default stays.
 */
package app.syvonix.app.Components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.syvonix.com.R;

public class CustomTextView extends AppCompatTextView {
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }

    private void applyFont(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
            // font file name inside assets/fonts
            String fontName = typedArray.getString(R.styleable.CustomTextView_fontName);

            if (fontName != null) {
                // Same lookup as CustomEditText: the attribute carries only the file name, and the
                // fonts/ folder is prefixed here.
                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);

                if (typeface != null) {
                    setTypeface(typeface);
                }
            }

            typedArray.recycle();
        }
    }
}
