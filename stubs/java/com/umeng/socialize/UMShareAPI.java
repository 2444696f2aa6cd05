// Stand-in for the Umeng share SDK's UMShareAPI, written for this project.
// No QQ or WeChat sign-in here: getPlatformInfo answers onComplete with a profile whose
// "uid"/"openid" is made once per device and platform and kept in SharedPreferences, so the
// same device always signs in as the same third-party user. Other profile fields are empty
// except a display name.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static final String PREFS = "umeng_share_stand_in";
    /** 回调里的 action：获取用户资料 */
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI sInstance;

    private final Context mContext;

    private UMShareAPI(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI(context);
        }
        return sInstance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = profile(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }

    private synchronized Map<String, String> profile(SHARE_MEDIA platform) {
        SharedPreferences sp = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "openid_" + platform.name();
        String openid = sp.getString(key, null);
        if (openid == null) {
            openid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            sp.edit().putString(key, openid).commit();
        }
        String label = platform == SHARE_MEDIA.QQ ? "QQ用户" : "微信用户";
        Map<String, String> data = new HashMap<>();
        data.put("uid", openid);
        data.put("openid", openid);
        data.put("name", label + openid.substring(0, 6));
        data.put("gender", "");
        data.put("iconurl", "");
        data.put("province", "");
        data.put("city", "");
        return data;
    }

    /** 没有第三方应用回跳，结果无需处理 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
