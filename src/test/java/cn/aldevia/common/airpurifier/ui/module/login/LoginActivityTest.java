/*
 * Covers LoginActivity against the CloudServer started before each test: the privacy dialog and
 * its refusal, password sign-in, an unregistered phone, the enabling of the sign-in button, a
 * stored session, and the qq sign-in path. Every test assigns controller through openLogin, which
 * saves whether the policy was accepted before the screen is built; tearDown destroys controller,
 * so each test must open it. Success is judged by the next Intent the activity started and by the
 * state in UserManager and PrefUtil. Failures are judged by the prompt that CloudTestSupport
 * captures.
 */
package cn.aldevia.common.airpurifier.ui.module.login;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.TextView;

import cn.aldevia.common.CloudTestSupport;
import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.manager.UserManager;
import cn.aldevia.common.airpurifier.ui.module.main.MainActivity;
import cn.aldevia.common.airpurifier.ui.module.set.PrivacyPolicyActivity;
import cn.aldevia.common.airpurifier.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudServer;

import static cn.aldevia.common.CloudTestSupport.*;
import static cn.aldevia.common.airpurifier.ui.module.login.LoginTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The cloud only knows this phone in tests that add it with addUser.
     */
    private static final String PHONE = "13800000000";

    private CloudServer cloud;
    private ActivityController<LoginActivity> controller;

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.start();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        CloudTestSupport.stop();
    }

    @Test
    public void refusedPolicyKeepsSignInRefusedAndItsLinkOpensThePolicy() {
        // With the policy not accepted, the dialog opens during setup, so it is the latest dialog.
        controller = openLogin(false);
        LoginActivity activity = controller.get();
        Dialog policy = ShadowDialog.getLatestDialog();
        // The policy text carries a link span, which opens the policy page.
        clickLink((TextView) policy.findViewById(R.id.dialog_privacy_policy));
        // getNextStartedActivity consumes the Intent, so the later started(activity) sees only
        // what the sign-in attempt started.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("policyUrl");
        // Only the scheme is checked, not the exact address.
        assertTrue(url.startsWith("http"));
        PrivacyPolicyActivity policyPage = Robolectric.buildActivity(PrivacyPolicyActivity.class, page).setup().get();
        // The policy page loads exactly the URL passed in its extra.
        assertEquals(url, shadowOf((WebView) policyPage.findViewById(R.id.privacy_policy_web_view)).getLastLoadedUrl());

        policy.findViewById(R.id.dialog_privacy_refuse).performClick();
        type(activity, R.id.login_username, PHONE);
        type(activity, R.id.login_password, "secret1");
        click(activity, R.id.login_sign_in);
        // After a refusal, sign-in shows the refusal prompt and starts no screen.
        assertEquals(activity.getString(R.string.me_privacy_refuse), prompt());
        assertEquals(null, started(activity));
    }

    @Test
    public void signInKeepsTheSessionAndOpensTheDeviceList() throws Exception {
        // The uid is kept to check that UserManager holds this same user after sign-in.
        int uid = cloud.addUser(PHONE, "secret1");
        controller = openLogin(true);
        final LoginActivity activity = controller.get();
        type(activity, R.id.login_username, PHONE);
        type(activity, R.id.login_password, "secret1");
        click(activity, R.id.login_sign_in);
        // Sign-in goes through the cloud, so the test waits for MainActivity to be started.
        idleUntil(() -> startedScreen(activity, MainActivity.class));

        assertEquals(uid, UserManager.getInstance().getUid());
        assertTrue(UserManager.getInstance().hasBeenLogin());
        assertEquals(PHONE, UserManager.getInstance().getAccount());
        assertEquals(PHONE, PrefUtil.getStringValue(activity, "PREF_KEY_USERNAME", ""));
        assertEquals("secret1", PrefUtil.getStringValue(activity, "PREF_KEY_PASSWORD", ""));
        // Login finishes itself once the device list is open.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownPhoneShowsItIsNotRegistered() throws Exception {
        controller = openLogin(true);
        LoginActivity activity = controller.get();
        type(activity, R.id.login_username, PHONE);
        type(activity, R.id.login_password, "secret1");
        click(activity, R.id.login_sign_in);
        // The message names the typed phone, so it is formatted the same way before waiting.
        String message = activity.getString(R.string.error_phone_none_register, PHONE);
        idleUntil(() -> message.equals(prompt()));
        // A failed sign-in keeps the login screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void signInButtonWaitsForBothFields() {
        controller = openLogin(true);
        LoginActivity activity = controller.get();
        type(activity, R.id.login_username, PHONE);
        // A username alone leaves the button off; one character of password is enough to enable
        // it.
        assertFalse(activity.findViewById(R.id.login_sign_in).isEnabled());
        type(activity, R.id.login_password, "x");
        assertTrue(activity.findViewById(R.id.login_sign_in).isEnabled());
    }

    @Test
    public void storedSessionGoesStraightToTheDeviceList() throws Exception {
        // The session is stored before the screen is built, so login forwards during setup with no
        // typing or waiting.
        CloudTestSupport.signIn(PHONE, "secret1");
        controller = openLogin(true);
        assertTrue(startedScreen(controller.get(), MainActivity.class));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void qqSignInAsksForTheClientThenGoesToTheCloud() throws Exception {
        controller = openLogin(true);
        LoginActivity activity = controller.get();
        click(activity, R.id.login_qq);
        // Without the package installed, the tap only prompts.
        assertEquals(activity.getString(R.string.share_uninstall_qq), prompt());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Once the package exists, the same tap goes through to the cloud and signs in.
        shadowOf(activity.getPackageManager()).installPackage(qq);
        click(activity, R.id.login_qq);
        idleUntil(() -> startedScreen(activity, MainActivity.class));
        assertTrue(UserManager.getInstance().hasBeenLogin());
    }
}
