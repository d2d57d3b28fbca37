// A replacement written for this project, standing in for MPAndroidChart, which is not served by any reachable registry.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * The chart's content rectangle and its touch matrix (zoom and pan). The matrix works in pixels
 * relative to the content's top-left corner: a scale of 2 on x shows half the x range, and a
 * translation of -w shifts the view one content width to the right. Callers may change the
 * matrix directly (e.g. postScale(2f, 1f)); the chart honours it when it next draws.
 */
public class ViewPortHandler {

    private final Matrix matrixTouch = new Matrix();
    private final RectF contentRect = new RectF();
    private final float[] values = new float[9];

    public Matrix getMatrixTouch() {
        return matrixTouch;
    }

    public RectF getContentRect() {
        return contentRect;
    }

    /**
     * Keeps the zoom at 1 or more and the zoomed content covering the content rectangle, writes
     * that back and returns the matrix values (indexed by Matrix.MSCALE_X, MTRANS_X, ...).
     */
    public float[] restrain() {
        matrixTouch.getValues(values);
        float scaleX = Math.max(1f, values[Matrix.MSCALE_X]);
        float scaleY = Math.max(1f, values[Matrix.MSCALE_Y]);
        values[Matrix.MSCALE_X] = scaleX;
        values[Matrix.MSCALE_Y] = scaleY;
        values[Matrix.MSKEW_X] = 0f;
        values[Matrix.MSKEW_Y] = 0f;
        values[Matrix.MTRANS_X] = clamp(values[Matrix.MTRANS_X], -(scaleX - 1f) * contentRect.width());
        values[Matrix.MTRANS_Y] = clamp(values[Matrix.MTRANS_Y], -(scaleY - 1f) * contentRect.height());
        matrixTouch.setValues(values);
        return values;
    }

    private static float clamp(float trans, float lowest) {
        return Math.max(lowest, Math.min(0f, trans));
    }
}
