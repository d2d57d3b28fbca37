// A replacement written for this project, standing in for MPAndroidChart, which is not served by any reachable registry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * A pie (or a ring, with the hole) with a slice per entry, sized by its share of the total and
 * coloured by the data set. A tapped slice is selected and sticks out by the selection shift.
 * The legend lists the labelled entries.
 */
public class PieChart extends Chart<PieData> {

    /** The hole's radius as a share of the pie's. */
    private static final float HOLE_RADIUS = 0.5f;

    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private boolean drawCenterText = true;
    private CharSequence centerText = "";
    private boolean drawEntryLabels = true;
    private boolean usePercentValues;
    private float rotationAngle = 270f;
    /** Centre and radius of the last draw. */
    private float centerX;
    private float centerY;
    private float radius;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private PieDataSet dataSet() {
        return data.getDataSetByIndex(0);
    }

    private float total() {
        float total = 0f;
        for (int i = 0; i < dataSet().getEntryCount(); i++) {
            total += Math.abs(dataSet().getEntryForIndex(i).getValue());
        }
        return total;
    }

    /** The angle (degrees, clockwise from 3 o'clock) each slice starts at, and one past the last. */
    private float[] sliceAngles() {
        float total = total();
        float[] angles = new float[dataSet().getEntryCount() + 1];
        angles[0] = rotationAngle;
        for (int i = 1; i < angles.length; i++) {
            float share = total > 0f ? Math.abs(dataSet().getEntryForIndex(i - 1).getValue()) / total : 0f;
            angles[i] = angles[i - 1] + share * 360f;
        }
        return angles;
    }

    private boolean isHighlighted(int index) {
        if (highlights != null) {
            for (Highlight h : highlights) {
                if ((int) h.getX() == index) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The point at the middle of slice index, the given share of the radius out. */
    private float[] pointIn(int index, float radiusShare) {
        float[] angles = sliceAngles();
        double mid = Math.toRadians((angles[index] + angles[index + 1]) / 2f);
        return new float[]{centerX + (float) Math.cos(mid) * radius * radiusShare,
                centerY + (float) Math.sin(mid) * radius * radiusShare};
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        PieDataSet set = dataSet();
        float shift = set.getSelectionShift() * density;
        centerX = area.centerX();
        centerY = area.centerY();
        radius = Math.max(0f, Math.min(area.width(), area.height()) / 2f - shift);
        float[] angles = sliceAngles();
        RectF oval = new RectF();
        for (int i = 0; i < set.getEntryCount(); i++) {
            float r = radius + (isHighlighted(i) ? shift : 0f);
            oval.set(centerX - r, centerY - r, centerX + r, centerY + r);
            canvas.drawArc(oval, angles[i], angles[i + 1] - angles[i], true, fillPaint(set.getColor(i)));
        }
        if (drawHole) {
            canvas.drawCircle(centerX, centerY, radius * HOLE_RADIUS, fillPaint(holeColor));
        }
        if (drawCenterText && centerText != null && centerText.length() > 0) {
            Paint p = textPaint(12f, Color.BLACK, Paint.Align.CENTER);
            String[] lines = centerText.toString().split("\n");
            float y = centerY - p.getFontSpacing() * lines.length / 2f - p.ascent();
            for (String line : lines) {
                canvas.drawText(line, centerX, y, p);
                y += p.getFontSpacing();
            }
        }
        drawSliceTexts(canvas, set, angles);
    }

    /** Entry labels and values at the middle of each slice (of the ring, with the hole). */
    private void drawSliceTexts(Canvas canvas, PieDataSet set, float[] angles) {
        float total = total();
        float share = drawHole ? (1f + HOLE_RADIUS) / 2f : 0.65f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (angles[i + 1] == angles[i]) {
                continue;
            }
            PieEntry e = set.getEntryForIndex(i);
            float[] point = pointIn(i, share);
            float y = point[1];
            if (drawEntryLabels && e.getLabel() != null) {
                Paint p = textPaint(10f, Color.WHITE, Paint.Align.CENTER);
                canvas.drawText(e.getLabel(), point[0], y, p);
                y += p.getFontSpacing();
            }
            if (set.isDrawValuesEnabled()) {
                float value = usePercentValues ? e.getValue() / total * 100f : e.getValue();
                String text = set.getValueFormatter().getFormattedValue(value, e, 0, getViewPortHandler());
                canvas.drawText(text == null ? "" : text, point[0], y,
                        textPaint(set.getValueTextSize(), set.getValueTextColor(), Paint.Align.CENTER));
            }
        }
    }

    /** The slice under the tap (not the hole), its x being the slice's index. */
    @Override
    protected Highlight getHighlightAt(float x, float y) {
        double distance = Math.hypot(x - centerX, y - centerY);
        if (distance > radius + dataSet().getSelectionShift() * density || (drawHole && distance < radius * HOLE_RADIUS)) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
        angle = rotationAngle + (((angle - rotationAngle) % 360f) + 360f) % 360f;
        float[] angles = sliceAngles();
        for (int i = 0; i + 1 < angles.length; i++) {
            if (angle >= angles[i] && angle < angles[i + 1]) {
                return new Highlight(i, dataSet().getEntryForIndex(i).getValue(), 0);
            }
        }
        return null;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight highlight) {
        int index = (int) highlight.getX();
        return index >= 0 && index < dataSet().getEntryCount() ? dataSet().getEntryForIndex(index) : null;
    }

    @Override
    protected float[] getMarkerPosition(Highlight highlight, Entry entry) {
        return pointIn((int) highlight.getX(), 1f);
    }

    /** One item per labelled slice. */
    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        PieDataSet set = dataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getLabel() != null) {
                labels.add(set.getEntryForIndex(i).getLabel());
                colors.add(set.getColor(i));
            }
        }
    }

    /** Turning the pie by dragging is not offered here (the callers switch it off), so this changes nothing. */
    public void setRotationEnabled(boolean enabled) {
    }

    /** The pie does not turn by dragging here, so there is no turning to slow down; this changes nothing. */
    public void setDragDecelerationFrictionCoef(float coefficient) {
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    /** Values are drawn as percentages of the total. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    /** Draws each slice's label on it. */
    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }
}
