/*
 * Custom view that redraws whenever progress or the maximum changes. onDraw derives the stroke
 * width, ring bounds, arc sweep and text size from the current width and height on each pass.
 */
package com.cyrano.fhfx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：灰色底环上画出 progress / maxProgress 的弧，中间显示百分比
 */
public class CircleProgressView extends View {
    private int maxProgress = 100;
    private int progress;
    /**
     * Protected, so a subclass can switch off the percentage text.
     */
    protected boolean showText = true;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side, and the oval is inset by a full stroke on
        // each side; a 100x100 view gives stroke 10 and an oval from 10 to 90.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        // Clamped to 1, so progress above the maximum draws a full ring, and a maximum of 0 or
        // less yields 0 instead of dividing by zero; 30 of 120 gives 0.25, a 90-degree sweep.
        float ratio = maxProgress > 0 ? Math.min(1f, (float) progress / maxProgress) : 0;
        paint.setColor(Color.rgb(0xC6, 0x28, 0x28));
        // Starting at -90 puts the arc's start at the top, and a positive sweep runs clockwise.
        canvas.drawArc(oval, -90, 360 * ratio, false, paint);
        if (showText) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(getHeight() / 4f);
            paint.setTextAlign(Paint.Align.CENTER);
            // The percent is truncated, so 0.999 shows 99%; because ascent is negative, (height -
            // ascent - descent) / 2 centres the text vertically.
            canvas.drawText((int) (ratio * 100) + "%", getWidth() / 2f,
                    (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        }
    }
}
