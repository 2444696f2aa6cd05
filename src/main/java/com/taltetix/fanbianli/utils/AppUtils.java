/*
 * Reads the installed app's version name from the package manager, and falls back to an empty
 * string when the app's own package cannot be found.
 */
package com.taltetix.fanbianli.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * 获取版本名，取不到时返回空串
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
