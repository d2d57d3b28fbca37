/*
 * Custom chart view that reads a left-axis text size from its styled attributes, keeps a list of
 * DailyVariationInfo handed in through setData, and redraws after each update. When the list is
 * null or empty, onDraw centres a black placeholder message and returns; with data it switches the
 * text paint to gray and measures label width.
 */
package com.yd.mgstar.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.yd.mgstar.R;
import com.yd.mgstar.beans.DailyVariationInfo;

import java.util.ArrayList;

/**
 * 折线统计图
 */
public class LineCombinedChart extends View {

    private Paint mPaint;
    private TextPaint textPaint;
    private int text_gray_1, text_black_1;
    private int bg_red_2, bg_green_1, bg_blue_3;

    private ArrayList<DailyVariationInfo> dailyVariationInfos;

    private float leftAxisTextSize = 0f, spChart = 0f;
    private int maxValue;

    public LineCombinedChart(Context context) {
        super(context);
        init(null, 0);
    }

    public LineCombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public LineCombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        text_gray_1 = ContextCompat.getColor(getContext(), R.color.text_gray_1);
        text_black_1 = ContextCompat.getColor(getContext(), R.color.text_black_1);
        bg_red_2 = ContextCompat.getColor(getContext(), R.color.bg_red_2);
        bg_green_1 = ContextCompat.getColor(getContext(), R.color.bg_green_1);
        bg_blue_3 = ContextCompat.getColor(getContext(), R.color.bg_blue_3);

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.LineCombinedChart, defStyle, 0);

        // Index 0 is the first attribute of the LineCombinedChart styleable; when the layout does
        // not set it, the size falls back to the text_size_dpi_m dimension resource.
        leftAxisTextSize = a.getDimension(0
                , getResources().getDimension(R.dimen.text_size_dpi_m));
        // The array is recycled only after every attribute has been read, because a recycled
        // TypedArray may not be read again.
        a.recycle();

        spChart = getResources().getDimension(R.dimen.spacing_1);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true); // 抗锯齿
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextSize(leftAxisTextSize);
        textPaint.setColor(text_black_1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = 0;

        // A null list and an empty list both take the placeholder branch.
        if (dailyVariationInfos != null && dailyVariationInfos.size() > 0) {
            textPaint.setColor(text_gray_1);

            // Values below 100 measure the width of the three-digit label "100".
            if (maxValue < 100) {
                width = textPaint.measureText("100");
            }

        } else {
            textPaint.setColor(text_black_1);

            width = textPaint.measureText("没有数据");
            // x is half the view width minus half the text width, so the text is centred
            // horizontally: a 400px view with 80px text gives x = 160. The half-width uses integer
            // division, so 401 / 2 gives 200. The baseline is half the height minus half the text
            // size.
            canvas.drawText("没有数据", (this.getWidth() / 2) - (width / 2)
                    , (this.getHeight() / 2) - leftAxisTextSize / 2, textPaint);
            return;
        }

    }

    /**
     * The list reference is stored as given, and invalidate() schedules onDraw so the chart
     * redraws with it.
     */
    public void setData(ArrayList<DailyVariationInfo> dailyVariationInfos) {
        this.dailyVariationInfos = dailyVariationInfos;

        invalidate();
    }
}
