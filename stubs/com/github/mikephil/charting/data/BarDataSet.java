// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): the bars of one series.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    private boolean drawIcons = true;

    public BarDataSet(List<BarEntry> values, String label) { super(values, label); }

    public void setDrawIcons(boolean enabled) { drawIcons = enabled; }
}
