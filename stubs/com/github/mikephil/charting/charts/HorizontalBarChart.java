// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): bars growing to the right, one row per x value (first x at the top).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class HorizontalBarChart extends BarChart {
    public HorizontalBarChart(Context context) { super(context); }
    public HorizontalBarChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    @Override
    protected void layoutArea() {
        left = dp(88); top = dp(8); right = getWidth() - dp(40); bottom = getHeight() - dp(20);
    }

    @Override
    protected RectF barRect(float x, float y) {
        float half = mData.getBarWidth() / 2f;
        // x grows downward from the top here; the library's horizontal bar chart puts the lowest x
        // at the bottom.
        float t = top + (x - half - xMin) / (xMax - xMin) * (bottom - top);
        float b = top + (x + half - xMin) / (xMax - xMin) * (bottom - top);
        float zero = left + (Math.max(0f, yMin) - yMin) / (yMax - yMin) * (right - left);
        float end = left + (y - yMin) / (yMax - yMin) * (right - left);
        return new RectF(Math.min(zero, end), t, Math.max(zero, end), b);
    }

    @Override
    protected void drawLabels(Canvas canvas) {
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setColor(xAxis.getTextColor());
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                float x = set.getEntryForIndex(i).getX();
                RectF r = barRect(x, 0f);
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(x), left - dp(4), r.centerY() + dp(3), textPaint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) drawLine(canvas, left, top, left, bottom, xAxis.getAxisLineColor());
        // The value axis along the bottom, one label per tick.
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The library draws the left value axis along the top of a horizontal bar chart, not along
        // the bottom as here.
        textPaint.setColor(axisLeft.getTextColor());
        float step = tickStep(axisLeft, yMin, yMax);
        for (float v = (float) Math.ceil(yMin / step) * step; v <= yMax; v += step) {
            float x = left + (v - yMin) / (yMax - yMin) * (right - left);
            canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(v), x, bottom + dp(14), textPaint);
        }
        if (axisLeft.isDrawAxisLineEnabled()) drawLine(canvas, left, bottom, right, bottom, axisLeft.getAxisLineColor());
    }

    @Override
    protected void drawValue(Canvas canvas, IBarDataSet set, BarEntry e, RectF r) {
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(set.getValueTextColor());
        canvas.drawText(mData.getValueFormatter().getFormattedValue(e.getY()), r.right + dp(4), r.centerY() + dp(3), textPaint);
    }
}
