// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): vertical bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Bars of width BarData.getBarWidth() (x units) centred on their x values. The geometry goes
 * through {@link #barRect}, which HorizontalBarChart turns sideways.
 */
public class BarChart extends BarLineChartBase<BarData> {
    protected boolean drawBarShadow = false;
    protected boolean drawValueAboveBar = true;
    protected int maxVisibleValueCount = 100;
    protected boolean fitBars = false;
    protected float left, top, right, bottom, xMin, xMax, yMin, yMax;

    public BarChart(Context context) { super(context); }
    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public BarChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public BarData getBarData() { return mData; }
    /**
     * drawBarShadow is stored but never read here; the library paints a shadow behind each bar
     * when it is on.
     */
    public void setDrawBarShadow(boolean enabled) { drawBarShadow = enabled; }
    public void setDrawValueAboveBar(boolean enabled) { drawValueAboveBar = enabled; }
    /** Value labels are drawn only while fewer entries than this are shown. */
    public void setMaxVisibleValueCount(int count) { maxVisibleValueCount = count; }
    /** Widens the x range by half a bar at each end, so the outer bars are whole. */
    public void setFitBars(boolean enabled) { fitBars = enabled; }

    /** The bar of x between values 0 and y, in pixels. */
    protected RectF barRect(float x, float y) {
        float half = mData.getBarWidth() / 2f;
        float l = left + (x - half - xMin) / (xMax - xMin) * (right - left);
        float r = left + (x + half - xMin) / (xMax - xMin) * (right - left);
        float zero = bottom - (Math.max(0f, yMin) - yMin) / (yMax - yMin) * (bottom - top);
        float t = bottom - (y - yMin) / (yMax - yMin) * (bottom - top);
        return new RectF(l, Math.min(t, zero), r, Math.max(t, zero));
    }

    protected void layoutArea() {
        left = dp(36); top = dp(16); right = getWidth() - dp(16); bottom = getHeight() - dp(24);
    }

    protected void drawLabels(Canvas canvas) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(xAxis.getTextColor());
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                RectF r = barRect(set.getEntryForIndex(i).getX(), 0f);
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(set.getEntryForIndex(i).getX()), r.centerX(), bottom + dp(14), textPaint);
            }
        }
        // Grid lines and the right axis are not drawn in this stub, though the library draws both
        // by default.
        if (axisLeft.isDrawAxisLineEnabled()) drawLine(canvas, left, top, left, bottom, axisLeft.getAxisLineColor());
    }

    @Override
    protected void drawChart(Canvas canvas) {
        layoutArea();
        // fitBars changes nothing here, since both branches widen the x range by half a bar at
        // each end; the library widens it only when fitBars is on.
        float half = fitBars ? mData.getBarWidth() / 2f : 0f;
        xMin = mData.getXMin() - half - (fitBars ? 0f : mData.getBarWidth() / 2f);
        xMax = mData.getXMax() + half + (fitBars ? 0f : mData.getBarWidth() / 2f);
        if (xMax <= xMin) xMax = xMin + 1f;
        yMin = Math.min(valueMin(Math.min(0f, mData.getYMin())), 0f);
        yMax = valueMax(yMin, mData.getYMax());
        drawLabels(canvas);
        boolean drawValues = mData.getEntryCount() < maxVisibleValueCount;
        textPaint.setTextSize(dp(mData.getValueTextSize()));
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                RectF r = barRect(e.getX(), e.getY());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(i));
                canvas.drawRect(r, paint);
                if (drawValues && set.isDrawValuesEnabled()) drawValue(canvas, set, e, r);
            }
        }
        textPaint.setTextSize(dp(10));
    }

    protected void drawValue(Canvas canvas, IBarDataSet set, BarEntry e, RectF r) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(set.getValueTextColor());
        float y = drawValueAboveBar ? r.top - dp(4) : r.top + dp(12);
        canvas.drawText(mData.getValueFormatter().getFormattedValue(e.getY()), r.centerX(), y, textPaint);
    }

    @Override
    protected Entry entryAt(float x, float y, int[] out) {
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            IBarDataSet set = mData.getDataSetByIndex(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                RectF whole = barRect(e.getX(), yMax);
                whole.union(barRect(e.getX(), yMin));
                if (whole.contains(x, y)) {
                    out[0] = d;
                    return e;
                }
            }
        }
        return null;
    }
}
