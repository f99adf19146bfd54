/*
 * Maps sensor readings to string, colour and image resources by indexing parallel arrays. Every
 * status passes through clamp before it is used, so an out-of-range value picks the nearest end
 * instead of throwing. A raw PM2.5 reading goes through pmLevel, which picks one of six bands from
 * PM_LIMITS.
 */
package cn.aldevia.common.airpurifier.utils;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

import cn.aldevia.common.airpurifier.R;

/**
 * Texts, colours and images for the purifier's sensor readings. A status is 0 (good), 1 (polluted)
 * or 2 (heavily polluted), as the device reports it for PM2.5 and TVOC.
 */
public class SensorResUtil {
    /**
     * AQI_TEXTS, AQI_COLORS and TVOC_IMGS are indexed by status 0..2 and must keep three entries
     * in the same order.
     */
    private static final int[] AQI_TEXTS = {R.string.aqi_text_good, R.string.aqi_text_polluted, R.string.aqi_text_heavy};
    private static final int[] AQI_COLORS = {R.color.aqi_good, R.color.aqi_polluted, R.color.aqi_heavy};
    private static final int[] TVOC_IMGS = {R.mipmap.tvoc_g_ic, R.mipmap.tvoc_y_ic, R.mipmap.tvoc_r_ic};

    /**
     * Upper limits (inclusive) of the PM2.5 bands in µg/m³; above the last is severely polluted.
     */
    private static final int[] PM_LIMITS = {35, 75, 115, 150, 250};
    /**
     * PM_TEXTS and PM_COLORS need one entry more than PM_LIMITS, six here, because pmLevel can
     * return PM_LIMITS.length.
     */
    private static final int[] PM_TEXTS = {R.string.pm_text_excellent, R.string.pm_text_good,
            R.string.pm_text_lightly_polluted, R.string.pm_text_moderately_polluted,
            R.string.pm_text_heavily_polluted, R.string.pm_text_severely_polluted};
    private static final int[] PM_COLORS = {R.color.pm_excellent, R.color.pm_good,
            R.color.pm_lightly_polluted, R.color.pm_moderately_polluted,
            R.color.pm_heavily_polluted, R.color.pm_severely_polluted};

    /**
     * The worse of the two statuses, kept within 0..2.
     */
    public static int getAqiStatus(int pmStatus, int tvocStatus) {
        // For example, pmStatus 1 and tvocStatus 2 give 2; statuses 5 and -1 give max 5, which
        // clamps to 2.
        return clamp(Math.max(pmStatus, tvocStatus));
    }

    public static String getAqiText(Context context, int pmStatus, int tvocStatus) {
        return context.getString(AQI_TEXTS[getAqiStatus(pmStatus, tvocStatus)]);
    }

    @ColorInt
    public static int getAqiColor(Context context, int pmStatus, int tvocStatus) {
        return ContextCompat.getColor(context, AQI_COLORS[getAqiStatus(pmStatus, tvocStatus)]);
    }

    public static String getPmText(Context context, int pm) {
        return context.getString(PM_TEXTS[pmLevel(pm)]);
    }

    @ColorInt
    public static int getPmValueColor(Context context, int pm) {
        return ContextCompat.getColor(context, PM_COLORS[pmLevel(pm)]);
    }

    @DrawableRes
    public static int getTvocImg(int tvocStatus) {
        return TVOC_IMGS[clamp(tvocStatus)];
    }

    private static int pmLevel(int pm) {
        int level = 0;
        // Counts the limits the reading exceeds: 35 gives 0, 36 gives 1, and 300 passes all five
        // to give 5; negative readings give 0.
        while (level < PM_LIMITS.length && pm > PM_LIMITS[level]) {
            level++;
        }
        return level;
    }

    private static int clamp(int status) {
        // Bounds any status to 0..2, so -3 becomes 0 and 7 becomes 2.
        return Math.min(Math.max(status, 0), 2);
    }
}
