/*
 * Converts dp to pixels using the screen density.
 */
package com.dordedex.luson.breo.protocal;

import android.content.Context;

/**
 * Density conversion for views laid out in code.
 */
public class DisplayUtil {

    /**
     * dp in pixels for the screen's density, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }
}
