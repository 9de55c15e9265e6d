/*
 * Lazily opens a greenDAO database and wraps the TabNxfsVa DAO with key-based upsert, delete and
 * query helpers, logging each call. insert and update both look up rows by the Key property first:
 * insert falls through to update when a match exists, and update removes the matching rows before
 * inserting the node. Every method uses the single DAO set in init, so the object must come from
 * getInstance.
 */
package cn.com.dk.sapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.com.dk.lib.DKLibModuleInit;
import cn.com.dk.sapp.db.gen.bean.TabNxfsVa;
import cn.com.dk.sapp.db.gen.dao.DaoMaster;
import cn.com.dk.sapp.db.gen.dao.DaoSession;
import cn.com.dk.sapp.db.gen.dao.TabNxfsVaDao;
import cn.com.dk.sapp.db.manager.DbManager;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

import app.util.FileLogger;

public class NxfsVaDBManager {
    /**
     * volatile makes a fully initialized instance visible to threads that skip the synchronized
     * block.
     */
    private static volatile NxfsVaDBManager mInstance = null;

    private TabNxfsVaDao mBeanDao;

    private NxfsVaDBManager() {
    }

    /**
     * Creation and init() both run under the class lock, so init runs at most once, and the
     * instance is published only after init has set the DAO.
     */
    public static NxfsVaDBManager getInstance() {
        if (null == mInstance) {
            synchronized (NxfsVaDBManager.class) {
                if (null == mInstance) {
                    NxfsVaDBManager manager = new NxfsVaDBManager();
                    manager.init();
                    mInstance = manager;
                }
            }
        }

        return mInstance;
    }

    private TabNxfsVaDao init() {
        FileLogger.info("dk_log_nxfs", "NxfsVaDBManager -> init");
        // Opens the database named by DbManager.DB_NAME_NXFS_VA on the app context, creating it
        // if needed.
        DaoMaster.OpenHelper openHelper = new ProduceOpenHelper(DKLibModuleInit.getAppContext(), DbManager.DB_NAME_NXFS_VA);
        DaoMaster daoMaster = new DaoMaster(openHelper.getWritableDatabase());
        // The session itself is not kept; only its DAO is stored.
        DaoSession mSession = daoMaster.newSession();
        mBeanDao = mSession.getTabNxfsVaDao();
        return mBeanDao;
    }

    /**
     * Rows are matched by key rather than id, so a node with a new id but an existing key replaces
     * the stored row.
     */
    public void insert(TabNxfsVa node) {
        FileLogger.info("dk_log_nxfs", "NxfsVaDBManager -> insert -> key : " + node.getKey() + "\n appName : " + node.getAppName() + "\n id : " + node.getId());
        List<TabNxfsVa> rsts = search(TabNxfsVaDao.Properties.Key.eq(node.getKey()));

        if (rsts == null || rsts.size() == 0) {
            long ret = mBeanDao.insert(node);
            FileLogger.info("dk_log_nxfs", "NxfsVaDBManager -> insert -> ret : " + ret);
        } else {
            update(node);
        }
    }

    /**
     * Deletes every row whose Key equals the node's key, not only the row with the node's id.
     */
    public void delete(TabNxfsVa node) {
        FileLogger.info("dk_log_nxfs", "NxfsVaDBManager -> delete -> key : " + node.getKey() + "\n appName : " + node.getAppName() + "\n id : " + node.getId());
        List<TabNxfsVa> rsts = search(TabNxfsVaDao.Properties.Key.eq(node.getKey()));
        if (rsts == null || rsts.size() == 0) {
            return;
        } else {

            for (TabNxfsVa bean : rsts) {
                mBeanDao.delete(bean);
            }
        }
    }

    public void deleteAll() {
        FileLogger.info("dk_log_nxfs", "NxfsVaDBManager -> deleteAll");
        mBeanDao.deleteAll();
    }

    public void update(TabNxfsVa node) {
        FileLogger.info("dk_log_nxfs", "NxfsVaDBManager -> update -> key : " + node.getKey() + "\n appName : " + node.getAppName() + "\n id : " + node.getId());
        List<TabNxfsVa> rsts = search(TabNxfsVaDao.Properties.Key.eq(node.getKey()));
        if (rsts == null || rsts.size() == 0) {
        } else {
            // This calls this class's delete, which searches by key again and removes every match,
            // not just rsts.get(0).
            delete(rsts.get(0));
        }
        // Inserts whether or not a match existed; ret is the new row id.
        long ret = mBeanDao.insert(node);
        FileLogger.info("dk_log_nxfs", "NxfsVaDBManager -> update -> ret : " + ret);

    }

    /**
     * The properties set ascending sort order, with the first one as the primary sort key.
     */
    public List<TabNxfsVa> search(WhereCondition cond, Property... properties) {
        FileLogger.info("dk_log_nxfs", "NxfsVaDBManager -> search");
        Query<TabNxfsVa> query = mBeanDao.queryBuilder().where(cond).orderAsc(properties).build();
        return query.list();
    }

    public List<TabNxfsVa> search(WhereCondition cond) {
        FileLogger.info("dk_log_nxfs", "NxfsVaDBManager -> search");
        Query<TabNxfsVa> query = mBeanDao.queryBuilder().where(cond).build();
        return query.list();
    }

    public List<TabNxfsVa> loadAll() {
        FileLogger.info("dk_log_nxfs", "NxfsVaDBManager -> loadAll");
        return mBeanDao.loadAll();
    }

    /**
     * Passes a null CursorFactory, so SQLite's default cursors are used.
     */
    private class ProduceOpenHelper extends DaoMaster.OpenHelper {

        ProduceOpenHelper(Context context, String name) {
            super(context, name, null);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // 升级时不做处理
        }
    }

}
