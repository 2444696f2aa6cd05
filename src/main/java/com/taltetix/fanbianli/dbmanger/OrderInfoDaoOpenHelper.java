/*
 * Static helpers for reading and writing order info rows through greenDAO. Every method looks up
 * the order DAO again through DbManager and the session it returns, then makes a single DAO call,
 * so a Context is needed even for plain queries. The list writes use the InTx variants, which run
 * the whole list inside one transaction.
 */
package com.taltetix.fanbianli.dbmanger;

import android.content.Context;

import com.taltetix.fanbianli.dao.OrderInfoDao;
import com.taltetix.fanbianli.httpUtils.response.OrderInfo;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class OrderInfoDaoOpenHelper {

    public static void insertData(Context context, OrderInfo entity) {
        // This is a plain insert, so it fails with a constraint error if a row with the same key
        // already exists; insertOrReplaceData handles that case.
        DbManager.getInstance(context).getDaoSession(context).getOrderInfoDao().insert(entity);
    }

    public static void insertData(Context context, List<OrderInfo> list) {
        // A null or empty list is skipped, so no transaction is opened for nothing.
        if (list != null && list.size() > 0)
            DbManager.getInstance(context).getDaoSession(context).getOrderInfoDao().insertInTx(list);
    }

    /**
     * Rows whose key already exists are overwritten rather than rejected.
     */
    public static void insertOrReplaceData(Context context, List<OrderInfo> list) {
        if (list != null && list.size() > 0)
            DbManager.getInstance(context).getDaoSession(context).getOrderInfoDao().insertOrReplaceInTx(list);
    }

    public static void saveData(Context context, OrderInfo entity) {
        // save inserts the entity when it has no key yet and updates the stored row otherwise.
        DbManager.getInstance(context).getDaoSession(context).getOrderInfoDao().save(entity);
    }

    public static void saveData(Context context, List<OrderInfo> list) {
        DbManager.getInstance(context).getDaoSession(context).getOrderInfoDao().saveInTx(list);
    }

    //数据删除
    public static void deleteData(Context context, OrderInfo entity) {
        DbManager.getInstance(context).getDaoSession(context).getOrderInfoDao().delete(entity);
    }

    public static void deleteByKeyData(Context context, Long id) {
        // Removes the row with this primary key and drops any cached entity for it.
        DbManager.getInstance(context).getDaoSession(context).getOrderInfoDao().deleteByKey(id);
    }

    public static void deleteAllData(Context context) {
        DbManager.getInstance(context).getDaoSession(context).getOrderInfoDao().deleteAll();
    }

    //数据更新
    public static void updateData(Context context, OrderInfo entity) {
        DbManager.getInstance(context).getDaoSession(context).getOrderInfoDao().update(entity);
    }

    public static void updateDataAll(Context context, List<OrderInfo> list) {
        DbManager.getInstance(context).getDaoSession(context).getOrderInfoDao().updateInTx(list);
    }
    /**************************以上都是增删改操作******************************/

    /**数据的查询操作**/
    public static List<OrderInfo> queryAll(Context context) {
        QueryBuilder<OrderInfo> builder = DbManager.getInstance(context).getDaoSession(context).getOrderInfoDao().queryBuilder();
        // A builder with no conditions, so every row is loaded into memory, with no ordering set.
        return builder.build().list();
    }

    /**分页查询*/
    public static List<OrderInfo> queryPaging(int pageSize, int pageNum, Context context) {
        OrderInfoDao dao = DbManager.getInstance(context).getDaoSession(context).getOrderInfoDao();
        // pageNum counts from zero: pageSize 10 and pageNum 2 give offset 20, so rows 21 to 30
        // come back; no order is set, so pages follow the database's row order.
        return dao.queryBuilder().offset(pageSize * pageNum).limit(pageSize).list();
    }

    /**按主键查询数据*/
    public static OrderInfo queryRow(Context context, Long id) {
        // Returns null when no row has this key; an entity already in the session cache may be
        // returned without reading the table.
        return DbManager.getInstance(context).getDaoSession(context).getOrderInfoDao().load(id);
    }
}
