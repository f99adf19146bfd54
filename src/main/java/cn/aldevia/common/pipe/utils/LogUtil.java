package cn.aldevia.common.pipe.utils;

import android.util.Log;

/**
 * 日志工具类: error-level logging over android.util.Log; a null message is logged as "null" and
 * nothing here throws.
 */
public final class LogUtil {
    private static final String TAG = "LogUtil";

    private LogUtil() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }
}
