// A replacement written for this project, standing in for MPAndroidChart, which is not served by any reachable registry.
package com.github.mikephil.charting.components;

/** A vertical axis, left or right of the content; both show the same range. */
public class YAxis extends AxisBase {

    private boolean drawZeroLine;

    /** Draws a line at y = 0 (in the grid colour, twice the grid width). */
    public void setDrawZeroLine(boolean enabled) {
        drawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }
}
