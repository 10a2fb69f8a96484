// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): common switches of the chart parts.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class ComponentBase {
    protected boolean enabled = true;
    /**
     * The default is dark grey here, while MPAndroidChart's components default to black.
     */
    protected int textColor = Color.DKGRAY;
    protected float textSize = 10f;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public int getTextColor() { return textColor; }
    public void setTextColor(int color) { textColor = color; }
    public float getTextSize() { return textSize; }
    public void setTextSize(float size) { textSize = size; }
}
