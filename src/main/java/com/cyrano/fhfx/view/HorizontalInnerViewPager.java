/*
 * Keeps its parent from intercepting any gesture that reaches the pager, whatever the drag
 * direction.
 */
package com.cyrano.fhfx.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 嵌在可滑动父控件中的 ViewPager：横向滑动留给自己
 */
public class HorizontalInnerViewPager extends ViewPager {

    public HorizontalInnerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Repeated on every event, because a parent clears this request at each new DOWN.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
