/*
 * Builds one greenDAO session over a database, holding a DAO for each of four entity types: order
 * info, store collect, store desc and store list beans. The constructor copies each DAO's config
 * out of the supplied map, gives the copy its own identity scope, builds the DAO on it and
 * registers it by entity class. The getters then hand out those same DAOs, and clear empties the
 * caches kept in the copied configs.
 */
package com.taltetix.fanbianli.dao;

import com.taltetix.fanbianli.httpUtils.response.OrderInfo;
import com.taltetix.fanbianli.httpUtils.response.StoreCollectBean;
import com.taltetix.fanbianli.httpUtils.response.StoreDescInfo;
import com.taltetix.fanbianli.httpUtils.response.StoreListBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the configs, so the identity scopes that clear empties
     * belong to this session alone.
     */
    private final DaoConfig orderInfoDaoConfig;
    private final DaoConfig storeCollectBeanDaoConfig;
    private final DaoConfig storeDescInfoDaoConfig;
    private final DaoConfig storeListBeanDaoConfig;

    private final OrderInfoDao orderInfoDao;
    private final StoreCollectBeanDao storeCollectBeanDao;
    private final StoreDescInfoDao storeDescInfoDao;
    private final StoreListBeanDao storeListBeanDao;

    /**
     * The map must hold a config for every one of the four DAO classes; a missing entry makes get
     * return null and the clone call throw NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        orderInfoDaoConfig = daoConfigMap.get(OrderInfoDao.class).clone();
        // Depending on type, this sets up the copy's entity cache, for example a session-wide map
        // from key to loaded object, or no cache at all.
        orderInfoDaoConfig.initIdentityScope(type);

        storeCollectBeanDaoConfig = daoConfigMap.get(StoreCollectBeanDao.class).clone();
        storeCollectBeanDaoConfig.initIdentityScope(type);

        storeDescInfoDaoConfig = daoConfigMap.get(StoreDescInfoDao.class).clone();
        storeDescInfoDaoConfig.initIdentityScope(type);

        storeListBeanDaoConfig = daoConfigMap.get(StoreListBeanDao.class).clone();
        storeListBeanDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, and each one receives
        // this session.
        orderInfoDao = new OrderInfoDao(orderInfoDaoConfig, this);
        storeCollectBeanDao = new StoreCollectBeanDao(storeCollectBeanDaoConfig, this);
        storeDescInfoDao = new StoreDescInfoDao(storeDescInfoDaoConfig, this);
        storeListBeanDao = new StoreListBeanDao(storeListBeanDaoConfig, this);

        // Registering by entity class lets the base session's generic calls, such as insert or
        // load given an entity or its class, find the matching DAO.
        registerDao(OrderInfo.class, orderInfoDao);
        registerDao(StoreCollectBean.class, storeCollectBeanDao);
        registerDao(StoreDescInfo.class, storeDescInfoDao);
        registerDao(StoreListBean.class, storeListBeanDao);
    }
    
    /**
     * Drops cached entities from all four identity scopes; database rows stay.
     */
    public void clear() {
        orderInfoDaoConfig.clearIdentityScope();
        storeCollectBeanDaoConfig.clearIdentityScope();
        storeDescInfoDaoConfig.clearIdentityScope();
        storeListBeanDaoConfig.clearIdentityScope();
    }

    public OrderInfoDao getOrderInfoDao() {
        return orderInfoDao;
    }

    public StoreCollectBeanDao getStoreCollectBeanDao() {
        return storeCollectBeanDao;
    }

    public StoreDescInfoDao getStoreDescInfoDao() {
        return storeDescInfoDao;
    }

    public StoreListBeanDao getStoreListBeanDao() {
        return storeListBeanDao;
    }

}
