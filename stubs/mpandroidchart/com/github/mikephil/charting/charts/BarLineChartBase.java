// A replacement written for this project, standing in for MPAndroidChart, which is not served by any reachable registry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Charts on x/y axes: draws the grid background, grid lines, the data's bars (first) and lines,
 * the selection, the values, and the axes with their labels. Zoom and pan live in the
 * ViewPortHandler's touch matrix; the user drags to pan and pinches to zoom (where enabled).
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

    private static final float LABEL_GAP = 4f;
    private static final int AXIS_LINE_COLOR = Color.GRAY;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ScaleGestureDetector scaleDetector;
    private boolean drawGridBackground;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean drawBorders;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private float pendingMoveX = Float.NaN;
    /** The touch matrix values of the current draw. */
    private float[] touch;

    protected BarLineChartBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!scaleXEnabled && !scaleYEnabled) {
                    return false;
                }
                RectF content = getViewPortHandler().getContentRect();
                float factor = detector.getScaleFactor();
                // Both axes scale by the same factor here, whatever the fingers' direction;
                // MPAndroidChart, with pinch zoom off (its default), zooms the x and y axes
                // separately.
                getViewPortHandler().getMatrixTouch().postScale(scaleXEnabled ? factor : 1f, scaleYEnabled ? factor : 1f,
                        detector.getFocusX() - content.left, detector.getFocusY() - content.top);
                invalidate();
                return true;
            }
        });
    }

    /** The bars' width in x units; 0 when the chart has no bars. */
    protected float getBarWidth() {
        return 0f;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        float barWidth = getBarWidth();
        boolean bars = barWidth > 0f;
        xAxis.calculate(data.getXMin() - barWidth / 2f, data.getXMax() + barWidth / 2f, 0f, 0f);
        // bars grow from 0, so 0 is in range, with no room below it for positive bars
        float yMin = bars ? Math.min(0f, data.getYMin()) : data.getYMin();
        float yMax = bars ? Math.max(0f, data.getYMax()) : data.getYMax();
        float spaceBottom = bars && yMin >= 0f ? 0f : 0.1f;
        axisLeft.calculate(yMin, yMax, spaceBottom, 0.1f);
        // Both y axes get one range here, and pixelY maps every value through the left axis, so
        // data sets are never tied to the right axis; MPAndroidChart gives each axis the range of
        // the data sets that depend on it.
        axisRight.calculate(yMin, yMax, spaceBottom, 0.1f);

        RectF content = getViewPortHandler().getContentRect();
        float gap = LABEL_GAP * density;
        float xLabelHeight = showsLabels(xAxis) ? textPaint(xAxis, Paint.Align.CENTER).getFontSpacing() + gap : 0f;
        float yLabelHalf = textPaint(axisLeft, Paint.Align.LEFT).getFontSpacing() / 2f;
        boolean xAtBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        content.set(area.left + yLabelWidth(axisLeft), area.top + (xAtBottom ? yLabelHalf : xLabelHeight),
                area.right - yLabelWidth(axisRight), area.bottom - (xAtBottom ? xLabelHeight : yLabelHalf));
        if (content.width() <= 0f || content.height() <= 0f) {
            return;
        }
        touch = getViewPortHandler().restrain();
        if (!Float.isNaN(pendingMoveX)) {
            getViewPortHandler().getMatrixTouch().postTranslate(content.left - pixelX(pendingMoveX), 0f);
            touch = getViewPortHandler().restrain();
            pendingMoveX = Float.NaN;
        }

        if (drawGridBackground) {
            canvas.drawRect(content, fillPaint(gridBackgroundColor));
        }
        float[] xLabels = xAxis.computeLabels(valueX(content.left), valueX(content.right));
        float[][] yLabels = {labelsOf(axisLeft), labelsOf(axisRight)};
        drawYGrid(canvas, axisLeft, yLabels[0]);
        drawYGrid(canvas, axisRight, yLabels[1]);
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            strokePaint(xAxis.getGridColor(), xAxis.getGridLineWidth());
            for (float v : xLabels) {
                float x = pixelX(v + xAxis.getLabelOffset());
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
        }

        canvas.save();
        canvas.clipRect(content);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            DataSet<?> set = data.asDataSet(i);
            if (set instanceof BarDataSet) {
                drawBars(canvas, (BarDataSet) set);
            } else if (set instanceof LineDataSet) {
                drawLine(canvas, (LineDataSet) set, content);
            }
        }
        drawHighlights(canvas, content);
        canvas.restore();
        // values may rise above the content, but not beside it
        canvas.save();
        canvas.clipRect(content.left, 0f, content.right, content.bottom);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            drawValues(canvas, data.asDataSet(i), i);
        }
        canvas.restore();

        drawYAxis(canvas, axisLeft, yLabels[0], content.left, Paint.Align.RIGHT, content.left - gap);
        drawYAxis(canvas, axisRight, yLabels[1], content.right, Paint.Align.LEFT, content.right + gap);
        drawXAxis(canvas, xLabels, xAtBottom, content);
        // The border is gray here; MPAndroidChart draws it black by default.
        if (drawBorders) {
            canvas.drawRect(content, strokePaint(AXIS_LINE_COLOR, 1f));
        }
    }

    // --- value <-> pixel, through the axis ranges and the touch matrix

    private float pixelX(float x) {
        RectF c = getViewPortHandler().getContentRect();
        float f = (x - xAxis.getAxisMin()) / (xAxis.getAxisMax() - xAxis.getAxisMin());
        return c.left + touch[Matrix.MTRANS_X] + f * c.width() * touch[Matrix.MSCALE_X];
    }

    private float pixelY(float y) {
        RectF c = getViewPortHandler().getContentRect();
        float f = (y - axisLeft.getAxisMin()) / (axisLeft.getAxisMax() - axisLeft.getAxisMin());
        return c.top + touch[Matrix.MTRANS_Y] + (1f - f) * c.height() * touch[Matrix.MSCALE_Y];
    }

    private float valueX(float px) {
        RectF c = getViewPortHandler().getContentRect();
        float f = (px - c.left - touch[Matrix.MTRANS_X]) / (c.width() * touch[Matrix.MSCALE_X]);
        return xAxis.getAxisMin() + f * (xAxis.getAxisMax() - xAxis.getAxisMin());
    }

    private float valueY(float py) {
        RectF c = getViewPortHandler().getContentRect();
        float f = 1f - (py - c.top - touch[Matrix.MTRANS_Y]) / (c.height() * touch[Matrix.MSCALE_Y]);
        return axisLeft.getAxisMin() + f * (axisLeft.getAxisMax() - axisLeft.getAxisMin());
    }

    // --- axes

    private static boolean showsLabels(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    /** Room for a y axis' labels beside the content (from its full range). */
    private float yLabelWidth(YAxis axis) {
        if (!showsLabels(axis)) {
            return 0f;
        }
        Paint p = textPaint(axis, Paint.Align.LEFT);
        float width = 0f;
        for (float v : axis.computeLabels(axis.getAxisMin(), axis.getAxisMax())) {
            width = Math.max(width, p.measureText(axis.getFormattedLabel(v)));
        }
        return width + LABEL_GAP * density;
    }

    /** The y axis' label values within the visible range. */
    private float[] labelsOf(YAxis axis) {
        RectF c = getViewPortHandler().getContentRect();
        return axis.isEnabled() ? axis.computeLabels(valueY(c.bottom), valueY(c.top)) : new float[0];
    }

    private void drawYGrid(Canvas canvas, YAxis axis, float[] values) {
        RectF c = getViewPortHandler().getContentRect();
        if (axis.isDrawGridLinesEnabled()) {
            strokePaint(axis.getGridColor(), axis.getGridLineWidth());
            for (float v : values) {
                canvas.drawLine(c.left, pixelY(v), c.right, pixelY(v), paint);
            }
        }
        float zero = pixelY(0f);
        if (axis.isEnabled() && axis.isDrawZeroLineEnabled() && zero >= c.top && zero <= c.bottom) {
            canvas.drawLine(c.left, zero, c.right, zero, strokePaint(axis.getGridColor(), axis.getGridLineWidth() * 2f));
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] values, float lineX, Paint.Align align, float textX) {
        RectF c = getViewPortHandler().getContentRect();
        if (!axis.isEnabled()) {
            return;
        }
        if (axis.isDrawAxisLineEnabled()) {
            canvas.drawLine(lineX, c.top, lineX, c.bottom, strokePaint(AXIS_LINE_COLOR, 1f));
        }
        if (axis.isDrawLabelsEnabled()) {
            Paint p = textPaint(axis, align);
            float centre = -(p.ascent() + p.descent()) / 2f;
            for (float v : values) {
                canvas.drawText(axis.getFormattedLabel(v), textX, pixelY(v) + centre, p);
            }
        }
    }

    private void drawXAxis(Canvas canvas, float[] values, boolean atBottom, RectF c) {
        if (!xAxis.isEnabled()) {
            return;
        }
        float lineY = atBottom ? c.bottom : c.top;
        if (xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(c.left, lineY, c.right, lineY, strokePaint(AXIS_LINE_COLOR, 1f));
        }
        if (!xAxis.isDrawLabelsEnabled()) {
            return;
        }
        Paint p = textPaint(xAxis, Paint.Align.CENTER);
        float gap = LABEL_GAP * density;
        float baseline = atBottom ? lineY + gap - p.ascent() : lineY - gap - p.descent();
        int first = -1;
        int last = -1;
        for (int i = 0; i < values.length; i++) {
            float x = pixelX(values[i] + xAxis.getLabelOffset());
            if (x >= c.left - 0.5f && x <= c.right + 0.5f) {
                first = first < 0 ? i : first;
                last = i;
            }
        }
        for (int i = Math.max(first, 0); i <= last; i++) {
            String label = xAxis.getFormattedLabel(values[i]);
            float x = pixelX(values[i] + xAxis.getLabelOffset());
            if (xAxis.isAvoidFirstLastClippingEnabled() && (i == first || i == last)) {
                float half = p.measureText(label) / 2f;
                x = Math.max(half, Math.min(x, getWidth() - half));
            }
            canvas.drawText(label, x, baseline, p);
        }
    }

    // --- data

    private RectF barRect(Entry e) {
        float half = getBarWidth() / 2f;
        return new RectF(pixelX(e.getX() - half), pixelY(Math.max(e.getY(), 0f)),
                pixelX(e.getX() + half), pixelY(Math.min(e.getY(), 0f)));
    }

    private void drawBars(Canvas canvas, BarDataSet set) {
        for (int j = 0; j < set.getEntryCount(); j++) {
            canvas.drawRect(barRect(set.getEntryForIndex(j)), fillPaint(set.getColor(j)));
        }
    }

    private void drawLine(Canvas canvas, LineDataSet set, RectF c) {
        int count = set.getEntryCount();
        if (count == 0) {
            return;
        }
        Path path = new Path();
        for (int j = 0; j < count; j++) {
            Entry e = set.getEntryForIndex(j);
            if (j == 0) {
                path.moveTo(pixelX(e.getX()), pixelY(e.getY()));
            } else {
                path.lineTo(pixelX(e.getX()), pixelY(e.getY()));
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(pixelX(set.getEntryForIndex(count - 1).getX()), c.bottom);
            fill.lineTo(pixelX(set.getEntryForIndex(0).getX()), c.bottom);
            fill.close();
            fillPaint(set.getColor(0)).setAlpha(85);
            canvas.drawPath(fill, paint);
        }
        strokePaint(set.getColor(0), set.getLineWidth()).setPathEffect(set.getDashPathEffect(density));
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
        float radius = set.getCircleRadius() * density;
        for (int j = 0; j < count; j++) {
            Entry e = set.getEntryForIndex(j);
            canvas.drawCircle(pixelX(e.getX()), pixelY(e.getY()), radius, fillPaint(set.getCircleColor(j)));
            if (set.isDrawCircleHoleEnabled()) {
                canvas.drawCircle(pixelX(e.getX()), pixelY(e.getY()), radius / 2f, fillPaint(Color.WHITE));
            }
        }
    }

    private void drawValues(Canvas canvas, DataSet<?> set, int dataSetIndex) {
        if (!set.isDrawValuesEnabled()) {
            return;
        }
        Paint p = textPaint(set.getValueTextSize(), set.getValueTextColor(), Paint.Align.CENTER);
        float gap = LABEL_GAP * density;
        float above = set instanceof LineDataSet ? ((LineDataSet) set).getCircleRadius() * density + gap : gap;
        for (int j = 0; j < set.getEntryCount(); j++) {
            Entry e = set.getEntryForIndex(j);
            String text = set.getValueFormatter().getFormattedValue(e.getY(), e, dataSetIndex, getViewPortHandler());
            boolean below = set instanceof BarDataSet && e.getY() < 0f;
            float y = below ? pixelY(e.getY()) + gap - p.ascent() : pixelY(e.getY()) - above - p.descent();
            canvas.drawText(text == null ? "" : text, pixelX(e.getX()), y, p);
        }
    }

    /** A selected line point gets its data set's highlight line(s), a selected bar a dark veil. */
    private void drawHighlights(Canvas canvas, RectF c) {
        if (highlights == null) {
            return;
        }
        for (Highlight h : highlights) {
            Entry e = getEntryForHighlight(h);
            if (e == null) {
                continue;
            }
            DataSet<?> set = data.asDataSet(h.getDataSetIndex());
            if (set instanceof LineDataSet) {
                LineDataSet line = (LineDataSet) set;
                strokePaint(line.getHighLightColor(), line.getHighlightLineWidth());
                canvas.drawLine(pixelX(e.getX()), c.top, pixelX(e.getX()), c.bottom, paint);
                if (line.isHorizontalHighlightIndicatorEnabled()) {
                    canvas.drawLine(c.left, pixelY(e.getY()), c.right, pixelY(e.getY()), paint);
                }
            } else {
                canvas.drawRect(barRect(e), fillPaint(Color.argb(120, 0, 0, 0)));
            }
        }
    }

    // --- touch

    /** The entry nearest in x to the tap (nearest in y among equals), inside the content only. */
    @Override
    protected Highlight getHighlightAt(float x, float y) {
        if (touch == null || !getViewPortHandler().getContentRect().contains(x, y)) {
            return null;
        }
        Highlight best = null;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            DataSet<?> set = data.asDataSet(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float dx = Math.abs(pixelX(e.getX()) - x);
                float dy = Math.abs(pixelY(e.getY()) - y);
                if (dx < bestDx - 0.5f || (dx <= bestDx + 0.5f && dy < bestDy)) {
                    best = new Highlight(e.getX(), e.getY(), i);
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        return best;
    }

    /** The entry's point, or null once it has been panned out of the content. */
    @Override
    protected float[] getMarkerPosition(Highlight highlight, Entry entry) {
        float x = pixelX(entry.getX());
        RectF c = getViewPortHandler().getContentRect();
        return x < c.left - 0.5f || x > c.right + 0.5f ? null : new float[]{x, pixelY(entry.getY())};
    }

    @Override
    protected boolean onDrag(float distanceX, float distanceY) {
        // A drag pans only while the finger moves; this stub has no fling, whereas MPAndroidChart
        // by default keeps panning and slows down after release.
        float[] before = getViewPortHandler().restrain().clone();
        getViewPortHandler().getMatrixTouch().postTranslate(-distanceX, -distanceY);
        float[] after = getViewPortHandler().restrain();
        boolean moved = after[Matrix.MTRANS_X] != before[Matrix.MTRANS_X] || after[Matrix.MTRANS_Y] != before[Matrix.MTRANS_Y];
        if (moved) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            invalidate();
        }
        return moved;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data != null) {
            // Only pinch zoom is handled here; MPAndroidChart also zooms in on a double tap by
            // default, and in this stub a double tap acts as two single taps.
            scaleDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    // --- settings

    /** Scrolls so that x is at the left edge (as far as the zoom allows). */
    public void moveViewToX(float x) {
        pendingMoveX = x;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    /** Pinch zoom on both axes. */
    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }
}
