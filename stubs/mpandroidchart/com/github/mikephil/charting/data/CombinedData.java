// A replacement written for this project, standing in for MPAndroidChart, which is not served by any reachable registry.
package com.github.mikephil.charting.data;

/**
 * Bar data and line data shown together by a CombinedChart. Its data sets are the bar sets
 * followed by the line sets, and its bounds span both.
 */
public class CombinedData extends ChartData<DataSet<?>> {

    private BarData barData;
    private LineData lineData;

    public CombinedData() {
        super(null);
    }

    public void setData(BarData data) {
        barData = data;
        notifyDataChanged();
    }

    public void setData(LineData data) {
        lineData = data;
        notifyDataChanged();
    }

    public BarData getBarData() {
        return barData;
    }

    @Override
    public void notifyDataChanged() {
        dataSets.clear();
        for (ChartData<?> part : new ChartData<?>[]{barData, lineData}) {
            if (part != null) {
                part.notifyDataChanged();
                for (int i = 0; i < part.getDataSetCount(); i++) {
                    dataSets.add(part.asDataSet(i));
                }
            }
        }
        super.notifyDataChanged();
    }
}
