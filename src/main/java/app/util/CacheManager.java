/*
 * Stores one serialized object per key in a directory, in a file named after the key's hashCode.
 * getInstance keeps a single instance per directory path, so every caller of the same store shares
 * one lock, and put, getObject and remove are synchronized on it. Failures are logged through
 * ErrorLogger and never thrown: a failed write simply returns, and a failed read returns null.
 */
package app.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Key/value store on disk, one file per key, values written with Java serialization. The default
 * store lives in the cache directory; the second one (getInstance(context, true)) in the files
 * directory, so it outlives a cache clean-up.
 */
public class CacheManager {

    // One instance per directory.
    private static final Map<String, CacheManager> instances = new HashMap<String, CacheManager>();

    private final File dir;

    private CacheManager(File dir) {
        this.dir = dir;
        // mkdirs leaves an existing directory as it is. It runs once per instance, since
        // getInstance reuses instances.
        dir.mkdirs();
    }

    public static CacheManager getInstance(Context context) {
        return getInstance(context, false);
    }

    public static synchronized CacheManager getInstance(Context context, boolean keep) {
        // Using the application context means an Activity and a Service asking for the same keep
        // flag get the same directory and so the same instance.
        Context app = context.getApplicationContext();
        File dir = new File(keep ? app.getFilesDir() : app.getCacheDir(), "DKCache");
        // Keyed by directory path, so the two keep values map to two separate instances.
        CacheManager instance = instances.get(dir.getPath());
        if (null == instance) {
            instance = new CacheManager(dir);
            instances.put(dir.getPath(), instance);
        }
        return instance;
    }

    private File fileOf(String key) {
        // The file name is the decimal hashCode of the key; for example, key "a" becomes file
        // "97". A null key throws.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public synchronized void put(String key, Object value) {
        ObjectOutputStream out = null;
        try {
            // value must be Serializable, otherwise writeObject throws and the error is only
            // logged.
            out = new ObjectOutputStream(new FileOutputStream(fileOf(key)));
            out.writeObject(value);
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            try {
                if (null != out) {
                    out.close();
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    public synchronized Object getObject(String key) {
        File file = fileOf(key);
        // A missing file returns null without logging, the same null that a read failure or a
        // stored null gives.
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        } finally {
            try {
                if (null != in) {
                    in.close();
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    public String getString(String key) {
        Object value = getObject(key);
        // A missing key or any non-String value gives null.
        return value instanceof String ? (String) value : null;
    }

    public synchronized void remove(String key) {
        // The result of delete is ignored, so removing an absent key does nothing.
        fileOf(key).delete();
    }
}
