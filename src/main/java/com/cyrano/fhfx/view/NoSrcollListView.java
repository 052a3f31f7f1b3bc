/*
 * A list measured to the height of all its rows, leaving scrolling to an enclosing scroller.
 */
package com.cyrano.fhfx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 中的 ListView：展开显示全部行，不自己滚动
 */
public class NoSrcollListView extends ListView {

    public NoSrcollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift keeps the huge AT_MOST size within the spec's 30 size bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
