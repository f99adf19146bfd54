// Stand-in for zhy AutoLayout's AutoUtils: converts a size in design pixels to screen pixels in
// proportion to the screen width or height. The design size comes from the manifest meta-data
// "design_width" and "design_height" when present, else 720 x 1280.
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class AutoUtils {
    private static int designWidth = 720;
    private static int designHeight = 1280;

    public static void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                designWidth = meta.getInt("design_width", designWidth);
                designHeight = meta.getInt("design_height", designHeight);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    public static int getPercentWidthSize(int val) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return (int) (val * 1.0f * dm.widthPixels / designWidth);
    }

    public static int getPercentHeightSize(int val) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return (int) (val * 1.0f * dm.heightPixels / designHeight);
    }
}
