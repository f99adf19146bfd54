/*
 * Holds one lazily created LiteOrm instance for the app database and can wipe that database while
 * leaving it usable.
 */
package cn.aldevia.common.airpurifier.manager;

import android.content.Context;

import com.litesuits.orm.LiteOrm;

final class DbManager {
    private LiteOrm liteOrm;

    LiteOrm getLiteOrm(Context context) {
        if (liteOrm == null) {
            liteOrm = LiteOrm.newSingleInstance(context, "air_purifier.db");
            // Debug mode is switched on for the instance.
            liteOrm.setDebugged(true);
        }
        return liteOrm;
    }

    boolean removeAll(Context context) {
        // The database is reopened right after deletion so later queries find an empty database.
        // The deletion's result is what gets returned.
        boolean result = getLiteOrm(context).deleteDatabase();

        getLiteOrm(context).openOrCreateDatabase();

        return result;
    }

    private static class SimpleFactory {
        private static DbManager instance = new DbManager();
    }

    public static DbManager getInstance() {
        return SimpleFactory.instance;
    }
}
