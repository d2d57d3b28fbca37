// A replacement written for this project, standing in for MPAndroidChart, which is not served by any reachable registry.
package com.github.mikephil.charting.interfaces.datasets;

/** The type of the data sets a LineData holds; LineDataSet is the one implementation. */
public interface ILineDataSet {
}
