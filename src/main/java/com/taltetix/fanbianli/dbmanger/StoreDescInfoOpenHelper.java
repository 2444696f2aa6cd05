/*
 * Static helpers over the store desc DAO, built like the other dbmanger helpers but with an extra
 * single-entity insertOrReplace. Every method reaches the DAO through DbManager's session and then
 * makes one DAO call. Rows are addressed by a Long primary key for delete and load, and list
 * writes run inside one transaction each.
 */
package com.taltetix.fanbianli.dbmanger;

import android.content.Context;

import com.taltetix.fanbianli.dao.StoreDescInfoDao;
import com.taltetix.fanbianli.httpUtils.response.StoreDescInfo;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class StoreDescInfoOpenHelper {

    public static void insertData(Context context, StoreDescInfo entity) {
        // A plain insert, so it throws when a row with this entity's key is already stored.
        DbManager.getInstance(context).getDaoSession(context).getStoreDescInfoDao().insert(entity);
    }

    public static void insertData(Context context, List<StoreDescInfo> list) {
        // A null or empty list returns without touching the database.
        if (list != null && list.size() > 0)
            DbManager.getInstance(context).getDaoSession(context).getStoreDescInfoDao().insertInTx(list);
    }

    public static void insertOrReplaceData(Context context, List<StoreDescInfo> list) {
        // Guarded like insertData; matching keys overwrite the stored rows inside one transaction.
        if (list != null && list.size() > 0)
            DbManager.getInstance(context).getDaoSession(context).getStoreDescInfoDao().insertOrReplaceInTx(list);
    }

    public static void insertOrReplaceData(Context context, StoreDescInfo descInfo) {
        // Writes one entity and replaces any row that already holds its key, so calling it again
        // for the same store causes no conflict.
        DbManager.getInstance(context).getDaoSession(context).getStoreDescInfoDao().insertOrReplace(descInfo);
    }

    public static void saveData(Context context, StoreDescInfo entity) {
        // Inserts when the entity has no key and otherwise updates the row that has that key.
        DbManager.getInstance(context).getDaoSession(context).getStoreDescInfoDao().save(entity);
    }

    public static void saveData(Context context, List<StoreDescInfo> list) {
        DbManager.getInstance(context).getDaoSession(context).getStoreDescInfoDao().saveInTx(list);
    }

    //数据删除
    public static void deleteData(Context context, StoreDescInfo entity) {
        DbManager.getInstance(context).getDaoSession(context).getStoreDescInfoDao().delete(entity);
    }

    public static void deleteByKeyData(Context context, Long id) {
        // Deletes by primary key and also drops the cached entity for that key.
        DbManager.getInstance(context).getDaoSession(context).getStoreDescInfoDao().deleteByKey(id);
    }

    public static void deleteAllData(Context context) {
        DbManager.getInstance(context).getDaoSession(context).getStoreDescInfoDao().deleteAll();
    }

    //数据更新
    public static void updateData(Context context, StoreDescInfo entity) {
        // The row is matched by the entity's key, so the key must be set before calling.
        DbManager.getInstance(context).getDaoSession(context).getStoreDescInfoDao().update(entity);
    }

    public static void updateDataAll(Context context, List<StoreDescInfo> list) {
        DbManager.getInstance(context).getDaoSession(context).getStoreDescInfoDao().updateInTx(list);
    }
    /**************************以上都是增删改操作******************************/

    /**数据的查询操作**/
    public static List<StoreDescInfo> queryAll(Context context) {
        QueryBuilder<StoreDescInfo> builder = DbManager.getInstance(context).getDaoSession(context).getStoreDescInfoDao().queryBuilder();
        // No conditions are added, so every store desc row is loaded.
        return builder.build().list();
    }

    /**分页查询*/
    public static List<StoreDescInfo> queryPaging(int pageSize, int pageNum, Context context) {
        StoreDescInfoDao dao = DbManager.getInstance(context).getDaoSession(context).getStoreDescInfoDao();
        // The page index starts at zero: pageSize 5 and pageNum 3 give offset 15, returning rows
        // 16 to 20; no order is set.
        return dao.queryBuilder().offset(pageSize * pageNum).limit(pageSize).list();
    }

    /**按主键查询数据*/
    public static StoreDescInfo queryRow(Context context, Long id) {
        // Returns null if no row has this key.
        return DbManager.getInstance(context).getDaoSession(context).getStoreDescInfoDao().load(id);
    }
}
