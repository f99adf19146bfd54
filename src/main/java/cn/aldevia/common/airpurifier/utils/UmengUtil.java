/*
 * Tells whether two apps, named by fixed package names, are installed, by asking PackageManager
 * for their package info.
 */
package cn.aldevia.common.airpurifier.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the apps that Umeng signs in and shares through are installed.
 */
public class UmengUtil {

    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isWeixinAvailable(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra data; a missing package throws NameNotFoundException,
            // which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
