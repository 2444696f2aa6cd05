/*
 * Checks runtime permissions against a Context held in a static field. getInstance is synchronized
 * and creates the object once, so later contexts passed to it are ignored. Calling the public
 * constructor directly replaces the static context.
 */
package com.taltetix.fanbianli.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionsUtils {
    private static PermissionsUtils mPermissionsUtils;
    private static Context mContext;

    public static synchronized PermissionsUtils getInstance(Context context) {

        if (mPermissionsUtils == null) {
            mPermissionsUtils = new PermissionsUtils(context);
        }
        return mPermissionsUtils;
    }

    public PermissionsUtils(Context context) {
        this.mContext = context;
    }

    /**
     * 判断是否缺少权限
     */
    public boolean lacksPermissions(String[] permissions) {
        // Returns true at the first denied permission; an empty array gives false.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    // 判断是否缺少权限
    private static boolean lacksPermission(String permission) {
        // Any result other than PERMISSION_DENIED counts as granted.
        return ContextCompat.checkSelfPermission(mContext, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

}
