// A replacement written for this project, standing in for MPAndroidChart, which is not served by any reachable registry.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;

import java.util.Arrays;

/**
 * What the x and y axes share: the range (from the data, or fixed by setAxisMinimum/Maximum),
 * where the labels go (about labelCount of them, at round steps no finer than the granularity)
 * and how they read, and the grid and axis lines.
 */
public abstract class AxisBase extends ComponentBase {

    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;
    private int gridColor = Color.GRAY;
    private float gridLineWidth = 1f;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private boolean centerAxisLabels;
    private int labelCount = 6;
    private float customMin = Float.NaN;
    private float customMax = Float.NaN;
    private IAxisValueFormatter valueFormatter;

    private float axisMin;
    private float axisMax;
    private double step = 1d;

    protected AxisBase() {
        super(10f);
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    /** In dp. */
    public void setGridLineWidth(float width) {
        gridLineWidth = width;
    }

    public float getGridLineWidth() {
        return gridLineWidth;
    }

    /** The smallest step between two labels. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    /** Puts each label halfway between its value and the next one. */
    public void setCenterAxisLabels(boolean enabled) {
        centerAxisLabels = enabled;
    }

    public void setLabelCount(int count) {
        labelCount = count;
    }

    public void setAxisMinimum(float min) {
        customMin = min;
    }

    public void setAxisMaximum(float max) {
        customMax = max;
    }

    /** Drops a maximum set earlier, so the axis ends at the data again. */
    public void resetAxisMaximum() {
        customMax = Float.NaN;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /**
     * Sets the range from the data's, unless fixed: a free end gets the given share of the range
     * as room (0.1 = 10 %). An empty range is widened.
     */
    public void calculate(float dataMin, float dataMax, float spaceBottom, float spaceTop) {
        boolean freeMin = Float.isNaN(customMin);
        boolean freeMax = Float.isNaN(customMax);
        float min = freeMin ? dataMin : customMin;
        float max = freeMax ? dataMax : customMax;
        if (!(max > min)) {
            if (freeMin && freeMax) {
                min -= 1f;
                max += 1f;
            } else if (freeMax) {
                max = min + 1f;
            } else {
                min = max - 1f;
            }
        }
        float range = max - min;
        axisMin = freeMin ? min - range * spaceBottom : min;
        axisMax = freeMax ? max + range * spaceTop : max;
    }

    public float getAxisMin() {
        return axisMin;
    }

    public float getAxisMax() {
        return axisMax;
    }

    /**
     * The label values within [from, to] at a round step (1, 2 or 5 times a power of ten) giving
     * at most about labelCount labels. With centred labels the list starts one step early: draw
     * each at value + getLabelOffset().
     */
    public float[] computeLabels(float from, float to) {
        double range = to - from;
        if (!(range > 0) || Double.isInfinite(range)) {
            step = 1d;
            return new float[]{from};
        }
        double raw = range / Math.max(1, labelCount);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double r = raw / magnitude;
        step = (r <= 1 ? 1 : r <= 2 ? 2 : r <= 5 ? 5 : 10) * magnitude;
        if (granularityEnabled && step < granularity) {
            step = granularity;
        }
        double first = Math.ceil(from / step) * step - (centerAxisLabels ? step : 0);
        float[] values = new float[1001];
        int n = 0;
        for (double v = first; v <= to + step * 1e-6 && n < values.length; v = first + n * step) {
            values[n++] = (float) v;
        }
        return Arrays.copyOf(values, n);
    }

    public float getLabelOffset() {
        return centerAxisLabels ? (float) step / 2f : 0f;
    }

    /** The label for a value from computeLabels: the formatter's text, or the value itself. */
    public String getFormattedLabel(float value) {
        if (valueFormatter != null) {
            String text = valueFormatter.getFormattedValue(value, this);
            return text == null ? "" : text;
        }
        int digits = step >= 1 ? 0 : (int) Math.ceil(-Math.log10(step));
        return Utils.formatNumber(value, digits, true);
    }
}
