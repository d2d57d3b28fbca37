/*
 * Horizontal bar split into four coloured segments whose widths are proportional to the four
 * values given to setData. The segments are drawn left to right, each starting where the previous
 * one ended, and the last one stretches to the right edge.
 */
package com.yd.mgstar.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SubsectionChart extends View {

    private Paint bgPaint;
    private int color1, color2, color3, color4;  //定义需要显示颜色的数量

    private int arg1, arg2, arg3, arg4;

    public SubsectionChart(Context context) {
        super(context);
        init(null, 0);
    }

    public SubsectionChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SubsectionChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);

        color1 = Color.parseColor("#007AFF");
        color2 = Color.parseColor("#00CC55");
        color3 = Color.parseColor("#2FC3FA");
        color4 = Color.parseColor("#FFBD00");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The total is the denominator for every share. When all four values are 0, each float
        // division gives NaN.
        int allArg = arg1 + arg2 + arg3 + arg4;

        bgPaint.setColor(color1);
        // Float.valueOf makes this a float division; integer division would give 0 for any share
        // smaller than the total. Example: width 200 with values 1, 1, 1, 1 gives a total of 4 and
        // a first segment from 0 to 50.
        float toRight = (((this.getWidth() * (Float.valueOf(arg1) / allArg))));
        canvas.drawRect(0, 0, toRight, this.getHeight(), bgPaint);

        bgPaint.setColor(color2);
        float left = toRight;
        toRight += (((this.getWidth() * (Float.valueOf(arg2) / allArg))));
        canvas.drawRect(left, 0, toRight, this.getHeight(), bgPaint);


        bgPaint.setColor(color3);
        left = toRight;
        toRight += (((this.getWidth() * (Float.valueOf(arg3) / allArg))));
        canvas.drawRect(left, 0, toRight, this.getHeight(), bgPaint);

        bgPaint.setColor(color4);
        // The fourth segment runs from the accumulated edge to the full width, so arg4 counts only
        // through the total, and any rounding remainder goes to this segment.
        canvas.drawRect(toRight, 0, this.getWidth(), this.getHeight(), bgPaint);
    }

    /**
     * Stores the four values and calls invalidate() so the bar is redrawn with the new
     * proportions.
     */
    public void setData(int arg1, int arg2, int arg3, int arg4) {
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;

        invalidate();
    }
}
