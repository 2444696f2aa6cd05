/*
 * Stores StoreCollectBean objects in a 21-column SQLite table through greenDAO's AbstractDao. The
 * table has an INTEGER PRIMARY KEY "_id", nullable TEXT columns for the String fields and NOT NULL
 * INTEGER columns for the int fields. Properties gives each column's ordinal, Java type, field
 * name and column name, and createTable and dropTable manage the schema. bindValues turns an
 * entity into statement parameters, while readKey and the two readEntity methods turn a cursor row
 * back into an entity. All of these address columns by the same position, so adding, removing or
 * reordering a field means editing every one of them in step.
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

import com.taltetix.fanbianli.httpUtils.response.StoreCollectBean;

/** 
 * DAO for table "STORE_COLLECT_BEAN".
*/
public class StoreCollectBeanDao extends AbstractDao<StoreCollectBean, Long> {

    public static final String TABLENAME = "STORE_COLLECT_BEAN";

    /**
     * Properties of entity StoreCollectBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run from 0 to 20 without gaps and follow the column order in createTable. The
         * bind index in bindValues is the ordinal plus one, and the cursor index in readEntity is
         * offset plus the ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Total = new Property(1, String.class, "total", false, "TOTAL");
        public final static Property Count = new Property(2, int.class, "count", false, "COUNT");
        public final static Property Comprehensive = new Property(3, String.class, "comprehensive", false, "COMPREHENSIVE");
        public final static Property Describe = new Property(4, String.class, "describe", false, "DESCRIBE");
        public final static Property Service = new Property(5, String.class, "service", false, "SERVICE");
        public final static Property Aid = new Property(6, int.class, "aid", false, "AID");
        public final static Property Storename = new Property(7, String.class, "storename", false, "STORENAME");
        public final static Property City = new Property(8, String.class, "city", false, "CITY");
        public final static Property Address = new Property(9, String.class, "address", false, "ADDRESS");
        public final static Property Simage = new Property(10, String.class, "simage", false, "SIMAGE");
        /**
         * The Java field switchX maps to column SWITCH_X; SQL written by hand must use the column
         * name, while QueryBuilder conditions built from this Property get it automatically.
         */
        public final static Property SwitchX = new Property(11, int.class, "switchX", false, "SWITCH_X");
        public final static Property Ontime = new Property(12, String.class, "ontime", false, "ONTIME");
        public final static Property Outtime = new Property(13, String.class, "outtime", false, "OUTTIME");
        public final static Property Pickup = new Property(14, String.class, "pickup", false, "PICKUP");
        public final static Property Delivery = new Property(15, String.class, "delivery", false, "DELIVERY");
        public final static Property Stock = new Property(16, String.class, "stock", false, "STOCK");
        public final static Property Isconnect = new Property(17, int.class, "isconnect", false, "ISCONNECT");
        public final static Property Isclose = new Property(18, int.class, "isclose", false, "ISCLOSE");
        public final static Property Ishour = new Property(19, int.class, "ishour", false, "ISHOUR");
        public final static Property Logistics = new Property(20, String.class, "logistics", false, "LOGISTICS");
    }


    public StoreCollectBeanDao(DaoConfig config) {
        super(config);
    }
    
    public StoreCollectBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists, so it
        // can run on every open; with false, SQLite raises an error on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Each int field gets INTEGER NOT NULL because the Java field cannot hold null, while
        // String fields stay nullable TEXT; readEntity relies on this by reading the int columns
        // without an isNull check.
        db.execSQL("CREATE TABLE " + constraint + "\"STORE_COLLECT_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TOTAL\" TEXT," + // 1: total
                "\"COUNT\" INTEGER NOT NULL ," + // 2: count
                "\"COMPREHENSIVE\" TEXT," + // 3: comprehensive
                "\"DESCRIBE\" TEXT," + // 4: describe
                "\"SERVICE\" TEXT," + // 5: service
                "\"AID\" INTEGER NOT NULL ," + // 6: aid
                "\"STORENAME\" TEXT," + // 7: storename
                "\"CITY\" TEXT," + // 8: city
                "\"ADDRESS\" TEXT," + // 9: address
                "\"SIMAGE\" TEXT," + // 10: simage
                "\"SWITCH_X\" INTEGER NOT NULL ," + // 11: switchX
                "\"ONTIME\" TEXT," + // 12: ontime
                "\"OUTTIME\" TEXT," + // 13: outtime
                "\"PICKUP\" TEXT," + // 14: pickup
                "\"DELIVERY\" TEXT," + // 15: delivery
                "\"STOCK\" TEXT," + // 16: stock
                "\"ISCONNECT\" INTEGER NOT NULL ," + // 17: isconnect
                "\"ISCLOSE\" INTEGER NOT NULL ," + // 18: isclose
                "\"ISHOUR\" INTEGER NOT NULL ," + // 19: ishour
                "\"LOGISTICS\" TEXT );"); // 20: logistics
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STORE_COLLECT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StoreCollectBean entity) {
        // Clearing first leaves every parameter not bound below as SQL NULL. That is how a null
        // String becomes a NULL column, and how a null id lets SQLite assign a new row id on
        // insert.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String total = entity.getTotal();
        if (total != null) {
            // SQLite parameters count from 1, so each bind index is the ordinal plus one: total
            // has ordinal 1 and so binds at 2.
            stmt.bindString(2, total);
        }
        // int fields are bound unconditionally, widened to long; a count of 0 is stored as 0,
        // never as NULL.
        stmt.bindLong(3, entity.getCount());
 
        String comprehensive = entity.getComprehensive();
        if (comprehensive != null) {
            stmt.bindString(4, comprehensive);
        }
 
        String describe = entity.getDescribe();
        if (describe != null) {
            stmt.bindString(5, describe);
        }
 
        String service = entity.getService();
        if (service != null) {
            stmt.bindString(6, service);
        }
        stmt.bindLong(7, entity.getAid());
 
        String storename = entity.getStorename();
        if (storename != null) {
            stmt.bindString(8, storename);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(9, city);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(10, address);
        }
 
        String simage = entity.getSimage();
        if (simage != null) {
            stmt.bindString(11, simage);
        }
        stmt.bindLong(12, entity.getSwitchX());
 
        String ontime = entity.getOntime();
        if (ontime != null) {
            stmt.bindString(13, ontime);
        }
 
        String outtime = entity.getOuttime();
        if (outtime != null) {
            stmt.bindString(14, outtime);
        }
 
        String pickup = entity.getPickup();
        if (pickup != null) {
            stmt.bindString(15, pickup);
        }
 
        String delivery = entity.getDelivery();
        if (delivery != null) {
            stmt.bindString(16, delivery);
        }
 
        String stock = entity.getStock();
        if (stock != null) {
            stmt.bindString(17, stock);
        }
        stmt.bindLong(18, entity.getIsconnect());
        stmt.bindLong(19, entity.getIsclose());
        stmt.bindLong(20, entity.getIshour());
 
        String logistics = entity.getLogistics();
        if (logistics != null) {
            // logistics, ordinal 20, fills the last parameter, 21, matching the 21 columns of the
            // table.
            stmt.bindString(21, logistics);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StoreCollectBean entity) {
        // 同一套列绑定，经 greenDAO 的语句包装交给上面的 DatabaseStatement 版本
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this table's first column, so offset + 0 is _id; a NULL
        // _id gives a null key without building an entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public StoreCollectBean readEntity(Cursor cursor, int offset) {
        // Arguments are passed in ordinal order, which has to match the StoreCollectBean
        // constructor's parameter order. For example, at offset 0 the store name comes from cursor
        // column 7 and is the eighth argument.
        StoreCollectBean entity = new StoreCollectBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // total
            cursor.getInt(offset + 2), // count
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // comprehensive
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // describe
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // service
            cursor.getInt(offset + 6), // aid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // storename
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // city
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // address
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // simage
            cursor.getInt(offset + 11), // switchX
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // ontime
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // outtime
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // pickup
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // delivery
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // stock
            cursor.getInt(offset + 17), // isconnect
            cursor.getInt(offset + 18), // isclose
            cursor.getInt(offset + 19), // ishour
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // logistics
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, StoreCollectBean entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the constructor path,
        // so the setters used here and the constructor arguments above must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTotal(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCount(cursor.getInt(offset + 2));
        entity.setComprehensive(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescribe(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setService(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAid(cursor.getInt(offset + 6));
        entity.setStorename(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCity(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAddress(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSimage(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSwitchX(cursor.getInt(offset + 11));
        entity.setOntime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setOuttime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPickup(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDelivery(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setStock(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIsconnect(cursor.getInt(offset + 17));
        entity.setIsclose(cursor.getInt(offset + 18));
        entity.setIshour(cursor.getInt(offset + 19));
        entity.setLogistics(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(StoreCollectBean entity, long rowId) {
        // Copies the row id SQLite assigned into the entity and returns it, so an entity inserted
        // with a null id ends up with getId() set, e.g. 7 if SQLite assigned row id 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(StoreCollectBean entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StoreCollectBean entity) {
        // A null id means the entity has not been stored yet; unlike getKey, this reads entity
        // without a null check, so entity must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks StoreCollectBean objects as modifiable by greenDAO, which
        // updateKeyAfterInsert and the setter-based readEntity both need, since they change the
        // entity.
        return true;
    }
    
}
