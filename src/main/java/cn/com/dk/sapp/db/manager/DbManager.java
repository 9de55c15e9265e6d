/*
 * Single instance whose initDb only forces NxfsVaDBManager's instance into existence; the context
 * is not used.
 */
package cn.com.dk.sapp.db.manager;

import android.content.Context;

import cn.com.dk.sapp.db.NxfsVaDBManager;

/**
 * The app's databases; initDb opens them once the app has started.
 */
public class DbManager {
    /** database file of the clones' renames */
    public static String DB_NAME_NXFS_VA = "nxfs_va.db";

    /**
     * Created eagerly when the class loads.
     */
    private static final DbManager sInstance = new DbManager();

    public static DbManager getInstance() {
        return sInstance;
    }

    public void initDb(Context context) {
        NxfsVaDBManager.getInstance();
    }
}
