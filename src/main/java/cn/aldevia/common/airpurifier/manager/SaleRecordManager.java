/*
 * Keeps sale records in a static in-memory map keyed by record id and mirrors each change to the
 * database reached through DbManager. init must run first: it stores the context, builds the map
 * and loads every stored record into it, after which reads go only to the map. Each save or delete
 * changes the map before calling the database, so a failing database call leaves the map already
 * changed.
 */
package cn.aldevia.common.airpurifier.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.aldevia.common.airpurifier.model.SaleRecord;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class SaleRecordManager {

    /**
     * Held weakly, so the database helpers throw NullPointerException from getContext before init
     * or once the context is collected.
     */
    private static WeakReference<Context> mContext;
    private static ConcurrentMap<String, SaleRecord> mSaleRecords;

    public static void init(Context context) {
        mContext = new WeakReference<>(context);
        mSaleRecords = new ConcurrentHashMap<>();
        // Loading goes through getContext, so the context must be set on the line above first;
        // stored records sharing a record id collapse to the last one loaded.
        List<SaleRecord> saleRecordList = getDbSaleRecords();
        for (SaleRecord saleRecord : saleRecordList) {
            put(saleRecord.getRecordId(), saleRecord);
        }
    }

    private static Context getContext() {
        if (mContext == null || mContext.get() == null) {
            throw new NullPointerException("context is null");
        }
        return mContext.get();
    }

    /**
     * The null checks make put, remove and clear do nothing before init instead of throwing.
     */
    private static void put(String key, SaleRecord saleRecord) {
        if (mSaleRecords != null) {
            mSaleRecords.put(key, saleRecord);
        }
    }

    private static void remove(String key) {
        if (mSaleRecords != null) {
            mSaleRecords.remove(key);
        }
    }

    private static void clear() {
        if (mSaleRecords != null) {
            mSaleRecords.clear();
        }
    }

    private static long saveDbSaleRecord(@NonNull SaleRecord saleRecord) {
        return DbManager.getInstance()
                .getLiteOrm(getContext())
                .save(saleRecord);
    }

    private static List<SaleRecord> getDbSaleRecords() {
        return DbManager.getInstance()
                .getLiteOrm(getContext())
                .query(SaleRecord.class);
    }

    private static int deleteDbSaleRecord(@NonNull SaleRecord saleRecord) {
        return DbManager.getInstance()
                .getLiteOrm(getContext())
                .delete(saleRecord);
    }

    private static int deleteDbSaleRecords() {
        return DbManager.getInstance()
                .getLiteOrm(getContext())
                .deleteAll(SaleRecord.class);
    }


    public static List<SaleRecord> getSaleRecords() {
        // Returns a copy, so callers can iterate or change it without touching the map; throws
        // NullPointerException if init has not run.
        return new ArrayList<>(mSaleRecords.values());
    }

    /**
     * 获取某台机器的一个可用的当前导购记录
     */
    public static SaleRecord getSaleRecord(@NonNull String devMac) {
        List<SaleRecord> saleRecordList = getSaleRecords();
        SaleRecord saleRecord = null;
        // Returns the first enabled record with a matching MAC in the map's iteration order, which
        // is not defined, or null when none matches; TextUtils.equals lets a null MAC on either
        // side compare without throwing.
        for (SaleRecord tmp : saleRecordList) {
            if (TextUtils.equals(devMac, tmp.getDevMac()) && tmp.getStatus() == SaleRecord.STATUS_ENABLE) {
                saleRecord = tmp;
                break;
            }
        }
        return saleRecord;
    }


    public static long saveSaleRecord(@NonNull SaleRecord saleRecord) {
        put(saleRecord.getRecordId(), saleRecord);
        return saveDbSaleRecord(saleRecord);
    }

    public static int deleteSaleRecord(@NonNull SaleRecord saleRecord) {
        remove(saleRecord.getRecordId());
        return deleteDbSaleRecord(saleRecord);
    }

    public static int deleteAll() {
        clear();
        return deleteDbSaleRecords();
    }
}
