// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): turns chart values into label text.
package com.github.mikephil.charting.formatter;

/** Base of every label formatter; by default a value shows as an integer or with one decimal. */
public class ValueFormatter {
    public String getFormattedValue(float value) {
        // MPAndroidChart's base formatter instead returns String.valueOf(value).
        if (value == Math.rint(value)) return String.valueOf((long) value);
        return String.format(java.util.Locale.getDefault(), "%.1f", value);
    }
}
