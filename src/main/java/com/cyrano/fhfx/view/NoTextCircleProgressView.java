/*
 * A CircleProgressView whose inherited showText flag is turned off once the parent constructor has
 * run.
 */
package com.cyrano.fhfx.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不显示百分比的圆环进度
 */
public class NoTextCircleProgressView extends CircleProgressView {

    public NoTextCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showText = false;
    }
}
