// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): the points of one line with its styling.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    private int circleColor = Color.rgb(140, 234, 255);
    private boolean drawFilled = false;
    private Drawable fillDrawable;
    private boolean drawCircles = true;
    /**
     * This stub starts at 1 and stores widths unclamped, while MPAndroidChart starts at 2.5 and
     * clamps widths to between 0.2 and 10.
     */
    private float lineWidth = 1f;

    public LineDataSet(List<Entry> values, String label) { super(values, label); }

    public int getCircleColor() { return circleColor; }
    public void setCircleColor(int color) { circleColor = color; }
    public boolean isDrawFilledEnabled() { return drawFilled; }
    public void setDrawFilled(boolean filled) { drawFilled = filled; }
    public Drawable getFillDrawable() { return fillDrawable; }
    public void setFillDrawable(Drawable drawable) { fillDrawable = drawable; }
    public boolean isDrawCirclesEnabled() { return drawCircles; }
    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }
    /** In dp. */
    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float width) { lineWidth = width; }
}
