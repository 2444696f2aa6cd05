/*
 * Static helpers wrapping the store collect DAO: insert, upsert, save, delete, update and query.
 * Each call fetches the DAO through DbManager's session again, so callers keep no DAO of their
 * own. The batch methods delegate to greenDAO's InTx variants, which wrap the whole list in a
 * single transaction, so an exception on one entity leaves the batch uncommitted.
 */
package com.taltetix.fanbianli.dbmanger;

import android.content.Context;

import com.taltetix.fanbianli.dao.StoreCollectBeanDao;
import com.taltetix.fanbianli.httpUtils.response.StoreCollectBean;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class StoreColletcDaoOpenHelper {

    public static void insertData(Context context, StoreCollectBean entity) {
        // This issues a plain insert and throws if the entity's key already has a row.
        DbManager.getInstance(context).getDaoSession(context).getStoreCollectBeanDao().insert(entity);
    }

    public static void insertData(Context context, List<StoreCollectBean> list) {
        // Nothing happens for a null or empty list.
        if (list != null && list.size() > 0)
            DbManager.getInstance(context).getDaoSession(context).getStoreCollectBeanDao().insertInTx(list);
    }

    public static void insertOrReplaceData(Context context, List<StoreCollectBean> list) {
        // The same null and empty guard applies; existing rows with matching keys are replaced.
        if (list != null && list.size() > 0)
            DbManager.getInstance(context).getDaoSession(context).getStoreCollectBeanDao().insertOrReplaceInTx(list);
    }

    public static void saveData(Context context, StoreCollectBean entity) {
        DbManager.getInstance(context).getDaoSession(context).getStoreCollectBeanDao().save(entity);
    }

    public static void saveData(Context context, List<StoreCollectBean> list) {
        // Each entity in the list is inserted or updated, depending on whether it has a key, all
        // within one transaction.
        DbManager.getInstance(context).getDaoSession(context).getStoreCollectBeanDao().saveInTx(list);
    }

    //数据删除
    public static void deleteData(Context context, StoreCollectBean entity) {
        DbManager.getInstance(context).getDaoSession(context).getStoreCollectBeanDao().delete(entity);
    }

    public static void deleteByKeyData(Context context, Long id) {
        DbManager.getInstance(context).getDaoSession(context).getStoreCollectBeanDao().deleteByKey(id);
    }

    public static void deleteAllData(Context context) {
        // Deletes every stored collect row and clears the DAO's cache.
        DbManager.getInstance(context).getDaoSession(context).getStoreCollectBeanDao().deleteAll();
    }

    //数据更新
    public static void updateData(Context context, StoreCollectBean entity) {
        DbManager.getInstance(context).getDaoSession(context).getStoreCollectBeanDao().update(entity);
    }

    public static void updateDataAll(Context context, List<StoreCollectBean> list) {
        // Each entity must already have a key, because rows are matched on it; all the updates
        // share one transaction.
        DbManager.getInstance(context).getDaoSession(context).getStoreCollectBeanDao().updateInTx(list);
    }
    /**************************以上都是增删改操作******************************/

    /**数据的查询操作**/
    public static List<StoreCollectBean> queryAll(Context context) {
        QueryBuilder<StoreCollectBean> builder = DbManager.getInstance(context).getDaoSession(context).getStoreCollectBeanDao().queryBuilder();
        // The query has no conditions, so the result holds every row.
        return builder.build().list();
    }

    /**分页查询*/
    public static List<StoreCollectBean> queryPaging(int pageSize, int pageNum, Context context) {
        StoreCollectBeanDao dao = DbManager.getInstance(context).getDaoSession(context).getStoreCollectBeanDao();
        // Offset is pageSize times pageNum: with pageSize 20, pageNum 0 gives the first 20 rows
        // and pageNum 1 skips those and returns the next 20.
        return dao.queryBuilder().offset(pageSize * pageNum).limit(pageSize).list();
    }

    /**按主键查询数据*/
    public static StoreCollectBean queryRow(Context context, Long id) {
        // load returns null if the key is not found.
        return DbManager.getInstance(context).getDaoSession(context).getStoreCollectBeanDao().load(id);
    }
}
