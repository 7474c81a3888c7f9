/*
 * Converts dp to pixels by multiplying by the display density, with no rounding.
 */
package com.bramebex.android.utils;

import android.content.Context;

public class ConversionUtils {

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
