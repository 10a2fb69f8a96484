// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): the data sets a chart shows, with the value-label style.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    protected List<T> dataSets;
    private ValueFormatter valueFormatter = new ValueFormatter();
    private float valueTextSize = 10f;
    private float yMin, yMax, xMin, xMax;

    public ChartData(List<T> dataSets) {
        this.dataSets = dataSets == null ? new ArrayList<>() : dataSets;
        notifyDataChanged();
    }

    public T getDataSetByIndex(int index) { return dataSets.get(index); }
    public int getDataSetCount() { return dataSets.size(); }
    public List<T> getDataSets() { return dataSets; }

    /** Recomputes the bounds over all data sets. */
    public void notifyDataChanged() {
        yMin = Float.MAX_VALUE; yMax = -Float.MAX_VALUE; xMin = Float.MAX_VALUE; xMax = -Float.MAX_VALUE;
        for (T set : dataSets) {
            set.calcMinMax();
            if (set.getEntryCount() == 0) continue;
            yMin = Math.min(yMin, set.getYMin()); yMax = Math.max(yMax, set.getYMax());
            xMin = Math.min(xMin, set.getXMin()); xMax = Math.max(xMax, set.getXMax());
        }
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : dataSets) count += set.getEntryCount();
        return count;
    }

    public float getYMin() { return yMin; }
    public float getYMax() { return yMax; }
    public float getXMin() { return xMin; }
    public float getXMax() { return xMax; }

    public ValueFormatter getValueFormatter() { return valueFormatter; }
    /**
     * This stub keeps one formatter for all sets, and null brings back the default, while
     * MPAndroidChart hands the formatter to each data set and ignores null.
     */
    public void setValueFormatter(ValueFormatter f) { valueFormatter = f == null ? new ValueFormatter() : f; }
    /** In sp. */
    public float getValueTextSize() { return valueTextSize; }
    /**
     * MPAndroidChart passes the size on to each data set, while this stub only stores it.
     */
    public void setValueTextSize(float size) { valueTextSize = size; }
}
