/*
 * Typed get and set helpers over one private SharedPreferences file, plus a bulk removal that
 * finds its keys by reflection. Each call fetches the file from the Context again. Writes use
 * apply, so getters in this process see a new value at once while the disk write finishes in the
 * background.
 */
package cn.aldevia.common.airpurifier.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

/**
 * Reads and writes the app's one SharedPreferences file.
 */
public class PrefUtil {
    private static final String PREF_NAME = "air_purifier_pref";

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringValue(Context context, String key, String defValue) {
        return getPref(context).getString(key, defValue);
    }

    public static void setStringValue(Context context, String key, String value) {
        getPref(context).edit().putString(key, value).apply();
    }

    public static int getIntValue(Context context, String key, int defValue) {
        return getPref(context).getInt(key, defValue);
    }

    public static void setIntValue(Context context, String key, int value) {
        getPref(context).edit().putInt(key, value).apply();
    }

    public static void setLongValue(Context context, String key, long value) {
        getPref(context).edit().putLong(key, value).apply();
    }

    public static boolean getBooleanValue(Context context, String key, boolean defValue) {
        return getPref(context).getBoolean(key, defValue);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        getPref(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Removes the keys held by the static String constants of constantClass whose names start with
     * prefix, except the keys in keep. Keys that are not such constants stay.
     */
    public static void clear(Context context, Class<?> constantClass, String prefix, String[] keep) {
        // An empty keep array removes every matching key.
        List<String> keepKeys = Arrays.asList(keep);
        SharedPreferences.Editor editor = getPref(context).edit();
        for (Field field : constantClass.getDeclaredFields()) {
            // Only static String fields whose names start with prefix count; with prefix "KEY_", a
            // field KEY_A holding "a" makes key "a" removable.
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class
                    && field.getName().startsWith(prefix)) {
                try {
                    // get(null) reads the static value; accessibility is not changed, so a private
                    // field throws IllegalAccessException here, which is only logged, and that key
                    // stays.
                    String key = (String) field.get(null);
                    if (!keepKeys.contains(key)) {
                        editor.remove(key);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        // All removals are applied together in one write.
        editor.apply();
    }
}
