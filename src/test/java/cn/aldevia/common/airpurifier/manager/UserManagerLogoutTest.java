/*
 * Builds a signed-in state (uid, auth key, token, a remembered user name and one saved device),
 * calls UserManager.exit, and runs the main looper so that posted work finishes. It then checks
 * both the live state and what a fresh read of preferences and database finds. hasBeenLogin must
 * be true before exit and false after, both in memory and after getLoginInfo reloads.
 */
package cn.aldevia.common.airpurifier.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.aldevia.common.airpurifier.ui.module.login.LoginActivity;
import cn.aldevia.common.airpurifier.utils.PrefUtil;

import io.xlink.wifi.sdk.XlinkAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logout (UserManager.exit, as after a failed re-authorisation) ends the session: the stored
 * session and the database are gone, the remembered account stays, and the app's listener empties
 * the device cache and goes back to sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManagerLogoutTest {

    @Test
    public void exitClearsSessionAndDatabase() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        UserManager user = UserManager.getInstance();
        // These three setters are enough for hasBeenLogin to report true, as asserted below.
        user.setUid(42);
        user.setAuth("auth-key");
        user.setAccessToken("token");
        PrefUtil.setStringValue(ctx, "PREF_KEY_USERNAME", "13800000000");
        DeviceManager.saveXDevice(XlinkAgent.JsonToDevice(new JSONObject(
                "{\"device\":{\"macAddress\":\"ACCF23000003\",\"deviceID\":9,\"productID\":\"pid\"}}")), "Bedroom");
        assertTrue(user.hasBeenLogin());

        user.exit();
        // Work triggered by exit is posted to the main looper; without idle, the cleared device
        // cache and the started login activity would not be visible yet.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(user.hasBeenLogin());
        assertTrue(DeviceManager.getDevices().isEmpty());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Exact flag equality: the login screen must start in a new task and clear the old one, so
        // Back cannot return to the signed-in screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        // A restart finds no session and no device.
        user.getLoginInfo();
        assertFalse(user.hasBeenLogin());
        // The empty default means the stored token is either missing or empty after exit.
        assertEquals("", PrefUtil.getStringValue(ctx, "PREF_KEY_ACCESS_TOKEN", ""));
        // The user name key is kept, so the sign-in screen can still offer the account.
        assertEquals("13800000000", PrefUtil.getStringValue(ctx, "PREF_KEY_USERNAME", ""));
        DeviceManager.init(ctx);
        assertTrue(DeviceManager.getDevices().isEmpty());
    }
}
