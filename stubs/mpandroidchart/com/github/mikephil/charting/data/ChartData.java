// A replacement written for this project, standing in for MPAndroidChart, which is not served by any reachable registry.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The data sets a chart shows, with their joint bounds. The bounds are worked out when sets
 * are added and on notifyDataChanged (call it after changing a set's entries). The value
 * setters apply to every set held at the time.
 */
public abstract class ChartData<T> {

    protected final List<T> dataSets = new ArrayList<>();
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    protected ChartData(List<? extends T> sets) {
        if (sets != null) {
            dataSets.addAll(sets);
        }
        calcMinMax();
    }

    public void addDataSet(T set) {
        dataSets.add(set);
        calcMinMax();
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    /** Set index as the DataSet every data set here is. */
    public DataSet<?> asDataSet(int index) {
        return (DataSet<?>) dataSets.get(index);
    }

    public void notifyDataChanged() {
        calcMinMax();
    }

    private void calcMinMax() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (int i = 0; i < dataSets.size(); i++) {
            DataSet<?> set = asDataSet(i);
            set.calcMinMax();
            if (set.getEntryCount() > 0) {
                xMin = Math.min(xMin, set.getXMin());
                xMax = Math.max(xMax, set.getXMax());
                yMin = Math.min(yMin, set.getYMin());
                yMax = Math.max(yMax, set.getYMax());
            }
        }
        if (xMin > xMax) {
            xMin = xMax = yMin = yMax = 0f;
        }
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }

    public int getEntryCount() {
        int count = 0;
        for (int i = 0; i < dataSets.size(); i++) {
            count += asDataSet(i).getEntryCount();
        }
        return count;
    }

    private void forEachSet(Consumer<DataSet<?>> action) {
        for (int i = 0; i < dataSets.size(); i++) {
            action.accept(asDataSet(i));
        }
    }

    public void setDrawValues(boolean enabled) {
        forEachSet(set -> set.setDrawValues(enabled));
    }

    public void setValueTextSize(float size) {
        forEachSet(set -> set.setValueTextSize(size));
    }

    public void setValueTextColor(int color) {
        forEachSet(set -> set.setValueTextColor(color));
    }

    public void setValueFormatter(IValueFormatter formatter) {
        forEachSet(set -> set.setValueFormatter(formatter));
    }
}
