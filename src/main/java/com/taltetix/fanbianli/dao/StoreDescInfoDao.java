/*
 * Maps StoreDescInfo objects to a two-column SQLite table through greenDAO's AbstractDao: an
 * INTEGER PRIMARY KEY "_id" and a nullable TEXT STORE_DESC. bindValues writes both fields into
 * statement parameters 1 and 2. readKey and the readEntity methods read them back from cursor
 * columns offset and offset + 1. updateKeyAfterInsert stores the row id SQLite assigns on insert,
 * and all of these positions follow the Property ordinals 0 and 1.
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

import com.taltetix.fanbianli.httpUtils.response.StoreDescInfo;

/** 
 * DAO for table "STORE_DESC_INFO".
*/
public class StoreDescInfoDao extends AbstractDao<StoreDescInfo, Long> {

    public static final String TABLENAME = "STORE_DESC_INFO";

    /**
     * Properties of entity StoreDescInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StoreDesc = new Property(1, String.class, "storeDesc", false, "STORE_DESC");
    }


    public StoreDescInfoDao(DaoConfig config) {
        super(config);
    }
    
    public StoreDescInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // STORE_DESC has no NOT NULL constraint, so a description may be stored and read back as
        // null.
        db.execSQL("CREATE TABLE " + constraint + "\"STORE_DESC_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"STORE_DESC\" TEXT );"); // 1: storeDesc
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STORE_DESC_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StoreDescInfo entity) {
        // Unbound parameters stay SQL NULL after clearing, so a null id gets a row id from SQLite
        // on insert and a null storeDesc becomes a NULL column.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String storeDesc = entity.getStoreDesc();
        if (storeDesc != null) {
            stmt.bindString(2, storeDesc);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StoreDescInfo entity) {
        // 同一套列绑定，经 greenDAO 的语句包装交给上面的 DatabaseStatement 版本
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public StoreDescInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order: id first, then storeDesc from offset + 1.
        // With offset 3, for example, the description is read from cursor column 4.
        StoreDescInfo entity = new StoreDescInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // storeDesc
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, StoreDescInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStoreDesc(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(StoreDescInfo entity, long rowId) {
        // The assigned row id is written back, so a later save of the same object finds a key
        // through hasKey and updates the row instead of inserting it again.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(StoreDescInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StoreDescInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
