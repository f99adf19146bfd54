/*
 * Lists the device's storage volumes as pairs of path and removable flag. getStorageData asks
 * StorageManager for the volumes on Android 11 and later. It falls back to a single entry for the
 * primary external storage when no volume yields a directory or the version is older.
 */
package cn.aldevia.common.airpurifier.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;

/**
 * The storage volumes of the device.
 */
public class StorageUtils {

    /**
     * Each mounted volume with its path and whether it is removable; the primary shared storage
     * when the volume list gives no path. Null without a StorageManager.
     */
    public static ArrayList<StorageBean> getStorageData(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (storageManager == null) {
            return null;
        }
        ArrayList<StorageBean> list = new ArrayList<>();
        // StorageVolume.getDirectory exists only from API 30, so older versions always take the
        // fallback below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            for (StorageVolume volume : storageManager.getStorageVolumes()) {
                File dir = volume.getDirectory();
                // getDirectory is null for a volume that is not mounted, so such volumes are left
                // out.
                if (dir != null) {
                    list.add(new StorageBean(dir.getPath(), volume.isRemovable()));
                }
            }
        }
        // For example, on API 29 the list stays empty and ends up holding just the primary
        // storage.
        if (list.isEmpty()) {
            list.add(new StorageBean(Environment.getExternalStorageDirectory().getPath(),
                    Environment.isExternalStorageRemovable()));
        }
        return list;
    }

    public static class StorageBean {
        private final String path;
        private final boolean removable;

        StorageBean(String path, boolean removable) {
            this.path = path;
            this.removable = removable;
        }

        public String getPath() {
            return path;
        }

        public boolean getRemovable() {
            return removable;
        }
    }
}
