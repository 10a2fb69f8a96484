// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): a line through the entries, with optional fill and circles.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase<LineData> {
    private float left, top, right, bottom, xMin, xMax, yMin, yMax;

    public LineChart(Context context) { super(context); }
    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public LineChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public LineData getLineData() { return mData; }

    private float px(float x) { return left + (x - xMin) / (xMax - xMin) * (right - left); }

    private float py(float y) { return bottom - (y - yMin) / (yMax - yMin) * (bottom - top); }

    @Override
    protected void drawChart(Canvas canvas) {
        left = dp(36); top = dp(16); right = getWidth() - dp(16); bottom = getHeight() - dp(24);
        // When an x-axis minimum is set, this stub still lowers the range to the smallest x in the
        // data, unlike MPAndroidChart, which keeps the set minimum and cuts off points below it.
        xMin = xAxis.isAxisMinCustom() ? Math.min(xAxis.getAxisMinimum(), mData.getXMin()) : mData.getXMin();
        xMax = mData.getXMax() > xMin ? mData.getXMax() : xMin + 1f;
        yMin = valueMin(mData.getYMin());
        yMax = valueMax(yMin, mData.getYMax());

        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setColor(axisLeft.getTextColor());
        float step = tickStep(axisLeft, yMin, yMax);
        for (float v = (float) Math.ceil(yMin / step) * step; v <= yMax; v += step) {
            canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(v), left - dp(4), py(v) + dp(3), textPaint);
        }
        // Only the axis-line switch is checked, so in this stub a disabled axis still gets its
        // labels and grid lines are never drawn, unlike MPAndroidChart.
        if (axisLeft.isDrawAxisLineEnabled()) drawLine(canvas, left, top, left, bottom, axisLeft.getAxisLineColor());
        if (xAxis.isDrawAxisLineEnabled()) drawLine(canvas, left, bottom, right, bottom, xAxis.getAxisLineColor());

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(xAxis.getTextColor());
        // This stub always puts x labels below the plot and ignores the axis position, label
        // rotation and text size, while MPAndroidChart's XAxis starts at TOP and honours all
        // three.
        float xStep = tickStep(xAxis, xMin, xMax);
        for (float x = xMin; x <= xMax + 1e-3f; x += xStep) {
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(x), px(x), bottom + dp(14), textPaint);
        }

        for (ILineDataSet s : mData.getDataSets()) {
            if (s.getEntryCount() == 0) continue;
            LineDataSet set = (LineDataSet) s;
            Path line = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) line.moveTo(px(e.getX()), py(e.getY()));
                else line.lineTo(px(e.getX()), py(e.getY()));
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(px(set.getEntryForIndex(set.getEntryCount() - 1).getX()), bottom);
                fill.lineTo(px(set.getEntryForIndex(0).getX()), bottom);
                fill.close();
                Drawable drawable = set.getFillDrawable();
                canvas.save();
                canvas.clipPath(fill);
                if (drawable != null) {
                    drawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
                    drawable.draw(canvas);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getColor(0));
                    paint.setAlpha(85);
                    canvas.drawPath(fill, paint);
                    paint.setAlpha(255);
                }
                canvas.restore();
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor(0));
            canvas.drawPath(line, paint);
            textPaint.setTextSize(dp(mData.getValueTextSize()));
            textPaint.setColor(set.getValueTextColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (set.isDrawCirclesEnabled()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getCircleColor());
                    canvas.drawCircle(px(e.getX()), py(e.getY()), dp(3), paint);
                }
                if (set.isDrawValuesEnabled()) {
                    canvas.drawText(mData.getValueFormatter().getFormattedValue(e.getY()), px(e.getX()), py(e.getY()) - dp(6), textPaint);
                }
            }
            textPaint.setTextSize(dp(10));
        }
    }

    @Override
    protected Entry entryAt(float x, float y, int[] out) {
        Entry best = null;
        float bestDistance = dp(24);
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            ILineDataSet set = mData.getDataSetByIndex(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float distance = Math.abs(px(e.getX()) - x);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = e;
                    out[0] = d;
                }
            }
        }
        return best;
    }
}
