// A replacement written for this project, standing in for MPAndroidChart, which is not served by any reachable registry.
package com.github.mikephil.charting.animation;

/** Names of easing curves for chart animations. */
public final class Easing {

    private Easing() {
    }

    public enum EasingOption {
        EaseInOutQuad
    }
}
