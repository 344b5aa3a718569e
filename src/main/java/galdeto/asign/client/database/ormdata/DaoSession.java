/*
 * Groups six greenDAO DAOs over one Database connection into a single session. The constructor
 * copies each DAO's configuration from the supplied map, gives every copy an identity scope of the
 * requested type, builds the DAO against that copy and this session, and registers it under its
 * entity class so the session's generic entity calls reach the right DAO. clear() empties all six
 * identity scopes, and the getters hand out the one DAO instance each session creates.
 */
package galdeto.asign.client.database.ormdata;

import galdeto.asign.client.database.ormdata.metadataSync.EMSyncJob_LEGACY;
import galdeto.asign.client.database.ormdata.metadataSync.EMSyncJob_LEGACYDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session holding the DAOs of the ormdata entities.
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-owned clones of the configurations from the map; each holds this session's identity
     * scope, so the entity caches of two sessions never mix.
     */
    private final DaoConfig fileUploadGroupMember_LEGACYDaoConfig;
    private final DaoConfig fileUploadGroup_LEGACYDaoConfig;
    private final DaoConfig formModel_LEGACYDaoConfig;
    private final DaoConfig loginEntry_LEGACYDaoConfig;
    private final DaoConfig notification_LEGACYDaoConfig;
    private final DaoConfig eMSyncJob_LEGACYDaoConfig;

    /**
     * One DAO per entity, created once in the constructor and returned unchanged by the getters
     * below.
     */
    private final FileUploadGroupMember_LEGACYDao fileUploadGroupMember_LEGACYDao;
    private final FileUploadGroup_LEGACYDao fileUploadGroup_LEGACYDao;
    private final FormModel_LEGACYDao formModel_LEGACYDao;
    private final LoginEntry_LEGACYDao loginEntry_LEGACYDao;
    private final Notification_LEGACYDao notification_LEGACYDao;
    private final EMSyncJob_LEGACYDao eMSyncJob_LEGACYDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The Database given here is shared by all six DAOs; if the map lacks an entry for any DAO
        // class, the get(...).clone() calls below throw NullPointerException.
        super(db);

        // Cloning leaves the map's own config untouched, so the identity scope initialised on the
        // next line belongs to this session only.
        fileUploadGroupMember_LEGACYDaoConfig = daoConfigMap.get(FileUploadGroupMember_LEGACYDao.class).clone();
        fileUploadGroupMember_LEGACYDaoConfig.initIdentityScope(type);

        fileUploadGroup_LEGACYDaoConfig = daoConfigMap.get(FileUploadGroup_LEGACYDao.class).clone();
        fileUploadGroup_LEGACYDaoConfig.initIdentityScope(type);

        formModel_LEGACYDaoConfig = daoConfigMap.get(FormModel_LEGACYDao.class).clone();
        formModel_LEGACYDaoConfig.initIdentityScope(type);

        loginEntry_LEGACYDaoConfig = daoConfigMap.get(LoginEntry_LEGACYDao.class).clone();
        loginEntry_LEGACYDaoConfig.initIdentityScope(type);

        notification_LEGACYDaoConfig = daoConfigMap.get(Notification_LEGACYDao.class).clone();
        notification_LEGACYDaoConfig.initIdentityScope(type);

        eMSyncJob_LEGACYDaoConfig = daoConfigMap.get(EMSyncJob_LEGACYDao.class).clone();
        eMSyncJob_LEGACYDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope; each receives this
        // session so the entities it manages can be attached to it, as attachEntity in the member
        // DAO does.
        fileUploadGroupMember_LEGACYDao = new FileUploadGroupMember_LEGACYDao(fileUploadGroupMember_LEGACYDaoConfig, this);
        fileUploadGroup_LEGACYDao = new FileUploadGroup_LEGACYDao(fileUploadGroup_LEGACYDaoConfig, this);
        formModel_LEGACYDao = new FormModel_LEGACYDao(formModel_LEGACYDaoConfig, this);
        loginEntry_LEGACYDao = new LoginEntry_LEGACYDao(loginEntry_LEGACYDaoConfig, this);
        notification_LEGACYDao = new Notification_LEGACYDao(notification_LEGACYDaoConfig, this);
        eMSyncJob_LEGACYDao = new EMSyncJob_LEGACYDao(eMSyncJob_LEGACYDaoConfig, this);

        // Registration is keyed by entity class, so a session-level insert or load given a
        // FileUploadGroupMember_LEGACY object is routed to fileUploadGroupMember_LEGACYDao.
        registerDao(FileUploadGroupMember_LEGACY.class, fileUploadGroupMember_LEGACYDao);
        registerDao(FileUploadGroup_LEGACY.class, fileUploadGroup_LEGACYDao);
        registerDao(FormModel_LEGACY.class, formModel_LEGACYDao);
        registerDao(LoginEntry_LEGACY.class, loginEntry_LEGACYDao);
        registerDao(Notification_LEGACY.class, notification_LEGACYDao);
        registerDao(EMSyncJob_LEGACY.class, eMSyncJob_LEGACYDao);
    }
    
    /**
     * Drops the cached entities of every DAO; objects loaded afterwards are new instances, while
     * objects callers already hold keep their values but are no longer returned by identity
     * lookups.
     */
    public void clear() {
        fileUploadGroupMember_LEGACYDaoConfig.clearIdentityScope();
        fileUploadGroup_LEGACYDaoConfig.clearIdentityScope();
        formModel_LEGACYDaoConfig.clearIdentityScope();
        loginEntry_LEGACYDaoConfig.clearIdentityScope();
        notification_LEGACYDaoConfig.clearIdentityScope();
        eMSyncJob_LEGACYDaoConfig.clearIdentityScope();
    }

    public FileUploadGroupMember_LEGACYDao getFileUploadGroupMember_LEGACYDao() {
        return fileUploadGroupMember_LEGACYDao;
    }

    public FileUploadGroup_LEGACYDao getFileUploadGroup_LEGACYDao() {
        return fileUploadGroup_LEGACYDao;
    }

    public FormModel_LEGACYDao getFormModel_LEGACYDao() {
        return formModel_LEGACYDao;
    }

    public LoginEntry_LEGACYDao getLoginEntry_LEGACYDao() {
        return loginEntry_LEGACYDao;
    }

    public Notification_LEGACYDao getNotification_LEGACYDao() {
        return notification_LEGACYDao;
    }

    public EMSyncJob_LEGACYDao getEMSyncJob_LEGACYDao() {
        return eMSyncJob_LEGACYDao;
    }

}
