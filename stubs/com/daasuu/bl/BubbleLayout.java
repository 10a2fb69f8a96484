// Stand-in for BubbleLayout com.daasuu (not served here): a frame with a rounded bubble background.
package com.daasuu.bl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        // Layout attributes are ignored and no arrow is drawn, unlike the library's bubble.
        super(context, attrs);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(Color.WHITE);
        bubble.setStroke(2, Color.LTGRAY);
        bubble.setCornerRadius(12 * getResources().getDisplayMetrics().density);
        setBackground(bubble);
    }
}
