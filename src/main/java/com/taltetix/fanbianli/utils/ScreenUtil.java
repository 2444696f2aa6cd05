/*
 * Reads the screen size in pixels and converts dp to pixels, using the display metrics of the
 * context's resources.
 */
package com.taltetix.fanbianli.utils;

import android.content.Context;

public class ScreenUtil {

    /**
     * 屏幕宽度(px)
     */
    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * dp 转 px
     */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
