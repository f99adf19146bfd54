/*
 * Static registry of devices keyed by MAC, kept in a concurrent map and backed by a LiteOrm table
 * of Device rows. init must run first: it loads the database rows into the map, and getDevices and
 * getDevMacs read the map directly. saveDevice writes to memory only unless told to persist, and
 * saveXDevice always persists. Deletes remove the device from the XLink agent, the map and the
 * database.
 */
package cn.aldevia.common.airpurifier.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.aldevia.common.airpurifier.model.Device;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class DeviceManager {
    /**
     * Held weakly, and getContext throws once it is gone, so every database call needs the context
     * passed to init to still be alive.
     */
    private static WeakReference<Context> mContext;
    // key:devMac
    private static ConcurrentMap<String, Device> mDevices;

    /**
     * Each call replaces the map with a fresh one loaded from the database, dropping in-memory
     * changes that were never saved to it.
     */
    public static void init(Context context) {
        mContext = new WeakReference<>(context);
        mDevices = new ConcurrentHashMap<>();

        for (Device device : getDbDevices()) {
            put(device.getDevMac(), device);
        }
    }

    private static Context getContext() {
        if (mContext == null || mContext.get() == null) {
            throw new NullPointerException("context is null");
        }
        return mContext.get();
    }

    private static void put(String devMac, Device device) {
        // Before init the map is null, and the put is silently skipped.
        if (mDevices != null) {
            mDevices.put(devMac, device);
        }
    }

    private static void remove(String devMac) {
        // The XLink agent is told to drop the device even when the map is not yet built.
        XlinkAgent.getInstance().removeDevice(devMac);

        if (mDevices != null) {
            mDevices.remove(devMac);
        }
    }

    private static void clear() {
        if (mDevices != null) {
            mDevices.clear();
        }

        XlinkAgent.getInstance().removeAllDevice();
    }

    private static long saveDbDevice(@NonNull Device device) {
        return DbManager.getInstance().getLiteOrm(getContext()).save(device);
    }

    private static List<Device> getDbDevices() {
        return DbManager.getInstance().getLiteOrm(getContext()).query(Device.class);
    }

    private static int deleteDbDevice(@NonNull Device device) {
        return DbManager.getInstance().getLiteOrm(getContext()).delete(device);
    }

    private static int deleteDbDevices() {
        return DbManager.getInstance().getLiteOrm(getContext()).deleteAll(Device.class);
    }

    public static List<String> getDevMacs() {
        // A copy is returned, so callers may iterate it while devices are added or removed.
        return new ArrayList<>(mDevices.keySet());
    }

    public static List<Device> getDevices() {
        return new ArrayList<>(mDevices.values());
    }

    public static Device getDevice(@NonNull String devMac) {
        // A linear scan over a snapshot of the values, comparing each device's own MAC. It returns
        // null when none matches.
        Device targetDevice = null;

        for (Device device : getDevices()) {
            if (TextUtils.equals(devMac, device.getDevMac())) {
                targetDevice = device;
                break;
            }
        }

        return targetDevice;
    }

    @Nullable
    public static Device saveXDevice(@NonNull XDevice xDevice, @NonNull String devName) {
        // A known MAC is updated in place, keeping the existing Device. An unknown MAC creates a
        // new one, and either way the result is written to the database.
        Device device = getDevice(xDevice.getMacAddress());

        if (device == null) {
            device = Device.newInstance(xDevice, devName);
        } else {
            device.setXDevice(xDevice);
            device.setDeviceName(devName);
        }

        saveDevice(device, true);
        return device;
    }

    public static void saveDevice(@NonNull Device device) {
        saveDevice(device, false);
    }

    /**
     * The map is always updated, and the database only when isSaveDb is true.
     */
    public static void saveDevice(@NonNull Device device, boolean isSaveDb) {
        put(device.getDevMac(), device);

        if (isSaveDb) {
            saveDbDevice(device);
        }
    }

    public static int deleteDevice(@NonNull Device device) {
        remove(device.getDevMac());
        // Returns LiteOrm's count of deleted rows, which is 0 when the device was never saved to
        // the database.
        return deleteDbDevice(device);
    }

    public static int deleteAll() {
        // The map and the agent are cleared before the table, and the table's deleted-row count is
        // returned.
        clear();
        return deleteDbDevices();
    }
}
