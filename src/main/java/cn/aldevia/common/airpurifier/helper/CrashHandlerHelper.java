/*
 * Records uncaught exceptions to a local file. The first init call creates the single instance.
 * The constructor saves the current default handler and installs this object as the new default.
 * On a crash, uncaughtException builds a text with the date and stack trace and writes it to
 * crash.txt under a WanmeiYiyue folder, picked through StorageUtils with the stored context. It
 * then passes the exception on to the saved handler.
 */
package cn.aldevia.common.airpurifier.helper;

import android.content.Context;
import android.text.TextUtils;

import cn.aldevia.common.airpurifier.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 程序异常时，本地记录日志
 */
public class CrashHandlerHelper implements Thread.UncaughtExceptionHandler {
    /**
     * The one instance. Later init calls return it unchanged and ignore their context.
     */
    private static CrashHandlerHelper crashHandler;
    private Context mContext;
    private Thread.UncaughtExceptionHandler handler;

    public static CrashHandlerHelper init(Context context) {
        if (crashHandler == null) crashHandler = new CrashHandlerHelper(context);
        return crashHandler;
    }

    private CrashHandlerHelper(Context context) {
        this.mContext = context;
        // The previous handler must be read before setDefaultUncaughtExceptionHandler. Otherwise
        // this object would save itself and call itself again on every crash.
        this.handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The date format is day-month-year.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss", Locale.getDefault());
        StringBuilder buff = new StringBuilder();
        buff.append("Date: ").append(simpledateformat.format(new Date())).append("\n");
        buff.append("===========\n");
        buff.append("Stacktrace:\n\n");
        StringWriter stringwriter = new StringWriter();
        PrintWriter printwriter = new PrintWriter(stringwriter);
        e.printStackTrace(printwriter);
        buff.append(stringwriter.toString());
        buff.append("===========\n");
        printwriter.close();
        // The log is written first, because the previous handler may end the process.
        write2ErrorLog(buff.toString());
        // handler is null when no default handler existed at init. In that case nothing runs after
        // the log is written.
        if (handler != null) {
            handler.uncaughtException(t, e);
        }
    }

    /**
     * Prefers non-removable storage over removable storage. For storage entries [internal
     * (non-removable), SD card (removable)], it returns the internal path plus "/WanmeiYiyue". A
     * null or empty list gives just "/WanmeiYiyue".
     */
    private String getFilePath() {
        String filePath = "";
        String sdPath = "";
        ArrayList<StorageUtils.StorageBean> storageDatas = StorageUtils.getStorageData(mContext);

        if (storageDatas == null) {
            return filePath + "/WanmeiYiyue";
        }

        // A later entry of the same kind overwrites an earlier one, so the last matching path
        // wins.
        for (StorageUtils.StorageBean data : storageDatas) {
            if (!data.getRemovable()) {
                filePath = data.getPath();
            } else {
                sdPath = data.getPath();
            }
        }

        return (TextUtils.isEmpty(filePath) ? sdPath : filePath) + "/WanmeiYiyue";
    }

    /**
     * Each crash replaces crash.txt, so only the latest report is kept. If the delete or mkdirs
     * fails, nothing is written. Every exception is swallowed here, so logging cannot throw inside
     * uncaughtException.
     */
    private void write2ErrorLog(String log) {
        File file = new File(getFilePath() + "/crash.txt");
        FileOutputStream out = null;

        try {
            boolean createSuccess;
            if (file.exists()) {
                createSuccess = file.delete();
            } else {
                createSuccess = file.getParentFile().exists() || file.getParentFile().mkdirs();
            }
            if (createSuccess && file.createNewFile()) {
                out = new FileOutputStream(file);
                // getBytes uses the platform default charset.
                out.write(log.getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
