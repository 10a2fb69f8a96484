// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): a list of entries with its colours and cached bounds.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    protected List<T> values;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private int valueTextColor = Color.DKGRAY;
    private boolean drawValues = true;
    private float yMin, yMax, xMin, xMax;

    public DataSet(List<T> values, String label) {
        this.values = values == null ? new ArrayList<>() : values;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
        calcMinMax();
    }

    public List<T> getValues() { return values; }

    public void setValues(List<T> values) {
        this.values = values == null ? new ArrayList<>() : values;
        notifyDataSetChanged();
    }

    /** Recomputes the cached bounds after the values changed. */
    public void notifyDataSetChanged() { calcMinMax(); }

    @Override
    public void calcMinMax() {
        yMin = Float.MAX_VALUE; yMax = -Float.MAX_VALUE; xMin = Float.MAX_VALUE; xMax = -Float.MAX_VALUE;
        for (T e : values) {
            yMin = Math.min(yMin, e.getY()); yMax = Math.max(yMax, e.getY());
            xMin = Math.min(xMin, e.getX()); xMax = Math.max(xMax, e.getX());
        }
    }

    @Override public int getEntryCount() { return values.size(); }
    @Override public T getEntryForIndex(int index) { return values.get(index); }
    @Override public float getYMin() { return yMin; }
    @Override public float getYMax() { return yMax; }
    @Override public float getXMin() { return xMin; }
    @Override public float getXMax() { return xMax; }
    @Override public String getLabel() { return label; }

    @Override public List<Integer> getColors() { return colors; }
    /**
     * This stub stores a copy of the list, while MPAndroidChart keeps the list it is given.
     */
    public void setColors(List<Integer> colors) { this.colors = colors == null ? new ArrayList<>() : new ArrayList<>(colors); }
    public void setColor(int color) { colors = new ArrayList<>(); colors.add(color); }
    /**
     * An empty colour list gives grey here, while MPAndroidChart fails on the modulo by zero.
     */
    @Override public int getColor(int index) { return colors.isEmpty() ? Color.GRAY : colors.get(index % colors.size()); }

    @Override public int getValueTextColor() { return valueTextColor; }
    public void setValueTextColor(int color) { valueTextColor = color; }
    @Override public boolean isDrawValuesEnabled() { return drawValues; }
    public void setDrawValues(boolean enabled) { drawValues = enabled; }
}
