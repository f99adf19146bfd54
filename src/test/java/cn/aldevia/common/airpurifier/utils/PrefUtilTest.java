/*
 * Robolectric test of PrefUtil.clear: it stores values under Constant keys and under other keys,
 * clears, then reads every one back.
 */
package cn.aldevia.common.airpurifier.utils;

import android.content.Context;

import cn.aldevia.common.airpurifier.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrefUtilTest {

    /**
     * clear removes only the keys named by Constant's PREF_KEY fields: the kept keys, the privacy
     * consent (not in Constant) and Wi-Fi passwords (keyed by SSID) stay.
     */
    @Test
    public void clearRemovesConstantKeysExceptKept() {
        // The application context gives every read and write the same preferences store.
        Context ctx = RuntimeEnvironment.getApplication();
        PrefUtil.setStringValue(ctx, Constant.PREF_KEY_USERNAME, "user@example.com");
        PrefUtil.setStringValue(ctx, Constant.PREF_KEY_PASSWORD, "secret1");
        PrefUtil.setStringValue(ctx, Constant.PREF_KEY_ACCESS_TOKEN, "token");
        PrefUtil.setIntValue(ctx, Constant.PREF_KEY_USER_ID, 42);
        // Neither this key nor the SSID key below is a Constant field, so clear must leave them
        // alone.
        PrefUtil.setBooleanValue(ctx, "PREF_KEY_PolicyDialog_HadShow", true);
        PrefUtil.setStringValue(ctx, "HomeWifi", "wifi-pass");

        // clear looks up the key names from Constant's fields whose names begin with PREF_KEY, and
        // skips the two given here.
        PrefUtil.clear(ctx, Constant.class, "PREF_KEY",
                new String[]{Constant.PREF_KEY_USERNAME, Constant.PREF_KEY_PASSWORD});

        assertEquals("user@example.com", PrefUtil.getStringValue(ctx, Constant.PREF_KEY_USERNAME, ""));
        assertEquals("secret1", PrefUtil.getStringValue(ctx, Constant.PREF_KEY_PASSWORD, ""));
        assertTrue(PrefUtil.getBooleanValue(ctx, "PREF_KEY_PolicyDialog_HadShow", false));
        assertEquals("wifi-pass", PrefUtil.getStringValue(ctx, "HomeWifi", ""));
        // Once a key is removed, each read returns the default passed in: an empty string here and
        // -1 for the user id.
        assertEquals("", PrefUtil.getStringValue(ctx, Constant.PREF_KEY_ACCESS_TOKEN, ""));
        assertEquals(-1, PrefUtil.getIntValue(ctx, Constant.PREF_KEY_USER_ID, -1));
    }
}
