/*
 * Each constructor lets TextView finish its setup and then applies a Typeface loaded once from
 * assets. The font is kept in a static field, so every instance shares one font object.
 */
package com.cyrano.fhfx.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 使用思源黑体常规字体的TextView
 */
public class RegularTypefaceTextView extends TextView {
    /**
     * Stays null until the first instance is built. It is separate from the static field in other
     * TextView subclasses.
     */
    public static Typeface face;

    public RegularTypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(getContext());
    }

    public RegularTypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getContext());
    }

    public RegularTypefaceTextView(Context context) {
        super(context);
        setTypeface(getContext());
    }

    private void setTypeface(Context context) {
        if (face == null) {
            face = Typeface.createFromAsset(context.getAssets(), "fonts/SourceHanSans-Regular.ttf");
        }
        setTypeface(face);
    }
}
