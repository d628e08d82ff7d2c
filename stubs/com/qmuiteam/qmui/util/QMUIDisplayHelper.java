// Stand-in for the QMUI library's QMUIDisplayHelper: converts dp to pixels with the display density.
package com.qmuiteam.qmui.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to pixel conversion.
 */
public class QMUIDisplayHelper {

    /**
     * Converts dp to pixels with the system display density.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Converts dp to pixels with the density of the given context.
     */
    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
