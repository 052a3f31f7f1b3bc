/*
 * A TextView that draws its text in the font from the asset fonts/normal.ttf. Every constructor
 * calls setTypeface(Context), which loads the font on first use only.
 */
package com.cyrano.fhfx.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class NormalTypefaceTextView extends TextView {
    /**
     * Shared by all instances; once set, later views reuse the same Typeface instead of reading
     * the asset again.
     */
    public static Typeface face;

    public NormalTypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(getContext());
    }

    public NormalTypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getContext());
    }

    public NormalTypefaceTextView(Context context) {
        super(context);
        setTypeface(getContext());
    }

    private void setTypeface(Context context) {
        if (face == null) {
            // Reads the assets through getContext() rather than the parameter.
            face = Typeface.createFromAsset(getContext().getAssets(), "fonts/normal.ttf");
        }
        setTypeface(face);
    }
}
