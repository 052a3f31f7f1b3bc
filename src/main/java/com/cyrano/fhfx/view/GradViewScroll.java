/*
 * Measures exactly like GridViewInScrollView and only forwards the XML constructor arguments.
 */
package com.cyrano.fhfx.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 同 GridViewInScrollView
 */
public class GradViewScroll extends GridViewInScrollView {

    public GradViewScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
