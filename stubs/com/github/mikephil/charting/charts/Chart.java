// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): base chart view: data, "no data" text, tap selection.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Draws its data on a Canvas (see {@link #drawChart}); with no data, the "no data" text is shown.
 * A tap selects the nearest entry and reports it to the listener.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    /**
     * The legend and description are only held here and never drawn, unlike in the library.
     */
    protected final Legend legend = new Legend();
    protected final Description description = new Description();
    protected String noDataText = "No chart data available.";
    protected final Paint noDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected OnChartValueSelectedListener selectionListener;
    protected boolean touchEnabled = true;
    private float downX, downY;

    public Chart(Context context) { this(context, null); }

    public Chart(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        noDataPaint.setColor(Color.rgb(247, 189, 51));
        noDataPaint.setTextAlign(Paint.Align.CENTER);
        noDataPaint.setTextSize(dp(12));
        textPaint.setTextSize(dp(10));
    }

    protected float dp(float value) { return value * getResources().getDisplayMetrics().density; }

    public T getData() { return mData; }

    public void setData(T data) {
        mData = data;
        if (data != null) data.notifyDataChanged();
        invalidate();
    }

    /** Recomputes the bounds after the data changed; call invalidate() to redraw. */
    public void notifyDataSetChanged() { if (mData != null) mData.notifyDataChanged(); }

    public Legend getLegend() { return legend; }
    public Description getDescription() { return description; }
    public void setNoDataText(String text) { noDataText = text; invalidate(); }
    public void setNoDataTextColor(int color) { noDataPaint.setColor(color); }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { selectionListener = l; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Data with no entries also shows the no-data text here; the library shows it only while
        // the data is null.
        if (mData == null || mData.getEntryCount() == 0) {
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, noDataPaint);
            return;
        }
        drawChart(canvas);
    }

    protected abstract void drawChart(Canvas canvas);

    /** The entry under the tap, or null; out[0] receives its data-set index. */
    protected abstract Entry entryAt(float x, float y, int[] out);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || mData == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < dp(8) && Math.abs(event.getY() - downY) < dp(8)) {
                    performClick();
                    int[] index = new int[1];
                    Entry e = entryAt(event.getX(), event.getY(), index);
                    if (selectionListener != null) {
                        // A repeat tap on the same entry reports it again and nothing is
                        // highlighted on screen; the library draws the highlight and clears it on
                        // a second tap, reporting nothing selected.
                        if (e != null) selectionListener.onValueSelected(e, new Highlight(e.getX(), e.getY(), index[0]));
                        else selectionListener.onNothingSelected();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() { return super.performClick(); }
}
