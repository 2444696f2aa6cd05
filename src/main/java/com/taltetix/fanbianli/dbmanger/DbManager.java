/*
 * Keeps one process-wide DbManager that owns the open helper for the "fanbianli.db" file. It
 * builds a single DaoSession the first time one is requested, so every caller shares that session.
 */
package com.taltetix.fanbianli.dbmanger;

import android.content.Context;

import com.taltetix.fanbianli.dao.DaoMaster;
import com.taltetix.fanbianli.dao.DaoSession;

/**
 * 数据库管理：整个应用共用一个 SQLite 数据库和一个 DaoSession
 */
public class DbManager {

    private static final String DB_NAME = "fanbianli.db";

    private static volatile DbManager mDbManager;
    private DaoMaster.DevOpenHelper mDevOpenHelper;
    private DaoSession mDaoSession;

    private DbManager(Context context) {
        // 用 ApplicationContext，不持有界面
        mDevOpenHelper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
    }

    /**
     * Double-checked locking on the volatile field creates the instance once. The context matters
     * only on the first call; later calls return the existing instance whatever context they pass.
     */
    public static DbManager getInstance(Context context) {
        if (mDbManager == null) {
            synchronized (DbManager.class) {
                if (mDbManager == null) {
                    mDbManager = new DbManager(context);
                }
            }
        }
        return mDbManager;
    }

    /**
     * 第一次调用时打开数据库（没有表就建表）
     */
    public synchronized DaoSession getDaoSession(Context context) {
        // The method is synchronized so concurrent first calls build only one session.
        if (mDaoSession == null) {
            DaoMaster daoMaster = new DaoMaster(mDevOpenHelper.getWritableDb());
            mDaoSession = daoMaster.newSession();
        }
        return mDaoSession;
    }
}
