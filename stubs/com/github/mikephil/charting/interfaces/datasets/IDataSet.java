// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): what the charts read from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IDataSet<T extends Entry> {
    int getEntryCount();
    T getEntryForIndex(int index);
    float getYMin();
    float getYMax();
    float getXMin();
    float getXMax();
    int getColor(int index);
    List<Integer> getColors();
    int getValueTextColor();
    boolean isDrawValuesEnabled();
    String getLabel();
    void calcMinMax();
}
