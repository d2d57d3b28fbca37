// A replacement written for this project, standing in for MPAndroidChart, which is not served by any reachable registry.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** What every chart component has: on/off, and a text size (dp) and colour. */
public abstract class ComponentBase {

    private boolean enabled = true;
    private float textSize;
    private int textColor = Color.BLACK;

    protected ComponentBase(float textSizeDp) {
        textSize = textSizeDp;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** In dp. */
    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
