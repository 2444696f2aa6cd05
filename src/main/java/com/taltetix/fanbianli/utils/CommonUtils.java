/*
 * Shows a short Android Toast with the given message in the given context.
 */
package com.taltetix.fanbianli.utils;

import android.content.Context;
import android.widget.Toast;

public class CommonUtils {

    /**
     * 短时间提示
     */
    public static void showToastShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
