/*
 * Holds the latest data point lists per device MAC in a single process-wide instance. Lookups
 * return the cached point with the asked index, or a fresh point built from the index and type
 * when the device or index is absent.
 */
package cn.aldevia.common.pipe;

import android.support.annotation.NonNull;

import io.xlink.wifi.sdk.bean.DataPoint;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class DataPointCache {
    /**
     * A concurrent map, so lists set from one thread can be read from another without locking.
     */
    private Map<String, List<DataPoint>> devDataPoints = new ConcurrentHashMap<>();

    private DataPointCache() {
    }

    public static DataPointCache getInstance() {
        return DataPointCache.SingletonFactory.instance;
    }

    DataPoint getDataPoint(@NonNull String devMac, int index, int type) {
        // Scans all entries comparing keys instead of calling get, so the cost grows with the
        // number of devices cached.
        for (Map.Entry<String, List<DataPoint>> entry : devDataPoints.entrySet()) {
            if (devMac.equals(entry.getKey())) {
                for (DataPoint dataPoint : entry.getValue()) {
                    if (dataPoint.getIndex() == index) {
                        return dataPoint;
                    }
                }
            }
        }
        // The fallback is not stored, so asking for MAC "AA" index 4 with nothing cached returns
        // new DataPoint(4, type) each time.
        return new DataPoint(index, type);
    }

    void setDataPoints(@NonNull String devMac, List<DataPoint> dataPoints) {
        // Replaces the whole list for that MAC, so points missing from the new list fall back to
        // fresh ones on lookup.
        devDataPoints.put(devMac, dataPoints);
    }

    /**
     * The holder class is loaded on first getInstance call, which creates the single instance
     * lazily and without locking.
     */
    private static class SingletonFactory {
        private static DataPointCache instance = new DataPointCache();
    }
}
