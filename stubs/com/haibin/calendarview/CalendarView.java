// Stand-in for CalendarView com.haibin (not served here): a drawn month grid (swipe left/right for
// the next/previous month) with day marks (schemes), day selection, and a 12-month year view.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.HashMap;
import java.util.Map;

public class CalendarView extends View {

    public interface OnCalendarSelectListener {
        /**
         * This stub has no date range, so it never calls onCalendarOutOfRange.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearViewChangeListener {
        void onYearViewChange(boolean isClose);
    }

    private final int curYear, curMonth, curDay;
    private int year, month;
    private Calendar selected;
    private boolean yearViewVisible;
    private final Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearChangeListener;
    private OnMonthChangeListener monthChangeListener;
    private OnYearViewChangeListener yearViewChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar now = java.util.Calendar.getInstance();
        curYear = now.get(java.util.Calendar.YEAR);
        curMonth = now.get(java.util.Calendar.MONTH) + 1;
        curDay = now.get(java.util.Calendar.DAY_OF_MONTH);
        year = curYear;
        month = curMonth;
        selected = day(curYear, curMonth, curDay);
        paint.setTextAlign(Paint.Align.CENTER);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vx) > Math.abs(vy)) {
                    if (yearViewVisible) showYearSelectLayout(year + (vx < 0 ? 1 : -1));
                    else moveTo(year, month + (vx < 0 ? 1 : -1));
                    return true;
                }
                return false;
            }
        });
    }

    public int getCurYear() { return curYear; }

    public int getCurMonth() { return curMonth; }

    public int getCurDay() { return curDay; }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) { this.yearChangeListener = listener; }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) { this.monthChangeListener = listener; }

    public void setOnYearViewChangeListener(OnYearViewChangeListener listener) { this.yearViewChangeListener = listener; }

    /** Replaces all day marks. */
    public void setSchemeDate(Map<String, Calendar> map) {
        schemes.clear();
        if (map != null) schemes.putAll(map);
        invalidate();
    }

    /** Adds day marks; a mark for the same day replaces the old one. */
    public void addSchemeDate(Map<String, Calendar> map) {
        if (map != null) schemes.putAll(map);
        invalidate();
    }

    /** Shows the month of the given day and selects it. */
    public void scrollToCalendar(int year, int month, int day) {
        closeYearView();
        moveTo(year, month);
        select(day(year, month, day), false);
    }

    public void scrollToCurrent() {
        scrollToCalendar(curYear, curMonth, curDay);
    }

    public void showYearSelectLayout(int year) {
        boolean yearChanged = year != this.year;
        this.year = year;
        yearViewVisible = true;
        if (yearChanged && yearChangeListener != null) yearChangeListener.onYearChange(year);
        if (yearViewChangeListener != null) yearViewChangeListener.onYearViewChange(false);
        invalidate();
    }

    public boolean isYearSelectLayoutVisible() {
        return yearViewVisible;
    }

    private void closeYearView() {
        if (!yearViewVisible) return;
        yearViewVisible = false;
        if (yearViewChangeListener != null) yearViewChangeListener.onYearViewChange(true);
    }

    /**
     * Switching months here keeps the old selection and calls no select listener, unlike the
     * library's default select mode, which selects a day of the new month (the first, or today in
     * the current month) and reports it with isClick false.
     */
    private void moveTo(int year, int month) {
        while (month < 1) { month += 12; year--; }
        while (month > 12) { month -= 12; year++; }
        boolean yearChanged = year != this.year;
        boolean changed = yearChanged || month != this.month;
        this.year = year;
        this.month = month;
        if (yearChanged && yearChangeListener != null) yearChangeListener.onYearChange(year);
        if (changed && monthChangeListener != null) monthChangeListener.onMonthChange(year, month);
        invalidate();
    }

    private void select(Calendar day, boolean isClick) {
        selected = day;
        invalidate();
        if (selectListener != null) selectListener.onCalendarSelect(day, isClick);
    }

    private static Calendar day(int year, int month, int day) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        return c;
    }

    private int firstWeekday() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    private void tap(float x, float y) {
        if (yearViewVisible) {
            int col = (int) (x / (getWidth() / 3f)), row = (int) (y / (getHeight() / 4f));
            int m = row * 3 + col + 1;
            if (m < 1 || m > 12) return;
            closeYearView();
            moveTo(year, m);
            return;
        }
        int cellW = getWidth() / 7, cellH = getHeight() / 7;
        int col = (int) (x / cellW), row = (int) (y / cellH) - 1;
        if (row < 0 || col > 6) return;
        int d = row * 7 + col - firstWeekday() + 1;
        if (d < 1 || d > daysInMonth()) return;
        select(day(year, month, d), true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : w;
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textSize = Math.min(getWidth() / 7f, getHeight() / 7f) * 0.4f;
        paint.setTextSize(textSize);
        if (yearViewVisible) {
            String[] names = new DateFormatSymbols().getShortMonths();
            float cw = getWidth() / 3f, ch = getHeight() / 4f;
            for (int m = 1; m <= 12; m++) {
                float cx = ((m - 1) % 3 + 0.5f) * cw, cy = ((m - 1) / 3 + 0.5f) * ch;
                int marks = 0;
                for (Calendar c : schemes.values()) if (c.getYear() == year && c.getMonth() == m) marks++;
                paint.setColor(m == month ? Color.rgb(0x2E, 0x7D, 0x32) : Color.DKGRAY);
                canvas.drawText(names[m - 1], cx, cy, paint);
                if (marks > 0) canvas.drawText(String.valueOf(marks), cx, cy + textSize * 1.2f, paint);
            }
            return;
        }
        float cw = getWidth() / 7f, ch = getHeight() / 7f;
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        paint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) canvas.drawText(weekdays[i + 1], (i + 0.5f) * cw, ch * 0.6f, paint);
        int first = firstWeekday();
        for (int d = 1; d <= daysInMonth(); d++) {
            int cell = first + d - 1;
            float cx = (cell % 7 + 0.5f) * cw, top = (cell / 7 + 1) * ch;
            Calendar scheme = schemes.get(day(year, month, d).toString());
            if (scheme != null) {
                paint.setColor(scheme.getSchemeColor());
                paint.setAlpha(80);
                canvas.drawCircle(cx, top + ch / 2, Math.min(cw, ch) * 0.42f, paint);
                paint.setAlpha(255);
            }
            boolean isSelected = selected != null && selected.getYear() == year && selected.getMonth() == month && selected.getDay() == d;
            if (isSelected) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
                canvas.drawCircle(cx, top + ch / 2, Math.min(cw, ch) * 0.45f, paint);
                paint.setStyle(Paint.Style.FILL);
            }
            boolean isToday = year == curYear && month == curMonth && d == curDay;
            paint.setColor(isToday ? Color.RED : Color.BLACK);
            canvas.drawText(String.valueOf(d), cx, top + ch / 2 + textSize / 3, paint);
            if (scheme != null && scheme.getScheme() != null && !scheme.getScheme().trim().isEmpty()) {
                paint.setTextSize(textSize * 0.6f);
                canvas.drawText(scheme.getScheme(), cx, top + ch * 0.92f, paint);
                paint.setTextSize(textSize);
            }
        }
    }
}
