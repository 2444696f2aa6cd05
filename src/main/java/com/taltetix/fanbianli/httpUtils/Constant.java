/*
 * Holds fixed server and request-key strings, and lazily fills static app and device values:
 * version, package name, a per-install identifier and a brand-model-release string. Each getter
 * compares its static field with a marker value ("1.0" or ""). On first use it computes the value
 * from the Context, PackageManager, SharedPreferences or Build, stores it and returns the cached
 * copy after that. Only the identifier outlives the process, through the default
 * SharedPreferences.
 */
package com.taltetix.fanbianli.httpUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.UUID;

public class Constant {

    //  ## 正式地址
    public static final String BASE_URL = "https://api.app-service.example/";

    public static final String APPID = "tp5restfultest";
    public static final String INVITE_CODE = "FBLSC888";// 邀请码
    public static final String SHARE_URL = "https://appurl.me/SHARE_LINK_ID";

    public static final String TEL_NUMBER = "13800000000";// 客服电话

    //请求参数key 接口参数定义
    public static final String DATA = "data";
    public static final String RDCODE = "rdcode";
    public static final String ICON = "icon";
    public static final String POSITION = "position";
    public static final String TYPE = "type";
    public static final String ORDERID = "orderid";
    public static final String SEARCH = "search";
    public static final String WXPAYTYPE_ACTION = "wxpaytype_action";
    public static final String ID = "id";
    public static final String PID = "pid";// 店铺
    public static final String SID = "sid";// 商家
    public static final String OID = "oid";
    public static final String UID = "uid";
    public static final String AID = "aid";
    public static final String MONEY = "money";


    /**
     * "1.0" doubles as the not-yet-loaded marker tested by getAppVersion, so an installed version
     * named exactly "1.0" is looked up again on every call.
     */
    public static String APP_VERSION = "1.0";// 版本
    public static String APP_UUID = "";// 获取设备唯一标识
    public static String bundleIdentifier = ""; // 获取包名
    /**
     * Filled by getPhoneType and kept for the rest of the process.
     */
    public static String PhoneType = ""; // 获取手机型号：品牌 型号 系统版本

    public static String APP_NAME = "android";// 系统名称

    //  ## 获取版本号
    public static String getVersion(Context context) {
        String version = "1.0";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Appending "" turns a null versionName into the text "null" instead of returning
            // null; any lookup failure leaves the "1.0" default.
            version = info.versionName + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    //  ## 获取版本号
    public static String getAppVersion(Context context) {
        if (APP_VERSION.equals("1.0")) {
            APP_VERSION = getVersion(context);
        }
        return APP_VERSION;
    }

    //  ## 获取版本包名
    public static String getBundleIdentifier(Context context) {
        if (bundleIdentifier.equals("")) {
            bundleIdentifier = context.getPackageName();
        }
        return bundleIdentifier;
    }

    //  ## 获取设备唯一性
    public static String getAppUuid(Context context) {
        if (APP_UUID.equals("")) {
            APP_UUID = getuuid(context);
        }
        return APP_UUID;
    }

    /**
     * 得到设备的标识
     */
    private static String getuuid(Context context) {
        String uuid;
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            // The "identity" key in the default preferences is what keeps one value across
            // restarts; renaming it gives every existing install a fresh identifier.
            uuid = pref.getString("identity", null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                // apply() writes in the background, so the new value is returned before the disk
                // write completes.
                pref.edit().putString("identity", uuid).apply();
            }
        } catch (Exception e) {
            // Any exception yields this fixed literal, and getAppUuid then caches it in APP_UUID
            // for the rest of the process.
            uuid = "未定义";
        }
        return uuid;
    }

    //  ## 获取手机类型 品牌 型号 系统版本
    public static String getPhoneType() {
        if (PhoneType.equals("")) {
            // No separator is inserted: brand "Acme", model "X1" and release "9" give "AcmeX19".
            PhoneType = getDeviceBrand() + getSystemModel() + getSystemVersion();
        }
        return PhoneType;
    }

    /**
     * Android 系统版本
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 手机品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
