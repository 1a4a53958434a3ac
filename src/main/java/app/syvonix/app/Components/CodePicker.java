/*
 * Builds a row of single-character numeric fields from XML attributes and joins their contents
 * into one code string. The constructor reads codeLength, or 6 if it is absent, and adds that many
 * fields whose view ids are their positions 0 to n-1. The focus watcher and getCode rely on those
 * ids to find neighbours and to read digits in order. Typing moves focus to the field with id+1,
 * and clearing moves it to the field with id-1.
 */
package app.syvonix.app.Components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.syvonix.com.R;

public class CodePicker extends LinearLayout {
    /**
     * Set only when attributes are present; otherwise it stays 0, no fields are built and getCode
     * returns an empty string.
     */
    private int digitCount;

    public CodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    private EditText createDigitField(final int id) {
        EditText field = new EditText(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );

        // Margins are given in pixels, 8 on each side.
        params.setMargins(8, 0, 8, 0);

        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "iran.ttf");
        field.setId(id);
        field.setTextSize(20);
        field.setTextColor(ContextCompat.getColor(getContext(), R.color.bold_text_color));
        field.setGravity(Gravity.CENTER);
        field.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Caps each field at one character, so a second keypress cannot append to it.
        field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        field.setTypeface(typeface);
        field.setLayoutParams(params);

        // Move focus to the next field after typing, or back to the previous one after deleting
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The field's text after the change decides the direction: non-empty means a digit
                // arrived and empty means it was deleted. The first and last fields stop at the
                // null lookup.
                if (field.getText().length() > 0) {
                    if (findViewById(id + 1) == null) return;

                    findViewById(id + 1).requestFocus();
                } else {
                    if (findViewById(id - 1) == null) return;

                    findViewById(id - 1).requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        return field;
    }

    private void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CodePicker);

            // number of digit fields
            digitCount  = typedArray.getInteger(R.styleable.CodePicker_codeLength, 6);

            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER);

            for (int i = 0; i < digitCount; i++) {
                addView(createDigitField(i));
            }

            typedArray.recycle();
        }
    }

    public String getCode() {
        String code = "";

        // Reads fields by id in order, so with codeLength 4 and 1, 2, 3 typed into the first three
        // fields the result is "123"; empty fields add nothing.
        for (int i = 0; i < digitCount; i++) {
            EditText digit = findViewById(i);
            code += digit.getText().toString();
        }

        return code;
    }
}
