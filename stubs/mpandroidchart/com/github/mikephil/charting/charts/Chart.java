// A replacement written for this project, standing in for MPAndroidChart, which is not served by any reachable registry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * What all charts share: the data, the no-data text, legend, description and marker, and tap
 * selection (a tap highlights the entry nearest to it and tells the listener; tapping it again,
 * or tapping beside the data, clears the selection). Everything is drawn from the current data
 * and settings in onDraw, so after changing them invalidate() (or notifyDataSetChanged()) is
 * all a caller needs.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    private static final float PADDING = 5f;

    protected T data;
    protected Highlight[] highlights;
    protected final float density;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Legend legend = new Legend();
    private final GestureDetector gestures;
    private Description description = new Description();
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.rgb(247, 189, 51);
    private float extraBottomOffset;
    private boolean highlightPerTap = true;
    private OnChartValueSelectedListener listener;
    private MarkerView marker;

    protected Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return onDrag(distanceX, distanceY);
            }
        });
    }

    /** Draws the data into area (the view less padding, legend and extra offsets). */
    protected abstract void drawChart(Canvas canvas, RectF area);

    /** The entry a tap at these pixels selects, or null. */
    protected abstract Highlight getHighlightAt(float x, float y);

    /** The pixel point the marker for this highlighted entry is placed at; null: no marker. */
    protected abstract float[] getMarkerPosition(Highlight highlight, Entry entry);

    /** Pans by the given pixel distances; true if the chart moved. */
    protected boolean onDrag(float distanceX, float distanceY) {
        return false;
    }

    /** The legend items: by default each labelled data set, in its first colour. */
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        for (int i = 0; i < data.getDataSetCount(); i++) {
            DataSet<?> set = data.asDataSet(i);
            if (set.getLabel() != null && !set.getLabel().isEmpty()) {
                labels.add(set.getLabel());
                colors.add(set.getColor(0));
            }
        }
    }

    /** The highlighted entry: by default the one nearest to its x in its data set. */
    protected Entry getEntryForHighlight(Highlight highlight) {
        int index = highlight.getDataSetIndex();
        return index < data.getDataSetCount() ? data.asDataSet(index).getEntryNearestX(highlight.getX()) : null;
    }

    /** textPaint set up with a size in dp, a colour and an alignment. */
    protected Paint textPaint(float sizeDp, int color, Paint.Align align) {
        textPaint.setTextSize(sizeDp * density);
        textPaint.setColor(color);
        textPaint.setTextAlign(align);
        return textPaint;
    }

    protected Paint textPaint(ComponentBase component, Paint.Align align) {
        return textPaint(component.getTextSize(), component.getTextColor(), align);
    }

    /** paint set up for lines of the given colour and width in dp. */
    protected Paint strokePaint(int color, float widthDp) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(widthDp * density);
        return paint;
    }

    /** paint set up for filling with the given colour. */
    protected Paint fillPaint(int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.getEntryCount() == 0) {
            if (noDataText != null && !noDataText.isEmpty()) {
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f,
                        textPaint(12f, noDataTextColor, Paint.Align.CENTER));
            }
            return;
        }
        float pad = PADDING * density;
        RectF area = new RectF(pad, pad, getWidth() - pad, getHeight() - pad - extraBottomOffset * density);
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        float[] legendAt = legend.isEnabled() ? placeLegend(area, labels, colors) : null;
        if (area.width() > 0 && area.height() > 0) {
            drawChart(canvas, area);
        }
        if (legendAt != null) {
            legend.draw(canvas, textPaint(legend, Paint.Align.LEFT), fillPaint(Color.BLACK), labels, colors,
                    legendAt[0], legendAt[1], density);
        }
        String text = description.getText();
        if (description.isEnabled() && text != null && !text.isEmpty()) {
            Paint p = textPaint(description, Paint.Align.RIGHT);
            canvas.drawText(text, getWidth() - pad, getHeight() - pad - p.descent(), p);
        }
        drawMarkers(canvas);
    }

    /** Collects the legend items, takes room for them from area, and returns their top-left corner. */
    private float[] placeLegend(RectF area, List<String> labels, List<Integer> colors) {
        collectLegend(labels, colors);
        if (labels.isEmpty()) {
            return null;
        }
        float[] size = legend.measure(textPaint(legend, Paint.Align.LEFT), labels, density);
        Legend.LegendHorizontalAlignment horizontal = legend.getHorizontalAlignment();
        Legend.LegendVerticalAlignment vertical = legend.getVerticalAlignment();
        float left = horizontal == Legend.LegendHorizontalAlignment.LEFT ? area.left
                : horizontal == Legend.LegendHorizontalAlignment.RIGHT ? area.right - size[0] : area.centerX() - size[0] / 2f;
        float top = vertical == Legend.LegendVerticalAlignment.TOP ? area.top
                : vertical == Legend.LegendVerticalAlignment.BOTTOM ? area.bottom - size[1] : area.centerY() - size[1] / 2f;
        if (!legend.isDrawInsideEnabled()) {
            float gap = PADDING * density;
            if (legend.getOrientation() == Legend.LegendOrientation.VERTICAL
                    && horizontal != Legend.LegendHorizontalAlignment.CENTER) {
                if (horizontal == Legend.LegendHorizontalAlignment.LEFT) {
                    area.left += size[0] + gap;
                } else {
                    area.right -= size[0] + gap;
                }
            } else if (vertical == Legend.LegendVerticalAlignment.TOP) {
                area.top += size[1] + gap;
            } else if (vertical == Legend.LegendVerticalAlignment.BOTTOM) {
                area.bottom -= size[1] + gap;
            }
        }
        return new float[]{left, top};
    }

    private void drawMarkers(Canvas canvas) {
        if (marker == null || highlights == null) {
            return;
        }
        for (Highlight h : highlights) {
            Entry e = getEntryForHighlight(h);
            float[] point = e == null ? null : getMarkerPosition(h, e);
            if (point == null) {
                continue;
            }
            marker.refreshContent(e, h);
            MPPointF offset = marker.getOffset();
            float x = Math.max(0f, Math.min(point[0] + offset.x, getWidth() - marker.getWidth()));
            float y = Math.max(0f, Math.min(point[1] + offset.y, getHeight() - marker.getHeight()));
            canvas.save();
            canvas.translate(x, y);
            marker.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        gestures.onTouchEvent(event);
        return true;
    }

    private void onTap(float x, float y) {
        if (data == null || !highlightPerTap) {
            return;
        }
        Highlight h = getHighlightAt(x, y);
        if (h == null || (highlights != null && highlights.length > 0 && h.equals(highlights[0]))) {
            highlights = null;
            if (listener != null) {
                listener.onNothingSelected();
            }
        } else {
            highlights = new Highlight[]{h};
            if (listener != null) {
                listener.onValueSelected(getEntryForHighlight(h), h);
            }
        }
        invalidate();
    }

    /** Shows the data, clearing any selection. */
    public void setData(T data) {
        this.data = data;
        highlights = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return data;
    }

    /** Drops the data and any selection; the chart shows its no-data text. */
    public void clear() {
        data = null;
        highlights = null;
        invalidate();
    }

    /** Call after changing the data (and ChartData.notifyDataChanged()); redraws with it. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    /** Selects these entries without telling the listener; null or empty clears the selection. */
    public void highlightValues(Highlight[] highlights) {
        this.highlights = highlights == null || highlights.length == 0 ? null : highlights;
        invalidate();
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** Shows this view at the selected entry. */
    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    /** Shows the data at once; there is no animation. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    /** Shows the data at once; there is no animation. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    /** Extra room (dp) below the chart. */
    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = offset;
    }
}
