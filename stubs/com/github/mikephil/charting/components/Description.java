// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served here): the description text (not drawn by this stand-in).
package com.github.mikephil.charting.components;

/**
 * Unlike MPAndroidChart's Description, this stub holds no text.
 */
public class Description extends ComponentBase {
}
