// Stand-in for AndroidAutoSize's AutoSizeUtils (me.jessyan, not served here): dp to px by the
// display density.
package me.jessyan.autosize.utils;

import android.content.Context;

public final class AutoSizeUtils {
    private AutoSizeUtils() {}

    public static int dp2px(Context context, float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
