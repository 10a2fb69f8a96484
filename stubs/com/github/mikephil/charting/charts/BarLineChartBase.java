// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): a chart with an x axis and two value axes.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected final XAxis xAxis = new XAxis();
    protected final YAxis axisLeft = new YAxis();
    protected final YAxis axisRight = new YAxis();
    /**
     * Stored only: this stub neither zooms, scales nor draws a grid background.
     */
    protected boolean pinchZoom = true;
    protected boolean drawGridBackground = false;
    protected boolean scaleEnabled = true;

    public BarLineChartBase(Context context) { super(context); }
    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }
    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }

    /** Lower end of the value axis: the fixed minimum, or the data minimum less spaceMin. */
    protected float valueMin(float dataMin) {
        return axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : dataMin - axisLeft.getSpaceMin();
    }

    /** Upper end of the value axis, never equal to min. */
    protected float valueMax(float min, float dataMax) {
        float max = Math.max(dataMax, min);
        // The top margin is a fixed 5% of the range and the axis's own spacing setting is not
        // read, whereas the library's value axis defaults to 10%.
        return max - min < 1e-6f ? min + 1f : max + (max - min) * 0.05f;
    }

    /** Ticks every granularity step (widened so at most about 6 show), as "value" positions. */
    protected float tickStep(AxisBase axis, float min, float max) {
        float step = Math.max(axis.getGranularity(), 1e-6f);
        while ((max - min) / step > 6) step *= 2;
        return step;
    }

    protected void drawLine(Canvas canvas, float x1, float y1, float x2, float y2, int color) {
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(color);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }
}
