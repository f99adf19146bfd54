package cn.aldevia.common.airpurifier.ui.module.login;

import android.app.Activity;
import android.content.Intent;

import cn.aldevia.common.CloudTestSupport;
import cn.aldevia.common.airpurifier.utils.PrefUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the sign-in, register and reset tests share: opening the login screen and the screens it
 * starts (typing, tapping and prompts are in CloudTestSupport).
 */
public final class LoginTestSupport {

    private LoginTestSupport() {
    }

    /** LoginActivity as the launcher starts it, with the privacy policy accepted or not. */
    public static ActivityController<LoginActivity> openLogin(boolean policyAccepted) {
        PrefUtil.setBooleanValue(RuntimeEnvironment.getApplication(), "PREF_KEY_PolicyDialog_HadShow", policyAccepted);
        return Robolectric.buildActivity(LoginActivity.class).setup();
    }

    public static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        CloudTestSupport.idle();
        return controller;
    }

    public static Intent started(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }

    public static boolean startedScreen(Activity activity, Class<?> screen) {
        Intent intent = started(activity);
        return intent != null && screen.getName().equals(intent.getComponent().getClassName());
    }
}
