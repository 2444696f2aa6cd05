/*
 * Stores StoreListBean objects in an 11-column SQLite table through greenDAO's AbstractDao: an
 * INTEGER PRIMARY KEY "_id", NOT NULL INTEGER columns for the int fields and nullable TEXT for the
 * String fields. Its columns are a subset of those in STORE_COLLECT_BEAN but in a different order,
 * so the ordinals here (aid is 1, storename 2, isclose 10) do not carry over from that table.
 * createTable, bindValues, readKey and both readEntity methods all address columns by these
 * ordinals and have to be edited together.
 */
package com.taltetix.fanbianli.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;

import com.taltetix.fanbianli.httpUtils.response.StoreListBean;

/** 
 * DAO for table "STORE_LIST_BEAN".
*/
public class StoreListBeanDao extends AbstractDao<StoreListBean, Long> {

    public static final String TABLENAME = "STORE_LIST_BEAN";

    /**
     * Properties of entity StoreListBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the CREATE TABLE statement; SQL parameter
         * indexes in bindValues are one higher, and cursor indexes are offset plus the ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Aid = new Property(1, int.class, "aid", false, "AID");
        public final static Property Storename = new Property(2, String.class, "storename", false, "STORENAME");
        public final static Property Simage = new Property(3, String.class, "simage", false, "SIMAGE");
        public final static Property Stock = new Property(4, String.class, "stock", false, "STOCK");
        public final static Property Pickup = new Property(5, String.class, "pickup", false, "PICKUP");
        public final static Property Delivery = new Property(6, String.class, "delivery", false, "DELIVERY");
        public final static Property Comprehensive = new Property(7, String.class, "comprehensive", false, "COMPREHENSIVE");
        public final static Property SwitchX = new Property(8, int.class, "switchX", false, "SWITCH_X");
        public final static Property Ishour = new Property(9, int.class, "ishour", false, "ISHOUR");
        public final static Property Isclose = new Property(10, int.class, "isclose", false, "ISCLOSE");
    }


    public StoreListBeanDao(DaoConfig config) {
        super(config);
    }
    
    public StoreListBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes repeated creation harmless; without it, SQLite rejects creating a
        // table that is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"STORE_LIST_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AID\" INTEGER NOT NULL ," + // 1: aid
                "\"STORENAME\" TEXT," + // 2: storename
                "\"SIMAGE\" TEXT," + // 3: simage
                "\"STOCK\" TEXT," + // 4: stock
                "\"PICKUP\" TEXT," + // 5: pickup
                "\"DELIVERY\" TEXT," + // 6: delivery
                "\"COMPREHENSIVE\" TEXT," + // 7: comprehensive
                "\"SWITCH_X\" INTEGER NOT NULL ," + // 8: switchX
                "\"ISHOUR\" INTEGER NOT NULL ," + // 9: ishour
                "\"ISCLOSE\" INTEGER NOT NULL );"); // 10: isclose
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STORE_LIST_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StoreListBean entity) {
        // Bindings on a statement persist until cleared, so without this a null String field would
        // keep whatever an earlier bind on the same statement left there; after clearing, unbound
        // parameters are NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // aid is an int and always bound, at index 2 for ordinal 1; the column is NOT NULL, so it
        // never stores NULL.
        stmt.bindLong(2, entity.getAid());
 
        String storename = entity.getStorename();
        if (storename != null) {
            stmt.bindString(3, storename);
        }
 
        String simage = entity.getSimage();
        if (simage != null) {
            stmt.bindString(4, simage);
        }
 
        String stock = entity.getStock();
        if (stock != null) {
            stmt.bindString(5, stock);
        }
 
        String pickup = entity.getPickup();
        if (pickup != null) {
            stmt.bindString(6, pickup);
        }
 
        String delivery = entity.getDelivery();
        if (delivery != null) {
            stmt.bindString(7, delivery);
        }
 
        String comprehensive = entity.getComprehensive();
        if (comprehensive != null) {
            stmt.bindString(8, comprehensive);
        }
        // The last three int fields bind at 9, 10 and 11, one past their ordinals 8, 9 and 10.
        stmt.bindLong(9, entity.getSwitchX());
        stmt.bindLong(10, entity.getIshour());
        stmt.bindLong(11, entity.getIsclose());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StoreListBean entity) {
        // 同一套列绑定，经 greenDAO 的语句包装交给上面的 DatabaseStatement 版本
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id at offset + 0 gives a null key; any other value is read as a long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public StoreListBean readEntity(Cursor cursor, int offset) {
        // The int columns aid, switchX, ishour and isclose are read with getInt and no isNull
        // check, relying on their NOT NULL constraint; the String columns map NULL to null.
        StoreListBean entity = new StoreListBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // aid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // storename
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // simage
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // stock
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pickup
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // delivery
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // comprehensive
            cursor.getInt(offset + 8), // switchX
            cursor.getInt(offset + 9), // ishour
            cursor.getInt(offset + 10) // isclose
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, StoreListBean entity, int offset) {
        // Same mapping as the constructor path, applied through setters to an existing object;
        // both paths must list the same columns at the same offsets.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAid(cursor.getInt(offset + 1));
        entity.setStorename(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSimage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStock(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPickup(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDelivery(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setComprehensive(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSwitchX(cursor.getInt(offset + 8));
        entity.setIshour(cursor.getInt(offset + 9));
        entity.setIsclose(cursor.getInt(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(StoreListBean entity, long rowId) {
        // After insert, rowId is written into the entity and returned as the key, so the caller's
        // object and the table agree on the id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(StoreListBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StoreListBean entity) {
        // hasKey dereferences entity directly, so it needs a non-null entity; a null id reads as
        // not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
