// A replacement written for this project, standing in for MPAndroidChart, which is not served by any reachable registry.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

/**
 * The key to the chart's colours: a square and a label per item, in a row or a column, at one
 * of the chart's edges (or over the content when drawn inside).
 */
public class Legend extends ComponentBase {

    public enum LegendVerticalAlignment {
        TOP, CENTER, BOTTOM
    }

    public enum LegendHorizontalAlignment {
        LEFT, CENTER, RIGHT
    }

    public enum LegendOrientation {
        HORIZONTAL, VERTICAL
    }

    public enum LegendForm {
        DEFAULT
    }

    private static final float FORM_SIZE = 8f;
    private static final float FORM_TO_TEXT_SPACE = 5f;
    private static final float Y_ENTRY_SPACE = 3f;

    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private LegendForm form = LegendForm.DEFAULT;
    private float xEntrySpace = 6f;
    private boolean drawInside;

    public Legend() {
        super(11f);
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        verticalAlignment = alignment;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        horizontalAlignment = alignment;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    public LegendOrientation getOrientation() {
        return orientation;
    }

    /** The shape before each label; DEFAULT is a square. */
    public void setForm(LegendForm form) {
        this.form = form;
    }

    /** Space between two items of a horizontal legend, in dp. */
    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    /** Draws the legend over the content instead of keeping room for it beside the content. */
    public void setDrawInside(boolean inside) {
        drawInside = inside;
    }

    public boolean isDrawInsideEnabled() {
        return drawInside;
    }

    /** Width and height in pixels of the items, written with the given (sized) paint. */
    public float[] measure(Paint textPaint, List<String> labels, float density) {
        float rowHeight = Math.max(FORM_SIZE * density, textPaint.getFontSpacing());
        float width = 0f;
        float height = 0f;
        for (int i = 0; i < labels.size(); i++) {
            float item = (FORM_SIZE + FORM_TO_TEXT_SPACE) * density + textPaint.measureText(labels.get(i));
            if (orientation == LegendOrientation.HORIZONTAL) {
                width += item + (i > 0 ? xEntrySpace * density : 0f);
                height = rowHeight;
            } else {
                width = Math.max(width, item);
                height += rowHeight + (i > 0 ? Y_ENTRY_SPACE * density : 0f);
            }
        }
        return new float[]{width, height};
    }

    /** Draws item i as a square in colours[i] and labels[i], from the top-left corner given. */
    public void draw(Canvas canvas, Paint textPaint, Paint formPaint, List<String> labels, List<Integer> colors,
                     float left, float top, float density) {
        float size = FORM_SIZE * density;
        float rowHeight = Math.max(size, textPaint.getFontSpacing());
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        textPaint.setTextAlign(Paint.Align.LEFT);
        formPaint.setStyle(Paint.Style.FILL);
        float x = left;
        float y = top;
        for (int i = 0; i < labels.size(); i++) {
            float centerY = y + rowHeight / 2f;
            formPaint.setColor(colors.get(i));
            if (form == LegendForm.DEFAULT) {
                canvas.drawRect(x, centerY - size / 2f, x + size, centerY + size / 2f, formPaint);
            }
            float textX = x + size + FORM_TO_TEXT_SPACE * density;
            canvas.drawText(labels.get(i), textX, centerY - (metrics.ascent + metrics.descent) / 2f, textPaint);
            if (orientation == LegendOrientation.HORIZONTAL) {
                x = textX + textPaint.measureText(labels.get(i)) + xEntrySpace * density;
            } else {
                y += rowHeight + Y_ENTRY_SPACE * density;
            }
        }
    }
}
