// Stand-in for zhy AutoLayout's AutoUtils: converts a size in design pixels to screen pixels in
// proportion to the screen width or height, for a design size of 720 x 1280 (the app's manifest
// names no other).
package com.zhy.autolayout.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class AutoUtils {
    private static final int DESIGN_WIDTH = 720;
    private static final int DESIGN_HEIGHT = 1280;

    public static int getPercentWidthSize(int val) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return (int) (val * 1.0f * dm.widthPixels / DESIGN_WIDTH);
    }

    public static int getPercentHeightSize(int val) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return (int) (val * 1.0f * dm.heightPixels / DESIGN_HEIGHT);
    }
}
