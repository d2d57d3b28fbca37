// A replacement written for this project, standing in for MPAndroidChart, which is not served by any reachable registry.
package com.github.mikephil.charting.components;

/** The small text in the chart's bottom-right corner. */
public class Description extends ComponentBase {

    private String text = "Description Label";

    public Description() {
        super(8f);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
