/*
 * Caches salesperson entries in a static concurrent map keyed by their _id and mirrors saves and
 * deletes to the database through DbManager. init sets the weak context, builds the map and fills
 * it from every stored entry; lookups then read only the map. Writes change the map first and then
 * the database.
 */
package cn.aldevia.common.airpurifier.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.aldevia.common.airpurifier.model.Saleman;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class SalemanManager {

    private static WeakReference<Context> mContext;
    private static ConcurrentMap<String, Saleman> mSalemans;

    public static void init(Context context) {
        mContext = new WeakReference<>(context);
        mSalemans = new ConcurrentHashMap<>();
        List<Saleman> salemans = getDbSalemans();
        for (Saleman saleman : salemans) {
            // Entries are keyed by get_id, so a later saveSaleman with an existing id replaces the
            // cached entry.
            put(saleman.get_id(), saleman);
        }
    }

    private static Context getContext() {
        // Thrown before init or after the weakly held context is collected; every database helper
        // goes through here.
        if (mContext == null || mContext.get() == null) {
            throw new NullPointerException("context is null");
        }
        return mContext.get();
    }

    private static void put(String key, Saleman saleman) {
        if (mSalemans != null) {
            mSalemans.put(key, saleman);
        }
    }

    private static void remove(String key) {
        if (mSalemans != null) {
            mSalemans.remove(key);
        }
    }

    private static void clear() {
        if (mSalemans != null) {
            mSalemans.clear();
        }
    }


    private static long saveDbSaleman(@NonNull Saleman saleman) {
        return DbManager.getInstance()
                .getLiteOrm(getContext())
                .save(saleman);
    }

    private static List<Saleman> getDbSalemans() {
        return DbManager.getInstance()
                .getLiteOrm(getContext())
                .query(Saleman.class);
    }

    private static int deleteDbSaleman(@NonNull Saleman saleman) {
        return DbManager.getInstance()
                .getLiteOrm(getContext())
                .delete(saleman);
    }

    private static int deleteDbSalemans() {
        return DbManager.getInstance()
                .getLiteOrm(getContext())
                .deleteAll(Saleman.class);
    }

    public static List<Saleman> getSalemans() {
        // A copy of the values, so callers never iterate the live map; throws NullPointerException
        // if init has not run.
        return new ArrayList<>(mSalemans.values());
    }


    /**
     * 获取有效的导购
     */
    public static Saleman getSaleman(@NonNull String vipNum) {
        List<Saleman> salemanList = getSalemans();
        Saleman saleman = null;
        // Any status other than STATUS_NONE counts as valid; the first match in the map's
        // unordered values wins, and null is returned when no entry matches the VIP number.
        for (Saleman tmp : salemanList) {
            if (TextUtils.equals(vipNum, tmp.getSalemanVipNum()) && tmp.getStatus() != Saleman.STATUS_NONE) {
                saleman = tmp;
                break;
            }
        }
        return saleman;
    }

    public static long saveSaleman(@NonNull Saleman saleman) {
        put(saleman.get_id(), saleman);
        return saveDbSaleman(saleman);
    }

    public static int deleteSaleman(@NonNull Saleman saleman) {
        remove(saleman.get_id());
        return deleteDbSaleman(saleman);
    }

    /**
     * The cache is cleared even if the following database delete throws.
     */
    public static int deleteAll() {
        clear();
        return deleteDbSalemans();
    }

}
