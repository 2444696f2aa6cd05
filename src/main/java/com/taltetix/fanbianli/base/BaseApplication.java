/*
 * Runs once per process, before any activity. It first initializes the two local stores so that
 * screens can call SPKeyStorage.getInstance() from their first lifecycle method, then starts the
 * push and share SDKs with the application context.
 */
package com.taltetix.fanbianli.base;

import android.app.Application;

import com.taltetix.fanbianli.utils.SPKeyStorage;
import com.taltetix.fanbianli.utils.SPKeyStorageInstall;
import com.umeng.socialize.UMShareAPI;

import cn.jpush.android.api.JPushInterface;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 本地存储，getInstance() 之前必须先 init
        SPKeyStorage.init(this);
        SPKeyStorageInstall.init(this);

        // 极光推送
        JPushInterface.init(this);
        // 友盟分享
        UMShareAPI.get(this);
    }
}
