/*
 * Requests runtime permissions and reports the outcome through OnPermissionListener. Only
 * permissions that are not yet granted are requested, and if none are missing the listener is
 * called at once. The pending request code and listener are kept in static fields, so only one
 * request is tracked at a time and a newer request replaces an older one. The result method
 * handles only a result whose request code matches the stored one.
 */
package com.taltetix.fanbianli.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请。已全部授权时直接回调；否则发起申请，结果需由 Activity 的
 * onRequestPermissionsResult 转给 {@link #onRequestPermissionsResult}。
 */
public class MPermissionUtils {
    /**
     * A value of -1 means no request is pending. This field and the listener are set together when
     * a request is made and cleared together when its result is handled.
     */
    private static int mRequestCode = -1;
    private static OnPermissionListener mOnPermissionListener;

    public static void requestPermissionsResult(Activity activity, int requestCode,
                                                String[] permissions, OnPermissionListener listener) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // An empty permissions array also ends here and reports granted.
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        mRequestCode = requestCode;
        mOnPermissionListener = listener;
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
    }

    /**
     * 申请结果，只处理最近一次申请的请求码
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                  @NonNull int[] grantResults) {
        if (requestCode != mRequestCode || mOnPermissionListener == null) {
            return;
        }
        // State is cleared before the callback runs, so a listener that starts another request
        // from inside its callback keeps the new pending state.
        OnPermissionListener listener = mOnPermissionListener;
        mOnPermissionListener = null;
        mRequestCode = -1;
        // A single denial decides the result: for example, [GRANTED, DENIED] calls
        // onPermissionDenied once and then stops.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                listener.onPermissionDenied();
                return;
            }
        }
        // 空结果表示申请被打断，按拒绝处理
        if (grantResults.length == 0) {
            listener.onPermissionDenied();
        } else {
            listener.onPermissionGranted();
        }
    }

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }
}
