/*
 * Static helpers that route every create, read, update and delete on StoreListBean rows through
 * greenDAO. Each call fetches the StoreListBeanDao again from DbManager's DaoSession for the given
 * Context and passes its arguments straight to the DAO, so no state is kept in this class.
 */
package com.taltetix.fanbianli.dbmanger;

import android.content.Context;

import com.taltetix.fanbianli.dao.StoreListBeanDao;
import com.taltetix.fanbianli.httpUtils.response.StoreListBean;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class StoreListDaoOpenHelper {


    public static void insertData(Context context, StoreListBean entity) {
        DbManager.getInstance(context).getDaoSession(context).getStoreListBeanDao().insert(entity);
    }

    public static void insertData(Context context, List<StoreListBean> list) {
        // A null or empty list returns without touching the database.
        if (list != null && list.size() > 0) {
            DbManager.getInstance(context).getDaoSession(context).getStoreListBeanDao().insertInTx(list);
        }
    }

    /**
     * Rows whose primary key already exists are overwritten rather than added, all inside one
     * transaction.
     */
    public static void insertOrReplaceData(Context context, List<StoreListBean> list) {
        if (list != null && list.size() > 0) {
            DbManager.getInstance(context).getDaoSession(context).getStoreListBeanDao().insertOrReplaceInTx(list);
        }
    }

    /**
     * greenDAO's save inserts an entity with no key and updates one that already has a key.
     */
    public static void saveData(Context context, StoreListBean entity) {
        DbManager.getInstance(context).getDaoSession(context).getStoreListBeanDao().save(entity);
    }

    public static void saveData(Context context, List<StoreListBean> list) {
        DbManager.getInstance(context).getDaoSession(context).getStoreListBeanDao().saveInTx(list);
    }

    public static void deleteData(Context context, StoreListBean entity) {
        DbManager.getInstance(context).getDaoSession(context).getStoreListBeanDao().delete(entity);
    }

    /**
     * An id that matches no row deletes nothing.
     */
    public static void deleteByKeyData(Context context, Long id) {
        DbManager.getInstance(context).getDaoSession(context).getStoreListBeanDao().deleteByKey(id);
    }

    public static void deleteAllData(Context context) {
        DbManager.getInstance(context).getDaoSession(context).getStoreListBeanDao().deleteAll();
    }

    public static void updateData(Context context, StoreListBean entity) {
        DbManager.getInstance(context).getDaoSession(context).getStoreListBeanDao().update(entity);
    }

    public static void updateDataAll(Context context, List<StoreListBean> list) {
        DbManager.getInstance(context).getDaoSession(context).getStoreListBeanDao().updateInTx(list);
    }

    public static List<StoreListBean> queryAll(Context context) {
        QueryBuilder<StoreListBean> builder = DbManager.getInstance(context).getDaoSession(context).getStoreListBeanDao().queryBuilder();
        return builder.build().list();
    }

    /**
     * pageNum counts from zero: pageSize 20 and pageNum 2 give offset 40, returning rows 41 to 60.
     * No ordering is set, so pages follow the database's default row order.
     */
    public static List<StoreListBean> queryPaging(int pageSize, int pageNum, Context context) {
        StoreListBeanDao dao = DbManager.getInstance(context).getDaoSession(context).getStoreListBeanDao();
        return dao.queryBuilder()
                .offset(pageSize * pageNum)
                .limit(pageSize).list();
    }

    /**
     * load returns null when no row has this key.
     */
    public static StoreListBean queryRow(Context context, Long id) {
        return DbManager.getInstance(context)
                .getDaoSession(context)
                .getStoreListBeanDao()
                .load(id);
    }

}
