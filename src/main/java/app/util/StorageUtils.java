/*
 * Finds the device's primary storage path and stores Java-serialized objects as files under it.
 * The storage volumes come from vold.fstab on devices older than Ice Cream Sandwich and from
 * StorageManager's hidden methods, reached by reflection, on newer ones. Either way the result is
 * a map keyed "internal" and "external". saveObject, loadObject and deleteObject use only the
 * "internal" path and join the given name onto it. Every public call rescans the volumes, and
 * failures are logged through ErrorLogger and reported as int codes or null rather than thrown.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StorageUtils {
    /**
     * saveObject returns 0 on success and negative codes on failure.
     */
    private static final int RESULT_OK = 0;
    private static final int ERR_GENERIC = -1;
    private static final int ERR_NO_PATH = -1;
    private static final int ERR_NO_SPACE = -2;
    private static final int ERR_IO = -3;

    /**
     * Map keys under which the scanners place the primary and secondary volume; a map may hold
     * either, both or neither.
     */
    private static String INTERNAL_KEY = "internal";
    private static String EXTERNAL_KEY = "external";

    /**
     * Reads the fixed vold.fstab file and keeps only its dev_mount lines. If reading fails, the
     * list may stay null and an empty map is returned.
     */
    private static HashMap<String, SdCardInfo> getSdCardsFromVold() {
        HashMap<String, SdCardInfo> sdCardInfos = new HashMap<String, SdCardInfo>();
        List<String> dev_mountStrs = null;

        try {
            // 固定路径  /system/etc/vold.fstab
            BufferedReader bufferedReader = new BufferedReader(new FileReader(
                    Environment.getRootDirectory().getAbsoluteFile()
                            + File.separator + "etc" + File.separator
                            + "vold.fstab"));
            dev_mountStrs = new ArrayList<String>();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // 读取 vold.fstab 文件
                if (line.startsWith("dev_mount")) {
                    dev_mountStrs.add(line);
                }
            }
            bufferedReader.close();
        } catch (IOException e) {
            ErrorLogger.logException(e);
        }
        // The null check in the loop condition covers the case where the file could not be opened
        // and the list was never created.
        for (int i = 0; dev_mountStrs != null && i < dev_mountStrs.size(); i++) {
            SdCardInfo sdCardInfo = new SdCardInfo();
            // dev_mount <label> <mount point> ...
            String[] infoStr = dev_mountStrs.get(i).split("\\s+");
            sdCardInfo.setLabel(infoStr[1]);
            sdCardInfo.setMountPoint(infoStr[2]);

            // 当默认存储路径为内部
            if (sdCardInfo.getMountPoint()
                    .equals(Environment.getExternalStorageDirectory()
                            .getAbsolutePath())) {
                sdCardInfo.setMounted(Environment.getExternalStorageState()
                        .equals(Environment.MEDIA_MOUNTED));
                sdCardInfos.put(INTERNAL_KEY, sdCardInfo);
            }

            // 当默认存储路径为外部
            else if (sdCardInfo.getMountPoint().startsWith("/mnt") && !sdCardInfo.getMountPoint().equals(Environment
                    .getExternalStorageDirectory().getAbsolutePath())) {
                // An existing temp directory, or one that can be created and then deleted, marks
                // the volume mounted; if mkdir fails, it is marked unmounted.
                File file = new File(sdCardInfo.getMountPoint() + File.separator + "temp");
                if (file.exists()) {
                    sdCardInfo.setMounted(true);
                } else if (file.mkdir()) {
                    file.delete();
                    sdCardInfo.setMounted(true);
                } else {
                    sdCardInfo.setMounted(false);
                }
                sdCardInfos.put(EXTERNAL_KEY, sdCardInfo);
            }

        }
        return sdCardInfos;
    }

    /**
     * getVolumePaths is called by reflection. If it fails, the exception is logged and an empty
     * map is returned.
     */
    private static HashMap<String, SdCardInfo> getSdCardsFromManager(Context context) {
        HashMap<String, SdCardInfo> sdCardInfos = new HashMap<String, SdCardInfo>();
        String[] storagePathList = null;
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            Method getVolumePaths = storageManager.getClass().getMethod("getVolumePaths");
            storagePathList = (String[]) getVolumePaths.invoke(storageManager);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

        if (storagePathList != null && storagePathList.length > 0) {
            // The first path returned is taken as "internal" and the second, if any, as
            // "external"; any further volumes are ignored.
            String mSDCardPath = storagePathList[0];
            SdCardInfo internalDevInfo = new SdCardInfo();
            internalDevInfo.setMountPoint(mSDCardPath);
            internalDevInfo.setMounted(isVolumeMounted(context, mSDCardPath));
            sdCardInfos.put(INTERNAL_KEY, internalDevInfo);

            if (storagePathList.length >= 2) {
                String externalDevPath = storagePathList[1];
                SdCardInfo externalDevInfo = new SdCardInfo();
                externalDevInfo.setMountPoint(storagePathList[1]);
                externalDevInfo.setMounted(isVolumeMounted(context, externalDevPath));
                sdCardInfos.put(EXTERNAL_KEY, externalDevInfo);
            }
        }
        return sdCardInfos;
    }

    private static boolean isVolumeMounted(Context context, String mountPoint) {
        boolean status = false;
        if (mountPoint != null) {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            try {
                // getVolumeState is called by reflection and compared to MEDIA_MOUNTED; a null
                // path or any reflection failure gives false.
                Method getVolumeState = storageManager.getClass().getMethod("getVolumeState", String.class);
                String state = (String) getVolumeState.invoke(storageManager, mountPoint);
                status = Environment.MEDIA_MOUNTED.equals(state);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
        return status;
    }

    private static String getInternalPath(Context ctx) {
        HashMap<String, SdCardInfo> sdCardInfos;
        // Picks the scanner by API level: vold.fstab before Ice Cream Sandwich, StorageManager
        // from then on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            sdCardInfos = StorageUtils.getSdCardsFromVold();
        } else {
            sdCardInfos = StorageUtils.getSdCardsFromManager(ctx);
        }
        String internalPath = null;
        if (sdCardInfos.containsKey(INTERNAL_KEY)) {
            SdCardInfo sdCardInfo = sdCardInfos.get(INTERNAL_KEY);
            internalPath = sdCardInfo.getMountPoint();
        }
        return internalPath;
    }

    private static long getInternalAvailableBytes(Context ctx) {
        HashMap<String, SdCardInfo> sdCardInfos;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            sdCardInfos = StorageUtils.getSdCardsFromVold();
        } else {
            sdCardInfos = StorageUtils.getSdCardsFromManager(ctx);
        }

        // -1 means no "internal" entry exists or it is not mounted, while 0 means mounted but
        // full.
        long avail = -1;
        if (sdCardInfos.containsKey(INTERNAL_KEY)) {
            SdCardInfo sdCardInfo = sdCardInfos.get(INTERNAL_KEY);
            if (sdCardInfo.isMounted()) {
                StatFs statFs = new StatFs(sdCardInfo.getMountPoint());
                long blockSize = statFs.getBlockSize();
                long availableBlocks = statFs.getAvailableBlocks();
                // For example, 4096-byte blocks with 1000 free blocks give 4,096,000 bytes. The
                // deprecated int getters are multiplied as longs so the product does not overflow.
                avail = availableBlocks * blockSize;
            }
        }
        return avail;
    }

    /**
     * 存储序列化对象
     *
     * @param obj  Object
     * @param name String
     * @return int
     */
    public static int saveObject(Context ctx, Object obj, String name) {
        int res;
        String romPath = getInternalPath(ctx);
        if (TextUtils.isEmpty(romPath)) {
            res = ERR_NO_PATH;
        } else if (-1 == getInternalAvailableBytes(ctx)) {
            res = ERR_NO_SPACE;
        } else {
            File ff = new File(romPath + "/" + name);
            if (!ff.exists()) {
                // Creates the file and any missing parent directories before writing;
                // FileOutputStream would also create the file, but not the directories.
                ensureFile(ff.getAbsolutePath());
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(ff);
                // obj must be Serializable or writeObject throws, and that exception ends up as
                // ERR_IO.
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(obj);
                fos.close();
                res = RESULT_OK;
            } catch (Exception e) {
                ErrorLogger.logException(e);
                res = ERR_IO;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return res;
    }

    /**
     * Returns the deserialized object, or null when there is no internal path or when reading or
     * deserializing fails.
     */
    public static Object loadObject(Context ctx, String name) {
        Object obj;
        String romPath = getInternalPath(ctx);
        if (TextUtils.isEmpty(romPath)) {
            obj = null;
        } else {
            File ff = new File(romPath + "/" + name);
            // A missing file is created empty first, so reading it then fails on the empty stream
            // and the method returns null.
            if (!ff.exists()) {
                ensureFile(ff.getAbsolutePath());
            }

            FileInputStream fis = null;
            try {
                fis = new FileInputStream(ff);
                ObjectInputStream ois = new ObjectInputStream(fis);
                // The object is returned as a plain Object, and the caller casts it to the type it
                // saved.
                obj = ois.readObject();
                fis.close();
            } catch (Exception e) {
                ErrorLogger.logException(e);
                obj = null;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
            }

        }
        return obj;
    }

    /**
     * Deletes the named file if it exists; with no internal path, it does nothing.
     */
    public static void deleteObject(Context ctx, String name) {
        String romPath = getInternalPath(ctx);
        if (!TextUtils.isEmpty(romPath)) {
            File ff = new File(romPath + "/" + name);
            if (ff.exists()) {
                ff.delete();
            }
        }
    }

    /**
     * Creates the file and its missing parent directories. Returns null if creation throws an
     * IOException.
     */
    private static File ensureFile(String ff) {
        File file = null;
        try {
            file = new File(ff);
            if (!file.exists()) {
                File parent = file.getParentFile();
                // mkdirs creates every missing directory in the chain, so deeply nested names in
                // saveObject also work.
                if (!parent.exists()) {
                    parent.mkdirs();
                }

                file.createNewFile();
            }
        } catch (IOException ex) {
            ErrorLogger.logException(ex);
            file = null;
        }
        return file;
    }

}
