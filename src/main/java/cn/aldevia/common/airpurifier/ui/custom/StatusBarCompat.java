package cn.aldevia.common.airpurifier.ui.custom;

import android.os.Build;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Status-bar icon colour on MIUI and Flyme, whose older releases take it through their own window
 * flags rather than the platform's light-status-bar flag. Each call is a no-op elsewhere.
 */
public class StatusBarCompat {

    /**
     * MIUI sets the system property ro.miui.ui.version.name.
     */
    public static boolean isMiui() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return !TextUtils.isEmpty((String) get.invoke(null, "ro.miui.ui.version.name"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Flyme names itself in the build's display id.
     */
    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    /**
     * True asks for dark icons (for a light status bar).
     */
    public static void setMiuiStatusBarDarkMode(Window window, boolean darkIcons) {
        if (window == null) {
            return;
        }
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            setExtraFlags.invoke(window, darkIcons ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            // Not MIUI, or a release without the flag.
        }
    }

    /**
     * True asks for dark icons (for a light status bar).
     */
    public static void setFlymeStatusBarDarkIcon(Window window, boolean darkIcons) {
        if (window == null) {
            return;
        }
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            meizuFlags.setInt(lp, darkIcons ? value | bit : value & ~bit);
            window.setAttributes(lp);
        } catch (Exception e) {
            // Not Flyme, or a release without the flag.
        }
    }
}
