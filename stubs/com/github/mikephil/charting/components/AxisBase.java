// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): an axis: range, label spacing and label formatter.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class AxisBase extends ComponentBase {
    protected float granularity = 1f;
    protected float axisMinimum = 0f;
    protected boolean customAxisMin = false;
    protected int labelCount = 6;
    protected ValueFormatter valueFormatter = new ValueFormatter();
    protected int axisLineColor = Color.GRAY;
    protected boolean drawAxisLine = true;
    protected boolean drawGridLines = true;
    protected float spaceMin = 0f;

    public float getGranularity() { return granularity; }
    public void setGranularity(float granularity) { this.granularity = granularity; }
    public float getAxisMinimum() { return axisMinimum; }
    /** Fixes the lower end of the axis instead of taking it from the data. */
    public void setAxisMinimum(float min) { axisMinimum = min; customAxisMin = true; }
    public boolean isAxisMinCustom() { return customAxisMin; }
    public int getLabelCount() { return labelCount; }
    /**
     * The count is stored unchanged here, while MPAndroidChart clamps it to between 2 and 25.
     */
    public void setLabelCount(int count) { labelCount = count; }
    public ValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(ValueFormatter f) { valueFormatter = f == null ? new ValueFormatter() : f; }
    public int getAxisLineColor() { return axisLineColor; }
    public void setAxisLineColor(int color) { axisLineColor = color; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    /** Extra room below the lowest value, in axis units. */
    public float getSpaceMin() { return spaceMin; }
    public void setSpaceMin(float space) { spaceMin = space; }
}
