/*
 * Keeps the first-install flag and the search history in a separate "install" preferences file, so
 * they survive SPKeyStorage.clear(). It follows the same pattern: init once, then getInstance,
 * which throws before init, and each setter commits synchronously through one shared Editor.
 */
package com.taltetix.fanbianli.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存
 */
public class SPKeyStorageInstall {

    private static Context mContext;
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor editor;
    public static final String INSTALL = "install";
    public static final String ISINSTALL = "isInstall";
    public static final String SEARCH_HISTORY = "search_history";


    private static SPKeyStorageInstall spKeyStorage;

    public static synchronized void init(Context context) {
        if (spKeyStorage == null)
            spKeyStorage = new SPKeyStorageInstall(context);
    }

    private SPKeyStorageInstall(Context context) {
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(INSTALL, Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
    }

    /**
     * 获取实例 使用前先调用init()
     */
    public synchronized static SPKeyStorageInstall getInstance() {
        if (spKeyStorage == null) {
            throw new RuntimeException("please init spkeygloable");
        }
        return spKeyStorage;
    }

    public boolean getFirstInstall(){
       // Returns false until setFirstInstall(true) has been called.
       return mSharedPreferences.getBoolean(ISINSTALL,false);
    }

    public void setFirstInstall(boolean first){
        editor.putBoolean(ISINSTALL,first).commit();

    }

    public String getSearchHistory(){
        // The whole history is one string; callers build and parse its format themselves. It is
        // empty when nothing was saved.
        return mSharedPreferences.getString(SEARCH_HISTORY,"");
    }

    public void setSearchHistory(String history){
        editor.putString(SEARCH_HISTORY,history).commit();
    }








}
