/*
 * As an IntentService, it handles each request on a worker thread, one after another, and stops
 * itself when its queue is empty. onHandleIntent picks a download folder, streams the response
 * into update.apk there and posts progress under one notification id, so each update replaces the
 * last. It then reports done or failed, and opens the installer only after a successful download.
 */
package cn.aldevia.common.airpurifier.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import cn.aldevia.common.airpurifier.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the new APK whose address AboutUsActivity passes in "BUNDLE_APK_DOWNLOAD_PATH",
 * shows the progress in a notification and hands the file to the package installer.
 */
public class AppUpdateService extends IntentService {

    /**
     * A single channel and a single id make each progress, done or failed notice replace the
     * previous one instead of stacking up.
     */
    private static final String CHANNEL_ID = "app_update";
    private static final int NOTIFY_ID = 0x5a1;

    public AppUpdateService() {
        super("AppUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // AboutUsActivity starts this only with a download address.
        String url = intent.getStringExtra("BUNDLE_APK_DOWNLOAD_PATH");
        // App-specific external storage returns null when it is not available, and the internal
        // cache directory is used instead.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = getCacheDir();
        }
        // The name is fixed, so each download overwrites the file left by the one before.
        File apk = new File(dir, "update.apk");
        try {
            download(url, apk);
        } catch (IOException e) {
            // Passing false for ongoing lets the user swipe the failure notice away and leaves out
            // the progress bar, and the method returns here without installing.
            notifyProgress(getString(R.string.app_update_failed), 0, false);
            return;
        }
        notifyProgress(getString(R.string.app_update_done), 100, false);
        install(apk);
    }

    private void download(String url, File apk) throws IOException {
        Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        ResponseBody body = response.body();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // contentLength is -1 when the server sends no length, and the total > 0 check below
            // then keeps the percent at 0 for the whole download.
            long total = body.contentLength();
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                // 0 % is shown just below, before the first chunk.
                int lastPercent = 0;
                int read;
                notifyProgress(getString(R.string.app_update_downloading), 0, true);
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // For example, 3,000,000 of 6,000,000 bytes gives 50. done is a long, so done
                    // * 100 does not overflow int on large files.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // The notification is posted only when the whole percent changes, so there are
                    // at most about 100 updates per download rather than one for every 8 KB chunk.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        notifyProgress(getString(R.string.app_update_downloading), percent, true);
                    }
                }
            } finally {
                out.close();
            }
        } finally {
            // Closing the body in finally releases the connection even when the status check or
            // the copy throws.
            body.close();
        }
    }

    private void notifyProgress(String title, int percent, boolean ongoing) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android 8 a notification needs a channel, and creating a channel whose id already
        // exists does not make a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_update_downloading), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setOngoing(ongoing);
        if (ongoing) {
            builder.setProgress(100, percent, false).setContentText(percent + "%");
        }
        manager.notify(NOTIFY_ID, builder.getNotification());
    }

    /**
     * From Android 7 the file goes out as a content uri of the app's FileProvider.
     */
    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
